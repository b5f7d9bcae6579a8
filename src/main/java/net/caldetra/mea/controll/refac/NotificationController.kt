/*
 * Fetches a convention's notifications from the network, stores them, and keeps the
 * missed-notification counter and pull timestamps in GlobalPreferences up to date. It also sends
 * the read status of unsynced notifications back to the server. A successful fetch inserts the
 * notifications, decides whether anything counts as missed, updates the counter and the stored
 * timestamp, shows any gamification notification, and only then calls the caller's handler. Both
 * network calls use the NOTIFICATION loading type, and errors pass only the error code on.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.constants.NotificationConst
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.PushController
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager
import net.caldetra.mea.database.NotificationData
import net.caldetra.mea.database.customQueries.NotificationQueries
import net.caldetra.mea.model.greenDao.Notifications
import net.caldetra.mea.model.refac.notification.NotificationReadRequest
import net.caldetra.mea.model.refac.notification.NotificationResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MainMenuFragment

object NotificationController {

    fun fetchNotifications(conventionId: String, successHandler: (NotificationResponse) -> Unit, errorHandler: (Int) -> Unit){
        val call = PCall(NetworkController.api.fetchNotification(conventionId))
        call.loadingType = eLoadingType.NOTIFICATION
        call.onSuccess { _, response ->
            val insertUpdateList = NotificationData().insertNotifications(response.notifications)
            val gp = GlobalPreferences.getInstance()
            // While the screen is locked or the missed counter is kept, newly inserted notifications count as missed too
            val pending = if (Utils.isScreenLocked(Controller.getInstance().currentApplication as Main) || gp.notificationKeepMissedCounter) {
                insertUpdateList.insertedEntitiesList.size > 0 || insertUpdateList.updatedEntitiesList.size > 0
            } else {
                // Example: screen unlocked and the flag off, with 3 inserted and 0 updated, gives
                // pending false, so the new rows do not change the counter.
                insertUpdateList.updatedEntitiesList.size > 0
            }
            if(pending){
                // The counter is counted from the database against the previously stored
                // timestamp, because the new timestamp is written only afterwards at the
                // setNotificationTimestamp call.
                gp.setNotificationMissedCounter(NotificationQueries.getInstance().getMissedNotificationCounter(gp.notifcationTimestamp))
                if(gp.notificationKeepMissedCounter){
                    showUnreadNotifications()
                }
                // The keep flag is cleared after one pending fetch, so the summary is shown at
                // most once per setting of the flag.
                gp.notificationKeepMissedCounter = false
            }else if (Utils.isInForeground(Controller.getInstance().currentApplication as Main) && !Utils.isScreenLocked(Controller.getInstance().currentApplication as Main)){
                gp.setNotificationMissedCounter(0)
            }
            gp.setNotificationTimestamp(response.timestamp.toString(), response.conventionId.toString())
            showGamificationNotifications()
            GlobalPreferences.getInstance().setLastNotificationPull(conventionId)
            successHandler(response)
        }
        call.onError { errorCode, _, _ -> errorHandler(errorCode) }
        call.enqueue()
    }

    /**
     * Collects the notifications that need syncing and stamps each read_ts in memory. The stamped
     * rows are written to the database only after a successful request, or straight away when no
     * user is logged in.
     */
    fun sendNotificationReadStatus(conventionId: String, successHandler: (String) -> Unit, errorHandler: (Int) -> Unit){
        val notificationList = NotificationQueries.getInstance().needSyncNotifications
        val postNotifications = mutableListOf<Long>()
        notificationList.forEach {
            postNotifications.add(it.notification_id)
            // Milliseconds are divided by 1000 to give whole Unix seconds as a string; for
            // example, 5_000 ms becomes "5".
            it.read_ts = (System.currentTimeMillis() / 1000).toString()
        }
        val notificationReadRequest = NotificationReadRequest(postNotifications)
        val call = PCall(NetworkController.api.sendNotificationReadStatus(conventionId, notificationReadRequest))
        call.loadingType = eLoadingType.NOTIFICATION
        call.onSuccess { _, response ->
            DatabaseController.getDaoSession().notificationsDao.updateInTx(notificationList)
            notificationList.clear()
            if(MainMenuFragment.isMainMenuFragmentInitialized())MainMenuFragment.getInstance().updateMenuCounter()
            successHandler(response)
        }
        call.onError { errorCode, _, _ ->
            errorHandler(errorCode)
        }
        // When no user is logged in, the request is never sent and the read stamps are saved
        // locally, so the menu counter still updates.
        if(UserManager.isLoggedIn()) {
            call.enqueue()
        } else {
            DatabaseController.getDaoSession().notificationsDao.updateInTx(notificationList)
            notificationList.clear()
            if(MainMenuFragment.isMainMenuFragmentInitialized())MainMenuFragment.getInstance().updateMenuCounter()
        }
    }

    /**
     * Shows a gamification notification in-app when the app is in the foreground and unlocked, and
     * otherwise as a system notification. In the foreground case, nothing is shown if there is no
     * current activity or it has been destroyed.
     */
    private fun showGamificationNotifications() {
        val gamificationNotification = NotificationQueries.getInstance().getGamificationNotification()
        if (gamificationNotification != null){
            val currentActivity = Controller.getInstance().currentActivity
            val mainApp = Controller.getInstance().currentApplication as Main
            if(Utils.isInForeground(mainApp) && !Utils.isScreenLocked(mainApp)){
                if(currentActivity != null && !currentActivity.isDestroyed){
                    PushController.addToPending(gamificationNotification, true, true, false)
                }
            }else{
                gamificationNotification.message = gamificationNotification.message
                MeaSystemNotificationManager.displayTempNotification(gamificationNotification, true, mainApp)
            }
        }
    }

    private fun showUnreadNotifications() {
        // A summary is built only for more than one missed notification with a live, foreground
        // activity and a current convention, so a single missed item is never summarized.
        if (Controller.getInstance().currentActivity != null && !Controller.getInstance().currentActivity.isDestroyed && GlobalPreferences.getInstance().notifcationMissedCounter > 1 && net.caldetra.mea.util.Utils.isInForeground(Controller.getInstance().currentActivity) && GlobalPreferences.getInstance().currentConventionString.isNotEmpty()) {
            val notificationToShow = Notifications()
            notificationToShow.reference_id = "missedNot"
            notificationToShow.convention_id = GlobalPreferences.getInstance().currentConventionLong
            notificationToShow.type = NotificationConst.eNotificationType.SYSTEM.name
            // "%@" in the localized label is replaced by the count; for example, a counter of 4
            // puts "4" in the message.
            notificationToShow.message = L.get(LKey.NOTIFICATION_LBL_MISSED_NOTIFICATIONS).replace("%@", GlobalPreferences.getInstance().notifcationMissedCounter.toString())
            // The link opens the convention's notification center through the app's custom scheme.
            notificationToShow.link = Controller.getInstance().currentActivity.resources.getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().currentConventionString + "/notification-center"

            net.caldetra.mea.controll.PushController.addToPending(notificationToShow, true, false)
            // The counter is reset once the summary is queued, so the same missed items are not
            // summarized again.
            GlobalPreferences.getInstance().setNotificationMissedCounter(0)
        }
    }
}
