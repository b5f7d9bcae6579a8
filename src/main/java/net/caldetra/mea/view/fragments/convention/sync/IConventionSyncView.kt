/*
 * Contract for the sync screen view: progress per data kind, a countdown and a snackbar go in, and
 * its listener declares no callbacks.
 */
package net.caldetra.mea.view.fragments.convention.sync

interface IConventionSyncView {
    var viewListener: IConventionSyncViewListener?
    var appStructureProgress: Int
    var eventDataProgress: Int
    var personDataProgress: Int
    var syncProgressVisible: Boolean
    var countdown: Int

    fun initializeView()
    fun showSnackBar(text: String, action: String, actionHandler: () -> Unit)

    interface IConventionSyncViewListener
}
