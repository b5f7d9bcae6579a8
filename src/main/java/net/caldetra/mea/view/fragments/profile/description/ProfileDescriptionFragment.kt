/*
 * Lets the user edit a profile text block during profile setup and hands the edited text back.
 * onCreateView reads the text, its id, the profile type and the rest of the setup state from the
 * arguments into fields. Later, backButtonPressed writes the same keys into a new bundle for
 * ProfileFragment, with the view's current HTML in place of the original text. The other fields
 * only carry that state through this screen unchanged. The fragment registers itself as
 * back-button listener when its view is created and unregisters before navigating away.
 */
package net.caldetra.mea.view.fragments.profile.description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment

class ProfileDescriptionFragment: MeaFragment(), BackButtonListener {

    /**
     * Typed as the interface, but always assigned the inflated ProfileDescriptionViewImpl, which
     * is also the View returned to the framework.
     */
    private var view: IProfileDesciptionView? = null
    private var name: String? = null
    private var currentId: Long? = null
    private var inputCache: ArrayList<String>? = null
    private var userImage: String? = null
    private var password: String? = null
    private var token: Array<String>? = null
    private var samlUser: Boolean = false
    private var emailFlag: Boolean = false
    private var chatFlag: Boolean = false
    private var trackingFlag: Boolean = false
    private var visibleFlag: Boolean = false
    private var profileType: Int? = null

    companion object {
        private val TAG: String = ProfileDescriptionFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(): ProfileDescriptionFragment {
            val fragment = ProfileDescriptionFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = inflater.inflate(R.layout.fragment_profile_description, container, false) as ProfileDescriptionViewImpl
        view?.viewListener = viewListener

        if(arguments != null) {
            view?.currentText = arguments!!.getString("profileTextBlock")
            currentId = arguments!!.getLong("profileTextBlockId")
            profileType = arguments!!.getInt("profileType")
            // The privacy flags are read only for the ConventionSetup type, and trackingFlag only
            // when analytics is enabled for the current convention; otherwise they keep their
            // false defaults. Bundle.getInt returns 0 for a missing key, so profileType gets a
            // number whenever arguments exist.
            if( profileType != null && profileType == ProfileFragment.ProfileType.ConventionSetup.ordinal) {
                emailFlag = arguments!!.getBoolean("emailFlag", false)
                chatFlag = arguments!!.getBoolean("chatFlag", false)
                if(GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString)) {
                    trackingFlag = arguments!!.getBoolean("trackingFlag", false)
                }
                visibleFlag = arguments!!.getBoolean("visibleFlag", false)
            }
            inputCache = arguments!!.getStringArrayList("setupInputs")
            userImage = arguments!!.getString("setupPicture")
            password = arguments!!.getString("setupPassword")
            token = arguments!!.getStringArray("tokenSetup")
            samlUser = arguments!!.getBoolean("fromSAML", false)
        }

        // Registered here so back presses reach backButtonPressed, which removes the listener
        // again before switching fragments.
        mActivity.setBackButtonListener(this)
        return view as ProfileDescriptionViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        this.view?.initializeView(context?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager)
    }

    override fun onStart() {
        super.onStart()

        disableMenuButton()
        enableBackButton()
        setTitle(name)
    }

    override fun getName(): String {
        // Throws unless setName was called with a non-null value first.
        return name!!
    }

    override fun setName(mName: String?) {
        name = mName
    }

    private var viewListener: IProfileDesciptionView.IProfileDescriptionViewListener? = null

    override fun backButtonPressed() {

        (mActivity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(getView()!!.windowToken, 0)

        // The keyboard is hidden first, using the fragment view's window token, and only then is
        // the listener removed and the next fragment built.
        mActivity.removeBackButtonListener(this)

        val bundle = Bundle()
        bundle.putInt("profileType", profileType!!)
        // The edited text is taken from the view as HTML, replacing the value read from the
        // arguments, while the id is passed through unchanged.
        bundle.putString("profileTextBlock", view?.getHTML())
        bundle.putLong("profileTextBlockId", currentId!!)

        if(profileType != null && profileType == ProfileFragment.ProfileType.ConventionSetup.ordinal) {
            bundle.putBoolean("emailFlag", emailFlag)
            bundle.putBoolean("chatFlag", chatFlag)
            if(GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString)) {
                bundle.putBoolean("trackingFlag", trackingFlag)
            }
            bundle.putBoolean("visibleFlag", visibleFlag)
        }
        bundle.putStringArrayList("setupInputs", inputCache)
        bundle.putString("setupPicture", userImage)
        bundle.putBoolean("fromSAML", samlUser)
        // The password is forwarded only when non-empty and the token only when present, so those
        // keys stay absent otherwise. The privacy flags above follow the same ConventionSetup and
        // analytics conditions used when they were read.
        if(password != null && password!!.isNotEmpty()) {
            bundle.putString("setupPassword", password)
        }
        if(token != null) {
            bundle.putStringArray("tokenSetup", token)
        }
        mViewController.changeFragment(ProfileFragment.newInstance(bundle), false, true, true)
    }

}
