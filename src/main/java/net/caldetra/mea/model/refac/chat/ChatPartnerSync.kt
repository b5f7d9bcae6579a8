/*
 * Gson model holding one chat partner id under the JSON key partner_id.
 */
package net.caldetra.mea.model.refac.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatPartnerSync(
        @Expose
        @SerializedName("partner_id")
        val partnerId: String
)
