// Replacement for com.qozix.tileview's tile, which no registry serves: one cell of a detail
// level's grid, with the level's data that a BitmapProvider draws it from.
package com.qozix.tileview.tiles;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Tile {
    private final int row;
    private final int column;
    private final Object data;
    /** Where the tile lies in the detail level's pixels, cut to the level's size. */
    public final Rect bounds;
    /** Set on the main thread once the provider has answered; null until then. */
    public Bitmap bitmap;
    public boolean requested;

    public Tile(int row, int column, Object data, Rect bounds) {
        this.row = row;
        this.column = column;
        this.data = data;
        this.bounds = bounds;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public Object getData() {
        return data;
    }
}
