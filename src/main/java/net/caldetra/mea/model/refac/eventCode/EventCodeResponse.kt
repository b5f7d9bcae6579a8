/*
 * Gson model of an event code reply holding two mutable Long lists, groups and conventions, each
 * empty by default.
 */
package net.caldetra.mea.model.refac.eventCode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventCodeResponse(
    @SerializedName("groups")
    @Expose
    val groups: MutableList<Long> = mutableListOf(),
    @SerializedName("conventions")
    @Expose
    val conventions: MutableList<Long> = mutableListOf()

)
