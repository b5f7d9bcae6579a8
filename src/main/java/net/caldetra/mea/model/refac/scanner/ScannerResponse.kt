/*
 * Gson-annotated scanner reply with a status and an optional RankingProfile; omitted arguments
 * default to eStatus.UNKNOWN and null.
 */
package net.caldetra.mea.model.refac.scanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import net.caldetra.mea.model.refac.eStatus

class ScannerResponse(
    @Expose @SerializedName("status") val status: eStatus = eStatus.UNKNOWN,
    @Expose @SerializedName("profile") val profile: RankingProfile? = null
)
