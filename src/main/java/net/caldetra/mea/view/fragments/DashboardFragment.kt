/*
 * Shows the dashboard as a scrollable column of tiles built from the rows returned by
 * DashboardQueries.getDashboard(). Each row is either a full-width tile added straight to the
 * container or a half-width tile placed into the left or right slot of a shared two-tile frame.
 * onCreateView registers the color and notification listeners and reads the launch arguments.
 * onStart then creates the TileCreator, may redirect to the privacy screen, starts a version check
 * or notification pull, builds the tiles and may show ads or a rating dialog. updateView runs
 * again after every finished update or successful notification request, and onStop, onPause and
 * onDestroyView undo what the start-up methods set up.
 */
package net.caldetra.mea.view.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import net.caldetra.mea.R
import net.caldetra.mea.constants.NotificationConst
import net.caldetra.mea.controll.NotificationController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.manager.UpdateListener
import net.caldetra.mea.controll.manager.UpdateManager
import net.caldetra.mea.database.customQueries.DashboardQueries
import net.caldetra.mea.database.customQueries.NotificationQueries
import net.caldetra.mea.interfaces.INotification
import net.caldetra.mea.interfaces.UpdateColorsNotifier
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.TileCreator
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.fullscreenAds.FullScreenAdsFragment
import net.caldetra.mea.view.fragments.profile.privacy.PrivacyFragment

/**
 * Listens for color changes and notification view events as well as app updates, and each
 * registration has a matching removal in onStop or onDestroyView.
 */
class DashboardFragment : MeaFragment(), UpdateColorsNotifier, INotification.INotificationView {

    /**
     * Two-tile frame currently being filled; it is not reset between updateView calls, so it keeps
     * pointing at the last inflated frame.
     */
    private lateinit var mFrame: LinearLayout
    private var mTileCreator: TileCreator? = null
    /**
     * Half the screen width divided by 1.231, truncated, read once at construction; a 1080 px wide
     * screen gives 540 / 1.231 = 438.67, so 438 px.
     */
    private val mTileHeight = (AppSettings.screenWidth / 2 / 1.231).toInt()
    /**
     * Slot that the next half-width tile is added to; isInitialized is checked before use because
     * a frame may not have been opened yet.
     */
    private lateinit var mTileSlot: LinearLayout
    /**
     * Comes from the "fromSyncscreen" argument; onStart uses it to pull notifications instead of
     * running a version check.
     */
    private var mFromSync = false
    override fun getName(): String = ""
    override fun setName(mName: String?) {}
    private val TAG = DashboardFragment::class.java.simpleName
    private val mDashboardQueries = DashboardQueries.getInstance()
    /**
     * Comes from the "fromProfile" argument and suppresses the full-screen ads check in onStart.
     */
    private var mFromProfile = false

    /**
     * Listener registrations made here are removed again in onDestroyView, so they last as long as
     * the fragment's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        allowColoringStatusBarByParent = false
        mColors.addUpdateColorsNotifier(this)
        mColors.updateAll()
        NotificationController.getInstance().addNotificationViewListener(this)

        arguments?.let {
            mFromSync = it.getBoolean("fromSyncscreen", false)
            mFromProfile = it.getBoolean("fromProfile", false)
        }

        return inflater.inflate(R.layout.dashboard_fragment, container, false)
    }

    override fun onStart() {
        Log.d(TAG, "onStart")
        super.onStart()
        setTitle(L.get(LKey.DASHBOARD_NAV_ITEM_TITLE))
        /*
		 * Ändern der Systemleiste
		 */
        if (Build.VERSION.SDK_INT >= 21) {
            // Window.setStatusBarColor exists only from API 21, hence the version guard.
            mActivity.window.statusBarColor = mColors.corporateColorDark
        }
        // Added here and removed in onStop, so a finished update only rebuilds the tiles while the
        // fragment is started.
        UpdateManager.addListener(updateListener)
        val factory = mActivity.layoutInflater
        // A new TileCreator is made on every start and bound to the tiles container of the current
        // view.
        mTileCreator = TileCreator(factory, requireView().findViewById<View>(R.id.tilesContainer) as LinearLayout, mActivity)
        if (UserManager.isLoggedIn()) {
            // The !! throws if a user is logged in but no profile is stored.
            val profile = UserPreferences.profile!!
            // A missing setup timestamp sends the user to the privacy screen, and the return skips
            // the tile build, ads and rating dialog for this start.
            if (profile.conventionSetupCompleteUnixTS == null) {
                mViewController.changeFragment(PrivacyFragment.newInstance(), false, true)
                return
            }
        }
        if (!mFromSync) {
            UpdateManager.checkVersion()
        } else {
            sendNotificationRequest()
        }
        // Builds the tiles at once from the local data; the asynchronous version check or
        // notification pull rebuilds them again when it completes.
        updateView()

        if (mGlobalPreferences.fullScreenAds && !mFromProfile) {
            // Ads show once the stored timer timestamp is at or before the current time.
            if (mGlobalPreferences.getFullScreenAdsTimer() <= System.currentTimeMillis()) {
                showAds()
            }
        }

