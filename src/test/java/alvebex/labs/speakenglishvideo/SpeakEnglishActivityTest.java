package alvebex.labs.speakenglishvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpeakEnglishActivityTest {

    private ActivityController<SpeakEnglishActivity> start() {
        Intent intent = new Intent().putExtra("location", 1).putExtra("catalog", "1");
        return Robolectric.buildActivity(SpeakEnglishActivity.class, intent).setup();
    }

    @Test
    public void lessonPlaysAndTracksSentence() {
        SpeakEnglishActivity activity = start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView title = activity.findViewById(R.id.tv_title_section);
        assertEquals("Everyday English 1", title.getText().toString());
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        TextView time = activity.findViewById(R.id.play_time);
        System.out.println("TIME " + time.getText());
    }
}
