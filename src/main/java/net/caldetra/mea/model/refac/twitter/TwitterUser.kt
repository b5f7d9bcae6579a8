/*
 * Tweet author's name and image string, both empty by default, mapped by Gson.
 */
package net.caldetra.mea.model.refac.twitter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TwitterUser(
    @Expose @SerializedName("name") val name: String = "",
    @Expose @SerializedName("image") val image: String = ""
)
