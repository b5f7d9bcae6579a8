/*
 * Shows the leaderboard for the current convention and tracks the signed-in user's index in it. On
 * tablets the leaderboard is a grid inside a scroll view; on phones it is a plain list. onCreate
 * posts a fetch half a second later. On success, the adapter built in onStart is refreshed, the
 * overview banner is redrawn and a background thread recounts the user's index. The views and that
 * index are static so the static scrollToMyPosition, called from the overview banner, can reach
 * them, and onDestroy clears them.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.refac.LeaderboardController;
import net.caldetra.mea.database.customQueries.GamificationQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.adapter.GamificationLeaderboardGridViewAdapter;
import net.caldetra.mea.view.adapter.GamificationLeaderboardListViewAdapter;
import net.caldetra.mea.view.customViews.ExpandableHeightGridView;

public class GamificationLeaderboardFragment extends MeaFragment {
    private View mLayout;
    private GamificationLeaderboardListViewAdapter mListViewAdapter;
    private GamificationLeaderboardGridViewAdapter mGridViewAdapter;
    /**
     * Static so scrollToMyPosition can reach the views of the live instance; set in onStart and
     * nulled in onDestroy.
     */
    private static ListView sLeaderboardListView;
    private static ScrollView sScrollView;
    private static String TAG = "GamificationLeaderboardFragment";
    /**
     * Zero-based index of the signed-in user's entry, counted by findMyPosition; it stays 0 when
     * logged out and equals the list size when the user is not in the list.
     */
    private static int sMyPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Handler handler = new Handler();

        // request the leaderboard with a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendLeaderboardRequest();
            }
        }, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mLayout = inflater.inflate(R.layout.gamification_leaderboard_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // Only the adapter for the chosen layout is created, so the fetch callback must pick the
        // same branch when it refreshes.
        if (Utils.isTablet(mActivity)) {

            mGridViewAdapter = new GamificationLeaderboardGridViewAdapter(mActivity,
                    (RelativeLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.topLayout));
            ExpandableHeightGridView gridView = (ExpandableHeightGridView) mLayout.findViewById(R.id.leaderboardGridView);
            sScrollView = (ScrollView) mLayout.findViewById(R.id.leaderboardScrollView);
            gridView.setBackgroundColor(mColors.getLighterBackgroundColor());
            gridView.setAdapter(mGridViewAdapter);
            gridView.setExpanded(true);

            enableSaveScrollViewPosition(sScrollView);

        } else {

            mListViewAdapter = new GamificationLeaderboardListViewAdapter(mActivity);
            sLeaderboardListView = (ListView) mLayout.findViewById(R.id.leaderboardListView);
            sLeaderboardListView.setAdapter(mListViewAdapter);
            sLeaderboardListView.setDividerHeight(0);

            enableSaveListViewPosition(sLeaderboardListView);

        }
    }

    public static void scrollToMyPosition() {
        if (Utils.isTablet(Controller.getInstance().getCurrentActivity()) && sScrollView != null) {
            // 2 elems 1 row
            int scrollTo;
            float topPxOffset = Utils.convertDpToPixel(360);
            float childHeightPx = Utils.convertDpToPixel(83);
            float padding = Utils.convertDpToPixel(14);
            // Header height plus padding plus one 83 dp row per two entries, counted from the
            // fifth entry: for sMyPos 10 that is 360 + 14 + 3 × 83 dp, while for sMyPos 0 the row
            // term is −2 rows.
            scrollTo = (int) (topPxOffset + padding + ((sMyPos - 4.0f) / 2.0f) * childHeightPx);

            sScrollView.smoothScrollTo(0, scrollTo);
        } else {
            if (sLeaderboardListView != null) {
                // With offset 0 the user's row is aligned to the top edge of the list.
                sLeaderboardListView.smoothScrollToPositionFromTop(sMyPos, 0);
            }
        }
    }

    private void sendLeaderboardRequest() {
        LeaderboardController.INSTANCE.fetchLeaderboard(
                GlobalPreferences.getInstance().getCurrentConventionString(),

                s -> {
                    // Nothing is refreshed if the response arrives before onStart has created an
                    // adapter.
                    if ((mGridViewAdapter != null) || (mListViewAdapter != null)) {
                        if (Utils.isTablet(mActivity)) {
                            mGridViewAdapter.notifyDataSetChanged();
                        } else {
                            mListViewAdapter.notifyDataSetChanged();
                        }

                        GamificationOverviewFragment.updateBanner();
                        // Banner and rank index are rebuilt after every successful fetch; errors
                        // leave the current data on screen.
                        findMyPosition();
                    }

                    return null;
                },

                errorCode -> {
                    //nothing to do here
                    return null;
                });
    }

    private void findMyPosition() {
        // finds your own position
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counting runs on a background thread: sMyPos is reset first, then incremented
                // for each entry ahead of the user.
                List<ConventionProfile> leaderboardList = GamificationQueries.getInstance().getLeaderboard();
                sMyPos = 0;

                if (UserManager.INSTANCE.isLoggedIn()) {
                    for (ConventionProfile profile : leaderboardList) {
                        // Entries are matched by person id against the current user id; the loop
                        // stops at the first match, so the count equals that entry's index.
                        if (!profile.getPerson_id().equals(UserPreferences.INSTANCE.getCurrentUserId())) {
                            sMyPos++;
                        } else {
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        sLeaderboardListView = null;
        sScrollView = null;
        sMyPos = 0; // reset
        super.onDestroy();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String mName) {

    }
}
