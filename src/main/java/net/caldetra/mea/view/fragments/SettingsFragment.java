/*
 * Builds the settings screen, shown as a dialog, where the user picks a language, switches push
 * notifications, crash reporting and guest usage tracking, and reads the app, offline-data and
 * config versions. onCreateView only inflates the layout, and onStart wires all the sections,
 * writing each choice straight into GlobalPreferences; because of that, onStart is called again
 * after a sync or a config reload to redraw the values. Tapping the offline version row starts a
 * chained refresh in a fixed order: convention config, offline data, persons, then versions. Each
 * step is started only from the previous step's success callback. onDismiss notifies the optional
 * modal listener and restores the menu and status bar state.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.FCMController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.ConfigController;
import net.caldetra.mea.controll.refac.OfflineDataController;
import net.caldetra.mea.controll.refac.PersonController;
import net.caldetra.mea.controll.refac.VersionController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.interfaces.LanguageListener;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.EnterConventionHelper;
import net.caldetra.mea.util.LanguageDialogHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaToggle;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.convention.ConventionController;

public class SettingsFragment extends MeaFragment {

    private static final String TAG = "SettingsFragment";

    /**
     * Root view, kept so that onStart and the asynchronous sync callbacks can look up child views
     * and the reload spinner.
     */
    private View mLayout;
    /**
     * Optional; onDismiss null-checks it before calling onModalIsClosed.
     */
    private ModalListener mModalListener;
    private Dialog dialog;

    private DialogInterface.OnDismissListener mOnDismissListenerBeacons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        mLayout = inflater.inflate(R.layout.settings_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        dialog = getDialog();

        // The leave-instance row is always hidden on this screen.
        mLayout.findViewById(R.id.leaveInstanceLayout).setVisibility(View.GONE);

        return mLayout;
    }

    @Override
    public void onStart() {
        // All wiring happens here rather than in onCreateView, so calling onStart again re-reads
        // the preferences and replaces the click and toggle listeners on the same views.
        super.onStart();

        // The spinner is hidden at each start, which is also what clears it when reloadConfig
        // re-runs onStart.
        mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);

        /*  Change toolbar components */
        setTitle(L.get(LKey.SETTINGS_NAV_ITEM_TITLE));
        disableMenuButton();
        enableLeftMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button only acts when the fragment is shown as a dialog. It dismisses the
                // dialog, re-enables the menu and calls the dashboard's onResume directly when the
                // dashboard is the current fragment.
                if(getDialog() != null) {
                    getDialog().dismiss();
                    enableMenuButton();

                    if (ViewController.getCurrentFragment() instanceof DashboardFragment) {
                        ((DashboardFragment) ViewController.getCurrentFragment()).onResume();
                    }
                }
            }
        });

        /* Languages */
        MeaRegularTextView languagesLabel           = mLayout.findViewById(R.id.languagesLabel);
        RelativeLayout languageLayout               = mLayout.findViewById(R.id.languageLayout);
        MeaRegularTextView currentLanguageName      = mLayout.findViewById(R.id.currentLanguageName);
        ImageView currentLanguageFlag               = mLayout.findViewById(R.id.currentLanguageFlag);
        final ImageView arrowIcon                   = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.arrowIcon);

        // An empty convention string means no convention is selected. In that case the global
        // languages are counted; otherwise the current convention's languages are counted. The
        // count replaces the "%@" placeholder in the localized label, so 3 languages turns "%@"
        // into "3".
        String langAmountString;
        if(mGlobalPreferences.getCurrentConventionString().isEmpty()) {
            langAmountString = String.valueOf(LanguageQueries.getInstance().getGlobalLanguages().size());
            languagesLabel.setText(L.get(LKey.SETTINGS_LBL_LANGUAGES).replace("%@", langAmountString));
        }
        else{
            langAmountString = String.valueOf(LanguageQueries.getInstance().getConventionLanguages(mGlobalPreferences.getCurrentConventionString()).size());
            languagesLabel.setText(L.get(LKey.SETTINGS_LBL_LANGUAGES).replace("%@", langAmountString));
        }
        languagesLabel.setTextColor(mColors.getLighterFontColor());

        AccessibilityHelper.Companion.setViewButtonRole(languageLayout);
        languageLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        languageLayout.setOnClickListener(new View.OnClickListener() {
            // Belongs to this listener instance. It is set when the dialog opens and cleared by
            // the delayed runnable below, so taps in the first second after opening are ignored.
            boolean isOpen = false;
            @Override
            public void onClick(View view) {
                //More than one Language available in Global & at least 2 Languages available on conventionsLevel
                if (
                        (!mGlobalPreferences.getCurrentConventionString().isEmpty() && (LanguageQueries.getInstance().getConventionLanguages(mGlobalPreferences.getCurrentConventionString()).size() > 1)) ||
                        (mGlobalPreferences.getCurrentConventionString().isEmpty() && (LanguageQueries.getInstance().getGlobalLanguages().size() > 1))
                ) {
                    // Guard against opening the dialog twice
                    if(!isOpen) {
                        isOpen = true;
                        // The picker receives the current convention string. The callback below
                        // acts only if the preferences report a language change for that
                        // convention.
                        LanguageDialogHelper.createDialog(
                                new LanguageListener() {
                                    @Override
                                    public void onSelectedLanguage(String languageKey) {
                                        // On a real change, the convention's menu timestamp is
                                        // reset to "-1L" and its notification timestamp to an
                                        // empty string, and the FCM registration is updated with
                                        // the new language.
                                        if(mGlobalPreferences.hasLanguageChanged(mGlobalPreferences.getCurrentConventionString())) {
                                            GlobalPreferences.getInstance().setMenuTimestamp("-1L", mGlobalPreferences.getCurrentConventionString());
                                            GlobalPreferences.getInstance().setNotificationTimestamp("", mGlobalPreferences.getCurrentConventionString());
                                            FCMController.INSTANCE.updateCMSRegistration();

                                            // Inside a convention, the settings dialog is closed,
                                            // the language-changed flag is stored and the
                                            // convention is entered again by its numeric id.
                                            // Without a convention, reloadConfig shows the spinner
                                            // and re-runs onStart once the global config is
                                            // fetched.
                                            if(!mGlobalPreferences.getCurrentConventionString().isEmpty()) {
                                                dismiss();
                                                GlobalPreferences.getInstance().setLanguageHasChanged(mGlobalPreferences.getCurrentConventionString(), true);
                                                EnterConventionHelper.INSTANCE.enterConvention(mGlobalPreferences.getCurrentConventionLong());
                                            }
                                            else {
                                                reloadConfig();
                                            }
                                        }
                                    }
                                },
                                mGlobalPreferences.getCurrentConventionString(),
                                ""
                        ).show();
                        // The no-argument Handler binds to the current thread's looper, which is
                        // the main thread because this code runs in a click callback. The runnable
                        // clears isOpen 1000 ms after the dialog opens, whether or not the dialog
                        // has been closed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isOpen = false;
                            }
                        },1000);
                    }
                }
            }
        });
        Locale loc = new Locale(mGlobalPreferences.getCurrentLanguage());
        loc.getDisplayLanguage(new Locale(mGlobalPreferences.getCurrentLanguage()));
        // The language code is used both as the locale and as the display locale, so the name
        // appears in that language itself. For example, "de" becomes "Deutsch (DE)".
        currentLanguageName.setText(loc.getDisplayLanguage(new Locale(mGlobalPreferences.getCurrentLanguage())) + " (" + mGlobalPreferences.getCurrentLanguage().toUpperCase() + ")");
        currentLanguageName.setTextColor(mColors.getFontColor());

        // The row's accessibility description repeats the visible language name.
        languageLayout.setContentDescription(currentLanguageName.getText().toString());

        // The flag drawable is looked up by the lowercase language code.
        String currentLanguageFlagAssetName = mGlobalPreferences.getCurrentLanguage().toLowerCase();
        currentLanguageFlag.setImageResource(Utils.getFlagDrawableFromName(currentLanguageFlagAssetName));

        // This is the same condition as in the click handler. The arrow is tinted only when more
        // than one language can be picked. Otherwise the arrow is removed and the flag gets a 16
        // dp right margin in its place, and tapping the row does nothing.
        if((!mGlobalPreferences.getCurrentConventionString().isEmpty() && (LanguageQueries.getInstance().getConventionLanguages(mGlobalPreferences.getCurrentConventionString()).size() > 1)) ||
                (mGlobalPreferences.getCurrentConventionString().isEmpty() && (LanguageQueries.getInstance().getGlobalLanguages().size() > 1))) {
            arrowIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            arrowIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentLanguageFlag.getLayoutParams();
            params.rightMargin = (int) Utils.convertDpToPixel(16);
        }

        /* Push Notifications */
        MeaRegularTextView notificationsLabel       = mLayout.findViewById(R.id.notificationsLabel);
        RelativeLayout notificationLayout           = mLayout.findViewById(R.id.notificationLayout);
        MeaRegularTextView notificationsAllowLabel  = mLayout.findViewById(R.id.notificationsAllowLabel);
        final MeaToggle notificationsSwitch         = mLayout.findViewById(R.id.notificationsSwitch);

        notificationsLabel.setText(L.get(LKey.SETTINGS_LBL_NOTIFICATIONS));
        notificationsLabel.setTextColor(mColors.getLighterFontColor());

        notificationLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        // Tapping anywhere on the row flips the switch, so the row and the switch behave as one
        // control.
        notificationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(notificationsSwitch.isChecked()){
                    notificationsSwitch.setChecked(false);
                }else{
                    notificationsSwitch.setChecked(true);
                }
            }
        });


        notificationsAllowLabel.setText(L.get(LKey.SETTINGS_LBL_NOTIFICATIONS_DESC));
        notificationsAllowLabel.setTextColor(mColors.getFontColor());

        notificationsSwitch.setPositiveText(L.get(LKey.GENERAL_LBL_YES));
        notificationsSwitch.setNegativeText(L.get(LKey.GENERAL_LBL_NO));
        // The saved value is applied before this run's listener is attached.
        if(mGlobalPreferences.getUserEnabledPush()){
            notificationsSwitch.setChecked(true);
        }else{
            notificationsSwitch.setChecked(false);
        }

        notificationsSwitch.setOnCheckChangeListener(new MeaToggle.OnCheckChangeListener() {
            @Override
            public void OnCheckChange(boolean status) {
                // Each change is written to the preferences at once; the screen has no separate
                // save step.
                mGlobalPreferences.setUserEnabledPush(status);
            }
        });

        /* Sentry Crash Reporting switch */
        MeaRegularTextView statisticsLabel = mLayout.findViewById(R.id.statisticsLabel);
        RelativeLayout crashLayout = mLayout.findViewById(R.id.crashLayout);
        MeaRegularTextView crashSendLabel = mLayout.findViewById(R.id.crashSendLabel);
        MeaToggle crashSwitch = mLayout.findViewById(R.id.crashSwitch);
        RelativeLayout trackingLayout = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.trackingLayout);
        MeaRegularTextView trackingSendLabel = mLayout.findViewById(R.id.trackingSendLabel);
        MeaToggle trackingSwitch = mLayout.findViewById(R.id.trackingSwitch);


        statisticsLabel.setText(L.get(LKey.SETTINGS_LBL_USER_DATA));
        statisticsLabel.setTextColor(mColors.getLighterFontColor());

        crashLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        // As with the notification row, tapping the row inverts the crash reporting switch.
        crashLayout.setOnClickListener(view -> {
            crashSwitch.setChecked(!crashSwitch.isChecked());
        });
        crashSendLabel.setText(L.get(LKey.GENERAL_LBL_SENTRY_SWITCH));
        crashSendLabel.setTextColor(mColors.getFontColor());

        crashSwitch.setPositiveText(L.get(LKey.GENERAL_LBL_YES));
        crashSwitch.setNegativeText(L.get(LKey.GENERAL_LBL_NO));
        // The saved crash-reporting choice is applied before this run's listener is attached; the
        // listener then persists every later change.
        crashSwitch.setChecked(mGlobalPreferences.getUserEnabledCrashReporting());

        crashSwitch.setOnCheckChangeListener(status -> {
            mGlobalPreferences.setUserEnabledCrashReporting(status);
        });

        /* Usage tracking switch */
        if(GlobalPreferences.getInstance().getAnalyticsEnabled(mGlobalPreferences.getCurrentConventionString())) {
            trackingLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
            trackingLayout.setOnClickListener(view -> {
                trackingSwitch.setChecked(!trackingSwitch.isChecked());
            });
            trackingSendLabel.setText(L.get(LKey.GENERAL_LBL_GUEST_TRACKING_SWITCH));
            trackingSendLabel.setTextColor(mColors.getFontColor());

            trackingSwitch.setPositiveText(L.get(LKey.GENERAL_LBL_YES));
            trackingSwitch.setNegativeText(L.get(LKey.GENERAL_LBL_NO));
            // Tracking consent is stored per convention, keyed by the current convention string,
            // both when read here and when written in the listener.
            trackingSwitch.setChecked(mGlobalPreferences.getUserEnabledUsageTracking(GlobalPreferences.getInstance().getCurrentConventionString()));

            trackingSwitch.setOnCheckChangeListener(status -> {
                mGlobalPreferences.setUserEnabledUsageTracking(status, GlobalPreferences.getInstance().getCurrentConventionString());
            });
            // Only shown to guests
            if(!UserManager.INSTANCE.isLoggedIn()){
                trackingLayout.setVisibility(View.VISIBLE);
            }else{
                trackingLayout.setVisibility(View.GONE);
            }
        }

        /* Version */
        final MeaRegularTextView versionsLabel          = mLayout.findViewById(R.id.versionsLabel);
        RelativeLayout meaVersionLayout                 = mLayout.findViewById(R.id.meaVersionLayout);
        MeaRegularTextView meaVersionLabel              = mLayout.findViewById(R.id.meaVersionLabel);
        final MeaRegularTextView meaVersion             = mLayout.findViewById(R.id.meaVersion);
        RelativeLayout offlineVersionLayout             = mLayout.findViewById(R.id.offlineVersionLayout);
        final MeaRegularTextView offlineVersionLabel    = mLayout.findViewById(R.id.offlineVersionLabel);
        final MeaRegularTextView offlineVersion         = mLayout.findViewById(R.id.offlineVersion);
        RelativeLayout configVersionLayout              = mLayout.findViewById(R.id.configVersionLayout);
        MeaRegularTextView configVersionLabel           = mLayout.findViewById(R.id.configVersionLabel);
        MeaRegularTextView configVersion                = mLayout.findViewById(R.id.configVersion);
        View configSeparator                            = mLayout.findViewById(R.id.configSeparator);
        View offlineVersionSeparator                    = mLayout.findViewById(R.id.offlineVersionSeparator);

        configSeparator.setBackgroundColor(mColors.getSeparatorColor());
        offlineVersionSeparator.setBackgroundColor(mColors.getSeparatorColor());

        versionsLabel.setText(L.get(LKey.SETTINGS_LBL_VERSIONS));
        versionsLabel.setTextColor(mColors.getLighterFontColor());

        //App Version
        meaVersionLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        meaVersionLabel.setText(L.get(LKey.SETTINGS_LBL_APP_VERSIONS));
        meaVersionLabel.setTextColor(mColors.getFontColor());

        try {
            // Flags 0 requests only the basic package info. The text reads as version name plus
            // code, for example "2.4.1 (241)". If the package cannot be found, "-" is shown
            // instead.
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);

            meaVersion.setText(packageInfo.versionName + " (" + packageInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            Log.ex(e);
            meaVersion.setText("-");
        }
        meaVersion.setTextColor(mColors.getLighterFontColor());

        //Offline Data Version
        if(!mGlobalPreferences.getCurrentConventionString().isEmpty()) {
            offlineVersionLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
            offlineVersionLabel.setText(L.get(LKey.SETTINGS_LBL_OFFLINE_VERSIONS));
            offlineVersionLabel.setTextColor(mColors.getFontColor());

            offlineVersion.setText(String.valueOf(mGlobalPreferences.getVersionOffline()));
            offlineVersion.setTextColor(mColors.getLighterFontColor());

            // A manual sync: a toast, then the convention's menu timestamp is reset to "-1" and
            // the person-list sync timestamp to "1", then the config → offline → persons →
            // versions chain starts.
            offlineVersionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mActivity, "Synchronization started", Toast.LENGTH_SHORT).show();
                    mGlobalPreferences.setMenuTimestamp("-1", mGlobalPreferences.getCurrentConventionString());
                    new PersonQueries().insertOrUpdateTimestampOfPersonListSync(mGlobalPreferences.getCurrentConventionLong(),"1");

                    makeConfigRequest();
                }
            });

            MeaRegularTextView lastSuccessSyncLabel = mLayout.findViewById(R.id.lastSuccessSyncLabel);
            lastSuccessSyncLabel.setVisibility(View.VISIBLE);
            lastSuccessSyncLabel.setTextColor(mColors.getLighterFontColor());
            DateFormat dateFormat = Format.ORIGIN_DATE_TIME_FORMAT;
            // The stored offline timestamp is used as epoch milliseconds. It is formatted with the
            // origin format, converted to the dateTime display form and appended to the localized
            // "last update" label.
            Date mLastUpdate = new Date(mGlobalPreferences.getVersionOfflineTimestamp());
            lastSuccessSyncLabel.setText(
                L.get(LKey.WEATHER_LBL_LAST_UPDATE) +
                Format.convert(dateFormat.format(mLastUpdate), Format.eDateTimeFormats.dateTime)
            );
        } else {
            offlineVersionLayout.setVisibility(View.GONE);
            // Looked up again as a plain View, because the typed variable belongs to the other
            // branch.
            View v = mLayout.findViewById(R.id.lastSuccessSyncLabel);
            v.setVisibility(View.GONE);
        }
        //Config Version
        configVersionLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        configVersionLabel.setText(L.get(LKey.SETTINGS_LBL_CONFIG_VERSIONS));
        configVersionLabel.setTextColor(mColors.getFontColor());

        // Shown both with and without a convention.
        configVersion.setText(String.valueOf(mGlobalPreferences.getVersionConfig()));
        configVersion.setTextColor(mColors.getLighterFontColor());
    }

    /**
     * Order matters: the modal listener is notified first, then the base class's dismiss listener
     * (dereferenced without a null check), then the superclass. After that the inherited menu and
     * status-bar flags are set back to true before the status bar is recolored and the main menu's
     * active entry is reset.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if(mModalListener != null) {
            mModalListener.onModalIsClosed();
        }

        getOnDismissListener().onDismiss(dialog);
        super.onDismiss(dialog);
        allowEnableMenu = true;
        allowColoringStatusBarByParent = true;
        super.coloringStatusBar();

        if(MainMenuFragment.isMainMenuFragmentInitialized()){
            MainMenuFragment.getInstance().resetActiveEntry();
        }
    }

    /**
     * Always returns an empty name, and setName below ignores its argument.
     */
    @Override
    public String getName() {
        return "";
    }

    @Override
    public void setName(String mName) {
    }

    /**
     * Must be set before the dialog is dismissed for onDismiss to report the close.
     */
    public void setModalListener(final ModalListener modalListener) {
        this.mModalListener = modalListener;
    }

    /**
     * First link of the sync chain. Success moves on to makeOfflineRequest; failure hides the
     * spinner. The spinner is made visible right after the request is issued.
     */
    private void makeConfigRequest() {
        ConfigController.INSTANCE.fetchConventionConfig(
                eLoadingType.VIEW,
                GlobalPreferences.getInstance().getCurrentConventionString(),
                ( s -> {
                    makeOfflineRequest();
                    return null;
                }),
                ( () -> {
                    mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);
                    return null;
                })
        );
        mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.VISIBLE);
    }

    /**
     * Second link. Success starts the person fetch; failure returns without starting any further
     * step.
     */
    private void makeOfflineRequest() {
        OfflineDataController.INSTANCE.fetchOfflineData(
                GlobalPreferences.getInstance().getCurrentConventionString(),
                eLoadingType.VIEW,
                (res -> {
                    makePersonRequest();
                    return null;
                }),
                (res -> {
                    return null;
                })
        );
    }

    /**
     * Third link. Success starts the version fetch; failure returns without starting any further
     * step.
     */
    private void makePersonRequest() {
        PersonController.INSTANCE.fetchPersons(
                mGlobalPreferences.getCurrentConventionString(),
                ( response -> {
                    makeVersionRequest();
                    return null;
                }),
                ( response -> {
                    return null;
                })
        );
    }

    /**
     * Last link. It fetches convention versions when a convention is selected and global versions
     * otherwise. On success, user data is synced if the user is logged in, the finish toast is
     * shown, the spinner is hidden and onStart re-runs so the new version numbers are displayed.
     */
    private void makeVersionRequest() {
        if (!mGlobalPreferences.getCurrentConventionString().isEmpty()) {
            VersionController.INSTANCE.fetchConventionVersions(
                    mGlobalPreferences.getCurrentConventionString(),
                    (response -> {
                        if(UserManager.INSTANCE.isLoggedIn()) {
                            UserDataController.INSTANCE.syncUserData();
                        }

                        Toast.makeText(mActivity, "Synchronization finished", Toast.LENGTH_SHORT).show();
                        mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);
                        onStart();
                        return null;
                    }),
                    (response -> {
                        return null;
                    })
            );
        } else {
            VersionController.INSTANCE.fetchGlobalVersions(
                    (response -> {
                        if(UserManager.INSTANCE.isLoggedIn()) {
                            UserDataController.INSTANCE.syncUserData();
                        }

                        Toast.makeText(mActivity, "Synchronization finished", Toast.LENGTH_SHORT).show();
                        mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);
                        onStart();
                        return null;
                    }),
                    (response -> {
                        return null;
                    })
            );
        }
    }

    /**
     * Used after a language change with no convention. It shows the spinner and fetches the global
     * config. On success it starts a conventions fetch whose result is ignored and calls onStart
     * without waiting for it; onStart then hides the spinner. No failure callback is passed.
     */
    private void reloadConfig() {
        mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.VISIBLE);

        ConfigController.INSTANCE.fetchGlobalConfig(
                confVers -> {
                    ConventionController.INSTANCE.fetchConventions((res -> {
                        return null;
                    }));

                    onStart();

                    return null;
                }
        );
    }
}
