package net.caldetra.mea.model.refac.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The notification center of one convention, with the server time of the answer in seconds.
 */
data class NotificationResponse(
        @Expose
        @SerializedName("unix_ts")
        val timestamp: Long = -1,

        @Expose
        @SerializedName("convention_id")
        val conventionId: Long = -1,

        @Expose
        @SerializedName("notifications")
        val notifications: List<NotificationResponseData> = emptyList()
)
