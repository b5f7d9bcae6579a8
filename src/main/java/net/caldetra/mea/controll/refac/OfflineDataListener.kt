package net.caldetra.mea.controll.refac

/**
 * Told when OfflineDataController has stored newly fetched offline data.
 */
interface OfflineDataListener {
    fun offlineDataRequestIsFinished()
}
