/*
 * Sends app usage analytics to a Matomo server, gated by the analytics settings that
 * GlobalPreferences holds for the current convention. Each public track method except track3QVideo
 * funnels into trackScreen. trackScreen checks canTrack, builds the shared SDK tracker on first
 * use, and sends either a screen view or an event. initTracker fills the tracker, helper, server
 * URL, site id and user id fields together. track3QVideo instead builds a media-analytics request
 * by hand from those same fields and sends it through the app's network API rather than the SDK.
 */
package net.caldetra.mea.util

import android.content.Context
import android.provider.Settings

import java.util.Calendar
import java.util.TimeZone

import net.caldetra.mea.Main
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences

import org.matomo.sdk.Matomo
import org.matomo.sdk.Tracker
import org.matomo.sdk.TrackerBuilder
import org.matomo.sdk.extra.CustomVariables
import org.matomo.sdk.extra.TrackHelper

@Suppress("DEPRECATION")
object MatomoTracker {
    private val TAG = MatomoTracker::class.java.simpleName
    /**
     * Null until the first trackScreen call that passes canTrack; trackScreen uses this nullness
     * to decide whether initTracker must run.
     */
    private var mTracker: Tracker? = null
    private var mTrackHelper: TrackHelper? = null
    private var mUserId: String = ""
    private var mMatomoId: Int = 0
    private var mServer: String? = null

    /**
     * Prefixes ending in a slash get an id appended, e.g. SCREEN_AGENDA with block 42 gives
     * "mea/agenda/42"; the two constants without a trailing slash stand as complete names unless
     * trackExhibitorEvent is given an id.
     */
    const val SCREEN_AGENDA = "mea/agenda/"
    const val SCREEN_VOTING = "mea/voting/"
    const val SCREEN_WOI = "mea/woi/"
    const val SCREEN_QUIZ = "mea/quiz/"
    const val SCREEN_EXHIBITOR = "mea/exhibitor/"
    const val SCREEN_POI = "mea/poi-layer/"
    const val EVENT_POI_CLICK = "poi/"
    const val SCREEN_PAGE = "mea/page/"
    const val EVENT_PAGE_VIDEO = "video/"
    const val EVENT_EXHIBITOR_WEBSITE = "exhibitor-website"
    const val EVENT_EXHIBITOR_CATEGORY = "exhibitor-category/"
    const val EVENT_EXHIBITOR_BLOCK = "exhibitor-block/"
    const val EVENT_EXHIBITOR_GOOD_GROUP = "exhibitor-good-group/"
    const val EVENT_EXHIBITOR_DEEPLINK = "exhibitor-deeplink"

    /**
     * False only when the current convention has analytics opt-in set and analytics not required;
     * every other combination yields true.
     */
    val trackingDefaultValue: Boolean
        get() = !(GlobalPreferences.getInstance().getAnalyticsOptIn(GlobalPreferences.getInstance().currentConventionString)
                && !GlobalPreferences.getInstance().getAnalyticsRequired(GlobalPreferences.getInstance().currentConventionString))

    /**
     * Steps run in dependency order: server and site id feed TrackerBuilder, the user id goes onto
     * the new tracker, and mTrackHelper must exist before addCustomVars dereferences it. piwikId
     * must parse as an integer or parseInt throws.
     */
    @Synchronized
    private fun initTracker(context: Context) {
        val matomoInstance = Matomo.getInstance(context)
        mServer = GlobalPreferences.getInstance().piwikServer + "/matomo.php"
        mMatomoId = Integer.parseInt(GlobalPreferences.getInstance().piwikId)
        mUserId = getUserId(Main.getContext())

        mTracker = TrackerBuilder.createDefault(mServer, mMatomoId).build(matomoInstance)
        mTrackHelper = TrackHelper.track()
        mTracker?.setUserId(mUserId)
        // A dispatch interval of 0 makes the SDK send each hit as soon as it is queued instead of
        // batching.
        mTracker?.dispatchInterval = 0

        addCustomVars()
    }

