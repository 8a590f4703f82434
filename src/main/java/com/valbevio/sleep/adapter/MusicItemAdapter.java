/*
 * Shows sound tracks as rows with an icon, a name, a background and a volume SeekBar, and lets the
 * user switch each track on or off and set its volume. Each Data object is changed in place, so
 * later binds show the current state. A tap goes through clickItem, which flips the flag, informs
 * MediaUtils and the ButtonListener, fades the content layer and restyles the row through
 * resetHolder. Dragging a SeekBar reports the volume through onVolume.
 */
package com.valbevio.sleep.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.utils.AnimateUtils;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.MediaUtils;

import java.util.List;

public class MusicItemAdapter extends RecyclerView.Adapter<MusicItemAdapter.ViewHolder> {

  private Dialog mDialog;
  private int curChoose;

  public void setDialog(Dialog d) {
    this.mDialog = d;
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView name;
    View item;
    SeekBar seekBar;
    View contentLayout;

    public ViewHolder(View view) {
      super(view);
    }
  }

  /**
   * Per-row state. index picks the track's name, images and background from Constants. isSelected
   * marks the track as switched on. percent is the SeekBar progress kept from the user's drags.
   */
  public static class Data {
    public int index;
    public boolean isSelected;
    public int percent;
    public int resId;
  }

  private Context mContext;
  private List<Data> mData;
  private RecyclerView mListView;

  public MusicItemAdapter(Context context, List<Data> data) {
    mContext = context;
    mData = data;
  }

  private ButtonListener mListener;
  /**
   * Created along with the adapter, so it posts to the Looper of the thread that built the
   * adapter.
   */
  Handler mHandler = new Handler();

  public void setButtonListener(ButtonListener listener) {
    this.mListener = listener;
  }

  /**
   * Both callbacks receive the adapter position, not Data.index.
   */
  public interface ButtonListener {
    void onResult(int curChoose, boolean isSelect);

    void onVolume(int curChoose, int percent);
  }

  public int getCurChoose() {
    return curChoose;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item, parent, false);
    ViewHolder holder = new ViewHolder(view);
    holder.icon = (ImageView) view.findViewById(R.id.icon);
    holder.name = (TextView) view.findViewById(R.id.name);
    holder.seekBar = (SeekBar) view.findViewById(R.id.seekbar);
    holder.item = view.findViewById(R.id.root);
    holder.contentLayout = view.findViewById(R.id.content_layout);
    return holder;
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    // The listeners below keep this Data object and write into it, so a later bind reads the
    // changed isSelected and percent.
    final Data data = mData.get(position);

    holder.name.setText(Constants.getCurMusicName(data.index));
    holder.icon.setImageResource(Constants.getCurMusicImage(data.index));

