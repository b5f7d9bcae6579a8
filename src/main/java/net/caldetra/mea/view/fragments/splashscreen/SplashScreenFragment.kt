/*
 * Drives the splash screen: it builds a screen-sized background from a stored image, shows a login
 * mask, and sends the user to SAML login pages, a redirect or a config reload. onCreate reads
 * backFromSaml and leftFragment from the arguments and loads the SAML providers. onStart either
 * builds the background or shows the downloading state, then asks SplashScreenController for
 * versions. reloadConfig, a finished file download and each orientation change all lead back into
 * initializeBackground, which writes the scaled bitmap to
 * SplashScreenController.backgroundBitmapScaled for setBackgroundAndOpenMask to read. loginOpen,
 * alreadyInitialized and leftFragment are shared between the view callbacks and these lifecycle
 * paths.
 */
package net.caldetra.mea.view.fragments.splashscreen

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.manager.UpdateManager
import net.caldetra.mea.controll.refac.FileDownloadController
import net.caldetra.mea.controll.refac.FileDownloadListener
import net.caldetra.mea.database.customQueries.LanguageQueries
import net.caldetra.mea.image.ImageLoader
import net.caldetra.mea.interfaces.OrientationListener
import net.caldetra.mea.model.greenDao.SAML
import net.caldetra.mea.model.greenDao.SAMLDao
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.settings.MigrationPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.OrientationSensor
import net.caldetra.mea.util.SplashscreenImageHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.WebViewFragment
import net.caldetra.mea.view.fragments.splashscreen.ISplashScreenView.ISplashScreenViewListener

/**
 * As a FileDownloadListener it gets fileDownloadIsFinished while started, and as an
 * OrientationListener it gets orientationChanged while resumed.
 */
class SplashScreenFragment : MeaFragment(), FileDownloadListener, OrientationListener {

    private var titleName: String? = null
    private var backgroundBitmap: Bitmap? = null
    internal var ui: ISplashScreenView? = null
    private var backFromSaml: Boolean = false
    /**
     * Loaded in onCreate before any view exists, so onViewCreated and updateAuthProviders both
     * push it into the view.
     */
    private var authProviderList: List<SAML>? = null
    /**
     * True while the login mask is shown; checkLoginOpen runs button actions only while this is
     * true.
     */
    internal var loginOpen: Boolean = false
    /**
     * Set by initializeBackground. Splash clicks are ignored until then, and
     * fileDownloadIsFinished always rebuilds while it is false.
     */
    internal var alreadyInitialized: Boolean = false
    /**
     * Three states: null for a normal start, where versions are fetched; true to open the login
     * mask once the background is set; false once the mask has been opened.
     */
    private var leftFragment: Boolean? = null

    /**
     * The image hash and position captured when the background was last built.
     * fileDownloadIsFinished compares them with the current preferences to skip a rebuild when
     * nothing changed.
     */
    private var oldPosition: String? = null

    private var oldBgHash: Int? = 0

