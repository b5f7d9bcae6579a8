/*
 * Shows and hides loading feedback for network requests in one of two forms, chosen by the loading
 * type in LoadingOptions. One form is an overlay view attached to the current activity's root
 * view; the other is a status-bar notification. onActivityChanged has to be called for an activity
 * before view loading has any effect there, because handleViewLoading does nothing while
 * loadingOverlay is null. View requests are moved to the main dispatcher, while notification
 * requests run on the caller's thread. viewVisible and indicatorVisible hold the last state that
 * was applied for each form.
 */
package net.caldetra.mea.network

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.view.isVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.network.core.LoadingOptions
import net.caldetra.mea.network.core.NetworkListener
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.ViewUtil
import net.caldetra.mea.util.setVisible
import net.caldetra.mea.view.customViews.LoadingOverlay

/**
 * Handles {@see eLoadingType}
 */

object NetworkListenerImpl : NetworkListener {

    /**
     * One overlay is kept for the current activity and replaced in onActivityChanged.
     */
    private var loadingOverlay: LoadingOverlay? = null
    /**
     * Written only by handleViewLoading; indicatorVisible is written only by
     * handleIndicatorLoading.
     */
    private var viewVisible = false
    private var indicatorVisible = false

    /**
     * Any loading type other than VIEW or NOTIFICATION does nothing.
     */
    override fun onLoading(options: LoadingOptions, enable: Boolean) =
        when (options.type) {
            eLoadingType.VIEW -> handleViewInUi(options, enable)
            eLoadingType.NOTIFICATION -> handleIndicatorLoading(options, enable)
            else -> { }
        }


    /**
     * Resets the root overlay view using the current root view.
     */
    fun onActivityChanged(activity: AppCompatActivity){
        // If the root view is null, the new overlay is still inflated but is never attached.
        val rootView = ViewUtil.getRootView(activity)

        // Create and remove previous
        if (loadingOverlay == null) {
            // The overlay is inflated with no parent and starts hidden; later activities
            // inflate their own.
            loadingOverlay = activity.layoutInflater.inflate(R.layout.widget_loading_overlay, null, false) as LoadingOverlay
            loadingOverlay?.setVisible(false)
        }
        else {
            // Hiding the old overlay first means a loading state shown in the previous activity
            // does not carry over.
            loadingOverlay?.setVisible(false)
            // The old overlay is detached from its root and replaced by one inflated with this
            // activity, so the previous activity is not retained.
            if (loadingOverlay?.parent != null)
                (loadingOverlay?.parent as ViewGroup).removeViewInLayout(loadingOverlay)
            loadingOverlay = activity.layoutInflater.inflate(R.layout.widget_loading_overlay, null, false) as LoadingOverlay
            loadingOverlay?.setVisible(false)
        }

        // Add to view hierarchy
        rootView?.addView(loadingOverlay)
    }


    // =============================
    // Loading using root overlay ui
    // =============================
    private fun handleViewInUi(loadingOptions: LoadingOptions, shouldShow : Boolean) {
        // The overlay is a view, so its changes are posted to the main thread no matter which
        // thread reported the loading state.
        GlobalScope.launch(Dispatchers.Main) {
            handleViewLoading(loadingOptions, shouldShow)
        }
    }

    /**
     * Runs synchronously and must be called on the main thread. Background alpha, text and
     * indicator color are applied only when showing, so hiding keeps the last values.
     */
    internal fun handleViewLoading(loadingOptions: LoadingOptions, shouldShow: Boolean) {
        loadingOverlay?.let {
            if(shouldShow) {
                it.backgroundAlpha = loadingOptions.bgAlpha
                it.text = loadingOptions.loadingText
                it.indicatorColor = loadingOptions.indicatorColor
            }
            it.isVisible = shouldShow
            viewVisible = shouldShow
        }
    }

    // ===============================
    // Loading using status bar spinner
    // ================================
    private fun handleIndicatorLoading(loadingOptions: LoadingOptions, show: Boolean) {
        // Uses the application context, so the notification does not depend on any activity.
        val appContext = Main.getContext()
        var builder: NotificationCompat.Builder
        val notificationManager: NotificationManager =  appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if(show) {
            val tempIntent = Intent("Loading indicator intent")
            // PendingIntent on request code 0; FLAG_UPDATE_CURRENT updates an existing matching
            // one, and FLAG_IMMUTABLE sets the mutability that newer Android versions require.
            val pendingIntent = PendingIntent.getActivity(appContext, 0, tempIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

            val isForeground = Utils.isInForeground(appContext)
            // When the app is not in the foreground nothing is posted and indicatorVisible keeps
            // its previous value.
            if (isForeground) {
                // The channel id is the custom_schema string plus ".1"; the channel created below
                // uses the same id, so the notification is posted to that channel.
                builder = NotificationCompat.Builder(
                    appContext,
                    Main.getContext().getString(R.string.custom_schema) + ".1"
                )
                    .setSmallIcon(R.drawable.bar_spinner)
                    .setContentText(loadingOptions.loadingText)
                    .setContentIntent(pendingIntent)

                //android version for channels lower oreo are getting ignored
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creates a channel with vibration, sound and lights turned off. Creating a
                    // channel again with the same id does not change the behaviour settings of an
                    // existing one.
                    val channel = NotificationChannel(
                        Main.getContext().getString(R.string.custom_schema) + ".1",
                        "Update",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )

                    channel.enableVibration(false)
                    channel.vibrationPattern = longArrayOf(0)
                    channel.setSound(null, null)
                    channel.enableLights(false)

                    notificationManager.createNotificationChannel(channel)
                }

                // R.id.statusBarSpinner is used as the notification id, so repeated shows replace
                // one notification and the cancel below removes it.
                notificationManager.notify(R.id.statusBarSpinner, builder.build())
                indicatorVisible = true
            }
        }
        else {
            // Cancelling runs even if nothing was posted; cancelling an id that has no
            // notification has no visible effect.
            notificationManager.cancel(R.id.statusBarSpinner)
            indicatorVisible = false
        }
    }
}
