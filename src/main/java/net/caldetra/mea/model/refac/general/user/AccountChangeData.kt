package net.caldetra.mea.model.refac.general.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body of an account change; fields left null are not changed.
 */
data class AccountChangeData(
        @Expose
        @SerializedName("email")
        val email: String? = null,

        @Expose
        @SerializedName("username")
        val username: String? = null,

        @Expose
        @SerializedName("password")
        val password: String? = null,

        // The user's present password, which confirms the change.
        @Expose
        @SerializedName("current_password")
        val currentPassword: String? = null
)
