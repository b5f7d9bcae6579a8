/*
 * A header row that shows an image loaded from a URL above a bold title, with a background tint
 * that marks a favourite. A null or blank URL hides the image, and any other URL is loaded through
 * MeaGlide into the header ImageView. A non-blank URL does not set imageVisible back to true.
 * useFullSpan stretches the header across every column of a staggered grid.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.request.RequestOptions
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import org.jetbrains.anko.backgroundColor

class ImageHeaderItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var favoriteEnabled: Boolean = false
        set(value) {
            field = value

            // A favourite gets the corporate colour passed through changeAlpha with 0.15;
            // otherwise it uses the same lighter background set in onFinishInflate.
            val color = if (value)  colors.changeAlpha(colors.corporateBackgroundColor, 0.15f) else colors.lighterBackgroundColor
            backgroundColor = color
        }

    var imageUrl: String? = null
        set(value) {
            field = value

            if (value.isNullOrBlank()) {
                imageVisible = false
            } else {
                MeaGlide.with(context)
                        .load(value)
                        .apply(RequestOptions().apply {
                                // The placeholder shows until the load finishes, and dontAnimate
                                // stops Glide from cross-fading it into the image.
                                placeholder(R.drawable.imageplaceholder)
                                dontAnimate()
                        })
                        .into(findViewById<ImageView>(R.id.headerImage))
            }
        }

    var useFullSpan: Boolean = false
        set(value) {
            field = value
            // Only staggered-grid params have isFullSpan, and re-assigning them makes the view lay
            // out again.
            val layoutParams = layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = value
                setLayoutParams(layoutParams)
            }
        }

    var imageVisible: Boolean = true
        set(value) {
            field = value
            findViewById<ImageView>(R.id.headerImage).visibility = if (value) VISIBLE else GONE
        }

    var text: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.headerTitle).setText(value)
        }

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        backgroundColor = colors.lighterBackgroundColor

        // Set once after inflation, so later text changes keep the bold typeface.
        findViewById<MeaRegularTextView>(R.id.headerTitle).typeface = TypeFaces.bold
    }

    companion object
}
