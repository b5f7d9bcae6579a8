/*
 * A registration form that is also a CoordinatorLayout: it reads and writes its form state (email,
 * policy and terms checkboxes, register button) straight from child views looked up by id, and
 * passes user input to an IRegisterViewListener. initializeView must run once the children exist;
 * it sets localized texts, colours and listeners, hides the policy or terms row when the matching
 * preference has no content, and ends with the register button disabled. showInfo and hideInfo
 * show and remove a message line above the form by adding or removing a RelativeLayout BELOW rule
 * on the form container.
 */
package net.caldetra.mea.view.fragments.globalSetup.registration

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.FragmentManager
import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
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

/**
 * Each accessor calls findViewById on every use instead of caching, so the inflated layout must
 * contain every id used here before any property or method is touched.
 */
class RegisterViewImpl : CoordinatorLayout, IRegisterView {

    private val colors = MeaColor.getInstance()

    override var viewListener: IRegisterView.IRegisterViewListener? = null

    /**
     * The backing field keeps the last value, and the button shows it: enabled at full opacity, or
     * disabled and faded to 0.25 alpha. The initial true is never applied to the button, because
     * the setter does not run for the initializer.
     */
    override var registerButtonEnabled = true
        set(value) {
            field = value
            if (value) {
                findViewById<MeaButton>(R.id.registerButton).isEnabled = true
                findViewById<MeaButton>(R.id.registerButton).alpha = 1f
            } else {
                findViewById<MeaButton>(R.id.registerButton).isEnabled = false
                findViewById<MeaButton>(R.id.registerButton).alpha = .25f
            }
        }

    /**
     * The getter reads the checkbox itself, so the backing field is written but never read, and
     * the result always matches what the user sees.
     */
    override var policyChecked = false
        get() = findViewById<AppCompatCheckBox>(R.id.policyCheckbox).isChecked
        set(value) {
            field = value
            findViewById<AppCompatCheckBox>(R.id.policyCheckbox).isChecked = value
        }

    override var termsChecked = false
        get() = findViewById<AppCompatCheckBox>(R.id.termsCheckbox).isChecked
        set(value) {
            field = value
            findViewById<AppCompatCheckBox>(R.id.termsCheckbox).isChecked = value
        }

    /**
     * Reads the live input text, so the register click and any caller get the current email rather
     * than the last value assigned here.
     */
    override var chosenMail: String = ""
        get() = findViewById<MeaRegularEditText>(R.id.registerMailInput).text.toString()
        set(value) {
            field = value
            findViewById<MeaRegularEditText>(R.id.registerMailInput).setText(value)
        }


    private val globalPreferences = GlobalPreferences.getInstance()

