/*
 * Serves a list of prebuilt Views as ViewPager pages. instantiateItem adds the View at the
 * position to the container and returns it as the page key. destroyItem removes that same View
 * again, and the Context argument is not stored.
 */
package com.valbevio.sleep.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MainPagerAdapter extends PagerAdapter {

	private List<View> mData;

	public MainPagerAdapter(Context context, List<View> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mData.get(position);

		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mData.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
}
