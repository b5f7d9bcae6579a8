/*
 * A LinearLayout that picks its background color from XML attributes (a tablet color, one of the
 * MeaColor palette flags, an explicit color, or else the parent's color once attached) and keeps
 * that resting color in bgColor. Setting a click listener also installs a touch listener that
 * fades the background to a 10% darker shade on press and back on release. The overridden
 * setBackgroundColor shares bgColor with that animation, and the colorIsChanging and isReversing
 * flags keep animated frames from replacing it. The changeColor flag, from the changeColor
 * attribute or the enable/disable methods, switches the press effect on or off.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;

public class MeaLinearLayout extends LinearLayout {
    private static final String TAG = "MeaLinearLayout";

    private boolean changeColor = true;
    /**
     * Resting color used as the animation start and restored after release; until a background is
     * set it is -1, which as an ARGB int is opaque white.
     */
    private int bgColor = -1;
    private int darkerBgColor = -1;

    private boolean isTablet = false;
    private boolean colorIsChanging = false;

    private boolean useParent = false;
    private boolean isReversing = false;

    /**
     * Skips checkAttrs, so isTablet and useParent stay false and bgColor stays -1 until
     * setBackgroundColor is called.
     */
    public MeaLinearLayout(Context context) {
        super(context);
    }

    public MeaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        isTablet = Utils.isTablet(context);

        checkAttrs(context, attrs, 0);
    }

    public MeaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isTablet = Utils.isTablet(context);

        checkAttrs(context, attrs, defStyleAttr);
    }

    public MeaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isTablet = Utils.isTablet(context);

        // Attributes are resolved with defStyleAttr only; checkAttrs passes 0 as the default style
        // resource.
        checkAttrs(context, attrs, defStyleAttr);
    }

    public void disableColorChange() {
        changeColor = false;
    }

    public void enableColorChange() {
        changeColor = true;
    }

    private void checkAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        final int[] attrsArray = new int[] {
                android.R.attr.background
        };
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeaLayout, defStyleAttr, 0);
        TypedArray backgroundArray = context.obtainStyledAttributes(attrs, attrsArray, defStyleAttr, 0);
        TypedArray colorChange = context.obtainStyledAttributes(attrs, R.styleable.MeaColorChange, defStyleAttr, 0);

        boolean tabletColorSet = false;
        // Reading the attribute with getInt and a -1 default tells whether it is present; on
        // tablets this color wins over every flag below.
        if (isTablet && typedArray.getInt(R.styleable.MeaLayout_tabletBackgroundColor, -1) != -1) {
            setBackgroundColor(typedArray.getColor(R.styleable.MeaLayout_tabletBackgroundColor, -1));
            tabletColorSet = true;
        }

        // Since tabletColorSet can only be true on tablets, this holds whenever no tablet color
        // was applied; the flags are then tested in order and the first true one wins.
        if (!isTablet || (isTablet && !tabletColorSet)) {
            if (typedArray.getBoolean(R.styleable.MeaLayout_lighterBackground, false)) {
                setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
            } else if (typedArray.getBoolean(R.styleable.MeaLayout_corporateBackground, false)) {
                setBackgroundColor(MeaColor.getInstance().getCorporateBackgroundColor());
            } else if (typedArray.getBoolean(R.styleable.MeaLayout_corporateContrast, false)) {
                setBackgroundColor(MeaColor.getInstance().getCorporateContrastColor());
            } else if (typedArray.getBoolean(R.styleable.MeaLayout_backgroundColorFlag, false)) {
                setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
            } else {
                // no explicit background: take the parent's color once attached
                if (backgroundArray.getString(0) == null) {
                    useParent = true;
                } else {
                    // Only a color background updates bgColor. Any other drawable stays as the
                    // view already applied it.
                    Drawable background = backgroundArray.getDrawable(0);
                    if (background instanceof ColorDrawable) {
                        setBackgroundColor(((ColorDrawable) background).getColor());
                    }
                }
            }
        }

        // Read apart from the background branch, so it applies whichever color source was chosen;
        // it defaults to true.
        changeColor = colorChange.getBoolean(R.styleable.MeaColorChange_changeColor, true);

        // All three arrays are recycled once every value has been read.
        typedArray.recycle();
        backgroundArray.recycle();
        colorChange.recycle();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Animation frames also pass through here; while a press or release animation runs, only
        // the view color changes and bgColor keeps the resting color the next press starts from.
        if (!colorIsChanging && !isReversing) {
            bgColor = color;
        }

        super.setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // darken the background while pressed and restore it on release
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!changeColor) {
                    return false;
                } else {
                    // Only brightness changes: a color with HSV value 0.8 becomes 0.72 while hue
                    // and saturation stay the same.
                    float hsvColors[] = new float[3];
                    Color.colorToHSV(bgColor, hsvColors);
                    hsvColors[2] = hsvColors[2] * 0.90f;
                    darkerBgColor = Color.HSVToColor(hsvColors);

                    // A new animator is built on every touch event, MOVE included, but only DOWN
                    // and the release actions start it.
                    ValueAnimator backgroundColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), bgColor, darkerBgColor);
                    backgroundColorAnimator.setDuration(250);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            colorIsChanging = true;
                            backgroundColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    setBackgroundColor((Integer) animator.getAnimatedValue());
                                }
                            });
                            
                            backgroundColorAnimator.start();
                            
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            // isReversing stays true until the reverse animation ends, so frames
                            // on the way back cannot overwrite bgColor.
                            isReversing = true;
                            backgroundColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    setBackgroundColor((Integer) animator.getAnimatedValue());
                                }
                            });
                            // Reversing an animator that has not started runs it from
                            // darkerBgColor back to bgColor over the same 250 ms.
                            backgroundColorAnimator.reverse();
                            backgroundColorAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    isReversing = false;
                                    colorIsChanging = false;
                                    // With both flags cleared, this call stores bgColor again and
                                    // leaves the view on the exact resting color rather than the
                                    // last animated frame.
                                    setBackgroundColor(bgColor);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                    }

                    // Returning false in every branch leaves the event to normal touch handling,
                    // so the click listener passed in still receives clicks.
                    return false;
                }
            }
        });

        // The wrapped listener does the click work; the touch listener above only drives the
        // color.
        super.setOnClickListener(l);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // useParent is set only when no background attribute was given; only a ColorDrawable
        // parent background is copied, otherwise bgColor keeps its current value.
        if (getParent() != null && useParent) {
            Drawable backgroundDrawable = ((View) getParent()).getBackground();
            if (backgroundDrawable instanceof ColorDrawable) {
                bgColor = ((ColorDrawable) backgroundDrawable).getColor();
                setBackgroundColor(bgColor);
            }
        }
    }
}
