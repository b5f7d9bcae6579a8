/*
 * Holds one note decoded by Gson from the keys named on each property, tied to an event by
 * event_id.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Here modified_unix_ts decodes as a Long, defaulting to -1 when absent.
 */
data class UserDataNotes(
        @Expose
        @SerializedName("event_id")
        val eventId: Long = -1,
        @Expose
        @SerializedName("modified")
        val modified: String = "",
        @Expose
        @SerializedName("text")
        val text: String = "",
        @Expose
        @SerializedName("modified_unix_ts")
        val modifiedTimestamp: Long = -1
)
