/*
 * Builds the screens of an imprint container: an imprint page, terms, a privacy policy and a list
 * of libraries. Each screen is drawn into this LinearLayout by inflating a layout and then styling
 * the views found in it. A caller first hands over a FragmentManager through initializeView and
 * then calls one show method, and the link-handling movement methods created there receive
 * whatever fragmentManager holds at that moment. User actions (the back button, a tap on the
 * branding block, a tap on a library) are not handled here but forwarded to viewListener, which is
 * read at each click, so it may be set or replaced after the views are built.
 */
package net.caldetra.mea.view.fragments.container.imprint

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import net.caldetra.mea.R
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaLightTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.imprint.libraries.parent.LibrariesAdapter
import net.caldetra.mea.view.fragments.imprint.libraries.parent.LibrariesViewImpl
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

/**
 * The JvmOverloads constructor yields the one-, two- and three-argument View constructors, so the
 * class can be created from code or inflated from XML; defStyleAttr defaults to 0, meaning no
 * default style attribute is applied.
 */
class ContainerImprintViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), IContainerImprintView {

    /**
     * Stays null until initializeView runs; every LinkToWebView built in the show methods is given
     * this value, so calling a show method first passes null to them.
     */
    override var fragmentManager: FragmentManager? = null

    /**
     * Built once from the view's context and reused by inflate for every page.
     */
    private val inflater = LayoutInflater.from(context)

    override var viewListener: IContainerImprintView.IContainerImprintViewListener? = null

    /**
     * Single callback shared by the library list; it only forwards to viewListener, so while that
     * listener is null a tap does nothing.
     */
    private val clickListener = object : LibrariesAdapter.LibraryClickListener {
        override fun onLibraryClicked(library: Library) {
            viewListener?.onLibraryClicked(library)
        }
    }


