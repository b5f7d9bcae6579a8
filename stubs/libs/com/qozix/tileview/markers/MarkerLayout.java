// Replacement for com.qozix.tileview's marker layer, which no registry serves: places each marker
// view at its point of the unscaled image, times the current scale, shifted by its anchor (a
// fraction of its own size), and keeps the marker itself at its natural size.
package com.qozix.tileview.markers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class MarkerLayout extends ViewGroup {
    private float scale = 1;

    public MarkerLayout(Context context) {
        super(context);
        setClipChildren(false);
    }

    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    public View addMarker(View view, int x, int y, float anchorX, float anchorY) {
        addView(view, new LayoutParams(x, y, anchorX, anchorY));
        return view;
    }

    public void removeMarker(View view) {
        removeView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = Math.round(lp.x * scale + lp.anchorX * w);
            int top = Math.round(lp.y * scale + lp.anchorY * h);
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** The marker's point in unscaled image pixels. */
        public int x;
        public int y;
        public float anchorX;
        public float anchorY;

        public LayoutParams(int x, int y, float anchorX, float anchorY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }
}
