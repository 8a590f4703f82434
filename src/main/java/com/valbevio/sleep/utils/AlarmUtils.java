/*
 * Posts a custom-layout notification whose tap opens the fixed jd_test URI in whichever app
 * handles it, and keeps copies of alarm constants that AlarmTools also defines.
 */
package com.valbevio.sleep.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.valbevio.sleep.R;

public class AlarmUtils {
    public static final int RING_TYPE_RING = 0x1;
    public static final int RING_TYPE_VIRB = 0x2;
    public static final int RING_TYPE_VIRB_AND_RING = 0x3;
    public static final int REPEAT_EVERYDAY = 0x1;
    public static final int DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static int notification_id = 0;
    /**
     * A fixed deep-link URI string; sendNotification parses it and fires it as ACTION_VIEW when
     * the notification is tapped.
     */
    private static  String jd_test = "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"sourceType\":\"sourceType_test\",\"des\":\"m\",\"url\":\"https://u.jd.com/LmwJyi\",\"unionSource\":\"Awake\",\"channel\":\"YOUR_CHANNEL_ID\",\"union_open\":\"union_cps\"}";

    /**
     * Returns the app's package name, or null if the package lookup throws.
     */
    public static String getPackageName(Context context) {
        try {
            //获取包名
            String pkName = context.getPackageName();
            //获取版本名称
            String versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
            //获取版本号
            int versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            return pkName;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Puts title and desc both into the custom view and into the standard title and text fields.
     */
    public static void sendNotification(Context context, String title,String desc){
        RemoteViews remoteView = new RemoteViews(SystemUtils.getPackageName(context),R.layout.jd_notification_view);
        remoteView.setTextViewText(R.id.title,title);
        remoteView.setTextViewText(R.id.content,desc);
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        //创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the package name as the channel id, the same id AlarmTools.sendNotification
            // uses, so both post to one channel.
            NotificationChannel channel = new NotificationChannel(SystemUtils.getPackageName(context),
                    SystemUtils.getMetaData(context, "app_name"), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder.setChannelId(SystemUtils.getPackageName(context));
        }
        builder.setContent(remoteView);
        builder.setSmallIcon(R.drawable.jd_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.jd_icon));
        builder.setContentTitle(title);
        builder.setContentText(desc);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        // Ongoing keeps it from being swiped away, while auto-cancel removes it once it is tapped.
        builder.setOngoing(true);
        builder.setAutoCancel(true);

        Uri uri = Uri.parse(jd_test);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed to start an activity from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 声音和呼吸灯
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A random value in 0..999 serves as both the PendingIntent request code and the
        // notification id, so separate calls usually show separate notifications; a repeated
        // number replaces the earlier notification and updates its intent.
        int requestCode = (int) (Math.random() * 1000);
        builder.setContentIntent(PendingIntent.getActivity(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(requestCode,builder.build());
    }


}
