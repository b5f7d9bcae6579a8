/*
 * Handles one push payload passed to background work as JSON. needSync looks up the referenced
 * news, block or custom event in the local database, copies details into the payload and sets sync
 * flags. handlePushData then either starts a sync and asks for a retry, drops payloads that
 * checkRestrictions rejects, or passes the payload on. From there it refreshes the notification
 * center for reminders, shows a system notification when the app is hidden and push is enabled, or
 * broadcasts an intent. needSync and checkRestrictions return the same object they receive, so
 * pushData and data refer to one payload.
 */
package net.caldetra.mea.google

import android.content.Context
import android.content.Intent

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import net.caldetra.mea.Main
import net.caldetra.mea.constants.IntentDefinitions
import net.caldetra.mea.constants.NotificationConst
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager
import net.caldetra.mea.controll.refac.NotificationController
import net.caldetra.mea.controll.refac.OfflineDataController
import net.caldetra.mea.controll.refac.user.UserDataController
import net.caldetra.mea.controll.refac.user.UserDataListener
import net.caldetra.mea.database.customQueries.BlockQueries
import net.caldetra.mea.database.customQueries.CustomEventQueries
import net.caldetra.mea.database.customQueries.NewsQueries
import net.caldetra.mea.database.customQueries.NotificationQueries
import net.caldetra.mea.model.dataStructures.PushData
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Mapper
import net.caldetra.mea.util.Utils

class PushWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    private val TAG = PushWorker::class.java.simpleName
    companion object {
        /**
         * Input data key. Its string value must be a PushData JSON; if the key is absent, doWork
         * asks for a retry.
         */
        const val KEY_PUSH = "key.Push"
    }

    /**
     * Per-instance guards so one run does not start the same sync twice. The fetch callbacks clear
     * the offline flag, and the user-data listener clears the other.
     */
    private var mIsSyncingOffline = false
    private var mIsSyncingUserData = false

    override fun doWork(): Result {
        val jsonPushData = inputData.getString(KEY_PUSH)
        // Stays retry when there is no payload, so WorkManager reschedules the work.
        var result = Result.retry()
        Log.w(TAG, "DoWork: $jsonPushData")
        if (jsonPushData != null) {
            val pushData = Mapper.defGson.fromJson(jsonPushData, PushData::class.java)
            result = handlePushData(pushData)
        }
        return result
    }

    private fun handlePushData(pushData: PushData): Result {
        var result = Result.retry()
        val context = Main.getContext()
        // needSync never returns null, so the !! below holds.
        var data: PushData? = needSync(pushData)
        // When local data is missing, a sync starts and data is cleared, so nothing is shown. The
        // result stays retry, so a later run can find the synced entry locally.
        if (data!!.needSync()) {
            Log.w(TAG, "needSync ${pushData.mReferenceId}")
            sync(pushData)
            data = null
        } else {
            // Only news can be rejected here. A null result means the entry was not found by the
            // restricted lookup.
            data = checkRestrictions(data!!)
            if (data == null){
                Log.w(TAG, "restricted no access ${pushData.mReferenceId}")
            }
        }
        data?.also { push ->
            if (push.mType ==  NotificationConst.eNotificationType.REMINDER) {
                sendNotificationCenterRequest(push.mConventionId.toString())
                return Result.success()
            }
            // Stored before either the display path or the broadcast path is chosen, so both paths
            // see it.
            NotificationQueries.getInstance().insertTempNotification(push)

            // System notifications are shown only when the screen is locked or the app is in the
            // background, and push is enabled. In every other case control falls through to the
            // broadcast.
            if (Utils.isScreenLocked(context) || !Utils.isInForeground(context)) {
                val pref = GlobalPreferences.getInstance()
                if (pref.getUserEnabledPush()) {
                    // Display Notification
                    //screen locked or app not visible
                    push.mType?.also {
                        // News shows its looked-up title, chat uses the notification id and extra
                        // JSON, and any other type shows the message.
                        when (it) {
                            NotificationConst.eNotificationType.NEWS -> MeaSystemNotificationManager.displayNewsNotification(push.mReferenceId, push.mConventionId, push.mTitle, context)
                            NotificationConst.eNotificationType.CHAT -> MeaSystemNotificationManager.displayChatNotification(push.mNotificationId, push.mConventionId, push.mMessage, push.mOriginMsg, push.mExtraPushDataJson, context)
                            else -> MeaSystemNotificationManager.displayNotification(push.mReferenceId, push.mConventionId, push.mMessage, context)
                        }
                    } ?: run { MeaSystemNotificationManager.displayNotification(push.mReferenceId, push.mConventionId, push.mMessage, context) }
                    return Result.success() // app is in background no receiver possible.
                }
            }
            val sendIntent = Intent(IntentDefinitions.Push.ACTION)
            // Chat pushes are identified by notification id, all others by reference id.
            if (pushData.mType == NotificationConst.eNotificationType.CHAT) {
                sendIntent.putExtra("push_id", pushData.mNotificationId!!)
            } else {
                sendIntent.putExtra("push_id", pushData.mReferenceId)
            }
            sendIntent.putExtra("convention_id", pushData.mConventionId!!)
            sendIntent.putExtra("type", pushData.mType.name)
            context.sendBroadcast(sendIntent)
            return Result.success()
        }
        // Reached only when data is null, meaning a sync was started or the news was rejected.
        return result
    }

    /**
     * Re-reads news with the extra true argument and refreshes title, text and thumbnail. A
     * missing entry rejects the payload. Every other type passes unchanged.
     */
    private fun checkRestrictions(pushData: PushData): PushData? {
        pushData.mType?.also {
            when (it) {
                NotificationConst.eNotificationType.NEWS -> {
                    val news = NewsQueries.getInstance().getNewsById(pushData.mReferenceId, pushData.mConventionId, true)
                    news?.also { newsEntry ->
                        pushData.mTitle = newsEntry.title
                        pushData.mMessage = newsEntry.text
                        pushData.mImagePath = newsEntry.thumbnailPath
                    } ?: run {
                        return null
                    }
                }
                else -> {}
            }
        }
        return pushData
    }

    private fun needSync(pushData: PushData): PushData {
        // The queries below need an open database, so the environment is initialized first if it
        // is not.
        if (AppSettings.db == null || AppSettings.db.rawDatabase == null) {
            Controller.getInstance().initEnvironment()
        }
        // Example: a REMINDER with mMeta "block" whose block is absent gets needOfflineSync =
        // true. A REMINDER with other meta whose custom event is absent gets needUserDataSync =
        // true instead.
        pushData.mType?.apply {
            when (this) {
                NotificationConst.eNotificationType.NEWS -> {
                    val news = NewsQueries.getInstance().getNewsById(pushData.mReferenceId, pushData.mConventionId)
                    news?.also { newsEntry ->
                        pushData.needOfflineSync = false
                        pushData.mTitle = newsEntry.title
                        pushData.mMessage = newsEntry.text
                        pushData.mImagePath = newsEntry.thumbnailPath
                        return pushData
                    } ?: run {
                        pushData.needOfflineSync = true
                        return pushData
                    }
                }
                NotificationConst.eNotificationType.REMINDER ->{
                    // hasContent guards the comparison, so an empty or missing meta takes the
                    // custom-event branch.
                    if (Utils.hasContent(pushData.mMeta) && pushData.mMeta == "block") {
                        BlockQueries.getInstance().getBlockById(pushData.mReferenceId.toLong(), pushData.mConventionId.toString())?.also {
                            pushData.needOfflineSync = false
                            return pushData
                        } ?: run {
                            pushData.needOfflineSync = true
                            return pushData
                        }
                    } else {
                        CustomEventQueries.getInstance().getCustomEvent(pushData.mReferenceId.toLong(), pushData.mConventionId.toString())?.also {
                            pushData.needUserDataSync = false
                            return pushData
                        } ?: run {
                            pushData.needUserDataSync = true
                            return pushData
                        }
                    }
                }
                else -> {}
            }
        }
        return pushData
    }



    /**
     * Either sync may start, or both, depending on the flags needSync set.
     */
    private fun sync(pushData: PushData) {
        if (!mIsSyncingOffline && pushData.needOfflineSync){
            mIsSyncingOffline = true
            // A fresh executor per call. The task has zero delay, and shutdown still lets already
            // scheduled delayed tasks run under the default policy, so the fetch is not cancelled.
            val executor = ScheduledThreadPoolExecutor(AppSettings.maxCores)
            executor.schedule(Runnable { //@formatter:off
                sendOfflineDataReq(pushData.mConventionId) //@formatter:on
            }, 0, TimeUnit.SECONDS)
            executor.shutdown()
        }
        if (!mIsSyncingUserData && pushData.needUserDataSync) {
            mIsSyncingUserData = true
            // The listener removes itself after the first finished sync, so it fires only once.
            UserDataController.addUserDataListener(object : UserDataListener {
                override fun onUserDataSyncFinished() {
                    mIsSyncingUserData = false
                    UserDataController.removeUserDataListener(this)
                }
            })
            UserDataController.syncUserData(pushData.mConventionId.toString())
        }
    }

    private fun sendOfflineDataReq(conventionId: Long?) {
        // The success and failure callbacks both clear the flag, so a failed fetch does not block
        // later offline syncs in this worker.
        OfflineDataController.fetchOfflineData(conventionId.toString(), eLoadingType.NOTIFICATION, { //@formatter:off
            mIsSyncingOffline = false
        }, {
            mIsSyncingOffline = false
        }) //@formatter:on
    }

    private fun sendNotificationCenterRequest(conventionId: String) {
        // Both callbacks are empty, so the outcome of the fetch does not affect the work result.
        NotificationController.fetchNotifications(conventionId, { }, { })
    }
}
