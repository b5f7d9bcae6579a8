/*
 * Shows a labelled text field that can be locked, made read-only or switched between input kinds,
 * using the TYPE_ and IME_ codes from its companion. The init block inflates the layout through
 * the overridable initializeView, caches the child views, colours them and sets the default hint.
 * isLocked drives isEditable, and isEditable reads inputType to decide whether emails, phone
 * numbers and links become clickable, so inputType should be assigned before either of them. A
 * text block keeps its raw text in inputText while the field shows the output of
 * Utils.prepareContent.
 */
package net.caldetra.mea.view.customViews.editText

import android.content.Context
import android.text.InputType
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

open class MeaLabeledEditTextView : LinearLayout{

    private val TAG = MeaLabeledEditTextView::class.java.getSimpleName()

    /**
     * These are filled in by the init block from the inflated layout, and every setter below
     * writes through them.
     */
    var layout: LinearLayout
    var label: MeaRegularTextView
    var input: MeaRegularEditText
    var lockIcon: MeaIcoMoonTextView

    /**
     * Locking greys the icon and text, disables the input and sets isEditable to false, which adds
     * links for the email, phone and link types.
     */
    var isLocked: Boolean = false
        set(locked) {
            field = locked
            if (locked) {
                lockIcon.setTextColor(MeaColor.getInstance().lighterFontColor)
                lockIcon.visibility = View.VISIBLE
                isEditable = false
                input.setTextColor(MeaColor.getInstance().lighterFontColor)
                input.isEnabled = false
                AccessibilityHelper.blockFocus(lockIcon)
                invalidate()
            } else {
                lockIcon.visibility = View.GONE
                isEditable = true
                input.isEnabled = true
                input.setTextColor(MeaColor.getInstance().fontColor)
                invalidate()
            }
        }

    var isSingleLine: Boolean = false
        set(singleLine) {
            field = singleLine
            if (singleLine) {
                input.setSingleLine(true)
                input.maxLines = 1
                invalidate()
            } else {
                input.setSingleLine(false)
                input.maxLines = Integer.MAX_VALUE
                invalidate()
            }
        }

