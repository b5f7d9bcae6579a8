/*
 * ConventionController loads the convention list from the network into the local database and
 * builds the item list for the convention and community picker. It also redeems event codes and
 * merges the returned ids into the set of visible conventions. Convention ids travel as JSON array
 * strings or the literal "all", and convertConventionIds turns them into Long lists for the
 * queries. Entering runs onConventionClicked, then an optional profile sync, then
 * enteringConvention, which hands off to EnterConventionHelper. prepareDataForRedirect and
 * redirectToDashboard reset the menu, set the sync flags and switch to the dashboard.
 */
package net.caldetra.mea.view.fragments.convention

import android.os.Bundle

import com.joshdholtz.sentry.Sentry

import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.refac.user.UserDataController
import net.caldetra.mea.database.ConventionData
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.database.customQueries.LanguageQueries
import net.caldetra.mea.database.customQueries.NewsQueries
import net.caldetra.mea.interfaces.EnteringConventionCallback
import net.caldetra.mea.model.greenDao.Convention
import net.caldetra.mea.model.refac.eventCode.EventCodeRequest
import net.caldetra.mea.model.refac.eventCode.EventCodeResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.EnterConventionHelper
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.util.profile.InternalUserSync
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.Convention2FAItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.ConventionCodeItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.ConventionEmptyItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.ConventionHeadlineItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.ConventionItem

import org.json.JSONArray
import org.json.JSONException

object ConventionController {
    private val conventionQueries: ConventionQueries = ConventionQueries.getInstance()

    /**
     * Set to true when a fetch starts and back to false in its success callback; other code can
     * read it but only this object writes it.
     */
    var isRunning = false
        private set
    private val globalPreferences = GlobalPreferences.getInstance()
    /**
     * Once onConventionClicked sets this, later clicks are ignored; nothing in this object sets it
     * back to false.
     */
    var conventionClickBlocked = false


    /**
     * Uses the VIEW loading type and registers no error handler.
     */
    fun fetchConventions(successHandler: (String) -> Unit) {
        fetchConventions(eLoadingType.VIEW, successHandler, null)
    }

    /**
     * The request is asynchronous, so this returns before any handler runs; the handlers run later
     * with the response.
     */
    fun fetchConventions(loadingType: eLoadingType,
                         successHandler: (String) -> Unit,
                         errorHandler: (() -> Unit)?) {
        isRunning = true
        val call = PCall( NetworkController.api.fetchConvention())
        call.loadingType = loadingType
        call.canTriggerSessionRecovery = false
        call.onSuccess {
            response, conventionJson ->

            if (Utils.hasContent(conventionJson)) {
                // Only a non-empty body is written to the database, so an empty response leaves
                // the stored conventions as they were.
                val conventionData = ConventionData()
                conventionData.insertConventionData(conventionJson)
            }

            // The raw JSON reaches the handler even when it is empty and nothing was stored.
            successHandler.invoke(conventionJson)

            isRunning = false

        }
        // Error callbacks are attached only when a handler is given; an HTTP error and an
        // execution failure both go to the same handler.
        if (errorHandler != null) {
            call.onError { _, _, _ -> errorHandler() }
            call.onExecutionError { _ -> errorHandler() }
            isRunning = false
        }
        // Enqueued last, so every callback is attached before the request can complete.
        call.enqueue()
    }

    /**
     * A null query result counts as zero.
     */
    fun amountOfCommunities() : Int {
        return conventionQueries.getCommunities()?.size ?: 0
    }

    fun amountOfConventions() : Int {
        return conventionQueries.getConventionList()?.size ?: 0
    }

