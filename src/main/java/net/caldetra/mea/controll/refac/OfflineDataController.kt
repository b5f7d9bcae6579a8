/*
 * Downloads a convention's offline data, writes any non-empty body to the database in the
 * pre-success callback, then notifies every registered listener and the caller. On error it sets
 * the stored offline version for that convention to -1 and passes the error code on. The listener
 * list lives in this singleton and is shared by all fetches.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.database.OfflineData
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Utils

object OfflineDataController {

    private var offlineDataListenerList = ArrayList<OfflineDataListener>()

    fun fetchOfflineData(conventionId: String, loadingType: eLoadingType, handler: (String) -> Unit, errorHandler: (Int) -> Unit) {

        var call = PCall<String>(NetworkController.api.fetchOfflineData(conventionId))

        call.loadingType = loadingType

        call.onPreSuccess { code: Int, s: String ->
            if (Utils.hasContent(s)) {
                // conventionId must parse as a Long here, or toLong() throws
                // NumberFormatException; it is only parsed when the body has content.
                OfflineData().insertOfflineData(s, conventionId.toLong())
            }
            null
        }

        call.onSuccess { code: Int, s: String ->
            if (Utils.hasContent(s)) {
                notifyListeners()
                handler(s)
            }
        }

        call.onError { code: Int, _: PError?, _: Boolean ->
            resetVersionCode(conventionId)
            errorHandler(code)
        }

        call.enqueue()
    }

    internal fun resetVersionCode(conventionId: String) {
        GlobalPreferences.getInstance().setVersionOffline(-1, conventionId)
    }

    fun setOfflineDataListener(listener: OfflineDataListener) {
        // Duplicate registration is ignored, so each listener is called once per notify.
        if (!offlineDataListenerList.contains(listener)) offlineDataListenerList.add(listener)
    }

    fun removeOfflineDataListener(listener: OfflineDataListener) {
        if (offlineDataListenerList.contains(listener)) offlineDataListenerList.remove(listener)
    }


    internal fun notifyListeners() {
        for (listener in offlineDataListenerList) {
            listener.offlineDataRequestIsFinished()
        }
    }

}
