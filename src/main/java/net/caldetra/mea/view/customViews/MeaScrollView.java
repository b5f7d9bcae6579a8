package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that can block user scrolling, reports reaching the bottom, and can raise the
 * vertical overscroll limit.
 */
public class MeaScrollView extends ScrollView {

    private Context mContext;
    private ScrollViewListener scrollViewListener = null;
    private boolean enableScrolling = true;
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;

    private int mMaxYOverscrollDistance;
    private boolean mAnimateOverscroll = false;


    public MeaScrollView(Context context) {
        super(context);

        mContext = context;
    }

    public MeaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    public MeaScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
    }

    public MeaScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void removeScrollViewListener() {
        this.scrollViewListener = null;
    }

    /**
     * Notifies the listener when the end of the ScrollView is reached.
     *
     * @param l          left
     * @param t          top
     * @param oldl       oldleft
     * @param oldt       oldtop
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Assumes at least one child; with none, getChildAt returns null and this throws.
        View view = getChildAt(getChildCount() - 1);
        int diff = (view.getBottom() - (getHeight() + getScrollY()));

        // Fires only on an exact match, so the listener may be called again each time the view
        // returns to the bottom.
        if (diff == 0) {
            if (scrollViewListener != null) {
                scrollViewListener.onScrollEnded(this, l, t, oldl, oldt);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface ScrollViewListener {
        /**
         * This method is called, when the end of a ScrollView is reached.
         *
         * @param l          left
         * @param t          top
         * @param oldl       oldleft
         * @param oldt       oldtop
         * @param scrollView Instance of the ScrollView
         */
        void onScrollEnded(MeaScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When scrolling is disabled, touches are neither intercepted nor consumed, so they pass
        // to children or parents.
        if (isEnableScrolling()) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (isEnableScrolling()) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }


    /**
     * When true, the vertical overscroll distance is raised to
     * a density-scaled maximum instead of the default one.
     */
    public void enableOverscrollAnimation(boolean animate) {
        mAnimateOverscroll = animate;

        // Passing false keeps the last computed distance but overScrollBy then ignores it.
        if (mAnimateOverscroll) {
            initBounceScrollView();
        }
    }

    /**
     * Computes the maximum vertical overscroll distance in pixels.
     */
    private void initBounceScrollView() {
        // Find the density
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float density = metrics.density;

        // Then calculate the actual distance and set this to use overscroll
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {

        // Use the larger vertical overscroll distance when enabled
        if (mAnimateOverscroll) {
            // Only the vertical limit is replaced; the horizontal limit stays as the framework
            // passed it.
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX,
                    mMaxYOverscrollDistance,
                    isTouchEvent);
        } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY,
                    isTouchEvent);
        }
    }

}
