/*
 * Both touch hooks check one flag. While it is false, the pager never starts a drag from a touch
 * on a page and never handles touches itself. setCurrentItem still changes pages.
 */
package net.caldetra.mea.view.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off; pages then change only through setCurrentItem, for
 * example from a tab bar.
 */
public class MEAViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public MEAViewPager(Context context) {
        super(context);
    }

    public MEAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return mPagingEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits. While paging is off, super is never called, so the pager ignores the
        // touch and returns false, and the event goes back to the parents.
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch with the page views, so their own clicks and scrolling
        // keep working while swiping is off.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
