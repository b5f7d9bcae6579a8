/*
 * Lets the user pick a sort order from a spinner and reports each choice as a position and its
 * label. The spinner's adapter is only created in onFinishInflate. Options set before that are
 * just stored, and they are copied into the adapter when it is built. Later sets replace the
 * adapter's contents directly. A tap anywhere on the view opens the spinner.
 */
package net.caldetra.mea.view.fragments.documents.adapter.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import org.jetbrains.anko.sdk27.coroutines.onClick

class SortItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives selections; while it is null, selections are ignored.
     */
    var listener: SortingSelectedListener? = null

    private var adapter: ArrayAdapter<String>? = null

    /**
     * Mirrors the new list into the adapter. Before inflation the adapter is null, so the list is
     * only kept in the field.
     */
    var options: List<String> = ArrayList()
        set(value) {
            field = value
            adapter?.clear()
            adapter?.addAll(value)
            adapter?.notifyDataSetChanged()
        }

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<ImageView>(R.id.spinnerArrow).drawable.setColorFilter(colors.lighterFontColor, PorterDuff.Mode.SRC_ATOP)

        // Forwards taps on the whole row to the spinner so it opens its dropdown.
        onClick {
            findViewById<Spinner>(R.id.sortSpinner).performClick()
        }

        findViewById<MeaRegularTextView>(R.id.sortLabel).text = L.get(LKey.WOI_LBL_SORT)
        findViewById<MeaRegularTextView>(R.id.sortLabel).typeface = TypeFaces.bold

        findViewById<MeaRegularTextView>(R.id.sortLabel).setTextColor(colors.lighterFontColor)

        // Uses a copy of options so the adapter owns a separate list. Without it, clear() in the
        // setter could empty the caller's list before addAll.
        adapter = ArrayAdapter(Main.getContext(), R.layout.item_sort_spinner_active, ArrayList(options))
        adapter?.setDropDownViewResource(R.layout.item_sort_spinner)
        findViewById<Spinner>(R.id.sortSpinner).adapter = adapter
        findViewById<Spinner>(R.id.sortSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Depends on options matching the adapter order. With ["Name", "Date"], choosing
                // the second entry calls onSelect(1, "Date").
                listener?.onSelect(position, options[position])
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }

    /**
     * Each call wraps the lambda in a new listener, which replaces any earlier listener.
     */
    fun onSortingSelected(
        handler: (position: Int, name: String) -> Unit
    ) {
        listener = object : SortingSelectedListener {
            override fun onSelect(position: Int, name: String) {
                handler.invoke(position, name)
            }
        }
    }

    interface SortingSelectedListener {
        fun onSelect(position: Int, name: String)
    }
}
