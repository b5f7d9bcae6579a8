/*
 * Scans QR codes with the camera and routes each scan either to a location record or to a person's
 * detail screen. onCreateView limits the ZXing view to QR codes; onResume checks camera permission
 * and either shows the grant-access views or attaches the result handler, sometimes first showing
 * a one-time info notification. handleResult tries locations first when location scanning is on,
 * records a first visit and deep-links to it, then falls back to a person lookup. When nothing
 * matches, it shows an error bar and resumes the preview two seconds later. The scanner view and
 * searching label are static so the static startCamera and stopCamera can reach them without a
 * fragment reference.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ErrorbarController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.ScannerController;
import net.caldetra.mea.controll.refac.VisitController;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.LocationsDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.schaeffler.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaVibrator;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Acts both as the scanner's result handler and as a listener on the big-mode notification, so
 * closing that notification resumes decoding into this fragment.
 */
public class QRCodeScannerFragment extends MeaFragment implements INotification.INotificationView, ZXingScannerView.ResultHandler {

    private static final String TAG = "ScannerCameraFragment";

    private PermissionHelper mPermissionHelper = new PermissionHelper();
    private View mLayout;

    private PersonDao mParticipandDao;

    /**
     * Static, so a name given through setName is shared by every instance of this fragment.
     */
    private static String mName;

    /**
     * Set in onCreateView and cleared in onDestroy; the static methods and the delayed retry check
     * it for null for that reason.
     */
    private static ZXingScannerView mScannerView;
    private static MeaRegularTextView mSearchingLabel;

    public QRCodeScannerFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mLayout = inflater.inflate(net.caldetra.mea.R.layout.qr_code_scanner_fragment, container, false);
        mScannerView = mLayout.findViewById(R.id.scannerView);
        List<BarcodeFormat> formatsList = new ArrayList<>();
        formatsList.add(BarcodeFormat.QR_CODE);
        // Only QR codes are decoded; handleResult also ignores any other format.
        mScannerView.setFormats(formatsList);
        mScannerView.setAutoFocus(true);
        mScannerView.setAspectTolerance(0.5f);

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Fetched here because checkResultForPersonId needs it, and onStart always runs before
        // onResume arms the scanner.
        mParticipandDao = mDaoSession.getPersonDao();
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d(TAG, "onResume");

        // The visible views are recomputed on every resume, since camera permission can change
        // between resumes.
        final ImageView qrCodeImageView = mLayout.findViewById(R.id.qrcodeImage);
        MeaMediumTextView qrScannerInfo = mLayout.findViewById(net.caldetra.mea.R.id.qrScannerInfo);
        MeaButton permissionGrantButton = mLayout.findViewById(R.id.giveCameraAccessButton);
        mSearchingLabel = mLayout.findViewById(R.id.searchingLabel);


