/*
 * Maps one feed item from a wall of ideas to a local database row. Gson fills the constructor
 * properties from the JSON keys, and dbEntity copies them into a WoiPost for storage. The declared
 * defaults are -1 for postId and wallId and null for the rest, so a sparse item can yield a row
 * carrying those values. likeList is read from the feed but is not copied into the WoiPost.
 */
package net.caldetra.mea.model.refac.woi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.greenDao.WoiPost

/**
 * One post or comment of a wall of ideas as the feed delivers it; likeList holds the person ids
 * that liked it.
 */
data class WoiEntry(
        @Expose
        @SerializedName("post_id")
        val postId: Long = -1,

        @Expose
        @SerializedName("wall_id")
        val wallId: Long = -1,

        @Expose
        @SerializedName("convention_id")
        val conventionId: Long? = null,

        @Expose
        @SerializedName("text")
        val text: String? = null,

        @Expose
        @SerializedName("image")
        val image: String? = null,

        @Expose
        @SerializedName("image_height")
        val imageHeight: Double? = null,

        @Expose
        @SerializedName("image_width")
        val imageWidth: Double? = null,

        @Expose
        @SerializedName("image_preview")
        val imagePreview: String? = null,

        @Expose
        @SerializedName("likes")
        val likes: Int? = null,

        @Expose
        @SerializedName("comments_count")
        val commentsCount: Int? = null,

        @Expose
        @SerializedName("unix_ts")
        val unixTs: Long? = null,

        @Expose
        @SerializedName("likeable")
        val likeable: Boolean? = null,

        @Expose
        @SerializedName("is_published")
        val isPublished: Boolean? = null,

        @Expose
        @SerializedName("cms_author")
        val cmsAuthor: String? = null,

        @Expose
        @SerializedName("cms_author_picture")
        val cmsAuthorPicture: String? = null,

        @Expose
        @SerializedName("link")
        val link: String? = null,

        @Expose
        @SerializedName("root_id")
        val rootId: Long? = null,

        @Expose
        @SerializedName("parent_id")
        val parentId: Long? = null,

        @Expose
        @SerializedName("person_id")
        val personId: String? = null,

        @Expose
        @SerializedName("like_list")
        val likeList: List<String>? = null
) {
    // Because this is a getter, each read builds a new WoiPost from the current values. The
    // arguments are positional, so their order must match the WoiPost constructor: wallId and
    // conventionId come last here, not in declaration order, and likeList is not passed.
    val dbEntity: WoiPost
        get() = WoiPost(postId, text, image, imageHeight, imageWidth, imagePreview, likes, commentsCount, unixTs,
                likeable, isPublished, cmsAuthor, cmsAuthorPicture, link, rootId, parentId, personId, wallId, conventionId)
}
