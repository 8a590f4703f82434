/*
 * Lists bottle volumes from an int array as tappable rows labelled with the value plus "ml", so
 * 250 shows as "250ml". A tap reports only the row position to the AdapterClickInterface, and the
 * receiver looks the volume up itself, for example through getData. setData swaps the array but
 * does not notify the RecyclerView, so the caller has to do that.
 */
package com.valbevio.sleep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.R;
import com.valbevio.sleep.model.AdapterClickInterface;

public class ChooseBottleAdapter extends RecyclerView.Adapter<ChooseBottleAdapter.ViewHolder> {

	AdapterClickInterface mClickListener;

	/**
	 * Can be set at any time; taps that arrive before a listener is set are dropped by the null
	 * check in the click handler.
	 */
	public void setItemClickListener(AdapterClickInterface clickListener) {
		mClickListener = clickListener;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		TextView text;

		public ViewHolder(View view) {
			super(view);
		}
	}

	private Context mContext;
	private int[] mData;

	public ChooseBottleAdapter(Context context, int[] data) {
		mContext = context;
		mData = data;
	}

	public int[] getData() {
		return mData;
	}

	public void setData(int[] data) {
		this.mData = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_bottle_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.text = (TextView) view.findViewById(R.id.text);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final int volume = mData[position];
		holder.text.setText(volume + "ml");
		holder.text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onClick(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null array and an empty array both give zero rows.
		if (mData != null && mData.length >= 1) {
			return mData.length;
		} else
			return 0;
	}
}
