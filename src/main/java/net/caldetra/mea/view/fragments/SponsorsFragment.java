/*
 * Shows sponsor categories as pages of a ViewPager, one SponsorOverviewFragment per category, with
 * a SmartTabLayout tab strip only when there is more than one category. Category IDs come from
 * constructor JSON arrays or from a deep link, and when none are given all categories are loaded.
 * Each onStart reloads the list, rebuilds the pager and tabs, and selects either a category stored
 * in global preferences (then reset to -1) or the page held in mCategoryPosition.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.database.customQueries.SponsorQueries;
import net.caldetra.mea.model.greenDao.SponsorCategory;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

import org.json.JSONArray;
import org.json.JSONException;

public class SponsorsFragment extends MeaFragment {

    private static final String TAG = "SponsorsFragment";

    /**
     * Reloaded by initData on every onStart and handed to the adapter by reference, which reads it
     * for page count, pages and titles.
     */
    private List<SponsorCategory> mCategoryList;
    private ViewPager mCategoryPager;
    private CategoryPagerAdapter mCategoryPagerAdapter;
    private View mSponsorView;
    /**
     * Static, so a name set through setName is shared by every instance of this fragment.
     */
    private static String mName;
    /**
     * Selected page index, updated by the page listener and by selectLastUsedCategory; it outlives
     * the view, so a later onStart returns to the same page.
     */
    private int mCategoryPosition;
    /**
     * IDs the category list is limited to, where empty means all categories; constructors and
     * initDeepLinkParams only append, so duplicates are not filtered.
     */
    private List<Long> mSponsorCatIds = new ArrayList<>();
    private boolean mFromDashboard = false;

    public SponsorsFragment() {
    }

    public SponsorsFragment(boolean fromDashboard) {
        mFromDashboard = fromDashboard;
    }

    /**
     * Reads sponsorIds as a JSON array of longs, so "[3,7]" adds IDs 3 and 7; on a parse error the
     * exception is logged and IDs read before the bad element stay in the list.
     */
    public SponsorsFragment(boolean fromDashboard, String sponsorIds) {
        this.mFromDashboard = fromDashboard;
        try {
            JSONArray dashboardSponsorCatIds = new JSONArray(sponsorIds);
            for (int i = 0; i < dashboardSponsorCatIds.length(); i++){
                mSponsorCatIds.add(dashboardSponsorCatIds.getLong(i));
            }
        } catch (JSONException e) {
            Log.ex(e);
        }
    }

    public SponsorsFragment(String sponsorCatIds) {
        // The text "null" counts as no value, leaving the ID list empty so all categories are
        // shown.
        if (sponsorCatIds != null && !sponsorCatIds.equals("null")) {
            try {
                JSONArray dashboardSponsorCatIds = new JSONArray(sponsorCatIds);
                for (int i = 0; i < dashboardSponsorCatIds.length(); i++){
                    mSponsorCatIds.add(dashboardSponsorCatIds.getLong(i));
                }
            } catch (JSONException e) {
                Log.ex(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mSponsorView = inflater.inflate(R.layout.sponsors, container, false);
        mSponsorView.setBackgroundColor(mColors.getBackgroundColor());
        return mSponsorView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must run before the adapter is built, because the adapter keeps this list reference.
        initData();

        // Opened from the dashboard gets a back button, otherwise the menu button.
        if(mFromDashboard) {
            enableBackButton();
        } else {
            enableMenuButton();
        }
        setTitle(L.get(LKey.SPONSORS_NAV_ITEM_TITLE));

        mCategoryPager         = (ViewPager) mSponsorView.findViewById(R.id.sponsorViewPager);
        mCategoryPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), mCategoryList);

        mCategoryPager.setOffscreenPageLimit(1);
        mCategoryPager.setAdapter(mCategoryPagerAdapter);

        final SmartTabLayout categoryTabBar = (SmartTabLayout) mSponsorView.findViewById(net.caldetra.mea.schaeffler.R.id.viewpagertab);
        categoryTabBar.setDividerColors(mColors.getSeparatorColor());

        // With zero or one category the tab strip is hidden and the slide-out menu setting is left
        // unchanged.
        if (mCategoryList.size()>1) {
            mViewController.setSlideOutMenuEnabled(false);
            categoryTabBar.setBackgroundColor(mColors.getLighterBackgroundColor());
            categoryTabBar.setViewPager(mCategoryPager);
            categoryTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());

            categoryTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    changeTextColor(categoryTabBar, position);
                    mCategoryPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });

            SmartTabUtil.INSTANCE.setTypeface(categoryTabBar);
            // Colours are first set for tab 0; clicking the tab at mCategoryPosition then moves
            // the pager there, and the colours are set again for that tab.
            changeTextColor(categoryTabBar, 0);
            categoryTabBar.getTabAt(mCategoryPosition).callOnClick();
            changeTextColor(categoryTabBar, mCategoryPosition);

        } else {
            categoryTabBar.setVisibility(View.GONE);
        }
        // Runs after the tabs are wired, so it can override the page chosen above with a category
        // stored in preferences.
        selectLastUsedCategory();

        updateView();
    }

    @Override
    public boolean initDeepLinkParams(String deepLinkParams) {
        try {
            String[] splitDeepLinkParams = deepLinkParams.split("/");
            // Only one segment, or a second segment of "all", means no ID filter.
            if(splitDeepLinkParams.length == 1 || (splitDeepLinkParams.length > 1 && splitDeepLinkParams[1].equals("all"))){
                if (splitDeepLinkParams.length>2){
                    mGlobalPreferences.setSponsorCategory(Integer.parseInt(splitDeepLinkParams[2]), mGlobalPreferences.getCurrentConventionString());
                }
                return true;
            } else {
                String[] sponsorParams = splitDeepLinkParams[1].split("-");
                for (int i = 0; i < sponsorParams.length; i++){
                    mSponsorCatIds.add(Long.parseLong(sponsorParams[i]));
                    // The category is stored only when the third segment matches the ID text
                    // exactly, so "07" does not match "7".
                    if (splitDeepLinkParams.length >= 3 && splitDeepLinkParams[2].equals(sponsorParams[i])) {
                        mGlobalPreferences.setSponsorCategory(Integer.parseInt(sponsorParams[i]), mGlobalPreferences.getCurrentConventionString());
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "sponsor deeplink invalid");
            Log.ex(e);
            return false;
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void initData() {
        // An empty ID list falls back to loading every sponsor category.
        if(mSponsorCatIds != null && !mSponsorCatIds.isEmpty()){
            mCategoryList = SponsorQueries.getInstance().getSponsorCategoriesByIds(mSponsorCatIds);
        }else {
            mCategoryList = SponsorQueries.getInstance().getSponsorCategories();
        }
    }

    /**
     * Example: stored ID 7 and list IDs [3,7]; at i=0 there is no match, so page 0 is set and the
     * preference reset, then at i=1 it matches and page 1 is chosen. With no match the page is 0;
     * with an empty list the loop never runs and the preference stays set. Otherwise the stored
     * choice applies only once.
     */
    private void selectLastUsedCategory() {
        if (mGlobalPreferences.getSponsorCategory() != -1) {
            int categoryId = mGlobalPreferences.getSponsorCategory();
            mCategoryPosition = 0;
            for (int i = 0; i < mCategoryList.size(); i++){
                if (mCategoryList.get(i).getId() == categoryId){
                    mCategoryPosition = i;
                    mCategoryPager.setCurrentItem(i);
                    mGlobalPreferences.setSponsorCategory(-1, mGlobalPreferences.getCurrentConventionString());
                    break;
                }else {
                    mCategoryPager.setCurrentItem(0);
                    mGlobalPreferences.setSponsorCategory(-1, mGlobalPreferences.getCurrentConventionString());
                }
            }
        } else {
            mCategoryPager.setCurrentItem(mCategoryPosition);
        }
    }

    private void updateView() {
        Log.d(TAG, "updateView");

        // Makes the pager read the new count and pages from the reloaded list.
        mCategoryPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Expects the tab strip's first child to be the LinearLayout of tabs, each a TextView; the tab
     * at position gets the font colour and the rest the placeholder colour.
     */
    private void changeTextColor(SmartTabLayout mTabStrip, int position) {
        LinearLayout childToCheckFor = (LinearLayout) mTabStrip.getChildAt(0);
        for (int i = 0; i < childToCheckFor.getChildCount(); i++) {
            TextView categoryTextView = (TextView) childToCheckFor.getChildAt(i);
            if (i == position) {
                categoryTextView.setTextColor(mColors.getFontColor());
            } else {
                categoryTextView.setTextColor(mColors.getInputPlaceholderColor());
            }
        }
    }

    /**
     * Static nested class, so it keeps no reference to the enclosing fragment.
     */
    public static class CategoryPagerAdapter extends FragmentPagerAdapter {
        private List<SponsorCategory> mSponsorCategoryList;

        public CategoryPagerAdapter(FragmentManager fm, List<SponsorCategory> sponsorCategoryList) {
            super(fm);
            mSponsorCategoryList = sponsorCategoryList;
        }

        @Override
        public int getCount() {
            return mSponsorCategoryList.size();
        }


        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position in
            // the child fragment manager, so each page is built from its category's ID and display
            // value.
            return SponsorOverviewFragment.newInstance(mSponsorCategoryList.get(position).getId(), mSponsorCategoryList.get(position).getDisplay());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title wraps the category name in bold tags with a trailing line break before
            // passing it to Utils.prepareContent.
            return Utils.prepareContent("<b>" + mSponsorCategoryList.get(position).getCategoryName() + "</b> <br/>");
        }
    }
}
