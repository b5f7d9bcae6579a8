/*
 * Gson model of one tweet; unixTimestamp defaults to -1, the strings to empty, and user to an
 * empty TwitterUser.
 */
package net.caldetra.mea.model.refac.twitter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TwitterMessages(
    @Expose @SerializedName("timestamp") val timestamp: String = "",
    @Expose @SerializedName("unix_ts") val unixTimestamp: Long = -1,
    @Expose @SerializedName("user") val user: TwitterUser = TwitterUser(),
    @Expose @SerializedName("text") val text: String = ""
)
