/*
 * Holds the string keys the profile screens share: names for fragment argument bundles, ids of
 * built-in person fields, tags that pick how a profile entry is drawn, and JSON keys for profile,
 * meta and per-convention data. The nested objects hold no state and only group constants. The one
 * function builds a fresh image-crop configuration, coloured from the corporate palette, on each
 * call.
 */
package net.caldetra.mea.view.fragments.profile

import android.graphics.Color

import com.yalantis.ucrop.UCrop

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.util.MeaColor

object ProfileConst {

    /**
     * Keys for values passed between profile and setup screens in a Bundle. The writer and the
     * reader must use the same string, because a mismatch gives a missing entry rather than an
     * error.
     */
    object BundleArgs {
        const val PROFILE_TYPE = "profileType"
        const val PROFILE_TEXTBLOCK_ID = "profileTextBlockId"
        const val PROFILE_TEXTBLOCK = "profileTextBlock"
        const val SETUP_INPUTS = "setupInputs"
        const val SETUP_PASSWORD = "setupPassword"
        const val SETUP_TOKEN = "tokenSetup"
        const val SETUP_EMAIL_FLAG = "emailFlag"
        const val SETUP_PICTURE_FLAG = "pictureFlag"
        const val SETUP_CHAT_FLAG = "chatFlag"
        const val SETUP_TRACKING_FLAG = "trackingFlag"
        const val SETUP_VISIBLE_FLAG = "visibleFlag"
        const val SETUP_FROM_PROFILE = "fromProfile"
        const val SETUP_PICTURE = "setupPicture"
        const val SETUP_SAML = "fromSAML"
        /**
         * Unlike the entries above, this key and the next are plain vals, not compile-time
         * constants. Java callers reach them through a getter on BundleArgs, and they cannot be
         * used where a constant expression is required, such as an annotation argument.
         */
        val SETUP_2FA = "2FAPhoneNumber"
        val SETUP_2FA_CHALLENGE = "2FAChallengeId"
    }

    /**
     * Each value here is the same string as the matching PERSON_* or USERNAME key in
     * ProfileJsonMappingKeys, so the two sets compare equal.
     */
    object SystemFields {
        const val person_title = "person_title"
        const val person_firstname = "person_firstname"
        const val person_lastname = "person_lastname"
        const val person_email = "person_email"
        const val username = "username"
        const val person_photo = "person_photo"
    }

    /**
     * Type tags matched by exact lowercase string, so a tag not listed here matches none of these
     * kinds.
     */
    object ViewTypes {
        const val TEXT_BLOCK = "textblock"
        const val TEXT = "text"
        const val CHECKBOX = "checkbox"
        const val EMAIL = "email"
        const val LINK = "link"
        const val PHONE = "phone"
        const val DIVIDER = "divider"
        const val LOGIN = "login"
        const val XING = "xing"
        const val LINKEDIN = "linkedin"
        const val USERNAME = "login_username"
        const val RADIO = "radio"
    }

    /**
     * Some strings repeat across levels, such as person_id, person_unix_ts and person_ticket. The
     * object a constant is taken from therefore shows which level of the payload it refers to.
     */
    object ProfileJsonMappingKeys {
        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val PASSWORD_CONFIRM = "password_confirm"
        const val PROVIDER_ID = "provider_id"
        const val GROUPS = "groups"
        const val PERSON_ID = "person_id"
        const val PROFILE = "profile"
        const val PRIMARY_GROUP = "primary_group"
        const val SUCCESS = "success"
        const val PERSON_UNIX_TS = "person_unix_ts"
        const val PERSON_SETUP_COMPLETE_UNIX_TS = "setup_complete_unix_ts"
        const val META = "meta"
        const val MOBILE = "mobile"
        const val PERSON_SCORE = "person_score"
        const val PERSON_RANK = "person_rank"
        const val PERSON_TICKET = "person_ticket"
        const val PERSON_TITLE = "person_title"
        const val PERSON_FIRSTNAME = "person_firstname"
        const val PERSON_LASTNAME = "person_lastname"
        const val PERSON_EMAIL = "person_email"
        const val PERSON_XING = "person_xing"
        const val PERSON_LINKEDIN = "person_linkedin"
        const val PERSON_PHOTO = "person_photo"
        const val PERSON_THUMBNAIL = "person_thumbnail"

        object Meta {
            const val PERSON_ID = "person_id"
            const val CONVENTION_ID = "convention_id"
            const val DATA_ID = "data_id"
            const val DATA_VALUE = "data_value"
            const val OPTIONS = "options"
            const val FIELD_ID = "field_id"
        }

        object Convention {
            const val SEARCH_TAGS = "search_tags"
            const val HAS_TAGS = "has_tags"
            const val PERSON_LAST_CHECKIN_UNIX_TS = "last_checkin_unix_ts"
            const val PERSON_UNIX_TS = "person_unix_ts"
            const val PERSON_SETUP_COMPLETE_UNIX_TS = "setup_complete_unix_ts"
            const val PERSON_TRACKING_FLAG = "person_tracking"
            const val PERSON_EMAIL_FLAG = "person_email_flag"
            const val PERSON_PICTURE_FLAG = "person_photo_flag"
            const val PERSON_TICKET = "person_ticket"
            const val EXHIBITOR_ID = "exhibitor_id"
            const val PERSON_VISIBLE = "visible"
            const val PERSON_CHAT = "person_chat"
        }

    }

    /**
     * Status bar, toolbar, active widget and logo take corporate colours from the MeaColor
     * singleton. The dimmed layer is black, and the crop frame and grid are white.
     */
    fun getUCropSetting():UCrop.Options {
        val uCropSettings = UCrop.Options()
        uCropSettings.setStatusBarColor(MeaColor.getInstance().corporateColorDark)
        uCropSettings.setToolbarWidgetColor(MeaColor.getInstance().corporateContrastColor)
        uCropSettings.setActiveWidgetColor(MeaColor.getInstance().corporateBackgroundColor)
        uCropSettings.setToolbarColor(MeaColor.getInstance().corporateBackgroundColor)
        uCropSettings.setDimmedLayerColor(Color.BLACK)
        uCropSettings.setCropFrameColor(Color.WHITE)
        uCropSettings.setCropGridColor(Color.WHITE)
        uCropSettings.setLogoColor(MeaColor.getInstance().corporateLinkColor)
        // The toolbar title is read from the current activity's resources. This must therefore run
        // while Controller holds an activity, or reading its resources fails.
        val currentActivity = Controller.getInstance().currentActivity

        uCropSettings.setToolbarTitle(currentActivity.resources.getString(R.string.ucrop_title))

        return uCropSettings;
    }
}
