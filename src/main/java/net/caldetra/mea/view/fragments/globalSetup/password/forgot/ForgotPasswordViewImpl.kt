/*
 * Shows a forgot-password screen with a username field, an info text with links, a status line and
 * a reset button, and passes user actions to an attached listener. Call initializeView first,
 * because every other member looks up child views. Edits to the field and clicks on the button
 * reach the listener, which can then call showInfo, hideInfo or resetButtonEnabled.
 * showSchaefflerInfo shows a fixed failure message and starts a ten-second timer. The field task
 * holds that timer's pending job so cancelSchaefflerInfo can stop it before the listener is told.
 */
package net.caldetra.mea.view.fragments.globalSetup.password.forgot

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import java.util.Timer
import java.util.TimerTask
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

class ForgotPasswordViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinatorLayout(context, attrs, defStyleAttr), IForgotPasswordView {

    private val colors: MeaColor = MeaColor.getInstance()
    /**
     * Holds the timed notice job while it is pending; set back to null when it runs or is
     * cancelled.
     */
    private var task: TimerTask? = null
    override var viewListener: IForgotPasswordView.IForgotPasswordViewListener? = null
    /**
     * The initial true value does not run the setter, so the button's real state is set only by
     * later assignments, such as the one at the end of initializeView.
     */
    override var resetButtonEnabled: Boolean = true
        set(value) {
            field = value
            if (value) {
                findViewById<MeaButton>(R.id.resetButton).isEnabled = true
                findViewById<MeaButton>(R.id.resetButton).alpha = 1f
            } else {
                findViewById<MeaButton>(R.id.resetButton).isEnabled = false
                // A disabled button also drops to quarter opacity, so users can see it will not
                // respond.
                findViewById<MeaButton>(R.id.resetButton).alpha = .25f
            }
        }

    /**
     * Sends the full field text to the listener after each edit; the other two callbacks are
     * required by TextWatcher.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            viewListener?.let {
                it.onUsernameChanged(s.toString())
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            //unused
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            //unused
        }

    }

    override fun initializeView(manager: FragmentManager) {
        this.setBackgroundColor(colors.getLighterBackgroundColor())

        findViewById<MeaRegularTextView>(R.id.usernameLabel).text = L.get(LKey.USER_LBL_USERNAME)
        findViewById<MeaRegularTextView>(R.id.usernameLabel).setTextColor(colors.getLighterFontColor())

        findViewById<MeaRegularEditText>(R.id.usernameInput).hint = L.get(LKey.USER_LBL_USERNAME_PLACEHOLDER)
        findViewById<MeaRegularEditText>(R.id.usernameInput).setBackgroundColor(colors.getLighterBackgroundColor())
        findViewById<MeaRegularEditText>(R.id.usernameInput).setTextColor(colors.getLighterFontColor())
        findViewById<MeaRegularEditText>(R.id.usernameInput).addTextChangedListener(textWatcher)

        findViewById<MeaRegularTextView>(R.id.forgotPasswordText).text = Utils.prepareContent(L.get(LKey.FORGOT_PW_LBL_INFO_MESSAGE))
        findViewById<MeaRegularTextView>(R.id.forgotPasswordText).setTextColor(colors.getLighterFontColor())
        findViewById<MeaRegularTextView>(R.id.forgotPasswordText).setLinkTextColor(colors.getCorporateLinkColor())
        // Links in the info text are handled by LinkToWebView, which is given the fragment manager
        // passed in here.
        findViewById<MeaRegularTextView>(R.id.forgotPasswordText).movementMethod = LinkToWebView(manager)

        findViewById<LinearLayout>(R.id.resetButtonBackground).setBackgroundColor(colors.getLighterBackgroundColor())
        findViewById<MeaButton>(R.id.resetButton).text = L.get(LKey.FORGOT_PW_BTN_SEND)
        // Sends what the field holds at click time, not the text from the last watcher callback.
        findViewById<MeaButton>(R.id.resetButton).setOnClickListener {
            viewListener?.let {
                it.onResetClicked(findViewById<MeaRegularEditText>(R.id.usernameInput).text.toString())
            }
        }
        // The button starts disabled and becomes clickable only when something sets
        // resetButtonEnabled to true.
        resetButtonEnabled = false

    }

    /**
     * Success colours only the status line; failure also turns the username label and field red
     * until hideInfo restores them.
     */
    override fun showInfo(message: String, isSuccess: Boolean) {
        if (isSuccess) {
            findViewById<MeaRegularTextView>(R.id.errorText).setTextColor(BaseColors.getSuccessColor())
        } else {
            findViewById<MeaRegularTextView>(R.id.errorText).setTextColor(BaseColors.getFailColor())
            findViewById<MeaRegularTextView>(R.id.usernameLabel).setTextColor(BaseColors.getFailColor())
            findViewById<MeaRegularEditText>(R.id.usernameInput).setTextColor(BaseColors.getFailColor())
        }

        // Text, bold face, visibility and the layout rule are applied only on the first show.
        // While the line is visible, later calls replace the text only if it is non-empty, so
        // showInfo("", false) recolours but keeps the old message.
        if(findViewById<MeaRegularTextView>(R.id.errorText).visibility != View.VISIBLE) {
            findViewById<MeaRegularTextView>(R.id.errorText).text = message
            findViewById<MeaRegularTextView>(R.id.errorText).typeface = TypeFaces.getBold()
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.VISIBLE
            // The cast requires usernameMask to sit inside a RelativeLayout; otherwise this throws
            // ClassCastException.
            val adjustLayoutParams = findViewById<LinearLayout>(R.id.usernameMask).layoutParams as RelativeLayout.LayoutParams
            adjustLayoutParams.addRule(RelativeLayout.BELOW, net.caldetra.mea.schaeffler.R.id.errorText)
        } else if(message.isNotEmpty()){
            findViewById<MeaRegularTextView>(R.id.errorText).text = message
        }
    }

    /**
     * Does nothing when the status line is already hidden; otherwise it undoes the layout rule and
     * the failure colours added by showInfo.
     */
    override fun hideInfo() {
        if(findViewById<MeaRegularTextView>(R.id.errorText).visibility == View.VISIBLE){
            findViewById<MeaRegularTextView>(R.id.errorText).text = ""
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.GONE
            val adjustLayoutParams = findViewById<LinearLayout>(R.id.usernameMask).layoutParams as RelativeLayout.LayoutParams
            adjustLayoutParams.removeRule(RelativeLayout.BELOW)
            findViewById<MeaRegularTextView>(R.id.usernameLabel).setTextColor(colors.getLighterFontColor())
            findViewById<MeaRegularEditText>(R.id.usernameInput).setTextColor(colors.getLighterFontColor())
        }
    }

    override fun showSchaefflerInfo() {
        val schaefflerLabel = L.get(LKey.CUSTOMER_GENERAL_LBL_SCHAEFFLER_MAIL)
        showInfo(schaefflerLabel, false)
        // java.util.Timer runs the job on its own background thread, so the listener callback
        // below does not run on the UI thread.
        val timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                // Clears the reference before notifying, so a cancel call after this point has
                // nothing left to cancel.
                task = null
                viewListener?.schaefflerInfoTimeFinished()
            }

        }
        // The delay is 10000 ms, so the listener is notified ten seconds after the message appears
        // unless the job is cancelled first.
        timer.schedule(timerTask, 10000)
        task = timerTask
    }

    /**
     * Cancelling stops the pending job from running but does not hide the message already shown.
     */
    override fun cancelSchaefflerInfo() {
        task?.let {
            it.cancel()
            task = null
        }
    }

    companion object

}
