package net.caldetra.mea.model.refac.general.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body with the username whose password is forgotten.
 */
data class UsernameRequest(
        @Expose
        @SerializedName("username")
        val username: String
)
