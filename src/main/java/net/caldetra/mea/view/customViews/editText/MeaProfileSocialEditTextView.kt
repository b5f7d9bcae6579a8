/*
 * Shows a labelled social-network profile field with an icon and a text input that either takes a
 * URL or, when not editable, shows only the profile's last path segment and opens the full URL on
 * tap. The init block inflates the layout and looks up the input, and every property setter
 * depends on that having run. Setting network swaps the icon, hint and label colour, and setting
 * profileUrl writes the full URL into the input. Setting editable to false replaces that text with
 * the short name, so profileUrl must be set before editable or the full URL shows again.
 */
package net.caldetra.mea.view.customViews.editText

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class MeaProfileSocialEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    var metaFieldId: Long? = null
    /**
     * Only read by the network setter, so it must be set before network for the not-editable hint
     * to replace the network's example hint.
     */
    var isReadOnly: Boolean = false
    var editable: Boolean = false
        set(value) {
            field = value

            input.isFocusable = value
            // Clickable stays true in both modes so the click listener below can fire even while
            // focus is refused.
            input.isClickable = true

            if (!value) {
                input.setText(generateShortUrl())
                input.setTextColor(MeaColor.getInstance().fontColor)
                input.setOnClickListener {
                    // The blank check runs at tap time, so a profileUrl set after the listener is
                    // still used.
                    if (!profileUrl.isBlank()) {
                        (ViewController.getInstance()).changeFragment(profileUrl, true, false, false)
                    }
                }
            }

            invalidate()
        }

    var network: Int = SOCIAL_XING
        set(value) {
            field = value
            if (value == SOCIAL_XING) {
                val imageView = findViewById<ImageView>(R.id.icon)
                imageView.setImageResource(R.drawable.xing)
                input.hint = "https://www.xing.com/profile/example"
                val labelTextView = findViewById<MeaRegularTextView>(R.id.label)
                labelTextView.setTextColor(Color.parseColor("#006064"))
            } else if (value == SOCIAL_LINKEDIN) {
                val imageView = findViewById<ImageView>(R.id.icon)
                imageView.setImageResource(R.drawable.linkedin)
                input.hint = "https://www.linkedIn.com/in/example"
                val labelTextView = findViewById<MeaRegularTextView>(R.id.label)
                labelTextView.setTextColor(Color.parseColor("#0288D1"))
            }

            if (isReadOnly) {
                input.hint = L.get(LKey.USER_LBL_NOT_EDITABLE)
            }
        }


    var profileUrl: String = ""
        set(value) {
            field = value
            input.setText(value)
        }
    var labelText: String = ""
        set(value) {
            field = value
            val labelTextView = findViewById<MeaRegularTextView>(R.id.label)
            labelTextView.text = value
            labelTextView.contentDescription = value
            invalidate()
        }
    var input: EditText

    /**
     * Clearing the error restores only the text colour; the error description already placed on
     * the input stays.
     */
    fun setErrorColor(isError: Boolean) {
        if (isError) {
            input.setTextColor(ContextCompat.getColor(context, R.color.failColor))
            val label: MeaRegularTextView = this.findViewById(R.id.label)
            input.contentDescription = (
                    L.get(LKey.ALERT_TITLE_ERROR) + " " + label.text
                    )
        } else {
            input.setTextColor(MeaColor.getInstance().fontColor)
        }
        invalidate()
    }

    /**
     * Unlike the labelText setter, this changes only the shown text; the stored labelText and the
     * content description are left as they were.
     */
    fun setNetworkLabel(label: String) {
        val labelTextView = findViewById<MeaRegularTextView>(R.id.label)
        labelTextView.text = label
        invalidate()
    }

    // Last path segment of the profile URL, or the one before it when the URL ends with a slash
    private fun generateShortUrl(): String {
        var userName = ""
        if (profileUrl.isNotBlank()) {
            val urlParts: List<String> = profileUrl.split("/")
            userName = urlParts[urlParts.size - 1]
            if (userName.isEmpty()) {
                userName = urlParts[urlParts.size - 2]
            }
        }

        return userName
    }

    companion object {
        val SOCIAL_XING = 0
        val SOCIAL_LINKEDIN = 1
    }

    init {
        // Inflating with this view as root adds the layout's children here, so the lookups below
        // and in every setter can find the icon, label and input.
        inflate(context, R.layout.mea_social_edit_text_view, this)
        input = findViewById(R.id.input)
        val colors = MeaColor.getInstance()
        setBackgroundColor(colors.lighterBackgroundColor)
        val labelTextView = findViewById<MeaRegularTextView>(R.id.label)
        labelTextView.setTextColor(colors.lighterFontColor)
        input.setTextColor(colors.fontColor)
        input.setBackgroundColor(colors.lighterBackgroundColor)

        if (isReadOnly) {
            editable = false
        }
    }
}