    /**
     * Only afterTextChanged reports, with the full text after each edit. setText from the
     * chosenMail setter also fires it once the watcher is attached.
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

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun initializeView(manager: FragmentManager){

        setBackgroundColor(colors.lighterBackgroundColor)

        findViewById<MeaRegularTextView>(R.id.registerMailLabel).text = L.get(LKey.REGISTER_LBL_MAIL)
        findViewById<MeaRegularTextView>(R.id.registerMailLabel).setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularEditText>(R.id.registerMailInput).hint = L.get(LKey.REGISTER_LBL_PLACEHOLDER_MAIL)
        findViewById<MeaRegularEditText>(R.id.registerMailInput).setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<MeaRegularEditText>(R.id.registerMailInput).setTextColor(colors.lighterFontColor)
        // Edits made before initializeView are not reported, because the watcher is only attached
        // here.
        findViewById<MeaRegularEditText>(R.id.registerMailInput).addTextChangedListener(textWatcher)

        // Replaces the colour set three lines above, so input text stays in fontColor until
        // hideInfo resets it to lighterFontColor.
        findViewById<MeaRegularEditText>(R.id.registerMailInput).setTextColor(colors.fontColor)

        findViewById<MeaRegularTextView>(R.id.registerText).text = Utils.prepareContent(L.get(LKey.REGISTER_LBL_INFO_MESSAGE))
        findViewById<MeaRegularTextView>(R.id.registerText).setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularTextView>(R.id.registerText).setLinkTextColor(colors.corporateLinkColor)

        findViewById<MeaRegularTextView>(R.id.registerText).movementMethod = LinkToWebView(manager)

        //Bottom Button
        findViewById<LinearLayout>(R.id.registerButtonBackground).setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<MeaButton>(R.id.registerButton).text = L.get(LKey.REGISTER_BTN_REGISTER)

        // chosenMail is read when the click happens, so the listener gets the text as it is at
        // that moment.
        findViewById<MeaButton>(R.id.registerButton).setOnClickListener { viewListener?.onRegisterClicked(chosenMail) }

        val checkboxLinkColor = colors.corporateLinkColor

        // Policy
        findViewById<MeaRegularTextView>(R.id.policyText).setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularTextView>(R.id.policyText).setLinkTextColor(colors.corporateLinkColor)
        findViewById<MeaRegularTextView>(R.id.policyText).text = Utils.prepareContent(L.get(LKey.LOGIN_LBL_POLICY_MESSAGE_CHECKBOX).replace("://",
                resources.getString(R.string.custom_schema) + "://", false))
        findViewById<MeaRegularTextView>(R.id.policyText).setMovementMethod(LinkToWebView(manager))

        // When the preference has no content the row is hidden and no change listener is set, so
        // this checkbox never reports. Its getter still returns the widget state.
        if (!Utils.hasContent(globalPreferences.policy)) {
            findViewById<LinearLayout>(R.id.policyLayout).visibility = View.GONE
        } else {
            findViewById<AppCompatCheckBox>(R.id.policyCheckbox).setOnCheckedChangeListener { button, isChecked -> viewListener?.onPolicyCheckedChange(isChecked) }
        }

        // Terms
        findViewById<MeaRegularTextView>(R.id.termsText).setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularTextView>(R.id.termsText).setLinkTextColor(colors.corporateLinkColor)
        findViewById<MeaRegularTextView>(R.id.termsText).text = Utils.prepareContent(L.get(LKey.LOGIN_LBL_TERMS_MESSAGE_CHECKBOX).replace("://",
                resources.getString(R.string.custom_schema) + "://", false))
        findViewById<MeaRegularTextView>(R.id.termsText).setMovementMethod(LinkToWebView(manager))

        if (!Utils.hasContent(globalPreferences.terms)) {
            findViewById<LinearLayout>(R.id.termsLayout).visibility = View.GONE
        } else {
            findViewById<AppCompatCheckBox>(R.id.termsCheckbox).setOnCheckedChangeListener { button, isChecked -> viewListener?.onTermsCheckedChange(isChecked) }
        }

        // The first matching state wins: checked first, then the empty set, which matches
        // anything. Both entries use the same colour, so the tint is the link colour in every
        // state.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        // This local colors shadows the class field for the rest of the method.
        val colors = intArrayOf(checkboxLinkColor, checkboxLinkColor)
        val colorList = ColorStateList(states, colors)
        CompoundButtonCompat.setButtonTintList(findViewById<AppCompatCheckBox>(R.id.policyCheckbox), colorList)
        CompoundButtonCompat.setButtonTintList(findViewById<AppCompatCheckBox>(R.id.termsCheckbox), colorList)

        // The form starts disabled. The setter also fades the button.
        registerButtonEnabled = false

    }

    /**
     * The colour follows isSuccess on every call. If the line is hidden, the message is set in
     * bold, the line is shown and the form container is placed below it. If it is already shown,
     * only a non-empty message replaces the text, so an empty message keeps the old text but can
     * still change its colour.
     */
    override fun showInfo(message: String, isSuccess: Boolean){
        if(isSuccess){
            findViewById<MeaRegularTextView>(R.id.errorText).setTextColor(BaseColors.successColor)
        } else {
            findViewById<MeaRegularTextView>(R.id.errorText).setTextColor(BaseColors.failColor)
        }

        if(!(findViewById<MeaRegularTextView>(R.id.errorText).visibility == View.VISIBLE)){
            findViewById<MeaRegularTextView>(R.id.errorText).text = message
            findViewById<MeaRegularTextView>(R.id.errorText).typeface = TypeFaces.bold
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.VISIBLE

            (findViewById<LinearLayout>(R.id.registerMask).layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, net.caldetra.mea.schaeffler.R.id.errorText)
        } else if (message.isNotEmpty()) {
            findViewById<MeaRegularTextView>(R.id.errorText).text = message
        }
    }

    /**
     * Does nothing unless the line is visible, so repeated calls are harmless. Otherwise it clears
     * and hides the line, removes the BELOW rule and sets the mail label and input back to
     * lighterFontColor.
     */
    override fun hideInfo(){
        if (findViewById<MeaRegularTextView>(R.id.errorText).visibility == View.VISIBLE) {
            findViewById<MeaRegularTextView>(R.id.errorText).text = ""
            findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.GONE
            (findViewById<LinearLayout>(R.id.registerMask).layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.BELOW)

            findViewById<MeaRegularTextView>(R.id.registerMailLabel).setTextColor(colors.lighterFontColor)
            findViewById<MeaRegularEditText>(R.id.registerMailInput).setTextColor(colors.lighterFontColor)
        }
    }

    companion object
}
