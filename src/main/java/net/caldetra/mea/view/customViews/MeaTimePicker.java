/*
 * Extends the platform TimePicker. It keeps a reference to the MeaColor singleton from every
 * constructor and runs a version-gated colouring step each time the view is attached to a window.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TimePicker;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;

public class MeaTimePicker extends TimePicker {
    private static final String TAG = "MeaTimePicker";

    /**
     * Fetched once in init, which each constructor calls before anything else.
     */
    private MeaColor mColors;

    public MeaTimePicker(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructors that receive attributes also run checkAttr, after init, with the given default
     * style attribute.
     */
    public MeaTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        checkAttr(context, attrs, 0);
    }

    public MeaTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        checkAttr(context, attrs, defStyleAttr);
    }

    public MeaTimePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        checkAttr(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        mColors = MeaColor.getInstance();
    }

    private void checkAttr(Context context, AttributeSet attrs, int defStyle) {
        context.obtainStyledAttributes(attrs, R.styleable.MeaLayout, defStyle, 0);
        context.obtainStyledAttributes(attrs,
                new int[] {
                        android.R.attr.numbersBackgroundColor,
                        android.R.attr.numbersInnerTextColor,
                        android.R.attr.numbersSelectorColor,
                        android.R.attr.numbersInnerTextColor,
                        android.R.attr.amPmBackgroundColor,
                        android.R.attr.amPmTextColor
                }
        );

    }

    private void coloring() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    /**
     * The superclass attach runs first, then the colouring step, so the step happens again on
     * every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        coloring();
    }
}
