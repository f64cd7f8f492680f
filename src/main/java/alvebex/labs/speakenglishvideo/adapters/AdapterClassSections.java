/*
 * Builds the list of section gauges for one catalogue, laid out in repeating groups of three rows:
 * one row with a single gauge, then two rows with two gauges each, so every group covers five
 * sections. getView reads the unlocked level and each section's progress from DataStorage. It
 * keeps the level in a shared field and writes each gauge's section number into its content
 * description. onTouch and onClick parse that number back and compare it with the cached level, so
 * they depend on getView having run. A locked section posts a short-lived notification; an
 * unlocked one checks the network and settings before opening the player activity.
 */
package alvebex.labs.speakenglishvideo.adapters;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import alvebex.labs.speakenglishvideo.R;
import alvebex.labs.speakenglishvideo.SettingsActivity;
import alvebex.labs.speakenglishvideo.SpeakEnglishActivity;
import alvebex.labs.speakenglishvideo.databases.DataStorage;
import alvebex.labs.speakenglishvideo.subActivitys.SpeakEnglishLandActivity;
import alvebex.labs.speakenglishvideo.utils.Connectivity;
import alvebex.labs.speakenglishvideo.utils.Constant;
import alvebex.labs.speakenglishvideo.utils.Utils;
import alvebex.labs.speakenglishvideo.views.CustomGaugeView;

public class AdapterClassSections extends BaseAdapter implements View.OnTouchListener, View.OnClickListener {

    public static String TAG = "AdapterClassSections";


    private Context mContext;
    private LayoutInflater inf;
    /**
     * Row count, not section count: 9 rows hold 15 sections and 8 rows hold 13, following the
     * location arithmetic in getView.
     */
    public int mTotalVideo = 9;
    private int mCatalog = 1;
    /**
     * Highest unlocked section, refreshed on every getView call and read by onClick and onTouch.
     */
    int level = 1;
    private DataStorage mDataStorage;

    private NotificationManager mNotifyMgr;
    private Notification mNotification;
    /**
     * The id is fixed, so a new locked-section notification replaces one still showing, and the
     * delayed cancel removes it.
     */
    private int mNotificationId = 100;
    private SharedPreferences sharedpreferences;
    private int idTheme;

