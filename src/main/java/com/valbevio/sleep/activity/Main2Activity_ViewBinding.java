/*
 * Fills Main2Activity's five view fields by looking up each required view by id under a source
 * view and casting it to the field's type, and clears them again on unbind. The one-argument
 * constructor uses the window's decor view as the source, so the content view must already be set.
 * unbind works once; a second call throws because the target reference is already null.
 */
package com.valbevio.sleep.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.sleep.R;
import com.valbevio.sleep.view.AlkScrollView;

public class Main2Activity_ViewBinding implements Unbinder {
  private Main2Activity target;

  public Main2Activity_ViewBinding(Main2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Main2Activity_ViewBinding(Main2Activity target, View source) {
    this.target = target;

    target.mBgWall = Utils.findRequiredViewAsType(source, R.id.bg_wall, "field 'mBgWall'", ImageView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", LinearLayout.class);
    target.mTileBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTileBar'", LinearLayout.class);
    target.mCloneLayout = Utils.findRequiredViewAsType(source, R.id.clone_layout, "field 'mCloneLayout'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScrollView'", AlkScrollView.class);
  }

  @Override
  public void unbind() {
    Main2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBgWall = null;
    target.mTabLayout = null;
    target.mTileBar = null;
    target.mCloneLayout = null;
    target.mScrollView = null;
  }
}
