/*
 * Text view drawn in the regular typeface, with XML-driven text color, a darker background while
 * pressed, an optional layout callback and optional shrinking of the text to fit. checkAttrs seeds
 * bgColor from the chosen text color or the background tint. setOnClickListener darkens that base
 * once and installs a touch listener. The listener either re-tints the background drawable, or
 * swaps in a solid darker color and restores the saved background through the pressedRestore
 * fields.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

public class MeaRegularTextView extends AppCompatTextView {

    private final static String TAG = MeaRegularTextView.class.getSimpleName();

    private OnLayoutListener mOnLayoutListener;
    private boolean changeColor = true;
    private int bgColor = 0;
    private int darkerBgColor = 0;
    private boolean isColorFilter;
    private boolean hasPressedRestore;
    private Drawable pressedRestoreBg;
    private int pressedRestoreColor;

    public MeaRegularTextView(Context context)
    {
        super(context);
        init(context);
    }

    public MeaRegularTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
        checkAttrs(context, attrs, 0);

    }

    public MeaRegularTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
        checkAttrs(context, attrs, defStyle);
    }

    private void init(Context context)
    {
        if(isInEditMode())
        {
            return;
        }

        setTypeface(TypeFaces.regular);
    }

    /**
     * Method to check the given Attributes
     */
    private void checkAttrs(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeaRegularTextView, defStyle, 0);
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.MeaColorFilter, defStyle, 0);
        final TypedArray textColorTypedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        // The link flag wins over the lighter flag. Each branch also stores its color as bgColor,
        // the base that pressing darkens. With neither flag and no XML textColor, the default font
        // color is used for both.
        if (a.getBoolean(R.styleable.MeaRegularTextView_linkColor, false))
        {
            setTextColor(MeaColor.getInstance().getCorporateLinkColor());
            bgColor = MeaColor.getInstance().getCorporateLinkColor();
        } else if (a.getBoolean(R.styleable.MeaRegularTextView_lighterColor, false)){
            setTextColor(MeaColor.getInstance().getLighterFontColor());
            bgColor = MeaColor.getInstance().getLighterFontColor();
        } else if (textColorTypedArray.getString(0) == null){
            setTextColor(MeaColor.getInstance().getFontColor());
            bgColor = MeaColor.getInstance().getFontColor();
        }

        // The tint needs a background already inflated from XML; without one, isColorFilter stays
        // false. SRC_ATOP paints the link color over the drawable's opaque pixels and keeps its
        // shape.
        if (b.getBoolean(R.styleable.MeaColorFilter_linkBackgroundFilter, false)){
            if (this.getBackground() != null){
                this.getBackground().setColorFilter(MeaColor.getInstance().getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                bgColor = MeaColor.getInstance().getCorporateLinkColor();
                isColorFilter = true;
            }
        } else {
            isColorFilter = false;
        }

        TypedArray c = context.obtainStyledAttributes(attrs, R.styleable.MeaColorChange, defStyle, 0);
        changeColor = c.getBoolean(R.styleable.MeaColorChange_changeColor, true);

        a.recycle();
        b.recycle();
        textColorTypedArray.recycle();
        c.recycle();
    }

    public void enableColorChange(){
        changeColor = true;
    }

    public void disableColorChange(){
        changeColor = false;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Stops the pressed shade, which is applied through this method, from becoming the
        // remembered base.
        if (color != darkerBgColor){
            bgColor = color;
        }
        super.setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (changeColor){

            float[] hsl = new float[3];
            // Scaling index 2, the HSV value, by 0.9 darkens the base; for example, value 0.5
            // becomes 0.45. This HSVToColor overload returns a fully opaque color.
            Color.colorToHSV(bgColor, hsl);
            hsl[2] *= 0.90f;
            darkerBgColor = Color.HSVToColor(hsl);

            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // With a tinted drawable, the tint is darkened in place and set back
                            // to bgColor on release. Otherwise the current drawable is saved
                            // before it is replaced by a solid color.
                            if (isColorFilter){
                                v.getBackground().setColorFilter(darkerBgColor, PorterDuff.Mode.SRC_ATOP);
                            } else {
                                savePressedBackground(v.getBackground());
                                v.setBackgroundColor(darkerBgColor);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            if (isColorFilter){
                                v.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
                            } else {
                                restorePressedBackground(v);
                            }
                            break;
                    }

                    return false;
                }
            });
        }

        super.setOnClickListener(l);
    }

    private void savePressedBackground(Drawable bg) {
        pressedRestoreBg = bg;
        // A plain color is stored on its own so it can be reapplied as a color. For any other
        // drawable the object itself is kept and 0 is stored.
        pressedRestoreColor = bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : 0;
        hasPressedRestore = true;
    }

    private void restorePressedBackground(View v) {
        // A release with no matching press restores nothing, and each saved background is restored
        // only once.
        if (!hasPressedRestore) {
            return;
        }
        hasPressedRestore = false;
        if (pressedRestoreBg instanceof ColorDrawable) {
            // This goes through the overridden setBackgroundColor, so the restored color also
            // becomes bgColor. A null saved background is passed to setBackground and leaves the
            // view with no background.
            v.setBackgroundColor(pressedRestoreColor);
        } else {
            v.setBackground(pressedRestoreBg);
        }
    }

    public void setOnLayoutListener(OnLayoutListener listener)
    {
        mOnLayoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if (mOnLayoutListener != null)
        {
            mOnLayoutListener.onLayouted(this);
        }
    }

    public interface OnLayoutListener
    {
        void onLayouted(final TextView view);
    }

    boolean fit=false;

    public void fitTextToBox(Boolean f){
        fit=f;
    }

    @Override
    protected void onDraw(Canvas c){
        super.onDraw(c);
        // The check runs after every draw while fit is set. Because it only shrinks, the size
        // never grows back when the text gets shorter.
        if(fit) {
            shrinkToFit();
        }
    }

    protected void shrinkToFit(){
        // get height of text area
        final int height = (int)((getLineHeight()+getLineSpacingExtra()) * getMaxLines());
        // get bottom of last line
        final int textBottom = getLineBounds(getLineCount()-1, new Rect());
        // get text size
        float size = getTextSize();
        // repeat until min size or text fits
        if(textBottom > height && size >= 12) {
            // The allowed height is the line pitch times maxLines, compared against getLineBounds,
            // which returns the last line's baseline. While that baseline is lower and the size is
            // at least 12 px, the size drops by 1 px and the check repeats. Starting from 16 px
            // this can reach 11 px, because 12 still passes the test.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 1);
            shrinkToFit();
        }
    }

}
