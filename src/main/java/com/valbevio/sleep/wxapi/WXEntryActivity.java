/*
 * Receives WeChat SDK callbacks in a short-lived activity. onCreate passes the launching intent to
 * WxMain.handleIntent, which dispatches to onReq or onResp here. The activity then closes itself
 * whatever code the response carries.
 */
package com.valbevio.sleep.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.valbevio.sleep.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Nothing is dispatched if WxMain.init has not yet created the API object, so neither
		// callback runs in that case.
		WxMain.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.d("wxmain onResp " + resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Only a successful auth response carries a code; it is handed to WxMain.register.
			// Any successful response then closes this screen.
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp r = (SendAuth.Resp) resp;
				String code = r.code;
				WxMain.register(code);
			} else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			}
			finish();

			break;
		// Any non-OK code, such as a user cancel, skips registration and only closes the screen.
		default:
			finish();
			break;
		}
	}
}
