/*
 * Builds and drives the account-credentials screen: it fills static labels, edit fields and
 * colours from localized strings and MeaColor, validates edits locally, and hands confirmed
 * actions to viewListener. The properties username, email and SAMLUser must be set before
 * initializeView, because that method reads them once to fill the fields and to choose between the
 * editable form and the SAML information layout. While the user types, a shared TextWatcher
 * recomputes whether the save button is enabled. A save click checks username, email and password
 * in that order, stops at the first failure via showError, and otherwise asks for the current
 * password in a dialog before calling onSaveClicked. The delete-account dialog works the same way,
 * with the password prompt only for non-SAML users.
 */
package net.caldetra.mea.view.fragments.profile.credentials

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.joshdholtz.sentry.Sentry

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

/**
 * RelativeLayout-based implementation of ICredentialsView; the JvmOverloads constructor lets it be
 * inflated from XML, and every child it touches is looked up again by id through findViewById on
 * each use.
 */
class CredentialsViewImpl @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attributeSet, defStyle), ICredentialsView {

    /**
     * Receives two-factor, save and delete events; it is null-checked at every call, so clicks
     * before a listener is set do nothing.
     */
    override var viewListener: ICredentialsView.ICredentialsViewListener? = null
    /**
     * Copied into the username field only inside initializeView; changes after that call are not
     * shown.
     */
    override var username: String? = null
    /**
     * Copied into the mail field only inside initializeView; changes after that call are not
     * shown.
     */
    override var email: String? = null
    /**
     * Read by initializeView to pick the layout, and read again each time the delete link is
     * clicked to pick the dialog message and whether a password field is shown.
     */
    override var SAMLUser: Boolean = false

    /**
     * Shared colour palette used for every background, label and input colour on this screen.
     */
    internal val colors = MeaColor.getInstance()
    /**
     * Supplies the two-factor flags checked in initializeView.
     */
    private val globalPreferences = GlobalPreferences.getInstance()


