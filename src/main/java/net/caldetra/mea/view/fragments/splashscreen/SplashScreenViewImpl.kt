/*
 * Renders the splash screen and its slide-in login mask, styles buttons from GlobalPreferences
 * flags and forwards most taps to the optional viewListener. The property setters push new values
 * straight into the child views, so those views must exist before any property is assigned.
 * initializeView must run first: it builds the animation objects that toggleLoginMask reuses, and
 * it ends by calling updateView to fill the localized labels. updateView can be called again later
 * to refresh those labels. captureLoginMaskHeight records the mask height once after layout, and
 * toggleLoginMask turns that height into bottom padding for the company logo.
 */
package net.caldetra.mea.view.fragments.splashscreen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.view_splashscreen.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.InstanceQueries
import net.caldetra.mea.model.greenDao.Languages
import net.caldetra.mea.model.greenDao.SAML
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.settings.InstanceSettings
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class SplashScreenViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), ISplashScreenView {

    /**
     * Receives user actions from this view. Every call goes through a safe call, so taps are
     * dropped silently while this is null.
     */
    override var viewListener: ISplashScreenView.ISplashScreenViewListener? = null

    /**
     * Assigning a value rebuilds the SAML buttons. Null leaves the current buttons and their
     * visibility as they were, while an empty list or a disabled loginProvider flag hides the SAML
     * section.
     */
    override var samlProvider: List<SAML>? = null
        set(value) {
            field = value
            updateAuthProvider()
        }

    /**
     * Assigning a value makes the first entry the chosenLanguage. Null or an empty list leaves the
     * language container unchanged.
     */
    override var languages: List<Languages>? = null
        set(value) {
            field = value
            updateLanguages()
        }

    override var backgroundImage: Bitmap? = null
        set(value) {
            field = value
            splashscreenImage.setImageBitmap(value)
        }
    override var infoText: String = ""
        set(value) {
            field = value
            splashscreenInfoText.text = value
        }

    override var gettingStartedText: String = ""
        set(value) {
            field = value
            gettingStarted.text = value
        }

    /**
     * The setter shows the code upper-cased along with its flag, so "de" is shown as DE. The
     * default value is never pushed to the views until the property is assigned.
     */
    override var chosenLanguage: String = "en"
        set(value) {
            field = value
            languageKey.text = value.toUpperCase()
            languageFlag.setImageResource(Utils.getFlagDrawableFromName(value))
        }

    /**
     * Looked up once per view instance; every button color below is read from this object.
     */
    private val colors = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()
    /**
     * toggleLoginMask swaps between these two interpolators on the same animation objects instead
     * of building separate hide animations.
     */
    private val reverseInterpolator = Utils.ReverseInterpolator()
    private val normalInterpolator = LinearInterpolator()
    /**
     * These are lateinit and built by initializeAnimators, so calling toggleLoginMask before
     * initializeView throws UninitializedPropertyAccessException.
     */
    private lateinit var animTopIn: TranslateAnimation
    private lateinit var animBottomIn: TranslateAnimation
    private lateinit var animFadeIn: AlphaAnimation
    /**
     * Stays zero until the layout callback from captureLoginMaskHeight fires; toggleLoginMask uses
     * it as the logo's bottom padding.
     */
    private var loginMaskHeight: Int = 0

    override fun initializeView() {
        //First we initialize our animations
        initializeAnimators()

        // Initialize Start Screen Click
        onClick { viewListener?.onSplashScreenClicked() }

        // Close Button of login mask
        loginMaskCloseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        loginMaskCloseButton.setOnClickListener { viewListener?.onLoginMaskCloseClicked() }

        // Logo of login mask
        loginMaskMeaLogo.contentDescription = "Conference Suite: https://conference-suite.example"
        loginMaskMeaLogo.setOnClickListener { viewListener?.onLoginMaskLogoClicked() }
        // Hides the product logo when start-screen branding is turned off in preferences.
        if (!globalPreferences.brandingMeaLogoStart) {
            loginMaskMeaLogo.visibility = View.GONE
        }

        // Company Logo of login mask
        Glide.with(this).load(globalPreferences.startscreenImage).into(loginMaskCompanyLogo)

        // Login button
        if (globalPreferences.loginEnabled) {
            loginButton.setBackgroundColor(colors.startscreenButtonColor)
            loginButton.setTextColor(colors.startscreenButtonTextColor)
            loginButton.setOnClickListener { viewListener?.onLoginClicked() }
            // The cast to RelativeLayout.LayoutParams only works while the button sits directly
            // inside a RelativeLayout.
            val layoutParams = loginButton.layoutParams as LayoutParams
            // These margins are raw pixel values, not dp. When login is required they are all
            // zero.
            if (globalPreferences.loginRequiredEnabled) {
                layoutParams.setMargins(0, 0, 0, 0)
            } else {
                layoutParams.setMargins(0, 10,0, 20)
            }
            loginButton.layoutParams = layoutParams
            loginButton.visibility = View.VISIBLE
        } else {
            loginButton.visibility = View.GONE
        }

        // Skip button
        if(globalPreferences.loginRequiredEnabled && globalPreferences.loginEnabled) {
            skipButton.visibility = View.GONE
        } else {
            skipButton.setBackgroundColor(colors.startscreenButtonColor)
            skipButton.setTextColor(colors.startscreenButtonTextColor)
            skipButton.setOnClickListener { viewListener?.onSkipClicked() }
            skipButton.visibility = View.VISIBLE
        }

        // This overrides the branch above. With login disabled but required and a login provider
        // set, the skip button is hidden again.
        if (! globalPreferences.loginEnabled && globalPreferences.loginRequiredEnabled && globalPreferences.loginProvider) {
            skipButton.visibility = View.GONE
        }

        // Divider
        loginBottomDivider.setBackgroundColor(colors.startscreenDividerColor)
        samlDividerLine.setBackgroundColor(colors.startscreenDividerColor)
        samlDividerText.setTextColor(colors.startscreenDividerColor)

        // Register button
        if (globalPreferences.registerEnabled && globalPreferences.loginEnabled) {
            registerNow.setTextColor(colors.startscreenLinkButtonColor)
            registerNow.disableColorChange()
            registerNow.setOnClickListener { viewListener?.onRegisterClicked() }
            registerNow.visibility = View.VISIBLE
        } else {
            registerNow.visibility = View.GONE
        }

        // Imprint
        imprint.setTextColor(colors.startscreenLinkButtonColor)
        imprint.disableColorChange()
        imprint.setOnClickListener { viewListener?.onImprintClicked() }

        // Stays hidden until animateText(true) fades it in.
        gettingStartedLayout.visibility = View.GONE
        updateView();
    }

    override fun updateView() {
        // This overwrites any text set through gettingStartedText, although that property's
        // backing field keeps the old string.
        gettingStarted.text = L.get(LKey.SPLASH_LBL_START_NOW)

        loginMaskCloseButton.contentDescription = L.get(LKey.GENERAL_BTN_CLOSE)

        loginButton.text = L.get(LKey.GENERAL_BTN_TO_LOGIN)
        loginButton.contentDescription = L.get(LKey.GENERAL_BTN_TO_LOGIN)

        // The skip button gets the convention-list label only when both login and login providers
        // are off; otherwise it is labelled as guest access.
        if (!globalPreferences.loginEnabled && !globalPreferences.loginProvider)
        {
            skipButton.text = L.get(LKey.GENERAL_BTN_TO_CONVENTION_LIST)
            skipButton.contentDescription = L.get(LKey.GENERAL_BTN_TO_CONVENTION_LIST)
        }
        else
        {
            skipButton.text = L.get(LKey.GENERAL_BTN_GUEST_ACCESS)
            skipButton.contentDescription = L.get(LKey.GENERAL_BTN_GUEST_ACCESS)
        }

        samlDividerText.text = L.get(LKey.SPLASH_LBL_SAML_LOGIN)

        registerNow.text = L.get(LKey.GENERAL_BTN_CREATE_ACCOUNT)
        registerNow.contentDescription = L.get(LKey.GENERAL_BTN_CREATE_ACCOUNT)

        imprint.text = L.get(LKey.GENERAL_BTN_IMPRINT)
        imprint.contentDescription = L.get(LKey.GENERAL_BTN_IMPRINT)
    }

    override fun enableFittingBackground() {
        // FIT_XY stretches the image to fill the view whatever its aspect ratio.
        splashscreenImage.scaleType = ImageView.ScaleType.FIT_XY
    }

    override fun loadContainerBackground() {
        // Looks up the stored record for the current instance id and loads its icon path appended
        // to a fixed host. A placeholder shows while loading, and dontAnimate skips Glide's
        // crossfade.
        val currentInstance = InstanceQueries.get().getInstant(InstanceSettings.getCurrentInstance().toLong())

        MeaGlide.with(context)
                .load("https://staging-marketplace.example" + currentInstance.icon)
                .apply(RequestOptions().placeholder(R.drawable.instance_placeholder).dontAnimate())
                .into(splashscreenImage)
    }
    override fun showDownloadingConfig() {
        // Pulses the background between full and half opacity, 700 ms each way, until
        // resetAnimations clears it.
        val alphaAnimation = AlphaAnimation(1.0f, 0.5f)
        alphaAnimation.duration = 700
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.repeatCount = Animation.INFINITE
        splashscreenImage.startAnimation(alphaAnimation)

        // Joins two string resources with a line break.
        splashscreenInfoText.text = "${resources.getText(R.string.downloadConfiguration).toString()}\n${resources.getText(R.string.configurationText)}"
        splashscreenInfoText.visibility = View.VISIBLE
    }

    override fun setAccessibilityFocus(mode: Int) {
        ViewCompat.setImportantForAccessibility(gettingStarted, mode)
    }

    override fun toggleLoginMask(show: Boolean) {
        // Animation
        animBottomIn.interpolator = if (show) normalInterpolator else reverseInterpolator
        animTopIn.interpolator = if (show) normalInterpolator else reverseInterpolator
        animFadeIn.interpolator = if (show) normalInterpolator else reverseInterpolator
        loginMaskLayout.startAnimation(animBottomIn)
        loginMaskShadow.startAnimation(animFadeIn)
        // animTopIn is shared by four views, so they all move in step.
        loginMaskMeaLogo.startAnimation(animTopIn)
        loginMaskCompanyLogo.startAnimation(animTopIn)
        loginMaskCloseButton.startAnimation(animTopIn)
        languageContainer.startAnimation(animTopIn)

        // Visibility
        loginMaskLayout.visibility = if (show) View.VISIBLE else View.INVISIBLE
        loginMaskShadow.visibility = if (show) View.VISIBLE else View.GONE

        if (show) {
            // Keeps accessibility services away from the getting-started text behind the open
            // mask.
            setAccessibilityFocus(ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)

            // add padding to the footer for centered image
            var padding = loginMaskHeight
            if (loginButton.visibility == View.GONE) {
                padding = (padding - (loginButton.height + Utils.convertDpToPixel(20f))).toInt()
            }
            if (skipButton.visibility == View.GONE) {
                padding -= skipButton.height
            }
            loginMaskCompanyLogo.setPadding(0, 0, 0, padding)
        }
    }
    
    override fun animateText(animate: Boolean) {
        if (animate) {
            // View.postDelayed runs the fade on the UI thread after 3 s. The Handler created
            // inside uses that same thread's looper, so the blinking starts 9 s after the call.
            postDelayed({
                // Fade In
                val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
                alphaAnimation.duration = 2000
                // Setting the animation, rather than calling startAnimation, lets the fade begin
                // on the next draw after the layout becomes visible.
                gettingStartedLayout.animation = alphaAnimation

                gettingStartedLayout.visibility = View.VISIBLE

                Handler().postDelayed({
                    // Blinking
                    val blinkingAnimation = AlphaAnimation(1.0f, 0.5f)
                    blinkingAnimation.duration = 700
                    blinkingAnimation.repeatMode = Animation.REVERSE
                    blinkingAnimation.repeatCount = Animation.INFINITE
                    gettingStarted.startAnimation(blinkingAnimation)

                    AccessibilityHelper.requestFocus(gettingStarted)
                }, 6000)
            }, 3000)
        } else {
            gettingStartedLayout.visibility = View.GONE
        }
    }

    override fun captureLoginMaskHeight() {
        // The listener removes itself after the first layout pass, so the height is captured once
        // and later size changes are not tracked.
        loginMaskLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @Override
            override fun onGlobalLayout() {
                // We want to know the height of the layout for calculating the padding of the footer to center the image
                loginMaskHeight = loginMaskLayout.height
                loginMaskLayout.viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        })
    }

    override fun resetAnimations() {
        // Stops the pulsing started by showDownloadingConfig.
        splashscreenImage.clearAnimation();
    }

    //HELPER FUNCTIONS
    private fun updateLanguages() {
        // The list is copied into a local val so the null check stays valid for the lambda below,
        // which captures this list.
        val languages = languages
        if (languages != null && languages.isNotEmpty()) {
            languageContainer.visibility = View.VISIBLE
            val initialLanguage = languages[0].language
            // This goes through chosenLanguage's setter, so the key text and flag update, and any
            // earlier choice is replaced by the first entry.
            chosenLanguage = initialLanguage

            // No click listener is added when there is only one language.
            if (languages.size > 1) {
                languageContainer.contentDescription = L.get(LKey.SETTINGS_LBL_LANGUAGE_SETTINGS);
                // Opens the language selection and reports the chosen language to the listener
                languageContainer.setOnClickListener {
                    // The dialog reports the pick through LanguageSelectedListener to
                    // viewListener.onLanguageChanged. chosenLanguage itself is not set here.
                    Utils.showLanguageDialog(context, languages, LanguageSelectedListener(this))
                }
            }
        }
    }

    private fun updateAuthProvider() {
        if (samlProvider != null) {
            if (samlProvider!!.isNotEmpty() && globalPreferences.loginProvider) {
                samlDivider.visibility = View.VISIBLE
                samlScrollView.visibility = View.VISIBLE

                // With the same flag combination that hides the skip button, the divider above the
                // SAML buttons is dropped as well.
                if(! globalPreferences.loginEnabled && globalPreferences.loginRequiredEnabled && globalPreferences.loginProvider) {
                    samlDivider.visibility = View.GONE
                }

                // clear previous items
                samlContainer.removeAllViews()

                val providerCount = samlProvider!!.size
                // On phones the base width is shared across the row. For example, a 300 px base
                // with three providers gives 300/3 - 7 dp, which is 86 px if 7 dp is 14 px. Four
                // or more providers keep the one-third width inside the scroll view.
                var providerWidth = context.resources.getDimension(R.dimen.splashscreenButtonWidth).toInt()
                val providerHeight = Utils.convertDpToPixel(50f).toInt()

                // On tablets the scroll view wraps its content with 32 dp side margins, and each
                // button keeps the full base width.
                if (Utils.isTablet(context)) {
                    samlScrollView.layoutParams.width = LayoutParams.WRAP_CONTENT
                    val layoutParams = samlScrollView.layoutParams as LayoutParams
                    layoutParams.setMargins(Utils.convertDpToPixel(32f).toInt(), 0, Utils.convertDpToPixel(32f).toInt(), 0)
                } else {
                    if (providerCount == 2) {
                        providerWidth = (providerWidth / 2 - Utils.convertDpToPixel(5f)).toInt()
                    } else if (providerCount >= 3) {
                        providerWidth = (providerWidth / 3 - Utils.convertDpToPixel(7f)).toInt()
                    }
                }

                for (i in 0 until providerCount) {
                    val saml = samlProvider!![i]

                    val relativeLayout = RelativeLayout(context)
                    val layoutParams = LinearLayout.LayoutParams(providerWidth, providerHeight)
                    // Every button except the last gets a 10 dp gap on its right.
                    if (i < providerCount - 1) {
                        layoutParams.setMargins(0, 0, Utils.convertDpToPixel(10f).toInt(), 0)
                    }

                    relativeLayout.layoutParams = layoutParams
                    relativeLayout.background = ContextCompat.getDrawable(context, R.drawable.button_round_edges)
                    // Color.parseColor throws IllegalArgumentException when the provider's color
                    // string is in a format it does not recognize.
                    relativeLayout.background.setColorFilter(Color.parseColor(saml.backgroundColor), PorterDuff.Mode.SRC_ATOP)
                    // A tap passes the provider id and its external flag to the listener.
                    relativeLayout.setOnClickListener { viewListener?.onSamlItemClicked(saml.getId(), saml.getUse_external()) }

                    // A provider with an icon shows only the image, loaded from the base URL plus
                    // the icon path. Any other provider shows its display name in its own text
                    // color, on at most two lines.
                    if (Utils.hasContent(saml.icon)) {
                        val imageView = ImageView(context)
                        val imageLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
                        imageView.layoutParams = imageLayoutParams
                        val padding = Utils.convertDpToPixel(5f).toInt()
                        imageView.setPadding(padding, padding, padding, padding)

                        MeaGlide.with(context)
                                .load(Endpoints.C_BASE_URL + saml.icon)
                                .apply(RequestOptions().dontAnimate().dontTransform())
                                .into(imageView)

                        relativeLayout.addView(imageView)
                    } else {
                        val textView = MeaRegularTextView(context)
                        val textViewLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                        textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
                        textView.layoutParams = textViewLayoutParams
                        textView.text = saml.displayName
                        textView.setTextColor(Color.parseColor(saml.textColor))
                        textView.textSize = 14f
                        textView.typeface = TypeFaces.getBold()
                        textView.ellipsize = TextUtils.TruncateAt.END
                        textView.gravity = Gravity.CENTER_HORIZONTAL
                        textView.maxLines = 2

                        relativeLayout.addView(textView)
                    }

                    samlContainer.addView(relativeLayout)
                }
            } else {
                samlDivider.visibility = View.GONE
                samlScrollView.visibility = View.GONE
            }
        }
    }

    private fun initializeAnimators() {
        // The offsets are fractions of the parent's size. animBottomIn starts one parent height
        // below the view's place and animTopIn one parent height above, and both end in place
        // after 700 ms.
        animBottomIn = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f)
        animBottomIn.duration = 700

        animTopIn = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f)
        animTopIn.duration = 700

        animFadeIn = AlphaAnimation(0.0f, 1.0f)
        animFadeIn.duration = 700
    }

    companion object {}
}
