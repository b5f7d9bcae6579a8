/*
 * Builds a member badge from values the caller stores first: the user image, the name, two
 * optional fields and a QR code made from personId. The setters and properties only hold values,
 * and initializeView reads them all at once, so they must be set before it runs and a later change
 * shows only after another call. initializeView finds its children by id, so the inflated layout
 * must contain userImage, userName, primaryField, secondaryField and qrcodeImage.
 */
package net.caldetra.mea.view.fragments.profile.badge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.profile.QRCodeGenerator
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class BadgeViewImpl @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IBadgeView {
    /**
     * The colour set is read only when initializeView applies it to the background and text.
     */
    private val colors = MeaColor.getInstance()

    override var viewListener: IBadgeView.IBadgeViewListener? = null
    override var personId: String? = null
    override var userImage: String? = null
    override var userName: String = ""

    private var primaryFieldValue: String? = null
    private var secondaryFieldValue: String? = null

    /**
     * Only stores the value; the field's text and visibility change when initializeView calls
     * showField.
     */
    override fun setPrimaryFieldValue(value: String?) {
        primaryFieldValue = value
    }

    override fun setSecondaryFieldValue(value: String?) {
        secondaryFieldValue = value
    }

    override fun initializeView() {
        setBackgroundColor(colors.lighterBackgroundColor)

        // profile_placeholder fills the image view until Glide delivers userImage, and dontAnimate
        // swaps the two without a fade.
        MeaGlide.with(context)
                .load(userImage)
                .apply(RequestOptions().dontAnimate().dontTransform().placeholder(R.drawable.profile_placeholder))
                .into(findViewById<RoundedImageViewGlide>(R.id.userImage))

        findViewById<MeaRegularTextView>(R.id.userName).text = userName
        findViewById<MeaRegularTextView>(R.id.userName).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.userName).typeface = TypeFaces.bold

        showField(findViewById(R.id.primaryField), primaryFieldValue)
        showField(findViewById(R.id.secondaryField), secondaryFieldValue)

        // The code holds the person id, as the QR code tile of the dashboard holds the user id.
        QRCodeGenerator().generate(findViewById<ImageView>(R.id.qrcodeImage), personId)
    }

    /**
     * The field is hidden with GONE so the layout closes the gap; the VISIBLE branch sets
     * visibility again because an earlier call may have hidden the same view.
     */
    private fun showField(field: MeaRegularTextView, value: String?) {
        if (Utils.hasContent(value)) {
            field.text = value
            field.setTextColor(colors.lighterFontColor)
            field.visibility = View.VISIBLE
        } else {
            field.visibility = View.GONE
        }
    }

    companion object
}
