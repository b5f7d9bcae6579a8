/*
 * Keeps the app's settings in two Android SharedPreferences files, reached through one lazily
 * created singleton. The general file holds almost every value, and the instance file holds
 * keystore, database and install-tracking values. Most convention-scoped values are stored under a
 * key prefix with a convention id appended. Setters usually take that id as an argument, while
 * getters append the id of whichever convention is current, so a value written for "12" is only
 * read back while "12" is current. setCurrentConvention ties several parts together: it keeps a
 * comma-separated history of selected conventions, falls back to the last history entry when the
 * current one is cleared, records a Sentry breadcrumb and tells ConventionController when the id
 * changed. Most writes use commit and block until stored, while the database-key setters and
 * sync-progress setters use apply.
 */
package net.caldetra.mea.settings;

import android.content.SharedPreferences;

import com.joshdholtz.sentry.Sentry;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;
import java.util.UUID;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ConventionController;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.SentryHelper;
import net.caldetra.mea.view.fragments.MainMenuFragment;

public class GlobalPreferences {

    private static final String TAG = "GlobalPreferences";

    /**
     * Names of the two preference files; deleteSharedPreferences wipes only the general one, so
     * anything stored through mInstanceSettings outlives that wipe.
     */
    private static final String PREFS_NAME = "GlobalPreferences";
    private static final String INSTANCE_PREFS_NAME = "InstancePreferences";

    /**
     * Holds the current convention id as a decimal string; an empty value or the literal "null" is
     * read as no convention by getCurrentConventionString and getCurrentConventionLong.
     */
    private static final String CURRENT_CONVENTION = "currentConvention";
    /**
     * Holds every id ever made current, in order and joined by commas with the newest last, for
     * example "12,34"; setCurrentConvention falls back to its last entry when the current
     * convention is cleared.
     */
    private static final String CONVENTION_HISTROY = "conventionHistory";

    /**
     * Approval, policy and the second policy key return "-1" from their getters when unset, while
     * terms, cookie and member id return "".
     */
    private static final String APPROVAL = "approval";
    private static final String TERMS = "terms";
    private static final String COOKIE = "cookie";
    private static final String POLICY = "policy";
    private static final String POLICY_PIWIK = "policy_piwik";
    private static final String MEMBER_ID = "memberid";

    /**
     * Version keys store longs with -1 meaning unset or reset; they are written with a convention
     * id suffix, and the reset methods also set the bare keys, the config one being what
     * getGlobalVersionConfig reads.
     */
    private static final String VERSION_CONFIG = "versionConfigLong";
    private static final String VERSION_PERSONS = "versionPersonsLong";
    private static final String VERSION_OFFLINE = "versionOfflineLong";
    private static final String VERSION_OFFLINE_TS = "versionOfflineTS";

    private static final String PIWIK_SERVER = "piwikServerURL";
    private static final String PIWIK_ID = "piwikID";
    private static final String TRACKING_CODE = "gaTrackingCode";
    private static final String SETUP_INFOTEXT = "setupInfoText";
    private static final String SETUP_INFOTEXT_ENABLED = "setupInfoTextEnabled";
    private static final String WLAN_INFO = "wlanInfo";

    private static final String APP_VERSION = "appVersion";
    private static final String INITIAL_NEWS_SYNC = "newsSync";
    private static final String CHAT_TIMESTAMP = "chatTimestamp";
    private static final String USERDATA_TIMESTAMP = "userDataTimestamp";
    private static final String USERDATA_SYNC = "userDataSync";
    private static final String FIRST_START = "firstStart";

    private static final String RECOVER_PW_ENABLED = "recoverPwEnabled";
    private static final String REGISTER_ENABLED = "registerEnabled";
    private static final String LOGIN_ENABLED = "loginEnabled";
    private static final String LOGIN_PROVIDER = "loginProvider";
    private static final String LOGIN_REQUIRED_ENABLED = "loginRequiredEnabled";
    private static final String LOGIN_POLICY_OPT_IN = "loginPolicyOptIn";
    private static final String TIME_FORMAT = "timeFormat";
    private static final String DATE_FORMAT = "dateFormat";
    private static final String TEMP_FORMAT = "temp_format";
    private static final String APPROVAL_ENABLED = "approvalEnabled";
    private static final String APPROVAL_DISPLAYED = "approvalDisplayed";
    private static final String GALLERY_SHARING = "gallerySharing";
    private static final String CONVENTION_SYNC = "conventionSync";
    private static final String CONVENTION_CONFIG_SYNC = "conventionConfigSync";
    private static final String LOCATION_LAT = "locationLatitude";
    private static final String LOCATION_LON = "locationLongitude";
    private static final String CHAT_ENABLED = "chatEnabled";
    private static final String PICTURE_ENABLED = "pictureEnabled";
    private static final String SPONSOR_CATEGORY = "sponsorCategory";

    private static final String QR_CODE_MEMBER_ENABLED = "qrCodeMemberEnabled";

    /**
     * The dashboard counter, the fullscreen-ad flag and the ad timer are each kept per convention
     * by appending its id to these prefixes.
     */
    private static final String DASHBOARD_VISIT_COUNTER = "dashboardVisitCounter";
    private static final String FULLSCREEN_ADS = "fullscreenAds";
    private static final String FULLSCREEN_ADS_TIMER = "fullscreenAdsTimer";
    private static final String DASHBOARD_NEEDS_UPDATE = "dashboardUpdate";

    private static final String RANKING_ENABLED = "rankingEnabled";
    private static final String LAST_WEATHER_DATA = "lastWeatherData";

    /**
     * Menu and notification timestamps are kept as strings rather than longs; the reset methods
     * write "-1" for menus and "0" for notifications, the latter equal to the notification
     * getter's default.
     */
    private static final String MENU_TIMESTAMP = "timestamp";
    private static final String NOTIFICATION_TIMESTAMP = "notficationtimestamp";
    private static final String NOTIFICATION_MISSED_COUNTER = "notficationMissedCounter";
    private static final String NOTIFICATION_KEEP_MISSED_COUNTER = "notficationKeepMissedCounter";
    private static final String NOTIFICATION_FILTER = "notificationFilter";

    private static final String LAST_WEATHER_UPDATE_TIME = "lastWeatherUpdateTime";
    private static final String IS_SELECTED_LANGUAGE = "isSelectedLanguage";
    private static final String HAS_LANGUAGE_CHANGED = "hasLanguageChanged";
    private static final String LOCALIZATION_DATA = "localizationData";
    private static final String CURRENT_LANGUAGE = "currentLanguage";
    /**
     * The database key, its encryption flag and the keyczar key live in the instance store and are
     * written with apply rather than commit.
     */
    private static final String DB_KEY = "databaseKey";
    private static final String DB_CIHPER = "databaseEncrypted";
    private static final String CONVENTION_LIST_SYNC = "conventionListSync";
    private static final String KEYCZAR_KEY = "keyczarKey";

    private static final String MENU_MEA_GAMIFICATION_KEY = "menuGamificationLey";
    private static final String GAMIFICATION_LINK1_TITLE = "gamificationLink1Title";
    private static final String GAMIFICATION_LINK1_TARGET = "gamificationLink1Target";
    private static final String GAMIFICATION_LINK2_TITLE = "gamificationLink2Title";
    private static final String GAMIFICATION_LINK2_TARGET = "gamificationLink2Target";
    private static final String EXHIBITOR_FAVS_ENABLED = "exhibitorsFavsEnabled";
    private static final String MATCHMAKING_ENABLED = "matchmakingEnabled";
    private static final String MEMBER_FAVORITES_ENABLED = "memberFavoritesEnabled";
    private static final String SHOW_HIGHSCORE = "showHighscore";
    private static final String SHOW_STORE_RATING_POPUP = "showStoreRatingPopup";
    private static final String SHOW_EVENT_CODE = "eventCode";
    /**
     * Ranking multiplier keys hold ints per convention; each getter falls back to 0 when no
     * multiplier was stored for the current convention.
     */
    private static final String RANKING_SCAN = "rankingScanMuliplier";
    private static final String RANKING_WOI_LIKES_MULTI = "rankingWioLikesMuliplier";
    private static final String RANKING_WOI_POST_MULTI = "rankingWioPostsMuliplier";
    private static final String RANKING_VOTING = "rankingVotingMuliplier";
    private static final String RANKING_QUESTION = "rankingQuestionMuliplier";
    private static final String RANKING_RATE_EVENT_MULTI = "rankingRateEventMuliplier";
    private static final String RANKING_FAV_MULTI = "rankingFavMuliplier";
    private static final String SINGLE_EVENT = "singleEvent";

    /**
     * Combined with a convention id and an item id with no separator between them, for example
     * convention "12" and id 3 give the key "woiPopupShown123".
     */
    private static final String WOI_POPUP_SHOWN = "woiPopupShown";

    private static final String SPLASHSCREEN_IMAGE = "splashscreenImage";
    private static final String SPLASHSCREEN_POSITION = "splashscreenPosition";
    private static final String STARTSCREEN_IMAGE = "startscreenImage";
    private static final String BRANDING_MEA_LOGO_START = "meaLogoStart";
    private static final String BRANDING_SHOW_REALIUATION = "showRealization";
    private static final String BRANDING_MEA_FOOTER = "meaFooterStart";
    private static final String MAIN_STARTED = "mainStarted";
    private static final String LAST_NOTIFICATION_PULL = "lastNotificationPull";
    private static final String LAST_CHAT_PULL = "lastChatPull";
    private static final String AGENDA_FIRST_VISIT = "firstVisitAgenda";
    private static final String LAST_VERSION_CHECK = "lastVersionCheck";

    private static final String USER_PROFILE_EMAIL_ENABLED = "userProfileEmailEnabled";
    private static final String USER_PROFILE_COMPANY_ENABLED = "userProfileCompanyEnabled";
    private static final String USER_ENABLED_CRASH_REPORTING =
            "userEnabledCrashReporting";
    private static final String USER_ENABLED_USAGE_TRACKING = "userEnabledUsageTracking";

    private static final String USE_DEVICE_TIMEZONE = "useDeviceTimezone";

    private static final String SHOW_SCANNER_INFO = "openScannerInfo";

    private static final String SCANNER_OBJECT_PERSONS = "scannerObjectPersons";
    private static final String SCANNER_OBJECT_LOCATIONS = "scannerObjectLocations";
    private static final String SCANNER_INFO_TEXT = "scannerInfoText";
    private static final String SCANNER_TYPE_QR_CODE = "scannerTypeQR";
    private static final String SCANNER_TYPE_BEACON = "scannerTypeBeacons";

    /**
     * Check-in keys are suffixed with whatever id the caller passes rather than the current
     * convention, so callers choose the scope.
     */
    private static final String DAILY_CECKIN = "dailyCheckin";
    private static final String CECKIN = "checkin";

    private static final String MENU_AND_BACK = "menuAndBackButton";

    /**
     * Lead keys are suffixed with a news id; getLead defaults to false and getLeadOnDetail to
     * true.
     */
    private static final String LEAD = "lead";
    private static final String LEAD_DETAIL = "lead_detail";

    private static final String OPEN_POI_TUTORIAL = "openPoiTutorial";

    private static final String BOOKING = "booking";
    private static final String BOOKING_MSG_CONFIRM = "bookingConfirm";
    private static final String BOOKING_MSG_FULL = "bookingFull";
    private static final String BOOKING_MSG_CANCEL = "bookingCancel";
    private static final String BOOKING_MSG_DELETE = "bookingDelete";
    private static final String BOOKING_MSG_MEANWHILE = "bookingMeanwhile";

