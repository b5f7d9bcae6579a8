/*
 * Holds one appointment change entry inside UserDataUpdate, and Gson maps each field to a
 * snake_case key.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Nullable fields default to null, which Gson leaves out of its output unless null serialization
 * is on. Start and end stay raw strings with no parsing, and action is free text that nothing here
 * checks.
 */
data class UserDataUpdateAppointments(
    @SerializedName("day_id")
    @Expose
    var dayId: Long? = null,

    @SerializedName("appointment_id")
    @Expose
    var appointmentId: Long? = null,

    @SerializedName("start")
    @Expose
    var start: String? = null,

    @SerializedName("end")
    @Expose
    var end: String? = null,

    @SerializedName("title")
    @Expose
    var title: String? = null,

    @SerializedName("text")
    @Expose
    var text: String? = null,

    @SerializedName("modified_unix_ts")
    @Expose
    var modifiedTimestamp: Long = -1L,

    @SerializedName("action")
    @Expose
    var action: String = ""
)
