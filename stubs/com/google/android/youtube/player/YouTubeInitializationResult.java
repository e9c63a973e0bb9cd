// Stand-in for the YouTube Android Player API (the player is another app and a renderer): why a
// player could not start; this stand-in always starts.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
