/*
 * A view for one imprint details page, set up with a fragment manager and a page id; it reports
 * branding presses to its listener.
 */
package net.caldetra.mea.view.fragments.imprint.details

import androidx.fragment.app.FragmentManager

interface IImprintDetailsView {
    var viewListener: IImprintDetailsViewListener?

    fun initializeView(manager: FragmentManager, pageId: Int)

    interface IImprintDetailsViewListener {
        fun onMeaBrandingClicked()
    }
}
