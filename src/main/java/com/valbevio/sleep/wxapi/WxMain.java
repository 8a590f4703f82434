/*
 * Keeps one process-wide WeChat API object and the activity last given to init or login, and runs
 * WeChat login through them. init creates and registers the API. login sends an auth request
 * tagged with OP_LOGIN, and the entry activity passes the returned code to register. register
 * posts that code with the locally stored profile to the server; on state "0" it copies the
 * server's head image, nickname and user ID into the local database and broadcasts "login". logout
 * clears the stored user ID and broadcasts "logout". Both register and logout use mContext, so
 * init or login must have run first.
 */
package com.valbevio.sleep.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.http.HttpManager;
import com.valbevio.sleep.http.HttpRequester;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.AppUtils;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 微信相关
 */

public class WxMain {
	
	public static final String API_KEY = "YOUR_WX_API_KEY";
	public static final String MCH_ID = "YOUR_WX_MCH_ID";
	public static final String OP_LOGIN = "uasodhfknw";//用于识别是否是登录--分享也用了onresp()
	public static final String OP_PAY = "dafiausdfouasodf";//用于识别是否是支付
	public static final String WX_APPID = "YOUR_WX_APP_ID";
	public static final String notify_url = "http://www.api-host.example/pay-service/wxapp/notify";

	private static boolean mbRefreshing;
	private static int mLastMount;
	private static String outTradeNo;

	/**
	 * Shared by all static methods as the context for database access, the HTTP call, broadcasts
	 * and UI-thread toasts.
	 */
	private static Activity mContext;
	private static IWXAPI mApi;
	
	public static Handler mHandler = new Handler();

	/**
	 * Returns null until init has run.
	 */
	public static IWXAPI getWXApi(){
		return mApi;
	}
	
	public static void init(Activity context){
		mContext = context;
		// The object is created only once, so repeated init calls reuse it, while registerApp
		// still runs on every call.
		if(mApi==null){
			mApi = WXAPIFactory.createWXAPI(context, WX_APPID, true);
		}
		mApi.registerApp(WX_APPID);
	}

	public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		// Intents that arrive before init are dropped, so the handler gets no callback.
		if (mApi != null)
			mApi.handleIntent(intent, handler);
	}

	public static void logout(Context context) {
		// Clears the user ID in three places: the stored uid value, the user set through
		// InfoModel, and the database record. The record itself is kept, so other profile fields
		// remain.
		DataShare.putValue("uid", "");
		InfoModel.setUser(context, null);
		InfoModel user = Database.getInstance(context).getUserInfo();
		user.setUserId("");
		Database.getInstance(context).updateUserInfo(user);
		Intent intent = new Intent("logout");
		mContext.sendBroadcast(intent);
	}

	public static void login(Activity context) {
		if (!AppUtils.isWeixinAvilible(context)) {
			ToastUtils.showToast(context, "尚未安装微信，请安装后登录");
			return;
		}
		// Without init there is no API object, and login returns silently with no toast.
		if (mApi == null) {
			return;
		}

		// Remembered so that register, which runs later from the entry activity, has a context to
		// use.
		mContext = context;
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = OP_LOGIN;
		mApi.sendReq(req);
	}

	public static void register(String code) {
		// The request body combines the auth code with this local profile, so getUser must return
		// a non-null user here.
		InfoModel user = InfoModel.getUser(mContext);
		HashMap<String, Object> content = new HashMap<String, Object>();
		content.put("code", code);
		content.put("weight", user.getWeight());
		content.put("height", user.getHeight());
		content.put("brithday", user.getBirthday());
		content.put("wakeupTime", user.getWakeupTime());
		content.put("restTime", user.getRestTime());
		content.put("address", user.getAddress());
		content.put("sex", user.getSex());
		content.put("target", user.getTarget());
		content.put("loginType", Constants.LOGIN_TYPE_WECHAT);
		HttpManager.requestJson(
				mContext,
				Constants.GET_USER_REGISTER,
				content,
				new HttpRequester.Callback() {

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						String data;
						try {
							data = response.body().string();
							LogUtils.d("wechat register content : " + data);
							JSONObject jsonObj = new JSONObject(data);
							// Only state "0" changes anything; a missing key or malformed JSON
							// throws and ends in the catch block below.
							if (jsonObj.getString("state").equals("0")) {
								String userJson = jsonObj.getJSONObject("user")
										.toString();
								Gson gson = new Gson();
								InfoModel model = gson.fromJson(userJson,
										InfoModel.class);
								LogUtils.d("wechat register user before: "
										+ model.toString());

								// Only three fields from the server user overwrite the local
								// record; weight, height and the other local values stay as they
								// were.
								InfoModel infoModel = Database.getInstance(
										mContext).getUserInfo();
								infoModel.headImg = model.headImg;
								infoModel.nickname = model.nickname;
								infoModel.userId = model.userId;

								Database.getInstance(mContext)
										.updateUserInfo(infoModel);
								LogUtils.d("wechat register user after: "
										+ InfoModel.getUser(mContext)
												.toString());

								// Sent after the database update, so the record already holds the
								// new user ID when receivers run.
								Intent intent = new Intent("login");
								mContext.sendBroadcast(intent);

								// runOnUiThread puts the toast on the main thread, whatever thread
								// this callback runs on.
								mContext.runOnUiThread(new Runnable() {
									public void run() {
										ToastUtils.showToast(mContext, "登陆成功");
									}
								});
							}
						} catch (Exception e) {
							LogUtils.d("wechat register user exception: ");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						LogUtils.d("wechat register failed : ");
						// Every IOException, whatever its cause, shows the same server-timeout
						// toast on the main thread.
						mContext.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtils.showToast(mContext, "连接服务器超时");
							}
						});
						e.printStackTrace();
					}
				}, true);
	}


}
