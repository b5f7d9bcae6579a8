/*
 * Defines a flat catalogue of public static final String constants, each holding a key name that
 * is mostly lowercase and underscore-separated, grouped loosely by topic such as news, menus,
 * exhibitors, persons, quizzes, points of interest, custom pages, tiles and dashboards. Nothing
 * here reads or writes the values; every constant is initialised from a literal, so it is a
 * compile-time constant that the Java compiler copies into each class referring to it, and a
 * changed value reaches those classes only once they are recompiled. Many values repeat under
 * different constant names, and several names differ from their values, so matching should go by
 * the value. Two nested classes group related keys beneath a constant named key.
 */
package net.caldetra.mea.network.core.archive;

/**
 * All members are static, so callers write JsonKeys.news with no instance; because each value is a
 * compile-time constant it may also appear as a case label in a switch over a String.
 */
public class JsonKeys {
    public static final String error = "error";
    public static final String categoryColor = "category_color";
    public static final String categoryPosition = "category_position";
    /**
     * categoryName and category_name both hold the text category_name; they are separate
     * constants, so editing one value leaves the other as it was.
     */
    public static final String categoryName = "category_name";
    /**
     * The same text category_id is also held by exhibitor_category_id, blockCategoryID,
     * tile_category_id and sponsor_category_id; all five compare equal with equals.
     */
    public static final String category_id = "category_id";
    public static final String category_name = "category_name";
    public static final String events_have_quiz = "events_have_quiz";
    public static final String events_have_walls = "events_have_walls";
    public static final String events_have_persons = "events_have_persons";
    /**
     * The name and the value disagree here: eventCode holds conventions_with_code, so a search of
     * payload text should look for the value, not the constant name.
     */
    public static final String eventCode = "conventions_with_code";
    /**
     * convention_id and conventionId further down hold the same text; either reads the same entry.
     */
    public static final String convention_id = "convention_id";
    public static final String personId = "person_id";
    /**
     * gamification_link holds the bare word link, the same text as menu_link; the four numbered
     * constants below pair a title key with a target key for slot 1 and slot 2.
     */
    public static final String gamification_link = "link";
    public static final String gamification_link_1_title = "link_1_title";
    public static final String gamification_link_1_target = "link_1_target";
    public static final String gamification_link_2_title = "link_2_title";
    public static final String gamification_link_2_target = "link_2_target";
    public static final String news = "news";
    public static final String news_id = "news_id";
    public static final String news_timestamp = "news_timestamp";
    /**
     * news_timestamp and news_unix_ts are two different keys with different text, so one cannot be
     * passed where the other is expected.
     */
    public static final String news_unix_ts = "news_unix_ts";
    public static final String news_title = "news_title";
    public static final String news_text = "news_text";
    public static final String news_teaser = "news_teaser";
    public static final String news_source = "news_source";
    public static final String news_author = "news_author";
    public static final String tracking = "tracking";
    /**
     * The word order of the name is reversed relative to its value, tracking_code_native.
     */
    public static final String native_tracking_code = "tracking_code_native";
    public static final String show_tracking_popup = "show_tracking_popup";
    public static final String user_profile = "user_profile";
    /**
     * The user_profile constants end in enabled in their names, yet their values read show_email,
     * show_company, picture_available and qr_code; lookups use those value strings.
     */
    public static final String user_profile_email_enabled = "show_email";
    public static final String user_profile_company_enabled = "show_company";
    public static final String user_profile_picture_enabled = "picture_available";
    public static final String user_profile_qr_code_enabled = "qr_code";
    /**
     * user_profile_linkedIn and user_profile_xing hold bare words, while person_linkedin and
     * person_xing further down hold the same words with a person_ prefix; the two pairs are
     * different keys.
     */
    public static final String user_profile_linkedIn = "linkedin";
    public static final String user_profile_xing = "xing";
    public static final String news_thumbnail = "news_thumbnail";
    public static final String news_photo = "news_photo";
    public static final String news_photo_title = "news_photo_title";
    public static final String news_sticky = "news_sticky";
    public static final String news_groups = "news_groups";
    /**
     * Same text as convention_id above.
     */
    public static final String conventionId = "convention_id";
    public static final String conventionVisible = "convention_visible";
    public static final String conventionName = "convention_name";
    public static final String conventionDescription = "convention_description";
    public static final String conventionStart = "convention_start";
    public static final String conventionEnd = "convention_end";
    public static final String conventionLanguage = "convention_language";
    public static final String conventionFeatureImage = "convention_feature_image";
    public static final String conventionCountry = "convention_country";
    public static final String conventionCity = "convention_city";
    /**
     * The values from here to conventionPersonGroups drop the convention_ prefix: timezone,
     * is_community, is_global, group_id, join_group and groups, which makes several of them equal
     * to keys in other groups.
     */
    public static final String conventionTimezone = "timezone";
    public static final String conventionCommunity = "is_community";
    public static final String conventionGlobal = "is_global";
    /**
     * group_id is also the value of groupID and tile_group_id.
     */
    public static final String conventionGroupId = "group_id";
    public static final String conventionJoinGroup = "join_group";
    /**
     * The text groups is held by seven constants in this class: conventionPersonGroups,
     * menu_groups, hintGroups, groups, matchingListGroups, block_groups and document_groups.
     */
    public static final String conventionPersonGroups = "groups";


