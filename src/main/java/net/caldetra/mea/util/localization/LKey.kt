/*
 * Maps each fixed piece of app text to the string key its translation is stored under, so code can
 * name a typed constant instead of a raw path. Each constant carries one value, mKey, made of
 * segments joined by "//". A path starts with an area such as generalui or features, often names a
 * feature folder, then a category such as label, button, alert, navigation or message, and ends
 * with the text's own identifier. The enum does no lookup itself: some other component must take
 * mKey and resolve it against loaded translations. The grouping comments only order the source and
 * have no effect at run time.
 */
package net.caldetra.mea.util.localization

/**
 * Kotlin supplies name, ordinal, values() and valueOf() for this type, and valueOf throws
 * IllegalArgumentException for a name not declared here. Ordinals follow declaration order, so
 * inserting a constant shifts every later ordinal; that matters only where ordinals are stored or
 * compared. mKey is a read-only val fixed in source and handed out exactly as written, case of
 * every segment included, because the enum does no trimming or case folding. Nothing here checks
 * that two constants carry different paths, so a repeated path would make both constants resolve
 * to the same text.
 */
enum class LKey(val mKey: String) {

    //Customer
    CUSTOMER_GENERAL_LBL_SCHAEFFLER_MAIL("generalui//label//lbl_schaeffler_mail"),

    //general
    GENERAL_BTN_OK(mKey = "generalui//button//btn_ok"),
    /**
     * A three-segment path such as generalui//button//btn_yes has area, category and identifier
     * but no feature folder. Yes and no also exist as label keys further down with the label
     * category, so the button and label versions are separate entries.
     */
    GENERAL_BTN_YES(mKey = "generalui//button//btn_yes"),
    GENERAL_BTN_NO(mKey = "generalui//button//btn_no"),
    GENERAL_BTN_RETRY(mKey = "generalui//button//btn_retry"),
    GENERAL_BTN_NEXT(mKey = "generalui//button//btn_next"),
    GENERAL_BTN_CLOSE(mKey = "generalui//button//btn_close"),
    GENERAL_BTN_CANCEL(mKey = "generalui//Button//btn_cancel"),
    GENERAL_BTN_CONTINUE(mKey = "generalui//button//btn_continue"),
    GENERAL_BTN_SELECT(mKey = "generalui//button//btn_select"),
    GENERAL_BTN_SAVE(mKey = "generalui//button//btn_save"),
    GENERAL_BTN_DELETE(mKey = "generalui//button//btn_delete"),
    GENERAL_BTN_UPDATE(mKey = "generalui//button//btn_update"),
    GENERAL_BTN_LINK(mKey = "generalui//button//btn_link"),
    GENERAL_BTN_CHANGE(mKey = "generalui//button//btn_change"),
    GENERAL_BTN_MORE(mKey = "generalui//button//btn_more"),
    GENERAL_BTN_SEND(mKey = "generalui//button//btn_send"),
    GENERAL_BTN_DONT_SEND(mKey = "generalui//button//btn_dont_send"),
    GENERAL_BTN_BACK(mKey = "generalui//button//btn_back"),
    /**
     * The leaf is joined as btn_to_conventionlist, so a search of the translation data for
     * convention_list will not find this text.
     */
    GENERAL_BTN_TO_CONVENTION_LIST(mKey = "generalui//button//btn_to_conventionlist"),
    GENERAL_BTN_DECLINE(mKey = "generalui//button//btn_decline"),
    GENERAL_BTN_ACCEPT(mKey = "generalui//button//btn_accept"),
    GENERAL_BTN_LATER(mKey = "GeneralUI//Button//btn_later"),
    GENERAL_BTN_TO_EM(mKey = "GeneralUI//Button//btn_to_em"),
    GENERAL_BTN_GRANT_ACCESS(mKey = "generalui//button//btn_grant_access"),
    GENERAL_BTN_APPROVAL(mKey = "generalui//button//btn_approval"),
    GENERAL_BTN_POST(mKey = "generalui//button//btn_post"),
    GENERAL_BTN_TO_LOGIN(mKey = "GeneralUI//Button//btn_to_login"),
    GENERAL_BTN_LEAVE_CONVENTION(mKey = "generalui//label//lbl_leave_convention"),
    GENERAL_BTN_GAMIFICATION(mKey = "GeneralUI//Label//lbl_gamification"),
    GENERAL_BTN_GUEST_ACCESS(mKey = "GeneralUI//Button//btn_guest_access"),
    GENERAL_BTN_CREATE_ACCOUNT(mKey = "GeneralUI//Button//btn_create_account"),
    GENERAL_BTN_IMPRINT(mKey = "GeneralUI//Button//btn_imprint"),
    GENERAL_BTN_SEARCH(mKey = "GeneralUI//Button//btn_search"),
    GENERAL_BTN_MENU(mKey = "generalui//button//btn_menu"),
    GENERAL_BTN_APPLY(mKey = "generalui//button//btn_apply"),
    GENERAL_BTN_SHOW(mKey = "generalui//button//btn_show"),
    GENERAL_BTN_UNDERSTOOD(mKey = "generalui//button//btn_understood"),
    GENERAL_BTN_START_VIDEO(mKey = "generalui//button//btn_start_video"),

    /**
     * GENERAL_LBL_YES and GENERAL_LBL_NO point at lbl_yes and lbl_no, not at btn_yes and btn_no
     * above, so a label and a button can carry different wording for the same answer.
     */
    GENERAL_LBL_YES(mKey = "generalui//label//lbl_yes"),
    GENERAL_LBL_NO(mKey = "generalui//label//lbl_no"),
    GENERAL_LBL_SYNC(mKey = "generalui//label//lbl_sync"),
    GENERAL_LBL_PLEASE_WAIT(mKey = "generalui//label//lbl_please_wait"),
    GENERAL_LBL_APP_STRUCTURE(mKey = "generalui//label//lbl_app_structure"),
    GENERAL_LBL_EVENT_DATA(mKey = "generalui//label//lbl_event_data"),
    GENERAL_LBL_PERSON_DATA(mKey = "generalui//label//lbl_person_data"),
    GENERAL_LBL_SYNC_COMPLETE(mKey = "generalui//label//lbl_sync_complete"),
    GENERAL_LBL_REDIRECT(mKey = "generalui//label//lbl_redirect"),
    GENERAL_LBL_APP_VERSION(mKey = "generalui//label//lbl_app_version"),
    GENERAL_LBL_CHANGE_CONVENTION(mKey = "generalui//label//lbl_change_convention"),
    GENERAL_LBL_PW_NEARLY_EXPIRED(mKey = "generalui//label//lbl_pw_nearly_expired"),
    /**
     * The leaf is lbl_already_used_pw, with the words in a different order from the constant name;
     * trace a constant to its translation by the string, not by the name.
     */
    GENERAL_LBL_PW_ALREADY_USED(mKey = "generalui//label//lbl_already_used_pw"),
    GENERAL_LBL_PW_NOT_ALLOWED(mKey = "generalui//label//lbl_pw_not_allowed"),
    GENERAL_LBL_HELP(mKey = "generalui//label//lbl_help"),
    GENERAL_LBL_DO_NOT_SHOW_AGAIN(mKey = "generalui//label//msg_do_not_show_again"),

    //General Time
    GENERAL_LBL_JUST_NOW(mKey = "generalui//label//lbl_just_now"),
    /**
     * Minute and hour keys come in singular and plural pairs (MINUTE/MINUTES,
     * MINUTE_AGO/MINUTES_AGO, HOUR/HOURS). The enum only holds both keys and has no logic that
     * picks one by count, so that choice falls to the caller.
     */
    GENERAL_LBL_MIN(mKey = "generalui//label//lbl_min"),
    GENERAL_LBL_MINUTE(mKey = "GeneralUI//Label//lbl_minute"),
    GENERAL_LBL_MINUTES(mKey = "GeneralUI//Label//lbl_minutes"),
    GENERAL_LBL_MINUTE_AGO(mKey = "generalui//label//lbl_minute_ago"),
    GENERAL_LBL_MINUTES_AGO(mKey = "generalui//label//lbl_minutes_ago"),
    GENERAL_LBL_HOUR(mKey = "GeneralUI//Label//lbl_hour"),
    GENERAL_LBL_HOURS(mKey = "GeneralUI//Label//lbl_hours"),
    /**
     * Six keys cover hours with an optional minute part: the HOUR_AGO set uses leaves starting
     * lbl_a_hour_ago and the HOURS_AGO set lbl_hours_ago, each with no suffix, _and_a_min or
     * _and_mins. Going by the leaves, one hour and one minute matches lbl_a_hour_ago_and_a_min,
     * and three hours and five minutes matches lbl_hours_ago_and_mins.
     */
    GENERAL_LBL_HOUR_AGO(mKey = "generalui//label//lbl_a_hour_ago"),
    GENERAL_LBL_HOUR_AGO_AND_MIN(mKey = "generalui//label//lbl_a_hour_ago_and_a_min"),
    GENERAL_LBL_HOUR_AGO_AND_MINS(mKey = "generalui//label//lbl_a_hour_ago_and_mins"),
    GENERAL_LBL_HOURS_AGO(mKey = "generalui//label//lbl_hours_ago"),
    GENERAL_LBL_HOURS_AGO_AND_MIN(mKey = "generalui//label//lbl_hours_ago_and_a_min"),
    GENERAL_LBL_HOURS_AGO_AND_MINS(mKey = "generalui//label//lbl_hours_ago_and_mins"),
    /**
     * GENERAL_LBL_YESTERDAY_AT and GENERAL_LBL_AT are separate keys; any date or time placed next
     * to them comes from the caller, as the enum holds no value besides the path.
     */
    GENERAL_LBL_YESTERDAY_AT(mKey = "generalui//label//lbl_yesterday_at"),
    GENERAL_LBL_AT(mKey = "generalui//label//lbl_at"),
    GENERAL_LBL_START_DATE(mKey = "generalui//label//lbl_start_date"),
    GENERAL_LBL_END_DATE(mKey = "generalui//label//lbl_end_date"),

    /**
     * The stream and clock labels follow the time group but share only the generalui//label prefix
     * with it; position in the source does not group them at run time.
     */
    GENERAL_LBL_STREAM_NOT_AVAILABLE(mKey = "generalui//label//lbl_stream_not_available"),
    GENERAL_LBL_CLOCK(mKey = "generalui//label//lbl_clock"),

    //NavBar Labels
    GENERAL_LBL_MENU_FOLDER(mKey = "generalui//label//lbl_menu_folder"),
    /**
     * Keys listed under the navigation bar comment still use the plain label category, not
     * navigation; the grouping comment does not change where a text is stored.
     */
    GENERAL_LBL_LANGUAGE_SELECTED(mKey = "generalui//label//lbl_language_selected"),
    GENERAL_LBL_LOCATION(mKey = "generalui//label//lbl_location"),
    GENERAL_LBL_MIN_PLACEHOLDER_SHORT(mKey = "generalui//label//lbl_min_placeholder_short"),
    GENERAL_LBL_APPROVAL(mKey = "generalui//label//lbl_approval"),
    GENERAL_LBL_CONVENTION(mKey = "generalui//label//lbl_convention"),
    GENERAL_LBL_COMMUNITY(mKey = "generalui//label//lbl_community"),
    GENERAL_LBL_MENU_SETTINGS(mKey = "generalui//label//lbl_menu_settings"),
    GENERAL_LBL_EDIT(mKey = "GeneralUI//Label//lbl_edit"),
    GENERAL_LBL_MENU_DIVIDER(mKey = "generalui//label//lbl_menu_divider"),

    //General static Labels
    GENERAL_LBL_POINTS_SHORT(mKey = "features//gamification//label//lbl_points_short"),
    /**
     * GENERAL_LBL_POINTS_SHORT, just above, is grouped with the general labels, but its path lies
     * under features//gamification, so its text is stored with the gamification keys.
     */
    GENERAL_LBL_LOADING(mKey = "generalui//label//lbl_loading"),
    /**
     * Here the category segment is message rather than label, so this key and GENERAL_LBL_SYNC
     * (generalui//label//lbl_sync) are stored apart even though both mention syncing.
     */
    GENERAL_LBL_SYNC_DATA(mKey = "generalui//message//lbl_sync_data"),
    /**
     * The two switch labels and GENERAL_LBL_ACTIVE are plain text keys; the enum holds no switch
     * state, only the words shown beside it.
     */
    GENERAL_LBL_SENTRY_SWITCH(mKey = "generalui//label//lbl_sentry_switch"),
    GENERAL_LBL_GUEST_TRACKING_SWITCH(mKey = "generalui//label//lbl_guest_tracking_switch"),
    GENERAL_LBL_ACTIVE(mKey = "generalui//label//lbl_active"),

