/*
 * A RelativeLayout that shows two editable tag groups, offered and searched tags, and reports
 * presses of its single button to viewListener. TagHelper fills each group from offerTagList and
 * searchTagList. Callers must set fromProfile and both lists before initializeView, which reads
 * them only once. In profile mode, a TagHelper change listener enables the button and clears
 * isSaved. selectedOfferTags and selectedSearchTags read the current tags back from the same
 * FlowLayouts, and showError and hideError toggle one error text view.
 */
package net.caldetra.mea.view.fragments.profile.tags

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TagHelper
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.FlowLayout
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class TagsViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ITagsView {

    override var fromProfile: Boolean = false
    override var viewListener: ITagsView.ITagsViewListener? = null
    override var isSaved: Boolean = true
    override var offerTagList: List<Tag> = emptyList()
    override var searchTagList: List<Tag> = emptyList()

    private val colors: MeaColor = MeaColor.getInstance()
    /**
     * TagHelper is built from the controller's current activity when this view is constructed, so
     * that value must be an Activity at inflation time or the cast throws.
     */
    private val tagHelper: TagHelper = TagHelper(Controller.getInstance().currentActivity as Activity)

    override fun initializeView() {
        setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<MeaRegularTextView>(R.id.offerTagsLabel).text = L.get(LKey.USER_LBL_OWN_TAGS)
        findViewById<MeaRegularTextView>(R.id.offerTagsLabel).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.offerTagsInfo).text = L.get(LKey.USER_LBL_OWN_TAGS_INFO)
        findViewById<MeaRegularTextView>(R.id.offerTagsInfo).setTextColor(colors.lighterFontColor)

        findViewById<MeaRegularTextView>(R.id.searchTagsLabel).text = L.get(LKey.USER_LBL_SEARCH_TAGS)
        findViewById<MeaRegularTextView>(R.id.searchTagsLabel).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.searchTagsInfo).text = L.get(LKey.USER_LBL_SEARCH_TAGS_INFO)
        findViewById<MeaRegularTextView>(R.id.searchTagsInfo).setTextColor(colors.lighterFontColor)

        // The layouts are filled from the lists set at this moment, and assigning offerTagList or
        // searchTagList later does not refill them.
        tagHelper.fillTags(findViewById<FlowLayout>(R.id.offerTagsLayout), offerTagList )
        tagHelper.fillTags(findViewById<FlowLayout>(R.id.searchTagsLayout), searchTagList)

        findViewById<LinearLayout>(R.id.nextButtonBackground).setBackgroundColor(colors.lighterBackgroundColor)

        // In profile mode the button acts as a save button, dimmed to 0.25 alpha and disabled
        // until the first tag change. Otherwise only its label is set, to the finalize text.
        if(fromProfile){
            findViewById<MeaButton>(R.id.nextButton).alpha = 0.25f
            findViewById<MeaButton>(R.id.nextButton).isEnabled = false
            findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.GENERAL_BTN_SAVE)
            // the save button becomes active once the tags change
            tagHelper.setOnChangedListener{
                findViewById<MeaButton>(R.id.nextButton).alpha = 1f
                findViewById<MeaButton>(R.id.nextButton).isEnabled = true
                isSaved = false
            }
        }else{
            findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.USER_BTN_FINALIZE)
        }

        findViewById<MeaButton>(R.id.nextButton).setOnClickListener {
            viewListener?.onNextClicked()
        }
    }

    override val selectedOfferTags: List<String> get() {
        // saveTags runs again on every access, with "ownTag" here and "searchTag" for the search
        // layout.
        return tagHelper.saveTags(findViewById<FlowLayout>(R.id.offerTagsLayout), "ownTag")
    }

    override val selectedSearchTags: List<String> get() {
        return tagHelper.saveTags(findViewById<FlowLayout>(R.id.searchTagsLayout), "searchTag")
    }

    override fun showError(errorMsg: String) {
        // A hidden error is shown in bold and focused. An already visible error only takes a new
        // text when the message is non-empty, so an empty message keeps the old text.
        if(findViewById<MeaRegularTextView>(R.id.errorText).visibility == View.GONE) {
            findViewById<MeaRegularTextView>(R.id.errorText).text = errorMsg
            findViewById<MeaRegularTextView>(R.id.errorText).typeface = TypeFaces.bold
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.VISIBLE
            AccessibilityHelper.requestFocus(findViewById<MeaRegularTextView>(R.id.errorText))
        }
        else {
            if (errorMsg.isNotEmpty()){
                findViewById<MeaRegularTextView>(R.id.errorText).text = errorMsg
            }
        }
        // Focus is requested on every call, including when the error was already visible.
        AccessibilityHelper.requestFocus(findViewById<MeaRegularTextView>(R.id.errorText))
    }

    override fun hideError(){
        // Nothing happens if the error is already hidden.
        if(findViewById<MeaRegularTextView>(R.id.errorText).visibility == View.VISIBLE) {
            findViewById<MeaRegularTextView>(R.id.errorText).text = ""
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.GONE
        }
    }

    companion object
}
