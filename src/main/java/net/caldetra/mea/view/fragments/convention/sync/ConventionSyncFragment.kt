/*
 * Shows three sync stages for entering a convention (app structure, event data and persons) and
 * redirects to the dashboard once all are finished. onResume restores each stage's progress from
 * GlobalPreferences, marks stages that are already synced as done, and otherwise starts a chain:
 * offline data, then versions, then persons, then a profile request for logged-in users. Each
 * update method stores progress in preferences, sets the bar on the UI thread and flags the stage
 * finished at 100 or more. checkForRedirect needs all three flags, no pending profile request and
 * no redirect already scheduled, and then runs a three-second countdown. HTTP 400 or 401 returns
 * to the convention overview; other errors offer one retry, then a way back to the convention
 * list.
 */
package net.caldetra.mea.view.fragments.convention.sync

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.refac.OfflineDataController
import net.caldetra.mea.controll.refac.PersonController
import net.caldetra.mea.controll.refac.VersionController
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.interfaces.EnteringConventionCallback
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.EnterConventionProfileHelper
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment

class ConventionSyncFragment : MeaFragment, BackButtonListener {
    /**
     * Last stored percentages per stage, reloaded from preferences at the start of onResume.
     */
    private var appProgress = 0
    private var eventProgress = 0
    private var personProgress = 0

    /**
     * Set when a stage reaches 100; checkForRedirect requires all three to be true.
     */
    private var appProgressFinished = false
    private var eventProgressFinished = false
    private var personProgressFinished = false
    /**
     * Set when the user takes the first retry; a later non-auth error then offers the convention
     * list instead. Each successful offline or version request clears it.
     */
    private var isRetry = false
    /**
     * True only while the profile request started in onResume is outstanding, which holds back
     * checkForRedirect.
     */
    private var profileRequestPending = false
    /**
     * Keeps repeated checkForRedirect calls from starting a second countdown.
     */
    private var redirectScheduled = false

    private var ui: IConventionSyncView? = null
    private val viewListener = object : IConventionSyncView.IConventionSyncViewListener {}
    private var enterCallback: EnteringConventionCallback? = null

    constructor() {
        // Required no-arg constructor
    }

    /**
     * Passed to redirectToDashboard, and told enteringFailed when the user leaves after a failed
     * retry.
     */
    constructor(enterCb: EnteringConventionCallback) : this() {
        this.enterCallback = enterCb
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout root must be a ConventionSyncViewImpl, or this cast throws.
        val view: ConventionSyncViewImpl = inflater.inflate(R.layout.fragment_convention_sync, container, false) as ConventionSyncViewImpl
        this.ui = view
        view.viewListener = viewListener
        return view
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        ViewController.getInstance().setSlideOutMenuEnabled(false)
        ui?.initializeView()
    }

