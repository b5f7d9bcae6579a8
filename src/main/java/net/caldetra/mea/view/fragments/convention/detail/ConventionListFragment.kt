/*
 * Shows either the conventions list or the communities list, filtered by a string of convention
 * ids, and keeps it current through refreshes and event-code redemption. The view reports swipes,
 * clicks and event-code requests through viewListener. The fragment answers through
 * ConventionController and pushes rebuilt item lists back with setItems. onStart records
 * convention and community counts, and sendSetupRequest later compares them to choose between
 * rebuilding this list and asking the holding overview to reload. Refreshes are limited to one per
 * minute by ableToRefresh, and a redeemed event code lifts that limit.
 */
package net.caldetra.mea.view.fragments.convention.detail

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.database.ConfigurationData
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.model.refac.eventCode.EventCodeResponse
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment
import net.caldetra.mea.view.fragments.profile.ProfileController

class ConventionListFragment : MeaFragment {

    /************************************************************
     * Controller
     */
    private var conventionQueries = ConventionQueries.getInstance()

    /************************************************************
     * Views & Listener
     */
    private var view: IConventionListView? = null
    /**
     * Forwards view events: an event-code request opens the dialog, a swipe goes through the
     * throttled refresh, a convention click goes to ConventionController, and the two-factor item
     * swaps in the setup fragment.
     */
    private val viewListener = object : IConventionListView.IConventionListViewListener {
        override fun onEnterEventCode() {
            openEventCodeDialog()
        }

        override fun onSwipeToRefresh() {
            updateConventionData()
        }

        override fun onConventionClicked(conventionId: Long) {
            ConventionController.onConventionClicked(conventionId)
        }

        override fun onTwoFactorClicked() {
            mViewController.changeFragment(Setup2FAFragment.newInstance(), true, true)
        }
    }

    /************************************************************
     * Fragment Related
     */
    private var isCommunity = false
    private var reloadListener: ConventionOverviewFragment.IReloadConventionsListener? = null

    companion object {
        private const val TAG = "Convention"
        /**
         * Held in the companion object, so every instance of this fragment shares one name;
         * setName on one instance changes getName on all of them.
         */
        private var mName: String? = null
    }

    /**
     * Throttle flag for updateConventionData: it is cleared on each allowed refresh and set again
     * one minute later, or right away after a redeemed code.
     */
    private var ableToRefresh = true
    /**
     * Baseline counts taken in onStart; sendSetupRequest compares fresh counts against them to
     * detect that the other kind of list has grown.
     */
    private var amountOfConventions = 0
    private var amountOfCommunities = 0
    /**
     * The literal "all" is the default. updateAccessibleConventions checks for it to choose a full
     * refetch instead of narrowing the ids.
     */
    private var conventionIds = "all"

    /**
     * The no-argument constructor shows communities; a list that the system recreates through it
     * takes back its saved mode and ids in onCreate.
     */
    constructor() {
        this.isCommunity = true
        if (!UserManager.isLoggedIn()) {
            this.conventionIds = GlobalPreferences.getInstance().guestConventionIds //filter data
        }
    }

    /**
     * Builds a conventions list, not a communities list, limited to the given ids.
     */
    constructor(newConventionIds: String, loadListener: ConventionOverviewFragment.IReloadConventionsListener) : super() {
        this.conventionIds = newConventionIds
        this.isCommunity = false
        this.reloadListener = loadListener

        // A logged-out user always gets the guest ids, which replace the ids passed in.
        if (!UserManager.isLoggedIn()) {
            this.conventionIds = GlobalPreferences.getInstance().guestConventionIds //filter data
        }
    }