    //Alert Messages
    ALERT_MSG_NO_CONTENT(mKey = "generalui//alert//alertmessage//alert_msg_no_content"),
    /**
     * ALERT_MSG_SERVER_ERROR and ALERT_MSG_SERVER_ERROR_2 share the leaf alert_msg_server_error
     * but differ in the segments before it (alert//AlertMessage against alert alone). They are
     * therefore two separate keys, and their texts can differ.
     */
    ALERT_MSG_SERVER_ERROR(mKey = "generalui//alert//AlertMessage//alert_msg_server_error"),
    ALERT_MSG_SERVER_ERROR_2(mKey = "generalui//alert//alert_msg_server_error"),
    ALERT_MSG_INTERNET_ERROR(mKey = "generalui//alert//alertmessage//alert_msg_internet_error"),
    ALERT_MSG_NO_CONNECTIVITY(mKey = "generalui//alert//alertmessage//alert_msg_no_connectivity"),
    ALERT_MSG_SYSTEM_SETTINGS_PERMISSION_INFO(mKey = "generalui//alert//alertmessage//alert_msg_system_settings_permission_info"),
    /**
     * Known and unknown convention notification messages form a pair; nothing in the enum decides
     * which of the two applies.
     */
    ALERT_MSG_NOTIFICATION_KNOWN_CONVENTION(mKey = "generalui//alert//alertmessage//alert_msg_notification_known_convention"),
    ALERT_MSG_NOTIFICATION_UNKNOWN_CONVENTION(mKey = "generalui//alert//alertmessage//alert_msg_notification_unknown_convention"),
    ALERT_MSG_CONFIRM_DELETE(mKey = "generalui//alert//alertmessage//alert_msg_confirm_delete"),
    ALERT_MSG_UNSAVED_CHANGES(mKey = "generalui//alert//AlertMessage//alert_msg_unsaved_changes"),
    ALERT_MSG_BAD_REQUEST(mKey = "generalui//alert//alertmessage//alert_msg_bad_request"),
    /**
     * The leaf reads alert_msg_corrupted_data, and ALERT_MSG_TRACKING below resolves to
     * alert_msg_tracking_new; in both cases the string, not the constant name, is what a lookup
     * receives.
     */
    ALERT_MSG_CORRUPT_DATA(mKey = "generalui//alert//alertmessage//alert_msg_corrupted_data"),
    ALERT_MSG_TRACKING(mKey = "generalui//alert//alertmessage//alert_msg_tracking_new"),
    ALERT_MSG_EM_REGISTRATION_INCOMPLETE(mKey = "GeneralUI//Alert//AlertMessage//alert_msg_em_registration_incomplete"),
    ALERT_MSG_EM_COMPLETE_REGISTRATION(mKey = "GeneralUI//Alert//AlertMessage//alert_msg_em_complete_registration"),
    /**
     * ALERT_MSG_EMAIL_NOT_VALID sits in the general alert group but under features//userprofile,
     * with the leaf alert_msg_no_valid_email. It is a different key from
     * USER_ALERT_MSG_EMAIL_INVALID further down.
     */
    ALERT_MSG_EMAIL_NOT_VALID(mKey = "features//userprofile//alert//alertmessage//alert_msg_no_valid_email"),

    //Alert Titles
    ALERT_TITLE_ADVICE(mKey = "generalui//alert//AlertTitle//alert_title_advice"),
    /**
     * Alert titles use an alerttitle segment after alert, so the title and message of one dialog
     * are separate keys that the caller pairs itself.
     */
    ALERT_TITLE_PUSH(mKey = "generalui//alert//alerttitle//alert_title_push_notification"),
    ALERT_TITLE_ERROR(mKey = "generalui//alert//alerttitle//alert_title_error"),
    /**
     * The leaf carries an em part that the constant name leaves out, in line with the two
     * ALERT_MSG_EM keys above.
     */
    ALERT_TITLE_CONFIRM_REGISTRATION(mKey = "GeneralUI//Alert//AlertTitle//alert_title_em_confirm_registration"),
    ALERT_TITLE_SECURITY_ADVICE(mKey = "GeneralUI//Alert//AlertTitle//alert_title_security_advice"),

    //***********FEATURES************
    //Splash Screen
    SPLASH_LBL_SAML_LOGIN(mKey = "features//splashscreen//label//lbl_saml_login"),
    /**
     * From here on paths start with features, in some places written Features, followed by a
     * feature folder. The splash group has two labels, lbl_saml_login and lbl_start_now.
     */
    SPLASH_LBL_START_NOW(mKey = "features//splashscreen//label//lbl_start_now"),


    //Settings
    SETTINGS_NAV_ITEM_TITLE(mKey = "features//settings//navigation//nav_item_title"),
    /**
     * Settings keys pair a title with a _DESC description for languages, notifications, user data
     * and beacons. The leaf behind SETTINGS_LBL_LANGUAGE_SETTINGS is lbl_languages_settings, with
     * a plural that the constant name lacks.
     */
    SETTINGS_LBL_LANGUAGE_SETTINGS(mKey = "features//settings//label//lbl_languages_settings"),
    SETTINGS_LBL_LANGUAGES_DESC(mKey = "features//settings//label//lbl_languages_desc"),
    SETTINGS_LBL_LANGUAGES(mKey = "features//settings//label//lbl_languages"),
    SETTINGS_LBL_NOTIFICATIONS(mKey = "features//settings//label//lbl_notifications"),
    SETTINGS_LBL_NOTIFICATIONS_DESC(mKey = "features//settings//label//lbl_notifications_desc"),
    SETTINGS_LBL_USER_DATA(mKey = "features//settings//label//lbl_user_data"),
    SETTINGS_LBL_USER_DATA_DESC(mKey = "features//settings//label//lbl_user_data_desc"),
    SETTINGS_LBL_IBEACON(mKey = "features//settings//label//lbl_ibeacon"),
    SETTINGS_LBL_IBEACON_DESC(mKey = "features//settings//label//lbl_ibeacon_desc"),
    /**
     * A heading plus three version labels (app, offline, config); the enum holds no version
     * numbers, only the words around them.
     */
    SETTINGS_LBL_VERSIONS(mKey = "features//settings//label//lbl_versions"),
    SETTINGS_LBL_APP_VERSIONS(mKey = "features//settings//label//lbl_app_versions"),
    SETTINGS_LBL_OFFLINE_VERSIONS(mKey = "features//settings//label//lbl_offline_versions"),
    SETTINGS_LBL_CONFIG_VERSIONS(mKey = "features//settings//label//lbl_config_versions"),
    /**
     * The two settings button keys use the Button category, while all other settings keys above
     * use label or navigation.
     */
    SETTINGS_BTN_ACCEPT_LANGUAGE(mKey = "features//settings//Button//btn_accept_language"),
    SETTINGS_BTN_BACK_TO_MEA_INDEX(mKey = "Features//Settings//Button//btn_back_to_mea_index"),

    //Setup
    SETUP_NAV_ITEM_TITLE_PROFILE(mKey = "features//setup//navigation//nav_item_title_profile"),
    /**
     * Setup has four navigation titles (profile, matchmaking, account, privacy), and the header
     * messages below cover matchmaking, profile, password and privacy.
     */
    SETUP_NAV_ITEM_TITLE_MATCHMAKING(mKey = "features//setup//navigation//nav_item_title_matchmaking"),
    SETUP_NAV_ITEM_TITLE_ACCOUNT(mKey = "features//setup//navigation//nav_item_title_account"),
    SETUP_NAV_ITEM_TITLE_PRIVACY(mKey = "features//setup//navigation//nav_item_title_privacy"),
    SETUP_LBL_PLEASE_ENTER(mKey = "features//setup//label//lbl_please_enter"),
    SETUP_LBL_PLEASE_SELECT(mKey = "features//setup//label//lbl_please_select"),
    SETUP_LBL_HEADER_MESSAGE_MATCHMAKING(mKey = "features//setup//label//lbl_header_message_matchmaking"),
    SETUP_LBL_HEADER_MESSAGE_PROFILE(mKey = "features//setup//label//lbl_header_message_profile"),
    SETUP_LBL_HEADER_MESSAGE_PASSWORD(mKey = "Features//Setup//Label//lbl_header_message_password"),
    SETUP_LBL_HEADER_MESSAGE_PRIVACY(mKey = "features//setup//label//lbl_header_message_privacy"),
    SETUP_LBL_INFO_PRIVACY(mKey = "features//setup//label//lbl_info_privacy"),
    SETUP_LBL_VISIBLE_TEXT(mKey = "features//setup//label//lbl_visible_text"),
    SETUP_LBL_VISIBLE_SWITCH(mKey = "features//setup//label//lbl_visible_switch"),
    /**
     * SETUP_LBL_VISIBLE_SWITCH_SPEAKER resolves to lbl_contact_organizer under UserProfile, and
     * the two personal info keys after it also live under UserProfile. Their texts are stored with
     * the profile feature even though the constants carry the SETUP prefix.
     */
    SETUP_LBL_VISIBLE_SWITCH_SPEAKER(mKey = "features//UserProfile//Label//lbl_contact_organizer"),
    SETUP_LBL_PERSONAL_INFO(mKey = "Features//UserProfile//Label//lbl_personal_info"),
    SETUP_LBL_PERSONAL_INFO_DESC(mKey = "Features//UserProfile//Label//lbl_personal_info_desc"),
    /**
     * The legend has a title and three entries (star, eye, lock); the enum supplies only text
     * keys, no icons.
     */
    SETUP_LBL_LEGEND_TITLE(mKey = "Features//setup//Label//lbl_legend_title"),
    SETUP_LBL_LEGEND_STAR(mKey = "Features//setup//Label//lbl_legend_star"),
    SETUP_LBL_LEGEND_EYE(mKey = "Features//setup//Label//lbl_legend_eye"),
    SETUP_LBL_LEGEND_LOCK(mKey = "Features//setup//Label//lbl_legend_lock"),

    //Login
    LOGIN_NAV_ITEM_TITLE(mKey = "generalui//navigation//nav_item_title_login"),
    /**
     * LOGIN_NAV_ITEM_TITLE, just above, is stored under generalui//navigation, not under
     * features//login like the rest of this group. LOGIN_ALERT_MSG_SERVER_ERROR shares its leaf
     * with the general server error alerts, but its path differs, so it is a text of its own.
     */
    LOGIN_ALERT_MSG_NO_SERVER(mKey = "features//login//Alert//alertmessage//alert_msg_no_server"),
    LOGIN_ALERT_MSG_SERVER_ERROR(mKey = "features//login//Alert//alertmessage//alert_msg_server_error"),
    LOGIN_ALERT_MSG_INVALID_ACCOUNT(mKey = "features//login//alert//alertmessage//alert_msg_invalid_account"),
    /**
     * Terms and policy each have a plain message and a _CHECKBOX variant, four keys in all.
     */
    LOGIN_LBL_TERMS_MESSAGE(mKey = "Features//Login//Label//lbl_terms_message"),
    LOGIN_LBL_TERMS_MESSAGE_CHECKBOX(mKey = "Features//Login//Label//lbl_terms_message_checkbox"),
    LOGIN_LBL_POLICY_MESSAGE(mKey = "Features//Login//Label//lbl_policy_message"),
    LOGIN_LBL_POLICY_MESSAGE_CHECKBOX(mKey = "Features//Login//Label//lbl_policy_message_checkbox"),
    /**
     * The leaf starts msg_ though the category is label; the LBL part of the constant name follows
     * the category segment, not the leaf prefix.
     */
    LOGIN_LBL_NO_EMAIL_PROVIDED(mKey = "features//login//label//msg_no_email_provided"),
    /**
     * Blocked and permanently blocked are two distinct texts; the enum does not decide which state
     * applies.
     */
    LOGIN_LBL_BLOCKED(mKey = "Features//Login//Label//lbl_blocked"),
    LOGIN_LBL_BLOCKED_PERMANENT(mKey = "Features//Login//Label//lbl_blocked_permanent"),
    LOGIN_LBL_HEADER_MESSAGE(mKey = "Features//Login//Label//lbl_header_message"),
    LOGIN_LBL_SUPPORT(mKey = "Features//Login//Label//lbl_support"),
    LOGIN_LBL_SAVE_PASSWORD(mKey = "Features//Login//Label//lbl_save_password"),
    LOGIN_LBL_FORGOT_PASSWORD(mKey = "Features//Login//Label//lbl_forgot_password"),
    LOGIN_BTN_LOGIN(mKey = "features//login//button//btn_login"),
    /**
     * LOGIN_BTN_FORGET_USERNAME resolves to btn_forgot_username, so a search by the constant's
     * wording will miss the translation entry.
     */
    LOGIN_BTN_FORGET_USERNAME(mKey = "features//login//button//btn_forgot_username"),
    LOGIN_BTN_SKIP(mKey = "features//login//button//btn_skip"),
    LOGIN_BTN_FORGOT(mKey = "features//Login//Button//btn_forgot"),

