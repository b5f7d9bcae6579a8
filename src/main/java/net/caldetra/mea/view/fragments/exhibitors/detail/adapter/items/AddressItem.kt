/*
 * Describes the address row of an exhibitor page. Its properties must be set before the adapter
 * creates the holder, because they are written into the view only in onCreateView and binding does
 * nothing. The divider shows only on non-tablets.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.AddressItemView

class AddressItem : BaseExhibitorDetailItem<AddressItemView>(R.layout.item_exhibitor_address) {

    var exhibitorId = 0L
    var address: String = ""
    var lat = 0.0
    var lng = 0.0

    override fun onCreateView(view: AddressItemView) {
        view.apply {
            dividerVisible = !Utils.isTablet(Main.getContext())
            setAddress(address, exhibitorId)

            // A coordinate of exactly 0.0 on either axis counts as missing, so no location is set.
            if (lat != 0.0 && lng != 0.0) {
                setLocation(lat, lng)
            }
        }
    }

    override fun onBindView(view: AddressItemView) {}

    override fun getItemId(): Long {
        return getViewType().toLong()
    }

    override fun getViewType() = TYPE_ADRESS

    companion object
}
