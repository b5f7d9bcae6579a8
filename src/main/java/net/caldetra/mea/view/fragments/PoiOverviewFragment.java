/*
 * Shows points of interest grouped by layer: each PoiLayer in mLayerList becomes one PoiFragment
 * page of a ViewPager, and a SmartTabLayout strip is shown only when there is more than one layer.
 * The layer list comes from PoiQueries in one of three ways: all layers, a JSON array of layer ids
 * passed to the constructor, or a slash-separated deep-link path parsed by initDeepLinkParams. Two
 * static fields link the fragment and its static adapter. mCurrentPosition picks the page to show,
 * and mForwardQuery holds a POI id for that page. initDeepLinkParams must run before onStart,
 * because onStart selects the page and the adapter then hands the POI id to that page once.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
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
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.database.customQueries.PoiQueries;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MEAViewPager;

import org.json.JSONArray;
import org.json.JSONException;

public class PoiOverviewFragment extends MeaFragment {

    /**
     * Layers in tab order; one pager page per element, and the adapter receives this same list
     * instance in onStart.
     */
    private List<PoiLayer> mLayerList = new ArrayList<PoiLayer>();
    private View mLayout;
    private static String TAG = "PoiOverviewFragment";
    private String mName = "";
    /**
     * POI id, as text, to open on the page at mCurrentPosition; an empty string means none. The
     * adapter clears it after using it once.
     */
    private static String mForwardQuery;
    /**
     * Index of the selected page, shared by every instance. It is written by deep-link parsing and
     * by the page listener, and reset to 0 in onDestroy.
     */
    private static int mCurrentPosition;

    /**
     * Passing null to getPoiLayerList loads all layers; any pending POI id left by an earlier
     * instance is cleared.
     */
    public PoiOverviewFragment(){
        mForwardQuery = "";
        mLayerList = PoiQueries.getInstance().getPoiLayerList(null);
    }

    /**
     * search is either the literal text "null" or a JSON array of layer ids, e.g. "[3,7]" gives
     * layer ids 3 and 7. If parsing fails partway, the ids read before the failure are kept, and
     * the exception is only logged.
     */
    public PoiOverviewFragment(String search) {
        mForwardQuery = "";
       List<Long> layerArray = new ArrayList<>();
        //Check if there is an array given as search parameter and if so save them into layerArray
        if(!search.equals("null")){
            JSONArray surroundingPoiLayers = null;
            try {
                surroundingPoiLayers = new JSONArray(search);
                for(int i = 0; i < surroundingPoiLayers.length(); i++){
                    layerArray.add(surroundingPoiLayers.getLong(i));
                }
            } catch (JSONException e) {
                // no JSON
                Log.ex(e);
            }
        }
        mLayerList = PoiQueries.getInstance().getPoiLayerList(layerArray);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.poi_overview_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        AccessibilityHelper.Companion.blockFocus(mLayout.findViewById(R.id.layerViewPager));
        // A name set via setName overrides the localized default title.
        if (mName != null && ! mName.isEmpty()) {
            setTitle(this.mName);
        } else {
            setTitle(L.get(LKey.POI_NAV_ITEM_TITLE));
        }
        enableMenuButton();

        final MEAViewPager pager = (MEAViewPager)mLayout.findViewById(R.id.layerViewPager);
        final SmartTabLayout layerTabBar = (SmartTabLayout) mLayout.findViewById(R.id.viewpagertabLayer);
        final LayerPagerAdapter layerPagerAdapter = new LayerPagerAdapter(getChildFragmentManager(), mLayerList);

        // Keeps one neighbouring page alive; swiping is turned off, so pages change only through
        // the tabs or setCurrentItem.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(layerPagerAdapter);
        pager.setPagingEnabled(false);
        pager.requestDisallowInterceptTouchEvent(false);


        layerTabBar.setDividerColors(mColors.getSeparatorColor());

        // Fill the tabs with the created categories
        if(mLayerList.size() > 1) {
            mViewController.setSlideOutMenuEnabled(false);
            layerTabBar.setBackgroundColor(mColors.getLighterBackgroundColor());
            layerTabBar.setViewPager(pager);
            layerTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());
            layerTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Belongs to this listener, so a missing page fragment is retried only once for
                // the listener's whole life; the flag is never reset.
                boolean isRetry = false;
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    changeTextColor(layerTabBar, position);
                    mCurrentPosition = position;
                    // The page fragment is registered only after the adapter instantiates it. If
                    // it is missing, onPageSelected runs again 250 ms later on the UI thread.
                    if(layerPagerAdapter.getRegisteredFragment(position) != null){
                        layerPagerAdapter.getRegisteredFragment(position).addPoiImage();
                    }else {
                        if(!isRetry){
                            isRetry = true;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.runInUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onPageSelected(position);
                                        }
                                    });
                                }
                            }, 250);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // default tabstrip text color
            changeTextColor(layerTabBar, 0);

            // restore tabstrip color (was overwritten by other fragment without the tabbar)
            changeTextColor(layerTabBar, mCurrentPosition);

            SmartTabUtil.INSTANCE.setTypeface(layerTabBar);

        }else{
            layerTabBar.setVisibility(View.GONE);

        }

        // Restores the page from mCurrentPosition, which deep-link parsing or an earlier tab
        // selection may have set.
        pager.setCurrentItem(mCurrentPosition);

    }

    @Override
    public void onDestroy(){
        // Zeroed so that the next instance opens on its first tab unless a deep link sets another.
        mCurrentPosition = 0;
        super.onDestroy();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String n) {
        this.mName = n;
    }

    /**
     * Path segments: [1] is "all" or dash-separated layer ids, [2] is the layer to select, [3] is
     * a POI id. Example "x/4-2-9/4/15": ids sorted to [2,4,9], "4" is at index 1, so
     * mCurrentPosition=1. Then doesPoiExist(4,15) decides whether mForwardQuery becomes "15". Any
     * parse error is logged and returns false. It returns true even when the layer or POI is not
     * found.
     */
    @Override
    public boolean initDeepLinkParams(String mSearchString) {
        try {
            mCurrentPosition = 0;
            String[] mPramsSplit = mSearchString.split("/");
            boolean layerExists = false;
            // Taken when there is a second segment that is not "all"; a one-segment path or "all"
            // loads every layer.
            if(mPramsSplit.length !=  1 && !(mPramsSplit.length >1 && mPramsSplit[1].equals("all"))){
                layerExists = false;
                List<Long> mPoiLayerIdList = new ArrayList<Long>();
                String[] mPoiLayerIds = mPramsSplit[1].split("-");
                for(int i = 0; i < mPoiLayerIds.length; i++){
                    mPoiLayerIdList.add(Long.parseLong(mPoiLayerIds[i]));
                }
                if(!mPoiLayerIdList.isEmpty()){
                    // mCurrentPosition below is an index into this sorted id list.
                    Collections.sort(mPoiLayerIdList);
                    if(mPramsSplit.length >= 3){
                        for(Long layerId : mPoiLayerIdList){
                            if(mPramsSplit[2].equals(layerId.toString())){
                                layerExists = true;
                                mCurrentPosition = mPoiLayerIdList.indexOf(layerId);
                            }
                        }
                    }
                    mLayerList = PoiQueries.getInstance().getPoiLayerList(mPoiLayerIdList);
                }else{
                    mLayerList = PoiQueries.getInstance().getPoiLayerList(null);
                }
            }else{
                mLayerList = PoiQueries.getInstance().getPoiLayerList(null);
                // Here the selected layer is found by comparing its id with each loaded layer in
                // list order.
                if(mPramsSplit.length > 2){
                    for(int i = 0; i < mLayerList.size(); i++){
                        if(mLayerList.get(i)!= null && mLayerList.get(i).getId() == Long.parseLong(mPramsSplit[2])) {
                            mCurrentPosition = i;
                            layerExists = true;
                            break;
                        }
                    }
                }
            }
            // The POI is forwarded only when the path names both a layer found above and a POI
            // that PoiQueries says exists for that layer.
            if(mPramsSplit.length == 4){
                boolean poiExists = PoiQueries.getInstance().doesPoiExist(Long.parseLong(mPramsSplit[2]), Long.parseLong(mPramsSplit[3]));
                if(layerExists && poiExists){
                    mForwardQuery = mPramsSplit[3];
                }
            }
        } catch (Exception e) {
            Log.ex(e);
            return false;
        }
        return true;
    }

    /**
     * Expects the strip's first child to be a LinearLayout holding one TextView per tab. The tab
     * at position gets the font colour and all other tabs get the placeholder colour.
     */
    private void changeTextColor(SmartTabLayout tabStrip, int position) {
        LinearLayout vg = (LinearLayout)tabStrip.getChildAt(0);
        for (int j = 0; j < vg.getChildCount(); j++) {
            TextView tabTitle = (TextView) vg.getChildAt(j);
            if(j == position) {
                tabTitle.setTextColor(mColors.getFontColor());
            }
            else{
                tabTitle.setTextColor(mColors.getInputPlaceholderColor());
            }

        }

    }


    /**
     * Static, so it reads the outer class's static mForwardQuery and mCurrentPosition rather than
     * any instance state.
     */
    public static class LayerPagerAdapter extends FragmentPagerAdapter {
        /**
         * Live page fragments by position: added in instantiateItem, removed in destroyItem, and
         * read by onPageSelected.
         */
        SparseArray<PoiFragment> mRegisteredFragments = new SparseArray<PoiFragment>();
        private List<PoiLayer> mPoiLayerList;

        public LayerPagerAdapter(FragmentManager fm, List<PoiLayer> poiLayerList) {
            super(fm);
            mPoiLayerList = poiLayerList;
        }

        @Override
        public int getCount() {
            return mPoiLayerList.size();
        }

        @Override
        public Fragment getItem(int i) {
            // The boolean tells each page whether it is one of several layers.
            return PoiFragment.newInstance(mPoiLayerList.get(i).getId(), mPoiLayerList.size() > 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Bold layer name followed by a line break, passed as HTML through
            // Utils.prepareContent.
            return Utils.prepareContent("<b>" + mPoiLayerList.get(position).getName() + "</b>" + " <br/>");
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held by the FragmentManager or creates
            // one through getItem. For that reason the deep-link call below runs on every
            // instantiation, not only the first.
            PoiFragment fragment = (PoiFragment) super.instantiateItem(container, position);
            // Only the page at mCurrentPosition receives the POI id, and only once, because the id
            // is cleared. Every other instantiation passes -1L.
            if(!mForwardQuery.isEmpty() && mCurrentPosition == position){
                    fragment.deeplinkPoi(Long.parseLong(mForwardQuery));
                    mForwardQuery = "";
            }else{
                fragment.deeplinkPoi(-1L);
            }
            mRegisteredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mRegisteredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public PoiFragment getRegisteredFragment(int position) {
            return mRegisteredFragments.get(position);
        }

    }
}
