/*
 * Builds and maintains the navigation drawer for the selected convention: a profile or login
 * header, the convention image, an optional points-and-rank block and the menu entries stored in
 * the database. One shared instance is reached through getInstance, and most methods act on it
 * through sInstance rather than this. A build runs as a chain. setupMenu resets the container and
 * calls setupMenuHeader, whose convention-image callbacks call addPreDrawListener, which adds the
 * spacer, then setupGamification, then addMenuItems, which ends in menuIsCreated and notifies the
 * registered MenuSetupNotifiers. Rebuilds are requested through a waiting flag and carried out by
 * updateMenu only while the drawer is closed.
 */
package net.caldetra.mea.view.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.ChatQueries;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.database.customQueries.MyPlanerQueries;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.database.customQueries.NoteQueries;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.helper.SurveyHelper;
import net.caldetra.mea.interfaces.UpdateColorsNotifier;
import net.caldetra.mea.interfaces.menu.MenuScrollAniNotifier;
import net.caldetra.mea.interfaces.menu.MenuSetupNotifier;
import net.caldetra.mea.interfaces.menu.MenuVisibilityNotifier;
import net.caldetra.mea.interfaces.menu.SubMenuListener;
import net.caldetra.mea.interfaces.menu.SubMenuStatusListener;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.MenuItems;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.network.core.NetworkController;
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
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.MeaMenuFolder;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.dev.DevToolsFragment;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

/**
 * Receives palette changes from MeaColor as an UpdateColorsNotifier. Drawer open and close events
 * reach it through the anonymous MenuVisibilityNotifier built in the constructor. Build progress
 * is forwarded to the static list of MenuSetupNotifiers.
 */
public class MainMenuFragment implements MenuSetupNotifier, MenuVisibilityNotifier, UpdateColorsNotifier {
    private static final String TAG = "MainMenuFragment";
    /**
     * Volatile so that the unsynchronized first null check in getInstance sees a fully constructed
     * object published by another thread.
     */
    private static volatile MainMenuFragment sInstance;
    /**
     * Listeners told about menuIsCreated and menuSetupError. Being static, the list survives
     * reset(), but recreateMenuFragment replaces it with a new empty list.
     */
    private static List<MenuSetupNotifier> mMenuSetupNotifier = new ArrayList<>();
    /**
     * True between a finished build (menuIsCreated) and the next error, rebuild or reset. While it
     * is false, updateMenuCounter, updateGamification and updateColorsOnViews do nothing and
     * updateProfileInformation defers itself.
     */
    private static boolean isMenuCreated;
    /**
     * Set by updateGamification and cleared at the end of updateGamificationPoints. While it is
     * still set, opening the drawer replays the update using oldGfScore and oldGfRank.
     */
    private static boolean gamificationUpdateReady = false;
    private static int oldGfRank = 0;
    private static int oldGfScore = 0;
    /**
     * Whether the convention spacer has been added during the current build. resetMenu, updateMenu
     * and a failed spacer insert clear it.
     */
    private volatile boolean sMenuSpacerStatus;
    /**
     * The entry currently drawn in the active colors, or null. Only setActiveStateForEntry(View)
     * sets it; resetActiveEntry and updateMenu clear it.
     */
    private View sActiveView;
    /**
     * Menu rows for the current convention. addMenuItems queries the database only when this list
     * is empty, so clearCachedMenu must run before any rebuild that should pick up new rows.
     */
    private List<MenuItems> sCacheMenuList;
    private HashMap<Integer, String> mItemNames;
    private ImageView mConventionImage;
    private MenuVisibilityNotifier mMenuVisibilityNotifier;
    private Profile mCurrentUserProfile;
    private LayoutInflater mLayoutInflater;
    /**
     * Kept in a field so the convention image's click handler can detach the scroll listener
     * before leaving the convention.
     */
    private ViewTreeObserver.OnScrollChangedListener OnScrollChangedListener;
    private ScrollView mMenuScrollView;
    /**
     * Reentry guard for setupMenu. It is set there and cleared by menuIsCreated, menuSetupError,
     * resetMenu and updateMenu.
     */
    private boolean mSetupRunning = false;
    private boolean mScrollListenerAdded = false;
    /**
     * A pending rebuild request. updateMenu consumes it only when the drawer is closed and the
     * convention is synced; otherwise it stays set for the next attempt.
     */
    private boolean mIsWaitingForUpdate = false;
    /**
     * Set when updateProfileInformation is called before the menu exists. menuIsCreated then runs
     * the profile refresh first.
     */
    private boolean needProfileViewUpdate = false;
    /**
     * Start time of the last setupMenu call, used only for the elapsed-time log in menuIsCreated.
     */
    private long mStartSetupTime;
    private View mLayoutView;
    private SubMenuListener mSubMenuListener;
    private LinearLayout mMenuItemContainer;
    /**
     * The folder whose submenu is open. The folders' SubMenuStatusListener keeps it current, and
     * the page click handlers clear it when they close the submenu.
     */
    private MeaMenuFolder mOpenedFolder;
    /**
     * Submenu height of a folder that was just closed by a click on another folder. scrollTo
     * subtracts it once and then resets it to 0.
     */
    private int mClosingHeight;
    /**
     * The large block is inflated once in findViewRefs and added to the item list. The small block
     * belongs to the drawer layout and is looked up in setupGamification.
     */
    private RelativeLayout mGamificationLayout, mGamificationLayoutSmall;
    private ImageView mGamificationPointsIcon, mGamificationPointsSmallIcon, mGamificationRankSmallIcon, mGamificationRankIcon;
    private TextView mGamificationPoints, mGamificationPointsSmall, mGamificationRank, mGamificationRankSmall;
    /**
     * Convention image height recorded in addPreDrawListener. addMenuConventionSpacer uses it when
     * the image currently reports a height of 0.
     */
    private int sImgHeight;


    /**
     * Needs the current activity to be a MainActivity whose layout contains nav_view; any other
     * activity fails the cast with a ClassCastException. The constructor registers this object for
     * color changes and hands the drawer visibility notifier to ViewController.
     */
    public MainMenuFragment() {
        mLayoutInflater = ((MainActivity) Controller.getInstance().getCurrentActivity()).getLayoutInflater();
        mLayoutView = Controller.getInstance().getCurrentActivity().findViewById(R.id.nav_view);
        mSetupRunning = false;
        sMenuSpacerStatus = false;
        gamificationUpdateReady = false;

        // On tablets the drawer width is fixed at 300 dp converted to pixels. On phones the
        // layout's own width is kept.
        if (Utils.isTablet(Controller.getInstance().getCurrentActivity())){
            mLayoutView.getLayoutParams().width = (int) Utils.convertDpToPixel(300);
        }

        // Must run after mLayoutView and mLayoutInflater are set, because it resolves views from
        // the first and inflates with the second.
        findViewRefs();

        mItemNames = new HashMap<>();
        sCacheMenuList = new ArrayList<>();

        // Passed to each MeaMenuFolder. Each callback forwards to the matching
        // setOnClickListenerFor method, so a folder can give its views the same click handling as
        // top-level entries.
        mSubMenuListener = new SubMenuListener() {
            @Override
            public void setClickListenerForStaticPage(View menuItem, String pageType, String key, String name, Object data) {
                setOnClickListenerForStaticPage(menuItem, pageType, key, name, data);
            }

            @Override
            public void setClickListenerForGenericPage(View menuItem, String key) {
                setOnClickListenerForGenericPage(menuItem, key);
            }

            @Override
            public void setClickListenerForLink(View menuItem, String linkUrl, String linkExtern, boolean linkSessionEnabled, boolean internAnimation) {
                setOnClickListenerForLink(menuItem, linkUrl, linkExtern, linkSessionEnabled, internAnimation);
            }
        };

        // When the drawer finishes hiding, a pending rebuild runs through updateMenu. When it
        // opens and a gamification update is still marked ready, that update is played with the
        // stored values.
        mMenuVisibilityNotifier = new MenuVisibilityNotifier() {
            @Override
            public void menuIsHidden() {
                updateMenu();
            }

            @Override
            public void menuIsOpen() {
                if (gamificationUpdateReady) {
                    updateGamificationPoints(oldGfScore, oldGfRank);
                }

            }
        };


        // resetMenu removes this registration again.
        MeaColor.getInstance().addUpdateColorsNotifier(this);
        ViewController.getInstance().setMenuVisibilityNotifier(mMenuVisibilityNotifier);

    }

    /**
     * Synchronized on the class like reset and recreateMenuFragment, so it reads the reference
     * those methods write under the same lock.
     */
    public static synchronized boolean isMainMenuFragmentInitialized() {
        return sInstance != null;
    }

    public static synchronized boolean checkMenuCreated() {
        return isMenuCreated;
    }

    /**
     * Double-checked locking. The outer check avoids locking once the instance exists; the inner
     * check stops two threads that both saw null from constructing twice.
     */
    public static MainMenuFragment getInstance() {
        if (sInstance == null) {
            synchronized (MainMenuFragment.class) {
                if (sInstance == null) {
                    sInstance = new MainMenuFragment();
                }
            }
        }
        return sInstance;

    }

    /**
     * Builds a fresh instance unconditionally and clears the static notifier list and the stored
     * gamification values. Listeners must register again after this call.
     */
    public static synchronized void recreateMenuFragment(){
        isMenuCreated = false;
        mMenuSetupNotifier = new ArrayList<>();
        gamificationUpdateReady = false;
        oldGfScore = 0;
        oldGfRank = 0;
        sInstance = new MainMenuFragment();
    }

    /**
     * Empties the existing list in place. recreateMenuFragment, by contrast, swaps in a new list.
     */
    public static void clearMenuNotifiers() {
        if (mMenuSetupNotifier != null) {
            mMenuSetupNotifier.clear();
        }
    }

