/*
 * Runs as a started service that listens for the system-dialog-close broadcast while it exists and
 * turns intents with play, pause, next and previous actions into SoundPlayUtils calls. The
 * playback index and playing state live in static fields of Constants, which the command handler
 * reads and writes in place. The private notification builder makes a low-importance channel on
 * Android O and later and builds an ongoing notification that reopens LogoActivity. It then moves
 * the service to the foreground with that notification, but only when notifications are enabled
 * for the app.
 */
package com.valbevio.sleep.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.reciver.HomeKeyReciver;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.NotificationsUtils;
import com.valbevio.sleep.utils.SoundPlayUtils;
import com.valbevio.sleep.utils.SystemUtils;

public class LiveService extends Service {
    private Database mDatabase;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    HomeKeyReciver mHomeKeyReciver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so only start commands drive this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDatabase = Database.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomeKeyReciver = new HomeKeyReciver();
        registerReceiver(mHomeKeyReciver, intentFilter);
    }

    private void setNotification() {
        // With notifications disabled the method returns before startForeground, so the service
        // stays in the background.
        if (!NotificationsUtils.isNotificationEnabled(this)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, LogoActivity.class);

        // NEW_TASK is needed because the intent fires from outside an activity; CLEAR_TASK drops
        // the existing task so LogoActivity becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and
        // replaces its extras.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;

        // Notification channels exist only from Android O, so older versions build without a
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            final String channelId = "19891228";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "driver", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("description");
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            // Calling this again with the same id does not add a second channel.
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(this, channelId)
                    .setChannelId(channelId)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(SystemUtils.getMetaData(this, "app_name") + "正在运行中...")
                    .setContentIntent(pi)
                    .build();
        } else {
            notification = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(SystemUtils.getMetaData(this, "app_name") + "正在运行中...")
                    .setContentIntent(pi)
                    .build();
        }
        // Plain assignment replaces whatever flags the builder set; the next two lines then add to
        // it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // startForeground needs a non-zero id; 10000 identifies this notification.
        startForeground(10000, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents fall back to the base class's return value.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        LogUtils.d("action === " + action);
        // A missing action returns at once; unknown actions also reach the final START_NOT_STICKY
        // with no playback change.
        if (action == null) {
            return START_NOT_STICKY;
        } else if (action.equalsIgnoreCase("ACTION_PLAY")) {
            SoundPlayUtils.play(Constants.CUR_PLAY_INDEX);
            Constants.IS_PLAYING = true;
        } else if (action.equalsIgnoreCase("ACTION_PAUSE")) {
            SoundPlayUtils.pause(Constants.CUR_PLAY_INDEX);
            Constants.IS_PLAYING = false;
        } else if (action.equalsIgnoreCase("ACTION_NEXT")) {
            SoundPlayUtils.stop(Constants.CUR_PLAY_INDEX);
            // Wraps forward, e.g. size 5 and index 4 gives (4 + 1) % 5 = 0; an empty mMusicList
            // makes the modulo throw ArithmeticException.
            Constants.CUR_PLAY_INDEX = (Constants.CUR_PLAY_INDEX + 1) % Constants.mMusicList.size();
            SoundPlayUtils.play(Constants.CUR_PLAY_INDEX);
        } else if (action.equalsIgnoreCase("ACTION_PRV")) {
            SoundPlayUtils.stop(Constants.CUR_PLAY_INDEX);
            // Adding the size keeps the dividend non-negative, because Java's % keeps the sign:
            // index 0, size 5 gives (0 - 1 + 5) % 5 = 4.
            Constants.CUR_PLAY_INDEX = (Constants.CUR_PLAY_INDEX - 1 + Constants.mMusicList.size()) % Constants.mMusicList.size();
            SoundPlayUtils.play(Constants.CUR_PLAY_INDEX);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mHomeKeyReciver);
    }
}
