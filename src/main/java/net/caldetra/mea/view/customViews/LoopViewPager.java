package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager over a fixed number of pages that loops: swiping past the last page shows the first
 * again, and back from the first shows the last. The adapter holds LOOPS rounds of the pages and
 * starts in the middle on page 0; the listener only ever sees real positions (0 to count - 1).
 * A tap (a touch that lifts without dragging the pages) is the click of the nearest clickable view
 * that holds the pager; a swipe turns the pages.
 */
public class LoopViewPager extends ViewPager {

    static final int LOOPS = 1000;

    private final int mRealCount;
    private final LoopViewPagerListener mListener;
    private int mScrollState = SCROLL_STATE_IDLE;

    public LoopViewPager(Context context, int count, LoopViewPagerListener listener) {
        super(context);
        mRealCount = count;
        mListener = listener;
        setAdapter(new LoopAdapter());
        setCurrentItem(startPosition(count), false);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mListener.onPageScroll(toRealPosition(position, mRealCount), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mListener.onPageSelected(toRealPosition(position, mRealCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                mListener.onPageScrollChanged(state);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mScrollState != SCROLL_STATE_DRAGGING) {
            ViewParent parent = getParent();
            while (parent instanceof View && !((View) parent).isClickable()) {
                parent = parent.getParent();
            }
            if (parent instanceof View) {
                ((View) parent).performClick();
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Number of adapter positions for count real pages: one round for fewer than two pages
     * (nothing to loop), LOOPS rounds otherwise.
     */
    static int adapterCount(int count) {
        return count < 2 ? Math.max(count, 0) : count * LOOPS;
    }

    /**
     * Adapter position in the middle of the rounds that shows real page 0.
     */
    static int startPosition(int count) {
        if (count < 2) {
            return 0;
        }
        return (LOOPS / 2) * count;
    }

    /**
     * Real page shown at an adapter position.
     */
    static int toRealPosition(int position, int count) {
        if (count <= 0) {
            return 0;
        }
        return ((position % count) + count) % count;
    }

    public int getRealCount() {
        return mRealCount;
    }

    public int getRealCurrentItem() {
        return toRealPosition(getCurrentItem(), mRealCount);
    }

    /**
     * Moves on to the next page, wrapping from the last to the first.
     */
    public void showNext() {
        if (mRealCount > 1) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    public interface LoopViewPagerListener {
        /**
         * Creates the view of the real page at position.
         */
        View OnInstantiateItem(int position);

        void onPageSelected(int position);

        void onPageScroll(int position, float positionOffset, int positionOffsetPx);

        void onPageScrollChanged(int scrollState);
    }

    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return adapterCount(mRealCount);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = mListener.OnInstantiateItem(toRealPosition(position, mRealCount));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
