/*
 * Shows HistoryModel entries in a RecyclerView, writing each entry's date into its row. Tapping
 * the row or its delete view opens a DialogPlus confirmation sheet at the bottom of the screen,
 * built from the delete_alert layout. While the sheet is open, the shared flag
 * Constants.ISDIALOGSHOWING is true. The sheet's dismiss listener sets it back to false, so
 * closing by the back key or the cancel button both clear it.
 */
package com.valbevio.sleep.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.model.HistoryModel;
import com.valbevio.sleep.utils.LogUtils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

	static class ViewHolder extends RecyclerView.ViewHolder {
		View delete;
		View item;
		ImageView icon;
		TextView time;
		TextView type;
		TextView volume;

		public ViewHolder(View view) {
			super(view);
		}
	}

	private Context mContext;
	private List<HistoryModel> mData;
	private Dialog mDialog;

	public HistoryAdapter(Context context, List<HistoryModel> data, RecyclerView listView) {
		mContext = context;
		mData = data;
	}

	public List<HistoryModel> getData() {
		return mData;
	}

	/**
	 * Only replaces the list reference; the caller must notify the RecyclerView for the rows to
	 * change.
	 */
	public void setData(List<HistoryModel> data) {
		this.mData = data;
	}

	public void setDialog(Dialog d) {
		this.mDialog = d;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.type = (TextView) view.findViewById(R.id.type);
		holder.volume = (TextView) view.findViewById(R.id.volume);
		holder.delete = view.findViewById(R.id.delete);
		holder.item = view.findViewById(R.id.root);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Logs the entry's toString on every bind, then shows its date field.
		LogUtils.d("history ::: " + mData.get(position).toString());
		holder.time.setText(mData.get(position).date);

		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remove(position);
			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remove(position);
			}
		});
	}

	private void remove(int position) {
		// Inflated with no parent because DialogPlus places it inside its own holder; as a result,
		// layout params from the layout's root are not applied.
		final View contentView = LayoutInflater.from(mContext).inflate(R.layout.delete_alert, null);

		// The sheet wraps its content in both width and height, sits over the
		// half_translate_color1 overlay, and treats the back key as a plain dismiss.
		final DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(mContext)
			.setContentHolder(new com.orhanobut.dialogplus.ViewHolder(contentView))
			.setOverlayBackgroundResource(R.color.half_translate_color1)
			.setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
			.setContentBackgroundResource(R.drawable.transparent_bg)
			.setOnBackPressListener(new OnBackPressListener() {
				@Override
				public void onBackPressed(DialogPlus dialog) {
					dialog.dismiss();
				}
			})
			.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogPlus dialog) {
					// Runs on every dismissal path, so the flag raised just before show() is reset
					// however the sheet closes.
					Constants.ISDIALOGSHOWING = false;
				}
			})
			.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
			.setGravity(Gravity.BOTTOM)
			.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
				}
			})
			.create();

		View confirm = contentView.findViewById(R.id.confirm);
		View cancel = contentView.findViewById(R.id.cancel);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing through cancel also passes through the dismiss listener above, which
				// clears the flag.
				dialog.dismiss();
			}
		});

		// Raised before show() so the flag is already true by the time the sheet appears.
		Constants.ISDIALOGSHOWING = true;
		dialog.show();
	}

	@Override
	public int getItemCount() {
		// A null list and an empty list both give zero rows.
		if (mData != null && mData.size() >= 1) {
			return mData.size();
		} else
			return 0;
	}
}
