/*
 * Turns each start command into one reminder notification and then stops the service; nothing is
 * kept between starts.
 */
package alvebex.labs.speakenglishvideo.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import alvebex.labs.speakenglishvideo.ManageSectionActivity;
import alvebex.labs.speakenglishvideo.R;
import alvebex.labs.speakenglishvideo.SettingsActivity;

/**
 * Started by MyReceiver when the daily alarm fires: posts the reminder notification, which opens
 * the section list, and stops.
 */
public class RemindAlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Request code 0 and flags 0; the intent carries no catalog extra, so a tap opens the
        // section list on catalog 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ManageSectionActivity.class), 0);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means a new reminder replaces one still showing rather than adding a second.
        notificationManager.notify(SettingsActivity.notificationId, new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("Time to practise your English speaking today.")
                .setContentIntent(pendingIntent)
                .build());
        stopSelf();
        return START_NOT_STICKY;
    }
}
