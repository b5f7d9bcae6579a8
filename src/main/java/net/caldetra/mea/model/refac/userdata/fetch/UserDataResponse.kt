/*
 * Top-level Gson shape of a user data fetch: a unix_ts, the person_id and convention_id it belongs
 * to, the data payload and a ranking profile.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.scanner.RankingProfile

/**
 * Missing data or profile keys leave default-constructed UserData and RankingProfile values.
 */
data class UserDataResponse (
        @Expose
        @SerializedName("unix_ts")
        val unixTimestamp: Long = -1,
        @Expose
        @SerializedName("person_id")
        val personId: String = "",
        @Expose
        @SerializedName("convention_id")
        val conventionId: Long = -1,
        @Expose
        @SerializedName("data")
        val userData: UserData = UserData(),
        @Expose
        @SerializedName("profile")
        val rankingProfile: RankingProfile = RankingProfile()
)
