/*
 * Drives three custom views inside Robolectric activities by measuring and laying them out by hand
 * at fixed pixel sizes, then calling their methods or sending touch events. The listeners record
 * what they report in lists, which are compared with the expected order.
 */
package net.caldetra.mea.view.customViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules of the custom views that screens rest on: looping, wrapping, rating by touch. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CustomViewsTest {

    @Test
    public void loopPagerWrapsAroundBothEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> created = new ArrayList<>();
        List<Integer> selected = new ArrayList<>();
        // Three pages; the listener records which real positions are created and selected.
        LoopViewPager pager = new LoopViewPager(activity, 3, new LoopViewPager.LoopViewPagerListener() {
            @Override
            public View OnInstantiateItem(int position) {
                created.add(position);
                return new TextView(activity);
            }

            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }

            @Override
            public void onPageScroll(int position, float positionOffset, int positionOffsetPx) {
            }

            @Override
            public void onPageScrollChanged(int scrollState) {
            }
        });
        activity.setContentView(pager);
        // Measured and laid out by hand at 300×100, so the pages exist without a layout pass.
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 300, 100);

        // the first page, with the last one before it and the second after it
        assertEquals(0, pager.getRealCurrentItem());
        // containsAll rather than equals, because pages around the current one may be created more
        // than once; the message shows the list on failure.
        assertTrue(created.toString(), created.containsAll(List.of(0, 1, 2)));

        // From real page 0, three steps select 1, 2 and then wrap to 0.
        pager.showNext();
        pager.showNext();
        pager.showNext();
        assertEquals(List.of(1, 2, 0), selected);
        // One adapter position back without smooth scrolling; from real 0 this lands on real 2, so
        // wrapping backwards also reports 2 as selected.
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        assertEquals(2, pager.getRealCurrentItem());
        assertEquals(Integer.valueOf(2), selected.get(selected.size() - 1));

        // a single page does not loop
        LoopViewPager single = new LoopViewPager(activity, 1, null);
        single.showNext();
        assertEquals(1, single.getAdapter().getCount());
        assertEquals(0, single.getRealCurrentItem());
    }

    @Test
    public void flowLayoutWrapsChildrenThatDoNotFitIntoANewLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout flow = new FlowLayout(activity);
        View a = child(flow, 40, 20);
        View b = child(flow, 40, 10);
        View gone = child(flow, 90, 50);
        // Gone, so it takes no space. Counted, this 90×50 child would push the lines down and
        // change the height.
        gone.setVisibility(View.GONE);
        View c = child(flow, 30, 10);
        ((ViewGroup.MarginLayoutParams) c.getLayoutParams()).leftMargin = 5;
        View wide = child(flow, 150, 10);

        // Exact width of 100 and unspecified height, so the measured height comes only from the
        // lines.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());

        assertEquals(0, a.getLeft());
        assertEquals(40, b.getLeft());
        assertEquals(0, b.getTop());
        // 80 + 5 + 30 does not fit into 100: a new line below the highest child of the first
        assertEquals(5, c.getLeft());
        assertEquals(20, c.getTop());
        // wider than the line: a line of its own
        assertEquals(0, wide.getLeft());
        assertEquals(30, wide.getTop());
        // Lines start at 0, 20 and 30, and the last line is 10 high, so the height is 30 + 10 =
        // 40.
        assertEquals(40, flow.getMeasuredHeight());
    }

    @Test
    public void ratingBarRatesTheStarUnderTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        CustomRatingBar bar = new CustomRatingBar(activity);
        parent.addView(bar);
        activity.setContentView(parent);
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 100);
        List<String> changes = new ArrayList<>();
        // Each change is recorded as "rating fromUser", so taps and programmatic sets can be told
        // apart.
        bar.setOnBarChangeListener((ratingBar, rating, fromUser) -> changes.add(rating + " " + fromUser));

        tap(bar, 250);
        assertEquals(3, bar.getRating());
        tap(bar, 499);
        assertEquals(5, bar.getRating());
        tap(bar, 10);
        assertEquals(1, bar.getRating());
        // 9 is capped at 5 and reported with fromUser false, unlike the taps.
        bar.setRating(9);
        assertEquals(5, bar.getRating());
        assertEquals(List.of("3 true", "5 true", "1 true", "5 false"), changes);
    }

    private static View child(FlowLayout flow, int width, int height) {
        View child = new View(flow.getContext());
        // MarginLayoutParams so a child's left margin can be set, as for c.
        flow.addView(child, new ViewGroup.MarginLayoutParams(width, height));
        return child;
    }

    private static void tap(View view, float x) {
        long time = SystemClock.uptimeMillis();
        // Down and up at the same x, with y = 50, the middle of the 100 px height, and the up 50
        // ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, 50, 0));
    }
}
