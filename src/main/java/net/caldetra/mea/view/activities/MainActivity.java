/*
 * Runs the main screen's lifecycle. onCreate and every later intent pass through onNewIntent,
 * which rebuilds the database environment if needed, records a pending deep-link query with its
 * start flags, and lets the push controller mark the intent as a push deeplink. onResumeFragments
 * then acts on that query, chooses between regular start and deep-link navigation in
 * ViewController, and resets the flags. The fields query, isRegularStart, isQuery and mIsDeeplink
 * carry state from onNewIntent to the next onResumeFragments, so that order matters. While started
 * it empties the clipboard whenever a clip appears, and onStop hands pending pushes and the ticket
 * service back to the background.
 */
package net.caldetra.mea.view.activities;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.joshdholtz.sentry.Sentry;
import com.scottyab.rootbeer.RootBeer;

import java.io.File;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.FCMController;
import net.caldetra.mea.controll.InstanceController;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.controll.TicketController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.TokenController;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.network.core.NetworkController;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.util.MeaGlideModule;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

/**
 * MainActivity starts the ViewController, registers for push notifications and
 * handles the deeplink intents
 */

public class MainActivity extends BasicActivity implements ClipboardManager.OnPrimaryClipChangedListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private ClipboardManager clipboardManager;
    /**
     * While non-null, this fragment receives every onActivityResult call and onResumeFragments
     * skips all start navigation.
     */
    private Fragment mFragmentForActivityResult;
    /**
     * Created in the constructor so it exists before onCreate. Its receiver is registered in
     * onCreate and unregistered in onDestroy.
     */
    private PushController mPushController;
    /**
     * Result of mPushController.onNewIntent for the latest intent. When true, onResumeFragments
     * performs neither regular start nor query navigation.
     */
    private boolean mIsDeeplink;

    /**
     * Pending deep-link text set by onNewIntent. It is consumed and reset to "" at the end of
     * every onResumeFragments.
     */
    private String query;
    /**
     * With isQuery this selects the start path: regular start when true, deep-link navigation when
     * false with isQuery true, and no navigation when both are false.
     */
    private boolean isRegularStart;
    private boolean isQuery;
    private boolean mIsDestroyed;
    /**
     * Per-instance flag. onCreate resets it, so a recreated activity may show the update hint
     * again.
     */
    private boolean appUpdatePossibilityAlreadyShown;

    public void setAppUpdatePossibilityAlreadyShown() {
        appUpdatePossibilityAlreadyShown = true;
    }

    public boolean wasAppUpdatePossibilityAlreadyShown() {
        return appUpdatePossibilityAlreadyShown;
    }


    /**
     * Defaults describe a plain regular start with no pending query.
     */
    public MainActivity() {
        mPushController = new PushController(this);
        query = "";
        isRegularStart = true;
        isQuery = false;
        mIsDestroyed = false;
        appUpdatePossibilityAlreadyShown = false;
    }


    @Override
    public void onPrimaryClipChanged() {

        // The listener is removed before the empty clip is set and added back afterwards, so
        // replacing the clip does not fire this callback again.
        if (clipboardManager.hasPrimaryClip()) {
            clipboardManager.removePrimaryClipChangedListener(MainActivity.this);
            // An empty label, no MIME types and one empty text item. Whatever was copied is
            // overwritten.
            ClipData clipData = new ClipData("", new String[0], new ClipData.Item(""));
            clipboardManager.setPrimaryClip(clipData);
            clipboardManager.addPrimaryClipChangedListener(MainActivity.this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        // The static database handle can be lost while the activity is recreated. It is rebuilt
        // here, before super.onCreate, so the environment exists before any base-class setup.
        if (AppSettings.db == null || AppSettings.db.getRawDatabase() == null) {
            Sentry.addBreadcrumb("Actiity", "App was garbage collected - Restart with LaunchActivity");
            Controller.getInstance().initEnvironment();
        }

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        appUpdatePossibilityAlreadyShown = false;

        super.onCreate(savedInstanceState);
        mPushController.registerPushReceiver();

        Log.w(TAG, "ADM: Before MainAcitvity check");
        // Outside instance context only. With no stored push token it just records that
        // registration was attempted; otherwise it registers again after a Play Services check.
        if (!InstanceController.get().inInstanceContext()) {
            Log.w(TAG, "ADM: After MainAcitvity check");
            if (GlobalPreferences.getInstance().getUserCurrentPushToken().isEmpty()) {
                GlobalPreferences.getInstance().setUserTriedToRegisterPush(true);
            } else {
                FCMController.INSTANCE.registerWithPlayServicesCheck();
            }
        }

        // The launch intent goes through the same handling as later intents, so query and flags
        // are set before the first onResumeFragments.
        onNewIntent(getIntent());
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");

        super.onStart();

        mIsDestroyed = false;

        GlobalPreferences.getInstance().setMainStarted(true);
        // Registered for the started period only and removed again in onStop.
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(this);
        }
        AccessibilityHelper.Companion.isAccessibilityEnabled(this);

        // On Android 13 and later this asks for POST_NOTIFICATIONS on every start while the
        // permission is missing.
        checkForNotificationPermission();
    }

    @Override
    protected void onResumeFragments() {
        Log.d(TAG, "onResumeFragments");
        super.onResumeFragments();

        // The ticket service is removed while the screen is in front and created again in onStop.
        TicketController.getInstance().deleteTicketService();
        clearProductsDistances();

        // Runs only while the stored app version is empty. Files in the folder are deleted first
        // because File.delete fails on a non-empty directory; the parent is removed only if
        // nothing else is left in it.
        if (GlobalPreferences.getInstance().getAppVersion().isEmpty()) {
            // remove documents left over on external storage
            Log.d(TAG, "check for old documents on external-path");
            if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                File fileOrDirectory = new File(Environment.getExternalStorageDirectory() + "/MEA//CachedDocuments/");
                if (fileOrDirectory.isDirectory()) {
                    for (String file : fileOrDirectory.list()) {
                        new File(fileOrDirectory, file).delete();
                    }
                    fileOrDirectory.delete();
                    new File(Environment.getExternalStorageDirectory() + "/MEA/").delete();
                }
            }

        }
        // A handled query must split into exactly two parts. "password/abc" gives
        // ["password","abc"] and takes the password case. The ticket query
        // "<scheme>://conv/profile/ticket" gives at least five parts, so the switch is skipped and
        // the flags from onNewIntent decide.
        if (query != null && !query.isEmpty()) {
            String array[] = query.split("/");

            if (array.length == 2) {
                switch (array[0]){
                    // Stores the whole query as the setup deeplink, signs out and resets
                    // localization, convention and requests. It then forces the regular-start path
                    // because isQuery becomes false.
                    case "setup":
                        isRegularStart = true;
                        isQuery = false;
                        GlobalPreferences.getInstance().setDeeplinkSetup(query);
                        if(UserManager.INSTANCE.isLoggedIn()) {
                            UserManager.INSTANCE.logout();
                        }
                        L.resetLocalization();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        NetworkController.INSTANCE.cancelAllRequests();
                        break;
                    // Unlike the other cases isQuery is left as set by onNewIntent, and the user
                    // is cleared before the token request so the mail change does not run against
                    // a stale session. Both paths of that request call regularStart themselves.
                    case "change-email":

                        isRegularStart = false;
                        L.resetLocalization();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        NetworkController.INSTANCE.cancelAllRequests();
                        if(UserManager.INSTANCE.isLoggedIn()) {
                            UserManager.INSTANCE.logout();
                        }
                        UserPreferences.INSTANCE.clearUser();
                        sendTokenMailRequest(array[1]);
                        break;
                    // Signs out and resets like setup, but keeps the query path, so
                    // deepLinkNavigation below receives the full "password/…" string.
                    case "password":
                        isRegularStart = false;
                        isQuery = true;
                        if(UserManager.INSTANCE.isLoggedIn()) {
                            UserManager.INSTANCE.logout();
                        }
                        L.resetLocalization();
                        GlobalPreferences.getInstance().setCurrentConvention("");
                        NetworkController.INSTANCE.cancelAllRequests();
                        break;
                }

            }

        }

        // regularStart runs only when no fragment is shown yet, so ordinary resumes do not rebuild
        // the screen. The query path always calls regularStart and then navigates. After
        // change-email, both flags are false and nothing runs here.
        if (this.mFragmentForActivityResult == null && !mIsDeeplink) {
            if (isRegularStart) {
                Log.d(TAG, "regular start");
                if (ViewController.getCurrentFragment() == null) {
                    Log.d(TAG, "### execute Regular start ");
                    ViewController.getInstance().regularStart();
                }
            } else if (isQuery) {
                Log.d(TAG, "deeplink start " + query);
                ViewController.getInstance().regularStart();
                ViewController.getInstance().deepLinkNavigation(query);
            }

        }

        // Cleared so that a later resume without a new intent counts as a regular start.
        query = "";
        isRegularStart = true;
        isQuery = false;

        // Checked on every resume except under tests. The dialog cannot be cancelled, and its
        // empty callbacks only dismiss it.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRootedWithoutBusyBoxCheck() && !new AppSettings().isRunningTest()) {
            MeaDialogHelper.get().setTitle(getString(R.string.titel_attention))
                    .setMessage(getString(R.string.root_info))
                    .setPositiveButton(getString(R.string.btn_understood))
                    .preventCanceling();
            MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {

                }

                @Override
                public void onNegativeButtonClicked() {

                }
            }).show();
        }
    }


    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        // Matches the registration in onStart. Pending pushes held by the controller become system
        // notifications once the screen is no longer visible.
        clipboardManager.removePrimaryClipChangedListener(this);
        mPushController.generateSystemNotificationsFromPending(getApplicationContext());
        TicketController.getInstance().createTicketService();
        super.onStop();
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Pairs with registerPushReceiver in onCreate.
        mIsDestroyed = true;
        mPushController.unregisterPushReceiver();
        GlobalPreferences.getInstance().setMainStarted(false);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        Log.e(TAG, "*** On New Intent: " + intent.getAction() + " ***");

        Sentry.addBreadcrumb("AppStart", "onNewIntent "+intent.getAction());

        resetActivityStateIsSaved();

        // Also done here because onNewIntent can reach an existing instance without passing
        // through onCreate.
        if (AppSettings.db == null || AppSettings.db.getRawDatabase() == null) {
            Controller.getInstance().initEnvironment();
        }

        // The ticket action is converted into a full scheme URI for the current convention; a
        // "net.caldetra.keyExtra" extra is used as the query directly and removed so re-delivery of
        // the same intent does not navigate again.
        if (intent.getAction() != null && intent.getAction().equals("MEA-TicketAction")) {
            query = Controller.getInstance().getCurrentApplication().getResources().getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/profile/ticket";
            isQuery = true;
            isRegularStart = false;
        } else if (intent.hasExtra("net.caldetra.keyExtra")) {
            query = intent.getStringExtra("net.caldetra.keyExtra");
            intent.removeExtra("net.caldetra.keyExtra");
            isRegularStart = false;
            isQuery = true;
        }

        // The push controller judges the intent first. setIntent then makes getIntent return this
        // latest intent rather than the launch one.
        mIsDeeplink = mPushController.onNewIntent(intent);
        setIntent(intent);

        super.onNewIntent(intent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MeaGlideModule.onTrimMem(level);
    }

    private void checkForNotificationPermission() {
        // Request code 5 links this request to the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {

                // Permission not granted - request it
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 5);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant is acknowledged. A denial does nothing here, and the request is made again
        // on the next onStart.
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Handle granted permission
                Toast.makeText(this, "Notification permission is now granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both callbacks first call regularStart, then decide on a message. Success toasts only when
     * the returned mail passes validation. On failure, 401 means the token is invalid and 409
     * means the mail already exists; any other code, such as 500, maps to the empty string and
     * shows nothing.
     */
    private void sendTokenMailRequest(final String token) {
        String EMPTY_STRING = "";
        TokenController.INSTANCE.changeMail(token,
                changeMailResponse -> {
                    ViewController.getInstance().regularStart();
                    String toastMessage;
                    if(Utils.validateEmail(changeMailResponse.getMail())) {
                        toastMessage = L.get(LKey.USER_LBL_EMAIL_HAS_CHANGED);
                        Toast.makeText(this,toastMessage, Toast.LENGTH_LONG).show();

                    }
                    return null;
                },
                (statusCodeInt, errorInt, tokenInt) -> {

                    ViewController.getInstance().regularStart();
                    String toastMessage;
                    switch (statusCodeInt) {
                        case 401:
                            toastMessage = L.get(LKey.REGISTER_LBL_TOKEN_INVALID);
                            break;
                        case 409:
                            toastMessage = L.get(LKey.USER_ALERT_MSG_MAIL_ALREADY_EXISTS);
                            break;
                        default:
                            toastMessage = EMPTY_STRING;
                    }
                    if (!toastMessage.isEmpty()) {
                        displayTokenMailResult(toastMessage);
                    }
                    return null;
                }
        );
    }

    /**
     * The no-argument Handler is bound to the looper of the thread calling this method. The
     * runnable re-posts itself every 100 ms, with no limit, until ViewController has a current
     * fragment, because regularStart has only just been requested. The toast then runs on the
     * current activity's UI thread.
     */
    private void displayTokenMailResult(final String result) {
        final Handler handler = new Handler();

        //define the code block to be executed
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {

                if (ViewController.getCurrentFragment() == null) {
                    // fragment is null so execute again after 100ms
                    handler.postDelayed(this, 100);
                } else {
                    // setting contect
                    Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ViewController.getCurrentFragment().getContext(), result, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };

        // post runnableCode to the handler from a worker thread
        new Thread(new Runnable() {
            // This thread only posts the runnable. The code still runs on the handler's looper,
            // not on the looper prepared here.
            public void run() {
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    Looper.prepare();
                }
                handler.post(runnableCode);
            }
        }).start();
    }

    /**
     * Returns true without any check when AppSettings.isBlackBerryOS is set. Otherwise a failure
     * shows the resolvable-error dialog (request code 9000) or, if the error cannot be resolved,
     * finishes the activity; both cases return false.
     */
    public boolean checkPlayServices() {
        boolean isBlackBerryOS = AppSettings.isBlackBerryOS;
        boolean available;
        if (isBlackBerryOS) {
            available = true;
        } else {
            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                    GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, 9000).show();
                } else {
                    finish();
                }
                available = false;
            } else {
                available = true;
            }
        }
        Log.d(TAG, "*** FCM: Check Google Play Services Available: " + available + " | Blackberry Device: " + isBlackBerryOS + " ***");
        return available;
    }

    /**
     * Loads every product of the current convention, sets its distance to null and writes each one
     * back with insertOrReplace, one by one.
     */
    private void clearProductsDistances() {
        ProductDao productDao = DatabaseController.getDaoSession().getProductDao();

        for (Product product : productDao.queryBuilder()
                .where(ProductDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()))
                .list()) {
            product.setDistance(null);
            productDao.insertOrReplace(product);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e(TAG, "onActivityResult");
        // A waiting fragment takes priority for every request code. Codes 1000 and 69 are only
        // logged.
        if (mFragmentForActivityResult != null) {
            // we had a call for a fragment. Now give the result to it
            resetActivityStateIsSaved();
            mFragmentForActivityResult.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1000) {
            Log.d(TAG, "onActivityResult - Requested Encryption");
        } else if (requestCode == 69) {
            Log.d(TAG, "onActivityResult -Requested Cal Export");
        }
    }

    public void setFragmentForCustomActivityResult(Fragment fragment) {
        this.mFragmentForActivityResult = fragment;
    }

    /**
     * Starts the handler only when the controller exists and the app is in the foreground.
     */
    public void startNotificationHandler() {
        if (mPushController != null && Utils.isInForeground(getApplicationContext())) {
            mPushController.startNotificationHandler();
        }
    }
}
