/*
 * Shows one legal or information page, picked by index, inside a RelativeLayout. initializeView
 * stores the fragment manager, inflates the chosen layout as a child and then fills that layout's
 * text views. The texts come from global preferences or localized strings and go through
 * Utils.prepareContent. Each text view gets a LinkToWebView movement method built from a fragment
 * manager, a page label and the current convention id. The only outward call is the branding tap,
 * which goes to viewListener.
 */
package net.caldetra.mea.view.fragments.imprint.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import kotlinx.android.synthetic.main.dyn_imprint_cookie.view.*
import kotlinx.android.synthetic.main.dyn_imprint_imprint.view.*
import kotlinx.android.synthetic.main.dyn_imprint_policy.view.*
import kotlinx.android.synthetic.main.dyn_imprint_realization.view.*
import kotlinx.android.synthetic.main.dyn_imprint_terms.view.*

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

class ImprintDetailsViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IImprintDetailsView {
    /**
     * Set only in initializeView. Only the realization page reads it, so it stays null if that
     * page is built before initializeView has run.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * Only the branding tap on the realization page reads it. A null listener means the tap does
     * nothing.
     */
    override var viewListener: IImprintDetailsView.IImprintDetailsViewListener? = null

    private val globalPreferences = GlobalPreferences.getInstance()
    private val colors = MeaColor.getInstance()


    /**
     * Call this once per view. loadLayout adds the new layout without removing any earlier child,
     * so a second call stacks a second page on top of the first. A pageId outside 0..4 leaves the
     * view empty apart from its background colour.
     */
    override fun initializeView(manager: FragmentManager, pageId: Int) {
        this.fragmentManager = manager
        this.setBackgroundColor(colors.lighterBackgroundColor)
        when (pageId) {
            0 -> showImprint()
            1 -> showPolicy()
            2 -> showTerms()
            3 -> showCookie()
            4 -> showRealization()
        }
    }

    /**
     * Passing false for attachToRoot still uses this view to build the child's layout params, and
     * addView then attaches the child. The synthetic view properties used below are looked up
     * under this view, so they only resolve after the matching layout has been added.
     */
    private fun loadLayout(layoutId: Int) {
        val inflater = LayoutInflater.from(context)
        val inflatedView = inflater.inflate(layoutId, this, false)
        addView(inflatedView)
    }