    private static final String NEED_PROFILE_DB_SYNC = "needProfileDbSync";
    private static final String SYSTEM_SETTING_ORIGIN_TARGET = "systemSettingsOriginTarget";
    private static final String TWO_FACTOR_AUTH_ENABLED = "security2factorAuthEnabled";
    private static final String TWO_FACTOR_AUTH_CHANGEABLE =
            "security2factorAuthChangeable";
    private static final String TRACKING_POPUP_ENABLED = "securitytrackingPopup";
    private static final String SECURITY_PASSWORD_REGEX = "securityPasswordRegex";
    private static final String SYSTEM_BRIGHTNESS_ALREADY_ASKED = "systemBrightnessAlreadyAsked";
    private static final String SYSTEM_BRIGHTNESS_MODE = "systemBrightnessMode";
    private static final String SYSTEM_DEFAULT_BRIGHTNESS_VALUE = "systemDefaultBrightnessValue";
    private static final String PERSON_EXPORT = "personExport";
    private static final String EVENT_CALENDAR_EXPORT = "eventCalendarExport";
    /**
     * Stored in the instance store; getLastInstalledAppVersion returns "0" when nothing was
     * recorded.
     */
    private static final String LAST_INSTALLED_VERSION_CODE = "lastVersionCode";
    private static final String TRACKING_DIALOG_SHOWN = "trackingDialogShown";
    private static final String DEEPLINK_SETUP = "deeplinkSetup";
    private static final String DEEPLINK_FINISHED = "deeplinkFinished";
    private static final String APP_LINK = "appLink";
    private static final String KEYSTORE_FAILED = "keystoreFailed";
    private static final String UPDATE_AFTER_MIGRATION = "migrationDone";
    /**
     * Guest id lists are stored as plain strings; when unset the getters return the two-character
     * string "[]".
     */
    private static final String GUEST_CONVENTION_IDS = "guestConventionIds";
    private static final String GUEST_GROUP_IDS = "guestGroupIds";
    private static final String USER_ENABLED_PUSH = "userEnabledPush";
    private static final String USER_TRIED_TO_REGISTER_PUSH =
            "userTriedToRegisterPush";
    private static final String USER_CURRENT_PUSH_TOKEN = "userCurrentPushToken";
    private static final String IMPRINT = "imprint";

    private static final String NEED_CHAT_SYNC = "needChatSync";
    private static final String GENEREATED_UUID = "uuid";
    private static final String LOCATION_PERMISSION_ASK = "locationPermissionAsk";
    private static final String SAML_TERMS_ACCEPTED = "samlTermsAccepted";
    /**
     * Sync progress ints are suffixed with the current convention at both read and write time, so
     * switching conventions starts again from 0.
     */
    private static final String SYNC_PROGRESS_APP_DATA = "syncAppData";
    private static final String SYNC_PROGRESS_OFFLINE_DATA = "syncOfflineData";
    private static final String SYNC_PROGRESS_PERSON_DATA = "syncPersonData";
    private static final String ANALYTICS_ENABLED = "analyticsEnabled";
    private static final String ANALYTICS_OPT_IN = "analyticsOptIn";
    private static final String ANALYTICS_PERSONAL = "analyticsPersonal";
    private static final String ANALYTICS_REQUIRED = "analyticsRequired";

    // Singleton
    private static GlobalPreferences sInstance;
    /**
     * Both stores are opened once, while the singleton is built, from the application held by
     * Controller, so that application must already be available when getInstance is first called;
     * MODE_PRIVATE limits the files to this app.
     */
    public SharedPreferences mSettings = Controller.getInstance()
            .getCurrentApplication()
            .getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
    /**
     * Both handles are public fields, so other classes can read or edit either store directly with
     * their own keys, outside the key constants and defaults kept here.
     */
    public SharedPreferences mInstanceSettings = Controller.getInstance()
            .getCurrentApplication()
            .getSharedPreferences(INSTANCE_PREFS_NAME, android.content.Context.MODE_PRIVATE);