    //Register
    REGISTER_NAV_ITEM_TITLE(mKey = "features//register//navigation//nav_item_title"),
    /**
     * Registration keys draw on three folders: Register, Login (the email placeholder and the
     * register button) and userprofile (REGISTER_LBL_MAIL). Changing the text behind one of those
     * borrowed paths changes it under that path, not just for registration.
     */
    REGISTER_LBL_HEADER_MESSAGE(mKey = "Features//Register//Label//lbl_header_message"),
    REGISTER_LBL_MAIL(mKey = "features//userprofile//label//lbl_email"),
    REGISTER_LBL_PLACEHOLDER_MAIL(mKey = "Features//Login//Label//lbl_placeholder_email"),
    REGISTER_LBL_INFO_MESSAGE(mKey = "Features//Register//Label//lbl_info_message"),
    /**
     * Invalid and not-found are two separate failure texts for the registration token; the enum
     * maps no server response onto them.
     */
    REGISTER_LBL_TOKEN_INVALID(mKey = "features//register//label//lbl_token_invalid"),
    REGISTER_LBL_TOKEN_NOT_FOUND(mKey = "features//register//label//lbl_token_not_found"),
    REGISTER_BTN_REGISTER(mKey = "Features//Login//button//btn_register"),
    /**
     * The failed and mail-sent alerts share the features//register//alert//alertmessage prefix and
     * differ only in the leaf.
     */
    REGISTER_ALERT_MSG_REGISTRATION_FAILED(mKey = "features//register//alert//alertmessage//alert_msg_registration_failed"),
    REGISTER_ALERT_MSG_MAIL_SENT(mKey = "features//register//alert//alertmessage//alert_msg_mail_sent"),

    //Forgot Password
    FORGOT_PW_NAV_ITEM_TITLE(mKey = "features//forgotpassword//navigation//nav_item_title"),
    /**
     * Forgot-password keys cover a header, an info text, a send button and two alerts, one for an
     * unknown address and one for a finished reset. FORGOT_PW_BTN_SEND is a different key from
     * GENERAL_BTN_SEND.
     */
    FORGOT_PW_LBL_HEADER_MESSAGE(mKey = "Features//ForgotPassword//Label//lbl_header_message"),
    FORGOT_PW_LBL_INFO_MESSAGE(mKey = "Features//ForgotPassword//Label//lbl_info_message"),
    FORGOT_PW_BTN_SEND(mKey = "features//forgotpassword//button//btn_send"),
    FORGOT_PW_ALERT_MESSAGE_MAIL_NOT_FOUND(mKey = "features//forgotpassword//alert//alertmessage//alert_msg_email_not_found"),
    FORGOT_PW_ALERT_MESSAGE_PASSWORD_RESETTED(mKey = "features//forgotpassword//alert//alertmessage//alert_msg_password_resetted"),

    /**
     * SET_PW_PASSWORD_RESETTED lives in its own setpassword folder with the label category, apart
     * from the forgot-password reset alert above.
     */
    SET_PW_PASSWORD_RESETTED(mKey = "features//setpassword//label//lbl_password_resetted"),

    //Dashboard
    DASHBOARD_NAV_ITEM_TITLE(mKey = "features//dashboard//navigation//nav_item_title"),
    /**
     * Dashboard keys all sit under features//dashboard, with label or navigation as the category.
     */
    DASHBOARD_LBL_MORE(mKey = "features//dashboard//label//lbl_more"),
    /**
     * DAY and DAYS form a singular/plural pair, while hour, min and sec have one key each; the
     * enum offers no plural key for those three.
     */
    DASHBOARD_LBL_HEADER_DAY(mKey = "features//dashboard//label//lbl_header_day"),
    DASHBOARD_LBL_HEADER_DAYS(mKey = "features//dashboard//label//lbl_header_days"),
    DASHBOARD_LBL_HEADER_HOUR(mKey = "features//dashboard//label//lbl_header_hour"),
    DASHBOARD_LBL_HEADER_MIN(mKey = "features//dashboard//label//lbl_header_min"),
    DASHBOARD_LBL_HEADER_SEC(mKey = "features//dashboard//label//lbl_header_sec"),
    /**
     * Four placeholder labels: person, person with check-in, no person, and exhibitor. Two of them
     * get button keys of the same name further down.
     */
    DASHBOARD_LBL_PLACEHOLDER_PERSON(mKey = "features//dashboard//label//lbl_placeholder_person"),
    DASHBOARD_LBL_PLACEHOLDER_PERSON_CHECKIN(mKey = "features//dashboard//label//lbl_placeholder_person_checkin"),
    DASHBOARD_LBL_PLACEHOLDER_NO_PERSON(mKey = "features//dashboard//label//lbl_placeholder_no_person"),
    DASHBOARD_LBL_PLACEHOLDER_EXHIBITOR(mKey = "features//dashboard//label//lbl_placeholder_exhibitor"),
    DASHBOARD_LBL_NO_AGENDA_AVAILABLE(mKey = "features//dashboard//label//lbl_no_agenda_available"),
    DASHBOARD_LBL_NO_VOTING_AVAILABLE(mKey = "features//dashboard//label//lbl_no_voting_available"),
    DASHBOARD_LBL_EXHIBITOR_SHOW_ALL(mKey = "features//dashboard//label//lbl_exhibitor_show_all"),
    DASHBOARD_LBL_RELOAD(mKey = "features//dashboard//label//lbl_reload"),
    /**
     * DASHBOARD_LBL_OF and the QUESTION/QUESTIONS pair are loose words; joining them with numbers
     * is left to the caller, as the enum stores no counts.
     */
    DASHBOARD_LBL_OF(mKey = "features//dashboard//label//lbl_of"),
    DASHBOARD_LBL_QUESTION(mKey = "features//dashboard//label//lbl_question"),
    DASHBOARD_LBL_QUESTIONS(mKey = "features//dashboard//label//lbl_questions"),
    DASHBOARD_LBL_PERSON_SHOW_ALL(mKey = "features//dashboard//label//lbl_person_show_all"),
    /**
     * PERSON_SHOW_ALL and its _COUNTER variant are separate keys; any count shown with the second
     * is not part of this enum.
     */
    DASHBOARD_LBL_PERSON_SHOW_ALL_COUNTER(mKey = "features//dashboard//label//lbl_person_show_all_counter"),
    /**
     * Unread and no-unread messages are two keys; the enum does not test any message count.
     */
    DASHBOARD_LBL_UNREAD_MESSAGES(mKey = "features//dashboard//label//lbl_unread_messages"),
    DASHBOARD_LBL_NO_UNREAD_MESSAGES(mKey = "features//dashboard//label//lbl_no_unread_messages"),

    /**
     * These two reuse the placeholder names of the labels above but use the button category, so
     * the person and exhibitor placeholders each have both a label key and a button key.
     */
    DASHBOARD_BTN_PLACEHOLDER_PERSON(mKey = "features//dashboard//button//btn_placeholder_person"),
    DASHBOARD_BTN_PLACEHOLDER_EXHIBITOR(mKey = "features//dashboard//button//btn_placeholder_exhibitor"),

    //Notification
    NOTIFICATION_NAV_ITEM_TITLE(mKey = "features//notification//navigation//nav_item_title"),
    /**
     * Notification categories come in six pairs, a base key and a _ONE key, for push, system,
     * chat, news, beacon and reminder. Only the keys are stored; choosing the _ONE form for a
     * single item is the caller's job.
     */
    NOTIFICATION_LBL_PUSH(mKey = "features//notification//label//lbl_push"),
    NOTIFICATION_LBL_PUSH_ONE(mKey = "features//notification//label//lbl_push_one"),
    NOTIFICATION_LBL_SYSTEM(mKey = "features//notification//label//lbl_system"),
    NOTIFICATION_LBL_SYSTEM_ONE(mKey = "features//notification//label//lbl_system_one"),
    NOTIFICATION_LBL_CHAT(mKey = "features//notification//label//lbl_chat"),
    NOTIFICATION_LBL_CHAT_ONE(mKey = "features//notification//label//lbl_chat_one"),
    NOTIFICATION_LBL_NEWS(mKey = "features//notification//label//lbl_news"),
    NOTIFICATION_LBL_NEWS_ONE(mKey = "features//notification//label//lbl_news_one"),
    NOTIFICATION_LBL_IBEACON(mKey = "features//notification//label//lbl_ibeacon"),
    NOTIFICATION_LBL_IBEACON_ONE(mKey = "features//notification//label//lbl_ibeacon_one"),
    NOTIFICATION_LBL_REMINDER(mKey = "features//notification//label//lbl_reminder"),
    NOTIFICATION_LBL_REMINDER_ONE(mKey = "features//notification//label//lbl_reminder_one"),
    /**
     * WROTE, MISSED_NOTIFICATIONS and the filter labels are single keys with no singular/plural
     * partner.
     */
    NOTIFICATION_LBL_WROTE(mKey = "features//notification//label//lbl_wrote"),
    NOTIFICATION_LBL_MISSED_NOTIFICATIONS(mKey = "features//notification//label//lbl_missed_notifications"),
    NOTIFICATION_LBL_FILTER_CATEGORIES(mKey = "features//notification//label//lbl_filter_categories"),
    NOTIFICATION_LBL_MARKED_ALL_AS_READ(mKey = "features//notification//label//lbl_marked_all_as_read"),
    NOTIFICATION_LBL_NO_NOTIFICATIONS(mKey = "features//notification//label//lbl_no_notifications"),
    NOTIFICATION_LBL_FILTER(mKey = "features//notification//label//lbl_filter"),
    NOTIFICATION_LBL_ACTIVE_CATEGORIES(mKey = "features//notification//label//lbl_active_categories"),

    /**
     * NOTIFICATION_BTN_READ_ALL resolves to btn_readall, written as one word in the leaf.
     */
    NOTIFICATION_BTN_OPEN_LINK(mKey = "features//notification//button//btn_open_link"),
    NOTIFICATION_BTN_RESET(mKey = "features//notification//button//btn_reset"),
    NOTIFICATION_BTN_READ_ALL(mKey = "features//notification//button//btn_readall"),
    NOTIFICATION_BTN_ACCEPT_FILTER(mKey = "features//notification//button//btn_accept_filter"),

    //Person
    PERSONS_NAV_ITEM_TITLE(mKey = "features//persons//navigation//nav_item_title"),
    /**
     * Person list keys sit under Features//Persons; the navigation title just above uses the
     * navigation category under the same feature.
     */
    PERSONS_LBL_FAVORITES(mKey = "Features//Persons//Label//lbl_favorites"),
    PERSONS_LBL_CHAT(mKey = "Features//Persons//Label//lbl_chat"),
    PERSONS_LBL_MAIL(mKey = "Features//Persons//Label//lbl_mail"),
    PERSONS_LBL_CHECKED_IN(mKey = "Features//Persons//Label//lbl_checked_in"),
    PERSONS_LBL_TAGS(mKey = "Features//Persons//Label//lbl_tags"),
    /**
     * The expired-session and concurrent-login texts are stored under the persons folder with msg_
     * leaves, so a search for them has to look there rather than in a login or general folder.
     */
    PERSONS_LBL_EXPIRED_SESSION(mKey = "features//persons//label//msg_expired_session"),
    PERSONS_LBL_REACHED_CONCURRENT_LOGINS(mKey = "features//persons//label//msg_reached_concurrent_logins"),
    /**
     * The category here is email, not label, so this is a separate kind of key under persons.
     */
    PERSONS_MAIL_CONTACT_SUBJECT(mKey = "features//persons//email//email_contact_subject"),