        mSearchingLabel.setTypeface(TypeFaces.italic);
        mSearchingLabel.getBackground().setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.MULTIPLY);
        mSearchingLabel.setVisibility(View.VISIBLE);
        mSearchingLabel.setText(L.get(LKey.SCANNER_LBL_SEARCHING));

        // Without camera permission the scanner and searching label are hidden, and the
        // placeholder image, explanation text and grant-access button are shown instead.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            qrScannerInfo.setText(L.get(LKey.SCANNER_LBL_CAMERA_TEXT));
            qrScannerInfo.setVisibility(View.VISIBLE);

            permissionGrantButton.setText(L.get(LKey.GENERAL_BTN_GRANT_ACCESS));
            permissionGrantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QRCodeScannerFragment fragment = QRCodeScannerFragment.this;
                    // The activity is given this fragment before the permission request is made;
                    // onDestroy clears it again.
                    mActivity.setFragmentForCustomActivityResult(fragment);
                    mPermissionHelper.requestCameraPermission(fragment);
                }
            });
            permissionGrantButton.setVisibility(View.VISIBLE);
            qrCodeImageView.setVisibility(View.VISIBLE);
            mScannerView.setVisibility(View.GONE);
            mSearchingLabel.setVisibility(View.GONE);

        } else {
            qrScannerInfo.setVisibility(View.GONE);
            permissionGrantButton.setVisibility(View.GONE);
            qrCodeImageView.setVisibility(View.GONE);
            mLayout.findViewById(R.id.noAccessLayout).setVisibility(View.GONE);

            // The handler is attached only when the big-mode notification is not showing;
            // otherwise scanning resumes later through onNotificationClosed, which passes this
            // fragment to resumeCameraPreview.
            if(!NotificationController.getBigModeInstance().isShowing() ){
                mScannerView.setResultHandler(this);
            }

            mScannerView.setVisibility(View.VISIBLE);
            mScannerView.setBorderColor(mColors.getSeparatorColor());

            // The info is shown only when the flag is set and the text is non-null, non-empty and
            // not the literal string "null".
            if(mGlobalPreferences.getShowScannerInfo() && mGlobalPreferences.getScannerInfoText() != null && !mGlobalPreferences.getScannerInfoText().isEmpty() && !mGlobalPreferences.getScannerInfoText().equals("null")){
                final NotificationController nc = NotificationController.getBigModeInstance();
                nc.addNotificationViewListener(QRCodeScannerFragment.this);
                nc.setType(NotificationConst.eNotificationType.INFO).setTitle(L.get(LKey.ALERT_TITLE_ADVICE)).setMessage(mGlobalPreferences.getScannerInfoText());

                // The notification is shown 500 ms later through a handler on the thread running
                // onResume.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nc.show();
                    }
                }, 500);

                // The flag is cleared as soon as the notification is scheduled, so later resumes
                // do not show it again until the flag is set once more.
                mGlobalPreferences.setShowScannerInfo(false, mGlobalPreferences.getCurrentConventionString());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult triggered");

        // An empty grantResults array counts as a denial.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mActivity, "Camera permission is now granted", Toast.LENGTH_SHORT).show();

            mLayout.findViewById(R.id.qrcodeImage).setVisibility(View.GONE);
            mLayout.findViewById(net.caldetra.mea.R.id.qrScannerInfo).setVisibility(View.GONE);
            mLayout.findViewById(R.id.giveCameraAccessButton).setVisibility(View.GONE);

            // The camera is not started while the info notification is shown; only the branch
            // without info calls startCamera directly.
            if(mGlobalPreferences.getShowScannerInfo() && mGlobalPreferences.getScannerInfoText() != null && !mGlobalPreferences.getScannerInfoText().isEmpty() && !mGlobalPreferences.getScannerInfoText().equals("null")){
                NotificationController bigModeInstance = NotificationController.getBigModeInstance();
                bigModeInstance.addNotificationViewListener(QRCodeScannerFragment.this);
                bigModeInstance.setType(NotificationConst.eNotificationType.INFO).setTitle(L.get(LKey.ALERT_TITLE_ADVICE)).setMessage(mGlobalPreferences.getScannerInfoText());
                bigModeInstance.show();
                mGlobalPreferences.setShowScannerInfo(false, mGlobalPreferences.getCurrentConventionString());
            } else {
                startCamera();
            }
        } else {
            // When the system would not show a rationale, for example after the user chose not to
            // be asked again, a snackbar offers the settings page. Otherwise the screen is left
            // through the menu button and a toast is shown.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Snackbar snackbar = Snackbar.make(mLayout, "To use the camera, you need to allow camera permission.",
                        Snackbar.LENGTH_LONG);

                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Timing out or swiping the snackbar away leaves the screen; other dismiss
                        // events, such as the action click, match no case and do nothing.
                        switch (event) {
                            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                            case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                                mActivity.menuButtonClick(mScannerView);
                        }
                    }
                });
                snackbar.setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The details page opened is for the package named by the custom_schema
                        // string resource.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .setData(Uri.parse("package:" + getActivity().getString(net.caldetra.mea.R.string.custom_schema)));
                        mActivity.startActivityForResult(intent, 0);
                    }
                });
                snackbar.show();
            } else {
                mActivity.menuButtonClick(mScannerView);
                Toast.makeText(mActivity, "Camera permission was not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause(){
        Log.d(TAG, "onPause");

        // onResume only reattaches the handler; after this stop, the camera starts again only
        // through startCamera.
        if(mScannerView != null) {
            mScannerView.setResultHandler(null);
            mScannerView.stopCamera();
        }

        // Pairs with the listener registrations made in onResume, onRequestPermissionsResult and
        // handleResult.
        NotificationController.getBigModeInstance().removeNotificationViewListener(this);

        super.onPause();
    }

    @Override
    public void onDestroy(){
        // Clearing the static reference turns startCamera, stopCamera and the delayed retry in
        // scannerErrorHandling into no-ops once the fragment is gone.
        mScannerView = null;
        mActivity.setFragmentForCustomActivityResult(null);
        super.onDestroy();
    }

    private void goToParticipantDetail(Person participant){
        // The details fragment carries the SCANNER flag and is added to the back stack, so going
        // back returns to the scanner.
        PersonsDetailsFragment personsDetailsFragment = new PersonsDetailsFragment(participant.getID());

        Bundle bundle = new Bundle();
        bundle.putBoolean(PersonsDetailsFragment.SCANNER, true);
        personsDetailsFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction()
                .replace(net.caldetra.mea.R.id.mainView, personsDetailsFragment).addToBackStack(PersonsDetailsFragment.class.getName());

        ViewController.getInstance().performFragmentTransaction(fragmentTransaction);
    }

    /**
     * Gives sound and vibration feedback for each QR result before it is interpreted.
     */
    private void playScanSound(){
        Uri notification = Uri.parse("android.resource://" + mActivity.getPackageName() + "/2131820544");
        Ringtone r = RingtoneManager.getRingtone(mActivity.getApplicationContext(), notification);
        r.play();
        MeaVibrator.INSTANCE.vibrate(mActivity);
    }


    /**
     * Permission is checked against the controller's current activity because this static method
     * has no fragment of its own. Nothing happens when the view is gone or the permission is
     * missing.
     */
    public static void startCamera(){
        if(mScannerView != null && ContextCompat.checkSelfPermission(Controller.getInstance().getCurrentActivity(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED){
            Log.d(TAG, "startCamera");
            mScannerView.startCamera(-1);
            mSearchingLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides the searching label, so the label shows only while the camera runs.
     */
    public static void stopCamera(){
        if(mScannerView != null){
            Log.d(TAG, "stopCamera");
            mScannerView.stopCamera();
            mSearchingLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNotificationOpened(NotificationConst.NotificationViewType notificationViewType) {
    }

    @Override
    public void onNotificationClosed(NotificationConst.NotificationViewType notificationViewType) {
        // Resumes decoding after any big-mode notification closes, including the one-time scanner
        // info.
        mScannerView.resumeCameraPreview(this);
    }

    @Override
    public void onNotificationViewAlreadyInUse(NotificationConst.NotificationViewType notificationViewType) {

    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * After a decode, the ZXing view delivers no further results until resumeCameraPreview is
     * called. Each branch here either navigates away or goes through scannerErrorHandling, which
     * resumes the preview.
     */
    @Override
    public void handleResult(Result rawResult) {
        if(rawResult.getBarcodeFormat().equals(BarcodeFormat.QR_CODE)){
            playScanSound();
            String qrCodeString = rawResult.getText().trim();

            // With location scanning on, a location match is tried first; persons are tried only
            // when no location matches and person scanning is also on.
            if(mGlobalPreferences.getScannerObjectLocations()){
                boolean hasMeaSchema = qrCodeString.contains(getResources().getString(net.caldetra.mea.R.string.custom_schema));
                boolean locationPost = qrCodeString.contains("location");
                boolean locationFound = false;

                // Deep-link form, for text containing both the custom schema and "location". For
                // example, "<schema>://12/location/7" yields convention id "12" from the text
                // after "//" and location id "7" from the text after the last "/".
                if(hasMeaSchema && locationPost){
                    NotificationController bigModeInstance = NotificationController.getBigModeInstance();
                    bigModeInstance.addNotificationViewListener(this);

                    LocationsDao locationsDao = DatabaseController.getDaoSession().getLocationsDao();
                    String[] schemaParts = qrCodeString.split("//");
                    // Text without "//" yields an empty convention id.
                    String[] conventionParts = schemaParts.length > 1 ? schemaParts[1].split("/") : new String[0];
                    String conventionId = conventionParts.length > 0 ? conventionParts[0] : "";
                    String locationId = qrCodeString.substring(qrCodeString.lastIndexOf("/")+1);

                    // unique() gives null when no row matches; greenDAO throws if more than one
                    // row matches.
                    Locations location = locationsDao.queryBuilder()
                            .where(LocationsDao.Properties.Id.eq(locationId), LocationsDao.Properties.Convention_id.eq(conventionId))
                            .unique();
                    if(location != null){
                        locationFound = true;
                    }

                    // Only the first visit is recorded: the timestamp in seconds is set once, the
                    // row is marked for sync and a visit request is sent. Rescans still navigate
                    // but change nothing.
                    if(location != null && location.getVisited_ts() == null){
                        location.setVisited_ts((System.currentTimeMillis() / 1000));
                        location.setNeedSync( true);
                        locationsDao.update(location);
                        sendVisitRequest();
                    }
                } else {
                    NotificationController bigModeInstance = NotificationController.getBigModeInstance();

                    bigModeInstance.addNotificationViewListener(this);

                    LocationsDao locationsDao = DatabaseController.getDaoSession().getLocationsDao();
                    // Plain form: the whole trimmed text must equal a location identifier within
                    // the current convention.
                    String conventionId = mGlobalPreferences.getCurrentConventionString();
                    Locations location = locationsDao.queryBuilder()
                            .where(LocationsDao.Properties.Identifier.eq(qrCodeString), LocationsDao.Properties.Convention_id.eq(conventionId))
                            .unique();

                    if(location != null){
                        locationFound = true;
                    }

                    // Records the first visit the same way as the deep-link branch.
                    if(locationFound == true && location.getVisited_ts() == null){
                        location.setVisited_ts((System.currentTimeMillis() / 1000));
                        location.setNeedSync(true);
                        locationsDao.update(location);
                        sendVisitRequest();
                    }

                    if(locationFound == true){
                        // A match is rewritten into the deep-link form, so convention "12" with
                        // location id 7 gives "<schema>://12/location/7", and both forms navigate
                        // the same way.
                        qrCodeString = getResources().getString(net.caldetra.mea.R.string.custom_schema) + "://" + conventionId + "/location" + "/" + location.getId();
                    }
                }

                // locationFound is false here for any text matching neither form, so the person
                // lookup receives the raw text.
                if(locationFound == true){
                    ViewController.getInstance().deepLinkNavigation(qrCodeString);
                } else if (locationFound == false && mGlobalPreferences.getScannerObjectPersons()){
                    checkResultForPersonId(qrCodeString);
                } else {
                    scannerErrorHandling();
                }

            } else if(mGlobalPreferences.getScannerObjectPersons()){
                checkResultForPersonId(qrCodeString);
            } else {
                scannerErrorHandling();
            }
        }
    }

    private void checkResultForPersonId(String qrResultString){
        // The scanned text is used directly as the person's primary key.
        Person p = mParticipandDao.load(qrResultString);

        if (p != null) {
            // A person lacking either a first or a last name is handled like an invalid code, and
            // a toast explains why.
            if(Utils.hasContent(p.getFirstname()) && Utils.hasContent(p.getLastname())){
                // The scan is reported before navigation to the person's details.
                sendPersonScanRequest(p.getID());
                goToParticipantDetail(p);
            } else {
                scannerErrorHandling();
                Toast.makeText(mActivity, L.get(LKey.LEAD_ALERT_MSG_USER_INVISIBLE), Toast.LENGTH_LONG).show();
            }

        } else {
            scannerErrorHandling();
        }
    }

    private void sendPersonScanRequest(final String scannedPersonId) {
        ScannerController.INSTANCE.scanPerson(scannedPersonId);
    }

    private void scannerErrorHandling() {
        ErrorbarController errorbarController = ErrorbarController.getInstance();

        // While an error bar is already showing, this call does nothing and does not resume the
        // preview itself; the delayed task of the earlier call resumes it.
        if(!errorbarController.isShowing()){
            errorbarController.setType(ErrorbarController.eType.error)
                    .setText(L.get(LKey.SCANNER_LBL_QR_CODE_INVALID))
                    .setView((MeaRegularTextView) mLayout.findViewById(R.id.errorText))
                    .setAutohide(true)
                    .show();

            mSearchingLabel.setVisibility(View.GONE);

            // Captured here because inside the Runnable below, this refers to the Runnable rather
            // than the fragment.
            ZXingScannerView.ResultHandler resultHandler = this;

            Handler handler = new Handler();
            // After 2000 ms the preview resumes and the searching label reappears, unless
            // onDestroy has cleared the view in the meantime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mScannerView == null){
                        return;
                    }
                    mScannerView.resumeCameraPreview(resultHandler);
                    mSearchingLabel.setVisibility(View.VISIBLE);
                }
            }, 2 * 1000);
        }
    }

    /**
     * Reports a location visit for the current convention; both callbacks ignore their results.
     */
    private void sendVisitRequest() {
        String id = mGlobalPreferences.getCurrentConventionString();

        VisitController.INSTANCE.sendLocationVisit(
                id,
                result -> {
                    return null;
                },
                result -> {
                    return null;
                }
        );
    }
}
