/*
 * Refreshes app data in the background and raises a notice when a newer app version is reported.
 * checkVersion asks VersionController which data is stale, stores the answer in the shared need*
 * flags and starts the first needed download. Each download's success callback reads those flags
 * to start the next step in the fixed order config, offline, person, chat, user data. A failure,
 * or running out of steps, calls notifyListenersUpdateEnded, which clears isCurrentlyRunning so
 * another check may start. checkAppUpdate is separate: it compares a reported version with the
 * running one and stores and queues a system notification.
 */
package net.caldetra.mea.controll.manager

import java.util.HashSet

import net.caldetra.mea.constants.NotificationConst
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.PushController
import net.caldetra.mea.controll.refac.ChatController
import net.caldetra.mea.controll.refac.ConfigController
import net.caldetra.mea.controll.refac.OfflineDataController
import net.caldetra.mea.controll.refac.PersonController
import net.caldetra.mea.controll.refac.VersionController
import net.caldetra.mea.controll.refac.user.UserDataController
import net.caldetra.mea.model.greenDao.Notifications
import net.caldetra.mea.model.greenDao.NotificationsDao
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MainMenuFragment

object UpdateManager {


    private val TAG = UpdateManager::class.java.simpleName

    /**
     * A HashSet, so registering the same listener twice keeps one entry and it is called once per
     * event.
     */
    private val updateListeners = HashSet<UpdateListener>()

    /**
     * Set when the update notification is raised and never cleared here, so only the first newer
     * version seen while this object lives produces a notification.
     */
    private var updateAlertAlreadyShowing = false
    /**
     * Set by notifyListenersUpdateStarted and cleared by notifyListenersUpdateEnded; while true,
     * further checkVersion calls do nothing.
     */
    private var isCurrentlyRunning = false

    /**
     * Written from the version response and read later by the download callbacks to choose the
     * next step, so they must stay untouched while a chain runs.
     */
    private var needConfigUpdate = false
    private var needOfflineUpdate = false
    private var needPersonUpdate = false
    private var needChatUpdate = false
    private var needUserDataUpdate = false


    //pulls versions and triggers the needed downloads in order
    fun checkVersion() {

        // Skipping here prevents two chains from interleaving on the shared need* flags.
        if (!isCurrentlyRunning) {
            notifyListenersUpdateStarted()

            // With no current convention only global data exists, and the chain never goes past
            // the config download, even if the offline or person flag is set.
            if (!Utils.hasContent(GlobalPreferences.getInstance().getCurrentConventionString())) { // send global version call

                VersionController.fetchGlobalVersions({ data ->
                    needConfigUpdate = data.needConfigUpdate
                    needOfflineUpdate = data.needOfflineUpdate
                    needPersonUpdate = data.needPersonUpdate

                    if (needConfigUpdate) {
                        downloadConfig()
                    } else {
                        notifyListenersUpdateEnded()
                    }

                }, {
                    notifyListenersUpdateEnded()
                })
            } else { //send convention version call

                // Only the first needed step is started here; each later step is reached through
                // the previous step's success callback.
                VersionController.fetchConventionVersions(GlobalPreferences.getInstance().getCurrentConventionString(),
                        { data ->
                            needConfigUpdate = data.needConfigUpdate
                            needOfflineUpdate = data.needOfflineUpdate
                            needPersonUpdate = data.needPersonUpdate
                            needChatUpdate = data.needChatUpdate
                            needUserDataUpdate = data.needUserDataUpdate

                            if (needConfigUpdate) {
                                downloadConfig()
                            } else if (needOfflineUpdate) {
                                downloadOffline()
                            } else if (needPersonUpdate) {
                                downloadPerson()
                            } else if (needChatUpdate) {
                                downloadChat()
                            } else if (needUserDataUpdate){
                                // The sync is only started; the end is announced at once, without
                                // waiting for its outcome.
                                UserDataController.syncUserData()
                                notifyListenersUpdateEnded()
                            }else {
                                notifyListenersUpdateEnded()
                            }
                        },
                        {
                            notifyListenersUpdateEnded()
                        })
            }
        }
    }


