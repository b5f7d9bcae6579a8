/*
 * Declares the tag selection screen: the owner supplies offer and search tag lists, reads back the
 * selected tag names, and hears about "next" through ITagsViewListener.
 */
package net.caldetra.mea.view.fragments.profile.tags

import net.caldetra.mea.model.greenDao.Tag

interface ITagsView {
    var offerTagList: List<Tag>
    var searchTagList: List<Tag>

    val selectedOfferTags : List<String>
    val selectedSearchTags: List<String>

    var viewListener: ITagsViewListener?

    var isSaved: Boolean
    var fromProfile: Boolean

    fun initializeView()

    fun showError(errorMsg: String)
    fun hideError()

    interface ITagsViewListener {
        fun onNextClicked()
    }
}
