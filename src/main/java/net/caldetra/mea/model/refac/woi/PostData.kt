package net.caldetra.mea.model.refac.woi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body of a new post or comment on a wall of ideas. anonym is "yes" or "no"; parentId is
 * the post a comment answers, null for a new post.
 */
data class PostData(
        @Expose
        @SerializedName("text")
        val text: String,

        @Expose
        @SerializedName("anonym")
        val anonym: String,

        @Expose
        @SerializedName("image")
        val image: String? = null,

        @Expose
        @SerializedName("parent_id")
        val parentId: Long? = null
)
