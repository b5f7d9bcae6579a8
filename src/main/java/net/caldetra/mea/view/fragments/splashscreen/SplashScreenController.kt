/*
 * Runs the splash-screen startup flow. It fetches global versions and config, picks a language,
 * handles a stored setup deeplink, and sends a logged-in or restorable session to password setup,
 * profile setup, two-factor setup or convention entry. Each step runs in callbacks from
 * VersionController, ConfigController, ConventionController or TokenController. Shared state lives
 * in the GlobalPreferences and UserPreferences singletons. fetchGlobalConfig in fetchVersions
 * starts only from the version fetch's success callback, and loadConfig handles a stored deeplink
 * before calling its handler.
 */
package net.caldetra.mea.view.fragments.splashscreen

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.LanguageController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.FCMController
import net.caldetra.mea.controll.refac.ConfigController
import net.caldetra.mea.controll.refac.TokenController
import net.caldetra.mea.controll.refac.VersionController
import net.caldetra.mea.database.customQueries.LanguageQueries
import net.caldetra.mea.interfaces.LanguageListener
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.general.register.TokenValidationRequest
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.EnterConventionHelper
import net.caldetra.mea.util.LanguageDialogHelper
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment

object SplashScreenController {
    private var bitmapPathValue: String = ""
    /**
     * Cleared to null by makeConventionRequest once conventions have been fetched.
     */
    var backgroundBitmapScaled: Bitmap? = null
    /**
     * Computed on each read as the root dir, then "/CachedPictures/", then the hashCode of the
     * configured splash image string, so a different image setting yields a different file name.
     */
    var bitmapPath: String
        get() = AppSettings.rootDir.toString() + "/CachedPictures/" + GlobalPreferences.getInstance().getSplashscreenImage().hashCode()
        set(bitmapPath) {
            SplashScreenController.bitmapPathValue = bitmapPath
        }

    /**
     * The handler gets true only when versions and config both arrive, no language was selected
     * yet, a preselected language exists, and selectLanguage succeeds. If the version fetch fails,
     * the handler gets false.
     */
    fun fetchVersions(handler: (Boolean) -> Unit) {
        VersionController.fetchGlobalVersions(
            { versionResponse ->
                ConfigController.fetchGlobalConfig({ response ->
                    var languageSelected = false
                    // The server-side preselection is applied only while isLanguageSelected
                    // reports false, so an earlier choice is not replaced.
                    if (!GlobalPreferences.getInstance().isLanguageSelected("")) {
                        val languagePreselected = LanguageQueries.getInstance().globalLanguagePreSelect
                        if (languagePreselected != null) {
                            languageSelected = LanguageController.selectLanguage(languagePreselected)
                        }
                    }
                    handler(languageSelected)
                })
            }, { handler(false) }
        )
    }

    fun loadConfig(handler: () -> Unit) {
        // Once config arrives, the CMS registration is updated and a pending setup deeplink is
        // processed, both before the caller's handler runs.
        ConfigController.fetchGlobalConfig({ response ->
            FCMController.updateCMSRegistration()
            if (GlobalPreferences.getInstance().deeplinkSetup.isNotEmpty()) {
                onDeeplinkSetup()
            }
            handler()
        })
    }


    fun makeConventionRequest() {
        ConventionController.fetchConventions { responseData ->
            backgroundBitmapScaled = null

            // Two-factor setup is forced only for a logged-in user when 2FA is enabled globally,
            // the profile has no mobile number and providerId is null; all other cases enter the
            // convention. The profile!! calls throw if a logged-in user has no profile.
            if (UserManager.isLoggedIn() && GlobalPreferences.getInstance().isTwoFactorAuthEnabled && !Utils.hasContent(UserPreferences.profile!!.mobile) && UserPreferences.profile!!.providerId == null) {
                ViewController.getInstance().changeFragment(Setup2FAFragment.newInstance(), false, true)
            } else {
                EnterConventionHelper.enterConvention()
            }
        }
    }

    fun onDeeplinkSetup() {
        val deepLinkString: String = GlobalPreferences.getInstance().deeplinkSetup

        // The setup deeplink has the form "type/token"
        val segments: List<String> = deepLinkString.split("/".toRegex())
        // Trailing empty segments are dropped. For "abc/xyz/", the split gives ["abc","xyz",""],
        // indexOfLast is 1, and take(2) leaves ["abc","xyz"], which leads to
        // validateToken("xyz","abc"). An empty string gives index -1, take(0) and an empty array.
        val lastNonEmptyIndex: Int = segments.indexOfLast { it.isNotEmpty() }
        val segmentsToUse: Array<String> = segments.take(lastNonEmptyIndex + 1).toTypedArray()

        // The stored link is cleared before validation, so it is processed once even when it turns
        // out invalid.
        GlobalPreferences.getInstance().setDeeplinkSetup("")
        // After dropping trailing empty segments, index 0 is the type and index 1 the token; a
        // link with fewer than two segments is reported as invalid. Note the argument order
        // is swapped relative to the path.
        if (segmentsToUse.size < 2) {
            buildDialogWithText(L.get(LKey.REGISTER_LBL_TOKEN_INVALID))
            return
        }
        validateToken(segmentsToUse.get(1), segmentsToUse.get(0))
    }

