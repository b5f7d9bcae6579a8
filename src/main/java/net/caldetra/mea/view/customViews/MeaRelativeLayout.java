/*
 * A RelativeLayout whose background briefly darkens while it is pressed, once a click listener has
 * been set. Construction reads layout attributes to choose the starting background. It can be a
 * tablet-only colour, one of several MeaColor theme colours, the parent's colour (copied on
 * attach), or a colour literal from android:background. setBackgroundColor records each colour as
 * bgColor, except while a press animation runs. That keeps bgColor as the resting colour that the
 * touch listener darkens from and restores to. The press effect exists only after
 * setOnClickListener is called, because that is where the touch listener is installed.
 */
package net.caldetra.mea.view.customViews;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;

public class MeaRelativeLayout extends RelativeLayout {
    private static final String TAG = "MeaRelativeLayout";

    /**
     * Read on every touch event, so disableColorChange and enableColorChange take effect on the
     * next press. The changeColor attribute also sets it during construction.
     */
    private boolean changeColor = true;

    /**
     * Resting background colour. The press animation starts from it and returns to it, and it
     * stays white until some colour is applied.
     */
    private int bgColor = Color.WHITE;

    /**
     * Recomputed on each touch as bgColor with its HSV value scaled by 0.9.
     */
    private int darkerBgColor = Color.WHITE;

    private boolean isTablet = false;
    /**
     * While this flag or isReversing is true, setBackgroundColor paints the colour without storing
     * it in bgColor. The animation's in-between colours therefore never replace the resting
     * colour.
     */
    private boolean colorIsChanging = false;
    /**
     * Set when no flag attribute and no android:background are given. onAttachedToWindow then
     * copies the parent's colour.
     */
    private boolean useParent = false;
    private boolean isReversing = false;

    /**
     * No attributes are read here. isTablet therefore stays false, changeColor stays true, and
     * bgColor stays white until setBackgroundColor is called.
     */
    public MeaRelativeLayout(Context context) {
        super(context);
    }

    public MeaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isTablet = Utils.isTablet(context);
        checkAttrs(context, attrs, 0);
    }

    public MeaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.isTablet = Utils.isTablet(context);
        checkAttrs(context, attrs, defStyleAttr);
    }

    public MeaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.isTablet = Utils.isTablet(context);
        checkAttrs(context, attrs, defStyleAttr);
    }

    public void disableColorChange() {
        changeColor = false;
    }

    public void enableColorChange(){
        changeColor=true;
    }

    /**
     * The starting background is chosen in order of precedence. On tablets, tabletBackgroundColor
     * wins. Otherwise the first true flag among lighterBackground, corporateBackground,
     * corporateContrast and backgroundColorFlag is used, then android:background. No animation
     * runs during construction, so each setBackgroundColor call here also stores bgColor.
     */
    private void checkAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray background = null;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeaLayout, defStyle, 0);
        TypedArray colorChange = context.obtainStyledAttributes(attrs, R.styleable.MeaColorChange, defStyle, 0);

        boolean isBackgroundSet = false;

        int[] bgAttr = new int[] { android.R.attr.background };
        background = context.obtainStyledAttributes(attrs, bgAttr);

        if (isTablet) {
            // The -1 default marks the attribute as absent. An attribute holding opaque white,
            // whose int value is also -1, is treated the same way and falls through to the flags
            // below.
            if (typedArray.getInt(R.styleable.MeaLayout_tabletBackgroundColor, -1) != -1) {
                isBackgroundSet = true;
                setBackgroundColor(typedArray.getColor(R.styleable.MeaLayout_tabletBackgroundColor, Color.WHITE));
            }
        }

        // isBackgroundSet can only become true on tablets, so this condition reduces to
        // !isBackgroundSet.
        if (!isTablet || (isTablet && !isBackgroundSet)) {
            if (typedArray.getBoolean(R.styleable.MeaLayout_lighterBackground, false)) {
                setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
            } else if (typedArray.getBoolean(R.styleable.MeaLayout_corporateBackground, false)) {
                setBackgroundColor(MeaColor.getInstance().getCorporateBackgroundColor());
            } else if (typedArray.getBoolean(R.styleable.MeaLayout_corporateContrast, false)) {
                setBackgroundColor(MeaColor.getInstance().getCorporateContrastColor());
            } else if (typedArray.getBoolean(R.styleable.MeaLayout_backgroundColorFlag, false)) {
                setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
            } else if (background.getString(0) == null) {
                useParent = true;
            } else {
                // Color.parseColor throws IllegalArgumentException if the background is not a
                // colour string, for example a drawable reference, so only colour values are parsed.
                TypedValue bgValue = background.peekValue(0);
                // If the value is not a colour type, bgColor keeps its white default, while the
                // background applied by the RelativeLayout constructor stays visible.
                if (bgValue != null && bgValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                        && bgValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    bgColor = Color.parseColor(background.getString(0));
                }
            }
        }

        // Defaults to true when the attribute is missing.
        changeColor = colorChange.getBoolean(R.styleable.MeaColorChange_changeColor, true);

        typedArray.recycle();
        background.recycle();
        colorChange.recycle();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Installing a click listener also installs this touch listener, replacing any touch
        // listener set earlier. The listener returns false, so touch handling continues and the
        // click listener passed to super still fires.
        setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (!changeColor) {
                            return false;
                        }

                        float[] colorHsv = new float[3];
                        // Only the brightness changes. For white, the value goes from 1.0 to 0.9,
                        // a light grey, while hue and saturation stay the same.
                        Color.colorToHSV(bgColor, colorHsv);
                        colorHsv[2] = colorHsv[2] * 0.9f; // value component
                        darkerBgColor = Color.HSVToColor(colorHsv);

                        // A new 250 ms animator is built for every event. Actions other than the
                        // ones in the switch, such as ACTION_MOVE, build one but never start it.
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColor, darkerBgColor);
                        colorAnimation.setDuration(250); // milliseconds

                        switch(motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN :
                                // Set before the animation starts, so the per-frame
                                // setBackgroundColor calls leave bgColor untouched.
                                colorIsChanging = true;

                                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animator) {
                                        setBackgroundColor((int) animator.getAnimatedValue());
                                    }

                                });
                                colorAnimation.start();

                                break;
                            case MotionEvent.ACTION_UP :
                            case MotionEvent.ACTION_CANCEL :
                            case MotionEvent.ACTION_OUTSIDE : {
                                isReversing = true;
                                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animator) {
                                        setBackgroundColor((int) animator.getAnimatedValue());
                                    }

                                });
                                // On release, reverse() plays the fresh animator from
                                // darkerBgColor back to bgColor.
                                colorAnimation.reverse();
                                colorAnimation.addListener(new ValueAnimator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Both flags are cleared before the final call, so it
                                        // paints and stores the resting colour again.
                                        isReversing = false;
                                        colorIsChanging = false;
                                        setBackgroundColor(bgColor);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                break;
                            }
                        }
                        return false;
                    }
                }
                );

        super.setOnClickListener(l);
    }

    @Override
    public void setBackgroundColor(int color) {
        if(!colorIsChanging && !isReversing){
            bgColor = color;
        }
        super.setBackgroundColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only a parent whose background is a ColorDrawable supplies a colour. For any other
        // parent background, bgColor keeps its white default.
        if (getParent() != null && useParent) {
            Drawable d = ((View) getParent()).getBackground();
            if (d instanceof ColorDrawable) {
                bgColor = ((ColorDrawable) d).getColor();
                setBackgroundColor(bgColor);
            }
        }
    }
}
