package com.valbevio.sleep.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.sun.net.httpserver.HttpServer;
import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.R;
import com.valbevio.sleep.adapter.HistoryAdapter;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.fragment.ReportFragment;
import com.valbevio.sleep.model.DayModel;
import com.valbevio.sleep.model.HistoryModel;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.RingStringUtils;
import com.valbevio.sleep.view.AlarmView;
import com.valbevio.sleep.view.AutoColorButton;
import com.valbevio.sleep.view.NetImageView;
import com.valbevio.sleep.view.SpringScrollView;
import com.valbevio.sleep.widget.calendar.AlkCalendarListener;
import com.valbevio.sleep.widget.calendar.AlkCalendarView;
import com.valbevio.sleep.widget.calendar.AlkWeekBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * The alarm view, the month calendar with its week bar drawn for real, the net image, spring scroll
 * and colour button views, and the week report chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest extends AppTestBase {

    /**
     * What the views reported, in order.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void alarmViewShowsContentAndRoutesItsButtons() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmView view = new AlarmView(a);
        a.setContentView(view);
        view.setContent("该睡觉了");
        // The first listener is the drink button, the second is later.
        view.setListener(v -> events.add("confirm"), v -> events.add("later"));
        view.setViewListener(v -> events.add("body"));
        assertEquals("该睡觉了", ((TextView) view.findViewById(R.id.content_text)).getText().toString());
        view.findViewById(R.id.drink).performClick();
        view.findViewById(R.id.later).performClick();
        view.findViewById(R.id.clicklayout).performClick();
        assertEquals(Arrays.asList("confirm", "later", "body"), events);
    }

    @Test
    public void calendarDrawsMonthSelectsTappedDayAndPagesOnDrag() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        AlkWeekBarView weekBar = new AlkWeekBarView(a);
        AlkCalendarView cal = new AlkCalendarView(a);
        cal.setRecordList(Arrays.asList("2024-05-08"));
        cal.setCalendarListener(new AlkCalendarListener() {
            @Override
            public void onClick(int year, int month, int day) {
                events.add("click " + year + "-" + month + "-" + day);
            }

            @Override
            public void onChanged(int year, int month, int day) {
                events.add("changed " + year + "-" + month + "-" + day);
            }

            @Override
            public void onLongClick(int year, int month, int day) {
            }

            @Override
            public void onMoving(int currentPost) {
            }
        });
        // Fixed heights: 40 px for the week bar and 300 px for six calendar rows of 50 px each.
        root.addView(weekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        root.addView(cal, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        a.setContentView(root);
        Calendar may15 = Calendar.getInstance();
        may15.set(2024, Calendar.MAY, 15);
        cal.setCalendar(may15);
        Screens.idle(a, 100);

        // The week bar writes the seven day names once laid out.
        assertTrue(Screens.painted(Screens.draw(weekBar), 0, 0, weekBar.getWidth(), 40) > 0);

        // May 2024 starts on a Wednesday: with Sunday first, the 1st is in column 3 of row 0.
        float w = cal.getWidth() / 7f, h = 300 / 6f;
        Bitmap month = Screens.draw(cal);
        // Column 3 spans 3w to 4w.
        assertTrue(Screens.painted(month, (int) (3 * w), 0, (int) (4 * w), (int) h) > 0);
        // the recorded 8th (row 1, column 3) carries the red dot
        int red = 0;
        for (int x = (int) (3 * w); x < 4 * w; x++) {
            for (int y = (int) h; y < 2 * h; y++) {
                // Only exactly opaque 0xEE0000 counts; the dot's blended edge pixels do not match.
                if (month.getPixel(x, y) == 0xFFEE0000) red++;
            }
        }
        assertTrue(red > 0);

        // a tap on the 20th (row 3, column 1) selects it and tells the screen
        Screens.tap(cal, 1.5f * w, 3.5f * h);
        Screens.idle(a, 100);
        // The listener gets the month counted from 1, while the broadcast below carries Calendar's
        // month counted from 0.
        assertEquals("click 2024-5-20", events.get(0));
        Intent click = shadowOf(a.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "main_click".equals(i.getAction())).findFirst().get();
        assertEquals(20, click.getIntExtra("DAY", 0));
        assertEquals(Calendar.MAY, click.getIntExtra("MONTH", -1));

        // dragging up past a fifth of the height slides to the next month, down to the previous
        Screens.drag(cal, -150, 5);
        Screens.idle(a, 400);
        Screens.draw(cal);
        Screens.idle(a, 100);
        // The selected day 20 carries over to the new month.
        assertEquals("changed 2024-6-20", events.get(1));
        Screens.drag(cal, 150, 5);
        Screens.idle(a, 400);
        Screens.draw(cal);
        Screens.idle(a, 100);
        assertEquals("changed 2024-5-20", events.get(2));
        // a short drag springs back
        Screens.drag(cal, -40, 4);
        Screens.idle(a, 400);
        Screens.draw(cal);
        Screens.idle(a, 100);
        assertEquals(3, events.size());
        // The short drag leaves the month at May.
        assertEquals(Calendar.MAY, cal.getCalendar().get(Calendar.MONTH));
    }

    @Test
    public void calendarTakesTapsWithoutListenerAndHearsBroadcastsOnlyOnScreen() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        AlkCalendarView cal = new AlkCalendarView(a), other = new AlkCalendarView(a);
        // An empty record list, so no dots.
        cal.setRecordList(Collections.emptyList());
        other.setRecordList(Collections.emptyList());
        root.addView(cal, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        a.setContentView(root);
        Calendar may15 = Calendar.getInstance();
        may15.set(2024, Calendar.MAY, 15);
        cal.setCalendar(may15);
        Screens.idle(a, 100);
        // no listener set: a tap on the 20th still selects it
        Screens.tap(cal, 1.5f * cal.getWidth() / 7f, 3.5f * 300 / 6f);
        assertEquals(20, cal.getCalendar().get(Calendar.DATE));

        // off screen it leaves another calendar's date alone; back on screen it follows again
        root.removeView(cal);
        root.addView(other, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        Calendar jan10 = Calendar.getInstance();
        jan10.set(2020, Calendar.JANUARY, 10);
        other.setCalendar(jan10);
        Screens.idle(a, 100);
        // Detached, cal kept its own date.
        assertEquals(2024, cal.getCalendar().get(Calendar.YEAR));
        root.addView(cal, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // Set again because the first change went out while cal was detached.
        other.setCalendar(jan10);
        Screens.idle(a, 100);
        assertEquals(2020, cal.getCalendar().get(Calendar.YEAR));
    }

    @Test
    public void netImageShowsTheLastUrlSetWhenAnEarlierOneAnswersLater() throws Exception {
        // The two sizes, 2 and 3 px, tell which response the view shows.
        byte[][] pngs = {png(2), png(3)};
        CountDownLatch slow = new CountDownLatch(1);
        // Port 0 takes any free port. The cached pool lets b.png be answered while a.png is held.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            int i = ex.getRequestURI().getPath().equals("/a.png") ? 0 : 1;
            try {
                // a.png is held until the latch opens, so it answers after b.png.
                if (i == 0) slow.await();
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(200, pngs[i].length);
            ex.getResponseBody().write(pngs[i]);
            ex.close();
        });
        server.start();
        try {
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            NetImageView view = new NetImageView(a);
            a.setContentView(view);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            view.setImageURL(base + "/a.png");
            view.setImageURL(base + "/b.png");
            // Waits up to 250 × 20 ms = 5 s for the first image.
            for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
                Thread.sleep(20);
                Screens.idle(a, 16);
            }
            // a.png is let through only now; the next 50 checks, about 1 s, show its late answer
            // does not replace b.png.
            slow.countDown();
            for (int i = 0; i < 50; i++) {
                assertEquals(3, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
                Thread.sleep(20);
                Screens.idle(a, 16);
            }
        } finally {
            server.stop(0);
        }
    }

    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap; only its width is checked.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void springScrollPutsContentBackWhenAPullTurnsIntoABarredDirection() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(a);
        // Built in code, not inflated, so the child is added and onFinishInflate is called by
        // hand.
        SpringScrollView scroll = new SpringScrollView(a) {{
            addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            onFinishInflate();
        }};
        // Pulling up is barred.
        scroll.setCanPullUp(false);
        a.setContentView(scroll);
        Screens.idle(a, 100);
        // pulled down 100 px (content follows by 50), then the finger goes back above its start
        long t = SystemClock.uptimeMillis();
        // Down at y 100, down to 200, then up to 50, above the start and into the barred
        // direction, then lift.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}};
        for (int[] m : moves) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
        }
        // The content must be back at its resting place.
        assertEquals(0, content.getTop());
    }

    @Test
    public void colorButtonShowsNoToastWhenInflated() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from an empty attribute set, as inflation would.
        new AutoColorButton(a, Robolectric.buildAttributeSet().build());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void reportFragmentDrawsTheWeekOfSleep() throws Exception {
        Database db = Database.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Today 27,000 s = 7.5 h; two days ago 21,600 s = 6 h.
        db.insertDayModel(day(0, 27000));
        db.insertDayModel(day(2, 21600));
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReportFragment fragment = new ReportFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Screens.idle(a, 100);

        String title = ((TextView) a.findViewById(R.id.charbar_title)).getText().toString();
        assertTrue(title, title.matches("一周目标\\(\\d+\\.\\d+-\\d+\\.\\d+\\)"));
        BarChart chart = a.findViewById(R.id.bar_chart);
        XAxis x = chart.getXAxis();
        // Index 6 is today and 5 is yesterday; older days show their weekday.
        assertEquals("今日", x.getValueFormatter().getAxisLabel(6, x));
        assertEquals("昨天", x.getValueFormatter().getAxisLabel(5, x));
        assertEquals(RingStringUtils.getDayOfWeek(a, new Date(System.currentTimeMillis() - 2 * 86400000L)),
                x.getValueFormatter().getAxisLabel(4, x));
        // first show: seven bars at zero
        assertEquals(Collections.nCopies(7, 0f), heights(fragment));

        // shown to the user: rebuilt from the records, in hours, today last
        fragment.setUserVisibleHint(true);
        // Two days ago is at index 4 with 6 h, today at index 6 with 7.5 h.
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 6f, 0f, 7.5f), heights(fragment));
    }

    @Test
    public void reportFragmentShownBeforeItsViewIsMadeDrawsTheRecordsOnCreation() throws Exception {
        // Yesterday, 18,000 s = 5 h, lands at index 5.
        Database.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).insertDayModel(day(1, 18000));
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReportFragment fragment = new ReportFragment();
        fragment.setUserVisibleHint(true); // a pager marks its page visible before adding it
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 5f, 0f), heights(fragment));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void historyRowShowsItsDay() {
        HistoryModel day = new HistoryModel();
        day.date = "2026-12-01";
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument is left null.
        RecyclerView.Adapter adapter = new HistoryAdapter(a, Collections.singletonList(day), null);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new LinearLayout(a), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("2026-12-01", ((TextView) row.itemView.findViewById(R.id.time)).getText().toString());
    }

    private static DayModel day(int daysAgo, int seconds) {
        DayModel day = new DayModel();
        // 00:30 on that local day.
        day.startTime = DateUtil.date2Str(new Date(System.currentTimeMillis() - daysAgo * 86400000L), "yyyy-MM-dd") + " 00:30";
        day.sleepTime = seconds;
        return day;
    }

    /** The bar heights the fragment gave its chart, oldest day first. */
    private static List<Float> heights(ReportFragment fragment) throws Exception {
        // Reads the fragment's private field by name, so renaming it breaks this helper.
        Field set = ReportFragment.class.getDeclaredField("mBarDataSet");
        set.setAccessible(true);
        List<Float> heights = new ArrayList<>();
        for (BarEntry e : ((BarDataSet) set.get(fragment)).getEntries()) {
            heights.add(e.getY());
        }
        return heights;
    }
}
