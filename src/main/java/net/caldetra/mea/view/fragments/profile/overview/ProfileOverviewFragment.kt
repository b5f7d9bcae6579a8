/*
 * Shows the current user's profile overview and routes its entries and deep links to the matching
 * profile screens. The view is filled in onViewCreated from the profile in UserPreferences. Every
 * tap, whether from the view or replayed from a deep-link query, goes through the single
 * viewListener object, which pushes the target fragment via mViewController. Whether a convention
 * is selected, decided by an empty currentConventionString, switches the toolbar buttons, the
 * profile type opened and whether matchmaking links are honored.
 */
package net.caldetra.mea.view.fragments.profile.overview

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.TicketFragment
import net.caldetra.mea.view.fragments.profile.badge.BadgeFragment
import net.caldetra.mea.view.fragments.profile.credentials.CredentialsFragment
import net.caldetra.mea.view.fragments.profile.privacy.PrivacyFragment
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment
import net.caldetra.mea.view.fragments.profile.tags.TagsFragment

class ProfileOverviewFragment : MeaFragment() {

    private var view: IProfileOverviewView? = null
    /**
     * Fixed at construction: an empty convention string means the global, convention-less context.
     * onProfileClicked re-reads the preference instead of using this value.
     */
    private val isGlobal: Boolean = mGlobalPreferences.currentConventionString.isEmpty()

    companion object {

        private val TAG: String = ProfileOverviewFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(): ProfileOverviewFragment {
            val fragment = ProfileOverviewFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = inflater.inflate(R.layout.fragment_profile_overview, container, false) as ProfileOverviewViewImpl

        // viewListener is a property initialized during construction, so it is already set when
        // the view is inflated here.
        view?.viewListener = viewListener

        return view as ProfileOverviewViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        val userProfile = UserPreferences.getProfile()

        // Without a stored profile the view keeps its defaults and is still initialized below.
        if (userProfile != null) {
            this.view?.userImagePath = userProfile!!.fotoPath
            this.view?.userName = userProfile!!.personTitle + " " + userProfile!!.firstname + " " + userProfile!!.lastname

            // A ticket counts as absent when it is null, the literal string "null" or only
            // whitespace; for example "  " gives false.
            this.view?.userTicketAvailable = !(userProfile!!.getPersonTicket() == null || userProfile!!.getPersonTicket() == "null" || userProfile!!.getPersonTicket()!!.trim().isEmpty())
        }

        this.view?.initializeView(isGlobal)
    }

    override fun onStart() {
        super.onStart()

        // Set Title
        setTitle(L.get(LKey.USER_NAV_ITEM_TITLE))


        // In the global context the menu is replaced by a back button; the logout button is shown
        // in both cases.
        if (isGlobal) {
            disableMenuButton()
            enableBackButton()
        } else {
            enableMenuButton()
        }
        enableRightMultiPurposeButton(L.get(LKey.USER_BTN_LOGOUT), LogoutClickListener)


    }

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String?) {

    }
    /**
     * Each keyword is a substring test, so several can match one query, and each match schedules
     * its own navigation 500 ms later; for example "edit-credentials" triggers both
     * onProfileClicked and onCredentialsClicked. query must be non-null.
     */
    override fun initDeepLinkParams(query: String?): Boolean {

        if(query!!.contains("ticket")) {
            Handler().postDelayed(object: Runnable {
                override fun run() {
                    viewListener.onTicketClicked()
                }
            }, 500)
        }

        if(query.contains("qr-code")) {
            Handler().postDelayed(object: Runnable {
                override fun run() {
                    viewListener.onBadgeClicked()
                }
            }, 500)
        }

        if(query.contains("privacy")) {
            Handler().postDelayed(object: Runnable {
                override fun run() {
                    viewListener.onPrivacyClicked()
                }
            }, 500)
        }

        if(query.contains("edit")) {
            Handler().postDelayed(object: Runnable {
                override fun run() {
                    viewListener.onProfileClicked()
                }
            }, 500)
        }

        if(query.contains("credentials")) {
            Handler().postDelayed(object: Runnable {
                override fun run() {
                    viewListener.onCredentialsClicked()
                }
            }, 500)
        }

        // Matchmaking links are honored only inside a convention and only when matchmaking is
        // enabled; otherwise nothing is scheduled.
        if(query.contains("matchmaking") && !isGlobal) {
            if(mGlobalPreferences.matchmakingEnabled) {
                Handler().postDelayed(object: Runnable {
                    override fun run() {
                        viewListener.onTagsClicked()
                    }
                }, 500)
            }
        }

        // The parent's result is returned whether or not any keyword matched.
        return super.initDeepLinkParams(query)
    }

    val viewListener = object : IProfileOverviewView.IProfileOverviewViewListener {
        override fun onTicketClicked() {
            mViewController.changeFragment(TicketFragment(), true, true)
        }

        override fun onBadgeClicked() {
            mViewController.changeFragment(BadgeFragment.newInstance(), true, true)
        }

        override fun onProfileClicked() {
            // Chooses GlobalProfile or ConventionProfile by the same empty-string test as
            // isGlobal, passing the type's ordinal.
            if (mGlobalPreferences.currentConventionString.isEmpty()) {
                mViewController.changeFragment(ProfileFragment.newInstance(ProfileFragment.ProfileType.GlobalProfile.ordinal), true, true)
            } else {
                mViewController.changeFragment(ProfileFragment.newInstance(ProfileFragment.ProfileType.ConventionProfile.ordinal), true, true)
            }
        }

        override fun onTagsClicked() {
            val args = Bundle()
            args.putBoolean("fromProfile", true)
            mViewController.changeFragment(TagsFragment.newInstance(args), true, true)
        }

        override fun onCredentialsClicked() {
            mViewController.changeFragment(CredentialsFragment.newInstance(), false, true)
        }

        override fun onPrivacyClicked() {
            val args = Bundle()
            args.putBoolean("fromProfile", true)
            // Each privacy setting is stored as a string and becomes true only when it equals
            // "yes"; any other value, including null, gives false. These calls require a stored
            // profile with a non-null userProfile.
            args.putBoolean("emailFlag", UserPreferences.getProfile()!!.userProfile!!.emailFlag == "yes")
            args.putBoolean("chatFlag", UserPreferences.getProfile()!!.userProfile!!.chat == "yes")
            args.putBoolean("pictureFlag", UserPreferences.getProfile()!!.userProfile!!.pictureFlag == "yes")
            // trackingFlag is added only when analytics is enabled for the current convention, the
            // same condition ProfileDescriptionFragment uses when it reads and writes that key.
            if (GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString)) {
                args.putBoolean("trackingFlag", UserPreferences.getProfile()!!.userProfile!!.trackingFlag == "yes")
            }
            args.putBoolean("visibleFlag", UserPreferences.getProfile()!!.userProfile!!.visible == "yes")
            mViewController.changeFragment(PrivacyFragment.newInstance(args), true, true)
        }
    }
}
