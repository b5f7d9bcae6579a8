/*
 * Pairs an event_id with its er_rating value for Gson; both properties are var and default to -1
 * and 0.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserDataRatings(
        @Expose
        @SerializedName("event_id")
        var eventId: Long = -1,
        @Expose
        @SerializedName("er_rating")
        var rating: Int = 0
)
