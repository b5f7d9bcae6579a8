/*
 * Base class for the app's screens, which can appear embedded in the main activity or as a modal
 * dialog, and which share one title bar layout. onCreate reads the deeplink flag and subscribes to
 * color updates. onStart refreshes the activity reference, subscribes to menu callbacks, paints
 * the title bar and, in dialog mode, sizes the window. onPause saves the positions of any
 * registered scroll, list, grid or recycler views, and onResume restores them. The enable/disable
 * helpers swap the left slot (menu, back or a custom button) and the right slot (text, icon,
 * filter, search, export) by changing visibility and click listeners on views found in getView().
 * isModal is set when a dialog is created and cleared in onDismiss, and several helpers branch on
 * it. Form helpers return an empty string for valid input and a localized message otherwise.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.joshdholtz.sentry.Sentry;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.OfflineDataController;
import net.caldetra.mea.controll.refac.OfflineDataListener;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.interfaces.SearchNotifier;
import net.caldetra.mea.interfaces.UpdateColorsNotifier;
import net.caldetra.mea.interfaces.menu.MenuSetupNotifier;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.ThreadBuilder;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Subclasses supply getName and setName; the default offlineDataRequestIsFinished and
 * updateColorsOnViews have empty bodies, so a subclass overrides only the callbacks it needs.
 */
public abstract class MeaFragment extends AppCompatDialogFragment implements MenuSetupNotifier, UpdateColorsNotifier, OfflineDataListener {

/** **************************************************
 * CLASS QUALIFIER
 ***************************************************/
public  String mTitleName = "";
/**
 * Read once when the instance is constructed, cast to MainActivity; onStart reads it again so
 * later helpers use the activity that is current when the fragment starts.
 */
public  MainActivity mActivity = (MainActivity) Controller.getInstance().getCurrentActivity();
public ViewController mViewController = ViewController.getInstance();
public GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

private static final String TAG = "MeaFragment";
/**
 * Static, so all instances share one slot; each getOnDismissListener call overwrites it with a new
 * listener bound to the calling fragment.
 */
private static DialogInterface.OnDismissListener sOnDismissListener;

// Basic view attributes
protected Controller mController = Controller.getInstance();
protected DaoSession mDaoSession = DatabaseController.getDaoSession();
protected ScrollView mScrollView;
protected ListView mListView;
protected GridView mGridView;
protected RecyclerView mRecyclerView;
/**
 * True from onCreateDialog or onResume until onPause sets it back to false.
 */
protected boolean isValidViewState;
protected Parcelable recyclerViewState;
protected Parcelable listViewState;
protected Parcelable gridViewState;
protected MeaColor mColors = MeaColor.getInstance();
/**
 * -1 until onPause records the ScrollView's vertical offset; onResume scrolls back to the stored
 * value, and onCreate resets it to -1 whenever a ScrollView is registered.
 */
protected int mScrollY = -1;
/**
 * Opt-out for subclasses: when false, the no-argument coloringStatusBar leaves the window's status
 * bar untouched.
 */
protected boolean allowColoringStatusBarByParent = true;
/**
 * When false, enableMenuButton never reaches the branch that shows the menu button, though it can
 * still ask the menu to rebuild.
 */
protected boolean allowEnableMenu = true;
/**
 * Set by setBigTitlebarIconAndDesc; setTitle then skips moving accessibility focus to the small
 * title, leaving focus on the big title description.
 */
protected boolean isBigTitleActive = false;
/**
 * Opt-in flag: when true, onResume registers this fragment with OfflineDataController and onPause
 * removes it.
 */
protected boolean offlineDataListener = false;
/**
 * Captured in the constructor from the global preferences and not refreshed anywhere in this
 * class.
 */
protected Long currentConvention = null;
protected String mTitle;
/**
 * Only matters on tablets: when true, onStart gives the dialog the full-screen size used on phones
 * instead of the calcDialogWidth/calcDialogHeight size.
 */
protected boolean useFullScreen = false;
/**
 * Set only in onCreateDialog and cleared in onDismiss; onStart uses it for the layout warning and
 * menuIsCreated skips menu handling while it is true.
 */
protected boolean isModal = false;
/**
 * Filled in onCreate from the FROM_DEEPLINK argument; when true, enableMenuButton shows the back
 * button instead of the menu.
 */
protected boolean mIsDeeplink = false;

abstract public String getName();
abstract public void setName(String name);

/**
 * The convention id is taken at construction time, so a fragment created before a convention
 * switch keeps the old id.
 */
public MeaFragment(){
    currentConvention = GlobalPreferences.getInstance().getCurrentConventionLong();
}

/** **************************************************
 * ACTIVITY LIFECYCLE METHODS
 ***************************************************/
@Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
    // Runs only when the fragment is shown as a dialog, which is why isModal is set here and
    // nowhere else.
    isValidViewState = true;
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The no-title feature has to be requested before the dialog gets its content view, which
    // DialogFragment attaches after this method returns.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The slide-in animation is set through the window attributes, so it applies when the dialog
    // window appears.
    dialog.getWindow().getAttributes().windowAnimations = R.style.SlideInFromBottom;
    isModal = true;
    return dialog;
}

