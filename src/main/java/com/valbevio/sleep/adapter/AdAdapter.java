/*
 * Shows a list of AdCashRecord entries in a RecyclerView, one row per record, built from the
 * fragment_ad_adapter layout. onCreateViewHolder looks up the date and total TextViews once per
 * holder. onBindViewHolder then only writes the record's time and text into them, each turned into
 * a string with String.valueOf.
 */
package com.valbevio.sleep.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.R;
import com.valbevio.sleep.model.AdCashRecord;

import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {
  static class ViewHolder extends RecyclerView.ViewHolder {
    TextView mDate;
    TextView mTotal;

    public ViewHolder(View view) {
      super(view);
    }
  }

  private Context mContext;
  private List<AdCashRecord> mData;

  public AdAdapter(Context context, List<AdCashRecord> data) {
    mData = data;
    mContext = context;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_ad_adapter, parent, false);
    ViewHolder holder = new ViewHolder(view);
    holder.mTotal = (TextView) view.findViewById(R.id.total);
    holder.mDate = (TextView) view.findViewById(R.id.date);
    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // A null entry skips both setText calls, so a recycled row keeps the texts from its previous
    // bind.
    AdCashRecord record = mData.get(position);
    if (record != null) {
      holder.mDate.setText(String.valueOf(record.getTime()));
      holder.mTotal.setText(String.valueOf(record.getText()));
    }
    Log.i("aleck", "onBindViewHolder :" + position);
  }

  @Override
  public int getItemCount() {
    // A null list is shown as zero rows instead of failing.
    if (mData != null) {
      return mData.size();
    } else {
      return 0;
    }
  }
}
