/*
 * Runs SpeakEnglishActivity's behavior unchanged under a separate activity class.
 */
package alvebex.labs.speakenglishvideo.subActivitys;

import alvebex.labs.speakenglishvideo.SpeakEnglishActivity;

public class SpeakEnglishLandActivity extends SpeakEnglishActivity {
}