@Override
public void onResume(){
    super.onResume();
    isValidViewState = true;

    // Restores only what onPause captured; views never registered through the enableSave*Position
    // methods stay null and are skipped.
    if (mScrollView != null) {
        mScrollView.scrollTo(0, mScrollY);
    }
    if(mListView != null){
        if(listViewState != null){
            mListView.onRestoreInstanceState(listViewState);
        }
    }
    if(mGridView != null){
        if(gridViewState != null){
            mGridView.onRestoreInstanceState(gridViewState);
        }
    }
    if(mRecyclerView != null){
        if (recyclerViewState != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    // Registration here pairs with the removal in onPause, so the fragment only receives
    // offline-data callbacks while it is resumed.
    if(offlineDataListener){
        OfflineDataController.INSTANCE.setOfflineDataListener(this);
    }
}

@Override
public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // A fresh create discards any earlier recorded offset so the registered ScrollView does not
    // jump to a stale position.
    if (mScrollView != null ) {
        mScrollY = -1;
    }
    if(mListView != null){
        if(listViewState != null){
            mListView.onRestoreInstanceState(listViewState);
        }
    }
    if(mGridView != null){
        if(gridViewState != null){
            mGridView.onRestoreInstanceState(gridViewState);
        }
    }
    if(mRecyclerView != null){
        mRecyclerView.getLayoutManager().onRestoreInstanceState(savedInstanceState);
    }

    // Missing arguments or a missing key both leave the flag false; only an explicit true marks
    // the screen as reached through a deeplink.
    if (getArguments() != null && getArguments().containsKey("FROM_DEEPLINK")) {
        mIsDeeplink = getArguments().getBoolean("FROM_DEEPLINK");
    } else {
        mIsDeeplink = false;
    }

    // Subscribes to color changes so updateColorsOnViews is called on this fragment when the
    // corporate colors change.
    MeaColor.getInstance().addUpdateColorsNotifier(this);
}

@Override
public void onStart() {
    super.onStart();
    if (getView() != null) {
        // Only logs: a modal whose root view is not laid out with RelativeLayout parameters still
        // opens, because modal notifications depend on a relative root layout.
        if(!(getView().getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            if (isModal) {
                Log.ee(TAG, "modal with non relative layout as root! - notification only works in relative layout");
            }
        }
    }
    // Refreshes the activity reference before any title bar or dialog code uses it; setupTitleBar
    // also colors the status bar through this reference.
    mActivity = (MainActivity) mController.getCurrentActivity();
    // Registration for menuIsCreated and menuSetupError; onPause removes it again, so only started
    // fragments react to menu creation.
    MainMenuFragment.addMenuNotifier(this);
    this.setupTitleBar();

    // getDialog() is null for embedded screens, so all window sizing below applies only in dialog
    // mode.
    Dialog dialog = getDialog();
    if (dialog != null) {
        dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Example of the tablet branch on a 1600x2560 portrait display: width 1600 - 480 = 1120
        // and, since 2560/1600 = 1.6 is at most 1.7, height 2560 - 768 = 1792.
        if (Utils.isTablet(mActivity) && !useFullScreen) {
            int width = calcDialogWidth();
            int height = calcDialogHeight();
            dialog.getWindow().setLayout(width, height);
        } else {
            int statusBarHeight = 0;
            // The platform's status_bar_height dimension is looked up by name; when it does not
            // exist the identifier is 0 and the full screen height is used.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            // On phones, or with useFullScreen, the dialog covers the whole screen width and the
            // height below the status bar, e.g. 1920 - 72 = 1848 pixels.
            int height = AppSettings.screenHeight - statusBarHeight;
            dialog.getWindow().setLayout(AppSettings.screenWidth, height);
        }

        dialog.getWindow().setGravity(Gravity.CENTER);
        // Back presses and outside touches do not close the dialog; it has to be dismissed from
        // code, for example through a close button.
        dialog.setCancelable(false);
    }

    // Every start forces the hosting activity into portrait, in embedded and dialog mode alike.
    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
}

/**
 * Each call builds a new listener that re-enables the menu button on dismiss and stores it in the
 * shared static slot before returning it.
 */
protected DialogInterface.OnDismissListener getOnDismissListener() {
    sOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            enableMenuButton();
        }
    };
    return sOnDismissListener;
}

protected void errorHandling() {
    // Replaces the current screen with ErrorFragment through the view controller; subclasses call
    // this when they cannot show their content.
    ViewController.getInstance().changeFragment(new ErrorFragment(), false, false);
}

/** **************************************************
 * CUSTOM MOBILE MENU METHODS
 ***************************************************/
protected View enableBackButton() {
    // Returns the back button layout so callers can adjust it further, or null when the fragment
    // has no view yet.
    View currentView = getView();
    if (currentView != null) {
        /* switch between visibilities of menu and back */
        if (!mGlobalPreferences.getMenuAndBackButton(mGlobalPreferences.getCurrentConventionString())){
            disableMenuButton();
        } else {
            currentView.findViewById(R.id.titleMenuButton).setVisibility(View.GONE);
        }
        View v = currentView.findViewById(R.id.backButtonLayout);
        v.setVisibility(View.VISIBLE);
        v.setContentDescription(L.get(LKey.GENERAL_BTN_BACK));
        AccessibilityHelper.Companion.setViewButtonRole(v);
        // The click goes to handleBackButton, which checks the activity state before delegating to
        // the activity's back handling.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (MeaFragment.this).handleBackButton();
            }
        });
        return v;
    } else {
        return null;
    }
}

/**
 * Tolerates both a missing view and a layout without a back button, since it is called from
 * several other helpers.
 */
protected void disableBackButton(){
    View currentView = getView();
    if(currentView != null){
        View v = currentView.findViewById(R.id.backButtonLayout);
        if(v != null){
            v.setVisibility(View.GONE);
            v.setOnClickListener(null);
        }
    }
}

public void enableMenuButton() {
    // Deeplinked screens get a back button instead of the menu so the user can leave the linked
    // screen.
    if (mIsDeeplink) {
        enableBackButton();
        return;
    }

    View currentView = this.getView();
    if (currentView != null) {
        // First branch: a convention is selected and its config is synced, but the menu fragment
        // is not initialized, or its menu is not created and no setup is running; then the menu is
        // rebuilt and menuIsCreated later calls this method again. Second branch: the menu exists
        // and allowEnableMenu is true, so the menu button is shown. When neither holds, nothing
        // changes.
        if (GlobalPreferences.getInstance().getCurrentConventionLong() != null
            && GlobalPreferences.getInstance().isConventionConfigSync(GlobalPreferences.getInstance().getCurrentConventionString())
            && (MainMenuFragment.isMainMenuFragmentInitialized() == false
            || (MainMenuFragment.checkMenuCreated() == false
            && !MainMenuFragment.getInstance().isMenuSetupRunning()))) {

            // try to recreate menu
            MainMenuFragment.getInstance().setupMenu();

        } else if (allowEnableMenu && GlobalPreferences.getInstance().getCurrentConventionLong() != null
                    && (MainMenuFragment.isMainMenuFragmentInitialized() || MainMenuFragment.checkMenuCreated())) {
            /* switch between visibilities of menu */
            disableLeftMultiPurposeButton();
            // The back button is hidden only when the convention does not allow menu and back
            // together.
            if (!mGlobalPreferences.getMenuAndBackButton(mGlobalPreferences.getCurrentConventionString())) {
                disableBackButton();
            }
            View v = currentView.findViewById(R.id.menuLayout);
            // The settings screen never shows the menu layout, though menu click and slide-out are
            // still enabled below.
            if (v != null && !(ViewController.getCurrentFragment() instanceof SettingsFragment))
                v.setVisibility(View.VISIBLE);
            ViewController.getInstance().setMenuClickEnabled(true);
            ViewController.getInstance().setSlideOutMenuEnabled(true);
        }
    }
}

/**
 * Clears all registered menu notifiers first; the profile sync flag and the menu reset only happen
 * when the menu fragment was initialized.
 */
protected void resetMenuCreatedFlag() {
        MainMenuFragment.clearMenuNotifiers();
        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
            mGlobalPreferences.setNeedProfileDBSync(true);
            MainMenuFragment.getInstance().resetMenu();
            MainMenuFragment.reset();
        }
}

