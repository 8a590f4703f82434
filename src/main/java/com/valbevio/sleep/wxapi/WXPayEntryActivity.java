/*
 * Receives WeChat SDK callbacks for payments. Both the launching intent and any later intent are
 * forwarded through WxMain.handleIntent. onResp only logs whether a pay-type response succeeded,
 * together with its error text and code. onCreate finishes the activity right after dispatching,
 * so no screen content is ever set up.
 */
package com.valbevio.sleep.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "CoolPay";
	private IWXAPI api;
	private TextView mText;
	private Button mBtn;
	private String mResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Drops the title bar before any content would be set; this call must come before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		WxMain.handleIntent(getIntent(), this);

		// Finishing right after dispatch keeps this activity from staying on screen.
		this.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent instead of the one that
		// launched the activity.
		setIntent(intent);
		WxMain.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "WXEntryActivity = " + Integer.toString(resp.errCode));

		// Responses of any other type are logged only by their error code, then ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.i("", "WXEntryActivity2");
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Log.i("", "WXEntryActivity2 : 成功");
			} else {
				Log.i("", "WXEntryActivity2 : 失败" + resp.errStr + "   " + resp.errCode);
			}
		}
	}
}
