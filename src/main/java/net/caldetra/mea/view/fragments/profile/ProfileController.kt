/*
 * Fetches the user's global or convention-specific profile from the server and saves edits back,
 * mirroring each result into the local greenDAO database and the logged-in user state. Each
 * request goes through a PCall with callbacks. Local writes run before the caller's
 * successHandler: in onPreSuccess for the save and the convention fetch, and inside onSuccess for
 * the global fetch. Fetch results go through onFetchSuccess and save results through
 * onSaveSuccess; both replace the person's meta fields by deleting the stored rows and inserting
 * the server's list. Outgoing requests are built by generateGlobalRequest and, in convention
 * context, extended by generateConventionRequest.
 */
package net.caldetra.mea.view.fragments.profile

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.profile.ProfileResponse
import net.caldetra.mea.model.refac.profile.ProfileUpdate
import net.caldetra.mea.model.refac.profile.getDummy
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.MainMenuFragment

object ProfileController {

    /**
     * Passes null as the convention id, so only the global (null convention) meta fields are
     * replaced. Execution errors other than NO_INTERNET are dropped without calling errorHandler.
     */
    fun fetchGlobalProfile(successHandler : () -> Unit, errorHandler : ((Int, PError?, Boolean) -> Unit)?){
        val call = PCall(NetworkController.api.fetchGlobalProfile())
        call.onSuccess { code, profile ->
            onFetchSuccess(profile, null)
            successHandler() }
        // The noNet value from onError is not forwarded; the third argument is always false here,
        // and true only for NO_INTERNET.
        call.onError { code, error, noNet -> errorHandler?.invoke(code, error, false) }
        call.onExecutionError { error ->
            when(error){
                eExecutionError.NO_INTERNET -> errorHandler?.invoke(0, null, true)
                else -> {}
            }
        }
        call.enqueue()
    }

    fun saveProfile(isConventionContext: Boolean,
                    profile : Profile,
                    successHandler : () -> Unit,
                    errorHandler : (Int, PError?, Boolean) -> Unit) {
        // Declared var because in convention context it is reassigned to the result of
        // generateConventionRequest, which adds fields to this same object and returns it.
        var request = generateGlobalRequest(profile)

        val call = if(isConventionContext){
            // toLong throws NumberFormatException if the stored convention string is not numeric,
            // before any call is enqueued.
            val conventionId = GlobalPreferences.getInstance().getCurrentConventionString().toLong()
            request = generateConventionRequest(profile, request)
            PCall(NetworkController.api.updateConventionProfile(request, conventionId))
         } else
             PCall(NetworkController.api.updateGlobalProfile(request))

        // The local database update runs before successHandler. Exceptions are printed and
        // swallowed, so successHandler still runs even when local storage fails partway through,
        // for example on a missing profile.
        call.onPreSuccess { code, response ->
            try {
                onSaveSuccess(response, isConventionContext)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            null
        }

        call.onSuccess { code, response ->
            successHandler()
        }
        call.onError { code, error, noNet -> errorHandler.invoke(code, error, false) }
        call.onExecutionError { error ->
            when(error){
                eExecutionError.NO_INTERNET -> errorHandler.invoke(0, null, true)
                else -> {}
            }
        }
        call.enqueue()
    }

    /**
     * Returns silently, calling neither handler, when no current convention is stored.
     */
    fun fetchConventionProfile(successHandler : () -> Unit, errorHandler : ((Int, PError?, Boolean) -> Unit)?, loadingType : eLoadingType = eLoadingType.VIEW ){
        val conventionId = GlobalPreferences.getInstance().getCurrentConventionLong() ?: return
        val call = PCall(NetworkController.api.fetchConventionProfile(conventionId))
        call.loadingType = loadingType
        call.onPreSuccess { code, profile -> onFetchSuccess(profile, conventionId); null }
        call.onSuccess { code, profile ->
            successHandler()
        }
        call.onError { code, error, noNet -> errorHandler?.invoke(code, error, false) }
        call.onExecutionError { error ->
            when(error){
                eExecutionError.NO_INTERNET -> errorHandler?.invoke(0, null, true)
                // Cancelled calls are ignored. Unlike the other two methods, any other execution
                // error is reported with noNet false.
                eExecutionError.CANCELED -> {}
                else -> errorHandler?.invoke(0, null, false)
            }
        }
        call.enqueue()
    }

    /**
     * Order matters: mapToDb first, then the old meta rows are deleted, the fetched ones inserted,
     * and finally the user state and menu are refreshed.
     */
    private fun onFetchSuccess(profile: Profile, conventionId: Long?) {
        profile.mapToDb()

        conventionId?.let {
            //Delete all previous meta fields which aren't in profile meta
            val daoSession = DatabaseController.getDaoSession()
            // The convention filter uses the current convention string from preferences, not the
            // conventionId argument. In a convention fetch, both these rows and the global rows
            // below are removed before reinserting.
            daoSession.personMetaFieldsDao.queryBuilder().where(PersonMetaFieldsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()), PersonMetaFieldsDao.Properties.Person_id.eq(profile.personId)).buildDelete().executeDeleteWithoutDetachingEntities()
        }
        //Delete all previous meta fields which aren't in profile meta
        val daoSession = DatabaseController.getDaoSession()
        daoSession.personMetaFieldsDao.queryBuilder().where(PersonMetaFieldsDao.Properties.Convention_id.isNull, PersonMetaFieldsDao.Properties.Person_id.eq(profile.personId)).buildDelete().executeDeleteWithoutDetachingEntities()

        // Inserts all of the profile's meta fields in one transaction, covering both the
        // convention and the global rows deleted above.
        DatabaseController.getDaoSession().personMetaFieldsDao.insertOrReplaceInTx(ArrayList(profile.meta))

        // Hands the fetched profile to UserManager.login together with the already stored session
        // identifier.
        UserManager.login(UserPreferences.getSessionIdentifier(), profile)

        conventionId?.let{
            ConventionQueries.getInstance().updateConventionProfileOptionalSettings(profile)
            // The menu is updated only once the fragment exists and its menu has been created, so
            // fetching from elsewhere does not touch an unbuilt menu.
            if(MainMenuFragment.isMainMenuFragmentInitialized() && MainMenuFragment.checkMenuCreated()){
                MainMenuFragment.getInstance().updateProfileInformation()
            }
        }
    }

