/*
 * A two-segment toggle built from an inflated layout holding a positive and a negative text
 * button; mIsChecked true means the positive side is selected. initView inflates the layout, wires
 * each button's click to setChecked and paints the outline. initAttrs then reads the texts and the
 * initial state and applies them through setChecked. setChecked alone recolours segments, updates
 * content descriptions and notifies the listener, while setBackgroundColor and setEnabled reuse
 * the same colouring helpers.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class MeaToggle extends LinearLayout {

    /**
     * Called only when setChecked actually changes the state, with the new value.
     */
    public interface OnCheckChangeListener {
        /*
         * True: Positive
         * False: Negative
         */
        void OnCheckChange(boolean selected);
    }

    private MeaRegularTextView mPositiveButton;
    private MeaRegularTextView mNegativeButton;

    private String mPositiveText = "";
    private String mNegativeText = "";

    private boolean mIsChecked = false;

    private OnCheckChangeListener mListener;
    /**
     * Fill colour of the unselected segment. initAttrs sets it to the lighter background colour.
     * With the one-argument constructor it stays 0, a fully transparent colour.
     */
    private int mBackgroundColor = 0;

    /**
     * initAttrs is skipped here, so the texts stay empty and the negative side is shown as
     * selected.
     */
    public MeaToggle(Context context) {
        super(context);

        initView(context);
    }

    public MeaToggle(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
        initAttrs(context, attrs);
    }

    public MeaToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
        initAttrs(context, attrs);
    }

    public MeaToggle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        inflate(context, R.layout.mea_toggle, this);

        mPositiveButton = findViewById(R.id.positiveButton);
        mNegativeButton = findViewById(R.id.negativeButton);
        AccessibilityHelper.Companion.setViewButtonRole(mPositiveButton);
        AccessibilityHelper.Companion.setViewButtonRole(mNegativeButton);

        View mainliid = findViewById(R.id.layout);
        // These casts expect the layout's background to be a LayerDrawable whose border layer is a
        // GradientDrawable. Any other drawable throws ClassCastException.
        LayerDrawable lay = (LayerDrawable) mainliid.getBackground();
        GradientDrawable bg = (GradientDrawable) lay.findDrawableByLayerId(R.id.border);
        // The outline starts in the corporate link colour. initAttrs and setEnabled(true) later
        // replace it with the corporate background colour.
        bg.setColor(MeaColor.getInstance().getCorporateLinkColor());

        mPositiveButton.disableColorChange();
        mPositiveButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setChecked(true);
                    }
                }
        );

        mNegativeButton.disableColorChange();
        mNegativeButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setChecked(false);
                    }
                }
        );

        // The first paint shows the negative side as selected, matching the false default of
        // mIsChecked. The unselected fill is still 0 at this point.
        changeBackgroundColor(mNegativeButton, mPositiveButton);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeaToggle, 0, 0);

        mPositiveText = typedArray.getString(R.styleable.MeaToggle_positiveText);
        mNegativeText = typedArray.getString(R.styleable.MeaToggle_negativeText);
        mIsChecked = typedArray.getBoolean(R.styleable.MeaToggle_checked, false);

        // Set before setChecked below, so the unselected segment gets this fill on the first
        // attribute-driven paint.
        mBackgroundColor = MeaColor.getInstance().getLighterBackgroundColor();

        typedArray.recycle();

        mPositiveButton.setText(mPositiveText);
        mPositiveButton.setContentDescription(mPositiveText);
        mNegativeButton.setText(mNegativeText);
        mNegativeButton.setContentDescription(mNegativeText);

        View mainliid = findViewById(R.id.layout);
        LayerDrawable lay = (LayerDrawable) mainliid.getBackground();
        GradientDrawable bg = (GradientDrawable) lay.findDrawableByLayerId(R.id.border);
        bg.setColor(MeaColor.getInstance().getCorporateBackgroundColor());

        // change is false here because mIsChecked already holds the value, and no listener can be
        // registered yet. This call only recolours and sets the descriptions.
        setChecked(mIsChecked);
        invalidate();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        // Computed before the assignment. Example: with mIsChecked true, setChecked(true) still
        // recolours but does not notify the listener.
        boolean change = mIsChecked != isChecked;

        mIsChecked = isChecked;

        if (mIsChecked) {
            changeBackgroundColor(mPositiveButton, mNegativeButton);
        } else {
            changeBackgroundColor(mNegativeButton, mPositiveButton);
        }

        // The selected button's description is the tb_state_selected string formatted with its
        // text, and the other button keeps its plain text.
        mPositiveButton.setContentDescription(mIsChecked ? L.str(R.string.tb_state_selected, mPositiveText) : mPositiveText);
        mNegativeButton.setContentDescription(!mIsChecked ? L.str(R.string.tb_state_selected, mNegativeText) : mNegativeText);

        if (mListener != null && change) {
            mListener.OnCheckChange(isChecked);
        }

        invalidate();
    }


    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;

        setChecked(mIsChecked);

        invalidate();
    }

    public void setPositiveText(String text) {
        this.mPositiveText = text;
        mPositiveButton.setText(text);
        invalidate();
    }

    public void setNegativeText(String text) {
        this.mNegativeText = text;
        mNegativeButton.setText(text);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        mNegativeButton.setEnabled(enabled);
        mPositiveButton.setEnabled(enabled);

        if (!enabled) {
            View mainliid = findViewById(R.id.layout);
            LayerDrawable lay = (LayerDrawable) mainliid.getBackground();
            GradientDrawable bg = (GradientDrawable) lay.findDrawableByLayerId(R.id.border);
            bg.setColor(MeaColor.getInstance().getSeparatorColor());

            if (mIsChecked) {
                // When disabled, the selected segment gets the separator fill with text in
                // mBackgroundColor. The unselected one gets the mBackgroundColor fill with
                // separator-coloured text.
                changeColorForDisabled(mPositiveButton, mNegativeButton);
            } else {
                changeColorForDisabled(mNegativeButton, mPositiveButton);

            }
        } else {
            View mainliid = findViewById(R.id.layout);
            LayerDrawable lay = (LayerDrawable) mainliid.getBackground();
            GradientDrawable bg = (GradientDrawable) lay.findDrawableByLayerId(R.id.border);
            bg.setColor(MeaColor.getInstance().getCorporateBackgroundColor());

            if (mIsChecked) {
                changeBackgroundColor(mPositiveButton, mNegativeButton);
            } else {
                changeBackgroundColor(mNegativeButton, mPositiveButton);
            }
        }

        invalidate();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        mListener = listener;
    }

    public void removeOnCheckChangeListener() {
        mListener = null;
    }

    private void changeBackgroundColor(MeaRegularTextView active, MeaRegularTextView deactive) {
        // The active segment gets the corporate background fill with contrast text. The inactive
        // one gets the mBackgroundColor fill with corporate-background text.
        LayerDrawable lay = (LayerDrawable) active.getBackground();
        GradientDrawable bg = (GradientDrawable) lay.findDrawableByLayerId(R.id.toggleBackground);

        LayerDrawable lay2 = (LayerDrawable) deactive.getBackground();
        GradientDrawable bg2 = (GradientDrawable) lay2.findDrawableByLayerId(R.id.toggleBackground);

        bg.setColor(MeaColor.getInstance().getCorporateBackgroundColor());
        active.setTextColor(MeaColor.getInstance().getCorporateContrastColor());

        bg2.setColor(mBackgroundColor);
        deactive.setTextColor(MeaColor.getInstance().getCorporateBackgroundColor());

        invalidate();
    }

    private void changeColorForDisabled(MeaRegularTextView active, MeaRegularTextView deactive) {
        // Same layer lookup as changeBackgroundColor, but the separator colour takes the place of
        // the corporate colours, so both segments look muted.
        LayerDrawable lay = (LayerDrawable) active.getBackground();
        GradientDrawable bg = (GradientDrawable) lay.findDrawableByLayerId(R.id.toggleBackground);

        LayerDrawable lay2 = (LayerDrawable) deactive.getBackground();
        GradientDrawable bg2 = (GradientDrawable) lay2.findDrawableByLayerId(R.id.toggleBackground);

        bg.setColor(MeaColor.getInstance().getSeparatorColor());
        active.setTextColor(mBackgroundColor);

        bg2.setColor(mBackgroundColor);
        deactive.setTextColor(MeaColor.getInstance().getSeparatorColor());

        invalidate();
    }
}
