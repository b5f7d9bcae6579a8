/*
 * Feeds a horizontal dashboard slider with person cards for one group. The constructor stores the
 * filter settings and builds a PersonQueries limited to that group, then calls refreshData.
 * refreshData loads the sorted list and reshapes it: it cuts the list to a limit and adds a "show
 * all" entry, or puts four placeholder entries in an empty list. onBindViewHolder picks one of
 * three card looks from the entry's ID. Taps go to ViewController, which opens either the full
 * person list or one person's details.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.image.BlurTransformation;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;

/**
 * The list holds real persons plus two kinds of synthetic Person entries: ID "-1" is the "show
 * all" arrow card, and IDs starting with "dummy" are grey placeholders.
 */
public class DashboardSliderRecyclerViewAdapter extends RecyclerView.Adapter<DashboardSliderRecyclerViewAdapter.SliderViewHolder> {
    private static final String TAG = "PersonRecyclerViewAdapter";

    /**
     * Size of the queried list before any cut, so the "show all" counter shows the full total and
     * not the limited count.
     */
    private int mListSize = 0;
    /**
     * Set to true by refreshData when it puts placeholders in place of an empty result. Exposed
     * through isDummyList.
     */
    private boolean mIsDummyList = false;

    protected Activity mActivity;
    private Long mGroupId;
    private Boolean mFavOnly;
    private String mSort;
    private String mDisplay;
    /**
     * Maximum number of person cards before the "show all" card is added. 0 turns the limit off.
     */
    private int mLimit;
    private boolean mOnlyWithImage;

    protected PersonDao mPersonDao;
    protected GlobalPreferences mGlobalPreferences;
    protected MeaColor mColors;
    protected List<Person> mPersonsList;
    protected PersonQueries mPersonQueries;
    /**
     * Current user's ID when logged in, otherwise "-1".
     */
    protected String mMemberId;


    /**
     * Caches the card's child views once per inflated layout, so binding does not repeat
     * findViewById lookups.
     */
    public static class SliderViewHolder extends RecyclerView.ViewHolder {

        ImageView sliderHeroImage;
        RoundedImageViewGlide sliderImage;
        MeaRegularTextView firstName;
        MeaRegularTextView lastName;
        MeaRegularTextView company;
        CardView listEntry;

        public SliderViewHolder(View v) {
            super(v);
            sliderHeroImage = (ImageView) v.findViewById(R.id.sliderItemHeroImage);
            sliderImage = (RoundedImageViewGlide) v.findViewById(R.id.sliderItemImage);
            firstName = (MeaRegularTextView) v.findViewById(R.id.sliderItemFirstName);
            lastName = (MeaRegularTextView) v.findViewById(R.id.sliderItemLastName);
            company = (MeaRegularTextView) v.findViewById(R.id.sliderItemCompany);
            listEntry = (CardView) v.findViewById(R.id.slider_card);

            // The whole card is the tap target, so accessibility services announce it as a button.
            AccessibilityHelper.Companion.setViewButtonRole(listEntry);
        }
    }

    /**
     * All filter settings are fixed at construction. The list is loaded at once, so getItemCount
     * is valid before the first layout.
     */
    public DashboardSliderRecyclerViewAdapter(Activity pRootActivity, Long pGroupId, boolean pFavOnly, String pSort, String pDisplay, int pLimit, boolean pOnlyWithImage) {
        mActivity = pRootActivity;
        mGroupId = pGroupId;
        mPersonDao = DatabaseController.getDaoSession().getPersonDao();
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();
        mFavOnly = pFavOnly;
        mSort = pSort;
        mDisplay = pDisplay;
        mLimit = pLimit;
        mOnlyWithImage = pOnlyWithImage;

        mPersonQueries = new PersonQueries();
        // The query is scoped to exactly one group, the one this slider shows.
        mPersonQueries.setGroupIds(Collections.singletonList(mGroupId));

        if(UserManager.INSTANCE.isLoggedIn()){
            mMemberId = UserPreferences.INSTANCE.getCurrentUserId();
        }else{
            mMemberId = "-1";
        }

        // Loads the data at once, so the adapter never exposes a null list through normal
        // construction.
        refreshData();
    }

