/*
 * Gson model of the tweets for a hashtag tied to an event; eventId defaults to -1 and messages to
 * empty.
 */
package net.caldetra.mea.model.refac.twitter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TwitterResponse(
    @Expose @SerializedName("event") val eventId: Long = -1L,
    @Expose @SerializedName("messages") val messages: List<TwitterMessages> = listOf(),
    @Expose @SerializedName("hashtag") val hashtag: String = ""
)
