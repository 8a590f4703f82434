/*
 * Pages a fixed list of prebuilt Views in a ViewPager. Each page attaches the View at its position
 * to the container and returns that View as the page key. destroyItem detaches the same View.
 */
package com.valbevio.sleep.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class DingZhiPageAdapter extends PagerAdapter {

	private List<View> datas;

	public DingZhiPageAdapter(List<View> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = datas.get(position);

		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(datas.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the View itself, so an identity check matches a
		// page to its key.
		return (view == object);
	}
}
