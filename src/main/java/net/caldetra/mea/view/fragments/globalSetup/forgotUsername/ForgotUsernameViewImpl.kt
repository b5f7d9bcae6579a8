/*
 * A coordinator layout view for a forgot-username screen that styles an email field, a linked info
 * text and a reset button, and passes user actions to viewListener. initializeView has to run
 * first: it fills in the texts and colors, attaches the text watcher and disables the reset button
 * until the listener enables it through resetButtonEnabled. Each edit of the email sends the full
 * text to onEmailChanged, and a button click sends the field's current text to onResetClicked.
 * showInfo and hideInfo show or clear one message line, color the email field for failures, and
 * add or remove the rule that places the email block below that message.
 */
package net.caldetra.mea.view.fragments.globalSetup.forgotUsername

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ForgotUsernameViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), IForgotUsernameView {

    /**
     * Set by the owner; every callback uses a safe call, so events that arrive before it is set
     * are dropped.
     */
    override var viewListener: IForgotUsernameView.IForgotUsernameViewListener? = null
    private val colors = MeaColor.getInstance()
    /**
     * The setter also updates the button: true enables it at full opacity, false disables it and
     * dims it to alpha 0.25. It looks the button up on each set, so the layout's children must
     * already exist.
     */
    override var resetButtonEnabled: Boolean = true
        set(value) {
            field = value
            if(value) {
                findViewById<MeaButton>(R.id.resetButton).isEnabled = true
                findViewById<MeaButton>(R.id.resetButton).alpha = 1.0f
            } else {
                findViewById<MeaButton>(R.id.resetButton).isEnabled = false
                findViewById<MeaButton>(R.id.resetButton).alpha = 0.25f
            }
        }

    /**
     * Only afterTextChanged reports, and it passes the whole text after each edit; the other two
     * callbacks are empty.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            viewListener?.onEmailChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Needs the child views in place. The manager is handed to LinkToWebView, which becomes the
     * movement method for links in the info text.
     */
    override fun initializeView(manager: FragmentManager) {
        setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<MeaRegularTextView>(R.id.emailLabel).text = L.get(LKey.REGISTER_LBL_MAIL)
        findViewById<MeaRegularTextView>(R.id.emailLabel).setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularEditText>(R.id.emailInput).hint = L.get(LKey.REGISTER_LBL_PLACEHOLDER_MAIL)
        findViewById<MeaRegularEditText>(R.id.emailInput).setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<MeaRegularEditText>(R.id.emailInput).setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularEditText>(R.id.emailInput).addTextChangedListener(textWatcher)

        findViewById<MeaRegularTextView>(R.id.forgotPasswordText).text = Utils.prepareContent(L.get(LKey.USER_LBL_USERNAME_FORGOT_INFO))
        findViewById<MeaRegularTextView>(R.id.forgotPasswordText).setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularTextView>(R.id.forgotPasswordText).setLinkTextColor(colors.corporateLinkColor)
        findViewById<MeaRegularTextView>(R.id.forgotPasswordText).movementMethod = LinkToWebView(manager)

        findViewById<LinearLayout>(R.id.resetButtonBackground).setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<MeaButton>(R.id.resetButton).text = L.get(LKey.FORGOT_PW_BTN_SEND)
        findViewById<MeaButton>(R.id.resetButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Reads the field at click time, so it sends the text as it is at that moment
                // rather than the last value seen by the watcher.
                viewListener?.onResetClicked(findViewById<MeaRegularEditText>(R.id.emailInput).text.toString())
            }
        })
        // Goes through the setter, so the button starts disabled and dimmed even though the field
        // starts as true.
        resetButtonEnabled = false
    }

    /**
     * On success only the message color changes. On failure the label and input also take the
     * failure color, and they keep it until hideInfo restores them.
     */
    override fun showInfo(message: String, isSuccess: Boolean) {
        if(isSuccess){
            findViewById<MeaRegularTextView>(R.id.errorText).setTextColor(BaseColors.successColor)
        } else {
            findViewById<MeaRegularTextView>(R.id.errorText).setTextColor(BaseColors.failColor)
            findViewById<MeaRegularTextView>(R.id.emailLabel).setTextColor(BaseColors.failColor)
            findViewById<MeaRegularEditText>(R.id.emailInput).setTextColor(BaseColors.failColor)
        }

        // On the first display this sets the text, makes it bold, shows it and anchors the email
        // block below it. If the message is already visible, only the text is replaced, and only
        // when it is non-empty. For example, showInfo("", false) while a message is shown keeps
        // the old text but still applies the failure colors.
        if(findViewById<MeaRegularTextView>(R.id.errorText).visibility != View.VISIBLE){
            findViewById<MeaRegularTextView>(R.id.errorText).text = message
            findViewById<MeaRegularTextView>(R.id.errorText).typeface = TypeFaces.bold
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.VISIBLE

            val layoutParams = findViewById<LinearLayout>(R.id.emailMask).layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.BELOW, net.caldetra.mea.schaeffler.R.id.errorText)
        } else {
            if(!message.isEmpty()){
                findViewById<MeaRegularTextView>(R.id.errorText).text = message
            }
        }
    }

    /**
     * Does nothing unless the message is visible. Otherwise it clears the message and sets it to
     * GONE so it takes no space, drops the BELOW rule, and restores the label and input colors.
     */
    override fun hideInfo() {
        if(findViewById<MeaRegularTextView>(R.id.errorText).visibility == View.VISIBLE) {
            findViewById<MeaRegularTextView>(R.id.errorText).text = ""
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.GONE

            val layoutParams = findViewById<LinearLayout>(R.id.emailMask).layoutParams as RelativeLayout.LayoutParams
            layoutParams.removeRule(RelativeLayout.BELOW)

            findViewById<MeaRegularTextView>(R.id.emailLabel).setTextColor(colors.lighterFontColor)
            findViewById<MeaRegularEditText>(R.id.emailInput).setTextColor(colors.lighterFontColor)
        }
    }

    companion object
}
