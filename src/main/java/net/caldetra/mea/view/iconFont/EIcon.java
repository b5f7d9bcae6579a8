package net.caldetra.mea.view.iconFont;

/**
 * Glyphs of the app's icon font (fonts/icomoon.ttf, TypeFaces.iconFont). The value is the
 * character that the font draws as the icon.
 */
public enum EIcon {
    DOCUMENTS("\ue99d"),
    LOCATION("\ue9f4"),
    PRICE_TAG("\ue9c2"),
    GLOBE("\ue9c9"),
    FAV_EMPTY("\ueb3b"),
    FAV_FILLED("\ueb3c");

    private final String value;

    EIcon(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
