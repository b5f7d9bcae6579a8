/*
 * Reads a configuration JSON document and spreads it over preferences, database tables and cached
 * colors, mostly one top-level key per block. insertConfiguration handles the general sections and
 * records whether the single-event flag changed. insertMenuFromConfiguration later reads that
 * flag, together with its own menu result, to decide whether to rebuild the main menu. The day,
 * menu and dashboard imports are separate entry points that each parse the same text again and
 * stop early when the shared cancel flag is set. updateConventionInformation rewrites one stored
 * convention row from the "convention" object and reloads formatting.
 */
package net.caldetra.mea.database;

import android.graphics.Color;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.database.customQueries.TicketQueries;
import net.caldetra.mea.model.greenDao.Colors;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.model.greenDao.MatchingList;
import net.caldetra.mea.model.greenDao.MatchingListDao;
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroup;
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.MetaFieldOptions;
import net.caldetra.mea.model.greenDao.MetaFieldOptionsDao;
import net.caldetra.mea.model.greenDao.MetaFields;
import net.caldetra.mea.model.greenDao.MetaFieldsDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.model.greenDao.SAML;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.greenDao.TicketDao;
import net.caldetra.mea.model.greenDao.WhiteListEntry;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits getDaoSession and the mGlobalPreferences field from DatabaseController. Every import
 * here writes through those two to greenDAO tables and shared preferences.
 */
public class ConfigurationData extends DatabaseController {

    private static final String TAG = "ConfigurationData";
    /**
     * Set by insertConfiguration only when a convention-scoped import changes the single-event
     * flag, and read by insertMenuFromConfiguration. The flag is per instance, so both calls must
     * run on the same object, configuration first, for it to have any effect. It is cleared again
     * at the start of every insertConfiguration call.
     */
    private boolean mUpdateMenu;
    /**
     * Static, so one setCancelImport call affects every instance. The day, menu and dashboard
     * imports check it on entry and skip all work when it is true. insertConfiguration and
     * updateConventionInformation never read it.
     */
    private static boolean cancelImport = false;

