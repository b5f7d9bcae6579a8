package net.caldetra.mea.model.refac.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer to a sent chat message: the id the server gave it.
 */
data class ChatMessageResponse(
        @Expose
        @SerializedName("message_id")
        val id: Long = 0
)
