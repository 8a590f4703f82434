/*
 * Edits the signed-in user's profile. init fills the views from the stored InfoModel and keeps an
 * unedited copy in mOriginUser; the pickers write sex, address and birthday into mUser, and the
 * title bar's save action calls modify. modify closes at once when nothing differs from that copy;
 * otherwise it posts every field, plus any file at mFilePath, to Constants.MODIFYUSER. A success
 * reply replaces the stored user, starts cacheHeadImage, broadcasts "user_change" and closes the
 * screen; the file that download saves is what init can later show instead of the URL.
 */
package com.valbevio.sleep.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.dialog.DateSelectDialog;
import com.valbevio.sleep.dialog.SexChooseDialog;
import com.valbevio.sleep.dialog.ZoomPopupDialog;
import com.valbevio.sleep.http.HttpManager;
import com.valbevio.sleep.http.HttpRequester;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.BitmapUtils;
import com.valbevio.sleep.utils.DownloadUtil;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.utils.ToastUtils;
import com.valbevio.sleep.view.CommonTitleView;
import com.valbevio.sleep.view.NetImageView;
import com.valbevio.sleep.wxapi.WxMain;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用户个人设置布局
 */
public class InfoSettingActivity extends BaseActivity implements View.OnClickListener {
    private Handler mHandler = new Handler();

    private CommonTitleView mTitleView;
    private View mHeadLayout,mNicknameLayout,mAddrsslayout;
    private View mPhoneNoLayout,mSexLayout,mQuitLogin;
    private NetImageView mHeadImg;            //用户头像
    private EditText mNickName, mPhoneNo,mTips;    //用户昵称、手机号码、个性签名
    private LinearLayout mTipsLayout;
    private TextView mSex, mAddress,mBirthday;     //用户性别、地址、生日
    private View mBirthdayLayout;
    /**
     * Working copy: the dialogs write sex, address and birthday here at once, while phone,
     * nickname and tips stay in their EditTexts until modify reads them.
     */
    private InfoModel mUser;                       //用户信息
    /**
     * Unedited snapshot from init; modify compares against it to decide whether any request is
     * needed.
     */
    private InfoModel mOriginUser;
    /**
     * When non-empty, modify attaches this file to the request; otherwise the upload carries no
     * files.
     */
    private String mFilePath;
    private boolean isPhotoChanged = false;