    /**
     * The value has no person_ prefix even though the constant name does.
     */
    public static final String person_belongs_to_convention = "belongs_to_convention";

    /**
     * login_enabled holds just login; login_required_enabled further down holds login_required, a
     * separate key.
     */
    public static final String login_enabled = "login";
    public static final String login_provider = "login_provider";

    /**
     * participants_exhibitor_id further down holds the same text exhibitor_id.
     */
    public static final String exhibitor_id =  "exhibitor_id";
    public static final String exhibitor_categories = "exhibitor_categories";
    /**
     * The four exhibitor_category constants hold unprefixed values equal to category_id,
     * category_color, category_name and category_position above, so they match the generic
     * category keys exactly.
     */
    public static final String exhibitor_category_id = "category_id";
    public static final String exhibitor_category_color = "category_color";
    public static final String exhibitor_category_name = "category_name";
    public static final String exhibitor_category_position = "category_position";
    public static final String exhibitor_title = "exhibitor_title";
    public static final String exhibitor_pic = "exhibitor_pic";
    public static final String exhibitor_description = "exhibitor_description";
    public static final String exhibitor_link = "exhibitor_link";
    public static final String exhibitor_address = "exhibitor_address";
    public static final String exhibitor_longitude = "exhibitor_longitude";
    public static final String exhibitor_latitude = "exhibitor_latitude";

    /**
     * The menu keys use short generic words, so they coincide with keys elsewhere: menu_type,
     * providerType and custom_page_element_type all hold type, and menu_related_id holds id, the
     * same as id.
     */
    public static final String menu = "menu";
    /**
     * menu_img holds src while menu_image holds image; these are two different keys despite the
     * similar names.
     */
    public static final String menu_img = "src";
    public static final String menu_timestamp = "timestamp";
    public static final String menu_key = "key";
    public static final String menu_type = "type";
    public static final String menu_label = "label";
    public static final String menu_related_id = "id";
    /**
     * menu_extern and tile_extern share the value extern, and menu_url and tile_url share url.
     */
    public static final String menu_extern = "extern";
    public static final String menu_visibility = "visibility";
    public static final String menu_url = "url";
    public static final String menu_icon = "icon";
    public static final String menu_link = "link";
    public static final String menu_groups = "groups";
    public static final String menu_image = "image";
    public static final String menu_display = "display";
    public static final String menu_entries = "entries";
    /**
     * menu_session holds session, the same text as tile_session.
     */
    public static final String menu_session = "session";
    public static final String menu_matchmaking = "matchmaking";
    public static final String menu_agenda_appointment = "appointment";
    /**
     * booking is also the value of booking and block_booking; menu_agenda_cat holds the plural
     * categories.
     */
    public static final String menu_agenda_booking = "booking";
    public static final String menu_agenda_cat = "categories";
    public static final String menu_agenda_days = "days";
    public static final String menu_agenda_export = "export";
    public static final String menu_agenda_filter = "filter";
    public static final String menu_agenda_planner = "planner";
    public static final String menu_agenda_subsessions = "subsessions";

