/*
 * Holds one visit to a location, as its id and a timestamp, for Gson.
 */
package net.caldetra.mea.model.refac.visit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both values default to -1 when not given.
 */
data class LocationVisit(
        @Expose
        @SerializedName("location_id")
        var locationId: Long = -1,

        @Expose
        @SerializedName("timestamp")
        var timestamp: Long = -1
)
