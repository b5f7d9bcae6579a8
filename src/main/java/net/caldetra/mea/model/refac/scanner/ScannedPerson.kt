/*
 * Wraps the single string that Gson maps to the scanned_person JSON key.
 */
package net.caldetra.mea.model.refac.scanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ScannedPerson(
    @Expose @SerializedName("scanned_person") val scannedPerson: String
)
