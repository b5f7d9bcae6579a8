/*
 * Text view drawn in the light typeface whose text color comes from custom XML flags and whose
 * background darkens while touched. Constructors that get attributes first apply the typeface and
 * then read the flags. setOnClickListener builds a darker shade of the current background and
 * installs a touch listener that animates between the two colors. bgColor and darkerBgColor are
 * shared between setBackgroundColor and that listener, so set the background and call
 * disableColorChange before setOnClickListener, or neither takes effect.
 */
package net.caldetra.mea.view.customViews.text;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

public class MeaLightTextView extends AppCompatTextView {

    private final static String TAG = MeaLightTextView.class.getSimpleName();
    private MeaColor mColors = MeaColor.getInstance();
    /**
     * Read from the changeColor XML attribute and true when it is absent. It is only checked
     * inside setOnClickListener.
     */
    private boolean changeColor = true;
    private int bgColor = 0;
    private int darkerBgColor = 0;

    public MeaLightTextView(Context context) {
        super(context);
        init(context);
    }

    public MeaLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        checkAttrs(context, attrs, 0);
    }

    public MeaLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        checkAttrs(context, attrs, defStyle);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }

        setTypeface(TypeFaces.light);
    }

    /**
     * Method to check the given Attributes
     */
    private void checkAttrs(Context context, AttributeSet attrs, int defStyle) {
        // The flags are tested in the order link, lighter, contrast, and the first one set wins.
        // The default font color applies only when no flag is set and the XML gives no textColor,
        // so an explicit textColor is left alone.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeaRegularTextView, defStyle, 0);
        final TypedArray textColorTypedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        if (a.getBoolean(R.styleable.MeaRegularTextView_linkColor, false)) {
            setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        } else if (a.getBoolean(R.styleable.MeaRegularTextView_lighterColor, false)) {
            setTextColor(MeaColor.getInstance().getLighterFontColor());
        } else if (a.getBoolean(R.styleable.MeaRegularTextView_contrastColor, false)) {
            setTextColor(MeaColor.getInstance().getCorporateContrastColor());
        } else if (textColorTypedArray.getString(0) == null){
            setTextColor(MeaColor.getInstance().getFontColor());
        }

        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.MeaColorChange, defStyle, 0);
        changeColor = b.getBoolean(R.styleable.MeaColorChange_changeColor, true);

        a.recycle();
        textColorTypedArray.recycle();
        b.recycle();
    }

    public void disableColorChange(){
        changeColor = false;
    }

    @Override
    public void setBackgroundColor(int color) {
        // A color equal to the pressed shade is not stored as the base, so the listener's own
        // updates cannot overwrite the color it returns to.
        if (color != darkerBgColor){
            bgColor = color;
        }
        super.setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (changeColor){

            float[] hsl = new float[3];
            // A plain color background replaces any value tracked from setBackgroundColor. Other
            // drawables leave bgColor as it was, which is 0 if it was never set.
            if (getBackground() instanceof ColorDrawable) {
                bgColor = ((ColorDrawable) getBackground()).getColor();
            }
            // After colorToHSV, index 2 holds the value (brightness). Scaling it by 0.9 keeps hue
            // and saturation, so white at value 1.0 becomes a light gray at 0.9. Alpha is carried
            // over separately.
            Color.colorToHSV(bgColor, hsl);
            hsl[2] *= 0.90f;
            darkerBgColor = Color.HSVToColor(Color.alpha(bgColor), hsl);

            final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColor, darkerBgColor);
            colorAnimation.setDuration(250);
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    v.setBackgroundColor((int) animator.getAnimatedValue());
                                }
                            });
                            colorAnimation.start();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            // On release or cancel the animation runs backwards, and the base
                            // color is also set at once.
                            colorAnimation.reverse();
                            v.setBackgroundColor(bgColor);
                            break;
                    }

                    // Returning false lets the view keep handling the event, so the click listener
                    // still fires.
                    return false;
                }
            });
        }

        super.setOnClickListener(l);
    }

}
