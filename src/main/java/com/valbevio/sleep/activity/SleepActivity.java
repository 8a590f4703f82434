package com.valbevio.sleep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.DayModel;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.MediaUtils;

import java.util.Date;
import java.util.UUID;

/**
 * A sleep under way: shows since when and for how long, and plays the last saved plan for the
 * user's sleep play time. The wake-up button ends the sleep; one of 15 minutes or more is stored
 * as a DayModel, a shorter one is not. MainActivity shows the outcome through SLEEP_NEED_TOAST.
 */
public class SleepActivity extends BaseActivity {

    /** Shortest sleep that is recorded, in seconds. */
    private static final int MIN_SLEEP_SECONDS = 15 * 60;

    /**
     * Wall clock time when the screen opened. The sleep counts from here, not from a later button.
     */
    private long mStartTime;
    private TextView mDuration;
    /**
     * Created while the activity is built on the main thread, so mTick runs there and may touch
     * the views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        Constants.LAST_ACTIVITY = "other";
        mStartTime = System.currentTimeMillis();

        TextView startText = (TextView) findViewById(R.id.sleep_start_time);
        startText.setText("入睡时间 " + DateUtil.date2Str(new Date(mStartTime), "HH:mm"));
        mDuration = (TextView) findViewById(R.id.sleep_duration);
        findViewById(R.id.wake_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wakeUp();
            }
        });

        PlanModel plan = Database.getInstance(this).getLastPlanModel();
        // With no saved plan, the sleep is still timed but plays no sound.
        if (plan != null) {
            // The user's play settings and the sleep scene go to the player before the plan
            // starts, so the sleep play time applies.
            MediaUtils.updateUserInfo(InfoModel.getUser(this));
            MediaUtils.setSence(MediaUtils.SENCE_SLEEP);
            MediaUtils.playPlan(this, plan);
        }
        mHandler.post(mTick);
    }

    /**
     * Every second: the slept time, and the sounds stop once the sleep play time is over.
     */
    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mDuration.setText(DateUtil.secondToTime(getSleepSeconds()));
            // Progress 100 means the play time is over. releaseAll then runs again on every later
            // tick.
            if (MediaUtils.getProgress() >= 100) {
                MediaUtils.releaseAll();
            }
            // Reposts itself every second until onDestroy removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    private int getSleepSeconds() {
        // Whole seconds, rounded down; for example, 95 500 ms gives 95.
        return (int) ((System.currentTimeMillis() - mStartTime) / 1000);
    }

    private void wakeUp() {
        long endTime = System.currentTimeMillis();
        int seconds = getSleepSeconds();
        // 900 seconds or more. A sleep of 14 minutes 59 seconds is not stored.
        if (seconds >= MIN_SLEEP_SECONDS) {
            DayModel day = new DayModel();
            day.startTime = DateUtil.date2Str(new Date(mStartTime), "yyyy-MM-dd HH:mm");
            day.endTime = DateUtil.date2Str(new Date(endTime), "yyyy-MM-dd HH:mm");
            day.sleepTime = seconds;
            // The record is dated by its start, so a sleep that runs past midnight belongs to the
            // evening's day.
            day.date = DateUtil.date2Str(new Date(mStartTime), "yyyy-MM-dd");
            day.userId = InfoModel.getUser(this).getUserId();
            // A fresh random id for each record, so two sleeps in one day never share one.
            day.dayModelId = UUID.randomUUID().toString();
            Database.getInstance(this).insertDayModel(day);
            // Tells screens that show the records to reload them.
            sendBroadcast(new Intent(Constants.BROADCAST_ADD_SLEEP_ITEM));
            // 0 means the record was stored and 1 means it was too short. MainActivity reads this
            // together with SLEEP_NEED_TOAST.
            Constants.SLEEP_NEED_TOAST_TYPE = 0;
        } else {
            Constants.SLEEP_NEED_TOAST_TYPE = 1;
        }
        Constants.SLEEP_NEED_TOAST = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tick holds mDuration and reposts itself, so it must not outlive the screen.
        mHandler.removeCallbacks(mTick);
        MediaUtils.releaseAll();
        MediaUtils.resetPlayState();
        // Undoes the SENCE_SLEEP set in onCreate, so later playing uses the plan scene.
        MediaUtils.setSence(MediaUtils.SENCE_PLAN);
    }
}
