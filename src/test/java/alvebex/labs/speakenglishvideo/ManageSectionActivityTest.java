/*
 * Robolectric tests that drive the section list as a user would: starting it, picking menu items,
 * binding grid rows through the adapter and clicking or touching their gauges, then checking
 * started intents, dialogs, notifications and what the gauges drew. Progress is seeded through
 * DataStorage, settings through the SettingsPrefs preferences and network state through the shadow
 * connectivity manager, each before the action under test. Several tests start a new activity
 * after an action that finishes the old one.
 */
package alvebex.labs.speakenglishvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;

import alvebex.labs.speakenglishvideo.databases.DataStorage;
import alvebex.labs.speakenglishvideo.subActivitys.SpeakEnglishLandActivity;
import alvebex.labs.speakenglishvideo.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class ManageSectionActivityTest {
    /**
     * Context the helpers share for storage, preferences and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ManageSectionActivity start() {
        // setup runs through resume, so onResume has refreshed the grid before the test looks.
        return Robolectric.buildActivity(ManageSectionActivity.class).setup().get();
    }

    /** Binds a row of the section list: row 0 holds section 1, row 1 sections 2 and 3. */
    private View sectionRow(ManageSectionActivity activity, int row) {
        GridView grid = activity.findViewById(R.id.gridview_sections);
        // A fresh view from the adapter rather than the one on screen, so it reflects the stored
        // progress at call time.
        return grid.getAdapter().getView(row, null, grid);
    }

    private static ShadowLegacyCanvas drawn(View gauge) {
        Canvas canvas = new Canvas();
        gauge.draw(canvas);
        // The shadow records each circle and arc drawn on this canvas, in order, so tests can read
        // colours and sweep angles back.
        return Shadow.extract(canvas);
    }

    private int color(int colorId) {
        return app.getColor(colorId);
    }

    private void setNetwork(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with one of the given type, connected or not, which
        // Connectivity then reads.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    private void finishCatalog(String catalog, int sections) {
        DataStorage storage = new DataStorage(app, catalog);
        for (int i = 1; i <= sections; i++) {
            // Stores "111" for each of sections 1 to the given count, the value these tests treat
            // as every sentence passed.
            storage.saveSectionString(Constant.SENTENCE + i, "111");
        }
    }

    @Test
    public void startShowsCatalogOneWithLockedSectionsGrey() {
        // Seeds catalog 1 progress before the activity starts, so the first gauge is drawn from
        // it.
        new DataStorage(app, "1").saveSectionString("sentence_1", "110");
        ManageSectionActivity activity = start();

        assertEquals("Everyday English", activity.getActionBar().getTitle().toString());
        GridView grid = activity.findViewById(R.id.gridview_sections);
        // Catalog 1 fills 9 grid rows.
        assertEquals(9, grid.getAdapter().getCount());
        View first = sectionRow(activity, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // 2 of 3 passed: level 600, two thirds of the arc.
        assertEquals(240f, drawn(first.findViewById(R.id.gauge)).getDrawnArc(0).sweepAngle, 0.01);
        View row = sectionRow(activity, 1);
        ShadowLegacyCanvas open = drawn(row.findViewById(R.id.gauge1));
        // With section 1 at 2 of 3, section 2 draws in the default indigo with an empty arc while
        // section 3 stays grey.
        assertEquals(color(R.color.md_indigo_400), open.getDrawnCircle(0).paint.getColor());
        assertEquals(0f, open.getDrawnArc(0).sweepAngle, 0.01);
        assertEquals(color(R.color.md_grey_500), drawn(row.findViewById(R.id.gauge2)).getDrawnCircle(0).paint.getColor());
    }

    @Test
    public void catalogsThreeAndFourOpenOnlyAfterThePreviousIsFinished() {
        ManageSectionActivity activity = start();
        // Catalog 2 opens without any check.
        shadowOf(activity).clickMenuItem(R.id.menu_catalog_2);
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra(Constant.CATALOG));

        // Opening a catalog finishes this activity, so the next click needs a new one.
        activity = start();
        // Every started section passed, but the last one (13) not started: not finished.
        finishCatalog("2", 12);
        shadowOf(activity).clickMenuItem(R.id.menu_catalog_3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Refused: nothing starts, this activity stays, and a dialog asks for catalog 2 to be
        // finished first.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        finishCatalog("2", 13);
        shadowOf(activity).clickMenuItem(R.id.menu_catalog_3);
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra(Constant.CATALOG));
        // Allowed: catalog 3 starts and the list finishes itself.
        assertTrue(activity.isFinishing());

        activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_catalog_4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        finishCatalog("3", 13);
        // One failed sentence in the last section keeps catalog 3 unfinished although every
        // section was started.
        new DataStorage(app, "3").saveSectionString("sentence_13", "101");
        shadowOf(activity).clickMenuItem(R.id.menu_catalog_4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Passing it again completes catalog 3, which opens catalog 4.
        finishCatalog("3", 13);
        shadowOf(activity).clickMenuItem(R.id.menu_catalog_4);
        assertEquals("4", shadowOf(activity).getNextStartedActivity().getStringExtra(Constant.CATALOG));
    }

    @Test
    public void tappingAnOpenSectionStartsItsLesson() {
        ManageSectionActivity activity = start();
        View gauge = sectionRow(activity, 0).findViewById(R.id.gauge);

        // A connected Wi-Fi network lets the lesson start.
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        gauge.performClick();
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeakEnglishActivity.class.getName(), lesson.getComponent().getClassName());
        // The lesson receives the section number and the catalog as extras.
        assertEquals(1, lesson.getIntExtra("location", 0));
        assertEquals("1", lesson.getStringExtra("catalog"));

        // The horizontal setting switches to the landscape lesson activity.
        app.getSharedPreferences("SettingsPrefs", 0).edit().putBoolean("settings_horizontal_mode", true).commit();
        gauge.performClick();
        assertEquals(SpeakEnglishLandActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkRulesStopTheLesson() {
        ManageSectionActivity activity = start();
        View gauge = sectionRow(activity, 0).findViewById(R.id.gauge);

        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        gauge.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No connection: nothing starts and a dialog is shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Mobile data starts the lesson unless Wi-Fi only is on.
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        gauge.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        app.getSharedPreferences("SettingsPrefs", 0).edit().putBoolean("settings_only_wifi", true).commit();
        gauge.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The dialog's negative button opens settings for a result with the list's request code.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ManageSectionActivity.SETTINGS_REQUEST, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void lockedSectionNotifiesAndGaugesRecolourOnTouch() {
        ManageSectionActivity activity = start();
        View locked = sectionRow(activity, 1).findViewById(R.id.gauge2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        locked.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A locked section posts a notification with id 100 instead of starting a lesson, and it
        // is gone after four seconds.
        assertNotNull(shadowOf(nm).getNotification(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(nm).getNotification(100));

        View open = sectionRow(activity, 0).findViewById(R.id.gauge);
        touch(open, MotionEvent.ACTION_DOWN);
        // Touch down darkens an open disc to the theme's 700 shade and release restores the 400
        // shade; a locked disc turns a darker grey.
        assertEquals(color(R.color.md_indigo_700), drawn(open).getDrawnCircle(0).paint.getColor());
        touch(open, MotionEvent.ACTION_UP);
        assertEquals(color(R.color.md_indigo_400), drawn(open).getDrawnCircle(0).paint.getColor());
        touch(locked, MotionEvent.ACTION_DOWN);
        assertEquals(color(R.color.md_grey_700), drawn(locked).getDrawnCircle(0).paint.getColor());
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single event at (1, 1) whose down and event times are both now, dispatched straight to
        // the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void settingsReturnRethemesOnlyWhenTheColourChanged() {
        ActivityController<ManageSectionActivity> controller = Robolectric.buildActivity(ManageSectionActivity.class).setup();
        ManageSectionActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // A cancelled result with the colour unchanged keeps the same activity.
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(activity, controller.get());
        // With colour 3 stored, even a cancelled settings result recreates the list; idling lets
        // the recreation run.
        app.getSharedPreferences("SettingsPrefs", 0).edit().putInt("settings_color", 3).commit();
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
        // Colour 3 maps to the lime theme.
        assertEquals(R.style.AppThemeLime, controller.get().getThemeResId());
    }
}
