/*
 * Keeps each user's settings in a SharedPreferences file named after that user's id, while a
 * separate shared file records which id is current. On first use the object opens the current
 * user's file, or "standardUser" when none is recorded. It stores the refresh token and session
 * identifier encrypted through KeyStoreHelper, and caches the session identifier in memory after
 * the first read. The profile is stored as a serialised string, and legacy login data is migrated
 * the first time the profile is read. clearUser wipes the data and falls back to the standard
 * user.
 */
package net.caldetra.mea.user

import android.content.Context
import android.content.SharedPreferences
import com.joshdholtz.sentry.Sentry
import net.caldetra.mea.Main
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.database.customQueries.UserQueries
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.profile.ProfileResponse
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.KeyStoreHelper
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils

object UserPreferences{

    private val TAG = UserPreferences::class.java.simpleName

    private val PREFS = "userManagerPreferences"
    private val CURRENT_USER = "currentUser"
    private val USER_KEY = "user_key"
    private val USER_REFRESHTOKEN = "refreshToken"

    @Deprecated("Deprecated since 2.36")
    private val LOGIN_DATA = "loginData" // still needed for migration
    private val PROFILE = "profileData"

    private val SESSION_IDENTIFIER = "sessionIdentifier"
    private val STAY_LOGGED = "stayLogged"

    private val AGENDA_DAY = "agendaDayLong"

    /**
     * Points at the active user's file; initUserPreferences replaces it, so every later read and
     * write goes to the newly selected user.
     */
    private lateinit var mCurrentUserPreferences: SharedPreferences

    /**
     * Holds the unencrypted session identifier, either the one passed to setSessionIdentifier or
     * the one decrypted on first read; empty means it is not loaded yet.
     */
    private var mEncryptedRuntimeSession : String = ""

    /**
     * Runs on first access of the object and reads through Controller, so the application instance
     * must already be available.
     */
    init{
        val currentUserId = currentUserId

        if (currentUserId == ""){
            initUserPreferences("standardUser")
        } else {
            initUserPreferences(currentUserId)
        }
    }

    /**
     * Opens the preferences file whose name is the user id itself and records that id as current.
     */
    fun initUserPreferences(userID: String){
        mCurrentUserPreferences = Controller.getInstance().currentApplication.getSharedPreferences(userID, Context.MODE_PRIVATE)
        setCurrentUserId(userID)

    }

    /**
     * When the database handle exists, user rows are removed through queries; otherwise the global
     * sync markers are reset and the database file is deleted from disk.
     */
    fun clearUser(){
        Log.e(TAG, "clearUser")
        Sentry.addBreadcrumb("User", " clear user data")

        if(AppSettings.db != null){
            UserQueries.getInstance().deleteAllUserData()
        } else{
            GlobalPreferences.getInstance().resetAllVersions()
            GlobalPreferences.getInstance().resetAllNotificationTimestamps()
            GlobalPreferences.getInstance().resetUserDataSync()

            // delete the database
            val path = Main.getContext().getDatabasePath("mea-cipher-db")
            if(path.exists()){
                Log.d(TAG, "-> Deleting Database")
                path.delete()
            }

        }


        // The current user's file must be cleared before switching to "standardUser", because the
        // switch replaces the reference and the old file could no longer be reached here.
        var editor : SharedPreferences.Editor
        editor = mCurrentUserPreferences.edit()
        editor.clear()
        editor.apply()

        initUserPreferences("standardUser")

        editor = mCurrentUserPreferences.edit()
        editor.clear()
        editor.apply()
    }

    fun setRefreshToken(refreshToken: String) {
        val encryptedRefreshToken = KeyStoreHelper.encryptString(refreshToken)
        mCurrentUserPreferences.edit().putString(USER_REFRESHTOKEN, encryptedRefreshToken).apply()
    }

    /**
     * A missing entry yields "" without calling decrypt.
     */
    fun getRefreshToken(): String {
        var refreshToken = ""
        val encryptedRefreshToken: String? = mCurrentUserPreferences.getString(USER_REFRESHTOKEN, "")
        if(encryptedRefreshToken != ""){
            refreshToken = KeyStoreHelper.decryptString(encryptedRefreshToken)
        }

        return refreshToken
    }

