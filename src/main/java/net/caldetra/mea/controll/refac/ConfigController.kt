/*
 * Downloads configuration JSON through PCall and, when the body has content, stores it with
 * ConfigurationData and refreshes MeaColor. The global fetch stores under an empty convention id
 * and also downloads the splash screen image; the convention fetch also stores days, menu and
 * dashboard and updates convention information. On error, resetVersionCode sets the stored config
 * version for that convention id to -1.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.database.ConfigurationData
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils

object ConfigController {
    /**
     * Fetch global config (no convention id)
     */
    @JvmOverloads
    fun fetchGlobalConfig(successHandler: (String) -> Unit,
                          errorHandler: (() -> Unit)? = null) {
        with(PCall(NetworkController.api.fetchGlobalConfiguration())) {
            // Session recovery is switched off for this request only.
            canTriggerSessionRecovery = false
            loadingType = eLoadingType.NOTIFICATION

            onSuccess { _, body ->
                if (Utils.hasContent(body)) {
                    // parse and save config locally
                    ConfigurationData().insertConfiguration(body, "")
                    MeaColor.getInstance().updateAll()

                    val globalPrefs = GlobalPreferences.getInstance()

                    // download splashscreenimage
                    if (Utils.hasContent(globalPrefs.splashscreenImage)) {
                        FileDownloadController.downloadFileFromCMS(globalPrefs.splashscreenImage, eFileType.IMAGE)
                    }
                }
                // Runs even when the body is empty, unlike fetchConventionConfig, where an empty
                // body calls neither handler.
                successHandler(body)
            }

            // Error callbacks are registered only when errorHandler is given; without one, a
            // failed fetch leaves the stored version code unchanged.
            errorHandler?.let {
                onError { _, _, _ ->
                    resetVersionCode("")
                    errorHandler()
                }
                // Execution errors are handled like server errors here; fetchConventionConfig
                // registers no onExecutionError.
                onExecutionError {
                    resetVersionCode("")
                    errorHandler()
                }
            }


            enqueue()
        }
    }

    /**
     * Fetch specific convention config
     */
    fun fetchConventionConfig(
            loadingType: eLoadingType,
            conventionId: String,
            successHandler: (String) -> Unit,
            errorHandler: () -> Unit) {
        with(PCall(NetworkController.api.fetchConventionConfiguration(conventionId))) {

            this.loadingType = loadingType

            onSuccess { _, body ->
                if (Utils.hasContent(body)) {
                    // parse and save config locally
                    val configuration = ConfigurationData()
                    configuration.insertConfiguration(body, conventionId)
                    // A non-numeric conventionId makes toLong throw at this point, after
                    // insertConfiguration has already stored the config.
                    configuration.insertDaysFromConfiguration(body, conventionId.toLong())
                    configuration.insertMenuFromConfiguration(body, conventionId.toLong())
                    configuration.insertDashboard(body, conventionId.toLong())
                    configuration.updateConventionInformation(body)
                    MeaColor.getInstance().updateAll()
                    successHandler(body)
                }
            }

            onError { _, _, _ ->
                resetVersionCode(conventionId)
                errorHandler()
            }

            enqueue()
        }
    }


    /**
     * Writes -1 as the config version for the given id; the global fetch passes an empty id.
     */
    private fun resetVersionCode(conventionId: String) {
        GlobalPreferences.getInstance().setVersionConfig(-1, conventionId)
    }

}
