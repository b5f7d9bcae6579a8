/*
 * Shows the sponsors of one category as a grid of logos. newInstance stores the category id and a
 * display mode in the fragment arguments, and onCreate reads them back into fields. onStart passes
 * both fields to SponsorImageAdapter. When the adapter has items, it is bound to the grid; when it
 * is empty, the grid is hidden and a localized placeholder is shown instead.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.SponsorImageAdapter;
import net.caldetra.mea.view.customViews.ExpandableHeightGridView;

public class SponsorOverviewFragment extends MeaFragment{

    private static final String TAG = "SponsorOverviewFragment";

    private View mLayout;

    private long mCatId;
    private String mDisplaySponsor;

    public SponsorOverviewFragment() {
        // Required empty public constructor
    }

    /**
     * These argument keys must match the ones read in onCreate.
     */
    public static SponsorOverviewFragment newInstance(long sponsorCatId, String display) {
        SponsorOverviewFragment fragment = new SponsorOverviewFragment();
        Bundle args = new Bundle();
        args.putLong("SPONSOR_CATEGORY_ID", sponsorCatId);
        args.putString("SPONSOR_DISPLAY", display);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their Java defaults, 0 and null. The 0 and "m"
        // fallbacks apply only when a bundle exists but lacks a key.
        if (getArguments() != null) {
            mCatId = getArguments().getLong("SPONSOR_CATEGORY_ID", 0);
            mDisplaySponsor = getArguments().getString("SPONSOR_DISPLAY", "m");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mLayout = inflater.inflate(R.layout.sponsor_overview, container, false);

        return mLayout;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

        // grid component
        ExpandableHeightGridView sponsorsGridView = mLayout.findViewById(R.id.sponsorsGridView);
        // Expanded mode is switched on before the adapter is set.
        sponsorsGridView.setExpanded(true);
        enableSaveGridViewPosition(sponsorsGridView);
        // Both sides get the same padding: 90 dp on tablets and 10 dp on phones, converted to
        // pixels.
        int paddingSize = 0;
        if (Utils.isTablet(mActivity)) {
            paddingSize = (int) Utils.convertDpToPixel(90);
            sponsorsGridView.setPadding(paddingSize, 0, paddingSize, 0);
        } else {
            paddingSize = (int) Utils.convertDpToPixel(10);
            sponsorsGridView.setPadding(paddingSize, 0, paddingSize, 0);
        }

        SponsorImageAdapter sponsorsImageListAdapter = new SponsorImageAdapter(mActivity, mCatId, sponsorsGridView, mDisplaySponsor);
        // The item count decides the view. For example, a category with 0 sponsors hides the grid
        // and shows the tinted placeholder image and the "no category" text.
        if (sponsorsImageListAdapter.getCount()!=0){
            sponsorsGridView.setAdapter(sponsorsImageListAdapter);
            sponsorsImageListAdapter.notifyDataSetChanged();
        }else{ // no sponsors in this category
            sponsorsGridView.setVisibility(View.GONE);
            RelativeLayout mNoSponsorWrapper = mLayout.findViewById(R.id.noSponsorWrapper);
            TextView mNoSponsorText = mLayout.findViewById(R.id.noSponsorText);
            ImageView mNoSponsorImg = mLayout.findViewById(R.id.noSponsor);
            mNoSponsorImg.setColorFilter(mColors.getLighterFontColor());
            mNoSponsorText.setText(L.get(LKey.SPONSORS_LBL_NO_CATEGORY));
            mNoSponsorWrapper.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }
}
