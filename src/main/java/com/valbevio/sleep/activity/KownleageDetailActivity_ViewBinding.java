/*
 * Fills the two @BindView fields of KownleageDetailActivity for ButterKnife.bind: the one-argument
 * constructor searches the window's decor view, and the two-argument one looks up R.id.content and
 * R.id.titlebar in the given view, failing with the quoted field name when a view is absent or of
 * another type. unbind nulls both fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.valbevio.sleep.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.sleep.R;
import com.valbevio.sleep.view.CommonTitleView;

public class KownleageDetailActivity_ViewBinding implements Unbinder {
  private KownleageDetailActivity target;

  @UiThread
  public KownleageDetailActivity_ViewBinding(KownleageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KownleageDetailActivity_ViewBinding(KownleageDetailActivity target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mTextView'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    KownleageDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mTitleBar = null;
  }
}
