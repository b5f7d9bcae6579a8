/*
 * Hosts a pager of convention pages inside a fragment and routes toolbar, menu and back actions to
 * other screens. The target convention ids come from the constructor or a deep link and default to
 * "all". onCreateView wires the listener into the inflated view. onViewCreated then calls
 * initPager, which rebuilds the tab list from stored query results and passes it to the view. The
 * view can trigger that rebuild again through reloadListener. Back handling is split between the
 * view's back button and the activity-level backButtonPressed, and each decides by the child back
 * stack.
 */
package net.caldetra.mea.view.fragments.convention.overview

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.interfaces.ModalListener
import net.caldetra.mea.interfaces.UpdateColorsNotifier
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.SettingsFragment
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment

class ConventionOverviewFragment : MeaFragment, BackButtonListener, UpdateColorsNotifier {
  private var view: IConventionOverviewView? = null
  private val pagerTabs = ArrayList<Int>()
  private var currentSelection = 0
  /**
   * Stays "all" unless the second constructor or initDeepLinkParams gets a usable value. The value
   * is passed on to the view in initPager.
   */
  private var conventionIds = "all"
  /**
   * Given to the view on every initPager call, so the view can rebuild the tabs without going
   * through the fragment lifecycle.
   */
  internal var reloadListener = object : IReloadConventionsListener {
    override fun reload() {
      initPager()
    }
  }
  val modalListener: ModalListener = ConventionOverviewModalListener(this)
  private val viewListener: IConventionOverviewView.IConventionOverviewViewListener =
    object : IConventionOverviewView.IConventionOverviewViewListener {
      override fun onProfileClicked() {
        // The button stays disabled for 2000 ms after a tap. It is then re-enabled by a posted
        // runnable on the thread that handled the click.
        view?.disableProfileButton(this@ConventionOverviewFragment)
        mViewController.changeFragment(
          ProfileOverviewFragment.newInstance(),
          true,
          false,
        )
        Handler().postDelayed(object : Runnable {
          override fun run() {
            view?.enableProfileButton(this@ConventionOverviewFragment)
          }
        }, 2000)
      }

      override fun onBackClicked() {
        // Unlike backButtonPressed, this ignores login state. With no child entries it always
        // replaces the screen with the splash screen.
        if (childFragmentManager.getBackStackEntryCount() == 0) {
          mViewController.changeFragment(
            SplashScreenFragment.newInstance(),
            false,
            true,
            true,
          )
        } else {
          childFragmentManager.popBackStack()
        }
      }

      override fun onPageSelected(position: Int, pageTitle: String) {
        currentSelection = position
        mTitleName = pageTitle
        setTitle(mTitleName)
      }

      override fun onImprintClicked() {
        mViewController.changeFragment(ImprintFragment.newInstance(false), true, true, false)
      }

      override fun onPrivacyClicked() {
        mViewController.changeFragment(ImprintFragment.newInstance(1), true, true, false)
      }

      override fun onTermsClicked() {
        mViewController.changeFragment(ImprintFragment.newInstance(2), true, true, false)
      }

      override fun onCookieClicked() {
        mViewController.changeFragment(ImprintFragment.newInstance(3), true, true, false)
      }

      override fun onSettingsClicked() {
        // The modal listener is registered only while no current convention is stored.
        if (mGlobalPreferences.currentConventionString.isEmpty()) {
          ViewController.getInstance().addModalListener(modalListener)
        }
        mViewController.addFragment(SettingsFragment(), true, true, true)
      }
    }

  constructor()

