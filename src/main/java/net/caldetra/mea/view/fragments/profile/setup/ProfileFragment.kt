/*
 * onCreate reads the mode and the carried setup state from the arguments. onCreateView passes that
 * state to the view, and onViewCreated loads the shared DynamicProfileData before the view builds
 * its fields from it. On next, collectInputs writes every field into the profile and stops at the
 * first invalid value. The convention setup may then hand over to the tags step; otherwise
 * ProfileController saves and onSaved picks the next screen. Each move to another setup screen or
 * the description editor carries buildSetupArgs, and profileData is reset before loading and on
 * leaving because other screens share it.
 */
package net.caldetra.mea.view.fragments.profile.setup

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.yalantis.ucrop.UCrop

import java.io.FileOutputStream

import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.dataStructures.DynamicProfileData
import net.caldetra.mea.model.greenDao.MetaFields
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.profile.ProfileMeta
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.PermissionHelper
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.editText.MeaProfileDropdownView
import net.caldetra.mea.view.customViews.editText.MeaProfileEditTextView
import net.caldetra.mea.view.customViews.editText.MeaProfileSocialEditTextView
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment
import net.caldetra.mea.view.fragments.profile.ProfileConst.BundleArgs
import net.caldetra.mea.view.fragments.profile.ProfileConst.SystemFields
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.view.fragments.profile.description.ProfileDescriptionFragment
import net.caldetra.mea.view.fragments.profile.privacy.PrivacyFragment
import net.caldetra.mea.view.fragments.profile.tags.TagsFragment
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenController
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment

/**
 * The user's profile as its dynamic fields describe it, in four uses: the account setup after the
 * password (GlobalSetup), the setup of a convention after the privacy step (ConventionSetup), and
 * the editing of the global or the convention profile from the profile overview. The setup
 * screens hand their state on in the arguments (ProfileConst.BundleArgs), so going to the
 * description editor, back to the password or back to privacy loses no input.
 */
class ProfileFragment : MeaFragment(), BackButtonListener {

    /**
     * The ordinal travels in the arguments under "profileType".
     */
    enum class ProfileType {
        /**
         * The int in the arguments selects an entry by position, so reordering the entries changes
         * what existing bundles mean; GlobalSetup is ordinal 0 and the default.
         */
        GlobalSetup,
        GlobalProfile,
        ConventionSetup,
        ConventionProfile
    }

    private var view: IProfileView? = null
    /**
     * DynamicProfileData is assigned as a value, so it is a single object shared with other
     * screens and its state outlives this fragment.
     */
    private val profileData: DynamicProfileData = DynamicProfileData
    private val permissionHelper = PermissionHelper()

    /**
     * These defaults hold when the fragment has no arguments.
     */
    private var profileType = ProfileType.GlobalSetup
    /**
     * The password typed in the password step; it is carried on so that going back to that step
     * keeps it.
     */
    private var password: String? = null
    /**
     * Read as token at index 0 and e-mail address at index 1.
     */
    private var token: Array<String>? = null
    /**
     * Base64 of a newly chosen picture, "" after a deletion, or a stored photo address starting
     * with "http", which restorePicture leaves alone.
     */
    private var setupPicture: String? = null
    private var samlUser = false

    // Privacy flags of the convention setup
    private var emailFlag = false
    private var chatFlag = false
    private var trackingFlag = false
    private var visibleFlag = false
    private var pictureFlag = false

    /**
     * Setup modes get the onboarding title bar, the "setup" layout tag and a setup load of
     * profileData.
     */
    private val isSetup: Boolean
        get() = profileType == ProfileType.GlobalSetup || profileType == ProfileType.ConventionSetup

    /**
     * In the convention modes every meta entry gets the current convention id, and the save is
     * done as a convention profile.
     */
    private val isConventionContext: Boolean
        get() = profileType == ProfileType.ConventionSetup || profileType == ProfileType.ConventionProfile

