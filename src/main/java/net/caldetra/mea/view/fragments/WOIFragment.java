/*
 * Shows the posts of one idea wall in a refreshable list, loading the wall by the id passed in the
 * arguments and keeping the feed current with a repeating timer. onCreateView builds the adapter,
 * the timer runnable and the pause/resume control, but only when the wall exists. onStart then
 * sets up the title bar, starts the feed and shows a one-time info popup. onPause cancels the
 * timer, and the next onStart schedules it again. A post button checks login, permission and
 * profile visibility before opening the post screen.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Const;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.controll.manager.MeaVisibilityManager;
import net.caldetra.mea.controll.refac.WoiController;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MatomoTracker;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.WOIAdapter;
import net.caldetra.mea.view.customViews.MeaRelativeLayout;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

public class WOIFragment extends MeaFragment {

    private static final String TAG = WOIFragment.class.getSimpleName();
    /**
     * Static, so the value read from the last opened instance's arguments is shared by every
     * instance; onStart uses it to choose between the menu button and the back button.
     */
    private static int mNavType;
    private static String mName;
    /**
     * Null when there are no arguments or no stored wall matches the id; onStart then goes to
     * errorHandling instead of starting the feed.
     */
    private WallOfIdea mWall;
    private long mWallId;
    /**
     * Set once in onCreateView from WoiController; showAnonWarning treats false as "posting
     * blocked" whether or not the user is logged in.
     */
    private boolean mCanPost = false;

    private WOIAdapter mWOIAdapter;
    private RecyclerView mWoiRecyclerView;

    private MeaConnectionManager mConnection;
    private MeaVisibilityManager mVisibility;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private View.OnClickListener mOnPostClick;

    /**
     * Each run fetches the feed and then reposts itself, so one post to mFeedUpdateHandler starts
     * an endless cycle that only removeCallbacks stops.
     */
    private Runnable mFeedUpdateRunnable;
    private Handler mFeedUpdateHandler;

    /**
     * Handed to the adapter so it can stop the timer and clear the spinner, then restart both
     * after a chosen delay.
     */
    private WOIUpdateControl updateControl;

    private RelativeLayout noEntriesLayout;

    public WOIFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnection = MeaConnectionManager.getInstance();
        mVisibility = MeaVisibilityManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        Bundle parameters = getArguments();

        // Without arguments, mWallId stays 0 and mWall stays null, so the tracking call below
        // still runs with id 0.
        if (parameters != null) {
            mNavType = parameters.getInt("woi_nav");
            mWallId = parameters.getLong("woi_id");
            mWall = mDaoSession.getWallOfIdeaDao().load(mWallId);
        }

        MatomoTracker.INSTANCE.trackWoi(mWallId);

        MeaRelativeLayout layout = (MeaRelativeLayout) inflater.inflate(R.layout.woi_fragment, container, false);
        layout.setBackgroundColor(mColors.getBackgroundColor());

        mWoiRecyclerView = layout.findViewById(R.id.woiRecyclerView);
        mSwipeRefreshLayout = layout.findViewById(R.id.swipeContainer);

        noEntriesLayout = layout.findViewById(R.id.errorLayout);
        TextView noContent = noEntriesLayout.findViewById(R.id.noEntries);
        noContent.setText(Utils.prepareContent(L.get(LKey.SCHEDULE_LBL_NO_MATCH)));
        noContent.setTextColor(mColors.getLighterFontColor());
        noContent.setTypeface(TypeFaces.bold);
        MeaIcoMoonTextView info = noEntriesLayout.findViewById(R.id.searchIcon);
        info.setTextColor(mColors.getLighterFontColor());

        /**
         * set up adapter and periodic feed updates if the wall exists
         */
        if (mWall != null) {

            // Every field created in this block is used by onStart, startFeed and requestFeed
            // without null checks, so they must only run when mWall is non-null.
            mWOIAdapter = new WOIAdapter(mActivity, mWall);
            mCanPost = WoiController.INSTANCE.canPost(mWall);

            View margin = new View(mActivity);
            margin.setBackgroundColor(mColors.getBackgroundColor());
            margin.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 8));

            mFeedUpdateHandler = new Handler();

            mFeedUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "*** Woi Post Feed Update Tick ***");

                    requestFeed();
                    // Reposting from inside run keeps the interval measured from the end of each
                    // tick, so ticks never stack on top of each other.
                    mFeedUpdateHandler.postDelayed(this, Const.WOI_FEED_UPDATE_INTERVAL);
                }
            };

            updateControl = new WOIUpdateControl() {
                @Override
                public void pause() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mFeedUpdateHandler.removeCallbacks(mFeedUpdateRunnable);
                }

                @Override
                public void resume(long delay) {
                    // resume shows the spinner at once, although the fetch only begins after
                    // delay; requestFeed clears it again when offline or in the background.
                    mSwipeRefreshLayout.setRefreshing(true);
                    mFeedUpdateHandler.postDelayed(mFeedUpdateRunnable, delay);
                }
            };

            mWOIAdapter.setUpdateControl(updateControl);

            // Tablets get a two-column staggered grid. This is also why checkVisibility allows one
            // more item before treating the wall as empty on tablets.
            if (Utils.isTablet(mActivity)) {
                StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
                mWoiRecyclerView.setLayoutManager(sglm);
            } else {
                mWoiRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            }

            mWoiRecyclerView.setAdapter(mWOIAdapter);

            mSwipeRefreshLayout.setOnRefreshListener(() -> requestFeed());

            mOnPostClick = v -> goToPostFragment();
        }

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart");

        if (mWall != null) {
            updateTitle(0);

            // Any other nav type leaves both the left button and the post button unset.
            switch (mNavType) {
                case Const.WOI_NAV_FROM_MENU:
                    enableMenuButton();
                    enableRightMultiPurposeButton(L.get(LKey.GENERAL_BTN_POST), R.drawable.write_post, mOnPostClick);
                    break;
                case Const.WOI_NAV_FROM_DETAIL:
                    enableBackButton();
                    enableRightMultiPurposeButton(L.get(LKey.GENERAL_BTN_POST), R.drawable.write_post, mOnPostClick);
                    break;
            }

            // Paired with endAppVisibilityTask in onDestroyView; requestFeed relies on this
            // tracking to skip fetches while the app is in the background.
            mVisibility.startAppVisibilityTask();
            startFeed();
            showInfoPopup();
        } else {
            errorHandling();
        }

        PushController.resumePendingQueue();

        setTitleBarTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWoiRecyclerView != null)
                    mWoiRecyclerView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisibility();
    }

    @Override
    public void onPause() {
        if (mFeedUpdateHandler != null)
            mFeedUpdateHandler.removeCallbacks(mFeedUpdateRunnable);

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        mVisibility.endAppVisibilityTask();

        super.onDestroyView();
    }


    /**
     * check if there are items and set view visibility accordingly.
     */

    private void checkVisibility() {

        // The wall is treated as empty when the adapter is missing, holds at most one item, or
        // holds at most two on a tablet. For example, two items on a phone show the list, but the
        // same two on a tablet show the no-entries layout.
        if (mWOIAdapter == null || mWOIAdapter.getItemCount() <= 1 || (Utils.isTablet(mActivity) && mWOIAdapter.getItemCount() <= 2)) {
            mWoiRecyclerView.setVisibility(View.GONE);
            noEntriesLayout.setVisibility(View.VISIBLE);
        } else {
            mWoiRecyclerView.setVisibility(View.VISIBLE);
            noEntriesLayout.setVisibility(View.GONE);
        }
    }


    public String getName() {
        return mName;
    }


    public void setName(String name) {
        mName = name;
    }

    /**
     * Loads or shows the feed and schedules periodic updates.
     */

    private void startFeed() {

        // This first hide only applies when the adapter is completely empty; showFeed reapplies
        // the full checkVisibility rule later.
        if (mWOIAdapter.getItemCount() == 0) {
            mWoiRecyclerView.setVisibility(View.GONE);
            noEntriesLayout.setVisibility(View.VISIBLE);
        }

        // Offline, the cached posts are shown straight away instead of waiting for the first tick.
        if (mConnection.isNetworkConnected()) {
            requestFeed();
        } else {
            showFeed();
        }

        // Starts the repeating cycle. It is safe from doubling only because onPause removes any
        // pending run before the next onStart posts again.
        mFeedUpdateHandler.postDelayed(mFeedUpdateRunnable, Const.WOI_FEED_UPDATE_INTERVAL);
    }

    /**
     * fetches the feed. Only when network is available and app is running.
     */

    private void requestFeed() {

        // When offline or in the background the spinner is stopped, and nothing is shown until
        // the next tick.
        boolean update = (mConnection.isNetworkConnected() && !mVisibility.isInBackGround());

        if (update) {
            mSwipeRefreshLayout.setRefreshing(true);

            // The callback clears the spinner and redraws from the adapter's data once the fetch
            // completes; it returns null only to satisfy the callback's return type.
            WoiController.INSTANCE.fetchFeed(mWallId, () -> {
                mSwipeRefreshLayout.setRefreshing(false);
                showFeed();
                return null;
            });
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * shows the feed and notifies the WOIAdapter.
     */

    private void showFeed() {
        // Forces the list visible first, then lets checkVisibility hide it again if the refreshed
        // count is still too small.
        mWoiRecyclerView.setVisibility(View.VISIBLE);
        mWOIAdapter.customNotifyDataSetChanged();
        checkVisibility();
    }

    /**
     * @param count sets Titlebar Title depending on amount of WOI posts.
     */

    private void updateTitle(int count) {

        String title;

        // With a count of 5 and a wall named "Ideas" the title is "Ideas (5)". onStart passes 0,
        // which gives the bare name.
        if (count != 0) {
            title = mWall.getName() + " (" + count + ")";
        } else {
            title = mWall.getName();
        }

        setTitle(title);
    }


    /**
     * Show info popup.
     */

    private void showInfoPopup() {
        String info = mWall.getInfo();

        // Shown only when the wall has info text and no shown flag is stored for this wall id. The
        // flag is written with the current convention string, so the popup appears once per wall.
        if (!mGlobalPreferences.getWOIPopupShown(mWallId) && Utils.hasContent(info)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(info).setPositiveButton(L.get(LKey.GENERAL_BTN_OK), null);
            AlertDialog dialog = builder.create();
            dialog.show();

            mGlobalPreferences.setWOIPopupShown(mWallId, mGlobalPreferences.getCurrentConventionString());

        }
    }

    /**
     * Shows warning Alert before switching to Post Fragment in specific WOI conditions.
     *
     * @return boolean: true when an alert was shown (posting not allowed or profile invisible). False when POST is allowed.
     */
    private boolean showAnonWarning() {
        // anonymous wants to post or user is logged in but can't
        boolean alertNeeded = ((!UserManager.INSTANCE.isLoggedIn() && !mCanPost) || !mCanPost);
        // alertNeeded is true exactly when mCanPost is false; the login state only decides which
        // message and button are used.
        boolean anonymous = !UserManager.INSTANCE.isLoggedIn();

        if (alertNeeded) {
            String warning = "";
            String okBtnString = "";

            // An anonymous user is asked to log in, and the OK button leads to the splash screen.
            // A logged-in user who cannot post gets a plain notice whose OK button does nothing.
            if (anonymous && !mCanPost) {
                warning = L.get(LKey.WOI_ALERT_MSG_LOGIN_FIRST);
                okBtnString = L.get(LKey.LOGIN_BTN_LOGIN);
            } else if (!mCanPost) {
                warning = L.get(LKey.WOI_ALERT_MSG_POST_NOT_ALLOWED);
                okBtnString = L.get(LKey.GENERAL_BTN_OK);
            }

            DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                if (anonymous) {
                    mViewController.changeFragment(SplashScreenFragment.newInstance(), false, false);
                }
            };

            Utils.alert(
                    L.get(LKey.ALERT_TITLE_ADVICE),
                    warning,
                    L.get(LKey.GENERAL_BTN_CANCEL),
                    okBtnString,
                    null,
                    onClickListener,
                    mActivity
            );
        }

        // Runs independently of the first alert, so a user who fails both checks sees two dialogs.
        // It applies only to logged-in users with an invisible profile on walls that forbid
        // anonymous posts.
        boolean additionalCheckNeeded = !mWall.getAnonymousAllowed() && UserManager.INSTANCE.isLoggedIn() && UserPreferences.INSTANCE.getProfile().getVisible().equals("no");

        if (additionalCheckNeeded) {

            DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                // Builds a deep link such as "<custom_schema>://<convention>/profile/privacy" from
                // the app's scheme resource, so the settings button opens the privacy settings.
                mViewController.deepLinkNavigation(getResources().getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/profile/privacy");
            };

            alertNeeded = true;

            Utils.alert(
                    L.get(LKey.ALERT_TITLE_ADVICE),
                    L.get(LKey.WOI_ALERT_MSG_INVISIBLE),
                    L.get(LKey.GENERAL_BTN_CANCEL),
                    L.get(LKey.GENERAL_LBL_MENU_SETTINGS),
                    null,
                    onClickListener,
                    mActivity
            );
        }

        // True if either alert was shown; goToPostFragment then stays on the wall.
        return alertNeeded;

    }

    /**
     * starts fragment transaction to switch to PostFragment with Bundle args.
     */

    private void goToPostFragment() {

        // go to Post if there is no alert showing, and if anon user is allowed to post.
        if (!showAnonWarning()) {

            Bundle bundle = new Bundle();
            bundle.putLong("woi_id", mWallId);
            // "woi_id" is the same key this fragment reads, so the post screen receives the wall
            // id in the same form.
            bundle.putBoolean("woi_anon", mWall.getAnonymousAllowed());

            WOIPostFragment newFragment = new WOIPostFragment();
            newFragment.setArguments(bundle);

            FragmentTransaction ft = getFragmentManager().beginTransaction();

            // Phones replace the wall with the post screen. Tablets add it on top, keeping the
            // wall underneath. Either way the back stack entry lets Back return here.
            if (!Utils.isTablet(mActivity)) {
                ft.replace(R.id.mainView, newFragment);
            } else {
                ft.add(R.id.mainView, newFragment);
            }
            ft.addToBackStack("WOI_POST");

            ViewController.getInstance().performFragmentTransaction(ft);
        }
    }

    public boolean initDeepLinkParams(String action) {
        return true;
    }

    /**
     * Implemented in onCreateView and given to the adapter. pause cancels pending ticks, and
     * resume schedules the next tick after delay milliseconds.
     */
    public interface WOIUpdateControl {
        void pause();
        void resume(long delay);
    }
}
