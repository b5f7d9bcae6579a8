/*
 * Holds the process-wide state for a dynamic profile form. A caller sets personId and the access
 * flags, then calls loadData. loadData fills metaFields, personMetaFields and metaOptions, all
 * scoped to the current convention string from GlobalPreferences. For a logged-in user it also
 * builds the system field map that getSystemFieldValue reads. The flags must be set before
 * loadData because they choose which field query runs. Since the state is shared,
 * resetDynamicProfileData returns every field and flag to its default.
 */
package net.caldetra.mea.model.dataStructures

import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.model.greenDao.MetaFieldOptions
import net.caldetra.mea.model.greenDao.MetaFields
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils

object DynamicProfileData {
    private val TAG = DynamicProfileData::class.java.simpleName
    /**
     * An empty id means no person is loaded. loadData then skips the person, convention profile
     * and system field lookups, and uses an empty personMetaFields map.
     */
    var personId = ""
        set(person_id) {
            field = person_id
        }
    /**
     * When true, loadData leaves userProfile as it is, and the flag is passed to getMetaFields.
     */
    var isPublicAccess: Boolean = false
        set(publicAccess) {
            field = publicAccess
        }
    var isSetup: Boolean = false
        set(setup) {
            field = setup
        }
    /**
     * Selects getPrivateAndMetaFields over getMetaFields. Together with isSetup, it also enables
     * the login field rewrite in loadData.
     */
    var isPrivateAndSystem: Boolean = false
        set(privateAndSystem) {
            field = privateAndSystem
        }
    var metaFields: ArrayList<MetaFields>? = null
    public get
    public set

    var personMetaFields: java.util.HashMap<Long, PersonMetaFields>? = null
    public get
    public set


    var metaOptions: java.util.HashMap<Long, List<MetaFieldOptions>>? = null
    public get
    public set

    /**
     * Built only by generateTempPersonSystemField and stays null until then.
     */
    var tempPersonSystemFields: java.util.HashMap<String, String?>? = null
    public get
    public set

    var person: Person? = null
    public get
    public set

    var userProfile: Profile? = null
    public get
    public set

    private var conventionProfile: ConventionProfile? = null


    fun loadData() {
        Log.e(TAG, "Load Data")

        // userProfile must be assigned before generateTempPersonSystemField runs below, because
        // that method reads it. An empty Profile stands in when no stored profile exists.
        if (!isPublicAccess) {
            userProfile = if (null == UserPreferences.profile) {
                Log.w(TAG, "create userprofile temp")
                Profile()
            } else {
                UserPreferences.profile
            }
        }

        if (Utils.hasContent(personId)) {
            generateTempPersonSystemField()
        }

        if (isPrivateAndSystem) {
            // The safe cast succeeds only if the query returns an ArrayList or null; any other
            // List type throws ClassCastException here.
            metaFields = MetaQueries.getInstance().getPrivateAndMetaFields(GlobalPreferences.getInstance().currentConventionString, isSetup) as ArrayList<MetaFields>?
            if (UserManager.isLoggedIn() && UserPreferences.profile?.providerId != null
                    && metaFields != null && metaFields!!.size > 0 && metaFields!![0].type == "login") {
                // For a logged-in user with a providerId, a leading login field is dropped, so
                // [login, a, b] becomes [a, b].
                metaFields!!.removeAt(0)
            } else if (isSetup && metaFields != null && metaFields!!.size > 0 && metaFields!![0].type == "login") {
                // During setup the login field is shown as a divider followed by a username field
                val usernameField = MetaFields(metaFields!![0].id)
                usernameField.setVisibility(metaFields!![0].getVisibility())
                usernameField.setType("login_username")
                usernameField.setPosition(metaFields!![0].getPosition())
                usernameField.setReadOnly(metaFields!![0].getReadOnly())
                usernameField.required = (metaFields!![0].required)
                usernameField.isSystemField = (metaFields!![0].getIsSystemField())
                usernameField.setFieldRegex(metaFields!![0].getFieldRegex())
                usernameField.personKey = (metaFields!![0].personKey)
                usernameField.options = (metaFields!![0].options)
                usernameField.fieldName = (metaFields!![0].fieldName)
                usernameField.setVisible(metaFields!![0].visible)
                // This overrides the personKey copied above, so the field reads the "username"
                // system value.
                usernameField.personKey = "username"

                // The divider carries only the login field's name and the "divider" type; no other
                // properties are copied.
                val divider = MetaFields()
                divider.setFieldName(metaFields!![0].getFieldName())
                divider.type = "divider"

                // Insertion order matters: usernameField goes in first, then divider at index 0 pushes it to
                // index 1, so the list starts divider, username field, then the remaining fields
                // including the original login entry.
                metaFields!!.add(0, usernameField)
                metaFields!!.add(0, divider)
            }
        } else {
            metaFields = MetaQueries.getInstance().getMetaFields(isPublicAccess, GlobalPreferences.getInstance().currentConventionString) as ArrayList<MetaFields>?
        }


        if (Utils.hasContent(personId)) {
            person = PersonQueries().getPersonById(personId, GlobalPreferences.getInstance().currentConventionString, true, true)
            personMetaFields = MetaQueries.getInstance().getPersonMetaFields(personId, GlobalPreferences.getInstance().currentConventionString)
            conventionProfile = ConventionQueries.getInstance().getConventionProfile(personId, GlobalPreferences.getInstance().currentConventionString)
        } else {
            // A non-null empty map, rather than null, when no person is loaded.
            personMetaFields = HashMap<Long, PersonMetaFields>()
        }

        metaOptions = MetaQueries.getInstance().getMetaFieldOptions(GlobalPreferences.getInstance().currentConventionString)

        Log.d(TAG, "data loaded")
    }

    /**
     * Returns "" when the map was never built, or when the built map holds no value for the
     * key.
     */
    fun getSystemFieldValue(personKey: String): String {
        return if (tempPersonSystemFields == null) {
            ""
        } else tempPersonSystemFields!![personKey] ?: ""
    }

    fun resetDynamicProfileData() {
        personId = ""
        isPublicAccess = false
        isSetup = false
        isPrivateAndSystem = false
        metaFields = null
        personMetaFields = null
        metaOptions = null
        tempPersonSystemFields = null
        userProfile = null
        person = null
        conventionProfile = null
    }

    /**
     * Nothing is written unless the user is logged in and userProfile is non-null. In that case
     * the map keeps whatever value it already had, so it is cleared only by
     * resetDynamicProfileData.
     */
    private fun generateTempPersonSystemField() {
        if (UserManager.isLoggedIn() && userProfile != null) {
            tempPersonSystemFields = HashMap()


            tempPersonSystemFields!!["person_title"] = userProfile!!.personTitle
            tempPersonSystemFields!!["person_firstname"] = userProfile!!.firstName
            tempPersonSystemFields!!["person_lastname"] = userProfile!!.lastName
            // Email is normalised to "" when it has no content. The other keys may hold null,
            // which getSystemFieldValue also returns as "".
            tempPersonSystemFields!!["person_email"] = if (Utils.hasContent(userProfile!!.personEmail)) userProfile!!.personEmail else ""
            tempPersonSystemFields!!["username"] = userProfile!!.username
            tempPersonSystemFields!!["person_photo"] = userProfile!!.photo
        }
    }
}
