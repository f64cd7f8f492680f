/*
 * Robolectric tests for the settings screen and the reminder chain it arms. Switch clicks and the
 * time picker are checked against the SettingsPrefs preferences, a colour choice against the
 * recreated activity's theme, and the reminder switch against the shadow alarm manager and
 * MyReceiver's enabled state. The remaining tests fire the scheduled alarm through MyReceiver into
 * RemindAlarmService and its notification, replay a boot broadcast, and check how the screen
 * closes.
 */
package alvebex.labs.speakenglishvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import alvebex.labs.speakenglishvideo.receiver.MyReceiver;
import alvebex.labs.speakenglishvideo.services.RemindAlarmService;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the activity reads and writes; tests seed it before start and read
     * it after clicks.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * MyReceiver's component, whose enabled state follows the reminder switch.
     */
    private final ComponentName receiver = new ComponentName(app, MyReceiver.class);

    private ActivityController<SettingsActivity> start() {
        // Built through resume, so the screen already shows the stored settings.
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    @Test
    public void settingsAreShownAndStored() {
        ActivityController<SettingsActivity> controller = start();
        SettingsActivity activity = controller.get();
        TextView time = activity.findViewById(R.id.tv_remind_time);
        // With nothing stored the reminder time shows as 9:15 PM, in 12-hour form with spaces
        // around the colon.
        assertEquals("9 : 15  PM", time.getText().toString());

        activity.findViewById(R.id.sw_settings_only_wifi).performClick();
        activity.findViewById(R.id.sw_settings_horizontal).performClick();
        assertTrue(prefs.getBoolean(SettingsActivity.ONLY_WIFI, false));
        assertTrue(prefs.getBoolean(SettingsActivity.HORIZONTAL_MODE, false));

        time.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        // Setting the picker and pressing its positive button is what saves the time, as the OK
        // button would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, prefs.getInt(SettingsActivity.TIME_REMIND_HOUR, 0));
        assertEquals(5, prefs.getInt(SettingsActivity.TIME_REMIND_MINUTE, 0));
        // Minutes are padded to two digits and hour 7 shows as AM.
        assertEquals("7 : 05  AM", time.getText().toString());

        activity.findViewById(R.id.radio_color_2).performClick();
        // The colour click recreates the activity through the main looper, so it must run before
        // the controller holds the new instance.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prefs.getInt(SettingsActivity.SETTINGS_COLOR, 0));
        assertNotSame(activity, controller.get());
        assertEquals(R.style.AppThemeRed, controller.get().getThemeResId());
        // Colour 2 gives the red theme with pink accents on the text.
        assertEquals(app.getColor(R.color.md_pink_200), ((TextView) controller.get().findViewById(R.id.tv_settings_mode)).getCurrentTextColor());
    }

    @Test
    public void reminderSwitchSchedulesOrCancelsTheAlarm() {
        // A time that has passed today rings tomorrow.
        prefs.edit().putInt(SettingsActivity.TIME_REMIND_HOUR, 0).putInt(SettingsActivity.TIME_REMIND_MINUTE, 0).commit();
        SettingsActivity activity = start().get();
        activity.findViewById(R.id.sw_settings_remind).performClick();
        // One alarm that repeats daily, with its first trigger ahead of now.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // Turning the reminder on also enables MyReceiver.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

        activity.findViewById(R.id.sw_settings_remind).performClick();
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
        // Turning it off cancels the alarm and disables the receiver again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
    }

    @Test
    public void backAndUpArrowCloseWithTheSlides() {
        SettingsActivity activity = start().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back finishes with the slide-out-right enter animation.
        assertEquals(R.anim.slideout_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        activity = start().get();
        ViewGroup toolbar = activity.findViewById(R.id.toolbar_settings);
        // The toolbar's up arrow is an ImageButton child with no known id, so the loop finds it by
        // type.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alarmBroadcastPostsTheReminder() throws Exception {
        start().get().findViewById(R.id.sw_settings_remind).performClick();
        // Firing the alarm's PendingIntent sends the broadcast; idling lets MyReceiver run and
        // start the service.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RemindAlarmService.class.getName(), service.getComponent().getClassName());

        // Runs the service with the intent MyReceiver sent, so the notification comes from the
        // real start path.
        Robolectric.buildService(RemindAlarmService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(SettingsActivity.notificationId);
        // Tapping the notification opens the section list.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ManageSectionActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void bootReArmsTheAlarmOnlyWhenTheReminderIsOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new MyReceiver().onReceive(app, boot);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
        // With the reminder off, a boot neither sets an alarm nor starts the service.
        assertNull(shadowOf(app).getNextStartedService());

        // Reminder on at 00:00, a time already past today.
        prefs.edit().putBoolean(SettingsActivity.IS_TIME_REMIND, true).putInt(SettingsActivity.TIME_REMIND_HOUR, 0).putInt(SettingsActivity.TIME_REMIND_MINUTE, 0).commit();
        new MyReceiver().onReceive(app, boot);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // The re-armed alarm again targets MyReceiver and lies in the future.
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
    }
}
