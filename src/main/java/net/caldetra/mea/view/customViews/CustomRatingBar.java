package net.caldetra.mea.view.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars rated by touch: the star under the finger and all stars left of it are
 * filled. The listener hears of the rating when the finger lifts (fromUser true) and of each
 * change made through setRating (fromUser false).
 */
public class CustomRatingBar extends View {

    public static final int NUM_STARS = 5;

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private int mRating = 0;
    private OnBarChangeListener mListener;

    public CustomRatingBar(Context context) {
        super(context);
        init(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mFilledPaint.setStyle(Paint.Style.FILL);
        mEmptyPaint.setStyle(Paint.Style.STROKE);
        mEmptyPaint.setStrokeWidth(1.5f * context.getResources().getDisplayMetrics().density);
        setFilterColor(Color.GRAY);
        setClickable(true);
    }

    public void setFilterColor(int color) {
        mFilledPaint.setColor(color);
        mEmptyPaint.setColor(color);
        invalidate();
    }

    public int getRating() {
        return mRating;
    }

    /**
     * @param rating 0 (no star) to NUM_STARS; values outside are clamped
     */
    public void setRating(int rating) {
        updateRating(rating, false);
    }

    public void setOnBarChangeListener(OnBarChangeListener listener) {
        mListener = listener;
    }

    private void updateRating(int rating, boolean fromUser) {
        int clamped = Math.max(0, Math.min(NUM_STARS, rating));
        boolean changed = clamped != mRating;
        mRating = clamped;
        invalidate();
        // A touch always reports, so the listener can react to the same rating given again.
        if (mListener != null && (changed || fromUser)) {
            mListener.onRatingChanged(this, mRating, fromUser);
        }
    }

    /**
     * Rating for a touch at x on a bar of the given width: the number of the star under x, counted
     * from 1; touches left of the bar give 1 and right of it give the last star.
     */
    static int ratingFromTouch(float x, float width, int stars) {
        if (width <= 0) {
            return 0;
        }
        int star = (int) (x / (width / stars)) + 1;
        return Math.max(1, Math.min(stars, star));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX() - getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touched star shows at once
            case MotionEvent.ACTION_MOVE:
                mRating = ratingFromTouch(x, width, NUM_STARS);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                updateRating(ratingFromTouch(x, width, NUM_STARS), true);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a given size each star is 32dp square.
        int star = (int) (32 * getResources().getDisplayMetrics().density);
        int width = resolveSize(star * NUM_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = width / NUM_STARS;
        float radius = Math.min(cell, height) / 2f * 0.85f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            buildStar(cx, cy, radius);
            canvas.drawPath(mStar, i < mRating ? mFilledPaint : mEmptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        float inner = outer * 0.4f;
        mStar.reset();
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float r = point % 2 == 0 ? outer : inner;
            float px = cx + (float) (Math.cos(angle) * r);
            float py = cy + (float) (Math.sin(angle) * r);
            if (point == 0) {
                mStar.moveTo(px, py);
            } else {
                mStar.lineTo(px, py);
            }
        }
        mStar.close();
    }

    public interface OnBarChangeListener {
        void onRatingChanged(CustomRatingBar ratingBar, int rating, boolean fromUser);
    }
}
