/*
 * Holds the profile call's reply: status, identifier, refresh token, a password-expiry flag and
 * the nested profile, with JSON names set by the Gson annotations.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import net.caldetra.mea.model.refac.eStatus

data class ProfileResponse(
        @Expose
        @SerializedName("status")
        var status: eStatus? = null,

        @Expose
        @SerializedName("identifier")
        var identifier: String? = null,

        @Expose
        @SerializedName("refresh_token")
        var refreshToken: String? = null,

        @Expose
        @SerializedName("password_expired")
        var passwordExpired: String? = null,

        @Expose
        @SerializedName("profile")
        var profile: Profile? = null
) : Serializable {

    /**
     * True only when the raw flag is exactly "yes"; null, empty or any other text gives false.
     */
    val isPasswordExpired: Boolean
        get() = passwordExpired?.let { it.isNotEmpty() && passwordExpired == "yes" }
                ?: false

    /**
     * Does nothing when no profile was received.
     */
    fun mapToDb() {
        profile?.mapToDb()
    }
}
