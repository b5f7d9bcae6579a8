/*
 * Shows a headed list of event rows for one item, one row per EventData. Assigning eventData
 * inflates a row view for each entry on a background coroutine. It then switches to the main
 * thread to fill each row and add it to the eventsContainer, dropping the batch if eventData was
 * reassigned in the meantime. Row clicks go to the current listener, set directly or through the
 * onEventClicked lambda wrapper. onFinishInflate sets the background and headline text after the
 * layout's children exist.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.EventView
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.EventData
import org.jetbrains.anko.sdk27.coroutines.onClick

class EventsItemView : ConstraintLayout {

    private val colors = MeaColor.getInstance()

    internal lateinit var inflater: LayoutInflater
    var listener: IEventClickListener? = null

    /**
     * The setter looks up eventsDivider each time, so it needs the inflated layout's children to
     * exist.
     */
    var dividerVisible: Boolean = true
        set(value) {
            field = value
            val divider = findViewById<MeaDivider>(R.id.eventsDivider)
            divider.visibility = if (value) View.VISIBLE else View.GONE
        }

    var eventData: List<EventData> = ArrayList()
        set(value) {
            field = value
            addEvents(value)
        }


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context,
            attrs, defStyleAttr) {
        inflater = LayoutInflater.from(context)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setBackgroundColor(colors.getLighterBackgroundColor())
        val view = findViewById<ItemHeadlineView>(R.id.itemHeadline)
        view.setText(L.get(LKey.EXHIBITOR_LBL_EVENTS))
    }

    /**
     * Replaces any previous listener with one that forwards both ids to the handler.
     */
    fun onEventClicked(handler: (eventId: Long, blockId: Long) -> Unit) {
        this.listener = object : IEventClickListener {
            override fun onEventClicked(eventId: Long, blockId: Long) {
                handler(eventId, blockId)
            }
        }
    }

    private fun addEvents(eventData: List<EventData>) {
        GlobalScope.launch {
            val viewList = ArrayList<EventView>()

            for (data in eventData) {
                val view = inflater.inflate(R.layout.widget_event, this@EventsItemView, false) as EventView
                viewList.add(view)
            }

            GlobalScope.launch(Dispatchers.Main) {
                // Identity check: if eventData was reassigned (A then B) before this runs, A's
                // batch sees B stored and returns, leaving the container to B's call.
                if (eventData !== this@EventsItemView.eventData) return@launch
                findViewById<LinearLayout>(R.id.eventsContainer).removeAllViews()
                viewList.forEachIndexed { i, view ->
                    injectDataInEvent(eventData[i], view, i)
                    val container = findViewById<LinearLayout>(R.id.eventsContainer)
                    // Rows from an earlier assignment are removed above, so only the current
                    // eventData is shown.
                    container.addView(view)
                }
            }

        }
    }

    /**
     * Bottom dividers are always hidden, and only the first row hides its top divider, so the rows
     * are separated by each following row's top divider.
     */
    internal fun injectDataInEvent(data: EventData, view: EventView, index: Int) {
        view.setStartAndEndTime(data.startTime, data.endTime)
        view.name = data.name
        view.date = data.day
        view.room = data.room
        view.categories = data.categories
        view.speakerImages = data.speakerImages
        view.bottomDividerVisible = false

        if (index == 0) {
            view.topDividerVisible = false
        }

        // A progress bar is added only when an end time is present.
        if (Utils.hasContent(data.endTime)) {
            view.addProgressbar(data.day, data.startTime, data.endTime)
        }

        // The listener is read at click time, so one set after the rows were built still receives
        // clicks.
        view.onClick {
            listener?.onEventClicked(data.eventId, data.blockId)
        }
    }

    interface IEventClickListener {
        fun onEventClicked(eventId: Long, blockId: Long)
    }

}
