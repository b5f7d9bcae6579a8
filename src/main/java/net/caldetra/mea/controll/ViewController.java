/*
 * Drives screen navigation for the app's activity: it swaps fragments in the main view, shows
 * modal dialog fragments, opens and closes the side drawer, and turns links and in-app deep links
 * into intents or fragments. init must run first, since it stores the fragment manager, activity
 * and drawer in static fields that most methods read without null checks. A deep link passes
 * through deepLinkNavigation, which strips a convention prefix, builds a target with
 * fragmentFactory, checks it with the fragment's initDeepLinkParams and commits it through
 * changeFragment, addFragment or performFragmentTransaction. The shared mIsGlobal flag tells
 * fragmentFactory whether to build the in-convention variant of some screens.
 */
package net.caldetra.mea.controll;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.joshdholtz.sentry.Sentry;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.database.customQueries.CustomEventQueries;
import net.caldetra.mea.database.customQueries.DayQueries;
import net.caldetra.mea.database.customQueries.MatchmakingQueries;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.database.customQueries.PoiQueries;
import net.caldetra.mea.helper.SurveyHelper;
import net.caldetra.mea.interfaces.ConventionListener;
import net.caldetra.mea.interfaces.LinkNotifier;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.interfaces.menu.MenuVisibilityNotifier;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.model.greenDao.WhiteListEntryDao;
import net.caldetra.mea.model.refac.documents.EDocumentDisplay;
import net.caldetra.mea.network.NetworkListenerImpl;
import net.caldetra.mea.network.SessionRecoveryImpl;
import net.caldetra.mea.network.core.LoadingOptions;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.EnterConventionHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.util.SentryHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ApprovalFragment;
import net.caldetra.mea.view.fragments.CachedPdfFragment;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.mea.view.fragments.CustomScheduleFragment;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.GalleryFragment;
import net.caldetra.mea.view.fragments.GamificationOverviewFragment;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;
import net.caldetra.mea.view.fragments.GoodsGroupsFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.MyNotesFragment;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;
import net.caldetra.mea.view.fragments.NewsFragment;
import net.caldetra.mea.view.fragments.NotificationCenterFragment;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.PoiFragment;
import net.caldetra.mea.view.fragments.PoiOverviewFragment;
import net.caldetra.mea.view.fragments.ProductsFragment;
import net.caldetra.mea.view.fragments.QuizOverviewFragment;
import net.caldetra.mea.view.fragments.ScannerOverviewFragment;
import net.caldetra.mea.view.fragments.ScheduleContext;
import net.caldetra.mea.view.fragments.ScheduleFragment;
import net.caldetra.mea.view.fragments.SettingsFragment;
import net.caldetra.mea.view.fragments.SponsorsFragment;
import net.caldetra.mea.view.fragments.SurveyFragment;
import net.caldetra.mea.view.fragments.TicketFragment;
import net.caldetra.mea.view.fragments.TwitterFragment;
import net.caldetra.mea.view.fragments.WOIFragment;
import net.caldetra.mea.view.fragments.WeatherOverviewFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;
import net.caldetra.mea.view.fragments.documents.DocumentsFragment;
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginController;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment;
import net.caldetra.mea.view.fragments.globalSetup.password.forgot.ForgotPasswordFragment;
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment;
import net.caldetra.mea.view.fragments.globalSetup.registration.RegistrationFragment;
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment;
import net.caldetra.mea.view.fragments.matchmaking.overview.MatchMakingOverviewFragment;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;
import net.caldetra.mea.view.fragments.profile.ProfileController;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that is also the hub for modal events: it implements ModalListener so modal fragments
 * can report opening and closing, and it passes those events on to every registered listener.
 */
public class ViewController implements ModalListener {
    private static final String TAG = ViewController.class.getSimpleName();

    /**
     * Suffix added to a deep-link section to form a voting key for fragmentFactory, e.g. "event"
     * becomes "event-voting".
     */
    private static final String VOTING_KEY = "-voting";
    /**
     * Suffix for detail keys: "exhibitors" followed by an id becomes "exhibitors-detail", and
     * "event" followed by an id becomes "event-detail".
     */
    private static final String DETAIL_KEY = "-detail";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ViewController sInstance;
    /**
     * These static fields are filled by init and hold one activity's navigation objects. Every
     * caller shares them, including static helpers such as getCurrentFragment.
     */
    private static Controller mController;
    private static FragmentManager mFragmentManager;
    private static BasicActivity mActivity;
    /**
     * Set through setMenuVisibilityNotifier. The drawer callbacks in init report menu opening and
     * hiding to it, and do nothing while it is null.
     */
    private static MenuVisibilityNotifier mMenuVisibilityNotifier;
    private static DrawerLayout mDrawerLayout;
    /**
     * The modal fragment last shown through addFragment. It serves as a fallback name for
     * navigation breadcrumbs and is cleared in onModalIsClosed.
     */
    private static MeaFragment currentModal;
    /**
     * Receives links that fail to open in changeFragment(String, ...). When it is unset, a toast
     * and a warning event are produced instead.
     */
    private LinkNotifier linkNotifier;
    /**
     * When false, fragmentFactory builds the in-convention variant for the setup, profile and
     * imprint keys instead of the global one. The writers in this class set it back to true after
     * use.
     */
    private boolean mIsGlobal = true;
    private FragmentManager.OnBackStackChangedListener onModalNestedBackStackChangedListener;
    /**
     * Set true by onModalIsReady and false by onModalIsClosed.
     */
    private boolean modalIsActive = false;
    private List<ModalListener> mModalListeners = new ArrayList<>();
    private List<ConventionListener.ConventionState> mConventionStateListeners = new ArrayList<>();
    /**
     * Transactions that could not be committed because the activity was missing, finishing or had
     * saved its state. performFragmentTransaction adds to it when pendingAllowed is set, as does
     * addToTransactionStack; executePendingTransactions commits them.
     */
    private List<FragmentTransaction> transactionsStack = new ArrayList();

    /**
     * Forward navigation animations in setCustomAnimations order: enter, exit, popEnter, popExit.
     * The local array in changeFragment uses the same values.
     */
    public static final int[] ENTER_FRAGMENT_ANIMATION = {R.anim.slide_in_from_right,
            R.anim.slide_out_to_left,
            R.anim.slide_in_from_left,
            R.anim.slide_out_to_right};

    /**
     * Mirror of ENTER_FRAGMENT_ANIMATION. It matches the reversed set that changeFragment uses
     * when reverseAnim is true.
     */
    public static final int[] LEAVE_FRAGMENT_ANIMATION = {R.anim.slide_in_from_left,
            R.anim.slide_out_to_right,
            R.anim.slide_in_from_right,
            R.anim.slide_out_to_left};

    /**
     * Gates menuButtonClick. It is set by setMenuClickEnabled and by setPagingEnabled.
     */
    private static boolean mMenuEnabled = false;

    private ViewController() {
    }

    /**
     * Double-checked locking: the unsynchronized first test avoids taking the lock once the
     * instance exists, and the second test inside the lock stops two threads from both creating
     * one.
     */
    public static ViewController getInstance() {
        if (sInstance == null) {
            synchronized (ViewController.class) {
                if (sInstance == null) {
                    sInstance = new ViewController();
                }
            }
        }
        return sInstance;
    }

