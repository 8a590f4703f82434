/*
 * Stand-in for WeChat's answer to a sign-in request (WeChat itself can't be had here): the intent
 * WeChat starts the app's WXEntryActivity with, built with the real SDK's own calls so that the
 * SDK's handleIntent accepts it (token, content, SDK version, package and the SDK's checksum,
 * then the SendAuth response's bundle).
 */
package com.valbevio.sleep.host;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valbevio.sleep.wxapi.WxMain;

public class WeChatAnswer {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** WeChat's answer granting the sign-in with this code. */
    public static Intent granted(Context app, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        return answer(app, resp);
    }

    /** WeChat's answer when the user cancels the sign-in. */
    public static Intent cancelled(Context app) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        return answer(app, resp);
    }

    private static Intent answer(Context app, SendAuth.Resp resp) {
        resp.state = WxMain.OP_LOGIN;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + WxMain.WX_APPID;
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtras(bundle);
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", WECHAT_PACKAGE);
        intent.putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, WECHAT_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
