/*
 * Schedules reminders and drives their sound, vibration and notifications through static helpers.
 * sendAlarm sets an exact wake-up alarm that starts LiveService with the RemindModel and records
 * its PendingIntent per remind id in mAlarmMap, so init must run first. playRing, stopRing and
 * stopALlAlarm share one static MediaPlayer: playRing replaces it, and the stop methods only pause
 * it. getVoiceText turns voiceType bit flags into spoken text.
 */
package com.valbevio.sleep.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.LiveService;
import com.valbevio.sleep.adapter.RingToneAdapter;
import com.valbevio.sleep.calendar.AlkLunar;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.model.RemindModel;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AlarmTools {
    /**
     * The single shared player; playRing releases the previous one before assigning a new one, and
     * it stays null when no ring could be opened.
     */
    private static MediaPlayer mPlayer;
    /**
     * Pending alarms keyed by remind id; created in init, so sendAlarm needs init to have run.
     */
    private static HashMap<Integer,PendingIntent> mAlarmMap;
    private static Database mDatabase;
    private static Handler mHandler = new Handler();
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int.
     */
    public static final int DAY_MILLIS = 24 * 60 * 60 * 1000;

    private static Context mContext;

    /**
     * Bit flags for RemindModel.voiceType; each has its own bit, so they combine with OR and
     * getVoiceText tests each one with AND.
     */
    public static final int VOICE_TYPE_YANGLI = 0x1;
    public static final int VOICE_TYPE_XINGQI = 0x10;
    public static final int VOICE_TYPE_NONGLI = 0x10000;
    public static final int VOICE_TYPE_SHIJIAN = 0x100;
    public static final int VOICE_TYPE_CONTENT = 0x1000000;
    public static final int VOICE_TYPE_TIANQI = 0x100000;

    /**
     * Repeat flags, each a distinct single bit so several can be OR'ed into one value.
     */
    public static final int REPEAT_EVERYDAY = 0x1;
    public static final int REPEAT_WEEKEND = 0x10;
    public static final int REPEAT_WORKDAY = 0x100;
    public static final int REPEAT_WORKDAY_WITHOUT_FESTIVAL = 0x10000;
    public static final int REPEAT_WORDKDAY_AND_FESTIVAL = 0x100000;
    public static final int REPEAT_FESTIVAL = 0x1000000;
    public static final int REPEAT_CUSTOM = 0x10000000;

    /**
     * Ring modes: VIRB_AND_RING is RING | VIRB, so 0x1 | 0x2 = 0x3.
     */
    public static final int RING_TYPE_RING = 0x1;
    public static final int RING_TYPE_VIRB = 0x2;
    public static final int RING_TYPE_VIRB_AND_RING = 0x3;


    /**
     * Must run before sendAlarm; calling it again discards the map of earlier PendingIntents.
     */
    public static void init(Context context){
        mAlarmMap = new HashMap<>();
        mDatabase = Database.getInstance(context);
    }


    /**
     * 根据语音标识生产语音
     * @param context
     * @param remindModel
     * @return
     */
    private static String getVoiceText(Context context, RemindModel remindModel){
        // Parts are appended in this order: time, solar date, weekday, lunar date, then
        // remindText, with fixed text between them and a fixed ending always appended.
        String voiceText = "";

        final Date now = new Date();//取系统时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm\u5206");
        // Parsing and re-printing drops the leading zero, so hour 07 becomes 7.
        String str_shi = String.valueOf(Integer.parseInt(hourFormat.format(now)));//当前时间中的小时
        System.out.println("zzq321"+now);
        System.out.println("zzq321 str_shi"+str_shi);
        String str_fen = minuteFormat.format(now);//当前时间中的分钟
        System.out.println("zzq321 str_fen"+str_fen);
        // On a whole hour the minute text becomes a fixed word; for minutes 1 to 9 the digits 0
        // and 2 in the formatted text are replaced by other characters, so minute 02 has both
        // replaced.
        if(now.getMinutes() == 0) {
            str_fen = "\u6574";
        } else if(now.getMinutes() < 10) {
            str_fen = str_fen.replaceAll("0", "\u96f6").replaceAll("2","\u4e8c");
        }
        // With the time flag the prefix carries the hour and minute and ends with a comma; without
        // it, only the bare prefix is kept.
        if((remindModel.voiceType & VOICE_TYPE_SHIJIAN) != 0){
            voiceText = "\u73b0\u5728\u662f"+str_shi+"\u70b9"+str_fen+",";
            System.out.println("zzq+++"+voiceText);
        }else{
            voiceText = "\u73b0\u5728\u662f";
        }
        if((remindModel.voiceType & VOICE_TYPE_YANGLI) != 0){
            voiceText = voiceText + "\u4eca\u5929\u662f"+dateFormat.format(now)+"\u3002\u3002\u3002";
            System.out.println("zzq+++3"+voiceText);
        }
        if((remindModel.voiceType & VOICE_TYPE_XINGQI) != 0){
            String xinqi = RingStringUtils.getDayOfWeek(context, now);
            voiceText = voiceText + xinqi +"\u3002";
            System.out.println("zzq+++1"+voiceText);
        }
        if((remindModel.voiceType & VOICE_TYPE_NONGLI) != 0){
            AlkLunar alkLunar = new AlkLunar(now);
            voiceText = voiceText + "\u519c\u5386";
            voiceText = voiceText + alkLunar.toMonthDayString()+"\u3002";
            System.out.println("zzq+++2"+voiceText);
        }
        // If the text is still the bare prefix, no time or date part was added, so it is dropped;
        // for example, voiceType VOICE_TYPE_CONTENT alone yields just remindText plus the ending.
        if(voiceText .equals("\u73b0\u5728\u662f")){
            voiceText = "";
        }
        if((remindModel.voiceType & VOICE_TYPE_CONTENT) != 0){
            voiceText = voiceText + remindModel.remindText;
        }
        voiceText = voiceText +"\u3002\u3002\u3002";
        return voiceText;
    }


    public static int notification_id = 0;
    /**
     * Posts a custom-layout notification with the app name from meta-data and the plan name; the
     * fixed id 1989 means each call replaces the previous one, and clearNotfication removes it.
     */
    public static void sendNotification(Context context, PlanModel planModel){
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        //创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, and the builder is bound to that same id so the
            // notification can post on Android O and later.
            NotificationChannel channel = new NotificationChannel(SystemUtils.getPackageName(context),
                    "\u4f1a\u8bdd\u7c7b\u578b", NotificationManager.IMPORTANCE_DEFAULT);
            // Raised before the channel is registered, so the system takes the high importance.
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder.setChannelId(SystemUtils.getPackageName(context));
        }
        RemoteViews remoteViews = new RemoteViews(SystemUtils.getPackageName(context),R.layout.notifcation_player_normal);
        remoteViews.setTextViewText(R.id.app_name, SystemUtils.getMetaData(context, "app_name"));
        remoteViews.setTextViewText(R.id.plan_name,planModel.name);
        remoteViews.setImageViewResource(R.id.thumb, R.drawable.icon);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContent(remoteViews);
        // Not ongoing, so the user can swipe it away; no content intent is set, so tapping opens
        // nothing.
        builder.setOngoing(false);
        builder.setAutoCancel(false);
        manager.notify(1989,builder.build());

    }

    public static void clearNotfication(Context context){
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        manager.cancel(1989);
    }

    /**
     * 发送闹钟通知
     * @param context
     * @param remindModel
     */
    public static void sendAlarm(Context context, RemindModel remindModel){
        LogUtils.d("sendAlarm : " + SystemUtils.toJsonStr(remindModel));
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The model travels as a Bundle extra named data that holds the serialized model under the
        // same key, so reading it takes two levels of unwrapping.
        final Intent intent = new Intent(context, LiveService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", remindModel);
        intent.putExtra("data",bundle);
        // The request code is the remind id and FLAG_UPDATE_CURRENT refreshes the extras, so
        // rescheduling the same id reuses one PendingIntent and AlarmManager replaces the earlier
        // alarm instead of adding another.
        PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), remindModel.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        try {
            // nextTime must match yyyy-MM-dd HH:mm; a parse failure lands in the catch, which only
            // logs, so no alarm is set.
            Date d = sdf.parse(remindModel.nextTime);
            d.setSeconds(0);
            Date now = new Date();
            // The delay is added back to currentTimeMillis, which lands at about d's own time; for
            // example, a nextTime 90 s ahead gives between = 90000. A past time gives a negative
            // delay, and AlarmManager fires such an alarm at once.
            long between = d.getTime() - now.getTime();//得到两者的毫秒数
            LogUtils.d("sendAlarm alarmTime: "+DateUtil.date2Str(d,"HH:mm:ss"));
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,  System.currentTimeMillis() + between, pi);
            mAlarmMap.put(remindModel.id,pi);
            LogUtils.d("sendAlarm between : " + between);
        } catch (Exception e) {
            LogUtils.d("sendAlarm exception : " + remindModel.id);
            e.printStackTrace();
        }
    }

    /**
     * 当前时间是否可以响铃
     * @return
     */
    private static boolean canRing(Date nowTime,Date startTime){
        if(nowTime.after(startTime)){
              return true;
        }
        return false;
    }


    /**
     * 震动
     * @param context
     */
    public static void vibrate(final Context context){
        // Waits 500 ms, then vibrates for 800 ms; repeat index -1 plays the pattern once.
        long[] pattern = { 500, 800};
        Vibrator vib = (Vibrator) context.getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(pattern, -1);
    }

    /**
     * 取消震动
     * @param context
     */
    public static void cancenVibrate(final Context context){
        Vibrator vib = (Vibrator) context.getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Turns off the current vibration, such as the one started by vibrate.
        vib.cancel();
    }


    /**
     * 停止所有闹钟声音
     * @param context
     */
    public static void stopALlAlarm(Context context){
        // Pauses rather than releases, so playRing can still stop and release this player later.
        if(mPlayer != null){
            mPlayer.pause();
        }
        cancenVibrate(context);
        stopSpeech();
    }


    /**
     * 停止响铃
     * @param context
     * @param
     */
    public static void stopRing(Context context,RemindModel remindModel){
        // Nothing to pause before playRing, or when the stored ring could not be opened.
        if(TextUtils.isEmpty(remindModel.ringPath) || mPlayer == null) return;
        mPlayer.pause();
    }

    public static void speech(Context context,String content){
    }

    public static void stopSpeech(){

    }


    /**
     * 播放响铃
     * @param context
     */
    public static void playRing(Context context,RemindModel remindModel){
        // Stops and releases the old player first, so at most one is held and its native resources
        // are freed before a new one is made.
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        // Reads the ring URI stored under the key ringPath; an empty value leaves the player null,
        // and nothing plays.
        String ringPath = DataShare.getStringValue("ringPath");
        // create gives null for a ring it cannot open.
        mPlayer = TextUtils.isEmpty(ringPath) ? null : MediaPlayer.create(context, Uri.parse(ringPath));
        if(mPlayer != null){
            // Plays once on the music stream at full per-player volume; the stream volume still
            // sets how loud it is.
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setLooping(false);
            mPlayer.start();
            mPlayer.setVolume(1.0f,1.0f);
        }
    }

    /**
     * 设置播放循环
     * @param ringtone
     */
    private static void setRingtoneRepeat(Ringtone ringtone){
        // Reaches the private mLocalPlayer MediaPlayer inside Ringtone by reflection and turns
        // looping on; if the field does not exist or cannot be read, the error is printed and the
        // ringtone keeps its default behaviour.
        try {
            Field field = Ringtone.class.getDeclaredField("mLocalPlayer");
            field.setAccessible(true);
            try {
                MediaPlayer mediaPlayer = (MediaPlayer) field.get(ringtone);
                mediaPlayer.setLooping(true);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取系统铃声
     * @param context
     * @return
     */
    public static List<RingToneAdapter.RingTone> getSystemRings(Context context){
        // Returns system ringtones of type TYPE_RINGTONE as title and URI pairs, in cursor order.
        List<RingToneAdapter.RingTone> ringTones = new ArrayList<>();
        List<Ringtone> rings = new ArrayList<>();
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        // This pass only logs titles and leaves the cursor at its end; the indexed loop below
        // still works because getRingtoneUri and getRingtone position the cursor by index.
        while (cursor!=null && cursor.moveToNext()){
            String ringTone = cursor.getString(cursor.getColumnIndex("title"));
            System.out.println("ringTone name ===    "+ringTone);
        }
        int count = cursor.getCount();
        for(int i=0;i< count; i++){
            RingToneAdapter.RingTone ringTone = new RingToneAdapter.RingTone();
            ringTone.uri = ringtoneManager.getRingtoneUri(i);
            Ringtone ringtone = ringtoneManager.getRingtone(i);
            ringTone.name = ringtone.getTitle(context);
            System.out.println("ringTone === "+ringTone.name+"   "+ringTone.uri);
            ringTones.add(ringTone);
        }
        return ringTones;
    }


    /**
     * Prints the id, title and URI of each alarm-type sound; it returns nothing and changes no
     * state.
     */
    public static void getRingTone(Context context) {
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_ALARM);
        //闹钟铃声
        Cursor cursor = manager.getCursor();
        //1、获取铃声的属性字段
        String[] names = cursor.getColumnNames();
        //2、如果存在下一个铃声信息就继续，否则跳出循环
        while (cursor != null && cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String uri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            int id = cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
            //3、打印
            System.out.println( "getRingTone id = " + id + ",title = " + title + ",uri = " + uri);
        }
    }

}
