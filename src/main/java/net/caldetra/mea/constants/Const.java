/*
 * Holds app-wide constants in one place: string keys for theme colours and navigation, path
 * fragments for cached files, and integer codes for request methods, sort modes, list views, legal
 * pages, JSON response kinds and booking states. It also sets question types, timing limits and,
 * in a nested class, network result codes. Most int constants are small selector values compared
 * for equality within their own group. enablePinning is the only field that is not final.
 */
package net.caldetra.mea.constants;

public class Const {

    /**
     * Base URLs kept as plain constants; both use http rather than https.
     */
    public static final String CALDETRA_URL = "http://events.example/";
    public static final String CALDETRA_URL_NEW = "http://www.vendor.example";


    /**
     * The values are identifier strings, most of them ending in _color, not colour codes.
     */
    public static final String DASHBOARD_BG_COLOR = "dashboard_bg_color";
    public static final String BACKGROUND_COLOR = "background_color";
    public static final String LIGHTER_BACKGROUND_COLOR = "lighter_background_color";
    public static final String DARKER_BACKGROUND_COLOR = "darker_background_color";
    public static final String FONT_COLOR = "font_color";
    public static final String LIGHTER_FONT_COLOR = "lighter_font_color";
    public static final String SEPERATOR_COLOR = "seperator_color";
    public static final String MENU_BG_COLOR = "menu_background_color";
    public static final String MENU_TEXT_COLOR = "menu_text_color";
    public static final String MENU_HIGHLIGHT_COLOR = "menu_highlight_color";
    public static final String MENU_DIVIDER_COLOR = "menu_divider_color";
    public static final String MENU_INDICATOR_COLOR = "menu_indicator_color";
    public static final String MENU_DARKER_INDICATOR_COLOR = "menu_darker_indicator_color";
    public static final String LETTERTILE_BACKGROUND_COLOR = "lettertile_background_color";
    public static final String MENU_ACTIVE_BG_COLOR = "menu_active_background_color";
    public static final String MENU_ACTIVE_TEXT_COLOR = "menu_active_text_color";
    public static final String MENU_DROPDOWN_BG_COLOR = "menu_dropdown_bg_color";
    public static final String MENU_DROPDOWN_TEXT_COLOR = "menu_dropdown_text_color";
    public static final String STARTSCREEN_BUTTON_COLOR = "startscreen_button_color";
    public static final String STARTSCREEN_LINK_BUTTON_COLOR = "startscreen_link_button_color";
    public static final String STARTSCREEN_BUTTON_TEXT_COLOR = "startscreen_button_text_color";
    public static final String DASHBOARD_SLIDER_TEXT_COLOR = "dashboard_slider_text_color";
    public static final String CORPORATE_BACKGROUND_COLOR = "corporate_background_color";
    public static final String CORPORATE_CONTRAST_COLOR = "corporate_contrast_color";
    public static final String CORPORATE_LINK_COLOR = "corporate_link_color";
    public static final String SETUP_RESET_PW = "setupResetPw";
    public static final String SETUP_ERROR_PW = "setupErrorPw";
    public static final String PDF = "pdf";
    public static final String WOI_ID = "woi_id";
    public static final String WOI_ANON = "woi_anon";
    public static final String WOI_NAV = "woi_nav";
    /**
     * Two origin codes, 0 for menu and 1 for detail; any new origin needs a different number.
     */
    public static final int WOI_NAV_FROM_MENU = 0;
    public static final int WOI_NAV_FROM_DETAIL = 1;
    public static final String UPDATE_INTENT = "updateText";
    /**
     * Directory fragments begin and end with a slash, so a base path plus "/GlideCache/" plus a
     * file name forms a full path; the two photo locations start with a slash but end in a file
     * name.
     */
    public static final String GLIDE_CACHE_DIR = "/GlideCache/";
    public static final String CACHED_DOCUMENTS_DIR = "/CachedDocuments/";
    public static final String CACHED_PICTURES_DIR = "/CachedPictures/";
    public static final String CAMERA_PERSON_PHOTO_LOCATION = "/mea_temporay_camera_person_photo.png";
    public static final String CROPPED_MEMBER_PHOTO_LOCATION = "/mea_temporary_cropped_member_photo.png";
    public static final String GENERIC_CONTENT_DIR = "/GenericContent/";
    /**
     * ROOT_DIR has no slashes, so SLASH is there to join it to other parts.
     */
    public static final String ROOT_DIR = "MEA";
    public static final String SLASH = "/";