/**
 * Hides the menu layout and turns off menu click and slide-out; does nothing when the fragment has
 * no view.
 */
public void disableMenuButton(){
    View currentView = this.getView();
    if(currentView != null){
        View v = currentView.findViewById(R.id.menuLayout);
        v.setVisibility(View.GONE);

        ViewController.getInstance().setMenuClickEnabled(false);
        ViewController.getInstance().setSlideOutMenuEnabled(false);
    }
}

/**
 * Replaces the back button with a text button: the icon is hidden, the text shown, and the text
 * doubles as the accessibility description. Returns the text view, or null without a view.
 */
public MeaLightTextView enableLeftMultiPurposeButton(String btnText, View.OnClickListener onClickListener) {
    MeaLightTextView btnTextView = null;
    if(getView() != null){
        disableBackButton();
        View v = getView().findViewById(R.id.leftMultiPurposeLayout);
        v.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) v.findViewById(R.id.leftMultiPurposeIcon);
        icon.setVisibility(View.GONE);
        v.setOnClickListener(onClickListener);
        btnTextView = v.findViewById(R.id.leftMultiPurposeText);
        btnTextView.setVisibility(View.VISIBLE);
        btnTextView.setText(btnText);
        v.setContentDescription(btnText);
        AccessibilityHelper.Companion.setViewButtonRole(v);
    }
    return btnTextView;
}

/**
 * Icon variant of the left button: the text is hidden, the icon tinted with the contrast color,
 * and the content description picked from the icon id.
 */
public ImageView enableLeftMultiPurposeButton(int iconId, View.OnClickListener onClickListener){
    ImageView ivIcon = null;
    if(getView() != null) {
        disableBackButton();
        View v = getView().findViewById(R.id.leftMultiPurposeLayout);
        v.setVisibility(View.VISIBLE);
        TextView txt = (TextView) v.findViewById(R.id.leftMultiPurposeText);
        txt.setVisibility(View.GONE);
        v.setOnClickListener(onClickListener);
        ivIcon = (ImageView) v.findViewById(R.id.leftMultiPurposeIcon);
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(iconId);
        ivIcon.setColorFilter(mColors.getCorporateContrastColor());
        // Only the listed icons get a localized description; any other icon falls back to the
        // literal "Button".
        switch (iconId) {
            case (R.drawable.profile):
                v.setContentDescription(L.get(LKey.SETUP_NAV_ITEM_TITLE_PROFILE));
                break;
            case (R.drawable.back_icon):
                v.setContentDescription(L.get(LKey.GENERAL_BTN_BACK));
                break;
            case (R.drawable.close_icon):
            case (R.drawable.ic_close_24dp):
                v.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));
                break;
            default:
                v.setContentDescription("Button");
                break;
        }
        AccessibilityHelper.Companion.setViewButtonRole(v);
    }
    return ivIcon;
}

/**
 * Hides the left button and drops its listener; a layout without that view is ignored.
 */
protected void disableLeftMultiPurposeButton() {
    View currentView = getView();
    if (currentView != null) {
        View v = getView().findViewById(R.id.leftMultiPurposeLayout);
        if (v != null) {
            v.setVisibility(View.GONE);
            v.setOnClickListener(null);
        }
    }
}

/**
 * Text variant of the right button; the icon inside the same layout is hidden and the text is used
 * as the content description.
 */
protected MeaLightTextView enableRightMultiPurposeButton(String btnText, View.OnClickListener onClickListener) {
    MeaLightTextView btnTextView = null;
    if(getView() != null) {
        View v = getView().findViewById(R.id.rightMultiPurposeLayout);
        v.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) v.findViewById(R.id.rightMultiPurposeIcon);
        icon.setVisibility(View.GONE);
        v.setOnClickListener(onClickListener);
        btnTextView = v.findViewById(R.id.rightMultiPurposeText);
        btnTextView.setVisibility(View.VISIBLE);
        btnTextView.setText(btnText);
        v.setContentDescription(btnText);
        AccessibilityHelper.Companion.setViewButtonRole(v);
    }
    return btnTextView;
}

/**
 * Same as the plain text variant, with an explicit text color in place of the color the layout
 * provides.
 */
protected MeaLightTextView enableRightMultiPurposeButtonWithTextColor(String btnText, int textColor, View.OnClickListener onClickListener) {
    MeaLightTextView btnTextView = null;
    if(getView() != null) {
        View v = getView().findViewById(R.id.rightMultiPurposeLayout);
        v.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) v.findViewById(R.id.rightMultiPurposeIcon);
        icon.setVisibility(View.GONE);
        v.setOnClickListener(onClickListener);
        btnTextView = v.findViewById(R.id.rightMultiPurposeText);
        btnTextView.setVisibility(View.VISIBLE);
        btnTextView.setText(btnText);
        btnTextView.setTextColor(textColor);
        v.setContentDescription(btnText);
        AccessibilityHelper.Companion.setViewButtonRole(v);
    }
    return btnTextView;
}

/**
 * Here the listener goes on the icon itself, not on the layout, and no tint is applied in this
 * method.
 */
public ImageView enableRightMultiPurposeButton(int iconId, View.OnClickListener onClickListener){
    ImageView ivIcon = null;
    if(getView() != null) {
        View v = getView().findViewById(R.id.rightMultiPurposeLayout);
        v.setVisibility(View.VISIBLE);
        TextView txt = (TextView) v.findViewById(R.id.rightMultiPurposeText);
        txt.setVisibility(View.GONE);
        ivIcon = (ImageView) v.findViewById(R.id.rightMultiPurposeIcon);
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(iconId);
        ivIcon.setOnClickListener(onClickListener);

        // Icons not listed keep whatever content description the view already had.
        switch (iconId) {
            case (R.drawable.close_icon):
                ivIcon.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));
                break;
            case (R.drawable.search_icon):
                ivIcon.setContentDescription(L.get(LKey.GENERAL_BTN_SEARCH));
                break;
            case (R.drawable.reload_icon):
                ivIcon.setContentDescription(L.get(LKey.DASHBOARD_LBL_RELOAD));
                break;
            case (R.drawable.ic_more_vert_white_24dp):
                ivIcon.setContentDescription(L.get(LKey.GENERAL_BTN_MORE));
                break;
            case (R.drawable.ic_person_add_black_24dp):
                ivIcon.setContentDescription(L.get(LKey.GALLERY_LBL_SHARE));
                break;
        }
    }
    return ivIcon;
}

/**
 * Uses a separate layout holding text and icon side by side; the plain right layout is hidden
 * first so only one right button shows. Returns the combined layout.
 */
