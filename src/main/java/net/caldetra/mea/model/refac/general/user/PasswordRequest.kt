package net.caldetra.mea.model.refac.general.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body that sets a new password with the token of a reset link.
 */
data class PasswordRequest(
        @Expose
        @SerializedName("token")
        val token: String,

        @Expose
        @SerializedName("password")
        val password: String,

        @Expose
        @SerializedName("password_confirm")
        val passwordConfirm: String
)
