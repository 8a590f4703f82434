/*
 * Fills LoginActivity's @BindView fields by looking up each id under a source view, and clears
 * them again in unbind. Utils.findRequiredView throws with the field name when an id is missing,
 * so the layout must contain all seven views.
 */
package com.valbevio.sleep.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.sleep.R;
import com.valbevio.sleep.view.CommonTitleView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Defaults the source to the decor view, which holds views only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", CommonTitleView.class);
    target.mQQLogin = Utils.findRequiredView(source, R.id.qq_layout, "field 'mQQLogin'");
    target.mWechatLogin = Utils.findRequiredView(source, R.id.wechat_layout, "field 'mWechatLogin'");
    target.mUserProtocol = Utils.findRequiredView(source, R.id.user_protocol, "field 'mUserProtocol'");
    target.mPrivacyBtn = Utils.findRequiredView(source, R.id.privacy_btn, "field 'mPrivacyBtn'");
    target.mTips1 = Utils.findRequiredView(source, R.id.tips1, "field 'mTips1'");
    target.mTips2 = Utils.findRequiredView(source, R.id.tips2, "field 'mTips2'");
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Works only once: the target is nulled next, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mQQLogin = null;
    target.mWechatLogin = null;
    target.mUserProtocol = null;
    target.mPrivacyBtn = null;
    target.mTips1 = null;
    target.mTips2 = null;
  }
}