    public static final String tags = "tags";
    public static final String tag_id = "tag_id";
    public static final String tag_name = "tag_name";
    public static final String status = "status";
    /**
     * The ticket start and end constants hold the bare words start and end with no ticket prefix.
     */
    public static final String ticket = "ticket";
    public static final String ticket_end = "end";
    public static final String ticket_start = "start";
    public static final String ticket_checkIn_identifier = "checkin_identifier";
    public static final String person_ticket = "person_ticket";
    public static final String ticket_lockscreen_display = "lockscreen_display";
    /**
     * location and locations are separate keys; locations is also the value of
     * scanner_objects_locations.
     */
    public static final String location = "location";
    public static final String locations = "locations";
    public static final String location_id = "location_id";
    public static final String location_name = "location_name";
    public static final String location_icon = "location_icon";
    public static final String location_color = "location_color";
    public static final String location_link_target = "location_link_target";
    public static final String location_popup = "location_popup";
    public static final String location_beacon_threshold = "location_beacon_threshold";
    /**
     * The name says identifier, but the value is location_code.
     */
    public static final String location_identifier = "location_code";
    public static final String location_gamification_points = "location_gamification_points";
    /**
     * These two hold bare latitude and longitude, unlike the exhibitor pair above, which carries
     * an exhibitor_ prefix.
     */
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String splashscreen = "splashscreen";
    public static final String splashscreen_images = "images";
    /**
     * image is held by splashscreen_image, startscreen_image, menu_image, poiImage and
     * custom_page_element_image alike.
     */
    public static final String splashscreen_image = "image";
    public static final String splashscreen_position = "position";
    public static final String events = "events";
    public static final String beaconsEnabled = "beacons";
    public static final String contextHints = "beacon_context_hints";
    /**
     * The colour names abbreviate where the values spell out: dropdown_bg_color holds
     * dropdown_background_color and bg_color holds background_color, the same text as
     * providerBackgroundColor and dashboard_bg_color.
     */
    public static final String colors = "colors";
    public static final String indicator_color = "indicator_color";
    public static final String dropdown_bg_color = "dropdown_background_color";
    public static final String lettertile_background = "lettertile_background";
    public static final String darker_background = "darker_background";
    public static final String lighter_background = "lighter_background";
    public static final String lighter_font = "lighter_font";
    public static final String corporate_background = "corporate_background";
    public static final String corporate_contrast = "corporate_contrast";
    public static final String corporate_link = "corporate_link";
    /**
     * text_color is also the value of tile_text_color.
     */
    public static final String text_color = "text_color";
    public static final String active_text_color = "active_text_color";
    public static final String active_bg_color = "active_background_color";
    public static final String divider_color = "divider_color";
    public static final String bg_color = "background_color";
    public static final String startscreen = "startscreen";
    public static final String startscreen_image = "image";
    /**
     * startscreen_button_color holds push_button_color, not button_color.
     */
    public static final String startscreen_button_color = "push_button_color";
    public static final String startscreen_button_text_color = "button_text_color";
    public static final String startscreen_link_button_color = "link_button_color";
    /**
     * button_title holds button_text, while custom_page_element_button_text holds button_title;
     * the pair is crossed, so choose by value.
     */
    public static final String button_title = "button_text";
    /**
     * Both values drop the enabled suffix: recover_password and register.
     */
    public static final String recover_password_enabled = "recover_password";
    public static final String register_enabled = "register";
    /**
     * The value is limit_app_access, which does not contain the word approval.
     */
    public static final String approvalEnabled = "limit_app_access";
    public static final String authProvider = "auth_provider";
    public static final String security = "security";
    public static final String setup = "setup";
    /**
     * setup_infotext_enabled and content_infotext both hold infotext.
     */
    public static final String setup_infotext_enabled = "infotext";
    public static final String localization = "localization";
    public static final String content = "content";
    public static final String content_infotext = "infotext";
    public static final String content_approval = "approval";
    public static final String content_terms = "terms";
    public static final String content_policy = "policy";
    public static final String policy_opt_in = "policy_opt_in";
    /**
     * content_policy_piwik, piwik_id and piwik_server share a prefix in their names but hold three
     * different strings.
     */
    public static final String content_policy_piwik = "piwik";
    public static final String content_imprint = "imprint";
    public static final String content_cookie = "cookies";
    public static final String piwik_id = "piwik_id";
    public static final String piwik_server = "piwik_server";
    /**
     * The name is singular while the value is plural, surveys.
     */
    public static final String survey = "surveys";
    public static final String exhibitor_goods = "exhibitor_goods";
    /**
     * exhibitor_docs holds exhibitors_have_documents and exhibitor_events holds
     * exhibitors_have_events, while exhibitors_have_good_groups further down is named after its
     * value.
     */
    public static final String exhibitor_docs = "exhibitors_have_documents";
    /**
     * The goods group values use the singular good_ prefix: good_group_id, good_group_name and
     * good_groups.
     */
    public static final String goods_groups_id = "good_group_id";
    public static final String goods_groups_name = "good_group_name";
    public static final String goods_groups = "good_groups";
    public static final String exhibitor_events = "exhibitors_have_events";
    public static final String exhibitor_deeplink = "exhibitor_deeplink";
    public static final String exhibitor_deeplink_label = "exhibitor_deeplink_label";
    public static final String exhibitor_favorites_enabled = "exhibitor_favorites";
    /**
     * The name reads photos_have_albums but the value is albums_have_photos, in the opposite
     * order.
     */
    public static final String photos_have_albums = "albums_have_photos";
    public static final String photo_id = "photo_id";
    public static final String album_id = "album_id";
    public static final String album_name = "album_name";
    public static final String photo_pic = "photo_pic";
    public static final String photo_thumb = "photo_thumb";
    public static final String photo_name = "photo_name";
    public static final String photo_position = "photo_position";
    public static final String album_position = "album_position";
    /**
     * photo_albums holds albums while albums holds photo_albums; the names run opposite to the
     * values, so select by value.
     */
    public static final String photo_albums = "albums";
    public static final String albums = "photo_albums";
    public static final String photos = "photos";
    /**
     * The value begins with a digit, 2_factor_auth, which a JSON key may do but a Java identifier
     * may not; two_factor_auth_enabled shares enabled with analytics_enabled.
     */
    public static final String two_factor_auth = "2_factor_auth";
    public static final String two_factor_auth_enabled = "enabled";
    public static final String two_factor_auth_changeable = "changeable";
    /**
     * The analytics entries below hold bare words: opt_in, required, personal and enabled.
     */
    public static final String analytics_config = "analytics_config";
    public static final String analytics_opt_in = "opt_in";
    public static final String analytics_required = "required";
    public static final String analytics_personal = "personal";
    public static final String analytics_enabled = "enabled";
    public static final String chat = "chat";

