/*
 * Builds the phone entry screen of two-factor setup and implements ISetup2FAView for
 * Setup2FAFragment. initializeView runs after the fragment has set viewListener. It fills the
 * labels, prefills the phone field and sends each Next click, with the field's current text, to
 * the listener. showError and hideError toggle the error text and add or remove the rule that
 * places the phone field below it. Separately, numberErrorShown recolours the field.
 */
package net.caldetra.mea.view.fragments.twoFactor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.setup_2fa_fragment.view.*
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.editText.MeaLabeledEditTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import java.util.Locale

class Setup2FAViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), ISetup2FAView {
    // This layout is itself the view implementation; the stored value is never read
    override var viewImpl: View? = null
        get() = this
    /**
     * Every assignment, even of an unchanged value, recolours the phone field through
     * setErrorColor.
     */
    override var numberErrorShown: Boolean = false
        set(value) {
            field = value
            phoneNumber.setErrorColor(value)
        }
    override var viewListener: ISetup2FAView.ISetup2FAViewListener? = null
    private val colors: MeaColor = MeaColor.getInstance()

    override fun initializeView(number: String) {

        phoneNumber.labelText = L.get(LKey.TF_LBL_PHONE)

        // A given number is shown as it is. Otherwise the field starts with the device country's
        // calling code and a space, for example region DE gives "+49 ". A region the library does
        // not recognise gives "+0 ".
        if (number.isNotEmpty()) {
            phoneNumber.inputText = number
        } else {
            phoneNumber.inputText =
                "+" + TwoFactorController.phoneUtil.getCountryCodeForRegion(java.util.Locale.getDefault().country.uppercase(Locale.getDefault())) + " "
        }

        phoneHint.text = L.get(LKey.TF_LBL_PHONE_HINT)
        phoneHint.setTextColor(colors.getLighterFontColor())

        nextButton.text = L.get(LKey.GENERAL_BTN_NEXT)
        // The listener is read when the click happens; if none is set, the click does nothing.
        nextButton.setOnClickListener {
            viewListener?.onNextClicked(phoneNumber.inputText)
        }
    }

    override fun showError(text: String) {
        errorText.text = text
        errorText.setTextColor(ContextCompat.getColor(context, R.color.failColor))
        errorText.setTypeface(TypeFaces.bold)
        errorText.visibility = View.VISIBLE
        // Requires phoneNumber to sit in a RelativeLayout. The rule places the field below the now
        // visible error text.
        val params = phoneNumber.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.BELOW, net.caldetra.mea.schaeffler.R.id.errorText)
    }

    override fun hideError() {
        errorText.visibility = View.GONE
        val params = phoneNumber.layoutParams as RelativeLayout.LayoutParams
        // Undoes the BELOW rule added by showError. The fragment calls this before each parse
        // attempt.
        params.removeRule(RelativeLayout.BELOW)
    }

    /**
     * Returned to the fragment, which passes it to TitlebarMoreButtonHelper when it sets up the
     * titlebar.
     */
    override val dropdown: View
        get() {
            return clickToHideMoreButton;
        }

    companion object
}