protected View enableRightMultiPurposeButton(String btnText, int iconId, View.OnClickListener onClickListener) {
    View rootView = null;
    if (getView() != null) {
        rootView = getView().findViewById(R.id.rightMultiPurposeLayout);
        rootView.setVisibility(View.GONE);

        rootView = getView().findViewById(R.id.rightBtnIconLayout);
        rootView.setVisibility(View.VISIBLE);

        MeaRegularTextView text = (MeaRegularTextView) rootView.findViewById(R.id.rightText);
        text.setVisibility(View.VISIBLE);
        // Turns off the text view's own color handling so the contrast color set below stays in
        // place.
        text.disableColorChange();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
        text.setLayoutParams(params);
        text.setText(btnText);
        text.setTextColor(mColors.getCorporateContrastColor());

        ImageView icon = (ImageView) rootView.findViewById(R.id.rightIcon);
        icon.setImageResource(iconId);

        rootView.setOnClickListener(onClickListener);
        rootView.setContentDescription(btnText);
        AccessibilityHelper.Companion.setViewButtonRole(rootView);
    }
    return rootView;
}

/**
 * Shows the filter layout inside the right slot; the listener goes on the filter layout, and the
 * icon's background drawable, not its image, gets the contrast tint.
 */
protected ImageView enableFilterIcon(View.OnClickListener onClickListener){
    ImageView imgView = null;
    if(getView() != null){
        View filter = getView().findViewById(R.id.filterLayout);
        filter.setVisibility(View.VISIBLE);
        View v = getView().findViewById(R.id.rightMultiPurposeLayout);
        v.setVisibility(View.VISIBLE);
        TextView txt = (TextView) v.findViewById(R.id.rightMultiPurposeText);
        txt.setVisibility(View.GONE);
        v.findViewById(R.id.rightMultiPurposeLayout).setContentDescription(L.get(LKey.SCHEDULE_LBL_FILTER));
        imgView = v.findViewById(R.id.filterIcon);

        Drawable filterIconDrawable = imgView.getBackground();
        filterIconDrawable.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

        imgView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.filterLayout).setOnClickListener(onClickListener);
    }
    return imgView;
}

    /**
     * A counter of 0 hides the badge; any other value is shown as text on a badge with inverted
     * colors, contrast background and background-colored text, so a counter of 3 shows "3".
     */
    protected void setFilterCounter(int counter) {
        if(getView() != null) {
            MeaRegularTextView filterCounterText = getView().findViewById(R.id.titlebarFilterCounter);
            if (counter == 0) {
                filterCounterText.setVisibility(View.GONE);
            } else {
                filterCounterText.setVisibility(View.VISIBLE);
                filterCounterText.setText(String.valueOf(counter));

                Drawable filterIconDrawable = filterCounterText.getBackground();
                filterIconDrawable.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                filterCounterText.setTextColor(mColors.getCorporateBackgroundColor());
                filterCounterText.setTypeface(TypeFaces.bold);
            }
        }
    }

/**
 * Hides the right button and removes its listener; does nothing without a view.
 */
protected void disableRightMultiPurposeButton(){
    if (getView() != null) {
        View v = getView().findViewById(R.id.rightMultiPurposeLayout);
        v.setVisibility(View.GONE);
        v.setOnClickListener(null);
    }
}

/**
 * Needs a created view. With an empty search field only a search icon is placed in the right slot,
 * and tapping it opens the search bar. With text already in the field the extra layout is hidden
 * and the search bar opens right away, with the same icon placed behind it.
 */
protected void enableSearchButtonTitlebar(final SearchView.OnQueryTextListener queryTextListener, final LinearLayout layout, final SearchNotifier viewNotifier){

    SearchView searchView = getView().findViewById(R.id.search_view);
    // The platform SearchView's inner text field is looked up by its framework id name.
    TextView searchInput = searchView.findViewById(searchView.getContext().getResources()
            .getIdentifier("android:id/search_src_text", null, null));
    searchInput.setTextColor(mColors.getCorporateContrastColor());
    if(searchInput.getText().toString() == null || searchInput.getText().toString().isEmpty()) {
        enableRightMultiPurposeButton(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening: the notifier is told first, the optional layout is hidden, then the
                // search bar opens with a close handler that reverses these steps and hides the
                // keyboard.
                viewNotifier.searchIsEnabled();
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
                enableSearchButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewNotifier.searchIsDisabled();
                        if (layout != null) {
                            layout.setVisibility(View.VISIBLE);
                        }
                        disableSearchButton();
                        Utils.hideKeyboard(getView(), mActivity);
                    }
                }, queryTextListener);
            }
        });
    } else {
        // Reopens the search bar immediately so an existing query stays visible, e.g. after the
        // screen returns from another screen.
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        enableRightMultiPurposeButton(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewNotifier.searchIsEnabled();
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
                enableSearchButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewNotifier.searchIsDisabled();
                        if (layout != null) {
                            layout.setVisibility(View.VISIBLE);
                        }
                        disableSearchButton();
                        Utils.hideKeyboard(getView(), mActivity);
                    }
                }, queryTextListener);

            }
        });
        enableSearchButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewNotifier.searchIsDisabled();
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
                disableSearchButton();
                Utils.hideKeyboard(getView(), mActivity);
            }
        }, queryTextListener);
    }
}

/**
 * Needs a created view. Swaps the title and the right container for the search layout, wires the
 * custom close icon to the given listener and the query listener to the SearchView, then shows the
 * keyboard and disables the menu.
 */
protected void enableSearchButton(View.OnClickListener onClickListener, SearchView.OnQueryTextListener queryTextListener) {
    View v = getView();
    View closeBtnLayout = v.findViewById(R.id.closeSearchIcon);
    v.findViewById(R.id.searchButtonLayout).setVisibility(View.VISIBLE);
    v.findViewById(R.id.titleLayout).setVisibility(View.GONE);
    v.findViewById(R.id.containerRight).setVisibility(View.GONE);

    //search
    closeBtnLayout.setOnClickListener(onClickListener);
    closeBtnLayout.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));

    ImageView icon = (ImageView) v.findViewById(R.id.closeSearchIcon);
    Drawable drawable = icon.getDrawable();
    drawable.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

    SearchView searchForView = (SearchView) v.findViewById(R.id.search_view);
    // Keeps the SearchView expanded as an input field, not collapsed to an icon.
    searchForView.setIconifiedByDefault(false);
    searchForView.setOnQueryTextListener(queryTextListener);
    searchForView.setSubmitButtonEnabled(false);
    searchForView.setQueryHint(L.get(LKey.GENERAL_BTN_SEARCH));

    // The magnifier icon inside the SearchView is found by its framework id name and replaced with
    // the app's search icon in the contrast color.
    int id = searchForView.getContext()
            .getResources()
            .getIdentifier("android:id/search_mag_icon", null, null);

    icon = searchForView.findViewById(id);
    icon.setImageResource(R.drawable.search_icon);
    drawable = icon.getDrawable();
    drawable.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

    AutoCompleteTextView autoComplete = searchForView.findViewById(
            searchForView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));

    autoComplete.setTextColor(mColors.getCorporateContrastColor());
    autoComplete.setHintTextColor(mColors.getCorporateContrastColor());
    // Focus is requested before the keyboard is shown below so the keyboard targets this field.
    autoComplete.requestFocus();

    // remove original close button... create own
    ImageView closeBtn = (ImageView) searchForView.findViewById(
            searchForView.getContext().getResources().getIdentifier(
                    "android:id/search_close_btn", null, null));
    // The built-in close button is made transparent, loses its listener and gets zero width, so
    // closing only happens through closeSearchIcon.
    closeBtn.setImageResource(R.color.transparent);
    closeBtn.setOnClickListener(null);
    closeBtn.getLayoutParams().width = 0;

    // display keyboard
    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(autoComplete, InputMethodManager.SHOW_IMPLICIT);

    disableMenuButton();
}

