/*
 * Shows the list of news items. onCreateView inflates the layout and blocks news notifications
 * until onDestroyView unblocks them. onStart creates a new NewsListViewAdapter, attaches it to the
 * list view, enables saving the scroll position, and then calls updateView. updateView shows
 * either the list or a placeholder, depending on whether NewsQueries returns any news. The title
 * comes from a name held statically for all instances.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.NewsListViewAdapter;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

public class NewsFragment extends MeaFragment {

    private static final String TAG = "NewsFragment";
    private ListView mNewsListView;
    private NewsListViewAdapter mNewsAdapter;
    /**
     * Static, so setName on any instance sets the title for every NewsFragment.
     */
    private static String mName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.news, container, false);
        view.setBackgroundColor(mColors.getBackgroundColor());

        // Paired with the unblock in onDestroyView; NewsDetailsFragment blocks and unblocks the
        // same type for its own view.
        NotificationController.getInstance().blockNotifications(NotificationConst.eNotificationType.NEWS);


        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        setTitle(mName);
        enableMenuButton();

        // A new adapter is created on every start instead of reusing the one from an earlier
        // start.
        mNewsAdapter = new NewsListViewAdapter(mActivity);
        mNewsAdapter.setBackgroundColor(mColors.getLighterBackgroundColor());

        mNewsListView = (ListView) getView().findViewById(R.id.newsListView);
        mNewsListView.setBackgroundColor(mColors.getLighterBackgroundColor());
        mNewsListView.setAdapter(mNewsAdapter);

        // Called once the adapter is attached to mNewsListView.
        enableSaveListViewPosition(mNewsListView);

        // Runs after mNewsListView is assigned, because controlDisplayedElements changes that
        // view's visibility.
        updateView();

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        NotificationController.getInstance().unblockNotifications(NotificationConst.eNotificationType.NEWS);

        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void updateView() {
        Log.d(TAG, "updateView");
        controlDisplayedElements();
    }

    private void controlDisplayedElements () {
        MeaLightTextView noNewsTextView = (MeaLightTextView) getView().findViewById(R.id.noNewsTextView);
        String placeholderdummy = L.get(LKey.NEWS_LBL_PLACEHOLDER_NEWS);
        noNewsTextView.setText(placeholderdummy);
        noNewsTextView.setTextColor(mColors.getLighterFontColor());

        // Counts the news by querying NewsQueries directly, not through the adapter. An empty
        // result shows the placeholder; one or more items show the list.
        if(NewsQueries.getInstance().getNewsList().size()>0) {
            //NEWS exist
            noNewsTextView.setVisibility(View.GONE);
            mNewsListView.setVisibility(View.VISIBLE);
        }else {
            //NO NEWS exist
            mNewsListView.setVisibility(View.GONE);
            noNewsTextView.setVisibility(View.VISIBLE);
        }
    }
}