    public AdapterClassSections(Context context, int idTheme, DataStorage dataStorage, int numberCatalog) {
        mContext = context;
        this.idTheme = idTheme;
        mDataStorage = dataStorage;
        sharedpreferences = context.getSharedPreferences(SettingsActivity.SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        mCatalog = numberCatalog;
        mTotalVideo = (numberCatalog == 1 ? 9 : 8);

    }

    @Override
    public int getCount() {
        return mTotalVideo;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public boolean isEnabled(int position) {
        // Rows never take clicks themselves; only the gauges inside them respond, through the
        // listeners set in getView.
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Re-read on every call, so saved progress appears when the list redraws; this value also
        // decides locking in the touch and click handlers.
        level = mDataStorage.getLevelTotal();
        int catalogNumber = mDataStorage.getCatalogNumber();
        inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every third row (positions 0, 3, 6) holds one gauge for the first section of a group of
        // five; location = (position/3)*5+1, so position 3 gives 6.
        if (position % 3 == 0) {
            int location = ((position / 3) * 5) + 1;
            boolean status = (location <= level);
            vi = inf.inflate(R.layout.adapter_one_item, null);
            TextView textView = vi.findViewById(R.id.tv_title);
            CustomGaugeView gauge = vi.findViewById(R.id.gauge);
            ImageView ivSection = vi.findViewById(R.id.iv_section);
            // Catalogues above 1 shift the shown number by 13 for each catalogue past the second:
            // catalogue 3 at location 1 shows 14, while catalogues 1 and 2 show location
            // unchanged.
            int titleSection = (mCatalog > 1? (mCatalog - 2)*13 + location : location);
            textView.setText(titleSection + "");
            // The section number is stored on the view so the touch and click handlers can recover
            // it later.
            gauge.setContentDescription(location + "");
            // Each catalogue owns 15 consecutive image slots, indexed from zero, so catalogue 2 at
            // location 6 reads slot 20.
            ivSection.setImageResource(Constant.ID_IMAGE_SECTION[(catalogNumber - 1) * 15 + location - 1]);
            if (status) {
                gauge.setValue(mDataStorage.getLevelSection(location));
                gauge.setSubBackGround(Utils.getColorBackground(idTheme, 1));
            } else {
                // A locked section shows the gauge minimum of 200, the same value getLevelSection
                // returns for an empty section, on a grey background.
                gauge.setValue(200);
                gauge.setSubBackGround(R.color.md_grey_500);
            }

            gauge.setOnTouchListener(this);
            gauge.setOnClickListener(this);
        } else {
            // Two-gauge rows show sections location+1 and location+2, with location =
            // (position/3)*5+1+(position%3-1)*2: position 1 gives 1 (sections 2 and 3), position 2
            // gives 3 (sections 4 and 5), position 4 gives 6 (sections 7 and 8).
            int location = ((position / 3) * 5) + 1 + (position % 3 - 1) * 2;
            vi = inf.inflate(R.layout.adapter_two_item, null);
            TextView textView1 = vi.findViewById(R.id.tv_title1);
            TextView textView2 = vi.findViewById(R.id.tv_title2);
            CustomGaugeView gauge1 = vi.findViewById(R.id.gauge1);
            CustomGaugeView gauge2 = vi.findViewById(R.id.gauge2);
            ImageView ivSection1 = vi.findViewById(R.id.iv_section1);
            ImageView ivSection2 = vi.findViewById(R.id.iv_section2);
            gauge1.setContentDescription((location + 1) + "");
            gauge2.setContentDescription((location + 2) + "");
            int titleSection1 = (mCatalog > 1? (mCatalog - 2)*13 + location + 1 : location + 1);
            int titleSection2 = (mCatalog > 1? (mCatalog - 2)*13 + location + 2 : location + 2);
            textView1.setText(titleSection1 + "");
            textView2.setText(titleSection2 + "" );
            // location is already one below each section number, so these zero-based indexes need
            // no -1.
            ivSection1.setImageResource(Constant.ID_IMAGE_SECTION[(catalogNumber - 1) * 15 + location]);
            ivSection2.setImageResource(Constant.ID_IMAGE_SECTION[(catalogNumber - 1) * 15 + location + 1]);

            // Reads back the section numbers just set; a section is unlocked when its number is at
            // most level.
            boolean status1 = (Integer.parseInt("" + gauge1.getContentDescription()) <= level);
            boolean status2 = (Integer.parseInt("" + gauge2.getContentDescription()) <= level);
            if (status1) {
                gauge1.setValue(mDataStorage.getLevelSection(location + 1));
                gauge1.setSubBackGround(Utils.getColorBackground(idTheme, 1));
            } else{
                gauge1.setValue(200);
                gauge1.setSubBackGround(R.color.md_grey_500);
            }
            if (status2){
                gauge2.setValue(mDataStorage.getLevelSection(location + 2));
                gauge2.setSubBackGround(Utils.getColorBackground(idTheme, 1));
            }
            else{
                gauge2.setValue(200);
                gauge2.setSubBackGround(R.color.md_grey_500);
            }

            gauge1.setOnTouchListener(this);
            gauge2.setOnTouchListener(this);
            gauge1.setOnClickListener(this);
            gauge2.setOnClickListener(this);
        }

        return vi;
    }

    @Override
    public void onClick(View v) {
        // The id check limits handling to the three gauge views registered in getView.
        if (v.getId() == R.id.gauge1 || v.getId() == R.id.gauge2 || v.getId() == R.id.gauge) {
            Log.d(TAG, "Click Child View: " + v.getContentDescription());
            // True means locked: the section number is above the level cached by the last getView
            // call.
            boolean status = (Integer.parseInt("" + v.getContentDescription()) > level);
            if (status) {
                showLevelNotification();
            } else {
                if (!Connectivity.isConnected(mContext)){
                    Utils.showDialogNetwork(mContext);
                } else{
                    boolean isOnlyWifi = sharedpreferences.getBoolean(SettingsActivity.ONLY_WIFI, false);
                    // With the only-WiFi setting on, a mobile connection gets a warning dialog
                    // instead of playback.
                    if (isOnlyWifi && Connectivity.isConnectedMobile(mContext)){
                        Utils.showDialogNetworkWarning(mContext);
                    }
                    else{
                        boolean isHorizontal = sharedpreferences.getBoolean(SettingsActivity.HORIZONTAL_MODE, false);
                        Intent intent;
                        if (isHorizontal){
                            intent = new Intent(mContext, SpeakEnglishLandActivity.class);
                        } else{
                            intent = new Intent(mContext, SpeakEnglishActivity.class);
                        }
                        // The player receives the section number and the catalogue name, which is
                        // also the name of the preferences file DataStorage reads.
                        intent.putExtra(Constant.LOCATION, Integer.parseInt(v.getContentDescription().toString()));
                        intent.putExtra(Constant.CATALOG, mDataStorage.getCatalogueName());
                        // mContext must be an Activity, because the next line casts it to set the
                        // slide transition.
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slideout_left, R.anim.slidein_right);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.gauge1 || v.getId() == R.id.gauge2 || v.getId() == R.id.gauge) {

            CustomGaugeView gauge = (CustomGaugeView) v;
            Log.d(TAG, "status: " + gauge.getContentDescription());
            // The locked state is passed to setPress, with 0 on press and 1 on release or cancel.
            boolean status = (Integer.parseInt("" + gauge.getContentDescription()) <= level);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d(TAG, "ACTION_DOWN");
                gauge.setPress(status, 0, idTheme);
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                Log.d(TAG, "ACTION_CANCEL");
                gauge.setPress(status, 1, idTheme);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs and
        // onClick fires on release.
        return false;
    }

    /**
     * Shows a custom-layout notification for a locked section and cancels it 4000 ms later.
     */
    private void showLevelNotification() {
        RemoteViews expandedView = new RemoteViews(mContext.getPackageName(), R.layout.dragdrop_notify);
        mNotification =
                new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setVibrate(new long[]{})
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContent(expandedView)
                        .build();

        mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mNotification);

        // Hide the notification after a short delay
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's looper, which is the UI thread when reached
        // from onClick, so the cancel runs there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.cancel(mNotificationId);
            }
        }, 4000);
    }

}
