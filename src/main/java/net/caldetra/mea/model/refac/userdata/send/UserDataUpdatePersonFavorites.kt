/*
 * Holds one person-favorite change for Gson under the keys person_id and action.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both fields default to empty strings.
 */
data class UserDataUpdatePersonFavorites(
        @Expose
        @SerializedName("person_id")
        var personId: String = "",

        @Expose
        @SerializedName("action")
        var action: String = ""
)
