/*
 * Labelled checkbox row made of a platform CheckBox with a tinted selector drawable, a label and
 * two borders, inside a layout whose click flips the box. The checked state and the change
 * listener are delegated straight to the inner CheckBox. initComponents reads mContext and
 * mLayout, which inflateLayout sets, so it has to run after inflation; each constructor calls it
 * after super and after fetching MeaColor.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;

public class CheckBox extends CustomComponent {

    private Context mContext;
    private android.widget.CheckBox mBox;
    private MeaColor mColors;

    public CheckBox(Context context) {
        super(context);
        mColors = MeaColor.getInstance();
        initComponents();
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColors = MeaColor.getInstance();
        initComponents();
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColors = MeaColor.getInstance();
        initComponents();
    }

    @Override
    protected void inflateLayout(Context context) {
        this.mContext = context;
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = (RelativeLayout) inflater.inflate(R.layout.check_box, this);
    }

    private void initComponents() {
        mBox = mLayout.findViewById(R.id.box);
        // SRC_ATOP tints only the drawable's drawn pixels with the link colour, in every state of
        // the selector.
        StateListDrawable checkBoxSelector = (StateListDrawable) mContext.getResources().getDrawable(R.drawable.checkbox_selector);

        if (checkBoxSelector != null) {
            checkBoxSelector.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        }

        mBox.setButtonDrawable(checkBoxSelector);

        ((TextView) mLayout.findViewById(R.id.label)).setTextColor(mColors.getFontColor());
        mLayout.findViewById(R.id.topBorder).setBackgroundColor(mColors.getSeparatorColor());
        mLayout.findViewById(R.id.bottomBorder).setBackgroundColor(mColors.getSeparatorColor());

        // A click anywhere on the row flips the box through setChecked, so a registered change
        // listener fires.
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!isChecked());
            }
        });
    }

    public void setChecked(boolean b) {
        mBox.setChecked(b);
    }

    public boolean isChecked() {
        return mBox.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        mBox.setOnCheckedChangeListener(l);
    }

    public void removeOnCheckedChangeListener() {
        // With the listener removed, later changes from setChecked or row clicks go unreported.
        mBox.setOnCheckedChangeListener(null);
    }

    /**
     * The size is taken in pixels.
     */
    public void setTextSize(float size) {
        ((TextView) mLayout.findViewById(R.id.label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Arguments come in right, left, top, bottom order and are rearranged into Android's left,
     * top, right, bottom.
     */
    public void setTextPadding(int right, int left, int top, int bottom) {
        ((TextView) mLayout.findViewById(R.id.label)).setPadding(left, top, right, bottom);
    }

    /**
     * Uses the same argument order as setTextPadding and looks up the same view that mBox holds.
     */
    public void setCheckboxPadding(int right, int left, int top, int bottom) {
        ((android.widget.CheckBox) mLayout.findViewById(R.id.box)).setPadding(left, top, right, bottom);
    }
}