    /**
     * Looks up backButton and title among the children present at call time, so those views must
     * already be inside this layout when it runs; the tint and bold typeface are applied only
     * here, and the show methods later change just the title text.
     */
    override fun initializeView(manager: FragmentManager) {
        fragmentManager = manager
        findViewById<ImageView>(R.id.backButton).setColorFilter(BaseColors.meaBlue)
        findViewById<ImageView>(R.id.backButton).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                viewListener?.onBackPressed()
            }
        })
        findViewById<MeaRegularTextView>(R.id.title).setTypeface(TypeFaces.bold)

    }

    /**
     * Appends the imprint layout and fills each section the same way: icon glyph and tint, text
     * from a string resource passed through Utils.prepareContent, then text and link colours.
     */
    override fun showImprint() {
        inflate(R.layout.dyn_imprint_realization)
        findViewById<MeaRegularTextView>(R.id.title).text = resources.getString(R.string.imprint)

        /* MEA Label */
        findViewById<ImageView>(R.id.meaIcon).setColorFilter(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.meaLabel).text = "Mobile Event App by Sample Company"
        findViewById<MeaRegularTextView>(R.id.meaLabel).setTextColor(BaseColors.fontColor)

        findViewById<MeaRegularTextView>(R.id.meaSlogan1).setTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.meaSlogan1).setTypeface(TypeFaces.bold)
        findViewById<MeaRegularTextView>(R.id.meaSlogan1).text = "Enable Digitalization."

        // The whole branding block is the tap target, and the event goes to viewListener rather
        // than being handled here.
        findViewById<RelativeLayout>(R.id.meaBranding).setOnClickListener { viewListener?.onMeaBrandingClicked() }

        findViewById<MeaRegularTextView>(R.id.caldetraAG).text = "Sample Company"
        findViewById<MeaRegularTextView>(R.id.caldetraAG).setTypeface(TypeFaces.bold)
        findViewById<MeaRegularTextView>(R.id.caldetraAG).setTextColor(BaseColors.fontColor)

        /* Address */
        findViewById<MeaIcoMoonTextView>(R.id.officeIcon).text = "\uE9F4"
        findViewById<MeaIcoMoonTextView>(R.id.officeIcon).setTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.officeText).text = Utils.prepareContent(resources.getString(R.string.imprint_address))
        findViewById<MeaRegularTextView>(R.id.officeText).setTextColor(BaseColors.fontColor)

        /* Contact */
        findViewById<MeaIcoMoonTextView>(R.id.contactIcon).text = "\uE9ED"
        findViewById<MeaIcoMoonTextView>(R.id.contactIcon).setTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.contactText).text = Utils.prepareContent(resources.getString(R.string.imprint_tel))
        findViewById<MeaRegularTextView>(R.id.contactText).setTextColor(BaseColors.fontColor)
        findViewById<MeaRegularTextView>(R.id.contactText).setLinkTextColor(BaseColors.meaBlue)
        // The contact and CEO texts each get a new default LinkToWebView tagged "Realization", so
        // links in those texts are routed through it.
        findViewById<MeaRegularTextView>(R.id.contactText).movementMethod = LinkToWebView(fragmentManager, "Realization")

        /* Website */
        findViewById<MeaIcoMoonTextView>(R.id.websiteIcon).text = "\uEB10"
        findViewById<MeaIcoMoonTextView>(R.id.websiteIcon).setTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.websiteText).text = Utils.prepareContent(resources.getString(R.string.imprint_web))
        findViewById<MeaRegularTextView>(R.id.websiteText).setTextColor(BaseColors.fontColor)
        findViewById<MeaRegularTextView>(R.id.websiteText).setLinkTextColor(BaseColors.meaBlue)

        // Only the website text gets an instance with openUrlExtern(true) set before it is
        // assigned, and colour changes are then disabled on that text view.
        var url = LinkToWebView(fragmentManager, "Realization")
        url.openUrlExtern(true)
        findViewById<MeaRegularTextView>(R.id.websiteText).movementMethod = url
        findViewById<MeaRegularTextView>(R.id.websiteText).disableColorChange()

        /* CEO */
        findViewById<MeaIcoMoonTextView>(R.id.ceoIcon).text = "\uEA48"
        findViewById<MeaIcoMoonTextView>(R.id.ceoIcon).setTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.ceoText).text = Utils.prepareContent(resources.getString(R.string.imprint_ceo))
        findViewById<MeaRegularTextView>(R.id.ceoText).setTextColor(BaseColors.fontColor)
        findViewById<MeaRegularTextView>(R.id.ceoText).setLinkTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.ceoText).movementMethod = LinkToWebView(fragmentManager, "Realization")

        // Set to visible here, so whatever visibility the layout declares for this row is
        // overridden on the imprint page.
        findViewById<LinearLayout>(R.id.versionLayout).visibility = View.VISIBLE
        findViewById<MeaIcoMoonTextView>(R.id.versionIcon).text = "\uEA2A"
        findViewById<MeaIcoMoonTextView>(R.id.versionIcon).setTextColor(BaseColors.meaBlue)

        try {
            findViewById<MeaRegularTextView>(R.id.versionText).text = "MEA Version 2.81.00 (2810052)"
        } catch (e: PackageManager.NameNotFoundException) {
            Log.ex(e)
            findViewById<MeaRegularTextView>(R.id.versionText).text = "MEA Version -"
        }
        findViewById<MeaRegularTextView>(R.id.versionText).setTextColor(BaseColors.fontColor)

    }

    /**
     * Same pattern as showImprint with a single text block: the terms text goes through
     * Utils.prepareContent and its links through a LinkToWebView tagged "Terms".
     */
    override fun showTerms() {
        inflate(R.layout.dyn_imprint_terms)
        findViewById<MeaRegularTextView>(R.id.title).text = resources.getString(R.string.terms)
        findViewById<MeaLightTextView>(R.id.termsText).text = Utils.prepareContent(resources.getString(R.string.terms_text))
        findViewById<MeaLightTextView>(R.id.termsText).setLinkTextColor(BaseColors.meaBlue)
        findViewById<MeaLightTextView>(R.id.termsText).movementMethod = LinkToWebView(fragmentManager, "Terms")
        findViewById<MeaLightTextView>(R.id.termsText).setTextColor(BaseColors.fontColor)
    }

    /**
     * Mirrors showTerms for the privacy policy, using the tag "Policy".
     */
    override fun showPolicy() {
        inflate(R.layout.dyn_imprint_policy)
        findViewById<MeaRegularTextView>(R.id.title).text = resources.getString(R.string.privacy)
        findViewById<MeaRegularTextView>(R.id.policyText).text = Utils.prepareContent(resources.getString(R.string.policy_text))
        findViewById<MeaRegularTextView>(R.id.policyText).setLinkTextColor(BaseColors.meaBlue)
        findViewById<MeaRegularTextView>(R.id.policyText).movementMethod = LinkToWebView(fragmentManager, "Policy")
        findViewById<MeaRegularTextView>(R.id.policyText).setTextColor(BaseColors.fontColor)
    }

    /**
     * Appends the libraries layout and wires its RecyclerView; an empty list still shows the title
     * above an empty list view.
     */
    override fun showLibraries(librariesList: List<Library>) {
        inflate(R.layout.fragment_libraries)
        findViewById<MeaRegularTextView>(R.id.title).text = resources.getString(R.string.licenses)
        val adapter = LibrariesAdapter(context, librariesList, true)

        // A vertical DividerItemDecoration draws a line between rows, and a LinearLayoutManager
        // with default arguments stacks them top to bottom.
        findViewById<LibrariesViewImpl>(R.id.librariesRecyclerView).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        findViewById<LibrariesViewImpl>(R.id.librariesRecyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<LibrariesViewImpl>(R.id.librariesRecyclerView).adapter = adapter
        findViewById<LibrariesViewImpl>(R.id.librariesRecyclerView).setBackgroundColor(Color.WHITE)

        // Taps on library rows reach the shared clickListener, which passes them on to
        // viewListener.
        adapter.clickListener = clickListener
    }

    /**
     * Inflates with attachToRoot false and then calls addView, so the layout root gets
     * LayoutParams from this LinearLayout and is appended after any existing children. Nothing is
     * removed, so several show calls on one instance stack their pages, and findViewById returns
     * the first match in tree order when ids repeat.
     */
    private fun inflate(@LayoutRes layout: Int): View {
        val view = inflater.inflate(layout, this, false)
        addView(view)
        return view
    }

    companion object
}
