package net.caldetra.mea.model.refac.general.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body that confirms an account deletion with the password.
 */
data class DeleteAccountRequest(
        @Expose
        @SerializedName("password")
        val password: String
)
