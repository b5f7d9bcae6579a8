/*
 * The fragment sets the name, image and ticket availability, then calls initializeView; taps on
 * the overview's entries come back through the listener.
 */
package net.caldetra.mea.view.fragments.profile.overview

interface IProfileOverviewView {

    var userName: String
    var userImagePath: String?
    var userTicketAvailable: Boolean

    var viewListener: IProfileOverviewViewListener?

    fun initializeView(isGlobal: Boolean)

    interface IProfileOverviewViewListener {
        fun onTicketClicked()
        fun onBadgeClicked()
        fun onProfileClicked()
        fun onTagsClicked()
        fun onCredentialsClicked()
        fun onPrivacyClicked()
    }
}