    private View mRoot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mRoot = findViewById(R.id.root);
        mTitleView = (CommonTitleView) findViewById(R.id.titleview);
        mTitleView.setTranslateBg(true);
        mTitleView.setTitle("个人信息");
        mTitleView.setRightText("保存");
        mTitleView.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                //上传个人信息
                modify();
            }
        });

        mHeadLayout= findViewById(R.id.head_layout);

        mNicknameLayout = findViewById(R.id.nickname_layout);

        mSexLayout = findViewById(R.id.sex_layout);

        mAddrsslayout = findViewById(R.id.address_layout);

        mPhoneNoLayout = findViewById(R.id.phoneNO);

        mNickName = (EditText)findViewById(R.id.nickname);

        mHeadImg = (NetImageView) findViewById(R.id.head_img);
        mSex = (TextView)findViewById(R.id.sex);
        mTipsLayout = (LinearLayout) findViewById(R.id.jianjie_layout);
        mTips = (EditText) findViewById(R.id.jianjie);
        mAddress = (TextView)findViewById(R.id.address);
        mBirthday = (TextView) findViewById(R.id.birthday);
        mPhoneNo = (EditText)findViewById(R.id.phone_no);

        mQuitLogin = findViewById(R.id.quit_login);
        mBirthdayLayout = findViewById(R.id.birthday_layout);

        // Every row shares onClick, which opens the matching picker or moves focus to the row's
        // field.
        mTipsLayout.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mAddrsslayout.setOnClickListener(this);
        mPhoneNoLayout.setOnClickListener(this);
        mHeadLayout.setOnClickListener(this);
        mNicknameLayout.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mQuitLogin.setOnClickListener(this);


        init();
    }

    /**
     * 初始化
     */
    private void init(){
        // The copy is taken before any edit, so mOriginUser keeps the values shown on opening
        // while later changes go only to mUser.
        mUser = InfoModel.getUser(this);
        mOriginUser = new InfoModel();
        mOriginUser.copyValue(mUser);
        // Uses the cached file only when cacheHeadImage has flagged this exact URL with 1 and
        // SystemUtils.isQQHeadImage accepts it; otherwise the NetImageView loads the URL.
        if(DataShare.getValue(mUser.getHeadImg())==1 && SystemUtils.isQQHeadImage(mUser.headImg)){
            Bitmap bitmap = BitmapFactory.decodeFile(Constants.HEAD_ICON_PATH);
            mHeadImg.setImageBitmap(bitmap);
        }else {
            mHeadImg.setImageURL(mUser.getHeadImg());
        }

        mNickName.setText(mUser.getNickname());
        mBirthday.setText(mUser.getBirthday());
        // Any value other than Constants.SEX_WOMAN is shown as male.
        if(mUser.getSex()==Constants.SEX_WOMAN)
            mSex.setText(getString(R.string.sex_woman));
        else
            mSex.setText(getString(R.string.sex_man));
        mTips.setText(mUser.getTips());
        // Moves the caret to the end of the nickname 100 ms later through mHandler, rather than at
        // once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNickName.setSelection(mNickName.getText().length());
            }
        },100);

        mPhoneNo.setText(mUser.getMobile());
        mAddress.setText(mUser.getAddress());
    }
    /**
     * Returns true only when v is an EditText and the touch lies outside its window rectangle; the
     * strict tests make the edges count as outside. Example: a field at (40,300) sized 600×120
     * spans x 40–640 and y 300–420, so a touch at (100,500) gives true and (100,350) gives false.
     * A null focus gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press is checked, so moves and releases skip the keyboard logic.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Focus is dropped as well, so the field's caret goes away along with the
                    // keyboard.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mNickName.clearFocus();
                    mAddress.clearFocus();
                    mTips.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Tells rows apart by identity. Nickname, phone and tips rows only focus their field with the
     * caret at the end; sex, address and birthday open dialogs whose callbacks update both the
     * label and mUser.
     */
    public void onClick(View v){
        if(mHeadLayout==v){
        }else if(mNicknameLayout == v ){
            mNickName.requestFocus();
            mNickName.setSelection(mNickName.getText().length());
        }else if(mSexLayout == v){
            // The current sex preselects the dialog; the callback ignores status and applies sex
            // as given.
            new SexChooseDialog().show(this, new SexChooseDialog.Callback() {
                @Override
                public void onResult(boolean status, int sex) {
                    if(sex==Constants.SEX_WOMAN)
                        mSex.setText(getString(R.string.sex_woman));
                    else
                        mSex.setText(getString(R.string.sex_man));

                    mUser.setSex(sex);
                }
            },mUser.getSex());
        }else if(v==mAddress || mAddrsslayout == v){
            LogUtils.d("adress click");
            // Hides the keyboard first so it does not cover the address popup.
            hideInputSoft();
            new ZoomPopupDialog(this, findViewById(R.id.root), "1", new ZoomPopupDialog.Callback() {
                @Override
                public void onResult(String address, String province, String city, String district) {
                    mAddress.setText(address);
                    mUser.setAddress(address);
                }
            }).show();
        }else if(mPhoneNoLayout == v){
            mPhoneNo.requestFocus();
            mPhoneNo.setSelection(mPhoneNo.getText().length());
        }else if(mTipsLayout==v){
            mTips.requestFocus();
            mTips.setSelection(mTips.getText().length());
        }else if(mQuitLogin==v){
            // Signs out as the settings screen does (WxMain.logout for a WeChat user), then closes.
            if(mUser.getLoginType() == Constants.LOGIN_TYPE_WECHAT){
                WxMain.logout(this);
            }
            finish();
            ToastUtils.showToast(this,getString(R.string.logout_tips));
        }else if(mBirthdayLayout==v){
            DateSelectDialog dialog = new DateSelectDialog(this, mRoot, new DateSelectDialog.Callback() {
                @Override
                public void onResult(String year, String mouth, String day) {
                    // Joins the parts with dashes: "1990", "05", "12" gives "1990-05-12"; any zero
                    // padding comes from the dialog's strings.
                    String birthday = year+"-"+mouth+"-"+day;
                    mUser.setBirthday(birthday);
                    mBirthday.setText(birthday);
                }
            }, mUser.getBirthday());
            dialog.show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 隐藏软键盘
     */
    private void hideInputSoft(){
        hideInputMethod(mPhoneNo);
        hideInputMethod(mNickName);
        hideInputMethod(mTips);
    }

    /**
     * 显示本地头像图片
     * @param path 图片文件路径
     */
    private void setNativeHeadImage(String path){
        // Files of 1024*1024 = 1,048,576 bytes or more are compressed in place: a 1.5 MB photo is
        // compressed, a 900 KB one is not. The bitmap shown is the one decoded before that step.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        File file = new File(path);
        if(file.length()>=1024*1024){
            BitmapUtils.compressImage(bitmap,file);
        }
        LogUtils.d("compresss after : "+file.length());

        mHeadImg.setImageBitmap(bitmap);
    }

    private  void modify(){
        // No network, or a phone number that SystemUtils.isMobileNO rejects, shows a toast and
        // sends nothing, even when the number was not edited.
        if(!SystemUtils.isNetworkConnected(this)){
            ToastUtils.showToast(this,getString(R.string.bad_connect));
            return;
        }
        if(!SystemUtils.isMobileNO(mPhoneNo.getText().toString())){
            ToastUtils.showToast(this,getString(R.string.phoneno_wrong));
            return;
        }

        HashMap<String,Object> params = new HashMap<>();
        // When every field matches the snapshot and no photo changed, the screen closes without a
        // request. Phone, nickname and tips are read from their EditTexts because only the dialogs
        // write into mUser; changing just the tips text fails this test and the upload proceeds.
        if(mUser.getSex()==mOriginUser.getSex()
                && mUser.getUserId().equals(mOriginUser.getUserId())
                && mPhoneNo.getText().toString().equals(mOriginUser.getMobile())
                && mNickName.getText().toString().equals(mOriginUser.getNickname())
                && mUser.getAddress().equals(mOriginUser.getAddress())
                && mTips.getText().toString().equals(mOriginUser.getTips())
                && !isPhotoChanged
                && mUser.getBirthday().equals(mOriginUser.getBirthday())){

            finish();
            return;
        }

        // Every field is sent, not only the changed ones; the popup callback keeps the address
        // label equal to mUser's address.
        params.put("userId",mUser.getUserId());
        params.put("mobile",mPhoneNo.getText().toString());
        params.put("nickname",mNickName.getText().toString());
        params.put("address",mAddress.getText().toString());
        params.put("sex",mUser.getSex());
        params.put("tips",mTips.getText().toString());
        params.put("birthday",mUser.getBirthday());
        List<File> files = new ArrayList<>();
        if(!TextUtils.isEmpty(mFilePath)){
            files.add(new File(mFilePath));
        }
        // Both callbacks hand UI work to runOnUiThread, so toasts and view changes happen on the
        // main thread whichever thread delivers the reply.
        HttpManager.requestWithFiles(this, Constants.MODIFYUSER, params, files, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.i("infosetting","modify account failed:");
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(InfoSettingActivity.this,getString(R.string.bad_connect));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.i("infosetting","modify account onSuccess:"+result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            ToastUtils.showToast(InfoSettingActivity.this,getString(R.string.bad_connect));
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // State "0" is success; any other value shows the server's "msg"
                                // and keeps the screen open. A missing key or malformed JSON goes
                                // to the catch below, which only prints the trace.
                                if(jsonObject.getString("state").equals("0")){
                                    ToastUtils.showToast(InfoSettingActivity.this,getString(R.string.modify_account_success));
                                    jsonObject = jsonObject.getJSONObject("user");
                                    Gson gson = new Gson();
                                    // The server's "user" object replaces mUser and is written to
                                    // both InfoModel storage and the Database, so later screens
                                    // read the new values.
                                    mUser = gson.fromJson(jsonObject.toString(),InfoModel.class);
                                    Log.i("infosetting","modify account user:"+mUser.toString());
                                    InfoModel.setUser(InfoSettingActivity.this, mUser);
                                    Database.getInstance(InfoSettingActivity.this).updateUserInfo(mUser);
                                    //修改成功之后把头像缓存到手机本地
                                    cacheHeadImage();
                                    Log.i("infosetting","modify account after user:"+InfoModel.getUser(InfoSettingActivity.this).toString());
                                    //发送用户信息变更广播
                                    Intent intent = new Intent("user_change");
                                    // Listeners for "user_change" can reload the user; the avatar
                                    // download keeps running on its own thread after finish.
                                    sendBroadcast(intent);
                                    finish();
                                }else{
                                    String msg = jsonObject.getString("msg");
                                    ToastUtils.showToast(InfoSettingActivity.this,msg);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        },true);
    }
    /**
     * Downloads the current avatar URL to Constants.HEAD_ICON_PATH on a new thread. On success
     * DataShare stores 1 under that URL, the flag init checks before decoding the local file; a
     * failed download only logs, so the URL keeps being loaded.
     */
    public void cacheHeadImage(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read when the thread runs, after modify has already replaced mUser with the
                // server's copy.
                String url = mUser.getHeadImg();
                DownloadUtil.get().download(url, Constants.HEAD_ICON_PATH, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        LogUtils.d("headimg cache success");
                        DataShare.putValue(mUser.getHeadImg(),1);
                    }

                    @Override
                    public void onDownloading(int progress) {

                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        LogUtils.d("headimg cache faield");
                    }
                });
            }
        }).start();
    }
}