    /**
     * These sit in one block but belong to different uses; their values are 0, 1 and 2.
     */
    public static final int SORT_A_TO_Z = 0;
    public static final int IMAGE_PICKER_SELECT = 1;
    public static final int CROP_IMAGE = 2;
    /**
     * Both are -1, a marker value rather than a size.
     */
    public static final int CIV_KEEP_HEIGHT_RATIO = -1;
    public static final int CIV_KEEP_WIDTH_RATIO = -1;

    public static final String DEVICE_PHONE = "phone";
    public static final String DEVICE_TABLET = "tablet";

    public static final int MAIN_CONTENT_POSITION = 0;
    /**
     * A password needs at least 5 characters.
     */
    public static final int MINIMAL_PASSWORD_LENGTH = 5;
    public static final String MEMBER_GROUP = "android::member";

    /**
     * Four visibility levels numbered 0 to 3; a menu item takes one of them.
     */
    public final static int MENU_VISIBILITY_FOR_ALL = 0;
    public final static int MENU_VISIBILITY_FOR_LOGGED_OUT = 1;
    public final static int MENU_VISIBILITY_FOR_LOGGED_IN = 2;
    public final static int MENU_VISIBILITY_FOR_GROUPS = 3;

    /**
     * Because this is not final, any code can switch it at runtime; it starts as false.
     */
    public static boolean enablePinning = false;

    //    Defining Network Web Methods
    public static final int MAKE_POST_REQUEST = 1;
    /**
     * GET is 0, POST 1, PUT 2, and the POST variants 3 to 5; the values must stay unique, since
     * they pick the request form.
     */
    public static final int MAKE_GET_REQUEST = 0;
    public static final int MAKE_PUT_REQUEST = 2;
    public static final int MAKE_POST_REQUEST_WITH_PARAMS = 3;
    public static final int MAKE_POST_REQUEST_WITH_JSONOBJ = 4;
    public static final int MAKE_POST_REQUEST_WITH_JSONARY = 5;

    /**
     * This is the string "-1", not an int, so comparisons must be made against strings.
     */
    public static final String IS_GLOBAL = "-1";

    public static final String STANDARD_USER = "standardUser";

    public static final String OWNTAG = "ownTag";
    public static final String SEARCHTAG = "searchTag";

    public static final String BLACKBERRY_OS_CODE = "qnx";

    /**
     * 1000 stays clear of the small codes 1 and 2 above and of PLAY_SERVICES_RESOLUTION_REQUEST,
     * 9000.
     */
    public static final int REQUEST_USER_ENCRYPTION_CODE = 1000;

    //JSON Response Types
    public static final int JSON_ERROR = -1;
    /**
     * -1 marks an error, 0 an object and 1 a plain value.
     */
    public static final int JSON_OBJECT = 0;
    public static final int JSON_VALUE = 1;


    public final static String internalError = "internal error";
    public final static String invalidParams = "invalid params";
    public static final String NEED_SYNC = "needsync";
    public static final String INVALID_CONTENT = "MEA_INVALID_CONTENT_IDENTIFIER";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String SHOW_MM_LIST = "mmList";
    public static final String SHOW_MM_TAG = "mmTag";

    /**
     * The person views are numbered 0 to 3, and SHOW_EXHIBITOR_FAVORITE shares the value 3 with
     * SHOW_PERSONS_FAVORITE.
     */
    public static final int SHOW_PERSONS_BY_NAME = 0;
    public static final int SHOW_PERSONS_BY_COMPANY = 1;
    public static final int SHOW_PERSONS_BY_BESTMATCH = 2;
    public static final int SHOW_PERSONS_FAVORITE = 3;
    public static final int SHOW_EXHIBITOR_FAVORITE = 3;

    /**
     * The sort codes 0 to 2 line up by number with SHOW_PERSONS_BY_NAME, BY_COMPANY and
     * BY_BESTMATCH.
     */
    public static final int USE_LASTNAME_SORTING = 0;
    public static final int USE_COMPANY_SORTING = 1;
    public static final int USE_BESTMATCH_SORTING = 2;

