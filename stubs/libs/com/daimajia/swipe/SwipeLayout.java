// Replacement for the swipe layout of com.daimajia.swipe, which no registry serves. A FrameLayout
// whose last child (the surface) slides sideways, dragged by the finger, to uncover the view
// given to addDrag (the bottom), then settles open or closed and tells its listeners.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Only Right is defined here, while the library's DragEdge also has Left, Top and Bottom.
     */
    public enum DragEdge {
        Right
    }

    /** PullOut: the bottom slides in beside the surface. LayDown: it lies still under the surface. */
    public enum ShowMode {
        LayDown, PullOut
    }

    public enum Status {
        Close, Open, Middle
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private static final long SETTLE_MILLIS = 200;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private final int minFlingVelocity;

    private View bottomView;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;

    /** Surface offset from its closed place: 0 closed, -bottom width open. */
    private int offset;
    private int surfaceBaseLeft;
    private Status lastStatus = Status.Close;
    private boolean pendingOpen;
    private ValueAnimator settle;

    private float downX;
    private float downY;
    private int downOffset;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the platform reads attrs here. The library's own layout attributes, such as drag_edge
     * and show_mode, are not read, so the drag edge and show mode must be set in code.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    /**
     * The edge argument is ignored here. The bottom view is always uncovered by sliding the
     * surface to the left. The library instead places the bottom view at whichever edge is given.
     */
    public void addDrag(DragEdge edge, View child) {
        bottomView = child;
        requestLayout();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public Status getOpenStatus() {
        int width = bottomWidth();
        if (offset == 0 || width == 0) {
            return Status.Close;
        }
        return offset == -width ? Status.Open : Status.Middle;
    }

    /** Opens now, or at the first layout that gives the bottom view its width. */
    public void open(boolean smooth) {
        pendingOpen = bottomWidth() == 0;
        moveTo(-bottomWidth(), smooth);
    }

    public void close(boolean smooth) {
        pendingOpen = false;
        moveTo(0, smooth);
    }

    public void close() {
        close(true);
    }

    private View surfaceView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != bottomView) {
                return child;
            }
        }
        return null;
    }

    private int bottomWidth() {
        return bottomView == null || bottomView.getParent() != this ? 0 : bottomView.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = surfaceView();
        surfaceBaseLeft = surface == null ? 0 : surface.getLeft();
        offset = Math.max(-bottomWidth(), Math.min(0, offset));
        placeChildren();
        if (pendingOpen && bottomWidth() > 0) {
            pendingOpen = false;
            setOffset(-bottomWidth());
        }
    }

    private void placeChildren() {
        View surface = surfaceView();
        if (surface == null) {
            return;
        }
        int width = surface.getMeasuredWidth();
        int left = surfaceBaseLeft + offset;
        surface.layout(left, surface.getTop(), left + width, surface.getBottom());
        int bw = bottomWidth();
        if (bw > 0) {
            int l = showMode == ShowMode.PullOut ? left + width : surfaceBaseLeft + width - bw;
            bottomView.layout(l, bottomView.getTop(), l + bw, bottomView.getBottom());
        }
    }

    private void setOffset(int newOffset) {
        newOffset = Math.max(-bottomWidth(), Math.min(0, newOffset));
        if (newOffset == offset) {
            return;
        }
        int previous = offset;
        offset = newOffset;
        placeChildren();
        invalidate();
        if (previous == 0) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onStartOpen(this);
        } else if (previous == -bottomWidth()) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onStartClose(this);
        }
        for (SwipeListener l : new ArrayList<>(listeners)) l.onUpdate(this, offset, 0);
        Status status = getOpenStatus();
        if (status != Status.Middle && status != lastStatus) {
            lastStatus = status;
            for (SwipeListener l : new ArrayList<>(listeners)) {
                if (status == Status.Open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
    }

    private void moveTo(int target, boolean smooth) {
        if (settle != null) {
            settle.cancel();
            settle = null;
        }
        if (!smooth || !isLaidOut()) {
            setOffset(target);
            return;
        }
        settle = ValueAnimator.ofInt(offset, target);
        settle.setDuration(SETTLE_MILLIS);
        settle.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        settle.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottomWidth() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottomWidth() == 0) {
            return super.onTouchEvent(ev);
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    setOffset(downOffset + (int) dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float xvel = velocityTracker.getXVelocity();
                float yvel = velocityTracker.getYVelocity();
                for (SwipeListener l : new ArrayList<>(listeners)) l.onHandRelease(this, xvel, yvel);
                if (dragging || offset != 0) {
                    boolean open = xvel < -minFlingVelocity
                            || (xvel <= minFlingVelocity && offset < -bottomWidth() / 2);
                    if (open) {
                        open(true);
                    } else {
                        close(true);
                    }
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                moveTo(offset < -bottomWidth() / 2 ? -bottomWidth() : 0, true);
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downOffset = offset;
        dragging = false;
        if (settle != null) {
            settle.cancel();
            settle = null;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.clear();
        velocityTracker.addMovement(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
