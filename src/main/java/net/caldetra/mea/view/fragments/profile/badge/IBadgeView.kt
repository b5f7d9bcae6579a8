package net.caldetra.mea.view.fragments.profile.badge

/**
 * The member badge: the user's QR code with image, name and the two meta fields of the person
 * list. The fragment sets the values, then calls initializeView.
 */
interface IBadgeView {
    var viewListener: IBadgeViewListener?
    var personId: String?
    var userImage: String?
    var userName: String

    fun setPrimaryFieldValue(value: String?)
    fun setSecondaryFieldValue(value: String?)
    fun initializeView()

    interface IBadgeViewListener
}