/**
 * Needs a created view. Reverses enableSearchButton: restores title and right container, empties
 * the query, removes the close listener and puts back the left button.
 */
protected void disableSearchButton(){
    View v = getView();
    v.findViewById(R.id.searchButtonLayout).setVisibility(View.GONE);
    v.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
    v.findViewById(R.id.containerRight).setVisibility(View.VISIBLE);

    SearchView searchForView = (SearchView) v.findViewById(R.id.search_view);
    // reset text
    TextView inputSearch = searchForView.findViewById(searchForView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
    // The query listener set in enableSearchButton stays attached, so clearing the text reaches it
    // through the SearchView's text watcher as an empty query.
    inputSearch.setText("");

    v.findViewById(R.id.closeSearchIcon).setOnClickListener(null);

    // reset content.
    if(this.isFilteredView()){
        enableBackButton();
    } else {
        enableMenuButton();
    }
}

/**
 * Each click starts a new minimum-priority thread named "Export" that runs the given runnable, so
 * the runnable runs off the main thread and has to post any view updates back.
 */
protected void enableExport(final Runnable onClickRunnable) {
    if (getView() != null) {
        MeaIconImageView exportButton = (MeaIconImageView) getView().findViewById(R.id.exporterIcon);
        // mutate() gives this icon its own drawable state, so the tint does not spread to other
        // users of the same drawable resource.
        exportButton.getDrawable().mutate().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
        exportButton.setContentDescription("Export");
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadBuilder builder = new ThreadBuilder();
                Thread thread = builder.setName("Export")
                        .setPriority(Thread.MIN_PRIORITY)
                        .setRunnable(onClickRunnable)
                        .build();
                thread.start();
            }
        });
        exportButton.setVisibility(View.VISIBLE);
    }
}

/**
 * Returns the export icon, or null without a view or when the layout lacks it.
 */
protected MeaIconImageView getExportView() {
    if (getView() != null) {
        return getView().findViewById(R.id.exporterIcon);
    }
    return null;
}

protected void disableExport() {
    if (getView() != null) {
        MeaIconImageView exportButton = (MeaIconImageView) getView().findViewById(R.id.exporterIcon);
        exportButton.setOnClickListener(null);
        exportButton.setVisibility(View.GONE);
    }
}

/**
 * True only with a created view that contains a visible export icon.
 */
protected boolean isExportViewEnabled() {
    return getView() != null && getView().findViewById(R.id.exporterIcon) != null &&
            getView().findViewById(R.id.exporterIcon).getVisibility() == View.VISIBLE;
}

    /** **************************************************
 * END CUSTOM MOBILE MENU METHODS
 ***************************************************/

/**
 * Tries to identify if the actual view is/was generated with a filter enabled,
 * by checking the visibility of the known filter layouts.
 */
private boolean isFilteredView(){
    // Only the exhibitor and person filter layouts are checked; any other filter UI is not
    // detected here.
    View mV = this.getView();
    if(mV.findViewById(R.id.exhibitorFilterLayout) != null && mV.findViewById(R.id.exhibitorFilterLayout).getVisibility() == View.VISIBLE){
        return true;
    }
    if(mV.findViewById(R.id.personFilterLayout) != null && mV.findViewById(R.id.personFilterLayout).getVisibility() == View.VISIBLE){
        return true;
    }
    return false;
}

protected void handleBackButton(){
    // Back is delegated only while the activity is alive and has not saved its state, because
    // fragment transactions after state saving throw; otherwise the activity's state is only
    // logged.
    if(mActivity != null && !mActivity.isDestroyed() && !mActivity.isActivityStateIsSaved()){
        mActivity.onBackPressed();
    } else {
        Log.e(TAG, "handleBackButton failed");
        Log.w(TAG, "mActivity "+mActivity);
        Log.w(TAG, "mActivity destroyed ? "+(mActivity != null ? mActivity.isDestroyed() : null));
        Log.w(TAG, "mActivity state saved ? "+(mActivity != null ? mActivity.isActivityStateIsSaved() : null));
    }
}

/**
 * Looks up the string through the activity's resources and also stores it in mTitle.
 */
protected void setTitle(int titleResourceID){
    View currentView =  this.getView();
    if(currentView != null){
        TextView txt = (TextView) currentView.findViewById(R.id.titleTextView);
        if(txt != null){
            this.mTitle = this.mActivity.getResources().getString(titleResourceID);
            txt.setText(this.mTitle);
        }
    }
}

/**
 * Returns the title view, or null without a view or title view. Besides setting the text it picks
 * a title click behaviour from the view controller's current fragment, which need not be this one.
 */
