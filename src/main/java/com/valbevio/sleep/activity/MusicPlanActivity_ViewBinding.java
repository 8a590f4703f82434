/*
 * Looks up MusicPlanActivity's list, back and cancel views in a root view and stores them in its
 * fields, throwing when any id is missing. unbind nulls those fields and throws if it is called a
 * second time.
 */
package com.valbevio.sleep.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbevio.sleep.R;

public class MusicPlanActivity_ViewBinding implements Unbinder {
  private MusicPlanActivity target;

  public MusicPlanActivity_ViewBinding(MusicPlanActivity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MusicPlanActivity_ViewBinding(MusicPlanActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mCancel = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel'");
  }

  @Override
  public void unbind() {
    MusicPlanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the null check.
    this.target = null;

    target.mListView = null;
    target.mBack = null;
    target.mCancel = null;
  }
}
