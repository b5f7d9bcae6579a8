/*
 * Shows a headline and one clickable row per goods group, and each row's click passes that group's
 * id to a replaceable listener. Assigning goodsGroups runs addGoods, which inflates the rows on a
 * background coroutine and then moves to the main thread to clear the container and attach them.
 * Click handlers look up the listener only when a row is tapped, so onGoodsGroupClicked works
 * whether it is called before or after the list is set. The last row hides its own divider, and
 * dividerVisible controls this view's bottom divider.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.GoodsGroupView
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.listeners.IdLngListener
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class GoodsGroupsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Rows read this when they are tapped, not when they are built, so replacing it also changes
     * what rows already on screen call.
     */
    var listener: IdLngListener? = null

    var goodsGroups: List<GoodsGroups> = ArrayList()
        set(value) {
            field = value
            // Each assignment replaces the views shown in the container.
            addGoods(value)
        }

    var dividerVisible: Boolean = true
        set(value) {
            field = value
            // Needs the child views from inflation, so this must only be set after
            // onFinishInflate.
            findViewById<MeaDivider>(R.id.goodsGroupsDivider).visibility = if (value) VISIBLE else GONE
        }

    private val colors = MeaColor.getInstance()
    private val inflater = LayoutInflater.from(context)

    override fun onFinishInflate() {
        super.onFinishInflate()

        backgroundColor = colors.lighterBackgroundColor

        findViewById<ItemHeadlineView>(R.id.itemHeadline).setText(L.get(LKey.EXHIBITOR_LBL_GOODS_GROUPS))
    }

    /**
     * Wraps the lambda in an IdLngListener and overwrites any earlier listener.
     */
    fun onGoodsGroupClicked(handler: (Long) -> Unit) {
        listener = object : IdLngListener {
            override fun onClick(id: Long) {
                handler(id)
            }
        }
    }

    private fun addGoods(goodsGroups: List<GoodsGroups>) {
        // Views are inflated in the background and attached on the main thread
        GlobalScope.launch {
            val views = mutableListOf<GoodsGroupView>()

            goodsGroups.forEachIndexed { index, data ->
                val view = inflater.inflate(R.layout.item_exhibitor_goods_group, this@GoodsGroupsItemView, false) as GoodsGroupView
                view.name = data.name

                // For three groups only index 2 matches (size 3 minus 1), so only the last row
                // hides its divider; an empty list builds no rows.
                if (goodsGroups.size - 1 == index) {
                    view.dividerVisible = false
                }
                view.onClick {
                    listener?.onClick(data.id)
                }

                views.add(view)
            }

            GlobalScope.launch (Dispatchers.Main) {
                // Clearing first means the old rows are dropped, and an empty list leaves the
                // container empty.
                findViewById<LinearLayout>(R.id.goodsGroupsContainer).removeAllViews()
                views.forEach {
                    findViewById<LinearLayout>(R.id.goodsGroupsContainer).addView(it)
                }
            }
        }
    }

}
