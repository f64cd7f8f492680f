/*
 * Robolectric tests for the lesson screen in portrait and landscape. Each starts the activity with
 * a section of catalog 1, advances the main looper clock to let playback run, and reads the seek
 * bar, play icon and highlighted grid cell; speech is answered by feeding results back for the
 * recognizer request. Scores are checked in DataStorage and in the section list's gauges, and
 * ShadowMediaPlayer hooks record each sound the lesson plays.
 */
package alvebex.labs.speakenglishvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import alvebex.labs.speakenglishvideo.databases.DataStorage;
import alvebex.labs.speakenglishvideo.subActivitys.SpeakEnglishLandActivity;

@RunWith(RobolectricTestRunner.class)
public class SpeakEnglishActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Data source of each media player looked up, in order, so tests can tell which feedback sound
     * played.
     */
    private final List<DataSource> sounds = new ArrayList<>();
    /**
     * Shadow of each MediaPlayer created, to check its state after the sound.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            // Every clip lasts 300 ms and prepares at once, so a feedback sound ends within a
            // short idle.
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static <T extends SpeakEnglishActivity> ActivityController<T> start(Class<T> type, int location) {
        // The lesson reads location and catalog from these extras; the catalog here is always 1.
        Intent intent = new Intent().putExtra("location", location).putExtra("catalog", "1");
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs each task due in that span, which is how
        // playback time passes in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether the score cell of a sentence (1-based) is highlighted as the current one. */
    private static boolean highlighted(Activity activity, int sentence) {
        GridView grid = activity.findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(sentence - 1, null, grid);
        // A cell counts as current when its image has a background.
        return ((ImageView) cell.findViewById(R.id.imageView)).getBackground() != null;
    }

    private DataSource sound(int id) {
        // Builds the resource URI form the recorded data sources are compared against.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id);
    }

    private static int resourceOf(ImageView view) {
        // The resource id the drawable was created from, to tell icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the mic and answers the recognizer with the given text, or cancels it when null; the
     * lesson pauses while the recognizer is in front, as on a device.
     */
    private static void speak(ActivityController<? extends Activity> lesson, String text) {
        Activity activity = lesson.get();
        activity.findViewById(R.id.bt_mic).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        lesson.pause();
        Intent data = null;
        if (text != null) {
            data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text)));
        }
        // Cancelled without data when text is null, otherwise OK with the text as the only
        // recognizer result.
        shadowOf(activity).receiveResult(request.intent, text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        lesson.resume();
        // Leaves time for the dialog, sound and any replay the result starts.
        idle(1500);
    }

    /** Taps the score cell of a sentence (1-based). */
    private static void tapSentence(Activity activity, int sentence) {
        ((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, sentence - 1, sentence - 1);
    }

    @Test
    public void lessonPlaysSentenceBySentence() {
        SpeakEnglishActivity activity = start(SpeakEnglishActivity.class, 2).get();
        // Gives the first sentence time to start playing.
        idle(1500);
        assertEquals("Everyday English 2", ((TextView) activity.findViewById(R.id.tv_title_section)).getText().toString());
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
        // The total time label reads 04:58 for section 2.
        assertEquals("04:58", ((TextView) activity.findViewById(R.id.play_time)).getText().toString());
        // After 1.5 s of idling the seek bar has moved at least 1400 ms.
        assertTrue(((SeekBar) activity.findViewById(R.id.sb_play_youtube)).getProgress() >= 1400);
        assertEquals(R.drawable.ic_pause_circle_outline_black_36dp, resourceOf(activity.findViewById(R.id.bt_play)));
        assertTrue(highlighted(activity, 1));

        // Next plays sentence 2 (5 s to 8 s) and stops at its end with the mic blinking.
        activity.findViewById(R.id.bt_next).performClick();
        idle(1000);
        assertTrue(highlighted(activity, 2));
        assertFalse(highlighted(activity, 1));
        idle(3000);
        // At the end of sentence 2 playback stops, showing the play icon.
        assertEquals(R.drawable.ic_play_circle_outline_black_36dp, resourceOf(activity.findViewById(R.id.bt_play)));
        assertNotNull(activity.findViewById(R.id.bt_mic).getAnimation());
        int stopped = ((SeekBar) activity.findViewById(R.id.sb_play_youtube)).getProgress();
        // The bar stops within 200 ms after the 8 s end of sentence 2.
        assertTrue(stopped >= 8000 && stopped < 8200);

        // Previous and a tapped cell seek back and play.
        activity.findViewById(R.id.bt_previous).performClick();
        idle(1000);
        assertTrue(highlighted(activity, 1));
        tapSentence(activity, 3);
        idle(1000);
        assertTrue(highlighted(activity, 3));
        activity.findViewById(R.id.bt_play).performClick();
        idle(100);
        // Tapping play while playing pauses.
        assertEquals(R.drawable.ic_play_circle_outline_black_36dp, resourceOf(activity.findViewById(R.id.bt_play)));
    }

    @Test
    public void spokenSentenceIsScoredSavedAndShown() {
        ActivityController<SpeakEnglishActivity> lesson = start(SpeakEnglishActivity.class, 1);
        SpeakEnglishActivity activity = lesson.get();
        idle(1500);
        tapSentence(activity, 1);
        idle(3000);
        speak(lesson, null);
        // A cancelled recognizer still stores a score, with every sentence of section 1 unpassed.
        assertEquals("000", new DataStorage(app, "1").getSectionString("sentence_1"));

        speak(lesson, "good morning how are you");
        // A matching answer marks sentence 1 passed.
        assertEquals("100", new DataStorage(app, "1").getSectionString("sentence_1"));
        GridView grid = activity.findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(R.drawable.ic_check_black_24dp, resourceOf(cell.findViewById(R.id.imageView)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the sentence's written text, with the capitals and punctuation the
        // spoken answer lacked.
        assertEquals("Good morning, how are you?", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        assertEquals("Correct!", header(dialog));
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The correct-answer sound is the first clip looked up.
        assertEquals(sound(R.raw.audio_correct_answert), sounds.get(0));
        // Replayed and held at the start of the sentence: play goes on from there.
        SeekBar seekBar = activity.findViewById(R.id.sb_play_youtube);
        int held = seekBar.getProgress();
        idle(1000);
        assertEquals(held, seekBar.getProgress());
        // The 300 ms feedback clip has finished and its player is released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        activity.findViewById(R.id.bt_play).performClick();
        idle(150);
        // Play resumes from the held start: after 150 ms the bar sits between 1000 and 1300 ms.
        assertTrue(seekBar.getProgress() >= 1000 && seekBar.getProgress() < 1300);

        // Try again asks the recognizer once more; a wrong answer shows the other dialog.
        dialog.findViewById(R.id.btn_dialog_try).performClick();
        // Try again starts another recognizer request and closes the dialog.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(dialog.isShowing());
        speak(lesson, "good evening");
        // A wrong answer resets sentence 1 to unpassed.
        assertEquals("000", new DataStorage(app, "1").getSectionString("sentence_1"));
        assertEquals("Not quite right", header(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(sound(R.raw.audio_wrong_answert), sounds.get(1));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel).performClick();
        // The cancel button closes the wrong-answer dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static String header(AlertDialog dialog) {
        ViewGroup content = (ViewGroup) dialog.findViewById(R.id.text_dialog).getParent();
        // The header is the first child of the layout holding the dialog text.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void passingMoreThanHalfUnlocksTheNextSection() {
        // Built first so the test can refresh it after the lesson has run.
        ActivityController<ManageSectionActivity> list = Robolectric.buildActivity(ManageSectionActivity.class).setup();
        ActivityController<SpeakEnglishActivity> lesson = start(SpeakEnglishActivity.class, 1);
        idle(1500);
        speak(lesson, "good morning how are you");
        tapSentence(lesson.get(), 2);
        idle(1000);
        speak(lesson, "I am fine thank you");
        // Two of three sentences passed in section 1.
        assertEquals("110", new DataStorage(app, "1").getSectionString("sentence_1"));
        // Pausing and resuming runs onResume, which refreshes the grid from storage.
        list.pause().resume();
        // Drops the queued start requests from the lesson, so the next read sees only clicks on
        // the list.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        GridView grid = list.get().findViewById(R.id.gridview_sections);
        View row = grid.getAdapter().getView(1, null, grid);
        row.findViewById(R.id.gauge1).performClick();
        // Section 2 is open and starts its lesson; section 3 stays locked.
        assertEquals(2, shadowOf(list.get()).getNextStartedActivity().getIntExtra("location", 0));
        row.findViewById(R.id.gauge2).performClick();
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void comingBackReloadsAtTheSavedPositionAndKeepsTheSentence() {
        ActivityController<SpeakEnglishActivity> controller = start(SpeakEnglishActivity.class, 1);
        // Plays 5.5 s, into sentence 2.
        idle(5500);
        controller.pause();
        // Three seconds paused must not move the position.
        idle(3000);
        controller.resume();
        idle(100);
        int position = ((SeekBar) controller.get().findViewById(R.id.sb_play_youtube)).getProgress();
        // Resumes at the saved 5.5 s rather than restarting.
        assertTrue(position >= 5500 && position < 5700);
        assertTrue(highlighted(controller.get(), 2));

        SpeakEnglishActivity before = controller.get();
        controller.recreate();
        assertNotSame(before, controller.get());
        // After recreation the same sentence is still current.
        assertTrue(highlighted(controller.get(), 2));
    }

    @Test
    public void horizontalLessonResizesPanesWithTheHandle() {
        SpeakEnglishLandActivity activity = start(SpeakEnglishLandActivity.class, 1).get();
        ImageView handle = activity.findViewById(R.id.controlbar);
        ViewGroup panes = (ViewGroup) handle.getParent();
        // Width of the lesson pane, left of the handle, before the drag.
        int lessonWidth = panes.getChildAt(0).getWidth();

        touch(handle, MotionEvent.ACTION_DOWN, 0);
        // Pressing the handle switches both its background colour and its image to the pressed
        // look.
        assertEquals(app.getColor(R.color.editBarPress), ((ColorDrawable) handle.getBackground()).getColor());
        assertEquals(R.drawable.edit_bar_pressed, resourceOf(handle));
        touch(handle, MotionEvent.ACTION_MOVE, -40);
        // Dragging 40 px left narrows the lesson pane by the same amount and gives the third pane
        // a positive width.
        assertEquals(lessonWidth - 40, panes.getChildAt(0).getLayoutParams().width);
        assertTrue(panes.getChildAt(2).getLayoutParams().width > 0);
        touch(handle, MotionEvent.ACTION_UP, 0);
        // Release restores the normal colour and image.
        assertEquals(app.getColor(R.color.editBarNormal), ((ColorDrawable) handle.getBackground()).getColor());
        assertEquals(R.drawable.edit_bar_normal, resourceOf(handle));
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are both now at (x, 1); only x varies between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 1, 0));
    }
}