    /**
     * A static nested final class needing no JsonKeys instance; its key constant holds
     * person_list_configuration and its siblings hold primary_id and secondary_id, reached as
     * JsonKeys.PersonListConfiguration.key.
     */
    public static final class PersonListConfiguration {
        public static final String key = "person_list_configuration";
        public static final String primary_id = "primary_id";
        public static final String secondary_id = "secondary_id";
    }

    public static final String person_unixTS = "person_unix_ts";
    /**
     * The participants names map to person_ values, with some wording changes:
     * participants_fotopath holds person_photo and participants_company_pos holds person_position.
     */
    public static final String participants_trackingallowed = "person_tracking";
    public static final String participants_emailallowed = "person_email_flag";
    public static final String participants_chatallowed = "person_chat";
    public static final String participants_pictureallowed = "person_photo_flag";

    /**
     * Any reference to this constant draws a deprecation warning from the compiler; its value
     * setup_complete_timestamp differs from person_setup_complete_unixTS further down, which holds
     * setup_complete_unix_ts, so the two are not interchangeable.
     */
    @Deprecated
    public static final String participants_setup_complete_timestamp = "setup_complete_timestamp";

    public static final String participants_desc = "person_desc";
    public static final String participants_title = "person_title";
    public static final String participants_fotopath = "person_photo";
    public static final String participants_thumbnail = "person_thumbnail";
    public static final String participants_city = "person_city";
    public static final String participants_email = "person_email";
    public static final String participants_company_pos = "person_position";
    public static final String participants_company = "person_company";
    public static final String participants_lastname = "person_lastname";
    public static final String participants_firstname = "person_firstname";
    public static final String participants_deleted = "person_deleted";
    /**
     * participants_visible holds the bare visible, the same text as MetaFieldsKey.visible, and
     * participants_checkin holds checkin, the same as checkin further down.
     */
    public static final String participants_visible = "visible";
    public static final String participants_checkin = "checkin";
    /**
     * Holds last_checkin_timestamp, whereas person_last_checkin_unixTS holds last_checkin_unix_ts;
     * these are separate keys.
     */
    public static final String participants_checkin_timestamp = "last_checkin_timestamp";
    public static final String person_linkedin = "person_linkedin";
    public static final String person_xing = "person_xing";
    public static final String memberlist_req_setup = "memberlist_require_setup";
    /**
     * walls holds walls_of_ideas; wallId and wallName hold the same text as ehw_wall_id and
     * ehw_wall_name.
     */
    public static final String walls = "walls_of_ideas";
    public static final String wallId = "wall_id";
    public static final String wallName = "wall_name";
    public static final String wallInfo = "wall_info_text";
    public static final String wallCommentsAllowed = "wall_comments";
    public static final String wallPostGroups = "post_groups";
    public static final String wallCommentGroups = "comment_groups";
    public static final String wallLikeGroups = "like_groups";
    /**
     * The name says images, but the value is the singular wall_share_image.
     */
    public static final String wallImages = "wall_share_image";
    public static final String lead_detail = "lead_scan_in_detail";

    /**
     * ehq_quiz_id and ehq_quiz_position hold the same text as quiz_id and quiz_position, but
     * ehq_quiz_name holds event_quiz_name, not quiz_name; ehq_event_id equals event_id.
     */
    public static final String ehq_quiz_id = "quiz_id";
    public static final String ehq_event_id = "event_id";
    public static final String ehq_quiz_position = "quiz_position";
    public static final String ehq_quiz_name = "event_quiz_name";

