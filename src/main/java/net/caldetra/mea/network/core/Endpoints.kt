/*
 * Holds the server base addresses and the relative API paths used to build requests. The base URLs
 * are getters that read InstanceSettings on every access, so a value passed to setCmsUrl applies
 * to all later reads of C_BASE_URL and SERVER_URL. Path templates embed brace placeholders built
 * from the PARAM_ constants, which callers fill in by name. Most paths carry a "header-auth"
 * segment, the same text as SESSION_PLACEHOLDER.
 */
package net.caldetra.mea.network.core

import net.caldetra.mea.settings.InstanceSettings

object Endpoints {

    /**
     * Whenever the stored instance URL reads back as null, C_BASE_URL falls back to BASE_URL.
     */
    fun setCmsUrl(customCmsUrl: String?) {
        InstanceSettings.setCurrentInstanceUrl(customCmsUrl)
    }

    const val FORGOT_USERNAME = "forget-username"
    const val DUMMY_BASE_URL = "https://dummy.example"
    const val BASE_URL = "https://cms.example"
    const val MARKET_BASE_URL = "https://staging-marketplace.example"
    /**
     * The CMS URL that setCmsUrl stored, or BASE_URL when none is set; a value assigned here is
     * ignored when read.
     */
    var C_BASE_URL: String = "https://cms.example"
        get() {
            return InstanceSettings.getCurrentInstanceUrl() ?: BASE_URL
        }
    const val API_URL = "/conference/api"

    var SERVER_URL: String = "https://cms.example/conference/api"
        get() {
            return C_BASE_URL + API_URL
        }

    const val MARKET_URL = MARKET_BASE_URL + "/api"

    /**
     * Entry of the instance settings that points the app at another marketplace (base URL without
     * "/api").
     */
    const val MARKET_URL_SETTING = "marketUrl"

    /**
     * MARKET_URL, or the marketplace that the setting MARKET_URL_SETTING names.
     */
    val marketUrl: String
        get() = (InstanceSettings.settings.getString(MARKET_URL_SETTING, null) ?: MARKET_BASE_URL) + "/api"

    const val AUTHENTICATE = "/authenticate/request/"

    const val INFORMATION = "/mea/information/data"

    // MARKET
    const val MARKET_INSTANCES = "instance"
    const val MARKET_REDEEM = "redeem"
    const val MARKET_VERSION = "version"

    // URL PATH PARAMS
    const val PARAM_EVENT_ID = "eventId"
    const val PARAM_PERSON_ID = "personId"
    const val PARAM_PARTNER_ID = "partnerId"
    const val PARAM_VOTING_ID = "votingId"
    const val PARAM_QUIZ_ID = "quiz"
    const val PARAM_TOKEN = "token"
    const val PARAM_BLOCK_ID = "blockId"
    const val PARAM_TIMESTAMP = "timestamp"
    const val PARAM_WALL_ID = "wallId"
    const val PARAM_CONVENTION = "convention"

    // USER MANAGEMENT
    const val LOGIN = "me/login"
    const val RECOVER = "session"
    const val REGISTER = "me/register"
    const val PROFILE_GLOBAL = "me/profile/header-auth"
    /**
     * Expands to "me/profile/header-auth/{convention}", which is PROFILE_GLOBAL with one more
     * segment.
     */
    const val PROFILE_CONVENTION = "me/profile/header-auth/{$PARAM_CONVENTION}"
    const val LOGOUT = "me/logout/header-auth"
    const val ACCOUNT_CHANGE = "me/account/header-auth"
    const val VOTING_SEND = "votings/{$PARAM_CONVENTION}/header-auth"
    /**
     * Shares the EVENT_RATING prefix and adds an event id segment.
     */
    const val GET_EVENT_RATING = "eventrating/{$PARAM_CONVENTION}/header-auth/{$PARAM_EVENT_ID}"
    const val DELETE_ACCOUNT = "me/delete-account/header-auth"

    const val TWO_FACTOR = "otp/header-auth"
    const val TWO_FACTOR_RESEND = "otp/resend"
    const val TWO_FACTOR_REDEEM = "otp"