    /**
     * The leaf person_not_available_anymore has no alert_msg_ prefix, unlike the alert messages in
     * the general group above.
     */
    PERSONS_ALERT_MESSAGE_PERSON_NOT_AVAILABLE_ANYMORE(mKey = "features//persons//alert//alertmessage//person_not_available_anymore"),


    /**
     * Person detail keys add a persondetail folder under persons, giving five segments, as in
     * features//persons//persondetail//label//lbl_events.
     */
    PERSON_DETAIL_LBL_EVENTS(mKey = "features//persons//persondetail//label//lbl_events"),
    PERSON_DETAIL_LBL_CHECKIN(mKey = "features//persons//persondetail//label//lbl_checkin"),
    PERSON_DETAIL_LBL_MATCH_MAKING(mKey = "features//persons//persondetail//label//lbl_matchmaking"),
    PERSON_DETAIL_LBL_OFFER(mKey = "features//persons//persondetail//label//lbl_offer"),
    PERSON_DETAIL_LBL_SEARCH(mKey = "features//persons//persondetail//label//lbl_search"),
    /**
     * MATCH and MATCHES are a singular/plural pair; picking one by count happens outside this
     * enum.
     */
    PERSON_DETAIL_LBL_MATCH(mKey = "features//persons//persondetail//label//lbl_match"),
    PERSON_DETAIL_LBL_MATCHES(mKey = "features//persons//persondetail//label//lbl_matches"),
    PERSON_DETAIL_LBL_FAVORITE(mKey = "features//persons//persondetail//label//lbl_favorite"),
    /**
     * Three status keys (online, offline, unknown); the enum holds no presence state of its own.
     */
    PERSON_DETAIL_LBL_STATUS_ONLINE(mKey = "features//persons//persondetail//label//lbl_status_online"),
    PERSON_DETAIL_LBL_STATUS_OFFLINE(mKey = "features//persons//persondetail//label//lbl_status_offline"),
    PERSON_DETAIL_LBL_STATUS_UNKNOWN(mKey = "features//persons//persondetail//label//lbl_status_unknown"),


    /**
     * LESS and MORE are a pair of expand/collapse button texts.
     */
    PERSON_DETAIL_BTN_LESS(mKey = "features//persons//persondetail//button//btn_less"),
    PERSON_DETAIL_BTN_MORE(mKey = "features//persons//persondetail//button//btn_more"),
    /**
     * The favourite add and remove buttons are separate keys. The long buttons below have _SHORT
     * partners for lead capture, mail and chat, and PERSON_DETAIL_BTN_WRITE_CHAT_SHORT resolves to
     * btn_start_chat_short.
     */
    PERSON_DETAIL_BTN_RMV_FAV(mKey = "features//persons//persondetail//button//btn_rmv_fav"),
    PERSON_DETAIL_BTN_ADD_FAV(mKey = "features//persons//persondetail//button//btn_add_fav"),
    PERSON_DETAIL_BTN_FAV_SHORT(mKey = "features//persons//persondetail//button//btn_fav_short"),
    PERSON_DETAIL_BTN_CAPTURE_LEAD(mKey = "features//persons//persondetail//button//btn_capture_lead"),
    PERSON_DETAIL_BTN_CAPTURE_LEAD_SHORT(mKey = "features//persons//persondetail//button//btn_capture_lead_short"),
    PERSON_DETAIL_BTN_WRITE_MAIL(mKey = "features//persons//persondetail//button//btn_write_mail"),
    PERSON_DETAIL_BTN_WRITE_MAIL_SHORT(mKey = "features//persons//persondetail//button//btn_write_mail_short"),
    PERSON_DETAIL_BTN_START_CHAT(mKey = "features//persons//persondetail//button//btn_start_chat"),
    PERSON_DETAIL_BTN_WRITE_CHAT_SHORT(mKey = "features//persons//persondetail//button//btn_start_chat_short"),

    //Schedule
    SCHEDULE_LBL_FILTER(mKey = "features//schedule//label//lbl_filter"),
    /**
     * Schedule keys all live under the schedule folder. The filter labels are separate from the
     * notification filter keys with similar names, since their paths differ.
     */
    SCHEDULE_LBL_ACTIVE_FILTER(mKey = "features//schedule//label//lbl_active_filter"),
    SCHEDULE_LBL_RESET_FILTER(mKey = "features//schedule//label//lbl_reset_filter"),
    SCHEDULE_LBL_APPLY_FILTER(mKey = "features//schedule//label//lbl_apply_filter"),
    SCHEDULE_LBL_FILTER_OPTIONS(mKey = "features//schedule//label//lbl_filter_options"),
    SCHEDULE_LBL_APPLY(mKey = "features//schedule//label//lbl_apply"),
    SCHEDULE_LBL_CLOSE(mKey = "features//schedule//label//lbl_close"),
    SCHEDULE_LBL_NO_MATCH(mKey = "features//schedule//label//lbl_no_match"),
    SCHEDULE_LBL_MY_PLANNER(mKey = "features//schedule//label//lbl_my_planner"),
    SCHEDULE_LBL_REMINDER(mKey = "features//schedule//label//lbl_reminder"),
    /**
     * SCHEDULE_LBL_BOOKING resolves to lbl_bookings, in the plural.
     */
    SCHEDULE_LBL_BOOKING(mKey = "features//schedule//label//lbl_bookings"),
    SCHEDULE_LBL_CURRENTLY_RUNNING(mKey = "features//schedule//label//lbl_currently_running"),
    SCHEDULE_LBL_UNCATEGORIZED(mKey = "Features//Schedule//Label//lbl_uncategorized"),
    SCHEDULE_LBL_LIVE(mKey = "features//schedule//label//lbl_live"),
    SCHEDULE_LBL_USER_TIME(mKey = "features//schedule//label//lbl_user_time"),
    /**
     * Export labels give singular/plural pairs for speaker and category, plus single keys for
     * time, room and date.
     */
    SCHEDULE_LBL_EXPORT_TIME(mKey = "features//schedule//label//lbl_export_time"),
    SCHEDULE_LBL_EXPORT_ROOM(mKey = "features//schedule//label//lbl_export_room"),
    SCHEDULE_LBL_EXPORT_SPEAKER(mKey = "features//schedule//label//lbl_export_speaker"),
    SCHEDULE_LBL_EXPORT_SPEAKERS(mKey = "features//schedule//label//lbl_export_speakers"),
    SCHEDULE_LBL_EXPORT_CATEGORY(mKey = "features//schedule//label//lbl_export_category"),
    SCHEDULE_LBL_EXPORT_CATEGORIES(mKey = "features//schedule//label//lbl_export_categories"),
    SCHEDULE_LBL_EXPORT_DATE(mKey = "features//schedule//label//lbl_export_date"),
    SCHEDULE_LBL_OWN_APPOINTMENT(mKey = "Features//Schedule//Label//lbl_own_appointment"),
    SCHEDULE_LBL_CREATE_OWN_APPOINTMENT(mKey = "features//schedule//label//lbl_create_own_appointment"),
    SCHEDULE_LBL_CATEGORY(mKey = "features//schedule//label//lbl_category"),
    SCHEDULE_LBL_ROOM(mKey = "features//schedule//label//lbl_room"),

    /**
     * Month and the four booking states (booked, bookable, in my planner, booked out) are plain
     * keys; the enum does not work out which state an event is in.
     */
    SCHEDULE_LBL_MONTH(mKey = "features//schedule//label//lbl_month"),
    SCHEDULE_LBL_BOOKED(mKey = "features//schedule//label//lbl_booked"),
    SCHEDULE_LBL_BOOKABLE(mKey = "features//schedule//label//lbl_bookable"),
    SCHEDULE_LBL_IN_MY_PLANNER(mKey = "features//schedule//label//lbl_in_my_planner"),
    SCHEDULE_LBL_BOOKED_OUT(mKey = "features//schedule//label//lbl_booked_out"),

    /**
     * This schedule alert's path is alert//msg_invalid_action, with no alertmessage folder between
     * the category and the leaf.
     */
    SCHEDULE_ALERT_MSG_INVALID_ACTION(mKey = "features//schedule//alert//msg_invalid_action"),


    //TwoFactor
    TF_LBL_CODE_HEADLINE_SHORT(mKey = "Features//TwoFactor//Label//lbl_code_headline_short"),
    /**
     * All two-factor keys use Features//TwoFactor//Label; even the button texts use the Label
     * category, as their leaves lbl_resend_code_button and lbl_activate_two_factor_button show.
     */
    TF_LBL_CODE_HEADLINE(mKey = "Features//TwoFactor//Label//lbl_code_headline"),
    TF_LBL_CODE(mKey = "Features//TwoFactor//Label//lbl_code"),
    TF_LBL_CODE_HINT(mKey = "Features//TwoFactor//Label//lbl_code_hint"),
    TF_LBL_CODE_ERROR(mKey = "Features//TwoFactor//Label//lbl_code_error"),
    TF_LBL_RESEND_CODE(mKey = "Features//TwoFactor//Label//lbl_resend_code_button"),
    TF_LBL_RESEND_CODE_SUCCESS(mKey = "Features//TwoFactor//Label//lbl_resend_code_success"),
    /**
     * The phone number headline comes in a long and a _SHORT form, like the code headline above.
     */
    TF_LBL_PHONE_NUMBER_HEADLINE(mKey = "Features//TwoFactor//Label//lbl_phone_number_headline"),
    TF_LBL_PHONE_NUMBER_HEADLINE_SHORT(mKey = "Features//TwoFactor//Label//lbl_phone_number_headline_short"),
    TF_LBL_PHONE(mKey = "Features//TwoFactor//Label//lbl_phone"),
    TF_LBL_PHONE_HINT(mKey = "Features//TwoFactor//Label//lbl_phone_hint"),
    /**
     * The no-convention, add-phone and change-phone keys are separate messages; the enum holds no
     * rule about when each one shows.
     */
    TF_LBL_NO_CONVENTION_AVAILABLE(mKey = "Features//TwoFactor//Label//lbl_no_convention_available"),
    TF_LBL_PLEASE_ADD_PHONE(mKey = "Features//TwoFactor//Label//lbl_please_add_phone_number"),
    TF_LBL_ACTIVATE_TWO_FACTOR(mKey = "Features//TwoFactor//Label//lbl_activate_two_factor_button"),
    TF_LBL_CHANGE_PHONE_NUMBER(mKey = "Features//TwoFactor//Label//lbl_change_phone_number"),
    TF_LBL_CHANGE_PHONE_NUMBER_HINT(mKey = "Features//TwoFactor//Label//lbl_change_phone_number_hint"),

