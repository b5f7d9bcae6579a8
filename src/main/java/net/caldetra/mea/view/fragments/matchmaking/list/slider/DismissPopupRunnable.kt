package net.caldetra.mea.view.fragments.matchmaking.list.slider

import android.app.Dialog

/**
 * Closes the favourite popup once its delay is over.
 */
class DismissPopupRunnable(private val dialog: Dialog) : Runnable {
    override fun run() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
