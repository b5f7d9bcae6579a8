/*
 * Chooses how the user enters a convention and runs the steps that get there. It gathers the
 * conventions open to the user and either enters the only one directly or opens the overview
 * screen. Entering first settles the convention's language state. If the config is already synced,
 * it rebuilds localization and the menu and shows the dashboard, running the profile requests
 * first for logged-in users. Otherwise it fetches the config and opens the sync screen. Every
 * shown finishing path sets ConventionController.conventionClickBlocked back to false.
 */
package net.caldetra.mea.util

import com.joshdholtz.sentry.Sentry
import java.util.Collections
import net.caldetra.mea.controll.LanguageController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.refac.ConfigController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.interfaces.EnteringConventionCallback
import net.caldetra.mea.model.greenDao.Convention
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.comparators.CoventionIdComperator
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment
import android.widget.Toast
import net.caldetra.mea.controll.Controller

object EnterConventionHelper {

    private val TAG: String = EnterConventionHelper::class.java.simpleName

    /**
     * Set only by the two-argument overload and read by the profile success path and the config
     * request. It stays set after entering ends.
     */
    private var mEnterCallback: EnteringConventionCallback? = null

    fun enterConvention() {
        val conList: MutableList<Convention> = mutableListOf()
        // Logged-in users see their convention list plus communities. Guests see upcoming and past
        // conventions for their stored guest ids, plus communities.
        if (UserManager.isLoggedIn()) {
            conList.addAll(ConventionQueries.getInstance().getConventionList())
            conList.addAll(ConventionQueries.getInstance().getCommunities())
        } else {
            conList.addAll(ConventionQueries.getInstance().getUpcomingConventions(ConventionController.convertConventionIds(GlobalPreferences.getInstance().getGuestConventionIds())))
            conList.addAll(ConventionQueries.getInstance().getPastConventions(ConventionController.convertConventionIds(GlobalPreferences.getInstance().getGuestConventionIds())))
            conList.addAll(ConventionQueries.getInstance().getCommunities())
        }
        // Load code screen for > 1 conventions or switch enabled
        if (conList.size == 1 && !GlobalPreferences.getInstance().getShowEventCode()) {
            addBreadcrumb("enter single convention")
            Collections.sort(conList, CoventionIdComperator())
            val convention = conList.get(0)
            // The current convention is stored as the string form of its id before entering
            // starts.
            GlobalPreferences.getInstance().setCurrentConvention(convention.id.toString())
            enterConvention(convention.id)
        } else {
            addBreadcrumb("switch to convention overview")
            ViewController.getInstance().changeFragment(ConventionOverviewFragment(), false, false)
        }
    }

    fun enterConvention(conventionId: Long, enterCallback: EnteringConventionCallback) {
        mEnterCallback = enterCallback

        enterConvention(conventionId)
    }


    fun enterConvention(conventionId: Long) {
        // With no language chosen, one is picked automatically. A changed language resets the
        // stored convention state instead. Either way the changed flag is then cleared, so the
        // reset happens once per change.
        if (!GlobalPreferences.getInstance().isLanguageSelected(conventionId.toString()))  {
            LanguageController.autoSelectConventionLanguage(conventionId.toString())
        } else if(GlobalPreferences.getInstance().hasLanguageChanged(conventionId.toString())) {
            // Fully qualified because the imported ConventionController is a different class in
            // the view package.
            net.caldetra.mea.controll.ConventionController.resetConventionState(conventionId.toString())
        }
        GlobalPreferences.getInstance().setLanguageHasChanged(conventionId.toString(), false)

        // The config-sync flag picks the path. Synced conventions go straight to the dashboard;
        // others first fetch their config.
        if (GlobalPreferences.getInstance().isConventionConfigSync(conventionId.toString())) {
            L.resetLocalization()
            // An existing menu is reset and discarded only if it was initialized, before setupMenu
            // builds it again.
            if(MainMenuFragment.isMainMenuFragmentInitialized()){
                MainMenuFragment.getInstance().resetMenu()
                MainMenuFragment.reset()
            }
            MainMenuFragment.getInstance().setupMenu()

            if (UserManager.isLoggedIn()) {
                // The dashboard is shown only after the profile and chat requests succeed. On
                // failure the click block is lifted and the current screen stays.
                EnterConventionProfileHelper.sendProfileRequest(object : EnterConventionProfileHelper.RequestFeedback {
                    override fun onSuccess() {
                        mEnterCallback?.enteringComplete()
                        ViewController.getInstance().changeFragment(DashboardFragment(), false, false)
                        ConventionController.conventionClickBlocked = false
                    }

                    override fun onFailed() {
                        ConventionController.conventionClickBlocked = false
                    }

                })
            } else {
                ViewController.getInstance().changeFragment(DashboardFragment(), false, false)
                ConventionController.conventionClickBlocked = false
            }

        } else {
            sendConfigurationRequest(conventionId)
        }
    }

    /**
     * On success it marks app data sync as 100, refreshes colors and localization, and opens the
     * sync screen, passing the callback when one is set. On failure it clears the current
     * convention, reports enteringFailed and shows a server-error toast.
     */
    fun sendConfigurationRequest(conventionId: Long) {
        ConfigController.fetchConventionConfig(eLoadingType.VIEW, conventionId.toString(), {
            GlobalPreferences.getInstance().syncProgressAppData = 100
            MeaColor.getInstance().updateAll()
            L.resetLocalization()
            ViewController.getInstance().changeFragment(mEnterCallback?.let { ConventionSyncFragment(it) } ?: ConventionSyncFragment(), false, false)
            ConventionController.conventionClickBlocked = false
        }, {
            GlobalPreferences.getInstance().setCurrentConvention("")
            mEnterCallback?.enteringFailed()
            Toast.makeText(Controller.getInstance().currentActivity,  L.get(LKey.ALERT_MSG_SERVER_ERROR), Toast.LENGTH_SHORT).show()
            ConventionController.conventionClickBlocked = false
        })
    }

    /**
     * Breadcrumbs go under the "ConventionSync" category, prefixed with the class name.
     */
    private fun addBreadcrumb(msg: String) = Sentry.addBreadcrumb("ConventionSync", "$TAG $msg")
}