    public static final String quiz = "quiz";
    public static final String quiz_id = "quiz_id";
    public static final String quiz_name = "quiz_name";
    public static final String quiz_image = "quiz_image";
    public static final String quiz_description = "quiz_description";
    public static final String quiz_position = "quiz_position";
    public static final String quiz_visibility = "quiz_visibility";
    public static final String quiz_timer = "quiz_timer";
    public static final String quiz_question_count = "quiz_question_count";
    public static final String quiz_question_gamification_points = "quiz_question_gamification_points";
    /**
     * The start and end values carry a unix_ts suffix that the constant names omit.
     */
    public static final String quiz_starttime = "quiz_start_unix_ts";
    public static final String quiz_endtime = "quiz_end_unix_ts";
    public static final String show_high_score = "show_high_score";

    public static final String questions = "questions";
    public static final String answers = "answers";
    /**
     * question is also the value of property_question and ranking_question.
     */
    public static final String question = "question";


    /**
     * The collection key is pois; poiImage holds the bare image, and the layer constants hold
     * layer_-prefixed values without poi_, apart from poiLayer, which holds poi_layer.
     */
    public static final String pointsOfInterest = "pois";
    public static final String poiIndex = "poi_index";
    public static final String poiLabel = "poi_label";
    public static final String poiType = "poi_type";
    public static final String poiReference = "poi_reference";
    public static final String poiColor = "poi_color";
    public static final String poiImage = "image";
    public static final String poiLink = "poi_link";
    public static final String poiX = "poi_x";
    public static final String poiY = "poi_y";
    public static final String poiLayer = "poi_layer";
    public static final String poiLayerPosition = "layer_position";
    public static final String poiLayerName = "layer_name";
    public static final String poiLayerHeight = "layer_height";
    public static final String poiLayerWidth = "layer_width";
    public static final String poiLayerImage = "layer_image";
    public static final String poiLayerID = "layer_id";
    public static final String poiID = "poi_id";

    public static final String checkin = "checkin";
    public static final String daily_checkin = "daily_checkin";
    /**
     * picture holds photo_permission and wlan_info_text holds just wlan; the names do not match
     * the values.
     */
    public static final String picture = "photo_permission";
    public static final String wlan_info_text = "wlan";

    public static final String languages = "languages";
    public static final String language_default = "is_default";
    public static final String language_content = "language_contents";
    public static final String voting_options = "voting_options";
    public static final String voting_questions = "voting_questions";
    public static final String name = "name";
    public static final String property_question = "question";

    public static final String password = "password";

    public static final String providerId = "provider_id";
    /**
     * providerName holds display_name.
     */
    public static final String providerName = "display_name";
    /**
     * The provider values carry no provider prefix (color, background_color, type, icon,
     * position), so they equal keys in the colour, menu and tile groups.
     */
    public static final String providerColor = "color";
    public static final String providerBackgroundColor = "background_color";
    public static final String providerType = "type";
    public static final String providerIcon = "icon";
    public static final String providerPosition = "position";
    public static final String providerUseExternal = "use_external_safari";
    public static final String login_required_enabled = "login_required";

    public static final String whitelist = "whitelist";
    /**
     * member_fav and ranking_member_fav both hold member_favorites.
     */
    public static final String member_fav = "member_favorites";
    public static final String matchmaking = "matchmaking";

    public static final String exhibitors_have_good_groups = "exhibitors_have_good_groups";
    public static final String products = "products";
    public static final String eventsurvey = "eventsurvey";
    public static final String eventrating = "eventrating";
    /**
     * detail is also the value of event_has_detail.
     */
    public static final String detail = "detail";

    public static final String event_options = "event_options";

    public static final String beaconRegions = "beacon_regions";
    /**
     * region_id is held by regionID, productRegionID and hintRegionID.
     */
    public static final String regionID = "region_id";
    public static final String regionUUID = "region_uuid";
    public static final String regionName = "region_name";
    public static final String regionTrackable = "region_trackable";
    public static final String regionMajor = "region_major";
    public static final String regionMinor = "region_minor";

    public static final String productID = "product_id";
    public static final String productName = "product_name";
    public static final String productTeaser = "product_teaser";
    public static final String productThumbnail = "product_thumbnail";
    public static final String productRegionID = "region_id";
    public static final String productDetailPageID = "product_detail_page_id";
    public static final String productSort = "product_sort";

    public static final String event = "event";
    public static final String event_id = "event_id";
    public static final String event_name = "event_name";
    public static final String event_desc = "event_desc";
    /**
     * Same text as detail above.
     */
    public static final String event_has_detail = "detail";
    public static final String event_persons = "event_persons";
    public static final String eventType = "event_type";
    /**
     * The name is singular but the value is the plural event_votings.
     */
    public static final String eventVoting = "event_votings";
    public static final String eventCalendarExport = "event_calendar_export";
    /**
     * The only value in the class that begins with a slash.
     */
    public static final String eTwitter = "/twitter";