    private fun showImprint() {
        loadLayout(R.layout.dyn_imprint_imprint)

        this.imprintText.setLinkTextColor(colors.corporateLinkColor)
        this.imprintText.text = Utils.prepareContent(globalPreferences.imprint)
        this.imprintText.setTextColor(colors.fontColor)
        // The first four pages take the fragment manager from the controller's current activity,
        // not from the stored field.
        imprintText.movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager, "Imprint", "convention id: " + globalPreferences.currentConventionString)

    }

    private fun showPolicy() {
        loadLayout(R.layout.dyn_imprint_policy)

        policyText.setLinkTextColor(colors.corporateLinkColor)
        policyText.text = Utils.prepareContent(globalPreferences.policy)
        policyText.setTextColor(colors.fontColor)
        policyText.movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager, "Policy", "convention id: " + globalPreferences.currentConventionString)




        // The tracking section is only shown when a tracking id is configured
        if (globalPreferences.piwikId != "-1") {
            // Both checks must pass: an id of "-1" or an empty id leaves the section at the
            // visibility set in its layout file. The headline, icon and text below are filled
            // either way, even when the section stays hidden.
            if (!globalPreferences.piwikId.isEmpty()) {
                piwikLayout.visibility = View.VISIBLE
            }
        }
        piwikIcon.setTextColor(colors.corporateLinkColor)
        piwikIcon.text = "\uea7a"
        piwikHeadline.text = L.get(LKey.IMPRINT_POLICY_LBL_PIWIK_HEADLINE)
        piwikHeadline.setTextColor(colors.corporateLinkColor)
        piwikText.setTextColor(colors.fontColor)

        this.piwikText.text = Utils.prepareContent(globalPreferences.policyPiwik)

        piwikText.setLinkTextColor(colors.corporateLinkColor)

        piwikText.movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager, "Piwik", "convention id: " + globalPreferences.currentConventionString)


    }

    private fun showTerms() {
        loadLayout(R.layout.dyn_imprint_terms)

        termsText.setLinkTextColor(colors.corporateLinkColor)
        termsText.text = Utils.prepareContent(globalPreferences.terms)
        termsText.setTextColor(colors.fontColor)

        termsText.movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager, "Terms", "convention id: " + globalPreferences.currentConventionString)

    }

    private fun showCookie() {
        loadLayout(R.layout.dyn_imprint_cookie)

        cookieText.setLinkTextColor(colors.corporateLinkColor)
        cookieText.text = Utils.prepareContent(globalPreferences.cookie)
        cookieText.setTextColor(colors.fontColor)
        cookieText.movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager, "Cookie", "convention id: " + globalPreferences.currentConventionString)

    }

    private fun showRealization() {
        // Unlike the other pages, this one reads most labels from localized strings rather than
        // preferences. Its links use the stored fragmentManager, so initializeView must have set
        // it first.
        loadLayout(R.layout.dyn_imprint_realization)

        meaIcon.setColorFilter(colors.meaBlueColor)
        meaLabel.text = "Mobile Event App by Sample Company"
        meaSlogan1.setTextColor(colors.meaBlueColor)
        meaSlogan1.typeface = net.caldetra.mea.util.TypeFaces.bold
        meaSlogan1.text = "Enable Digitalization."

        // The safe call means a tap before a listener is attached is ignored.
        meaBranding.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                viewListener?.onMeaBrandingClicked()
            }
        })

        caldetraAG.text = "Sample Company"
        caldetraAG.typeface = net.caldetra.mea.util.TypeFaces.bold
        caldetraAG.setTextColor(colors.fontColor)

        officeIcon.text = "\ue9f4"
        officeIcon.setTextColor(colors.corporateLinkColor)

        officeText.text = Utils.prepareContent(L.get(LKey.IMPRINT_REALIZATION_LBL_ADDRESS))
        officeText.setTextColor(colors.fontColor)

        contactIcon.text = "\ue9ed"
        contactIcon.setTextColor(colors.corporateLinkColor)

        contactText.text = Utils.prepareContent(L.get(LKey.IMPRINT_REALIZATION_LBL_CONTACT))
        contactText.setTextColor(colors.fontColor)
        contactText.setLinkTextColor(colors.corporateLinkColor)

        contactText.movementMethod = LinkToWebView(fragmentManager, "Realization", "ConventionId: " + globalPreferences.currentConventionString)


        websiteIcon.text = "\ueb10"
        websiteIcon.setTextColor(colors.corporateLinkColor)

        websiteText.text = Utils.prepareContent(L.get(LKey.IMPRINT_REALIZATION_LBL_WEB))
        websiteText.setTextColor(colors.fontColor)
        websiteText.setLinkTextColor(colors.corporateLinkColor)

        // This link object is kept in a local variable so that openUrlExtern(true) can be called
        // on it before it is assigned. None of the other links on this page make that call.
        val websiteLink = LinkToWebView(fragmentManager, "Realization", "ConventionId: " + globalPreferences.currentConventionString)
        websiteLink.openUrlExtern(true)
        websiteText.movementMethod = websiteLink
        // disableColorChange is called on this text view only. The contact and CEO texts on this
        // page do not get it.
        websiteText.disableColorChange()

        ceoIcon.text = "\uea48"
        ceoIcon.setTextColor(colors.corporateLinkColor)

        ceoText.text = Utils.prepareContent(L.get(LKey.IMPRINT_REALIZATION_LBL_CEO))
        ceoText.setTextColor(colors.fontColor)
        ceoText.setLinkTextColor(colors.corporateLinkColor)
        ceoText.movementMethod = LinkToWebView(fragmentManager, "Realization", "ConventionId: " + globalPreferences.currentConventionString)
    }

    companion object
}
