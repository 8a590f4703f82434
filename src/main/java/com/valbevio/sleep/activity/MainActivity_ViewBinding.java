/*
 * Binds MainActivity's views from a root view into the activity's fields, with each
 * Utils.findRequiredView lookup failing when its id is absent, and wires the four tab items to the
 * activity's single onClick through DebouncingOnClickListener. The tab item views are also kept in
 * this object's own fields, so unbind can still reach them after the activity's fields are
 * cleared. unbind nulls every bound field and removes the click listeners, and it can run only
 * once.
 */
package com.valbevio.sleep.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbevio.sleep.R;
import com.valbevio.sleep.view.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a second unbind is detected.
   */
  private MainActivity target;

  /**
   * Private copies of the tab item views, used by unbind to detach listeners once
   * target.mTabItem1..4 have already been nulled.
   */
  private View tabItem1View;
  private View tabItem2View;
  private View tabItem3View;
  private View tabItem4View;

  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the lookup root, so the content layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.page, "field 'mViewPager'", NoScrollViewPager.class);
    target.root = Utils.findRequiredView(source, R.id.main_root, "field 'root'");
    target.mTabText1 = Utils.findRequiredViewAsType(source, R.id.tabbar_text_1, "field 'mTabText1'", TextView.class);
    target.mTabText2 = Utils.findRequiredViewAsType(source, R.id.tabbar_text_2, "field 'mTabText2'", TextView.class);
    target.mTabText3 = Utils.findRequiredViewAsType(source, R.id.tabbar_text_3, "field 'mTabText3'", TextView.class);
    target.mTabText4 = Utils.findRequiredViewAsType(source, R.id.tabbar_text_4, "field 'mTabText4'", TextView.class);
    target.mTabImage1 = Utils.findRequiredViewAsType(source, R.id.tabar_icon_1, "field 'mTabImage1'", ImageView.class);
    target.mTabImage2 = Utils.findRequiredViewAsType(source, R.id.tabar_icon_2, "field 'mTabImage2'", ImageView.class);
    target.mTabImage3 = Utils.findRequiredViewAsType(source, R.id.tabar_icon_3, "field 'mTabImage3'", ImageView.class);
    target.mTabImage4 = Utils.findRequiredViewAsType(source, R.id.tabar_icon_4, "field 'mTabImage4'", ImageView.class);
    // The description string names both the field and the handler, so a missing id reports both in
    // its error; the same local view feeds the activity field, the private copy and the listener.
    view = Utils.findRequiredView(source, R.id.tabbar_1, "field 'mTabItem1' and method 'onClick'");
    target.mTabItem1 = view;
    tabItem1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four tabs call the same target.onClick with the clicked view, so the activity must
        // tell tabs apart by that view or its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabbar_2, "field 'mTabItem2' and method 'onClick'");
    target.mTabItem2 = view;
    tabItem2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabbar_3, "field 'mTabItem3' and method 'onClick'");
    target.mTabItem3 = view;
    tabItem3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabbar_4, "field 'mTabItem4' and method 'onClick'");
    target.mTabItem4 = view;
    tabItem4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means a repeated call hits the check above and throws
    // IllegalStateException.
    this.target = null;

    target.mViewPager = null;
    target.root = null;
    target.mTabText1 = null;
    target.mTabText2 = null;
    target.mTabText3 = null;
    target.mTabText4 = null;
    target.mTabImage1 = null;
    target.mTabImage2 = null;
    target.mTabImage3 = null;
    target.mTabImage4 = null;
    target.mTabItem1 = null;
    target.mTabItem2 = null;
    target.mTabItem3 = null;
    target.mTabItem4 = null;

    // The listeners are removed through the private copies because the target's tab fields were
    // nulled just above.
    tabItem1View.setOnClickListener(null);
    tabItem1View = null;
    tabItem2View.setOnClickListener(null);
    tabItem2View = null;
    tabItem3View.setOnClickListener(null);
    tabItem3View = null;
    tabItem4View.setOnClickListener(null);
    tabItem4View = null;
  }
}