    //User Profile
    USER_NAV_ITEM_TITLE(mKey = "features//userprofile//navigation//profile//nav_item_title"),
    /**
     * USER_NAV_ITEM_TITLE, just above, adds a profile folder after navigation, making a
     * five-segment path.
     */
    USER_BTN_FINALIZE(mKey = "Features//Userprofile//button//btn_finalize"),
    USER_BTN_LOGOUT(mKey = "features//userprofile//button//btn_logout"),
    USER_BTN_SHOW_TICKET(mKey = "features//userprofile//button//btn_show_ticket"),
    USER_BTN_SHOW_QR(mKey = "features//userprofile//button//btn_show_qr"),
    /**
     * URL empty and URL invalid are two separate validation texts, next to the edit and delete
     * link keys.
     */
    USER_LBL_MAIL_CHANGE_INFO(mKey = "features//userprofile//label//lbl_email_change_info"),
    USER_LBL_EMPTY_URL(mKey = "features//userprofile//label//lbl_empty_url"),
    USER_LBL_INVALID_URL(mKey = "features//userprofile//label//lbl_invalid_url"),
    USER_LBL_EDIT_LINK(mKey = "features//userprofile//label//lbl_edit_link"),
    USER_LBL_HEADLINE_DELETE_LINK(mKey = "features//userprofile//label//lbl_delete_link_headline"),
    USER_LBL_EMAIL_HAS_CHANGED(mKey = "features//userprofile//label//lbl_email_has_changed"),
    USER_LBL_REQUIRED(mKey = "features//userprofile//label//lbl_required"),
    USER_LBL_NOT_EDITABLE(mKey = "features//userprofile//label//lbl_not_editable"),
    USER_LBL_NOT_PUBLIC(mKey = "features//userprofile//label//lbl_not_public"),
    USER_LBL_OWN_TAGS(mKey = "features//userprofile//label//lbl_own_tags"),
    USER_LBL_OWN_TAGS_INFO(mKey = "features//userprofile//label//lbl_own_tags_info"),
    USER_LBL_SEARCH_TAGS(mKey = "features//userprofile//label//lbl_search_tags"),
    USER_LBL_SEARCH_TAGS_INFO(mKey = "features//userprofile//label//lbl_search_tags_info"),
    USER_LBL_PASSWORD_INFO(mKey = "features//userprofile//label//lbl_password_info"),
    USER_LBL_USERNAME_FORGOT_INFO(mKey = "features//userprofile//label//lbl_username_forgot_info"),
    /**
     * Each of the two social-network link groups has four keys (add headline, edit headline, open,
     * delete), and the two groups differ only in the network name in the leaf.
     */
    USER_LBL_HEADLINE_ADD_XING(mKey = "features//userprofile//label//lbl_add_xing_headline"),
    USER_LBL_HEADLINE_EDIT_XING(mKey = "features//userprofile//label//lbl_edit_xing_headline"),
    USER_LBL_OPEN_XING(mKey = "features//userprofile//label//lbl_open_xing"),
    USER_LBL_DELETE_XING_LINK(mKey = "features//userprofile//label//lbl_delete_xing_link"),
    USER_LBL_HEADLINE_ADD_LINKEDIN(mKey = "features//userprofile//label//lbl_add_linkedin_headline"),
    USER_LBL_HEADLINE_EDIT_LINKEDIN(mKey = "features//userprofile//label//lbl_edit_linkedin_headline"),
    USER_LBL_OPEN_LINKEDIN(mKey = "features//userprofile//label//lbl_open_linkedin"),
    USER_LBL_DELETE_LINKEDIN_LINK(mKey = "features//userprofile//label//lbl_delete_linkedin_link"),
    /**
     * Username and password each have a label and a _PLACEHOLDER key, and the password also has a
     * repeat key for a second entry.
     */
    USER_LBL_USERNAME(mKey = "features//userprofile//label//lbl_username"),
    USER_LBL_USERNAME_PLACEHOLDER(mKey = "features//userprofile//label//lbl_username_placeholder"),
    USER_LBL_PASSWORD(mKey = "features//userprofile//label//lbl_password"),
    USER_LBL_PASSWORD_PLACEHOLDER(mKey = "features//userprofile//label//lbl_password_placeholder"),
    USER_LBL_PASSWORD_REPEAT(mKey = "features//userprofile//label//lbl_password_repeat"),
    /**
     * Show and hide password form a toggle pair; the enum holds no visibility state.
     */
    USER_LBL_SHOW_PASSWORD(mKey = "features//userprofile//label//lbl_show_password"),
    USER_LBL_HIDE_PASSWORD(mKey = "features//userprofile//label//lbl_hide_password"),
    /**
     * The authentication prompt, message and failure texts sit under UserProfile.
     */
    USER_LBL_ENTER_PASSWORD(mKey = "Features//UserProfile//Label//lbl_enter_password"),
    USER_LBL_AUTHENTICATE_MESSAGE(mKey = "Features//UserProfile//Label//lbl_authenticate_message"),
    USER_LBL_AUTHENTICATION_FAILED(mKey = "Features//UserProfile//Label//lbl_authentication_failed"),
    /**
     * Three SAML texts (confirm, info, delete) share the userprofile label prefix.
     */
    USER_LBL_SAML_CONFIRM(mKey = "features//userprofile//label//lbl_saml_confirm"),
    USER_LBL_SAML_INFO(mKey = "features//userprofile//label//lbl_saml_info"),
    USER_LBL_SAML_DELETE(mKey = "features//userprofile//label//lbl_saml_delete"),

    /**
     * Account deletion uses five keys under UserProfile: own-account wording, the delete label,
     * the prompt to authenticate first, an info text and a success text.
     */
    USER_LBL_DELETE_OWN_ACCOUNT(mKey = "Features//UserProfile//Label//lbl_delete_own_account"),
    USER_LBL_DELETE_ACCOUNT(mKey = "Features//UserProfile//Label//lbl_delete_account"),
    USER_LBL_AUTHENTICATE_TO_DELETE(mKey = "Features//UserProfile//Label//lbl_authenticate_to_delete"),
    USER_LBL_DELETE_ACCOUNT_INFO(mKey = "Features//UserProfile//Label//lbl_delete_account_info"),
    USER_LBL_DELETION_SUCCESSFUL(mKey = "Features//UserProfile//Label//lbl_deletion_successful"),

    /**
     * The empty and not-accepted labels are separate from the USER_ALERT_MSG keys below, which use
     * the alert//alertmessage path instead of label.
     */
    USER_LBL_USERNAME_EMPTY(mKey = "features//userprofile//label//lbl_username_empty"),
    USER_LBL_PASSWORD_EMPTY(mKey = "features//userprofile//label//lbl_password_empty"),
    USER_LBL_PRIVACY_NOT_ACCEPTED(mKey = "features//userprofile//label//lbl_privacy_not_accepted"),
    USER_LBL_TERMS_NOT_ACCEPTED(mKey = "features//userprofile//label//lbl_terms_not_accepted"),
    USER_LBL_MAIL_PUBLIC(mKey = "features//userprofile//label//lbl_email_public"),
    /**
     * USER_LBL_CHAT_ACTIVE resolves to lbl_chat_activ, and the lookup receives that exact string.
     */
    USER_LBL_CHAT_ACTIVE(mKey = "features//userprofile//label//lbl_chat_activ"),
    USER_LBL_TRACKING_PERMISSION(mKey = "features//userprofile//label//lbl_tracking_permission"),
    /**
     * USER_LBL_TRACKING_TEXT comes from the setup folder, while the tracking permission label just
     * above lives in userprofile.
     */
    USER_LBL_TRACKING_TEXT(mKey = "features//setup//label//lbl_tracking_text"),
    /**
     * USER_LBL_PICTURE_ACTIVE resolves to lbl_photo_permission.
     */
    USER_LBL_PICTURE_ACTIVE(mKey = "Features//UserProfile//Label//lbl_photo_permission"),


    /**
     * Profile alerts use an alert//AlertMessage path under the profile folder, so they are stored
     * apart from the general alerts even where the leaves match.
     */
    USER_ALERT_MSG_MAIL_ALREADY_EXISTS(mKey = "Features//UserProfile//Alert//AlertMessage//alert_msg_email_already_exists"),
    /**
     * USER_ALERT_MSG_UNSAVED has the same leaf as the general ALERT_MSG_UNSAVED_CHANGES but a
     * features//UserProfile path, so the two texts are kept separately.
     */
    USER_ALERT_MSG_UNSAVED(mKey = "features//UserProfile//alert//AlertMessage//alert_msg_unsaved_changes"),
    USER_ALERT_MSG_EMAIL_INVALID(mKey = "Features//UserProfile//Alert//AlertMessage//alert_msg_email_invalid"),
    USER_ALERT_MSG_USERNAME_EMPTY(mKey = "features//userprofile//alert//alertmessage//alert_msg_username_empty"),
    USER_ALERT_MSG_USERNAME_INVALID(mKey = "features//userprofile//alert//alertmessage//alert_msg_username_invalid"),
    USER_ALERT_MSG_USERNAME_TAKEN(mKey = "features//userprofile//alert//alertmessage//alert_msg_username_taken"),
    USER_ALERT_MSG_SETUP_NOT_AVAILABLE(mKey = "features//userprofile//alert//alertmessage//alert_msg_setup_not_available"),
    USER_ALERT_MSG_FIRST_NAME_MISSING(mKey = "Features//UserProfile//Alert//AlertMessage//alert_msg_firstname_missing"),
    USER_ALERT_MSG_LAST_NAME_MISSING(mKey = "Features//UserProfile//Alert//AlertMessage//alert_msg_lastname_missing"),
    USER_ALERT_MSG_PWD_MISSING(mKey = "features//userprofile//alert//alertmessage//alert_msg_pwd_missing"),
    /**
     * The leaf is spelled alert_msg_pwd_missmatch; a search for the translation entry must use
     * that spelling.
     */
    USER_ALERT_MSG_PWD_MISMATCH(mKey = "features//userprofile//alert//alertmessage//alert_msg_pwd_missmatch"),
    USER_ALERT_MSG_WEAK_PWD(mKey = "features//userprofile//alert//alertmessage//alert_msg_weak_password"),

    //Events
    EVENTS_LBL_TIME_FROM(mKey = "features//events//label//lbl_time_from"),

    //Event Details
    ED_NAV_ITEM_TITLE(mKey = "features//events//eventdetails//navigation//nav_title_detail"),
    /**
     * Event detail keys nest features//events//eventdetails before the category; ED_NAV_ITEM_TITLE
     * above uses the leaf nav_title_detail. EVENTS_LBL_TIME_FROM, before them, sits one level
     * higher, under events only.
     */
    ED_LBL_QUESTION_IN_SYSTEM(mKey = "Features//Events//EventDetails//Label//msg_question_already_in_system"),
    /**
     * Booking and cancellation each have a success and a failure text, four keys in all.
     */
    ED_LBL_BOOKING_SUCCESS(mKey = "Features//Events//EventDetails//Label//lbl_booking_success"),
    ED_LBL_BOOKING_FAILED(mKey = "Features//Events//EventDetails//Label//lbl_booking_failed"),
    ED_LBL_CANCELLATION_SUCCESS(mKey = "Features//Events//EventDetails//Label//lbl_cancellation_success"),
    ED_LBL_CANCELLATION_FAILED(mKey = "Features//Events//EventDetails//Label//lbl_cancellation_failed"),
    ED_LBL_OPEN(mKey = "features//events//eventdetails//label//lbl_open"),
    ED_LBL_DATE(mKey = "features//events//eventdetails//label//lbl_date"),
    ED_LBL_TIME(mKey = "features//events//eventdetails//label//lbl_time"),
    ED_LBL_ROOM(mKey = "features//events//eventdetails//label//lbl_room"),
    ED_LBL_CATEGORY(mKey = "features//events//eventdetails//label//lbl_category"),
    ED_LBL_PARTICIPATE(mKey = "features//events//eventdetails//label//lbl_participate"),
    /**
     * Quiz in future and quiz in past are two keys; the enum does not compare any times.
     */
    ED_LBL_QUIZ_IN_FUTURE(mKey = "Features//Events//EventDetails//Label//lbl_quiz_in_future"),
    ED_LBL_QUIZ_IN_PAST(mKey = "Features//Events//EventDetails//Label//lbl_quiz_in_past"),
    ED_LBL_DESCRIPTION(mKey = "features//events//eventdetails//label//lbl_description"),
    ED_LBL_FILES(mKey = "features//events//eventdetails//label//lbl_files"),
    ED_LBL_NOTES(mKey = "features//events//eventdetails//label//lbl_notes"),
    /**
     * Feedback has a heading, a text label, a rating label and a not-available key, and the
     * success message after them has a msg_ leaf under label.
     */
    ED_LBL_FEEDBACK(mKey = "features//events//eventdetails//label//lbl_feedback"),
    ED_LBL_FEEDBACK_TEXT(mKey = "features//events//eventdetails//label//lbl_feedback_text"),
    ED_LBL_FEEDBACK_RATING(mKey = "features//events//eventdetails//label//lbl_feedback_rating"),
    ED_LBL_FEEDBACK_NOT_AVAILABLE(mKey = "features//events//eventdetails//label//lbl_feedback_not_available"),
    ED_LBL_RATE_SUCCESS(mKey = "features//events//eventdetails//label//msg_rate_success"),
    ED_LBL_SPEAKER(mKey = "features//events//eventdetails//label//lbl_speaker"),
    ED_LBL_SPEAKERS(mKey = "features//events//eventdetails//label//lbl_speakers"),
    ED_LBL_SUBSESSION(mKey = "features//events//eventdetails//label//lbl_subsession"),
    /**
     * ED_LBL_BOOKING_NEEDED resolves to lbl_book_for_interaction_web.
     */
    ED_LBL_BOOKING_NEEDED(mKey = "features//events//eventdetails//label//lbl_book_for_interaction_web"),
    ED_LBL_AVERAGE_RATING(mKey = "features//events//eventdetails//label//lbl_average_rating"),
    ED_LBL_NOT_YET_RATED(mKey = "features//events//eventdetails//label//lbl_not_yet_rated"),

