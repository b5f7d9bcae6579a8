package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that clips whatever drawable it shows (Glide targets, placeholders, transitions) to a
 * rounded rectangle or an oval, with an optional border. The shape set last wins: setOval(true)
 * makes it an oval, setCornerRadius a rounded rectangle. A flat background colour can be rounded
 * as well (setMutateBackground, setBackgroundRadius).
 */
public class RoundedImageViewGlide extends AppCompatImageView {

    private float mCornerRadius = 0f;
    private boolean mOval = false;
    private float mBorderWidth = 0f;
    private boolean mMutateBackground = false;
    private float mBackgroundRadius = -1f;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageViewGlide(Context context) {
        super(context);
        init();
    }

    public RoundedImageViewGlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageViewGlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
    }

    /**
     * @param radius corner radius in pixels; turns the oval off
     */
    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        mOval = false;
        updateBackground();
        invalidate();
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public void setOval(boolean oval) {
        mOval = oval;
        updateBackground();
        invalidate();
    }

    public boolean isOval() {
        return mOval;
    }

    /**
     * @param width border width in pixels; 0 draws no border
     */
    public void setBorderWidth(float width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /**
     * When set, a flat background colour is drawn in the same shape as the image.
     */
    public void setMutateBackground(boolean mutate) {
        mMutateBackground = mutate;
        updateBackground();
    }

    /**
     * Rounds a flat background colour with its own radius in pixels, whatever the image's shape.
     */
    public void setBackgroundRadius(float radius) {
        mBackgroundRadius = radius;
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        updateBackground();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        updateBackground();
    }

    private void updateBackground() {
        // Also runs from the View constructor, before this class's fields exist.
        if (mBorderPaint == null || !(mMutateBackground || mBackgroundRadius >= 0)) {
            return;
        }
        Drawable background = getBackground();
        int color;
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        } else if (background instanceof GradientDrawable && ((GradientDrawable) background).getColor() != null) {
            color = ((GradientDrawable) background).getColor().getDefaultColor();
        } else {
            return;
        }
        GradientDrawable rounded = new GradientDrawable();
        rounded.setColor(color);
        if (mBackgroundRadius >= 0) {
            rounded.setCornerRadius(mBackgroundRadius);
        } else if (mOval) {
            rounded.setShape(GradientDrawable.OVAL);
        } else {
            rounded.setCornerRadius(mCornerRadius);
        }
        super.setBackground(rounded);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean shaped = mOval || mCornerRadius > 0f;
        if (!shaped) {
            super.onDraw(canvas);
            drawBorder(canvas);
            return;
        }
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mClipPath.reset();
        if (mOval) {
            mClipPath.addOval(mRect, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        drawBorder(canvas);
    }

    private void drawBorder(Canvas canvas) {
        if (mBorderWidth <= 0f) {
            return;
        }
        float half = mBorderWidth / 2f;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        if (mOval) {
            canvas.drawOval(mRect, mBorderPaint);
        } else {
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBorderPaint);
        }
    }
}
