/*
 * Lists KnowleageModel entries by name. Tapping one opens KownleageDetailActivity, passing the
 * entry's name as the "title" extra and its content field as the "filename" extra. The adapter
 * gets the Database singleton when it is constructed and keeps the Context it starts the activity
 * from.
 */
package com.valbevio.sleep.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.KownleageDetailActivity;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.KnowleageModel;

import java.util.List;

public class KnowleageAdapter extends RecyclerView.Adapter<KnowleageAdapter.ViewHolder> {

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		public ViewHolder(View view) {
			super(view);
		}
	}

	private Context mContext;
	private List<KnowleageModel> mData;
	private Database mDatabase;
	private Dialog mDialog;

	public KnowleageAdapter(Context context, List<KnowleageModel> data) {
		mContext = context;
		mData = data;
		mDatabase = Database.getInstance(context);
	}

	public void setDialog(Dialog d) {
		this.mDialog = d;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.knowleage_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.name = (TextView) view.findViewById(R.id.name);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Held as final so the click listener set on this row opens the entry bound here;
		// rebinding a recycled row replaces the listener with one for the new entry.
		final KnowleageModel data = mData.get(position);
		holder.name.setText(data.name);

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, KownleageDetailActivity.class);
				intent.putExtra("title", data.name);
				intent.putExtra("filename", data.content);
				// Uses the constructor's Context without FLAG_ACTIVITY_NEW_TASK, so that Context
				// should be an Activity for Android to allow the start.
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		if (mData != null && mData.size() >= 1) {
			return mData.size();
		} else
			return 0;
	}
}
