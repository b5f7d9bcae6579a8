/*
 * Hosts the privacy settings screen, which opens either from the profile or as the first
 * onboarding step for a convention. onCreateView inflates the layout, attaches a
 * PrivacyViewListener and copies flags from the arguments into the view. onViewCreated then checks
 * whether the user is a speaker or exhibitor in the current convention, and initializes the view.
 * onStart and backButtonPressed both branch on the view's fromProfile flag, so view must already
 * be set by onCreateView.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.greenDao.EventsHaveSpeakersDao
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.MatomoTracker
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment

class PrivacyFragment: MeaFragment(), BackButtonListener {

    /**
     * Set in onCreateView and read by PrivacyViewListener to choose between saving the profile and
     * continuing onboarding.
     */
    internal var view: IPrivacyView? = null
    private val viewListener = PrivacyViewListener(this)

    override fun getName(): String = TODO("not implemented")
    override fun setName(mName: String?) {
        TODO("not implemented")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout root must be a PrivacyViewImpl, or the cast throws.
        val createdView = inflater.inflate(R.layout.fragment_privacy, container, false) as PrivacyViewImpl
        view = createdView
        view?.viewListener = viewListener

        // With no arguments, no flag is copied; an empty bundle gives visible and chat on, email
        // and picture off, and fromProfile false, which is onboarding mode.
        val args = arguments
        if (args != null) {
            val fromProfile = args.getBoolean("fromProfile", false)
            view?.visible = args.getBoolean("visibleFlag", true)
            view?.emailFlag = args.getBoolean("emailFlag", false)
            view?.chatFlag = args.getBoolean("chatFlag", true)
            view?.pictureFlag = args.getBoolean("pictureFlag", false)
            view?.fromProfile = fromProfile

            // The tracking option is shown only when analytics is enabled for the current
            // convention; otherwise it is hidden and trackingFlag is not set here.
            if (GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString)) {
                val trackingFlag = args.getBoolean("trackingFlag", MatomoTracker.trackingDefaultValue)
                view?.trackingVisible = true
                view?.trackingFlag = trackingFlag
                view?.trackingRequired = GlobalPreferences.getInstance().getAnalyticsRequired(GlobalPreferences.getInstance().currentConventionString)
            } else {
                view?.trackingVisible = false
            }
        }

        return view as PrivacyViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        val eventsHaveSpeakersDao = DatabaseController.getDaoSession().eventsHaveSpeakersDao
        // Any speaker link for this person in the current convention makes isSpeaker true; the
        // profile must be non-null or the !! throws.
        val eventsHaveSpeakers = eventsHaveSpeakersDao.queryBuilder()
            .where(
                EventsHaveSpeakersDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong),
                EventsHaveSpeakersDao.Properties.Speaker_id.eq(UserPreferences.profile!!.personId)
            )
            .build().list()

        val conventionProfileDao = DatabaseController.getDaoSession().conventionProfileDao
        // Matches the person's profiles in the current convention whose Exhibitor_id is not the
        // string "null"; one match makes isExhibitor true.
        val conventionProfiles = conventionProfileDao.queryBuilder()
            .where(
                ConventionProfileDao.Properties.Exhibitor_id.notEq("null"),
                ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong),
                ConventionProfileDao.Properties.Person_id.eq(UserPreferences.profile!!.personId)
            )
            .list()

        view?.isSpeaker = !(eventsHaveSpeakers.isEmpty())
        view?.isExhibitor = !(conventionProfiles.isEmpty())


        // Called last, so the view is built after every flag and role above has been set.
        view?.initializeView(requireFragmentManager())
    }

    override fun onStart() {
        super.onStart()

        mActivity.setBackButtonListener(this)

        setTitle(L.get(LKey.SETUP_NAV_ITEM_TITLE_PRIVACY))

        disableMenuButton()

        // Profile mode gets the big title bar locked and a back arrow; onboarding mode gets a
        // header, progress and a close button.
        if (view?.fromProfile!!) {
            lockBigTitlebar()

            // Add back button
            enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener { this.backButtonPressed() })
        } else {


            // Onboarding header with progress and dropdown if page not opened via profile
            setBigTitlebarIconAndDesc(R.drawable.privacy_header, L.get(LKey.SETUP_LBL_HEADER_MESSAGE_PRIVACY))
            // Progress shows step 0 of 3 when matchmaking is enabled, else step 0 of 2.
            if (GlobalPreferences.getInstance().matchmakingEnabled) {
                addProgressToBigTitlebar(0, 3)
            } else {
                addProgressToBigTitlebar(0, 2)
            }

            TitlebarMoreButtonHelper.generateDropdownOnboarding(getView(), this)

            // Add close button
            enableLeftMultiPurposeButton(R.drawable.close_icon, View.OnClickListener { backButtonPressed() })
        }


    }

    override fun onPause() {
        mActivity.removeBackButtonListener(this)
        super.onPause()
    }

    /**
     * Also the click action of the left title bar button, and the success callback of the save in
     * PrivacyViewListener.
     */
    override fun backButtonPressed() {
        mActivity.removeBackButtonListener(this)
        // Opened from profile: normal back handling; otherwise clear the current convention and go back to the overview
        if (view?.fromProfile!!) {
            super.handleBackButton()
        } else {
            // Resets the current convention to an empty string before replacing this screen with
            // the convention overview.
            mGlobalPreferences.setCurrentConvention("")
            mViewController.changeFragment(ConventionOverviewFragment(), false, false)
        }
    }

    companion object {
        private val TAG = PrivacyFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): PrivacyFragment {

            val args = Bundle()

            val fragment = PrivacyFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(args: Bundle): PrivacyFragment {

            val fragment = PrivacyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
