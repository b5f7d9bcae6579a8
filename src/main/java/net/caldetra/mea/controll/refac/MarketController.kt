/*
 * Sends requests to the market API, each wrapped in a PCall that has session recovery turned off
 * and a loading type set before it is enqueued. The version check's status decides whether to show
 * an optional or a mandatory update screen. The instance fetch sends the instance codes stored in
 * settings and imports the returned instances into the database. Redeeming an event code imports
 * the single returned instance and reports the outcome through the caller's callbacks.
 */
package net.caldetra.mea.controll.refac

import com.google.gson.reflect.TypeToken
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.InstanceQueries
import net.caldetra.mea.model.refac.market.Codes
import net.caldetra.mea.model.refac.market.EventCode
import net.caldetra.mea.model.refac.market.eStatusInformation
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.InstanceSettings
import net.caldetra.mea.util.Mapper
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.MeaUpdateFragment

object MarketController {

    fun fetchVersion() {
        val pCall = PCall(NetworkController.marketApi.fetchVersion())

        pCall.canTriggerSessionRecovery = false
        pCall.loadingType = eLoadingType.NOTIFICATION
        pCall.onSuccess { _, data ->
            when (data.status) {
                eStatusInformation.CAN_UPDATE ->
                    if ((Controller.getInstance().currentActivity as? MainActivity)?.wasAppUpdatePossibilityAlreadyShown() == false) {
                        ViewController.getInstance().addFragment(MeaUpdateFragment.newInstance(false), true, true, true)
                    }
                // The mandatory prompt is added without checking whether the prompt was already
                // shown.
                eStatusInformation.MUST_UPDATE ->
                    ViewController.getInstance().addFragment(MeaUpdateFragment.newInstance(true), true, true, true)
                else -> {}
            }
            Unit
        }

        pCall.enqueue()
    }

    fun fetchInstances(successHandler: () -> Unit) {
        val instanceCodeList = ArrayList<String>()

        val instanceCodeListJson = InstanceSettings.getInstanceCodeList()
        val instanceCodeListType = object : TypeToken<ArrayList<String>>() {}.type
        // An empty stored string skips parsing, so the request is sent with an empty code list.
        if (instanceCodeListJson.isNotEmpty()) {
            instanceCodeList.addAll(Mapper.defGson.fromJson<ArrayList<String>>(instanceCodeListJson, instanceCodeListType))
        }

        val pCall = PCall(NetworkController.marketApi.fetchInstances(Codes(instanceCodeList)))

        pCall.canTriggerSessionRecovery = false
        pCall.loadingType = eLoadingType.NONE
        pCall.onSuccess { _, data ->
            InstanceQueries.get().importInstances(data, false)
            successHandler()
            Unit
        }

        pCall.enqueue()
    }

    fun redeemEventCode(code: String, loadingType: eLoadingType, successHandler: () -> Unit, errorHandler: () -> Unit) {
        val pCall = PCall(NetworkController.marketApi.redeemEventCode(EventCode(code)))
        pCall.canTriggerSessionRecovery = false
        pCall.loadingType = loadingType
        pCall.onSuccess { _, data ->
            InstanceQueries.get().importInstances(arrayListOf(data), true)
            successHandler()
            Unit
        }
        // An error response and an execution failure both call errorHandler, so the caller gets
        // one callback for either failure.
        pCall.onError { _, _, _ ->
            errorHandler();
            Unit
        }
        pCall.onExecutionError { _ ->
            errorHandler();
            Unit
        }
        pCall.enqueue()
    }
}