    /**
     * Community mode lists every community, optionally after an event-code item. Convention mode
     * builds the list in this order: an optional code item, the upcoming block, the past block,
     * and an empty placeholder when nothing else was added.
     */
    fun createConventionList(isCommunity: Boolean,
                             selectedConventions: String): MutableList<BaseConventionItem<*>> {
        val items = mutableListOf<BaseConventionItem<*>>()

        if(isCommunity) {
            // Communities
            if(GlobalPreferences.getInstance().showEventCode)
                items.add(ConventionCodeItem())
            conventionQueries.getCommunities()?.forEach {
                items.add(ConventionItem(it,true,true).also { item ->
                    initConventionItem(item, it)
                })
            }
        } else {
            // Conventions
            if (UserManager.isLoggedIn()&& GlobalPreferences.getInstance().isTwoFactorAuthEnabled && !Utils.hasContent(UserPreferences.profile!!.mobile) && UserPreferences.profile!!.providerId == null) {
                    // A logged-in user with two-factor auth enabled, no mobile number and no
                    // provider id gets only the 2FA item; returning here skips every convention
                    // query.
                    items.add(Convention2FAItem())
                    return items
            }

            // For "all" this produces an empty id list.
            val allowedConventions = convertConventionIds(selectedConventions)
            val upcoming = conventionQueries.getUpcomingConventions(allowedConventions)
            val past = conventionQueries.getPastConventions(allowedConventions)

            if(GlobalPreferences.getInstance().showEventCode)
                items.add(ConventionCodeItem())

            // The headline is singular for exactly one upcoming event and plural otherwise.
            if(upcoming?.isNotEmpty() == true) {
                if(upcoming.size == 1)
                    items.add(ConventionHeadlineItem(L.get(LKey.MULTI_LBL_UPCOMING_EVENT)))
                else
                    items.add(ConventionHeadlineItem(L.get(LKey.MULTI_LBL_UPCOMING_EVENTS)))
                upcoming.forEach {
                    items.add(ConventionItem(it,false).also { item ->
                        initConventionItem(item, it)
                    })
                }
            }
            if(past?.isNotEmpty() == true) {
                // The second argument is true when at least two items already precede the past
                // headline. For example, a code item plus an upcoming headline gives true, while
                // only a code item gives false.
                items.add(ConventionHeadlineItem(when(past.size){ 1 -> L.get(LKey.MULTI_LBL_PAST_EVENT)
                                    else -> L.get(LKey.MULTI_LBL_PAST_EVENTS)}, items.size > 1))
                past.forEach {
                    items.add(ConventionItem(it,true).also { item ->
                        initConventionItem(item, it)
                    })
                }
            }
            // Size 0 or 1 means there is at most the code item. For example, with showEventCode on
            // and no upcoming or past events, the list is [code], so the empty item is appended.
            if(items.size <= 1) {
                items.add(ConventionEmptyItem())
            }
        }
        return items
    }

    /**
     * Wraps the code in a request object and forwards the decoded response to successHandler;
     * errors follow the same optional pattern as fetchConventions.
     */
    fun redeemEventCode(code: String, successHandler: (EventCodeResponse) -> Unit, errorHandler: (() -> Unit)?) {
        val dto = EventCodeRequest(code)
        val call = PCall(NetworkController.api.redeemEventCode(dto))
        // Unlike the convention fetch, this call is allowed to trigger session recovery.
        call.canTriggerSessionRecovery = true
        call.onSuccess {
            response, data ->
            successHandler.invoke(data)
        }
        if (errorHandler != null) {
            call.onError { _, _, _ -> errorHandler() }
            call.onExecutionError { _ -> errorHandler() }
        }
        call.enqueue()
    }

    /**
     * Adds the redeemed convention ids to currentIds and returns the merged JSON array string.
     * "all" starts from an empty array, so the result becomes an explicit list. Example:
     * currentIds "[3]" with conventions [3,5] gives "[3,5]".
     */
    fun updateVisibleConventions(currentIds: String, data: EventCodeResponse): String {
        val conventions = data.conventions
        val groups = data.groups

        val visibleGroups = GlobalPreferences.getInstance().getGuestGroupIds()

        val visiblePreConventionJson = if(currentIds == "all") "[]" else currentIds

        try {
            val visibleConventionsJSON = JSONArray(visiblePreConventionJson)
            // The stored guest group ids are parsed the same way and extended with the response's
            // groups.
            val visibleGroupsJSON = JSONArray(visibleGroups)

            conventions.forEach {
                // Membership is checked against the parsed ids of the current list, not the raw
                // JSON text.
                if(!convertConventionIds(visiblePreConventionJson).contains(it.toLong()))
                    visibleConventionsJSON.put(it.toLong())
            }

            val visibleConventionsJson = visibleConventionsJSON.toString()

            groups.forEach {
                if(!convertConventionIds(visibleGroups).contains(it.toLong()))
                    visibleGroupsJSON.put(it.toLong())
            }

            // Only guests have the merged lists persisted; logged-in users just get the returned
            // string.
            if(!UserManager.isLoggedIn()) {
                GlobalPreferences.getInstance().guestConventionIds = visibleConventionsJson
                GlobalPreferences.getInstance().guestGroupIds = visibleGroupsJSON.toString()
            }

            return visibleConventionsJson
        } catch(e:JSONException) {
            Log.ex(e)
            // On any JSON parse failure the input is returned unchanged and nothing is saved.
            return currentIds
        }
    }

