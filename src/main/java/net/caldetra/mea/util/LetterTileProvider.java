/*
 * Renders square avatar bitmaps showing two uppercase initials over a colored background, and
 * falls back to the platform default app icon when either name is empty. The constructor fixes the
 * colors and paint style once. changeDimension resizes later tiles and their text. getLetterTile
 * draws each new bitmap through one shared Canvas, TextPaint and char buffer, so calls must not
 * overlap.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextPaint;

import net.caldetra.mea.settings.GlobalPreferences;

public class LetterTileProvider {
    private final TextPaint mPaint = new TextPaint();
    private final Rect mBounds = new Rect();
    private final Canvas mCanvas = new Canvas();
    /**
     * Holds the two initials that drawText takes directly, without building a String.
     */
    private final char[] mFirstChar = new char[2];

    private int mTextSize = 0;
    private int mBackgroundColor = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private final Bitmap mDefaultBitmap;

    protected GlobalPreferences mGlobalPreferences;

    private int mLetterTileLiteBgColor = 0;

    public LetterTileProvider(Context context) {
        final Resources res = context.getResources();

        mBackgroundColor = MeaColor.getInstance().getLetterTileBgColor();

        float percent = 0.75f;
        mLetterTileLiteBgColor = Color.argb(
                Math.round(Color.alpha(mBackgroundColor) * percent),
                Color.red(mBackgroundColor),
                Color.green(mBackgroundColor),
                Color.blue(mBackgroundColor));

        // Gradient end color: the background's HSV value scaled by 0.75, so a value of 0.8 becomes
        // 0.6.
        float[] hsv = new float[3];
        Color.colorToHSV(mBackgroundColor, hsv);
        hsv[2] *= percent;
        mLetterTileLiteBgColor = Color.HSVToColor(hsv);

        int mTextColor = res.getColor(android.R.color.white);

        mTextSize = DEFAULT_LETTER_TILE_LETTER_TEXT_SIZE;
        mWidth = DEFAULT_LETTER_TILE_TILE_WIDTH;
        mHeight = DEFAULT_LETTER_TILE_TILE_HEIGHT;

        mPaint.setTypeface(TypeFaces.bold);
        mPaint.setFakeBoldText(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mTextColor);
        mPaint.setAntiAlias(true);
        mPaint.setLinearText(true);
        mPaint.setTextSize(mTextSize);

        mDefaultBitmap = BitmapFactory.decodeResource(res, android.R.drawable.sym_def_app_icon);
    }

    private static final int DEFAULT_LETTER_TILE_LETTER_TEXT_SIZE = 193;
    private static final int DEFAULT_LETTER_TILE_TILE_WIDTH       = 512;
    private static final int DEFAULT_LETTER_TILE_TILE_HEIGHT      = 512;

    /**
     * Text size follows the height by integer math: height 256 gives 193*256/512 = 96 (96.5
     * truncated). Width does not affect text size, and the new size applies from the next
     * getLetterTile call.
     */
    public void changeDimension(int height, int width) {

        // text size scales with the tile height
        mTextSize = DEFAULT_LETTER_TILE_LETTER_TEXT_SIZE * height / DEFAULT_LETTER_TILE_TILE_HEIGHT;

        mWidth = width;
        mHeight = height;

        mPaint.setTextSize(mTextSize);
    }

    public Bitmap getLetterTile(String givenName, String secondGivenName) {
        boolean isDefaultIcon = true;
        // RGB_565 has no alpha channel, so the white fill shows through wherever the default icon
        // is transparent or does not reach.
        final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        mCanvas.setBitmap(bitmap);
        mCanvas.drawColor(Color.WHITE);


        // Both names must be non-null. If either one is empty, no initials are drawn and the
        // default icon is used.
        if (!givenName.isEmpty() && !secondGivenName.isEmpty()) {
            isDefaultIcon = false;

            final Paint p = new Paint();
            p.setDither(true);

            // Above API 25 the background is a flat color. Older versions get a top-to-bottom
            // gradient toward the HSV-darkened color.
            if(Build.VERSION.SDK_INT> Build.VERSION_CODES.N_MR1){
                p.setColor(mBackgroundColor);
            } else {
                p.setShader(new LinearGradient(0, 0, 0, mHeight, mBackgroundColor, mLetterTileLiteBgColor, Shader.TileMode.CLAMP));
            }
            mCanvas.drawPaint(p);

            float letterTileOffset = 0;
            String firstWord = givenName.toUpperCase();
            String secondWord = secondGivenName.toUpperCase();
            // Letter spacing exists only from API 21. Once set, it stays on the shared paint for
            // every later tile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                letterTileOffset = 0.1f;
                mPaint.setLetterSpacing(letterTileOffset);
            }
            mFirstChar[0] = firstWord.charAt(0);
            mFirstChar[1] = secondWord.charAt(0);
            mPaint.getTextBounds(mFirstChar, 0, 2, mBounds);
            // With CENTER alignment, x is the midpoint of the text, shifted left by half the
            // converted spacing offset. The baseline sits half the glyph bounds' height below the
            // middle, so height 512 and a bounds height of 140 give y = 326.
            mCanvas.drawText(mFirstChar, 0, 2, (mWidth - Utils.convertDpToPixel(letterTileOffset)) / 2.0f,
                    mHeight / 2 + (mBounds.bottom - mBounds.top) / 2, mPaint);

        }

        if (isDefaultIcon) {
            // The icon is drawn unscaled at the top-left corner, so on tiles larger than the icon
            // the rest stays white.
            mCanvas.drawBitmap(mDefaultBitmap, 0, 0, null);
        }

        return bitmap;
    }
}
