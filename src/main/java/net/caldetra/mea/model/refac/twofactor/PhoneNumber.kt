package net.caldetra.mea.model.refac.twofactor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body with the mobile number a second-factor code is sent to.
 */
data class PhoneNumber(
        @Expose
        @SerializedName("mobile")
        val mobile: String
)
