/*
 * Plays one YouTube video with the YouTube Player API fragment. newInstance stores the video id
 * under "url" and starts player initialization immediately. onInitializationSuccess keeps the
 * player and loads that id unless the player was restored, and onDestroy pauses and releases a
 * player that is still playing.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.util.Base64;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import net.caldetra.mea.util.Log;

public class YoutubeFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener {
    public YoutubeFragment() {
    }

    final String TAG = "YoutubeFragment";

    /**
     * Create youtube Fragment
     *
     * @param youtubeID Youtube ID of Youtube Video
     * @return the new fragment
     */
    public static YoutubeFragment newInstance(String youtubeID) {
        Log.d("YoutubeFragment", "Youtube Fragment - new Instance");
        Bundle bundle = new Bundle();
        bundle.putString("url", youtubeID);

        YoutubeFragment frag = new YoutubeFragment();
        frag.setArguments(bundle);
        // Initialization starts before the fragment is attached; the arguments set just above are
        // what onInitializationSuccess reads later.
        frag.init();
        return frag;
    }

    /**
     * Initialize Youtube fragment
     */
    private void init() {
        initialize(new String(Base64.decode("QUl6YVN5Q213Q3A1dllDaFlvQm4xY2lkYkFWM0J0LXcwdVdzT3hR", Base64.DEFAULT)), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer mPlayer, boolean wasRestored) {
        Log.e("YoutubeFragment", "onInitializationSuccess");
        this.mPlayer = mPlayer;

        YouTubePlayer.PlayerStyle playerStyle = YouTubePlayer.PlayerStyle.DEFAULT;
        this.mPlayer.setPlayerStyle(playerStyle);
        // A restored player keeps its current video, so it is loaded only on a fresh start, at 0
        // ms.
        if (!wasRestored) {
            String videoUrl = getArguments().getString("url");
            mPlayer.loadVideo(videoUrl.trim() , 0);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Shows the library's error dialog for the failure with request code 0.
        result.getErrorDialog(getActivity(), 0).show();
    }

    YouTubePlayer mPlayer;

    @Override
    public void onDestroy() {
        Log.e("YoutubeFragment", "onDestroy");

        try{
            // Release happens only when the player is playing, and an IllegalStateException from
            // pause or release is ignored so super.onDestroy still runs.
            if(mPlayer != null && mPlayer.isPlaying()){
                mPlayer.pause();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (IllegalStateException illegalStateException){
            // Ignored
        }

        super.onDestroy();

    }
}
