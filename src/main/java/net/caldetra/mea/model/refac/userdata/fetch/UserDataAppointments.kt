/*
 * Holds one appointment decoded by Gson, each property read from the snake_case key named beside
 * it; every parameter has a default, so missing keys leave -1 or empty text.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only end may be null, and modified_unix_ts is kept as text here.
 */
data class UserDataAppointments (
        @Expose
        @SerializedName("appointment_id")
        val appointmentId: Long = -1,
        @Expose
        @SerializedName("day_id")
        val dayId: Long = -1,
        @Expose
        @SerializedName("title")
        val title: String = "",
        @Expose
        @SerializedName("text")
        val text: String = "",
        @Expose
        @SerializedName("start")
        val start: String = "",
        @Expose
        @SerializedName("end")
        val end: String? = null,
        @Expose
        @SerializedName("modified_unix_ts")
        val modifiedTimestamp: String = ""
)
