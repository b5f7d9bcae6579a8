/*
 * Request body that registers an FCM token for push messages, with fixed environment, type and
 * device values and an optional convention id set after construction.
 */
package net.caldetra.mea.model.refac.push

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Equality and hashing use only token, because it is the only constructor property.
 */
data class PushRegistration(
        @Expose
        @SerializedName("token")
        val token: String) {

    @Expose
    @SerializedName("convention_id")
    var conventionId: String? = null

    @Expose
    @SerializedName("environment")
    val environment: String = "production"

    @Expose
    @SerializedName("type")
    val type: String = "fcm"

    @Expose
    @SerializedName("device")
    val device: String = "android"
}