    var isEditable: Boolean = true
        set(editable) {
            field = editable
            input.isFocusable = editable
            // Clickable is set to true in both states, so a read-only field still takes taps, for
            // example on the links added below.
            input.isClickable = true
            // Only types whose text can hold an address or a number get links. For example, a
            // locked TYPE_PHONE field is linkified with Linkify.ALL, and its links open through
            // LinkToWebView with openUrlExtern set.
            if (!editable && (inputType == TYPE_EMAIL || inputType == TYPE_PHONE || inputType == TYPE_LINK)) {
                Linkify.addLinks(input, Linkify.ALL)
                val linkToWebView = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager)
                linkToWebView.openUrlExtern(true)
                input.setLinkTextColor(MeaColor.getInstance().corporateLinkColor)
                input.movementMethod = linkToWebView
            }
            // A read-only text block stays focusable and redraws inputText, the raw stored value,
            // through Utils.prepareContent before the link handling is attached.
            if (!editable && inputType == TYPE_TEXTBLOCK) {
                input.isFocusable = true
                input.setText(Utils.prepareContent(inputText))
                val linkToWebView = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager)
                linkToWebView.openUrlExtern(true)
                input.setLinkTextColor(MeaColor.getInstance().corporateLinkColor)
                input.movementMethod = linkToWebView
            }
            invalidate()
        }

    open var labelText: String = ""
        set(labelText) {
            field = labelText
            label.text = labelText
            label.contentDescription = labelText
            invalidate()
        }

    var inputText: String = ""
        // What was typed; a text block keeps the raw text it was given.
        get() = if (inputType == TYPE_TEXTBLOCK) field else input.text.toString()
        set(inputText) {
            field = inputText
            // Only a text block shows the prepared form. Every other type shows the string as
            // given, and the getter then reads it back from the field.
            if (inputType == TYPE_TEXTBLOCK) {
                input.setText(Utils.prepareContent(inputText))
            } else {
                input.setText(inputText)
            }
        }

    var inputHint: String = ""
        set(inputHint) {
            field = inputHint
            // The hint is left off the field when AccessibilityHelper reports accessibility as
            // enabled, although the backing field still records it.
            if (!AccessibilityHelper.isAccessibilityEnabled(null)) {
                input.hint = inputHint
            }
            invalidate()
        }

    open var inputType: Int = 0
        set(inputType) {
            field = inputType
            // Maps the companion codes to Android input types. TYPE_LINK is typed as plain text,
            // and an unknown code leaves the input's type unchanged.
            when (inputType) {
                TYPE_TEXT, TYPE_LINK -> input.inputType = InputType.TYPE_CLASS_TEXT
                TYPE_PASSWORD -> input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                TYPE_EMAIL -> input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                TYPE_NUMBER -> input.inputType = InputType.TYPE_CLASS_NUMBER
                TYPE_PHONE -> input.inputType = InputType.TYPE_CLASS_PHONE
                TYPE_TEXTBLOCK -> {
                    input.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    input.setText(Utils.prepareContent(input.text.toString()))
                    // An editable text block is made non-focusable, so it takes taps but does not
                    // take keyboard focus for typing.
                    if (isEditable) {
                        input.isFocusable = false
                        input.isClickable = true
                    }
                }
            }
            invalidate()
        }

    var imeOptions: Int = 0
        set(imeOptions) {
            field = imeOptions
            // Values other than IME_DONE and IME_NEXT leave the current IME action untouched.
            when (imeOptions) {
                IME_DONE -> input.setImeOptions(EditorInfo.IME_ACTION_DONE)
                IME_NEXT -> input.setImeOptions(EditorInfo.IME_ACTION_NEXT)
            }
            invalidate()
        }


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {}

    /**
     * Runs during construction after the property initializers above it. Because those defaults
     * skip the setters, the input keeps the layout's own input type until inputType is assigned.
     */
    init {
        // Must come first, because the lookups below need the inflated children; a subclass can
        // override initializeView to inflate another layout with the same ids.
        initializeView()

        layout = this.findViewById(R.id.view) as LinearLayout
        label = this.findViewById(net.caldetra.mea.schaeffler.R.id.label) as MeaRegularTextView
        lockIcon = this.findViewById(R.id.lockIcon) as MeaIcoMoonTextView
        input = this.findViewById(net.caldetra.mea.schaeffler.R.id.input) as MeaRegularEditText
        this.setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
        label.setTextColor(MeaColor.getInstance().lighterFontColor)
        input.setTextColor(MeaColor.getInstance().fontColor)
        input.setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)

        this.inputHint = L.get(LKey.SETUP_LBL_PLEASE_ENTER)
    }

    protected open fun initializeView() {
        inflate(getContext(), R.layout.mea_labeled_edit_text_view, this)
    }

    /**
     * With error set, the input and the label turn to failColor, and the input's description
     * becomes the localized error title followed by the label; clearing the error only restores
     * the two colours.
     */
    fun setErrorColor(error: Boolean) {
        if (error) {
            input.setTextColor(ContextCompat.getColor(context, R.color.failColor))
            label.setTextColor(ContextCompat.getColor(context, R.color.failColor))
            input.contentDescription = L.get(LKey.ALERT_TITLE_ERROR) + " " + label.text
        } else {
            label.setTextColor(MeaColor.getInstance().lighterFontColor)
            input.setTextColor(MeaColor.getInstance().fontColor)
        }
    }

    companion object {

        /**
         * These are this view's own codes for inputType and imeOptions, which those setters
         * translate into Android constants.
         */
        const val TYPE_TEXT = 0
        const val TYPE_EMAIL = 1
        const val TYPE_PASSWORD = 2
        const val TYPE_PHONE = 3
        const val TYPE_LINK = 4
        const val TYPE_TEXTBLOCK = 5
        const val TYPE_NUMBER = 6
        const val IME_DONE = 0
        const val IME_NEXT = 1
    }
}
