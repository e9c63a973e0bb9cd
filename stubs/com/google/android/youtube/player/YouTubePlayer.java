// Stand-in for the YouTube Android Player API (the player is another app and a renderer).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    void setOnFullscreenListener(OnFullscreenListener listener);

    void loadVideo(String videoId);

    void setFullscreen(boolean fullscreen);
}