    fun validateToken(token: String, type: String) {
        val request: TokenValidationRequest = TokenValidationRequest(token, type)

        // On success, navigation follows the server's generatedDeepLink. On failure, only
        // unhandled codes produce a dialog: 401 and 409 report an invalid token, 404 reports a
        // missing one, and any other code shows nothing.
        TokenController.validateToken(
            request, { response ->
                ViewController.getInstance().deepLinkNavigation(response.generatedDeepLink)
            }, { responseCode: Int, error: PError?, handled: Boolean ->
                if (!handled) {
                    when (responseCode) {
                        401 -> buildDialogWithText(L.get(LKey.REGISTER_LBL_TOKEN_INVALID))
                        404 -> buildDialogWithText(L.get(LKey.REGISTER_LBL_TOKEN_NOT_FOUND))
                        409 -> buildDialogWithText(L.get(LKey.REGISTER_LBL_TOKEN_INVALID))
                    }
                }
            }
        )
    }

    fun buildDialogWithText(text: String) {
        // The dialog is built on whatever activity Controller currently holds; the "Ok" button
        // does nothing beyond dismissing it.
        val currentActivity = Controller.getInstance().currentActivity

        val builder = AlertDialog.Builder(currentActivity)
        builder.setMessage(text)
        builder.setPositiveButton("Ok") { _, _ -> }

        builder.create()
        builder.show()
    }

    /**
     * With several languages and none selected, a chooser dialog opens and selectedHandler runs on
     * selection. With exactly one, it is selected automatically and the handler runs only if
     * selectLanguage returns true. If no languages exist or one is already selected, the handler
     * is never called.
     */
    fun onLanguageSetup(selectedHandler: () -> Unit) {
        val languages = LanguageQueries.getInstance().globalLanguages

        if (languages.size > 1 && !GlobalPreferences.getInstance().isLanguageSelected("")) {
            val languageListener = object : LanguageListener {
                override fun onLanguageSelected() {
                    selectedHandler()
                }
            }
            LanguageDialogHelper.createDialog(languageListener, "", "").show()
        } else if (languages.size == 1 && !GlobalPreferences.getInstance().isLanguageSelected("")) {
            if (LanguageController.selectLanguage(languages[0])) {
                selectedHandler()
            }
        }
    }

    /**
     * A live login goes to convention entry unless global setup is pending. Pending setup leads to
     * password setup when providerId is null, and otherwise to the profile screen with fromSAML
     * set.
     */
    fun redirectIfLoggedIn() {
        if (UserManager.isLoggedIn()) {
            if (!UserPreferences.profile!!.needGlobalSetup) {
                makeConventionRequest()
            } else {
                if (UserPreferences.profile!!.providerId == null) {
                    ViewController.getInstance().changeFragment(SetupPasswordFragment(), false, true)
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("fromSAML", true)
                    ViewController.getInstance().changeFragment(ProfileFragment.newInstance(bundle), false, true)
                }
            }
        } else if (UserPreferences.getSessionIdentifier() != "") {
            if (UserManager.restoreLogin()) {
                if (UserPreferences.profile!!.needGlobalSetup) {
                    if (UserPreferences.profile!!.providerId == null) {
                        ViewController.getInstance().changeFragment(SetupPasswordFragment(), false, true)
                    } else {
                        val bundle = Bundle()
                        bundle.putBoolean("fromSAML", true)
                        ViewController.getInstance().changeFragment(ProfileFragment.newInstance(bundle), false, true)
                    }
                }else if (GlobalPreferences.getInstance().currentConventionString.isEmpty()) {
                    makeConventionRequest()
                }
            } else {
                // A failed restore wipes the convention history and the current convention, so no
                // stale convention is reopened.
                GlobalPreferences.getInstance().clearConventionHistory()
                GlobalPreferences.getInstance().setCurrentConvention("")
            }
        }
    }

    fun showTrackingDialog() {
        // The dialog appears only if it was never shown and the tracking popup is enabled.
        if (!GlobalPreferences.getInstance().wasTrackingDialogShown() && GlobalPreferences.getInstance().isTrackingPopupEnabled) {
            val currentActivity = Controller.getInstance().currentActivity
            if (!currentActivity.isFinishing()) {
                // The shown flag is set before the dialog opens, so it counts as shown even if the
                // user never answers.
                GlobalPreferences.getInstance().setTrackingDialogShown(true)

                // Title, message and buttons are set through MeaDialogHelper.get().
                // preventCanceling is applied, and the callback passed to createDialog afterwards
                // stores the button choice as the crash-reporting preference.
                MeaDialogHelper.get()
                    .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                    .setMessage(L.get(LKey.ALERT_MSG_TRACKING))
                    .setPositiveButton(L.get(LKey.GENERAL_BTN_SEND))
                    .setNegativeButton(L.get(LKey.GENERAL_BTN_DONT_SEND))
                    .preventCanceling()
                MeaDialogHelper.createDialog(object : MeaDialogHelper.DialogCallback {
                    override fun onPositiveButtonClicked() {
                        GlobalPreferences.getInstance().setUserEnabledCrashReporting(true)
                    }

                    override fun onNegativeButtonClicked() {
                        GlobalPreferences.getInstance().setUserEnabledCrashReporting(false)
                    }
                }).show()
            }
        }
    }
}
