/*
 * Feeds a RecyclerView strip of exhibitor cards on the dashboard, built from a list handed in and
 * reloaded through ExhibitorQueries with filters taken from DashboardData. The list can hold three
 * kinds of entries, which onBindViewHolder tells apart: a trailing show-all sentinel with id -1
 * when more exhibitors exist than are listed, four placeholder cards when a favourites-only list
 * is empty, and ordinary exhibitors. The constructor and refreshData build the list and call
 * notifyDataSetChanged. Binding then sets edge margins, text, image and a click target that opens
 * either the full exhibitor list or one exhibitor's detail.
 */
package net.caldetra.mea.view.adapter.dashboard;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.database.customQueries.ExhibitorQueries;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;

public class DashExhibitorAdapter extends RecyclerView.Adapter<DashExhibitorAdapter.ExhibitorRecyclerViewHolder> {

    private Activity mActivity;
    private List<Exhibitor> mExhibitors;
    private MeaColor mColors;
    /**
     * Limit, favourites flag, sort and image requirement are kept from DashboardData so
     * refreshData can rerun the same query. A limit of 0 also stops refreshData from updating the
     * remaining count.
     */
    private int mLimit;
    private boolean mOnlyFav;
    private String mSort;
    private boolean mImgRequired;
    private GlobalPreferences mGlobalPref;
    /**
     * Static, so all adapters share it; each constructor reassigns it from
     * ExhibitorQueries.getsInstance().
     */
    private static ExhibitorQueries sExhibitorQueries;
    private String[] mCategories;
    /**
     * Number of exhibitors not shown. When it is positive, the show-all sentinel is appended and
     * this number is printed in its label.
     */
    private int mRemainingCount;
    @SuppressWarnings("FieldCanBeLocal")
    private final static String TAG = "DashExhibitorAdapter";


    /**
     * True only while the list holds the placeholder cards made in the constructor; refreshData
     * resets it.
     */
    private boolean mIsDummyList = false;
    /**
     * Show-all sentinel, recognised in onBindViewHolder by its id of -1. The same instance is
     * reused, so the contains checks find it.
     */
    private Exhibitor mShowAllDummy = new Exhibitor(-1L);


    /**
     * exList is stored itself, not copied, so the sentinel added below also lands in the caller's
     * list.
     */
    public DashExhibitorAdapter(Activity activity,
                                List<Exhibitor> exList,
                                DashboardData dashboardData,
                                int remainCount
    ) {
        mActivity = activity;
        mExhibitors = new ArrayList<>();
        sExhibitorQueries = ExhibitorQueries.getsInstance();
        mRemainingCount = remainCount;
        
        this.mLimit = dashboardData.getLimit();
        this.mOnlyFav = dashboardData.getFavOnly();
        this.mSort = dashboardData.getSort();
        this.mImgRequired = dashboardData.getImgRequired();

        mGlobalPref = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();
        mExhibitors = exList;
        mCategories = dashboardData.getIds();

        // The sentinel is appended before the empty check, so placeholders appear only when
        // remainCount is 0 or less; with a positive count the list is never empty at that check.
        if (mRemainingCount > 0) {
            if (!mExhibitors.contains(mShowAllDummy)) {
                mExhibitors.add(mShowAllDummy);
            }
        }

        //No Fav Items -> Creating Dummy Elements to keep the UI Interactable
        if (mExhibitors.size() == 0 && mOnlyFav) {
            // A new list is used so the placeholders are not added to the caller's list.
            mExhibitors = new ArrayList<>();
            // Counts down from -2 to -5, giving four placeholders whose ids differ from the -1
            // sentinel, so they reach the placeholder branch when bound.
            for (int i = -2; i > -6; i--) {
                Exhibitor dummy = new Exhibitor(i);
                mExhibitors.add(dummy);
            }
            mIsDummyList =  true;
        }

        notifyDataSetChanged();
    }


    public static class ExhibitorRecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView mExhibitorImg;
        private MeaRegularTextView mExhibitorTitle;
        private CardView mEntry;

