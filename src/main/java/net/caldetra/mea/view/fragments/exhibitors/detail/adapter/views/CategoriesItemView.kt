/*
 * Shows a list row with an icon, a title, a divider and a wrapping flow of category chips. The
 * three icon properties all end in the iconDrawable setter, which puts the drawable into the icon
 * view. Assigning categories inflates one CategoryView per entry on a background coroutine, then
 * swaps the batch into the FlowLayout on the main thread. Chip clicks pass the category id to
 * listener, which onCategoryClicked fills from a lambda. The listener is read at click time, so it
 * can be set before or after the categories.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.CategoryView
import net.caldetra.mea.view.customViews.FlowLayout
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.iconFont.IconFontDrawable
import net.caldetra.mea.view.listeners.IdLngListener
import org.jetbrains.anko.sdk27.coroutines.onClick

class CategoriesItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The icon view's tint is set in onFinishInflate, so each drawable set here is shown in
     * iconColor.
     */
    var iconDrawable: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.icon).setImageDrawable(value)
        }

    var iconResource: Int = 0
        set(value) {
            field = value
            iconDrawable = context.getDrawable(value)
        }

    var iconFont: EIcon = EIcon.DOCUMENTS
        set(value) {
            field = value
            // Built with iconColor when assigned; the DOCUMENTS default is never drawn by itself,
            // because a property initializer bypasses the setter.
            iconDrawable = IconFontDrawable.IconFontDrawableBuilder(context, value)
                .apply {
                    setColor(iconColor)
                }
                .build()
        }

    var listener: IdLngListener? = null

    var title: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.iconLabel).text = value
        }

    /**
     * The empty default likewise skips the setter, so no chips appear until a list is assigned.
     */
    var categories: List<ExhibitorCategory> = arrayListOf()
        set(value) {
            field = value
            // Each assignment replaces the shown categories, so setting them twice shows no
            // duplicates.
            addCategories(categories)
        }

    // Only applies when the view sits inside a StaggeredGridLayoutManager
    var useFullSpan: Boolean = false
        set(value) {
            field = value
            // Reassigning layoutParams requests a new layout, so the span change takes effect;
            // outside a staggered grid only the field changes.
            val params = layoutParams
            if (params is StaggeredGridLayoutManager.LayoutParams) {
                params.isFullSpan = value
                layoutParams = params
            }
        }

    private val colors = MeaColor.getInstance()

    /**
     * Read once at construction, so later colour changes in MeaColor do not reach this row.
     */
    private val iconColor: Int = colors.fontColor

    var dividerVisible: Boolean = true
        set(value) {
            field = value
            if (value) {
                findViewById<MeaDivider>(R.id.itemDivider).visibility = View.VISIBLE
            } else {
                findViewById<MeaDivider>(R.id.itemDivider).visibility = View.GONE
            }
        }

    internal val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.setBackgroundColor(colors.getLighterBackgroundColor())
        // The tint is on the ImageView, not on a drawable, so it also covers drawables assigned
        // later.
        ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.icon), ColorStateList.valueOf(iconColor))
    }

    fun onCategoryClicked(handler: (Long) -> Unit) {
        // Replaces any earlier listener; only the latest handler gets clicks.
        listener = object : IdLngListener {
            override fun onClick(id: Long) {
                handler(id)
            }
        }
    }

    private fun addCategories(categories: List<ExhibitorCategory>) {
        GlobalScope.launch {
            val views = mutableListOf<CategoryView>()
            var index = 0
            categories.forEach { category ->
                (inflater.inflate(R.layout.widget_category, this@CategoriesItemView, false) as CategoryView).apply {
                    name = category.name
                    // An empty, missing or unparsable color string keeps the view's default
                    // circle color, as Color.parseColor throws for it.
                    runCatching { Color.parseColor(category.color) }.onSuccess { setCircleColor(it) }
                    onClick {
                        listener?.onClick(category.id)
                    }
                    index++
                    views.add(this)
                }
            }
            // View tree changes happen on the main thread; clearing first leaves only this batch,
            // and an empty list just empties the container.
            GlobalScope.launch(Dispatchers.Main) {
                findViewById<FlowLayout>(R.id.categoriesContainer).removeAllViews()
                views.forEach {
                    findViewById<FlowLayout>(R.id.categoriesContainer).addView(it)
                }
            }
        }
    }

    companion object

}
