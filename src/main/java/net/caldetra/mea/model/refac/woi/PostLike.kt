package net.caldetra.mea.model.refac.woi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body that likes one post.
 */
data class PostLike(
        @Expose
        @SerializedName("post_id")
        val postId: String
)
