package net.caldetra.mea.network.core

/**
 * Shows or hides the loading state of the calls of one eLoadingType.
 */
interface NetworkListener {
    fun onLoading(options: LoadingOptions, enable: Boolean)
}
