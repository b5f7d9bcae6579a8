// Replacement for com.l4digital.fastscroll's FastScrollRecyclerView, which no registry serves. A
// RecyclerView with a handle along its right edge: dragging the handle scrolls the list to the
// matching position, and while it is dragged a bubble shows the section text that the adapter
// gives, if the adapter is a FastScroller.SectionIndexer. A hidden scrollbar shows only while
// the list moves.
package com.l4digital.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FastScrollRecyclerView extends RecyclerView {

    private static final long HIDE_DELAY_MILLIS = 1500;

    private final float density;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF handleRect = new RectF();
    private final RectF bubbleRect = new RectF();
    /**
     * The handle disappears at once here, with no fade or slide, while the library animates its
     * scrollbar out of view.
     */
    private final Runnable hide = () -> {
        handleShown = false;
        invalidate();
    };

    private boolean hideScrollbar;
    private boolean handleShown = true;
    private boolean dragging;
    /** Where the finger holds the handle, 0 at the top of the track to 1 at its bottom. */
    private float dragFraction;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * In this stub the bubble and handle colours start as fixed grey and white, and the text size
     * as a fixed 32 sp, rather than being read from any XML attributes passed in.
     */
    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.GRAY);
        bubblePaint.setColor(Color.GRAY);
        bubbleTextPaint.setColor(Color.WHITE);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        bubbleTextPaint.setTextSize(32 * density);
        setWillNotDraw(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    show();
                }
            }
        });
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
        invalidate();
    }

    public void setBubbleTextColor(int color) {
        bubbleTextPaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    /** True: the handle shows only while the list scrolls or the handle is dragged. */
    public void setHideScrollbar(boolean hide) {
        hideScrollbar = hide;
        handleShown = !hide;
        invalidate();
    }

    private void show() {
        handleShown = true;
        removeCallbacks(hide);
        if (hideScrollbar && !dragging) {
            postDelayed(hide, HIDE_DELAY_MILLIS);
        }
        invalidate();
    }

    private boolean canFastScroll() {
        return getAdapter() != null && getAdapter().getItemCount() > 0
                && computeVerticalScrollRange() > computeVerticalScrollExtent();
    }

    /** Places the handle for the current scroll; false when the list does not scroll. */
    private boolean layoutHandle() {
        if (!canFastScroll()) {
            return false;
        }
        float width = 8 * density;
        float height = 48 * density;
        float fraction = scrollFraction();
        float top = getPaddingTop() + fraction * (getHeight() - getPaddingTop() - getPaddingBottom() - height);
        handleRect.set(getWidth() - width - 2 * density, top, getWidth() - 2 * density, top + height);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!(handleShown || dragging) || !layoutHandle()) {
            return;
        }
        canvas.drawRoundRect(handleRect, handleRect.width() / 2, handleRect.width() / 2, handlePaint);
        if (dragging && getAdapter() instanceof FastScroller.SectionIndexer) {
            CharSequence text = ((FastScroller.SectionIndexer) getAdapter()).getSectionText(currentPosition());
            if (text != null && text.length() > 0) {
                float size = 64 * density;
                float top = Math.max(0, handleRect.centerY() - size);
                bubbleRect.set(handleRect.left - 8 * density - size, top, handleRect.left - 8 * density, top + size);
                canvas.drawRoundRect(bubbleRect, size / 2, size / 2, bubblePaint);
                Paint.FontMetrics fm = bubbleTextPaint.getFontMetrics();
                canvas.drawText(text, 0, text.length(), bubbleRect.centerX(),
                        bubbleRect.centerY() - (fm.ascent + fm.descent) / 2, bubbleTextPaint);
            }
        }
    }

    private float scrollFraction() {
        if (dragging) {
            return dragFraction;
        }
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        return range <= 0 ? 0 : Math.min(1f, computeVerticalScrollOffset() / (float) range);
    }

    private int currentPosition() {
        int last = getAdapter().getItemCount() - 1;
        return Math.max(0, Math.min(last, Math.round(scrollFraction() * last)));
    }

    private boolean onHandle(MotionEvent ev) {
        return (handleShown || !hideScrollbar) && layoutHandle()
                && ev.getX() >= handleRect.left - 24 * density
                && ev.getY() >= handleRect.top - 8 * density && ev.getY() <= handleRect.bottom + 8 * density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onHandle(ev)) {
            return true;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onHandle(ev)) {
                    break;
                }
                dragging = true;
                stopScroll();
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollToY(ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollToY(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    show();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Scrolls so that the list stands where the finger stands along the track. */
    private void scrollToY(float y) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        float track = getHeight() - getPaddingTop() - getPaddingBottom() - handleRect.height();
        float fraction = track <= 0 ? 0 : (y - getPaddingTop() - handleRect.height() / 2) / track;
        dragFraction = Math.max(0f, Math.min(1f, fraction));
        int position = Math.round(dragFraction * (count - 1));
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        show();
    }
}
