package net.caldetra.mea.model.refac.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body with the ids of the notifications read on this device.
 */
data class NotificationReadRequest(
        @Expose
        @SerializedName("notifications")
        val notifications: List<Long>
)
