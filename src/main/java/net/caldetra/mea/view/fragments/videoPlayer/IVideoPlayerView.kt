/*
 * Defines what a video player view must offer: playing a stream, a live stream or a YouTube video
 * by id, releasing its players, and showing or hiding its parts. It reports play, pause and
 * live-stream errors back through a listener.
 */
package net.caldetra.mea.view.fragments.videoPlayer

import android.net.Uri

import androidx.fragment.app.FragmentManager

interface IVideoPlayerView{
    fun playStream(streamURI: Uri?)
    fun playLiveStream(streamURI: Uri?)
    fun playYoutubeVideo(videoId: String)
    fun releaseAll()
    fun initializeView(mgr: FragmentManager)

    var mViewListener: IVideoPlayerViewListener?
    var mTitleBarShown: Boolean
    var mPlayerViewShown: Boolean
    var mProgressShown: Boolean
    var mYoutubeViewShown: Boolean

    interface IVideoPlayerViewListener{
        fun onPause()
        fun onPlay()
        fun showLivestreamError()
    }
}