    // Selected rows get the active progress drawable, white text and the regular icon. Unselected
    // rows get the seek_bg_shape_unable drawable, half-white text and the getCurMusicImageH icon.
    // resetHolder repeats this styling, so the two must be changed together.
    if (data.isSelected) {
      holder.seekBar.setSelected(true);
      // A newly set progress drawable has empty bounds, so the old bounds are copied over to keep
      // it drawn at the SeekBar's size.
      Rect bounds = holder.seekBar.getProgressDrawable().getBounds();
      holder.seekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.seek_bg_shape));
      holder.seekBar.getProgressDrawable().setBounds(bounds);
      holder.seekBar.setProgress(data.percent);
      holder.icon.setImageResource(Constants.getCurMusicImage(data.index));
      holder.name.setTextColor(mContext.getResources().getColor(R.color.white));
    } else {
      holder.seekBar.setSelected(false);
      Rect bounds = holder.seekBar.getProgressDrawable().getBounds();
      holder.seekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.seek_bg_shape_unable));
      holder.seekBar.getProgressDrawable().setBounds(bounds);
      holder.seekBar.setProgress(data.percent);
      holder.name.setTextColor(mContext.getResources().getColor(R.color.half_white));
      holder.icon.setImageResource(Constants.getCurMusicImageH(data.index));
    }

    holder.contentLayout.setBackgroundResource(Constants.getMusicBgRes(data.index));
    holder.item.setBackgroundResource(R.drawable.music_unselect);
    // Every bind sends the row's selection state to MediaUtils again, keyed by adapter position.
    MediaUtils.setMusicControll(position, data.isSelected);

    // The content layer is fully visible only on selected rows; the fades in clickItem move it
    // between these two alpha values.
    if (data.isSelected) {
      holder.contentLayout.setAlpha(1f);
    } else {
      holder.contentLayout.setAlpha(0f);
    }

    final View contentLayout = holder.contentLayout;

    holder.item.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        clickItem(contentLayout, position, holder);
      }
    });

    holder.seekBar.setProgress(data.percent);

    LogUtils.d("onRefresh : " + Constants.getCurMusicName(data.index) + " , progress = " + data.percent);

    holder.icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Runnable r = new Runnable() {

          @Override
          public void run() {
            clickItem(contentLayout, position, holder);
          }
        };

        // An icon tap runs the same toggle as a row tap, but 200 ms later through mHandler.
        mHandler.postDelayed(r, 200);
      }
    });

    holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Dragging the volume of an unselected track selects it
        if (data.isSelected == false) {
          data.isSelected = !data.isSelected;
          MediaUtils.setMusicControll(position, data.isSelected);
          // mListener is called without a null check, so setButtonListener must be called before
          // the user can touch a row.
          mListener.onResult(position, data.isSelected);
          AnimateUtils.runAlphaIn(contentLayout, 300);
          resetHolder(holder, data);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls made while binding arrive with fromUser false and are ignored, so only
        // real drags are stored and reported.
        if (fromUser) {
          data.percent = progress;

          mListener.onVolume(position, data.percent);
        }
      }
    });
  }

  private void clickItem(View contentLayout, int position, ViewHolder holder) {
    // Only the entry at position changes, so several tracks can be on at once.
    for (int i = 0; i < mData.size(); i++) {
      Data data = mData.get(i);
      if (i == position) {
        data.isSelected = !data.isSelected;
        MediaUtils.setMusicControll(position, data.isSelected);
        mListener.onResult(position, data.isSelected);

        // The fade follows the new state; for example, an unselected row that is tapped becomes
        // selected and its content fades in over 300 ms.
        if (data.isSelected) {
          AnimateUtils.runAlphaIn(contentLayout, 300);
        } else {
          AnimateUtils.runAlphaOut(contentLayout, 300);
        }
        resetHolder(holder, data);
      }
    }
  }

  /**
   * Applies the bind styling straight to this holder without notifying the adapter, so the row
   * updates without a rebind.
   */
  private void resetHolder(ViewHolder holder, Data data) {
    holder.name.setText(Constants.getCurMusicName(data.index));
    holder.icon.setImageResource(Constants.getCurMusicImage(data.index));

    if (data.isSelected) {
      holder.seekBar.setSelected(true);
      Rect bounds = holder.seekBar.getProgressDrawable().getBounds();
      holder.seekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.seek_bg_shape));
      holder.seekBar.getProgressDrawable().setBounds(bounds);
      holder.seekBar.setProgress(data.percent);
      holder.icon.setImageResource(Constants.getCurMusicImage(data.index));
      holder.name.setTextColor(mContext.getResources().getColor(R.color.white));
    } else {
      holder.seekBar.setSelected(false);
      Rect bounds = holder.seekBar.getProgressDrawable().getBounds();
      holder.seekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.seek_bg_shape_unable));
      holder.seekBar.getProgressDrawable().setBounds(bounds);
      holder.seekBar.setProgress(data.percent);
      holder.name.setTextColor(mContext.getResources().getColor(R.color.half_white));
      holder.icon.setImageResource(Constants.getCurMusicImageH(data.index));
    }
  }

  @Override
  public int getItemCount() {
    if (mData != null && mData.size() >= 1) {
      return mData.size();
    } else
      return 0;
  }
}
