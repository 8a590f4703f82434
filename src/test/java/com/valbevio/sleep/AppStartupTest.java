package com.valbevio.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.DayModel;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.model.PlanModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

/** The Application from the manifest starts the shared parts; the database keeps what it stores. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupTest extends AppTestBase {

    @Test
    public void applicationInitialisesPreferencesMusicAndDefaultUser() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SleepApplication);
        DataShare.putValue("k", "v");
        assertEquals("v", DataShare.getStringValue("k"));
        assertEquals(15, Constants.getMusicCount());
        InfoModel user = Database.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
        assertEquals(15, user.playList.size());
        assertEquals(15, user.volumeList.size());
        assertEquals(Integer.valueOf(1), user.playList.get(8));
        assertEquals(30 * 60, user.playTime);
    }

    @Test
    public void databaseStoresAndReadsPlanUserAndDay() {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        PlanModel plan = new PlanModel();
        plan.planId = "p1";
        plan.name = "雨夜";
        plan.playList = Arrays.asList(1, 0, 1);
        plan.volumeList = Arrays.asList(20, 30, 40);
        db.insertPlan(plan);
        PlanModel read = db.getPlanById("p1");
        assertEquals("雨夜", read.name);
        assertEquals(Arrays.asList(20, 30, 40), read.volumeList);

        InfoModel user = db.getUserInfo();
        user.nickname = "小明";
        user.playTime = 45 * 60;
        db.updateUserInfo(user);
        assertEquals("小明", db.getUserInfo().nickname);
        assertEquals(45 * 60, db.getUserInfo().playTime);

        DayModel day = new DayModel();
        day.dayModelId = "d1";
        day.startTime = "2026-12-01 23:10";
        day.endTime = "2026-12-02 07:00";
        day.sleepTime = 28200;
        db.insertDayModel(day);
        assertEquals(28200, db.getDayModelById("d1").sleepTime);
        assertNotNull(db.getDayModelByDate(new Date(126, 11, 1)).get(0));
    }
}