    /**
     * Builds the object on the first call through a plain null check without synchronization;
     * every later call returns that same object, so the two preference handles are opened only
     * once.
     */
    public static GlobalPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalPreferences();
        }
        return sInstance;
    }

    private GlobalPreferences() {
    }

    /**
     * Clears every key of the general store and commits synchronously; the instance store keeps
     * its database key and flags, while the generated UUID, the convention history and all
     * per-convention flags fall back to their getter defaults.
     */
    public void deleteSharedPreferences(){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * isInstance selects the store, with true reading the instance file and false the general one;
     * defValue comes back when the key is absent.
     */
    public String getString(String key, String defValue, boolean isInstance) {
        return (isInstance ? mInstanceSettings : mSettings).getString(key, defValue);
    }

    /**
     * Writes with commit, which blocks the calling thread until the value is stored, unlike the
     * apply used by the database-key setters.
     */
    public void setString(String key, String value, boolean isInstance) {
        (isInstance ? mInstanceSettings : mSettings).edit().putString(key, value).commit();
    }

    /**
     * Kept in the instance store, so a recorded keystore failure outlives deleteSharedPreferences.
     */
    public void setKeystoreFailed(boolean failed){
        mInstanceSettings.edit().putBoolean(KEYSTORE_FAILED, failed).commit();
    }

    public boolean isKeystoreFailed(){
        return mInstanceSettings.getBoolean(KEYSTORE_FAILED, false);
    }

    public String getDatabaseKey(){
        return mInstanceSettings.getString(DB_KEY, "");
    }

    /**
     * Uses apply: getDatabaseKey sees the new value at once, while the disk write runs in the
     * background.
     */
    public void setDatabaseKey(String key){
        mInstanceSettings.edit().putString(DB_KEY, key).apply();
    }

    public void setDatabaseEncrypted(boolean encrypted){
        mInstanceSettings.edit().putBoolean(DB_CIHPER, encrypted).apply();
    }

    public boolean isDatabaseEncrypted(){
        return mInstanceSettings.getBoolean(DB_CIHPER, false);
    }

    public void setKeyczarKey(String key){
        mInstanceSettings.edit().putString(KEYCZAR_KEY, key).apply();
    }

    public String getKeyczarKey(){
        return  mInstanceSettings.getString(KEYCZAR_KEY, "");
    }

    /**
     * Kept in the general store, so acceptance is forgotten after deleteSharedPreferences and
     * getSamlTermsAccepted returns false again.
     */
    public void setSamlTermsAccepted(boolean accepted){
        mSettings.edit().putBoolean(SAML_TERMS_ACCEPTED, accepted).apply();
    }

    public boolean getSamlTermsAccepted(){
        return mSettings.getBoolean(SAML_TERMS_ACCEPTED, false);
    }

    /**
     * Writes under FULLSCREEN_ADS plus the given id, while getFullScreenAds reads with the current
     * convention's id; a write for "12" is only seen while "12" is current.
     */
    public void setFullscreenAds(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(FULLSCREEN_ADS + conventionId, enabled).apply();
    }

    public boolean getFullScreenAds() {
        return mSettings.getBoolean(FULLSCREEN_ADS + getCurrentConventionString(), false);
    }

    /**
     * Stores now plus one day for the current convention: 24 * 3600 * 1000 = 86,400,000 ms, which
     * fits in an int before it is added to the long millisecond clock.
     */
    public void setFullscreenAdsTimer() {
        long timer = System.currentTimeMillis() + 24 * 3600 * 1000;
        mSettings.edit().putLong(FULLSCREEN_ADS_TIMER + getCurrentConventionString(), timer).apply();
    }

    /**
     * Returns 0 when no timer was ever set for the current convention.
     */
    public long getFullScreenAdsTimer() {
        return mSettings.getLong(FULLSCREEN_ADS_TIMER + getCurrentConventionString(), 0);
    }

    public void setShowEventCode(boolean enabled){
        mSettings.edit().putBoolean(SHOW_EVENT_CODE, enabled).apply();
    }

    @returnsValue
    public boolean getShowHighscore(){
        return mSettings.getBoolean(SHOW_HIGHSCORE + getCurrentConventionString(), true);
    }

    public void setShowHighscore(boolean enabled, String conventionId){
        mSettings.edit().putBoolean(SHOW_HIGHSCORE + conventionId, enabled).apply();
    }

    public int getDashboardCounter() {
        return mSettings.getInt(DASHBOARD_VISIT_COUNTER + getCurrentConventionString(), 0);
    }

    /**
     * Read-modify-write through getDashboardCounter: with 4 stored, 5 is written. Both the read
     * and the write use the current convention, so each convention keeps its own count starting
     * from 0.
     */
    public void increaseDashboardCounter() {
        int counter = getDashboardCounter() + 1;
        mSettings.edit().putInt(DASHBOARD_VISIT_COUNTER + getCurrentConventionString(), counter).apply();
    }

    /**
     * Not suffixed by a convention, so one flag covers every convention; default false.
     */
    public boolean showStoreRating(){
        return mSettings.getBoolean(SHOW_STORE_RATING_POPUP, false);
    }

    public void setShowStoreRating(boolean showStoreRating){
        mSettings.edit().putBoolean(SHOW_STORE_RATING_POPUP, showStoreRating).apply();
    }

    public boolean getShowEventCode(){
        return mSettings.getBoolean(SHOW_EVENT_CODE, false);
    }

    public void setSystemDefaultBrightnessValue(int value) {
        mSettings.edit().putInt(SYSTEM_DEFAULT_BRIGHTNESS_VALUE, value).commit();
    }

    /**
     * 255 is returned when no default brightness was saved; the brightness values are global and
     * written with commit.
     */
    @returnsValue public int getSystemDefaultBrightnessValue() {
        return mSettings.getInt(SYSTEM_DEFAULT_BRIGHTNESS_VALUE, 255);
    }

    public void setSystemBrightnessMode(int mode) {
        mSettings.edit().putInt(SYSTEM_BRIGHTNESS_MODE, mode).commit();
    }

    @returnsValue public int getSystemBrightnessMode() {
        return mSettings.getInt(SYSTEM_BRIGHTNESS_MODE, 0);
    }

    public void setSystemBrightnessAlreadyAsked(boolean value) {
        mSettings.edit().putBoolean(SYSTEM_BRIGHTNESS_ALREADY_ASKED, value).commit();
    }

    @returnsValue public boolean isSystemBrightnessAlreadyAsked() {
        return mSettings.getBoolean(SYSTEM_BRIGHTNESS_ALREADY_ASKED, false);
    }

    public void setPasswordRegex(String regex) {
        mSettings.edit().putString(SECURITY_PASSWORD_REGEX, regex).commit();
    }

    @returnsValue public String getPasswordRegex() {
        return mSettings.getString(SECURITY_PASSWORD_REGEX, "");
    }

    public void setTrackingPopupEnabled(boolean enbaled) {
        mSettings.edit().putBoolean(TRACKING_POPUP_ENABLED, enbaled).commit();
    }

    @returnsValue public boolean isTrackingPopupEnabled() {
        return mSettings.getBoolean(TRACKING_POPUP_ENABLED, false);
    }

    public void setTwoFactorAuthChangeable(boolean changeable) {
        mSettings.edit().putBoolean(TWO_FACTOR_AUTH_CHANGEABLE, changeable).commit();
    }

    @returnsValue public boolean isTwoFactorAuthChangeable() {
        return mSettings.getBoolean(TWO_FACTOR_AUTH_CHANGEABLE, false);
    }

    public void setTwoFactorAuthEnabled(boolean enbaled) {
        mSettings.edit().putBoolean(TWO_FACTOR_AUTH_ENABLED, enbaled).commit();
    }

    @returnsValue public boolean isTwoFactorAuthEnabled() {
        return mSettings.getBoolean(TWO_FACTOR_AUTH_ENABLED, false);
    }

    public void setSystemSettingOriginTarget(String originTarget) {
        mSettings.edit().putString(SYSTEM_SETTING_ORIGIN_TARGET, originTarget).commit();
    }

    @returnsValue public String getSystemSettingOriginTarget() {
        return mSettings.getString(SYSTEM_SETTING_ORIGIN_TARGET, "");
    }

    /**
     * Writes only while a user is logged in; when logged out the call is ignored and any earlier
     * stored value stays in place.
     */
    public void setNeedProfileDBSync(boolean needSync) {
        boolean isLoggedIn = UserManager.INSTANCE.isLoggedIn();
        if (isLoggedIn) {
            mSettings.edit().putBoolean(NEED_PROFILE_DB_SYNC, needSync).commit();
        }
    }

    /**
     * The same as needProfileDbSync().
     */
    @returnsValue public boolean getNeedProfileDBSync() {
        return needProfileDbSync();
    }

    /**
     * Reports false whenever no user is logged in, whatever the stored flag says; otherwise it
     * returns the stored flag, with false as default.
     */
    @returnsValue public boolean needProfileDbSync() {
        boolean isLoggedIn = UserManager.INSTANCE.isLoggedIn();
        if (!isLoggedIn) {
            return false;
        } else {
            return mSettings.getBoolean(NEED_PROFILE_DB_SYNC, false);
        }
    }

    /**
     * Export flags use the given id on write and the current convention on read; agenda export
     * defaults to false and person export to true.
     */
    public void setAgendaExport(boolean flag, String conventionId) {
        mSettings.edit().putBoolean(EVENT_CALENDAR_EXPORT + conventionId, flag).commit();
    }

    @returnsValue public boolean isAgendaExportEnabled() {
        return mSettings.getBoolean(EVENT_CALENDAR_EXPORT + getCurrentConventionString(), false);
    }

    public void setPersonExport(boolean flag, String conventionId) {
        mSettings.edit().putBoolean(PERSON_EXPORT + conventionId, flag).commit();
    }

    @returnsValue public boolean isPersonExportEnabled() {
        return mSettings.getBoolean(PERSON_EXPORT + getCurrentConventionString(), true);
    }

    public void setNotificationFilterEnabled(boolean flag, String conventionId){
        mSettings.edit().putBoolean(NOTIFICATION_FILTER + conventionId, flag).commit();
    }

    /**
     * Defaults to enabled for a convention that never received a value.
     */
    @returnsValue public boolean isNotificationFilterEnabled(){
        return mSettings.getBoolean(NOTIFICATION_FILTER + getCurrentConventionString(), true);
    }

    /**
     * Only ever stores true; no method in this class stores false, and only
     * deleteSharedPreferences brings back the default.
     */
    public void setLocationPermissionAsk() {
        mSettings.edit().putBoolean(LOCATION_PERMISSION_ASK, true).commit();
    }

    @returnsValue public boolean getLocationPermissionAsk() {
        return mSettings.getBoolean(LOCATION_PERMISSION_ASK, false);
    }

    /**
     * Marks user data as needing sync for the current convention; the overload below does the same
     * for an explicit id.
     */
    public void setUserDataSync() {
        mSettings.edit().putBoolean(USERDATA_SYNC + getCurrentConventionString(), true).commit();
    }

    public void setUserDataSync(String conventionId) {
        mSettings.edit().putBoolean(USERDATA_SYNC + conventionId, true).commit();
    }

    @returnsValue
    public boolean needUserDataSync() {
        return mSettings.getBoolean(USERDATA_SYNC + getCurrentConventionString(), false);
    }

    /**
     * Clears the flag only for the current convention, so flags set for other ids through the
     * overload stay true.
     */
    public void resetUserDataSync() {
        mSettings.edit().putBoolean(USERDATA_SYNC + getCurrentConventionString(), false).commit();
    }

    /**
     * Marks each listed id with its own commit, so n ids cause n synchronous writes and an empty
     * list writes nothing; needChatSyncMig later reads the flag only for the current convention.
     */
    public void setChatNeedSyncMig(List<Long> ids) {
        for (Long id : ids) {
            mSettings.edit().putBoolean(NEED_CHAT_SYNC + id, true).commit();
        }
    }

    /**
     * Sets the news sync flag to true, meaning a sync is needed, for every convention id the
     * database query returns, with one commit per id.
     */
    public void resetNewsSync() {
        List<Long> ids = ConventionQueries.getInstance().getAllConventionIds();
        for (Long id : ids) {
            mSettings.edit().putBoolean(INITIAL_NEWS_SYNC + id, true).commit();
        }
    }

    public void setNeedNewsSync(String conventionID, boolean needSync) {
        mSettings.edit().putBoolean(INITIAL_NEWS_SYNC + conventionID, needSync).commit();
    }

    /**
     * Defaults to true, so a convention never marked otherwise reports that its news still need
     * syncing.
     */
    @returnsValue
    public boolean needNewsSync() {
        return mSettings.getBoolean(INITIAL_NEWS_SYNC + getCurrentConventionString(), true);
    }

    @returnsValue
    public boolean needChatSyncMig() {
        return mSettings.getBoolean(NEED_CHAT_SYNC + getCurrentConventionString(), false);
    }

    public void resetChatSyncMig() {
        mSettings.edit().putBoolean(NEED_CHAT_SYNC + getCurrentConventionString(), false).commit();
    }

    /**
     * Stamps the current time for the current convention; canCheckVersions reads this stamp but
     * never writes it, so callers must call this after a check or every later check stays allowed.
     */
    public void setLastVersionCheck() {
        mSettings.edit().putLong(LAST_VERSION_CHECK + getCurrentConventionString(),
                System.currentTimeMillis()).commit();
    }

    /**
     * Allows a check when none was recorded (-1) or when at least 10,000 ms have passed: last
     * 1,000 with now 9,000 gives 8,000 and false, while now 11,000 gives 10,000 and true.
     */
    @returnsValue
    public boolean canCheckVersions() {
        long last = mSettings.getLong(LAST_VERSION_CHECK +
                getCurrentConventionString(), -1);

        return last == -1 || System.currentTimeMillis() - last  >= 1000 * 10;
    }

    /**
     * Language flags are keyed by the caller's convention id, not the current one, in both setters
     * and getters.
     */
    public void setLanguageHasChanged(String conventionID, boolean languageHasChanged) {
        mSettings.edit().putBoolean(HAS_LANGUAGE_CHANGED + conventionID, languageHasChanged).commit();
    }

    @returnsValue
    public boolean hasLanguageChanged(String conventionID) {
        return mSettings.getBoolean(HAS_LANGUAGE_CHANGED + conventionID, false);
    }

    @returnsValue
    public boolean isLanguageSelected(String conventionID) {
        return mSettings.getBoolean(IS_SELECTED_LANGUAGE + conventionID, false);
    }

    public void resetLanguageIsSelected(String conventionID) {
        mSettings.edit().putBoolean(IS_SELECTED_LANGUAGE + conventionID, false).commit();
    }

    public void setLanguageIsSelected(String conventionID) {
        mSettings.edit().putBoolean(IS_SELECTED_LANGUAGE + conventionID, true).commit();
    }

    /**
     * Generates a random UUID on the first call and commits it, so later calls return the same
     * string until deleteSharedPreferences clears the general store and a new one is generated.
     */
    @returnsValue
    public String getUUID() {
        String uuid = mSettings.getString(GENEREATED_UUID, "");

        if(uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            mSettings.edit().putString(GENEREATED_UUID, uuid).commit();
        }

        return uuid;
    }

    /**
     * Kept in the instance store with "0" as default, so it survives deleteSharedPreferences.
     */
    public void setLastInstalledAppVersion(String version) {
        mInstanceSettings.edit().putString(LAST_INSTALLED_VERSION_CODE, version).commit();
    }

    public String getLastInstalledAppVersion() {
        return mInstanceSettings.getString(LAST_INSTALLED_VERSION_CODE, "0");
    }

    /**
     * Also in the instance store, so whether the tracking dialog was shown survives a wipe of the
     * general store.
     */
    public void setTrackingDialogShown(boolean shown) {
        mInstanceSettings.edit().putBoolean(TRACKING_DIALOG_SHOWN, shown).commit();
    }

    public boolean wasTrackingDialogShown() {
        return mInstanceSettings.getBoolean(TRACKING_DIALOG_SHOWN, false);
    }

    public void setAppLink(String url) {
        mSettings.edit().putString(APP_LINK, url).commit();
    }

    @returnsValue
    public String getAppLink() {
        return mSettings.getString(APP_LINK, "");
    }

    public void setAppVersion(String appVersion) {
        mSettings.edit().putString(APP_VERSION, appVersion).commit();
    }

    @returnsValue
    public String getAppVersion() {
        return mSettings.getString(APP_VERSION, "");
    }

    public void setDeeplinkFinished(boolean finished) {
        mSettings.edit().putBoolean(DEEPLINK_FINISHED, finished).commit();
    }

    /**
     * Defaults to true and is returned boxed as a Boolean, though it is never null because
     * getBoolean yields a primitive.
     */
    @returnsValue
    public Boolean getDeeplinkFinished() {
        return mSettings.getBoolean(DEEPLINK_FINISHED, true);
    }

    public void setDeeplinkSetup(String setupString){
        mSettings.edit().putString(DEEPLINK_SETUP, setupString).commit();
    }

    @returnsValue
    public String getDeeplinkSetup(){
        return mSettings.getString(DEEPLINK_SETUP, "");
    }

    /**
     * Only ever stores true; no method here writes false for this key.
     */
    public void setConventListSync() {
        mSettings.edit().putBoolean(CONVENTION_LIST_SYNC, true).commit();
    }

    @returnsValue
    public boolean isConventionListSync() {
        return mSettings.getBoolean(CONVENTION_LIST_SYNC, false);
    }

    /**
     * Sets or clears the current convention. A non-empty id becomes current and is added to the
     * history. A null or empty argument drops the current id from the history and makes the
     * previous history entry current, or none. ConventionController is notified only when the
     * computed change flag is set.
     */
    public void setCurrentConvention(String currentConvention) {

        // Messages collected here are sent as one Sentry breadcrumb near the end, after the store
        // has been updated.
        SentryHelper.BreadCrumbBuilder breadCrumbBuilder = new SentryHelper.BreadCrumbBuilder();
        breadCrumbBuilder.add("set convention " + currentConvention);

        // Read before any write so the change check compares against the previous state; null when
        // no convention is current.
        Long oldId = getCurrentConventionLong();
        Long newId = null;

        // A non-empty id must be numeric: Long.valueOf throws NumberFormatException for text such
        // as "abc" before anything is stored or logged.
        if (currentConvention != null && !currentConvention.isEmpty()) {

            newId = Long.valueOf(currentConvention);

            isConventionSync(newId);
        }

        // Computed before the clear branch resolves its fallback, so it is true when a new id
        // differs from the old one, or when an old id existed and the argument is empty: old 12
        // with "34" gives true, 12 with "12" false, null with "" false, and 12 with "" true,
        // whatever the fallback becomes.
        boolean changed = ((oldId == null) && (newId != null)) ||
                ((oldId != null) && (newId != null) && (!oldId.equals(newId))) ||
                ((oldId == null) && (newId != null)) ||
                ((oldId != null) && (newId == null));

        // The id is stored before it is appended to the history, and the history records every
        // selection, repeats included.
        if (currentConvention != null && !currentConvention.isEmpty()) {

            mSettings.edit().putString(CURRENT_CONVENTION, currentConvention).commit();

            setConventionToHistory(currentConvention);

            breadCrumbBuilder.add("add to history " + currentConvention);

        } else {

            // Must run before CURRENT_CONVENTION is overwritten, because
            // removeConventionFromHistory matches entries against the still-current id;
            // getLastConvention afterwards yields the convention selected before it.
            removeConventionFromHistory();

            String last = getLastConvention();

            Long lastLong = null;

            // An empty history leaves lastLong null; otherwise the last entry is parsed and must
            // be numeric.
            if (!last.isEmpty()) {
                lastLong = Long.valueOf(last);
            }

            // no previous convention left: reset the menu to the global context
            if (lastLong == null) {
                // The menu is reset only when the fragment exists and its menu has been created,
                // so clearing with no history before the menu is built does no menu work.
                if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                    if (MainMenuFragment.checkMenuCreated()) {
                        MainMenuFragment.getInstance().resetMenu();
                        MainMenuFragment.reset();
                    }
                }
            }

            if (last.isEmpty()) {
                breadCrumbBuilder.add("back to global context ");
            } else {
                breadCrumbBuilder.add("back to last convention " + last);
            }

            // Stores the fallback, which is "" when the history is empty;
            // getCurrentConventionString then reports no convention.
            mSettings.edit().putString(CURRENT_CONVENTION, last).commit();

            // The fallback id, not the argument, is what the controller receives as the new id.
            newId = lastLong;
        }

        Sentry.addBreadcrumb("MeaContext", breadCrumbBuilder.build());

        // Runs after both stores and the breadcrumb: with history "12,34" and 34 current, clearing
        // leaves history "12", makes 12 current and reports (34, 12).
        if (changed) {
            ConventionController.conventionStateHasChanged(oldId, newId);
        }
    }

    /**
     * Appends with a comma, or stores the id alone when the history is empty: "" becomes "12",
     * then "12,34"; no duplicate check is made.
     */
    public void setConventionToHistory(String currentConvention) {
        String histroy = mSettings.getString(CONVENTION_HISTROY, "");
        if (histroy.isEmpty()) {
            //nix drin
            mSettings.edit().putString(CONVENTION_HISTROY, currentConvention).commit();
        } else {
            // schon was drin
            String resultHistory = histroy + "," + currentConvention;
            mSettings.edit().putString(CONVENTION_HISTROY, resultHistory).commit();
        }
    }

    /**
     * Splitting an empty history yields a one-element array holding "", not an empty array.
     */
    public String[] getFullConventionHistory() {
        String histroy = mSettings.getString(CONVENTION_HISTROY, "");
        return histroy.split(",");
    }

    /**
     * Returns the newest entry, for example "34" from "12,34", or "" when there is no history.
     */
    public String getLastConvention() {
        if (mSettings.getString(CONVENTION_HISTROY, "").isEmpty()) {
            return "";
        } else {
            String histroy = mSettings.getString(CONVENTION_HISTROY, "");
            String[] historyAr = histroy.split(",");
            return historyAr[historyAr.length - 1];
        }
    }

    /**
     * Removes the current convention's id. With several entries every later entry equal to it is dropped, so
     * "12,34,56" without 56 becomes "12,34". A single-entry history is replaced by "" when it
     * matches. Callers must run this while the id to remove is still current.
     */
    public void removeConventionFromHistory() {
        //has , ?
        String histroy = mSettings.getString(CONVENTION_HISTROY, "");
        // An empty history is left as it is and nothing is written.
        if (!histroy.isEmpty()) {
            // A multi-entry history is rebuilt from its first entry plus every later entry that
            // differs from the current id.
            if (histroy.contains(",")) {
                //replace , id
                String[] entries = histroy.split(",");
                StringBuilder rebuilt = new StringBuilder(entries[0]);
                for (int i = 1; i < entries.length; i++) {
                    // getCurrentConventionString is read again on each pass; with 34 current,
                    // "12,34,56,34" becomes "12,56".
                    if (!entries[i].equals(getCurrentConventionString())) {
                        rebuilt.append(",").append(entries[i]);
                    }
                }
                histroy = rebuilt.toString();
            } else {
                //replace id
                if (histroy.equals(getCurrentConventionString())) {
                    histroy = "";
                }
            }
            // The result is written even when nothing was removed.
            mSettings.edit().putString(CONVENTION_HISTROY, histroy).commit();
        }
    }

    /**
     * Empties the history without changing the current convention, so a later clear through
     * setCurrentConvention falls back to no convention.
     */
    public void clearConventionHistory() {
        mSettings.edit().putString(CONVENTION_HISTROY, "").commit();
    }

    /**
     * The same as getCurrentConventionString().
     */
    @returnsValue
    public String getCurrentConvention() {
        return getCurrentConventionString();
    }

    /**
     * Liefert die momentan gesetzte Convention als String.
     * Ist keine Convention gesetzt wird ein leerer String geliefert.
     *
     * @return convention als 'String'
     */
    @returnsValue
    public String getCurrentConventionString() {
        // The literal string "null" is mapped to "" just like a missing key, so callers need only
        // test for an empty string.
        String string = mSettings.getString(CURRENT_CONVENTION, "");
        if (string.equals("null")){
            return "";
        }
        return string;
    }

    /**
     * Liefert die momentan gesetzte Convention als long.
     * Ist keine Convention gesetzt wird 'null' geliefert.
     *
     * @return convention als 'Long'
     */
    @returnsValue
    public Long getCurrentConventionLong() {
        // Returns null for no convention; any other stored text is parsed with Long.valueOf and
        // must be numeric, or NumberFormatException is thrown.
        String currentConvention = getCurrentConventionString();
        if(currentConvention.equals("") || currentConvention.equals("null") ||
                currentConvention.isEmpty()){
            return null;
        }
        return Long.valueOf(getCurrentConventionString());
    }

    /**
     * True if this is the first start
     */
    @returnsValue
    public boolean getFirstStart() {
        // Defaults to true until setFirstStart(false) has been stored.
        return mSettings.getBoolean(FIRST_START, true);
    }

    /**
     * Sets the first start
     */
    public void setFirstStart(boolean firstStart) {
        mSettings.edit().putBoolean(FIRST_START, firstStart).commit();
    }

    /**
     * Returns the imprint.
     *
     * @return imprint, "-1" if not set
     */
    public String getImprint() {
        // Like several string getters here, uses "-1" as the not-set marker rather than "" or
        // null.
        return mSettings.getString(IMPRINT, "-1");
    }

    /**
     * Sets the imprint.
     *
     * @param newImprint the imprint
     */
    public void setImprint(String newImprint) {
        mSettings.edit().putString(IMPRINT, newImprint).commit();
    }

    /**
     * Returns true if registration is enabled
     */
    @returnsValue
    public boolean getRegisterEnabled() {
        // Registration counts as allowed when no value was stored.
        return mSettings.getBoolean(REGISTER_ENABLED, true);
    }

    /**
     * Set if registration is enabled
     */
    public void setRegisterEnabled(boolean registerEnabled) {
        mSettings.edit().putBoolean(REGISTER_ENABLED, registerEnabled).commit();
    }

    /**
     * Returns the approval.
     *
     * @return approval, "-1" if not set
     */
    @returnsValue
    public String getApproval() {
        return mSettings.getString(APPROVAL, "-1");
    }

    /**
     * Sets the approval.
     *
     * @param newApproval the approval
     */
    public void setApproval(String newApproval) {
        mSettings.edit().putString(APPROVAL, newApproval).commit();
    }

    /**
     * Set the TrackingCode to the Global Preferences
     *
     * @param newTrackingCode the TrackingCode
     */
    public void setTrackingCode(String newTrackingCode) {
        mSettings.edit().putString(TRACKING_CODE, newTrackingCode).commit();
    }

    /**
     * Return the Tracking Code from the Global Preferences
     *
     * @return the TrackingCode
     */
    @returnsValue
    public String getTrackingCode() {
        // "-1" is returned when no tracking code was stored.
        return mSettings.getString(TRACKING_CODE, "-1");
    }

    public void setPiwikServer(String url) {
        mSettings.edit().putString(PIWIK_SERVER, url).commit();
    }

    @returnsValue
    public String getPiwikServer() {
        return mSettings.getString(PIWIK_SERVER, "");
    }

    /**
     * Set the Piwik id to the Global Preferences
     *
     * @param newPiwikID the Piwik id
     */
    public void setPiwikId(String newPiwikID) {
        mSettings.edit().putString(PIWIK_ID, newPiwikID).commit();
    }

    /**
     * Return the Piwik id from the Global Preferences
     *
     * @return the Piwik id
     */
    @returnsValue
    public String getPiwikId() {
        return mSettings.getString(PIWIK_ID, "-1");
    }

    /**
     * Analytics flags take an explicit convention id on read as well as on write, unlike most
     * convention-scoped getters here; all four default to false.
     */
    public void setAnalyticsEnabled(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(ANALYTICS_ENABLED + conventionId, enabled).commit();
    }

    @returnsValue
    public boolean getAnalyticsEnabled(String conventionId) {
        return mSettings.getBoolean(ANALYTICS_ENABLED + conventionId, false);
    }

    public void setAnalyticsOptIn(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(ANALYTICS_OPT_IN + conventionId, enabled).commit();
    }

    @returnsValue
    public boolean getAnalyticsOptIn(String conventionId) {
        return mSettings.getBoolean(ANALYTICS_OPT_IN + conventionId, false);
    }

    public void setAnalyticsPersonal(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(ANALYTICS_PERSONAL + conventionId, enabled).commit();
    }

    @returnsValue
    public boolean getAnalyticsPersonal(String conventionId) {
        return mSettings.getBoolean(ANALYTICS_PERSONAL + conventionId, false);
    }

    public void setAnalyticsRequired(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(ANALYTICS_REQUIRED + conventionId, enabled).commit();
    }

    @returnsValue
    public boolean getAnalyticsRequired(String conventionId) {
        return mSettings.getBoolean(ANALYTICS_REQUIRED + conventionId, false);
    }

    /**
     * Returns the policy.
     *
     * @return policy, "-1" if not set
     */
    @returnsValue
    public String getPolicy() {
        return mSettings.getString(POLICY, "-1");
    }

    /**
     * Set the String for the policyURL.
     *
     * @param newPolicy String
     */
    public void setPolicy(String newPolicy) {
        mSettings.edit().putString(POLICY, newPolicy).commit();
    }

    @returnsValue
    public String getPolicyPiwik() {
        return mSettings.getString(POLICY_PIWIK, "-1");
    }

    /**
     * Set the String for the Piwik policy.
     *
     * @param newPolicy String
     */
    public void setPolicyPiwik(String newPolicy) {
        mSettings.edit().putString(POLICY_PIWIK, newPolicy).commit();
    }

    /**
     * Sets the terms.
     *
     * @param terms String
     */
    public void setTerms(String terms) {
        mSettings.edit().putString(TERMS, terms).commit();
    }

    /**
     * Returns the terms.
     *
     * @return terms, empty if not set
     */
    @returnsValue
    public String getTerms() {
        return mSettings.getString(TERMS, "");
    }

    /**
     * Sets the cookie.
     *
     * @param cookie String
     */
    public void setCookie(String cookie) {
        mSettings.edit().putString(COOKIE, cookie).commit();
    }

    /**
     * Returns the cookie.
     *
     * @return cookie, empty if not set
     */
    @returnsValue
    public String getCookie() {
        return mSettings.getString(COOKIE, "");
    }

    /**
     * Sets the setup infotext.
     *
     * @param setupInfoText
     */
    public void setSetupInfotext(String setupInfoText) {
        mSettings.edit().putString(SETUP_INFOTEXT, setupInfoText).commit();
    }

    /**
     * Returns the setup infotext.
     *
     * @return string infotext
     */
    @returnsValue
    public String getSetupInfotext() {
        // Returns "-1" when no text was stored; getSetupInfoTextEnabled defaults to true on its
        // own.
        return (mSettings.getString(SETUP_INFOTEXT, "-1"));
    }

    /**
     * Sets the WLAN info.
     *
     * @param wlanInfo
     */
    public void setWlanInfo(String wlanInfo) {
        mSettings.edit().putString(WLAN_INFO, wlanInfo).commit();
    }

    /**
     * Returns the WLAN info.
     *
     * @return string WLAN info
     */
    @returnsValue
    public String getWlanInfo() {
        return (mSettings.getString(WLAN_INFO, "-1"));
    }

    /**
     * Returns true if password recovery is enabled
     */
    @returnsValue
    public boolean getRecoverPWEnabled() {
        // Login-related flags are global: recovery, login and provider default to true, while
        // login-required and policy opt-in default to false.
        return mSettings.getBoolean(RECOVER_PW_ENABLED, true);
    }

    /**
     * Set if password recovery is enabled
     */
    public void setRecoverPWEnabled(boolean recoverPasswordEnabled) {
        mSettings.edit().putBoolean(RECOVER_PW_ENABLED, recoverPasswordEnabled).commit();
    }

    /**
     * If enabled the user must login to access the app.
     */
    @returnsValue
    public boolean getLoginRequiredEnabled() {
        return mSettings.getBoolean(LOGIN_REQUIRED_ENABLED, false);
    }

    /**
     * If enabled the user must login to access the app.
     */
    public void setLoginRequiredEnabled(boolean logInRequiredEnabled) {
        mSettings.edit().putBoolean(LOGIN_REQUIRED_ENABLED, logInRequiredEnabled).commit();
    }

    /**
     * If enabled login is possible
     */
    @returnsValue
    public boolean getLoginEnabled() {
        return mSettings.getBoolean(LOGIN_ENABLED, true);
    }

    /**
     * Set if login is allowed
     */
    public void setLoginEnabled(boolean loginEnabled) {
        mSettings.edit().putBoolean(LOGIN_ENABLED, loginEnabled).commit();
    }

    /**
     * If enabled login can use login provider.
     */
    @returnsValue
    public boolean getLoginProvider() {
        return mSettings.getBoolean(LOGIN_PROVIDER, true);
    }

    /**
     * Set if login can use login provider
     */
    public void setLoginProvider(boolean loginProvider) {
        mSettings.edit().putBoolean(LOGIN_PROVIDER, loginProvider).commit();
    }

    /***
     * If enabled opt-in for privacy policy.
     */
    @returnsValue
    public boolean getLoginPolicyOptIn() {
        return mSettings.getBoolean(LOGIN_POLICY_OPT_IN, false);
    }

    /**
     * Set if opt-in for privacy policy.
     */
    public void setLoginPolicyOptIn(boolean loginOpt) {
        mSettings.edit().putBoolean(LOGIN_POLICY_OPT_IN, loginOpt).commit();
    }

    /**
     * Set if setup infotext is enabled
     */
    public void setSetupInfoTextEnabled(boolean setupInfoTextEnabled) {
        mSettings.edit().putBoolean(SETUP_INFOTEXT_ENABLED, setupInfoTextEnabled).commit();
    }

    /**
     * Returns true if the setup infotext is enabled
     */
    @returnsValue
    public boolean getSetupInfoTextEnabled() {
        return mSettings.getBoolean(SETUP_INFOTEXT_ENABLED, true);
    }

    /**
     * Format strings are written for the given convention and read for the current one; unset
     * values fall back to "DMY", "24" and "C" in that order.
     */
    public void setDateFormat(String format, String conventionId) {
        mSettings.edit().putString(DATE_FORMAT + conventionId, format).commit();
    }

    @returnsValue
    public String getDateFormat() {
        return mSettings.getString(DATE_FORMAT + getCurrentConventionString(), "DMY");
    }

    public void setTimeFormat(String format, String conventionId) {
        mSettings.edit().putString(TIME_FORMAT + conventionId, format).commit();
    }

    @returnsValue
    public String getTimeFormat() {
        return mSettings.getString(TIME_FORMAT + getCurrentConventionString(), "24");
    }

    public void setTempFormat(String format, String conventionId) {
        mSettings.edit().putString(TEMP_FORMAT + conventionId, format).commit();
    }

    @returnsValue
    public String getTempFormat() {
        return mSettings.getString(TEMP_FORMAT + getCurrentConventionString(), "C");
    }

    /**
     * Returns true if the approval is enabled
     */
    @returnsValue
    public boolean getApprovalEnabled() {
        // The enabled flag is stored per current convention and defaults to false.
        return mSettings.getBoolean(APPROVAL_ENABLED + getCurrentConventionString(), false);
    }

    public void setApprovalEnabled(boolean approvalEnabled, String conventionId) {
        mSettings.edit().putBoolean(APPROVAL_ENABLED + conventionId, approvalEnabled).commit();
    }

    /**
     * Returns true if the approval is accepted
     */
    @returnsValue
    public boolean wasApprovalAccepted() {
        // Both this getter and setApprovalAccepted use the current convention, so acceptance must
        // be recorded while the convention in question is current.
        return mSettings.getBoolean(APPROVAL_DISPLAYED + getCurrentConventionString(), false);
    }

    public void setApprovalAccepted(boolean approvalDisplayed) {
        mSettings.edit().putBoolean(APPROVAL_DISPLAYED + getCurrentConventionString(), approvalDisplayed).commit();
    }

    @returnsValue
    public boolean getGallerySharingEnabled() {
        return mSettings.getBoolean(GALLERY_SHARING + getCurrentConventionString(), false);
    }

    public void setGallerySharingEnabled(boolean gallerySharingEnabled, String conventionId) {
        mSettings.edit().putBoolean(GALLERY_SHARING + conventionId, gallerySharingEnabled).commit();
    }

    /**
     * isConventionSync(String) returns false for ids that were never marked.
     */
    public void setConventionSync(boolean isSync, String conventionId) {
        mSettings.edit().putBoolean(CONVENTION_SYNC + conventionId, isSync).commit();
    }

    @returnsValue
    public boolean isConventionSync(String conventionId) {
        return mSettings.getBoolean(CONVENTION_SYNC + conventionId, false);
    }

    /**
     * A null id counts as synced and gives true; otherwise the id is turned into its decimal
     * string, so 12L checks the key "conventionSync12".
     */
    @returnsValue
    public boolean isConventionSync(Long conventionId) {
        return conventionId == null || isConventionSync(String.valueOf(conventionId));
    }

    public void setConventionConfigSync(boolean isConfigSync, String conventionId) {
        mSettings.edit().putBoolean(CONVENTION_CONFIG_SYNC + conventionId, isConfigSync).commit();
    }

    /**
     * Sets the config sync flag to false for each listed id with one commit each; an empty list
     * does nothing.
     */
    public void resetConventionConfigSync(List<Long> ids) {
        for (Long id : ids) {
            mSettings.edit().putBoolean(CONVENTION_CONFIG_SYNC + id, false).commit();
        }
    }

    @returnsValue
    public boolean isConventionConfigSync(String conventionId) {
        return mSettings.getBoolean(CONVENTION_CONFIG_SYNC + conventionId, false);
    }

    /**
     * newTimestamp is unboxed for putLong, so it must not be null; setUserDataTimestamp returns
     * early on null instead.
     */
    public void setChatTimestamp(Long newTimestamp, String conventionId) {
        mSettings.edit().putLong(CHAT_TIMESTAMP + conventionId, newTimestamp).commit();
    }

    /**
     * @return chat timestamp, null if not set
     */
    @returnsValue
    public Long getChatTimestamp() {
        // Delegates with the current convention's id.
        return getChatTimestamp(getCurrentConventionString());
    }

    @returnsValue
    public Long getChatTimestamp(String conventionId) {
        // -1 is the missing-value marker, so a stored -1 also comes back as null.
        Long value = mSettings.getLong(CHAT_TIMESTAMP + conventionId, -1);
        return (value == -1) ? null : value;
    }

    public void setUserDataTimestamp(Long newTimestamp, String conventionId) {
        if (newTimestamp == null) {
            return;
        }
        // Only a non-null timestamp reaches the store, so passing null keeps the previous value.
        mSettings.edit().putLong(USERDATA_TIMESTAMP + conventionId, newTimestamp).commit();
    }

    /**
     * @return user data timestamp, null if not set
     */
    @returnsValue
    public Long getUserDataTimestamp() {
        return getUserDataTimestamp(getCurrentConventionString());
    }

    @returnsValue
    public Long getUserDataTimestamp(String conventionId) {
        Long value = mSettings.getLong(USERDATA_TIMESTAMP + conventionId, -1);
        return (value == -1) ? null : value;
    }

    /**
     * Reset all offline versions
     */
    public void resetAllOfflineVersions() {
        // Sets the offline version and its timestamp to -1 for every convention the query returns,
        // then the bare keys, with one commit per key: 3 conventions mean 8 writes.
        List<Long> ids = ConventionQueries.getInstance().getAllConventionIds();
        for (Long id : ids) {
            mSettings.edit().putLong(VERSION_OFFLINE + id, -1).commit();
            mSettings.edit().putLong(VERSION_OFFLINE_TS + id, -1).commit();
        }
        // Reset Global Preferences (Without Convention ID)
        mSettings.edit().putLong(VERSION_OFFLINE, -1).commit();
        mSettings.edit().putLong(VERSION_OFFLINE_TS, -1).commit();
    }

    /**
     * Same pattern for config versions alone: one commit per convention plus one for the bare key.
     */
    public void resetAllConfigVersions() {
        List<Long> ids = ConventionQueries.getInstance().getAllConventionIds();
        for (Long id : ids) {
            mSettings.edit().putLong(VERSION_CONFIG + id, -1).commit();
        }
        // Reset Global Preferences (Without Convention ID)
        mSettings.edit().putLong(VERSION_CONFIG, -1).commit();
    }

    /**
     * Combines both resets: three keys per convention and three bare keys, so 2 conventions give 9
     * commits.
     */
    public void resetAllVersions() {
        List<Long> ids = ConventionQueries.getInstance().getAllConventionIds();
        for (Long id : ids) {
            mSettings.edit().putLong(VERSION_CONFIG + id, -1).commit();
            mSettings.edit().putLong(VERSION_OFFLINE + id, -1).commit();
            mSettings.edit().putLong(VERSION_OFFLINE_TS + id, -1).commit();
        }
        // Reset Global Preferences (Without Convention ID)
        mSettings.edit().putLong(VERSION_CONFIG, -1).commit();
        mSettings.edit().putLong(VERSION_OFFLINE, -1).commit();
        mSettings.edit().putLong(VERSION_OFFLINE_TS, -1).commit();
    }

    /**
     * Sets the offline data version and stores the time of the update
     *
     * @param newVersion
     */
    public void setVersionOffline(long newVersion, String conventionId) {
        // Version and timestamp are committed in two writes, version first; the timestamp is the
        // device clock at the moment of storing.
        mSettings.edit().putLong(VERSION_OFFLINE + conventionId, newVersion).commit();
        mSettings.edit().putLong(VERSION_OFFLINE_TS + conventionId, System.currentTimeMillis()).commit();
    }

    /**
     * Sets the persons data version
     *
     * @param newVersion
     */
    public void setVersionPersons(long newVersion, String conventionId) {
        // The persons version is written for the given convention only; none of the reset methods
        // here touches it.
        mSettings.edit().putLong(VERSION_PERSONS + conventionId, newVersion).commit();
    }

    /**
     * @return persons data version, -1 if not set
     */
    @returnsValue
    public long getVersionPersons() {
        return mSettings.getLong(VERSION_PERSONS +
                getCurrentConventionString(), -1);
    }

    /**
     * @return offline data version, -1 if not set
     */
    @returnsValue
    public long getVersionOffline() {
        return mSettings.getLong(VERSION_OFFLINE +
                getCurrentConventionString(), -1);
    }

    /**
     * @return time of the last offline data update, -1 if not set
     */
    @returnsValue
    public Long getVersionOfflineTimestamp() {
        // Returns a boxed Long but never null; -1 means no offline update was recorded for the
        // current convention.
        return mSettings.getLong(VERSION_OFFLINE_TS +
                getCurrentConventionString(), -1);
    }

    /**
     * Sets the config data version
     *
     * @param newVersion
     */
    public void setVersionConfig(long newVersion, String conventionId) {
        mSettings.edit().putLong(VERSION_CONFIG + conventionId, newVersion).commit();
    }

    /**
     * @return config data version, -1 if not set
     */
    @returnsValue
    public long getVersionConfig() {
        // Per-convention config version, -1 when unset or after resetAllConfigVersions.
        return mSettings.getLong(VERSION_CONFIG + getCurrentConventionString(), -1);
    }

    /**
     * @return global config data version, -1 if not set
     */
    @returnsValue
    public long getGlobalVersionConfig() {
        // Reads the bare key with no convention suffix, the one the reset methods set to -1
        // alongside the convention-scoped keys.
        return mSettings.getLong(VERSION_CONFIG, -1);
    }

    /**
     * @return - empty string
     */
    @returnsValue
    public String getLocalizationData() {
        // Reads for the current convention; getGlobalLocalizationData reads the unsuffixed key,
        // which setLocalizationData writes when it is given an empty id.
        return mSettings.getString(LOCALIZATION_DATA + getCurrentConventionString(), "");
    }

    /**
     * @return - empty string
     */
    @returnsValue
    public String getGlobalLocalizationData() {
        return mSettings.getString(LOCALIZATION_DATA, "");
    }

    public void setLocalizationData(String locDate, String conventionId) {
        mSettings.edit().putString(LOCALIZATION_DATA + conventionId, locDate).commit();
    }

    @returnsValue
    public String getCurrentLanguage(String conventionID) {
        return mSettings.getString(CURRENT_LANGUAGE + conventionID, "");
    }

    @returnsValue
    public String getCurrentLanguage() {
        return getCurrentLanguage(getCurrentConventionString());
    }

    public void setCurrentLanguage(String currentLanguage, String conventionID) {
        // Lowercases before storing, so "DE" is stored and read back as "de"; a null language
        // throws NullPointerException.
        mSettings.edit().putString(CURRENT_LANGUAGE + conventionID, currentLanguage.toLowerCase()).commit();
    }

    /**
     * The gamification menu key and link fields all follow one pattern: written for the given
     * convention, read for the current one, "" when unset.
     */
    public void setMenuGamificationKey(String key, String conventionId) {
        mSettings.edit().putString(MENU_MEA_GAMIFICATION_KEY + conventionId, key).commit();
    }

    @returnsValue
    public String getMenuGamificationKey() {
        return mSettings.getString(MENU_MEA_GAMIFICATION_KEY + getCurrentConventionString(), "");
    }

    public void setGamificationLink1Title(String key, String conventionId) {
        mSettings.edit().putString(GAMIFICATION_LINK1_TITLE + conventionId, key).commit();
    }

    @returnsValue
    public String getGamificationLink1Title() {
        return mSettings.getString(GAMIFICATION_LINK1_TITLE + getCurrentConventionString(), "");
    }

    public void setGamificationLink1Target(String key, String conventionId) {
        mSettings.edit().putString(GAMIFICATION_LINK1_TARGET + conventionId, key).commit();
    }

    @returnsValue
    public String getGamificationLink1Target() {
        return mSettings.getString(GAMIFICATION_LINK1_TARGET + getCurrentConventionString(), "");
    }

    public void setGamificationLink2Title(String key, String conventionId) {
        mSettings.edit().putString(GAMIFICATION_LINK2_TITLE + conventionId, key).commit();
    }

    @returnsValue
    public String getGamificationLink2Title() {
        return mSettings.getString(GAMIFICATION_LINK2_TITLE + getCurrentConventionString(), "");
    }

    public void setGamificationLink2Target(String key, String conventionId) {
        mSettings.edit().putString(GAMIFICATION_LINK2_TARGET + conventionId, key).commit();
    }

    @returnsValue
    public String getGamificationLink2Target() {
        return mSettings.getString(GAMIFICATION_LINK2_TARGET + getCurrentConventionString(), "");
    }

    @returnsValue
    public boolean getExhibitorsListFavEnabled() {
        // Exhibitor favourites default to enabled, while matchmaking defaults to disabled.
        return mSettings.getBoolean(EXHIBITOR_FAVS_ENABLED + getCurrentConventionString(), true);
    }

    public void setExhibitorsListFavEnabled(boolean exhibitorsListFavEnabled, String conventionId) {
        mSettings.edit().putBoolean(EXHIBITOR_FAVS_ENABLED + conventionId, exhibitorsListFavEnabled).commit();
    }

    @returnsValue
    public boolean getMatchmakingEnabled() {
        return mSettings.getBoolean(MATCHMAKING_ENABLED + getCurrentConventionString(), false);

    }

    public void setMatchmakingEnabled(boolean matchmaking, String conventionId) {
        mSettings.edit().putBoolean(MATCHMAKING_ENABLED + conventionId, matchmaking).commit();
    }

    /**
     * Set THE state of member favourite feature.
     */
    public void setMemberFavoritesEnabled(boolean enbaled, String conventionId) {
        mSettings.edit().putBoolean(MEMBER_FAVORITES_ENABLED + conventionId, enbaled).commit();
    }

    /**
     * Returns true if  member favourite feature is enabled or false otherwise.
     */
    @returnsValue
    public boolean isMemberFavEnabled() {
        return mSettings.getBoolean(MEMBER_FAVORITES_ENABLED + getCurrentConventionString(), true);
    }

    /**
     * Returns true if ranking is enabled
     */
    @returnsValue
    public boolean isRankingEnabled() {
        return mSettings.getBoolean(RANKING_ENABLED + getCurrentConventionString(), true);
    }

    /**
     * For a non-empty id the value is written only if it differs from that convention's stored
     * flag. When it changes and the main menu exists, the menu is flagged and rebuilt. An empty id
     * always writes the bare key without touching the menu.
     */
    public void setRankingEnabled(boolean enabled, String conventionId) {
        if (!conventionId.isEmpty()) {
            // Compares with the stored value using true as the default, so enabling a convention
            // with no stored flag writes nothing, because the absent key already reads as true.
            if (mSettings.getBoolean(RANKING_ENABLED + conventionId, true) != enabled) {
                mSettings.edit().putBoolean(RANKING_ENABLED + conventionId, enabled).commit();
                // The menu is refreshed only when the flag actually changed and the fragment is
                // already initialized.
                if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                    MainMenuFragment.getInstance().setUpdateWaitingFlag();
                    MainMenuFragment.getInstance().updateMenu();
                }
            }
        } else {
            // With an empty id the key is the bare RANKING_ENABLED, written without comparing or
            // touching the menu.
            mSettings.edit().putBoolean(RANKING_ENABLED + conventionId, enabled).commit();
        }
    }

    @returnsValue
    public boolean isSingleEvent() {
        // Global flag, default false.
        return mSettings.getBoolean(SINGLE_EVENT, false);
    }

    public void setSingleEvent(boolean enabled) {
        mSettings.edit().putBoolean(SINGLE_EVENT, enabled).commit();
    }

    @returnsValue
    public int getRankingFavMultiplier() {
        return mSettings.getInt(RANKING_FAV_MULTI + getCurrentConventionString(), 0);
    }

    public void setRankingFavMulti(int multi, String conventionId) {
        mSettings.edit().putInt(RANKING_FAV_MULTI + conventionId, multi).commit();
    }

    @returnsValue
    public int getRankingRateEventMultiplier() {
        return mSettings.getInt(RANKING_RATE_EVENT_MULTI + getCurrentConventionString(), 0);
    }

    public void setRankingRateEventMulti(int multi, String conventionId) {
        mSettings.edit().putInt(RANKING_RATE_EVENT_MULTI + conventionId, multi).commit();
    }

    @returnsValue
    public int getRankingWoiLikesMultiplier() {
        return mSettings.getInt(RANKING_WOI_LIKES_MULTI + getCurrentConventionString(), 0);
    }

    public void setRankingWoiLikesMultiplier(int multi, String conventionId) {
        mSettings.edit().putInt(RANKING_WOI_LIKES_MULTI + conventionId, multi).commit();
    }

    @returnsValue
    public int getRankingWoiPostMultiplier() {
        return mSettings.getInt(RANKING_WOI_POST_MULTI + getCurrentConventionString(), 0);
    }

    public void setRankingWoiPostMultiplier(int multi, String conventionId) {
        mSettings.edit().putInt(RANKING_WOI_POST_MULTI + conventionId, multi).commit();
    }

    @returnsValue
    public int getRankingVotingMultiplier() {
        return mSettings.getInt(RANKING_VOTING + getCurrentConventionString(), 0);
    }

    public void setRankingVotingMultiplier(int multi, String conventionId) {
        mSettings.edit().putInt(RANKING_VOTING + conventionId, multi).commit();
    }

    @returnsValue
    public int getRankingQuestionMultiplier() {
        return mSettings.getInt(RANKING_QUESTION + getCurrentConventionString(), 0);
    }

    public void setRankingQuestionMultiplier(int multi, String conventionId) {
        mSettings.edit().putInt(RANKING_QUESTION + conventionId, multi).commit();
    }

    @returnsValue
    public int getRankingScanMultiplier() {
        return mSettings.getInt(RANKING_SCAN + getCurrentConventionString(), 0);
    }

    public void setRankingScanMultiplier(int multi, String conventionId) {
        mSettings.edit().putInt(RANKING_SCAN + conventionId, multi).commit();
    }

    @returnsValue
    public boolean getAgendaFirstVisit() {
        return mSettings.getBoolean(AGENDA_FIRST_VISIT + getCurrentConventionString(), true);
    }

    public void setAgendaFirstVisit(boolean isFirstVisit, String conventionId) {
        mSettings.edit().putBoolean(AGENDA_FIRST_VISIT + conventionId, isFirstVisit).commit();
    }

    @returnsValue
    public int getSponsorCategory() {
        // -1 when no sponsor category was stored for the current convention.
        return mSettings.getInt(SPONSOR_CATEGORY + getCurrentConventionString(), -1);
    }

    public void setSponsorCategory(int category, String conventionId) {
        mSettings.edit().putInt(SPONSOR_CATEGORY + conventionId, category).commit();
    }

    @returnsValue
    public String getLastWeatherData() {
        return mSettings.getString(LAST_WEATHER_DATA + getCurrentConventionString(), "");
    }

    /**
     * Stores the weather data, then, in a second commit under a separate key, the current time
     * formatted with Format.ORIGIN_DATE_TIME_FORMAT, so every data write for an id also refreshes
     * that id's update time.
     */
    public void setLastWeatherData(String weatherData, String conventionId) {
        mSettings.edit().putString(LAST_WEATHER_DATA + conventionId, weatherData).commit();

        String s = Format.ORIGIN_DATE_TIME_FORMAT.format(Format.createCalendarInstance().getTime());

        mSettings.edit().putString(LAST_WEATHER_UPDATE_TIME + conventionId, s).commit();
    }

    @returnsValue
    public String getLastWeatherUpdateTime() {
        // "-1" until setLastWeatherData has run for the current convention.
        return mSettings.getString(LAST_WEATHER_UPDATE_TIME + getCurrentConventionString(), "-1");
    }

    @returnsValue
    public boolean getWOIPopupShown(long wodId) {
        // Read for the current convention and written for a given one; the setter only ever stores
        // true.
        return mSettings.getBoolean(WOI_POPUP_SHOWN + getCurrentConventionString() + String.valueOf(wodId), false);
    }

    public void setWOIPopupShown(long wodId, String conventionId) {
        mSettings.edit().putBoolean(WOI_POPUP_SHOWN + conventionId + String.valueOf(wodId), true).commit();
    }

    /**
     * Coordinates are kept as strings, "" when unset, so callers must parse them.
     */
    @returnsValue
    public String getLocationLat() {
        return mSettings.getString(LOCATION_LAT + getCurrentConventionString(), "");
    }

    public void setLocationLat(String lat, String conventionId) {
        mSettings.edit().putString(LOCATION_LAT + conventionId, lat).commit();
    }

    @returnsValue
    public String getLocationLon() {
        return mSettings.getString(LOCATION_LON + getCurrentConventionString(), "");
    }

    public void setLocationLon(String lon, String conventionId) {
        mSettings.edit().putString(LOCATION_LON + conventionId, lon).commit();
    }

    @returnsValue
    public boolean getQrCodeMemberEnabled() {
        return mSettings.getBoolean(QR_CODE_MEMBER_ENABLED + getCurrentConventionString(), false);
    }

    public void setQrCodeMemberEnabled(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(QR_CODE_MEMBER_ENABLED + conventionId, enabled).commit();
    }

    /**
     * Chat defaults to enabled and pictures to disabled for a convention with no stored value.
     */
    @returnsValue
    public boolean getChatEnabled() {
        return mSettings.getBoolean(CHAT_ENABLED + getCurrentConventionString(), true);
    }

    public void setChatEnabled(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(CHAT_ENABLED + conventionId, enabled).commit();
    }

    @returnsValue
    public boolean getPictureEnabled() {
        return mSettings.getBoolean(PICTURE_ENABLED + getCurrentConventionString(), false);
    }

    public void setPictureEnabled(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(PICTURE_ENABLED + conventionId, enabled).commit();
    }

    @returnsValue
    public boolean getUserProfileEmailEnabled() {
        return mSettings.getBoolean(USER_PROFILE_EMAIL_ENABLED + getCurrentConventionString(), true);
    }

    public void setUserProfileEmailEnabled(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(USER_PROFILE_EMAIL_ENABLED + conventionId, enabled).commit();
    }

    /**
     * Crash reporting and push are global and default to enabled; usage tracking is scoped to a
     * given convention and also defaults to enabled.
     */
    @returnsValue
    public boolean getUserEnabledCrashReporting() {
        return mSettings.getBoolean(USER_ENABLED_CRASH_REPORTING, true);
    }

    public void setUserEnabledCrashReporting(boolean enabled) {
        mSettings.edit().putBoolean(USER_ENABLED_CRASH_REPORTING, enabled).commit();
    }

    @returnsValue
    public boolean getUserEnabledUsageTracking(String conventionId) {
        return mSettings.getBoolean(USER_ENABLED_USAGE_TRACKING + conventionId, true);
    }

    public void setUserEnabledUsageTracking(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(USER_ENABLED_USAGE_TRACKING + conventionId, enabled).commit();
    }

    @returnsValue
    public boolean getUserEnabledPush() {
        return mSettings.getBoolean(USER_ENABLED_PUSH, true);
    }

    public void setUserEnabledPush(boolean enabled) {
        mSettings.edit().putBoolean(USER_ENABLED_PUSH , enabled).commit();
    }

    @returnsValue
    public boolean getUserTriedToRegisterPush() {
        return mSettings.getBoolean(USER_TRIED_TO_REGISTER_PUSH, false);
    }

    public void setUserTriedToRegisterPush(boolean tried) {
        mSettings.edit().putBoolean(USER_TRIED_TO_REGISTER_PUSH, tried).commit();
    }

    @returnsValue
    public String getUserCurrentPushToken() {
        return mSettings.getString(USER_CURRENT_PUSH_TOKEN, "");
    }

    public void setUserCurrentPushToken(String token) {
        mSettings.edit().putString(USER_CURRENT_PUSH_TOKEN, token).commit();
    }

    @returnsValue
    public boolean getUserProfileCompanyEnabled() {
        return mSettings.getBoolean(USER_PROFILE_COMPANY_ENABLED + getCurrentConventionString(), true);
    }

    public void setUserProfileCompanyEnabled(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(USER_PROFILE_COMPANY_ENABLED + conventionId, enabled).commit();
    }

    /**
     * Image and position getters default to the literal string "null", not a Java null, so callers
     * compare against that text.
     */
    @returnsValue
    public String getSplashscreenImage() {
        return mSettings.getString(SPLASHSCREEN_IMAGE, "null");
    }

    public void setSplashscreenImage(String url) {
        mSettings.edit().putString(SPLASHSCREEN_IMAGE, url).commit();
    }

    @returnsValue
    public String getSplashscreenPosition() {
        return mSettings.getString(SPLASHSCREEN_POSITION, "null");
    }

    public void setSplashscreenPosition(String pos, String conventionId) {
        mSettings.edit().putString(SPLASHSCREEN_POSITION + conventionId, pos).commit();
    }

    @returnsValue
    public String getStartscreenImage() {
        return mSettings.getString(STARTSCREEN_IMAGE, "null");
    }

    public void setStartscreenImage(String url) {
        mSettings.edit().putString(STARTSCREEN_IMAGE, url).commit();
    }

    /**
     * Branding flags are global and default to shown.
     */
    @returnsValue
    public boolean getBrandingMeaLogoStart() {
        return mSettings.getBoolean(BRANDING_MEA_LOGO_START, true);
    }

    public void setBrandingMeaLogoStart(boolean show) {
        mSettings.edit().putBoolean(BRANDING_MEA_LOGO_START, show).commit();
    }

    @returnsValue
    public boolean getBrandingShowRealization() {
        return mSettings.getBoolean(BRANDING_SHOW_REALIUATION, true);
    }

    public void setBrandingShowRealization(boolean show) {
        mSettings.edit().putBoolean(BRANDING_SHOW_REALIUATION, show).commit();
    }

    @returnsValue
    public boolean getBrandingMeaFooter() {
        return mSettings.getBoolean(BRANDING_MEA_FOOTER, true);
    }

    public void setBrandingMeaFooter(boolean show) {
        mSettings.edit().putBoolean(BRANDING_MEA_FOOTER, show).commit();
    }

    public void setMainStarted(boolean started) {
        mSettings.edit().putBoolean(MAIN_STARTED, started).commit();
    }

    @returnsValue
    public boolean isMainStarted() {
        return mSettings.getBoolean(MAIN_STARTED, false);
    }

    public void setMemberIdForService(String memberId) {
        mSettings.edit().putString(MEMBER_ID, memberId).commit();
    }

    @returnsValue
    public String getMemberIdForService() {
        return mSettings.getString(MEMBER_ID, "");
    }

    @returnsValue
    public boolean getDashboardNeedsUpdate() {
        return mSettings.getBoolean(DASHBOARD_NEEDS_UPDATE + getCurrentConventionString(), false);
    }

    public void setDashboardNeedsUpdate(boolean needsUpdate, String conventionId) {
        mSettings.edit().putBoolean(DASHBOARD_NEEDS_UPDATE + conventionId, needsUpdate).commit();
    }

    @returnsValue
    public boolean getUpdateAfterMigration() {
        return mSettings.getBoolean(UPDATE_AFTER_MIGRATION, false);
    }

    public void setUpdateAfterMigration(boolean needsUpdate) {
        mSettings.edit().putBoolean(UPDATE_AFTER_MIGRATION, needsUpdate).commit();
    }

    @returnsValue
    public boolean getCheckin(String id) {
        return mSettings.getBoolean(CECKIN + id, false);
    }

    public void setCheckin(boolean enabled, String id) {
        mSettings.edit().putBoolean(CECKIN + id, enabled).commit();
    }

    @returnsValue
    public boolean getDailyCheckin(String id) {
        return mSettings.getBoolean(DAILY_CECKIN + id, false);
    }

    public void setDailyCheckin(boolean enabled, String id) {
        mSettings.edit().putBoolean(DAILY_CECKIN + id, enabled).commit();
    }

    public void setMenuTimestamp(String menuTimestamp, String conventionId) {
        mSettings.edit().putString(MENU_TIMESTAMP + conventionId, menuTimestamp).commit();
    }

    /**
     * @return menu timestamp, empty if not set
     */
    @returnsValue
    public String getMenuTimestamp() {
        // getInstance() returns this same object, so the key uses the current convention like the
        // other getters.
        return mSettings.getString(MENU_TIMESTAMP + getInstance().getCurrentConventionString(), "");
    }

    public void resetAllMenuTimestamps() {
        List<Long> convIds = ConventionQueries.getInstance().getAllConventionIds();
        for (Long id : convIds) {
            // Writes "-1" for every convention id through setMenuTimestamp, turning each Long into
            // its decimal string, for example 12 into the key "timestamp12".
            setMenuTimestamp("-1", "" + id);
        }
    }

    public void setNotificationTimestamp(String notificationTimestamp, String conventionId) {
        mSettings.edit().putString(NOTIFICATION_TIMESTAMP + conventionId, notificationTimestamp).commit();
    }

    /**
     * @return notification timestamp, "0" if not set
     */
    @returnsValue
    public String getNotifcationTimestamp() {
        return mSettings.getString(NOTIFICATION_TIMESTAMP + getInstance().getCurrentConventionString(), "0");
    }

    /**
     * Adds the counter to the stored missed counter; zero resets it.
     *
     * @param counter
     */
    public void setNotificationMissedCounter(int counter) {
        // Non-zero values are added to the stored count: stored 3 with 2 gives 5, and with -1
        // gives 2; 0 stores 0 and so resets the count.
        if (counter != 0) {
            counter = counter + mSettings.getInt(NOTIFICATION_MISSED_COUNTER, 0);
        }

        mSettings.edit().putInt(NOTIFICATION_MISSED_COUNTER, counter).commit();
    }

    /**
     * @return counter
     */
    @returnsValue
    public int getNotifcationMissedCounter() {
        return mSettings.getInt(NOTIFICATION_MISSED_COUNTER, 0);
    }

    /**
     * The same as getNotifcationMissedCounter().
     */
    @returnsValue
    public int getNotificationMissedCounter() {
        return getNotifcationMissedCounter();
    }

    public void setNotificationKeepMissedCounter(boolean keepNotification) {
        mSettings.edit().putBoolean(NOTIFICATION_KEEP_MISSED_COUNTER, keepNotification).commit();
    }

    /**
     * @return keepNotification
     */
    @returnsValue
    public boolean getNotificationKeepMissedCounter() {
        // Global flag, default false.
        return mSettings.getBoolean(NOTIFICATION_KEEP_MISSED_COUNTER, false);
    }

    public void resetAllNotificationTimestamps() {
        List<Long> convIds = ConventionQueries.getInstance().getAllConventionIds();
        for (Long id : convIds) {
            // Writes "0", the same value getNotifcationTimestamp returns when unset, for every
            // convention the query returns.
            mSettings.edit().putString(NOTIFICATION_TIMESTAMP + id, "0").commit();
        }
    }

    @returnsValue
    public boolean getLead(String newsId) {
        return mSettings.getBoolean(LEAD + newsId, false);
    }

    public void setLead(boolean lead, String newsId) {
        mSettings.edit().putBoolean(LEAD + newsId, lead).commit();
    }

    @returnsValue
    public boolean getLeadOnDetail(String newsId) {
        return mSettings.getBoolean(LEAD_DETAIL + newsId, true);
    }

    public void setLeadOnDetail(boolean lead, String newsId) {
        mSettings.edit().putBoolean(LEAD_DETAIL + newsId, lead).commit();
    }

    @returnsValue
    public boolean getMenuAndBackButton(String conventionId) {
        // Keyed by the given convention id on both read and write; default false.
        return mSettings.getBoolean(MENU_AND_BACK + conventionId, false);
    }

    public void setMenuAndBackButton(boolean menuAndBackButton, String conventionId) {
        mSettings.edit().putBoolean(MENU_AND_BACK + conventionId, menuAndBackButton).commit();
    }

    @returnsValue
    public boolean getOpenPoiTutorial() {
        return mSettings.getBoolean(OPEN_POI_TUTORIAL, true);
    }

    /**
     * Only ever stores false, marking the tutorial as seen; only deleteSharedPreferences brings
     * back the default true.
     */
    public void setOpenPoiTutorial() {
        mSettings.edit().putBoolean(OPEN_POI_TUTORIAL, false).commit();
    }

    @returnsValue
    public boolean getUseDeviceTimezone() {
        // Device timezone use stays off unless it was set for the current convention.
        return mSettings.getBoolean(USE_DEVICE_TIMEZONE + getCurrentConventionString(), false);
    }

    public void setUseDeviceTimezone(boolean enabled, String conventionId) {
        mSettings.edit().putBoolean(USE_DEVICE_TIMEZONE + conventionId, enabled).commit();
    }

    /**
     * Booking is disabled by default, and the message getters return "" until a message is stored
     * for the current convention.
     */
    @returnsValue
    public boolean getBooking() {
        return mSettings.getBoolean(BOOKING + getCurrentConventionString(), false);
    }

    public void setBooking(boolean booking, String conventionId) {
        mSettings.edit().putBoolean(BOOKING + conventionId, booking).commit();
    }

    @returnsValue
    public String getBookingMessageConfirm() {
        return mSettings.getString(BOOKING_MSG_CONFIRM + getCurrentConventionString(), "");
    }

    public void setBookingMessageConfirm(String message, String conventionId) {
        mSettings.edit().putString(BOOKING_MSG_CONFIRM + conventionId, message).commit();
    }

    @returnsValue
    public String getBookingMessageFull() {
        return mSettings.getString(BOOKING_MSG_FULL + getCurrentConventionString(), "");
    }

    public void setBookingMessageFull(String message, String conventionId) {
        mSettings.edit().putString(BOOKING_MSG_FULL + conventionId, message).commit();
    }

    @returnsValue
    public String getBookingMessageCancel() {
        return mSettings.getString(BOOKING_MSG_CANCEL + getCurrentConventionString(), "");
    }

    public void setBookingMessageCancel(String message, String conventionId) {
        mSettings.edit().putString(BOOKING_MSG_CANCEL + conventionId, message).commit();
    }

    @returnsValue
    public String getBookingMessageDelete() {
        return mSettings.getString(BOOKING_MSG_DELETE + getCurrentConventionString(), "");
    }

    public void setBookingMessageDelete(String message, String conventionId) {
        mSettings.edit().putString(BOOKING_MSG_DELETE + conventionId, message).commit();
    }

    @returnsValue
    public String getBookingMessageMeanwhile() {
        return mSettings.getString(BOOKING_MSG_MEANWHILE + getCurrentConventionString(), "");
    }

    public void setBookingMessageMeanwhile(String message, String conventionId) {
        mSettings.edit().putString(BOOKING_MSG_MEANWHILE + conventionId, message).commit();
    }

    @returnsValue
    public boolean getShowScannerInfo() {
        // Scanner info defaults to shown, while the scanner object and type flags default to
        // false.
        return mSettings.getBoolean(SHOW_SCANNER_INFO + getInstance().getCurrentConventionString(), true);
    }

    public void setShowScannerInfo(boolean showScannerInfo, String conventionId) {
        mSettings.edit().putBoolean(SHOW_SCANNER_INFO + conventionId, showScannerInfo).commit();
    }

    @returnsValue
    public boolean getScannerObjectPersons() {
        return mSettings.getBoolean(SCANNER_OBJECT_PERSONS + getInstance().getCurrentConventionString(), false);
    }

    public void setScannerObjectPersons(boolean scannerObjectPersons, String conventionId) {
        mSettings.edit().putBoolean(SCANNER_OBJECT_PERSONS + conventionId, scannerObjectPersons).commit();
    }

    @returnsValue
    public boolean getScannerObjectLocations() {
        return mSettings.getBoolean(SCANNER_OBJECT_LOCATIONS + getInstance().getCurrentConventionString(), false);
    }

    public void setScannerObjectLocations(boolean scannerObjectLocations, String conventionId) {
        mSettings.edit().putBoolean(SCANNER_OBJECT_LOCATIONS + conventionId, scannerObjectLocations).commit();
    }

    @returnsValue
    public String getScannerInfoText() {
        return mSettings.getString(SCANNER_INFO_TEXT + getInstance().getCurrentConventionString(), "");
    }

    public void setScannerInfoText(String scannerInfoText, String conventionId) {
        mSettings.edit().putString(SCANNER_INFO_TEXT + conventionId, scannerInfoText).commit();
    }

    @returnsValue
    public boolean getScannerTypeQRCode() {
        return mSettings.getBoolean(SCANNER_TYPE_QR_CODE + getInstance().getCurrentConventionString(), false);
    }

    public void setScannerTypeQRCode(boolean scannerTypeQRCode, String conventionId) {
        mSettings.edit().putBoolean(SCANNER_TYPE_QR_CODE + conventionId, scannerTypeQRCode).commit();
    }

    /**
     * Set the last chat pull timestamp
     *
     * @param conventionId
     */
    public void setLastChatPull(long ts, String conventionId) {
        // Overload with an explicit time; the next one stamps the current clock.
        mSettings.edit().putLong(LAST_CHAT_PULL + conventionId, ts).commit();
    }

    public void setLastChatPull(String conventionId) {
        mSettings.edit().putLong(LAST_CHAT_PULL + conventionId, System.currentTimeMillis()).commit();
    }

    /**
     * Return the last chat pull timestamp
     *
     * @param conventionId
     */
    public long getLastChatPull(String conventionId) {
        // -1 when no pull was recorded for that id.
        return mSettings.getLong(LAST_CHAT_PULL + conventionId, -1);
    }

    @returnsValue
    public boolean canPullChat() {
        // Reads the current convention's last pull time, -1 when none.
        long lastPull = mSettings.getLong(LAST_CHAT_PULL + getCurrentConventionString(), -1);
        long current = System.currentTimeMillis();

        // Allowed when never pulled or pulled at least 45,000 ms ago: last 0 with now 50,000
        // passes and records 50,000, so a call at 60,000 fails.
        if (lastPull == -1 || current - lastPull >= 1000 * 45) {
            // Unlike canPullNotifications, a passing check records the pull itself, so each call
            // that returns true starts a new window.
            setLastChatPull(current, getCurrentConventionString());
            return true;
        }
        return false;
    }

    /**
     * Set the last notification pull timestamp to now
     *
     * @param conventionId
     */
    public void setLastNotificationPull(String conventionId) {
        // Stamping this is what starts a new 45-second window for canPullNotifications.
        mSettings.edit().putLong(LAST_NOTIFICATION_PULL + conventionId, System.currentTimeMillis()).commit();
    }

    public void setLastNotificationPull(long ts, String conventionId) {
        mSettings.edit().putLong(LAST_NOTIFICATION_PULL + conventionId, ts).commit();
    }

    /**
     * Return the last notification pull timestamp
     *
     * @param conventionId
     */
    public long getLastNotificationPull(String conventionId) {
        return mSettings.getLong(LAST_NOTIFICATION_PULL + conventionId, -1);
    }

    @returnsValue
    public boolean canPullNotifications() {
        long lastPull = mSettings.getLong(LAST_NOTIFICATION_PULL + getCurrentConventionString(), -1);
        long current = System.currentTimeMillis();

        // Same 45,000 ms window as canPullChat but nothing is recorded; setLastNotificationPull
        // must be called to start the next window.
        if (lastPull == -1 || current - lastPull >= 1000 * 45) {
            return true;
        }
        return false;
    }

    /**
     * Progress values are written with apply for the current convention and read back as 0 when
     * unset.
     */
    public void setSyncProgressAppData(int progress) {
        mSettings.edit().putInt(SYNC_PROGRESS_APP_DATA + getCurrentConventionString(), progress).apply();
    }

    @returnsValue
    public int getSyncProgressAppData() {
        return mSettings.getInt(SYNC_PROGRESS_APP_DATA + getCurrentConventionString(), 0);
    }

    public void setSyncProgressOfflineData(int progress) {
        mSettings.edit().putInt(SYNC_PROGRESS_OFFLINE_DATA + getCurrentConventionString(), progress).apply();
    }

    @returnsValue
    public int getSyncProgressOfflineData() {
        return mSettings.getInt(SYNC_PROGRESS_OFFLINE_DATA + getCurrentConventionString(), 0);
    }

    public void setSyncProgressPersonData(int progress) {
        mSettings.edit().putInt(SYNC_PROGRESS_PERSON_DATA + getCurrentConventionString(), progress).apply();
    }

    @returnsValue
    public int getSyncProgressPersonData() {
        return mSettings.getInt(SYNC_PROGRESS_PERSON_DATA + getCurrentConventionString(), 0);
    }

    public void setGuestConventionIds(String ids) {
        mSettings.edit().putString(GUEST_CONVENTION_IDS, ids).commit();
    }

    @returnsValue
    public String getGuestConventionIds() {
        // "[]" is returned when no guest convention ids were stored.
        return mSettings.getString(GUEST_CONVENTION_IDS, "[]");
    }

    public void setGuestGroupIds(String ids) {
        mSettings.edit().putString(GUEST_GROUP_IDS, ids).commit();
    }

    @returnsValue
    public String getGuestGroupIds() {
        return mSettings.getString(GUEST_GROUP_IDS, "[]");
    }

    /***
     * Marks the method return as a color
     *
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface isColor {
    }

    /***
     * Marks the method as returning a value
     *
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface returnsValue {
    }
}