    /**
     * An empty conventionId means the global configuration. Some blocks run only in that case
     * (start screen buttons, splash screen), one only in the convention case (person list
     * configuration), and many store their values keyed by the id. Sections are independent
     * if-blocks, so a missing key skips only its own block and usually logs an error.
     */
    public void insertConfiguration(String pConfiguration, String conventionId) {
        Sentry.addBreadcrumb("Imports", "insert configuration " + conventionId);
        long start = System.currentTimeMillis();
        mUpdateMenu = false;

        List<Colors> colors = new ArrayList<>();
        ColorsDao colorsDao = getDaoSession().getColorsDao();
        // cId stays null for the global configuration. Otherwise the id is parsed once, e.g. "42"
        // gives 42L, and attached to every color row built below.
        Long cId = null;

        if (!conventionId.isEmpty()) {
            cId = Long.valueOf(conventionId);
        }

        try {
            // One catch covers the whole body. Any get* call that hits a missing or mistyped key
            // throws JSONException, which skips every later section, while the earlier sections
            // stay written.
            JSONObject configurationJSON = new JSONObject(pConfiguration);

            // Each value passes through Color.parseColor, so the server must send strings that
            // method accepts, such as "#1A2B3C". The ten rows are stored under fixed keys that
            // MeaColor later reads back.
            JSONObject appearance = configurationJSON.optJSONObject("colors");
            if (appearance != null) {
                colors.add(new Colors(null, "corporate_background_color", Color.parseColor(appearance.optString("corporate_background")), cId));
                colors.add(new Colors(null, "corporate_link_color", Color.parseColor(appearance.optString("corporate_link")), cId));
                colors.add(new Colors(null, "corporate_contrast_color", Color.parseColor(appearance.optString("corporate_contrast")), cId));
                colors.add(new Colors(null, "font_color", Color.parseColor(appearance.optString("font")), cId));
                colors.add(new Colors(null, "lighter_font_color", Color.parseColor(appearance.optString("lighter_font")), cId));
                colors.add(new Colors(null, "background_color", Color.parseColor(appearance.optString("background")), cId));
                colors.add(new Colors(null, "lighter_background_color", Color.parseColor(appearance.optString("lighter_background")), cId));
                colors.add(new Colors(null, "darker_background_color", Color.parseColor(appearance.optString("darker_background")), cId));
                colors.add(new Colors(null, "seperator_color", Color.parseColor(appearance.optString("separator")), cId));
                colors.add(new Colors(null, "lettertile_background_color", Color.parseColor(appearance.optString("lettertile_background")), cId));
                // The colors are stored before MeaColor reloads them, so the reload sees the new
                // values.
                colorsDao.insertOrReplaceInTx(colors);
                // update colors in meacolor -> then they is accessible ..
                MeaColor.getInstance().updateMainColors();
            } else {
                Log.e(TAG, "no appearance data found");
            }

            JSONObject startscreen = configurationJSON.optJSONObject("startscreen");
            if (startscreen != null) {
                // These three login flags are written to global preferences without a convention
                // id, for the global and convention configurations alike.
                mGlobalPreferences.setLoginEnabled(startscreen.optBoolean("login"));
                mGlobalPreferences.setLoginProvider(startscreen.optBoolean("login_provider"));
                mGlobalPreferences.setLoginPolicyOptIn(startscreen.optBoolean("policy_opt_in"));

                // Login-required, registration, password recovery, button colors and the start
                // screen image exist only in the global configuration and are ignored for a
                // convention.
                if (conventionId.isEmpty()) {
                    mGlobalPreferences.setLoginRequiredEnabled(startscreen.optBoolean("login_required"));
                    mGlobalPreferences.setRegisterEnabled(startscreen.optBoolean("register"));
                    mGlobalPreferences.setRecoverPWEnabled(startscreen.optBoolean("recover_password"));

                    // The colors list is not cleared after the appearance block. When both blocks
                    // are present it holds 10 + 3 = 13 entries by the second write, and all of
                    // them are stored again. That total is also what the closing elapsed-time log
                    // reports.
                    String pushButtonColor = startscreen.optString("push_button_color");
                    colors.add(new Colors(null, "startscreen_button_color", Color.parseColor(pushButtonColor), cId));

                    String buttonTextColor = startscreen.optString("button_text_color");
                    colors.add(new Colors(null, "startscreen_button_text_color", Color.parseColor(buttonTextColor), cId));

                    String linkButtonColor = startscreen.optString("link_button_color");
                    colors.add(new Colors(null, "startscreen_link_button_color", Color.parseColor(linkButtonColor), cId));


                    // The text "null" serves as the "no image" marker. optString gives "null" for
                    // a missing key because of the fallback, and also for a JSON null. Any other
                    // value is made absolute by putting the base URL in front.
                    if (!startscreen.optString("image", "null").equals("null")) {
                        mGlobalPreferences.setStartscreenImage(Endpoints.INSTANCE.getC_BASE_URL() + startscreen.optString("image"));
                    } else {
                        mGlobalPreferences.setStartscreenImage("null");
                    }

                    // update colors in meacolor -> then they is accessible ..
                    colorsDao.insertOrReplaceInTx(colors);
                    // The reload runs again so that the start screen button colors become readable
                    // through MeaColor.
                    MeaColor.getInstance().updateMainColors();
                }

            } else {
                Log.e(TAG, "no startscreen data found");
            }

            // All eight legal and info texts are stored globally, not per convention. A missing
            // key stores an empty string.
            JSONObject content = configurationJSON.optJSONObject("content");
            if (content != null) {
                mGlobalPreferences.setWlanInfo(content.optString("wlan"));
                mGlobalPreferences.setApproval(content.optString("approval"));
                mGlobalPreferences.setImprint(content.optString("imprint"));
                mGlobalPreferences.setTerms(content.optString("terms"));
                mGlobalPreferences.setCookie(content.optString("cookies"));
                mGlobalPreferences.setPolicy(content.optString("policy"));
                mGlobalPreferences.setPolicyPiwik(content.optString("piwik"));
                mGlobalPreferences.setSetupInfotext(content.optString("infotext"));
            } else {
                Log.e(TAG, "no content data found");
            }

            JSONObject location = configurationJSON.optJSONObject("location");
            if (location != null) {
                // Latitude and longitude stay text and are stored per convention id, with the
                // empty id used for the global set.
                mGlobalPreferences.setLocationLat(location.optString("latitude"), conventionId);
                mGlobalPreferences.setLocationLon(location.optString("longitude"), conventionId);
            } else {
                Log.e(TAG, "no location data found");
            }

            // Most flags are stored per convention. setShowStoreRating, setSingleEvent and
            // setSetupInfoTextEnabled are stored globally whichever configuration is imported.
            // optBoolean without a default gives false for a missing or non-boolean key.
            JSONObject features = configurationJSON.optJSONObject("features");
            if (features != null) {
                mGlobalPreferences.setMatchmakingEnabled(features.optBoolean("matchmaking"), conventionId);
                mGlobalPreferences.setChatEnabled(features.optBoolean("chat"), conventionId);
                mGlobalPreferences.setPictureEnabled(features.optBoolean("photo_permission"), conventionId);
                mGlobalPreferences.setApprovalEnabled(features.optBoolean("limit_app_access"), conventionId);
                mGlobalPreferences.setExhibitorsListFavEnabled(features.optBoolean("exhibitor_favorites"), conventionId);
                mGlobalPreferences.setRankingEnabled(features.optBoolean("ranking"), conventionId);
                mGlobalPreferences.setMemberFavoritesEnabled(features.optBoolean("member_favorites"), conventionId);
                mGlobalPreferences.setGallerySharingEnabled(features.optBoolean("gallery_sharing"), conventionId);
                mGlobalPreferences.setDailyCheckin(features.optBoolean("daily_checkin"), conventionId);
                mGlobalPreferences.setCheckin(features.optBoolean("checkin"), conventionId);
                mGlobalPreferences.setLead(features.optBoolean("lead"), conventionId);
                mGlobalPreferences.setLeadOnDetail(features.optBoolean("lead_scan_in_detail"), conventionId);
                mGlobalPreferences.setBooking(features.optBoolean("booking"), conventionId);
                mGlobalPreferences.setAgendaExport(features.optBoolean("event_calendar_export", false), conventionId);
                mGlobalPreferences.setPersonExport(features.optBoolean("person_export", false), conventionId);
                mGlobalPreferences.setMenuAndBackButton(features.optBoolean("always_show_menu_button", false), conventionId);
                mGlobalPreferences.setNotificationFilterEnabled(features.optBoolean("notification_filter", false), conventionId);
                mGlobalPreferences.setFullscreenAds(features.optBoolean("is_ad_fullscreen", false), conventionId);
                mGlobalPreferences.setShowStoreRating(features.optBoolean("store_rating", false));
                // The stored flag changes only when the value differs. The menu is marked for
                // rebuild only for a convention import: a global configuration that switches
                // single mode updates the preference but leaves mUpdateMenu false.
                boolean singleEvent = features.optBoolean("single");
                if (singleEvent != mGlobalPreferences.isSingleEvent()) {
                    mGlobalPreferences.setSingleEvent(singleEvent);
                    if (!conventionId.isEmpty()) {
                        mUpdateMenu = true;
                    }
                }
                // A missing "setup" object leaves the previous info-text setting untouched rather
                // than resetting it.
                JSONObject setup = features.optJSONObject("setup");
                if (setup != null) {
                    mGlobalPreferences.setSetupInfoTextEnabled(setup.optBoolean("infotext"));
                }

                JSONObject scopedUserProfile = features.optJSONObject("user_profile");
                if (scopedUserProfile != null) {
                    mGlobalPreferences.setUserProfileCompanyEnabled(scopedUserProfile.optBoolean("show_company"), conventionId);
                    mGlobalPreferences.setQrCodeMemberEnabled(scopedUserProfile.optBoolean("qr_code"), conventionId);
                    mGlobalPreferences.setUserProfileEmailEnabled(scopedUserProfile.optBoolean("show_email"), conventionId);
                } else {
                    Log.e(TAG, "no userProfile data found");
                }

            } else {
                Log.e(TAG, "no features data found");
            }


            // The tracking code, server and id are global. The analytics switches inside
            // "analytics_config" are stored per convention, and each defaults to false when its
            // key is absent.
            JSONObject gaConfig = configurationJSON.optJSONObject("tracking");
            if (gaConfig != null) {
                mGlobalPreferences.setTrackingCode(gaConfig.optString("tracking_code_native"));
                mGlobalPreferences.setPiwikServer(gaConfig.optString("piwik_server"));
                mGlobalPreferences.setPiwikId(gaConfig.optString("piwik_id"));

                JSONObject optAnalyticsConfig = gaConfig.optJSONObject("analytics_config");
                if (optAnalyticsConfig != null) {
                    mGlobalPreferences.setAnalyticsEnabled(optAnalyticsConfig.optBoolean("enabled", false), conventionId);
                    mGlobalPreferences.setAnalyticsOptIn(optAnalyticsConfig.optBoolean("opt_in", false), conventionId);
                    mGlobalPreferences.setAnalyticsPersonal(optAnalyticsConfig.optBoolean("personal", false), conventionId);
                    mGlobalPreferences.setAnalyticsRequired(optAnalyticsConfig.optBoolean("required", false), conventionId);
                }
            } else {
                Log.e(TAG, "no GA/Piwik data found");
            }

            // The splash screen is only configured globally.
            if (conventionId.isEmpty()) {
                JSONObject splashscreen = configurationJSON.optJSONObject("splashscreen");
                // The first check reads "image", and the inner check reads "images" as an object.
                // If "images" is present, its per-density entry is used. Otherwise the single
                // "image" path is used.
                if (splashscreen != null && !splashscreen.optString("image").equals("null")) {
                    // Example: {"image":"a.png","images":{...}} takes the density entry;
                    // {"image":"a.png"} takes base URL + "a.png"; {"image":null} stores "null"
                    // even if "images" exists. A missing "image" gives "", which passes the first
                    // test, so an "images"-only object still uses its density entry.
                    if (splashscreen.optJSONObject("images") != null) {

                        JSONObject images = splashscreen.optJSONObject("images");

                        // AppSettings.densityName picks the key inside "images". If that density
                        // has no entry, optString returns "" and only the base URL is stored.
                        String splashImgPath = Endpoints.INSTANCE.getC_BASE_URL() + images.optString(AppSettings.densityName);
                        mGlobalPreferences.setSplashscreenImage(splashImgPath);

                    } else {
                        mGlobalPreferences.setSplashscreenImage(Endpoints.INSTANCE.getC_BASE_URL() + splashscreen.optString("image"));
                    }
                } else {
                    mGlobalPreferences.setSplashscreenImage("null");
                }
                // The position uses the same "null" marker as the image, stored with the empty
                // global convention id.
                if (splashscreen != null && !splashscreen.optString("position").equals("null")) {
                    mGlobalPreferences.setSplashscreenPosition(splashscreen.optString("position"), conventionId);
                } else {
                    mGlobalPreferences.setSplashscreenPosition("null", conventionId);
                }
            }

            // Each multiplier defaults to 1 when its key is absent, so an action missing from the
            // JSON still counts once toward the ranking.
            JSONObject ranking = configurationJSON.optJSONObject("ranking");
            if (ranking != null) {
                mGlobalPreferences.setRankingFavMulti(ranking.optInt("member_favorites", 1), conventionId);
                mGlobalPreferences.setRankingRateEventMulti(ranking.optInt("rate_event", 1), conventionId);
                mGlobalPreferences.setRankingWoiLikesMultiplier(ranking.optInt("wall_of_idea_like", 1), conventionId);
                mGlobalPreferences.setRankingWoiPostMultiplier(ranking.optInt("wall_of_idea_post", 1), conventionId);
                mGlobalPreferences.setRankingVotingMultiplier(ranking.optInt("voting", 1), conventionId);
                mGlobalPreferences.setRankingQuestionMultiplier(ranking.optInt("question", 1), conventionId);
                mGlobalPreferences.setRankingScanMultiplier(ranking.optInt("scan", 1), conventionId);
                mGlobalPreferences.setMenuGamificationKey(ranking.optString("link"), conventionId);
                mGlobalPreferences.setGamificationLink1Title(ranking.optString("link_1_title"), conventionId);
                mGlobalPreferences.setGamificationLink1Target(ranking.optString("link_1_target"), conventionId);
                mGlobalPreferences.setGamificationLink2Title(ranking.optString("link_2_title"), conventionId);
                mGlobalPreferences.setGamificationLink2Target(ranking.optString("link_2_target"), conventionId);
                mGlobalPreferences.setShowHighscore(ranking.optBoolean("show_high_score"), conventionId);
                // The menu is rebuilt only when a convention is currently selected and the main
                // menu fragment already exists. The three calls are posted to the UI thread
                // because the import runs elsewhere and view work must happen there.
                if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
                    boolean isMainMenuInit = MainMenuFragment.isMainMenuFragmentInitialized();
                    if (isMainMenuInit) {
                        Utils.runInUiThread(() -> {
                            MainMenuFragment.getInstance().resetMenu();
                            MainMenuFragment.reset();
                            MainMenuFragment.getInstance().setupMenu();
                        });
                    }
                }
            } else {
                Log.e(TAG, "no ranking data found");
            }

            // Both keys must be present and both must be arrays. The groups and their nesting
            // relations are handed together to OfflineData, never one without the other.
            if (configurationJSON.has("groups") && configurationJSON.has("group_is_in_group")) {
                JSONArray groupJSONArray = configurationJSON.optJSONArray("groups");
                JSONArray groupIsInGroupJSONArray = configurationJSON.optJSONArray("group_is_in_group");
                if (groupIsInGroupJSONArray != null && groupJSONArray != null) {
                    OfflineData offlineData = new OfflineData();
                    offlineData.insertGroupFromConfig(groupJSONArray, groupIsInGroupJSONArray);
                }
            }

            // An empty languages object changes nothing, so the previously stored languages stay
            // usable.
            JSONObject languages = configurationJSON.optJSONObject("languages");
            if (languages != null) {
                if (languages.length() > 0) {
                    // Each key is an ISO code and its value marks the default. Example:
                    // {"DE":"default","en":""} gives "de" as default and "en" as not default.
                    // Codes are lowercased before storage and lookup.
                    JSONArray names = languages.names();
                    List<Languages> languagesList = new ArrayList<>();
                    Languages language;
                    String iso;
                    for (int i = 0; i < names.length(); i++) {
                        iso = names.optString(i);
                        boolean isDefault = languages.optString(iso, "").equals("default");

                        language = new Languages();
                        language.setLanguage(iso.toLowerCase());
                        language.setConvention_id(Utils.hasContent(conventionId) ? Long.valueOf(conventionId) : null);
                        LanguageQueries languageQueries = LanguageQueries.getInstance();
                        // The old row is read before the language set is deleted below. That order
                        // is what lets a language keep the active state the user chose across
                        // re-imports.
                        Languages oldLang = languageQueries.getLanguageByKey(language.getLanguage(), conventionId);
                        language.setIsDefault(isDefault);
                        if (isDefault) {
                            boolean isValidId = Utils.hasContent(conventionId);
                            Log.w(TAG, "convention context ? " + isValidId + " - " + conventionId);
                        }
                        // A language seen for the first time is active only if it is the default.
                        // A known one keeps its stored active flag, even if its default status
                        // changes.
                        if (oldLang == null) {
                            language.setIsActive(isDefault);
                        } else {
                            language.setIsActive(oldLang.getIsActive());
                        }
                        languagesList.add(language);
                    }
                    // The whole set for this scope is replaced: the convention set when an id is
                    // present, otherwise the global set. It is rebuilt with insertInTx from the
                    // list collected above.
                    if (Utils.hasContent(conventionId)) {
                        LanguageQueries.getInstance().deleteCurrentLanguageSet(conventionId);
                    } else {
                        LanguageQueries.getInstance().deleteGlobalLanguageSet();
                    }

                    getDaoSession().getLanguagesDao().insertInTx(languagesList);
                } // else do nothing. -> old languages are useable
            }

            // The value true and the convention id are passed unchanged to L.set. A missing
            // localization writes nothing and only reports an error event to Sentry.
            JSONObject localization = configurationJSON.optJSONObject("localization");
            if (localization != null) {
                L.set(localization, true, conventionId);
            } else if (conventionId.isEmpty() || conventionId.equals("null")) {
                Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("missing global localization").setLevel(Sentry.SentryEventLevel.ERROR));
            } else {
                Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("missing localization for convention " + conventionId).setLevel(Sentry.SentryEventLevel.ERROR));
            }

            // All three branding switches default to true when their keys are absent. The whole
            // block is global.
            JSONObject branding = configurationJSON.optJSONObject("branding");
            if (branding != null) {
                mGlobalPreferences.setBrandingMeaLogoStart(branding.optBoolean("mea_logo_start", true));
                mGlobalPreferences.setBrandingShowRealization(branding.optBoolean("show_realization", true));
                mGlobalPreferences.setBrandingMeaFooter(branding.optBoolean("mea_footer", true));
            }

            // getJSONObject throws when "security" is not an object, which aborts every section
            // after this one.
            if (configurationJSON.has("security")) {
                JSONObject securityJSON = configurationJSON.getJSONObject("security");

                if (securityJSON.has("password")) {
                    // The regex text is stored as sent. Only the presence of the key is checked,
                    // so a JSON null is stored as the text "null".
                    String passwordRegex = securityJSON.optString("password", "");
                    GlobalPreferences.getInstance().setPasswordRegex(passwordRegex);
                }

                // Both two-factor switches default to false when missing inside the object.
                // "2_factor_auth" itself must be an object, or the import stops here.
                if (securityJSON.has("2_factor_auth")) {
                    JSONObject twoFactorAuthJSON = securityJSON.getJSONObject("2_factor_auth");

                    boolean isTwoFactorAuthEnabled = twoFactorAuthJSON.optBoolean("enabled", false);
                    GlobalPreferences.getInstance().setTwoFactorAuthEnabled(isTwoFactorAuthEnabled);

                    boolean isTwoFactorAuthChangeable = twoFactorAuthJSON.optBoolean("changeable", false);
                    GlobalPreferences.getInstance().setTwoFactorAuthChangeable(isTwoFactorAuthChangeable);
                }

                // The popup flag is written only when its key exists, so an absent key keeps the
                // earlier value instead of turning it off.
                if (securityJSON.has("show_tracking_popup")) {
                    boolean isTrackingPopupEnabled = securityJSON.optBoolean("show_tracking_popup", false);
                    GlobalPreferences.getInstance().setTrackingPopupEnabled(isTrackingPopupEnabled);
                }

            }

            // The whitelist is replaced, not merged. Every stored entry is deleted and each array
            // string becomes one new row holding only a URL.
            if (configurationJSON.has("whitelist")) {
                DatabaseController.getDaoSession().getWhiteListEntryDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
                JSONArray whiteListJSONArray = configurationJSON.getJSONArray("whitelist");
                List<WhiteListEntry> whiteListEntryList = new ArrayList<>();
                for (int i = 0; i<whiteListJSONArray.length(); i++){
                    WhiteListEntry whiteListEntry = new WhiteListEntry();
                    whiteListEntry.setUrl(whiteListJSONArray.getString(i));
                    whiteListEntryList.add(whiteListEntry);
                }
                DatabaseController.getDaoSession().getWhiteListEntryDao().insertInTx(whiteListEntryList);
            }

            // Scanner settings are stored per convention. Each of the three parts is written only
            // when present and non-empty, so an absent part keeps its earlier value.
            JSONObject scanner = configurationJSON.optJSONObject("scanner");
            if (scanner != null) {
                JSONArray objects = scanner.optJSONArray("objects");
                // The check is a substring test on the array's JSON text. ["persons"] gives
                // persons true and locations false, and any element containing "persons" would
                // also count.
                if (objects != null && objects.length() > 0) {
                    String objectsStr = objects.toString();
                    boolean persons = objectsStr.contains("persons");
                    mGlobalPreferences.setScannerObjectPersons(persons, conventionId);

                    boolean locations = objectsStr.contains("locations");
                    mGlobalPreferences.setScannerObjectLocations(locations, conventionId);
                }
                if (scanner.has("info")) {
                    String info = scanner.optString("info", "");
                    mGlobalPreferences.setScannerInfoText(info, conventionId);
                }
                // Only the QR code type is recognized. An array without "qrcode" stores false,
                // while an empty or absent array leaves the setting unchanged.
                JSONArray types = scanner.optJSONArray("types");
                if (types != null && types.length() > 0) {
                    String typeStr = types.toString();
                    boolean qrcode = typeStr.contains("qrcode");
                    mGlobalPreferences.setScannerTypeQRCode(qrcode, conventionId);
                }
            }

            // At most one ticket configuration per convention is kept up to date. The stored row
            // is reused when TicketQueries finds one, and a new one is created otherwise.
            JSONObject ticket = configurationJSON.optJSONObject("ticket");
            if (ticket != null) {
                TicketDao ticketDao = getDaoSession().getTicketDao();
                TicketQueries ticketQueries = new TicketQueries();
                Ticket ticketfromDatabase = ticketQueries.getTicketConfiguration(conventionId);
                if (ticketfromDatabase == null) {
                    ticketfromDatabase = new Ticket();
                }

                // Long.valueOf requires conventionId to be numeric here, so this block expects a
                // convention import.
                ticketfromDatabase.setConvention_id(Long.valueOf(conventionId));
                ticketfromDatabase.setCheckInIdentifier(ticket.optString("checkin_identifier", "person_id"));
                ticketfromDatabase.setLockSceenDisplay(ticket.optBoolean("lockscreen_display", false));
                // Start and end arrive in seconds and are stored in milliseconds, e.g. 3600
                // becomes 3600000. An absent key stores null, not zero.
                ticketfromDatabase.setStart(ticket.has("start") ? ticket.optLong("start") * 1000 : null);
                ticketfromDatabase.setEnd(ticket.has("end") ? ticket.optLong("end") * 1000 : null);

                ticketDao.insertOrReplace(ticketfromDatabase);
            }

            // The five booking dialog texts are stored per convention. A missing key stores an
            // empty string.
            JSONObject bookingMessages = configurationJSON.optJSONObject("booking_messages");
            if (bookingMessages != null) {
                mGlobalPreferences.setBookingMessageConfirm(bookingMessages.optString("confirm"), conventionId);
                mGlobalPreferences.setBookingMessageFull(bookingMessages.optString("booked_out"), conventionId);
                mGlobalPreferences.setBookingMessageDelete(bookingMessages.optString("booking_delete"), conventionId);
                mGlobalPreferences.setBookingMessageMeanwhile(bookingMessages.optString("booking_meanwhile"), conventionId);
                mGlobalPreferences.setBookingMessageCancel(bookingMessages.optString("cancellation_not_possible"), conventionId);
            }

            // METAFIELDS PERSON
            if (configurationJSON.has("person_meta_fields")) {
                // Person meta fields are synced. The stored fields in scope (global rows with a
                // null or -1 convention, plus this convention's rows) are compared with the
                // imported list. Rows returned as differences are deleted, and the rest are
                // upserted.
                MetaFieldsDao metaFieldsDao = DatabaseController.getDaoSession().getMetaFieldsDao();

                // Data
                JSONArray importedFieldsJSONArray;
                MetaFields metaFields;
                JSONObject importedField;
                List<MetaFields> metaFieldsInsert = new ArrayList<>();

                // Database
                List<MetaFields> currentFieldsFromDB = new ArrayList<>();
                List<Long> currentFieldsFromDBLong = new ArrayList<>();
                List<Long> importedFieldsIds = new ArrayList<>();

                // Get all Data with convention_id -1 or null.
                List<MetaFields> currentFieldsFromDB1 = metaFieldsDao.queryBuilder().whereOr(MetaFieldsDao.Properties.Convention_id.isNull(), MetaFieldsDao.Properties.Convention_id.eq(-1L)).list();
                currentFieldsFromDB.addAll(currentFieldsFromDB1);

                // get all Data with this conventionID
                if (!conventionId.isEmpty()) {
                    List<MetaFields> currentFieldsFromDB2 = metaFieldsDao.queryBuilder().where(MetaFieldsDao.Properties.Convention_id.eq(conventionId)).list();
                    currentFieldsFromDB.addAll(currentFieldsFromDB2);
                }

                // Only the ids are needed for the comparison in Utils.getDifferencesListLong.
                for (MetaFields d : currentFieldsFromDB) {
                    currentFieldsFromDBLong.add(d.getId());
                }

                // Get Fields
                importedFieldsJSONArray = configurationJSON.getJSONArray("person_meta_fields");

                // Every key below is read with a get* method. One field with a missing key throws,
                // so no field in this array is stored, and the sections after it are skipped too.
                for (int i = 0; i < importedFieldsJSONArray.length(); i++) {
                    importedField = importedFieldsJSONArray.getJSONObject(i);

                    // Save Fields to the database
                    metaFields = metaFieldsDao.load(importedField.getLong("field_id"));
                    // Loading by field_id reuses the stored entity when it exists, so
                    // insertOrReplace below overwrites it in place instead of adding a second row.
                    if (metaFields == null) {
                        metaFields = new MetaFields();
                        metaFields.setId(importedField.getLong("field_id"));
                    }
                    importedFieldsIds.add(metaFields.getId());

                    metaFields.setVisibility(importedField.getString("field_visibility"));
                    metaFields.setType(importedField.getString("field_type"));
                    metaFields.setPosition(importedField.getInt("field_position"));
                    // Flags arrive as "yes" or "no" text. Only an exact "yes" gives true, so "Yes"
                    // or "1" give false.
                    metaFields.setReadOnly(importedField.getString("readonly").equals("yes"));
                    metaFields.setRequired(importedField.getString("required").equals("yes"));
                    metaFields.setIsSystemField(importedField.getString("system_field").equals("yes"));
                    metaFields.setFieldRegex(importedField.getString("field_regex"));
                    metaFields.setPersonKey(importedField.getString("person_key"));
                    metaFields.setOptions(importedField.getString("options"));
                    metaFields.setFieldName(importedField.getString("field_name"));
                    metaFields.setVisible(importedField.getString("visible").equals("yes"));
                    // -1 marks a global field. Both an absent convention_id and an explicit -1
                    // give null, which matches the null-or-minus-one global query above.
                    long convention_pos = importedField.optLong("convention_id", -1);
                    Long convention_id = null;
                    if (convention_pos != -1) {
                        convention_id = convention_pos;
                    }
                    metaFields.setConvention_id(convention_id);
                    metaFieldsInsert.add(metaFields);
                }

                String tag = "metafields";

                // get differences
                // need to delete the meta fields that are not imported anymore
                List<Long> differences = Utils.getDifferencesListLong(importedFieldsIds, currentFieldsFromDBLong, tag);
                // Each stale field is deleted together with its PersonMetaFields rows, so no
                // person keeps a value for a field that no longer exists.
                for (long differenceId : differences) {
                    // delete metafield
                    metaFieldsDao.queryBuilder().where(MetaFieldsDao.Properties.Id.eq(differenceId)).buildDelete().executeDeleteWithoutDetachingEntities();

                    // delete relations with this metafield_id
                    PersonMetaFieldsDao relationMetafieldPersonDao = DatabaseController.getDaoSession().getPersonMetaFieldsDao();
                    relationMetafieldPersonDao.queryBuilder().where(PersonMetaFieldsDao.Properties.FieldId.eq(differenceId)).buildDelete().executeDeleteWithoutDetachingEntities();
                }

                // The upsert comes after the deletes, so a field both deleted and imported ends up
                // stored.
                metaFieldsDao.insertOrReplaceInTx(metaFieldsInsert);
            }
            // END METAFIELDS PERSON

            // METAFIELDS PERSON OPTIONS
            if (configurationJSON.has("person_meta_field_options")) {
                Log.d(TAG, "### import person meta field options configuration ###");

                // Data
                MetaFieldOptionsDao metaFieldOptionsDao = DatabaseController.getDaoSession().getMetaFieldOptionsDao();
                // getJSONArray throws when the key is not an array, which aborts this and all
                // later sections.
                JSONArray importedFieldOptionsJSONArray = configurationJSON.getJSONArray("person_meta_field_options");
                JSONObject importedOption;
                MetaFieldOptions metaFieldOption;
                List<MetaFieldOptions> metaFieldOptionsInsert = new ArrayList<>();

                // Database
                List<Long> currentOptionsFromDB = new ArrayList<>();
                List<Long> importedOptionsIds = new ArrayList<>();

                // Set Field Options
                for (MetaFieldOptions mfo : metaFieldOptionsDao.loadAll()) {
                    // The comparison uses every stored option, across all conventions and global
                    // rows.
                    currentOptionsFromDB.add(mfo.getOptionId());
                }

                for (int i = 0; i < importedFieldOptionsJSONArray.length(); i++) {
                    importedOption = importedFieldOptionsJSONArray.getJSONObject(i);

                    // Save Fields Options to the database
                    metaFieldOption = metaFieldOptionsDao.load(importedOption.optLong("option_id"));
                    // Options are loaded through load with option_id and created when absent.
                    // optLong gives 0 for a missing option_id, so such an entry is keyed 0.
                    if (metaFieldOption == null) {
                        metaFieldOption = new MetaFieldOptions();
                        metaFieldOption.setOptionId(importedOption.optLong("option_id"));
                    }

                    importedOptionsIds.add(metaFieldOption.getOptionId());
                    metaFieldOption.setFieldId(importedOption.optLong("field_id"));
                    metaFieldOption.setPosition(importedOption.optInt("option_position"));
                    metaFieldOption.setOptionName(importedOption.optString("option_name"));
                    // Same rule as the fields: an absent or -1 convention_id is stored as null.
                    long convention_pos = importedOption.optLong("convention_id", -1);
                    Long convention_id = null;
                    if (convention_pos != -1) {
                        convention_id = convention_pos;
                    }
                    metaFieldOption.setConvention_id(convention_id);
                    metaFieldOptionsInsert.add(metaFieldOption);
                }

                String tag = "metafieldoptions";

                List<Long> differences = new ArrayList<>();

                // get differences
                // need to delete the meta field options that are not imported anymore
                differences.addAll(Utils.getDifferencesListLong(importedOptionsIds, currentOptionsFromDB, tag));

                // The delete also needs the row's convention to equal conventionId. A stale option
                // stored under another convention or with a null convention is not removed by it.
                for (long differenceId : differences) {
                    metaFieldOptionsDao.queryBuilder().where(MetaFieldOptionsDao.Properties.OptionId.eq(differenceId), MetaFieldOptionsDao.Properties.Convention_id.eq(conventionId)).buildDelete().executeDeleteWithoutDetachingEntities();
                }

                // All imported options are upserted after the deletes.
                metaFieldOptionsDao.insertOrReplaceInTx(metaFieldOptionsInsert);
            }
            // END PERSON METAFIELDS OPTIONS

            // PERSON LIST CONFIGURATION
            if (configurationJSON.has("person_list_configuration") && !conventionId.isEmpty()) {
                // Runs only for a convention import. The target row is chosen by the convention_id
                // inside the JSON, not by the conventionId argument.
                Log.d(TAG, "### import person list configuration ###");

                PersonListConfigurationDao personListDao = DatabaseController.getDaoSession().getPersonListConfigurationDao();
                PersonListConfiguration personListConfiguration = new PersonListConfiguration();
                JSONObject personListJSON = configurationJSON.getJSONObject("person_list_configuration");
                long convention_pos = personListJSON.optLong("convention_id", -1);
                // A missing convention_id gives -1, so the lookup runs with "-1". Reusing the
                // found id makes insertOrReplace overwrite that row rather than add one.
                PersonListConfiguration currentPersonListconfig = MetaQueries.getInstance().getPersonListConfiguration(String.valueOf(convention_pos));
                if (currentPersonListconfig != null) {
                    personListConfiguration.setId(currentPersonListconfig.getId());
                }
                personListConfiguration.setConvention_id(convention_pos != -1 ? convention_pos : null);
                // -1 marks an absent id, e.g. primary_id 12 is stored as 12 and a missing key as
                // null. An explicit -1 from the server is also stored as null.
                personListConfiguration.setPrimaryId(personListJSON.optLong("primary_id", -1) != -1 ? personListJSON.optLong("primary_id") : null);
                personListConfiguration.setSecondId(personListJSON.optLong("secondary_id", -1) != -1 ? personListJSON.optLong("secondary_id") : null);
                personListDao.insertOrReplace(personListConfiguration);
            }
            // END PERSON LIST CONFIGURATION

            // SAML
            if (configurationJSON.has("auth_provider")) {

                // Login providers are synced in three steps: insert new ones, update changed ones,
                // delete stored ones the response no longer lists. Unchanged providers are not
                // written.
                JSONArray providerArray = configurationJSON.getJSONArray("auth_provider");
                List<SAML> savedNewSAML = new ArrayList<>();
                List<SAML> updatedNewSAML = new ArrayList<>();
                List<Long> providerToDelete = new ArrayList<>();
                List<SAML> oldSAML = getDaoSession().getSAMLDao().loadAll();

                // Fill providerToDelete with existing X_Provider in db
                for (SAML saml: oldSAML) {
                    // Every stored provider id starts out marked for deletion. The loop below
                    // removes those still present in the response.
                    providerToDelete.add(saml.getId());
                }

                // Save the new X_Providers or update.
                for (int i = 0; i < providerArray.length(); i++) {
                    JSONObject providerJSON = providerArray.getJSONObject(i);
                    // Every listed field except use_external_safari is read with a get* call, so
                    // one incomplete provider aborts this and all later sections before any
                    // provider is written. use_external_safari is true only for "yes".
                    SAML saml = new SAML(
                        providerJSON.getLong("provider_id"),
                        providerJSON.getString("type"),
                        providerJSON.getString("display_name"),
                        providerJSON.getString("icon"),
                        providerJSON.getString("color"),
                        providerJSON.getString("background_color"),
                        providerJSON.getInt("position"),
                        providerJSON.optString("use_external_safari", "no").equals("yes")
                    );

                    // saml is in database already
                    SAML samlFromDatabase = getDaoSession().getSAMLDao().load(saml.getId());
                    // The id is removed from providerToDelete as a value, not as a list index,
                    // because a long argument cannot bind to remove(int).
                    if (samlFromDatabase != null) {
                        // If saml found, then pop it from providerToDelete list as it's still in the backend response
                        providerToDelete.remove(samlFromDatabase.getId());

                        // A single differing attribute (type, name, icon, either color, position
                        // or the external flag) is enough to queue the whole provider for
                        // updateInTx.
                        if (!saml.getType().equals(samlFromDatabase.getType())
                            || !saml.getDisplayName().equals(samlFromDatabase.getDisplayName())
                            || !saml.getIcon().equals(samlFromDatabase.getIcon())
                            || !saml.getTextColor().equals(samlFromDatabase.getTextColor())
                            || !saml.getBackgroundColor().equals(samlFromDatabase.getBackgroundColor())
                            || saml.getPosition() != samlFromDatabase.getPosition()
                            || saml.getUse_external() != samlFromDatabase.getUse_external()) {
                            // The saml from the backen differs from the db. So we need to update it
                            updatedNewSAML.add(saml);
                        }
                    } else {
                        //The SAML is new. So we need to insert it into the db
                        savedNewSAML.add(saml);
                    }
                }

                // Add new samls to database
                getDaoSession().getSAMLDao().insertInTx(savedNewSAML);

                // Update changed samls in database
                getDaoSession().getSAMLDao().updateInTx(updatedNewSAML);

                // Now delete all entities that are not included in the backend response
                for (long existingSAMLId: providerToDelete) {
                    // Deletion runs last, after inserts and updates, and removes only ids no
                    // provider in the response matched.
                    getDaoSession().getSAMLDao().deleteByKey(existingSAMLId);
                }
            }
            // END SAML

            // MATCHING LISTS
            if (configurationJSON.has("matchmaking_lists")) {
                // Matching lists and their group links are parsed completely before anything is
                // deleted. A parse error therefore leaves the stored lists for this convention
                // unchanged.
                JSONArray matchingListsJSONArray = configurationJSON.getJSONArray("matchmaking_lists");
                List<MatchingList> matchingLists = new ArrayList<>();
                List<MatchingListHaveUserGroup> matchingListHaveUserGroupList = new ArrayList<>();

                for (int i = 0; i < matchingListsJSONArray.length(); i++) {
                    JSONObject matchingListJSONObject = matchingListsJSONArray.getJSONObject(i);
                    // Each list takes its convention from its own JSON entry, while the delete
                    // below filters by the conventionId argument.
                    MatchingList matchingList = new MatchingList(
                            matchingListJSONObject.getLong("list_id"),
                            matchingListJSONObject.getString("list_name"),
                            matchingListJSONObject.getLong("convention_id")
                    );

                    matchingLists.add(matchingList);

                    JSONArray groupsOfMatchingListJSONArray = matchingListJSONObject.getJSONArray("groups");
                    for (int j = 0; j < groupsOfMatchingListJSONArray.length(); j++) {
                        // Group ids arrive as array elements read as text and are parsed, e.g.
                        // "12" gives 12. Each becomes one link row carrying the list's id and
                        // convention.
                        long userGroup_id = Long.valueOf(groupsOfMatchingListJSONArray.getString(j));

                        MatchingListHaveUserGroup matchingListHaveUserGroup = new MatchingListHaveUserGroup();
                        matchingListHaveUserGroup.setUserGroup_id(userGroup_id);
                        matchingListHaveUserGroup.setMatchingList_id(matchingList.getId());
                        matchingListHaveUserGroup.setConvention_id(matchingList.getConvention_id());
                        matchingListHaveUserGroupList.add(matchingListHaveUserGroup);
                    }
                }
                // The old lists and links of this convention are removed first, so the rebuilt set
                // fully replaces them and no dropped list or link remains.
                getDaoSession().getMatchingListDao().queryBuilder().where(MatchingListDao.Properties.Convention_id.eq(conventionId)).buildDelete().executeDeleteWithoutDetachingEntities();
                getDaoSession().getMatchingListHaveUserGroupDao().queryBuilder().where(MatchingListHaveUserGroupDao.Properties.Convention_id.eq(conventionId)).buildDelete().executeDeleteWithoutDetachingEntities();
                getDaoSession().getMatchingListDao().insertOrReplaceInTx(matchingLists);
                getDaoSession().getMatchingListHaveUserGroupDao().insertOrReplaceInTx(matchingListHaveUserGroupList);
            }
            // END MATCHING LISTS

            if (configurationJSON.has("conventions_with_code")) {
                // The event code flag is global and written only when the key is present.
                Boolean showEventCode = configurationJSON.getBoolean("conventions_with_code");
                mGlobalPreferences.setShowEventCode(showEventCode);
            }

        } catch (JSONException e) {
            // The error is only logged, so execution continues with the progress update below even
            // after a parse failure.
            Log.ex(e);
        }

        // An open sync screen is always set to 100 percent when this method ends, whether or not
        // every section was imported.
        MeaFragment currentFragment = ViewController.getCurrentFragment();
        if (currentFragment instanceof ConventionSyncFragment) {
            ConventionSyncFragment syncFragment = (ConventionSyncFragment) currentFragment;
            syncFragment.updateAppStructureProgress(100);
        }

        // Both log lines measure from the same start time. The second adds the number of color
        // rows collected.
        Log.b(TAG, "InsertConfiguration ElapsedTime = " + (System.currentTimeMillis() - start));
        Log.b(TAG, "InsertColors ElapsedTime = " + (System.currentTimeMillis() - start) + " | Entities " + colors.size());
    }

    /**
     * Sets the flag for all instances. It stays set until called again with false, so later
     * imports stay skipped until then.
     */
    public static void setCancelImport(boolean pCancelImport){
        cancelImport = pCancelImport;
    }

    /**
     * Parses the configuration text again and hands the "days" array on. A parse error is ignored,
     * and an absent array stores nothing.
     */
    public void insertDaysFromConfiguration(String pConfiguration, Long pConventionId) {
        if(!cancelImport) {
            long start = System.currentTimeMillis();
            try {

                JSONObject configurationJSON = new JSONObject(pConfiguration);
                JSONArray daysArray = configurationJSON.optJSONArray("days");

                // The null check also covers a "days" value that is not an array, since
                // optJSONArray returns null for it.
                if (daysArray != null)
                    insertDays(daysArray, pConventionId);
            } catch (JSONException e) {
            }
            Log.b(TAG, "InsertDaysFromConfiguration ElapsedTime = " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * The cancel flag is checked again here, although the only caller shown has just checked it.
     */
    private void insertDays(JSONArray daysArray, Long pConventionId) {
        if(!cancelImport) {
            if (daysArray == null)
                return;

            // insertJSONArray, inherited from DatabaseController, receives a builder that turns
            // each JSON object into a Day and a comparator that decides when a stored day counts
            // as unchanged, scoped by pConventionId.
            insertJSONArray(
                    daysArray, getDaoSession().getDayDao(),
                    new ObjectInsert<Day>() {

                        @Override
                        public Day insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                            // Each built day records its id in newPkList, which insertJSONArray
                            // receives for comparing with stored days.
                            newPkList.add(dataObject.optLong("day_id"));
                            // convention_id is read as text and parsed, so both "7" and 7 in the
                            // JSON give 7L.
                            return new Day(
                                    dataObject.optLong("day_id"),
                                    dataObject.optString("day_date"),
                                    Long.parseLong(dataObject.optString("convention_id"))
                            );
                        }
                    },
                    new Comparable<Day>() {

                        @Override
                        public boolean equals(Day comparableObject, Day oldObject) {
                            // Two days count as equal when their dates match. The id and
                            // convention id are not compared.
                            return comparableObject.getDay_date().equals(oldObject.getDay_date());
                        }
                    },
                    pConventionId);
        }
    }

    /**
     * MenuData imports the "menu" object and reports whether the top menu changed.
     */
    public void insertMenuFromConfiguration(String pConfiguration, final Long pConventionId) {
        if(!cancelImport) {
            long start = System.currentTimeMillis();
            try {
                final JSONObject configurationJSON = new JSONObject(pConfiguration);
                final boolean updateTopMenu = MenuData.getInstance().importMenu(configurationJSON.optJSONObject("menu"), pConventionId);
                // The menu is rebuilt when either the menu import or the earlier single-event
                // change asks for it. Both conditions also require that the main menu exists and
                // that the dashboard is the visible screen.
                if ((updateTopMenu || mUpdateMenu) && MainMenuFragment.isMainMenuFragmentInitialized() && ViewController.getCurrentFragment() instanceof DashboardFragment) {
                    Utils.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because it touches views. It resets the menu,
                            // resets the fragment's shared instance, then sets the menu up again,
                            // in that order.
                            MainMenuFragment.getInstance().resetMenu();

                            MainMenuFragment.reset();
                            MainMenuFragment.getInstance().setupMenu();
                        }
                    });
                }
            } catch (JSONException e) {

            }
            Log.b(TAG, "InsertMenuFromConfiguration ElapsedTime = " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Stores the two dashboard colors, reloads them in MeaColor, imports the rows and marks the
     * dashboard of this convention as needing a refresh.
     */
    public void insertDashboard(String pConfiguration, Long pConventionId) {
        if(!cancelImport) {
            long start = System.currentTimeMillis();
            try {
                JSONObject jsonObject = new JSONObject(pConfiguration);

                JSONObject dashboardJSONObject = jsonObject.optJSONObject("dashboard");
                // The "dashboard" object and its "appearance" object are used without null checks,
                // so both are expected to be present.
                JSONObject appearance = dashboardJSONObject.optJSONObject("appearance");

                List<Colors> colors = new ArrayList<>();
                ColorsDao colorsDao = getDaoSession().getColorsDao();

                String backgroundColor = appearance.optString("background_color");
                // Only 7-character values such as "#1A2B3C" are kept. A missing key ("") or an
                // 8-digit form like "#FF1A2B3C" falls back to white here and to black for the
                // slider text.
                if(backgroundColor.length() != 7) backgroundColor = "#FFFFFF";
                String sliderTextColor = appearance.optString("slider_text_color");
                if(sliderTextColor.length() != 7) sliderTextColor = "#000000";

                colors.add(new Colors(null, "dashboard_bg_color", Color.parseColor(backgroundColor), pConventionId));
                colors.add(new Colors(null, "dashboard_slider_text_color", Color.parseColor(sliderTextColor), pConventionId));

                // The colors are stored before updateDashboardColors, so MeaColor reloads the new
                // values.
                colorsDao.insertOrReplaceInTx(colors);

                MeaColor.getInstance().updateDashboardColors();

                JSONArray rowsArray = dashboardJSONObject.optJSONArray("rows");

                DashboardData.getInstance().importDashboard(rowsArray, pConventionId);
                // The needs-update flag is set only after the rows are imported. A null
                // pConventionId becomes the key "null".
                mGlobalPreferences.setDashboardNeedsUpdate(true, String.valueOf(pConventionId));
            } catch (JSONException e) {
            }
            Log.b(TAG, "InsertDashboardFromConfiguration ElapsedTime = " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Rebuilds the stored convention from the "convention" object and refreshes its timezone flag
     * and the formatting setup.
     */
    public void updateConventionInformation(String pConfiguration) {
        try {
            JSONObject jsonObject = new JSONObject(pConfiguration);
            jsonObject = jsonObject.getJSONObject("convention");
            // isNull is true for an absent key and for JSON null, and both give a null group. Any
            // other value must be numeric, or getLong throws.
            Long groupId = !jsonObject.isNull("group_id") ? jsonObject.getLong("group_id"): null;
            Long joinGroupId = !jsonObject.isNull("join_group") ? jsonObject.getLong("join_group"): null;
            Long conventionId = jsonObject.getLong("convention_id");
            // Every string field uses getString, so any missing one aborts the update. Only
            // is_global and is_community default to "no".
            Convention convention = new Convention(conventionId,
                    jsonObject.getString("convention_name"),
                    jsonObject.getString("convention_description"),
                    jsonObject.getString("convention_feature_image"),
                    jsonObject.getString("convention_language"),
                    jsonObject.getString("convention_city"),
                    jsonObject.getString("convention_country"),
                    joinGroupId,
                    jsonObject.getString("convention_visible"),
                    jsonObject.getString("convention_start"),
                    jsonObject.getString("convention_end"),
                    jsonObject.getString("timezone"),
                    jsonObject.optString("is_global", "no"),
                    jsonObject.optString("is_community", "no"),
                    groupId
            );
            // update changes a row already stored under convention_id. This method does not insert
            // a new convention.
            DatabaseController.getDaoSession().getConventionDao().update(convention);
            // Only "yes" turns on the device timezone. The flag is stored per convention as text.
            mGlobalPreferences.setUseDeviceTimezone(jsonObject.optString("device_timezone", "no").equals("yes"), String.valueOf(conventionId));
            // Runs after the convention row and the timezone flag are stored, so formatting is set
            // up again with the new values.
            Format.reInitialize();
        } catch (JSONException e) {
            Log.ex(e);
        }
    }
}
