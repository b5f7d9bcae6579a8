/*
 * Builds the exhibitor detail row of location, favorite and website action buttons, each found by
 * id in the inflated layout. onFinishInflate sets their colour, titles and icons. The click
 * methods and setters must run only after inflation, because otherwise findViewById returns null
 * and the cast to ActionButton fails. Callers then register handlers, hide buttons and switch the
 * favorite state.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.ActionButton
import net.caldetra.mea.view.iconFont.EIcon

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class ActionButtonsItemView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        val isTablet = Utils.isTablet(context)

        backgroundColor = colors.getLighterBackgroundColor()

        // Tablets and other devices use different localization keys for the location and website
        // titles.
        findViewById<ActionButton>(R.id.locationButton).title = if (isTablet) L.get(LKey.EXHIBITOR_BTN_SHOW_STAND) else L.get(LKey.EXHIBITOR_LBL_DEEPLINK)
        findViewById<ActionButton>(R.id.favoriteButton).title = L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
        findViewById<ActionButton>(R.id.websiteButton).title = if (isTablet) L.get(LKey.EXHIBITOR_BTN_OPEN_WEBSITE) else L.get(LKey.EXHIBITOR_BTN_WEBSITE)

        findViewById<ActionButton>(R.id.locationButton).iconFont = EIcon.LOCATION
        findViewById<ActionButton>(R.id.favoriteButton).iconFont = EIcon.FAV_EMPTY
        findViewById<ActionButton>(R.id.websiteButton).iconFont = EIcon.GLOBE
    }

    /**
     * Each call replaces the button's click listener, so only the latest handler runs.
     */
    fun onLocationClicked(handler: () -> Unit) {
        findViewById<ActionButton>(R.id.locationButton).onClick { handler() }
    }

    fun onFavoriteClicked(handler: () -> Unit) {
        findViewById<ActionButton>(R.id.favoriteButton).onClick { handler() }
    }

    fun onWebsiteClicked(handler: () -> Unit) {
        findViewById<ActionButton>(R.id.websiteButton).onClick { handler() }
    }

    /**
     * Hiding uses GONE, so the hidden button gives up its space in the layout.
     */
    var locationEnabled = true
        set(value) {
            field = value
            findViewById<ActionButton>(R.id.locationButton).visibility = if (value) View.VISIBLE else View.GONE
        }

    var websiteEnabled = true
        set(value) {
            field = value
            findViewById<ActionButton>(R.id.websiteButton).visibility = if (value) View.VISIBLE else View.GONE
        }

    var isFavorite = false
        set(value) {
            field = value
            findViewById<ActionButton>(R.id.favoriteButton).iconFont = if (value) EIcon.FAV_FILLED else EIcon.FAV_EMPTY
            // On tablets the title names add or remove; on other devices the title stays the short
            // favorite label, and the add or remove wording goes to contentDescription for
            // accessibility.
            if (Utils.isTablet(context)) {
                findViewById<ActionButton>(R.id.favoriteButton).title = if (value) L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV) else L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
            } else {
                findViewById<ActionButton>(R.id.favoriteButton).title = L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT)
                findViewById<ActionButton>(R.id.favoriteButton).contentDescription = L.get(if (value) LKey.PERSON_DETAIL_BTN_RMV_FAV else LKey.PERSON_DETAIL_BTN_ADD_FAV)
            }
        }

    var useFullSpan = false
        set(value) {
            field = value
            // This only has an effect when the view already has StaggeredGridLayoutManager layout
            // params; otherwise the value is stored and nothing else changes.
            layoutParams.let { params ->
                if (params is StaggeredGridLayoutManager.LayoutParams) {
                    params.isFullSpan = value
                    // Reassigning layoutParams makes the view request a new layout, so the changed
                    // span is applied.
                    layoutParams = params
                }
            }
        }

    companion object

}