    // CONFERENCE
    const val CONVENTION = "convention/header-auth"
    const val CONVENTION_CONFIG = "configuration/{$PARAM_CONVENTION}/header-auth"
    const val CONVENTION_VERSION = "version/{$PARAM_CONVENTION}/header-auth"
    const val GLOBAL_VERSION = "version"
    const val GLOBAL_CONFIG = "configuration"
    const val EVENT_QUESTION = "eventquestion/{$PARAM_CONVENTION}/header-auth"
    const val LEADERBOARD = "ranking/{$PARAM_CONVENTION}/header-auth"
    const val EVENT_RATING = "eventrating/{$PARAM_CONVENTION}/header-auth"
    const val QUIZ = "quiz/{$PARAM_CONVENTION}/header-auth/{$PARAM_QUIZ_ID}"
    const val AD_TRACKING = "ad-tracking/{$PARAM_CONVENTION}/header-auth"
    const val VOTING = "votings/{$PARAM_CONVENTION}/header-auth/{$PARAM_VOTING_ID}"
    const val EVENT_CODE = "event-code/header-auth"

    /**
     * Ends in a fixed "android" segment rather than a placeholder.
     */
    const val NOTIFICATION = "notification-center/{$PARAM_CONVENTION}/header-auth/android"
    const val OFFLINE_DATA = "offline/{$PARAM_CONVENTION}/header-auth"
    const val USER_DATA = "user-data/{$PARAM_CONVENTION}/header-auth"
    const val PERSON = "native-persons/{$PARAM_CONVENTION}/header-auth"
    /**
     * PERSON extended by a timestamp segment.
     */
    const val PERSON_TIMESTAMP = "native-persons/{$PARAM_CONVENTION}/header-auth/{$PARAM_TIMESTAMP}"
    const val SCAN_PERSON = "personscan/{$PARAM_CONVENTION}/header-auth"
    /**
     * Here the convention segment follows "header-auth", unlike most conference paths where it
     * comes first.
     */
    const val CHATOVERVIEW = "me/messages/header-auth/{$PARAM_CONVENTION}"
    /**
     * CHATOVERVIEW extended by the partner id, e.g.
     * "me/messages/header-auth/{convention}/{partnerId}".
     */
    const val CHAT = "me/messages/header-auth/{$PARAM_CONVENTION}/{$PARAM_PARTNER_ID}"
    const val SYNC_CHAT = "me/syncchat/header-auth/{$PARAM_CONVENTION}"
    const val PERSON_ONLINE = "person-status/{$PARAM_CONVENTION}/header-auth/{$PARAM_PERSON_ID}"

    const val WEATHER = "weather/{$PARAM_CONVENTION}/header-auth"
    const val BOOK_EVENT = "booking/{$PARAM_CONVENTION}/header-auth"
    const val DELETE_BOOKING = "booking/{$PARAM_CONVENTION}/header-auth/{$PARAM_BLOCK_ID}"
    const val LIVESTREAM = "livestream/{$PARAM_CONVENTION}/header-auth/{$PARAM_BLOCK_ID}"
    const val VOD = "vod/{$PARAM_CONVENTION}/header-auth/{$PARAM_BLOCK_ID}"
    const val WOI = "wall-of-ideas/{$PARAM_CONVENTION}/header-auth/{$PARAM_WALL_ID}"
    const val TWITTER = "twitter/{$PARAM_CONVENTION}/header-auth"
    const val WEBEX = "webex/{$PARAM_CONVENTION}/header-auth/{$PARAM_BLOCK_ID}"
    const val LOCATION_VISIT = "location-visit/{$PARAM_CONVENTION}/header-auth"
    const val LEAD_CREATE = "lead/create/{$PARAM_CONVENTION}/header-auth"

    // REGISTER PUSH TOKEN
    const val REGISTER_PUSH = "push"
    const val REGISTER_PUSH_SESSION = "push/header-auth"
    /**
     * Unlike REGISTER_PUSH_SESSION, neither push registration nor unregistration has a
     * "header-auth" segment.
     */
    const val UNREGISTER_PUSH = "push/{$PARAM_TOKEN}"
    const val TOKEN_VALIDATION = "token"
    const val EMAIL = "email"
    const val PASSWORD = "password"

    /**
     * Equals the "header-auth" segment found in most paths above.
     */
    const val SESSION_PLACEHOLDER = "header-auth"
}
