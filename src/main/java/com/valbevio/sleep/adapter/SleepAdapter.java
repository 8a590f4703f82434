/*
 * Feeds an ExpandableListView with sleep records grouped by day. groups holds one day key per
 * group, shown through DateUtil.getDayString, and childs holds that day's DayModel records at the
 * same index. Each child row shows start and end time and the duration converted by
 * DateUtil.secondToTime. A long press opens a bottom confirmation sheet; confirming deletes the
 * record from the Database, removes it from its group, drops the group if it is left empty,
 * re-expands every group and broadcasts a delete_sleep_item intent. Constants.ISDIALOGSHOWING is
 * true while the sheet is open.
 */
package com.valbevio.sleep.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.DayModel;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.utils.ToastUtils;

import java.util.List;

public class SleepAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * groups and childs are parallel lists: index i of each describes the same day, and remove
     * keeps them in step by dropping both entries together.
     */
    private List<String> groups;
    private List<List<DayModel>> childs;
    /**
     * Held so refresh can collapse and re-expand groups after the data changes.
     */
    private ExpandableListView mListView;


    public SleepAdapter(Context context, List<String> group, List<List<DayModel>> child, ExpandableListView listView) {
        mContext = context;
        groups = group;
        childs = child;
        mListView = listView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, so within a group child ids run from 0 to the child
        // count minus one.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Padding is 10 scaled through SystemUtils.getScaleSize on the sides and half that on top
        // and bottom; if it returns 25, the vertical padding is 12 by integer division.
        int px = SystemUtils.getScaleSize(mContext, 10);
        // A new TextView is built on every call instead of reusing convertView.
        TextView mTextView = new TextView(mContext);
        mTextView.setTextSize(16);
        mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTextView.setPadding(px, px / 2, px, px / 2);
        GroupViewHolder mHolder = new GroupViewHolder();
        mTextView.setTag(mHolder);
        mHolder.mTitle = mTextView;
        mHolder.mTitle.setText(DateUtil.getDayString(groups.get(groupPosition)));
        return mTextView;
    }

    static class GroupViewHolder {
        TextView mTitle;
    }

    /**
     * Collapsing then expanding each group leaves every group expanded after the call, including
     * any the user had collapsed; notifyDataSetChanged then redraws the headers as well.
     */
    public void refresh() {
        for (int i = 0; i < getGroupCount(); i++) {
            mListView.collapseGroup(i);
            mListView.expandGroup(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The record is looked up by both indexes, so they must be valid for the current lists.
        final DayModel dayModel = childs.get(groupPosition).get(childPosition);
        LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.sleep_item, null);
        ChildViewHolder mHolder = new ChildViewHolder();
        mLinearLayout.setTag(mHolder);
        TextView startTime = mLinearLayout.findViewById(R.id.start_time);
        TextView endTime = mLinearLayout.findViewById(R.id.end_time);
        TextView sleepTime = mLinearLayout.findViewById(R.id.sleep_time);
        startTime.setText(dayModel.startTime);
        endTime.setText(dayModel.endTime);
        sleepTime.setText(DateUtil.secondToTime(dayModel.sleepTime));
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Returning true consumes the long press, so no regular click follows it.
        mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                remove(groupPosition, childPosition);
                return true;
            }
        });
        return mLinearLayout;
    }

    /**
     * The record is captured before the sheet opens, and the confirm handler removes it from its
     * group as an object rather than by index.
     */
    private void remove(final int groupPos, final int childPos){
        final DayModel dm = childs.get(groupPos).get(childPos);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.delete_alert,
                null);
        final DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(contentView))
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
        textView.setText("是否删除该条睡眠记录?");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Database.getInstance(mContext).deleteDayModel(dm);
                ToastUtils.showToast(mContext, "删除成功");
                childs.get(groupPos).remove(dm);
                // If that was the group's last record, the day key and its empty child list are
                // removed at the same index so the two lists stay aligned; deleting the only
                // record of group 2, for example, moves group 3 down to index 2.
                if(childs.get(groupPos).size() == 0){
                    groups.remove(groupPos);
                    childs.remove(groupPos);
                }
                // Runs after the lists change so the expand state and counts match the shortened
                // data.
                refresh();
                dialog.dismiss();
                // Sends the delete_sleep_item action as a broadcast once the local lists and the
                // sheet are updated.
                mContext.sendBroadcast(new Intent("delete_sleep_item"));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Set before show; the dismiss listener clears it whichever way the sheet closes.
        Constants.ISDIALOGSHOWING = true;
        dialog.show();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs a child list at groupPosition, which is why remove drops a group and its list
        // together.
        return childs.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    static class ChildViewHolder {
        TextView chidren_item;
    }
}