    private val orientationSensor: OrientationSensor = OrientationSensor.getInstance()
    private val viewListener = object : ISplashScreenViewListener {

        override fun onSplashScreenClicked() {
            if (alreadyInitialized) {
                handleSplashScreenClick()
            }
        }

        override fun onImprintClicked() {

            // The action lambda is built here every time, but checkLoginOpen runs it only while
            // the mask is open.
            checkLoginOpen(isOpenHandler = imprintClickedAction(this))
        }

        override fun onLoginClicked() {
            checkLoginOpen(isOpenHandler = loginClickedAction(this))
        }

        override fun onRegisterClicked() {
            checkLoginOpen(isOpenHandler = registerClickedAction(this))
        }

        override fun onSkipClicked() {
            checkLoginOpen(isOpenHandler = skipClickedAction())
        }

        override fun onLoginMaskLogoClicked() {
            // The logo action also needs the branding preference to be true.
            checkLoginOpen(isOpenHandler = loginMaskLogoClickedAction(this), extraCondition = mGlobalPreferences.brandingMeaLogoStart)
        }

        override fun onLoginMaskCloseClicked() {
            if (loginOpen) {
                ui?.toggleLoginMask(false)
                loginOpen = false
                ui?.setAccessibilityFocus(0)
            }
        }

        // Builds the request URL from the base, the id and "/android". For id 7 that is C_BASE_URL
        // + "/authenticate/request/7/android". Only the in-app webview gets the showPopup bundle,
        // which is true when the SAML terms are not yet accepted.
        override fun onSamlItemClicked(samlId: Long, external: Boolean) {
            loginOpen = false
            val termsBundle = Bundle()

            termsBundle.putBoolean("showPopup", !GlobalPreferences.getInstance().samlTermsAccepted)

            if (external) { // open in extern browser
                ViewController.getInstance().changeFragment(Endpoints.C_BASE_URL + "/authenticate/request/" + samlId + "/android", true, false, true)
            } else { // open in app webview
                val webview = WebViewFragment(Endpoints.C_BASE_URL + "/authenticate/request/" + samlId + "/android", true)
                webview.arguments = termsBundle
                mViewController.changeFragment(webview, true, true)
            }
        }

        override fun onLanguageChanged(chosenLanguage: String) {
            // reloadConfig finishes asynchronously, while the view gets the chosen language at
            // once.
            reloadConfig()
            ui?.chosenLanguage = chosenLanguage
        }

    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        this.titleName = name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alreadyInitialized = false
        loginOpen = false
        // A stored false is turned into null. newInstance() therefore behaves as a normal start
        // that fetches versions, while newInstanceForLeaving keeps true and opens the mask after
        // the background is set. With no arguments, leftFragment stays null.
        if (arguments != null) {
            backFromSaml = arguments!!.getBoolean(ARG_BACK_FROM_SAML)
            leftFragment = arguments!!.getBoolean(ARG_LEFT_FRAGMENT)
            if (leftFragment!!.equals(false)) {
                leftFragment = null
            }
        }
        // reset the status bar flags and system UI visibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = Controller.getInstance().getCurrentActivity().window
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            decorView.systemUiVisibility = 0
        }

        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        allowColoringStatusBarByParent = false
        super.coloringStatusBar(Color.BLACK, mColors.corporateColorLight, Color.BLACK)

