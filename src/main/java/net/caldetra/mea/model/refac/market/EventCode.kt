package net.caldetra.mea.model.refac.market

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body with one event code to redeem at the marketplace.
 */
data class EventCode(
        @Expose
        @SerializedName("code")
        val code: String
)