    fun checkAppUpdate(result: String?) {

        // The reported version is ignored when it is null, empty, or the literal text "null".
        if (!updateAlertAlreadyShowing && result != null && !result.isNullOrEmpty() && result != "null") {
            var runningVersion = Controller.getInstance().fullVersion

            // Only the first dot is removed, so "2.0.2" becomes "20.2" and the rest reads as a
            // decimal fraction for the float check below.
            var convertVersionString = result.replaceFirst("\\.".toRegex(), "")
            runningVersion = runningVersion.replaceFirst("\\.".toRegex(), "")

            // Set equal subversion length (e.g. V 2.0.2 can not be compared to V 2.0, so it will be adjusted to V 2.0.0)
            while (convertVersionString.length > runningVersion.length) {
                if (!runningVersion.contains(".")) {
                    runningVersion = runningVersion + "."
                }
                runningVersion += "0"
            }
            while (convertVersionString.length < runningVersion.length) {
                if (!convertVersionString.contains(".")) {
                    convertVersionString = convertVersionString + "."
                }
                convertVersionString += "0"
            }

            // -1 marks a failed parse; if either string cannot be read as a float, no notification
            // is raised.
            var convertedStringVersion = -1f
            var convertedRunningVersion = -1f

            try {
                convertedStringVersion = convertVersionString.toFloat()
                convertedRunningVersion = runningVersion.toFloat()
            } catch (e: Exception) {
                Log.ex(e)
            }

            // The floats only gate the check; whether the version is newer is decided by
            // isNewerVersion on the unmodified strings.
            if (convertedStringVersion != -1f && convertedRunningVersion != -1f && isNewerVersion(result, Controller.getInstance().fullVersion)) {    // newer app version is available
                updateAlertAlreadyShowing = true

                val notificationItem: Notifications

                var notificationMessage = L.get(LKey.UPDATER_ALERT_MSG_NEW_VERSION)
                // Puts the version into the first "%@" placeholder of the localized message.
                notificationMessage = notificationMessage.replaceFirst("\\%@".toRegex(), result)


                val daoSession = net.caldetra.mea.controll.DatabaseController.getDaoSession()
                val notificationDao = daoSession.notificationsDao

                // A stored notification for the same version is reused so that no duplicate row is
                // created; its message and link keep their stored values, and only the timestamp
                // and title are refreshed below.
                val list = notificationDao.queryBuilder().where(NotificationsDao.Properties.Version.eq(result)).list()

                if (list.size > 0) {
                    notificationItem = list[0]
                } else {
                    notificationItem = Notifications()
                    notificationItem.notification_id = -1
                    notificationItem.reference_id = "appupdate"
                    notificationItem.convention_id = -1
                    notificationItem.message = notificationMessage
                    notificationItem.link = GlobalPreferences.getInstance().appLink
                    notificationItem.setDeleted(false)
                    notificationItem.json = null
                    notificationItem.type = NotificationConst.eNotificationType.SYSTEM.name
                    notificationItem.version = result
                }

                // Unix time in seconds, not milliseconds.
                notificationItem.unix_ts = System.currentTimeMillis() / 1000

                notificationItem.title = L.get(LKey.UPDATER_ALERT_TITLE_NEW_VERSION)

                notificationDao.insertOrReplace(notificationItem)

                PushController.addToPending(notificationItem, true, false)

                // The menu counter is refreshed only if the fragment already exists.
                if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                    MainMenuFragment.getInstance().updateMenuCounter()
                }
            }
        }
    }


    /**
     * Without a convention, the run ends after the config fetch whether it succeeds or fails; with
     * a convention, a successful fetch continues the chain.
     */
    internal fun downloadConfig() {
        if (!Utils.hasContent(GlobalPreferences.getInstance().getCurrentConventionString())) {
            ConfigController.fetchGlobalConfig({
                notifyListenersUpdateEnded()
            }, {
                notifyListenersUpdateEnded()
            })
        } else {
            ConfigController.fetchConventionConfig(eLoadingType.NOTIFICATION, GlobalPreferences.getInstance().getCurrentConventionString(), {
                when {
                    needOfflineUpdate -> downloadOffline()
                    needPersonUpdate -> downloadPerson()
                    needChatUpdate -> downloadChat()
                    needUserDataUpdate -> {
                        UserDataController.syncUserData()
                        notifyListenersUpdateEnded()
                    }
                    else -> notifyListenersUpdateEnded()
                }
            }, {
                // After a failure the chain stops, and no later step is tried even if its flag is
                // set.
                GlobalPreferences.getInstance().setVersionConfig(-1L, GlobalPreferences.getInstance().getCurrentConventionString())
                notifyListenersUpdateEnded()
            })
        }
    }

    internal fun downloadOffline() {
        // The convention is read again inside the callback, so a convention cleared during the
        // fetch is noticed.
        OfflineDataController.fetchOfflineData(GlobalPreferences.getInstance().getCurrentConventionString(), eLoadingType.NOTIFICATION, {
            // If the convention was cleared meanwhile, nothing follows and the end is
            // announced.
            if (Utils.hasContent(GlobalPreferences.getInstance().getCurrentConventionString())) {
                when {
                    needPersonUpdate -> downloadPerson()
                    needChatUpdate -> downloadChat()
                    needUserDataUpdate -> {
                        UserDataController.syncUserData()
                        notifyListenersUpdateEnded()
                    }
                    else -> notifyListenersUpdateEnded()
                }
            } else {
                notifyListenersUpdateEnded()
            }
        }, {
            // A failed offline fetch stops the chain here.
            GlobalPreferences.getInstance().setVersionOffline(-1L, GlobalPreferences.getInstance().getCurrentConventionString())
            notifyListenersUpdateEnded()
        })
    }

    internal fun downloadPerson() {
        PersonController.fetchPersons(GlobalPreferences.getInstance().getCurrentConventionString(), {
            // Same guard as in downloadOffline: if the convention was cleared during the fetch,
            // the run just ends.
            if (Utils.hasContent(GlobalPreferences.getInstance().getCurrentConventionString())) {
                when {
                    needChatUpdate -> downloadChat()
                    needUserDataUpdate -> {
                        UserDataController.syncUserData()
                        notifyListenersUpdateEnded()
                    }
                    else -> notifyListenersUpdateEnded()
                }
            } else {
                notifyListenersUpdateEnded()
            }
        }, {
            // A failed person fetch stops the chain, so chat and user data are not refreshed.
            GlobalPreferences.getInstance().setVersionPersons(-1L, GlobalPreferences.getInstance().getCurrentConventionString())
            notifyListenersUpdateEnded()
        })
    }

    /**
     * The last download step; every outcome ends the run.
     */
    internal fun downloadChat() {
        ChatController.fetchChatOverview({
            if (Utils.hasContent(GlobalPreferences.getInstance().getCurrentConventionString())) {
                // User data is synced only while a convention is still set, and the end is
                // announced without waiting for the sync.
                if (needUserDataUpdate) {
                    UserDataController.syncUserData()
                }
                notifyListenersUpdateEnded()
            } else {
                notifyListenersUpdateEnded()
            }
        }, {
            GlobalPreferences.getInstance().setChatTimestamp(-1L, GlobalPreferences.getInstance().getCurrentConventionString())
            notifyListenersUpdateEnded()
        })
    }

    /**
     * Compares the dot-separated parts as integers from left to right, and counts missing or
     * non-numeric parts as 0. Example: "2.0.10" against "2.0.9" returns true at the third part (10
     * > 9). "2.0" against "2.0.0" returns false, because all parts are equal.
     */
    private fun isNewerVersion(available: String, running: String): Boolean {
        val a = available.split(".")
        val r = running.split(".")
        for (i in 0 until maxOf(a.size, r.size)) {
            val x = a.getOrNull(i)?.toIntOrNull() ?: 0
            val y = r.getOrNull(i)?.toIntOrNull() ?: 0
            if (x != y) return x > y
        }
        return false
    }

    private fun notifyListenersUpdateStarted() {
        // Set before the listeners run, so a checkVersion call from updateStarted is ignored.
        isCurrentlyRunning = true
        for (listener in updateListeners) {
            listener.updateStarted()
        }
    }

    internal fun notifyListenersUpdateEnded() {
        // Cleared before the listeners run, so updateFinished may start a new checkVersion.
        // Listeners must not add or remove listeners inside these callbacks, because the set is
        // being iterated at that moment.
        isCurrentlyRunning = false
        for (listener in updateListeners) {
            listener.updateFinished()
        }
    }

    fun removeListener(listener: UpdateListener) {
        // Removing a listener that is not registered has no effect.
        if (updateListeners.contains(listener)) {
            updateListeners.remove(listener)
        }
    }

    fun addListener(listener: UpdateListener?) {
        // A null listener is ignored.
        if (listener != null) {
            updateListeners.add(listener)
        }
    }
}