    /**
     * The two booking alert titles use an AlertTitle folder under eventdetails//alert.
     */
    ED_ALERT_TITLE_BOOKING(mKey = "features//events//eventdetails//alert//AlertTitle//alert_title_booking"),
    ED_ALERT_TITLE_CANCEL_BOOKING(mKey = "features//events//eventdetails//alert//AlertTitle//alert_title_cancel_booking"),

    /**
     * Cancel and request booking are separate buttons; the enum does not track booking state.
     */
    ED_BTN_CANCEL_BOOKING(mKey = "features//events//eventdetails//button//btn_cancel_booking"),
    ED_BTN_REQUEST_BOOKING(mKey = "features//events//eventdetails//button//btn_request_booking"),
    /**
     * Reminder buttons come in four keys, a short and a _LONG form each with an _ACTIVE variant;
     * state and length are chosen by the caller.
     */
    ED_BTN_REMINDER(mKey = "features//events//eventdetails//button//btn_reminder"),
    ED_BTN_REMINDER_LONG(mKey = "features//events//eventdetails//button//btn_reminder_long"),
    ED_BTN_REMINDER_ACTIVE(mKey = "features//events//eventdetails//button//btn_reminder_active"),
    ED_BTN_REMINDER_ACTIVE_LONG(mKey = "features//events//eventdetails//button//btn_reminder_active_long"),
    ED_BTN_TO_PLANNER(mKey = "features//events//eventdetails//button//btn_to_planner"),
    ED_BTN_BOOKED(mKey = "features//events//eventdetails//button//btn_booked"),
    ED_BTN_BOOKING(mKey = "features//events//eventdetails//button//btn_booking"),
    ED_BTN_NOTE(mKey = "features//events//eventdetails//button//btn_note"),
    ED_BTN_ADD_NOTE(mKey = "features//events//eventdetails//button//btn_add_note"),
    ED_BTN_EDIT_NOTE(mKey = "features//events//eventdetails//button//btn_edit_note"),
    ED_BTN_ASK_QUESTION(mKey = "features//events//eventdetails//button//btn_ask_question"),
    ED_BTN_SURVEY(mKey = "features//events//eventdetails//button//btn_survey"),
    ED_BTN_WOI(mKey = "features//events//eventdetails//button//btn_woi"),
    ED_BTN_QUIZ(mKey = "features//events//eventdetails//button//btn_quiz"),
    /**
     * ED_BTN_ADD_MY_PLANER resolves to btn_to_planner_inactive and ED_BTN_REMOVE_MY_PLANER to
     * btn_to_planner_active. The leaf names the current state and the constant names the action,
     * so the add key is the inactive one.
     */
    ED_BTN_ADD_MY_PLANER(mKey = "features//events//eventdetails//button//btn_to_planner_inactive"),
    ED_BTN_REMOVE_MY_PLANER(mKey = "features//events//eventdetails//button//btn_to_planner_active"),

    /**
     * Event question keys use an eventquestions folder next to eventdetails.
     */
    EQ_NAV_ITEM_TITLE(mKey = "features//events//eventquestions//navigation//nav_item_title"),

    EQ_LBL_QUESTION_PLACEHOLDER(mKey = "features//events//eventquestions//label//lbl_question_placeholder"),

    //MultiEvents
    MULTI_LBL_UPCOMING_EVENT(mKey = "features//multievent//label//lbl_upcoming_event"),
    /**
     * Upcoming and past events each have a singular and a plural key.
     */
    MULTI_LBL_UPCOMING_EVENTS(mKey = "features//multievent//label//lbl_upcoming_events"),
    MULTI_LBL_PAST_EVENTS(mKey = "features//multievent//label//lbl_past_events"),
    MULTI_LBL_PAST_EVENT(mKey = "features//multievent//label//lbl_past_event"),
    /**
     * The no-convention text is stored under MultiEvent and differs from
     * TF_LBL_NO_CONVENTION_AVAILABLE in the two-factor group.
     */
    MULTI_LBL_NO_CONVENTION(mKey = "Features//MultiEvent//Label//lbl_no_convention"),

    //Exhibitor
    EXHIBITOR_LBL_PLACEHOLDER_FAVORITES(mKey = "features//exhibitors//label//lbl_placeholder_favorites"),
    /**
     * Exhibitor keys all sit under features//exhibitors, mostly with the label category.
     */
    EXHIBITOR_LBL_ALL(mKey = "features//exhibitors//label//lbl_all"),
    EXHIBITOR_LBL_FAVORITES(mKey = "features//exhibitors//label//lbl_favorites"),
    EXHIBITOR_LBL_GOODS(mKey = "features//exhibitors//label//lbl_goods"),
    EXHIBITOR_LBL_GOODS_GROUPS(mKey = "features//exhibitors//label//lbl_goods_groups"),
    EXHIBITOR_LBL_SELECTED_GOODS_GROUPS(mKey = "features//exhibitors//label//lbl_selected_goods_groups"),
    EXHIBITOR_LBL_EXHIBITOR(mKey = "features//exhibitors//label//lbl_exhibitor"),
    EXHIBITOR_LBL_DESCRIPTION(mKey = "features//exhibitors//label//lbl_description"),
    EXHIBITOR_LBL_DEEPLINK(mKey = "features//exhibitors//label//lbl_deeplink"),
    EXHIBITOR_LBL_PERSONS(mKey = "features//exhibitors//label//lbl_persons"),
    EXHIBITOR_LBL_DOCUMENTS(mKey = "features//exhibitors//label//lbl_documents"),
    EXHIBITOR_LBL_EVENTS(mKey = "features//exhibitors//label//lbl_events"),
    EXHIBITOR_LBL_CONTACT(mKey = "features//exhibitors//label//lbl_contact"),
    EXHIBITOR_LBL_SHOW_ON_MAP(mKey = "features//exhibitors//label//lbl_show_on_map"),

    /**
     * OPEN_WEBSITE and WEBSITE are two separate button keys, next to the show-stand button.
     */
    EXHIBITOR_BTN_SHOW_STAND(mKey = "features//exhibitors//button//btn_show_stand"),
    EXHIBITOR_BTN_OPEN_WEBSITE(mKey = "features//exhibitors//button//btn_open_website"),
    EXHIBITOR_BTN_WEBSITE(mKey = "features//exhibitors//button//btn_website"),

    //Gamification
    GAMIFICATION_NAV_ITEM_TITLE(mKey = "features//gamification//navigation//nav_item_title"),
    /**
     * The gamification nav title lives here, but GENERAL_LBL_POINTS_SHORT in the general group
     * also points into this folder.
     */
    GAMIFICATION_LBL_INFO_NOTIFICATION(mKey = "features//gamification//label//lbl_info_notification"),
    GAMIFICATION_LBL_POINTS(mKey = "features//gamification//label//lbl_points"),
    GAMIFICATION_LBL_SHOW_ACTIVITY_SCORE(mKey = "features//gamification//label//lbl_show_activity_score"),
    GAMIFICATION_LBL_PLACE(mKey = "features//gamification//label//lbl_place"),
    GAMIFICATION_LBL_HIGHSCORE(mKey = "features//gamification//label//lbl_highscore"),

    //AppUpdater
    UPDATER_ALERT_MSG_NEW_VERSION(mKey = "features//appupdater//alert//alertmessage//alert_msg_new_version"),
    /**
     * The new-version message and title are a pair; the enum holds no version values.
     */
    UPDATER_ALERT_TITLE_NEW_VERSION(mKey = "features//appupdater//alert//alerttitle//alert_title_new_version"),

    //Support
    SUPPORT_MAIL(mKey = "features//appsupport//label//lbl_mail"),
    /**
     * Support keys use the appsupport folder, not support.
     */
    SUPPORT_DESCRIBE_PROBLEM(mKey = "features//appsupport//label//lbl_describe_problem"),
    SUPPORT_SUBJECT(mKey = "features//appsupport//label//lbl_subject"),

    //Survey
    SURVEY_MSG_SURVEY_FROM(mKey = "features//survey//message//msg_survey_from"),
    /**
     * Survey messages use the message category. SURVEY_MSG_SURVEY_ALREADY_DONE has an lbl_ leaf
     * and is a different key from SURVEY_ALERT_MSG_SURVEY_ALREADY_DONE below.
     */
    SURVEY_MSG_SURVEY_EXPIRED(mKey = "features//survey//message//msg_survey_expired"),
    SURVEY_MSG_SURVEY_BETWEEN(mKey = "features//survey//message//msg_survey_between"),
    SURVEY_MSG_SURVEY_ALREADY_DONE(mKey = "features//survey//message//lbl_survey_already_done"),
    SURVEY_LBL_SURVEY_PROGRESS(mKey = "features//survey//label//lbl_survey_progress"),
    SURVEY_LBL_FREE_TEXT(mKey = "features//survey//label//lbl_free_text"),
    /**
     * The single-choice and multiple-choice leaves are spelled lbl_single_choise and
     * lbl_multiple_choise.
     */
    SURVEY_LBL_SINGLE_CHOICE(mKey = "features//survey//label//lbl_single_choise"),
    SURVEY_LBL_MULTIPLE_CHOICE(mKey = "features//survey//label//lbl_multiple_choise"),
    SURVEY_LBL_INPUT(mKey = "features//survey//label//lbl_input"),
    SURVEY_LBL_INSERT_ANSWER(mKey = "features//survey//label//lbl_insert_answer"),
    /**
     * The placeholder has a plain, an _ABORTED and a _DONE form; which applies is not decided
     * here.
     */
    SURVEY_LBL_PLACEHOLDER(mKey = "features//survey//label//lbl_placeholder"),
    SURVEY_LBL_PLACEHOLDER_ABORTED(mKey = "features//survey//label//lbl_placeholder_aborted"),
    SURVEY_LBL_PLACEHOLDER_DONE(mKey = "features//survey//label//lbl_placeholder_done"),
    SURVEY_LBL_COMPLETED(mKey = "features//survey//label//lbl_survey_completed"),
    SURVEY_ALERT_MSG_SURVEY_FAILED(mKey = "features//survey//alert//alertmessage//alert_msg_survey_failed"),
    SURVEY_ALERT_MSG_SURVEY_ALREADY_DONE(mKey = "features//survey//alert//alertmessage//alert_msg_survey_already_done"),

    //Ticket
    TICKET_NAV_ITEM_TITLE(mKey = "features//ticket//navigation//nav_item_title"),
    /**
     * Ticket state and already-checked-in are separate labels under the ticket folder.
     */
    TICKET_LBL_STATE(mKey = "features//ticket//label//lbl_state"),
    TICKET_LBL_ALREADY_CHECKED_IN(mKey = "features//ticket//label//lbl_already_checked_in"),

    //Reminder
    REMINDER_LBL_EDIT_TITLE(mKey = "features//reminder//label//lbl_reminder_title_edit"),
    /**
     * REMINDER_LBL_EDIT_TITLE resolves to lbl_reminder_title_edit, with the edit part at the end.
     */
    REMINDER_LBL_TITLE(mKey = "features//reminder//label//lbl_reminder_title"),
    REMINDER_LBL_INFO(mKey = "features//reminder//label//lbl_reminder_info"),

    //Imprint
    IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT(mKey = "features//imprint//button//btn_segmented_control_imprint"),
    /**
     * Six segmented-control buttons: imprint, policy, terms, cookies, realization and libraries.
     */
    IMPRINT_BTN_SEGMENTED_CONTROL_POLICY(mKey = "features//imprint//button//btn_segmented_control_policy"),
    IMPRINT_BTN_SEGMENTED_CONTROL_TERMS(mKey = "features//imprint//button//btn_segmented_control_terms"),
    IMPRINT_BTN_SEGMENTED_CONTROL_COOKIES(mKey = "features//imprint//button//btn_segmented_control_cookies"),
    IMPRINT_BTN_SEGMENTED_CONTROL_REALIZATION(mKey = "features//imprint//button//btn_segmented_control_realization"),
    IMPRINT_BTN_SEGMENTED_CONTROL_LIBRARIES(mKey = "features//imprint//button//btn_segmented_control_libraries"),

