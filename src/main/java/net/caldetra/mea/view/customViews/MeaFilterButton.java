/*
 * Builds a floating filter button in code. It holds a centered group with a filter icon above a
 * localized label, plus a small counter badge near the top-right corner. All colors come from the
 * shared MeaColor instance. Each child gets a generated id kept in a field, and the setters find
 * their child by that id, so they work on any instance once a constructor has run. When attached
 * to a window, the button gives itself a fixed 63dp size pinned to the bottom-right of its parent.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class MeaFilterButton extends RelativeLayout {

    /**
     * These ids come from generateViewId and are assigned in init. setCounter, setIcon and setText
     * look up their child view by them.
     */
    private int mFilterCounterViewId;
    private int mFilterTextViewId;
    private int mFilterIconViewId;

    public MeaFilterButton(Context context) {
        super(context);
        init(context);
    }

    public MeaFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeaFilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public MeaFilterButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this once, so the child views exist before any setter runs. The
     * background resource must be a LayerDrawable whose layer with id background is a
     * GradientDrawable, or the casts throw ClassCastException. Only that layer is tinted.
     */
    private void init(Context context) {
        setBackgroundResource(R.drawable.floatingbutton_background);

        LayerDrawable layerDrawable = (LayerDrawable) getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.background);
        gradientDrawable.setColor(MeaColor.getInstance().getCorporateBackgroundColor());

        // The icon and label sit in their own wrap-content layout centered in the button, so the
        // pair is centered as one block rather than each view on its own.
        RelativeLayout centerLayout = new RelativeLayout(context);
        LayoutParams centreLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centreLayoutParams.addRule(CENTER_IN_PARENT, 1);
        centerLayout.setLayoutParams(centreLayoutParams);

        ImageView filterImage = new ImageView(context);
        mFilterIconViewId = generateViewId();
        filterImage.setId(mFilterIconViewId);
        filterImage.setImageResource(R.drawable.ic_filter);
        filterImage.setAdjustViewBounds(true);

        LayoutParams filterImageLayoutParams = new LayoutParams((int) Utils.convertDpToPixel(22), (int) Utils.convertDpToPixel(22));
        // The negative 3dp bottom margin pulls the label, which is placed below the icon, 3dp up
        // into the icon's bounds.
        filterImageLayoutParams.bottomMargin = -(int) Utils.convertDpToPixel(3);
        filterImageLayoutParams.addRule(CENTER_HORIZONTAL, 1);
        filterImage.setLayoutParams(filterImageLayoutParams);

        centerLayout.addView(filterImage);

        MeaRegularTextView filterText = new MeaRegularTextView(context);
        mFilterTextViewId = generateViewId();
        filterText.setId(mFilterTextViewId);
        filterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        filterText.setText(L.get(LKey.SCHEDULE_LBL_FILTER));
        filterText.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
        filterText.setTypeface(TypeFaces.bold);
        LayoutParams textLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The BELOW rule refers to the icon's id, so the icon must get its generated id before
        // this rule is built.
        textLayoutParams.addRule(BELOW, mFilterIconViewId);
        filterText.setLayoutParams(textLayoutParams);

        centerLayout.addView(filterText);

        addView(centerLayout);

        // The badge is added to the button itself, not to the centered group, so it aligns to the
        // button's right edge. It is 13dp square, 13dp in from the right and 5dp down from the
        // top.
        MeaRegularTextView filterCounterTextView = new MeaRegularTextView(context);
        mFilterCounterViewId = generateViewId();
        filterCounterTextView.setId(mFilterCounterViewId);
        filterCounterTextView.setBackgroundResource(R.drawable.floatingbutton_filter_background);

        filterCounterTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        filterCounterTextView.setTextColor(MeaColor.getInstance().getCorporateBackgroundColor());
        filterCounterTextView.setTypeface(TypeFaces.bold);
        filterCounterTextView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams filterCounterParams = new RelativeLayout.LayoutParams((int) Utils.convertDpToPixel(13), (int) Utils.convertDpToPixel(13));
        filterCounterParams.rightMargin = (int) Utils.convertDpToPixel(13);
        filterCounterParams.topMargin = (int) Utils.convertDpToPixel(5);
        filterCounterParams.addRule(ALIGN_PARENT_RIGHT, 1);

        // Like the button background, the badge drawable must be a LayerDrawable with
        // GradientDrawable layers whose ids are cooperateBackground and contrastBackground. The
        // first layer takes the background color and the second the contrast color.
        LayerDrawable counterLayerDrawable = (LayerDrawable) filterCounterTextView.getBackground();
        GradientDrawable cooperateBackground = (GradientDrawable) counterLayerDrawable.findDrawableByLayerId(R.id.cooperateBackground);
        GradientDrawable contrastBackground = (GradientDrawable) counterLayerDrawable.findDrawableByLayerId(R.id.contrastBackground);
        cooperateBackground.setColor(MeaColor.getInstance().getCorporateBackgroundColor());
        contrastBackground.setColor(MeaColor.getInstance().getCorporateContrastColor());

        filterCounterTextView.setLayoutParams(filterCounterParams);

        addView(filterCounterTextView);

        // The button is focusable, and its content description is the same localized label the
        // text view shows.
        setFocusable(true);

        setContentDescription(L.get(LKey.SCHEDULE_LBL_FILTER));
        AccessibilityHelper.Companion.setViewButtonRole(this);
    }

    /**
     * The number is written even when it is zero, but zero hides the badge with GONE. Any other
     * value, negative ones included, shows it, so a later nonzero call makes the badge visible
     * again.
     */
    public void setCounter(int counter) {
        MeaRegularTextView counterView = (MeaRegularTextView) findViewById(mFilterCounterViewId);
        counterView.setText(String.valueOf(counter));

        if (counter == 0) {
            counterView.setVisibility(View.GONE);
        } else {
            counterView.setVisibility(View.VISIBLE);
        }

        // The new text and visibility can change the badge's size, so a layout is requested before
        // the redraw.
        this.requestLayout();
        this.invalidate();
    }

    public void setIcon(Drawable icon) {
        ImageView iconView = (ImageView) findViewById(mFilterIconViewId);
        iconView.setImageDrawable(icon);

        this.requestLayout();
        this.invalidate();
    }

    public void setText(String text) {
        TextView textView = (TextView) findViewById(mFilterTextViewId);
        textView.setText(text);

        this.requestLayout();
        this.invalidate();
    }

    /**
     * This runs on every attach and replaces any layout params given in XML or by the caller with
     * a 63dp square, 16dp from the right and bottom. The ALIGN_PARENT rules only take effect in a
     * RelativeLayout parent.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LayoutParams layoutParams = new LayoutParams((int) Utils.convertDpToPixel(63), (int) Utils.convertDpToPixel(63));
        layoutParams.rightMargin = (int) Utils.convertDpToPixel(16);
        layoutParams.bottomMargin = (int) Utils.convertDpToPixel(16);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, 1);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, 1);

        setLayoutParams(layoutParams);

        this.requestLayout();
        this.invalidate();
    }
}