    companion object {
        private val TAG = ProfileFragment::class.java.simpleName

        // Camera and gallery answer under this code (see ProfileViewImpl.imageDialog).
        private const val REQUEST_IMAGE = 1

        @JvmStatic
        fun newInstance(args: Bundle): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * profileType is a ProfileType ordinal; for example 2 opens ConventionSetup.
         */
        @JvmStatic
        fun newInstance(profileType: Int): ProfileFragment {
            val args = Bundle()
            args.putInt(BundleArgs.PROFILE_TYPE, profileType)
            return newInstance(args)
        }
    }

    private val viewListener = object : IProfileView.IProfileViewListener {
        override fun onNextClicked() {
            onNext()
        }

        // Stored in the profile for the save and in setupPicture so that buildSetupArgs hands it
        // on to the next screen.
        override fun onFinishConvertBase64(base64Img: String) {
            profileData.userProfile?.photo = base64Img
            setupPicture = base64Img
        }

        override fun textBlockClicked(metaField: MetaFields, view: MeaProfileEditTextView) {
            openDescription(metaField, view)
        }

        // Without the camera permission it is requested first, and onRequestPermissionsResult
        // opens the dialog whether or not it is granted.
        override fun userImageLayoutClicked() {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showImageDialog(true)
            } else {
                permissionHelper.requestCameraPermission(this@ProfileFragment)
            }
        }

        // "" rather than null marks the deletion: loadProfileData then writes "" over a loaded
        // photo, and restorePicture skips it.
        override fun userImageDeleted() {
            profileData.userProfile?.photo = ""
            setupPicture = ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resize mode shrinks the window above the keyboard so the lower fields can still be
        // reached.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        arguments?.let { args ->
            profileType = ProfileType.values()[args.getInt(BundleArgs.PROFILE_TYPE, ProfileType.GlobalSetup.ordinal)]
            password = args.getString(BundleArgs.SETUP_PASSWORD)
            token = args.getStringArray(BundleArgs.SETUP_TOKEN)
            setupPicture = args.getString(BundleArgs.SETUP_PICTURE)
            samlUser = args.getBoolean(BundleArgs.SETUP_SAML, false)
            // buildSetupArgs writes these flags only in the convention setup, so in other modes
            // they stay false.
            emailFlag = args.getBoolean(BundleArgs.SETUP_EMAIL_FLAG, false)
            chatFlag = args.getBoolean(BundleArgs.SETUP_CHAT_FLAG, false)
            trackingFlag = args.getBoolean(BundleArgs.SETUP_TRACKING_FLAG, false)
            visibleFlag = args.getBoolean(BundleArgs.SETUP_VISIBLE_FLAG, false)
            pictureFlag = args.getBoolean(BundleArgs.SETUP_PICTURE_FLAG, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a ProfileViewImpl, or this cast throws.
        view = inflater.inflate(R.layout.fragment_profile, container, false) as ProfileViewImpl
        view?.viewListener = viewListener

        val args = arguments
        view?.selectedType = profileType
        // A user counts as an external-provider account if the arguments say so or if the stored
        // profile has a providerId.
        view?.isSAMLUser = samlUser || UserPreferences.profile?.providerId != null
        view?.layoutTag = if (isSetup) "setup" else "profile"
        // The inputs of an earlier visit, written by buildSetupArgs; null on a first visit.
        view?.inputCache = args?.getStringArrayList(BundleArgs.SETUP_INPUTS)
        // 0 and "" mean that no description text is returning from the editor.
        view?.textBlockId = args?.getLong(BundleArgs.PROFILE_TEXTBLOCK_ID, 0L) ?: 0L
        view?.textBlock = args?.getString(BundleArgs.PROFILE_TEXTBLOCK) ?: ""
        // The token registration's array holds the token first and the address second.
        token?.let { if (it.size > 1) view?.emailFromTokenBasedRegistration = it[1] }
        // Runs after the view exists, because it sets the view's bitmap.
        restorePicture()

        return view as ProfileViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // Must come before fillDynamicProfile, which builds the fields from profileData.
        loadProfileData()
        view?.initializeView()
        view?.fillDynamicProfile(isSetup, profileData)
    }

    override fun onStart() {
        super.onStart()
        mActivity.setBackButtonListener(this)
        // Routes camera, gallery and crop results to onActivityResult; onDestroy clears it again.
        mActivity.setFragmentForCustomActivityResult(this)
        setTitle(L.get(LKey.SETUP_NAV_ITEM_TITLE_PROFILE))
        disableMenuButton()

        if (isSetup) {
            setBigTitlebarIconAndDesc(R.drawable.profile_header, L.get(LKey.SETUP_LBL_HEADER_MESSAGE_PROFILE))
            TitlebarMoreButtonHelper.generateDropdownOnboarding(getView(), this)
            enableLeftMultiPurposeButton(R.drawable.close_icon, View.OnClickListener { backButtonPressed() })
            if (profileType == ProfileType.GlobalSetup) {
                // The password was step 0 of the account setup.
                addProgressToBigTitlebar(1, 2)
            } else {
                // The privacy step is there only for chat or a public e-mail address, and the
                // tags step only with matchmaking.
                val privacyStep = if (mGlobalPreferences.chatEnabled || mGlobalPreferences.userProfileEmailEnabled) 1 else 0
                // Worked example: with chat and matchmaking enabled and no external account,
                // privacyStep is 1 and tagsStep is 1, so the bar shows step 1 of 3; with neither
                // enabled the sum is 1 and no bar is added.
                val tagsStep = if (mGlobalPreferences.matchmakingEnabled && !samlUser) 1 else 0
                if (privacyStep + 1 + tagsStep > 1) {
                    addProgressToBigTitlebar(privacyStep, privacyStep + 1 + tagsStep)
                }
            }
        } else {
            // Edit modes lock the big title bar and show a back arrow instead of the onboarding
            // header.
            lockBigTitlebar()
            enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener { backButtonPressed() })
        }
    }

