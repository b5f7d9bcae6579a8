package net.caldetra.mea.model.refac.woi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.scanner.RankingProfile

/**
 * Answer to a new post: its id, whether it is shown at once or waits for moderation, and the new
 * ranking of the author when ranking is on.
 */
data class PostResponse(
        @Expose
        @SerializedName("post_id")
        val id: Long? = null,

        @Expose
        @SerializedName("is_published")
        val isPublished: Boolean = false,

        @Expose
        @SerializedName("profile")
        val profile: RankingProfile? = null
)