    constructor(loadListener: ConventionOverviewFragment.IReloadConventionsListener) : super() {
        this.isCommunity = true
        this.reloadListener = loadListener

        if (!UserManager.isLoggedIn()) {
            this.conventionIds = GlobalPreferences.getInstance().guestConventionIds //filter data
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system through the no-argument constructor, the list takes back its
        // mode and ids, and reloads through the overview that holds it.
        if (savedInstanceState != null) {
            isCommunity = savedInstanceState.getBoolean("isCommunity", isCommunity)
            conventionIds = savedInstanceState.getString("conventionIds", conventionIds)
        }
        if (reloadListener == null) {
            reloadListener = (parentFragment as? ConventionOverviewFragment)?.reloadListener
        }
        mColors.updateAll()
        ableToRefresh = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a ConventionListViewImpl, or this cast throws.
        this.view = inflater.inflate(R.layout.fragment_convention_list, container, false) as ConventionListViewImpl
        this.view?.viewListener = viewListener
        return this.view as ConventionListViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // The mode is handed to the view before initializeView builds the list.
        view?.isCommunity = isCommunity

        view?.initializeView(Utils.isTablet(context), conventionIds)
    }

    override fun onStart() {
        super.onStart()

        conventionQueries = ConventionQueries.getInstance()
        // These counts become the baseline for the comparison in sendSetupRequest.
        amountOfConventions = ConventionController.amountOfConventions()
        amountOfCommunities = ConventionController.amountOfCommunities()

        // The list is rebuilt from ConventionController's stored data on every start, with no
        // network call.
        view?.setItems(ConventionController.createConventionList(isCommunity, conventionIds))

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isCommunity", isCommunity)
        outState.putString("conventionIds", conventionIds)
    }

    override fun onPause() {
        // Stops the spinner so a refresh still in flight does not leave it spinning once the
        // fragment is paused.
        view?.toggleRefreshing(false)
        super.onPause()
    }

    override fun onResume() {
        // Sets the import-cancel flag back to false each time the fragment resumes.
        ConfigurationData.setCancelImport(false)
        super.onResume()
    }

    override fun getName(): String? {
        return mName
    }

    override fun setName(name: String) {
        mName = name
    }

    /**
     * After the global profile is fetched, fresh counts decide the outcome. Example: a conventions
     * list saw 2 communities in onStart and now sees 3, so the overview is asked to reload.
     * Without such growth, only this list is rebuilt.
     */
    private fun sendSetupRequest() {
        ProfileController.fetchGlobalProfile({

            val newAmountOfCommunities = ConventionController.amountOfCommunities()
            val newAmountOfConventions = ConventionController.amountOfConventions()

            if ((!isCommunity && newAmountOfCommunities > amountOfCommunities) || (isCommunity && newAmountOfConventions > amountOfConventions)) {
                reloadListener?.reload()
            } else {
                view?.setItems(ConventionController.createConventionList(isCommunity, conventionIds))
            }
        }, null)
    }

    fun openEventCodeDialog() {
        // context!! throws if the fragment is not attached when the dialog is requested.
        EventCodeDialog.createDialog(context!!, { code: String ->
            redeemEventCode(code)
        }).show()
    }

    /**
     * On success the refresh throttle is lifted before the accessible conventions are updated, so
     * the following updateConventionData call is not skipped. On failure the dialog stays open and
     * shows its error state.
     */
    private fun redeemEventCode(code: String) {
        ConventionController.redeemEventCode(code, { response: EventCodeResponse ->
            ableToRefresh = true
            EventCodeDialog.dismiss()
            updateAccessibleConventions(response)
        },
            { EventCodeDialog.toggleError(true) }
        )
    }

    private fun updateAccessibleConventions(data: EventCodeResponse) {
        // A logged-in user with an unfiltered list refetches everything and then runs the profile
        // check. Otherwise the controller narrows the id string using the redeemed code's
        // response, and the list refreshes.
        if (conventionIds == "all" && UserManager.isLoggedIn()) {
            ConventionController.fetchConventions(eLoadingType.VIEW, { _: String ->
                sendSetupRequest()
            },
                { }
            )
        }else{
            conventionIds = ConventionController.updateVisibleConventions(conventionIds, data)
            updateConventionData()
        }
    }

    fun updateConventionData() {
        // A refresh that comes within a minute of the last allowed one only stops the spinner.
        if (ableToRefresh) {
            ableToRefresh = false
            // refreshing is allowed again after one minute
            Handler().postDelayed({
                ableToRefresh = true
            },
                60000
            )
            // While ConventionController is already fetching, no new request starts.
            if (!ConventionController.isRunning) {
                if(UserManager.isLoggedIn()) {
                    // Only logged-in users run the profile check. The convention fetch runs for
                    // guests as well.
                    sendSetupRequest()
                }
                ConventionController.fetchConventions(eLoadingType.NOTIFICATION, { _: String ->
                    view?.toggleRefreshing(false)
                    view?.setItems(ConventionController.createConventionList(isCommunity, conventionIds))
                },
                    { }
                )
            }
        } else {
            view?.toggleRefreshing(false)
        }
    }

}
