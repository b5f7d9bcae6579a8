/*
 * Gson model wrapping a single booking block id under the JSON key block_id.
 */
package net.caldetra.mea.model.refac.booking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BookingBlock(
        @Expose
        @SerializedName("block_id")
        val blockId: String
)