    override fun onResume() {
        super.onResume()

        appProgress = mGlobalPreferences.syncProgressAppData
        eventProgress = mGlobalPreferences.syncProgressOfflineData
        personProgress = mGlobalPreferences.syncProgressPersonData

        // With no current convention there is nothing to sync, so the user goes back to the
        // overview and nothing else here runs.
        if (GlobalPreferences.getInstance().currentConventionLong == null) {
            mViewController.changeFragment(ConventionOverviewFragment(), false, false)
            return
        }

        // App structure counts as done if the config is marked synced, or else if stored progress
        // already reached 100. Otherwise it keeps its loaded value, and no request for it starts
        // here.
        if (!GlobalPreferences.getInstance().isConventionConfigSync(GlobalPreferences.getInstance().currentConventionString)) {
            if (GlobalPreferences.getInstance().syncProgressAppData == 100) {
                appProgress = 100
                appProgressFinished = true
                updateAppStructureProgress(100)
            }
        } else {
            appProgress = 100
            appProgressFinished = true
            updateAppStructureProgress(100)
        }

        // Only when versionOffline is -1 and stored event progress is not 100 does the offline
        // request start the chain. Every other case marks events done.
        if (GlobalPreferences.getInstance().versionOffline == -1L) {
            if (GlobalPreferences.getInstance().syncProgressOfflineData != 100)
                sendOfflineDataRequest()
            else {
                eventProgress = 100
                eventProgressFinished = true
                updateEventDataPress(100)
            }
        } else {
            eventProgress = 100
            eventProgressFinished = true
            updateEventDataPress(100)
        }


        val queries = PersonQueries()
        // Persons count as done if the convention has a stored timestamp or stored progress is
        // 100. Otherwise they are fetched here only when events are already finished, because the
        // offline chain reaches persons by itself.
        if (!queries.ConventionTimestampExists(GlobalPreferences.getInstance().currentConventionLong)) {
            if (GlobalPreferences.getInstance().syncProgressPersonData != 100) {
                if (eventProgressFinished) {
                    sendPersonRequest()
                }
            } else {
                personProgress = 100
                personProgressFinished = true
                // This reports the persons stage through the persons updater; the call at the end
                // sets the bar again.
                updatePersonDataPress(100)
            }
        } else {
            personProgress = 100
            personProgressFinished = true
            updatePersonDataPress(100)
        }


        // A convention marked as fully synced overrides the checks above and forces all stages
        // done. For a logged-in user the profile is refreshed first, with profileRequestPending
        // delaying the redirect until the answer arrives; a failure returns to the overview.
        if (GlobalPreferences.getInstance().isConventionSync(GlobalPreferences.getInstance().currentConventionString)) {
            personProgress = 100
            appProgress = 100
            eventProgress = 100
            appProgressFinished = true
            personProgressFinished = true
            eventProgressFinished = true

            if (UserManager.isLoggedIn()) {
                profileRequestPending = true
                EnterConventionProfileHelper.sendProfileRequest(object : EnterConventionProfileHelper.RequestFeedback {
                    override fun onFailed() {
                        profileRequestPending = false
                        ViewController.getInstance().changeFragment(ConventionOverviewFragment(), false, false)
                    }

                    override fun onSuccess() {
                        profileRequestPending = false
                        checkForRedirect()

                    }
                })
            } else {
                checkForRedirect()
            }
        }

        // Pushes the restored or forced values to the bars; an app value of 100 also triggers
        // checkForRedirect.
        updateAppStructureProgress(appProgress)
        updateEventDataPress(eventProgress)
        updatePersonDataPress(personProgress)
    }

    private fun sendOfflineDataRequest() {

        // Success clears the retry flag, marks events done and moves on to the version request. A
        // failure hands this method to handleError as the retry action.
        OfflineDataController.fetchOfflineData(GlobalPreferences.getInstance().currentConventionString,
                eLoadingType.NOTIFICATION,
                { isRetry = false; updateEventDataPress(100); sendVersionRequest() },
                { httpCode -> handleError(httpCode) { sendOfflineDataRequest() } }
        )
    }

    private fun sendVersionRequest() {
        Log.d(TAG, "sendVersionRequest")
        // Success continues with persons; a failure passes this step alone as the retry action.
        VersionController.fetchConventionVersions(GlobalPreferences.getInstance().currentConventionString,
                { isRetry = false; sendPersonRequest() },
                { httpCode -> handleError(httpCode) { sendVersionRequest() } }
        )
    }

    private fun sendPersonRequest() {
        Log.d(TAG, "sendPersonRequest")
        val conventionId = mGlobalPreferences.currentConventionString
        PersonController.fetchPersons(
                conventionId,
                {
                    // The stored persons' progress is posted from the network thread and may come
                    // after this answer; the stage is done now.
                    updatePersonDataPress(100)
                    // This profile step does not set profileRequestPending, so checkForRedirect is
                    // gated only by the stage flags, visibility and redirectScheduled.
                    if (UserManager.isLoggedIn()) {
                        EnterConventionProfileHelper.sendProfileRequest(object : EnterConventionProfileHelper.RequestFeedback {
                            override fun onFailed() {
                                ViewController.getInstance().changeFragment(ConventionOverviewFragment(), false, false)
                            }

                            override fun onSuccess() {
                                checkForRedirect()
                            }
                        })
                    } else {
                        checkForRedirect()
                    }
                },
                { httpCode -> handleError(httpCode) { sendPersonRequest() } }
        )

    }