    override fun onPause() {
        // Removed on pause and added again in onStart, so only the visible fragment receives back
        // presses.
        mActivity.removeBackButtonListener(this)
        super.onPause()
    }

    override fun onDestroy() {
        mActivity.setFragmentForCustomActivityResult(null)
        super.onDestroy()
    }

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or crop changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_IMAGE -> {
                // A picture from the gallery comes as a content address; it is copied to the file
                // the camera would have written, which the image preparation reads.
                val picked = data?.data
                val target = view?.outputFileUri
                // When data carries no content address, the file at outputFileUri is used as it
                // is; a failed copy is logged, and generateUserImage still runs.
                if (picked != null && target?.path != null) {
                    try {
                        mActivity.contentResolver.openInputStream(picked)?.use { input ->
                            FileOutputStream(target.path!!).use { output -> input.copyTo(output) }
                        }
                    } catch (e: Exception) {
                        Log.ex(e)
                    }
                }
                view?.generateUserImage(false)
            }
            // The UCrop result arrives under its own request code and calls generateUserImage with
            // true.
            UCrop.REQUEST_CROP -> view?.generateUserImage(true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other permission request codes are ignored here.
        if (requestCode == PermissionHelper.PERMISSIONS_REQUEST_CAMERA) {
            // Without the camera the gallery is still offered.
            showImageDialog(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    override fun backButtonPressed() {
        mActivity.removeBackButtonListener(this)
        Utils.hideKeyboard(getView(), mActivity)
        when (profileType) {
            // In the account setup, back leaves for the splash screen or the password step; no
            // save takes place.
            ProfileType.GlobalSetup -> {
                if (samlUser) {
                    // An account of an external provider has no password step to go back to.
                    profileData.resetDynamicProfileData()
                    mViewController.changeFragment(SplashScreenFragment.newInstance(), false, true, true)
                } else {
                    // The password step receives buildSetupArgs so the typed password, inputs and
                    // picture travel with it.
                    mViewController.changeFragment(SetupPasswordFragment().apply { arguments = buildSetupArgs() }, false, true, true)
                }
            }
            // The privacy step receives the same state, including the privacy flags.
            ProfileType.ConventionSetup -> {
                mViewController.changeFragment(PrivacyFragment.newInstance(buildSetupArgs()), false, true, true)
            }
            else -> {
                // In edit modes, unsaved changes are confirmed first; otherwise the profile is
                // left at once.
                if (view?.somethingChanged == true) {
                    askToLeave()
                } else {
                    leaveProfile()
                }
            }
        }
    }

    /**
     * Own data: the person's private and system fields, read for the logged-in user.
     */
    private fun loadProfileData() {
        // The reset drops whatever another screen left in the shared object; the person id and
        // flags are set before loadData so the load uses them.
        profileData.resetDynamicProfileData()
        UserPreferences.profile?.personId?.let { profileData.personId = it }
        profileData.isPrivateAndSystem = true
        profileData.isPublicAccess = false
        profileData.isSetup = isSetup
        profileData.loadData()

        // Without a loaded profile none of the carried values below are applied.
        val profile = profileData.userProfile ?: return
        // The same password goes into both fields, as if it had been confirmed.
        password?.let {
            profile.password = it
            profile.passwordConfirm = it
        }
        // A token registration sends its token with the address ("address;token"), also when the
        // form holds no address field.
        token?.let { if (it.size > 1) profile.personEmail = "${it[1]};${it[0]}" }
        // A carried picture replaces the loaded photo, and "" removes it.
        setupPicture?.let { profile.photo = it }
    }

    /**
     * A picture chosen earlier in the setup comes back as Base64; a stored photo's address is left
     * for the view to load.
     */
    private fun restorePicture() {
        // The local copy allows the smart cast in the checks below.
        val picture = setupPicture
        if (Utils.hasContent(picture) && !picture!!.startsWith("http")) {
            try {
                // Invalid Base64 throws and is logged; bytes that are not an image give a null
                // bitmap.
                val bytes = Base64.decode(picture, Base64.DEFAULT)
                view?.bitmapImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } catch (e: IllegalArgumentException) {
                Log.ex(e)
            }
        }
    }

    private fun showImageDialog(camera: Boolean) {
        // hasImage is true when a bitmap is shown or the profile holds a photo; camera use is
        // offered only with the permission and some camera on the device.
        val hasImage = view?.bitmapImage != null || Utils.hasContent(profileData.userProfile?.photo)
        view?.imageDialog(camera && mActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY), true, hasImage)
    }

    private fun onNext() {
        val profile = profileData.userProfile ?: return
        // An error message leaves the profile partly filled, with the values of the fields before
        // the invalid one already written.
        val error = collectInputs(profile)
        if (error.isNotEmpty()) {
            view?.showError(error)
            return
        }

        if (profileType == ProfileType.ConventionSetup) {
            applyPrivacyFlags(profile)
            // Here the tags step takes over and nothing is saved in this fragment.
            if (mGlobalPreferences.matchmakingEnabled && !samlUser) {
                // The tags step saves the whole profile, so the input stays in profileData.
                mViewController.changeFragment(TagsFragment.newInstance(buildSetupArgs()), false, true)
                return
            }
        }

        // The callbacks may arrive after the fragment has been removed, so both check activity and
        // isAdded before touching the view.
        ProfileController.saveProfile(isConventionContext, profile, {
            if (activity != null && isAdded) {
                // Cleared so that a later back press does not ask about changes that are already
                // saved.
                view?.somethingChanged = false
                onSaved()
            }
        }, { _, error, noInternet ->
            if (activity != null && isAdded) {
                when {
                    noInternet -> view?.showError(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY))
                    // The server's own message is preferred, and the generic text is used only
                    // without one.
                    error?.message != null -> view?.showError(error.message!!)
                    else -> view?.showError(L.get(LKey.USER_ALERT_MSG_SETUP_NOT_AVAILABLE))
                }
            }
        })
    }

    private fun onSaved() {
        when (profileType) {
            ProfileType.GlobalSetup -> {
                // The account exists now; the conventions follow, or the second factor first.
                profileData.resetDynamicProfileData()
                // The shared data is reset before the convention request, so the next screen
                // starts empty.
                SplashScreenController.makeConventionRequest()
            }
            ProfileType.ConventionSetup -> {
                profileData.resetDynamicProfileData()
                val dashboard = DashboardFragment()
                val args = Bundle()
                // The flag tells the dashboard that it was opened from the end of the profile
                // setup.
                args.putBoolean(BundleArgs.SETUP_FROM_PROFILE, true)
                dashboard.arguments = args
                mViewController.changeFragment(dashboard, false, false)
            }
            else -> leaveProfile()
        }
    }

    /**
     * Writes the fields into the profile: system fields by their person key, the others as meta
     * values. Returns the message of the first invalid input, or "".
     */
    private fun collectInputs(profile: Profile): String {
        // profile.meta is replaced only at the end, so an early return keeps the previous meta
        // list.
        val meta = ArrayList<ProfileMeta>()
        for (field in view?.profileFields ?: ArrayList()) {
            when (field) {
                is MeaProfileDropdownView -> {
                    // A field without a meta field id is skipped rather than sent.
                    val entry = newMeta(field.metaFieldId ?: continue, profile)
                    entry.setDataVal(field.input.text.toString())
                    entry.optionsList = field.selectedIdsStringList
                    meta.add(entry)
                }
                is MeaProfileEditTextView -> {
                    val text = field.input.text.toString().trim()
                    // A personKey that is empty or the text "null" counts as missing, and the
                    // value becomes a meta entry.
                    if (Utils.hasContent(field.personKey) && field.personKey != "null") {
                        val error = setSystemField(profile, field.personKey, text)
                        if (error.isNotEmpty()) {
                            return error
                        }
                    } else {
                        val entry = newMeta(field.metaFieldId ?: continue, profile)
                        entry.setDataVal(text)
                        meta.add(entry)
                    }
                }
                is MeaProfileSocialEditTextView -> {
                    val entry = newMeta(field.metaFieldId ?: continue, profile)
                    // Social fields send profileUrl rather than the raw input text.
                    entry.setDataVal(field.profileUrl)
                    meta.add(entry)
                }
            }
        }
        profile.meta = meta
        return ""
    }

    /**
     * Keys not listed here are ignored, and the method returns "".
     */
    private fun setSystemField(profile: Profile, personKey: String, value: String): String {
        when (personKey) {
            SystemFields.person_title -> profile.personTitle = value
            SystemFields.person_firstname -> {
                // First and last name are checked before they are stored, so an invalid value
                // leaves the previous one in the profile.
                val error = inputErrorStringHandling(value, true)
                if (error.isNotEmpty()) return error
                profile.firstName = value
            }
            SystemFields.person_lastname -> {
                val error = inputErrorStringHandling(value, false)
                if (error.isNotEmpty()) return error
                profile.lastName = value
            }
            SystemFields.person_email -> {
                val error = emailErrorHandling(value)
                if (error.isNotEmpty()) return error
                // A token registration sends its token with the address ("address;token").
                val registrationToken = token
                profile.personEmail = if (registrationToken != null && registrationToken.isNotEmpty()) "$value;${registrationToken[0]}" else value
            }
            SystemFields.username -> profile.username = value
        }
        return ""
    }

    private fun newMeta(fieldId: Long, profile: Profile): ProfileMeta {
        val entry = ProfileMeta()
        entry.fieldId = fieldId
        profile.personId?.let { entry.personId = it }
        if (isConventionContext) {
            // Global profile meta has no convention id; convention meta gets the current
            // convention's id.
            entry.setConventionId(mGlobalPreferences.currentConventionLong)
        }
        return entry
    }

    /**
     * Each flag is sent as "yes" or "no".
     */
    private fun applyPrivacyFlags(profile: Profile) {
        profile.setEmailFlag(if (emailFlag) "yes" else "no")
        profile.setChat(if (chatFlag) "yes" else "no")
        profile.setPictureFlag(if (pictureFlag) "yes" else "no")
        profile.visible = if (visibleFlag) "yes" else "no"
        // Tracking is written only when analytics are on for the current convention; otherwise the
        // loaded value stays.
        if (mGlobalPreferences.getAnalyticsEnabled(mGlobalPreferences.currentConventionString)) {
            profile.userProfile?.trackingFlag = if (trackingFlag) "yes" else "no"
        }
    }

    /**
     * The state of the setup screens, as they hand it on to each other.
     */
    private fun buildSetupArgs(): Bundle {
        val args = Bundle()
        args.putInt(BundleArgs.PROFILE_TYPE, profileType.ordinal)
        args.putStringArrayList(BundleArgs.SETUP_INPUTS, view?.allInputs)
        setupPicture?.let { args.putString(BundleArgs.SETUP_PICTURE, it) }
        // An empty password is left out, so the next screen reads null.
        password?.let { if (it.isNotEmpty()) args.putString(BundleArgs.SETUP_PASSWORD, it) }
        token?.let { args.putStringArray(BundleArgs.SETUP_TOKEN, it) }
        args.putBoolean(BundleArgs.SETUP_SAML, samlUser)
        if (profileType == ProfileType.ConventionSetup) {
            args.putBoolean(BundleArgs.SETUP_EMAIL_FLAG, emailFlag)
            args.putBoolean(BundleArgs.SETUP_CHAT_FLAG, chatFlag)
            args.putBoolean(BundleArgs.SETUP_PICTURE_FLAG, pictureFlag)
            // Mirrors applyPrivacyFlags; when it is left out, the next screen reads the default
            // false.
            if (mGlobalPreferences.getAnalyticsEnabled(mGlobalPreferences.currentConventionString)) {
                args.putBoolean(BundleArgs.SETUP_TRACKING_FLAG, trackingFlag)
            }
            args.putBoolean(BundleArgs.SETUP_VISIBLE_FLAG, visibleFlag)
        }
        return args
    }

    /**
     * The editor receives the full setup state plus the field id and its current text, so this
     * screen's state travels with it.
     */
    private fun openDescription(metaField: MetaFields, field: MeaProfileEditTextView) {
        val args = buildSetupArgs()
        args.putLong(BundleArgs.PROFILE_TEXTBLOCK_ID, metaField.id)
        args.putString(BundleArgs.PROFILE_TEXTBLOCK, field.inputText)
        val description = ProfileDescriptionFragment.newInstance()
        description.arguments = args
        // The field's name, or "" when it has none, is given to the editor.
        description.setName(metaField.fieldName ?: "")
        mViewController.changeFragment(description, false, true)
    }

    private fun askToLeave() {
        // Continue leaves without saving; Cancel registers the back listener again, because
        // backButtonPressed removed it before this dialog opened.
        AlertDialog.Builder(mActivity)
                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                .setMessage(L.get(LKey.USER_ALERT_MSG_UNSAVED))
                .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE)) { _, _ -> leaveProfile() }
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL)) { dialog, _ ->
                    mActivity.setBackButtonListener(this)
                    dialog.dismiss()
                }
                .create()
                .show()
    }

    /**
     * The shared data is reset before the inherited back handling leaves the screen.
     */
    private fun leaveProfile() {
        profileData.resetDynamicProfileData()
        handleBackButton()
    }
}