    /**
     * Must run after the view is inflated and after username, email and SAMLUser are assigned; it
     * wires all listeners, so calling it twice would add the TextWatcher to each field a second
     * time.
     */
    override fun initializeView() {
        this.setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<LinearLayout>(R.id.saveButtonBackground).setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<MeaIcoMoonTextView>(R.id.privateIcon).setTextColor(MeaColor.getInstance().lighterFontColor)

        // Non-SAML users get the full editable form; SAML users only see the info text and the
        // delete option.
        if (!SAMLUser) {

            // The change-phone-number link is shown only when two-factor auth is both enabled and
            // changeable; in every other case both the label and its hint are hidden.
            if (globalPreferences.isTwoFactorAuthEnabled && globalPreferences.isTwoFactorAuthChangeable) {

                findViewById<MeaRegularTextView>(R.id.twoFactorAuthLabel).setTextColor(colors.corporateLinkColor)
                findViewById<MeaRegularTextView>(R.id.twoFactorAuthLabel).text = L.get(LKey.TF_LBL_CHANGE_PHONE_NUMBER)
                // Keeps the link colour set above, instead of letting the custom text view
                // recolour itself.
                findViewById<MeaRegularTextView>(R.id.twoFactorAuthLabel).disableColorChange()
                findViewById<MeaRegularTextView>(R.id.twoFactorAuthLabel)
                        .setOnClickListener(object : OnClickListener {
                            override fun onClick(view: View) {
                                viewListener?.onTwoFactorClicked()
                            }
                        })
                findViewById<MeaRegularTextView>(R.id.twoFactorAuthHint).setTextColor(colors.lighterFontColor)
                findViewById<MeaRegularTextView>(R.id.twoFactorAuthHint).text = L.get(LKey.TF_LBL_CHANGE_PHONE_NUMBER_HINT)

            } else {
                findViewById<MeaRegularTextView>(R.id.twoFactorAuthLabel).visibility = View.GONE
                findViewById<MeaRegularTextView>(R.id.twoFactorAuthHint).visibility = View.GONE
            }

            findViewById<MeaRegularTextView>(R.id.userLabel).text = L.get(LKey.USER_LBL_USERNAME)
            findViewById<MeaRegularTextView>(R.id.userLabel).setTextColor(colors.lighterFontColor)
            findViewById<MeaRegularEditText>(R.id.userInput).setBackgroundColor(colors.lighterBackgroundColor)
            findViewById<MeaRegularEditText>(R.id.userInput).setText(this.username)
            findViewById<MeaRegularEditText>(R.id.userInput).hint = L.get(LKey.USER_LBL_USERNAME_PLACEHOLDER)
            findViewById<MeaRegularEditText>(R.id.userInput).setTextColor(colors.lighterFontColor)
            // The username field is display-only on this screen, yet the save click still
            // validates whatever text it holds.
            findViewById<MeaRegularEditText>(R.id.userInput).isEnabled = false

            findViewById<MeaRegularTextView>(R.id.mailLabel).text = L.get(LKey.REGISTER_LBL_MAIL)
            findViewById<MeaRegularTextView>(R.id.mailLabel).setTextColor(colors.lighterFontColor)
            findViewById<MeaRegularEditText>(R.id.mailInput).setBackgroundColor(colors.lighterBackgroundColor)
            findViewById<MeaRegularEditText>(R.id.mailInput).setText(this.email)
            findViewById<MeaRegularEditText>(R.id.mailInput).hint = L.get(LKey.REGISTER_LBL_PLACEHOLDER_MAIL)
            findViewById<MeaRegularEditText>(R.id.mailInput).setTextColor(colors.fontColor)

            findViewById<MeaRegularTextView>(R.id.passwordLabel).text = L.get(LKey.USER_LBL_PASSWORD)
            findViewById<MeaRegularTextView>(R.id.passwordLabel).setTextColor(colors.lighterFontColor)
            findViewById<MeaRegularEditText>(R.id.passwordInput).hint = L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER)
            findViewById<MeaRegularEditText>(R.id.passwordInput).setBackgroundColor(colors.lighterBackgroundColor)
            findViewById<MeaRegularEditText>(R.id.passwordInput).setTextColor(colors.fontColor)
            // Class text plus password variation masks the characters; the show-password toggle
            // below switches this back and forth.
            findViewById<MeaRegularEditText>(R.id.passwordInput).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Screen readers announce the placeholder followed by the password rules, since the
            // masked field itself carries no readable content.
            findViewById<MeaRegularEditText>(R.id.passwordInput).contentDescription = L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER) + " - " + L.get(LKey.USER_LBL_PASSWORD_INFO)


