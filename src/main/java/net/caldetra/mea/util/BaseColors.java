package net.caldetra.mea.util;

/**
 * The fixed colours of the screens outside a convention (the container, login and registration),
 * where no convention colours are loaded yet.
 */
public final class BaseColors {

    public static final int meaBlue = 0xFF287CD1;
    public static final int fontColor = 0xFF222222;
    public static final int pebbleGrey = 0xFF727274;
    public static final int grey155 = 0xFF9B9B9B;
    public static final int white = 0xFFFFFFFF;
    public static final int transparent = 0x00000000;
    public static final int successColor = 0xFF2E7D32;
    public static final int failColor = 0xFFD0021B;

    private BaseColors() {
    }

    public static int getMeaBlue() {
        return meaBlue;
    }

    public static int getFontColor() {
        return fontColor;
    }

    public static int getGrey155() {
        return grey155;
    }

    public static int getWhite() {
        return white;
    }

    public static int getTransparent() {
        return transparent;
    }

    public static int getSuccessColor() {
        return successColor;
    }

    public static int getFailColor() {
        return failColor;
    }
}
