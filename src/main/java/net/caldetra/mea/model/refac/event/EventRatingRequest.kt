/*
 * Pairs an event id with an integer rating, sent under the JSON keys "event" and "rating".
 */
package net.caldetra.mea.model.refac.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventRatingRequest(
	@Expose
	@SerializedName("event")
	var eventId: Long = -1,
	@Expose
	@SerializedName("rating")
	var rating: Int = 0
)
