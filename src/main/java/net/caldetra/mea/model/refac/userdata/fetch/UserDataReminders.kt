/*
 * Holds one reminder decoded by Gson, linking a person_id and convention_id with an optional
 * block_id and individual_appointments_id, plus a remind_span and sent value.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The two optional ids are nullable, so absent keys yield null rather than -1; sent defaults to
 * the text no.
 */
data class UserDataReminders(
        @Expose
        @SerializedName("reminder_id")
        val reminderId: Long = -1,
        @Expose
        @SerializedName("person_id")
        val personId: String = "",
        @Expose
        @SerializedName("convention_id")
        val conventionId: Long = -1,
        @Expose
        @SerializedName("block_id")
        val blockId: Long? = null,
        @Expose
        @SerializedName("individual_appointments_id")
        val individualAppointmentsId: Long? = null,
        @Expose
        @SerializedName("remind_span")
        val remindSpan: Int = -1,
        @Expose
        @SerializedName("sent")
        val sent: String = "no"
)
