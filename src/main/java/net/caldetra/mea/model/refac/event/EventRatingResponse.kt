/*
 * Reads an event's rating summary: average and count stay null when their keys are absent, while
 * own falls back to 0.
 */
package net.caldetra.mea.model.refac.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventRatingResponse(
	@Expose
	@SerializedName("avg")
	val average: Float? = null,
	@Expose
	@SerializedName("count")
	val count: Int? = null,
	@Expose
	@SerializedName("own")
	val own: Int = 0
)
