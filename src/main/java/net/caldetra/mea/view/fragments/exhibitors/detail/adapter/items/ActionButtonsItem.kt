/*
 * Describes the button row for location, favourite and website on an exhibitor page; it sets up
 * its view once, when the holder is created, and reports taps to the listener as string click
 * keys. Location and website taps are wired only when enabled. A favourite tap flips the favourite
 * flag and sends the new value as click data.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.ActionButtonsItemView

class ActionButtonsItem(
    private val locationEnabled: Boolean,
    private val websiteEnabled: Boolean,
    var isFavorite: Boolean
) : BaseExhibitorDetailItem<ActionButtonsItemView>(R.layout.item_exhibitor_action_buttons) {

    override fun onCreateView(view: ActionButtonsItemView) {
        view.apply {
            locationEnabled = this@ActionButtonsItem.locationEnabled
            if (locationEnabled) onLocationClicked { listener?.onItemClicked(CLICK_LOCATION) }

            isFavorite = this@ActionButtonsItem.isFavorite
            onFavoriteClicked {
                // Example: a flag of false becomes true, and true is sent with CLICK_FAVORITE.
                val status = !isFavorite
                isFavorite = status
                listener?.onItemClicked(CLICK_FAVORITE, status)
            }

            websiteEnabled = this@ActionButtonsItem.websiteEnabled
            if (websiteEnabled) onWebsiteClicked {
                listener?.onItemClicked(CLICK_WEBSITE)
            }
            // fullspanchanger
            useFullSpan = Utils.isTablet(Main.getContext())
        }
    }

    /**
     * Nothing is rebound, so everything shown comes from onCreateView.
     */
    override fun onBindView(view: ActionButtonsItemView) {}

    /**
     * The id equals TYPE_ACTIONS, 4, so the adapter treats any actions item as the same row.
     */
    override fun getItemId(): Long {
        return getViewType().toLong()
    }

    override fun getViewType() = TYPE_ACTIONS

    companion object {
        const val CLICK_LOCATION = "exhibitorClick.location"
        const val CLICK_WEBSITE = "exhibitorClick.website"
        const val CLICK_FAVORITE = "exhibitorClick.favorite"
    }
}