    /**
     * Library list labels give the heading plus author, description and license fields.
     */
    IMPRINT_LBL_LIBRARIES(mKey = "Features//Imprint//Label//lbl_libraries"),
    IMPRINT_LBL_AUTHOR(mKey = "Features//Imprint//Label//lbl_author"),
    IMPRINT_LBL_DESCRIPTION(mKey = "Features//Imprint//Label//lbl_description"),
    IMPRINT_LBL_LICENSE(mKey = "Features//Imprint//Label//lbl_license"),
    /**
     * Policy and Realization put a subfolder between Imprint and Label, giving five segments.
     */
    IMPRINT_POLICY_LBL_PIWIK_HEADLINE(mKey = "Features//Imprint//Policy//Label//lbl_piwik_headline"),
    IMPRINT_REALIZATION_LBL_ADDRESS(mKey = "Features//Imprint//Realization//Label//lbl_realization_address"),
    IMPRINT_REALIZATION_LBL_CONTACT(mKey = "Features//Imprint//Realization//Label//lbl_realization_contact"),
    IMPRINT_REALIZATION_LBL_WEB(mKey = "Features//Imprint//Realization//Label//lbl_realization_web"),
    IMPRINT_REALIZATION_LBL_CEO(mKey = "Features//Imprint//Realization//Label//lbl_realization_ceo"),

    // Planner
    PLANNER_NAV_TITLE_NEW_APPOINTMENT(mKey = "features//myplanner//navigation//nav_title_new_appointment"),
    /**
     * Planner navigation titles use the leaves nav_title_new_appointment and
     * nav_title_appointment_details under the myplanner folder.
     */
    PLANNER_NAV_TITLE_APPOINTMENT_DETAILS(mKey = "features//myplanner//navigation//nav_title_appointment_details"),

    /**
     * The two mail keys use a mail category under myplanner, not label.
     */
    PLANNER_LBL_MAIL_FROM(mKey = "features//myplanner//mail//lbl_email_from"),
    PLANNER_LBL_MAIL_SUBJECT(mKey = "features//myplanner//mail//lbl_email_subject"),
    /**
     * Start time, end time and without end time are separate labels for the appointment form.
     */
    PLANNER_LBL_START_TIME(mKey = "features//myplanner//label//lbl_start_time"),
    PLANNER_LBL_END_TIME(mKey = "features//myplanner//label//lbl_end_time"),
    PLANNER_LBL_WITHOUT_END_TIME(mKey = "features//myplanner//label//lbl_without_endtime"),
    PLANNER_LBL_CREATE_APPOINTMENT(mKey = "features//myplanner//label//lbl_create_appointment"),
    PLANNER_LBL_PLACEHOLDER_TITLE(mKey = "features//myplanner//label//lbl_placeholder_title"),
    PLANNER_LBL_PLACEHOLDER_NOTE_CONTENT(mKey = "features//myplanner//label//lbl_placeholder_note_content"),
    PLANNER_LBL_DAY(mKey = "features//myplanner//label//lbl_day"),

    PLANNER_BTN_CREATE(mKey = "features//myplanner//button//btn_create"),

    /**
     * Added and removed messages use the Message category under MyPlanner.
     */
    PLANNER_MSG_ADDED(mKey = "Features//MyPlanner//Message//msg_added"),
    PLANNER_MSG_REMOVED(mKey = "Features//MyPlanner//Message//msg_removed"),

    /**
     * Confirm and delete alerts are two separate messages.
     */
    PLANNER_ALERT_MSG_CONFIRM(mKey = "features//myplanner//alert//alertmessage//alert_msg_confirm"),
    PLANNER_ALERT_MSG_DELETE(mKey = "features//myplanner//alert//alertmessage//alert_msg_delete"),

    //Mails
    MAIL_LBL_DEFAULT_MEA_FOOTER(mKey = "features//mail//label//lbl_email_default_mea_footer"),

    //WallOfIdea
    WOI_NAV_ITEM_TITLE(mKey = "features//wallofidea//navigation//nav_item_title"),
    /**
     * MAIL_LBL_DEFAULT_MEA_FOOTER, above, is the only key in its group. The wall of ideas has a
     * base navigation title and a _COMMENTS variant.
     */
    WOI_NAV_ITEM_TITLE_COMMENTS(mKey = "features//wallofidea//navigation//nav_item_title_comments"),
    WOI_LBL_LIKE_LIST(mKey = "features//wallofidea//label//lbl_like_list_headline"),
    /**
     * ADDITIONAL_LIKE and ADDITIONAL_LIKES are a singular/plural pair; the count is supplied
     * elsewhere.
     */
    WOI_LBL_ADDITIONAL_LIKE(mKey = "features//wallofidea//label//lbl_additional_like"),
    WOI_LBL_ADDITIONAL_LIKES(mKey = "features//wallofidea//label//lbl_additional_likes"),
    WOI_LBL_ANONYMOUS(mKey = "features//wallofidea//label//lbl_anonymous"),
    /**
     * Three sort keys (by time, likes, comments) plus the SORT heading.
     */
    WOI_LBL_SORT_BY_TIME(mKey = "features//wallofidea//label//lbl_sort_by_time"),
    WOI_LBL_SORT_BY_LIKES(mKey = "features//wallofidea//label//lbl_sort_by_likes"),
    WOI_LBL_SORT_BY_COMMENTS(mKey = "features//wallofidea//label//lbl_sort_by_comments"),
    WOI_LBL_SORT(mKey = "features//wallofidea//label//lbl_sort"),
    /**
     * COMMENT and COMMENTS are a singular/plural label pair, separate from the comment button
     * below.
     */
    WOI_LBL_COMMENT(mKey = "features//wallofidea//label//lbl_comment"),
    WOI_LBL_COMMENTS(mKey = "features//wallofidea//label//lbl_comments"),
    WOI_LBL_LIKE(mKey = "features//wallofidea//label//lbl_like"),
    WOI_LBL_INSERT_A_COMMENT(mKey = "features//wallofidea//label//lbl_insert_a_comment"),
    WOI_LBL_POST_DONE(mKey = "Features//WallOfIdea//Label//lbl_post_done"),
    /**
     * WOI_LBL_INSERT_IDEA resolves to lbl_insert_a_idea.
     */
    WOI_LBL_INSERT_IDEA(mKey = "features//wallofidea//label//lbl_insert_a_idea"),
    WOI_LBL_NOT_PUBLISHED(mKey = "features//wallofidea//label//lbl_not_published"),

    /**
     * Like, comment, answer and anonymous post buttons; the last one resolves to
     * btn_post_as_anonymus.
     */
    WOI_BTN_LIKE(mKey = "features//wallofidea//button//btn_like"),
    WOI_BTN_COMMENT(mKey = "features//wallofidea//button//btn_comment"),
    WOI_BTN_ANSWER(mKey = "features//wallofidea//button//btn_answer"),
    WOI_BTN_POST_AS_ANONYMOUS(mKey = "features//wallofidea//button//btn_post_as_anonymus"),

    /**
     * The wall of ideas has six alerts, two of them login-first messages, one for posting and one
     * for commenting.
     */
    WOI_ALERT_MSG_INVISIBLE(mKey = "features//wallofidea//alert//alertmessage//alert_msg_invisible"),
    WOI_ALERT_MSG_LOGIN_FIRST(mKey = "features//wallofidea//alert//alertmessage//alert_msg_login_first"),
    WOI_ALERT_MSG_LOGIN_FIRST_COMMENT(mKey = "features//wallofidea//alert//alertmessage//alert_msg_login_first_comment"),
    WOI_ALERT_MSG_CONFIRM(mKey = "features//wallofidea//alert//alertmessage//alert_msg_confirm"),
    WOI_ALERT_MSG_POST_NOT_ALLOWED(mKey = "features//wallofidea//alert//alertmessage//alert_msg_post_not_allowed"),
    WOI_ALERT_MSG_POST_PENDING(mKey = "features//wallofidea//alert//alertmessage//alert_msg_post_pending"),
    //Notes
    NOTES_LBL_LAST_CHANGE_DATE(mKey = "features//notes//label//lbl_last_change_date"),
    /**
     * Notes keys sit under features//notes; the detail title adds a notesdetail folder and the
     * subject uses a mail category.
     */
    NOTES_LBL_PLACEHOLDER(mKey = "features//notes//label//lbl_placeholder"),
    NOTES_LBL_MAIL_SUBJECT(mKey = "features//notes//mail//email_subject"),
    NOTES_DETAIL_NAV_ITEM_TITLE(mKey = "features//notes//notesdetail//navigation//nav_item_title"),

    //News
    NEWS_LBL_AUTHOR(mKey = "features//news//label//lbl_author"),
    /**
     * Author, source and placeholder are separate news labels.
     */
    NEWS_LBL_SOURCE(mKey = "features//news//label//lbl_source"),
    NEWS_LBL_PLACEHOLDER_NEWS(mKey = "features//news//label//lbl_placeholder_news"),

    //Points of Interests
    POI_NAV_ITEM_TITLE(mKey = "features//PointsOfInterest//Navigation//nav_item_title"),
    /**
     * The POI navigation title uses features//PointsOfInterest//Navigation; the tutorial labels
     * use a lower-case pointsofinterest folder, and the text passed on keeps whichever case is
     * written.
     */
    POI_LBL_TUTORIAL_HEADLINE(mKey = "features//pointsofinterest//label//lbl_tutorial_headline"),
    POI_LBL_TUTORIAL_PINCH_ZOOM(mKey = "features//pointsofinterest//label//lbl_tutorial_pinch_zoom"),
    POI_LBL_TUTORIAL_SHOW_HIDE(mKey = "features//pointsofinterest//label//lbl_tutorial_show_hide"),
    /**
     * The legend and three open-target labels (deeplink, exhibitor, room) share the
     * PointsOfInterest label prefix.
     */
    POI_LBL_LEGEND(mKey = "features//PointsOfInterest//label//lbl_legend"),
    POI_LBL_OPEN_DEEPLINK(mKey = "features//PointsOfInterest//label//lbl_open_deeplink"),
    POI_LBL_OPEN_EXHIBITOR(mKey = "features//PointsOfInterest//label//lbl_open_exhibitor"),
    POI_LBL_OPEN_ROOM(mKey = "features//PointsOfInterest//label//lbl_open_room"),

    //Products
    PRODUCTS_LBL_FAR(mKey = "features//products//label//lbl_far"),
    /**
     * Far, near and close are three separate labels; the enum maps no distance onto them.
     */
    PRODUCTS_LBL_NEAR(mKey = "features//products//label//lbl_near"),
    PRODUCTS_LBL_CLOSE(mKey = "features//products//label//lbl_close"),
    PRODUCTS_LBL_PLACEHOLDER(mKey = "features//products//label//lbl_placeholder"),
    /**
     * Description and description header are two keys.
     */
    PRODUCTS_LBL_DESCRIPTION(mKey = "features//products//label//lbl_description"),
    PRODUCTS_LBL_DESCRIPTION_HEADER(mKey = "features//products//label//lbl_description_header"),

    //Quiz
    QUIZ_NAV_ITEM_TITLE(mKey = "features//quiz//navigation//nav_item_title"),
    /**
     * The quiz has a zero gamification title and a gamification title; the enum does not check any
     * point value to pick between them.
     */
    QUIZ_LBL_ZERO_GAMIFICATION_TITLE(mKey = "features//quiz//label//lbl_zero_gamification_title"),
    QUIZ_LBL_GAMIFICATION_TITLE(mKey = "features//quiz//label//lbl_gamification_title"),
    QUIZ_LBL_GAMIFICATION(mKey = "features//quiz//label//lbl_gamification"),
    QUIZ_LBL_QUESTIONS(mKey = "features//quiz//label//lbl_questions"),
    QUIZ_LBL_TIMER(mKey = "features//quiz//label//lbl_timer"),
    QUIZ_LBL_POINTS(mKey = "features//quiz//label//lbl_points"),
    QUIZ_LBL_ALREADY_PARTICIPATED(mKey = "features//quiz//label//lbl_already_participated"),
    QUIZ_LBL_AVAILABLE(mKey = "features//quiz//label//lbl_available"),
    QUIZ_LBL_INACTIVE(mKey = "features//quiz//label//lbl_inactive"),
    QUIZ_LBL_CONTINUE(mKey = "features//quiz//label//lbl_continue"),
    /**
     * QUIZ_LBL_QUESTION and QUIZ_LBL_QUESTIONS above form a singular/plural pair.
     */
    QUIZ_LBL_QUESTION(mKey = "features//quiz//label//lbl_question"),
    QUIZ_LBL_NOT_AVAILABLE(mKey = "features//quiz//label//lbl_not_available"),
    /**
     * Correct, wrong and timeout feedback are three separate keys.
     */
    QUIZ_LBL_CORRECT_FEEDBACK(mKey = "features//quiz//label//lbl_correct_feedback"),
    QUIZ_LBL_WRONG_FEEDBACK(mKey = "features//quiz//label//lbl_wrong_feedback"),
    QUIZ_LBL_TIMEOUT(mKey = "features//quiz//label//lbl_timeout"),
    QUIZ_LBL_QUIZ_RESULT(mKey = "features//quiz//label//lbl_quiz_result"),
    /**
     * The correct answer, the answer state and my answer keys are separate labels for the result
     * view.
     */
    QUIZ_LBL_CORRECT_ANSWER(mKey = "features//quiz//label//lbl_correct_answer"),
    QUIZ_LBL_CORRECT_ANSWERED(mKey = "features//quiz//label//lbl_correct_answered"),
    QUIZ_LBL_WRONG_ANSWERED(mKey = "features//quiz//label//lbl_wrong_answered"),
    QUIZ_LBL_NO_ANSWER(mKey = "features//quiz//label//lbl_no_answer"),
    QUIZ_LBL_MY_ANSWER(mKey = "features//quiz//label//lbl_my_answer"),
    QUIZ_LBL_OVERVIEW(mKey = "features//quiz//label//lbl_overview"),