    fun track3QVideo(generatedId: String, secondsPlayed: String, type: String, mediaId: Long) {
        if (!canTrack()) return
        // Takes the current wall-clock time in the current convention's stored time zone, so h, m
        // and s in the request reflect the convention's local time.
        val zonedDateTime = Calendar.getInstance(TimeZone.getTimeZone(DatabaseController.getDaoSession().conventionDao.load(GlobalPreferences.getInstance().currentConventionLong).timezone))
        val hour = zonedDateTime.get(Calendar.HOUR_OF_DAY)
        val minute = zonedDateTime.get(Calendar.MINUTE)
        val second = zonedDateTime.get(Calendar.SECOND)

        // Title and resource share the path mea/<type>/<mediaId>, e.g. type "page" and mediaId 7
        // give "mea/page/7"; ma_st carries secondsPlayed and ma_id the generatedId.
        val url = "$mServer?ma_st=$secondsPlayed&ma_id=$generatedId&ma_ti=mea/$type/$mediaId&ma_pn=android&ma_mt=video&ma_re=mea/$type/$mediaId" +
                "&idsite=$mMatomoId&rec=1&h=$hour&m=$minute&s=$second&url=https://conference-portal.example&cookie=0&uid=$mUserId"

        Log.w(TAG, "Track3Q: $url")
        // No loading indicator is shown and both callbacks are empty, so the outcome is never
        // reported.
        PCall(NetworkController.api.sendMatomo3QTracking(url)).apply {
            this.loadingType = eLoadingType.NONE
            onSuccess { _: Int, _: String -> }
            onError { _: Int, _: PError?, _: Boolean -> }
            enqueue()
        }
    }

    fun trackAgenda(blockId: Long) {
        trackScreen(SCREEN_AGENDA + blockId)
    }

    fun trackVoting(votingId: Long) {
        trackScreen(SCREEN_VOTING + votingId)
    }

    fun trackWoi(wallId: Long) {
        trackScreen(SCREEN_WOI + wallId)
    }

    fun trackQuiz(quizId: Long) {
        trackScreen(SCREEN_QUIZ + quizId)
    }

    fun trackExhibitor(exhibitorId: Long) {
        trackScreen(SCREEN_EXHIBITOR + exhibitorId)
    }

    fun trackExhibitorEvent(exhibitorId: Long, eventName: String, eventCustomId: Long? = null) {
        // A non-null id is appended to the event name: exhibitor 12, EVENT_EXHIBITOR_CATEGORY and
        // id 5 give category "mea/exhibitor/12" and action "exhibitor-category/5".
        trackScreen(SCREEN_EXHIBITOR + exhibitorId, if (eventCustomId != null) eventName + eventCustomId else eventName)
    }

    fun trackPoi(layerId: Long) {
        trackScreen(SCREEN_POI + layerId)
    }

    fun trackPoiClick(layerId: Long, poiId: Long) {
        trackScreen(SCREEN_POI + layerId, EVENT_POI_CLICK + poiId)
    }

    fun trackPageView(pageId: Long) {
        trackScreen(SCREEN_PAGE + pageId)
    }

    fun trackVideoView(pageId: String, elementId: String) {
        trackScreen(SCREEN_PAGE + pageId, EVENT_PAGE_VIDEO + elementId)
    }

    /**
     * When canTrack is false nothing happens, not even tracker setup. Without an action the path
     * is sent as a screen view titled with the path itself; with one it becomes an event whose
     * category is the path.
     */
    fun trackScreen(screenPath: String, action: String? = null) {
        if (canTrack()) {
            if (mTracker == null) initTracker(Main.getContext())
            Log.w(TAG, "Tracked: $screenPath | $action")
            if (action == null) {
                mTrackHelper
                        ?.screen(screenPath)
                        ?.title(screenPath)
                        ?.with(mTracker!!)
            } else {
                mTrackHelper
                        ?.event(screenPath, action)
                        ?.with(mTracker!!)
            }
        }
    }

    /**
     * Attaches visit-scoped custom variables in slots 1 to 4; relies on mTrackHelper already being
     * set, which initTracker ensures by calling this last.
     */
    private fun addCustomVars() {
        val vars = CustomVariables()
        vars.put(1, "Platform", "Android")
        vars.put(2, "OS version", Utils.OS)
        vars.put(3, "App version", "2.81.00")
        vars.put(4, "Device", Utils.deviceName)

        mTrackHelper!!.visitVariables(vars)
    }

    /**
     * Analytics must be enabled for the current convention; then logged-in users follow the
     * personal-analytics flag and anonymous users their own usage-tracking setting.
     */
    private fun canTrack(): Boolean {
        return if (GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString)) {
            if (UserManager.isLoggedIn()) {
                GlobalPreferences.getInstance().getAnalyticsPersonal(GlobalPreferences.getInstance().currentConventionString)
            } else {
                GlobalPreferences.getInstance().getUserEnabledUsageTracking(GlobalPreferences.getInstance().currentConventionString)
            }
        } else {
            false
        }
    }

    /**
     * Defaults to the device's ANDROID_ID; a logged-in user with personal analytics allowed is
     * identified by the profile's personId instead, and a missing profile or personId keeps the
     * device id.
     */
    private fun getUserId(context: Context): String {
        var userId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        if (UserManager.isLoggedIn() && GlobalPreferences.getInstance().getAnalyticsPersonal(GlobalPreferences.getInstance().currentConventionString)) {
            UserPreferences.getProfile()?.personId?.also {
                userId = it
            }
        }

        return userId
    }
}
