package com.valbevio.sleep.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.HelperActivity;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.dialog.DateSelectDialog;
import com.valbevio.sleep.dialog.PermissionDialog;
import com.valbevio.sleep.dialog.ReCalDialog;
import com.valbevio.sleep.dialog.SignDialog;
import com.valbevio.sleep.dialog.TimeSelectDialog;
import com.valbevio.sleep.dialog.WakeAndRestChooseDialog;
import com.valbevio.sleep.dialog.WeightChooseDialog;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.reciver.DeAdReciver;
import com.valbevio.sleep.view.TipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The app's dialogs shown from an Activity: their pages, buttons, wheels and what they store. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends AppTestBase {

    /**
     * Callback values, in the order the dialogs report them.
     */
    private final List<Object> results = new ArrayList<>();
    private Activity a;

    @Before
    public void showActivity() {
        // A plain Activity whose window the dialogs attach to.
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetProps() {
        // The MIUI property set in one test must not leak into the next.
        ShadowSystemProperties.reset();
    }

    private void idle(long ms) {
        Screens.idle(a, ms);
    }

    /** Drags a wheel by rows (negative: the items move up, the selection goes down the list). */
    private static void dragRows(View wheel, float rows) {
        // One row is taken as a third of the wheel's height, i.e. three rows visible.
        Screens.drag(wheel, rows * wheel.getHeight() / 3f, 1);
    }

    private Intent nextStarted() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void permissionDialogPagesAndConfirmOnEachPage() {
        new PermissionDialog().show(a, r -> results.add(r));
        // 500 ms lets the show animation finish before the views are looked up.
        idle(500);
        // A global flag that is set while a dialog is up and cleared on dismissal.
        assertTrue(Constants.ISDIALOGSHOWING);
        ViewPager pager = a.findViewById(R.id.page);
        // One dot per page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.layout_dot)).getChildCount());
        View confirm = a.findViewById(R.id.confirm);

        // page 0: a hint only
        confirm.performClick();
        assertEquals("请点击任务键进行设置", ShadowToast.getTextOfLatestToast());
        // The first page starts no activity.
        assertNull(nextStarted());

        // page 1: asks for device admin through DeAdReciver
        pager.setCurrentItem(1, false);
        confirm.performClick();
        Intent admin = nextStarted();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        assertEquals(new ComponentName(a, DeAdReciver.class),
                admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // once the admin is active it only says so
        shadowOf(a.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(a, DeAdReciver.class));
        confirm.performClick();
        assertEquals("设备已经激活", ShadowToast.getTextOfLatestToast());

        // last page: the app's details page in the system settings
        pager.setCurrentItem(3, false);
        confirm.performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.valbevio.sleep", settings.getDataString());

        // no settings page on the device: the app's own help screen
        shadowOf(a.getApplication()).checkActivities(true);
        confirm.performClick();
        Intent help = nextStarted();
        assertEquals(HelperActivity.class.getName(), help.getComponent().getClassName());
        // The fallback intent opens the help screen with its help content shown.
        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, help).setup().get();
        assertTrue(helper.findViewById(R.id.help_content).isShown());
        assertEquals("权限设置帮助", ((TextView) helper.findViewById(R.id.titleview).findViewById(R.id.title)).getText().toString());

        // closing reports 0
        a.findViewById(R.id.close_btn).performClick();
        // The result comes after the dismiss animation, so it is idled first.
        idle(1000);
        assertEquals(List.of(0), results);
        assertFalse(Constants.ISDIALOGSHOWING);
    }

    @Test
    public void permissionDialogOnMiuiAddsPageAndOpensMiuiEditor() {
        // The MIUI version property adds a fifth page; resetProps clears it.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        new PermissionDialog().show(a, r -> results.add(r));
        idle(500);
        ViewPager pager = a.findViewById(R.id.page);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4, false);
        a.findViewById(R.id.confirm).performClick();
        Intent miui = nextStarted();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", miui.getAction());
        // The editor is told which package to edit.
        assertEquals("com.valbevio.sleep", miui.getStringExtra("extra_pkgname"));
    }

    @Test
    public void reCalDialogButtonsReportWhetherToRecalculate() {
        ReCalDialog.Callback cb = new ReCalDialog.Callback() {
            @Override
            public void onResult() {
                results.add("result");
            }

            @Override
            public void reCal(boolean recal) {
                results.add(recal);
            }
        };
        new ReCalDialog().show(a, cb);
        idle(500);
        // the progress step comes first, the question with its buttons when it is done
        assertNull(a.findViewById(R.id.confirm));
        // 500 + 3500 ms makes 4000 ms in all; the second run below waits the same 4000 ms at once.
        idle(3500);
        a.findViewById(R.id.confirm).performClick();
        idle(1000);
        // onResult always comes before reCal; confirm means true.
        assertEquals(List.of("result", true), results);
        assertFalse(Constants.ISDIALOGSHOWING);

        results.clear();
        new ReCalDialog().show(a, cb);
        idle(4000);
        a.findViewById(R.id.cancel).performClick();
        // Cancel reports false.
        assertEquals(List.of("result", false), results);
    }

    @Test
    public void signDialogConfirmAndCancel() {
        // Confirm reports true and cancel reports false.
        new SignDialog().show(a, results::add);
        idle(500);
        assertTrue(Constants.ISDIALOGSHOWING);
        a.findViewById(R.id.confirm).performClick();
        idle(1000);
        assertFalse(Constants.ISDIALOGSHOWING);
        new SignDialog().show(a, results::add);
        idle(500);
        a.findViewById(R.id.cancel).performClick();
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void timeSelectDialogStartsAtGivenTimeAndReportsWheels() {
        // The dialog opens at 07:05.
        TimeSelectDialog dialog = new TimeSelectDialog(a, null, (h, m) -> results.add(h + ":" + m), "07:05");
        dialog.show();
        idle(500);
        a.findViewById(R.id.finish).performClick();
        // hours and minutes come without the leading zero
        assertEquals("7:5", results.get(0));
        assertFalse(Constants.ISDIALOGSHOWING);
        // The first dismissal must finish before the same dialog instance is shown again.
        idle(1000);

        dialog.show();
        idle(500);
        // From 7:5, the hour goes down two rows to 9 and the minute back one row to 4.
        dragRows(a.findViewById(R.id.wheel1), -2);
        dragRows(a.findViewById(R.id.wheel2), 1);
        a.findViewById(R.id.finish).performClick();
        assertEquals("9:4", results.get(1));
        idle(1000);

        // the hour wheel ends at 23
        new TimeSelectDialog(a, null, (h, m) -> results.add(h + ":" + m), "23:30").show();
        idle(500);
        // One row past 23 stays at 23 and does not wrap to 0.
        dragRows(a.findViewById(R.id.wheel1), -1);
        a.findViewById(R.id.finish).performClick();
        assertEquals("23:30", results.get(2));
    }

    @Test
    public void dateSelectDialogDaysFollowTheChosenYear() {
        new DateSelectDialog(a, null, (y, m, d) -> results.add(y + "-" + m + "-" + d), "1996-02-29").show();
        idle(500);
        // a year on from the leap day, February has 28 days
        dragRows(a.findViewById(R.id.wheel1), -1);
        a.findViewById(R.id.finish).performClick();
        // Months and days have no padding. The 29th is clamped to 28.
        assertEquals(List.of("1997-2-28"), results);
    }

    @Test
    public void wakeAndRestDialogSavesBothTimes() {
        new WakeAndRestChooseDialog().show(a, results::add);
        idle(500);
        // the default user wakes at 07:00 and rests at 23:00
        dragRows(a.findViewById(R.id.wheel1), -1);
        dragRows(a.findViewById(R.id.wheel2), -3);
        dragRows(a.findViewById(R.id.wheel3), 1);
        a.findViewById(R.id.finish).performClick();
        assertEquals(List.of(true), results);
        idle(1000);
        InfoModel user = Database.getInstance(a).getUserInfo();
        // Stored zero-padded, unlike the values the time dialog reports.
        assertEquals("08:03", user.wakeupTime);
        assertEquals("22:00", user.restTime);

        new WakeAndRestChooseDialog().show(a, results::add);
        idle(500);
        // Finishing without moving a wheel reports false.
        a.findViewById(R.id.finish).performClick();
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void weightDialogSavesTheWeight() {
        new WeightChooseDialog().show(a, results::add);
        idle(500);
        // opens at the stored 60 kg
        dragRows(a.findViewById(R.id.wheel1), -2);
        a.findViewById(R.id.finish).performClick();
        assertEquals(List.of(true), results);
        // 60 + 2 rows.
        assertEquals(62, Database.getInstance(a).getUserInfo().weight);
    }

    @Test
    public void tipsDialogClosesItselfAfterTwoSeconds() {
        int before = ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount();
        TipsDialog.show(a);
        // Still on screen at 1900 ms; gone after 2100 ms.
        idle(1900);
        assertEquals(before + 1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
        assertTrue(a.findViewById(R.id.text).isShown());
        idle(200);
        assertEquals(before, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }
}
