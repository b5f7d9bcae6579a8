/*
 * Gson model carrying only the boolean read from the JSON key success.
 */
package net.caldetra.mea.model.refac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SuccessResponse(
        @Expose
        @SerializedName("success")
        val success: Boolean
)
