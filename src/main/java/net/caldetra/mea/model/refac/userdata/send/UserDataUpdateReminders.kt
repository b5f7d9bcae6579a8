/*
 * Holds one reminder change for Gson, tied to a block_id, with optional remind_span and
 * individual_appointments_id values.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Nullable fields default to null, and Gson leaves null fields out of its output unless
 * serializeNulls is enabled.
 */
data class UserDataUpdateReminders(
        @Expose
        @SerializedName("remind_span")
        var remindSpan: Int? = null,

        @Expose
        @SerializedName("block_id")
        var blockId: Long = -1,

        @Expose
        @SerializedName("individual_appointments_id")
        var individualAppointmentsId: Long? = null,

        @Expose
        @SerializedName("action")
        var action: String = ""
)