public TextView setTitle(String titleString){
    TextView txt = null;
    View currentView =  this.getView();
    if(currentView != null){
        LinearLayout l = currentView.findViewById(R.id.titleLayout);
        txt = (TextView) currentView.findViewById(R.id.titleTextView);
        if(txt == null) return null;
        txt.setTextColor(mColors.getCorporateContrastColor());
        txt.setTypeface(TypeFaces.bold);
        this.mTitle = titleString;
        txt.setText(titleString);

        MeaFragment fragment = ViewController.getCurrentFragment();
        // For a chat detail screen a tap on the title opens the chat partner's profile via a
        // deeplink such as "42/person-detail/p7" for convention 42 and partner p7; a missing
        // person or an empty first or last name shows a toast instead.
        if (fragment != null && fragment instanceof ChatDetailFragment) {
            ChatDetailFragment chatFragement = (ChatDetailFragment) fragment;
            if (l != null) {
                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String personId = chatFragement.getPartnerId();

                        PersonQueries personQueries = new PersonQueries();
                        Person person = personQueries.getPersonById(personId, GlobalPreferences.getInstance().getCurrentConventionString(), false, false);
                        if (person != null && Utils.hasContent(person.getFirstname()) && Utils.hasContent(person.getLastname())) {
                            String deeplinkRoute = GlobalPreferences.getInstance().getCurrentConventionString() + "/person-detail/" + personId;
                            ViewController.getInstance().deepLinkNavigation(deeplinkRoute);
                        } else {
                            Toast.makeText(mActivity, L.get(LKey.PERSONS_ALERT_MESSAGE_PERSON_NOT_AVAILABLE_ANYMORE), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else if (fragment != null && (fragment instanceof ScheduleFragment)) {
            // don't allow onClick
        }
        else if (l != null) {
            // All other screens get an empty listener, which replaces an earlier listener and
            // leaves the title clickable but without effect.
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Accessibility focus goes to the small title except on the dashboard and on big-title
        // screens.
        if(!isBigTitleActive && !(fragment instanceof DashboardFragment))
            AccessibilityHelper.Companion.requestFocus(txt);
    }
    return txt;
}

/**
 * Sets the title text and shows the icon next to it; each part is skipped when its view is absent.
 */
protected void setTitleAndIcon(String titleName, int iconId){
    View currentView =  this.getView();
    if(currentView != null){
        TextView txt = (TextView) currentView.findViewById(R.id.titleTextView);
        ImageView icon = (ImageView) currentView.findViewById(R.id.titleIcon);
        if(txt != null){
            this.mTitle = titleName;
            txt.setTypeface(TypeFaces.bold);
            txt.setText(this.mTitle);
        }
        if(icon != null){
            icon.setImageResource(iconId);
            icon.setVisibility(View.VISIBLE);
        }
    }
}

/**
 * Inflates an XML shape drawable and strokes it in the link color, 1 pixel on tablets and 2 pixels
 * on phones. Any failure, such as a resource that is not a GradientDrawable, is logged and null is
 * returned.
 */
protected Drawable loadCheckboxResource(int resource){
    GradientDrawable d = null;
    Resources res = getResources();
    try {
        d = (GradientDrawable) Drawable.createFromXml(res, res.getXml(resource));
        if(Utils.isTablet(mActivity)) {
            d.setStroke(1, mColors.getCorporateLinkColor());
        } else {
            d.setStroke(2, mColors.getCorporateLinkColor());
        }


    } catch(Exception e){
        Log.ex(e);
    }
    return d;
}

/**
 * Checked boxes use the contrast color and unchecked ones the link color; callers call it again
 * after the state changes.
 */
protected void setCheckboxTextColor(CheckBox cbx){
    int linkColor = mColors.getCorporateLinkColor();
    int textColor = cbx.isChecked() ? mColors.getCorporateContrastColor() : linkColor;
    cbx.setTextColor(textColor);
}

/** **************************************************
 * BIG TITLEBAR METHODS
 ***************************************************/
public void setBigTitlebarIconAndDesc(int iconId, String description){
    View v = this.getView().findViewById(net.caldetra.mea.schaeffler.R.id.app_bar_layout);
    if(v != null){
        isBigTitleActive = true;
        ImageView iconView = (ImageView) v.findViewById(androidx.media.R.id.icon);
        iconView.setImageResource(iconId);
        iconView.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

        MeaRegularTextView descView = (MeaRegularTextView) v.findViewById(R.id.viewDesc);
        descView.setTextColor(mColors.getCorporateContrastColor());
        descView.setText(description);
        AccessibilityHelper.Companion.requestFocus(descView);
    }
}

/**
 * Draws one dot per step with the current step at full opacity. currentPos must be below length,
 * else the call only logs; for currentPos 1 and length 3, dots 0 and 2 are drawn at 50% alpha and
 * dot 1 fully opaque.
 */
public void addProgressToBigTitlebar(int currentPos, int length){
    LinearLayout v = getView().findViewById(R.id.progressLayout);
    if(v != null){
        if(currentPos >= length){
            Log.e(TAG, "currentPos bigger maxLength");
            return;
        }

        AppBarLayout abl = getView().findViewById(net.caldetra.mea.schaeffler.R.id.app_bar_layout);
        if(Utils.isTablet(mActivity)) {
            // Enlarges the app bar so the dots fit: 273 dp on tablets, 173 dp on phones.
            abl.getLayoutParams().height = (int)Utils.convertDpToPixel(273);
        } else {
            abl.getLayoutParams().height = (int)Utils.convertDpToPixel(173);
        }

        v.setVisibility(View.VISIBLE);
        // Old dots are removed first so repeated calls do not stack rows of dots.
        v.removeAllViews();

        for(int i = 0; i < length; i++){
            View circleView = new View(mActivity);
            Drawable circle = mActivity.getResources().getDrawable(R.drawable.quiz_position_circle);
            // mutate() keeps the per-dot tint from changing the shared drawable state of the
            // circle resource.
            Drawable backgroundCircle = circle.mutate();
            /* Set background */
            if(i == currentPos){
                backgroundCircle.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                backgroundCircle.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                circleView.setAlpha(0.5f);
            }
            circleView.setBackground(backgroundCircle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)Utils.convertDpToPixel(8), (int)Utils.convertDpToPixel(8));
            params.setMargins((int)Utils.convertDpToPixel(4),0,(int)Utils.convertDpToPixel(4),0);
            circleView.setLayoutParams(params);

            v.addView(circleView);
        }
    }
}

/**
 * Collapses the app bar without animation and pins its height to the normal title bar height, so
 * it stays a plain bar.
 */
public void lockBigTitlebar(){
    AppBarLayout abl = getView().findViewById(net.caldetra.mea.schaeffler.R.id.app_bar_layout);
    abl.setExpanded(false,false);
    abl.setActivated(false);
    float height = getResources().getDimension(R.dimen.titleBarHeight);
    abl.getLayoutParams().height = (int)height;
}

/**
 * Sets the scroll view height to the screen height minus the navigation bar and 25 dp; e.g. 1920 -
 * 126 = 1794, minus 75 at density 3, gives 1719. Without the platform dimension nothing changes.
 */
public void fixBigTitlebarHeight(){
    int virtualBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
    if(virtualBarId > 0){
        View scroll = getView().findViewById(net.caldetra.mea.schaeffler.R.id.scroll);
        int h = AppSettings.screenHeight - getResources().getDimensionPixelSize(virtualBarId);
        h = (int) (h - Utils.convertDpToPixel(25));
        scroll.getLayoutParams().height = h;
    }
}
/** ---------------------------------------------- **/

public void setupTitleBar(){
    View currentView = this.getView();
    if(currentView != null){
        View header = currentView.findViewById(R.id.titleBar);
        // Assumes the title bar contains every icon and text view touched below.
        if(header != null){
            header.setBackgroundColor(mColors.getCorporateBackgroundColor());
            TextView txt = (TextView) header.findViewById(R.id.titleTextView);
            txt.setTextColor(mColors.getCorporateContrastColor());
            ImageView icon = (ImageView) header.findViewById(R.id.titleMenuIcon);
            icon.setColorFilter(mColors.getCorporateContrastColor());
            icon = (ImageView) header.findViewById(R.id.backButtonIcon);
            icon.setColorFilter(mColors.getCorporateContrastColor());
            icon = (ImageView) header.findViewById(R.id.leftMultiPurposeIcon);
            icon.setColorFilter(mColors.getCorporateContrastColor());
            icon = (ImageView) header.findViewById(R.id.rightMultiPurposeIcon);
            icon.setColorFilter(mColors.getCorporateContrastColor());
            txt = (TextView) header.findViewById(R.id.leftMultiPurposeText);
            txt.setTextColor(mColors.getCorporateContrastColor());
            txt = (TextView) header.findViewById(R.id.rightMultiPurposeText);
            txt.setTextColor(mColors.getCorporateContrastColor());

            View menuView = header.findViewById(R.id.titleMenuButton);
            LinearLayout ll = (LinearLayout) header.findViewById(R.id.menuLayout);

            TextView menuTextView = (TextView)menuView;
            menuTextView.setTextColor(mColors.getCorporateContrastColor());
            menuTextView.setText(L.get(LKey.GENERAL_BTN_MENU));
            // The menu tap is forwarded to the activity, which owns the menu.
            ll.setOnClickListener(view -> mActivity.menuButtonClick(view));
            ll.setContentDescription(L.get(LKey.GENERAL_BTN_MENU));
            AccessibilityHelper.Companion.setViewButtonRole(ll);
        }
        header = currentView.findViewById(net.caldetra.mea.schaeffler.R.id.app_bar_layout);
        if(header != null){
            CollapsingToolbarLayout ll = (CollapsingToolbarLayout) header.findViewById(R.id.collapsingToolbar);
            ll.setContentScrimColor(mColors.getCorporateBackgroundColor());

            header.findViewById(R.id.bigHeader).setBackgroundColor(mColors.getCorporateBackgroundColor());
            // In the big app bar the inner title bar is transparent so the big header's color
            // shows through; the small title starts invisible.
            header.findViewById(R.id.titleBar).setBackgroundColor(Color.TRANSPARENT);

            final View innerHeader = header;
            final TextView title = (TextView) header.findViewById(R.id.titleTextView);
            title.setVisibility(ImageView.INVISIBLE);

            ((AppBarLayout) header).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                boolean isShow = false;
                int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The scroll range is taken on the first callback and cached; verticalOffset
                    // is 0 when expanded and negative when collapsing. With range 400 an offset of
                    // -200 gives 200 - 200 = 0, so the title fades in.
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    if (scrollRange / 2 + verticalOffset <= 0) {
                        // isShow keeps the 200 ms fade from restarting on each offset event; it
                        // only runs on a crossing of the halfway point.
                        if (!isShow) {
                            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                            anim.setDuration(200);
                            anim.setFillAfter(true);
                            title.setVisibility(ImageView.VISIBLE);
                            title.startAnimation(anim);
                        }
                        isShow = true;
                    } else if (isShow) {
                        // The fade-out keeps its end state through fillAfter, so the title stays
                        // invisible even though its visibility remains VISIBLE.
                        isShow = false;
                        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                        anim.setDuration(200);
                        anim.setFillAfter(true);
                        innerHeader.findViewById(R.id.titleTextView).startAnimation(anim);
                    }
                }
            });
        }
        coloringStatusBar();
    }
}

/**
 * Lets a subclass replace the title listener that setTitle installed.
 */
public void setTitleBarTextOnClickListener(View.OnClickListener listener) {
    View currentView = this.getView();
    if(currentView != null){
        View header = currentView.findViewById(R.id.titleBar);
        if(header != null){
            header.findViewById(R.id.titleTextView).setOnClickListener(listener);
        }
    }
}

/**
 * Without this flag setStatusBarColor has no effect, and the translucent flag is cleared for the
 * same reason; embedded screens get the dark corporate color, dialogs the light one.
 */
protected void coloringStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && allowColoringStatusBarByParent) {
        if (mActivity == null) return;
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (getDialog() == null) {
            window.setStatusBarColor(mColors.getCorporateColorDark());
        } else {
            window.setStatusBarColor(mColors.getCorporateColorLight());
        }
    }
}

