// Stand-in for the YouTube Android Player API's player fragment
// (com.google.android.youtube.player), which no registry serves and which needs the YouTube app.
// The player is not rebuilt: the fragment shows a plain panel that names the video it was given,
// and hands its listener a player that records what it is asked to do.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener listener;
    private String developerKey;
    private boolean restored;
    private TextView panel;
    private PanelPlayer player;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        this.listener = listener;
        if (panel != null) {
            deliver();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restored = savedInstanceState != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = new TextView(inflater.getContext());
        panel.setBackgroundColor(Color.BLACK);
        panel.setTextColor(Color.WHITE);
        panel.setGravity(Gravity.CENTER);
        panel.setText("YouTube");
        return panel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            deliver();
        }
    }

    @Override
    public void onDestroyView() {
        panel = null;
        super.onDestroyView();
    }

    private void deliver() {
        if (player == null) {
            player = new PanelPlayer();
        }
        listener.onInitializationSuccess(this, player, restored);
    }

    /** Records the calls and shows the state on the panel. */
    private final class PanelPlayer implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private boolean released;

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }

        private void show() {
            if (panel != null) {
                panel.setText("YouTube video " + videoId + (playing ? " (playing)" : " (paused)"));
            }
        }

        /**
         * The style is ignored in this stub, whereas the real player changes which playback
         * controls it shows.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
            checkNotReleased();
        }

        /**
         * timeMillis is ignored in this stub, and no video plays; the real player starts playback
         * that many milliseconds into the video.
         */
        @Override
        public void loadVideo(String videoId, int timeMillis) {
            checkNotReleased();
            this.videoId = videoId;
            playing = true;
            show();
        }

        @Override
        public boolean isPlaying() {
            checkNotReleased();
            return playing;
        }

        @Override
        public void pause() {
            checkNotReleased();
            playing = false;
            show();
        }

        @Override
        public void release() {
            released = true;
            playing = false;
        }
    }
}