    public static final int SHOW_COMMUNITY = 0;
    public static final int SHOW_CONVENTION = 1;

    /**
     * Six legal or info page selectors, numbered 0 to 5.
     */
    public static final int SHOW_IMPRINT = 0;
    public static final int SHOW_POLICY = 1;
    public static final int SHOW_TERMS = 2;
    public static final int SHOW_COOKIE = 3;
    public static final int SHOW_REALIZATION = 4;
    public static final int SHOW_LIBRARIES = 5;

    /**
     * The URL ends in an encoded '#', so appending a bare tag makes a hashtag search; for example,
     * adding event gives ...q=%23event.
     */
    public static final String TWITTER_URL = "https://twitter.com/search?q=%23";

    /**
     * 60000 ms is one minute.
     */
    public static final long PULL_TO_REFRESH_TIMER = 60000;


    //Singe Choice
    public static final String SINGLE_QUESTION_TYPE = "single";
    //Multiple Choice
    public static final String MULTIPLE_QUESTION_TYPE = "multiple";
    //Text
    public static final String TEXT_QUESTION_TYPE = "text";
    //Input
    public static final String INPUT_QUESTION_TYPE = "input";

    /**
     * At most three tags may be selected.
     */
    public static final int MAX_SELECTED_TAG_COUNT = 3;
    /**
     * The booking states are compared as strings.
     */
    public static final String BOOKING_CONTINGENT = "contingent";
    public static final String BOOKING_UNLIMITED = "unlimited";
    public static final String BOOKING_CLOSED = "closed";
    public static final String BOOKING_DISABLED = "disabled";

    public static final int WOI_SORT_BY_TIME = 0;
    public static final int WOI_SORT_BY_LIKES = 1;

    /**
     * 10000 ms is 10 seconds; the values below are 1.5 s, 60 s and 1 s.
     */
    public static final int WOI_MAX_WAIT_FOR_FEED = 10000; //In Millis
    public static final int WOI_MAX_POST_POPUP_TIME = 1500; //In Millis
    public static final int WOI_FEED_UPDATE_INTERVAL = 60000; //In Millis
    public static final int WOI_MAX_LIKE_POPUP_TIME = 1000; //In Millis
    /**
     * A character count, unlike the millisecond values above.
     */
    public static final int WOI_MAX_INPUT_CHARS = 1000;
    public static final String FROM_SYNC = "fromSyncscreen";
    public static final String FROM_DASHBOARD = "fromDashboard";
    public static final String FROM_PROFILE = "fromProfile";
    public static final String FROM_FAV = "from_fav_scanner";
    /**
     * The 26 uppercase Latin letters in order.
     */
    public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 0 and 1 choose between the plugin and the stream view.
     */
    public static final int SHOW_YOUTUBE_VIDEO_IN_PLUGIN = 0;
    public static final int SHOW_VIDEO_STREAM = 1;

    /**
     * HTTP statuses such as 200, 401, 403, 404, 412 and 428 sit alongside negative app-specific
     * codes for local failures. The inner class is non-static, but its int constants can still be
     * read through the class name.
     */
    public final class Network {

        public static final int UnexecutedRequestCode = 0;
        public static final int Success = 200;
        public static final int Failed = -1;
        public static final int InvalidUserAuth = 401;
        public static final int InvalidUserTwoFactorAuth = 412;
        /**
         * 4230 has four digits, outside the three-digit range of HTTP statuses.
         */
        public static final int UserPwExpired = 4230;
        /**
         * The negative codes (-666, -89, -9999, -69, -78 and Failed at -1) are all distinct and
         * cannot clash with an HTTP status.
         */
        public static final int SessionRecoveryAbortCode = -666;
        public static final int TimeoutException = -89;
        public static final int UndefinedErrorCode = -9999;
        public static final int ThreadInterruptedCode = -69;
        public static final int NoConventionProvided = 404;
        public static final int NoConventionAccess = 403;
        public static final int SSLHandShakeFailure = -78;
        public static final int EmSetupIncomplete = 428;

        /**
         * Six digits, outside both the HTTP range and the negative local codes, so it cannot be
         * mistaken for either.
         */
        public static final int SessionRecoverySuccess = 401201;
    }

}
