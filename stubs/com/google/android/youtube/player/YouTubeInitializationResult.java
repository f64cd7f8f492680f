// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the stand-in player
// never fails to initialize, so no result is ever handed out.
package com.google.android.youtube.player;

/**
 * Has no constants, unlike the real enum.
 */
public enum YouTubeInitializationResult {
}
