package net.caldetra.mea.controll.refac.user

/**
 * Told when UserDataController has fetched or sent the user data.
 */
interface UserDataListener {
    fun onUserDataSyncFinished()
}
