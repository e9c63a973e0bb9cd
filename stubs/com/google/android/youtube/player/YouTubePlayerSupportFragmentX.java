// Stand-in for the YouTube Android Player API (the player is another app and a renderer): a plain
// placeholder where the video would play, which shows the id of the video it was given.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {

    private TextView placeholder;
    private String videoId;
    private OnFullscreenListener fullscreenListener;

    /**
     * Reports success, not restored, on the main thread after the caller has returned.
     */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragmentX.this, YouTubePlayerSupportFragmentX.this, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        placeholder = new TextView(inflater.getContext());
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        showVideoId();
        return placeholder;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        showVideoId();
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    private void showVideoId() {
        if (placeholder != null && videoId != null) {
            placeholder.setText(videoId);
        }
    }
}
