/*
 * Shows the current convention's tags as toggleable checkboxes in a FlowLayout, reports each
 * toggle to an optional listener, and writes the checked set back to the database as PersonHasTags
 * rows for the signed-in person. fillTags must run first: it stores each Tag object on its
 * checkbox as the view tag. getSelectedTagsCount and saveTags both rely on every child of the
 * layout being such a CheckBox. The convention id from GlobalPreferences scopes both the tag query
 * and the saved rows. Two RatingBar helpers size and tint a separate tags indicator.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.PersonHasTagsDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.view.customViews.FlowLayout;

public class TagHelper {

    private static final String TAG = TagHelper.class.getSimpleName();

    private Activity mActivity;
    private MeaColor mColors;
    private GlobalPreferences mGlobalPreferences;
    private DaoSession mDaoSession;
    /**
     * Optional; while null, toggles only recolor their text and are not reported.
     */
    private OnChangedListener mListener;

    public TagHelper(Activity activity) {
        mActivity = activity;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();
        mDaoSession = DatabaseController.getDaoSession();
    }

    /**
     * Fetches the DAO session from DatabaseController on each call instead of using mDaoSession,
     * and reads the convention id at call time, so a convention switch shows up on the next
     * fillTags.
     */
    private List<Tag> loadTags() {
        return DatabaseController.getDaoSession().getTagDao().queryBuilder()
                .where(TagDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionLong()))
                .list();
    }

    /**
     * Parses an XML drawable resource, which must inflate to a GradientDrawable, and gives it a
     * stroke in the corporate link color: 1 pixel on tablets, 2 otherwise. Any failure, including
     * a ClassCastException from another drawable type, is logged and null is returned.
     */
    private Drawable loadCheckboxResource(int resId) {
        Drawable drawable = null;

        try {
            Resources res = mActivity.getResources();
            XmlResourceParser xmlResourceParser = res.getXml(resId);
            drawable = (GradientDrawable) Drawable.createFromXml(res, xmlResourceParser);

            // thinner border on tablets
            if(Utils.isTablet(mActivity)) {
                ((GradientDrawable) drawable).setStroke(1, mColors.getCorporateLinkColor());
            }else{
                ((GradientDrawable) drawable).setStroke(2, mColors.getCorporateLinkColor());
            }
        } catch (Exception e) {
            Log.ex(e);
        }

        return drawable;
    }

    /**
     * Checked boxes use the contrast color for text over their filled corporate background;
     * unchecked ones use the corporate background color as their text color.
     */
    private void setCheckboxTextColor(CheckBox cbx) {
        if (cbx.isChecked()) { // if checked
            cbx.setTextColor(mColors.getCorporateContrastColor());
        } else {
            cbx.setTextColor(mColors.getCorporateBackgroundColor());
        }
    }

    /**
     * Rebuilds the layout from scratch on each call, so earlier checkboxes and their check states
     * are discarded. selected supplies the initial checks, matched by id; null or empty leaves
     * every box unchecked.
     */
    public void fillTags(FlowLayout layout, List<Tag> selected) {
        layout.removeAllViews();

        List<Tag> tags = loadTags();
        // Names are compared in natural String order, which is case-sensitive, so "Zebra" sorts
        // before "apple"; a null name makes the comparator throw.
        tags.sort(Comparator.comparing(Tag::getName));


        for (final Tag tag : tags) {
            // Configure checkbox properties
            final CheckBox checkBox = new CheckBox(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = (int) Utils.convertDpToPixel(4);
            checkBox.setPadding(padding, padding, padding, padding);
            checkBox.setLayoutParams(params);
            checkBox.setTextColor(mColors.getFontColor());
            // A transparent button drawable hides the stock check mark, so the state shows only
            // through the background and text color set below.
            checkBox.setButtonDrawable(android.R.color.transparent);
            checkBox.setTypeface(TypeFaces.bold);
            // The Tag object itself is stored on the view; saveTags reads it back with getTag.
            checkBox.setTag(tag);
            checkBox.setText(tag.getName());
            checkBox.setTextSize(12);
            checkBox.setMaxLines(1);
            checkBox.setEllipsize(TextUtils.TruncateAt.END);
            checkBox.setGravity(4);

            // Set checkbox background color depending on state and corporate color
            int lightSrcColorWithTransparency = mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.1f);

            StateListDrawable background = new StateListDrawable();
            // The setColor and setStroke calls below replace the stroke chosen in
            // loadCheckboxResource; a null from that method would make setColor throw
            // NullPointerException.
            GradientDrawable bgActive = (GradientDrawable) loadCheckboxResource(R.xml.checked_checkbox);
            GradientDrawable bgInactive = (GradientDrawable) loadCheckboxResource(R.xml.unchecked_checkbox);

            bgActive.setColor(mColors.getCorporateBackgroundColor());
            bgActive.setStroke((int) Utils.convertDpToPixel(1), mColors.getCorporateBackgroundColor());

            bgInactive.setColor(lightSrcColorWithTransparency);
            bgInactive.setStroke((int) Utils.convertDpToPixel(1), lightSrcColorWithTransparency);

            // Add both states to the background
            background.addState(new int[]{android.R.attr.state_checked}, bgActive);
            // The negated attribute matches the not-checked state, so each state is covered by one
            // of the two entries.
            background.addState(new int[]{-android.R.attr.state_checked}, bgInactive);
            checkBox.setBackground(background);


            if (selected != null && !selected.isEmpty()) {
                for (Tag selectedTag : selected) {
                    // Objects.equals compares the boxed Long ids by value; == would compare
                    // references, which differ for values outside the small boxed-Long cache.
                    if (Objects.equals(selectedTag.getId(), tag.getId())) {
                        // Checked before the listener is attached, so the preset selection does
                        // not fire onChanged.
                        checkBox.setChecked(true);
                        break;
                    }
                }
            }
            // Called directly because no listener is attached yet to recolor the preset state.
            setCheckboxTextColor(checkBox);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                    setCheckboxTextColor(checkBox);
                    if (mListener != null) {
                        mListener.onChanged();
                    }
                }
            });
            layout.addView(checkBox);
        }
    }

    /**
     * Decoding with inTargetDensity at the 160 dpi baseline gives the checkmark height in unscaled
     * pixels. That height is treated as a dp value and converted for this screen, so the RatingBar
     * row is as tall as the checkmark. The rating bar's params must be
     * RelativeLayout.LayoutParams, or the cast throws.
     */
    public void adjustTagsIndicator(RatingBar ratingBar) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        int size = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.checkmark, options).getHeight();

        // set rating indicator size
        RelativeLayout.LayoutParams ratingBarLayoutParams = (RelativeLayout.LayoutParams) ratingBar.getLayoutParams();
        ratingBarLayoutParams.height = (int) Utils.convertDpToPixel(size);
        ratingBar.setLayoutParams(ratingBarLayoutParams);
    }

    /**
     * Layers 0 and 1 of the RatingBar progress drawable, the empty and secondary parts, get the
     * background color, or the fail color when error is true. Layer 2, the filled part, always
     * gets the success color. The progress drawable must be a LayerDrawable with at least three
     * layers.
     */
    public void setTagsIndicatorColor(RatingBar ratingBar, boolean error) {
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

        // unselected stars color
        if (!error) {
            stars.getDrawable(0).setColorFilter(mColors.getBackgroundColor(),
                    PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(mColors.getBackgroundColor(),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            stars.getDrawable(0).setColorFilter(mActivity.getResources().getColor(R.color.failColor),
                    PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(mActivity.getResources().getColor(R.color.failColor),
                    PorterDuff.Mode.SRC_ATOP);
        }

        // selected stars color
        stars.getDrawable(2).setColorFilter(mActivity.getResources().getColor(R.color.successColor),
                PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Every child must be a CheckBox, as fillTags leaves it, or the cast throws.
     */
    public int getSelectedTagsCount(FlowLayout layout) {
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) layout.getChildAt(i);
            if (checkBox.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Replaces rather than merges the stored tags: all rows for this person, convention and
     * tagType are deleted, then one row is inserted per checked box, so with nothing checked no
     * rows of that type remain. Returns the checked ids as strings in layout order, which after
     * fillTags is name order; for example, with ids 7 and 12 checked it returns "7","12" and
     * inserts two rows.
     */
    public ArrayList<String> saveTags(FlowLayout layout, String tagType) {
        String personID = UserPreferences.INSTANCE.getProfile().getPersonId();
        Long conID = mGlobalPreferences.getCurrentConventionLong();

        // Create list with checked tags ids
        ArrayList<String> tagIDs = new ArrayList<>();
        ArrayList<PersonHasTags> personHasTags = new ArrayList<>();

        for (int i = 0; i < layout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) layout.getChildAt(i);
            if (checkBox.isChecked()) {
                Tag tag = (Tag) checkBox.getTag();
                Long tagId = tag.getId();
                tagIDs.add(String.valueOf(tagId));
                personHasTags.add(new PersonHasTags(personID, tagId, tagType, conID));
            }
        }

        // The delete runs directly in SQL and leaves any already-loaded PersonHasTags objects in
        // greenDAO's identity scope.
        mDaoSession.getPersonHasTagsDao().queryBuilder()
                .where(PersonHasTagsDao.Properties.Person_id.eq(personID),
                        PersonHasTagsDao.Properties.Convention_id.eq(conID),
                        PersonHasTagsDao.Properties.Tag_type.eq(tagType))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // insertInTx runs every insert in one transaction; an empty list inserts nothing.
        mDaoSession.getPersonHasTagsDao().insertInTx(personHasTags);

        return tagIDs;
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    public void removeOnChangedListener() {
        mListener = null;
    }

    public interface OnChangedListener {
        void onChanged();
    }
}
