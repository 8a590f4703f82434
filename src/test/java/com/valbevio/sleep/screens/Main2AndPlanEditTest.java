package com.valbevio.sleep.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.Main2Activity;
import com.valbevio.sleep.activity.PlanEditActivity;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.utils.MediaUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Main2Activity's header and pinned strip, and the stand-alone plan editor. */
@RunWith(RobolectricTestRunner.class)
public class Main2AndPlanEditTest extends AppTestBase {

    /**
     * Constants.LAST_ACTIVITY is static, so it is cleared after every test.
     */
    @After
    public void resetStatics() {
        Constants.LAST_ACTIVITY = null;
    }

    @Test
    public void main2HeaderIsSquareAndTitleFadesAndStripPinsAsItScrolls() {
        Main2Activity main2 = PlainScreensTest.open(Main2Activity.class, null);
        View header = main2.findViewById(R.id.bg_wall);
        View title = main2.findViewById(R.id.titlebar);
        View clone = main2.findViewById(R.id.clone_layout);
        // The header is laid out square, as wide as it is tall.
        assertEquals(header.getWidth(), header.getHeight());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, clone.getVisibility());

        ScrollView scroll = main2.findViewById(R.id.scroll);
        // Scrolling by a third of the header shows the title half-faded, checked loosely between
        // 0.2 and 0.6, with the strip still hidden. For a 900 px header this scrolls 300 px.
        scroll.scrollTo(0, header.getHeight() / 3);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(title.getAlpha() > 0.2f && title.getAlpha() < 0.6f);
        assertEquals(View.GONE, clone.getVisibility());

        // A scroll by the full header height pins the strip and makes the title fully opaque.
        scroll.scrollTo(0, header.getHeight());
        assertEquals(View.VISIBLE, clone.getVisibility());
        assertTrue(title.getAlpha() >= 1f);
    }

    @Test
    public void main2LeavesOnTheSecondBackPress() {
        Main2Activity main2 = PlainScreensTest.open(Main2Activity.class, null);
        // A press is a down then an up event; the first press only shows the exit toast and keeps
        // the activity open.
        main2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(main2.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main2.isFinishing());
        // The second press finishes the activity.
        main2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main2.isFinishing());
    }

    @Test
    public void planEditorEditsThePassedPlanUnderANewId() {
        PlanModel plan = new PlanModel();
        plan.planId = "plan-1";
        plan.name = "雨夜";
        plan.setPlayAbleByIndex(2, 1);
        // The plan to edit is passed in the "data" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanEditActivity.class).putExtra("data", plan);
        PlanEditActivity editor = PlainScreensTest.open(PlanEditActivity.class, intent);
        assertEquals("雨夜", ((TextView) editor.findViewById(R.id.title)).getText().toString());
        // Opening a passed plan stores its id under "lastplan".
        assertEquals("plan-1", DataShare.getStringValue("lastplan"));
        // The list shows all 15 sounds even though the plan enables only one.
        assertEquals(15, ((RecyclerView) editor.findViewById(R.id.listview)).getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newPlanEditorStopsItsSoundsWhenLeft() throws Exception {
        // Every source reports a 60000 ms duration and no preparation delay, so the shadow players
        // can prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Built without an intent, so the editor starts a new plan.
        ActivityController<PlanEditActivity> controller = Robolectric.buildActivity(PlanEditActivity.class).setup();
        PlanEditActivity editor = controller.get();
        // A new plan leaves "lastplan" empty.
        assertEquals("", DataShare.getStringValue("lastplan"));
        editor.findViewById(R.id.play_state).performClick();
        assertEquals(1, Constants.PLAY_STATE);
        // sPlayers is private; reflection reads the players, keyed by music resource id.
        Field players = MediaUtils.class.getDeclaredField("sPlayers");
        players.setAccessible(true);
        Map<Integer, MediaPlayer> playing = (Map<Integer, MediaPlayer>) players.get(null);
        // a new plan starts with the first sound on
        MediaPlayer first = playing.get(Constants.getMusicRes(0));
        assertTrue(first.isPlaying());

        // Full teardown: every player must be released, the map emptied and PLAY_STATE moved off
        // 1.
        controller.pause().stop().destroy();
        assertTrue(playing.isEmpty());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNotEquals(1, Constants.PLAY_STATE);
    }
}
