package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps them into a new line when the next child does not
 * fit into the width that is left. Child margins count into the space a child takes; gone
 * children take none. A line is as high as its highest child.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Line of each item for items of the given widths in a line of maxWidth: an item starts a new
     * line when it would overflow the current one, unless it is the first of its line (an item
     * wider than the line gets a line of its own). A width below 0 marks an item that takes no
     * space (a gone child). A maxWidth below 0 means no limit.
     */
    static int[] assignLines(int[] widths, int maxWidth) {
        int[] lines = new int[widths.length];
        int line = 0;
        int used = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < widths.length; i++) {
            if (widths[i] < 0) {
                lines[i] = line;
                continue;
            }
            if (!lineEmpty && maxWidth >= 0 && used + widths[i] > maxWidth) {
                line++;
                used = 0;
            }
            lines[i] = line;
            used += widths[i];
            lineEmpty = false;
        }
        return lines;
    }

    private int[] childWidths() {
        int[] widths = new int[getChildCount()];
        for (int i = 0; i < widths.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                widths[i] = -1;
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                widths[i] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        return widths;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? -1
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }

        int[] widths = childWidths();
        int[] lines = assignLines(widths, maxWidth);
        int widest = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int currentLine = 0;
        for (int i = 0; i < widths.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (lines[i] != currentLine) {
                widest = Math.max(widest, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
                currentLine = lines[i];
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            lineWidth += widths[i];
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        widest = Math.max(widest, lineWidth);
        height += lineHeight;

        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int[] widths = childWidths();
        int[] lines = assignLines(widths, maxWidth);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int currentLine = 0;
        for (int i = 0; i < widths.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lines[i] != currentLine) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
                currentLine = lines[i];
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += widths[i];
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
