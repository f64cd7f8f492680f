/*
 * Checks the Utils helpers through Robolectric: resultSpeak, which decides whether a spoken answer
 * covers a sentence, and the lookups that take a Context, a catalog name and a video number and
 * return a catalog's video count, a video id, its times and its English subtitles.
 */
package alvebex.labs.speakenglishvideo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resultSpeakNeedsEveryWordOfTheSentence() {
        // Case is ignored, so "GOOD" matches "Good".
        assertTrue(Utils.resultSpeak("GOOD morning how are you", "Good morning, how are you?"));
        // Word order and extra words do not matter; each word of the sentence must still appear.
        assertTrue(Utils.resultSpeak("you are how morning good too", "Good morning, how are you?"));
        assertFalse(Utils.resultSpeak("good morning how are", "Good morning, how are you?"));
        // Only . , ? and ! are stripped, and only from the sentence.
        assertFalse(Utils.resultSpeak("good morning, how are you", "Good morning, how are you?"));
        // The apostrophe is kept, so "It's" is not matched by "its".
        assertFalse(Utils.resultSpeak("its seven", "It's seven."));
    }

    @Test
    public void lessonDataIsLookedUpByName() {
        assertEquals(15, Utils.getNumberVideo(context, "1"));
        assertEquals(13, Utils.getNumberVideo(context, "4"));
        assertEquals("CWZnRsgWuC0", Utils.getVideoId(context, "3", 13));
        assertArrayEquals(new int[] {1000, 4000, 5000, 8000, 9000, 12000}, Utils.getTimeStartEnd(context, "2", 5));
        // Video 15 is the last of catalog "1", whose count is 15, and its English subtitles hold
        // three entries.
        assertEquals(3, Utils.getSubEnglish(context, "1", 15).length);
    }

    @Test
    public void missingLessonDataThrows() {
        // A catalog or video with no entry throws IllegalArgumentException instead of returning
        // null or a default.
        assertThrows(IllegalArgumentException.class, () -> Utils.getVideoId(context, "5", 1));
        assertThrows(IllegalArgumentException.class, () -> Utils.getNumberVideo(context, "5"));
        assertThrows(IllegalArgumentException.class, () -> Utils.getTimeStartEnd(context, "2", 14));
        // Video 16 is one past catalog "1"'s count of 15.
        assertThrows(IllegalArgumentException.class, () -> Utils.getSubEnglish(context, "1", 16));
    }
}
