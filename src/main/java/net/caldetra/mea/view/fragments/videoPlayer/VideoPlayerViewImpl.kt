/*
 * Shows media in one of two ways: an ExoPlayer drawn into the PlayerView, or a YouTube fragment
 * added to a separate container, and it switches which one is visible. playStream and
 * playLiveStream each build a fresh player through initializePlayer, then attach a progressive or
 * HLS source and prepare it. playYoutubeVideo hides the player view, stops the player from
 * starting on its own and adds a fragment through the stored FragmentManager, so initializeView
 * must run before it. The shared event listener, attached only on the live path, passes errors and
 * play/pause changes to mViewListener and shows the progress bar while buffering.
 */
package net.caldetra.mea.view.fragments.videoPlayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.view.fragments.YoutubeFragment

class VideoPlayerViewImpl @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr), IVideoPlayerView {

    /**
     * Set only by initializeView, and playYoutubeVideo unwraps it with !!, so that call throws if
     * initializeView has not run first.
     */
    private var mFragmentManager: FragmentManager? = null
    private var mPlayer: SimpleExoPlayer? = null
    private var mPlayerHandler: Handler? = null
    /**
     * Replaced on every initializePlayer call and shared by the player and each data source
     * factory, which unwraps it with !!.
     */
    private var mBandwidthMeter: DefaultBandwidthMeter? = null

    override var mViewListener: IVideoPlayerView.IVideoPlayerViewListener? = null
    /**
     * The visibility properties below share one rule: the getter is true only for VISIBLE, so an
     * INVISIBLE view reads as false, and setting false uses GONE, which also frees the view's
     * layout space.
     */
    override var mTitleBarShown: Boolean
        get() {
            return findViewById<LinearLayout>(R.id.titlebarLayout).visibility == View.VISIBLE
        }
        set(value) {
            findViewById<LinearLayout>(R.id.titlebarLayout).visibility = if (value) View.VISIBLE else View.GONE
        }
    override var mPlayerViewShown: Boolean
        get() {
            return findViewById<PlayerView>(R.id.exoPlayerView).visibility == View.VISIBLE
        }
        set(value) {
            findViewById<PlayerView>(R.id.exoPlayerView).visibility = if (value) View.VISIBLE else View.GONE
        }

    override var mYoutubeViewShown: Boolean
        get() {
            return findViewById<FrameLayout>(R.id.youtubeContainer).visibility == View.VISIBLE
        }
        set(value) {
            findViewById<FrameLayout>(R.id.youtubeContainer).visibility = if (value) View.VISIBLE else View.GONE
        }

    override var mProgressShown: Boolean
        get() {
            return findViewById<ProgressBar>(R.id.videoPlayerProgress).visibility == View.VISIBLE
        }
        set(value) {
            findViewById<ProgressBar>(R.id.videoPlayerProgress).visibility = if (value) View.VISIBLE else View.GONE
        }

    override fun initializeView(fragmentManager: FragmentManager) {
        mFragmentManager = fragmentManager
    }

    override fun playStream(uri: Uri?) {
        mPlayerViewShown = true
        mYoutubeViewShown = false
        // This has to come before the factory below, since it creates the mBandwidthMeter that the
        // factory unwraps.
        initializePlayer()
        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(mContext,
                Util.getUserAgent(context, mContext.getString(R.string.app_name)), mBandwidthMeter!!)
        // This is the MediaSource representing the media to be played.
        val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri!!))

        // A null uri throws on the !! above before any source is set. Playback begins once the
        // player is prepared, because initializePlayer set playWhenReady to true.
        mPlayer?.setMediaSource(videoSource)
        mPlayer?.prepare()
    }

    override fun playLiveStream(uri: Uri?) {
        mPlayerViewShown = true
        mYoutubeViewShown = false
        initializePlayer()
        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(mContext,
                Util.getUserAgent(context, mContext.getString(R.string.app_name)), mBandwidthMeter!!)
        // This is the MediaSource representing the media to be played.
        val videoSource: MediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri!!))

        mPlayer?.setMediaSource(videoSource)
        // The listener is added only here, so on the progressive path errors, play/pause changes
        // and buffering are not reported.
        mPlayer?.addListener(mPlayerEventListener)
        mPlayer?.prepare()
    }

    private val mPlayerEventListener = object : Player.EventListener {
        override fun onPlayerError(error: ExoPlaybackException) {
            mViewListener?.showLivestreamError()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if(isPlaying) {
                mViewListener?.onPlay()
            } else {
                mViewListener?.onPause()
            }
        }

        // For example, STATE_BUFFERING shows the progress bar, while READY, ENDED or IDLE hide it.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if(playbackState != Player.STATE_BUFFERING) {
                mProgressShown = false
            } else {
                mProgressShown = true
            }
        }
    }

    override fun playYoutubeVideo(videoId: String) {
        mPlayerViewShown = false
        // The player is paused, not released, and a later playStream or playLiveStream builds a
        // new one anyway.
        mPlayer?.playWhenReady = false
        mYoutubeViewShown = true
        val youtubeFrag = YoutubeFragment.newInstance(videoId)
        // The transaction is handed to ViewController instead of being committed here.
        val fragmentTransaction = mFragmentManager!!.beginTransaction()
            .add(net.caldetra.mea.schaeffler.R.id.youtubeContainer, youtubeFrag)
        ViewController.getInstance().performFragmentTransaction(fragmentTransaction)
    }

    override fun releaseAll() {
        // Only the ExoPlayer is released, and the YouTube fragment stays in its container.
        releasePlayer()
    }

    /**
     * Each call builds a new player and points the PlayerView at it; the player it replaces is
     * released here.
     */
    private fun initializePlayer() {
        releasePlayer()
        // Looper.myLooper() is unwrapped with !!, so this throws if the calling thread has no
        // Looper.
        mPlayerHandler = Handler(Looper.myLooper()!!)
        mBandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        val videoTrackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context, videoTrackSelectionFactory)
        mPlayer = SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(mBandwidthMeter!!)
                .build()
        mPlayer?.playWhenReady = true
        // Attaching the new player makes the PlayerView render it and drop the one it showed
        // before.
        findViewById<PlayerView>(R.id.exoPlayerView).player = mPlayer
    }

    private fun releasePlayer() {
        // The field still refers to the released instance until initializePlayer assigns a new
        // one.
        mPlayer?.release()
    }

    companion object
}
