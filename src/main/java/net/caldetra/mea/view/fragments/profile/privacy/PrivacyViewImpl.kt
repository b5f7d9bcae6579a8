/*
 * Builds a privacy settings screen from a set of flags and reports the chosen toggle states back
 * through viewListener. The caller assigns the public flags, then calls initializeView once.
 * initializeView shows or hides the email, chat, tracking and picture sections according to global
 * preferences and the profile. fromProfile switches between two modes: setup mode shows a Next
 * button that works at once, and profile mode shows a Save button that stays disabled until some
 * toggle changes. changeMailAndChatStatus ties the email and chat toggles to the visibility
 * toggle, both at start and whenever that toggle changes.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaToggle
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

/**
 * The view keeps no state of its own beyond the flags below, so all current choices are read back
 * from the toggles when the next button is clicked.
 */
class PrivacyViewImpl : RelativeLayout, IPrivacyView {
    /**
     * These flags are read only inside initializeView, so they must be set before that call;
     * changing them afterwards does not update the view.
     */
    override var isSpeaker: Boolean = false
    override var isExhibitor: Boolean = false
    override var emailFlag: Boolean = false
    override var chatFlag: Boolean = true
    override var pictureFlag: Boolean = false
    override var trackingFlag: Boolean = false
    override var trackingVisible: Boolean = false
    override var trackingRequired: Boolean = false
    /**
     * Selects profile mode when true and setup mode when false, which changes texts, button
     * labels, the personal info section and how the visibility toggle reacts.
     */
    override var fromProfile: Boolean = false
    override var visible: Boolean = true

    /**
     * Every use is null-checked, so clicks are silently ignored while no listener is set.
     */
    override var viewListener: IPrivacyView.IPrivacyViewListener? = null

