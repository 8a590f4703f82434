/*
 * Shows the settings panel inside MainActivity. It inflates its layout into itself once, then on
 * every init() call redraws the login state, avatar, nickname, version and play-time label from
 * the stored InfoModel user. Clicks reach onCLick through SettingView_ViewBinding and lead to
 * WeChat login or logout, other screens, a clipboard copy, a share dialog, or a minute-select
 * dialog. Play-time changes are saved to InfoModel, Database and MediaUtils and announced with a
 * "user_change" broadcast. This view's own receiver catches that broadcast and runs init() again,
 * so a change it makes redraws the screen through the same path as a change made elsewhere.
 */
package com.valbevio.sleep.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.recommend.RecommendView;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.Analytics;
import com.valbevio.sleep.activity.InfoSettingActivity;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.activity.PackageActivity;
import com.valbevio.sleep.activity.PrivacyActivity;
import com.valbevio.sleep.activity.UserProtocolActivity;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.dialog.MinuteSelectDialog;
import com.valbevio.sleep.dialog.ProgressDialog;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.FileUtils;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.MediaUtils;
import com.valbevio.sleep.utils.PermissionUtil;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.utils.ToastUtils;
import com.valbevio.sleep.view.NetImageView;
import com.valbevio.sleep.view.PopupView;
import com.valbevio.sleep.wxapi.WxMain;

public class SettingView extends LinearLayout {

	@BindView(R.id.headImg) NetImageView mHeadImg;
	@BindView(R.id.nickname) TextView mNickName;
	@BindView(R.id.login_layout) LinearLayout mLoginLayout;
	@BindView(R.id.logout) TextView mLogout;
	@BindView(R.id.login) TextView mLoginText;
	@BindView(R.id.headImgClick) FrameLayout mHeadImgClick;
	@BindView(R.id.recommend) RecommendView recommendView;
	@BindView(R.id.geiwopingjia) View mGeiwopingjia;
	@BindView(R.id.fenxiang) View mShare;
	@BindView(R.id.version_text) TextView mVersionText;
	@BindView(R.id.guanzhuwomen) View mGuanzhu;
	@BindView(R.id.yinsi) View mYinsi;
	@BindView(R.id.xieyi) View mXieyi;
	@BindView(R.id.time_text) TextView mTimeText;
	@BindView(R.id.time_layout) LinearLayout mTimeLayout;
	@BindView(R.id.zhuanqian) View mZhuanqian;
	private PopupView mTixingPopup;
	private int mRingSelect = 0;
	/**
	 * Working copy of the stored user. init() and dispatchTouchEvent reload it, and the minute
	 * dialog edits it in place before saving it.
	 */
	InfoModel mUser;

