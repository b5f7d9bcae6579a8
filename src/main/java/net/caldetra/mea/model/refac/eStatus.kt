package net.caldetra.mea.model.refac

import com.google.gson.annotations.SerializedName

/**
 * Result word of a status answer; a value Gson does not know stays null.
 */
enum class eStatus {
    @SerializedName("success")
    SUCCESS,

    @SerializedName("error")
    ERROR,

    UNKNOWN
}
