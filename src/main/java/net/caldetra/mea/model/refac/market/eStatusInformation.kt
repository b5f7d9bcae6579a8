package net.caldetra.mea.model.refac.market

import com.google.gson.annotations.SerializedName

/**
 * Update state of the running app version as the marketplace reports it.
 */
enum class eStatusInformation {
    @SerializedName("up_to_date")
    UP_TO_DATE,

    @SerializedName("can_update")
    CAN_UPDATE,

    @SerializedName("must_update")
    MUST_UPDATE
}
