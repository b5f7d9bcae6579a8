// Replacement for com.qozix.tileview's zoom and pan container, which no registry serves. Lays its
// children out at the content size times the scale, pans by scrolling (drag and fling), zooms
// with a pinch around the fingers, and animates to a given point and scale.
package com.qozix.tileview.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * The library's layout also reports pans and zooms to registered ZoomPanListener objects and zooms
 * on a double tap; this stub only calls its two protected hooks and has no double-tap zoom.
 */
public class ZoomPanLayout extends ViewGroup {

    /** FIT: never zoom out past the scale at which the whole content fits. NONE: only the limit. */
    public enum MinimumScaleMode {
        /**
         * The library's enum also has FILL, which keeps the content covering the whole view; this
         * stub offers only these two modes.
         */
        FIT, NONE
    }

    private static final long ANIMATION_MILLIS = 400;

    private int baseWidth;
    private int baseHeight;
    private float scale = 1;
    private float minScale = 0;
    private float maxScale = 1;
    private MinimumScaleMode minimumScaleMode = MinimumScaleMode.FIT;

    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ValueAnimator animator;
    private boolean panning;
    private boolean scaling;
    private boolean childrenCancelled;
    /** A centre (unscaled content pixels) asked for before the first layout. */
    private float[] pendingCenter;

    public ZoomPanLayout(Context context) {
        this(context, null);
    }

    public ZoomPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopMotion();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!scaling) {
                    panning = true;
                    scrollBy((int) dx, (int) dy);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (scaling) {
                    return false;
                }
                scroller.fling(getScrollX(), getScrollY(), (int) -vx, (int) -vy,
                        minScroll(getScaledWidth(), getWidth()), maxScroll(getScaledWidth(), getWidth()),
                        minScroll(getScaledHeight(), getHeight()), maxScroll(getScaledHeight(), getHeight()));
                postInvalidateOnAnimation();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                float contentX = (getScrollX() + fx) / scale;
                float contentY = (getScrollY() + fy) / scale;
                setScale(scale * detector.getScaleFactor());
                scrollTo(Math.round(contentX * scale - fx), Math.round(contentY * scale - fy));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
                onZoomEnd();
            }
        });
    }

    /** The size of the content at scale 1. */
    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        setScale(scale);
        requestLayout();
    }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
        setScale(scale);
    }

    public void setMinimumScaleMode(MinimumScaleMode mode) {
        minimumScaleMode = mode;
        setScale(scale);
    }

    protected float getScale() {
        return scale;
    }

    protected int getBaseWidth() {
        return baseWidth;
    }

    protected int getBaseHeight() {
        return baseHeight;
    }

    protected int getScaledWidth() {
        return Math.round(baseWidth * scale);
    }

    protected int getScaledHeight() {
        return Math.round(baseHeight * scale);
    }

    /** True while a pinch or a scale animation runs. */
    protected boolean isZooming() {
        return scaling || (animator != null && animator.isRunning());
    }

    /** Called with each new scale. */
    protected void onScaleChanged(float scale) {
    }

    /** Called when a pinch or a scale animation ends. */
    protected void onZoomEnd() {
    }

    /**
     * The library's setScale is public; here only subclasses and this class can call it.
     */
    protected void setScale(float newScale) {
        float min = minScale;
        if (minimumScaleMode == MinimumScaleMode.FIT && baseWidth > 0 && baseHeight > 0 && getWidth() > 0) {
            min = Math.max(min, Math.min(getWidth() / (float) baseWidth, getHeight() / (float) baseHeight));
        }
        newScale = Math.max(min, Math.min(maxScale, newScale));
        if (newScale != scale) {
            scale = newScale;
            onScaleChanged(scale);
            requestLayout();
        }
        scrollTo(getScrollX(), getScrollY());
    }

    /** Slides so that the point (x, y), in pixels of the content at the given scale, is centred. */
    public void slideToAndCenterWithScale(int x, int y, float targetScale) {
        animateTo(x / targetScale, y / targetScale, targetScale);
    }

    /** Zooms to the scale and keeps the point at the centre of the view where it is. */
    public void smoothScaleFromCenter(float targetScale) {
        animateTo((getScrollX() + getWidth() / 2f) / scale, (getScrollY() + getHeight() / 2f) / scale, targetScale);
    }

    private void animateTo(final float cx, final float cy, final float targetScale) {
        stopMotion();
        if (getWidth() == 0) {
            setScale(targetScale);
            pendingCenter = new float[]{cx, cy};
            return;
        }
        final float startScale = scale;
        final float startX = (getScrollX() + getWidth() / 2f) / scale;
        final float startY = (getScrollY() + getHeight() / 2f) / scale;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            setScale(startScale + (targetScale - startScale) * f);
            centerOn(startX + (cx - startX) * f, startY + (cy - startY) * f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                onZoomEnd();
            }
        });
        animator.start();
    }

    private void centerOn(float contentX, float contentY) {
        scrollTo(Math.round(contentX * scale - getWidth() / 2f), Math.round(contentY * scale - getHeight() / 2f));
    }

    private void stopMotion() {
        scroller.forceFinished(true);
        if (animator != null) {
            animator.cancel();
        }
    }

    private static int minScroll(int content, int view) {
        return content >= view ? 0 : (content - view) / 2;
    }

    private static int maxScroll(int content, int view) {
        return content >= view ? content - view : (content - view) / 2;
    }

    @Override
    public void scrollTo(int x, int y) {
        int w = getScaledWidth();
        int h = getScaledHeight();
        x = Math.max(minScroll(w, getWidth()), Math.min(maxScroll(w, getWidth()), x));
        y = Math.max(minScroll(h, getHeight()), Math.min(maxScroll(h, getHeight()), y));
        super.scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setScale(scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getScaledWidth();
        int h = getScaledHeight();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getScaledWidth();
        int h = getScaledHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, w, h);
        }
        if (pendingCenter != null && getWidth() > 0) {
            float[] c = pendingCenter;
            pendingCenter = null;
            centerOn(c[0], c[1]);
        } else {
            scrollTo(getScrollX(), getScrollY());
        }
    }

    /** Drags and pinches pan and zoom; taps reach the children. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            panning = false;
            childrenCancelled = false;
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        if (panning || scaling || ev.getPointerCount() > 1) {
            if (!childrenCancelled) {
                childrenCancelled = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        } else {
            super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            panning = false;
        }
        return true;
    }
}