    /**
     * Re-runs the query with the stored settings, rebuilds mPersonsList, and redraws every item
     * through notifyDataSetChanged.
     */
    public void refreshData() {
        Log.d(TAG, "refreshData");
        mPersonsList = mPersonQueries.getPersonListWithGroupSorted(mSort, mFavOnly, mOnlyWithImage);
        mListSize = mPersonsList.size();

        // Only non-favourite lists with a non-zero limit are cut. Example: limit 10 and 25 results
        // give the first 10 persons plus the arrow card, so 11 items, while mListSize stays 25.
        if(!mFavOnly && mListSize > mLimit && mLimit != 0){
            mPersonsList = mPersonsList.subList(0, mLimit);
            // The synthetic "-1" entry becomes the last item and is rendered as the "show all"
            // card.
            mPersonsList.add(new Person("-1"));
        }else if((mFavOnly || mSort.equals("checkin")) && mListSize == 0 || mListSize == 0) {
            mPersonsList = new ArrayList<>();
            for(int index = 0; index < 4; index++){
                mPersonsList.add(new Person("dummy" + index));
            }
            mIsDummyList = true;
        }

        // Full refresh, because the list may change length, order and entry kinds all at once.
        notifyDataSetChanged();
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The item layout's root is a CardView, which is why the inflated view can be cast
        // directly below.
        View v = mActivity.getLayoutInflater().inflate(R.layout.dashboard_slider_item, parent, false);

        CardView cardView = (CardView) v;
        cardView.setCardBackgroundColor(mActivity.getResources().getColor(R.color.white));
        cardView.setCardElevation(0);
        cardView.setPreventCornerOverlap(false);
        // Rounded corners of 4 px are used only on API 21 and higher. Older versions get square
        // corners.
        if (Build.VERSION.SDK_INT >= 21) {
            cardView.setRadius(4);
        } else {
            cardView.setRadius(0);
        }

        SliderViewHolder holder = new SliderViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final SliderViewHolder viewHolder, final int position) {
        // The entry's ID alone decides which of the three card looks is bound below.
        final Person currentPerson = mPersonsList.get(position);
        // "Show all" card: a tinted arrow image and a link-coloured label that opens the full
        // person list.
        if(mPersonsList.get(position).getID().equals("-1")) {
            viewHolder.sliderImage.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            // The arrow gets 30 dp of padding on tablets and 15 dp elsewhere, so it sits smaller
            // inside the image frame.
            int pxPadding = (int)(Utils.isTablet(mActivity) ? Utils.convertDpToPixel(30) : Utils.convertDpToPixel(15));
            viewHolder.sliderImage.setPadding(pxPadding, pxPadding, pxPadding, pxPadding);
            viewHolder.sliderImage.setImageResource(R.drawable.arrow);
            if(!mSort.equals("setup_complete") && !mSort.equals("checkin")) {
                viewHolder.firstName.setText(L.get(LKey.DASHBOARD_LBL_PERSON_SHOW_ALL_COUNTER));
                // The localized label is passed through Utils.replaceInFormat with "%1s" and then
                // formatted with the pre-cut total. With 25 results, that count is "25".
                viewHolder.firstName.setText(String.format(Utils.replaceInFormat(viewHolder.firstName.getText().toString(), "%1s"), String.valueOf(mListSize)));
            }else {
                viewHolder.firstName.setText(L.get(LKey.DASHBOARD_LBL_PERSON_SHOW_ALL));
            }
            viewHolder.firstName.setTextColor(mColors.getCorporateLinkColor());
            // The click listener is set again on every bind, because holders of this view type are
            // shared with person cards, which set their own listener.
            viewHolder.listEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeaFragment fragment = new PersonListFragment(mGroupId);
                    fragment.setName(L.get(LKey.PERSONS_NAV_ITEM_TITLE));

                    Bundle mBundle = new Bundle();
                    // Tells PersonListFragment that it was opened from the dashboard.
                    mBundle.putBoolean("fromDashboard", true);
                    fragment.setArguments(mBundle);

                    ViewController.getInstance().changeFragment(fragment, true, true);
                }
            });
            // Hides the parts only person cards use. The person branch makes them visible again,
            // because it can reuse this holder.
            viewHolder.sliderHeroImage.setVisibility(View.GONE);
            viewHolder.lastName.setVisibility(View.GONE);
            viewHolder.company.setVisibility(View.GONE);

            viewHolder.listEntry.setContentDescription(viewHolder.firstName.getText().toString());
        } else {
            // Placeholder card: text is blanked and grey bars stand in for the name and company
            // lines.
            if(currentPerson.getID().startsWith("dummy")){
                viewHolder.sliderImage.clearColorFilter();
                viewHolder.sliderImage.setPadding(0,0,0,0);
                viewHolder.sliderImage.setBackgroundColor(mActivity.getResources().getColor(R.color.DashboardPlaceholderColor));
                viewHolder.sliderHeroImage.setBackgroundColor(mActivity.getResources().getColor(R.color.heroImageBackgroundColor));
                viewHolder.firstName.setText("");
                viewHolder.firstName.setVisibility(View.GONE);
                viewHolder.lastName.setBackgroundColor(mActivity.getResources().getColor(R.color.DashboardPlaceholderColor));
                viewHolder.lastName.setText("");
                viewHolder.company.setText("");
                viewHolder.company.setBackgroundColor(mActivity.getResources().getColor(R.color.DashboardPlaceholderColor));
                ((LinearLayout.LayoutParams)viewHolder.company.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(25);
                ((LinearLayout.LayoutParams)viewHolder.company.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(10);
                ((LinearLayout.LayoutParams)viewHolder.company.getLayoutParams()).rightMargin = (int) Utils.convertDpToPixel(25);
                ((LinearLayout.LayoutParams)viewHolder.lastName.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(40);
                ((LinearLayout.LayoutParams)viewHolder.lastName.getLayoutParams()).rightMargin = (int) Utils.convertDpToPixel(40);
                // The fixed 15 dp heights, together with the margins set above, give the blank
                // text views the shape of bars: the name bar is 40 dp in from each side, the
                // company bar 25 dp.
                viewHolder.lastName.setHeight((int) Utils.convertDpToPixel(15));
                viewHolder.company.setHeight((int) Utils.convertDpToPixel(15));
                // A fixed accessibility label, because a placeholder has no person data.
                viewHolder.listEntry.setContentDescription("Dummy");
            }else {
                // Starts the spoken label as "First Last ". The chosen meta value may be added to
                // it below.
                String contentDescription = currentPerson.getFirstname() + " " + currentPerson.getLastname() + " ";
                // Undoes the arrow card's tint and padding, because holders of view type 0 can
                // come from the "show all" card.
                viewHolder.sliderImage.clearColorFilter();
                viewHolder.sliderImage.setPadding(0,0,0,0);
                // Loads the thumbnail into the round image, with a placeholder while loading and
                // caching of the decoded resource on disk.
                MeaGlide.with(mActivity)
                        .load(currentPerson.getThumbnailPath())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.profile_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .dontAnimate())
                        .into(viewHolder.sliderImage);
                // The blurred hero background is loaded only when the path is present and is not
                // the literal text "null".
                if (currentPerson.getThumbnailPath() != null && !currentPerson.getThumbnailPath().equals("null")) {
                    MeaGlide.with(mActivity)
                            .load(currentPerson.getThumbnailPath())
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(mActivity, 15, 1))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .dontAnimate())
                            .into(viewHolder.sliderHeroImage);
                } else {
                    // Cancels any pending load from this holder's earlier use, so an old person's
                    // blurred image cannot appear on this card.
                    Glide.with(mActivity).clear(viewHolder.sliderHeroImage);
                    viewHolder.sliderHeroImage.setImageDrawable(null);
                    viewHolder.sliderHeroImage.setBackgroundColor(mActivity.getResources().getColor(R.color.heroImageBackgroundColor));
                }

                viewHolder.firstName.setText(currentPerson.getFirstname());
                viewHolder.firstName.setTextColor(mColors.getFontColor());
                viewHolder.lastName.setText(currentPerson.getLastname());
                viewHolder.lastName.setTextColor(mColors.getFontColor());

                // The list configuration for the current convention decides which meta fields
                // count as primary and secondary.
                PersonListConfiguration personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(mGlobalPreferences.getCurrentConventionString());

                PersonMetaFields primaryMetaField = null;
                PersonMetaFields secondaryMetaField = null;

                if (personListConfiguration != null) {
                    // Each field is queried per bind, and only when the configuration names an ID
                    // for it. Otherwise it stays null.
                    primaryMetaField = personListConfiguration.getPrimaryId() != null ? MetaQueries.getInstance().getPersonMetaField(currentPerson.getID(), personListConfiguration.getPrimaryId()) : null;
                    secondaryMetaField = personListConfiguration.getSecondId() != null ? MetaQueries.getInstance().getPersonMetaField(currentPerson.getID(), personListConfiguration.getSecondId()) : null;
                }

                // mDisplay picks which meta value is shown. "name+primary" shows the primary value
                // and "name+secondary" the secondary one, each only if it has content. Any other
                // case hides the line.
                if (primaryMetaField != null && Utils.hasContent(primaryMetaField.getDataValue()) && mDisplay.equals("name+primary")) {
                    viewHolder.company.setVisibility(View.VISIBLE);
                    viewHolder.company.setText(primaryMetaField.getDataValue());
                    viewHolder.company.setTextColor(mColors.getFontColor());
                    contentDescription = contentDescription + primaryMetaField.getDataValue();
                } else if (secondaryMetaField != null && Utils.hasContent(secondaryMetaField.getDataValue()) && mDisplay.equals("name+secondary")) {
                    viewHolder.company.setVisibility(View.VISIBLE);
                    viewHolder.company.setText(secondaryMetaField.getDataValue());
                    viewHolder.company.setTextColor(mColors.getFontColor());
                    contentDescription = contentDescription + secondaryMetaField.getDataValue();
                } else {
                    viewHolder.company.setText("");
                    viewHolder.company.setVisibility(View.GONE);
                    // Without a company line, the first name's padding is removed as well.
                    viewHolder.firstName.setPadding(0,0,0,0);
                }

                // Screen readers get the name plus any shown meta value in one description.
                viewHolder.listEntry.setContentDescription(contentDescription);

                viewHolder.listEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures this bind's person, so a tap opens the details of the person
                        // currently shown on this card.
                        ViewController.getInstance().changeFragment(new PersonsDetailsFragment(currentPerson.getID()), true, true);
                    }
                });
            }
            // Gives the first and last items the wider edge margin and all others the normal gap.
            // This applies to both person and placeholder cards.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.listEntry.getLayoutParams();
            if(position == 0)
                layoutParams.leftMargin = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMarginStartEnd);
            else
                layoutParams.leftMargin = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMargin);
            // Compares with the list length after refreshData, so the last item may be a
            // placeholder.
            if(position + 1 == mPersonsList.size())
                layoutParams.rightMargin = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMarginStartEnd);
            else
                layoutParams.rightMargin = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMargin);
            viewHolder.listEntry.setLayoutParams(layoutParams);

            // Restores the views the "show all" card hides, because both use view type 0 and share
            // holders.
            viewHolder.sliderHeroImage.setVisibility(View.VISIBLE);
            viewHolder.lastName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewRecycled(SliderViewHolder holder){

        super.onViewRecycled(holder);

        // Cancels in-flight image loads, so they do not land in the holder after it is reused for
        // another position.
        Glide.with(mActivity).clear(holder.sliderHeroImage);
        Glide.with(mActivity).clear(holder.sliderImage);

        // Clears the arrow tint, so a reused holder does not start out tinted.
        holder.sliderImage.clearColorFilter();
    }

    /**
     * Placeholder cards use their own view type, so their holders are not reused for persons.
     */
    @Override
    public int getItemViewType(int position) {
        return mPersonsList.get(position).getID().startsWith("dummy") ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, whatever the item.
        return 0;
    }

    @Override
    public int getItemCount() {
        // Reports 0 instead of failing when no list has been assigned.
        return mPersonsList != null ? mPersonsList.size() : 0;
    }

    /**
     * Returns true once refreshData has put placeholder cards in place of an empty result.
     */
    public boolean isDummyList(){
        return mIsDummyList;
    }
}
