/*
 * Runs the settings screen, backed by one private SharedPreferences file. onCreate applies the
 * saved theme, reads the stored values into the switches and the reminder label, and then attaches
 * listeners that commit each change at once. The reminder switch and the time picker both update
 * mIsRemind, mHour and mMinute first and then call setRemindTime. setRemindTime cancels any
 * pending MyReceiver alarm and then either enables the receiver and schedules a daily alarm or
 * disables the receiver. A colour radio click stores a theme id, returns RESULT_OK and recreates
 * the activity so the new theme takes effect.
 */
package alvebex.labs.speakenglishvideo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import alvebex.labs.speakenglishvideo.receiver.MyReceiver;
import alvebex.labs.speakenglishvideo.utils.Constant;
import alvebex.labs.speakenglishvideo.utils.Utils;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Only setRemindTime assigns these two fields, and only when reminders are on.
     */
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;
    /**
     * Request code shared by the cancelling and the scheduling PendingIntents. Both use the same
     * code and the same MyReceiver intent, so the cancel call matches an alarm set earlier.
     */
    public static final int RQS_1 = 1;
    public static String TAG = "SettingsActivity";
    public static final int notificationId = 171190;
    public static final String SETTINGS_PREFERENCES = "SettingsPrefs";
    public static final String SETTINGS_COLOR = "settings_color";
    public static final String HORIZONTAL_MODE = "settings_horizontal_mode";
    public static final String ONLY_WIFI ="settings_only_wifi";
    public static final String TIME_REMIND_HOUR ="settings_time_remind_hour";
    public static final String TIME_REMIND_MINUTE ="settings_time_remind_minute";
    public static final String IS_TIME_REMIND ="settings_is_time_remind";
    /**
     * Used when nothing is stored yet, so the first reminder time shown is 21:15.
     */
    public static final int TIME_REMIND_DEFAULT_HOUR =21; //21h15
    public static final int TIME_REMIND_DEFAULT_MINUTE =15;
    SharedPreferences sharedpreferences;
    Toolbar toolbar;
    private Switch mSwOnlyWifi, mSwHorizontal, mSwRemindTime;
    private TextView mTvRemindTimeHeader, mTvRemindTime, mTvBackground, mTvMode;
    private RadioButton mRBtColor1, mRBtColor2, mRBtColor3;
    /**
     * These mirror the stored reminder settings. setRemindTime reads only these fields, so callers
     * must update them before calling it.
     */
    private boolean mIsRemind;
    private int mHour, mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preferences and the theme are set up before super.onCreate and setContentView, so
        // whatever Utils.setThemeColor changes is in place before the layout is inflated.
        sharedpreferences = getSharedPreferences(SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        int colorID = sharedpreferences.getInt(SETTINGS_COLOR, Constant.THEME_ID_1);
        Utils.setThemeColor(this, colorID);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_settings);
        toolbar = findViewById(R.id.toolbar_settings);
        setSupportActionBar(toolbar);

        // Both flags default to false when no value has been saved.
        boolean isOnlyWifi = sharedpreferences.getBoolean(ONLY_WIFI,false);
        boolean isHorizontal = sharedpreferences.getBoolean(HORIZONTAL_MODE,false);
        mHour = sharedpreferences.getInt(TIME_REMIND_HOUR,TIME_REMIND_DEFAULT_HOUR);
        mMinute = sharedpreferences.getInt(TIME_REMIND_MINUTE, TIME_REMIND_DEFAULT_MINUTE);
        mIsRemind = sharedpreferences.getBoolean(IS_TIME_REMIND, false);

        mRBtColor1 = findViewById(R.id.radio_color_1);
        mRBtColor2 = findViewById(R.id.radio_color_2);
        mRBtColor3 = findViewById(R.id.radio_color_3);
        mTvBackground = findViewById(R.id.tv_settings_background);
        mTvMode = findViewById(R.id.tv_settings_mode);
        mSwOnlyWifi = findViewById(R.id.sw_settings_only_wifi);
        mSwHorizontal = findViewById(R.id.sw_settings_horizontal);
        mTvRemindTimeHeader = findViewById(R.id.tv_settings_header_remind);
        mTvRemindTime = findViewById(R.id.tv_remind_time);
        mSwRemindTime = findViewById(R.id.sw_settings_remind) ;

        setColor(colorID);
        // The initial checked states are set before any listener is attached, so restoring them
        // does not write to preferences or reschedule the alarm.
        mSwOnlyWifi.setChecked(isOnlyWifi);
        mSwHorizontal.setChecked(isHorizontal);
        mSwRemindTime.setChecked(mIsRemind);
        showRemindTime(mHour, mMinute);
        //Only wi-fi listener
        mSwOnlyWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean(ONLY_WIFI, isChecked);
                // commit writes synchronously, so the value is saved before the listener returns.
                editor.commit();
            }
        });
        //Horizontal mode listener
        mSwHorizontal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean(HORIZONTAL_MODE, isChecked);
                editor.commit();
            }
        });
        //Time remid swicher listener
        mSwRemindTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // The field is updated before setRemindTime runs, because that method checks
                // mIsRemind and not the stored preference.
                mIsRemind = isChecked;
                editor.putBoolean(IS_TIME_REMIND,isChecked);
                editor.commit();
                setRemindTime();
            }
        });
        //click time remind listener
        mTvRemindTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The picker opens at the current mHour and mMinute, and the final true selects the
               // 24-hour view.
               TimePickerDialog timePickerDialog = new TimePickerDialog(SettingsActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK,new TimePickerDialog.OnTimeSetListener() {
                   @Override
                   public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                       SharedPreferences.Editor editor = sharedpreferences.edit();
                       // The fields are set before setRemindTime so that it schedules the time
                       // just picked.
                       mHour = hourOfDay;
                       mMinute = minute;
                       editor.putInt(TIME_REMIND_HOUR, hourOfDay);
                       editor.putInt(TIME_REMIND_MINUTE, minute);
                       editor.commit();
                       showRemindTime(hourOfDay, minute);
                       setRemindTime();
                   }

               }, mHour, mMinute, true);
                timePickerDialog.show();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's Up button goes through onBackPressed so that it plays the same
                // exit animation. The method returns true for every item, including ones it does
                // not handle.
                onBackPressed();
                break;

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed, which finishes the activity, and replaces the
        // closing transition with these two animations.
        overridePendingTransition(R.anim.slideout_right,R.anim.slidein_left);
    }

    private void showRemindTime(int hour, int minute) {
        // Converts 24-hour values to 12-hour text. For example, 21:15 gives "9 : 15  PM", 12:00
        // gives "12 : 00  PM", and 0:05 gives "12 : 05  AM". The minute is zero-padded to two
        // digits.
        if(hour>=12){
            mTvRemindTime.setText((hour==12?12:hour-12) + " : "+String.format("%02d", minute)+"  PM");
        }
        else{
            mTvRemindTime.setText((hour==0?12:hour) + " : "+String.format("%02d", minute)+ "  AM");
        }
    }

    public void setRemindTime(){
        Log.d(TAG,"set Time"+" hourOfDay: "+mHour + " minute: "+mMinute);

        // Cancel the existing reminder alarm
        Intent intent = new Intent(getBaseContext(), MyReceiver.class);
        // Flags are 0. The intent names the same component, with no action or data, as the one
        // used for scheduling, so this PendingIntent refers to the same alarm.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), RQS_1, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancelling first means turning reminders off stops the alarm. When reminders are on, the
        // new schedule replaces the old one instead of adding a second alarm.
        alarmManager.cancel(pendingIntent);
        if(mIsRemind) {
            // Enable the reminder receiver
            ComponentName receiver = new ComponentName(this, MyReceiver.class);
            PackageManager pm = getPackageManager();

            // Enables the MyReceiver component without killing the app process.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            // Set the alarm to the chosen time of day, repeating daily
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The trigger is the chosen hour and minute with seconds set to zero, today or, once
            // that time has passed, tomorrow. Milliseconds are kept from the current time.
            calendar.set(Calendar.HOUR_OF_DAY, mHour);
            calendar.set(Calendar.MINUTE, mMinute);
            calendar.set(Calendar.SECOND, 0);
            // Example: at 22:00 with a chosen time of 21:15, today's 21:15 has already passed, so
            // the first trigger is set for 21:15 tomorrow. Using <= also moves the alarm to
            // tomorrow when the chosen time is this exact second.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            Intent myIntent = new Intent(this, MyReceiver.class);
            alarmIntent = PendingIntent.getBroadcast(this, RQS_1, myIntent, 0);

            alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device. Inexact repeating lets the
            // system shift each delivery, and the alarm repeats once a day from the first trigger.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, alarmIntent);
        } else {
            // With reminders off, the receiver component is also disabled, after its alarm was
            // cancelled above.
            ComponentName receiver = new ComponentName(this, MyReceiver.class);
            PackageManager pm = getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Tints the three section headers with the colour resource that Utils.getColor returns for the
     * theme. It then checks only the radio button that matches the theme; an unknown theme id
     * leaves the radio buttons unchanged.
     */
    public void setColor(int themeID){
        int idColor = Utils.getColor(themeID);
        mTvBackground.setTextColor(getResources().getColor(idColor));
        mTvMode.setTextColor(getResources().getColor((idColor)));
        mTvRemindTimeHeader.setTextColor(getResources().getColor(idColor));
        switch (themeID){
            case Constant.THEME_ID_1:
                mRBtColor1.setChecked(true);
                mRBtColor2.setChecked(false);
                mRBtColor3.setChecked(false);
                break;
            case Constant.THEME_ID_2:
                mRBtColor1.setChecked(false);
                mRBtColor2.setChecked(true);
                mRBtColor3.setChecked(false);
                break;
            case Constant.THEME_ID_3:
                mRBtColor1.setChecked(false);
                mRBtColor2.setChecked(false);
                mRBtColor3.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the clicked radio button's id to a theme id. For any other view id nothing is stored,
     * but the commit and the re-read below still run.
     */
    public void onRadioButtonClicked(View view) {
        SharedPreferences.Editor editor = sharedpreferences.edit();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_color_1:
                editor.putInt(SETTINGS_COLOR,Constant.THEME_ID_1);
                break;
            case R.id.radio_color_2:
                editor.putInt(SETTINGS_COLOR,Constant.THEME_ID_2);
                break;
            case R.id.radio_color_3:
                editor.putInt(SETTINGS_COLOR,Constant.THEME_ID_3);
                break;
        }
        editor.commit();
        // Re-reads the stored value, so an unrecognised click yields the previous theme, or
        // THEME_ID_1 if none was ever saved.
        int colorID = sharedpreferences.getInt(SETTINGS_COLOR, Constant.THEME_ID_1);


        Intent data = new Intent();
        // Lets a caller that started this screen for a result learn that the theme may have
        // changed.
        setResult(RESULT_OK, data);
        // recreate re-runs onCreate, which reads the new colour and applies its theme. setColor
        // then also updates the widgets of the current instance.
        recreate();
        setColor(colorID);
    }
}
