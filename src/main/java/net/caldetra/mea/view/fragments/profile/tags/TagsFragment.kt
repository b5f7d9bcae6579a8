/*
 * Hosts the tag selection step, either as part of convention onboarding or opened from an existing
 * profile, as the "fromProfile" argument decides. onCreateView inflates TagsViewImpl, wires the
 * listener and copies onboarding flags from the arguments. onViewCreated fills the tag lists and
 * only then calls initializeView. On next, the chosen tags (and, during onboarding, yes/no flags)
 * go into the shared profile and are saved through ProfileController. Back either rebuilds
 * ProfileFragment with the flags and cached setup inputs, or asks before leaving unsaved edits.
 */
package net.caldetra.mea.view.fragments.profile.tags

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.dataStructures.DynamicProfileData
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment

class TagsFragment : MeaFragment(), BackButtonListener {
    private var view: ITagsView? = null
    private val viewListener: ITagsView.ITagsViewListener = object : ITagsView.ITagsViewListener {
        override fun onNextClicked() {

            view?.hideError()

            // userProfile must be non-null here. The tags are copied in before saving, so the save
            // sends the current selection.
            profileData.userProfile!!.setHasTags(view!!.selectedOfferTags)
            profileData.userProfile?.searchTags = view!!.selectedSearchTags

            // Only onboarding carries the consent flags; in profile mode the profile's existing
            // flag values are left as they are.
            if (!view!!.fromProfile) {
                profileData.userProfile?.setEmailFlag(if (emailFlag) "yes" else "no")
                profileData.userProfile?.setChat(if (chatFlag) "yes" else "no")
                profileData.userProfile?.visible = if (visibleFlag) "yes" else "no"

                // The tracking flag is written only under the same analytics condition under which
                // onCreateView read it from the arguments.
                if(GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString)) {
                    profileData.userProfile?.userProfile?.trackingFlag =
                        if (trackingFlag) "yes" else "no"
                }
            }


            // The first argument is true when a current convention string is non-blank. On
            // success, onboarding opens the dashboard with fromProfile=true. Profile mode marks
            // the view saved and goes back, which then skips the unsaved-changes dialog.
            ProfileController.saveProfile(!mGlobalPreferences.currentConventionString.isBlank(),
                    profileData.userProfile!!, {

                if (!view!!.fromProfile) {
                    // The shared data object is reset before leaving onboarding, since it outlives
                    // this fragment.
                    profileData.resetDynamicProfileData()

                    val dashboard = DashboardFragment()
                    val args = Bundle()
                    args.putBoolean("fromProfile", true)
                    dashboard.arguments = args
                    mViewController.changeFragment(dashboard, false, false)

                } else {
                    view?.isSaved = true
                    backButtonPressed()
                }

            }, { code, message, throwable ->
                view?.showError(L.get(LKey.USER_ALERT_MSG_SETUP_NOT_AVAILABLE))
            })
        }

    }

    /**
     * Refers to the single DynamicProfileData object, so state written here is shared with the
     * ProfileFragment step rather than owned by this fragment.
     */
    private val profileData: DynamicProfileData = DynamicProfileData


    //    Params
    private var emailFlag = false
    private var chatFlag = false
    private var visibleFlag = false
    /**
     * Stays false unless analytics is enabled for the current convention when the arguments are
     * read.
     */
    private var trackingFlag = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_tags,container, false) as TagsViewImpl
        this.view = view

        this.view?.viewListener = viewListener

        // Bundle
        val bundle = this.arguments
        // Without arguments nothing is read, and fromProfile keeps whatever value TagsViewImpl
        // starts with.
        if (bundle != null) {
 
            view.fromProfile = bundle.getBoolean("fromProfile", false)

            if (!view.fromProfile) {
                emailFlag = bundle.getBoolean("emailFlag", false)
                chatFlag = bundle.getBoolean("chatFlag", false)

                if (GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString)) {
                    trackingFlag = bundle.getBoolean("trackingFlag", false)
                }

                visibleFlag = bundle.getBoolean("visibleFlag", false)
            }
        }


        return view
    }



    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // Profile mode loads the user's own data into the shared object. Onboarding uses whatever
        // personId the shared object already holds.
        if (this.view!!.fromProfile) {
            profileData.personId = UserPreferences.profile!!.personId!!

            // Load own Data
            profileData.isPrivateAndSystem = true
            profileData.isPublicAccess = false

            profileData.loadData()

        }

        // Both lists must be set before initializeView. Rows tagged "ownTag" fill the offer list
        // and "searchTag" rows fill the search list.
        this.view?.offerTagList = PersonQueries().getTagsFromPerson(profileData.personId, "ownTag")
        this.view?.searchTagList = PersonQueries().getTagsFromPerson(profileData.personId, "searchTag")


        this.view?.initializeView()

    }

    override fun onStart() {
        super.onStart()

        mActivity.setBackButtonListener(this)
        setTitle(L.get(LKey.SETUP_NAV_ITEM_TITLE_MATCHMAKING))

        // With chat and profile email both disabled the progress shows step 1 of 2; any other
        // combination shows 2 of 3.
        if (!view!!.fromProfile) {
            TitlebarMoreButtonHelper.generateDropdownOnboarding(getView(), this)
            setBigTitlebarIconAndDesc(R.drawable.matchmaking_header,L.get(LKey.SETUP_LBL_HEADER_MESSAGE_MATCHMAKING))

            if (!mGlobalPreferences.chatEnabled) {
                if(!mGlobalPreferences.userProfileEmailEnabled) {
                    addProgressToBigTitlebar(1,2)
                } else {
                    addProgressToBigTitlebar(2,3)
                }
            } else {
                addProgressToBigTitlebar(2,3)
            }

        } else {
            lockBigTitlebar()
        }

        disableMenuButton()
        enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener { backButtonPressed() })
    }

    /**
     * onStart registers the back listener again, so registration stays paired across pause and
     * resume.
     */
    override fun onPause() {
        mActivity.removeBackButtonListener(this)
        super.onPause()
    }


    override fun backButtonPressed() {
        mActivity.removeBackButtonListener(this)

        // Onboarding back keeps the current tag choices in the shared profile and rebuilds the
        // arguments ProfileFragment needs to restore its step.
        if (!view!!.fromProfile) {

            profileData.userProfile!!.setHasTags(view!!.selectedOfferTags)
            profileData.userProfile?.searchTags = view!!.selectedSearchTags

            val args = Bundle()
            // The profile type travels as its ordinal, so ProfileFragment must map the int back to
            // ConventionSetup.
            args.putInt("profileType", ProfileFragment.ProfileType.ConventionSetup.ordinal)
            args.putBoolean("emailFlag", emailFlag)
            args.putBoolean("chatFlag", chatFlag)

            if(GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString)) {
                args.putBoolean("trackingFlag", trackingFlag)
            }

            args.putBoolean("visibleFlag", visibleFlag)
            // The profile step's unsaved input and picture go back with it.
            args.putStringArrayList("setupInputs", arguments?.getStringArrayList("setupInputs"))
            args.putString("setupPicture", arguments?.getString("setupPicture"))
            mViewController.changeFragment(ProfileFragment.newInstance(args), false, true, true)

        } else {

            // Unsaved profile edits need confirmation: Continue leaves without saving, Cancel only
            // dismisses the dialog.
            if (!view!!.isSaved) {

                val builder = AlertDialog.Builder(mActivity)
                builder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                builder.setMessage(L.get(LKey.USER_ALERT_MSG_UNSAVED))
                        .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE), DialogInterface.OnClickListener { dialog, which ->
                            mActivity.removeBackButtonListener(this)

                            handleBackButton()
                        })
                        .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        })

                val dialog = builder.create()

                dialog.show()
            } else {
                // After a successful save the shared profile is cleared before leaving.
                profileData.userProfile = null

                handleBackButton()
            }
        }
    }


    override fun getName(): String {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun setName(mName: String?) {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    companion object {

        private val TAG = TagsFragment::class.java.simpleName

        /**
         * Both factories set a non-null arguments bundle. With the empty one, onCreateView reads
         * fromProfile as false and every flag as false, so the fragment runs as onboarding.
         */
        @JvmStatic
        fun newInstance() = TagsFragment().apply {
            arguments = Bundle()
        }
        
        @JvmStatic
        fun newInstance(args : Bundle) = TagsFragment().apply {
            arguments = args
        }


    }
}