  constructor(conventionIds: String?) {
    // Null, the literal text "null" and an empty string are all rejected, so conventionIds keeps
    // "all".
    if (conventionIds != null && conventionIds != "null") {
      if (conventionIds.isNotEmpty()) {
        this.conventionIds = conventionIds
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mActivity.setBackButtonListener(this)
    mColors.updateMainColors()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.convention_overview_fragment, container, false)
    // The layout root must be a ConventionOverviewViewImpl, or this cast throws.
    this.view = view as ConventionOverviewViewImpl
    this.view?.viewListener = viewListener
    this.view?.initializeView(childFragmentManager)
    return this.view as ConventionOverviewViewImpl
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The overflow button is added only when no current convention id is stored. It toggles the
    // view's dropdown.
    if (mGlobalPreferences.currentConventionLong == null) {
      enableRightMultiPurposeButton(R.drawable.ic_more_vert_white_24dp) {
        this.view?.toggleDropdownAnimation()
      }
    }
    initPager()
    this.view?.initToolbar(this)
  }

  override fun onStart() {
    super.onStart()
    if (UserManager.isLoggedIn()) {
      val profile = UserPreferences.profile
      // Assumes a stored profile whenever the user is logged in, since the !! throws on null. The
      // timestamp is rewritten on every start.
      profile!!.setupCompleteUnixTimestamp = System.currentTimeMillis()
    }
    setTitle(mTitleName)
  }

  override fun onDestroy() {
    mActivity.removeBackButtonListener(this)
    super.onDestroy()
  }

  override fun initDeepLinkParams(query: String): Boolean {
    if (query.contains("/")) {
      // Example: "c/12-15/" splits to ["c","12-15"], since trailing empty parts are dropped, so
      // conventionIds becomes "12,15".
      val seperated = query.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
      if (seperated.size > 1) {
        conventionIds = seperated[1].replace("-", ",")
      }
    }
    return super.initDeepLinkParams(query)
  }

  override fun backButtonPressed() {
    // Goes to the splash screen only for a logged-out user with an empty child back stack.
    // Otherwise back handling is handed to the activity.
    if (childFragmentManager.getBackStackEntryCount() == 0 && !UserManager.isLoggedIn()) {
      mViewController.changeFragment(
        SplashScreenFragment.newInstance(),
        false,
        true,
        true
      )
    } else {
      // The listener is removed first, so this fragment stops handling back presses from here on.
      mActivity.removeBackButtonListener(this)
      mActivity.onBackPressed()
    }
  }

  override fun setName(name: String) {
    mTitleName = name
  }

  /**
   * Always null. The toolbar title comes from mTitleName instead.
   */
  override fun getName(): String? {
    return null
  }

  // init pager hides tabs as well if there is only 1 pager.

  fun initPager() {
    val conventions = ConventionQueries.getInstance().communities
    val conventionList = ConventionQueries.getInstance().conventionList
    val currentConvention = GlobalPreferences.getInstance().currentConventionString
    // Traced results: communities present with no current convention gives [0,1], or only [0] when
    // conventionList is empty. With no communities and no current convention the list is [1]. With
    // a current convention it is [1], but it stays empty if both conventionList and conventionIds
    // are empty.
    pagerTabs.clear()
    if (conventions.size > 0) {
      if (currentConvention.isEmpty()) {
        pagerTabs.add(0)
      }
    }
    if (conventions.size == 0 && currentConvention.isEmpty()) {
      pagerTabs.add(1)
    } else if (conventionList.size <= 0) {
      if (currentConvention.isEmpty() || conventionIds.isEmpty()) {
      } else {
        pagerTabs.add(1)
      }
    } else {
      pagerTabs.add(1)
    }
    view?.initPager(pagerTabs, conventionIds, reloadListener)
    // Tabs appear only when there are communities and more than one entry. The slide-out menu is
    // disabled in that case and is not re-enabled in the else branch.
    if (conventions.size > 0 && pagerTabs.size > 1) {
      mViewController.setSlideOutMenuEnabled(false)
      view?.initTabs()
    } else {
      view?.hideTabs()
    }
    // The title is taken from the first page after every rebuild, which replaces any earlier page
    // selection.
    mTitleName = view?.getPagerTitle(0)
    setTitle(mTitleName)
  }

  interface IReloadConventionsListener {
    fun reload()
  }

  companion object {
    private val TAG = ConventionOverviewFragment::class.java.simpleName
  }
}
