/*
 * One event row, keyed by eventId together with blockId; the display fields start empty or null.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.model.greenDao.Locations

data class EventData(
	val eventId: Long,
	val blockId: Long,
) {
	var name: String = ""
	var day: String = ""
	var startTime: String = ""
	var endTime: String = ""
	var room: List<Locations>? = null
	/**
	 * EventsItem opens a detail screen only when this is true.
	 */
	var hasDetail: Boolean = true
	var categories: List<CategoryTagData>? = null
	var speakerImages: List<String>? = null
}
