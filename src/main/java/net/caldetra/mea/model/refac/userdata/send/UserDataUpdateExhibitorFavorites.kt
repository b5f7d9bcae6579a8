/*
 * Holds one exhibitor favorite change in UserDataUpdate. Unlike the Long ids in the other entries,
 * exhibitorId is a String.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserDataUpdateExhibitorFavorites(
    @SerializedName("exhibitor_id")
    @Expose
    var exhibitorId: String = "",

    @SerializedName("action")
    @Expose
    var action: String = ""
)
