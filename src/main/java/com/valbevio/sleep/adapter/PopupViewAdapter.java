/*
 * Lists text options for a popup in a RecyclerView and reports which one the user taps. Each Data
 * pairs a number with the text shown. A tap on a row's root hands that Data to the registered
 * OnclickListener, and nothing happens when none is set. Text gravity defaults to centered and is
 * applied when row holders are created.
 */
package com.valbevio.sleep.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.R;

import java.util.List;

public class PopupViewAdapter extends RecyclerView.Adapter<PopupViewAdapter.ViewHolder> {
    private Context mContext;
    private List<Data> mData;
    /**
     * The constructor overwrites this with Gravity.CENTER, so -1 never reaches a row.
     */
    private int gravity = -1;
    private OnclickListener mListener;

    public static class Data{
        public int number;
        public String text;

        public Data(int number,String text){
            this.text = text;
            this.number = number;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mRoot;
        TextView text;
        public ViewHolder(View view) {
            super(view);
        }
    }

    public PopupViewAdapter(Context context, List<Data> datas) {
        mContext = context;
        mData = datas;
        gravity = Gravity.CENTER;
    }

    /**
     * Affects only holders created after the call, since gravity is applied in onCreateViewHolder
     * and not on bind; call it before the list is first laid out.
     */
    public void setGravity(int gravity){
        this.gravity = gravity;
    }

    public void setData(List<Data> datas){
        mData = datas;
    }


    @Override
    public PopupViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.popup_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.text = view.findViewById(R.id.text);
        holder.mRoot = view.findViewById(R.id.root);
        holder.text.setGravity(gravity);
        Log.i("easySender", "onCreateViewHolder : " + viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PopupViewAdapter.ViewHolder holder, final int position) {
        holder.text.setText(mData.get(position).text);
        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    // The Data is looked up at tap time using the position captured when the row
                    // was bound.
                    mListener.onClick(mData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        if (mData == null || mData.size() < 1) {
            return 0;
        }
        return mData.size();
    }

    public interface OnclickListener{
        void onClick(Data data);
    }

    public void setOnClickListener(OnclickListener listener){
        mListener = listener;
    }

}
