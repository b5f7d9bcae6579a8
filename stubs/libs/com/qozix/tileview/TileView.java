// Replacement for com.qozix.tileview's TileView, which no registry serves. A zoomable, pannable
// picture drawn from tiles: each detail level cuts the picture into a grid of tiles at its own
// scale, the BitmapProvider draws the visible ones off the main thread, and the level nearest the
// current scale is shown, with marker views on top at their image points.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.markers.MarkerLayout;
import com.qozix.tileview.tiles.Tile;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TileView extends ZoomPanLayout {

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final List<DetailLevel> detailLevels = new ArrayList<>();
    private final TileCanvas tileCanvas;
    private final MarkerLayout markerLayout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BitmapProvider bitmapProvider;
    private boolean updateDetailLevelWhileZooming = true;
    private DetailLevel currentLevel;

    public TileView(Context context) {
        this(context, null);
    }

    public TileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tileCanvas = new TileCanvas(context);
        markerLayout = new MarkerLayout(context);
        addView(tileCanvas);
        addView(markerLayout);
    }

    public void setBitmapProvider(BitmapProvider provider) {
        bitmapProvider = provider;
        chooseDetailLevel(true);
    }

    public void setShouldUpdateDetailLevelWhileZooming(boolean update) {
        updateDetailLevelWhileZooming = update;
    }

    /**
     * Adds a level for the given scale; the provider is asked for tiles of tileWidth x tileHeight
     * pixels of the picture at that scale, and is handed the data with each.
     */
    public void addDetailLevel(float detailScale, Object data, int tileWidth, int tileHeight) {
        detailLevels.add(new DetailLevel(detailScale, data, tileWidth, tileHeight));
        chooseDetailLevel(true);
    }

    /** Places the view at (x, y) of the unscaled picture, shifted by its size times the anchors. */
    public View addMarker(View view, double x, double y, float anchorX, float anchorY) {
        return markerLayout.addMarker(view, (int) Math.round(x), (int) Math.round(y), anchorX, anchorY);
    }

    public void removeMarker(View view) {
        markerLayout.removeMarker(view);
    }

    /** Slides so that (x, y) of the unscaled picture is centred at the given scale. */
    public void slideToAndCenterWithScale(double x, double y, float targetScale) {
        slideToAndCenterWithScale((int) Math.round(x * targetScale), (int) Math.round(y * targetScale), targetScale);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        chooseDetailLevel(true);
    }

    @Override
    protected void onScaleChanged(float scale) {
        markerLayout.setScale(scale);
        if (updateDetailLevelWhileZooming || !isZooming()) {
            chooseDetailLevel(false);
        }
        tileCanvas.invalidate();
    }

    @Override
    protected void onZoomEnd() {
        chooseDetailLevel(false);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        if (tileCanvas != null) {
            tileCanvas.invalidate();
        }
    }

    /** The smallest level at or above the scale, else the largest; a new level drops old tiles. */
    private void chooseDetailLevel(boolean reset) {
        DetailLevel best = null;
        for (DetailLevel level : detailLevels) {
            boolean covers = level.scale >= getScale();
            boolean bestCovers = best != null && best.scale >= getScale();
            if (best == null || (covers && (!bestCovers || level.scale < best.scale))
                    || (!covers && !bestCovers && level.scale > best.scale)) {
                best = level;
            }
        }
        if (best != currentLevel || reset) {
            if (currentLevel != null) {
                currentLevel.tiles.clear();
            }
            currentLevel = best;
            tileCanvas.invalidate();
        }
    }

    private void load(final DetailLevel level, final Tile tile) {
        final BitmapProvider provider = bitmapProvider;
        final Context context = getContext();
        tile.requested = true;
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = provider.getBitmap(tile, context);
            } catch (RuntimeException e) {
                Log.w("TileView", "Tile " + tile.getRow() + "," + tile.getColumn() + " failed", e);
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                tile.bitmap = result;
                if (level == currentLevel) {
                    tileCanvas.invalidate();
                }
            });
        });
    }

    private static final class DetailLevel {
        final float scale;
        final Object data;
        final int tileWidth;
        final int tileHeight;
        final Map<Long, Tile> tiles = new HashMap<>();

        DetailLevel(float scale, Object data, int tileWidth, int tileHeight) {
            this.scale = scale;
            this.data = data;
            this.tileWidth = Math.max(1, tileWidth);
            this.tileHeight = Math.max(1, tileHeight);
        }
    }

    /** Draws the current level's tiles that lie in view, and asks for those still missing. */
    private final class TileCanvas extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Rect visible = new Rect();

        TileCanvas(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            DetailLevel level = currentLevel;
            if (level == null || bitmapProvider == null || getBaseWidth() <= 0 || getBaseHeight() <= 0) {
                return;
            }
            float drawScale = getScale() / level.scale;
            int levelWidth = (int) Math.ceil(getBaseWidth() * level.scale);
            int levelHeight = (int) Math.ceil(getBaseHeight() * level.scale);
            visible.set((int) Math.floor(TileView.this.getScrollX() / drawScale),
                    (int) Math.floor(TileView.this.getScrollY() / drawScale),
                    (int) Math.ceil((TileView.this.getScrollX() + TileView.this.getWidth()) / drawScale),
                    (int) Math.ceil((TileView.this.getScrollY() + TileView.this.getHeight()) / drawScale));
            if (!visible.intersect(0, 0, levelWidth, levelHeight)) {
                return;
            }
            int firstColumn = visible.left / level.tileWidth;
            int lastColumn = (visible.right - 1) / level.tileWidth;
            int firstRow = visible.top / level.tileHeight;
            int lastRow = (visible.bottom - 1) / level.tileHeight;
            // Tiles that left the view are dropped; they are asked for again when they return.
            level.tiles.values().removeIf(t -> t.getRow() < firstRow || t.getRow() > lastRow
                    || t.getColumn() < firstColumn || t.getColumn() > lastColumn);

            canvas.save();
            canvas.scale(drawScale, drawScale);
            for (int row = firstRow; row <= lastRow; row++) {
                for (int column = firstColumn; column <= lastColumn; column++) {
                    long key = ((long) row << 32) | column;
                    Tile tile = level.tiles.get(key);
                    if (tile == null) {
                        int left = column * level.tileWidth;
                        int top = row * level.tileHeight;
                        tile = new Tile(row, column, level.data, new Rect(left, top,
                                Math.min(left + level.tileWidth, levelWidth), Math.min(top + level.tileHeight, levelHeight)));
                        level.tiles.put(key, tile);
                    }
                    if (tile.bitmap != null) {
                        canvas.drawBitmap(tile.bitmap, null, tile.bounds, paint);
                    } else if (!tile.requested) {
                        load(level, tile);
                    }
                }
            }
            canvas.restore();
        }
    }
}
