/*
 * Builds and keeps one event code entry dialog at a time, held in a shared field of this
 * singleton. createDialog inflates the layout, sizes the window for phone or tablet, fills the
 * texts and colors, and wires the buttons: the check button hands the entered pin to the caller's
 * callback, and cancel closes the dialog. The caller then answers the check through toggleError
 * and dismiss, which act on the stored dialog until a dismiss or cancel clears it.
 */
package net.caldetra.mea.view.fragments.convention.detail

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import net.caldetra.mea.R
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.pinview.PinView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

object EventCodeDialog {

    /**
     * Set by createDialog and reset to null by its dismiss and cancel listeners, so it only refers
     * to a dialog that has not been closed.
     */
    private var dialog : Dialog? = null
    private val colors = MeaColor.getInstance()
    private val TAG: String = EventCodeDialog::class.java.simpleName


    /**
     * Replaces the stored dialog with a new one and returns it without showing it; the caller must
     * call show.
     */
    fun createDialog(context: Context, check: (pin: String) -> Unit): Dialog {

        dialog = Dialog(context)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE) // must be before setContentView
        dialog!!.setContentView(R.layout.dialog_convention_event_code)

        val dialogParams = WindowManager.LayoutParams()
        // Starts from the window's current attributes so that only width and height change.
        dialogParams.copyFrom(dialog!!.window!!.attributes)

        // Phones get the full screen width; tablets get a fixed 350 dp, converted to pixels by
        // Utils.
        if (!Utils.isTablet(context)) {
            dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogParams.width = Utils.convertDpToPixel(350f).toInt()
        }

        dialog!!.window!!.attributes = dialogParams


        val headline: MeaRegularTextView = dialog!!.findViewById<MeaRegularTextView>(R.id.conventionCodeHeadline)
        val subHeadline: MeaRegularTextView = dialog!!.findViewById<MeaRegularTextView>(R.id.conventionCodeMessage)
        val dialogPositiveButton: MeaMediumTextView = dialog!!.findViewById<MeaMediumTextView>(R.id.dialogPositiveButton)
        val dialogNegativeButton: MeaMediumTextView = dialog!!.findViewById<MeaMediumTextView>(R.id.dialogNegativeButton)
        val errorText: MeaRegularTextView = dialog!!.findViewById<MeaRegularTextView>(R.id.conventionCodeError)
        val pinView: PinView = dialog!!.findViewById<PinView>(R.id.conventionCodeInput)

        headline.setTextColor(colors.fontColor)
        headline.setTypeface(TypeFaces.bold)
        headline.text = L.get(LKey.EVENT_CODE_LBL_EVENT_CODE)
        AccessibilityHelper.requestFocus(headline)
        subHeadline.setTextColor(colors.lighterFontColor)
        subHeadline.text = L.get(LKey.EVENT_CODE_LBL_ENTER_CODE)
        errorText.setTextColor(ContextCompat.getColor(context, R.color.failColor))
        errorText.text = L.get(LKey.EVENT_CODE_LBL_INVALID_CODE)
        dialogPositiveButton.text = L.get(LKey.EVENT_CODE_BTN_CHECK_CODE)
        dialogPositiveButton.disableColorChange()
        dialogPositiveButton.setTextColor(colors.corporateLinkColor)
        // Does not close the dialog; the callback decides and can then call toggleError or
        // dismiss.
        dialogPositiveButton.setOnClickListener({ v: View ->
            check(pinView.pinInput)
        })

        dialogNegativeButton.text = L.get(LKey.GENERAL_BTN_CANCEL)
        dialogNegativeButton.disableColorChange()
        dialogNegativeButton.setTextColor(colors.corporateLinkColor)
        dialogNegativeButton.setOnClickListener({ v: View ->
            dialog!!.cancel()
        })


        pinView.requestPinFocus()

        dialog?.setOnDismissListener { dialog = null }
        dialog?.setOnCancelListener { dialog = null }

        return dialog!!

    }

    fun dismiss(){
        dialog?.dismiss()
    }

    /**
     * Needs an open dialog from createDialog: once it is dismissed or cancelled the field is null
     * and the !! throws.
     */
    fun toggleError(show: Boolean){
        val errorText: MeaRegularTextView = dialog!!.findViewById<MeaRegularTextView>(R.id.conventionCodeError)
        if(show){
            errorText.visibility = View.VISIBLE
        }else{
            errorText.visibility = View.GONE
        }
    }

}
