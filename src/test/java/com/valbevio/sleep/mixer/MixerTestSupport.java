package com.valbevio.sleep.mixer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.itheima.wheelpicker.WheelPicker;
import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.fragment.PlanEditView;
import com.valbevio.sleep.view.PlayerCircleProgress;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.Timer;

/** Launches MainActivity with a media catalogue for the raw tracks and drives its views. */
abstract class MixerTestSupport extends AppTestBase {

    final java.util.List<android.media.MediaPlayer> players = new ArrayList<>();
    final java.util.List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void mediaCatalogue() {
        // Every raw track is a day-long sound that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 3600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Stops what the tests started: the editor's progress timer thread and the activities. */
    @After
    public void closeActivities() throws Exception {
        for (ActivityController<?> c : launched) {
            if (c.get() instanceof MainActivity) {
                Field f = PlanEditView.class.getDeclaredField("mPlayTimer");
                f.setAccessible(true);
                Timer timer = (Timer) f.get(editor(c.get()));
                if (timer != null) timer.cancel();
            }
            c.pause().stop().destroy();
        }
    }

    <T extends Activity> T launch(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        launched.add(c);
        idle(1000);
        return c.get();
    }

    MainActivity launchMain() {
        return launch(MainActivity.class);
    }

    /**
     * Lets ms pass in frames, drawing each live activity as the display would, so that view
     * animations (the dialogs' fade/slide out) run to their end.
     */
    private Canvas canvas;

    void idle(long ms) {
        if (canvas == null) canvas = new Canvas(Bitmap.createBitmap(400, 1900, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (ActivityController<?> c : launched) {
                View decor = c.get().getWindow().getDecorView();
                if (c.get().isDestroyed() || decor.getWidth() == 0) continue;
                decor.draw(canvas);
            }
        }
    }

    /**
     * Lets the clock run, then, while the editor's 20 ms timer (a real thread) runs, waits for it
     * to tick once more (real time, at most 5 s): the ring is marked -1 and every tick sets it.
     * Frames keep coming meanwhile, as a traversal holds back the timer's posts until its frame.
     */
    static void advance(Activity a, Duration d) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        Field timer = PlanEditView.class.getDeclaredField("mPlayTimer");
        timer.setAccessible(true);
        PlayerCircleProgress ring = editor(a).findViewById(R.id.player_proress);
        if (timer.get(editor(a)) == null) return;
        ring.setProgress(-1);
        for (int i = 0; i < 500 && ring.getProgress() == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    static PlanEditView editor(Activity a) {
        return find(a.getWindow().getDecorView(), PlanEditView.class);
    }

    /** The dialog shown last: DialogPlus puts its views on top of the activity's content. */
    static View topDialog(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    static View row(Activity a, int index) {
        RecyclerView list = editor(a).findViewById(R.id.listview);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    void tapRow(Activity a, int index) {
        row(a, index).performClick();
        idle(400);
    }

    /** Drags the row's volume bar with a finger from the far side to percent. */
    void dragVolume(Activity a, int index, int percent) {
        SeekBar bar = row(a, index).findViewById(R.id.seekbar);
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() / 2f;
        float from = bar.getPaddingLeft() + width * (percent > 50 ? 0.02f : 0.98f);
        float to = bar.getPaddingLeft() + width * percent / 100f;
        touch(bar, MotionEvent.ACTION_DOWN, from, y);
        touch(bar, MotionEvent.ACTION_MOVE, to, y);
        touch(bar, MotionEvent.ACTION_UP, to, y);
        idle(400);
    }

    /** Moves the wheel by rows (positive: later items) with a finger drag. */
    void spin(WheelPicker wheel, int rows) {
        float item = wheel.getHeight() / 3f;
        float y = wheel.getHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, 10, y);
        touch(wheel, MotionEvent.ACTION_MOVE, 10, y - rows * item);
        touch(wheel, MotionEvent.ACTION_UP, 10, y - rows * item);
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Sounding tracks: res id -> volume in percent. */
    Map<Integer, Integer> sounding() {
        Map<Integer, Integer> map = new TreeMap<>();
        for (android.media.MediaPlayer player : players) {
            ShadowMediaPlayer p = shadowOf(player);
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                map.put(p.getSourceResId(), Math.round(p.getLeftVolume() * 100));
            }
        }
        return map;
    }
}
