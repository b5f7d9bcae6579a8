package net.caldetra.mea.model.refac.market

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body with the instance codes saved on this device.
 */
data class Codes(
        @Expose
        @SerializedName("codes")
        val codes: List<String>
)