	/**
	 * Refreshes the screen whenever another part of the app broadcasts "login", "logout" or
	 * "user_change". Only "login" refreshes mUser first; the other two rely on init() reloading
	 * the user itself.
	 */
	BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the three actions added to the filter in init() reach this receiver, and they
			// are matched ignoring case.
			if (intent.getAction().equalsIgnoreCase("login")) {
				mUser = InfoModel.getUser(context);
				init();
			} else if (intent.getAction().equalsIgnoreCase("logout")) {
				init();
			} else if (intent.getAction().equalsIgnoreCase(
					"user_change")) {
				init();
			}
		}
	};

	/**
	 * Created on the thread that builds the view, so closeProgress's delayed runnable runs on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();
	/**
	 * updateProgress and closeProgress both use this dialog on the UI thread, and closeProgress
	 * sets it back to null after dismissing it.
	 */
	ProgressDialog mProgressDialog = null;
	private int mCurBackUpSize = 0;
	MainActivity mContext;
	public SettingView(Context context) {
		super(context);
		// The cast makes a MainActivity context a precondition; any other Context throws
		// ClassCastException here.
		mContext = (MainActivity) context;
		init();
	}

	/**
	 * Runs when the view leaves its window as the activity goes away, because init() registered
	 * the receiver on the activity. After this runs the field is null and a second call does
	 * nothing.
	 */
	public void onDestroy() {
		if (mDataChangedBroad != null) {
			// The receiver was registered on this same activity in init(), so it must be
			// unregistered here.
			mContext.unregisterReceiver(mDataChangedBroad);
			mDataChangedBroad = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onDestroy();
	}

	/**
	 * Reads the user from InfoModel on every call rather than using mUser, so the answer follows
	 * the latest saved login; a null or empty user id counts as logged out.
	 */
	private boolean hasLogin() {
	    String loginUser = InfoModel.getUser(mContext).getUserId();
		return !TextUtils.isEmpty(loginUser);
	}

	@SuppressWarnings("deprecation")
	private void init() {
	    LogUtils.d("settinvView init "+hasLogin());
		IntentFilter filter = new IntentFilter();
		filter.addAction("login");
		filter.addAction("logout");
		filter.addAction("user_change");
		// Registered and inflated on the first call only; the receiver's init() calls refresh.
		if (getChildCount() == 0) {
			mContext.registerReceiver(mDataChangedBroad, filter);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			inflater.inflate(R.layout.fragment_setting, this);
		}
		// Runs on every init(), finding the views again and attaching the click listeners defined
		// in SettingView_ViewBinding.
		ButterKnife.bind(this);
		InfoModel user = InfoModel.getUser(mContext);
		if (hasLogin()) {
			mLogout.setVisibility(View.VISIBLE);
			LogUtils.d("settingfragment headimg : "+user.getHeadImg());
			// The local file at Constants.HEAD_ICON_PATH is used only when DataShare holds 1 under
			// the head-image URL as key and SystemUtils treats that URL as a QQ head image;
			// otherwise the image loads from the URL.
			if(DataShare.getValue(user.getHeadImg()) == 1 && SystemUtils.isQQHeadImage(user.headImg)){
				Bitmap bitmap = BitmapFactory.decodeFile(Constants.HEAD_ICON_PATH);
				mHeadImg.setImageBitmap(bitmap);
			}else{
				mHeadImg.setImageURL(user.getHeadImg(), null);
			}

			mNickName.setText(user.getNickname());
		} else {
			LogUtils.d("settingfragment headimg : "+user.getHeadImg());
			mLogout.setVisibility(View.GONE);
			mHeadImg.setImageResource(R.drawable.default_login_icon);
			mNickName.setText("登陆/注册");
		}

        // Stores the system default alarm ringtone under "ringPath" only when nothing is saved
        // yet, so an existing choice is kept; a null default leaves the value empty.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM);
        String value = DataShare.getStringValue("ringPath");
        if(uri != null && TextUtils.isEmpty(value)){
			DataShare.putValue("ringPath",uri.toString());
		}

        DataShare.getValue("yinxiao_open",1);
        // The label joins "v", the version name, "_" and the "channel" meta-data value.
        mVersionText.setText("v"+ SystemUtils.getVersionName(mContext)+"_"+ SystemUtils.getMetaData(mContext,"channel"));
        recommendView.hideTitle();
		DataShare.getValue("tanchuangOpen",1);
		DataShare.getValue("ringIndex");
		DataShare.getStringValue("tixing_content");

		mRingSelect = DataShare.getValue("tixingfangshi");

		mUser = InfoModel.getUser(mContext);
		// The label shows either the loop symbol or whole minutes, e.g. playTime 1800 gives
		// "30分钟", and 90 gives "1分钟" because integer division drops the leftover seconds.
		if (mUser.isLoopPlaying()) {
			mTimeText.setText(Constants.LOOP_SYMBOL);
		} else {
			mTimeText.setText(String.valueOf(mUser.getPlayTime() / 60) + "分钟");
		}
		// This only hides the entry; nothing in this view sets it back to visible.
		if (!Constants.CAN_SHOW_PRODUCT) {
			mZhuanqian.setVisibility(View.GONE);
		}

	}

	/**
	 * Each of the twelve listed ids reaches this method through a debounced listener; my_page has
	 * no field, so its click matches none of the branches below.
	 */
	@OnClick({R.id.login_layout, R.id.logout,R.id.guanzhuwomen,R.id.geiwopingjia,R.id.yinsi,R.id.xieyi,R.id.fenxiang,R.id.headImgClick,R.id.zhuanqian, R.id.my_page,R.id.time_text, R.id.time_layout})
	void onCLick(View view) {
		// Tapping the avatar or the login row starts the WeChat login when no user is logged in;
		// while logged in the avatar opens the profile screen.
		if (view == mHeadImgClick || view == mLoginLayout) {
			if (!hasLogin()) {
			    WxMain.login(mContext);
			} else if (view == mHeadImgClick) {
				mContext.startActivity(new Intent(mContext, InfoSettingActivity.class));
			}
		} else if (view == mLogout) {
			InfoModel user = InfoModel.getUser(mContext);
			if (hasLogin()) {
				// WxMain.logout runs only for WeChat logins, but the toast is shown for any
				// logged-in user.
				if(user.getLoginType() == Constants.LOGIN_TYPE_WECHAT){
					WxMain.logout(mContext);
				}
				ToastUtils.showToast(mContext,"账号已退出");
			}
		}else if(view == mGuanzhu){

			// The toast is shown whether or not copy() succeeded.
			copy("micro-target");
            ToastUtils.showToast(mContext,mContext.getString(R.string.al_copy));

		}else if(view == mGeiwopingjia){
            // Opens the store page for this app's own package name.
            SystemUtils.goToMarket(mContext,SystemUtils.getPackageName(mContext));
		}else if(view == mShare){
			//分享给朋友
			showShareDialog();
		}else if(view == mXieyi){
			Intent intent = new Intent(mContext, UserProtocolActivity.class);
			mContext.startActivity(intent);
		}else if(view == mYinsi){
			Intent intent = new Intent(mContext, PrivacyActivity.class);
			mContext.startActivity(intent);
		}else if(view == mZhuanqian){
			if(hasLogin()){
				Intent intent = new Intent(mContext, PackageActivity.class);
				mContext.startActivity(intent);
			}else{
				WxMain.login(mContext);
			}

		}else if(view == mTimeLayout || view == mTimeText){

			new MinuteSelectDialog(mContext,mContext.getRootView(), new MinuteSelectDialog.Callback() {
				@Override
				public void onResult(String selectItem) {
					// The dialog returns either the loop symbol or a decimal minute count. Loop
					// keeps the stored play time; otherwise both times are stored in seconds, e.g.
					// "45" becomes 2700.
					if (selectItem.equalsIgnoreCase(Constants.LOOP_SYMBOL)) {
						mUser.loop = 1;
						mTimeText.setText(selectItem);
					} else {
						mUser.loop = 0;
						int time = Integer.valueOf(selectItem);
						mUser.setPlayTime(time * 60);
						mUser.setPlayTimeSleep(time * 60);
						mTimeText.setText(selectItem + "分钟");
					}
					// The user is saved to InfoModel, then Database, then MediaUtils. The
					// broadcast that follows makes this view's receiver run init() and redraw the
					// label.
					InfoModel.setUser(mContext, mUser);
					Database.getInstance(mContext).updateUserInfo(mUser);
					MediaUtils.updateUserInfo(mUser);
					mContext.sendBroadcast(new Intent("user_change"));
                    ToastUtils.showToast(mContext,"设置成功");
				}
			},mUser.isLoopPlaying() ? Constants.LOOP_SYMBOL : ""+mUser.getPlayTime()/60).show();
		}
	}

	/**
	 * Returns true only when v is an EditText and the raw touch lies outside its on-screen
	 * rectangle. The checks are strict, so a touch exactly on an edge counts as outside. Example:
	 * a 300x50 field at (100,200) with a touch at (50,210) returns true.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationOnScreen(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getRawX() > left && event.getRawX() < right
					&& event.getRawY() > top && event.getRawY() < bottom) {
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
		// Only ACTION_DOWN is examined; moves and ups pass straight through.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = mContext.getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);	
					mTimeText.clearFocus();
					// Starts from the stored user, so only playTime taken from the label changes.
					// Unlike the minute dialog, this path writes to Database but not
					// InfoModel.setUser.
					mUser = InfoModel.getUser(mContext);
					String time = mTimeText.getText().toString();
					if(!TextUtils.isEmpty(time) && !Constants.LOOP_SYMBOL.equals(time)){
						// The label holds minutes with "分钟", or the loop symbol, which keeps the
						// stored play time.
						mUser.playTime = Integer.valueOf(time.replace("分钟", ""))*60;
					}
					Database.getInstance(mContext).updateUserInfo(mUser);
					mContext.sendBroadcast(new Intent("user_change"));
					MediaUtils.updateUserInfo(mUser);
					// Returning true consumes the down event, so child views never see the tap
					// that closed the keyboard.
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

    /**
     * Any exception from the clipboard service is caught and reported as false.
     */
    private boolean copy(String content) {

        try {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", content));
            return true;
        } catch (Exception e) {

            return false;
        }
    }


	private void showShareDialog() {

		View contentView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog, null);
		View shareBtn = contentView.findViewById(R.id.share_btn);

		// The dialog is 92% of the screen width and 1.77777 times as tall as it is wide. For a
		// 1080 px screen: 1080*0.92 = 993.6 truncates to 993, and 993*1.77777 = 1765.3 truncates
		// to 1765.
		int width = (int) (SystemUtils.getScreenWidth(mContext) * 0.92);
		double ratio = 1.77777;
		int height = (int)(width*ratio);

		DialogPlus dialog = DialogPlus.newDialog(mContext)
				 .setContentHolder(new ViewHolder(contentView))
				 .setOverlayBackgroundResource(R.color.half_translate_color1)
				 .setContentWidth(width)
				 .setContentHeight(height)
				 .setContentBackgroundResource(R.drawable.transparent_bg)
				 .setGravity(Gravity.CENTER)
				 .setCancelable(true)
				 .setOnDismissListener(new OnDismissListener() {
					 @Override
					 public void onDismiss(DialogPlus dialog) {
						 // Constants.ISDIALOGSHOWING is a global flag, set true after show() below
						 // and cleared here on any dismissal.
						 Constants.ISDIALOGSHOWING = false;
					 }
				 })
				 .setOnBackPressListener(new OnBackPressListener() {
					 @Override
					 public void onBackPressed(DialogPlus dialog) {
						 // Dismissing here also fires onDismiss above, which clears the flag.
						 dialog.dismiss();

					 }
				 })
				 .setInAnimation(R.anim.fade_in_tipdialog)
				 .setOutAnimation(R.anim.fade_out_tipdialog)
				 .setOnItemClickListener(new OnItemClickListener() {
					 @Override
					 public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

					 }
				 })
				 .create();
		dialog.show();
		Constants.ISDIALOGSHOWING = true;

		shareBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			//点击分享给好友
			public void onClick(View v) {
				// Both storage permissions are needed. If either is missing,
				// Constants.ACTION_TO_SHARE is set and permissions are requested with code 1, and
				// no share starts from this click.
				if (!PermissionUtil.hasPermissons(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)) {
					Constants.ACTION_TO_SHARE = true;
					ActivityCompat.requestPermissions(mContext, new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				} else {
					// With permission, the share opens and a "shareApp" analytics event is logged.
					FileUtils.share(mContext, "分享给好友", "");
					Analytics.logEvent(mContext,"shareApp");
				}
			}
		});
	}

	public void updateProgress(int cur,int all){
		// Posting through runOnUiThread lets a background thread call this method.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.setText("正在同步数据");
			}
		});

	}

	public void closeProgress(){
		LogUtils.d("backup : finish : ");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog stays up 2000 ms after this call; the dismiss, the null reset and the
				// toast then run together.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						mProgressDialog = null;
                        ToastUtils.showToast(mContext,"同步已完成");
					}
				},2*1000);
			}
		});
	}

}
