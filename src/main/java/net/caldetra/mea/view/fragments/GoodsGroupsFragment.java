/*
 * Lists goods groups in a styled list view. onCreateView inflates the layout and keeps it. onStart
 * then sets the title from the shared static name, shows the menu button, finds and styles the
 * list and enables saved scroll position. Finally it binds a new GoodsGroupsListViewAdapter that
 * uses the exhibitor goods-group item layout.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.GoodsGroupsListViewAdapter;
import net.caldetra.mea.view.customViews.MeaListView;

public class GoodsGroupsFragment extends MeaFragment {

	private static String TAG = "GoodsGroupsFragment";

	private GoodsGroupsListViewAdapter mGoodsGroupsAdapter;
	private MeaListView mGoodsGroupsListView;
	private View mGoodsGroupsLayout;
	/**
	 * Static, so the title is shared by every instance of this fragment.
	 */
	private static String mName;

	public GoodsGroupsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		mGoodsGroupsLayout = inflater.inflate(R.layout.good_groups_fragment, container, false);

		return mGoodsGroupsLayout;
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d(TAG, "onStart");

		setTitle(mName);
		enableMenuButton();

		// Looked up in onStart from the layout kept by onCreateView, so the list is re-found each
		// time the fragment starts.
		mGoodsGroupsListView = mGoodsGroupsLayout.findViewById(R.id.goodGroupsListView);
		mGoodsGroupsListView.setBackgroundColor(mColors.getLighterBackgroundColor());
		mGoodsGroupsListView.setDividerHeight(0);
		enableSaveListViewPosition(mGoodsGroupsListView);
		mGoodsGroupsListView.setFastScrollEnabled(true);


		// A new adapter is created and bound on every onStart, so the list is rebuilt whenever the
		// fragment becomes visible.
		mGoodsGroupsAdapter = new GoodsGroupsListViewAdapter(mActivity, R.layout.item_exhibitor_goods_group);

		mGoodsGroupsListView.setAdapter(mGoodsGroupsAdapter);
	}

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
