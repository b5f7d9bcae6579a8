package net.caldetra.mea.model.refac.scanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Score and rank of the user in one convention after an action that scores; every field stays
 * null when absent.
 */
data class RankingProfile(
        @Expose
        @SerializedName("person_id")
        val personId: String? = null,

        @Expose
        @SerializedName("convention_id")
        val conventionId: Long? = null,

        @Expose
        @SerializedName("person_score")
        val score: Int? = null,

        @Expose
        @SerializedName("person_rank")
        val rank: Int? = null,

        @Expose
        @SerializedName("first_gamification_points")
        val firstGamificationPoints: Boolean? = null
)
