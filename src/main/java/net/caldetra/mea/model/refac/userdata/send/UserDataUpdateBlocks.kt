/*
 * Holds one block change entry in UserDataUpdate, pairing a block id with an action string.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserDataUpdateBlocks(
    @SerializedName("block_id")
    @Expose
    var blockId: Long = -1L,

    @SerializedName("action")
    @Expose
    var action: String = ""
)
