/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. A data message first gets the app
 * environment set up. Its type field is then resolved to a notification type, and the payload is
 * handed to PushWorker through WorkManager. Messages without data are reported to Sentry. A token
 * refresh stores the new token and decides whether FCMController registers again.
 */
package net.caldetra.mea.google

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.joshdholtz.sentry.Sentry

import org.json.JSONObject

import net.caldetra.mea.constants.NotificationConst
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.FCMController
import net.caldetra.mea.model.dataStructures.PushData
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Mapper
import net.caldetra.mea.util.Utils

class MeaFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.d(TAG, "On message received")
        val data = remoteMessage.data

        if (data.isNotEmpty()) {
            // A push can arrive with no activity or open database, so the environment is
            // initialised before the payload is parsed.
            if (Controller.getInstance().currentActivity == null || AppSettings.db == null || AppSettings.db.rawDatabase == null)
                Controller.getInstance().initEnvironment()

            // extractPushData gives null when no type can be determined, and such messages are
            // dropped without logging.
            extractPushData(remoteMessage)?.let {
                if (!it.inValidPush) {
                    startWork(it)
                } else {
                    Log.w(TAG, "received invalid push")
                }
            }
        } else {
            Log.e(TAG, "FCM: no push payload")
            sendSentry(remoteMessage.getData())
        }
    }

    private fun extractPushData(remoteMessage: RemoteMessage): PushData? {
        determinePushType(remoteMessage.data[TYPE])?.let { return PushData(it, remoteMessage.data, null) }
        return null
    }

    private fun determinePushType(type: String?): NotificationConst.eNotificationType? {
        var type = type;
        if (type != null) {
            // Example: "general" becomes "push" and then "PUSH", the name looked up in
            // eNotificationType, while any other value is only upper-cased.
            if (type == "general")
                type = "push"
            return Utils.getEnumFromString(NotificationConst.eNotificationType::class.java, type.toUpperCase())
        }

        return null
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The old token is read before the new one is saved so that the two can be compared.
        val currendToken = GlobalPreferences.getInstance().getUserCurrentPushToken()
        GlobalPreferences.getInstance().setUserCurrentPushToken(token)

        if (!currendToken.isNullOrEmpty()) {
            // With an earlier token, register gets whether the token changed: the same token gives
            // false and a new one gives true.
            FCMController.register(currendToken != token)
        } else {
            // With no earlier token, registration runs only if an attempt was recorded before, and
            // that record is cleared first.
            if (GlobalPreferences.getInstance().getUserTriedToRegisterPush()) {
                GlobalPreferences.getInstance().setUserTriedToRegisterPush(false)
                FCMController.register(false)
            }
        }
        Log.d(TAG, "Refreshed token: " + token)
    }

    private fun startWork(data: PushData) {
        // The whole PushData travels as Gson JSON under the key "key.Push" in the work input.
        val inputData: Data = workDataOf("key.Push" to Mapper.getDefGson().toJson(data))

        val work = OneTimeWorkRequest.Builder(PushWorker::class.java)
                .setInputData(inputData)
                .build()

        WorkManager.getInstance().enqueue(work)
        Log.w(TAG, "Queuing job")

    }

    private fun sendSentry(data: Map<String, String>) {
        var extrasStr: String = ("\nExtras " + data)

        val builder = Sentry.SentryEventBuilder()
        builder.setMessage("FCM: NULL on intent Extras - no push payload$extrasStr")
        builder.setLevel(Sentry.SentryEventLevel.FATAL)
        Sentry.captureEvent(builder)
    }

    private fun debugOutput(json: JSONObject, receivedMsg: HashMap<String, Long>) {
    }
    
    companion object {
        val TAG = MeaFirebaseMessagingService::class.java.simpleName

        val PUSH_EXTRAS_MESSAGE = "message"
        val PUSH_EXTRAS_DATA = "data"
        val MESSAGE_ID = "message_id"
        val CONVENTION_ID = "convention_id"
        val TYPE = "type"

        val MIN_INTERVAL = 3000 //(3 sec)
    }
}
