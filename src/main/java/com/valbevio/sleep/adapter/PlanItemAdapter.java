/*
 * Shows saved plans in a RecyclerView, one row per Data entry with its text and a delete control.
 * Tapping delete opens a bottom confirmation sheet built with DialogPlus. Confirming deletes the
 * plan by its planId through the Database singleton, removes the entry from the adapter's list and
 * redraws every row. The shared Constants.ISDIALOGSHOWING flag is raised just before the sheet
 * shows and cleared in its dismiss listener, so other code can tell a sheet is open. The list
 * given to the constructor or setData is held by reference and changed in place on delete.
 */
package com.valbevio.sleep.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.utils.ToastUtils;

import java.util.List;

public class PlanItemAdapter extends RecyclerView.Adapter<PlanItemAdapter.ViewHolder> {
    private Context mContext;
    private RecyclerView mListView;
    private Dialog mDialog;
    private List<Data> mData;
    private int curChoose;

    public void setDialog(Dialog dialog){
        mDialog = dialog;
    }

    /**
     * planId is the key passed to deletePlan, and data is the label shown in the row.
     */
    public static class Data{
        public boolean isDel;
        public String planId;
        public String data;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View del;
        View item;
        public ViewHolder(View view) {
            super(view);
        }
    }

    public PlanItemAdapter(Context context, List<Data> datas) {
        mContext = context;
        mData = datas;
    }

    public List<Data> getData(){
        return mData;
    }
    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged itself for the rows
     * to redraw.
     */
    public void setData(List<Data> datas) {
        mData = datas;
    }

    public int getCurChoose(){
        return curChoose;
    }

    @Override
    public PlanItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.plan_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The three views are looked up once per holder, so binding only sets text and a listener.
        holder.del = view.findViewById(R.id.del);
        holder.name = view.findViewById(R.id.name);
        holder.item = view.findViewById(R.id.root);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PlanItemAdapter.ViewHolder holder, final int position) {
        final Data data = mData.get(position);
        holder.name.setText(data.data);
        // The listener captures the bound position, and remove reads mData at that index when the
        // control is tapped.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(position);
            }
        });
    }

    /**
     * Builds and shows a confirm sheet for the entry at position. The entry is captured before the
     * sheet opens, so the confirm handler removes that object from the list rather than whatever
     * later sits at the index; Data does not override equals, so the match is by identity.
     */
    private void remove(final int position){
        final Data data = mData.get(position);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.delete_alert,
                null);
        final DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(contentView))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialogPlus.dismiss();
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialogPlus) {
                        // Confirm, cancel and back all end in dismiss, so the shared flag is reset
                        // whichever way the sheet closes.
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
        View ok = contentView.findViewById(R.id.confirm);
        View cancel = contentView.findViewById(R.id.cancel);
        TextView textView = contentView.findViewById(R.id.text);
        textView.setText("是否删除该方案?");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is deleted first, then the in-memory entry, then the adapter
                // redraws fully so the row count matches the shortened list.
                Database.getInstance(mContext).deletePlan(data.planId);
                ToastUtils.showToast(mContext, "删除成功");
                mData.remove(data);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Set before show so the flag is already true while the sheet is visible.
        Constants.ISDIALOGSHOWING = true;
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (mData == null || mData.size() < 1) {
            return 0;
        }
        return mData.size();
    }

}
