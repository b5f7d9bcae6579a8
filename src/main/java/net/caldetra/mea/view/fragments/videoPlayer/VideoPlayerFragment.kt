/*
 * Shows a video player screen. It reads its media source and details from arguments set by one of
 * three factory methods, inflates a VideoPlayerViewImpl once, and hands the URI or YouTube id to
 * the matching view method after the view exists. While the fragment is resumed, an orientation
 * sensor switches between portrait with a title bar and fullscreen when the device turns 90
 * degrees either way. For live streams where tracking is allowed, watch time is reported under one
 * watchId: "0" at the start, then every 30 seconds from a timer task, and on each play and pause
 * callback. elapsedTime counts only playing time, and lastTime is the mark that play, pause and
 * the timer each move.
 */
package net.caldetra.mea.view.fragments.videoPlayer

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import net.caldetra.mea.R
import net.caldetra.mea.interfaces.OrientationListener
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MatomoTracker
import net.caldetra.mea.util.OrientationSensor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.MeaFragment

/**
 * Enable the live stream tracking using newInstanceForLiveStream.
 */
class VideoPlayerFragment : MeaFragment() {
    /**
     * Cached so the layout is inflated, and the listener attached, only on the first onCreateView.
     */
    private var mView: IVideoPlayerView? = null
    /**
     * Only newInstanceForLiveStream stores this; for other instances Bundle.getLong returns 0.
     */
    private var mMediaID: Long = 0
    private var mVideoName = ""
    /**
     * Rotation that counts as portrait, taken from AppSettings.defaultRotation and compared with
     * offsets of plus and minus 90.
     */
    private var mStartRotation = 0
    private var mVideoUri: Uri? = null
    private var mYoutubeId: String? = null
    private var mIsVod = false
    private var mMediaSource = EMediaSource.UNKNOWN
    /**
     * When true, the live-stream reports run even if the user's tracking setting is off.
     */
    private var mAlwaysSendTracking = false
    private val mOrientationSensor: OrientationSensor = OrientationSensor.getInstance()
    /**
     * Stays the same for this fragment instance, so every report of one viewing shares it.
     */
    private var watchId = UUID.randomUUID().toString()
    /**
     * Wall-clock mark in ms for time accounting, moved by onPlay, onPause and each timer tick.
     */
    var lastTime: Long = 0
    /**
     * Playing time in ms; sendTracking reports it in whole seconds.
     */
    var elapsedTime: Long = 0
    /**
     * Kept only so onDestroyView can cancel the periodic reports; stays null when tracking is not
     * started.
     */
    private var timer: TimerTask? = null
    /**
     * Set by the view callbacks; while true, timer ticks move the mark but add no time.
     */
    private var mPaused = false