    private fun onSaveSuccess(response: ProfileResponse, isConventionContext: Boolean) {
        val daoSession = DatabaseController.getDaoSession()
        response.mapToDb()

        //Update (global) person
        val profile = response.profile
        // load receives a null key if the response has no profile. The person row is updated only
        // if it exists locally.
        val person = DatabaseController.getDaoSession().personDao.load(profile?.personId)
        if(person != null){
            // Fields are copied only when a profile is present, yet update still runs in either
            // case.
            if (profile != null) {
                person.email = profile.email
                person.title = profile.title
                person.fotoPath = profile.fotoPath
                person.thumbnailPath = profile.thumbnailPath
                person.firstname = profile.firstname
                person.lastname = profile.lastname
                // The sort keys come from firstName/lastName passed through
                // Utils.replaceNameForSorting, while the displayed names come from
                // firstname/lastname.
                person.comperatorFirstname = Utils.replaceNameForSorting(profile.firstName)
                person.comperatorLastname = Utils.replaceNameForSorting(profile.lastName)
            }
            daoSession.personDao.update(person)
        }

        //Update convention profile if in Convention context
        if(isConventionContext){
            // The convention profile key is the convention string followed by the person id. For
            // example, convention "12" and id 345 give "12345". Every !! throws if the response
            // has no profile or userProfile.
            response.profile!!.userProfile!!.id = GlobalPreferences.getInstance().getCurrentConventionString() + profile!!.id
            response.profile!!.userProfile!!.person_id = profile.id
            response.profile!!.userProfile!!.convention_id = GlobalPreferences.getInstance().currentConventionLong
            daoSession.conventionProfileDao.insertOrReplace(response.profile!!.userProfile)


            //Delete all previous meta fields which aren't in profile meta
            daoSession.personMetaFieldsDao.queryBuilder().where(PersonMetaFieldsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()), PersonMetaFieldsDao.Properties.Person_id.eq(profile.id)).buildDelete().executeDeleteWithoutDetachingEntities()
        }

        // Global meta rows are always cleared for this person, and convention rows only in
        // convention context, before the response's meta is inserted.
        daoSession.personMetaFieldsDao.queryBuilder().where(PersonMetaFieldsDao.Properties.Convention_id.isNull, PersonMetaFieldsDao.Properties.Person_id.eq(profile!!.id)).buildDelete().executeDeleteWithoutDetachingEntities()

        daoSession.personMetaFieldsDao.insertOrReplaceInTx(ArrayList(response.profile!!.meta))

        //Update profile data
        if(!UserManager.isLoggedIn()){
            UserManager.login(response.identifier!!, response.profile!!)
            UserPreferences.setStayLogged(true)
            UserPreferences.setRefreshToken(response.refreshToken!!)
        }else {
            //Fill ProfileResponse
            response.identifier = UserPreferences.getSessionIdentifier()
            UserManager.updateProfileData(response.profile!!)
        }

        // Matchmaking data is recomputed after every successful save, in both contexts.
        PersonQueries().updateMatchmaking()
    }

    ////////////////////           INTERNAL STUFF              /////////////////////////

    private fun generateGlobalRequest(profile: Profile): ProfileUpdate {
        var request= ProfileUpdate()
        if(profile.personEmail != null){
            if(profile.personEmail!!.contains(";")){
                val data = profile.personEmail!!.split(";")
                request.email = data[0]
                request.token = data[1]
            }else {
                request.email = profile.personEmail
            }
        }
        request.username = profile.username
        request.title = profile.personTitle
        request.lastName = profile.lastName
        request.firstName = profile.firstName
        request.password = profile.password
        request.passwordConfirm = profile.passwordConfirm
        request.photo = profile.photo
        // Meta fields are sent as the objects returned by getDummy, not the profile's own
        // instances.
        request.meta = profile.meta.map { it.getDummy() }
        return request
    }
    
    /**
     * Each optional field is set only when its feature is enabled in GlobalPreferences; otherwise
     * it keeps the ProfileUpdate default. visible is always sent.
     */
    private fun generateConventionRequest(profile: Profile, request: ProfileUpdate) : ProfileUpdate {
        if(GlobalPreferences.getInstance().userProfileEmailEnabled)
            request.emailFlag = profile.emailFlag

        if(GlobalPreferences.getInstance().chatEnabled)
            request.chat = profile.chat

        if(GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString))
            // tracking stays null when the profile has no userProfile.
            request.tracking = profile.userProfile?.trackingFlag

        if(GlobalPreferences.getInstance().pictureEnabled)
            request.pictureFlag = profile.pictureFlag

        if(GlobalPreferences.getInstance().matchmakingEnabled){
            request.hasTags = profile.getHasTags(true)
            request.searchTags = profile.searchTags
        }
        request.visible = profile.visible
        return request
    }
}
