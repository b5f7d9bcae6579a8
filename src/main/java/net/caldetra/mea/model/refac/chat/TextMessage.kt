/*
 * Gson model holding a single message text under the JSON key text.
 */
package net.caldetra.mea.model.refac.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TextMessage(
        @Expose
        @SerializedName("text")
        val text: String
)
