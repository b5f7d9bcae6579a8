/*
 * Fetches the server's version numbers, either global or for one convention, and decides which
 * local data is out of date. Each fetch enqueues a PCall whose response is tagged with its version
 * type, then passed through saveData. saveData sets the response's need-update flags by comparing
 * it with stored preferences, then overwrites those preferences. The callers' success handlers
 * therefore receive a response whose flags already reflect the comparison.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.general.VersionResponse
import net.caldetra.mea.model.refac.version.eVersionType
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Utils

object VersionController {
    /**
     * Tagging and saveData run inside onSuccess before successHandler, so the handler sees the
     * flags. A server error passes its code to errorHandler; an execution failure passes 0.
     */
    fun fetchGlobalVersions(
        successHandler: (VersionResponse) -> Unit,
        errorHandler: (Int) -> Unit
    ) {
        PCall(NetworkController.api.fetchGlobalVersions()).apply {
            loadingType = eLoadingType.NOTIFICATION
            canTriggerSessionRecovery = false
            onSuccess { _, response ->
                response.versionName = eVersionType.GLOBAL
                saveData(response)

                successHandler(response)
            }
            onError { code, _, _ ->
                errorHandler(code)
            }
            onExecutionError {
                errorHandler(0)
            }
        }.enqueue()
    }

    fun fetchConventionVersions(
        conventionId: String,
        successHandler: (VersionResponse) -> Unit,
        errorHandler: (Int) -> Unit
    ) {
        PCall(NetworkController.api.fetchConventionVersions(conventionId)).apply {
            loadingType = eLoadingType.NOTIFICATION
            // Tagging and saving happen in onPreSuccess here, ahead of onSuccess. The lambda
            // returns the same object it flagged, which is the object onSuccess then hands to
            // successHandler.
            onPreSuccess { _, data ->
                data.versionName = eVersionType.CONVENTION
                saveData(data)
                data
            }
            onSuccess { _, response ->
                successHandler(response)
            }
            onError { code, _, _ ->
                errorHandler(code)
            }
        }.enqueue()
    }

    private fun saveData(data: VersionResponse) {

        // update config if none is saved or the saved one is older
        if (GlobalPreferences.getInstance().versionConfig != -1L) {
            if (GlobalPreferences.getInstance().versionConfig < data.configVersion) {
                data.needConfigUpdate = true
            }
        } else {
            data.needConfigUpdate = true
        }

        // convention specific versions are only checked when a convention is selected
        if (Utils.hasContent(GlobalPreferences.getInstance().currentConventionString)) {
            if (GlobalPreferences.getInstance().versionOffline != -1L) {
                if (GlobalPreferences.getInstance().versionOffline < data.offlineVersion) {
                    data.needOfflineUpdate = true
                }
            } else {
                data.needOfflineUpdate = true
            }
            if (GlobalPreferences.getInstance().versionPersons != -1L) {
                if (GlobalPreferences.getInstance().versionPersons < data.personVersion) {
                    data.needPersonUpdate = true
                }
            } else {
                data.needPersonUpdate = true
            }
            // Chat and user data are compared only when the server sends a timestamp; the stored
            // timestamps are not written in this method.
            if (data.chatTimestamp != null) {
                val chatTimestamp: Long = data.chatTimestamp.toLong()
                if (GlobalPreferences.getInstance().chatTimestamp != null) {
                    if (GlobalPreferences.getInstance().chatTimestamp < chatTimestamp) {
                        data.needChatUpdate = true
                    }
                } else {
                    data.needChatUpdate = true
                }
            }
            if (data.userDataTimestamp != null) {
                val userDataTimestamp: Long = data.userDataTimestamp.toLong()
                if (GlobalPreferences.getInstance().userDataTimestamp != null) {
                    if (GlobalPreferences.getInstance().userDataTimestamp!! < data.userDataTimestamp
                    ) {
                        data.needUserDataUpdate = true
                    }
                } else {
                    data.needUserDataUpdate = true
                }
            }
        }

        // persist given versions
        GlobalPreferences.getInstance().setVersionOffline(
            data.offlineVersion,
            GlobalPreferences.getInstance().currentConventionString
        )
        // These writes, like the offline one above, must come after every comparison, otherwise
        // stored and server values would match and no flag would be raised. They run even when no
        // convention is selected, keyed by the current convention string.
        GlobalPreferences.getInstance().setVersionConfig(
            data.configVersion,
            GlobalPreferences.getInstance().currentConventionString
        )
        GlobalPreferences.getInstance().setVersionPersons(
            data.personVersion,
            GlobalPreferences.getInstance().currentConventionString
        )

        // the app version that the server offers, for UpdateManager.checkAppUpdate
        GlobalPreferences.getInstance().appVersion = data.androidVersion
        // The app version and link are overwritten on every fetch, whichever version type was
        // requested.
        GlobalPreferences.getInstance().appLink = data.androidLink

        // persist time of version fetching
        GlobalPreferences.getInstance().setLastVersionCheck()
    }
}