    public static final String scanner = "scanner";
    public static final String scanner_info = "info";
    public static final String scanner_types = "types";
    /**
     * The scanner type values are beacon and qrcode; the object values are persons and locations.
     */
    public static final String scanner_types_beacon = "beacon";
    public static final String scanner_types_qrcode = "qrcode";
    public static final String scanner_objects = "objects";
    public static final String scanner_objects_person = "persons";
    public static final String scanner_objects_locations = "locations";
    public static final String gallery_sharing = "gallery_sharing";

    public static final String store_rating = "store_rating";

    public static final String hintID = "hint_id";
    public static final String hintTeaser = "hint_teaser";
    public static final String hintRegionID = "region_id";
    /**
     * The hint start and end values end in unix_ts; hintExit holds hint_on_exit.
     */
    public static final String hintStart = "hint_start_unix_ts";
    public static final String hintEnd = "hint_end_unix_ts";
    public static final String hintCooldown = "hint_cooldown";
    public static final String hintSticky = "hint_sticky";
    public static final String hintExit = "hint_on_exit";
    public static final String hintTarget = "hint_target";
    public static final String hintGroups = "groups";

    public static final String blockCategories = "block_categories";
    /**
     * Holds category_id, shared with the generic category key.
     */
    public static final String blockCategoryID = "category_id";
    public static final String blockLocations = "block_locations";

    public static final String planner = "planner";

    public static final String personExport = "person_export";
    public static final String groups = "groups";
    /**
     * group_id is also held by conventionGroupId and tile_group_id.
     */
    public static final String groupID = "group_id";
    public static final String groupName = "group_name";
    public static final String groupShortName = "group_short_name";
    public static final String groupParentID = "group_parent_id";
    public static final String groupIsInGroup = "group_is_in_group";

    public static final String participants_exhibitor_id = "exhibitor_id";

    public static final String days = "days";
    public static final String eventShowTime = "show_time";
    /**
     * block_day_id further down holds the same day_id text.
     */
    public static final String day_id = "day_id";
    public static final String day_date = "day_date";
    public static final String blocks = "blocks";

    /**
     * single and separator are plain words with no prefix.
     */
    public static final String single = "single";
    public static final String separator = "separator";

    public static final String block_start = "block_start";
    public static final String block_end = "block_end";
    public static final String block_parent_id = "block_parent_id";
    public static final String block_day_id = "day_id";

    public static final String matchingLists = "matchmaking_lists";
    /**
     * The matching list values drop the matchmaking prefix: list_name, list_id and groups.
     */
    public static final String matchingListName = "list_name";
    public static final String matchingListId = "list_id";
    public static final String matchingListGroups = "groups";

    public static final String nominee_categories = "nominee_categories";
    public static final String nominees = "nominees";
    /**
     * voting holds the plural votings, the same text as tile_votings.
     */
    public static final String voting = "votings";
    public static final String livevoting = "livevoting";
    public static final String nominee_name = "nominee_name";
    public static final String nominee_id = "nominee_id";
    public static final String nominee_pic = "nominee_pic";
    public static final String nominee_desc = "nominee_desc";

    public static final String questioner = "questioner";

    public static final String lead = "lead";
    public static final String leadQuestions = "lead_questions";
    public static final String leadQuestionID = "lead_question_id";
    public static final String leadQuestionName = "lead_question_name";
    public static final String leadQuestionType = "lead_question_type";
    public static final String leadQuestionSort = "lead_question_sort";
    public static final String leadQuestionOptions = "lead_question_options";

    /**
     * The option keys extend the lead_question_ prefix with option_.
     */
    public static final String leadQuestionOptionID = "lead_question_option_id";
    public static final String leadQuestionOptionName = "lead_question_option_name";
    public static final String notes = "notes";

    public static final String notificationFilter = "notification_filter";

    public static final String block_groups = "groups";

    public static final String alwaysShowMenu = "always_show_menu_button";

    public static final String ranking = "ranking";
    public static final String ranking_member_fav = "member_favorites";
    public static final String ranking_question = "question";
    /**
     * ranking_woi_like and ranking_woi_post hold wall_of_idea_like and wall_of_idea_post.
     */
    public static final String ranking_rate_event = "rate_event";
    public static final String ranking_scan = "scan";
    public static final String ranking_voting = "voting";
    public static final String ranking_woi_like = "wall_of_idea_like";
    public static final String ranking_woi_post = "wall_of_idea_post";
    public static final String track_visits = "track_visits";

    public static final String block_id = "block_id";

    public static final String id = "id";
    public static final String count = "count";

    public static final String background = "background";
    public static final String font = "font";

    /**
     * The constant name is used as it stands; its value position is also held by
     * splashscreen_position and providerPosition.
     */
    public static final String sepaker_position = "position";

