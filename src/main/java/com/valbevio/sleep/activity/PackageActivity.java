/*
 * Shows the user's total reward and balance, and lets them request a cash withdrawal or view past
 * withdrawals. onCreate loads the locally stored user, wires the buttons, registers mBroad for
 * user broadcasts and asks the server for fresh user info. The network callbacks replace mUser,
 * save it through InfoModel.setUser and Database, then post refresh() through mHandler to redraw
 * the two amounts. A withdrawal flows from onClick to showGetCash, which collects the account and
 * real name, and then to getCash, which sends the request and applies the server's reply. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.valbevio.sleep.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.adapter.CashAdapter;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.dialog.ProgressDialog;
import com.valbevio.sleep.http.HttpManager;
import com.valbevio.sleep.http.HttpRequester;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PackageActivity extends BaseActivity implements View.OnClickListener {
    private TextView mYue;
    private View mBack;
    private TextView mLeiJiJiangli;


    private TextView mTiXianRecord;
    private TextView mTiXianAll;
    private TextView mTixianBtn;
    private TextView mTiXianJilu;

    /**
     * Current user, replaced by each successful server reply and read by refresh, the click
     * handlers and getCash.
     */
    private InfoModel mUser;
    private EditText mTiXian;

    private View mQiandao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_main);

        // Starts from the locally stored user so the first request has an id; the request at the
        // end of onCreate dereferences it without a null check.
        mUser = InfoModel.getUser(this);

        mBack = findViewById(R.id.backbtn);
        mYue = (TextView) findViewById(R.id.wodeyue);
        mLeiJiJiangli = (TextView) findViewById(R.id.leijijiangli);
        mTiXian = (EditText) findViewById(R.id.tixian_edit);
        mTiXianAll = (TextView) findViewById(R.id.getall);
        mTixianBtn = (TextView) findViewById(R.id.tixian_btn);
        mTiXianRecord = (TextView) findViewById(R.id.wodeyue);
        mTiXianJilu = (TextView) findViewById(R.id.tixianjilu);
        mQiandao = findViewById(R.id.qiandao);

        mBack.setOnClickListener(this);

        mTiXianAll.setOnClickListener(this);
        mTixianBtn.setOnClickListener(this);
        mTiXianJilu.setOnClickListener(this);
        // Underlines the withdrawal-records label so it reads as a link.
        mTiXianJilu.getPaint().setUnderlineText(true);

        // Both actions arrive at mBroad: "refresh_user" only redraws from the current mUser, while
        // "user_change" fetches the user again from the server.
        IntentFilter intentFilter = new IntentFilter("refresh_user");
        // Setting a second listener replaces the one set above, so back calls finish() here
        // directly rather than going through onClick.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mQiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PackageActivity.this, AdActivity.class);
                startActivity(intent);
            }
        });
        intentFilter.addAction("user_change");

        // Paired with the unregisterReceiver call in onDestroy; the receiver lives only as long as
        // this activity.
        registerReceiver(mBroad, intentFilter);
        requestUserInfo(mUser.getUserId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mBroad);
    }

    /**
     * Dispatches on the broadcast action, matched ignoring case.
     */
    BroadcastReceiver mBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("", "BaseFragment BROADCAST2 = ");
            if (intent.getAction().equalsIgnoreCase("refresh_user")) {
                refresh();
            } else if (intent.getAction().equalsIgnoreCase("user_change")) {
                requestUserInfo(mUser.getUserId());
            }
        }
    };

    ProgressDialog mDialog;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * there and may touch views.
     */
    Handler mHandler = new Handler();

    /**
     * Posts the user id as a form to GET_USER_INFO. On state 0 the "data" object becomes the new
     * mUser and the stored user, and only six fields (head image, nickname, cash records, total,
     * balance, ad records) are copied into the database record, so its other fields keep their
     * stored values. A failed request, a non-zero state or a parse error is only logged, and the
     * screen keeps what it showed.
     */
    public void requestUserInfo(final String id) {

        final HashMap<String, Object> params = new HashMap<>();

        params.put("userId", id);
        HttpManager.requestForm(this, Constants.GET_USER_INFO, params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("requestUserInfo failed : ");
                e.printStackTrace();


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The response body can be read only once, so its text is kept in content for
                    // both the log and the parse.
                    String content = response.body().string();
                    LogUtils.d("requestUserInfo :success  " + content);
                    JSONObject jsonObject = new JSONObject(content);
                    int state = jsonObject.getInt("state");
                    // Any other state leaves mUser unchanged and nothing is redrawn.
                    if (state == 0) {
                        jsonObject = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        mUser = gson.fromJson(jsonObject.toString(), InfoModel.class);
                        InfoModel.setUser(PackageActivity.this, mUser);

                        // The stored record is updated in place rather than overwritten by the
                        // parsed model.
                        InfoModel lastUser = Database.getInstance(PackageActivity.this).getUserInfo();

                        lastUser.setHeadImg(mUser.headImg);
                        lastUser.setNickname(mUser.nickname);
                        lastUser.setCashRecords(mUser.getCashRecords());
                        lastUser.setTotal_mount(mUser.getTotal_mount());
                        lastUser.setBalance(mUser.getBalance());
                        lastUser.setAdRecords(mUser.getAdRecords());
                        Database.getInstance(PackageActivity.this).updateUserInfo(lastUser);

                        // The redraw is posted through mHandler so it runs on the main thread,
                        // whichever thread delivers this callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });

                    }
                } catch (Exception e) {
                    LogUtils.d("requestUserInfo : ecepiton");
                    e.printStackTrace();
                }


            }


        }, false);
    }


    /**
     * Does nothing until a user with a non-empty id is loaded; otherwise shows the total and the
     * balance, each formatted by SystemUtils.formatMoey and followed by the currency string.
     */
    private void refresh() {
        if (mUser == null || TextUtils.isEmpty(mUser.getUserId())) {
            return;
        }

        mLeiJiJiangli.setText(SystemUtils.formatMoey(mUser.getTotal_mount()) + getString(R.string.yuan));
        mYue.setText(SystemUtils.formatMoey(mUser.getBalance()) + getString(R.string.yuan));

    }

    @Override
    public void onClick(View v) {
        // The typed amount is parsed as a whole number and checked against the balance: with
        // balance 10, input 11 shows the not-enough toast, input 10 opens the confirm dialog, and
        // input 0 does nothing. Integer.valueOf accepts only whole-number text.
        if (v == mTixianBtn) {
            if (mUser == null || TextUtils.isEmpty(mUser.getUserId())) {
                return;
            }
            String value = mTiXian.getText().toString();
            if (TextUtils.isEmpty(value)) {
                return;
            }
            if (mUser == null || TextUtils.isEmpty(mUser.getUserId())) {
                return;
            }
            int mout = Integer.valueOf(value);
            if (mout > mUser.getBalance()) {
                ToastUtils.showToast(this, getString(R.string.cash_not_enough));
                return;
            }
            // Amounts below 1 are ignored without a message.
            if (mout >= 1) {
                showGetCash(Integer.valueOf(value));
            }


        } else if (v == mTiXianAll) {
            if (mUser.getBalance() <= 0) {
                ToastUtils.showToast(this, getString(R.string.cash_not_enough));
                return;
            }
            if (mUser == null || TextUtils.isEmpty(mUser.getUserId())) {
                return;
            }
            // Withdraws the whole balance cast to int, which drops any fractional part, so only
            // whole units are requested.
            showGetCash((int) mUser.getBalance());
        } else if (v == mBack) {
            finish();
        } else if (v == mTiXianJilu) {
            showRecordDialog();
        }
    }

    /**
     * Shows a toast instead of the dialog when there is no user or the record list is null or
     * empty. Otherwise lists the records through CashAdapter in a transparent dialog sized to 80%
     * of the screen width and 60% of its height, e.g. 1080x1920 gives 864x1152.
     */
    public void showRecordDialog() {
        List list = new ArrayList<>();
        if (mUser != null) {
            list = mUser.getCashRecords();
        }
        if (list == null || list.size() == 0) {
            ToastUtils.showToast(this, getString(R.string.no_getcash_record));
            return;
        }
        Log.i("", "showRecordDialog = " + list.size());
        CashAdapter adapter = new CashAdapter(this, list);

        View contentView = getLayoutInflater().inflate(R.layout.record_dialog, null);
        LinearLayout confirmBtn = (LinearLayout) contentView.findViewById(R.id.confirm);

        RecyclerView listview = (RecyclerView) contentView.findViewById(R.id.listview);
        listview.setAdapter(adapter);

        // RecyclerView lays out no items without a layout manager; this one stacks the records
        // vertically.
        listview.setLayoutManager(new LinearLayoutManager(this));


        final Dialog dlg = new Dialog(this, R.style.dialog_Transparent);
        dlg.setCanceledOnTouchOutside(true);//设置在对话框以外的地方被触摸，取消对话框
        WindowManager.LayoutParams lp;
        dlg.setContentView(contentView);
        // The window attributes are read after setContentView and written back with setAttributes
        // below so the size takes effect.
        lp = dlg.getWindow().getAttributes();
        lp.width = (int) (SystemUtils.getScreenWidth(this) * 0.8); // 宽度
        lp.height = (int) (SystemUtils.getScreenHeight(this) * 0.6);


        dlg.getWindow().setAttributes(lp);
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

            }
        });
        dlg.show();


    }

    /**
     * Confirm dialog for withdrawing mount: it prefills the account and real name saved under the
     * DataShare keys "account" and "realName", and only its width is fixed, at 80% of the screen.
     * Cancel just closes it; confirm goes on to getCash.
     */
    private void showGetCash(final int mount) {
        View contentView = getLayoutInflater().inflate(R.layout.tixianall_dialog, null);
        View confirmBtn = contentView.findViewById(R.id.confirm);
        View cancelBtn = contentView.findViewById(R.id.cancel);
        final EditText number = (EditText) contentView.findViewById(R.id.account);
        final EditText name = (EditText) contentView.findViewById(R.id.realname);

        final Dialog dlg = new Dialog(this, R.style.dialog_Transparent);
        String last_number = DataShare.getStringValue("account");
        String last_name = DataShare.getStringValue("realName");
        if (!TextUtils.isEmpty(last_number)) {
            number.setText(last_number);
        }
        if (!TextUtils.isEmpty(last_name)) {
            name.setText(last_name);
        }
        dlg.setContentView(contentView);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = (int) (SystemUtils.getScreenWidth(this) * 0.8);
        dlg.getWindow().setAttributes(lp);

        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whatever is typed, even empty text, is saved for the next prefill before the
                // request is sent; the EditTexts can still be read after the dialog is dismissed.
                dlg.dismiss();
                DataShare.putValue("account", number.getText().toString());
                DataShare.putValue("realName", name.getText().toString());
                getCash(number.getText().toString(), name.getText().toString(),
                        mount);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }


    /**
     * Sends the user id, the amount as a string, the account and the name to GETCASH. The reply is
     * parsed in the callback and handled on the main thread: status 0 replaces mUser with the
     * returned "user" object, saves it, shows the success toast and redraws; any other status
     * shows the server's "msg" as a toast. A failed request is only logged.
     */
    private void getCash(final String number, final String name, int mount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mUser.getUserId());
        params.put("mount", String.valueOf(mount));
        params.put("account", number);

        params.put("name", name);


        HttpManager.requestForm(this, Constants.GETCASH, params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.i("", "getCash failed = " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                try {
                    final String content = response.body().string();
                    final JSONObject json = new JSONObject(content);
                    // The key here is "status" while requestUserInfo reads "state"; a reply
                    // lacking "status" or "msg" throws JSONException and is only logged by the
                    // outer catch.
                    final int state = json.getInt("status");
                    final String msg = json.getString("msg");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (state == 0) {

                                try {
                                    Gson gson = new Gson();
                                    mUser = gson.fromJson(json.get("user").toString(), InfoModel.class);

                                    InfoModel.setUser(PackageActivity.this, mUser);
                                    // The parsed model itself is passed to the database, not
                                    // merged into the stored record as in requestUserInfo.
                                    Database.getInstance(PackageActivity.this).updateUserInfo(mUser);
                                    ToastUtils.showToast(PackageActivity.this, getString(R.string.getcash_success));
                                    Analytics.logEvent(PackageActivity.this, "getcash");


                                    refresh();


                                } catch (Exception e) {

                                }


                            } else {
                                ToastUtils.showToast(PackageActivity.this, msg);

                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, true);
    }
}
