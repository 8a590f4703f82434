/*
 * Shows a flat RecyclerView list of DayModel sleep records, each row with start time, end time and
 * the sleep duration formatted by DateUtil.timeBetween. Tapping a row's root calls clickItem,
 * which redraws every row through notifyDataSetChanged. The list passed to the constructor is held
 * by reference.
 */
package com.valbevio.sleep.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.R;
import com.valbevio.sleep.model.DayModel;
import com.valbevio.sleep.utils.DateUtil;

import java.util.List;

public class SleepRecordAdapter extends RecyclerView.Adapter<SleepRecordAdapter.ViewHolder> {
    private Context mContext;
    private RecyclerView mListView;
    private Dialog mDialog;
    private List<DayModel> mData;
    private int curChoose;
    private ButtonListener mListener;

    Handler mHandler = new Handler();

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public SleepRecordAdapter(Context context, List<DayModel> data) {
        mContext = context;
        mData = data;
    }

    public void setButtonListener(ButtonListener listener) {
        mListener = listener;
    }

    /**
     * Callback contract for row controls: onVolume carries a key and a volume level, onResult an
     * id and whether it is selected. The instance is set through setButtonListener and held in
     * mListener.
     */
    public interface ButtonListener {
        public void onVolume(int key, int volume);

        public void onResult(final int id, boolean isSelect);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView startTime,endTime,sleepTime;
        View item;
        public ViewHolder(View view) {
            super(view);
        }
    }

    public int getCurChoose() {
        return curChoose;
    }

    @Override
    public SleepRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sleep_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Views are resolved once per holder, so onBindViewHolder only fills in text and the click
        // listener.
        holder.sleepTime = view.findViewById(R.id.sleep_time);
        holder.startTime = view.findViewById(R.id.start_time);
        holder.endTime = view.findViewById(R.id.end_time);
        holder.item = view.findViewById(R.id.root);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SleepRecordAdapter.ViewHolder holder, final int position) {
        final DayModel dm = mData.get(position);
        holder.startTime.setText(dm.startTime);
        holder.endTime.setText(dm.endTime);
        // The duration goes through timeBetween here, while SleepAdapter formats the same field
        // with secondToTime.
        holder.sleepTime.setText(DateUtil.timeBetween(dm.sleepTime));
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(position);
            }
        });
    }

    /**
     * The position is not consulted; the call rebinds all visible rows.
     */
    private void clickItem(int position){
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (mData == null || mData.size() < 1) {
            return 0;
        }
        return mData.size();
    }
}