    public static final String ad_id = "ad_id";
    /**
     * ad_image holds ad_img and ad_alt_text holds ad_alt, both shorter than the names.
     */
    public static final String ad_image = "ad_img";
    public static final String ad_link = "ad_link";
    public static final String ad_alt_text = "ad_alt";
    /**
     * fullscreenAds holds ads_fullscreen while fullscreenEnabled holds is_ad_fullscreen.
     */
    public static final String fullscreenAds = "ads_fullscreen";
    public static final String fullscreenEnabled = "is_ad_fullscreen";

    public static final String documents = "documents";
    public static final String document_id = "document_id";
    public static final String document_name = "document_name";
    public static final String document_file = "document_file";
    public static final String document_size = "document_size";
    public static final String document_type = "document_type";
    public static final String document_position = "document_position";
    /**
     * document_ts holds document_unix_ts, and document_groups holds the shared groups.
     */
    public static final String document_ts = "document_unix_ts";
    public static final String document_groups = "groups";

    public static final String booking = "booking";
    public static final String bookingMessages = "booking_messages";
    /**
     * bookingMessagesCancel holds cancellation_not_possible and bookingMessagesFull holds
     * booked_out.
     */
    public static final String bookingMessagesCancel = "cancellation_not_possible";
    public static final String bookingMessagesConfirm = "confirm";
    public static final String bookingMessagesDelete = "booking_delete";
    public static final String bookingMessagesFull = "booked_out";
    public static final String bookingMessagesMeanwhile = "booking_meanwhile";

    public static final String block_room = "block_room";
    public static final String block_room_link = "block_room_link";
    /**
     * block_booking holds booking without the block_ prefix, and block_vod, block_webex and
     * block_livestream are bare words.
     */
    public static final String block_booking = "booking";
    public static final String block_booking_status = "booking_status";
    public static final String block_vod = "vod";
    public static final String block_webex = "webex";
    public static final String block_video_conference = "video_conference";
    public static final String block_send_livestream_tracking = "always_send_livestream_tracking";
    public static final String block_livestream = "livestream";
    public static final String block_link_button_text = "link_button_text";
    public static final String block_link_icon = "link_icon";
    public static final String block_link_target = "link_target";
    public static final String block_event_id = "event_id";
    /**
     * These unix_ts keys differ from participants_checkin_timestamp and the deprecated
     * setup_complete_timestamp.
     */
    public static final String person_last_checkin_unixTS = "last_checkin_unix_ts";
    public static final String person_setup_complete_unixTS = "setup_complete_unix_ts";
    public static final String features = "features";

    /**
     * device_timezone is a separate key from the timezone held by conventionTimezone.
     */
    public static final String device_timezone = "device_timezone";
    /**
     * custom_pages holds pages; custom_page_element_type holds type, shared with menu_type and
     * providerType.
     */
    public static final String custom_pages = "pages";
    public static final String custom_page_name = "page_name";
    public static final String custom_page_key = "page_key";
    public static final String custom_page_id = "page_id";
    public static final String custom_page_elements = "elements";

    public static final String custom_page_element_type = "type";
    public static final String custom_page_element_id = "page_element_id";

    public static final String custom_page_element_image = "image";
    public static final String custom_page_element_image_link = "image_link";
    public static final String custom_page_element_image_src = "image_src";
    public static final String custom_page_element_image_title = "image_title";
    /**
     * Holds image_gallery_mode.
     */
    public static final String custom_page_element_image_galleryEnabled = "image_gallery_mode";

    public static final String custom_page_element_content = "page_element_content";
    public static final String custom_page_element_text_content = "text_content";
    public static final String custom_page_element_headline_content = "headline_content";

    public static final String custom_page_element_headline = "headline";
    public static final String custom_page_element_button_outline = "button_outline";
    public static final String custom_page_element_button_extern = "button_extern";
    public static final String custom_page_element_text = "text";
    public static final String custom_page_element_button_text = "button_title";
    /**
     * custom_page_element_button holds push_button, unrelated to button_link or button_outline by
     * prefix.
     */
    public static final String custom_page_element_button = "push_button";
    public static final String custom_page_element_button_link = "button_link";

    public static final String custom_page_element_spacing = "vertical_spacing";
    public static final String custom_page_element_spacing_value = "vertical_spacing_value";

    public static final String custom_page_element_video = "video";
    public static final String custom_page_element_video_ytID = "video_youtube_id";
    public static final String custom_page_element_video_title = "video_title";
    public static final String custom_page_element_video_srcMP4 = "video_src_mp4";
    /**
     * Holds video_poster_image, not a teaser word.
     */
    public static final String custom_page_element_video_teaser = "video_poster_image";

    public static final String custom_page_element_map = "map";
    /**
     * The map values abbreviate to map_lat and map_lon.
     */
    public static final String custom_page_element_map_lat = "map_lat";
    public static final String custom_page_element_map_lon = "map_lon";
    public static final String custom_page_element_map_zoom_factor = "map_zoom_factor";
    public static final String custom_page_element_map_location_name = "map_location_name";

