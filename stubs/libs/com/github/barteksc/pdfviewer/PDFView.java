// Replacement for com.github.barteksc.pdfviewer's PDFView, which no registry serves. Shows the
// pages of a PDF given as bytes, rendered by Android's PdfRenderer: pages as wide as the view,
// one after another (down, or across when swipeHorizontal), scrolled by dragging and flinging,
// zoomed by pinching or a double tap; once a zoomed view is still, the part in view is rendered
// again at full sharpness.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This extends View, whereas the library's PDFView is a RelativeLayout, so no child views can be
 * added to it.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /** PdfRenderer serves one caller at a time: every call to it runs on this thread. */
    private static final ExecutorService renderThread = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint();
    private final Paint pagePaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Pages here are always 4 dp apart. In the library, the gap comes from its spacing option and
     * is zero unless set.
     */
    private final float spacing;
    private final LruCache<Integer, Bitmap> pageBitmaps =
            new LruCache<Integer, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(Integer key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private PdfRenderer renderer;
    /** Counts the documents opened; work for an older one is dropped. */
    private volatile int generation;
    private boolean reopenOnAttach;
    private Configurator config;
    /** Page sizes in PDF points; null until a document is open. */
    private float[][] pageSizes;
    /** Page places at zoom 1, in view pixels. */
    private RectF[] pageRects = new RectF[0];
    private float contentWidth;
    private float contentHeight;
    private float zoom = 1f;
    private int pendingPage = -1;
    private boolean[] requested = new boolean[0];
    private Bitmap detail;
    private final float[] detailState = new float[3];

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = 4 * context.getResources().getDisplayMetrics().density;
        pagePaint.setColor(Color.WHITE);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (config != null && config.swipe && !scaleDetector.isInProgress()) {
                    scrollBy(Math.round(dx), Math.round(dy));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (config == null || !config.swipe) {
                    return false;
                }
                scroller.fling(getScrollX(), getScrollY(), Math.round(-vx), Math.round(-vy),
                        minScrollX(), maxScrollX(), minScrollY(), maxScrollY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (config == null || !config.doubletap) {
                    return false;
                }
                // A double tap here jumps between zoom 1 and 2.5 without animation. The library
                // animates instead, stepping up to its middle zoom (1.75 by default), then its
                // maximum (3 by default), then back to the minimum.
                zoomAround(zoom > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                renderDetailSoon();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                renderDetailSoon();
            }
        });
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /** Collects the display options; load() opens the document with them. */
    public class Configurator {
        private final byte[] bytes;
        private int defaultPage;
        private boolean swipe = true;
        private boolean doubletap = true;
        private boolean annotationRendering;
        private boolean horizontal;
        private boolean antialiasing = true;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            doubletap = enable;
            return this;
        }

        /**
         * Kept with the options; PdfRenderer draws a page as it is meant for display and has no
         * switch for annotations on the platforms the app runs on.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            annotationRendering = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            antialiasing = enable;
            return this;
        }

        /**
         * The policy is stored but never read. layoutPages always makes every page as wide as the
         * view. The library instead fits pages by height, or by both sides, when FitPolicy.HEIGHT
         * or FitPolicy.BOTH is given.
         */
        public Configurator pageFitPolicy(FitPolicy policy) {
            fitPolicy = policy;
            return this;
        }

        public void load() {
            open(this);
        }
    }

    private void open(final Configurator configurator) {
        final int gen = ++generation;
        config = configurator;
        paint.setFilterBitmap(configurator.antialiasing);
        paint.setAntiAlias(configurator.antialiasing);
        pageSizes = null;
        pageRects = new RectF[0];
        contentWidth = 0;
        contentHeight = 0;
        pageBitmaps.evictAll();
        detail = null;
        zoom = 1f;
        pendingPage = configurator.defaultPage;
        scrollTo(0, 0);
        invalidate();
        final File cacheDir = getContext().getCacheDir();
        renderThread.execute(() -> {
            closeRenderer();
            float[][] sizes = null;
            File file = null;
            try {
                file = File.createTempFile("pdfview", ".pdf", cacheDir);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(configurator.bytes);
                }
                // The renderer reads through the open descriptor, which outlives the file's name.
                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                sizes = new float[renderer.getPageCount()][];
                for (int i = 0; i < sizes.length; i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        sizes[i] = new float[]{page.getWidth(), page.getHeight()};
                    }
                }
            } catch (IOException | RuntimeException | LinkageError e) {
                Log.e(TAG, "Cannot open the document", e);
                closeRenderer();
                sizes = null;
            } finally {
                if (file != null) {
                    file.delete();
                }
            }
            final float[][] result = sizes;
            mainHandler.post(() -> {
                if (gen == generation && result != null) {
                    pageSizes = result;
                    layoutPages();
                }
            });
        });
    }

    private void closeRenderer() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }

    /** Places the pages as wide as the view, with a gap between them. */
    private void layoutPages() {
        if (pageSizes == null || getWidth() == 0) {
            return;
        }
        float width = getWidth();
        pageRects = new RectF[pageSizes.length];
        requested = new boolean[pageSizes.length];
        pageBitmaps.evictAll();
        detail = null;
        float along = 0;
        float across = 0;
        for (int i = 0; i < pageSizes.length; i++) {
            float height = width * pageSizes[i][1] / pageSizes[i][0];
            pageRects[i] = config.horizontal
                    ? new RectF(along, 0, along + width, height)
                    : new RectF(0, along, width, along + height);
            along += (config.horizontal ? width : height) + spacing;
            across = Math.max(across, height);
        }
        along = Math.max(0, along - spacing);
        contentWidth = config.horizontal ? along : width;
        contentHeight = config.horizontal ? across : along;
        if (pendingPage >= 0 && pendingPage < pageRects.length) {
            scrollTo(Math.round(pageRects[pendingPage].left * zoom), Math.round(pageRects[pendingPage].top * zoom));
        } else {
            scrollTo(getScrollX(), getScrollY());
        }
        pendingPage = -1;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            layoutPages();
        }
    }

    private int minScrollX() {
        return Math.min(0, Math.round((contentWidth * zoom - getWidth()) / 2));
    }

    private int maxScrollX() {
        return Math.max(minScrollX(), Math.round(contentWidth * zoom - getWidth()));
    }

    private int minScrollY() {
        return Math.min(0, Math.round((contentHeight * zoom - getHeight()) / 2));
    }

    private int maxScrollY() {
        return Math.max(minScrollY(), Math.round(contentHeight * zoom - getHeight()));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(minScrollX(), Math.min(maxScrollX(), x)),
                Math.max(minScrollY(), Math.min(maxScrollY(), y)));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
            if (scroller.isFinished()) {
                renderDetailSoon();
            }
        }
    }

    /** Back to pages as wide as the view, keeping the same place in the document in view. */
    public void resetZoom() {
        zoomAround(1f, 0, 0);
        detail = null;
    }

    private void zoomAround(float newZoom, float fx, float fy) {
        newZoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
        float cx = (getScrollX() + fx) / zoom;
        float cy = (getScrollY() + fy) / zoom;
        zoom = newZoom;
        scrollTo(Math.round(cx * zoom - fx), Math.round(cy * zoom - fy));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            renderDetailSoon();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect visible = new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        RectF place = new RectF();
        for (int i = 0; i < pageRects.length; i++) {
            place.set(pageRects[i].left * zoom, pageRects[i].top * zoom, pageRects[i].right * zoom, pageRects[i].bottom * zoom);
            if (!RectF.intersects(place, new RectF(visible))) {
                continue;
            }
            Bitmap bitmap = pageBitmaps.get(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, place, paint);
            } else {
                canvas.drawRect(place, pagePaint);
                renderPage(i);
            }
        }
        if (detail != null && detailState[0] == zoom && detailState[1] == getScrollX() && detailState[2] == getScrollY()) {
            canvas.drawBitmap(detail, getScrollX(), getScrollY(), null);
        }
    }

    /** Renders the whole page at the width of the view (zoom 1). */
    private void renderPage(final int index) {
        if (requested[index]) {
            return;
        }
        requested[index] = true;
        final int gen = generation;
        final int width = Math.max(1, Math.round(pageRects[index].width()));
        final int height = Math.max(1, Math.round(pageRects[index].height()));
        final float[] size = pageSizes[index];
        renderThread.execute(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Matrix matrix = new Matrix();
            matrix.setScale(width / size[0], height / size[1]);
            boolean done = renderInto(gen, index, bitmap, null, matrix);
            mainHandler.post(() -> {
                if (gen == generation) {
                    requested[index] = false;
                    if (done) {
                        pageBitmaps.put(index, bitmap);
                        invalidate();
                    }
                }
            });
        });
    }

    /** Once the zoomed view is still, renders just the part in view at screen resolution. */
    private void renderDetailSoon() {
        if (zoom <= 1f || pageRects.length == 0 || getWidth() == 0) {
            detail = null;
            return;
        }
        final int gen = generation;
        final float z = zoom;
        final int sx = getScrollX();
        final int sy = getScrollY();
        final int w = getWidth();
        final int h = getHeight();
        final RectF[] rects = pageRects;
        final float[][] sizes = pageSizes;
        renderThread.execute(() -> {
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(out);
            for (int i = 0; i < rects.length; i++) {
                RectF place = new RectF(rects[i].left * z - sx, rects[i].top * z - sy, rects[i].right * z - sx, rects[i].bottom * z - sy);
                Rect clip = new Rect();
                place.roundOut(clip);
                if (!clip.intersect(0, 0, w, h)) {
                    continue;
                }
                c.drawRect(clip, pagePaint);
                Matrix m = new Matrix();
                m.setScale(place.width() / sizes[i][0], place.height() / sizes[i][1]);
                m.postTranslate(place.left, place.top);
                renderInto(gen, i, out, clip, m);
            }
            mainHandler.post(() -> {
                if (gen == generation && z == zoom && sx == getScrollX() && sy == getScrollY()) {
                    detail = out;
                    detailState[0] = z;
                    detailState[1] = sx;
                    detailState[2] = sy;
                    invalidate();
                }
            });
        });
    }

    /** On the render thread: draws the page through the matrix into the bitmap, within the clip. */
    private boolean renderInto(int gen, int index, Bitmap bitmap, Rect clip, Matrix matrix) {
        if (gen != generation || renderer == null) {
            return false;
        }
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            page.render(bitmap, clip, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return true;
        } catch (RuntimeException | LinkageError e) {
            Log.e(TAG, "Cannot render page " + index, e);
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reopenOnAttach) {
            reopenOnAttach = false;
            open(config);
        }
    }

    /** Closes the document; a view that is attached again opens it anew. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reopenOnAttach = config != null;
        generation++;
        renderThread.execute(this::closeRenderer);
    }
}
