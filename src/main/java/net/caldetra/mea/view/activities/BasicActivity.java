package net.caldetra.mea.view.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.manager.MeaVisibilityManager;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.network.core.NetworkController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.PictureFragment;

/**
 * Base activity that gets the shared controllers in onCreate and closes any instance that is not
 * the task root. It pauses and resumes the background-time check around the lifecycle. Back
 * presses are handled in a fixed priority order: registered listeners, open drawer, fragment back
 * stack, then a double press within two seconds to exit. It also records whether
 * onSaveInstanceState has run since the last onResume.
 */
public abstract class BasicActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    final private static String TAG = BasicActivity.class.getSimpleName();

    /**
     * True from onSaveInstanceState until the next onResume or resetActivityStateIsSaved.
     */
    private boolean activityStateIsSaved;
    protected Controller mController;
    /**
     * Window in milliseconds in which a second back press closes the app.
     */
    private static final int TIME_INTERVAL = 2000;

    protected ViewController mViewController;
    protected MeaVisibilityManager mAppVisibilityCheck;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mBackPressed;
    private boolean mIsDestroyed = false;
    protected List<BackButtonListener> mBackButtonListener;


    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        mIsDestroyed = false;
        // These fields are set before super.onCreate and the task-root check. onBackPressed can
        // then rely on the listener list even in an instance that finished early.
        mBackButtonListener = new ArrayList<>();
        mAppVisibilityCheck = net.caldetra.mea.controll.manager.MeaVisibilityManager.getInstance();
        mViewController = ViewController.getInstance();
        mController = Controller.getInstance();

        super.onCreate(savedInstanceState);
        // A second instance above another activity in the task finishes at once and never inflates
        // the layout or initialises the ViewController.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        mController.saveDisplayAttributes(this);
        mViewController.init(getSupportFragmentManager(), this);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
		super.onPause();
        // Starts the background timer on pause, and onResume stops it. Every pause also cancels
        // all pending network requests.
        mAppVisibilityCheck.startBackgroundCheckTimer();
        NetworkController.INSTANCE.cancelAllRequests();
        NotificationController.getInstance().cancelAnimation();
	}


    public void onResume() {
        Log.d(TAG, "onResume");
	    super.onResume();
        activityStateIsSaved = false;
        mAppVisibilityCheck.stopBackgroundCheckTimer();
        // The timer is stopped first, then the elapsed background time is evaluated.
        mAppVisibilityCheck.checkForTimeInBackground();
    }

    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
    }

    public void onStop() {
        Log.d(TAG, "onStop");
        GlobalPreferences.getInstance().setNotificationMissedCounter(0);
        super.onStop();
    }

    @Override
    public void onBackPressed () {
        // Any registered listener takes over the whole back press, and default navigation is
        // skipped.
        if(!mBackButtonListener.isEmpty()){
            notifyBackButtonListener();
            return;
        }
        handleBackButton();
    }

    public void handleBackButton () {
        // This checks the Controller's current activity, not necessarily this instance. It returns
        // early when that activity is missing, destroyed or finishing.
        MainActivity activity = ((MainActivity) Controller.getInstance().getCurrentActivity());

        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        MeaFragment currentFragment;
        String FragmentName;

        Utils.hideKeyboard(getCurrentFocus(), this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes priority: the press only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        LinearLayout backButton = findViewById(R.id.backButtonLayout);
        Sentry.addBreadcrumb("Navigation", "back btn handling");
        // Pops when the back button is visible or the back stack is non-empty. Pending
        // transactions are executed first so the pop sees them. If the back-button view is
        // missing, the code falls through to the exit logic.
        if (backButton != null && (backButton.getVisibility() == View.VISIBLE || getSupportFragmentManager().getBackStackEntryCount() != 0)) {
            currentFragment = ViewController.getCurrentFragment();
            FragmentName = currentFragment != null ? currentFragment.getClass().getSimpleName() : "unknown";
            getSupportFragmentManager().executePendingTransactions();
            getSupportFragmentManager().popBackStackImmediate();

            // Reading the fragment again after the pop lets the breadcrumb record both the source
            // and the destination.
            currentFragment = ViewController.getCurrentFragment();
            String currentFragmentName = currentFragment != null ? currentFragment.getClass().getSimpleName() : "unknown";
            Sentry.addNavigationBreadcrumb("Navigation",FragmentName, currentFragmentName);
            return;
        }
        // With a first press at 10000 ms, a second at 11500 passes 12000 > 11500 and closes the
        // app. A second press at 12500 shows the toast again and restarts the window.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            // Menu state is cleared and reset before finishing, so a new launch starts with a
            // fresh main menu.
            MainMenuFragment.clearMenuNotifiers();
            if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                MainMenuFragment.getInstance().resetMenu();
                MainMenuFragment.reset();
            }
            Sentry.addBreadcrumb("Application", "closing application");
            finish();
            return;
        } else {

            Toast.makeText(getBaseContext(), R.string.doubleTapBackbutton, Toast.LENGTH_SHORT).show();
        }

        // Only reached after the toast, so the window opens from the first press.
        mBackPressed = System.currentTimeMillis();
    }


    public void setBackButtonListener(BackButtonListener backButtonListener){
        // Null and duplicate listeners are ignored, so a listener registered twice is called once.
        if(backButtonListener != null && !mBackButtonListener.contains(backButtonListener)){
            mBackButtonListener.add(backButtonListener);
        }

    }

    public void removeBackButtonListener(BackButtonListener backButtonListener){
        if(backButtonListener != null && mBackButtonListener.contains(backButtonListener)){
            mBackButtonListener.remove(backButtonListener);
        }
    }

    private void notifyBackButtonListener(){
        // Every registered listener is called in registration order, not just the most recent one.
        for(int i=0; i<mBackButtonListener.size(); i++){
            BackButtonListener listener = mBackButtonListener.get(i);
            if(listener != null){
                // A PictureFragment gets an extra log line but is called like any other listener.
                if(listener instanceof PictureFragment){
                    Log.e(TAG, "is Picture back button press detection");
                }
                    listener.backButtonPressed();
            }
        }
    }

    public boolean onNavigationItemSelected(MenuItem item) {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Any drawer item closes the drawer, and returning true marks the selection as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void menuButtonClick(View view) {
        mViewController.menuButtonClick(view);
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The flag is set before the superclass saves state.
        activityStateIsSaved = true;
        super.onSaveInstanceState(outState);
    }


    public boolean isActivityStateIsSaved(){
        return activityStateIsSaved;
    }

    protected void resetActivityStateIsSaved() {
        activityStateIsSaved = false;
    }
}