    /**
     * Holds no constants of its own, only two static nested classes; each puts its collection name
     * in a constant named key, and both define field_id with the same text field_id.
     */
    public static final class MetaFieldsDefinitions {
        public static final class MetaFieldsKey {
            public static final String key = "person_meta_fields";
            public static final String field_id = "field_id";
            public static final String field_name = "field_name";
            public static final String field_type = "field_type";
            public static final String field_regex = "field_regex";
            public static final String field_visibility = "field_visibility";
            public static final String field_position = "field_position";
            public static final String visible = "visible";
            public static final String person_key = "person_key";
            public static final String required = "required";
            public static final String readonly = "readonly";
            public static final String system_field = "system_field";
            public static final String options = "options";
        }

        /**
         * Reached as JsonKeys.MetaFieldsDefinitions.MetaFieldOptions.key, which holds
         * person_meta_field_options.
         */
        public static final class MetaFieldOptions {
            public static final String key = "person_meta_field_options";
            public static final String option_id = "option_id";
            public static final String field_id = "field_id";
            public static final String option_name = "option_name";
            public static final String option_position = "option_position";
        }
    }

    public static final String branding = "branding";
    public static final String branding_show_realization = "show_realization";
    public static final String branding_mea_footer = "mea_footer";
    public static final String branding_mea_logo_start = "mea_logo_start";

    /**
     * The tile values are bare words, so several equal keys in other groups: icon, text, extern,
     * url, category_id, session, group_id, text_color and votings.
     */
    public static final String tile_icon = "icon";
    public static final String tile_text = "text";
    public static final String tile_bg_color = "bg_color";
    public static final String tile_fav_only = "fav_only";
    public static final String tile_mode = "mode";
    public static final String tile_alt_text = "alt";
    public static final String tile_bg_img = "bg_img";
    public static final String tile_limit = "limit";
    public static final String tile_category_id = "category_id";
    public static final String tile_session = "session";
    public static final String tile_orientation = "orientation";
    public static final String tile_use_link = "use_link";
    public static final String tile_extern = "extern";
    public static final String tile_no_img = "no_img";
    public static final String tile_url = "url";
    public static final String tile_title = "title";
    public static final String tile_duration = "duration";
    public static final String tile_ids = "ids";
    public static final String tile_votings = "votings";
    public static final String tile_group_id = "group_id";
    public static final String tile_sort = "sort";
    public static final String tile_text_color = "text_color";
    public static final String tile_html_view_url = "view_url";
    public static final String tile_html_view_session = "view_session";

    public static final String tile_title_color = "title_color";
    public static final String tile_title_bg_color = "title_bg_color";

    public static final String tile_user_text = "user_title";
    public static final String tile_guest_text = "guest_title";

    /**
     * countdown_target_unix_ts and countdown_target are two different keys.
     */
    public static final String tile_countdown_target_unix = "countdown_target_unix_ts";
    public static final String tile_countdown_visibility = "countdown_visible";
    public static final String tile_countdown_title = "countdown_title";
    public static final String tile_countdown_target = "countdown_target";

    public static final String sponsors = "sponsors";
    public static final String sponsor_id = "sponsor_id";
    public static final String sponsor_title = "sponsor_title";
    public static final String sponsor_pic = "sponsor_pic";
    public static final String sponsor_link = "sponsor_link";
    public static final String sponsor_categories = "sponsor_categories";
    /**
     * Holds category_id, shared with the generic category key.
     */
    public static final String sponsor_category_id = "category_id";
    public static final String sponsor_sort = "sponsor_sort";

    public static final String ehw_wall_id = "wall_id";
    public static final String ehw_event_id = "event_id";
    public static final String ehw_wall_position = "wall_position";
    public static final String ehw_wall_name = "wall_name";

    public static final String exhibitors = "exhibitors";

    public static final String appearance = "appearance";
    public static final String dashboard_slider_text_color = "slider_text_color";

    public static final String dashboard = "dashboard";

    /**
     * The name says items, but the value is rows.
     */
    public static final String dashboard_items = "rows";
    /**
     * dashboard_appearance holds appearance, the same text as appearance above.
     */
    public static final String dashboard_appearance = "appearance";
    public static final String dashboard_bg_color = "background_color";

    /**
     * The constant names are used as they stand; their values are notification_background_color
     * and notification_text_color.
     */
    public static final String dashoard_notification_bg_color = "notification_background_color";
    public static final String dashoard_notification_text_color = "notification_text_color";

    public static final String wallLikeList = "wall_like_list";
    /**
     * The value is wall_post_anonymous.
     */
    public static final String wallAnonymousAllowed = "wall_post_anonymous";
}