    fun setSessionIdentifier(identifier: String?) {
        // A null identifier throws here, before anything is written.
        mEncryptedRuntimeSession = identifier!!
        val encryptedIdentifier = KeyStoreHelper.encryptString(identifier)
        mCurrentUserPreferences.edit().putString(SESSION_IDENTIFIER, encryptedIdentifier).apply()
    }

    /**
     * The same as getSessionIdentifier(), for callers that read it as a property.
     */
    val sessionIdentifier: String
        /**
         * The JvmName keeps this getter from clashing on the JVM with the explicit
         * getSessionIdentifier() function.
         */
        @JvmName("getSessionIdentifierValue") get() = getSessionIdentifier()

    /**
     * Decrypts at most once while the cache is empty; if nothing is stored it returns "" whatever
     * the cache holds. After setSessionIdentifier("abc"), this returns "abc" without decrypting.
     */
    fun getSessionIdentifier(): String{
        val encryptedIdentifier: String? = mCurrentUserPreferences.getString(SESSION_IDENTIFIER, "")
        if(encryptedIdentifier != ""){
            if(mEncryptedRuntimeSession == ""){
                mEncryptedRuntimeSession = KeyStoreHelper.decryptString(encryptedIdentifier)
            }
            return mEncryptedRuntimeSession
        } else{
            return ""
        }
    }

    /**
     * Defaults to false when never set.
     */
    val stayLogged: Boolean
        get() = mCurrentUserPreferences.getBoolean(STAY_LOGGED, false)

    fun setStayLogged(stayLogged: Boolean) {
        mCurrentUserPreferences.edit().putBoolean(STAY_LOGGED, stayLogged).apply()
    }


    /**
     * The same as getProfile(), for callers that read it as a property.
     */
    val profile: Profile?
        @JvmName("getProfileValue") get() = getProfile()

    /**
     * Migration runs first, so a legacy entry is copied into PROFILE before it is read; the cast
     * throws if the stored object is not a Profile, and null means no profile is stored.
     */
    fun getProfile(): Profile? {
        var profile : Profile? = null
        if(mCurrentUserPreferences.contains(LOGIN_DATA)){
            migrateLoginDataToProfileData()
        }
        val profileString = mCurrentUserPreferences.getString(PROFILE, "")
        if(profileString != ""){
            profile = Utils.deSerialiseFromString(profileString) as Profile
        }
        return profile
    }

    fun setProfile(profileData: Profile) {
        val profileString = Utils.serialiseToString(profileData)
        mCurrentUserPreferences.edit().putString(PROFILE, profileString).apply()
    }


    /**
     * The key is suffixed with the current convention string, so each convention keeps its own
     * selected day; -1 means none is stored.
     */
    fun getAgendaDay() : Long{
        return mCurrentUserPreferences.getLong(AGENDA_DAY + GlobalPreferences.getInstance().currentConventionString, -1)
    }

    fun setAgendaDay(dayID: Long) {
        mCurrentUserPreferences.edit().putLong(AGENDA_DAY + GlobalPreferences.getInstance().currentConventionString, dayID).apply()
    }

    /**
     * Read from the shared file rather than a per-user one, so it survives user switches; "" when
     * never set.
     */
    val currentUserId: String
        get() = Controller.getInstance().currentApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CURRENT_USER, "")!!

    private fun setCurrentUserId(id: String) {
        Controller.getInstance().currentApplication
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(CURRENT_USER, id)
                .apply()
    }

    /**
     * Unwraps the profile from the stored ProfileResponse, rewrites it under PROFILE, then removes
     * the legacy key so migration happens only once. If the response has no profile, the !! throws
     * and the legacy key stays.
     */
    private fun migrateLoginDataToProfileData(){
        val loginDataString = mCurrentUserPreferences.getString(LOGIN_DATA, "")
        if(!loginDataString.isNullOrEmpty()){
            val profile = (Utils.deSerialiseFromString(mCurrentUserPreferences.getString(LOGIN_DATA, "")) as ProfileResponse).profile
            setProfile(profile!!)
            mCurrentUserPreferences.edit().remove(LOGIN_DATA).apply()
        }
    }

}
