// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves and which needs the YouTube app on the device. The player is not rebuilt: this
// interface is what the fragment stand-in hands out, and the player records the video it is given.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void setPlayerStyle(PlayerStyle style);

    void loadVideo(String videoId, int timeMillis);

    boolean isPlaying();

    void pause();

    void release();

    enum PlayerStyle {
        DEFAULT
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
