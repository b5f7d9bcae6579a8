/*
 * Shows the signed-in user's badge. It fills a badge view with the profile id, photo and display
 * name, plus up to two extra fields chosen by the current convention's person-list configuration.
 * While the badge is shown, it turns screen brightness to full. onStart saves the system
 * brightness mode and value into GlobalPreferences once per fragment instance before overriding
 * them, and onDestroy writes them back, so the two work as a pair. On API 23 and later, writing
 * needs the write-settings permission, and a request dialog is shown when it is missing.
 */
package net.caldetra.mea.view.fragments.profile.badge

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.greenDao.PersonListConfiguration
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.SystemSettingsDialog
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment

class BadgeFragment : MeaFragment(), BackButtonListener {

    /**
     * Kept so onDestroy can dismiss the permission dialog if it is still open.
     */
    private var settingsReqDialog: Dialog? = null
    /**
     * Stops a later onStart, run after brightness is already 255, from overwriting the saved
     * originals with the forced values.
     */
    private var originalBrightnessSaved = false

    private var badgeView: IBadgeView? = null
    private var viewListener: IBadgeView.IBadgeViewListener? = null

    /**
     * The getter always returns an empty string, and the setter discards its value.
     */
    override fun getName(): String? = ""
    override fun setName(value: String?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout root must be a BadgeViewImpl, or this cast throws ClassCastException. The
        // held viewListener is passed to the view before it is returned.
        badgeView = inflater.inflate(R.layout.fragment_badge, container, false) as BadgeViewImpl
        badgeView?.viewListener = viewListener
        return badgeView as BadgeViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // UserPreferences.profile must be non-null here, because the !! calls below throw
        // otherwise.
        val profile: Profile? = UserPreferences.profile

        val currentConventionString = mGlobalPreferences.currentConventionString
        val personListConfiguration: PersonListConfiguration? = MetaQueries.getInstance().getPersonListConfiguration(currentConventionString)

        // With no configuration for the current convention, both extra fields are skipped. Each
        // field is also skipped when its id is unset or the person has no stored meta value for
        // it.
        if (personListConfiguration != null) {
            if (personListConfiguration.primaryId != null) {
                val personPrimaryMetaField = MetaQueries.getInstance().getPersonMetaField(profile!!.personId, personListConfiguration.primaryId!!)
                if (personPrimaryMetaField != null) {
                    badgeView?.setPrimaryFieldValue(personPrimaryMetaField!!.dataValue)
                }
            }

            if (personListConfiguration.secondId != null) {
                val personSecondaryMetaField = MetaQueries.getInstance().getPersonMetaField(profile!!.personId, personListConfiguration.secondId!!)
                if (personSecondaryMetaField != null) {
                    badgeView?.setSecondaryFieldValue(personSecondaryMetaField.dataValue)
                }
            }
        }


        badgeView?.personId = profile!!.id
        badgeView?.userImage = profile!!.fotoPath
        // Builds title, space, first name, space, last name, and drops the title and its space
        // when the title is empty. For example, "Dr." gives "Dr. <first> <last>", while no title
        // gives "<first> <last>".
        var userNameString = StringBuilder()
        if (Utils.hasContent(profile!!.personTitle)) {
            userNameString.append(profile.personTitle).append(" ")
        }
        userNameString.append(UserPreferences.profile!!.firstName).append(" ")
                .append(UserPreferences.profile!!.lastName)

        badgeView?.userName = userNameString.toString()

        badgeView?.initializeView()
    }

    override fun onStart() {
        super.onStart()
        mActivity.setBackButtonListener(this@BadgeFragment)
        setTitle(L.get(LKey.USER_BTN_SHOW_QR))
        disableMenuButton()
        enableBackButton()

        // If a setting is missing, -1 remains, and that -1 is what gets saved as the original.
        var currentBrightnessMode = -1
        var currentBrightness = -1
        try {
            currentBrightnessMode = Settings.System.getInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
            currentBrightness = Settings.System.getInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            Log.ex(e)
        }

        if (!originalBrightnessSaved) {
            GlobalPreferences.getInstance().systemBrightnessMode = currentBrightnessMode
            GlobalPreferences.getInstance().systemDefaultBrightnessValue = currentBrightness
            originalBrightnessSaved = true
        }


        // From API 23, writing system settings needs user-granted permission. If that permission
        // is missing and has not been asked for yet, the dialog is shown and onStart returns
        // early, leaving brightness unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Need to check if the application has permission to write to system settings
            if (!Settings.System.canWrite(context) && !GlobalPreferences.getInstance().isSystemBrightnessAlreadyAsked) {
                settingsReqDialog = SystemSettingsDialog.getSystemSettingsDialog("qr-code")
                settingsReqDialog!!.setCanceledOnTouchOutside(false)
                settingsReqDialog!!.show()
                return
            }

            if (Settings.System.canWrite(context)) {
                // Manual mode is written first so that the fixed 255, the top of the 0–255 range,
                // is not replaced by adaptive brightness.
                Settings.System.putInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                Settings.System.putInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
            }
        } else {
            // Below API 23, only the value is written, and the brightness mode is left as it was.
            Settings.System.putInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        }
    }

    override fun onDestroy() {
        mActivity.removeBackButtonListener(this)

        settingsReqDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        // Restores the values saved by the first onStart, but only when writing is allowed. Below
        // 23 is the same boundary that onStart checks.
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)) {
            Settings.System.putInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, GlobalPreferences.getInstance().systemDefaultBrightnessValue)
            Settings.System.putInt(mActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, GlobalPreferences.getInstance().systemBrightnessMode)
        }
        super.onDestroy()
    }

    companion object {
        private val TAG = BadgeFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): BadgeFragment {

            // The argument bundle stays empty, because the fragment reads its data from
            // UserPreferences and GlobalPreferences.
            val fragment = BadgeFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    override fun backButtonPressed() {
        // Detaches before delegating so that no further back presses arrive here. onDestroy also
        // removes it, which covers exits that bypass this method.
        mActivity.removeBackButtonListener(this)
        super.handleBackButton()
    }
}
