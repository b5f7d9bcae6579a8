/*
 * Draws a ring progress indicator. init gives both paints the same stroke width.
 * setProgressbarColor derives the faint track colour from the progress colour. onDraw paints the
 * full track first and then the progress arc over it, so the arc stays on top.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with the progress, 0 to 100. The unfilled part of the
 * ring shows the same colour, faint.
 */
public class CircularProgressBar extends View {

    private static final float MAX = 100f;
    private static final float STROKE_DP = 4f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress = 0f;

    public CircularProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Stroke width in pixels is 4dp times the screen density, e.g. 12px at density 3.
        float stroke = STROKE_DP * context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        setProgressbarColor(Color.GRAY);
    }

    /**
     * @param progress 0 to 100; values outside are clamped
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgressbarColor(int color) {
        mProgressPaint.setColor(color);
        // The track keeps the colour's RGB at a fifth of its alpha, e.g. opaque 255 becomes 51.
        mTrackPaint.setColor(Color.argb(Color.alpha(color) / 5, Color.red(color), Color.green(color), Color.blue(color)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mProgressPaint.getStrokeWidth() / 2f;
        // The ring sits in the largest square centred inside the padding. It is inset by half the
        // stroke so the stroke stays within the view. E.g. 100x60 content with a 12px stroke gives
        // size 60, left 20, and oval (26, 6, 74, 54).
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mOval, 0f, 360f, false, mTrackPaint);
        // Android angles run clockwise from 3 o'clock, so -90 starts at 12 o'clock. Progress 50
        // sweeps 180 degrees.
        canvas.drawArc(mOval, -90f, 360f * mProgress / MAX, false, mProgressPaint);
    }
}
