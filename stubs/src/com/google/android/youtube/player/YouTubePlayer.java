// Stand-in for the YouTube Android Player API (not available here): a player and its listeners.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /**
     * The real interface also declares play, pause, loadVideo and more.
     */
    void cueVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
