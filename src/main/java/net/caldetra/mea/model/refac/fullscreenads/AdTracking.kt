/*
 * Gson record pairing a fullscreen ad's Long ID with its click value, kept as a String.
 */
package net.caldetra.mea.model.refac.fullscreenads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AdTracking(
    @SerializedName("ad_id")
    @Expose
    var adID: Long,

    @SerializedName("ad_fullscreen_click")
    @Expose
    var clicked: String
)
