/*
 * Models a person profile that Gson reads and writes, and mirrors it into the greenDao Person it
 * extends. Most property setters write both the Kotlin backing field and the matching Person
 * setter, and the two Unix-timestamp setters scale seconds to milliseconds on the way.
 * Convention-specific data such as the ticket, check-in time, flags and tags lives in the nested
 * UserConventionProfile. When that profile is absent, getters fall back to "no", an empty list,
 * false or null, while setters throw NullPointerException. Because Gson writes fields directly,
 * mapToDb has to run after parsing to copy the parsed values, including each ProfileMeta entry,
 * into the database entity.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import net.caldetra.mea.model.greenDao.Person
import java.io.Serializable

class Profile : Person(), Serializable {

    @Expose
    @SerializedName("provider_id")
    var providerId: String? = null

    @Expose
    @SerializedName("person_id")
    var personId: String? = null
        set(value) {
            // Keeps the inherited Person ID equal to person_id; the same pattern below pushes the
            // title, names, email, photo and thumbnail into Person.
            field = value
            super.setID(value)
        }

    /**
     * Reads back as an empty string when no title is set, though a null still reaches
     * Person.setTitle.
     */
    @Expose
    @SerializedName("person_title")
    var personTitle: String? = null
        get() = field ?: ""
        set(value) {
            field = value
            super.setTitle(value)
        }

    @Expose
    @SerializedName("person_lastname")
    var lastName: String? = null
        set(value) {
            field = value
            super.setLastname(value)
        }

    @Expose
    @SerializedName("person_firstname")
    var firstName: String? = null
        set(value) {
            field = value
            super.setFirstname(value)
        }

    /**
     * Unlike the neighbouring name fields, username is only held here; no Person setter is called
     * for it.
     */
    @Expose
    @SerializedName("username")
    var username: String? = null

    @Expose
    @SerializedName("person_email")
    var personEmail: String? = null
        set(value) {
            field = value
            super.setEmail(value)
        }

    @Expose
    @SerializedName("person_photo")
    var photo: String? = null
        set(value) {
            field = value
            super.setFotoPath(value)
        }

    @Expose
    @SerializedName("person_thumbnail")
    var thumbnail: String? = null
        set(value) {
            field = value
            super.setThumbnailPath(value)
        }

    @Expose
    @SerializedName("password")
    var password: String? = null

    @Expose
    @SerializedName("password_confirm")
    var passwordConfirm: String? = null

    @Expose
    @SerializedName("groups")
    var groups: List<String>? = null

    @Expose
    @SerializedName("primary_group")
    var primaryGroup: Long = 0

    @Expose
    @SerializedName("person_rank")
    var memberRank: Int = 0

    @Expose
    @SerializedName("person_score")
    var memberPoints: Int = 0

    // Values passed to the setter are multiplied by 1000 (milliseconds)
    @Expose
    @SerializedName("person_unix_ts")
    var personUnixTimestamp: Long? = null
        set(value) {
            // For example, setting 1_700 stores 1_700_000, and Person receives the scaled value; a
            // null passes through as null.
            field = value?.times(1000)
            super.setPersonUnixTS(field)
        }

    // Values passed to the setter are multiplied by 1000 (milliseconds)
    @Expose
    @SerializedName("setup_complete_unix_ts")
    var setupCompleteUnixTimestamp: Long? = null
        get() {
            // Lazily falls back to the value stored on Person when nothing was parsed or set, and
            // caches it in the backing field.
            if (field == null) {
                field = super.getSetupCompleteUnixTS()
            }
            return field
        }
        set(value) {
            field = value?.times(1000)
            super.setSetupCompleteUnixTS(field)
        }

    @Expose
    @SerializedName("person_ticket")
    private var personTicket: String? = null


    @Expose
    @SerializedName("person_xing")
    var personXing: String? = null

    @Expose
    @SerializedName("person_linkedin")
    var personLinkedIn: String? = null

    @Expose
    @SerializedName("mobile")
    var mobile: String? = null

    @Expose
    @SerializedName("profile")
    var userProfile: UserConventionProfile? = null

    @Expose
    @SerializedName("meta")
    var meta: List<ProfileMeta> = arrayListOf()


    fun setPersonTicket(personTicket: String?) {
        if (userProfile == null) {
            throw NullPointerException("UserProfile is null")
        }
        this.personTicket = userProfile?.personTicket
    }

    /**
     * Prefers the ticket held by the UserConventionProfile; the person_ticket value parsed into
     * this object comes back only when there is no profile.
     */
    fun getPersonTicket(): String? {
        return if (userProfile == null) {
            personTicket
        } else {
            userProfile?.personTicket
        }
    }

    /**
     * Returns null when there is no UserConventionProfile, whereas the setter throws in that case;
     * otherwise the setter hands the value to the profile's own sync setter.
     */
    var lastCheckinUnixTS: Long?
        get() {
            return userProfile?.lastCheckinTimestamp
        }
        set(lastCheckinUnixTs) {
            if (userProfile == null) {
                throw NullPointerException("UserProfile is null")
            }
            userProfile?.setLastCheckinUnixTSInnerSync(lastCheckinUnixTs)
        }

    /**
     * Holds the per-convention setup time on UserConventionProfile rather than on Person, unlike
     * setupCompleteUnixTimestamp above.
     */
    var conventionSetupCompleteUnixTS: Long?
        get() {
            return userProfile?.setupCompleteTimestamp
        }
        set(setupCompleteUnixTS) {
            if (userProfile == null) {
                throw NullPointerException("UserProfile is null")
            }
            userProfile?.setupCompleteTimestamp = setupCompleteUnixTS
        }

    /**
     * Has the same precondition as the property above, but routes through the profile's InnerSync
     * setter instead of a plain assignment.
     */
    fun setConventionSetupCompleteUnixTSInnerSync(setupCompleteUnixTS: Long?) {
        if (userProfile == null) {
            throw NullPointerException("UserProfile is null")
        }
        userProfile?.setSetupCompleteUnixTSInnerSync(setupCompleteUnixTS)
    }

    fun setSetupCompleteUnixTSInnerSync(setupCompleteUnixTS: Long?) {
        // Goes through the property setter, so the argument is treated as seconds: 5 becomes 5_000
        // in both the backing field and Person.
        setupCompleteUnixTimestamp = setupCompleteUnixTS
        super.setSetupCompleteUnixTS(setupCompleteUnixTimestamp)
    }

    fun setPersonUnixTSInnerSync(personUnixTS: Long?) {
        personUnixTimestamp = personUnixTS
        super.setPersonUnixTS(personUnixTimestamp)

        // The milliseconds value, not the original seconds, is what gets forwarded to the
        // UserConventionProfile.
        if (userProfile != null) {
            userProfile?.setPersonUnixTsInnerSync(personUnixTimestamp)
        }
    }

    val conventionPersonUnixTS: Long?
        get() {
            return userProfile?.personUnixTS
        }

    /**
     * Each convention flag below reads as the string "no" when either the UserConventionProfile or
     * its value is missing; the matching setter throws NullPointerException when there is no
     * profile.
     */
    val chat: String
        get() {
            return if (userProfile == null || userProfile?.chat == null) {
                "no"
            } else {
                userProfile?.chat!!
            }
        }

    fun setChat(chat: String) {
        if (userProfile == null) {
            throw NullPointerException("UserProfile is null")
        }
        userProfile?.chat = chat
    }

    val emailFlag: String
        get() {
            return if (userProfile == null || userProfile?.emailFlag == null) {
                "no"
            } else {
                userProfile?.emailFlag!!
            }
        }

    fun setEmailFlag(emailFlag: String) {
        if (userProfile == null) {
            throw NullPointerException("UserProfile is null")
        }
        userProfile?.emailFlag = emailFlag
    }


    val pictureFlag: String
        get() {
            return if (userProfile == null || userProfile?.pictureFlag == null) {
                "no"
            } else {
                userProfile?.pictureFlag!!
            }
        }

    fun setPictureFlag(pictureFlag: String) {
        if (userProfile == null) {
            throw NullPointerException("UserProfile is null")
        }
        userProfile?.pictureFlag = pictureFlag
    }


    var visible: String
        get() {
            return if (userProfile == null || userProfile?.visibility == null) {
                "no"
            } else {
                userProfile?.visibility!!
            }
        }
        set(visible) {
            if (userProfile == null) {
                throw NullPointerException("UserProfile is null")
            }
            userProfile?.visibility = visible
        }

    /**
     * Follows the same fallback rule as the flags, with an empty list standing in for missing
     * tags.
     */
    var searchTags: List<String>
        get() {
            return if (userProfile == null || userProfile?.searchTags == null) {
                arrayListOf()
            } else {
                userProfile?.searchTags!!
            }
        }
        set(searchTags) {
            if (userProfile == null) {
                throw NullPointerException("UserProfile is null")
            }
            userProfile?.searchTags = searchTags
        }


    /**
     * Reads the tags of the UserConventionProfile, or an empty list when the profile or its tags
     * are missing.
     */
    fun getHasTags(fromUserProfile: Boolean): List<String> {
        return if (userProfile == null || userProfile?.hasTags == null) {
            arrayListOf()
        } else {
            userProfile?.hasTags!!
        }
    }

    fun setHasTags(hasTags: List<String>) {
        if (userProfile == null) {
            throw NullPointerException("UserProfile is null")
        }
        userProfile?.hasTags = hasTags
    }

    /**
     * Returns false only when there is no UserConventionProfile; otherwise the profile's value is
     * returned.
     */
    val lead: Boolean
        get() {
            return if (userProfile == null) {
                false
            } else {
                userProfile?.lead!!
            }
        }


    /**
     * Copies every mirrored value into Person in one pass, for objects that Gson filled without
     * running the setters; the Kotlin fields themselves stay as parsed.
     */
    fun mapToDb() {
        super.setID(personId)
        super.setTitle(personTitle)
        super.setFirstname(firstName)
        super.setLastname(lastName)
        super.setEmail(personEmail)
        super.setFotoPath(photo)
        super.setThumbnailPath(thumbnail)
        // Gson fills these fields without the setters, so they still hold the server's seconds and
        // are scaled to milliseconds here.
        super.setPersonUnixTS(personUnixTimestamp?.times(1000))
        super.setSetupCompleteUnixTS(setupCompleteUnixTimestamp?.times(1000))
        // Each nested object then maps itself, and ProfileMeta.mapToDb throws if its data id or
        // field id is missing.
        userProfile?.mapToDb()

        for (profileMeta in meta) {
            profileMeta.mapToDb()
        }


    }

    /**
     * Gives the string form of the convention setup time, so 5000 becomes "5000"; it is null when
     * unset, and a missing UserConventionProfile throws rather than yielding null.
     */
    val setupCompleteTimestamp: String?
        get() {
            if (userProfile == null) {
                throw NullPointerException("UserProfile is null")
            }
            return if (userProfile?.setupCompleteTimestamp == null) {
                null
            } else {
                userProfile?.setupCompleteTimestamp!!.toString()
            }
        }

    val needGlobalSetup: Boolean
        get() {
            // Through the lazy getter this also checks the value stored on Person, so setup is
            // needed only when neither source holds a timestamp.
            return this.setupCompleteUnixTimestamp == null
        }

    val needConventionSetup: Boolean
        get() {
            if (userProfile == null) {
                throw NullPointerException("UserProfile is null")
            }
            // Unlike needGlobalSetup, this requires a UserConventionProfile and looks only at its
            // setup time.
            return userProfile?.setupCompleteTimestamp == null
        }

    companion object {

        /**
         * Fixes the serialization version so that serialized Profile instances keep matching this
         * class.
         */
        private const val serialVersionUID = 200000000L
    }


}