    private val colors: MeaColor = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * When userProfileEmailEnabled is true, UserPreferences.profile must be non-null, because the
     * `&&` only reaches the `!!` dereference in that case.
     */
    override fun initializeView(manager: FragmentManager) {
        setBackgroundColor(colors.lighterBackgroundColor)

        // The email section appears only when the feature is enabled and the profile actually has
        // an email; otherwise the whole row and its divider are hidden.
        if (globalPreferences.userProfileEmailEnabled && Utils.hasContent(UserPreferences.profile!!.personEmail)) {
            findViewById<MeaRegularTextView>(R.id.emailInfoLabel).text = Utils.prepareContent(L.get(LKey.USER_LBL_MAIL_PUBLIC))
            findViewById<MeaRegularTextView>(R.id.emailInfoLabel).movementMethod = LinkToWebView(manager).openUrlExtern(true)
            findViewById<MeaRegularTextView>(R.id.emailInfoLabel).setTextColor(colors.fontColor)
            findViewById<MeaToggle>(R.id.emailToggle).setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            findViewById<MeaToggle>(R.id.emailToggle).setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            findViewById<MeaToggle>(R.id.emailToggle).isChecked = emailFlag
            // In profile mode any change, in either direction, unlocks the Save button, so the
            // listener ignores the new isChecked value.
            if (fromProfile) {
                findViewById<MeaToggle>(R.id.emailToggle).setOnCheckChangeListener { isChecked ->
                    findViewById<MeaButton>(R.id.nextButton).alpha = 1f
                    findViewById<MeaButton>(R.id.nextButton).isEnabled = true
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.emailLayout).visibility = View.GONE
            findViewById<MeaDivider>(R.id.emailDivider).visibility = View.GONE
            // Forcing the hidden toggle off makes onNextClicked report false for a section the
            // user never saw.
            findViewById<MeaToggle>(R.id.emailToggle).isChecked = false
        }

        if (globalPreferences.chatEnabled) {
            findViewById<MeaRegularTextView>(R.id.chatInfoLabel).text = Utils.prepareContent(L.get(LKey.USER_LBL_CHAT_ACTIVE))
            findViewById<MeaRegularTextView>(R.id.chatInfoLabel).movementMethod = LinkToWebView(manager).openUrlExtern(true)
            findViewById<MeaRegularTextView>(R.id.chatInfoLabel).setTextColor(colors.fontColor)
            findViewById<MeaToggle>(R.id.chatToggle).setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            findViewById<MeaToggle>(R.id.chatToggle).setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            findViewById<MeaToggle>(R.id.chatToggle).isChecked = chatFlag
            if (fromProfile) {
                findViewById<MeaToggle>(R.id.chatToggle).setOnCheckChangeListener { isChecked ->
                    findViewById<MeaButton>(R.id.nextButton).alpha = 1f
                    findViewById<MeaButton>(R.id.nextButton).isEnabled = true
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.chatLayout).visibility = View.GONE
            findViewById<MeaDivider>(R.id.chatDivider).visibility = View.GONE
            findViewById<MeaToggle>(R.id.chatToggle).isChecked = false
        }

        // a required tracking permission locks the toggle and shows an explanation
        if (trackingVisible) {
            if (trackingRequired) {
                findViewById<MeaRegularTextView>(R.id.trackingInfoLabel).setTextColor(colors.separatorColor)
                findViewById<MeaToggle>(R.id.trackingToggle).isEnabled = false
                findViewById<MeaRegularTextView>(R.id.trackingInfoText).visibility = View.VISIBLE
                findViewById<MeaRegularTextView>(R.id.trackingInfoText).text = L.get(LKey.USER_LBL_TRACKING_TEXT)
                findViewById<MeaRegularTextView>(R.id.trackingInfoText).setTextColor(colors.lighterFontColor)
            } else {
                findViewById<MeaRegularTextView>(R.id.trackingInfoLabel).setTextColor(colors.fontColor)
                findViewById<MeaToggle>(R.id.trackingToggle).isEnabled = true
                findViewById<MeaRegularTextView>(R.id.trackingInfoText).visibility = View.GONE
            }

            // The label is HTML: the localized permission text, already passed through
            // prepareContent, gets a double asterisk in lighterFontColor appended, and the whole
            // string is passed through prepareContent again.
            findViewById<MeaRegularTextView>(R.id.trackingInfoLabel).text = Utils.prepareContent("" + Utils.prepareContent(L.get(LKey.USER_LBL_TRACKING_PERMISSION)) + "<font color=\"" + MeaColor.getInstance().lighterFontColor + "\">**</font>")
            findViewById<MeaRegularTextView>(R.id.trackingInfoLabel).movementMethod = LinkToWebView(manager).openUrlExtern(true)
            findViewById<MeaToggle>(R.id.trackingToggle).setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            findViewById<MeaToggle>(R.id.trackingToggle).setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            findViewById<MeaToggle>(R.id.trackingToggle).isChecked = trackingFlag
            if (fromProfile) {
                findViewById<MeaToggle>(R.id.trackingToggle).setOnCheckChangeListener { isChecked ->
                    findViewById<MeaButton>(R.id.nextButton).alpha = 1f
                    findViewById<MeaButton>(R.id.nextButton).isEnabled = true
                }
            }
        } else {
            // The explanation text is hidden separately because it lies outside trackingLayout in
            // the branch above.
            findViewById<MeaRegularTextView>(R.id.trackingInfoText).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.trackingLayout).visibility = View.GONE
            findViewById<MeaDivider>(R.id.trackingDivider).visibility = View.GONE
            findViewById<MeaToggle>(R.id.trackingToggle).isChecked = false
        }


        if (globalPreferences.pictureEnabled) {
            findViewById<MeaRegularTextView>(R.id.pictureInfoLabel).text = Utils.prepareContent(L.get(LKey.USER_LBL_PICTURE_ACTIVE))
            findViewById<MeaRegularTextView>(R.id.pictureInfoLabel).movementMethod = LinkToWebView(manager).openUrlExtern(true)
            findViewById<MeaRegularTextView>(R.id.pictureInfoLabel).setTextColor(colors.fontColor)
            findViewById<MeaToggle>(R.id.pictureToggle).setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            findViewById<MeaToggle>(R.id.pictureToggle).setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            findViewById<MeaToggle>(R.id.pictureToggle).isChecked = pictureFlag
            if (fromProfile) {
                findViewById<MeaToggle>(R.id.pictureToggle).setOnCheckChangeListener { isChecked ->
                    findViewById<MeaButton>(R.id.nextButton).alpha = 1f
                    findViewById<MeaButton>(R.id.nextButton).isEnabled = true
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.pictureLayout).visibility = View.GONE
            findViewById<MeaDivider>(R.id.pictureDivider).visibility = View.GONE
            findViewById<MeaToggle>(R.id.pictureToggle).isChecked = false
        }

        // Setup mode shows the explanatory texts, and profile mode removes them.
        if (!fromProfile) {
            findViewById<MeaRegularTextView>(R.id.infoText).setTextColor(colors.lighterFontColor)
            findViewById<MeaRegularTextView>(R.id.infoText).text = Utils.prepareContent(L.get(LKey.SETUP_LBL_INFO_PRIVACY))
            findViewById<MeaRegularTextView>(R.id.visibleInfoText).setTextColor(colors.lighterFontColor)
            findViewById<MeaRegularTextView>(R.id.visibleInfoText).text = Utils.prepareContent(L.get(LKey.SETUP_LBL_VISIBLE_TEXT))
        } else {
            findViewById<MeaRegularTextView>(R.id.infoText).visibility = View.GONE
            findViewById<MeaRegularTextView>(R.id.visibleInfoText).visibility = View.GONE
        }
        // In profile mode the last character of the localized label is dropped, for example "abcd"
        // becomes "abc". This needs a non-empty string, since length - 1 would otherwise be -1.
        val visibleTxt = if (fromProfile) {
            L.get(LKey.SETUP_LBL_VISIBLE_SWITCH).substring(0, L.get(LKey.SETUP_LBL_VISIBLE_SWITCH).length - 1)
        } else {
            L.get(LKey.SETUP_LBL_VISIBLE_SWITCH)
        }
        findViewById<MeaRegularTextView>(R.id.visibleInfoLabel).text = visibleTxt
        findViewById<MeaRegularTextView>(R.id.visibleInfoLabel).setTextColor(colors.fontColor)
        findViewById<MeaToggle>(R.id.visibleToggle).setPositiveText(L.get(LKey.GENERAL_LBL_YES))
        findViewById<MeaToggle>(R.id.visibleToggle).setNegativeText(L.get(LKey.GENERAL_LBL_NO))
        findViewById<MeaToggle>(R.id.visibleToggle).isChecked = visible

        // For speakers and exhibitors the visibility switch is locked, and visibleInfoText is
        // shown even in profile mode, overriding the GONE set above. The label gets a single
        // asterisk in lighterFontColor appended.
        if (isSpeaker || isExhibitor) {
            findViewById<MeaToggle>(R.id.visibleToggle).setEnabled(false)
            findViewById<MeaRegularTextView>(R.id.visibleInfoText).setVisibility(View.VISIBLE)
            findViewById<MeaRegularTextView>(R.id.visibleInfoText).setText(L.get(LKey.SETUP_LBL_VISIBLE_SWITCH_SPEAKER))
            findViewById<MeaRegularTextView>(R.id.visibleInfoLabel).setText(Utils.prepareContent(visibleTxt + "<font color=\"" + MeaColor.getInstance().lighterFontColor + "\">*</font>"))
        }

        // This sets the starting enabled state of email and chat from visible before the listener
        // is attached, so the screen opens consistent with the flag.
        changeMailAndChatStatus(visible)
        // In setup mode a change is applied at once. In profile mode, switching visibility off
        // first asks for confirmation: Apply disables email and chat, and Cancel turns the toggle
        // back on. In profile mode Save is unlocked right away, whatever the dialog outcome.
        findViewById<MeaToggle>(R.id.visibleToggle).setOnCheckChangeListener { isChecked ->
            if (fromProfile) {
                if (!isChecked) {
                    val msg = L.get(LKey.SETUP_LBL_VISIBLE_TEXT)
                    // This branch runs only when fromProfile is true, so the inner check always
                    // picks msg.substring(1), which drops the first character of the localized
                    // text.
                    MeaDialogHelper()
                            .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                            .setMessage(if (fromProfile) msg.substring(1, msg.length) else msg)
                            .setPositiveButton(L.get(LKey.GENERAL_BTN_APPLY))
                            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                    MeaDialogHelper.createDialog(object : MeaDialogHelper.DialogCallback {
                        override fun onPositiveButtonClicked() {
                            changeMailAndChatStatus(false)
                        }

                        override fun onNegativeButtonClicked() {
                            findViewById<MeaToggle>(R.id.visibleToggle).isChecked = true
                        }
                    }).show()
                } else {
                    changeMailAndChatStatus(true)
                }
            } else if (!fromProfile) {
                changeMailAndChatStatus(isChecked)
            }
            if (fromProfile) {
                findViewById<MeaButton>(R.id.nextButton).alpha = 1f
                findViewById<MeaButton>(R.id.nextButton).isEnabled = true
            }
        }

        // The personal info block and its button exist only in profile mode; setup mode removes
        // the block and its divider.
        if (fromProfile) {
            findViewById<RelativeLayout>(R.id.personalInfoLayout).visibility = View.VISIBLE
            findViewById<MeaRegularTextView>(R.id.personalInfoHeadline).text = L.get(LKey.SETUP_LBL_PERSONAL_INFO)
            findViewById<MeaRegularTextView>(R.id.personalInfoHeadline).setTextColor(colors.corporateLinkColor)
            findViewById<MeaRegularTextView>(R.id.personalInfoText).text = L.get(LKey.SETUP_LBL_PERSONAL_INFO_DESC)
            findViewById<MeaRegularTextView>(R.id.personalInfoText).setTextColor(colors.lighterFontColor)

            findViewById<MeaButton>(R.id.personalInfoButton).text = L.get(LKey.GENERAL_BTN_SHOW)
            // The button only forwards the click; what "personal info" shows is decided by the
            // listener.
            findViewById<MeaButton>(R.id.personalInfoButton).setOnClickListener { if (viewListener != null) viewListener!!.personalInfoButtonClicked() }

            // match the button width to the toggle once it has been laid out
            Handler().postDelayed({
                // If the toggle has still not been laid out after 400 ms, its width is 0 and the
                // button is given width 0.
                val measuredWidth = findViewById<MeaToggle>(R.id.visibleToggle).width
                findViewById<MeaButton>(R.id.personalInfoButton).setWidth(measuredWidth)
            }, 400)
        } else {
            findViewById<RelativeLayout>(R.id.personalInfoLayout).visibility = View.GONE
            findViewById<MeaDivider>(R.id.dsgvoDivider).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.nextButtonBackground).setBackgroundColor(colors.lighterBackgroundColor)

        // Profile mode starts with Save dimmed to 0.25 alpha and disabled; the toggle listeners
        // above restore alpha 1 and enable it.
        if (fromProfile) {
            findViewById<MeaButton>(R.id.nextButton).alpha = 0.25f
            findViewById<MeaButton>(R.id.nextButton).isEnabled = false
            findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.GENERAL_BTN_SAVE)
        } else {
            findViewById<MeaButton>(R.id.nextButton).text = L.get(LKey.GENERAL_BTN_NEXT)
        }

        // All five toggle states are passed in a fixed order: email, chat, tracking, visible,
        // picture. Sections that were hidden always report false because of the resets above.
        findViewById<MeaButton>(R.id.nextButton).setOnClickListener {
            if (viewListener != null)
                viewListener!!.onNextClicked(findViewById<MeaToggle>(R.id.emailToggle).isChecked, findViewById<MeaToggle>(R.id.chatToggle).isChecked, findViewById<MeaToggle>(R.id.trackingToggle).isChecked, findViewById<MeaToggle>(R.id.visibleToggle).isChecked, findViewById<MeaToggle>(R.id.pictureToggle).isChecked)
        }
    }

    /**
     * Enables or disables only the email and chat toggles whose sections are shown, using the same
     * conditions as initializeView. The label colors change in every case, even for hidden labels,
     * with fontColor when active and separatorColor when inactive.
     */
    fun changeMailAndChatStatus(active: Boolean) {
        // This has the same precondition as initializeView: profile must be non-null whenever the
        // email feature is enabled.
        if (GlobalPreferences.getInstance().userProfileEmailEnabled && Utils.hasContent(UserPreferences.profile!!.personEmail)) {
            findViewById<MeaToggle>(R.id.emailToggle).setEnabled(active)
        }
        if (GlobalPreferences.getInstance().chatEnabled) {
            findViewById<MeaToggle>(R.id.chatToggle).setEnabled(active)
        }
        if (active) {
            findViewById<MeaRegularTextView>(R.id.emailInfoLabel).setTextColor(colors.fontColor)
            findViewById<MeaRegularTextView>(R.id.chatInfoLabel).setTextColor(colors.fontColor)
        } else {
            findViewById<MeaRegularTextView>(R.id.emailInfoLabel).setTextColor(colors.separatorColor)
            findViewById<MeaRegularTextView>(R.id.chatInfoLabel).setTextColor(colors.separatorColor)
        }
    }

    companion object

}