    /**
     * A turn of 90 degrees either way from mStartRotation, as mapped by Utils.getRotationOnCircle,
     * hides the title bar, lets the sensor rotate freely and goes fullscreen. Returning to
     * mStartRotation locks portrait and shows the title bar again. Any other reported value
     * changes nothing.
     */
    private val mOrientationListener: OrientationListener = object: OrientationListener{
        override fun orientationChanged(orientation: Int) {
            if(orientation == Utils.getRotationOnCircle(mStartRotation + 90)){
                mView?.mTitleBarShown = false
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }else if(orientation == Utils.getRotationOnCircle(mStartRotation)){
                mView?.mTitleBarShown = true
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }else if(orientation == Utils.getRotationOnCircle(mStartRotation - 90)){
                mView?.mTitleBarShown = false
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /**
     * No name is kept here; the screen title comes from mVideoName in onStart.
     */
    override fun getName(): String {
        return ""
    }

    override fun setName(name: String) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments every field keeps its default, so mMediaSource stays UNKNOWN and only
        // a warning is logged.
        arguments?.let { args ->
            mMediaSource = args.getSerializable(ARG_MEDIA_SOURCE) as EMediaSource
            // Every factory sets the name, so the non-null assertion holds for factory-made
            // instances.
            mVideoName = args.getString(ARG_VIDEO_NAME)!!
            // Null for YouTube instances, while mYoutubeId is null for stream and live-stream
            // instances.
            mVideoUri = args.getParcelable(ARG_VIDEO_URI)
            mYoutubeId = args.getString(ARG_YOUTUBE_ID)
            mMediaID = args.getLong(ARG_MEDIA_ID)
            mIsVod = args.getBoolean(ARG_IS_VOD)
            mAlwaysSendTracking = args.getBoolean(ARG_ALWAYS_SEND_TRACKING)
        }
        mStartRotation = AppSettings.defaultRotation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if(mView == null){
            // The cast requires the root of fragment_video_player to be a VideoPlayerViewImpl.
            mView = inflater.inflate(R.layout.fragment_video_player, container, false) as VideoPlayerViewImpl
            mView?.initializeView(childFragmentManager)
            mView?.mViewListener = mViewListener
        }
        return mView as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts playback here rather than in onCreate, because mView must already exist.
        handleMediaSource()
    }

    override fun onStart() {
        super.onStart()
        setTitle(mVideoName)
        enableBackButton()
        // Paging stays off while the player is shown and is turned back on in onDestroyView.
        mViewController.setPagingEnabled(false)
    }

    override fun onStop() {
        mView?.releaseAll()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Orientation is tracked only between onResume and onPause, and both ends reset to
        // portrait with the title bar.
        startOrientationTracking()
    }

    override fun onPause() {
        stopOrientationTracking()
        super.onPause()
    }

    override fun onDestroyView() {
        mViewController.setPagingEnabled(true)
        // Cancelling the task stops further 30-second reports; the sensor was already stopped in
        // onPause.
        timer?.cancel()
        timer = null
        enableMenuButton()
        super.onDestroyView()
    }

    private fun startOrientationTracking(){
        mView?.mTitleBarShown = true
        mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mOrientationSensor.startSensor(mOrientationListener)
    }

    private fun stopOrientationTracking(){
        mOrientationSensor.stopSensor(mOrientationListener)
        mView?.mTitleBarShown = true
        mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun handleMediaSource(){
        var trackingActive: Boolean
        // A logged-in user allows tracking only when the profile flag equals "yes" exactly;
        // otherwise the global preference for the current convention decides.
        trackingActive = if(UserManager.isLoggedIn()){
            UserPreferences.profile!!.userProfile!!.trackingFlag == "yes"
        }else{
            GlobalPreferences.getInstance().getUserEnabledUsageTracking(GlobalPreferences.getInstance().getCurrentConventionString())
        }

        // Reports depend only on the LIVESTREAM source, not on mIsVod; the first report sends "0"
        // seconds before any play.
        if (mMediaSource == EMediaSource.LIVESTREAM && (mAlwaysSendTracking || trackingActive)){
            MatomoTracker.track3QVideo(watchId, "0", getMediaType(), mMediaID)

            val task = object : TimerTask(){
                override fun run() {
                    // Runs on the timer thread. While playing, adds the time since the last mark and
                    // then moves the mark. Example: lastTime 10000, now 40000 adds 30000 ms.
                    if (!mPaused) elapsedTime = elapsedTime + (System.currentTimeMillis() - lastTime)
                    lastTime = System.currentTimeMillis()
                    sendTracking()
                }
            }
            // The first run comes 30000 ms after start and then every 30000 ms, on a timer thread
            // that is not a daemon.
            Timer("TypingTimer", false).scheduleAtFixedRate(task, 30000, 30000)
            timer = task
        }

        // Each case needs its input to be non-null; otherwise nothing plays and nothing is logged.
        when (mMediaSource) {
            EMediaSource.STREAM -> {
                if (mVideoUri != null) {
                    mView?.playStream(mVideoUri)
                }
            }
            EMediaSource.LIVESTREAM -> {
                if (mVideoUri != null) {
                    mView?.playLiveStream(mVideoUri)
                }
            }
            EMediaSource.YOUTUBE -> {
                if (mYoutubeId != null) {
                    mView?.playYoutubeVideo(mYoutubeId!!)
                }
            }
            EMediaSource.UNKNOWN -> Log.w(TAG, "Tried to start VideoPlayer but no valid MediaSource was found.")
        }
    }

    /**
     * The label follows mIsVod alone, so a live-stream instance created with isVod true reports
     * "vod".
     */
    private fun getMediaType(): String{
        return if(mIsVod){
            "vod"
        }else{
            "livestream"
        }
    }

    /**
     * Integer division drops the remainder, so 59999 ms is reported as 59. Both the timer thread
     * and the view callbacks call this.
     */
    fun sendTracking(){
        val elapsedTimeS = elapsedTime / 1000
        MatomoTracker.track3QVideo(watchId, elapsedTimeS.toString(), getMediaType(), mMediaID)
    }

    enum class EMediaSource{
        LIVESTREAM, STREAM, YOUTUBE, UNKNOWN
    }

    private val mViewListener: IVideoPlayerView.IVideoPlayerViewListener = object : IVideoPlayerView.IVideoPlayerViewListener {

        // runOnUiThread posts the toast to the UI thread, whichever thread calls this.
        override fun showLivestreamError() {
            requireActivity().runOnUiThread {
                val message = L.get(LKey.GENERAL_LBL_STREAM_NOT_AVAILABLE)
                val toast = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        // Reports the total so far, then resets the mark so the paused gap is not counted.
        // Example: paused at 45000 ms elapsed, resumed 20 s later, the total is still 45000.
        override fun onPlay() {
            sendTracking()
            lastTime = System.currentTimeMillis()
            mPaused = false
        }

        // Adds the time since the mark before reporting. Example: lastTime 100000, pause at
        // 112000, adds 12000 ms.
        override fun onPause() {
            elapsedTime = elapsedTime + (System.currentTimeMillis() - lastTime)
            lastTime = System.currentTimeMillis()
            mPaused = true
            sendTracking()
        }
    }

    companion object{
        val TAG: String = VideoPlayerFragment::class.java.simpleName

        /**
         * Keys carry TAG as a prefix, giving for example "VideoPlayerFragment.args.mediaId".
         */
        val ARG_MEDIA_SOURCE = "$TAG.args.mediaSource"
        val ARG_MEDIA_ID = "$TAG.args.mediaId"
        val ARG_IS_VOD = "$TAG.args.isVod"
        val ARG_VIDEO_URI = "$TAG.args.videoUri"
        val ARG_VIDEO_NAME = "$TAG.args.videoName"
        val ARG_YOUTUBE_ID = "$TAG.args.youtubeId"
        val ARG_ALWAYS_SEND_TRACKING = "$TAG.args.alwaysSendTracking"

        @JvmStatic
        fun newInstanceForLiveStream(streamUri: Uri, streamName: String, mediaId: Long, isVod: Boolean, alwaysSendTracking: Boolean): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val args = Bundle()
            args.putSerializable(ARG_MEDIA_SOURCE, EMediaSource.LIVESTREAM)
            args.putParcelable(ARG_VIDEO_URI, streamUri)
            args.putString(ARG_VIDEO_NAME, streamName)
            args.putLong(ARG_MEDIA_ID, mediaId)
            args.putBoolean(ARG_IS_VOD, isVod)
            args.putBoolean(ARG_ALWAYS_SEND_TRACKING, alwaysSendTracking)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstanceForStream(videoUri: Uri, videoName: String): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val args =
                Bundle()
            args.putSerializable(ARG_MEDIA_SOURCE, EMediaSource.STREAM)
            args.putParcelable(ARG_VIDEO_URI, videoUri)
            args.putString(ARG_VIDEO_NAME, videoName)
            fragment.arguments = args

            return fragment
        }

        @JvmStatic
        fun newInstanceForYoutube(youtubeId: String, videoName: String): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val args =
                Bundle()
            args.putSerializable(ARG_MEDIA_SOURCE, EMediaSource.YOUTUBE)
            args.putString(ARG_YOUTUBE_ID, youtubeId)
            args.putString(ARG_VIDEO_NAME, videoName)
            fragment.arguments = args

            return fragment
        }
    }
}
