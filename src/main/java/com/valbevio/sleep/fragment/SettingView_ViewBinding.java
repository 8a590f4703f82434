/*
 * Binds SettingView's views and click handlers, as ButterKnife.bind(this) in SettingView's init()
 * expects. The constructor finds each view by id in the source view, narrows its type when the
 * field needs a more specific type than View, and stores it in the target's field. For each of the
 * twelve clickable ids it adds a debounced listener that forwards to onCLick, and keeps that view
 * in its own field. unbind() later clears the target fields and removes every listener.
 */
package com.valbevio.sleep.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.recommend.RecommendView;
import com.valbevio.sleep.R;
import com.valbevio.sleep.view.NetImageView;

public class SettingView_ViewBinding implements Unbinder {
  /**
   * A null target marks the binding as already cleared.
   */
  private SettingView target;

  /**
   * This field and the eleven below each hold one view that got a click listener, so unbind() can
   * remove it.
   */
  private View view2131296485;

  private View view2131296486;

  private View view2131296429;

  private View view2131296421;

  private View view2131296402;

  private View view2131296427;

  private View view2131297113;

  private View view2131297116;

  private View view2131296685;

  private View view2131296684;

  private View view2131297118;

  private View view2131296509;

  /**
   * Uses the SettingView itself as the source, which works because init() inflates the layout
   * directly into it.
   */
  public SettingView_ViewBinding(SettingView target) {
    this(target, target);
  }

  public SettingView_ViewBinding(final SettingView target, View source) {
    this.target = target;

    View view;
    // Views without a click handler are found and cast in one step; a missing id makes
    // findRequiredViewAsType throw with the quoted field name.
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'mHeadImg'", NetImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickName'", TextView.class);
    // Clickable views are first found as plain View. The description names both the field and
    // onCLick, so an error for a missing id mentions both, and castView then narrows the type.
    view = Utils.findRequiredView(source, R.id.login_layout, "field 'mLoginLayout' and method 'onCLick'");
    target.mLoginLayout = Utils.castView(view, R.id.login_layout, "field 'mLoginLayout'", LinearLayout.class);
    view2131296485 = view;
    // DebouncingOnClickListener drops rapid repeat clicks across bound views before forwarding to
    // onCLick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'onCLick'");
    target.mLogout = Utils.castView(view, R.id.logout, "field 'mLogout'", TextView.class);
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    target.mLoginText = Utils.findRequiredViewAsType(source, R.id.login, "field 'mLoginText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.headImgClick, "field 'mHeadImgClick' and method 'onCLick'");
    target.mHeadImgClick = Utils.castView(view, R.id.headImgClick, "field 'mHeadImgClick'", FrameLayout.class);
    view2131296429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    target.recommendView = Utils.findRequiredViewAsType(source, R.id.recommend, "field 'recommendView'", RecommendView.class);
    view = Utils.findRequiredView(source, R.id.geiwopingjia, "field 'mGeiwopingjia' and method 'onCLick'");
    // This field is declared as View, so no cast is needed.
    target.mGeiwopingjia = view;
    view2131296421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fenxiang, "field 'mShare' and method 'onCLick'");
    target.mShare = view;
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    target.mVersionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'mVersionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guanzhuwomen, "field 'mGuanzhu' and method 'onCLick'");
    target.mGuanzhu = view;
    view2131296427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi, "field 'mXieyi' and method 'onCLick'");
    target.mXieyi = view;
    view2131297113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yinsi, "field 'mYinsi' and method 'onCLick'");
    target.mYinsi = view;
    view2131297116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_text, "field 'mTimeText' and method 'onCLick'");
    target.mTimeText = Utils.castView(view, R.id.time_text, "field 'mTimeText'", TextView.class);
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_layout, "field 'mTimeLayout' and method 'onCLick'");
    target.mTimeLayout = Utils.castView(view, R.id.time_layout, "field 'mTimeLayout'", LinearLayout.class);
    view2131296684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhuanqian, "field 'mZhuanqian' and method 'onCLick'");
    target.mZhuanqian = view;
    view2131297118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    // my_page is looked up only to attach the listener; SettingView has no field for it.
    view = Utils.findRequiredView(source, R.id.my_page, "method 'onCLick'");
    view2131296509 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingView target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even if the SettingView outlives them.
    target.mHeadImg = null;
    target.mNickName = null;
    target.mLoginLayout = null;
    target.mLogout = null;
    target.mLoginText = null;
    target.mHeadImgClick = null;
    target.recommendView = null;
    target.mGeiwopingjia = null;
    target.mShare = null;
    target.mVersionText = null;
    target.mGuanzhu = null;
    target.mXieyi = null;
    target.mYinsi = null;
    target.mTimeText = null;
    target.mTimeLayout = null;
    target.mZhuanqian = null;

    // Removing each listener stops the views from calling onCLick on a target that is no longer
    // bound.
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;
    view2131297113.setOnClickListener(null);
    view2131297113 = null;
    view2131297116.setOnClickListener(null);
    view2131297116 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
    view2131296684.setOnClickListener(null);
    view2131296684 = null;
    view2131297118.setOnClickListener(null);
    view2131297118 = null;
    view2131296509.setOnClickListener(null);
    view2131296509 = null;
  }
}
