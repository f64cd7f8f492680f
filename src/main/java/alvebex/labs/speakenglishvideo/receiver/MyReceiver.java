/*
 * Re-arms a daily reminder after the device boots, and turns every other broadcast into a service
 * start. On BOOT_COMPLETED it reads the saved hour, minute and on/off flag from the settings
 * preferences. When the flag is set, it schedules a one-shot alarm whose broadcast comes back to
 * this same receiver. That alarm intent carries no action, so when it fires onReceive takes the
 * non-boot branch and starts RemindAlarmService.
 */
package alvebex.labs.speakenglishvideo.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

import alvebex.labs.speakenglishvideo.SettingsActivity;
import alvebex.labs.speakenglishvideo.services.RemindAlarmService;

public class MyReceiver extends BroadcastReceiver {
    public static String TAG = "MyReceiver";
    /**
     * Set only on the boot path, and only when the reminder is enabled.
     */
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;
    SharedPreferences sharedpreferences ;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            sharedpreferences = context.getSharedPreferences(SettingsActivity.SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
            int mHour = sharedpreferences.getInt(SettingsActivity.TIME_REMIND_HOUR, SettingsActivity.TIME_REMIND_DEFAULT_HOUR);
            int mMinute = sharedpreferences.getInt(SettingsActivity.TIME_REMIND_MINUTE, SettingsActivity.TIME_REMIND_DEFAULT_MINUTE);
            // A missing flag reads as false, so no alarm is armed until the reminder has been
            // switched on and saved.
            boolean statusNotify = sharedpreferences.getBoolean(SettingsActivity.IS_TIME_REMIND, false);
            if (statusNotify) {
                // Re-arm the reminder alarm at the saved hour and minute after a reboot.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The saved time of day, today or, once that time has passed, tomorrow.
                calendar.set(Calendar.HOUR_OF_DAY, mHour);
                calendar.set(Calendar.MINUTE, mMinute);
                calendar.set(Calendar.SECOND, 0);
                // Using <= also sends an exact match to tomorrow; e.g. a saved 20:00 at a boot
                // time of 21:30 gives 20:00 the next day.
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

                Intent myIntent = new Intent(context, MyReceiver.class);
                // Request code RQS_1 with flags 0; setting an alarm with an equal PendingIntent
                // replaces any earlier one instead of adding a second.
                alarmIntent = PendingIntent.getBroadcast(context, SettingsActivity.RQS_1, myIntent, 0);
                alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC fires once at that wall-clock time and does not wake a sleeping device.
                alarmMgr.set(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
            }
            Log.d(TAG, "StartUpBootReceiver BOOT_COMPLETED mHour: " + mHour);
            Log.d(TAG, "StartUpBootReceiver BOOT_COMPLETED mMinute: " + mMinute);
            Log.d(TAG, "StartUpBootReceiver BOOT_COMPLETED");
        } else {
            Intent service1 = new Intent(context, RemindAlarmService.class);
            context.startService(service1);
        }
    }
}
