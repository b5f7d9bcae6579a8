/*
 * A custom layout for the two-factor code screen, inflated by the fragment and used through
 * ISetup2FACodeView. initializeView wires up the code input, the resend label and the next button,
 * and clicks are passed to the viewListener the fragment sets. The input is capped at six
 * characters, and the next button is enabled only at exactly six. showError and hideError toggle
 * the error text and move the input below it, while codeErrorShown tints the input.
 */
package net.caldetra.mea.view.fragments.twoFactor.code

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.setup_2fa_code_fragment.view.*

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

class Setup2FACodeViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), ISetup2FACodeView {

    private val colors = MeaColor.getInstance()
    override var viewListener: ISetup2FACodeView.ISetup2FACodeViewListener? = null

    override var viewImpl: View? = null
        get() = this

    override fun initializeView() {
        codeInput.labelText = L.get(LKey.TF_LBL_CODE)
        // Caps both typed and pasted text at six characters.
        codeInput.input.filters = arrayOf(InputFilter.LengthFilter(6))

        codeInput.input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, five characters leave the button at alpha 0.25 and disabled, and a
                // sixth enables it; deleting one disables it again.
                if (s.toString().length == 6) {
                    nextButton.alpha = 1.0f
                    nextButton.isEnabled = true
                } else {
                    nextButton.alpha = 0.25f
                    nextButton.isEnabled = false
                }
            }
        })

        smsNotReceivedLabel.text = L.get(LKey.TF_LBL_RESEND_CODE)
        smsNotReceivedLabel.setTextColor(colors.getCorporateLinkColor())
        smsNotReceivedLabel.disableColorChange()
        smsNotReceivedLabel.setOnClickListener { viewListener?.onSmsNotReceivedClicked() }

        codeHint.text = L.get(LKey.TF_LBL_CODE_HINT)
        codeHint.setTextColor(colors.getLighterFontColor())

        nextButton.text = L.get(LKey.USER_BTN_FINALIZE)
        // This starts the button disabled to match the empty input, because onTextChanged has not
        // fired yet.
        nextButton.isEnabled = false
        nextButton.alpha = 0.25f
        nextButton.setOnClickListener {
            viewListener?.onNextClicked(
                    codeInput.inputText
            )
        }
    }

    override fun showError(text: String) {
        errorText.text = text
        errorText.setTextColor(ContextCompat.getColor(context, R.color.failColor))
        errorText.typeface = TypeFaces.bold
        errorText.visibility = View.VISIBLE
        val buttonLayout = codeInput.layoutParams as RelativeLayout.LayoutParams
        // While the error text is shown, the input is placed below it; hideError removes this rule
        // again.
        buttonLayout.addRule(RelativeLayout.BELOW, R.id.errorText)
    }

    override fun hideError() {
        errorText.visibility = View.GONE
        val buttonLayout = codeInput.layoutParams as RelativeLayout.LayoutParams
        buttonLayout.removeRule(RelativeLayout.BELOW)
    }

    override fun disableSmsNotReceived() {
        // Clicks on the label no longer trigger a resend
        smsNotReceivedLabel.setOnClickListener { }
        // The separator color marks the label as inactive after its click listener is replaced.
        smsNotReceivedLabel.setTextColor(colors.getSeparatorColor())
    }

    override var codeErrorShown: Boolean = false
        set(shown) {
            field = shown
            // The setter forwards to the input, so the flag and the input's error color always
            // change together.
            codeInput.setErrorColor(shown)
        }

    companion object
}
