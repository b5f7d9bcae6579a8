/*
 * Lists an exhibitor's events in an EventsItemView. A click reports eventId and blockId, and
 * eventHasDetail looks up the matching row. Only if that row allows details is the click tracked
 * and EventDetailsFragment shown through ViewController.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.MatomoTracker
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.EventDetailsFragment
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.EventsItemView

class EventsItem(
	val exhibitorId: Long,
	private val eventData: List<EventData>,
) : BaseExhibitorDetailItem<EventsItemView>(R.layout.item_exhibitor_events) {

	override fun onCreateView(view: EventsItemView) {
		// Dividers show on phones and are hidden on tablets.
		view.dividerVisible = !Utils.isTablet(Main.getContext())
		view.eventData = eventData
		view.onEventClicked { eventId: Long, blockId: Long ->
			val hasDetail = eventHasDetail(eventId, blockId)
			// A pair that is not in the list gives false, so nothing happens.
			if (hasDetail) {
				MatomoTracker.trackExhibitorEvent(exhibitorId, "exhibitor-block/", blockId)
				ViewController.getInstance().changeFragment(EventDetailsFragment(eventId, blockId), true, true)
			}
		}
	}

	override fun onBindView(view: EventsItemView) {
		// nothing to do here
	}

	/**
	 * Linear search that needs both ids to match. The first match wins, so duplicate pairs resolve
	 * to the earliest row.
	 */
	private fun eventHasDetail(eventId: Long, blockId: Long): Boolean {
		for (eventData in eventData) {
			if (eventData.eventId == eventId && eventData.blockId == blockId) {
				return eventData.hasDetail
			}
		}
		return false // default if event was not found in list
	}

	override fun getItemId(): Long = 7

	override fun getViewType(): Int = 7

	companion object
}
