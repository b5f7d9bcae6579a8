package net.caldetra.mea.view.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that zooms with a pinch or a double tap and pans the zoomed image with a drag. The
 * image starts fitted into the view (the scale type given, CENTER_INSIDE or FIT_CENTER) and never
 * zooms out below that fit, nor above MAX_ZOOM times it; a zoomed image is kept covering the view
 * where it is large enough. While it can pan further sideways it reports that it can scroll, so a
 * surrounding ViewPager pages only at the image's edge. A single tap is a click.
 */
public class TouchImageView extends AppCompatImageView {

    public static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mBounds = new RectF();
    private ScaleType mFitType = ScaleType.FIT_CENTER;
    private float mZoom = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mZoom > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                    setImageMatrix(mMatrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = mZoom > 1f ? 1f : DOUBLE_TAP_ZOOM;
                zoomBy(target / mZoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * Only the way the image is fitted at zoom 1 is taken from the scale type; CENTER_INSIDE never
     * enlarges a small image, any other type fits it to the view.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Called by the ImageView constructor before the fields exist.
        if (mMatrix == null) {
            return;
        }
        mFitType = scaleType;
        resetZoom();
    }

    public float getCurrentZoom() {
        return mZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Back to zoom 1: the image fitted and centred.
     */
    public void resetZoom() {
        if (mMatrix == null) {
            return;
        }
        mZoom = 1f;
        Drawable drawable = getDrawable();
        float viewWidth = viewWidth();
        float viewHeight = viewHeight();
        mMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            float scale = Math.min(viewWidth / drawable.getIntrinsicWidth(), viewHeight / drawable.getIntrinsicHeight());
            if (mFitType == ScaleType.CENTER_INSIDE) {
                scale = Math.min(1f, scale);
            }
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
                    (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(mMatrix);
    }

    private float viewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
        factor = newZoom / mZoom;
        mZoom = newZoom;
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(mMatrix);
    }

    /**
     * Maps the drawable's rectangle through the matrix; false without a drawable.
     */
    private boolean imageBounds(RectF out) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        out.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(out);
        return true;
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and otherwise moves it so
     * that no gap opens at an edge.
     */
    private void fixTranslation() {
        if (!imageBounds(mBounds)) {
            return;
        }
        mMatrix.postTranslate(correction(mBounds.left, mBounds.right, viewWidth()),
                correction(mBounds.top, mBounds.bottom, viewHeight()));
    }

    static float correction(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0f;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mZoom <= 1f || !imageBounds(mBounds)) {
            return false;
        }
        // direction < 0: content to the left is hidden; > 0: content to the right.
        if (direction < 0) {
            return mBounds.left < -0.5f;
        }
        return mBounds.right > viewWidth() + 0.5f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
