/*
 * Tag chip: a vertical LinearLayout with a thin padding border and a tag_container background,
 * wrapping one single-line TextView that ellipsizes long names. Callers set the name and id and
 * can estimate the chip's width before layout. They can also switch the chip between searched and
 * normal styling. Border and padding sizes are pixel values derived from the screen density.
 */
package net.caldetra.mea.view.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.BasicActivity;

@SuppressLint("ResourceType")
public class TagView extends LinearLayout {

    private final static String TAG = "TagView";
    private TextView mTag;
    /**
     * Params object created in initComponent. getTagWidthBeforeDrawing adds its margins, so margin
     * changes made on the object returned by getLayoutParameter are counted there.
     */
    private LayoutParams mTagContainerParameters;
    private LayoutParams mTagParameters;
    /**
     * Static fields are read once at class load. The activity is the one current when each tag
     * is built and is used for that tag, whatever context is passed in.
     */
    private BasicActivity mActivity;
    /**
     * Example: density 2 gives a 2 px border and 10 px of text padding.
     */
    private static int mTagBorder = (int)(1 * AppSettings.density);
    private static int mTagPadding = (int)(5 * AppSettings.density);
    /**
     * Identifier assigned by the caller; the view itself does not read it.
     */
    private long mTagId;
    private String mTagName;
    private MeaColor mColors;
    private boolean mIsSearchedTag;

    public TagView(Context context) {
        super(context);
        mColors = MeaColor.getInstance();
        initComponent();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColors = MeaColor.getInstance();
        initComponent();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mColors = MeaColor.getInstance();
        initComponent();
    }



    public void setTagId(long pTagId){
        mTagId = pTagId;
    }

    public long getTagId(){
        return mTagId;
    }

    /**
     * Estimates the width from the paint alone, before measuring: text width plus border and
     * padding on both sides plus the horizontal margins. Example: text 60 px, border 2, padding 10
     * and no margins give 60 + 4 + 20 = 84. Needs setTagName first, because it measures mTagName.
     */
    public int getTagWidthBeforeDrawing() {
        int rightMargin = mTagContainerParameters.rightMargin;
        int leftMargin = mTagContainerParameters.leftMargin;
        int tagWidth = Math.round(mTag.getPaint().measureText(mTagName) + 2 * mTagBorder + 2 * mTagPadding + rightMargin + leftMargin);

        return tagWidth;
    }

    public LayoutParams getLayoutParameter() {
        return mTagContainerParameters;
    }

    /**
     * Sets the view's params without replacing mTagContainerParameters, so margins passed here are
     * not seen by getTagWidthBeforeDrawing.
     */
    public void setLayoutParameters(LayoutParams pLayoutParameters){
        setLayoutParams(pLayoutParameters);
    }

    public String getTagName(){
        return mTagName;
    }

    public void setTagName(String pTagName){
        mTagName = pTagName;
        mTag.setText(pTagName);
    }

    public boolean getIsSearchedTag() {
        return mIsSearchedTag;
    }

    /**
     * The background must be the GradientDrawable set in initComponent for these casts. Searched
     * tags get font-colored text on the background color; other tags get bold text and a fill of
     * 0, which is fully transparent.
     */
    @SuppressLint("ResourceAsColor")
    public void setIsSearchedTag(boolean isSearchedTag) {
        mIsSearchedTag = isSearchedTag;
        if(isSearchedTag) {
            mTag.setTextColor(mColors.getFontColor());
            ((GradientDrawable) getBackground()).setColor(mColors.getBackgroundColor());
        } else {
            mTag.setTypeface(TypeFaces.bold);
            ((GradientDrawable) getBackground()).setColor(0);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initComponent() {
        mActivity = Controller.getInstance().getCurrentActivity();
        mTagContainerParameters = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setOrientation(VERTICAL);
        setLayoutParams(mTagContainerParameters);
        setPadding(mTagBorder, mTagBorder, mTagBorder, mTagBorder);
        setGravity(Gravity.CENTER);
        // Drawables and the TextView use the controller's current activity, not the constructor's
        // context.
        setBackground(Utils.loadDrawableResource(R.xml.tag_container, mActivity));

        mTagParameters = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTag = new TextView(mActivity);
        mTag.setLayoutParams(mTagParameters);
        mTag.setPadding(mTagPadding, 0, mTagPadding, 0);
        // getDimension returns pixels, so the size is set in px to avoid scaling it a second time.
        mTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.personListTagTextSize));
        mTag.setGravity(Gravity.CENTER);
        mTag.setSingleLine(true);
        // A single line with a trailing ellipsis keeps every chip one row high.
        mTag.setEllipsize(TextUtils.TruncateAt.END);
        mTag.setBackground(Utils.loadDrawableResource(R.xml.tag, mActivity));
        mTag.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mTag.setTextColor(mColors.getLighterFontColor());
        addView(mTag);
    }

    private void changeColors() {
        // Logs the background drawable's description at debug level; it changes no color.
        Log.d(TAG, ((GradientDrawable) this.getBackground()).toString());
    }
}