            findViewById<MeaRegularTextView>(R.id.passwordRepeatLabel).text = L.get(LKey.USER_LBL_PASSWORD_REPEAT)
            findViewById<MeaRegularTextView>(R.id.passwordRepeatLabel).setTextColor(colors.lighterFontColor)
            findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).hint = L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER)
            findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).setBackgroundColor(colors.lighterBackgroundColor)
            findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).setTextColor(colors.fontColor)
            findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).contentDescription = L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER) + " - " + L.get(LKey.USER_LBL_PASSWORD_INFO)


            findViewById<MeaRegularTextView>(R.id.loginShowPWText).text = L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_SHOW_PASSWORD)
            findViewById<MeaRegularTextView>(R.id.loginShowPWText).setTextColor(colors.corporateLinkColor)
            findViewById<MeaIconImageView>(R.id.showPasswordIcon).setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)

            // Toggles both password fields between masked and visible text together, so they
            // always share one state.
            findViewById<LinearLayout>(R.id.showPWLayout).setOnClickListener(object : OnClickListener {
                // Lives in the listener itself, starts false, and flips on every click, so
                // odd-numbered clicks reveal and even-numbered clicks mask again.
                var mEyeButtonWasPressed = false

                override fun onClick(v: View) {

                    mEyeButtonWasPressed = !mEyeButtonWasPressed

                    if (mEyeButtonWasPressed) {

                        findViewById<MeaIconImageView>(R.id.showPasswordIcon).setImageResource(R.drawable.pw_invisible)
                        // Changing inputType can move the cursor, so the next line puts the caret
                        // back at the end of the existing text.
                        findViewById<MeaRegularEditText>(R.id.passwordInput).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        findViewById<MeaRegularEditText>(R.id.passwordInput).setSelection(findViewById<MeaRegularEditText>(R.id.passwordInput).length())
                        findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).setSelection(findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).length())
                        // The caption flips to the hide wording while passwords are visible.
                        findViewById<MeaRegularTextView>(R.id.loginShowPWText).text = L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_HIDE_PASSWORD)

                    } else {

                        findViewById<MeaIconImageView>(R.id.showPasswordIcon).setImageResource(R.drawable.pw_visible)
                        // Restores masking with the same flags initializeView used at first.
                        findViewById<MeaRegularEditText>(R.id.passwordInput).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        // Android switches password fields to a monospace typeface when the
                        // password variation is set, so the default typeface is restored to keep
                        // the look unchanged.
                        findViewById<MeaRegularEditText>(R.id.passwordInput).typeface = Typeface.DEFAULT
                        findViewById<MeaRegularEditText>(R.id.passwordInput).setSelection(findViewById<MeaRegularEditText>(R.id.passwordInput).length())

                        findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).typeface = Typeface.DEFAULT
                        findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).setSelection(findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).length())
                        findViewById<MeaRegularTextView>(R.id.loginShowPWText).text = L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_SHOW_PASSWORD)
                    }
                }
            })


            // One watcher instance is shared by all four inputs; only afterTextChanged does work,
            // re-evaluating the save button after each edit.
            val watcher: TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    isSavePossible()
                }
            }

            findViewById<MeaRegularEditText>(R.id.userInput).addTextChangedListener(watcher)
            findViewById<MeaRegularEditText>(R.id.mailInput).addTextChangedListener(watcher)
            findViewById<MeaRegularEditText>(R.id.passwordInput).addTextChangedListener(watcher)
            findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).addTextChangedListener(watcher)

            findViewById<MeaRegularTextView>(R.id.passwordHint).setTextColor(colors.lighterFontColor)
            findViewById<MeaRegularTextView>(R.id.passwordHint).text = Utils.prepareContent(L.get(LKey.USER_LBL_PASSWORD_INFO))
            // Lets links inside the password hint be handled by LinkToWebView using the current
            // activity's fragment manager.
            findViewById<MeaRegularTextView>(R.id.passwordHint).movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager)

            findViewById<MeaButton>(R.id.saveButton).text = L.get(LKey.GENERAL_BTN_SAVE)
            findViewById<MeaButton>(R.id.saveButton)
                    .setOnClickListener(object : OnClickListener {
                        override fun onClick(view: View) {

                            // Resets every field and label to its normal colour and clears any
                            // earlier error, so only the check that fails on this click stays
                            // highlighted.
                            findViewById<MeaRegularEditText>(R.id.userInput).setTextColor(colors.fontColor)
                            findViewById<MeaRegularTextView>(R.id.userLabel).setTextColor(colors.lighterFontColor)
                            findViewById<MeaRegularEditText>(R.id.mailInput).setTextColor(colors.fontColor)
                            findViewById<MeaRegularTextView>(R.id.mailLabel).setTextColor(colors.lighterFontColor)
                            findViewById<MeaRegularEditText>(R.id.passwordInput).setTextColor(colors.fontColor)
                            findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).setTextColor(colors.fontColor)
                            findViewById<MeaRegularTextView>(R.id.passwordLabel).setTextColor(colors.lighterFontColor)
                            findViewById<MeaRegularTextView>(R.id.passwordRepeatLabel).setTextColor(colors.lighterFontColor)

                            hideError()

                            val failColor = ContextCompat.getColor(context, R.color.failColor)

                            // Validation order is username, then email, then password; each
                            // failing check paints its own fields with failColor, shows one
                            // message and returns, so later checks and the dialog never run.
                            val username = findViewById<MeaRegularEditText>(R.id.userInput).text.toString()
                            // Whitespace-only input counts as empty, for example "   " trims to
                            // nothing and gives the empty-username message; otherwise the trimmed
                            // text goes to Utils.validateUsername.
                            if (username.trim().isEmpty()) {
                                findViewById<MeaRegularEditText>(R.id.userInput).setTextColor(failColor)
                                findViewById<MeaRegularTextView>(R.id.userLabel).setTextColor(failColor)

                                val errorMsg = L.get(LKey.USER_ALERT_MSG_USERNAME_EMPTY)

                                showError(errorMsg)

                                return
                            } else if (!Utils.validateUsername(username.trim())) {
                                findViewById<MeaRegularEditText>(R.id.userInput).setTextColor(failColor)
                                findViewById<MeaRegularTextView>(R.id.userLabel).setTextColor(failColor)

                                val errorMsg = L.get(LKey.USER_ALERT_MSG_USERNAME_INVALID)

                                showError(errorMsg)

                                return
                            }

                            // The variable holds the error message, not the address; it stays
                            // empty when Utils.validateEmail accepts the mail field text.
                            var email = ""
                            if (!Utils.validateEmail(findViewById<MeaRegularEditText>(R.id.mailInput).text.toString())) {
                                email = L.get(LKey.USER_ALERT_MSG_EMAIL_INVALID)
                            }

                            if (!email.isEmpty()) {
                                showError(email)
                                findViewById<MeaRegularEditText>(R.id.mailInput).setTextColor(failColor)
                                findViewById<MeaRegularTextView>(R.id.mailLabel).setTextColor(failColor)
                                return
                            }

                            val passwordText = findViewById<MeaRegularEditText>(R.id.passwordInput).text.toString()
                            val passwordRepeatText = findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).text.toString()

                            // Passing false means two empty password fields are accepted, so a
                            // save can change username or email without changing the password.
                            val passwordErrorText = passwordErrorHandling(passwordText, passwordRepeatText, false)

                            if (!passwordErrorText.isEmpty()) {
                                showError(passwordErrorText)
                                findViewById<MeaRegularEditText>(R.id.passwordInput).setTextColor(failColor)
                                findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).setTextColor(failColor)
                                findViewById<MeaRegularTextView>(R.id.passwordLabel).setTextColor(failColor)
                                findViewById<MeaRegularTextView>(R.id.passwordRepeatLabel).setTextColor(failColor)
                                return
                            }

                            // Configures the current-password confirmation shown only once all
                            // local checks have passed.
                            MeaDialogHelper()
                                    .setTitle(L.get(LKey.USER_LBL_ENTER_PASSWORD))
                                    .setMessage(L.get(LKey.USER_LBL_AUTHENTICATE_MESSAGE))
                                    .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                                    .setPositiveButton(L.get(LKey.GENERAL_BTN_SAVE))

                            // A fresh field is built for each save click; its typed text is what
                            // reaches onSaveClicked, not the new password from the form.
                            val passwordInputField = MeaRegularEditText(context)
                            passwordInputField.setTextColor(colors.fontColor)
                            passwordInputField.setBackgroundColor(colors.lighterBackgroundColor)
                            passwordInputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            passwordInputField.hint = L.get(LKey.USER_LBL_ENTER_PASSWORD)

                            MeaDialogHelper().setContentView(passwordInputField)

                            // Only the positive button acts; cancelling drops the typed password
                            // and leaves the form unchanged.
                            val dialog = MeaDialogHelper.createDialog(object : MeaDialogHelper.DialogCallback {
                                override fun onPositiveButtonClicked() {
                                    viewListener?.onSaveClicked(passwordInputField.text.toString())
                                }

                                override fun onNegativeButtonClicked() {}
                            })

                            // When the password field gains focus, the dialog window is told to
                            // keep the soft keyboard visible so the user can type at once.
                            passwordInputField.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
                                if (hasFocus) {
                                    dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                                }
                            }

                            dialog.show()

                        }
                    })

            // The save button starts disabled and half hidden at 0.25 alpha until isSavePossible
            // enables it after an edit.
            findViewById<MeaButton>(R.id.saveButton).isEnabled = false
            findViewById<MeaButton>(R.id.saveButton).alpha = 0.25f
        } else {
            // SAML users cannot edit credentials here, so every input row, its divider, the toggle
            // and the save bar are hidden.
            findViewById<LinearLayout>(R.id.userLayout).visibility = View.GONE
            findViewById<MeaDivider>(R.id.userDivider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mailLayout).visibility = View.GONE
            findViewById<MeaDivider>(R.id.mailDivider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.passwordLayout).visibility = View.GONE
            findViewById<MeaDivider>(R.id.passwordDivider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.passwordRepeatLayout).visibility = View.GONE
            findViewById<MeaDivider>(R.id.passwordRepeatDivider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.showPWLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.saveButtonBackground).visibility = View.GONE

            findViewById<MeaRegularTextView>(R.id.twoFactorAuthLabel).visibility = View.GONE
            findViewById<MeaRegularTextView>(R.id.twoFactorAuthHint).visibility = View.GONE

            // The password hint area is reused to show the SAML explanation text.
            findViewById<MeaRegularTextView>(R.id.passwordHint).text = L.get(LKey.USER_LBL_SAML_INFO)
            findViewById<MeaRegularTextView>(R.id.passwordHint).setTextColor(colors.lighterFontColor)
        }

        findViewById<MeaRegularTextView>(R.id.deleteAccount).text = L.get(LKey.USER_LBL_DELETE_OWN_ACCOUNT)
        findViewById<MeaRegularTextView>(R.id.deleteAccount).disableColorChange()
        // Available to both kinds of user; the dialog content differs by SAMLUser at the time of
        // the click.
        findViewById<MeaRegularTextView>(R.id.deleteAccount)
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(view: View) {
                        MeaDialogHelper().setTitle(L.get(LKey.USER_LBL_DELETE_OWN_ACCOUNT))
                        if (!SAMLUser) {
                            MeaDialogHelper().setMessage(L.get(LKey.USER_LBL_AUTHENTICATE_TO_DELETE))
                        } else {
                            MeaDialogHelper().setMessage(L.get(LKey.USER_LBL_SAML_CONFIRM))
                        }
                        MeaDialogHelper().setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                                .setPositiveButton(L.get(LKey.USER_LBL_DELETE_OWN_ACCOUNT))


                        // Created for both branches but only added to the dialog for non-SAML
                        // users, so SAML users cannot type into it and onDeleteAccountClicked
                        // receives its untouched text.
                        val passwordInputField = MeaRegularEditText(context)


                        if (!SAMLUser) {
                            passwordInputField.setTextColor(colors.fontColor)
                            passwordInputField.setBackgroundColor(colors.lighterBackgroundColor)
                            passwordInputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            passwordInputField.hint = L.get(LKey.USER_LBL_ENTER_PASSWORD)

                            MeaDialogHelper().setContentView(passwordInputField)
                        }

                        val dialog = MeaDialogHelper.createDialog(object : MeaDialogHelper.DialogCallback {
                            override fun onPositiveButtonClicked() {
                                // The listener gets the password field text, with no local check,
                                // and decides whether deletion goes ahead.
                                viewListener?.onDeleteAccountClicked(passwordInputField.text.toString())
                            }

                            override fun onNegativeButtonClicked() {}
                        })

                        dialog.show()
                    }
                })

        // The hint under the delete link explains password confirmation for normal users and the
        // SAML-specific deletion route otherwise.
        if (!SAMLUser) {
            findViewById<MeaRegularTextView>(R.id.deleteHint).text = L.get(LKey.USER_LBL_DELETE_ACCOUNT_INFO)
        } else {
            findViewById<MeaRegularTextView>(R.id.deleteHint).text = L.get(LKey.USER_LBL_SAML_DELETE)
        }
        findViewById<MeaRegularTextView>(R.id.deleteHint).setTextColor(colors.lighterFontColor)
    }

    /**
     * Shows the message in bold and moves accessibility focus to it, so screen-reader users hear
     * the error at once.
     */
    override fun showError(error: String) {
        findViewById<MeaRegularTextView>(R.id.errorText).text = error
        findViewById<MeaRegularTextView>(R.id.errorText).setTypeface(TypeFaces.bold)
        findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.VISIBLE
        AccessibilityHelper.requestFocus(findViewById<MeaRegularTextView>(R.id.errorText))
    }

    /**
     * Returns the raw, untrimmed text of the first password field; the repeat field is not
     * consulted.
     */
    override fun getNewPassword(): String {
        return findViewById<MeaRegularEditText>(R.id.passwordInput).text.toString()
    }

    /**
     * Returns the raw mail field text, with no trimming or validation.
     */
    override fun getNewEmail(): String {
        return findViewById<MeaRegularEditText>(R.id.mailInput).text.toString()
    }

    /**
     * Returns the raw username field text; the save click trims it only for its own checks.
     */
    override fun getNewUsername(): String {
        return findViewById<MeaRegularEditText>(R.id.userInput).text.toString()
    }

    /**
     * Paints the username field and label in failColor and replaces the text with the suggested
     * name, signalling that the entered name was rejected.
     */
    override fun insertUsernameSuggestion(name: String?) {
        val failColor = ContextCompat.getColor(context, R.color.failColor)

        findViewById<MeaRegularEditText>(R.id.userInput).setTextColor(failColor)
        findViewById<MeaRegularTextView>(R.id.userLabel).setTextColor(failColor)

        if (findViewById<MeaRegularEditText>(R.id.userInput) != null) {
            findViewById<MeaRegularEditText>(R.id.userInput).setText(name)
        }
    }

    /**
     * Returns an empty string when the passwords are acceptable, otherwise a localized message;
     * the save click treats any non-empty result as an error.
     */
    internal fun passwordErrorHandling(passwordText: String, passwordRepeatText: String, isSetup: Boolean?): String {
        var passwordErrorText = ""

        // Checks run when either field has text or isSetup is true; with both fields empty and
        // isSetup false, no password change is meant and the empty string is returned.
        if (!passwordText.isEmpty() || !passwordRepeatText.isEmpty() || isSetup!!) {

            // A single filled field is reported as missing, for example "abc" with an empty repeat
            // field.
            if (passwordText.isEmpty() || passwordRepeatText.isEmpty()) {

                passwordErrorText = L.get(LKey.USER_ALERT_MSG_PWD_MISSING)

            } else {
                var matches = false

                try {
                    // Pattern.matches needs the whole string to match the regex from
                    // GlobalPreferences, and both fields must pass on their own.
                    matches = Pattern.matches(GlobalPreferences.getInstance().passwordRegex, passwordText)
                            && Pattern.matches(GlobalPreferences.getInstance().passwordRegex, passwordRepeatText)
                } catch (e: PatternSyntaxException) {
                    // A regex that does not compile is logged, reported to Sentry as a warning,
                    // and shown to the user as a server error rather than a weak password.
                    Log.ex(e)

                    val eventBuilder = Sentry.SentryEventBuilder()
                            .setMessage("Invalid password regex")
                            .setLevel(Sentry.SentryEventLevel.WARNING)
                    Sentry.captureEvent(eventBuilder)

                    passwordErrorText = L.get(LKey.ALERT_MSG_SERVER_ERROR)
                    return passwordErrorText
                }

                // Strength is checked before equality, so two different weak passwords give the
                // weak message, while two different strong ones, such as "Secret12" and "Secret13"
                // if both pass the regex, give the mismatch message.
                if (!matches) {
                    passwordErrorText = L.get(LKey.USER_ALERT_MSG_WEAK_PWD)
                } else {
                    if (passwordText != passwordRepeatText) {
                        passwordErrorText = L.get(LKey.USER_ALERT_MSG_PWD_MISMATCH)
                    }
                }
            }
        }
        return passwordErrorText
    }

    /**
     * Clears the text and collapses the error row so it takes no space.
     */
    internal fun hideError() {
        findViewById<MeaRegularTextView>(R.id.errorText).text = ""
        findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.GONE
    }

    companion object {}

    /**
     * Disables the button only when the mail or username field lacks content and the password or
     * repeat field lacks content too; a complete username and mail pair, or two filled password
     * fields, is enough to enable it.
     */
    private fun isSavePossible() {

        if (!Utils.hasContent(findViewById<MeaRegularEditText>(R.id.mailInput).text.toString()) || !Utils.hasContent(findViewById<MeaRegularEditText>(R.id.userInput).text.toString())) {
            if (!Utils.hasContent(findViewById<MeaRegularEditText>(R.id.passwordInput).text.toString()) || !Utils.hasContent(findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).text.toString())) {
                findViewById<MeaButton>(R.id.saveButton).isEnabled = false
                findViewById<MeaButton>(R.id.saveButton).alpha = 0.25f
                return
            }
        }

        // Any other combination enables the button at full opacity; the real checks happen only
        // when it is clicked.
        findViewById<MeaButton>(R.id.saveButton).isEnabled = true
        findViewById<MeaButton>(R.id.saveButton).alpha = 1f
    }
}
