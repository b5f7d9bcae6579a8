/*
 * Collects the fields of a profile change as mutable properties that the caller sets one at a time
 * before the object is sent. Each property is written under the JSON key named in its
 * @SerializedName. @Expose marks it for inclusion when Gson is built to require that annotation.
 * The keys mix the person_ prefix with bare names such as token, username, meta and visible, so
 * each key must match the server's name and not the Kotlin property.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body of a profile change, with the keys of Profile and UserConventionProfile; fields
 * left null are sent as null (the client serializes nulls).
 */
class ProfileUpdate {
    @Expose
    @SerializedName("person_email")
    var email: String? = null

    @Expose
    @SerializedName("token")
    var token: String? = null

    @Expose
    @SerializedName("username")
    var username: String? = null

    @Expose
    @SerializedName("person_title")
    var title: String? = null

    @Expose
    @SerializedName("person_lastname")
    var lastName: String? = null

    @Expose
    @SerializedName("person_firstname")
    var firstName: String? = null

    /**
     * password and passwordConfirm travel as two separate keys; nothing here compares them, so any
     * match check must happen before both are set.
     */
    @Expose
    @SerializedName("password")
    var password: String? = null

    @Expose
    @SerializedName("password_confirm")
    var passwordConfirm: String? = null

    @Expose
    @SerializedName("person_photo")
    var photo: String? = null

    @Expose
    @SerializedName("meta")
    var meta: List<DummyMeta>? = null

    @Expose
    @SerializedName("person_email_flag")
    var emailFlag: String? = null

    @Expose
    @SerializedName("person_chat")
    var chat: String? = null

    @Expose
    @SerializedName("person_tracking")
    var tracking: String? = null

    @Expose
    @SerializedName("person_photo_flag")
    var pictureFlag: String? = null

    @Expose
    @SerializedName("has_tags")
    var hasTags: List<String>? = null

    @Expose
    @SerializedName("search_tags")
    var searchTags: List<String>? = null

    @Expose
    @SerializedName("visible")
    var visible: String? = null
}