        if (mGlobalPreferences.showStoreRating()) {
            val storeRatingCounter = mGlobalPreferences.getDashboardCounter()
            // Once the counter is above 3 the rating prompt never comes back; this return only
            // ends onStart, because this is its last block.
            if (storeRatingCounter > 3)
                return
            else {
                mGlobalPreferences.increaseDashboardCounter()
                // The dialog shows when the increment brings the counter to exactly 3, e.g. 2
                // becomes 3 and the dialog opens; at 3 the next start raises it to 4 with no
                // dialog.
                if (mGlobalPreferences.dashboardCounter == 3) {
                    val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(activity)
                    builder.setTitle(L.get(LKey.LBL_STORE_RATING_TITLE) + " "+ resources.getString(R.string.app_name) + "?")
                        .setIcon(R.drawable.app_icon)
                        .setMessage(L.get(LKey.LBL_STORE_RATING_MESSAGE))
                        .setPositiveButton(L.get(LKey.BTN_STORE_OK)) { dialog, which ->
                            dialog.dismiss()
                            ViewController.getInstance().changeFragment("https://play.google.com/store/apps/details?id=com.example.app", true, false, false)
                        }
                        .setNegativeButton(L.get(LKey.BTN_STORE_NO)) { dialog, which ->
                            dialog.dismiss()
                        }
                    val alertDialog = builder.create()
                    alertDialog.show()
                }
            }
        }
    }

    /**
     * Throws away all tiles and rebuilds them in list order, so calling it repeatedly from
     * callbacks does not duplicate tiles; with no view it does nothing.
     */
    private fun updateView() {
        Log.d(TAG, "updateView")
        if(view != null) {
            enableMenuButton()
            val scrollView = requireView().findViewById<View>(R.id.dashboardScrollView) as ScrollView
            scrollView.setBackgroundColor(mColors.dashboardBackgroundColor)
            val tilesContainer = requireView().findViewById<View>(R.id.tilesContainer) as LinearLayout
            tilesContainer.removeAllViews()
            // Stops the runnables of the tiles just removed before new ones are created.
            mTileCreator?.killAllRunnables()
            // Items of these types skip the pairing logic and are added straight to the tiles
            // container.
            val fullWidthTypes = listOf<String>("header", "exhibitor", "person", "persons", "notification", "custom_2x1")


            // Protects the rebuild when it is triggered by an asynchronous callback after the
            // activity has been destroyed.
            if (view != null && !mActivity.isDestroyed) {
                // Example of pairing: sorts 2 then 3, both half-width. Item 2 opens a frame and
                // fills its left slot, and the frame is not attached yet because 2 is even. Item 3
                // follows sort 2, so it takes the right slot, and its odd sort attaches the frame.
                val mTileList = mDashboardQueries.getDashboard()
                for (i in mTileList.indices) {
                    val dashItem = mTileList[i]
                    // set when this item opens a new two-tile frame as its left tile
                    var startedFrame = false
                    // A non-full-width tile with an even sort value opens a two-tile frame only
                    // when the next item's sort is exactly one higher; an even tile without such a
                    // partner gets no new frame and lands in whatever slot the previous item left,
                    // or is skipped when no slot exists yet.
                    if (!fullWidthTypes.contains(dashItem.getType()) && dashItem.sort % 2 == 0) {
                        if (i < mTileList.size - 1) {
                            if (dashItem.sort + 1 == mTileList[i + 1].sort) {
                                val factory = mActivity.layoutInflater
                                mFrame = factory.inflate(R.layout.dashboard_2_tiles_frame, requireView().findViewById<View>(R.id.dashboardLayout) as LinearLayout, false) as LinearLayout
                                mFrame.layoutParams.height = mTileHeight
                                mTileSlot = mFrame.findViewById<View>(R.id.leftTile) as LinearLayout
                                startedFrame = true
                            }
                        }
                    }
                    // A tile whose sort is one above the previous half-width item's goes into the right slot
                    // of the current frame. This reuses mFrame from an earlier item, so the
                    // dashboard order must put the even partner first.
                    if (!startedFrame && !fullWidthTypes.contains(dashItem.getType()) && i != 0) {
                        // The previous item must also be half-width, so a tile following a header
                        // with a sort one lower still gets no right slot here.
                        if (dashItem.sort - 1 == mTileList[i - 1].sort && !fullWidthTypes.contains(mTileList[i - 1].getType())) {
                            mTileSlot = mFrame.findViewById<View>(R.id.rightTile) as LinearLayout
                        }
                    }

                    // Rows with a null type are skipped. "persons" passes this check, but no
                    // branch below matches it, so it adds nothing, and neither does any type not
                    // listed.
                    if (dashItem.getType() != null && (fullWidthTypes.contains(dashItem.getType()) || ::mTileSlot.isInitialized)) {
                        var tile: View? = null
                        when (dashItem.getType()) {
                            "qrcode" -> {
                                tile = mTileCreator?.createQRCodeTile(dashItem)
                                // Half-width tiles go into the current frame slot, not the
                                // container; the frame itself is attached later, at the odd-sorted
                                // item.
                                mTileSlot.addView(tile)
                            }
                            "html" -> {
                                tile = mTileCreator?.createHtmlTile(dashItem)
                                mTileSlot.addView(tile)
                            }
                            "gallery" -> {
                                tile = mTileCreator?.createGalleryTile(dashItem)
                                mTileSlot.addView(tile)
                            }
                            "voting" -> {
                                tile = mTileCreator?.createVotingTile(dashItem)
                                mTileSlot.addView(tile)
                            }
                            "agenda" -> {
                                tile = mTileCreator?.createScheduleTile(dashItem)
                                mTileSlot.addView(tile)
                            }
                            "custom" -> {
                                tile = mTileCreator?.createCustomTile(dashItem)
                                mTileSlot.addView(tile)
                            }
                            "sponsors" -> {
                                tile = mTileCreator?.createSponsorTile(dashItem)
                                mTileSlot.addView(tile)
                            }
                            "header" -> {
                                // Full-width tiles are added straight to the container, in list
                                // order, between the frames.
                                val tilesContainer2 = requireView().findViewById<View>(R.id.tilesContainer) as LinearLayout
                                tile = mTileCreator?.createHeaderTile(dashItem)
                                tilesContainer2.addView(tile)
                            }
                            "notification" -> {
                                val tilesContainer2 = requireView().findViewById<View>(R.id.tilesContainer) as LinearLayout
                                tile = mTileCreator?.createNotificationTile(dashItem)
                                tilesContainer2.addView(tile)
                            }
                            "exhibitor", "person" -> {
                                val tilesContainer2 = requireView().findViewById<View>(R.id.tilesContainer) as LinearLayout
                                tile = mTileCreator?.createSliderTile(dashItem)
                                tilesContainer2.addView(tile)
                            }
                            "custom_2x1" -> {
                                val tilesContainer2 = requireView().findViewById<View>(R.id.tilesContainer) as LinearLayout
                                tile = mTileCreator?.createCustomTile(dashItem)
                                tilesContainer2.addView(tile)
                            }
                            "empty" -> {
                            }
                        }
                    }
                    if (!fullWidthTypes.contains(dashItem.getType())) {

                        // The frame is attached after its odd-sorted item, and the parent check
                        // keeps the same frame from being added twice when later odd items reuse
                        // it.
                        if (dashItem.sort % 2 != 0 && ::mFrame.isInitialized && mFrame.parent == null) {
                            val tilesContainer2 = requireView().findViewById<View>(R.id.tilesContainer) as LinearLayout
                            tilesContainer2.addView(mFrame)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only when pulling is allowed and the current convention string is not empty, and it
     * records the pull before sending. Pending read states are sent first; otherwise notifications
     * are fetched. Either success rebuilds the tiles, and failures are ignored.
     */
    private fun sendNotificationRequest() {
        if (mGlobalPreferences.canPullNotifications()) {
            val apikey = mGlobalPreferences.currentConventionString
            if (apikey.length == 0)
                return
            mGlobalPreferences.setLastNotificationPull(mGlobalPreferences.currentConventionString)
            val notificationQueries = NotificationQueries.getInstance()
            if (notificationQueries.needSyncNotifications.size > 0) {
                net.caldetra.mea.controll.refac.NotificationController.sendNotificationReadStatus(mGlobalPreferences.currentConventionString,
                            { updateView() }, { })
            } else {
                net.caldetra.mea.controll.refac.NotificationController.fetchNotifications(mGlobalPreferences.currentConventionString,
                            { updateView() }, { })
            }
        }
    }

    private fun showAds() {
        mViewController.addFragment(FullScreenAdsFragment.newInstance(), false, false, false)
    }

    private val updateListener: UpdateListener = object : UpdateListener {
        override fun updateStarted() {

        }

        override fun updateFinished() {
            updateView()
        }
    }

    override fun onNotificationOpened(viewType: NotificationConst.NotificationViewType?) {
        // Posted to the UI thread, so the request and the updateView it may trigger start on the
        // main thread.
        mActivity.runOnUiThread(Runnable { sendNotificationRequest() })
    }

    override fun onNotificationClosed(viewType: NotificationConst.NotificationViewType?) {

    }

    override fun onNotificationViewAlreadyInUse(viewType: NotificationConst.NotificationViewType?) {


    }

    override fun onStop() {
        // Matches the addListener in onStart, so no rebuild is triggered while the fragment is
        // stopped.
        UpdateManager.removeListener(updateListener)
        super.onStop()
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        hideSmallSpinner()
        // Tile runnables are only paused here; a later updateView or onDestroyView kills them.
        mTileCreator?.pauseAllRunnables()
        super.onPause()
    }

    /**
     * Undoes the registrations from onCreateView and kills tile runnables, so no callback reaches
     * a fragment whose view is gone.
     */
    override fun onDestroyView() {
        mColors.removeUpdateColorsNotifier(this)
        mTileCreator?.killAllRunnables()
        NotificationController.getInstance().unblockAllNotifications()
        NotificationController.getInstance().removeNotificationViewListener(this)
        MainMenuFragment.removeMenuNotifier(this)
        super.onDestroyView()
    }


}