    public static FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    /**
     * Stores the fragment manager and activity, then wires the drawer: a fling detector closes an
     * open drawer, and the drawer callbacks notify the menu visibility notifier and attach or
     * clear a touch listener. It must run before any method that touches mDrawerLayout or
     * mFragmentManager, and again for a new activity, since the stored references belong to one
     * activity.
     */
    public void init(final FragmentManager fm, final BasicActivity activity) {
        mController = Controller.getInstance();
        mFragmentManager = fm;
        mActivity = activity;

        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Either MotionEvent passed to onFling can be null, for example when the down
                // event never reached this detector. Without both points no direction can be
                // computed.
                if (e1 == null || e2 == null)
                    return false;
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only a mostly horizontal fling longer than 100 pixels and faster than 120 pixels
                // per second counts. Example: dx = -150, dy = 20, vx = -300 passes all three tests
                // and closes an open drawer, while dx = 60 fails the distance test.
                if (Math.abs(diffY) < Math.abs(diffX) && Math.abs(diffX) > 100 && Math.abs(velocityX) > 120) {
                    if (isMenuOpen()) {
                        closeMenu();
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        };

        // The detector gets the application context, so it does not hold a reference to the
        // activity itself.
        GestureDetector gestureDetector = new GestureDetector(mActivity.getApplicationContext(), simpleOnGestureListener);

        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            // First nonzero slide offset this listener sees. Later offsets are compared against it
            // to detect that the drawer is being pulled open.
            float drawerPosition = 0f;

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // A recorded starting offset lets a later callback tell an opening slide from a
                // closing one. Example: a first offset of 0.05 is stored; a later 0.4 is larger
                // and lies inside (0.1, 1), so the menu is reported open before the drawer
                // settles.
                if (drawerPosition == 0) {
                    drawerPosition = slideOffset;
                } else {
                    if (drawerPosition < slideOffset && slideOffset < 1 && slideOffset > 0.1) {
                        if (mMenuVisibilityNotifier != null) {
                            mMenuVisibilityNotifier.menuIsOpen();
                            // Attaching the fling detector here lets a horizontal fling on the
                            // drawer layout close the menu, as handled in onFling above.
                            mDrawerLayout.setOnTouchListener(gestureListener);
                        }
                    }
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (mMenuVisibilityNotifier != null) {
                    mMenuVisibilityNotifier.menuIsOpen();
                    mDrawerLayout.setOnTouchListener(gestureListener);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (mMenuVisibilityNotifier != null) {
                    mMenuVisibilityNotifier.menuIsHidden();
                    // Clears the touch listener of the nav_view view once the drawer has closed.
                    mActivity.findViewById(R.id.nav_view).setOnTouchListener(null);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * True once init has stored a fragment manager.
     */
    public static boolean isInitialized() {
        return mFragmentManager != null;
    }

    /**
     * Chooses the first screen: the splash screen when the current convention string is empty,
     * otherwise the dashboard. Both are tagged with DashboardFragment's simple name. Nothing
     * happens when the current activity is missing or destroyed.
     */
    public void regularStart() {
        if (Controller.getInstance().getCurrentActivity() != null && !Controller.getInstance().getCurrentActivity().isDestroyed()) {
            performFragmentTransaction(GlobalPreferences.getInstance().getCurrentConventionString().isEmpty() ?
                    mFragmentManager.beginTransaction()
                            .replace(R.id.mainView, SplashScreenFragment.newInstance(), DashboardFragment.class.getSimpleName()) :
                    mFragmentManager.beginTransaction()
                            .replace(R.id.mainView, new DashboardFragment(), DashboardFragment.class.getSimpleName()));
        }
    }

    // MENU - Abstraction
    public void setMenuVisibilityNotifier(MenuVisibilityNotifier notifier) {
        mMenuVisibilityNotifier = notifier;
    }

    /**
     * Returns false before init instead of failing, since the drawer is only known after init.
     */
    public boolean isMenuOpen() {
        if (mDrawerLayout != null) {
            return mDrawerLayout.isDrawerOpen(GravityCompat.START);
        } else {
            return false;
        }
    }

    public void showMenu() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void closeMenu() {
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void setMenuClickEnabled(boolean state) {
        mMenuEnabled = state;
    }

    /**
     * Opening the drawer needs a view and an enabled menu. Otherwise the click checks whether the
     * current convention is synced, which may offer a logout.
     */
    public void menuButtonClick(View v) {
        if (v != null && mMenuEnabled) {
            // Hides the keyboard first so it does not stay on top of the opened drawer.
            Utils.hideKeyboard(v, mController.getCurrentActivity());
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else {
            checkForCorruptClient();
        }
    }

    /**
     * Unlike setSlideOutMenuEnabled, this also updates mMenuEnabled, so the menu button follows
     * the same state as the swipe gesture. It requires init, since mDrawerLayout is used without a
     * null check.
     */
    public void setPagingEnabled(boolean state) {
        if (state) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        mMenuEnabled = state;
    }

    /**
     * Only locks or unlocks the drawer swipe; the menu button state in mMenuEnabled is left
     * unchanged.
     */
    public void setSlideOutMenuEnabled(boolean state) {
        if (state)
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void changeFragment(String link, boolean linkExternal, boolean appendSessionID, boolean animation) {
        String currentFragmentName = currentModal != null ? currentModal.getClass().getSimpleName() : "unknown";

        // The breadcrumb source is the fragment in the main view; failing that, the current
        // modal's class name; failing that, "unknown".
        Sentry.addNavigationBreadcrumb("Navigation", getCurrentFragment() != null ? getCurrentFragment().getClass().getSimpleName() : currentFragmentName, link);

        BasicActivity activity = mController.getCurrentActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isActivityStateIsSaved()) {
            Utils.hideKeyboard(activity.getCurrentFocus(), activity);

            if (link.split("://").length == 1) {
                link = "http://" + link;
            }

            String baseLink = link.split("://")[0] + "://" + link.split("://")[1].split("/")[0];

            // the session identifier must not end up in error reports
            String linkWithoutSession = link;

            if (appendSessionID) {

                // A logged-in user on a white-listed host gets the user's session identifier;
                // every other case gets the device UUID from GlobalPreferences.
                String sessionIdentifier = UserManager.INSTANCE.isLoggedIn() && DatabaseController.getDaoSession().getWhiteListEntryDao().queryBuilder().where(WhiteListEntryDao.Properties.Url.eq(baseLink)).buildCount().count() > 0 ?
                        UserPreferences.INSTANCE.getSessionIdentifier() :
                        GlobalPreferences.getInstance().getUUID();

                StringBuilder linkToAdjust = new StringBuilder();
                linkToAdjust.append(link);

                if (link.contains("?")) {
                    linkToAdjust.append("&session=");
                } else {
                    linkToAdjust.append("?session=");
                }

                link = linkToAdjust.append(sessionIdentifier).toString();
            }
            if (DatabaseController.getDaoSession().getWhiteListEntryDao().queryBuilder().where(WhiteListEntryDao.Properties.Url.eq(baseLink)).buildCount().count() > 0) {
                StringBuilder linkToAdjust = new StringBuilder();
                linkToAdjust.append(link);

                if (link.contains("?")) {
                    linkToAdjust.append("&lang=");
                } else {
                    linkToAdjust.append("?lang=");
                }

                link = linkToAdjust.append(GlobalPreferences.getInstance().getCurrentLanguage()).toString();
            }

            if (!linkExternal && !link.endsWith(".pdf") && !link.startsWith("http://")) {
                if (!link.endsWith(".pdf")) {
                    final WebViewFragment webViewFragment = new WebViewFragment(link, true);
                    final Bundle args = new Bundle();
                    // The flag tells the web view that it was opened from a navigation link.
                    args.putBoolean("fromDashboard", true);
                    webViewFragment.setArguments(args);
                    // Adds the web view to the back stack and passes the animation flag through,
                    // using the forward animations.
                    changeFragment(webViewFragment, true, animation, false);
                }
            } else {
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // startActivity throws when no app can handle the URI. The failure goes to the
                // link notifier if one is set.
                try {
                    activity.startActivity(urlIntent);
                } catch (Exception e) {
                    if (linkNotifier != null) {
                        linkNotifier.invalidLink(link, e);
                    } else {
                        Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.ALERT_TITLE_ERROR), Toast.LENGTH_SHORT).show();
                        // The event message uses the link from before the session was appended, so
                        // the session identifier stays out of the report.
                        Sentry.captureEvent(new Sentry.SentryEventBuilder()
                                .setMessage("Invalid link: " + linkWithoutSession + " | origin unknown")
                                .setLevel(Sentry.SentryEventLevel.WARNING));
                    }
                    Log.ex(e);
                }
            }
        }
    }

    /**
     * Entry point for ordinary navigation with forward animations. When the drawer is open, it is
     * closed first and the swap is posted 300 ms later so the drawer can slide away before the
     * fragment changes; otherwise the swap happens at once. Returns early when the stored activity
     * is missing or destroyed.
     */
    public void changeFragment(final Fragment f, final boolean CanChangeBackStack, final boolean enableAnimations) {
        if (mActivity == null || mActivity.isDestroyed()) return;
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            // A Handler created without arguments posts to the looper of the calling thread, so
            // this must be called on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeFragment(f, CanChangeBackStack, enableAnimations, false);
                }
            }, 300);
        } else {
            changeFragment(f, CanChangeBackStack, enableAnimations, false);
        }
    }

    /**
     * Core fragment swap. Settings and approval fragments are shown as dialogs. Every other
     * fragment replaces the main view, with optional animations, and is added to the back stack
     * under its full class name when CanChangeBackStack is true. reverseAnim swaps the animations
     * so the new fragment slides in from the left, as when going back.
     */
    public void changeFragment(final Fragment f, final boolean CanChangeBackStack, final boolean enableAnimations, boolean reverseAnim) {

        String currentFragmentName = currentModal != null ? currentModal.getClass().getSimpleName() : "unknown";
        // The name falls back from the main-view fragment to the current modal and then to
        // "unknown". It is used only for breadcrumbs.
        currentFragmentName = getCurrentFragment() != null ? getCurrentFragment().getClass().getSimpleName() : currentFragmentName;

        BasicActivity currentActivity = Controller.getInstance().getCurrentActivity();

        // Only a null target ends the call here, with a breadcrumb and an error event. An unusable
        // activity is only logged; the later branches each test mActivity themselves before
        // committing.
        if (currentActivity == null || currentActivity.isDestroyed() || currentActivity.isActivityStateIsSaved() || f == null) {
            Log.e(TAG, "currentActivity is null");
            if (f == null) {
                Sentry.addBreadcrumb("Navigation", "try to change fragment from " + currentFragmentName + " to target null");
                Sentry.captureEvent(new Sentry.SentryEventBuilder()
                        .setLevel(Sentry.SentryEventLevel.ERROR)
                        .setMessage("invalid changeFragment call"));
                return;
            }
        }

        Sentry.addNavigationBreadcrumb("Navigation", currentFragmentName, f.getClass().getSimpleName());

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        if (currentActivity != null) {
            Utils.hideKeyboard(currentActivity.getCurrentFocus(), currentActivity);
        }

        // Opening the login screen while logged in logs the user out first, so the login screen
        // never shows on top of an active session.
        if (f instanceof LoginFragment && UserManager.INSTANCE.isLoggedIn()) {
            UserManager.INSTANCE.logout();
        }

        // These two are shown as dialogs over the current screen rather than replacing it. The
        // cast requires both to extend DialogFragment.
        if (f instanceof SettingsFragment || f instanceof ApprovalFragment) {
            closeMenu();
            if (getCurrentFragment() instanceof DashboardFragment) {
                // The dashboard's onPause is called directly here, since the dialog is shown over
                // it and does not replace it in the main view.
                getCurrentFragment().onPause();
            }
            ((DialogFragment) f).show(mFragmentManager, "SettingsFragment");
        } else {

            /**
             * animations[0] = enter
             * animations[1] = exit
             * animations[2] = popEnter
             * animations[3] = popExit
             */
            int[] animations = {R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right};

            // The reversed set equals LEAVE_FRAGMENT_ANIMATION: enter from the left, exit to the
            // right, with the pop pair mirrored.
            if (reverseAnim) {
                animations[0] = R.anim.slide_in_from_left;
                animations[1] = R.anim.slide_out_to_right;
                animations[2] = R.anim.slide_in_from_right;
                animations[3] = R.anim.slide_out_to_left;
            }

            // Any open in-app notification view is closed before the screen changes.
            if (NotificationController.isShowing(NotificationConst.NotificationViewType.XOR)) {
                NotificationController.forceClose(NotificationConst.NotificationViewType.Both);
            }

            // Without a back stack entry, the replaced fragment is discarded and Back does not
            // return to it.
            if (!CanChangeBackStack) {
                if (enableAnimations) {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        performFragmentTransaction(mFragmentManager.beginTransaction()
                                .setCustomAnimations(animations[0], animations[1], animations[2], animations[3])
                                .replace(R.id.mainView, f));
                    }
                } else {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        performFragmentTransaction(mFragmentManager.beginTransaction()
                                .replace(R.id.mainView, f));
                    }
                }
            } else {
                // The back stack entry is named with the full class name, so a later pop by name
                // can target it.
                if (enableAnimations) {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        performFragmentTransaction(mFragmentManager.beginTransaction()
                                .setCustomAnimations(animations[0], animations[1], animations[2], animations[3])
                                .replace(R.id.mainView, f)
                                .addToBackStack(String.valueOf(f.getClass().getName())));
                    }
                } else {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        performFragmentTransaction(mFragmentManager.beginTransaction()
                                .replace(R.id.mainView, f)
                                .addToBackStack(String.valueOf(f.getClass().getName())));
                    }
                }
            }
        }
    }

    /**
     * Commits a transaction on the UI thread, posting it there when called from another thread.
     * When the transaction is null, or the current activity is missing, destroyed, finishing or
     * has saved its state, the transaction is queued only if pendingAllowed is true and otherwise
     * dropped. The cast expects the current activity to be a MainActivity.
     */
    public void performFragmentTransaction(final FragmentTransaction fragmentTransaction, boolean pendingAllowed) {

        MainActivity activity = (MainActivity) Controller.getInstance().getCurrentActivity();

        // Committing after the activity has saved its state throws IllegalStateException, so that
        // case never reaches commit.
        if (!(fragmentTransaction != null && activity != null && !activity.isDestroyed() && !activity.isActivityStateIsSaved() && !activity.isFinishing())) {
            if (pendingAllowed) {
                if (transactionsStack != null) {
                    transactionsStack.add(fragmentTransaction);
                }
            }
            return;
        }

        // Fragment transactions have to be committed on the main thread, so calls from background
        // threads are posted there.
        if (Utils.isUiThread()) {
            fragmentTransaction.commit();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragmentTransaction.commit();
                }
            });
        }
    }

    /**
     * Same as the two-argument form with pendingAllowed false: a transaction that cannot be
     * committed now is dropped.
     */
    public void performFragmentTransaction(final FragmentTransaction fragmentTransaction) {
        performFragmentTransaction(fragmentTransaction, false);
    }

    /**
     * Pops the top back stack entry; does nothing before init.
     */
    public void popBackStack() {
        if (mFragmentManager != null) {
            mFragmentManager.popBackStack();
        }
    }

    /**
     * Shows f as a modal dialog unless a fragment tagged with f's full class name already exists,
     * which keeps the same modal from opening twice. f must be both a MeaFragment and a
     * DialogFragment. The modal is recorded in currentModal, and listeners are told it is ready
     * right after show.
     */
    public void addFragment(final Fragment f, boolean CanChangeBackStack, final boolean enableAnimations, boolean CreatedPaged) {
        MainActivity currentActivity = (MainActivity) mController.getCurrentActivity();

        if (currentActivity == null || currentActivity.isDestroyed()) {
            return;
        }

        String currentFragmentName = currentModal != null ? currentModal.getClass().getSimpleName() : "unknown";
        currentFragmentName = getCurrentFragment() != null ? getCurrentFragment().getClass().getSimpleName() : currentFragmentName;

        Sentry.addNavigationBreadcrumb("Navigation", currentFragmentName, f.getClass().getSimpleName());
        Sentry.addBreadcrumb("Navigation", f.getClass().getSimpleName() + " as modal");


        Utils.hideKeyboard(currentActivity.getCurrentFocus(), currentActivity);

        // Same logout rule as in changeFragment: opening login while logged in ends the session
        // first.
        if (f instanceof LoginFragment && UserManager.INSTANCE.isLoggedIn()) {
            UserManager.INSTANCE.logout();
        }

        if (mFragmentManager.findFragmentByTag(f.getClass().getName()) == null) {

            setCurrentModal(((MeaFragment) f));

            // Settings reports its own opening and closing. Forwarding to the singleton lets
            // onModalIsClosed clear currentModal and notify every registered listener.
            if (f instanceof SettingsFragment) {
                ((SettingsFragment) f).setModalListener(new ModalListener() {
                    @Override
                    public void onModalIsReady() {
                        ViewController.getInstance().onModalIsReady();
                    }

                    @Override
                    public void onModalIsClosed() {
                        ViewController.getInstance().onModalIsClosed();
                    }
                });
            }

            Log.d(TAG, "add Modal " + f.getClass().getName());
            try {
                // A dialog shown after the state was saved would throw, so the modal is skipped in
                // that case. Any IllegalStateException that show still raises is logged and
                // swallowed.
                if (!Controller.getInstance().getCurrentActivity().isActivityStateIsSaved()) {
                    ((DialogFragment) f).show(mFragmentManager, f.getClass().getName());
                    onModalIsReady();
                }
            } catch (IllegalStateException e) {
                Log.ex(e);
            }
        }
    }

    /**
     * Requests an inclusive pop for every back stack entry, starting from the oldest. Does nothing
     * when the activity is destroyed or has saved its state.
     */
    public void clearBackStack() {
        Log.w(TAG, "##### clearBackStack #####");

        if (mActivity.isDestroyed() || mActivity.isActivityStateIsSaved()) {
            return;
        }

        // Pops by id are asynchronous, so getBackStackEntryCount and getBackStackEntryAt still see
        // the entries while the loop runs.
        for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); ++i) {
            FragmentManager.BackStackEntry backStackEntry = mFragmentManager.getBackStackEntryAt(i);
            Log.w(TAG, "id " + backStackEntry.getId() + " name " + backStackEntry.getName());
            mFragmentManager.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Replaces the main view with a custom page without adding a back stack entry, then closes the
     * drawer if it is open.
     */
    public void changeToCustomPageFragment(GenericCustomPageFragment customPageFragment) {
        BasicActivity currentActivity = mController.getCurrentActivity();


        if (currentActivity == null || currentActivity.isDestroyed()) {
            return;
        }

        String currentFragmentName = currentModal != null ? currentModal.getClass().getSimpleName() : "unknown";
        currentFragmentName = getCurrentFragment() != null ? getCurrentFragment().getClass().getSimpleName() : currentFragmentName;

        Sentry.addNavigationBreadcrumb("Navigation", currentFragmentName, customPageFragment.getClass().getSimpleName());

        Utils.hideKeyboard(currentActivity.getCurrentFocus(), currentActivity);

        performFragmentTransaction(mFragmentManager.beginTransaction()
                .replace(R.id.mainView, customPageFragment));

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Builds a fragment with mIsGlobal forced to false when setGlobalFalse is true. Afterwards
     * mIsGlobal is always set to true, not restored to its earlier value.
     */
    public MeaFragment fragmentFactory(String type, String key, String title, Object identifier, boolean setGlobalFalse) {
        if (setGlobalFalse)
            mIsGlobal = false;
        MeaFragment fragment = fragmentFactory(type, key, title, identifier);
        mIsGlobal = true;

        return fragment;
    }

    /**
     * Maps a menu type, a key and an identifier to a new fragment. The identifier's form depends
     * on the type: a plain id string, a dash-separated id list, a JSON string or a number. Some
     * "feature" keys also change global state, such as logging out, leaving the convention or
     * resetting localization, before returning. Returns null for an unknown type or an unknown
     * feature key.
     */
    public MeaFragment fragmentFactory(String type, String key, String title, Object identifier) {
        switch (type) {
            case "page":
                // A non-String identifier makes the cast throw. The error is logged and the page
                // gets an empty identifier.
                String _identifier = "";
                try {
                    _identifier = String.valueOf((String) identifier);
                } catch (Exception e) {
                    Log.ex(e);
                }

                return new GenericCustomPageFragment(_identifier);
            case "agenda": {
                // The default context is kept when no identifier is given or the JSON cannot be
                // parsed.
                ScheduleContext context = new ScheduleContext();
                ScheduleFragment scheduleFragment = new ScheduleFragment();

                if (identifier != null) {
                    try {
                        JSONObject json = new JSONObject(String.valueOf(identifier));
                        // Whether export is available comes from global preferences, not from the
                        // menu JSON.
                        boolean printEnabled = GlobalPreferences.getInstance().isAgendaExportEnabled();
                        // Each option is on only when its JSON value is "yes". Defaults: filter,
                        // appointment and subsessions on; planner and booking off. Example:
                        // {"planner":"yes"} gives filter on, planner on, booking off.
                        boolean filterEnabled = json.optString("filter", "yes").equals("yes");
                        boolean plannerEnabled = json.optString("planner", "no").equals("yes");
                        boolean scheduleEnabled = json.optString("appointment", "yes").equals("yes");
                        boolean bookingEnabled = json.optString("booking", "no").equals("yes");
                        boolean subsessionEnabled = json.optString("subsessions", "yes").equals("yes");

                        // The optional "days" array limits the agenda to those day ids; a missing
                        // array leaves the list null. Entries that are not numbers are logged and
                        // skipped, e.g. [3,"x",5] gives [3, 5].
                        JSONArray daysJsonArr = json.optJSONArray("days");
                        List<Long> daysFilterList = null;
                        if (daysJsonArr != null) {
                            daysFilterList = new ArrayList<>();
                            for (int i = 0; i < daysJsonArr.length(); i++) {
                                try {
                                    long day = daysJsonArr.getLong (i);
                                    daysFilterList.add(day);
                                } catch (JSONException e) {
                                    Log.ex(e);
                                }
                            }
                        }

                        // Same rules as for the days array, applied to category ids.
                        JSONArray categoriesJsonArr = json.optJSONArray("categories");
                        List<Long> categoriesFilterList = null;
                        if (categoriesJsonArr != null) {
                            categoriesFilterList = new ArrayList<>();
                            for (int i = 0; i < categoriesJsonArr.length(); i++) {
                                try {
                                    long category = categoriesJsonArr.getLong (i);
                                    categoriesFilterList.add(category);
                                } catch (JSONException e) {
                                    Log.ex(e);
                                }
                            }
                        }

                        context = new ScheduleContext(scheduleEnabled, printEnabled, filterEnabled,
                                plannerEnabled, bookingEnabled, subsessionEnabled, daysFilterList, categoriesFilterList, null);
                    } catch (Exception ex) {
                        Log.ex(ex);
                    }
                }

                scheduleFragment.setScheduleContext(context);
                scheduleFragment.setName(title);

                return scheduleFragment;
            }
            case "poi":
            case "points-of-interest": {
                PoiOverviewFragment poiOverviewFragment = null;
                if (identifier != null) {
                    poiOverviewFragment = new PoiOverviewFragment((String) identifier);
                } else {
                    poiOverviewFragment = new PoiOverviewFragment();
                }
                poiOverviewFragment.setName(title);
                return poiOverviewFragment;
            }
            case "documents":{
                // The identifier string selects the display mode through EDocumentDisplay's
                // converter.
                DocumentsFragment documentsFragment = DocumentsFragment.newInstance(EDocumentDisplay.Companion.convert((String) identifier));
                documentsFragment.setName(title);
                return documentsFragment;
            }
            case "sponsors": {
                SponsorsFragment sponsorsFragment = null;
                if (identifier != null) {
                    sponsorsFragment = new SponsorsFragment((String) identifier);
                } else {
                    sponsorsFragment = new SponsorsFragment();
                }
                sponsorsFragment.setName(title);
                return sponsorsFragment;
            }
            case "gallery": {
                GalleryFragment galleryFragment = null;
                if (identifier != null) {
                    galleryFragment = new GalleryFragment((String) identifier);
                } else {
                    galleryFragment = new GalleryFragment();
                }
                galleryFragment.setName(title);
                return galleryFragment;
            }
            case "settings": {
                return new SettingsFragment();
            }
            case "quiz": {
                QuizOverviewFragment quizOverviewFragment;
                if (identifier != null) {
                    quizOverviewFragment = new QuizOverviewFragment((String) identifier);
                } else {
                    quizOverviewFragment = new QuizOverviewFragment();
                }

                quizOverviewFragment.setName(title);
                return quizOverviewFragment;
            }
            case "matchmaking-list": {
                // Looks up the group ids that belong to the matchmaking list whose id is the
                // identifier.
                String[] matchmakingListIDs = MatchmakingQueries.INSTANCE.getGroupIdsForMatchmakingList(String.valueOf(identifier));
                MatchMakingOverviewFragment fragment = MatchMakingOverviewFragment.newInstance(matchmakingListIDs);
                fragment.setName(title);
                return fragment;
            }
            case "matchmaking-groups-list": {
                // The identifier is a dash-separated list of group ids, e.g. "4-9" gives ["4",
                // "9"]. This fragment gets no name.
                String groupids[] = String.valueOf(identifier).split("-");
                return MatchMakingOverviewFragment.newInstance(groupids);
            }
            case "person_list": {
                // Key "persons-detail" opens one person by id; every other key opens a person
                // list.
                if (key.equals("persons-detail")) {
                    PersonsDetailsFragment personsDetailsFragment = new PersonsDetailsFragment((String) identifier);
                    personsDetailsFragment.setName(title);
                    return personsDetailsFragment;
                } else {
                    // Defaults used when the identifier cannot be parsed: list id -1, with filter
                    // and matchmaking on.
                    Long idLong = new Long(-1);
                    boolean enableFilter = true;
                    boolean enableMatchmaking = true;

                    try {
                        // A String identifier is read as JSON. optString returns "" for a missing
                        // field, so a missing filter or matchmaking flag turns that option off.
                        // Example: {"id":12,"filter":"yes"} gives id 12, filter on, matchmaking
                        // off. Any other identifier is unboxed as a long, so it must be a Long.
                        if (identifier instanceof String) {
                            JSONObject json = new JSONObject(String.valueOf(identifier));
                            idLong = json.optLong("id");
                            enableFilter = json.optString("filter").equals("yes");
                            enableMatchmaking = json.optString("matchmaking").equals("yes");
                        } else {
                            idLong = (long) identifier;
                        }
                    } catch (Exception e) {
                        Log.ex(e);
                    }

                    PersonListFragment personListFragment = new PersonListFragment(idLong, enableFilter, enableMatchmaking);
                    personListFragment.setName(title);
                    return personListFragment;
                }
            }
            case "convention-list": {
                ConventionOverviewFragment conventionOverviewFragment = new ConventionOverviewFragment((String) identifier);
                conventionOverviewFragment.setName(title);
                return conventionOverviewFragment;
            }
            case "wall_of_idea":
                // item_id is declared in the shared switch scope and reused by the voting case
                // below.
                long item_id = -1;

                try {
                    if (identifier instanceof String) {
                        // A string id goes through Integer.valueOf, so a value beyond the int
                        // range throws and leaves item_id at -1.
                        item_id = (long) Integer.valueOf((String) identifier);
                    } else {
                        item_id = (long) identifier;
                    }
                } catch (Exception ex) {
                    Log.ex(ex);
                }

                Bundle woiParams = new Bundle();
                woiParams.putLong("woi_id", item_id);
                // woi_nav is always 0 for this entry point.
                woiParams.putInt("woi_nav", 0);
                WOIFragment woiFragment = new WOIFragment();
                woiFragment.setArguments(woiParams);
                return woiFragment;
            case "voting":
                try {
                    // Strings are parsed as longs and other identifiers must be Long. A parse or
                    // cast failure gives -1.
                    if (identifier instanceof String) {
                        item_id = Long.valueOf((String) identifier);
                    } else {
                        item_id = (long) Long.valueOf((Long) identifier);
                    }
                } catch (Exception ex) {
                    Log.ex(ex);
                    item_id = -1;
                }

                return new SurveyFragment(item_id);
            case "feature": {
                Block block = null;

                // Feature keys come from the menu or from deep links. A key not listed here falls
                // out of the switch, and the method returns null.
                switch (key) {
                    case "setup":
                        // In the global case the identifier holds setup token parts separated by
                        // ";", which deepLinkNavigation builds from two path segments. Inside a
                        // convention the profile screen is returned instead.
                        if (mIsGlobal) {

                            String[] setup_params = identifier.toString().split(";");
                            Bundle args = new Bundle();
                            args.putStringArray("tokenSetup", setup_params);
                            SetupPasswordFragment setupPasswordFragment = new SetupPasswordFragment();
                            setupPasswordFragment.setArguments(args);
                            return setupPasswordFragment;
                        } else {
                            return ProfileOverviewFragment.newInstance();
                        }
                    case "register": {
                        // Registration starts outside any convention, so the localization is reset
                        // and the current convention cleared.
                        L.resetLocalization();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        return RegistrationFragment.newInstance();
                    }
                    // Returns to a blank state before login: menu notifiers cleared, menu reset,
                    // user logged out, convention history and current convention cleared,
                    // stay-logged-in turned off, and colors recomputed for no convention.
                    case "login":
                        MainMenuFragment.clearMenuNotifiers();
                        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                            MainMenuFragment.getInstance().resetMenu();
                            MainMenuFragment.reset();
                        }
                        L.resetLocalization();
                        UserManager.INSTANCE.logout();
                        GlobalPreferences.getInstance().clearConventionHistory();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        UserPreferences.INSTANCE.setStayLogged(false);
                        MeaColor.getInstance().updateMainColors();
                        return LoginFragment.newInstance();
                    case "profile":
                    case "profile-detail":
                        // Inside a convention the profile is returned as is. In the global case, a
                        // selected convention is left first and the splash screen is put into the
                        // main view; the profile fragment is still returned to the caller.
                        if (!mIsGlobal) {
                            return ProfileOverviewFragment.newInstance();
                        } else {
                            if (!GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
                                GlobalPreferences.getInstance().setCurrentConvention("");
                                L.resetLocalization();
                                MeaColor.getInstance().updateMainColors();
                                if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                                    MainMenuFragment.getInstance().resetMenu();
                                }
                                MainMenuFragment.reset();
                                changeFragment(SplashScreenFragment.newInstance(), false, false);
                            }
                            return ProfileOverviewFragment.newInstance();
                        }
                    case "start":
                        return new DashboardFragment();
                    case "points-of-interest-detail":
                        return new PoiFragment();
                    case "poi":
                    case "points-of-interest": {
                        String poiIdentifier = (String) identifier;
                        PoiOverviewFragment poiOverviewFragment;
                        if (Utils.hasContent(poiIdentifier)) {
                            poiOverviewFragment = new PoiOverviewFragment(poiIdentifier);
                        } else {
                            poiOverviewFragment = new PoiOverviewFragment();
                        }
                        poiOverviewFragment.setName(title);
                        return poiOverviewFragment;
                    }
                    case "event-detail":
                        if (identifier != null) {
                            String blockId = String.valueOf(identifier);
                            if (blockId != null && !blockId.isEmpty()) {
                                try {
                                    // Looks up the block by id within the current convention.
                                    // unique() throws when more than one row matches, and that
                                    // case is treated as not found.
                                    block = DatabaseController.getDaoSession().getBlockDao().queryBuilder().where(BlockDao.Properties.Id.eq(blockId), BlockDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString())).unique();
                                } catch (Exception e) {
                                    Log.b(TAG, "DEEPLINK Eventdetail - could not find block in db");
                                }
                                // With a block, the fragment gets its event id and block id;
                                // otherwise an empty event detail fragment is returned.
                                if (block != null) {
                                    return new EventDetailsFragment(block.getEvent_id(), block.getId());
                                } else {
                                    return new EventDetailsFragment();
                                }

                            } else {
                                return new EventDetailsFragment();
                            }
                        } else {
                            return new EventDetailsFragment();
                        }
                    case "news-detail":
                        return new NewsDetailsFragment();
                    case "gallery-detail":
                        return new PictureFragment();
                    case "gallery": {
                        GalleryFragment galleryFragment;
                        if (identifier != null) {
                            galleryFragment = new GalleryFragment((String) identifier);
                        } else {
                            galleryFragment = new GalleryFragment();
                        }
                        galleryFragment.setName(title);
                        return galleryFragment;
                    }
                    case "agenda":
                        ScheduleFragment scheduleFragment = new ScheduleFragment();
                        scheduleFragment.setName(title);
                        return scheduleFragment;
                    case "agenda-detail":
                        return new ScheduleFragment();
                    case "webview":
                        return new WebViewFragment();
                    case "page":
                    case "page-detail":
                        return new GenericCustomPageFragment();
                    case "news":
                        NewsFragment fragment = new NewsFragment();
                        fragment.setName(title);
                        return fragment;
                    case "chat":
                        ChatOverviewFragment chatOverviewFragment = new ChatOverviewFragment();
                        chatOverviewFragment.setName(title);
                        return chatOverviewFragment;
                    case "chat-detail":
                        return new ChatDetailFragment();
                    case "notes":
                        MyNotesFragment myNotesFragment = new MyNotesFragment();
                        myNotesFragment.setName(title);
                        return myNotesFragment;
                    case "members": {
                        PersonListFragment personListFragment = new PersonListFragment(-1L);
                        personListFragment.setName(title);
                        return personListFragment;
                    }
                    case "editEvent": {
                        return new CustomScheduleFragment(-1L, null);
                    }
                    case "createEvent": {
                        return new CustomScheduleFragment(null);
                    }
                    case "fav-scanner":
                    case "lead":
                    case "scanner":
                        ScannerOverviewFragment scannerOverviewFragment = new ScannerOverviewFragment();
                        scannerOverviewFragment.setName(title);
                        return scannerOverviewFragment;
                    case "sponsors":
                    case "sponsors-detail":
                        SponsorsFragment sponsorsFragment = new SponsorsFragment();
                        sponsorsFragment.setName(title);
                        return sponsorsFragment;
                    case "good-groups": {
                        GoodsGroupsFragment goodsGroupsFragment = new GoodsGroupsFragment();
                        goodsGroupsFragment.setName(title);
                        return goodsGroupsFragment;
                    }
                    case "products": {
                        ProductsFragment goodsGroupsFragment = new ProductsFragment();
                        goodsGroupsFragment.setName(title);
                        return goodsGroupsFragment;
                    }
                    case "leaderboard":
                        return new GamificationOverviewFragment();
                    case "event-voting":
                        return new SurveyFragment();
                    case "quiz":
                        QuizOverviewFragment quizOverviewFragment = new QuizOverviewFragment();
                        quizOverviewFragment.setName(title);
                        return quizOverviewFragment;
                    case "evaluation-detail":
                        SurveyFragment surveyFragment = new SurveyFragment();
                        surveyFragment.setName(title);
                        return surveyFragment;
                    case "password":
                        Bundle args = new Bundle();
                        // The identifier must be a String. It reaches the setup fragment under the
                        // argument key "setupResetPw".
                        args.putString("setupResetPw", (String) identifier);
                        SetupPasswordFragment setupPasswordFragment = new SetupPasswordFragment();
                        setupPasswordFragment.setArguments(args);
                        setupPasswordFragment.setName(title);
                        return setupPasswordFragment;
                    case "imprint":
                        // In the global case the imprint is shown outside any convention, so the
                        // current convention, its history and the localization are reset. Inside a
                        // convention nothing is reset, and the fragment is told it is in a
                        // convention.
                        if (mIsGlobal) {
                            L.resetLocalization();
                            GlobalPreferences.getInstance().setCurrentConvention("");
                            GlobalPreferences.getInstance().clearConventionHistory();
                        }
                        return ImprintFragment.newInstance(!mIsGlobal);
                    case "imprint-detail":
                    case "speakers-detail": {
                        boolean inConvention;
                        // Same reset as imprint in the global case. Inside a convention, mIsGlobal
                        // is set back to true here. The fragment opens for the id in identifier,
                        // which must not be null.
                        if (mIsGlobal) {
                            L.resetLocalization();
                            GlobalPreferences.getInstance().setCurrentConvention("");
                            GlobalPreferences.getInstance().clearConventionHistory();
                            inConvention = false;
                        } else {
                            mIsGlobal = true;
                            inConvention = true;
                        }
                        return ImprintFragment.newInstance(identifier.toString(), inConvention);
                    }
                    case "notification-center":
                        return new NotificationCenterFragment();
                    case "approval":
                        // The dismiss callback re-enables the menu button of the fragment in the
                        // main view.
                        return new ApprovalFragment(dialog -> getCurrentFragment().enableMenuButton(), null);
                    case "twitter":
                        TwitterFragment twitterFragment = new TwitterFragment();
                        twitterFragment.setName(title);
                        return twitterFragment;
                    case "exhibitors-detail":
                        try {
                            // A non-numeric or non-String identifier is logged and yields null.
                            long exhibitorId = Long.valueOf((String) identifier);
                            return ExhibitorDetailFragment.newInstance(exhibitorId);
                        } catch (Exception ex) {
                            Log.ex(ex);
                            return null;
                        }
                    case "documents-detail": {
                        // The identifier must be a numeric String.
                        CachedPdfFragment cachedPdfFragment = CachedPdfFragment.newInstance(Long.valueOf((String) identifier), "");
                        cachedPdfFragment.setName(title);
                        return cachedPdfFragment;
                    }
                    case "exhibitors-filtered":
                        try {
                            // Lists exhibitors filtered by the id in identifier, titled with the
                            // name of the "exhibitors" menu item. Any failure yields null.
                            ExhibitorsFragment filteredFragment = ExhibitorsFragment.newInstance(null, Long.valueOf((String) identifier), false, false);
                            filteredFragment.setName(MenuQueries.getInstance().getMenuItemNameByKey("exhibitors"));
                            return filteredFragment;
                        } catch (Exception e) {
                            return null;
                        }
                    case "exhibitors": {
                        // Default: no category restriction, filter on. It is replaced when the
                        // identifier parses as JSON: "categories" is split on "-", and filter is
                        // on only for "1". A null identifier becomes the text "null", which fails
                        // to parse and keeps the unnamed default.
                        ExhibitorsFragment exhibitorsFragment = ExhibitorsFragment.newInstance(null, null, true, false);
                        try {
                            JSONObject json = new JSONObject(String.valueOf(identifier));
                            exhibitorsFragment = ExhibitorsFragment.newInstance(json.optString("categories", "").split("-"), null, json.optString("filter", "1").equals("1"), false);
                            exhibitorsFragment.setName(title);
                        } catch (JSONException e) {
                            Log.ex(e);
                        }
                        return exhibitorsFragment;
                    }
                    case "weather": {
                        WeatherOverviewFragment weatherOverviewFragment = new WeatherOverviewFragment();
                        weatherOverviewFragment.setName(title);
                        return weatherOverviewFragment;
                    }
                    case "change-convention":
                    case "change_convention":
                        // Leaves the current convention. When the menu exists, it is reset and a
                        // profile database sync is requested. Localization is reset, the person
                        // list timestamp and version are set to "1" for the convention being left,
                        // then the convention is cleared and colors recomputed.
                        MainMenuFragment.clearMenuNotifiers();
                        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                            GlobalPreferences.getInstance().setNeedProfileDBSync(true);
                            MainMenuFragment.getInstance().resetMenu();
                            MainMenuFragment.reset();
                        }
                        L.resetLocalization();
                        if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
                            // Runs before the convention is cleared, because both writes need the
                            // id of the convention being left.
                            new PersonQueries().insertOrUpdateTimestampOfPersonListSync(GlobalPreferences.getInstance().getCurrentConventionLong(), "1");
                            GlobalPreferences.getInstance().setVersionPersons(Long.valueOf("1"), GlobalPreferences.getInstance().getCurrentConventionString());
                        }
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        MeaColor.getInstance().updateMainColors();
                        // Returns the convention overview when the current convention now reads
                        // empty, and the dashboard otherwise.
                        if (GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
                            return new ConventionOverviewFragment();
                        } else {
                            return new DashboardFragment();
                        }
                    // Like registration, starts from no convention with a fresh localization.
                    case "forgot-password":
                        L.resetLocalization();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        return ForgotPasswordFragment.newInstance();
                }
                break;
            }
            case "exhibitors": {
                // The default is all categories (empty array) with filtering on, and a JSON
                // identifier can narrow it. Example: {"categories":"3-7","filter":"0"} gives
                // categories ["3","7"] with filtering off; an empty "categories" keeps the empty
                // array. Unlike the feature variant, the title is set in every case.
                ExhibitorsFragment exhibitorsFragment = ExhibitorsFragment.newInstance(new String[0], null, true, false);
                // The cast requires the identifier to be a String or null.
                if (Utils.hasContent((String) identifier)) {
                    try {
                        JSONObject json = new JSONObject(String.valueOf(identifier));
                        String[] categoryStringArr = new String[0];
                        if (json.has("categories") && !json.getString("categories").isEmpty()) {
                            categoryStringArr = json.getString("categories").split("-");
                        }
                        boolean filteringAvailable = json.optString("filter", "1").equals("1");
                        exhibitorsFragment = ExhibitorsFragment.newInstance(categoryStringArr, null, filteringAvailable, false);
                    } catch (JSONException e) {
                        Log.ex(e);
                    }
                }
                exhibitorsFragment.setName(title);
                return exhibitorsFragment;
            }
        }
        return null;
    }

    /**
     * Shows a "no content" alert whose OK button only closes it. Used when a deep link cannot be
     * served.
     */
    public void noContent() {
        if (mActivity != null && !mActivity.isDestroyed())
            Utils.alert(L.get(LKey.ALERT_TITLE_ADVICE), L.get(LKey.ALERT_MSG_NO_CONTENT), L.get(LKey.GENERAL_BTN_OK), (dialog, which) -> {}, (MainActivity) mActivity);

    }

    /**
     * Resolves an in-app deep link of the form "[conventionId/]section/arg/..." to a screen. Web
     * links go to changeFragment, and a numeric first segment switches or strips the convention. A
     * few sections are refused without the right login state. The rest map to a fragment whose
     * initDeepLinkParams decides whether the link is valid, with a gallery, dashboard, convention
     * overview or splash screen as fallback. Nothing happens when the link is empty or the
     * activity is missing, destroyed or has saved its state.
     */
    public void deepLinkNavigation(String deeplink) {
        SentryHelper.BreadCrumbBuilder breadCrumbBuilder = new SentryHelper.BreadCrumbBuilder();
        breadCrumbBuilder.add("deepLinkNavigation " + deeplink);

        // Toasts and Handlers need a Looper on the calling thread, so a background thread without
        // one gets a Looper prepared here.
        if (!Utils.isUiThread() && Looper.myLooper() == null) {
            Looper.prepare();
        }

        String linkSplit[];
        String deeplinkContext[] = new String[0];
        Integer deeplinkConvention = null;

        if (deeplink != null && !deeplink.isEmpty() && mActivity != null && !mActivity.isDestroyed() && !mActivity.isActivityStateIsSaved()) {
            // Strips the app's custom scheme: "<scheme>://12/agenda" split on "//" leaves
            // "12/agenda".
            if (deeplink.startsWith(mActivity.getResources().getString(R.string.custom_schema))) {
                linkSplit = deeplink.split("//");
                deeplink = linkSplit[1];
            } else if (deeplink.startsWith("https://") || deeplink.startsWith("http://")) {
                // Web links leave the app: opened externally, without a session id, with
                // animation.
                changeFragment(deeplink, true, false, true);
                return;
            }
            else if (deeplink.contains("://")) {
                try {
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                    mActivity.startActivity(urlIntent);
                } catch (ActivityNotFoundException e) {
                    Utils.showNoActivityFound();
                }
            }
            deeplinkContext = deeplink.split("/");
            try {
                // A numeric first segment is a convention id; any other first segment leaves
                // deeplinkConvention null.
                deeplinkConvention = Integer.parseInt(deeplinkContext[0]);
            } catch (NumberFormatException e) {

            }

            if (deeplinkConvention != null) {
                //recursive place. remove convention_id and pass it to deeplinkNavigation again
                if (!GlobalPreferences.getInstance().getCurrentConventionString().equals(deeplinkContext[0])) {
                    breadCrumbBuilder.add("different convention context");
                    // Only a link ending in "start" may switch to another convention, and only
                    // when the user has access to it. The switch goes through
                    // EnterConventionHelper rather than a direct fragment change. Every other
                    // cross-convention link shows the no-content alert.
                    if (deeplink.endsWith("start") && ConventionQueries.getInstance().hasConventionAccess(Long.parseLong(deeplinkContext[0]))) {
                        GlobalPreferences.getInstance().setCurrentConvention(deeplinkContext[0]);
                        L.resetLocalization();

                        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                            MainMenuFragment.getInstance().resetMenu();
                            MainMenuFragment.reset();
                        }

                        breadCrumbBuilder.add("switch convention " + deeplinkConvention);
                        Sentry.addBreadcrumb("Deeplink", breadCrumbBuilder.build());
                        EnterConventionHelper.INSTANCE.enterConvention(Long.parseLong(deeplinkContext[0]));
                    } else {
                        breadCrumbBuilder.add("no access");
                        Sentry.addBreadcrumb("Deeplink", breadCrumbBuilder.build());
                        noContent();
                    }
                } else {
                    // For the same convention, the id is dropped and the rest is handled as a
                    // convention-local link. Example: with current convention "42", the link
                    // "42/agenda/1001" recurses with "agenda/1001" and mIsGlobal false. A link of
                    // only "42" recurses with an empty string, which stops at the emptiness check.
                    String contextWithoutConvention[] = new String[deeplinkContext.length - 1];
                    for (int i = 1; i < deeplinkContext.length; i++) {
                        contextWithoutConvention[i - 1] = deeplinkContext[i];
                    }
                    String normalizedDeletedConventionContext = TextUtils.join("/", contextWithoutConvention);
                    mIsGlobal = false;
                    breadCrumbBuilder.add("exclude convention id");
                    breadCrumbBuilder.add("prepared deeplink " + normalizedDeletedConventionContext);
                    Sentry.addBreadcrumb("Deeplink", breadCrumbBuilder.build());
                    deepLinkNavigation(normalizedDeletedConventionContext);
                }
                return;
            }

            String currentFragmentName = currentModal != null ? currentModal.getClass().getSimpleName() : "unknown";
            currentFragmentName = getCurrentFragment() != null ? getCurrentFragment().getClass().getSimpleName() : currentFragmentName;

            Sentry.addNavigationBreadcrumb("Deeplink", currentFragmentName, deeplink);

            boolean isLocationDeeplink = false;
            boolean isVotingDeeplink = false;
            String item_id_big = "";
            MeaFragment target_fragment = null;

            // The first segment selects the screen. Location and voting links finish on their own,
            // without a fragment transaction at the end.
            String menuSection = deeplinkContext[0];
            if (menuSection.equals("location")) {
                isLocationDeeplink = true;
            } else if (menuSection.equals("voting")) {
                isVotingDeeplink = true;
            }

            // && binds tighter than ||: profile and chat sections need a logged-in user, while
            // password and register sections need a logged-out one. A refusal restores mIsGlobal
            // and shows the no-content alert.
            if (!UserManager.INSTANCE.isLoggedIn() && menuSection.contains("profile")
                    || menuSection.contains("chat") && !UserManager.INSTANCE.isLoggedIn()
                    || menuSection.equals("password") && (UserManager.INSTANCE.isLoggedIn())
                    || menuSection.equals("register") && (UserManager.INSTANCE.isLoggedIn())) {
                mIsGlobal = true;
                breadCrumbBuilder.add("user dependent feature requested, but no valid user context");
                noContent();
                return;
            }

            String menuName = "";
            // For person links, the menu title comes from the person_list item with the given id.
            // Example: "persons/12+1" uses 12, the part before the "+"; a non-numeric segment
            // falls back to the title of the "persons" item. Other sections use the title of their
            // key, and only inside a convention.
            if (menuSection.equals("persons") && (deeplinkContext.length >= 2 && !GlobalPreferences.getInstance().getCurrentConventionString().isEmpty())) {
                String bookedInfo = deeplinkContext[1];
                try {
                    long person_id = (bookedInfo.contains("+")) ?
                            Long.valueOf(bookedInfo.split("\\+")[0]) :
                            Long.parseLong(deeplinkContext[1]);
                    menuName = MenuQueries.getInstance().getMenuItemNameByKeyAndId("person_list", person_id);
                } catch (NumberFormatException e) {
                    menuName = MenuQueries.getInstance().getMenuItemNameByKey(menuSection);
                }
            } else {
                if (!GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
                    menuName = MenuQueries.getInstance().getMenuItemNameByKey(menuSection);
                }
            }

            switch (menuSection) {
                // A location link shows the location's popup text as a system notification that
                // links to its target; no fragment is opened. A non-numeric id throws
                // NumberFormatException.
                case "location":
                    Locations locations = DatabaseController.getDaoSession().getLocationsDao().load(Long.valueOf(deeplinkContext[1]));
                    if (locations != null) {
                        Notifications notification = new Notifications();
                        notification.setType(NotificationConst.eNotificationType.SYSTEM.name());
                        notification.setUnix_ts(System.currentTimeMillis() / 1000L);
                        notification.setMessage("<b>" + locations.getPopup() + "</b>");
                        notification.setLink(locations.getLink_target());
                        notification.setConvention_id(GlobalPreferences.getInstance().getCurrentConventionLong());
                        PushController.addToPending(notification, false, true, true);
                    }
                    target_fragment = null;
                    break;
                case "agenda":
                    // "agenda/1001" opens the event detail for block 1001. Any other agenda link
                    // builds a schedule context from the whole link.
                    if (deeplinkContext.length == 2 && Utils.isDigit(deeplinkContext[1])) {
                        target_fragment = fragmentFactory("feature", "event-detail", menuName, deeplinkContext[1]);
                        break;
                    } else {
                        ScheduleContext context = new ScheduleContext(deeplink);
                        target_fragment = new ScheduleFragment();
                        target_fragment.setName(menuName);
                        ((ScheduleFragment) target_fragment).setScheduleContext(context);
                        break;
                    }
                case "voting":
                    // Survey availability is checked asynchronously, and the survey opens from the
                    // callback. The matchmaking fragment built below only receives
                    // initDeepLinkParams; because isVotingDeeplink is set, no transaction is made
                    // for it at the end.
                    item_id_big = deeplinkContext[1];
                    long voting_id = Long.valueOf(item_id_big);
                    SurveyHelper.checkSurveyAvailable(voting_id, -1l, new SurveyHelper.AvailableCb() {
                        @Override
                        public void onSurveyAvailable() {
                            ViewController.getInstance().changeFragment(new SurveyFragment(voting_id), true, true);
                        }

                        @Override
                        public void onSurveyUnavailable(String reason) {
                            Toast.makeText(Controller.getInstance().getCurrentActivity(), reason, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRetryAbort() {
                        }
                    });
                    target_fragment = fragmentFactory("matchmaking-groups-list", menuSection, menuName, deeplinkContext[1]);
                    break;
                case "good-groups":
                    // "good-groups" alone opens the goods groups; "good-groups/5" opens exhibitors
                    // filtered by id 5.
                    if (deeplinkContext.length == 1) {
                        target_fragment = fragmentFactory("feature", menuSection, menuName, null);
                    } else {
                        target_fragment = fragmentFactory("feature", "exhibitors-filtered", menuName, deeplinkContext[1]);
                    }
                    break;
                case "settings":
                    target_fragment = fragmentFactory("settings", menuSection, menuName, null);
                    break;
                case "poi":
                    // Rewrites the link so the points-of-interest fragment receives it through
                    // initDeepLinkParams. Example: "poi/88", with POI 88 on layer 3, becomes
                    // "points-of-interest/all/3/88". An unknown POI keeps the original link.
                    menuSection = "points-of-interest";
                    if (deeplinkContext.length > 1) {
                        long long_item_id = Long.parseLong(deeplinkContext[1]);
                        if (DatabaseController.getDaoSession().getPoiDao().loadDeep(long_item_id) != null) {
                            long layer_id = PoiQueries.getInstance().getLayerIdForPoi(long_item_id);
                            deeplink = "points-of-interest/all/" + layer_id + "/" + long_item_id;
                        }
                        target_fragment = fragmentFactory("feature", menuSection, menuName, null);
                        break;
                    } else {
                        // Without an id, the first layer is used, e.g. "points-of-interest/all/3".
                        // With no layers, the link is left unchanged.
                        List<PoiLayer> poiLayerList = PoiQueries.getInstance().getPoiLayerList(null);
                        long layer_id = -1;
                        if (poiLayerList != null && poiLayerList.size() > 0) {
                            layer_id = poiLayerList.get(0).getId();
                        }
                        if (layer_id != -1) {
                            deeplink = "points-of-interest/all/" + layer_id;
                        }
                        target_fragment = fragmentFactory("feature", menuSection, menuName, null);
                        break;
                    }
                case "points-of-interest":
                    target_fragment = fragmentFactory("feature", menuSection, menuName, null);
                    break;
                case "wall-of-idea":
                    target_fragment = fragmentFactory("wall_of_idea", "", menuName, deeplinkContext[1]);
                    break;
                case "points-of-interest-detail":
                    target_fragment = fragmentFactory("feature", menuSection, menuName, null);
                    break;
                case "gallery":
                case "gallery-detail":
                    target_fragment = fragmentFactory("feature", menuSection, menuName, null);
                    break;
                case "news-overview":
                    target_fragment = new NewsFragment();
                    break;
                case "exhibitors":
                    // "exhibitors/5" opens "exhibitors-detail" for id 5; "exhibitors" alone opens
                    // the list.
                    target_fragment = fragmentFactory("feature", (deeplinkContext.length > 1) ? menuSection + DETAIL_KEY : menuSection, menuName, (deeplinkContext.length > 1) ? deeplinkContext[1] : null);
                    break;
                case "exhibitors-list":
                    JSONObject obj = new JSONObject();
                    // "all" means no category restriction. Example: "exhibitors-list/all/1" gives
                    // {"categories":"","filter":"1"}. The link needs three segments.
                    if (deeplinkContext[1].equals("all")) {
                        deeplinkContext[1] = "";
                    }
                    try {
                        obj.put("categories", deeplinkContext[1]);
                        obj.put("filter", deeplinkContext[2]);
                    } catch (JSONException je) {
                        Log.ex(je);
                    }

                    target_fragment = fragmentFactory("exhibitors", menuSection, menuName, obj.toString());
                    break;
                case "chat":
                    target_fragment = new ChatOverviewFragment();
                    break;
                case "chat-detail":
                    try {
                        // Expects "chat-detail/<id>/<first> <last>", where the name holds a space.
                        // A link that does not fit throws before the fragment is created, so the
                        // target stays null and the invalid-link fallback applies.
                        String chatLinkSplit[] = deeplink.split("/");
                        String receiverId = chatLinkSplit[1];
                        String receiverName = chatLinkSplit[2];
                        String receiverFirstname = receiverName.split(" ")[0];
                        String receiverLastname = receiverName.split(" ")[1];
                        target_fragment = new ChatDetailFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("fromOverview", false);
                        ((ChatDetailFragment) target_fragment).setName(receiverName);
                        ((ChatDetailFragment) target_fragment).setReceiverID(receiverId);
                        ((ChatDetailFragment) target_fragment).setReceiverFirstName(receiverFirstname);
                        ((ChatDetailFragment) target_fragment).setReceiverLastName(receiverLastname);
                        ((ChatDetailFragment) target_fragment).setReceiverName(receiverName);
                        target_fragment.setArguments(args);
                    } catch (Exception e) {
                        Log.ex(e);
                    }
                    break;
                case "custom-event":
                    // Both the custom event and its day must exist. Otherwise the error screen is
                    // shown and the method ends.
                    CustomEvent customEvent = CustomEventQueries.getInstance().getCustomEvent(Long.parseLong(deeplinkContext[1]));
                    Day day = null;
                    if(customEvent != null){
                        day = DayQueries.getInstance().getDay(customEvent.getDayId());
                    }

                    if(customEvent != null && day != null) {
                        target_fragment = new CustomScheduleFragment(Long.parseLong(deeplinkContext[1]), day);
                    } else {
                        goToErrorFragment();
                        return;
                    }
                    break;
                case "quiz":
                    target_fragment = fragmentFactory("feature", menuSection, menuName, null);
                    break;
                case "event":
                    // With four segments, a third segment "wall" opens the wall of ideas for the
                    // fourth segment's id, and any other third segment opens event voting. Two
                    // segments open the event detail for the id. Other lengths open an empty event
                    // detail.
                    if (deeplinkContext.length == 4) {
                        if (!deeplinkContext[2].equals("wall")) {
                            target_fragment = fragmentFactory("feature", menuSection + VOTING_KEY, menuName, null);
                        } else {
                            target_fragment = fragmentFactory("wall_of_idea", "", menuName, deeplinkContext[3]);
                        }
                    } else {
                        if (deeplinkContext.length == 2) {
                            target_fragment = fragmentFactory("feature", menuSection + DETAIL_KEY, menuName, deeplinkContext[1]);
                            break;
                        }
                        target_fragment = fragmentFactory("feature", menuSection + DETAIL_KEY, menuName, null);
                    }
                    break;
                case "setup":
                    // Three segments are joined with ";" into the token parts that the setup key
                    // splits again. mIsGlobal is forced to true so the password setup screen is
                    // built, not the profile.
                    if (deeplinkContext.length == 3) {
                        mIsGlobal = true;
                        target_fragment = fragmentFactory("feature", menuSection, menuName, deeplinkContext[1] + ";" + deeplinkContext[2]);
                    } else {
                        target_fragment = fragmentFactory("feature", menuSection, menuName, deeplinkContext[1]);
                    }
                    break;
                case "page":
                    // The type passed is "page", whose branch builds a custom page from the second
                    // segment.
                    String pageName = (menuName == null) ? deeplinkContext[1] : menuName;
                    String key = (deeplinkContext.length == 2) ? menuSection : menuSection + DETAIL_KEY;

                    target_fragment = fragmentFactory(menuSection, key, pageName, deeplinkContext[1]);
                    break;
                case "matchmaking":
                    target_fragment = fragmentFactory("matchmaking-list", menuSection, menuName, deeplinkContext[1]);
                    break;
                case "matchmaking-groups-list":
                    target_fragment = fragmentFactory("matchmaking-groups-list", menuSection, menuName, deeplinkContext[1]);
                    break;
                case "password":
                    target_fragment = fragmentFactory("feature", menuSection, menuName, deeplinkContext[1]);
                    break;
                case "imprint":
                    if (deeplinkContext.length > 1) {
                        target_fragment = fragmentFactory("feature", menuSection, menuName, deeplinkContext[1]);
                    } else {
                        target_fragment = fragmentFactory("feature", menuSection, menuName, null);
                    }
                    break;
                case "persons":
                    // Three segments open one person, taken from the third segment. "12+1" opens
                    // list 12 with the filter on, and matchmaking open when the part after "+" is
                    // "1". A plain number opens that list. Anything else goes to fragmentFactory
                    // as a String, which tries to read it as JSON.
                    if (deeplinkContext.length == 3) {
                        target_fragment = fragmentFactory("person_list", menuSection + DETAIL_KEY, menuName, deeplinkContext[2]);
                        break;
                    } else {
                        if (deeplinkContext[1].contains("+")) {
                            String modifiersArr[] = deeplinkContext[1].split("\\+");
                            long personsId = Long.valueOf(modifiersArr[0]);
                            boolean openMatchMaking = modifiersArr[1].equals("1");
                            PersonListFragment personListFragment = new PersonListFragment(personsId, true, openMatchMaking);
                            personListFragment.setName(menuName);
                            target_fragment = personListFragment;
                            break;
                        }
                        try {
                            target_fragment = fragmentFactory("person_list", menuSection, menuName, Long.valueOf(Long.valueOf(deeplinkContext[1])));
                            break;
                        } catch (NumberFormatException e) {
                            target_fragment = fragmentFactory("person_list", menuSection, menuName, deeplinkContext[1]);
                            break;
                        }
                    }
                case "person-list":
                    // Expects "person-list/<ids>/<filter>/<matchmaking>". Example:
                    // "person-list/3-8/1/0" gives groups [3, 8], category filter on, matchmaking
                    // off. Other lengths leave the target null.
                    if (deeplinkContext.length == 4) {
                        boolean enableCategoryFilter = deeplinkContext[2].equals("1") ? true : false;
                        boolean enableMatchmaking = deeplinkContext[3].equals("1") ? true : false;
                        String groupids[] = deeplinkContext[1].split("-");
                        List<Long> _groupids = new ArrayList<>();
                        for (String i : groupids) {
                            _groupids.add(Long.valueOf(i));
                        }
                        target_fragment = new PersonListFragment(_groupids, enableCategoryFilter, enableMatchmaking);
                    }
                    break;
                case "person-detail":
                    if (deeplinkContext.length == 2){
                        target_fragment = new PersonsDetailsFragment(deeplinkContext[1]);
                    }
                    break;

                case "webview":
                    String url = null;
                    try {
                        // Expects "webview/<extern|...>/<auth|...>/<any>/<encoded url>". The fifth
                        // segment is URL-decoded, the second selects an external open, and the
                        // third selects a session parameter. The web view path ends here and skips
                        // the checks below.
                        url = URLDecoder.decode(deeplinkContext[4], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.ex(e);
                    }
                    changeFragment(url, deeplinkContext[1].equals("extern"), deeplinkContext[2].equals("auth"), true);
                    return;
                case "convention-list":
                    target_fragment = fragmentFactory("convention-list", menuSection, menuName, deeplinkContext[1]);
                    break;
                case "sso":
                    // The splash screen is the target. When a single-sign-on token is present, it
                    // is stored and used to recover a session. On success the global profile is
                    // loaded, the user stays logged in, and the splash screen is shown again in
                    // its logged-in form.
                    target_fragment = SplashScreenFragment.newInstance();
                    if(deeplinkContext.length == 2){
                        String token = deeplinkContext[1];

                        UserPreferences.INSTANCE.setRefreshToken(token);

                        SessionRecoveryImpl.INSTANCE.trySamlSessionRecovery(() -> {
                            ProfileController.INSTANCE.fetchGlobalProfile(() -> {
                                Toast.makeText(mActivity, "Logged In", Toast.LENGTH_LONG).show();
                                UserPreferences.INSTANCE.setStayLogged(true);
                                UserPreferences.INSTANCE.setRefreshToken(token);
                                ViewController.getInstance().changeFragment(SplashScreenFragment.newInstance(true), false, false);
                                return null;
                            }, null);

                            return null;
                        }, () -> {
                            Toast.makeText(mActivity, L.get(LKey.ALERT_MSG_SERVER_ERROR_2), Toast.LENGTH_SHORT).show();

                            return null;
                        });
                    }

                    break;
                case "documents":
                    // With an id, the document detail opens; without one, the document list.
                    boolean deeplinkValid = deeplinkContext.length > 1;
                    target_fragment = fragmentFactory("feature", (deeplinkValid) ? menuSection + DETAIL_KEY : menuSection, menuName, (deeplinkValid) ? deeplinkContext[1] : null);
                    break;
                case "document-list":
                    target_fragment = fragmentFactory("documents", menuSection, menuName, deeplinkContext[1]);
                    break;
                default:
                    // Any other section goes to fragmentFactory as a feature key, with "-detail"
                    // appended when an id follows. Example: "news/7" requests "news-detail" with
                    // "7".
                    target_fragment = fragmentFactory("feature", (deeplinkContext.length > 1) ? menuSection + DETAIL_KEY : menuSection, menuName, (deeplinkContext.length > 1) ? deeplinkContext[1] : null);
                    break;
            }

            boolean hasParams = false;
            if (target_fragment != null) {
                // The fragment reads its own parameters from the link and reports whether it could
                // use them.
                hasParams = target_fragment.initDeepLinkParams(deeplink);
            }
            boolean validDeeplink = hasParams || isLocationDeeplink || isVotingDeeplink;
            breadCrumbBuilder.add("valid fragment creation and deeplink initialization " + validDeeplink);
            if (!validDeeplink) {
                // Links that contain "pw-expired" and fail validation are dropped without any
                // navigation.
                if (deeplink.contains("pw-expired")) {
                    return;
                }
                boolean isSingleEvent = GlobalPreferences.getInstance().isSingleEvent();
                boolean isLoggedIn = UserManager.INSTANCE.isLoggedIn();

                // Fallback for invalid links: gallery and picture targets fall back to the gallery
                // overview, and other targets, including null, to the dashboard. An invalid
                // dashboard link leads to the convention overview for logged-in users of a
                // multi-event app, and to the splash screen otherwise.
                if (!(target_fragment instanceof DashboardFragment)) {
                    if (target_fragment instanceof PictureFragment || target_fragment instanceof GalleryFragment) {
                        target_fragment = new GalleryFragment();
                    } else {
                        target_fragment = new DashboardFragment();
                    }
                } else {

                    if (!isSingleEvent && isLoggedIn) {
                        target_fragment = new ConventionOverviewFragment();
                    } else {
                        target_fragment = SplashScreenFragment.newInstance();
                    }
                }
            }

            // A ticket link needs a ticket on the profile that is not null, not the text "null"
            // and not blank. Without one, a toast is shown and navigation stops. With one, the
            // profile overview is opened instead.
            if ((target_fragment instanceof TicketFragment) || (deeplink.contains("profile/ticket"))) {
                if (UserPreferences.INSTANCE.getProfile().getPersonTicket() == null || (UserPreferences.INSTANCE.getProfile().getPersonTicket() != null && (UserPreferences.INSTANCE.getProfile().getPersonTicket().equals("null") || UserPreferences.INSTANCE.getProfile().getPersonTicket().trim().isEmpty()))) {
                    Toast toast = Toast.makeText(mActivity, L.get(LKey.ALERT_MSG_NO_CONTENT), Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                } else if (!(target_fragment instanceof ProfileOverviewFragment)) {
                    target_fragment = ProfileOverviewFragment.newInstance();
                }
            }

            mIsGlobal = true;
            // Gallery and picture targets use the regular navigation with a back stack entry.
            // Ticket and settings fragments open as modals through addFragment. Every other target
            // replaces the main view directly. Location and voting links open nothing here.
            if (target_fragment instanceof GalleryFragment) {
                changeFragment(target_fragment, true, true, false);
            } else if (target_fragment instanceof PictureFragment) {
                changeFragment(target_fragment, true, true, false);
            } else if (target_fragment instanceof TicketFragment || target_fragment instanceof SettingsFragment) {
                addFragment(target_fragment, true, true, true);
            } else if (!isLocationDeeplink && !isVotingDeeplink) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                breadCrumbBuilder.add("execute deeplink transaction");
                Sentry.addBreadcrumb("Deeplink", breadCrumbBuilder.build());

                Bundle arguments = target_fragment.getArguments() != null ? target_fragment.getArguments() : new Bundle();
                // Marks the fragment as opened from a deep link while keeping any arguments it
                // already has.
                arguments.putBoolean("FROM_DEEPLINK", true);
                target_fragment.setArguments(arguments);
                if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
                    // Inside a convention, the screen title comes from the menu item that matches
                    // the deep link, which may have been rewritten above.
                    target_fragment.setName(MenuQueries.getInstance().getMenuItemNameByDeeplink(deeplink));

                }
                performFragmentTransaction(mFragmentManager.beginTransaction()
                        .replace(R.id.mainView, target_fragment)
                        .addToBackStack(target_fragment.getClass().getName()));
            }
        }
    }


    /**
     * Queues a transaction for executePendingTransactions; ignored while the list is null.
     */
    public void addToTransactionStack(FragmentTransaction transaction) {
        if (transactionsStack != null) {
            transactionsStack.add(transaction);
        }
    }

    public void removeFromTransactionStack(FragmentTransaction transaction) {
        if (transactionsStack != null && transactionsStack.contains(transaction)) {
            transactionsStack.remove(transaction);
        }
    }

    /**
     * Commits every queued transaction in insertion order, and the transactions stay in the list
     * afterwards. commit throws IllegalStateException once the activity has saved its state, so
     * this belongs after the activity is resumed.
     */
    public void executePendingTransactions() {
        for (FragmentTransaction transaction : transactionsStack) {
            transaction.commit();
        }
    }

    public void setLinkNotifier(LinkNotifier notifier) {
        linkNotifier = notifier;
    }

    /**
     * Ignores null and duplicates, so each listener receives each event once.
     */
    public void addModalListener(final ModalListener modalListener) {
        if (modalListener != null && !mModalListeners.contains(modalListener)) {
            mModalListeners.add(modalListener);
        }
    }

    public void removeModalListener(final ModalListener modalListener) {
        if (modalListener != null && mModalListeners.contains(modalListener)) {
            mModalListeners.remove(modalListener);
        }
    }

    /**
     * Marks a modal as active and notifies listeners in registration order.
     */
    @Override
    public void onModalIsReady() {
        modalIsActive = true;
        for (ModalListener listener : mModalListeners) {
            listener.onModalIsReady();
        }
    }

    @Override
    public void onModalIsClosed() {
        currentModal = null;
        modalIsActive = false;
        for (ModalListener listener : mModalListeners) {
            listener.onModalIsClosed();
        }
    }

    /**
     * Shows the loading overlay through the network listener, using default options.
     */
    public static void showLoadingScreen() {
        NetworkListenerImpl.INSTANCE.onLoading(new LoadingOptions(), true);
    }

    public static void hideLoadingScreen() {
        NetworkListenerImpl.INSTANCE.onLoading(new LoadingOptions(), false);
    }

    /**
     * Returns the fragment in the main view. Returns null before init, when the view is empty, or
     * when the fragment there is not a MeaFragment.
     */
    public static MeaFragment getCurrentFragment() {
        MeaFragment fragment = null;
        try {
            if (mFragmentManager == null) {
                Log.e(TAG, "mFragmentManager is Null");
                return null;
            }

            if (mFragmentManager.findFragmentById(R.id.mainView) != null) {
                fragment = (MeaFragment) mFragmentManager.findFragmentById(R.id.mainView);
            }
        } catch (ClassCastException cce) {
            fragment = null;
        }
        return fragment;
    }

    /**
     * Looks the fragment up with its full class name as tag, so only fragments shown under that
     * tag, such as modals from addFragment, are found. Returns true only when it is visible.
     * Lookup errors are logged and give false.
     */
    public static boolean isFragmentActive(Class fragmentClass) {
        MeaFragment activeFragment = null;
        boolean returnValue = false;

        try {
            activeFragment = ((MeaFragment) mFragmentManager.findFragmentByTag(fragmentClass.getName()));

            Log.d(TAG, "activeFragment " + activeFragment);
            if (activeFragment != null && activeFragment.isVisible()) {
                returnValue = true;
            }
        } catch (Exception e) {
            Log.ex(e);
        }

        return returnValue;
    }

    /**
     * Same lookup as isFragmentActive, but returns the visible instance, or null.
     */
    public static MeaFragment getActiveFragmentInstance(Class fragmentClass) {
        MeaFragment activeFragment = null;
        try {
            if (isFragmentActive(fragmentClass)) {
                activeFragment = ((MeaFragment) mFragmentManager.findFragmentByTag(fragmentClass.getName()));

                if (activeFragment != null && activeFragment.isVisible()) {
                    return activeFragment;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.ex(e);
            return null;
        }
    }

    public static void setCurrentModal(MeaFragment fragment) {
        currentModal = fragment;
    }

    public static MeaFragment getCurrentModal() {
        return currentModal;
    }

    /**
     * Replaces the main view with the error screen, without a back stack entry or animation.
     */
    public void goToErrorFragment() {
        changeFragment(new ErrorFragment(), false, false);
    }

    /**
     * When the current convention is not marked as synced, asks the user whether to log out.
     * Approving performs an internal logout; declining does nothing.
     */
    private void checkForCorruptClient() {
        if (!GlobalPreferences.getInstance().isConventionSync(GlobalPreferences.getInstance().getCurrentConventionLong())) {


            new MeaDialogHelper()
                    .setTitle(L.get(LKey.ALERT_MSG_CORRUPT_DATA))
                    .setPositiveButton(L.get(LKey.GENERAL_BTN_APPROVAL))
                    .setNegativeButton(L.get(LKey.GENERAL_BTN_DECLINE));

            MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {
                    LoginController.INSTANCE.internalLogout();
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            }).show();
        }
    }
}
