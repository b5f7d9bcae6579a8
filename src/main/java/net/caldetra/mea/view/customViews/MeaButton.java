/*
 * A button whose background is a rounded drawable tinted by a color filter, with the tint darkened
 * while the button is pressed. The constructors set the typeface and read the roundEdges
 * attribute. onFinishInflate then applies the drawable, text size, gravity, text color and tint,
 * so the flag must already be set by then. Setting a click listener also installs a touch listener
 * that swaps the tint on press and release.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

public class MeaButton extends AppCompatButton {
    private static final String TAG = "MeaButton";
    private MeaColor mColors = MeaColor.getInstance();
    private int mBackgroundColor = mColors.getCorporateBackgroundColor();
    private int mTextColor = mColors.getCorporateContrastColor();
    /**
     * Defaults to true. Only the roundEdges XML attribute turns it off, and it decides whether
     * background colors tint the drawable or replace it.
     */
    private boolean mRoundEdges = true;

    public MeaButton(Context context) {
        super(context);
        init();
    }

    public MeaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        checkAttrs(context, attrs, 0);
    }

    public MeaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        checkAttrs(context, attrs, defStyleAttr);
    }

    private void init() {
        mBackgroundColor = MeaColor.getInstance().getCorporateBackgroundColor();
        setTypeface(TypeFaces.regular);
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        // When edges are rounded, the drawable is tinted rather than replaced, because
        // super.setBackgroundColor would swap the rounded shape for a plain color.
        if (mRoundEdges) {
            getBackground().setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.setBackgroundColor(color);
        }
    }

    @Override
    public void setTextColor(int color) {
        // The color is kept so onFinishInflate can apply it again after inflation.
        mTextColor = color;
        super.setTextColor(color);
    }

    @Override
    protected void onFinishInflate() {
        if (mRoundEdges) {
            setBackground(getResources().getDrawable(R.drawable.button_round_edges));
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        setTextColor(mTextColor);
        getBackground().setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_ATOP);
        setAllCaps(false);
        super.onFinishInflate();
    }

    private void setColorFilter(View v, boolean onPress) {
        // The background darkens only when the view is fully opaque, so a button with alpha below
        // 1 keeps its normal tint on press.
        if (onPress && v.getAlpha() == 1) {
            v.getBackground().setColorFilter(darkerColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            v.getBackground().setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private int darkerColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(mBackgroundColor, hsv);
        // Only brightness is scaled: a value of 1.0 becomes 0.8, while hue and saturation stay the
        // same.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    private void checkAttrs(Context context,AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeaButton, defStyleAttr, 0);
        // index 2 of the MeaButton styleable: round edges flag
        if (!a.getBoolean(R.styleable.MeaButton_roundEdges, true)) {
            mRoundEdges = false;
        }
        a.recycle();
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setColorFilter(v, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        setColorFilter(v, false);
                        break;
                }

                // Returning false leaves the event unconsumed, so the normal click handling still
                // runs and the given listener fires.
                return false;
            }
        });
        super.setOnClickListener(listener);
    }
}
