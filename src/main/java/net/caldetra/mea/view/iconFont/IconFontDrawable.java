package net.caldetra.mea.view.iconFont;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import net.caldetra.mea.util.TypeFaces;

/**
 * Draws the glyph of one EIcon with the app's icon font, centred in its bounds. The intrinsic size
 * is the size given to the builder, in dp.
 */
public class IconFontDrawable extends Drawable {

    private static final int DEFAULT_SIZE_DP = 24;

    private final String mGlyph;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSizePx;
    private final Rect mTextBounds = new Rect();

    private IconFontDrawable(Context context, EIcon icon, int color, int sizeDp) {
        mGlyph = icon.getValue();
        mSizePx = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        Typeface font = TypeFaces.iconFont;
        mPaint.setTypeface(font != null ? font : Typeface.DEFAULT);
        mPaint.setColor(color);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mSizePx);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The glyph fills the smaller side of the bounds; it is centred on both axes.
        mPaint.setTextSize(Math.min(bounds.width(), bounds.height()));
        mPaint.getTextBounds(mGlyph, 0, mGlyph.length(), mTextBounds);
        float y = bounds.exactCenterY() - mTextBounds.exactCenterY();
        canvas.drawText(mGlyph, bounds.exactCenterX(), y, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSizePx;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Collects glyph, colour and size; build() makes the drawable.
     */
    public static class IconFontDrawableBuilder {
        private final Context mContext;
        private final EIcon mIcon;
        private int mColor = Color.BLACK;
        private int mSizeDp = DEFAULT_SIZE_DP;

        public IconFontDrawableBuilder(Context context, EIcon icon) {
            mContext = context;
            mIcon = icon;
        }

        public IconFontDrawableBuilder setColor(int color) {
            mColor = color;
            return this;
        }

        /**
         * Size of the icon in dp.
         */
        public IconFontDrawableBuilder setSize(int sizeDp) {
            mSizeDp = sizeDp;
            return this;
        }

        public IconFontDrawable build() {
            return new IconFontDrawable(mContext, mIcon, mColor, mSizeDp);
        }
    }
}