/**
 * Same window setup with caller-chosen colors, split into embedded, phone dialog and tablet
 * dialog; unlike the no-argument variant it ignores allowColoringStatusBarByParent.
 */
protected void coloringStatusBar(int normalColor, int colorModal, int colorModalTablet) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (getDialog() == null) {
            window.setStatusBarColor(normalColor);
        } else {
            if (Utils.isTablet(mActivity)) {
                window.setStatusBarColor(colorModalTablet);
            } else {
                window.setStatusBarColor(colorModal);
            }
        }
    }
}

/**
 * Posts a status bar notification with a spinner icon and the sync title; hideSmallSpinner cancels
 * it through the same notification id, and a repeated call replaces the posted one.
 */
protected void showSmallSpinner() {

    if (mActivity == null) return;
    // Create dummy intent to get empty pending intent
    Intent intent = new Intent("dummy intent");
    PendingIntent pendingIntent = PendingIntent.getActivity(mActivity,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    NotificationManager mNotifyMgr = (NotificationManager)
            mActivity.getSystemService(Context.NOTIFICATION_SERVICE);


    NotificationCompat.Builder builder;

    // The channel id is the custom_schema string with ".1" appended, and the same id is used when
    // the channel is created below.
    builder = new NotificationCompat.Builder(mActivity, this.getString(R.string.custom_schema)+".1")
                .setSmallIcon(R.drawable.bar_spinner)
                .setContentTitle(L.get(LKey.GENERAL_LBL_SYNC_DATA))
                .setContentIntent(pendingIntent);

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        // From Android O on, notifications need a channel; this one is created without vibration,
        // sound or lights so the spinner appears silently.
        NotificationChannel channel = new NotificationChannel(this.getString(R.string.custom_schema)+".1", "Update", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(false);

        channel.setVibrationPattern(new long[]{0});
        channel.setSound(null, null);
        channel.enableLights(false);

        mNotifyMgr.createNotificationChannel(channel);
    }

    mNotifyMgr.notify(R.id.statusBarSpinner, builder.build());
}

/**
 * Cancels the spinner posted by showSmallSpinner; does nothing without an activity.
 */
public void hideSmallSpinner() {
    if (mActivity == null)
        return;

    NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(R.id.statusBarSpinner);
}

/** *********************************************************
 * TABLET SPECIFIC
 ************************************************************/
private boolean is16to10Aspect(){
    // Compares height to width: 1200x1920 gives 1.6, so true; 1080x2400 gives about 2.22, so
    // false.
    if((float)getResources().getDisplayMetrics().heightPixels/(float)getResources().getDisplayMetrics().widthPixels <= (float)1.7)
        return true;
    else
        return false;
}

/**
 * Keeps 70% of the display width, truncated: 1200 pixels give 840.
 */
public int calcDialogWidth(){
    int w = getResources().getDisplayMetrics().widthPixels;
    w = (int) (w - (double)w * 0.3);
    return w;
}

/**
 * Keeps 70% of the height when the height-to-width ratio is at most 1.7, else 60%: 1920 pixels on
 * a 1.6 display give 1344.
 */
public int calcDialogHeight(){
    int h = getResources().getDisplayMetrics().heightPixels;

    if(is16to10Aspect()){
        h = (int) (h - (double)h * 0.3);
    }
    else{
        h = (int) (h - (double)h * 0.4);
    }
    return h;
}

/** ******************************************************
 * FORM VALIDATION METHODS
 *******************************************************/
public String inputErrorStringHandling(String data, boolean isFirstName){
    if(!Utils.validateInput(data, false)){
        if(isFirstName){
            return L.get(LKey.USER_ALERT_MSG_FIRST_NAME_MISSING);
        }else{
            return L.get(LKey.USER_ALERT_MSG_LAST_NAME_MISSING);
        }
    }
    return "";
}

/**
 * Returns "" for a valid address, else the invalid-email message.
 */
public String emailErrorHandling(String email){
    String result = "";
    if(!Utils.validateEmail(email)){
        result = L.get(LKey.USER_ALERT_MSG_EMAIL_INVALID);
    }
    return result;
}

/**
 * Empty password and repeat return "" unless setUp is true, where the fields are required. When
 * both are filled, both must match the password regex from preferences before equality is checked,
 * so two different weak passwords report a weak password, not a mismatch. A lone filled field
 * returns the missing message with "_1" when the first field is empty and "_2" when the repeat is
 * empty.
 */
public String passwordErrorHandling(String pwd, String pwdRepeat, Boolean setUp){
    String result = "";
    boolean validPwd = false;
    if(pwd.isEmpty() && pwdRepeat.isEmpty() && !setUp){
        return result;
    }
    if(!pwd.isEmpty() && !pwdRepeat.isEmpty()){

        try {
            if(Pattern.matches(GlobalPreferences.getInstance().getPasswordRegex(), pwd) && Pattern.matches(GlobalPreferences.getInstance().getPasswordRegex(), pwdRepeat)){
                validPwd = true;
            } else {
                validPwd = false;
            }
        } catch (PatternSyntaxException pse){
            Log.ex(pse);
            Sentry.captureEvent(new Sentry.SentryEventBuilder()
                    .setMessage("Invalid password regex")
                    .setLevel(Sentry.SentryEventLevel.WARNING)
            );
            result = L.get(LKey.ALERT_MSG_SERVER_ERROR);
            return result;
        }


        if(validPwd){
            if(pwd.equals(pwdRepeat)){
                return result;
            }else{
                result = L.get(LKey.USER_ALERT_MSG_PWD_MISMATCH);
                return result;
            }
        }else{
            result = L.get(LKey.USER_ALERT_MSG_WEAK_PWD);
            return result;
        }

    }
    else if(pwd.isEmpty() && !pwdRepeat.isEmpty()){
        result = L.get(LKey.USER_ALERT_MSG_PWD_MISSING)+"_1";
        return result;
    }
    else if(!pwd.isEmpty() && pwdRepeat.isEmpty()){
        result = L.get(LKey.USER_ALERT_MSG_PWD_MISSING)+"_2";
        return result;
    }
    else{
        result = L.get(LKey.USER_ALERT_MSG_PWD_MISSING);
        return result;
    }
}

/** *****************************************************
 * Data Saving
 *******************************************************/
public void enableSaveScrollViewPosition(ScrollView mScrollView){
    this.mScrollView = mScrollView;
}

public void enableSaveListViewPosition(ListView lv){
    this.mListView = lv;
}

public void enableSaveGridViewPosition(GridView gv){
    this.mGridView = gv;
}

public void enableSaveRecyclerViewPosition(RecyclerView rv) {
    this.mRecyclerView = rv;
}

@Override
public void onPause() {
    // Marked invalid before anything else so work that checks the flag stops at once.
    isValidViewState = false;

    MainMenuFragment.removeMenuNotifier(this);

    // Hides the keyboard using whatever view has focus in the activity.
    Utils.hideKeyboard(mActivity.getCurrentFocus(), mActivity);

    super.onPause();

    // Positions are captured after super.onPause(), while the views still exist, for onResume to
    // restore.
    if (mScrollView != null ) {
        mScrollY = mScrollView.getScrollY();
    }
    if(mListView != null){
        this.listViewState = mListView.onSaveInstanceState();
    }
    if(mGridView != null){
        this.gridViewState = mGridView.onSaveInstanceState();
    }
    if(mRecyclerView != null){
        this.recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
    }

    if(offlineDataListener){
        OfflineDataController.INSTANCE.removeOfflineDataListener(this);
    }
}

/** *******************************************************
 * LISTENERSs
 *******************************************************/
@Override
public void offlineDataRequestIsFinished() {
}

/**
 * Reacts to menu creation only for embedded screens of a synced convention that have a view and no
 * big app bar; such screens then show the menu button.
 */
@Override
public void menuIsCreated() {
    if (!isModal) {
        if (mGlobalPreferences.isConventionSync(mGlobalPreferences.getCurrentConventionString())) {
            if (getView() != null) {
                if (getView().findViewById(net.caldetra.mea.schaeffler.R.id.app_bar_layout) == null) {
                    enableMenuButton();
                }
            }
        }
    }
}

@Override
public void menuSetupError() {
    Log.e(TAG, "*** error during menu setup ***");
}

/**
 * Default accepts any deeplink parameters; subclasses override it to parse them and return false
 * to reject them.
 */
public boolean initDeepLinkParams(String deepLinkParams) {
    return true;
}

/********************************************************
 * UPDATE MEA COLORS
 ********************************************************/
@Override
public void updateColorsOnViews() {

}

@Override
public void onDismiss(DialogInterface dialog) {
    // Notifications and the pending push queue are released before the dialog dismissal finishes,
    // then the view controller forgets this modal and isModal goes back to false.
    NotificationController.getInstance().unblockAllNotifications();
    PushController.resumePendingQueue();

    super.onDismiss(dialog);
    ViewController.setCurrentModal(null);

    isModal = false;
}

}
