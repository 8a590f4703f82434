/*
 * Fills the two @BindView fields of KownleageActivity for ButterKnife.bind: the one-argument
 * constructor searches the window's decor view, and the two-argument one looks up R.id.listview
 * and R.id.titlebar in the given view, failing with the quoted field name when a view is absent or
 * of another type. unbind nulls both fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.valbevio.sleep.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.sleep.R;
import com.valbevio.sleep.view.CommonTitleView;
import com.valbevio.sleep.view.ReboudRecycleView;

public class KownleageActivity_ViewBinding implements Unbinder {
  private KownleageActivity target;

  @UiThread
  public KownleageActivity_ViewBinding(KownleageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KownleageActivity_ViewBinding(KownleageActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ReboudRecycleView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    KownleageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTitleBar = null;
  }
}
