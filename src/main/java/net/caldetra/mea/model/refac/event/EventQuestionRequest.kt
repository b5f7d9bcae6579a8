/*
 * Carries a question about an event and who asked it, with the event id sent under the JSON key
 * "id".
 */
package net.caldetra.mea.model.refac.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventQuestionRequest(
	@Expose
	@SerializedName("id")
	var eventId: Long = -1,
	@Expose
	@SerializedName("questioner")
	var questioner: String = "",
	@Expose
	@SerializedName("question")
	var question: String = ""
)
