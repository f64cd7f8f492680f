package alvebex.labs.speakenglishvideo;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageSectionActivityTest {

    @Test
    public void startShowsCatalogOne() {
        ManageSectionActivity activity = Robolectric.buildActivity(ManageSectionActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview_sections);
        assertEquals(9, grid.getAdapter().getCount());
    }
}