    private fun handleError(httpCode: Int, retryHandler: () -> Unit) {
        // 400 and 401 are not retried; the user goes straight back to the convention overview.
        if (httpCode == 400 || httpCode == 401) {
            ViewController.getInstance().changeFragment(ConventionOverviewFragment(), false, false)
        } else {
            // On the first failure the snackbar's retry sets isRetry and reruns only the failed
            // step. Once isRetry is set, a further failure offers only the way back to the
            // convention list.
            if (!isRetry) {
                ui?.showSnackBar(
                        L.get(LKey.LOGIN_ALERT_MSG_NO_SERVER),
                        L.get(LKey.GENERAL_BTN_RETRY)
                ) {
                    isRetry = true
                    retryHandler()
                }
            } else {
                ui?.showSnackBar(
                        L.get(LKey.LOGIN_ALERT_MSG_SERVER_ERROR),
                        L.get(LKey.GENERAL_BTN_TO_CONVENTION_LIST)
                ) {
                    // Leaving clears the convention history and the current convention, resets
                    // colors and localization, and notifies enterCallback. If conventionId is
                    // empty, the button does nothing.
                    val conventionId = mGlobalPreferences.getCurrentConventionString()
                    if (conventionId.isNotEmpty()) {
                        mGlobalPreferences.clearConventionHistory()
                        mGlobalPreferences.setCurrentConvention("")
                        MeaColor.getInstance().updateAll()
                        L.resetLocalization()
                        enterCallback?.enteringFailed()
                        mViewController.changeFragment(ConventionOverviewFragment(), false, false)
                    }
                }
            }
        }
    }

    fun updateAppStructureProgress(progress: Int) {
        // Progress is stored before the UI step, so a later onResume restores it even when no
        // activity is attached and the view update is skipped.
        mGlobalPreferences.syncProgressAppData = progress
        Utils.runInUiThread {
            if (activity != null) {
                ui?.appStructureProgress = progress

                // Of the three updaters, only this one calls checkForRedirect. The event and
                // person updaters only set their flags, so redirects after persons come from the
                // explicit checkForRedirect calls in the request callbacks.
                if (progress >= 100) {
                    appProgressFinished = true
                    checkForRedirect()
                }
            }
        }
    }

    fun updateEventDataPress(progress: Int) {
        mGlobalPreferences.syncProgressOfflineData = progress
        Utils.runInUiThread {
            if (activity != null) {
                ui?.eventDataProgress = progress
                if (progress >= 100) {
                    eventProgressFinished = true
                }
            }
        }
    }

    fun updatePersonDataPress(progress: Int) {
        mGlobalPreferences.syncProgressPersonData = progress
        Utils.runInUiThread {
            if (activity != null) {
                ui?.personDataProgress = progress
                if (progress >= 100) {
                    personProgressFinished = true
                }
            }
        }
    }

    private fun checkForRedirect() {
        // isVisible stops a hidden fragment from redirecting. redirectScheduled makes the several
        // success paths start only one countdown.
        if (isVisible && !redirectScheduled && !profileRequestPending && appProgressFinished && eventProgressFinished && personProgressFinished) {
            redirectScheduled = true
            Utils.runInUiThread {
                ui?.syncProgressVisible = false
            }

            ConventionController.prepareDataForRedirect()
            // Handler() binds to the calling thread's looper. The runnable runs at once and shows
            // 3, then 2 and 1 one second apart. On the fourth run, about three seconds in, counter
            // is 0 and the redirect happens.
            val timer = Handler()
            timer.post(
                    object : Runnable {
                        var counter = 3

                        override fun run() {
                            if (counter != 0) {
                                ui?.countdown = counter
                                counter--
                                timer.postDelayed(this, 1000)
                            } else {
                                // Cleared before redirecting, so this fragment can schedule a
                                // redirect again.
                                redirectScheduled = false
                                ConventionController.redirectToDashboard(enterCallback)
                            }

                        }
                    })
        }
    }


    /**
     * Left empty, so pressing back takes no action in this fragment.
     */
    override fun backButtonPressed() {

    }

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String) {

    }

    companion object {
        private val TAG = ConventionSyncFragment::class.java.simpleName
    }
}
