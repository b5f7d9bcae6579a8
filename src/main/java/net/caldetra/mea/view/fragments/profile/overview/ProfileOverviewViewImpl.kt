/*
 * A LinearLayout that shows the user's avatar, name and a set of action buttons, each styled from
 * MeaColor and made visible on demand. Callers set userName, userImagePath, userTicketAvailable
 * and viewListener first, then call initializeView, which reads them once and builds the screen.
 * Each shown button forwards its click to viewListener according to the layout's id. Which buttons
 * appear depends on the ticket flag and on GlobalPreferences.
 */
package net.caldetra.mea.view.fragments.profile.overview

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.request.RequestOptions
import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ProfileOverviewViewImpl @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IProfileOverviewView {
    /**
     * Both singletons are fetched once at construction and reused for every button.
     */
    private val colors = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()

    override var userName = ""
    override var userImagePath: String? = null
    override var userTicketAvailable: Boolean = false
    override var viewListener: IProfileOverviewView.IProfileOverviewViewListener? = null

    /**
     * Property values are read only here, so changing userName or the other fields later has no
     * visible effect until this runs again.
     */
    override fun initializeView(isGlobal: Boolean) {
        setBackgroundColor(colors.lighterBackgroundColor)
        MeaGlide.with(context)
                .load(userImagePath)
                .apply(RequestOptions().dontAnimate().dontTransform().placeholder(R.drawable.profile_placeholder))
                .into(findViewById<RoundedImageViewGlide>(R.id.userImage))

        // Tapping the avatar fires the same onProfileClicked callback as the profile button.
        findViewById<RoundedImageViewGlide>(R.id.userImage).setOnClickListener { viewListener?.onProfileClicked() }
        findViewById<MeaRegularTextView>(R.id.nameLabel).text = userName
        findViewById<MeaRegularTextView>(R.id.nameLabel).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.nameLabel).typeface = TypeFaces.bold

        // The ticket and QR buttons are conditional, while the profile and account buttons below
        // are always shown.
        if (userTicketAvailable) {
            generateButton(findViewById(R.id.myTicketLayout), L.get(LKey.USER_BTN_SHOW_TICKET), isGlobal)
        }
        if (globalPreferences.qrCodeMemberEnabled) {
            generateButton(findViewById(R.id.myBadgeLayout), L.get(LKey.USER_BTN_SHOW_QR), isGlobal)
        }

        generateButton(findViewById(R.id.profileLayout), L.get(LKey.SETUP_NAV_ITEM_TITLE_PROFILE), isGlobal)
        // Matchmaking needs both a non-empty current convention string and the matchmaking flag,
        // whereas privacy needs only the convention string.
        if (globalPreferences.currentConventionString.isNotEmpty()
                && GlobalPreferences.getInstance().matchmakingEnabled) {
            generateButton(findViewById(R.id.matchmakingLayout), L.get(LKey.SETUP_NAV_ITEM_TITLE_MATCHMAKING), isGlobal)
        }
        generateButton(findViewById(R.id.credentialLayout), L.get(LKey.SETUP_NAV_ITEM_TITLE_ACCOUNT), isGlobal)
        if (globalPreferences.currentConventionString.isNotEmpty()) {
            generateButton(findViewById(R.id.privacyLayout), L.get(LKey.SETUP_NAV_ITEM_TITLE_PRIVACY), isGlobal)
        }
    }

    /**
     * The layout must contain children with the icon and label ids, and its background must be a
     * LayerDrawable whose border and background layers are GradientDrawables. Otherwise the casts
     * below throw ClassCastException.
     */
    private fun generateButton(layout: LinearLayout, text: String, isGlobal: Boolean) {
        val icon = layout.findViewById<ImageView>(R.id.icon)
        val label = layout.findViewById<MeaRegularTextView>(R.id.label)
        layout.visibility = View.VISIBLE
        label.typeface = TypeFaces.bold
        label.text = text
        val buttonBackground = layout.background as LayerDrawable
        val border = buttonBackground.findDrawableByLayerId(R.id.border) as GradientDrawable
        val background = buttonBackground.findDrawableByLayerId(R.id.background) as GradientDrawable
        // The branches differ only in the icon tint: corporateLinkColor when global,
        // separatorColor otherwise. The label and border colors are the same in both.
        if (isGlobal) {
            icon.setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
            label.setTextColor(colors.corporateLinkColor)
            border.setColor(colors.separatorColor)
        } else {
            icon.setColorFilter(colors.separatorColor, PorterDuff.Mode.SRC_ATOP)
            label.setTextColor(colors.corporateLinkColor)
            border.setColor(colors.separatorColor)
        }
        // The inner layer takes the same color as the view's own background, so only the border
        // stands out.
        background.setColor(colors.lighterBackgroundColor)

        // one listener for all buttons, dispatched by the clicked layout's id
        layout.setOnClickListener { clicked ->
            when (clicked.id) {
                // A null viewListener makes every branch a no-op, and ids not listed here are
                // ignored.
                R.id.myBadgeLayout -> viewListener?.onBadgeClicked()
                R.id.myTicketLayout -> viewListener?.onTicketClicked()
                R.id.profileLayout -> viewListener?.onProfileClicked()
                R.id.credentialLayout -> viewListener?.onCredentialsClicked()
                // The matchmaking button reports through onTagsClicked, not a matchmaking-named
                // callback.
                R.id.matchmakingLayout -> viewListener?.onTagsClicked()
                R.id.privacyLayout -> viewListener?.onPrivacyClicked()
            }
        }
    }

    companion object
}
