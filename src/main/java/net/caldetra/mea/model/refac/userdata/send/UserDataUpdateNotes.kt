/*
 * Holds one note change for Gson, mapping each property to the JSON key in its SerializedName.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists; eventId and
 * modifiedTimestamp stay -1 and text stays null unless set.
 */
data class UserDataUpdateNotes(
        @Expose
        @SerializedName("event_id")
        var eventId: Long = -1,

        @Expose
        @SerializedName("text")
        var text: String? = null,

        @Expose
        @SerializedName("modified_unix_ts")
        var modifiedTimestamp: Long = -1,

        @Expose
        @SerializedName("action")
        var action: String = ""
)
