// Replacement for com.qozix.tileview's bitmap source, which no registry serves: the app supplies
// the picture of each tile; TileView calls it off the main thread.
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

public interface BitmapProvider {
    Bitmap getBitmap(Tile tile, Context context);
}