        /**
         * Looks up the image, the title and the card once, so binding searches only for the
         * divider.
         */
        public ExhibitorRecyclerViewHolder(View itemView) {
            super(itemView);
            mExhibitorImg = (ImageView) itemView.findViewById(R.id.exhibitorDashImage);
            mExhibitorTitle = (MeaRegularTextView) itemView.findViewById(R.id.exhibitorDashTitle);
            mEntry = itemView.findViewById(R.id.slider_card_exhibitor);
            AccessibilityHelper.Companion.setViewButtonRole(mEntry);
        }
    }

    /**
     * Reloads from the query with the stored filters; the list is cleared first so the sentinel is
     * dropped and re-added only if items remain. mIsDummyList is reset here, so items loaded after
     * placeholders are drawn as real exhibitors.
     */
    public void refreshData() {
        mIsDummyList = false;
        // mExhibitors may be the list passed to the constructor, so clearing it also empties the
        // caller's list.
        mExhibitors.clear();
        // Uses the filters stored at construction; the result carries both the exhibitors and how
        // many more exist.
        ExhibitorQueries.DashExhibitorData tempData = sExhibitorQueries.getExhibitorForDash(mLimit, mSort, mOnlyFav, mImgRequired, mCategories);
        mExhibitors.addAll(tempData.exhibitorList);
        
        // With a limit of 0, the remaining count keeps its previous value and no sentinel is
        // added. An empty result leaves the list empty, because placeholders are only built in the
        // constructor.
        if (mLimit != 0) {
            mRemainingCount = tempData.remainingCount;
            if (mRemainingCount > 0) {
                if (!mExhibitors.contains(mShowAllDummy)) {
                    mExhibitors.add(mShowAllDummy);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public ExhibitorRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mActivity.getLayoutInflater().inflate(R.layout.dashboard_exhibitor_slider_item, parent, false);
        // The layout root is a CardView. Elevation is removed, and corners are rounded by 4 pixels
        // on API 21 and up and left square below.
        CardView cv = (CardView) itemView;
        cv.setCardElevation(0f);
        if (Build.VERSION.SDK_INT >= 21) {
            cv.setRadius(4f);
        } else {
            cv.setRadius(0.0f);
        }
        return new ExhibitorRecyclerViewHolder(itemView);
    }

    @SuppressWarnings("FieldCanBeLocal")
    @Override
    public void onBindViewHolder(ExhibitorRecyclerViewHolder holder, int position) {

        if (mExhibitors != null) {
            // lp is the card's own params object and is edited in place; only the normal-item
            // branch hands it back through setLayoutParams.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mEntry.getLayoutParams();

            //Setting Margins
            if (position == 0) {
                lp.leftMargin = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMarginStartEnd);
            } else {
                lp.leftMargin = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMargin);
            }

            // The first item gets the outer margin on the left, the last gets it on the right, and
            // all others get the inner margin. A one-item list (size 1) gets outer margins on both
            // sides.
            if ((position + 1) == mExhibitors.size()) {
                lp.rightMargin = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMarginStartEnd);
            } else {
                lp.rightMargin = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMargin);
            }

            // On tablets, each middle card's left margin shrinks by one pixel; the first and last
            // cards keep theirs.
            if (Utils.isTablet(mActivity) && position != 0 && (position + 1) != mExhibitors.size()) {
                //Tablet Presentation
                lp.leftMargin = lp.leftMargin - 1;

            }

            // An id of -1 marks the show-all sentinel. Placeholder ids -2 to -5 never match, so
            // they fall to the next branch.
            if (mExhibitors.get(position).getId() == -1) {
                //SHOW ALL ITEM
                holder.mExhibitorImg.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                Glide.with(mActivity).load(R.drawable.arrow).into(holder.mExhibitorImg);
                holder.mEntry.setContentDescription(L.get(LKey.DASHBOARD_LBL_EXHIBITOR_SHOW_ALL));

                holder.mExhibitorTitle.setText(L.get(LKey.DASHBOARD_LBL_EXHIBITOR_SHOW_ALL));
                // The localized label is passed through Utils.replaceInFormat with "%1s" and then
                // formatted with the remaining count, so with 12 remaining the number 12 appears
                // in the title.
                holder.mExhibitorTitle.setText(String.format(Utils.replaceInFormat(holder.mExhibitorTitle.getText().toString(),"%1s"), String.valueOf(mRemainingCount)));
                holder.mExhibitorTitle.setTextColor(mColors.getCorporateLinkColor());
                // The divider is made INVISIBLE rather than GONE, so the card keeps its layout.
                holder.mEntry.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                // Opens the full exhibitor list with the same categories and favourites flag.
                holder.mEntry.setOnClickListener(v -> ViewController.getInstance()
                        .changeFragment(ExhibitorsFragment.newInstance(mCategories, null, true, mOnlyFav), true, true));
            } else if (mIsDummyList) {
                //Creating Placeholder List Items - Holding UI interactable even if no items are pushed
                holder.mExhibitorImg.clearColorFilter();
                // Placeholders show solid colour blocks instead of a logo and a name. The tint is
                // cleared first because this holder may have been bound to a show-all card.
                holder.mExhibitorImg.setBackgroundColor(mActivity.getResources().getColor(R.color.DashboardPlaceholderColor));
                int imgAjustmentDp = 10;
                // Sizes derive from 10dp. If that converts to 20px, a phone placeholder image is
                // the item width minus 20 and the logo height minus 40 (nameAdjustment), with 10px
                // side and 20px vertical margins. Tablets subtract 60 from both dimensions and use
                // 30px side margins.
                int imgAjustmentPx = (int) Utils.convertDpToPixel(imgAjustmentDp);
                int nameAdjustment = imgAjustmentPx * 2;


                RelativeLayout.LayoutParams layoutParamsImg = (RelativeLayout.LayoutParams) holder.mExhibitorImg.getLayoutParams();

                if (Utils.isTablet(mActivity)) {
                    layoutParamsImg.width = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemWidth) - (imgAjustmentPx * 3);
                    layoutParamsImg.height = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemLogoHeight) - (imgAjustmentPx * 3);
                    layoutParamsImg.setMargins((imgAjustmentPx * 3) / 2, imgAjustmentPx, (imgAjustmentPx * 3) / 2, imgAjustmentPx);
                } else {
                    layoutParamsImg.width = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemWidth) - imgAjustmentPx;
                    layoutParamsImg.height = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemLogoHeight) - nameAdjustment;
                    layoutParamsImg.setMargins(imgAjustmentPx / 2, imgAjustmentPx, imgAjustmentPx / 2, imgAjustmentPx);
                }


                // The title becomes an empty coloured bar. With 20px per 10dp, a phone bar is the
                // item width minus 80 and the name height minus 40, inset 40px at the sides. A
                // tablet bar loses 60 in each dimension and sits 60px from the sides and 40px from
                // top and bottom.
                RelativeLayout.LayoutParams layoutParamsTxt = (RelativeLayout.LayoutParams) holder.mExhibitorTitle.getLayoutParams();
                holder.mExhibitorTitle.setText("");
                holder.mExhibitorTitle.setBackgroundColor(mActivity.getResources().getColor(R.color.DashboardPlaceholderColor));

                if (Utils.isTablet(mActivity)) {
                    layoutParamsTxt.width = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemWidth) - ((imgAjustmentPx * 3));
                    layoutParamsTxt.height = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashNameHeight) - ((imgAjustmentPx * 3));
                    layoutParamsTxt.setMargins((imgAjustmentPx * 3), nameAdjustment, (imgAjustmentPx * 3), nameAdjustment);
                } else {
                    layoutParamsTxt.width = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemWidth) - (2 * nameAdjustment);
                    layoutParamsTxt.height = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashNameHeight) - nameAdjustment;
                    layoutParamsTxt.setMargins(nameAdjustment, imgAjustmentPx, nameAdjustment, imgAjustmentPx);
                }

                holder.mEntry.setContentDescription("Dummy");


            } else {
                //NORMAL ITEM CREATION
                final Exhibitor exhibitor = mExhibitors.get(position);

                // A logo is loaded only when the link is non-null, non-empty and not the literal
                // text "null"; only then is the divider shown and coloured.
                if (exhibitor.getPicturelink() != null && !exhibitor.getPicturelink().isEmpty() && !exhibitor.getPicturelink().equals("null")) {
                    //Show Image
                    holder.mExhibitorImg.clearColorFilter();
                    MeaGlide.with(holder.mEntry.getContext()).load(exhibitor.getPicturelink()).into(holder.mExhibitorImg);

                    holder.mEntry.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    holder.mEntry.findViewById(R.id.divider).setBackgroundColor(mColors.getSeparatorColor());
                }

                // The same three checks guard the name. Without a usable name, the card gets a
                // generic localized description and the title is left untouched.
                if (exhibitor.getName() != null && !exhibitor.getName().isEmpty() && !exhibitor.getName().equals("null")) {
                    holder.mExhibitorTitle.setText(exhibitor.getName());
                    holder.mExhibitorTitle.setTextColor(mColors.getFontColor());
                    holder.mEntry.setContentDescription(exhibitor.getName());

                } else {
                    holder.mEntry.setContentDescription(L.get(LKey.POI_LBL_OPEN_EXHIBITOR));
                }

                holder.mEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this exhibitor's detail page by id; exhibitor is final so the
                        // listener can capture it.
                        ViewController.getInstance().changeFragment(ExhibitorDetailFragment.newInstance(exhibitor.getId()), true, true);
                    }
                });


                // Re-applies the margins computed above.
                holder.mEntry.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onViewRecycled(ExhibitorRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
        // dispose the previous request before starting a new request
        Glide.with(mActivity).clear(holder.mExhibitorImg);
        // Also drops any tint left from a show-all card, so the next bound logo is drawn in its
        // own colours.
        holder.mExhibitorImg.clearColorFilter();
    }


    @Override
    public int getItemCount() {
        // The sentinel and the placeholders count as items.
        return mExhibitors != null ? mExhibitors.size() : 0;
    }
}
