/*
 * Exhibitor detail row holding a location item and a categories item from its layout, each given
 * an icon, a localized title and no divider once inflated. Setters for location, categories and
 * listener forward their value to those child views, and the two visibility flags show or collapse
 * each child. The children are looked up by id on each access, so the layout must contain both ids
 * before any of these setters runs.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.IFragmentManageable
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.listeners.IdLngListener
import org.jetbrains.anko.backgroundColor

class LocationAndCategoriesItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFragmentManageable {

    override var fragmentManager: FragmentManager? = null

    private val colors = MeaColor.getInstance()

    // Always looked up from the layout; the stored value is not read
    var categoriesItemView: CategoriesItemView? = null
        get() = findViewById<View>(R.id.categoriesItem) as CategoriesItemView
        set(value) { field = value }

    var locationItemView: IconInfoItemView? = null
        get() = findViewById<View>(R.id.locationItem) as IconInfoItemView
        set(value) { field = value }

    /**
     * GONE rather than INVISIBLE, so a hidden child takes no space in the row.
     */
    var categoriesVisible = false
        set(value) {
            field = value
            this.findViewById<View>(R.id.categoriesItem).visibility = if (value) View.VISIBLE else View.GONE
        }

    var locationVisible = false
        set(value) {
            field = value
            this.findViewById<View>(R.id.locationItem).visibility = if (value) View.VISIBLE else View.GONE
        }

    var location = ""
        set(value) {
            field = value
            locationItemView?.text = value
        }

    var categories: List<ExhibitorCategory> = ArrayList()
        set(value) {
            field = value
            categoriesItemView?.categories = value
        }

    /**
     * Has an effect only while the view sits in a RecyclerView with a StaggeredGridLayoutManager;
     * otherwise the flag is just stored. Assigning layoutParams back makes the change take effect
     * through a new layout pass.
     */
    var useFullSpan: Boolean = false
        set(value) {
            field = value
            (layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.also {
                it.isFullSpan = value
                layoutParams = it
            }
        }

    var listener: IdLngListener? = null
        set(value) {
            field = value
            categoriesItemView?.listener = listener
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.lighterBackgroundColor

        categoriesItemView?.apply {
            iconFont = EIcon.PRICE_TAG
            title = L.get(LKey.ED_LBL_CATEGORY)
            dividerVisible = false
        }

        locationItemView?.apply {
            // Only the location icon gets an explicit color; the categories icon keeps its own.
            iconColor = colors.fontColor
            iconFont = EIcon.LOCATION
            title = L.get(LKey.EXHIBITOR_LBL_DEEPLINK)
            dividerVisible = false
        }
    }

    /**
     * Wraps the lambda in an IdLngListener and sets it through listener, which passes it on to the
     * categories view and replaces any earlier listener.
     */
    fun onCategoryClicked(handler: (categoryId: Long) -> Unit) {
        listener = object : IdLngListener {
            override fun onClick(categoryId: Long) {
                handler.invoke(categoryId)
            }
        }
    }

    companion object

}