    /**
     * Ignores null, duplicates, and every add while no convention is selected (empty convention
     * string), for example after the login handler has cleared the current convention.
     */
    public static void addMenuNotifier(MenuSetupNotifier menuNotifier) {
        if (mMenuSetupNotifier != null && menuNotifier != null && !mMenuSetupNotifier.contains(menuNotifier)) {
            if (!GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
                //only allow add while a convention is selected
                mMenuSetupNotifier.add(menuNotifier);
            }
        }
    }

    /**
     * Null or unregistered listeners are ignored.
     */
    public static void removeMenuNotifier(MenuSetupNotifier menuNotifier) {
        if (menuNotifier != null && mMenuSetupNotifier.contains(menuNotifier)) {
            mMenuSetupNotifier.remove(menuNotifier);
        }
    }

    /**
     * Resolves the persistent drawer views. It also inflates the large gamification block without
     * attaching it (attachToRoot false); setupGamification adds that block to the item container
     * later.
     */
    public synchronized void findViewRefs() {
        mConventionImage = mLayoutView.findViewById(R.id.conventionMenuCachedImage);
        mMenuItemContainer = mLayoutView.findViewById(R.id.menuItemContainer);
        mMenuScrollView = mLayoutView.findViewById(R.id.menuScrollView);

        mGamificationLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.menu_item_gamification, (ViewGroup) mLayoutView, false);
        mGamificationPoints = mGamificationLayout.findViewById(R.id.gamifictionPoints);
        mGamificationPointsIcon = mGamificationLayout.findViewById(R.id.gamifictionPointsIcon);
        mGamificationRank = mGamificationLayout.findViewById(R.id.gamifictionRank);
        mGamificationRankIcon = mGamificationLayout.findViewById(R.id.gamifictionRankIcon);
    }

    /**
     * Unregisters from color updates, removes all entries without requesting a new layout pass,
     * drops the cached rows, and clears the setup, waiting and spacer flags. isMenuCreated and
     * sInstance are left for reset() to clear.
     */
    public synchronized void resetMenu() {
        MeaColor.getInstance().removeUpdateColorsNotifier(this);
        sInstance.mMenuItemContainer.removeAllViewsInLayout();
        sInstance.mSetupRunning = false;
        sInstance.mIsWaitingForUpdate = false;
        sInstance.sMenuSpacerStatus = false;
        clearCachedMenu();
    }

    /**
     * Drops only the static reference and the created flag. The next getInstance call builds a new
     * instance through the constructor.
     */
    public static synchronized void reset() {
        Log.e(TAG, "reset " + sInstance);
        sInstance = null;
        isMenuCreated = false;

    }

    /**
     * Only marks the rebuild. Nothing happens until updateMenu runs, for example from
     * menuIsHidden.
     */
    public void setUpdateWaitingFlag() {
        sInstance.mIsWaitingForUpdate = true;
    }

    /**
     * Returns at once if no instance exists. The checks and the rebuild itself run on the UI
     * thread.
     */
    public synchronized void updateMenu() {
        if (sInstance == null) {
            return;
        }
        // Nothing is posted when there is no current activity or it has been destroyed.
        if (Controller.getInstance().getCurrentActivity() != null && !Controller.getInstance().getCurrentActivity().isDestroyed()) {
            Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A rebuild needs a closed drawer, a pending request and a synced convention.
                    // If any of these is missing, the waiting flag stays set so a later
                    // menuIsHidden call can retry.
                    if (!ViewController.getInstance().isMenuOpen() && sInstance.mIsWaitingForUpdate) {
                        boolean isConventionSync = GlobalPreferences.getInstance().isConventionSync(String.valueOf(GlobalPreferences.getInstance().getCurrentConventionString()));
                        if (isConventionSync) {
                            // Resets every flag that setupMenu and addPreDrawListener test. This
                            // lets the new build pass the setupMenu guard and add the spacer and
                            // the scroll listener again.
                            sInstance.mMenuItemContainer.removeAllViews();
                            sInstance.sMenuSpacerStatus = false;
                            sInstance.sActiveView = null;
                            sInstance.mScrollListenerAdded = false;
                            isMenuCreated = false;
                            sInstance.mSetupRunning = false;
                            sInstance.mIsWaitingForUpdate = false;

                            // Emptying the cache makes addMenuItems reload the rows from the
                            // database.
                            clearCachedMenu();
                            setupMenu();
                        }
                    }
                }
            });
        }
    }

    /**
     * Refreshes the badge numbers only on a built menu with a selected convention, running
     * counterUpdate on the UI thread. Any exception is logged and sent to Sentry as a warning
     * instead of propagating.
     */
    public void updateMenuCounter() {
        try {
            if (Controller.getInstance().getCurrentActivity() != null && sInstance != null && !GlobalPreferences.getInstance().getCurrentConventionString().isEmpty() && isMenuCreated) {
                Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        counterUpdate();//update counter to have the correct numbers
                    }
                });
            }
        } catch (Exception e) {
            Log.ex(e);
            Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("Menu update Counter: " + e.toString()).setLevel(Sentry.SentryEventLevel.WARNING));
        }

    }

    /**
     * Runs only on a built menu and only when no update is already marked ready. It stores the
     * given values as the starting point and animates toward the stored profile's values;
     * updateGamificationPoints clears the flag again when it finishes.
     */
    public void updateGamification(int oldScore, int oldRank) {
        try {
            if (Controller.getInstance().getCurrentActivity() != null && sInstance != null && !GlobalPreferences.getInstance().getCurrentConventionString().isEmpty() && isMenuCreated) {
                if (!gamificationUpdateReady) {
                    gamificationUpdateReady = true;
                    oldGfRank = oldRank;
                    oldGfScore = oldScore;
                    updateGamificationPoints(oldScore, oldRank);
                }
            }
        } catch (Exception e) {
            Log.ex(e);
            Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("Menu update Gamification: " + e.toString()).setLevel(Sentry.SentryEventLevel.WARNING));
        }
    }

    /**
     * Starts a full build. The work continues asynchronously after the convention image load, so
     * mSetupRunning stays true until menuIsCreated or menuSetupError clears it. A second call
     * while it is true only logs.
     */
    public synchronized void setupMenu() {
        if (!sInstance.mSetupRunning) {
            sInstance.mStartSetupTime = System.currentTimeMillis();
            sInstance.mSetupRunning =  true;

            // The drawer is closed, and its clicks and slide-out are disabled, while the content
            // is replaced.
            ViewController.getInstance().closeMenu();
            ViewController.getInstance().setMenuClickEnabled(false);
            ViewController.getInstance().setSlideOutMenuEnabled(false);

            // A null profile makes setupMenuHeader show the guest header with the login button and
            // makes setupGamification skip the points block.
            if (UserManager.INSTANCE.isLoggedIn() && UserPreferences.INSTANCE.getProfile() != null){
                sInstance.mCurrentUserProfile = UserPreferences.INSTANCE.getProfile();
            } else {
                sInstance.mCurrentUserProfile = null;
            }

            try {
                sInstance.mMenuScrollView.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
                sInstance.mMenuItemContainer.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
                // Clearing the container here puts the spacer added later by
                // addMenuConventionSpacer in first position.
                sInstance.mMenuItemContainer.removeAllViews();
                sInstance.mItemNames.clear();

                setupMenuHeader();

            } catch (Exception e) {
                Log.b(TAG, "*** Menu could not be created ***");
                menuSetupError();
            }



        }else{
            Log.b(TAG, "*** Menu Setup already running ***");
        }

    }

    /**
     * Last step of the chain started by setupGamification. It fills the container from the cached
     * rows, refreshes the badges, restores the highlight and reports completion through
     * menuIsCreated.
     */
    private void addMenuItems() {

        // The database is read only when the cache is empty. With no current convention id the
        // list stays empty, and the menu ends up with just the spacer and the optional
        // gamification block.
        if (sInstance.sCacheMenuList != null && sInstance.sCacheMenuList.size() == 0) {
            if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
                sInstance.sCacheMenuList.addAll(MenuQueries.getInstance().getMenu(GlobalPreferences.getInstance().getCurrentConventionLong(), -1));
            }
        }
        for (int i = 0; i < sInstance.sCacheMenuList.size(); i++) {
            // The row type picks the builder. Folder, image and divider rows have their own views;
            // every other type goes through addMenuItem, whose own switch chooses the click
            // target.
            switch (sInstance.sCacheMenuList.get(i).getType()) {
                case "folder":
                    addMenuFolder(sInstance.sCacheMenuList.get(i));
                    break;
                case "image":
                    addMenuImage(sInstance.sCacheMenuList.get(i));
                    break;
                case "divider":
                    addDivider(sInstance.sCacheMenuList.get(i).getLabel());
                    break;
                default:
                    addMenuItem(sInstance.sCacheMenuList.get(i));
                    break;

            }
        }

        counterUpdate();

        // Without a remembered active entry, the entry tagged "start" is highlighted.
        if (sActiveView == null){
            setActiveStateForEntry("start");
        }else{
            setActiveStateForEntry(sInstance.sActiveView);
        }

        menuIsCreated();
    }

    private void clearCachedMenu() {
        if (sInstance.sCacheMenuList != null) {
            sInstance.sCacheMenuList.clear();
        }
    }

    /**
     * Reserves a block as tall as the convention image at the top of the scrolling list, then
     * continues the build through setupGamification. The height falls back to sImgHeight when the
     * image reports 0. For example, if the image reports 0 and the last recorded height was 480
     * px, the spacer is 480 px tall.
     */
    public void addMenuConventionSpacer() {
        try {
            RelativeLayout menuSpacer = (RelativeLayout) sInstance.mLayoutInflater.inflate(R.layout.menu_item, (ViewGroup) sInstance.mLayoutView, false);
            int height = (sInstance.mConventionImage.getHeight() == 0) ? sInstance.sImgHeight : sInstance.mConventionImage.getHeight();
            menuSpacer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            menuSpacer.setBackgroundColor(MeaColor.getInstance().getMenuIndicatorColor());

            menuSpacer.setTag("menuSpacer");
            sInstance.mMenuItemContainer.addView(menuSpacer);

            setupGamification();

        } catch (Exception e) {
            Log.e(TAG, "error while adding convention spacer");
            sInstance.sMenuSpacerStatus = false;
            menuSetupError();
            Log.ex(e);
        }

    }

    /**
     * Adds a separator row whose accessibility text is the localized divider label, a colon and
     * the title. The title text view is shown only for a non-blank title. A null title throws on
     * trim, and the build then ends through menuSetupError.
     */
    public void addDivider(String title) {
        try {
            RelativeLayout dividerEntry = (RelativeLayout) sInstance.mLayoutInflater.inflate(R.layout.menu_item_divider, (ViewGroup) sInstance.mLayoutView, false);
            dividerEntry.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
            dividerEntry.findViewById(R.id.menuItemDivider).setBackgroundColor(MeaColor.getInstance().getMenuDividerColor());
            String contentDesc = L.get(LKey.GENERAL_LBL_MENU_DIVIDER) + ": " + title;
            dividerEntry.setContentDescription(contentDesc);

            if (!title.trim().isEmpty()) {
                MeaRegularTextView dividerText = ((MeaRegularTextView) dividerEntry.findViewById(R.id.menuItemDividerText));
                dividerText.setTextColor(MeaColor.getInstance().getMenuDividerColor());
                dividerText.setText(title);
                dividerText.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
                dividerText.setVisibility(View.VISIBLE);
            }
            sInstance.mMenuItemContainer.addView(dividerEntry);
        } catch (Exception e) {
            Log.e(TAG, "error while adding divider item");
            menuSetupError();
            Log.ex(e);
        }

    }

    /**
     * Builds one clickable entry: press feedback, an icon glyph, a single-line label and a click
     * action chosen by the row type. Any exception, such as a non-hex icon value, leaves the entry
     * out and ends the build through menuSetupError.
     */
    public void addMenuItem(final MenuItems menuEntry) {

        try {
            final String icon = menuEntry.getIcon();
            final String text = menuEntry.getLabel();
            final String key = menuEntry.getKey();
            final String type = menuEntry.getType();

            final RelativeLayout item = (RelativeLayout) sInstance.mLayoutInflater.inflate(R.layout.menu_item, (ViewGroup) sInstance.mLayoutView, false);

            item.setTag(key);
            //set touch handler
            float[] hsv = new float[3];
            // The press color is the background with its HSV value reduced by 10%. For example, a
            // white background (value 1.0) becomes a grey with value 0.9, with hue and saturation
            // unchanged.
            Color.colorToHSV(MeaColor.getInstance().getMenuBackgroundColor(), hsv);
            hsv[2] *= 0.9f;
            final int newColor = Color.HSVToColor(hsv);

            // One animator per entry, running 250 ms from the normal background to the press
            // color. It is started on touch down and reversed or cancelled on release.
            final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), MeaColor.getInstance().getMenuBackgroundColor(), newColor);
            item.setContentDescription(text);
            AccessibilityHelper.Companion.setViewButtonRole(item);
            colorAnimation.setDuration(250); // milliseconds

            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    // The cast holds because this entry's background is set with
                    // setBackgroundColor, which installs a ColorDrawable.
                    ColorDrawable cd = (ColorDrawable) v.getBackground();
                    int color;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The active entry keeps its active color, so press feedback runs only
                            // on inactive entries. The update listener re-checks this on every
                            // frame in case the entry became active in the meantime.
                            if (cd != null && cd.getColor() != MeaColor.getInstance().getMenuActiveBgColor()) {
                                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animator) {
                                        if (cd.getColor() != MeaColor.getInstance().getMenuActiveBgColor()) {
                                            v.setBackgroundColor((int) animator.getAnimatedValue());
                                        }

                                    }

                                });
                                colorAnimation.start();
                            }
                            break;
                        // On release, cancel or an outside touch, the normal background is
                        // restored first. If the animation reached the press color it is reversed;
                        // otherwise it is cancelled. The active entry is skipped in both cases.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            if (cd != null) {
                                color = ((ColorDrawable) v.getBackground()).getColor();
                                if (color != MeaColor.getInstance().getMenuActiveBgColor() && cd.getColor() == newColor) {
                                    v.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
                                    colorAnimation.reverse();
                                } else if (color != MeaColor.getInstance().getMenuActiveBgColor()) {
                                    v.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
                                    colorAnimation.cancel();
                                }
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the entry's click listener
                    // still fires.
                    return false;
                }
            });

            item.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());

            item.setTag(key);
            item.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());

            // The icon is a hexadecimal code point shown as one character in the icon-font view;
            // for example, "41" parses to 65 and shows 'A'. Branding rows, and icons that are
            // null, blank, "null" or "undefined", make the view INVISIBLE, which keeps its space
            // in the row.
            if (!type.equals("branding") && icon != null && !icon.trim().isEmpty() && !icon.equals("null") && !icon.equals("undefined")) {
                Integer iconInt = Integer.parseInt(icon, 16);
                ((MeaCostumIconTextView) item.findViewById(R.id.menuItemImage)).setText(String.valueOf((char) iconInt.intValue()));
                ((MeaCostumIconTextView) item.findViewById(R.id.menuItemImage)).setTextColor(MeaColor.getInstance().getMenuTextColor());
                AccessibilityHelper.Companion.blockFocus(item.findViewById(R.id.menuItemImage));
            } else {
                item.findViewById(R.id.menuItemImage).setVisibility(View.INVISIBLE);
            }

            TextView menuText = (TextView) item.findViewById(R.id.menuItemText);
            menuText.setTextColor(MeaColor.getInstance().getMenuTextColor());
            menuText.setText(text);

            // Labels are cut to one line with a trailing ellipsis. The branding case below
            // switches back to multiple lines.
            menuText.setSingleLine(true);
            menuText.setEllipsize(TextUtils.TruncateAt.END);

            // The type decides both the click handler and the payload handed to the fragment
            // factory: the JSON value, the display setting, one related id, multiple related ids,
            // or null.
            switch (type) {
                case "page":
                    setOnClickListenerForGenericPage(item, key);
                    break;
                case "agenda":
                case "exhibitors":
                case "person_list":
                    setOnClickListenerForStaticPage(item, type, key, text, menuEntry.getJson());
                    break;
                case "documents":
                    setOnClickListenerForStaticPage(item, type, key, text, menuEntry.getDisplay());
                    break;
                case "link":
                    // Only the exact value "yes" enables the session flag; null or any other value
                    // disables it.
                    String session = menuEntry.getSession();
                    boolean sessionEnabled = session != null && session.equals("yes");
                    setOnClickListenerForLink(item, menuEntry.getUrl(), menuEntry.getExtern(), sessionEnabled, false);
                    break;
                case "wall_of_idea":
                case "voting":
                    setOnClickListenerForStaticPage(item, type, key, text, menuEntry.getRelatedId());
                    break;
                case "matchmaking-list":
                    setOnClickListenerForStaticPage(item, type, key, text, menuEntry.getRelatedId());
                    break;
                case "poi":
                case "gallery":
                case "convention-list":
                    setOnClickListenerForStaticPage(item, type, key, text, menuEntry.getMultipleRelatedIds());
                    break;
                case "quiz":
                    setOnClickListenerForStaticPage(item, type, key, text, menuEntry.getMultipleRelatedIds());
                    break;
                case "feature":
                    setOnClickListenerForStaticPage(item, type, key, text, null);
                    break;
                case "settings":
                    setOnClickListenerForStaticPage(item, type, key, text, null);
                    break;
                case "sponsors":
                    setOnClickListenerForStaticPage(item, type, key, text, menuEntry.getMultipleRelatedIds());
                    break;
                // The icon string is drawn in the text color at alpha 126 of 255, and the label
                // after the separating space is underlined. With icon "ab" and text "Cd" the
                // string is "ab Cd": characters 0..2 are tinted and 3..5 are underlined. The badge
                // is hidden, the icon view is blanked, and the row opens a fixed external address.
                case "branding":
                    //Apply colo to first icon, dont use color of text
                    int rgb = MeaColor.getInstance().getMenuTextColor();
                    int alpha = 126;
                    String brandigText = icon + " " + text;
                    Spannable spanText = new SpannableString(brandigText);
                    spanText.setSpan(new ForegroundColorSpan(Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb))), 0, icon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new UnderlineSpan(), icon.length() + 1, brandigText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    menuText.setText(spanText);
                    //brand item has smaller textfield and two lines
                    menuText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    ((MeaCostumIconTextView) item.findViewById(R.id.menuItemImage)).setText(" ");
                    item.findViewById(R.id.menuItemCounter).setVisibility(View.GONE);
                    menuText.setSingleLine(false);
                    setOnClickListenerForLink(item, "https://www.vendor.example/kontakt", "yes", false, false);
                    break;
                // Marks the entry active, then opens the developer tools fragment through the
                // four-argument changeFragment.
                case "dev-tools":
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setActiveStateForEntry(item);
                            ViewController.getInstance().changeFragment(new DevToolsFragment(), true, true, true);
                        }
                    });


                    break;

                default:
                    break;
            }
            // The entry is added only after its click handler is set. An exception before this
            // point leaves it out.
            sInstance.mMenuItemContainer.addView(item);
        } catch (Exception e) {
            Log.e(TAG, "error while adding menu items");
            menuSetupError();
            Log.ex(e);
        }
    }

    /**
     * Adds a picture row loaded from the base URL followed by the row's src path. Its "image" tag
     * keeps setActiveStateForEntry from highlighting it. It is clickable only when the row has a
     * URL that is not empty or "null".
     */
    private void addMenuImage(final MenuItems menuEntry) {
        try {
            String session = menuEntry.getSession();
            boolean sessionEnabled = session != null && session.equals("yes");

            ImageView image = (ImageView) sInstance.mLayoutInflater.inflate(R.layout.menu_item_picture, (ViewGroup) sInstance.mLayoutView, false);
            image.setTag("image");

            MeaGlide.with(Controller.getInstance().getCurrentActivity())
                    .load(Endpoints.INSTANCE.getC_BASE_URL() + menuEntry.getSrc())
                    .into(image);

            if (menuEntry.getUrl() != null && !menuEntry.getUrl().isEmpty() && !menuEntry.getUrl().equals("null")) {
                setOnClickListenerForLink(image, menuEntry.getUrl(), menuEntry.getExtern(), sessionEnabled, false);
            }
            sInstance.mMenuItemContainer.addView(image);


        } catch (Exception e) {
            Log.e(TAG, "error while adding menu item image");
            menuSetupError();
            Log.ex(e);
        }
    }

    /**
     * Adds a dropdown folder and gives it mSubMenuListener. The listeners built here keep
     * mOpenedFolder pointing at the one open folder and scroll the list so that an opened folder
     * comes into view.
     */
    private void addMenuFolder(final MenuItems menuEntry) {

        try {
            final MeaMenuFolder folder = new MeaMenuFolder(sInstance.mMenuItemContainer.getContext(), menuEntry.getMenuItemId(), sInstance.mSubMenuListener) {
                @Override
                public void inflateLayout(Context context) {
                    LayoutInflater inflater = (LayoutInflater) sInstance.mMenuItemContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    inflater.inflate(R.layout.menu_item_group, this);
                }


            };

            MenuScrollAniNotifier scrollAniNotifier = new MenuScrollAniNotifier() {
                @Override
                public void scrollTo(int duration, MeaMenuFolder menuFolder) {
                    Float offset;
                    offset = menuFolder.getY();
                    // Scrolls only when the folder lies below the header area, which is the person
                    // layout plus the convention image. If a folder sorted above this one was just
                    // closed, its submenu height is subtracted, because closing it moves this
                    // folder up. For example, a folder at y 900 with a 300 px submenu closed above
                    // it scrolls to 600.
                    if (offset > (mLayoutView.findViewById(R.id.menuPersonLayout).getHeight() + sInstance.mConventionImage.getHeight())) {
                        if (sInstance.mOpenedFolder != null && sInstance.mClosingHeight != 0) {
                            if (sInstance.mOpenedFolder.getSort() < menuFolder.getSort()) {
                                offset -= sInstance.mClosingHeight;
                                //reset height after use
                                sInstance.mClosingHeight = 0;
                            }
                        }
                        ObjectAnimator animationSpinner = ObjectAnimator.ofInt(sInstance.mMenuScrollView, "scrollY", offset.intValue());
                        animationSpinner.setDuration(duration);
                        animationSpinner.start();
                    }
                }
            };

            // isOpen records the folder, and isClosed clears the record only if it still points at
            // that folder, so a late close of an older folder cannot wipe a newer one.
            SubMenuStatusListener statusNotifier = new SubMenuStatusListener() {
                @Override
                public void isClosed(MeaMenuFolder openFolder) {
                    if (openFolder == sInstance.mOpenedFolder) {
                        sInstance.mOpenedFolder = null;
                    }
                }

                @Override
                public void isOpen(MeaMenuFolder openFolder) {
                    sInstance.mOpenedFolder = openFolder;
                }
            };


            folder.setTag("folder");

            // Clicking another folder while one is open records that folder's submenu height for
            // scrollTo, closes it and opens this one. Clicking the open folder closes it. With
            // nothing open, this folder opens.
            folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //close opened submenu when clicked on other folder
                    if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.getDataId() != folder.getDataId() && sInstance.mOpenedFolder.showsSubmenu()) {
                        sInstance.mClosingHeight = sInstance.mOpenedFolder.getSubHeight();
                        sInstance.mOpenedFolder.closeSubMenu(statusNotifier);
                        folder.showSubMenu(scrollAniNotifier, statusNotifier);

                    }
                    if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.getDataId() == folder.getDataId() && sInstance.mOpenedFolder.showsSubmenu()) {
                        sInstance.mOpenedFolder.closeSubMenu(statusNotifier);
                    } else if (sInstance.mOpenedFolder == null) {
                        folder.showSubMenu(scrollAniNotifier, statusNotifier);
                    }
                }
            });


            sInstance.mMenuItemContainer.addView(folder);
        } catch (Exception e) {
            Log.e(TAG, "error during adding menu entry folder");
            menuSetupError();
            Log.ex(e);
        }
    }

    /**
     * Refreshes every badge: the header chat count, each folder's own counters, and for other
     * entries a count chosen by the entry's tag (news unread, planner, notification center,
     * notes). A count of 0 or less hides the badge with INVISIBLE. Entries with other tags get the
     * badge colors but no change of text or visibility.
     */
    private void counterUpdate() {

        if (sInstance != null && sInstance.mMenuItemContainer != null) {
            int counter = 0;
            final int itemCount = sInstance.mMenuItemContainer.getChildCount();

            // The chat badge sits in the header rather than in the list, and it is only updated
            // when chat is enabled.
            if (GlobalPreferences.getInstance().getChatEnabled()) {
                TextView chatCounter = sInstance.mLayoutView.findViewById(R.id.menuChatCounter);
                int unreadCount = ChatQueries.getInstance().getUnreadMsgCountForMenu();
                if (unreadCount != 0) {
                    chatCounter.setText(unreadCount + "");
                    chatCounter.setVisibility(View.VISIBLE);
                } else {
                    chatCounter.setVisibility(View.INVISIBLE);
                }
            }

            for (int i = 0; i < itemCount; i++) {
                View item = sInstance.mMenuItemContainer.getChildAt(i);
                // Folders update their own children's badges.
                if (item instanceof MeaMenuFolder) {
                    ((MeaMenuFolder) item).counterUpdate();
                } else {
                    MeaRegularTextView itemCountView = item.findViewById(R.id.menuItemCounter);
                    if (itemCountView != null) {
                        itemCountView.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                        itemCountView.getBackground().setColorFilter(MeaColor.getInstance().getMenuIndicatorColor(), PorterDuff.Mode.SRC_ATOP);

                        switch ((String) item.getTag()) {
                            case "news":
                                counter = NewsQueries.getInstance().getUnreadMessages();
                                if (counter > 0) {
                                    itemCountView.setText(counter + "");
                                    itemCountView.setVisibility(View.VISIBLE);
                                } else {
                                    itemCountView.setVisibility(View.INVISIBLE);
                                }
                                break;
                            case "planner":
                                counter = MyPlanerQueries.getInstance().getMyPlanerCount();
                                if (counter > 0) {
                                    itemCountView.setText(counter + "");
                                    itemCountView.setVisibility(View.VISIBLE);
                                } else {
                                    itemCountView.setVisibility(View.INVISIBLE);
                                }
                                break;
                            case "notification-center":
                                counter = NotificationQueries.getInstance().getNotificationCounter();
                                if (counter > 0) {
                                    itemCountView.setText(counter + "");
                                    itemCountView.setVisibility(View.VISIBLE);
                                } else {
                                    itemCountView.setVisibility(View.INVISIBLE);
                                }
                                break;
                            case "notes":
                                counter = NoteQueries.getInstance().getNoteCount();
                                if (counter > 0) {
                                    itemCountView.setText(counter + "");
                                    itemCountView.setVisibility(View.VISIBLE);
                                } else {
                                    itemCountView.setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * If the menu is not built yet, the refresh is deferred through needProfileViewUpdate and
     * replayed by menuIsCreated. Otherwise, on the UI thread, it reloads the profile and rebuilds
     * the header, whose image callbacks lead back into addPreDrawListener. With ranking enabled it
     * also starts a gamification update from the profile's points and rank.
     */
    public void updateProfileInformation() {
        if (!isMenuCreated) {
            sInstance.needProfileViewUpdate = true;
            return;
        } else {
            sInstance.needProfileViewUpdate = false;
        }
        Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserManager.INSTANCE.isLoggedIn()){
                    sInstance.mCurrentUserProfile = UserPreferences.INSTANCE.getProfile();
                }else{
                    sInstance.mCurrentUserProfile = null;
                }

                setupMenuHeader();

                if (sInstance.mCurrentUserProfile != null) {

                    if (GlobalPreferences.getInstance().isRankingEnabled()) {
                        updateGamification(sInstance.mCurrentUserProfile.getMemberPoints(), sInstance.mCurrentUserProfile.getMemberRank());
                    }
                }

            }
        });


    }

    /**
     * Fills the header for the current profile or guest and loads the convention image. Both the
     * success and the failure callback of that load call addPreDrawListener, so the build
     * continues even when the image cannot be fetched. Any exception ends the build through
     * menuSetupError.
     */
    private void setupMenuHeader() {

        try {
            final RoundedImageViewGlide personIcon = sInstance.mLayoutView.findViewById(R.id.menuPersonIcon);
            final MeaRegularTextView menuPersonName = (MeaRegularTextView) sInstance.mLayoutView.findViewById(R.id.menuPersonName);
            final MeaRegularTextView menuEditProfile = (MeaRegularTextView) sInstance.mLayoutView.findViewById(R.id.menuEditProfile);
            final ImageView menuEditProfileIcon = (ImageView) sInstance.mLayoutView.findViewById(R.id.menuEditProfileIcon);

            final MeaRegularTextView menuToLogin = (MeaRegularTextView) sInstance.mLayoutView.findViewById(R.id.menuToLogin);

            final ImageView menuToLoginArrow = (ImageView) sInstance.mLayoutView.findViewById(R.id.menuToLoginArrow);


            final TextView chatCounter = sInstance.mLayoutView.findViewById(R.id.menuChatCounter);
            ImageView chatIcon = sInstance.mLayoutView.findViewById(R.id.menuChatIcon);
            final RelativeLayout chatLayout = sInstance.mLayoutView.findViewById(R.id.menuChatLayout);
            chatIcon.setColorFilter(MeaColor.getInstance().getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

            sInstance.mLayoutView.findViewById(R.id.menuPersonLayout).setBackgroundColor(MeaColor.getInstance().getMenuIndicatorColor());

            // With neither login nor a login provider enabled, the person area is hidden and the
            // list starts at the top. Otherwise the list is pushed down by the
            // profileHeaderTopMargin dimension.
            if (!GlobalPreferences.getInstance().getLoginEnabled() && !GlobalPreferences.getInstance().getLoginProvider()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sInstance.mMenuScrollView.getLayoutParams();
                params.topMargin = 0;
                sInstance.mMenuScrollView.setLayoutParams(params);
                sInstance.mLayoutView.findViewById(R.id.menuPersonLayout).setVisibility(View.GONE);
                personIcon.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sInstance.mMenuScrollView.getLayoutParams();
                params.topMargin = (int) Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.profileHeaderTopMargin);
                sInstance.mMenuScrollView.setLayoutParams(params);
                sInstance.mLayoutView.findViewById(R.id.menuPersonLayout).setVisibility(View.VISIBLE);
                personIcon.setVisibility(View.VISIBLE);
                if (sInstance.mCurrentUserProfile != null) {
                    Profile person = sInstance.mCurrentUserProfile;

                    // Tablets use the personIconMenuRadius dimension for both the corner and the
                    // background radius.
                    if (Utils.isTablet(Controller.getInstance().getCurrentActivity())) {
                        personIcon.setCornerRadius(Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.personIconMenuRadius));
                        personIcon.setBackgroundRadius(Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.personIconMenuRadius));
                    }

                    menuPersonName.setText(person.getFirstName() + " " + person.getLastName());
                    menuPersonName.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                    menuPersonName.disableColorChange();

                    // Instead of starting an image load for a destroyed activity, the build is
                    // reported as failed.
                    if (!Controller.getInstance().getCurrentActivity().isDestroyed()) {
                        MeaGlide.with(Controller.getInstance().getCurrentActivity())
                                .load(person.getPhoto())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.profile_placeholder)
                                        .dontAnimate()
                                        .dontTransform())
                                .into(personIcon);
                    } else {
                        menuSetupError();
                    }

                    // The edit label and icon start at 25% opacity. The scroll listener later
                    // fades them further and swaps them for the small points block.
                    menuEditProfileIcon.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    menuEditProfileIcon.setAlpha(0.25F);
                    menuEditProfile.setText(L.get(LKey.GENERAL_LBL_EDIT));
                    menuEditProfile.setTextColor(Color.WHITE);
                    menuEditProfile.setAlpha(0.25F);
                    menuEditProfile.disableColorChange();
                    menuEditProfile.setContentDescription(L.get(LKey.GENERAL_LBL_EDIT));
                    AccessibilityHelper.Companion.setViewButtonRole(menuEditProfile);

                    menuPersonName.setVisibility(View.VISIBLE);
                    menuEditProfile.setVisibility(View.VISIBLE);
                    menuEditProfileIcon.setVisibility(View.VISIBLE);
                    menuToLogin.setVisibility(View.GONE);
                    menuToLoginArrow.setVisibility(View.GONE);

                    personIcon.setContentDescription(L.get(LKey.USER_NAV_ITEM_TITLE) + " " + L.get(LKey.GENERAL_LBL_EDIT));
                    // The photo, the name and the edit label all open the profile overview.
                    personIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewController.getInstance().changeFragment(ProfileOverviewFragment.newInstance(), false, false);
                        }
                    });

                    menuPersonName.setContentDescription(L.get(LKey.USER_NAV_ITEM_TITLE) + " " + L.get(LKey.GENERAL_LBL_EDIT));
                    menuPersonName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewController.getInstance().changeFragment(ProfileOverviewFragment.newInstance(), false, false);
                        }
                    });

                    menuEditProfile.setContentDescription(L.get(LKey.USER_NAV_ITEM_TITLE) + " " + L.get(LKey.GENERAL_LBL_EDIT));
                    menuEditProfile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewController.getInstance().changeFragment(ProfileOverviewFragment.newInstance(), false, false);
                        }
                    });



                    // The header chat entry appears only for a logged-in user with chat enabled.
                    // It clears the list highlight before opening the chat feature.
                    if (GlobalPreferences.getInstance().getChatEnabled()) {
                        chatCounter.getBackground().setColorFilter(Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.failColor), PorterDuff.Mode.SRC_ATOP);
                        chatLayout.setVisibility(View.VISIBLE);
                        chatLayout.setContentDescription("Chat");
                        AccessibilityHelper.Companion.setViewButtonRole(chatLayout);
                        chatLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetActiveEntry();
                                MeaFragment newFragment = ViewController.getInstance().fragmentFactory("feature", "chat", "Chat", null, true);
                                ViewController.getInstance().changeFragment(newFragment, false, false);
                            }
                        });
                    } else {
                        chatLayout.setVisibility(View.GONE);
                    }

                } else {
                    //guest user

                    MeaGlide.with(Controller.getInstance().getCurrentActivity())
                            .load("null")
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.profile_placeholder)
                                    .dontAnimate())
                            .into(personIcon);

                    // An empty listener replaces the logged-in profile click handler, because the
                    // header views persist across rebuilds.
                    personIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    menuPersonName.setVisibility(View.GONE);
                    menuEditProfile.setVisibility(View.GONE);
                    menuEditProfileIcon.setVisibility(View.GONE);
                    menuToLogin.setText(L.get(LKey.GENERAL_BTN_TO_LOGIN));
                    menuToLogin.disableColorChange();
                    menuToLogin.setVisibility(View.VISIBLE);

                    // Leaves the current session before going to login. It cancels pending
                    // requests, deletes notifications, resets the menu listeners and the menu
                    // singleton, resets localization and logs the user out. It then clears the
                    // history, empties the current convention and switches stay-logged off, which
                    // also makes addMenuNotifier ignore new listeners. Colors return to the
                    // defaults before the splash screen is shown.
                    menuToLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //cancel requests in queue
                            NetworkController.INSTANCE.cancelAllRequests();
                            NotificationQueries.getInstance().deleteNotifications();
                            MainMenuFragment.clearMenuNotifiers();
                            if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                                MainMenuFragment.getInstance().resetMenu();
                                MainMenuFragment.reset();
                            }

                            L.resetLocalization();

                            //remove credentials
                            UserManager.INSTANCE.logout();

                                // Must run before setCurrentConvention("") below, because it reads
                                // the current convention string to decide which person version to
                                // set to -1.
                                GlobalPreferences.getInstance().setVersionPersons(-1, GlobalPreferences.getInstance().getCurrentConventionString());
                                GlobalPreferences.getInstance().clearConventionHistory();

                            GlobalPreferences.getInstance().setCurrentConvention("");
                            UserPreferences.INSTANCE.setStayLogged(false);

                            //reset colors to default
                            MeaColor.getInstance().updateMainColors();
                            ViewController.getInstance().changeFragment(SplashScreenFragment.newInstanceForLeaving(), false, false);
                        }
                    });


                    menuToLoginArrow.setVisibility(View.VISIBLE);
                    menuToLoginArrow.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    chatLayout.setVisibility(View.GONE);

                }

                // An empty listener makes the drawer view clickable, so taps on its empty areas
                // are consumed by it.
                sInstance.mLayoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });


            }


            // get convention image from DB
            // if no image was found -> use dummy
            Convention convention = DatabaseController.getDaoSession().getConventionDao().load(GlobalPreferences.getInstance().getCurrentConventionLong());
            // The image URL is the API base URL followed by the stored path. The else branch has
            // the same callbacks, so the build proceeds the same way when there is no usable
            // feature image.
            if (convention != null && !convention.getFeature_image().isEmpty() && !convention.getFeature_image().equals("null")) {
                MeaGlide.with(Controller.getInstance().getCurrentActivity())
                        .load(Endpoints.INSTANCE.getC_BASE_URL() + convention.getFeature_image())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.event_placeholder))
                        .into(new DrawableImageViewTarget(sInstance.mConventionImage) {
                                  @Override
                                  public void onResourceReady(Drawable resource, Transition<? super Drawable> anim) {

                                      super.onResourceReady(resource, anim);
                                      Log.d(TAG, "onResourceReady  with img");
                                      // Continues the build only once the image view holds a
                                      // drawable, so addPreDrawListener can take its height for
                                      // the spacer.
                                      addPreDrawListener(personIcon);

                                  }

                                  @Override
                                  public void onLoadFailed(Drawable errorDrawable) {

                                      // A failed load still continues the build; the spacer then
                                      // uses whatever height the image view has.
                                      super.onLoadFailed(errorDrawable);
                                      Log.e(TAG, "onLoadFailed with img");
                                      addPreDrawListener(personIcon);
                                  }
                              }

                        );
            } else {
                MeaGlide.with(Controller.getInstance().getCurrentActivity())
                        .load("dummy")
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.event_placeholder))
                        .into(new DrawableImageViewTarget(sInstance.mConventionImage) {
                                  @Override
                                  public void onResourceReady(Drawable resource, Transition<? super Drawable> anim) {

                                      super.onResourceReady(resource, anim);
                                      Log.d(TAG, "onResourceReady  with no img");
                                      addPreDrawListener(personIcon);

                                  }

                                  @Override
                                  public void onLoadFailed(Drawable errorDrawable) {

                                      super.onLoadFailed(errorDrawable);
                                      Log.e(TAG, "onLoadFailed with no img");
                                      addPreDrawListener(personIcon);
                                  }
                              }

                        );
            }


            // Apps with several events show a leave-convention label on the image. Single-event
            // apps hide the change-event area, and the image click below then does nothing.
            if (!GlobalPreferences.getInstance().isSingleEvent()) {
                MeaMediumTextView changeEvent = (MeaMediumTextView) sInstance.mLayoutView.findViewById(R.id.menuChangeEvent);
                changeEvent.setText(L.get(LKey.GENERAL_BTN_LEAVE_CONVENTION));
                mConventionImage.setContentDescription(L.get(LKey.GENERAL_BTN_LEAVE_CONVENTION));

            } else {
                sInstance.mLayoutView.findViewById(R.id.changeEventLayout).setVisibility(View.GONE);
            }


            // Before leaving, pending requests are cancelled and the header scroll listener is
            // detached from the scroll view; then the change-convention feature is opened.
            sInstance.mConventionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!GlobalPreferences.getInstance().isSingleEvent()) {
                        //cancel requests in queue
                        NetworkController.INSTANCE.cancelAllRequests();

                        if (sInstance.mLayoutView != null) {
                            ((ScrollView) sInstance.mLayoutView.findViewById(R.id.menuScrollView)).getViewTreeObserver().removeOnScrollChangedListener(sInstance.OnScrollChangedListener);
                        }

                        MeaFragment newFragment = ViewController.getInstance().fragmentFactory("feature", "change_convention", "Change Convention", null, true);
                        ViewController.getInstance().changeFragment(newFragment, false, false);

                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "error during header setup");
            menuSetupError();
            Log.ex(e);
        }

    }

    /**
     * Runs after each convention image callback and aborts when no convention is selected.
     * Otherwise it records the image height, adds the spacer once per build, calls menuIsCreated
     * when the menu counts as built, and attaches the collapsing-header scroll listener once.
     */
    private void addPreDrawListener(final RoundedImageViewGlide personIcon) {

        if (GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
            Log.e(TAG, "aborting menu setup while in global context");
            Sentry.addBreadcrumb("Application", "try build menu in global context");
            return;
        }

        if (sInstance != null && sInstance.mConventionImage != null) {

            // getHeight still returns the laid-out height rather than the measured one. That value
            // becomes sImgHeight and the basis of the listener's header sizes.
            sInstance.mConventionImage.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            final int conventionImageHeight = sInstance.mConventionImage.getHeight();

            sInstance.sImgHeight = conventionImageHeight;


            final RelativeLayout navHeader = (RelativeLayout) sInstance.mLayoutView.findViewById(R.id.nav_header);
            final ScrollView scrollView = (ScrollView) sInstance.mLayoutView.findViewById(R.id.menuScrollView);

            // Adding the spacer starts the rest of the build through setupGamification and
            // addMenuItems. The flag therefore keeps repeated image callbacks from adding the
            // entries twice.
            if (!sInstance.sMenuSpacerStatus) {
                sInstance.sMenuSpacerStatus = true;
                addMenuConventionSpacer();

            }

            // True whenever the menu counts as built at this point, including right after the
            // spacer step above has just finished a build. It is also true after
            // updateProfileInformation has rebuilt the header.
            if (isMenuCreated) {
                Log.d(TAG, "trigger menu is created from pre draw");
                menuIsCreated();
            }


            if (!sInstance.mScrollListenerAdded) {
                sInstance.mScrollListenerAdded = true;
                // The listener's fields keep state between scroll events. oldSize is the last icon
                // scale; distance and distanceGamification are 20 dp and 40 dp in pixels;
                // headerSize is the image height plus 40 dp.
                sInstance.OnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

                    float oldSize = 1F;
                    float distance = Utils.convertDpToPixel(20);
                    float distanceGamification = Utils.convertDpToPixel(40);
                    int headerSize = (int) (conventionImageHeight + distanceGamification);

                    @Override
                    public void onScrollChanged() {

                        // The listener can outlive the instance after reset(), so it stops once
                        // sInstance is null.
                        if (sInstance == null) {
                            return;
                        }

                        // y is the scroll offset clamped to 0..image height, and it moves the
                        // header up with the list until the image has scrolled away. yMax is
                        // clamped to 0..headerSize and drives the points fade.
                        int y = Math.min(Math.max(scrollView.getScrollY(), 0), conventionImageHeight);
                        int yMax = Math.min(Math.max(scrollView.getScrollY(), 0), headerSize);

                        navHeader.setTranslationY(-y);
                        float fromX = 0f;

                        // The avatar shrinks over the last 20 dp before the image has scrolled
                        // away. With 1 dp = 1 px and a 200 px image, the size is 1 below y 180. At
                        // y 190, percentage = -(200-190-20)/100 = 0.1 and newSize = 1 - 34*0.1/20
                        // = 0.83. At y 200 the size is 0.66.
                        if (GlobalPreferences.getInstance().getLoginEnabled()) {
                            float percentage = -1 * ((conventionImageHeight - y - distance) / 100);
                            float newSize = 1 - (((34 * percentage) / distance));
                            float scrollPoint = conventionImageHeight - distance;
                            if (y < scrollPoint) {
                                newSize = 1;
                            }

                            // The scale pivots on the icon's bottom-left corner (relative 0, 1).
                            // It starts from oldSize so consecutive animations join up, and
                            // fillAfter keeps the final scale.
                            Animation resize = new ScaleAnimation(oldSize, newSize, oldSize, newSize, Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 1f);
                            oldSize = newSize;
                            resize.setFillAfter(true);
                            personIcon.startAnimation(resize);

                            RelativeLayout gamificationMenuItem = sInstance.mLayoutView.findViewById(R.id.gamificationSmall);
                            // Only with ranking enabled, a logged-in user and the highscore shown
                            // does the edit label give way to the small points block. Otherwise
                            // the small block stays hidden.
                            if (GlobalPreferences.getInstance().isRankingEnabled() && UserManager.INSTANCE.isLoggedIn() && GlobalPreferences.getInstance().getShowHighscore()) {
                                MeaRegularTextView menuEditProfile = (MeaRegularTextView) sInstance.mLayoutView.findViewById(R.id.menuEditProfile);
                                ImageView menuEditProfileIcon = (ImageView) sInstance.mLayoutView.findViewById(R.id.menuEditProfileIcon);

                                // value = (image height - yMax) * 2 / 40 dp, and alpha = 1 +
                                // value. With a 200 px image and 40 px: yMax 200 gives 1 (edit at
                                // 0.25, small block hidden); 215 gives 0.25; 218 gives 0.1 (edit
                                // hidden). 221 gives -0.05 (small block still hidden); 240 gives
                                // -1 (small block fully shown). An alpha of exactly 0 changes
                                // nothing.
                                float value = (((headerSize - distanceGamification) - yMax) * 2) / distanceGamification;
                                float valueAlpha = 1 + value;

                                if (valueAlpha > 0) {
                                    if (valueAlpha <= 0.25f) {
                                        if (valueAlpha <= 0.10f) {
                                            menuEditProfile.setAlpha(0);
                                            menuEditProfileIcon.setAlpha(0);

                                            menuEditProfile.setVisibility(View.GONE);
                                            menuEditProfileIcon.setVisibility(View.GONE);
                                        } else {
                                            menuEditProfile.setAlpha(valueAlpha);
                                            menuEditProfileIcon.setAlpha(valueAlpha);

                                            menuEditProfile.setVisibility(View.VISIBLE);
                                            menuEditProfileIcon.setVisibility(View.VISIBLE);

                                            gamificationMenuItem.setVisibility(View.GONE);

                                        }
                                    } else if (valueAlpha > 0.25f) {
                                        menuEditProfile.setAlpha(0.25f);
                                        menuEditProfileIcon.setAlpha(0.25f);

                                        menuEditProfile.setVisibility(View.VISIBLE);
                                        menuEditProfileIcon.setVisibility(View.VISIBLE);

                                        gamificationMenuItem.setVisibility(View.GONE);

                                    }
                                }
                                if (valueAlpha < 0) {
                                    if (valueAlpha >= -0.10f) {
                                        gamificationMenuItem.setAlpha(0);

                                        gamificationMenuItem.setVisibility(View.GONE);

                                    } else {
                                        gamificationMenuItem.setAlpha(-valueAlpha);

                                        gamificationMenuItem.setVisibility(View.VISIBLE);

                                        menuEditProfile.setVisibility(View.GONE);
                                        menuEditProfileIcon.setVisibility(View.GONE);

                                    }
                                }


                            } else {
                                gamificationMenuItem.setVisibility(View.GONE);
                            }


                        }
                    }
                };

                // updateMenu clears mScrollListenerAdded before its rebuild, so each such rebuild
                // registers a new listener here.
                scrollView.getViewTreeObserver().addOnScrollChangedListener(sInstance.OnScrollChangedListener);
            }

        }
    }

    /**
     * Adds the large points block when a profile exists and ranking and highscore are both
     * enabled. Whether or not the block is shown, it then continues with addMenuItems. The texts
     * read the points plus the short points label and the place label plus the rank; the small
     * header block shows the bare numbers.
     */
    private void setupGamification() {
        Log.d(TAG, "setupGamification");
        try {
            //add header
            if (sInstance.mCurrentUserProfile != null && GlobalPreferences.getInstance().isRankingEnabled() && GlobalPreferences.getInstance().getShowHighscore()) {
                // The background is the indicator color with its contrast changed by 0.75, the
                // same color as the small block's rounded background below.
                sInstance.mGamificationLayout.setBackgroundColor(MeaColor.getInstance().changeColorContrast(MeaColor.getInstance().getMenuIndicatorColor(), 0.75f));
                MeaRegularTextView gamificationLabel = (MeaRegularTextView) sInstance.mGamificationLayout.findViewById(R.id.gamificationLabel);
                gamificationLabel.setText(L.get(LKey.GENERAL_BTN_GAMIFICATION));
                gamificationLabel.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                setOnClickListenerForStaticPage(sInstance.mGamificationLayout, "feature", "leaderboard", "leaderboard", null);

                // The "gamification" tag keeps setActiveStateForEntry from highlighting the block.
                sInstance.mGamificationLayout.setTag("gamification");

                // The large block is one inflated view reused across builds. It is removed first
                // because adding a view that already has a parent throws an IllegalStateException.
                if (sInstance.mMenuItemContainer.findViewById(R.id.gamifictionLayout) != null) {
                    sInstance.mMenuItemContainer.removeView(sInstance.mGamificationLayout);
                }

                String pointsText = String.valueOf(sInstance.mCurrentUserProfile.getMemberPoints() + " " + L.get(LKey.GENERAL_LBL_POINTS_SHORT));
                String rankText = String.valueOf(L.get(LKey.GAMIFICATION_LBL_PLACE) + " " + sInstance.mCurrentUserProfile.getMemberRank());
                String contentText = L.get(LKey.GENERAL_BTN_GAMIFICATION) + ", " +  pointsText + ", " + rankText;

                sInstance.mGamificationPoints.setText(pointsText);
                sInstance.mGamificationRank.setText(rankText);
                sInstance.mGamificationLayout.setContentDescription(contentText);
                AccessibilityHelper.Companion.setViewButtonRole(sInstance.mGamificationLayout);

                sInstance.mGamificationLayoutSmall = sInstance.mLayoutView.findViewById(R.id.gamificationSmall);
                sInstance.mGamificationPointsSmall = sInstance.mGamificationLayoutSmall.findViewById(R.id.gamifictionPointsSmall);
                sInstance.mGamificationRankSmall = sInstance.mGamificationLayoutSmall.findViewById(R.id.gamifictionRankSmall);
                sInstance.mGamificationPointsSmallIcon = sInstance.mGamificationLayoutSmall.findViewById(R.id.gamifictionPointsIconSmall);
                sInstance.mGamificationRankSmallIcon = sInstance.mGamificationLayoutSmall.findViewById(R.id.gamifictionRankIconSmall);

                sInstance.mGamificationPoints.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                sInstance.mGamificationRank.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                sInstance.mGamificationPointsIcon.setColorFilter(MeaColor.getInstance().getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                sInstance.mGamificationRankIcon.setColorFilter(MeaColor.getInstance().getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

                sInstance.mGamificationPointsSmall.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                sInstance.mGamificationRankSmall.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                sInstance.mGamificationPointsSmallIcon.setColorFilter(MeaColor.getInstance().getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                sInstance.mGamificationRankSmallIcon.setColorFilter(MeaColor.getInstance().getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

                sInstance.mGamificationPointsSmall.setText(String.valueOf(sInstance.mCurrentUserProfile.getMemberPoints()));
                sInstance.mGamificationRankSmall.setText(String.valueOf(sInstance.mCurrentUserProfile.getMemberRank()));

                GradientDrawable backgroundDrawable = (GradientDrawable) Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.rounded_corner_category_tag);
                backgroundDrawable.setColor(MeaColor.getInstance().changeColorContrast(MeaColor.getInstance().getMenuIndicatorColor(), 0.75f));
                sInstance.mGamificationLayoutSmall.setBackground(backgroundDrawable);

                // The small header block opens the gamification overview, while the large list
                // block above opens the leaderboard feature.
                sInstance.mGamificationLayoutSmall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewController.getInstance().changeFragment(new GamificationOverviewFragment(), false, false);
                    }
                });

                sInstance.mMenuItemContainer.addView(sInstance.mGamificationLayout);

            }
            addMenuItems();

        } catch (Exception e) {
            Log.e(TAG, "error during Gamification setup");
            menuSetupError();
            Log.ex(e);
        }
    }

    /**
     * Reloads the profile and animates from the given old values to the stored ones. When points
     * rise (for example 40 to 55), after 250 ms the icons pulse, the points icon spins and the
     * number counts up over 1 s. A falling rank number means a better place: after 1850 ms, once
     * the points animation is over, the rank pulses and counts. Otherwise the new values are set
     * directly.
     */
    private void updateGamificationPoints(final int oldPoints, final int oldRank) {

        if (UserManager.INSTANCE.isLoggedIn() && sInstance.mCurrentUserProfile != null && GlobalPreferences.getInstance().isRankingEnabled() && GlobalPreferences.getInstance().getShowHighscore()) {
            // fetch the new profile again and check the oldPoints/oldRank with new one.

            sInstance.mCurrentUserProfile = UserPreferences.INSTANCE.getProfile();

                int newPoints = sInstance.mCurrentUserProfile.getMemberPoints();
                int newRank = sInstance.mCurrentUserProfile.getMemberRank();

                if (sInstance.mCurrentUserProfile != null) {
                    if (oldPoints < newPoints) {
                        //starts with a delay animation for don't have more than one animation at the same time
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGamificationAnimation(sInstance.mGamificationPointsSmallIcon, sInstance.mGamificationPointsSmall, true);
                                startGamificationAnimation(sInstance.mGamificationPointsIcon, sInstance.mGamificationPoints, true);

                                ValueAnimator valueAnimator = new ValueAnimator();
                                valueAnimator.setObjectValues(oldPoints, newPoints);
                                valueAnimator.setDuration(1000);
                                // Every frame updates both texts; the large text keeps its short
                                // points label.
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        sInstance.mGamificationPointsSmall.setText(String.valueOf(animation.getAnimatedValue()));
                                        sInstance.mGamificationPoints.setText((animation.getAnimatedValue()) + " " + L.get(LKey.GENERAL_LBL_POINTS_SHORT));

                                    }
                                });
                                valueAnimator.start();
                            }
                        }, 250);

                    } else {
                        sInstance.mGamificationPointsSmall.setText(String.valueOf(newPoints));
                        sInstance.mGamificationPoints.setText(String.valueOf(newPoints) + " " + L.get(LKey.GENERAL_LBL_POINTS_SHORT));

                    }

                    if (newRank < oldRank) {
                        //ranking up, so animation up
                        //starts with a delay animation for don't have more than one animation at the same time
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGamificationAnimation(sInstance.mGamificationRankSmallIcon, sInstance.mGamificationRankSmall, false);
                                startGamificationAnimation(sInstance.mGamificationRankIcon, sInstance.mGamificationRank, false);

                                ValueAnimator valueAnimator = new ValueAnimator();
                                valueAnimator.setObjectValues(oldRank, newRank);
                                valueAnimator.setDuration(1000);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        sInstance.mGamificationRankSmall.setText(String.valueOf(animation.getAnimatedValue()));
                                        sInstance.mGamificationRank.setText(String.valueOf(L.get(LKey.GAMIFICATION_LBL_PLACE) + " " + animation.getAnimatedValue()));

                                    }
                                });
                                valueAnimator.start();
                            }
                        }, 1850);

                    } else {

                        sInstance.mGamificationRankSmall.setText(String.valueOf(newRank));
                        sInstance.mGamificationRank.setText(String.valueOf(L.get(LKey.GAMIFICATION_LBL_PLACE) + " " + newRank));
                    }

                }
            }
            // Cleared whether or not the profile conditions held, so a later updateGamification
            // call can start a new animation.
            gamificationUpdateReady = false;

    }

    /**
     * Pulses the icon and the text to 1.3 times their current scale over 200 ms and back after 800
     * ms. For example, a scale of 1.0 goes to 1.3 and returns to 1.0 at about 1 s. Points icons
     * also turn once around.
     */
    private void startGamificationAnimation(final ImageView imageView, final TextView textView, boolean isPointsAni) {

        float beforeSizeImageView = imageView.getScaleX();
        final float afterSizeImageView = beforeSizeImageView * 1.3f;

        float beforeSizeTextView = textView.getScaleX();
        final float afterSizeTextView = beforeSizeTextView * 1.3f;

        startScaleAnimationView(imageView, beforeSizeImageView, afterSizeImageView);
        if (isPointsAni) {
            startRotateAnimation(imageView);
        }

        //revert animation after 800ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startScaleAnimationView(imageView, afterSizeImageView, beforeSizeImageView);
            }
        }, 800);

        startScaleAnimationView(textView, beforeSizeTextView, afterSizeTextView);
        //revert animation after 800ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startScaleAnimationView(textView, afterSizeTextView, beforeSizeTextView);
            }
        }, 800);

    }

    /**
     * Animates both axes together and linearly over 200 ms, so the view scales uniformly.
     */
    private void startScaleAnimationView(final View view, float before, float after) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(before, after);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                view.setScaleX(animatedValue);
                view.setScaleY(animatedValue);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * One full turn from 0 to 360 degrees in 1 s at constant speed.
     */
    private void startRotateAnimation(final ImageView view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                view.setRotation(animatedValue);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * Repaints the remembered active entry with the new palette after a color change. The entry
     * must contain menuItemImage and menuItemText text views.
     */
    private void setActiveStateAfterUpdate() {
        sInstance.sActiveView.setBackgroundColor(MeaColor.getInstance().getMenuActiveBgColor());
        ((TextView) sInstance.sActiveView.findViewById(R.id.menuItemImage)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());
        ((TextView) sInstance.sActiveView.findViewById(R.id.menuItemText)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());
    }

    /**
     * Moves the highlight: the previous entry is reset first, then the given view gets the active
     * background and text colors and becomes sActiveView. The view must contain menuItemImage and
     * menuItemText text views.
     */
    private void setActiveStateForEntry(View item) {

        // reset previous active state for menu entry
        resetActiveEntry();


        // && binds tighter than ||, so the check reads "no tag, or a tag that is neither
        // gamification nor image". Those two blocks are therefore never highlighted.
        if (item != null && (item.getTag() == null || !item.getTag().equals("gamification") && !item.getTag().equals("image"))) {
            if (sInstance.sActiveView == null) {
                item.setBackgroundColor(MeaColor.getInstance().getMenuActiveBgColor());
                ((TextView) item.findViewById(R.id.menuItemImage)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());
                ((TextView) item.findViewById(R.id.menuItemText)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());

                item.setBackgroundColor(MeaColor.getInstance().getMenuActiveBgColor());
                ((TextView) item.findViewById(R.id.menuItemImage)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());
                ((TextView) item.findViewById(R.id.menuItemText)).setTextColor(MeaColor.getInstance().getMenuActiveTextColor());

                sInstance.sActiveView = item;
            }

        }
    }

    /**
     * A view whose tag is a list starting with "child" returns to the dropdown background; any
     * other view returns to the normal menu background.
     */
    public void resetActiveEntry() {
        if (sInstance.sActiveView != null) {

            if (sInstance.sActiveView.getTag() != null && sInstance.sActiveView.getTag() instanceof ArrayList && ((ArrayList) sInstance.sActiveView.getTag()).get(0).equals("child")) {
                sInstance.sActiveView.setBackgroundColor(MeaColor.getInstance().getMenuDropDownBgColor());
            } else {
                sInstance.sActiveView.setBackgroundColor(MeaColor.getInstance().getMenuBackgroundColor());
            }
            ((TextView) sInstance.sActiveView.findViewById(R.id.menuItemImage)).setTextColor(MeaColor.getInstance().getMenuTextColor());
            ((TextView) sInstance.sActiveView.findViewById(R.id.menuItemText)).setTextColor(MeaColor.getInstance().getMenuTextColor());

            sInstance.sActiveView = null;
        }
    }

    /**
     * Highlights the first child whose tag equals key. The loop checks indexes 0 up to childCount
     * - 2, so the last child is not considered. Nothing happens if no tag matches.
     */
    public void setActiveStateForEntry(String key) {
        for (int i = 0; i < sInstance.mMenuItemContainer.getChildCount() - 1; i++) {

            if (sInstance.mMenuItemContainer.getChildAt(i) != null && sInstance.mMenuItemContainer.getChildAt(i).getTag() != null && sInstance.mMenuItemContainer.getChildAt(i).getTag().equals(key)) {

                setActiveStateForEntry(sInstance.mMenuItemContainer.getChildAt(i));
                break;
            }
        }
    }

    /**
     * Builds the target fragment at click time. A non-null fragment highlights the entry: settings
     * opens through the four-argument changeFragment, voting first checks survey availability, and
     * other pages open directly. A null fragment is passed to changeFragment unchanged. Afterwards
     * an open dropdown is closed unless the entry's tag text contains "child".
     */
    private void setOnClickListenerForStaticPage(final View item, final String pageType, final String key, final String text, final Object data) {

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final MeaFragment newFragment = ViewController.getInstance().fragmentFactory(pageType, key, text, data, true);
                if (newFragment != null) {
                    setActiveStateForEntry(item);

                    if (key != null && key.equals("settings")) {
                        ViewController.getInstance().changeFragment(newFragment, true, true, true);
                    } else {
                        if (key != null && key.equals("voting")) {
                            //Check for available vote before open
                            SurveyHelper.checkSurveyAvailable((Long) data, -1, new SurveyHelper.AvailableCb() {
                                @Override
                                public void onSurveyAvailable() {
                                    ViewController.getInstance().changeFragment(newFragment, false, false);
                                }

                                @Override
                                public void onSurveyUnavailable(String reason) {
                                    //Show reason
                                    Context context = Controller.getInstance().getCurrentActivity();
                                    Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onRetryAbort() {

                                }
                            });
                        } else {
                            ViewController.getInstance().changeFragment(newFragment, false, false);
                        }
                    }
                } else {

                    ViewController.getInstance().changeFragment(newFragment, false, false);
                }

                //remove selected state from dropdowns menus after opening an entry
                if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.showsSubmenu() && item.getTag() != null && !item.getTag().toString().contains("child")) {
                    sInstance.mOpenedFolder.closeSubMenu(null);
                    sInstance.mOpenedFolder = null;
                }

            }
        });

    }

    /**
     * Highlights the entry, closes an open dropdown unless the entry's tag is a list, and opens a
     * GenericCustomPageFragment for the page key.
     */
    private void setOnClickListenerForGenericPage(final View item, final String key) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActiveStateForEntry(item);

                //remove selected state from dropdowns menus after opening an entry
                if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.showsSubmenu() && item.getTag() != null && !(item.getTag() instanceof ArrayList)) {
                    sInstance.mOpenedFolder.closeSubMenu(null);
                    sInstance.mOpenedFolder = null;
                }
                ViewController.getInstance().changeToCustomPageFragment(new GenericCustomPageFragment(key));
            }
        });
    }

    private void setOnClickListenerForLink(final View item, final String linkUrl, final String linkExtern, final boolean linkSessionEnabled, final boolean internAnimation) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkUrl != null && !linkUrl.isEmpty() && !linkUrl.equals("null")) {
                    if (!linkUrl.contains(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.custom_schema))) {
                        if (!linkExtern.equals("yes")) {
                            //set active color
                            if (sInstance.sActiveView != item) {
                                setActiveStateForEntry(item);
                            }


                            //remove selected state from dropdowns menus after opening an entry
                            if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.showsSubmenu() && item.getTag() != null && !(item.getTag() instanceof ArrayList)) {
                                sInstance.mOpenedFolder.closeSubMenu(null);
                                sInstance.mOpenedFolder = null;
                            }
                        }
                        if (linkUrl.contains("https://")) {
                            ViewController.getInstance().changeFragment(linkUrl, linkExtern.equals("yes"), linkSessionEnabled, internAnimation);
                        } else {
                            try {
                                Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
                            } catch (final ActivityNotFoundException e) {
                                Utils.showNoActivityFound();
                            }
                        }
                    } else {
                        setActiveStateForEntry(item);

                        //remove selected state from dropdowns menus after opening an entry
                        if (sInstance.mOpenedFolder != null && sInstance.mOpenedFolder.showsSubmenu() && item.getTag() != null && !(item.getTag() instanceof ArrayList)) {
                            sInstance.mOpenedFolder.closeSubMenu(null);
                            sInstance.mOpenedFolder = null;
                        }
                        String[] navigation = linkUrl.split("://");
                        ViewController.getInstance().deepLinkNavigation(navigation[1]);
                    }
                }
            }
        });

    }

    /**
     * Runs a pending rebuild once the drawer is hidden.
     */
    @Override
    public void menuIsHidden() {
        updateMenu();
    }

    /**
     * Nothing happens here on open; the constructor's notifier handles the gamification replay.
     */
    @Override
    public void menuIsOpen() {

    }

    public boolean isMenuSetupRunning() {
        return sInstance.mSetupRunning;
    }

    /**
     * Marks the build finished and clears the setup guard. A deferred profile refresh takes
     * priority: updateProfileInformation runs and no listeners are told on this call, but its
     * header rebuild leads through addPreDrawListener back here with the flag cleared. Listeners
     * are then notified in registration order.
     */
    @Override
    public void menuIsCreated() {

        Log.d(TAG, "menuIsCreated ");
        isMenuCreated = true;
        sInstance.mSetupRunning = false;

        if (sInstance.needProfileViewUpdate) {
            updateProfileInformation();
            return;
        }


        Log.b(TAG, "Menu is created : Elapsed Time " + String.valueOf(System.currentTimeMillis() - sInstance.mStartSetupTime));
        if(mMenuSetupNotifier != null && !mMenuSetupNotifier.isEmpty()){
            for (final MenuSetupNotifier item : mMenuSetupNotifier) {
                item.menuIsCreated();
            }
        }
    }

    /**
     * Marks the menu as not created and releases the setup guard so setupMenu can run again, then
     * tells every registered listener.
     */
    @Override
    public void menuSetupError() {
        Log.e(TAG, "menuSetupError");
        isMenuCreated = false;
        sInstance.mSetupRunning = false;
        if(mMenuSetupNotifier != null && !mMenuSetupNotifier.isEmpty()){
            for (final MenuSetupNotifier item : mMenuSetupNotifier) {
                item.menuSetupError();
            }
        }
    }

    /**
     * Ignored until the menu is built. It repaints the highlight at once, then requests a full
     * rebuild so every entry picks up the new colors. updateMenu performs the rebuild only while
     * the drawer is closed; otherwise menuIsHidden triggers it later.
     */
    @Override
    public void updateColorsOnViews() {
        if (!isMenuCreated) {
            return;
        }
        //update active view
        if (sInstance.sActiveView != null) {
            setActiveStateAfterUpdate();
        } else {
            setActiveStateForEntry("start");
        }
        if (Controller.getInstance().getCurrentActivity() != null && !Controller.getInstance().getCurrentActivity().isDestroyed()) {
            Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sInstance.mIsWaitingForUpdate = true;
                    updateMenu();

                }
            });
        }
    }
}
