/*
 * Keeps this device's Firebase push token registered with the backend, driven by instance and
 * convention events. Entering an instance registers after a Play Services check, leaving one
 * unregisters, and a convention change registers again as an update. Each path asks
 * FirebaseInstanceId for the current token asynchronously and passes it to the three-argument
 * sendFCMRequest. That method enqueues either an unregister call or a PushRegistration that
 * carries the stored convention. Failed unregister calls go back through the token lookup, bounded
 * by a shared counter that unregister() resets.
 */
package net.caldetra.mea.controll

import com.google.firebase.iid.FirebaseInstanceId
import com.joshdholtz.sentry.Sentry
import net.caldetra.mea.interfaces.ConventionListener
import net.caldetra.mea.model.refac.push.PushRegistration
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.activities.MainActivity

object FCMController: InstanceController.InstanceListener, ConventionListener.ConventionState {
    private val TAG = FCMController::class.java.simpleName
    private const val MAX_UNREGISTER_RETRIES = 3
    /**
     * Counts resends of the current unregister across asynchronous error callbacks; only
     * unregister() sets it back to zero.
     */
    private var unregisterRetries = 0

    /**
     * As an object, this init runs once on first access, so instance and convention events reach
     * FCMController only after something has touched it.
     */
    init {
        InstanceController.get().addInstanceLister(this)
        ConventionController.addConventionStateListener(this)
    }

    fun registerWithPlayServicesCheck() {
        Log.d(TAG, "register FCM")
        // A current activity that is null or not a MainActivity is handled like a failed Play
        // Services check, so no registration is attempted.
        val mainActivity = Controller.getInstance().currentActivity as? MainActivity
        if(mainActivity != null && mainActivity.checkPlayServices()) {
            register(false)
        } else {
            Sentry.addBreadcrumb("AppStart", "registerWithPlayServicesCheck failed")
            Log.w(TAG, "Google play services check failed")
        }
    }

    fun register(isUpdate: Boolean) {
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        firebaseInstanceId.instanceId.addOnCompleteListener {
            task ->
            when (task.isSuccessful) {
                true -> {
                    val regId: String = task.result?.token!!
                    Log.i(TAG, "get registration id")
                    Log.w(TAG ,"needs to register ${!Utils.hasContent(regId)}")

                    sendFCMRequest(false, isUpdate, regId)
                }
                false -> {
                    // A failed token lookup is not retried here; the attempt is only recorded in
                    // GlobalPreferences.
                    GlobalPreferences.getInstance().setUserTriedToRegisterPush(true)
                }
            }
        }
    }

    fun unregister() {
        Log.i(TAG, "### unregister FCM")
        // Reset before the first send so each unregister() gets its own retry budget; resends call
        // the two-argument sendFCMRequest directly and keep counting.
        unregisterRetries = 0
        sendFCMRequest(true, false)
    }

    fun updateCMSRegistration() {
        Log.i(TAG, "### update cms push registration")

        sendFCMRequest(false, true)
    }

    internal fun sendFCMRequest (unregister: Boolean, isUpdate: Boolean) {
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        firebaseInstanceId.instanceId.addOnCompleteListener {
            task ->
            when (task.isSuccessful) {

                true   -> {
                    val regId: String? = task.result?.token
                    sendFCMRequest(unregister, isUpdate, regId!!)
                }

                // A failed lookup ends the path with a log entry and no enqueued call, so during
                // an unregister retry it also stops further retries.
                false -> Log.e(TAG, "Registration Token error!")
            }
        }
    }

    internal fun sendFCMRequest (unregister: Boolean, isUpdate: Boolean, regId: String) {
        if(unregister){
            val unregisterPushCall = PCall(NetworkController.api.unregisterPush(regId))
            unregisterPushCall.canTriggerSessionRecovery = false
            unregisterPushCall.loadingType = eLoadingType.NOTIFICATION
            // Any other status, including server errors, fetches the token again and resends the
            // unregister, at most MAX_UNREGISTER_RETRIES times per unregister().
            unregisterPushCall.onError { status_code, _, _ ->
                // 400 and 401 are not retried
                when(status_code){
                    400 -> {}
                    401 -> {}
                    else -> {
                        // Post-increment compares the old value: errors at counts 0, 1 and 2
                        // resend, and the fourth error, at 3, stops the loop.
                        if (unregisterRetries++ < MAX_UNREGISTER_RETRIES) {
                            sendFCMRequest(unregister, isUpdate)
                        }
                    }
                }
            }
            unregisterPushCall.enqueue()
        } else {
            val registration = PushRegistration(regId)
            // The convention id is read at send time and attached only when it is not blank.
            val currentConventionId: String = GlobalPreferences.getInstance().currentConventionString
            if(currentConventionId.isNotBlank()) {
                registration.conventionId = currentConventionId
            }
            val registerPushCall = PCall(NetworkController.api.registerPushWithSession(registration))
            registerPushCall.loadingType = eLoadingType.NOTIFICATION
            // Session recovery is switched off only when a session identifier exists; with a blank
            // one the flag stays as PCall sets it.
            if(UserPreferences.getSessionIdentifier().isNotBlank()) {
                registerPushCall.canTriggerSessionRecovery = false
            }
            registerPushCall.enqueue()
        }
    }

    override fun onEnterInstance(instanceId: Long) {
        registerWithPlayServicesCheck()
    }

    override fun onLeaveInstance(instanceId: Long) {
        unregister()
    }

    override fun onConventionStateChanged(oldConventionId: Long?, newConventionId: Long?) {
        Log.e(TAG, "convention has changed to $newConventionId")
        updateCMSRegistration()
    }
}