        // ui is still null here, so the assignment inside has no effect until onViewCreated copies
        // the list.
        updateAuthProviders()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_splashscreen, container, false)
        // The layout root must be a SplashScreenViewImpl, or this cast throws.
        ui = rootView as SplashScreenViewImpl
        this.ui?.viewListener = viewListener

        return this.ui as SplashScreenViewImpl
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.ui?.initializeView()
        this.ui?.captureLoginMaskHeight()
        this.ui?.samlProvider = authProviderList
        this.ui?.languages = LanguageQueries.getInstance().globalLanguages

        // Shown once; the flag is cleared right after show so later starts skip it.
        if (MigrationPreferences.getInstance().showResetDialogFor2_72()) {
            MeaDialogHelper()
                    .setTitle(getString(R.string.titel_attention))
                    .setMessage(getString(R.string.user_reset_after_database_changes))
                    .setPositiveButton(getString(R.string.btn_understood))
            MeaDialogHelper.createDialog(null).show()
            MigrationPreferences.getInstance().setShowResetDialogFor2_72(false)
        }
    }

    override fun onStart() {
        super.onStart()

        // Registered here and removed in onPause.
        FileDownloadController.setFileDownloadListener(this)

        mViewController.setSlideOutMenuEnabled(false)

        backgroundBitmap = ImageLoader.loadBitmap(SplashScreenController.bitmapPath)
        // A literal "null" string or a failed load falls through to the downloading state. The
        // background is then built later by fileDownloadIsFinished, since alreadyInitialized is
        // still false.
        if (mGlobalPreferences.splashscreenImage != "null" && backgroundBitmap != null) {
            this.initializeBackground()
        } else {
            ui?.showDownloadingConfig()
        }

        if (leftFragment == null) {
            // The info text is set on every callback; the config is reloaded only when the
            // controller reports a change.
            SplashScreenController.fetchVersions { config_changed ->
                ui?.infoText = L.str(R.string.downloadImage) + "\n" + L.str(R.string.configurationText)
                if (config_changed) {
                    reloadConfig()
                }
            }
        }
    }

    override fun onPause() {
        FileDownloadController.removeFileDownloadListener(this)

        orientationSensor.stopSensor(this)
        super.onPause()
    }

    override fun onDestroyView() {
        // reset static bitmap
        SplashScreenController.backgroundBitmapScaled = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        orientationSensor.startSensor(this)

        // With a pending deeplink setup, language setup runs first (followed by a reload) when
        // isLanguageSelected("") is false; otherwise the deeplink setup runs.
        if (mGlobalPreferences.deeplinkSetup.isNotEmpty()) {
            if (!mGlobalPreferences.isLanguageSelected("")) {
                SplashScreenController.onLanguageSetup { reloadConfig() }
            } else {
                SplashScreenController.onDeeplinkSetup()
            }
        }
    }

    private fun initializeBackground() {
        val screenHeight = AppSettings.screenHeight
        val screenWidth = AppSettings.screenWidth

        // Set before the image check, so clicks are enabled even when no bitmap can be loaded.
        this.alreadyInitialized = true

        if (mGlobalPreferences.splashscreenImage.isNotEmpty() && ImageLoader.loadLargeBitmap(SplashScreenController.bitmapPath, screenHeight, screenWidth).also { backgroundBitmap = it } != null) {

            this.oldBgHash = mGlobalPreferences.splashscreenImage.hashCode()
            this.oldPosition = mGlobalPreferences.splashscreenPosition

            // An image that fits in both dimensions is stretched to full width and to the height
            // below the status bar. For a 1080×1920 screen and a 63 px status bar, the result is
            // 1080×1857. Any larger image goes to placeSplashscreen.
            if (backgroundBitmap!!.width <= screenWidth) {
                if (backgroundBitmap!!.height <= screenHeight) { // stretch to the screen below the status bar
                    var statusBarHeight = 0
                    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                    // The status bar height stays 0 if the platform dimen is not found.
                    if (resourceId > 0) {
                        statusBarHeight = resources.getDimensionPixelSize(resourceId)
                    }
                    val availableHeight = screenHeight - statusBarHeight

                    ui?.enableFittingBackground()

                    backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap!!, screenWidth, availableHeight, true)
                } else {
                    backgroundBitmap = SplashscreenImageHelper.placeSplashscreen(mActivity as Activity, backgroundBitmap, screenWidth, screenHeight)
                }
            } else {
                backgroundBitmap = SplashscreenImageHelper.placeSplashscreen(mActivity as Activity, backgroundBitmap, screenWidth, screenHeight)
            }

            // Published through the controller because setBackgroundAndOpenMask reads it from
            // there.
            SplashScreenController.backgroundBitmapScaled = backgroundBitmap

            ui?.resetAnimations()
            setBackgroundAndOpenMask(true)

        }
        // Replays a click once after returning from SAML. It is reset so later rebuilds, such as
        // on rotation, do not repeat it.
        if (backFromSaml) {
            (ui as SplashScreenViewImpl).callOnClick()
            backFromSaml = false
        }
    }

    private fun setBackgroundAndOpenMask(showAnimation: Boolean) {
        this.ui?.backgroundImage = SplashScreenController.backgroundBitmapScaled
        this.ui?.animateText(showAnimation)

        if (this.leftFragment != null) {
            // The mask opens only for leftFragment true and a user who is not logged in.
            if (this.leftFragment == true && !UserManager.isLoggedIn()) {
                openLoginMask()
            }
        }
    }

    private fun openLoginMask() {
        loginOpen = true
        // Set to false so later background rebuilds do not open the mask again.
        this.leftFragment = false
        ui?.toggleLoginMask(true)
    }

    internal fun reloadConfig() {
        SplashScreenController.loadConfig { this.fullUpdate() }
    }

    fun handleSplashScreenClick() {
        val sessionIdentifier = UserPreferences.sessionIdentifier
        // The mask opens only when it is closed, nobody is logged in and the session identifier is
        // empty. Every other case is handed to redirectIfLoggedIn.
        if (!loginOpen && !UserManager.isLoggedIn() && sessionIdentifier == "") {
            loginOpen = true
            openLoginMask()
        } else {
            SplashScreenController.redirectIfLoggedIn()
        }
    }

    internal fun checkLoginOpen(extraCondition: Boolean = true, isOpenHandler: () -> Unit) {
        if (loginOpen && extraCondition) {
            loginOpen = false
            // Set to true before the action, so a later setBackgroundAndOpenMask reopens the mask
            // if the user is still not logged in.
            leftFragment = true
            isOpenHandler()
        }
    }

    private fun updateAuthProviders() {
        // Providers are ordered by their Position column, ascending.
        authProviderList = mDaoSession.samlDao.queryBuilder()
                .orderAsc(SAMLDao.Properties.Position)
                .list()
        ui?.samlProvider = authProviderList
    }

    private fun fullUpdate() {
        // The view is reinitialized before the background is rebuilt, then languages and providers
        // are refreshed.
        ui?.initializeView()
        this.initializeBackground()
        ui?.languages = LanguageQueries.getInstance().globalLanguages
        updateAuthProviders()
    }


    override fun fileDownloadIsFinished() {
        // Rebuilds only when the image hash or position changed, or when no background was built
        // yet. It refreshes the preferences instance first and checks for an app update.
        if (oldBgHash != mGlobalPreferences.splashscreenImage.hashCode() || oldPosition != mGlobalPreferences.splashscreenPosition || !alreadyInitialized) {
            mGlobalPreferences = GlobalPreferences.getInstance()
            UpdateManager.checkAppUpdate(GlobalPreferences.getInstance().appVersion)
            this.fullUpdate()
        }
    }

    override fun orientationChanged(orientation: Int) {
        // Every orientation change reloads and rescales the bitmap.
        this.initializeBackground()
    }

    companion object {

        private val TAG = SplashScreenFragment::class.java.simpleName
        /**
         * Argument keys are prefixed with the class's simple name.
         */
        private val ARG_BACK_FROM_SAML = TAG + ".args.backFromSaml"
        private val ARG_LEFT_FRAGMENT = TAG + ".args.leftFragment"

        /**
         * A normal start: no SAML replay, and leftFragment becomes null in onCreate.
         */
        @JvmStatic
        fun newInstance(): SplashScreenFragment {
            val fragment = SplashScreenFragment()

            val args = Bundle()
            args.putBoolean(ARG_BACK_FROM_SAML, false)
            args.putBoolean(ARG_LEFT_FRAGMENT, false)
            fragment.arguments = args

            return fragment
        }

        @JvmStatic
        fun newInstance(backFromSaml: Boolean): SplashScreenFragment {
            val fragment = SplashScreenFragment()

            val args = Bundle()
            args.putBoolean(ARG_BACK_FROM_SAML, backFromSaml)
            args.putBoolean(ARG_LEFT_FRAGMENT, false)
            fragment.arguments = args

            return fragment
        }

        @JvmStatic
        fun newInstanceForLeaving(): SplashScreenFragment {
            val fragment = SplashScreenFragment()

            val args = Bundle()
            args.putBoolean(ARG_BACK_FROM_SAML, false)
            args.putBoolean(ARG_LEFT_FRAGMENT, true)
            fragment.arguments = args

            return fragment
        }
    }
}