    /**
     * Three quiz buttons: start, to result and next question.
     */
    QUIZ_BTN_START_QUIZ(mKey = "features//quiz//button//btn_start_quiz"),
    QUIZ_BTN_TO_RESULT(mKey = "features//quiz//button//btn_to_result"),
    QUIZ_BTN_NEXT_QUESTION(mKey = "features//quiz//button//btn_next_question"),

    //Lead Capture
    LEAD_LBL_ADD_NOTE(mKey = "features//lead//leadquestion//label//lbl_add_note"),

    /**
     * The path is passed by position, with the same effect as mKey =. LEAD_LBL_ADD_NOTE, above,
     * adds a leadquestion folder, while the lead alerts sit directly under lead.
     */
    LEAD_ALERT_MSG_UPLOAD_SUCCESS("features//lead//alert//alertmessage//alert_msg_upload_success"),
    LEAD_ALERT_MSG_UPLOAD_ALREADY_EXISTS(mKey = "features//lead//alert//alertmessage//alert_msg_upload_already_exists"),
    LEAD_ALERT_MSG_UPLOAD_FAILED(mKey = "features//lead//alert//alertmessage//alert_msg_upload_failed"),
    /**
     * The user-invisible alert shares the lead alert prefix.
     */
    LEAD_ALERT_MSG_USER_INVISIBLE(mKey = "features//lead//alert//alertmessage//alert_msg_user_invisible"),

    //Gallery
    GALLERY_NAV_ITEM_TITLE(mKey = "Features//gallery//navigation//nav_item_title"),
    /**
     * The no-gallery key has a msg_ leaf under Label, and PICTURE/PICTURES are a singular/plural
     * pair.
     */
    GALLERY_LBL_NO_GALLERY(mKey = "Features//Gallery//Label//msg_no_gallery"),
    GALLERY_LBL_PICTURE(mKey = "features//gallery//label//lbl_picture"),
    GALLERY_LBL_PICTURES(mKey = "features//gallery//label//lbl_pictures"),
    /**
     * Share exists as a button key and as a label key; they are separate entries.
     */
    GALLERY_BTN_SHARE(mKey = "Features//Gallery//Button//btn_share"),
    GALLERY_LBL_SHARE(mKey = "Features//Gallery//Label//lbl_share"),
    /**
     * Saved-success and save-failed are the two outcome messages, under a Message category.
     */
    GALLERY_MSG_PIC_SAVED_SUCCESS(mKey = "Features//Gallery//Message//msg_pic_saved_successfully"),
    GALLERY_MSG_PIC_SAVED_FAILED(mKey = "Features//Gallery//Message//msg_pic_save_failed"),

    //Chat
    CHAT_LBL_OTHER_DISABLED_CHAT(mKey = "features//chat//label//msg_other_disabled_chat"),
    /**
     * The chat placeholder key is separate from the other placeholders because its path lies under
     * chat.
     */
    CHAT_LBL_PLACEHOLDER(mKey = "features//chat//label//lbl_placeholder"),

    //Documents
    DOCS_LBL_PLACEHOLDER(mKey = "features//documents//label//lbl_placeholder"),
    /**
     * Four sort labels: default, alphabetical, newest and size.
     */
    DOCS_LBL_SORT_DEFAULT(mKey = "features//documents//label//lbl_sort_default"),
    DOCS_LBL_SORT_ALPHABETICAL(mKey = "features//documents//label//lbl_sort_alphabetical"),
    DOCS_LBL_SORT_NEWEST(mKey = "features//documents//label//lbl_sort_newest"),
    DOCS_LBL_SORT_SIZE(mKey = "features//documents//label//lbl_sort_size"),

    /**
     * The no-documents key is distinct from DOCS_LBL_PLACEHOLDER.
     */
    DOCS_LBL_NO_DOCUMENTS(mKey = "features//documents//label//lbl_no_documents"),

    //Scanner
    SCANNER_LBL_SEARCHING(mKey = "features//scanner//label//lbl_searching"),
    /**
     * Scanner keys cover searching, found and check-in states, each a plain label; the enum holds
     * no scan state.
     */
    SCANNER_LBL_SEARCH_AGAIN(mKey = "features//scanner//label//lbl_search_again"),
    SCANNER_LBL_FOUND(mKey = "features//scanner//label//lbl_found"),
    SCANNER_LBL_CHECKIN(mKey = "features//scanner//label//lbl_checkin"),
    SCANNER_LBL_CHECKIN_AGAIN(mKey = "features//scanner//label//lbl_checkin_again"),
    SCANNER_LBL_CAMERA_TEXT(mKey = "features//scanner//label//lbl_camera_text"),
    /**
     * SCANNER_LBL_QR_CODE_INVALID resolves to lbl_qr_code_invalide.
     */
    SCANNER_LBL_QR_CODE_INVALID(mKey = "features//scanner//label//lbl_qr_code_invalide"),
    SCANNER_LBL_QR_SCANNER(mKey = "features//scanner//label//lbl_qr_scanner"),
    SCANNER_LBL_IBEACON(mKey = "features//scanner//label//lbl_ibeacon"),

    //Beacon
    BEACON_LBL_TITLE(mKey = "features//ibeacons//label//lbl_title"),
    /**
     * Beacon keys use an ibeacons folder, plural, unlike the settings and scanner beacon keys.
     */
    BEACON_LBL_HEADLINE(mKey = "features//ibeacons//label//lbl_headline"),
    BEACON_LBL_TEXT_ANDROID(mKey = "features//ibeacons//label//lbl_text_android"),
    BEACON_LBL_TEXT_SCANNER(mKey = "features//ibeacons//label//lbl_text_beacon_scanner"),
    /**
     * BEACON_BTN_GRANT_ACCESS is stored under ibeacons and is a different key from
     * GENERAL_BTN_GRANT_ACCESS.
     */
    BEACON_BTN_GRANT_ACCESS(mKey = "features//ibeacons//button//btn_grant_access"),
    BEACON_BTN_ACTIVATE_IBEACONS(mKey = "features//ibeacons//button//btn_activate_ibeacons"),

    //Sponsors
    SPONSORS_NAV_ITEM_TITLE(mKey = "Features//Sponsors//Navigation//nav_item_title"),
    /**
     * The sponsors navigation title and the no-category message sit under Features//Sponsors; the
     * second has a msg_ leaf under Label.
     */
    SPONSORS_LBL_NO_CATEGORY(mKey = "Features//Sponsors//Label//msg_no_category"),

    //Twitter
    TWITTER_BTN_OPEN_TWITTER(mKey = "features//twitter//button//btn_open_twitter"),

    //Weather
    WEATHER_LBL_CURRENT(mKey = "features//weather//label//lbl_current"),
    /**
     * The group above has a single button key. Weather has current, today and a placeholder label
     * under features//weather.
     */
    WEATHER_LBL_TODAY(mKey = "features//weather//label//lbl_today"),
    WEATHER_LBL_PLACEHOLDER_WEATHER(mKey = "features//weather//label//lbl_placeholder_weather"),

    /**
     * The last update label is kept under Features//Weather.
     */
    WEATHER_LBL_LAST_UPDATE(mKey = "Features//Weather//Label//lbl_last_update"),

    //Matchmaking
    MATCHMAKING_LBL_SUGGESTIONS(mKey = "Features//Matchmaking//Label//lbl_suggestions"),
    /**
     * Matchmaking keys sit under Features//Matchmaking with Label or Button as the category.
     */
    MATCHMAKING_LBL_FIND_MATCHING_PARTNERS(mKey = "Features//Matchmaking//Label//lbl_find_matching_partners"),
    MATCHMAKING_LBL_NO_MATCHING_PARTNERS(mKey = "Features//Matchmaking//Label//lbl_no_matching_partners"),
    MATCHMAKING_BTN_CONFIGURE_NOW(mKey = "Features//Matchmaking//Button//btn_configure_now"),
    /**
     * MATCHMAKING_LBL_DISTRIBUTION (lbl_tag_distribution) and MATCHMAKING_LBL_TAG_DISTRIBUTION
     * (lbl_tags_distribution_headline) are two different keys.
     */
    MATCHMAKING_LBL_MATCHES(mKey = "Features//Matchmaking//Label//lbl_matches"),
    MATCHMAKING_LBL_DISTRIBUTION(mKey = "Features//Matchmaking//Label//lbl_tag_distribution"),
    MATCHMAKING_LBL_MATCHES_HEADLINE(mKey = "Features//Matchmaking//Label//lbl_matches_headline"),
    /**
     * MATCHMAKING_BTN_CONFIG_TAGS resolves to btn_configure_tags and MATCHMAKING_LBL_YOUR_MATCHES
     * to lbl_tag_matches.
     */
    MATCHMAKING_BTN_CONFIG_TAGS(mKey = "Features//Matchmaking//Button//btn_configure_tags"),
    MATCHMAKING_LBL_DO_YOU_KNOW(mKey = "Features//Matchmaking//Label//lbl_do_you_know"),
    MATCHMAKING_LBL_YOUR_MATCHES(mKey = "Features//Matchmaking//Label//lbl_tag_matches"),
    /**
     * No matches and no tags use the leaves lbl_info_no_matches and lbl_info_tags_not_configured.
     */
    MATCHMAKING_LBL_NO_MATCHES(mKey = "Features//Matchmaking//Label//lbl_info_no_matches"),
    MATCHMAKING_LBL_NO_TAGS(mKey = "Features//Matchmaking//Label//lbl_info_tags_not_configured"),
    MATCHMAKING_LBL_TAG_DISTRIBUTION(mKey = "Features//Matchmaking//Label//lbl_tags_distribution_headline"),

    //Event Code
    EVENT_CODE_LBL_EVENT_CODE(mKey = "Features//EventCode//Label//lbl_event_code"),
    /**
     * Event code keys give a label, an entry prompt and an invalid-code message; the enum does no
     * code checking.
     */
    EVENT_CODE_LBL_ENTER_CODE(mKey = "Features//EventCode//Label//lbl_enter_code"),
    EVENT_CODE_LBL_INVALID_CODE(mKey = "Features//EventCode//Label//lbl_invalid_code"),
    /**
     * Enter code and check code are two separate buttons.
     */
    EVENT_CODE_BTN_ENTER_CODE(mKey = "Features//EventCode//Button//btn_enter_code"),
    EVENT_CODE_BTN_CHECK_CODE(mKey = "Features//EventCode//Button//btn_check_code"),

    //Store Rating
    LBL_STORE_RATING_TITLE(mKey = "Features//StoreRating//Label//lbl_store_rating_title"),
    /**
     * Store rating constants put the category (LBL_, BTN_) first in the name instead of after a
     * feature prefix, so they do not sort with other keys by feature; their paths still follow the
     * usual area, feature, category, leaf pattern.
     */
    LBL_STORE_RATING_MESSAGE(mKey = "Features//StoreRating//Label//lbl_store_rating_message"),
    BTN_STORE_OK(mKey = "Features//StoreRating//Button//btn_store_ok"),
    /**
     * Kotlin accepts the trailing comma after this last entry because no members follow. Adding
     * functions or a companion object to the enum needs a semicolon after the last entry.
     */
    BTN_STORE_NO(mKey = "Features//StoreRating//Button//btn_store_no"),



}
