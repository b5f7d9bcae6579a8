/*
 * Builds one row view for a filter list and gives that row a spoken description that depends on
 * whether its checkmark is shown. generateFilterItem inflates the row through the current activity
 * held by Controller, fills in the name and icon, colours them and shows or hides the checkmark
 * from isActive. It then reads that checkmark back to build the content description, so the
 * visibility has to be set before the description is computed. FilterCallback lets a caller
 * receive the chosen list of FilterData.
 */
package net.caldetra.mea.util

import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class PersonFilterHelper {
    enum class eType {GENERAL, TAG}
    /**
     * isCmsFilter is not a constructor parameter, so it starts as false and must be set after the
     * object is created.
     */
    class FilterData(val icon: String, val name: String, val id: Long?, val type: eType) {var isCmsFilter: Boolean = false}
    interface FilterCallback {
        fun updateFilter(filter: List<FilterData>)
    }
    companion object {
        fun generateFilterItem(generalContainer: ViewGroup, data: FilterData, isActive: Boolean, isLast: Boolean): View {
            val c = Controller.getInstance().currentActivity
            // Passing false means the row is not added to generalContainer; the container only
            // supplies layout parameters, and the caller decides where the returned view goes.
            val v = c.layoutInflater.inflate(R.layout.item_filter_icon, generalContainer, false)

            v.findViewById<MeaRegularTextView>(R.id.filterName).text = data.name
            v.findViewById<MeaCostumIconTextView>(R.id.icon).setText(data.icon)
            v.findViewById<MeaCostumIconTextView>(R.id.icon).setTextColor(MeaColor.getInstance().fontColor)
            v.findViewById<MeaIconImageView>(R.id.checkmark).setColor(MeaColor.getInstance().corporateBackgroundColor)

            if (isActive) {
                v.findViewById<MeaIconImageView>(R.id.checkmark).visibility = View.VISIBLE
            } else {
                v.findViewById<MeaIconImageView>(R.id.checkmark).visibility = View.GONE
            }

            v.contentDescription = getFilterDescription(name = data.name, checkmark = v.findViewById(R.id.checkmark))

            AccessibilityHelper.setViewButtonRole(v)
            AccessibilityHelper.blockFocus(v.findViewById(R.id.icon))

            // Only the final row hides its divider, so the list ends without a trailing separator;
            // other rows keep whatever the layout sets.
            if(isLast) {
                v.findViewById<MeaDivider>(R.id.divider).visibility = View.GONE
            }

            return v
        }

        /**
         * check if the checkmark is visible (filter is active) or not
         * return accessibility string
         */
        fun getFilterDescription(name: String, checkmark: View) : String {
            // A VISIBLE checkmark selects the active state string; GONE or INVISIBLE selects the
            // inactive one. In both cases name is passed as the format argument.
            val id = if (checkmark.visibility == View.VISIBLE) R.string.tb_state_active else R.string.tb_state_inactive

            return L.str(id, name)
        }
    }
}
