/*
 * Fills a library detail layout from a Library and reports link and back clicks to the listener
 * that the hosting fragment sets. initializeView is the only entry point and must run after
 * inflation, because every lookup uses findViewById on this layout's children. Its isContainer
 * flag picks one of two setups. With true it uses BaseColors and string resources, shows a bold
 * title and a tinted back button, and hides meaTitlebar. With false it uses MeaColor theme colors
 * and localized labels, and hides containerTitlebar. Both setups fill the author, description,
 * license and link fields and style the labels the same way.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.detail

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import net.caldetra.mea.R
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaLightTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library
import org.jetbrains.anko.sdk27.coroutines.onClick

class LibraryDetailViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), ILibraryDetailView {

    /**
     * Theme colors, read only when isContainer is false.
     */
    private val colors = MeaColor.getInstance()

    /**
     * The fragment sets this listener, and the click handlers read it at click time, so while it
     * is null clicks are dropped.
     */
    override var viewListener: ILibraryDetailView.ILibraryDetailViewListener? = null


    override fun initializeView(isContainer: Boolean, library: Library) {

        initColors(isContainer)

        if (isContainer) {

            val backButton = findViewById<ImageView>(R.id.backButton)
            backButton.setColorFilter(BaseColors.getMeaBlue())
            backButton.onClick {
                viewListener?.onBackClicked()
            }

            // In container mode the app title bar is hidden, and containerTitlebar, which holds
            // the back button and title, stays visible.
            findViewById<View>(R.id.meaTitlebar).visibility = View.GONE

            findViewById<MeaRegularTextView>(R.id.title).typeface = TypeFaces.getBold()
            findViewById<MeaRegularTextView>(R.id.title).text = library.name
            findViewById<MeaLightTextView>(R.id.author).text = context.getString(R.string.license_author)
            findViewById<MeaLightTextView>(R.id.description).text = context.getString(R.string.license_desc)
            findViewById<MeaLightTextView>(R.id.license).text = context.getString(R.string.license)
        } else {

            findViewById<View>(R.id.containerTitlebar).visibility = View.GONE

            findViewById<MeaLightTextView>(R.id.author).text = L.get(LKey.IMPRINT_LBL_AUTHOR)
            findViewById<MeaLightTextView>(R.id.description).text = L.get(LKey.IMPRINT_LBL_DESCRIPTION)
            findViewById<MeaLightTextView>(R.id.license).text = L.get(LKey.IMPRINT_LBL_LICENSE)
        }

        findViewById<MeaLightTextView>(R.id.libraryAuthor).typeface = TypeFaces.getBold()
        findViewById<MeaLightTextView>(R.id.author).typeface = TypeFaces.getItalic()
        findViewById<MeaLightTextView>(R.id.description).typeface = TypeFaces.getItalic()
        findViewById<MeaLightTextView>(R.id.license).typeface = TypeFaces.getItalic()

        findViewById<MeaLightTextView>(R.id.libraryAuthor).text = library.author
        // Description and license go through Utils.prepareContent before display, while author and
        // link are shown as given.
        findViewById<MeaLightTextView>(R.id.libraryDescription).text = Utils.prepareContent(library.description)
        findViewById<MeaLightTextView>(R.id.libraryLicense).text = Utils.prepareContent(library.license)
        findViewById<MeaLightTextView>(R.id.libraryLink).text = library.link
        // The or adds the underline flag and keeps the paint flags already set on the link text.
        findViewById<MeaLightTextView>(R.id.libraryLink).paintFlags = findViewById<MeaLightTextView>(R.id.libraryLink).paintFlags or
                Paint.UNDERLINE_TEXT_FLAG

        findViewById<MeaLightTextView>(R.id.libraryLink).setOnClickListener {
            // A library whose link is null shows empty link text, and the !! makes a click on it
            // throw.
            viewListener?.onLinkClicked(library.link!!)
        }
    }

    /**
     * Each color has a container value and a themed value. For example, with isContainer false the
     * background is colors.backgroundColor and the link color is colors.corporateLinkColor.
     */
    private fun initColors(isContainer: Boolean){
        val fontColor = if (isContainer) BaseColors.getFontColor() else colors.fontColor
        val white = if (isContainer) BaseColors.getWhite() else colors.backgroundColor
        val meaBlue = if (isContainer) BaseColors.getMeaBlue() else colors.corporateLinkColor

        // The background is set on the whole LinearLayout, not on a child view.
        this.setBackgroundColor(white)

        findViewById<MeaLightTextView>(R.id.libraryAuthor).setTextColor(fontColor)
        findViewById<MeaLightTextView>(R.id.libraryLink).setTextColor(meaBlue)
        findViewById<MeaLightTextView>(R.id.author).setTextColor(fontColor)
        findViewById<MeaLightTextView>(R.id.description).setTextColor(fontColor)
        findViewById<MeaLightTextView>(R.id.license).setTextColor(fontColor)
        findViewById<MeaLightTextView>(R.id.libraryDescription).setTextColor(fontColor)
        findViewById<MeaLightTextView>(R.id.libraryLicense).setTextColor(fontColor)
    }

    companion object {

    }
}
