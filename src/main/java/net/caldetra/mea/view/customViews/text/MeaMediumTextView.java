/*
 * Text view drawn in the medium typeface that takes its text color from custom XML flags, darkens
 * its background while touched and reports each layout pass to an optional listener.
 * setOnClickListener derives the darker shade once, from the color last passed to
 * setBackgroundColor, and installs a touch listener that uses it. Set the background color before
 * the click listener; enableColorChange and disableColorChange likewise only matter before that
 * call.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

public class MeaMediumTextView extends AppCompatTextView {

    private OnLayoutListener mOnLayoutListener;
    private boolean changeColor = true;
    private int bgColor = 0;
    private int darkerBgColor = 0;

    public MeaMediumTextView(Context context)
    {
        super(context);
        init(context);
    }

    public MeaMediumTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
        checkAttrs(context, attrs, 0);

    }

    public MeaMediumTextView(Context context, AttributeSet attrs, int defStyle)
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

        setTypeface(TypeFaces.medium);
    }

    /**
     * Method to check the given Attributes
     */
    private void checkAttrs(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeaRegularTextView, defStyle, 0);
        final TypedArray textColorTypedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        // The link flag wins over the lighter flag. The default font color applies only when
        // neither flag is set and the XML gives no textColor of its own.
        if (a.getBoolean(R.styleable.MeaRegularTextView_linkColor, false))
        {
            setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        } else if (a.getBoolean(R.styleable.MeaRegularTextView_lighterColor, false)){
            setTextColor(MeaColor.getInstance().getLighterFontColor());
        } else if (textColorTypedArray.getString(0) == null){
            setTextColor(MeaColor.getInstance().getFontColor());
        }

        // changeColor is true when the attribute is absent.
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.MeaColorChange, defStyle, 0);
        changeColor = b.getBoolean(R.styleable.MeaColorChange_changeColor, true);

        a.recycle();
        textColorTypedArray.recycle();
        b.recycle();
    }

    public void enableColorChange(){
        changeColor = true;
    }

    public void disableColorChange(){
        changeColor = false;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Keeps the pressed shade, which the touch listener applies through this method, from
        // replacing the remembered base color.
        if (color != darkerBgColor){
            bgColor = color;
        }
        super.setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (changeColor){

            float[] hsl = new float[3];
            // Only bgColor is used here, never the current background drawable, so a background
            // given in XML leaves it at 0. Scaling index 2, the HSV value, by 0.9 darkens the
            // color: value 0.8 becomes 0.72, with hue, saturation and alpha kept.
            Color.colorToHSV(bgColor, hsl);
            hsl[2] *= 0.90f;
            darkerBgColor = Color.HSVToColor(Color.alpha(bgColor), hsl);

            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A base of 0, either never set or fully transparent black, leaves the
                            // background untouched on both press and release.
                            if (bgColor != 0) {
                                v.setBackgroundColor(darkerBgColor);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            if (bgColor != 0) {
                                v.setBackgroundColor(bgColor);
                            }
                            break;
                    }

                    // Returning false lets normal touch handling continue, so the click is still
                    // delivered.
                    return false;
                }
            });
        }

        super.setOnClickListener(l);
    }

    public void setOnLayoutListener(OnLayoutListener listener)
    {
        mOnLayoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after every layout pass, once the superclass has positioned the view, and passes
        // this view to the listener.
        if (mOnLayoutListener != null)
        {
            mOnLayoutListener.onLayouted(this);
        }
    }

    public interface OnLayoutListener
    {
        void onLayouted(final TextView view);
    }


}
