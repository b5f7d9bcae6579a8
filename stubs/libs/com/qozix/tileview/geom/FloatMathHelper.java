// Replacement for com.qozix.tileview's geometry helper, which no registry serves.
package com.qozix.tileview.geom;

public final class FloatMathHelper {
    private FloatMathHelper() {
    }

    /** The value multiplied by the scale, rounded to the nearest whole pixel. */
    public static int scale(int value, float scale) {
        return Math.round(value * scale);
    }
}