    /**
     * The current convention is stored before any sync, so the sync callback and
     * EnterConventionHelper run with it already set.
     */
    fun onConventionClicked(id: Long) {
        if(!conventionClickBlocked) {
            conventionClickBlocked = true
            GlobalPreferences.getInstance().currentConvention = id.toString()
            if (globalPreferences.needProfileDbSync()) {
                // Entering is deferred until the profile sync calls back.
                InternalUserSync.syncProfileWithDb { enteringConvention(id) }
            } else
            {
                enteringConvention(id)
            }
        }
    }

    /**
     * Clears the menu badges. If the menu already exists, it flags a profile DB sync and resets
     * the menu. Then it marks user data for sync and enters the convention.
     */
    fun enteringConvention(convId: Long) {
        // clear badgecounter
        MainMenuFragment.clearMenuNotifiers()
        if(MainMenuFragment.isMainMenuFragmentInitialized()) {
            globalPreferences.setNeedProfileDBSync(true)
            MainMenuFragment.getInstance().resetMenu()
            MainMenuFragment.reset()
        }
        globalPreferences.setUserDataSync()

        EnterConventionHelper.enterConvention(convId)
    }

    /**
     * Resets an existing menu before setupMenu, so the menu is rebuilt for the current convention.
     */
    fun prepareDataForRedirect() {
        val globalPrefs = GlobalPreferences.getInstance()
        if(MainMenuFragment.isMainMenuFragmentInitialized()) {
            MainMenuFragment.getInstance().resetMenu()
            MainMenuFragment.reset()
        }
        MainMenuFragment.getInstance().setupMenu()

        if(UserManager.isLoggedIn()) {
            //All actions will be executed if user is logged in
            val syncTimestamp = UserPreferences.profile!!.setupCompleteTimestamp
            // Read status is initialised from the profile's setup-complete timestamp; the `!!`
            // requires a profile whenever the user is logged in.
            NewsQueries.getInstance().initialNewsReadStatus(syncTimestamp)
            UserDataController.syncUserData()
            // News sync for the current convention is turned off here because the read status was
            // just initialised.
            globalPrefs.setNeedNewsSync(globalPrefs.currentConventionString, false)
        }
        //Always execute to load Conventiondata
        globalPrefs.setConventionSync(true, globalPrefs.currentConventionString)
        globalPrefs.setConventionConfigSync(true, globalPrefs.currentConventionString)
    }

    fun redirectToDashboard(enterCallback: EnteringConventionCallback?) {
        Sentry.addBreadcrumb("ConventionSync", "close ConventionSyncFragment")
        // The back stack is cleared first, so the dashboard replaces the sync screen rather than
        // stacking on top of it.
        ViewController.getInstance().clearBackStack()
        val args = Bundle()
        val dashboardFragment = DashboardFragment()
        args.putBoolean("fromSyncscreen", true)
        dashboardFragment.arguments = args
        ViewController.getInstance().changeFragment(dashboardFragment,false,false)
        // The callback fires only after the fragment change has been requested.
        enterCallback?.enteringComplete()
    }

    /**
     * Fills in the item's language count and the language to preselect.
     */
    private fun initConventionItem(item: ConventionItem, model: Convention) {
        val conventionId = model.id.toString()
        item.languageCount = LanguageQueries.getInstance().getConventionLanguages(conventionId).size
        // The language is chosen in this order: the language already picked for this convention,
        // then the global language (key "") if this convention offers it, then the convention's
        // default.
        item.currentSelectedLanguage = when {
            GlobalPreferences.getInstance().isLanguageSelected(conventionId) -> GlobalPreferences.getInstance().getCurrentLanguage(conventionId)
            LanguageQueries.getInstance().containsLanguage(GlobalPreferences.getInstance().getCurrentLanguage(""), conventionId) -> GlobalPreferences.getInstance().getCurrentLanguage("")
            else -> LanguageQueries.getInstance().getDefaultLanguageKey(conventionId)
        }
    }

    /**
     * "all" yields an empty list. If parsing fails, the error is logged and the ids read before
     * the failure are kept; for example, [1,"x",3] yields [1].
     */
    fun convertConventionIds(conventionIds: String): ArrayList<Long> {
        val allowedConventions = ArrayList<Long>()
        if (conventionIds != "all") {
            try {
                val ids = JSONArray(conventionIds)
                for (i in 0 until ids.length()) {
                    allowedConventions.add(ids.getLong(i))
                }
            } catch (e: JSONException) {
                Log.ex(e)
            }
        }
        return allowedConventions
    }
}
