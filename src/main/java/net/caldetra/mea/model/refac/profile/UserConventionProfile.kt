/*
 * Carries a user's convention profile from JSON into the ConventionProfile database entity it
 * extends. Each mirrored property writes through to the matching superclass setter, and its getter
 * falls back to the superclass value when the local field is unset, so values stored only in the
 * entity still read back. Timestamps are kept in milliseconds. Gson fills fields without calling
 * setters, so mapToDb has to run after parsing to copy the fields into the entity.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.util.Utils

class UserConventionProfile : ConventionProfile(), Serializable {
    @Expose
    @SerializedName("person_ticket")
    var personTicket: String? = null
        set(person_ticket) {
            field = person_ticket
            super.setPerson_ticket(person_ticket)
        }

    // incoming timestamps are multiplied by 1000 before being stored
    @Expose
    @SerializedName("person_unix_ts")
    var personTimestamp: Long? = null
        set(person_unix_ts) {
            // Scales on every assignment, so 1700 is stored as 1700000 both here and in the
            // superclass; null stays null and also clears the entity value.
            field = person_unix_ts?.let { it * 1000 }
            super.setPersonUnixTS(field)
        }
        get() {
            // Once a value is loaded from the superclass it is cached in the field, so later
            // changes made directly on the entity are not seen here.
            if (field == null) {
                field = super.getPersonUnixTS()
            }

            return field
        }

    @Expose
    @SerializedName("setup_complete_unix_ts")
    var setupCompleteTimestamp: Long? = null
        set(setup_complete_unix_ts) {
            field = setup_complete_unix_ts?.let { it * 1000 }
            super.setSetupCompleteUnixTS(field)
        }
        get() {
            if (field == null) {
                field = super.getSetupCompleteUnixTS()
            }

            return field
        }


    @Expose
    @SerializedName("last_checkin_unix_ts")
    var lastCheckinTimestamp: Long? = null
        set(last_checkin_unix_ts) {
            // The checkin flag follows the timestamp: any value marks it "1" and null marks it
            // "0", before the scaled value or null is written to the entity.
            if (last_checkin_unix_ts != null){
                field = last_checkin_unix_ts?.let { it * 1000 }
                setCheckin("1")
            }else {
                setCheckin("0")
                field = null
            }

            super.setCheckinUnixTS(field)
        }
        get() {
            if (field == null) {
                field = super.getCheckinUnixTS()
            }

            return field
        }


    @Expose
    @SerializedName("person_chat")
    var chat: String? = null
        set(chat) {
            field = chat
            super.setChat_allowed(field)
        }
        get() {
            // When Utils.hasContent rejects the local value, the superclass value is loaded and
            // cached; the same pattern repeats for the other flag strings below.
            if (!Utils.hasContent(field)) {
                field = super.getChat_allowed()
            }

            return field
        }

    @Expose
    @SerializedName("person_email_flag")
    var emailFlag: String? = null
        set(email_flag) {
            field = email_flag
            super.setEmail_allowed(field)
        }
        get() {
            if (!Utils.hasContent(field)) {
                field = super.getEmail_allowed()
            }

            return field
        }

    @Expose
    @SerializedName("person_tracking")
    var trackingFlag: String? = null
        set(person_tracking) {
            field = person_tracking
            super.setPerson_tracking(field)
        }
        get() {
            if (!Utils.hasContent(field)) {
                field = super.getPerson_tracking()
            }

            return field
        }

    @Expose
    @SerializedName("person_photo_flag")
    var pictureFlag: String? = null
        set(person_photo_flag) {
            field = person_photo_flag
            super.setPicture_allowed(field)
        }
        get() {
            if (!Utils.hasContent(field)) {
                field = super.getPicture_allowed()
            }

            return field
        }

    @Expose
    @SerializedName("visible")
    var visibility: String? = null
        set(visible) {
            field = visible

            super.setVisible(field)
        }
        get() {
            if (!Utils.hasContent(field)) {
                field = super.getVisible()
            }

            return field
        }

    /**
     * Search tags, tag list and groups have no counterpart written to the superclass.
     */
    @Expose
    @SerializedName("search_tags")
    var searchTags: List<String>? = null

    @Expose
    @SerializedName("has_tags")
    var hasTags: List<String>? = null

    @Expose
    @SerializedName("exhibitor_id")
    var exhibitor: String? = null
        set(exhibitor_id) {
            field = exhibitor_id
            super.setExhibitor_id(field)
        }

    /**
     * True when an exhibitor id exists locally or in the entity; loading it goes through the
     * exhibitor setter, which writes the same id back to the superclass.
     */
    val lead: Boolean
        get() {
            if (exhibitor == null) {
                exhibitor = super.getExhibitor_id()
            }

            return exhibitor?.let { true } ?: false
        }


    @Expose
    @SerializedName("groups")
    var groups: List<String>? = null

    /**
     * The lastCheckinTimestamp setter calls this to store "1" or "0".
     */
    override fun setCheckin(checkin: String) {
        super.setCheckin(checkin)
    }

    /**
     * Any non-null stored value other than "0" reads as "1".
     */
    override fun getCheckin(): String = if (super.getCheckin() != null && super.getCheckin() != "0") "1" else "0"

    /**
     * The property setter multiplies the argument by 1000 and writes it to the entity; the
     * explicit superclass call then writes that same scaled value again. For example, 5 ends up as
     * 5000 in both places.
     */
    fun setSetupCompleteUnixTSInnerSync(setupCompleteUnixTS: Long?) {
        setupCompleteTimestamp = setupCompleteUnixTS
        super.setSetupCompleteUnixTS(setupCompleteTimestamp)
    }

    /**
     * Works like the setup-complete version, but the property setter also updates the checkin
     * flag.
     */
    fun setLastCheckinUnixTSInnerSync(lastCheckinUnixTS: Long?) {
        lastCheckinTimestamp = lastCheckinUnixTS
        super.setCheckinUnixTS(lastCheckinTimestamp)
    }

    fun setPersonUnixTsInnerSync(personUnixTS: Long?) {
        personTimestamp = personUnixTS
        super.setPersonUnixTS(personTimestamp)
    }

    /**
     * Needed after Gson parsing, which fills the fields directly and skips the setters, so the
     * superclass would otherwise stay empty and the timestamps are still the server's seconds,
     * scaled to milliseconds here. Tags and groups are not copied.
     */
    fun mapToDb() {
        super.setPerson_ticket(personTicket)
        // A parsed value of 1700 is stored as 1700000, while the local field keeps 1700.
        super.setPersonUnixTS(personTimestamp?.times(1000))
        super.setSetupCompleteUnixTS(setupCompleteTimestamp?.times(1000))
        super.setCheckinUnixTS(lastCheckinTimestamp?.times(1000))
        super.setChat_allowed(chat)
        super.setEmail_allowed(emailFlag)
        super.setPerson_tracking(trackingFlag)
        super.setPicture_allowed(pictureFlag)
        super.setVisible(visibility)
        super.setExhibitor_id(exhibitor)
    }

    companion object {

        private val serialVersionUID = 10000000L
    }
}
