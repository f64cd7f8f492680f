// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the player API is not served
// here and its real player is a service of the YouTube app, so this is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Forwards no lifecycle events to player views, unlike the real class.
 */
public class YouTubeBaseActivity extends Activity {
}
