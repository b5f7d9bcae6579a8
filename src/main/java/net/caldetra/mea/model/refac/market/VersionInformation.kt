package net.caldetra.mea.model.refac.market

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer of the marketplace's version check; a missing status leaves UP_TO_DATE.
 */
data class VersionInformation(
        @Expose
        @SerializedName("status")
        val status: eStatusInformation = eStatusInformation.UP_TO_DATE
)
