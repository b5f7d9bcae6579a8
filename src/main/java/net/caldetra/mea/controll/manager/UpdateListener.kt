package net.caldetra.mea.controll.manager

/**
 * Told when UpdateManager starts and ends a check for new data.
 */
interface UpdateListener {
    fun updateStarted()
    fun updateFinished()
}
