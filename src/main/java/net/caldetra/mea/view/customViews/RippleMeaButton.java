/*
 * Button styled with the app's corporate colors, drawing a rounded or square background depending
 * on the roundEdges attribute. On API 21 and above, the background is a RippleUtil ripple drawable
 * whose pressed color is 20 % darker in HSV value. Below API 21, a rounded drawable is tinted, and
 * a touch listener installed with any click listener swaps the tint between the base and darker
 * color. For inflated buttons, onFinishInflate applies text size, centring, colors and background
 * after checkAttrs has read roundEdges.
 */
package net.caldetra.mea.view.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.RippleUtil;
import net.caldetra.mea.util.TypeFaces;

public class RippleMeaButton extends androidx.appcompat.widget.AppCompatButton {

    private static final String TAG = "MeaButton";

    /**
     * Color source shared through MeaColor.getInstance.
     */
    private MeaColor mColors;
    /**
     * Current base color; darkerColor and setColorFilter derive from it, so it must be set before
     * any press.
     */
    private int mBackgroundColor;
    private int mTextColor;
    private boolean mRoundEdges = true;

    public RippleMeaButton(Context context) {
        super(context);
        mColors = MeaColor.getInstance();
        mBackgroundColor = mColors.getCorporateBackgroundColor();
        mTextColor = mColors.getCorporateContrastColor();
        init();
    }

    /**
     * checkAttrs runs after init. Only the attribute constructors read roundEdges, so a button
     * created in code keeps rounded edges.
     */
    public RippleMeaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColors = MeaColor.getInstance();
        mBackgroundColor = mColors.getCorporateBackgroundColor();
        mTextColor = mColors.getCorporateContrastColor();
        init();
        checkAttrs(context, attrs, 0);
    }

    public RippleMeaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColors = MeaColor.getInstance();
        mBackgroundColor = mColors.getCorporateBackgroundColor();
        mTextColor = mColors.getCorporateContrastColor();
        init();
        checkAttrs(context, attrs, defStyleAttr);
    }

    private void init() {
        mBackgroundColor = MeaColor.getInstance().getCorporateBackgroundColor();
        setTypeface(TypeFaces.regular);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Stored first because darkerColor derives the pressed color from it.
        mBackgroundColor = backgroundColor;

        // rounded background, with a rounded ripple where available
        if(mRoundEdges) {
            if (Build.VERSION.SDK_INT >= 21) {
                setBackground(RippleUtil.INSTANCE.getPressedColorRippleDrawableRounded(mBackgroundColor, darkerColor()));
            } else {
                // The SRC_ATOP tint replaces the drawable's colors while keeping its rounded
                // shape.
                setBackground(getResources().getDrawable(R.drawable.button_round_edges));
                getBackground().setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_ATOP);
            }


        // square background, with a full-width ripple where available
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                setBackground(RippleUtil.INSTANCE.getPressedColorRippleDrawable(mBackgroundColor, darkerColor()));
            } else {
                super.setBackgroundColor(backgroundColor);
            }
        }
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        mTextColor = color;
        super.setTextColor(color);
    }

    /**
     * Runs only for XML inflation, so a button created in code gets its ripple or rounded
     * background only when setBackgroundColor is called on it.
     */
    @Override
    protected void onFinishInflate() {
        setTextSize(Dimension.SP, 14);
        setGravity(17);
        setTextColor(mTextColor);
        setAllCaps(false);
        // Called last, once roundEdges is known, so the background shape matches the attribute.
        setBackgroundColor(mBackgroundColor);
        super.onFinishInflate();
    }

    @SuppressLint("ResourceAsColor")
    private void setColorFilter(View v, boolean pressed) {
        // Only a fully opaque view darkens on press, so a view dimmed by alpha keeps its base
        // color.
        if(pressed && v.getAlpha() == 1) {
            v.getBackground().setColorFilter(darkerColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            v.getBackground().setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Scales the HSV value by 0.8 and keeps hue and saturation; white (value 1) becomes value 0.8,
     * about #CCCCCC.
     */
    private int darkerColor() {
        final float darkerFactor = 0.8f;
        float[] hsv = new float[3];
        Color.colorToHSV(mBackgroundColor, hsv);
        hsv[2] *= darkerFactor;
        return Color.HSVToColor(hsv);
    }

    private void checkAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Defaults to true when the attribute is absent; the array is recycled once it has been
        // read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeaButton, defStyleAttr, 0);
        if(!a.getBoolean(R.styleable.MeaButton_roundEdges, true)) {
            mRoundEdges = false;
        }
        a.recycle();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {

        if(Build.VERSION.SDK_INT < 21) {
            // Returns false so the touch still reaches normal click handling and l still fires. On
            // API 21 and above no touch listener is set, because the ripple drawable shows the
            // pressed state there.
            setOnTouchListener((view, event) -> {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        setColorFilter(view, true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setColorFilter(view, false);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        setColorFilter(view, false);
                        break;
                }

                return false;
            });
        }
        super.setOnClickListener(l);
    }
}
