package com.valbevio.sleep.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.account.ServerTestBase;
import com.valbevio.sleep.activity.AdActivity;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.activity.PackageActivity;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.host.AppServer;
import com.valbevio.sleep.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Wallet, cash-out, records and the daily sign-in reward against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerTestBase {

    /** A signed-in user whose balance one server sign-in raised by reward. */
    private String userWith(String code, String reward) throws Exception {
        String userId = signedIn(code);
        if (reward != null) {
            // checkReward credits whatever AppServer.reward holds. Resetting it to 0.30 keeps the
            // amount the sign-in tests expect; a null reward leaves the balance at 0.
            AppServer.reward = new BigDecimal(reward);
            post("/smdk/main/checkReward", null, "userId", userId);
            AppServer.reward = new BigDecimal("0.30");
        }
        return userId;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private PackageActivity wallet(Intent intent, String balance) throws Exception {
        PackageActivity wallet = Robolectric.buildActivity(PackageActivity.class, intent).setup().get();
        // The balance shows two decimals plus 元: a reward of "5.5" reads "5.50元".
        await(() -> (balance + "元").equals(text(wallet, R.id.wodeyue)));
        return wallet;
    }

    /** Types the amount and taps 提现; answers the account dialog it opened, or null. */
    private Dialog cashOut(PackageActivity wallet, String amount) {
        // After the reset, a tap that opens no dialog gives null.
        ShadowDialog.reset();
        ((EditText) wallet.findViewById(R.id.tixian_edit)).setText(amount);
        wallet.findViewById(R.id.tixian_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String field(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    /** Every text ToastUtils shows from now on (it reuses one Toast, so only the latest is on screen). */
    private List<String> recordToasts(Activity activity) throws Exception {
        List<String> texts = new ArrayList<>();
        // Each text is recorded before the toast shows it, so texts that the next setText replaces
        // are not lost.
        android.widget.Toast toast = new android.widget.Toast(activity) {
            @Override
            public void setText(CharSequence s) {
                texts.add(s.toString());
                super.setText(s);
            }
        };
        toast.setText("");
        // Whatever the priming call recorded is dropped, so the list starts empty.
        texts.clear();
        Field field = ToastUtils.class.getDeclaredField("toast");
        field.setAccessible(true);
        // The field is static, so it is set with a null receiver.
        field.set(null, toast);
        return texts;
    }

    @Test
    public void walletRowAndSignInButtonStartSignInWhenSignedOutElseWallet() throws Exception {
        Constants.CAN_SHOW_PRODUCT = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        main.findViewById(R.id.zhuanqian).performClick();
        // While signed out, both entries go to sign-in, which without WeChat shows this toast and
        // starts nothing.
        assertEquals("尚未安装微信，请安装后登录", toast());
        assertNull(nextStarted(main));
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        ad.findViewById(R.id.ad_button).performClick();
        assertEquals("尚未安装微信，请安装后登录", toast());
        assertNull(nextStarted(ad));

        userWith("w-1", "5.5");
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        signedIn.findViewById(R.id.zhuanqian).performClick();
        Intent started = nextStarted(signedIn);
        assertEquals(PackageActivity.class.getName(), started.getComponent().getClassName());
        PackageActivity wallet = wallet(started, "5.50");
        // After one reward, the running total equals the balance.
        assertEquals("5.50元", text(wallet, R.id.leijijiangli));
    }

    @Test
    public void cashOutRulesOnBothSidesOfEachLimit() throws Exception {
        userWith("w-2", "5.5");
        PackageActivity wallet = wallet(null, "5.50");
        // Empty, zero and an amount over the 5.50 balance open no dialog; only the last shows
        // cash_not_enough.
        assertNull(cashOut(wallet, ""));
        assertNull(cashOut(wallet, "0"));
        assertNull(cashOut(wallet, "6"));
        assertEquals(wallet.getString(R.string.cash_not_enough), toast());

        // 1 is accepted, and the account field starts empty for a first cash-out.
        Dialog one = cashOut(wallet, "1");
        assertTrue(one.isShowing());
        assertEquals("", field(one, R.id.account));
        one.findViewById(R.id.cancel).performClick();

        Dialog five = cashOut(wallet, "5");
        ((EditText) five.findViewById(R.id.account)).setText("13800000000");
        ((EditText) five.findViewById(R.id.realname)).setText("张三");
        five.findViewById(R.id.confirm).performClick();
        // 5.50 − 5 leaves 0.50.
        await(() -> "0.50元".equals(text(wallet, R.id.wodeyue)));
        assertEquals(wallet.getString(R.string.getcash_success), toast());
        assertEquals(0.5f, Database.getInstance(app).getUserInfo().balance, 0.001f);
        assertEquals(30 * 60, Database.getInstance(app).getUserInfo().playTime);

        ShadowDialog.reset();
        // "Take all" opens the dialog filled with the last account and name.
        wallet.findViewById(R.id.getall).performClick();
        Dialog all = ShadowDialog.getLatestDialog();
        assertEquals("13800000000", field(all, R.id.account));
        assertEquals("张三", field(all, R.id.realname));
        all.findViewById(R.id.cancel).performClick();

        // A user with no reward has 0.00, so "take all" refuses and opens no dialog.
        userWith("w-3", null);
        PackageActivity empty = wallet(null, "0.00");
        ShadowDialog.reset();
        empty.findViewById(R.id.getall).performClick();
        assertEquals(empty.getString(R.string.cash_not_enough), toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverRefusesCashOutAboveItsBalance() throws Exception {
        String userId = userWith("w-4", "5.5");
        PackageActivity wallet = wallet(null, "5.50");
        // Cashing out 5 straight at the server leaves it 0.50 while the screen still shows 5.50,
        // so the app's 3 is refused.
        post("/smdk/main/getCash", null, "userId", userId, "mount", "5", "account", "a", "name", "n");
        cashOut(wallet, "3").findViewById(R.id.confirm).performClick();
        await(() -> toast() != null && toast().startsWith("提现失败"));
        assertEquals("5.50元", text(wallet, R.id.wodeyue));
    }

    @Test
    public void recordsLinkShowsEachCashOut() throws Exception {
        userWith("w-5", "2");
        PackageActivity wallet = wallet(null, "2.00");
        ShadowDialog.reset();
        // With no cash-outs yet, the link shows a toast and no dialog.
        wallet.findViewById(R.id.tixianjilu).performClick();
        assertEquals(wallet.getString(R.string.no_getcash_record), toast());
        assertNull(ShadowDialog.getLatestDialog());

        cashOut(wallet, "2").findViewById(R.id.confirm).performClick();
        await(() -> "0.00元".equals(text(wallet, R.id.wodeyue)));
        wallet.findViewById(R.id.tixianjilu).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates its rows only once measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        // The row shows the amount as typed, "2".
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void signInRewardPlaysVideoAndCredits() throws Exception {
        Constants.CAN_SHOW_PRODUCT = true;
        userWith("w-6", null);
        PackageActivity wallet = wallet(null, "0.00");
        wallet.findViewById(R.id.qiandao).performClick();
        Intent started = nextStarted(wallet);
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, started).setup().get();
        idle(100);
        TextView button = ad.findViewById(R.id.ad_button);
        await(() -> button.getText().toString().equals(ad.getString(R.string.sign_to_archive)));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.no_record_layout).getVisibility());

        List<String> toasts = recordToasts(ad);
        button.performClick();
        await(() -> button.getText().toString().equals(ad.getString(R.string.sign_already)));
        // The first text after the tap is the sign-in result; the reward notice follows it.
        assertEquals("签到成功，获得0.30元", toasts.get(0));
        assertTrue(toasts.contains("恭喜获得0.30元,已发放至钱包"));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.listview).getVisibility());
        assertEquals(1, ((RecyclerView) ad.findViewById(R.id.listview)).getAdapter().getItemCount());
        assertEquals(0.3f, Database.getInstance(app).getUserInfo().balance, 0.001f);
        await(() -> "0.30元".equals(text(wallet, R.id.wodeyue))); // the wallet's own refresh ends here
    }

    @Test
    public void signInRefusedForTheDayShowsServerMessageOnly() throws Exception {
        Constants.CAN_SHOW_PRODUCT = true;
        // userWith already signed in today, so the page opens in the signed state.
        userWith("w-7", "0.30");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        TextView button = ad.findViewById(R.id.ad_button);
        await(() -> button.getText().toString().equals(ad.getString(R.string.sign_already)));
        List<String> toasts = recordToasts(ad);
        button.performClick();
        await(() -> !toasts.isEmpty());
        // Real and looper time pass so that any later toast would be recorded too.
        Thread.sleep(300);
        idle(500);
        assertEquals(Collections.singletonList("今天已经签到过了，明天再来吧"), toasts);
    }

    @Test
    public void signInPageEndsItsDialogOnNetworkErrorAndOpensWithoutStoredUser() throws Exception {
        userWith("w-9", null);
        // With the server down the tap fails; the finally restarts it for the rest of the test.
        AppServer.stop();
        try {
            AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
            ShadowDialog.reset();
            ad.findViewById(R.id.ad_button).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            await(() -> !progress.isShowing());
            assertEquals(ad.getString(R.string.bad_connect), toast());
        } finally {
            AppServer.start();
        }

        // With no stored user, the sign-in page still opens, and its button asks to sign in.
        Database.getInstance(app).deleteUser();
        AdActivity empty = Robolectric.buildActivity(AdActivity.class).setup().get();
        empty.findViewById(R.id.ad_button).performClick();
        assertEquals("尚未安装微信，请安装后登录", toast());
    }

    @Test
    public void openWalletShowsSignInRewardReadyToCashOut() throws Exception {
        Constants.CAN_SHOW_PRODUCT = true;
        userWith("w-8", null);
        // A 2 reward lets the wallet cash out 2 right after signing in.
        AppServer.reward = new BigDecimal("2");
        PackageActivity wallet = wallet(null, "0.00");
        wallet.findViewById(R.id.qiandao).performClick();
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, nextStarted(wallet)).setup().get();
        TextView button = ad.findViewById(R.id.ad_button);
        await(() -> button.getText().toString().equals(ad.getString(R.string.sign_to_archive)));
        button.performClick();
        ad.finish();
        // Once the sign-in page closes, the wallet shows the credited 2.00.
        await(() -> "2.00元".equals(text(wallet, R.id.wodeyue)));
        // A dialog opens because 2 is within the new balance.
        assertNotNull(cashOut(wallet, "2"));
    }
}
