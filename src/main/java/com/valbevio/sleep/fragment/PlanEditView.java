/*
 * Builds an editable view of a sleep plan with one row per sound (selected flag and volume), a
 * play/pause button, a loop-or-duration setting, and save, share and plan-switch actions. init
 * wires every control and fills the adapter rows from the PlanModel. reload, reached from the plan
 * dialog, swaps the model and runs init again. Play state lives in the shared
 * Constants.PLAY_STATE, which the play button toggles and refreshState mirrors in the icon. While
 * playing, a Timer posts mUpdatePlay to the main-thread Handler every 20 ms until progress reaches
 * 100. Loop and duration changes are stored on the user and announced with a "user_change"
 * broadcast that mDataChangedBroad picks up.
 */
package com.valbevio.sleep.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jyn.marqueetextview.MarqueeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.Analytics;
import com.valbevio.sleep.adapter.MusicItemAdapter;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.dialog.MinuteSelectDialog;
import com.valbevio.sleep.dialog.PlanDialog;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.utils.AlarmTools;
import com.valbevio.sleep.utils.AnimateUtils;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.FileUtils;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.MediaUtils;
import com.valbevio.sleep.utils.PermissionUtil;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.utils.ToastUtils;
import com.valbevio.sleep.view.PlayerCircleProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The class-level onClick does nothing; each control gets its own anonymous listener in init.
 */
public class PlanEditView extends LinearLayout implements View.OnClickListener {

	View mRoot;
	LinearLayout mTitleLayout;
	TextView mTitle;

	private View mSleepLog;
	ImageView mStateBtn;
	MarqueeView mMusicText;
	ImageView mShare;
	TextView mPlayTime;
	TextView mLoopText;
	View mTimeLayout;
	ImageView mFangan;

	ImageView mSave;

	RecyclerView mListView;

	MusicItemAdapter mAdapter;

	PlayerCircleProgress mMainProgress;

	private Activity mContext;

	Timer mPlayTimer;

	/**
	 * Only used to derive the fade-in length in init: 8000 * 3 / 10 = 2400, in whatever unit
	 * AnimateUtils.runAlphaIn takes.
	 */
	private int TIPS_ANIM_BELONG = 8000;

	/**
	 * Plan being edited. Its play list and volume list are indexed by sound index, from 0 to
	 * Constants.getMusicCount() - 1, the same index the adapter rows carry.
	 */
	private PlanModel mPlanModel;

	InfoModel mUser;

	/**
	 * True when init built a blank plan because no model was passed.
	 */
	private boolean isNew;

	public PlanEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The context must be an Activity (see init). A null model starts a blank plan. A non-null one
	 * is edited in place, including its planId being replaced.
	 */
	public PlanEditView(Context context, PlanModel model) {
		super(context);
		mPlanModel = model;
		init(context);
	}

	/**
	 * One row per sound, row i matching plan index i. saveNew copies each row's percent and
	 * isSelected back into the plan, so the rows are the source of what gets saved.
	 */
	List<MusicItemAdapter.Data> mData;

	private void init(Context context) {
		// The context must be an Activity, because the cast fails otherwise. The receiver and
		// dialogs are all tied to that Activity. The receiver and the layout are added on the
		// first init only; reload runs init again.
		mContext = (Activity) context;

		IntentFilter filter = new IntentFilter();
		filter.addAction("user_change");
		// getChildCount() is 0 only before the layout is inflated below, so a later init from
		// reload does not register the receiver a second time.
		if (getChildCount() == 0) mContext.registerReceiver(mDataChangedBroad, filter);

		mUser = InfoModel.getUser(mContext);

		if (mPlanModel == null) {
			isNew = true;
			mPlanModel = new PlanModel();
			// A blank plan starts with sound 0 enabled at volume 50; every other index keeps
			// PlanModel's defaults.
			mPlanModel.setPlayAbleByIndex(0, 1);
			mPlanModel.setVolumeByIndex(0, 50);
		} else {
			isNew = false;
			// remember the opened plan, then edit it under a fresh id
			DataShare.putValue("lastplan", mPlanModel.planId);
			mPlanModel.planId = UUID.randomUUID().toString();
		}

		MediaUtils.setSence(MediaUtils.SENCE_PLAN);

		if (getChildCount() == 0) LayoutInflater.from(mContext).inflate(R.layout.planedit_view, this);

		mMainProgress = (PlayerCircleProgress) findViewById(R.id.player_proress);
		mPlayTime = (TextView) findViewById(R.id.play_time);
		mLoopText = (TextView) findViewById(R.id.loop_text);
		mStateBtn = (ImageView) findViewById(R.id.play_state);
		mRoot = findViewById(R.id.first_root);
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		mMusicText = (MarqueeView) findViewById(R.id.muisc_text);

		// Matches the end check in mUpdatePlay, which treats a progress of 100 or more as finished
		// playback.
		mMainProgress.setMax(100);
		mTitle = (TextView) findViewById(R.id.title);

		mShare = (ImageView) findViewById(R.id.main_share);
		mFangan = (ImageView) findViewById(R.id.fangan);
		mSave = (ImageView) findViewById(R.id.save);

		mListView = (RecyclerView) findViewById(R.id.listview);

		mTimeLayout = findViewById(R.id.time_layout);

		mTitle.setText(mPlanModel.name);

		mShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveNew();
			}
		});

		mFangan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PlanDialog().show(mContext, new PlanDialog.Callback() {

					@Override
					public void onResult(PlanModel model) {
						reload(model);
					}
				});
			}
		});

		mStateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared state is flipped before sound is started or released, so
				// refreshState, called last, shows the matching icon. Any other state value
				// changes nothing but still refreshes the icon.
				if (Constants.PLAY_STATE == Constants.PLAY_STOP) {
					Constants.PLAY_STATE = Constants.PLAY_PLAYING;
					playStart();
				} else if (Constants.PLAY_STATE == Constants.PLAY_PLAYING) {
					Constants.PLAY_STATE = Constants.PLAY_STOP;
					MediaUtils.releaseAll();
				}
				refreshState();
			}
		});

		// Posted to the view's queue, so the marquee text is set and started after init has
		// returned.
		mTitleLayout.post(new Runnable() {

			@Override
			public void run() {
				String text = mPlanModel.getPlayAbleString();
				mMusicText.setText(text);
				mMusicText.startAnim();
			}
		});

		// The picker is preset to the loop symbol while looping, or else to the play time in whole
		// minutes; for example, 1800 s shows as "30".
		mTimeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MinuteSelectDialog(mContext, mRoot, new MinuteSelectDialog.Callback() {

					@Override
					public void onResult(String content) {
						// The picker answers with the loop symbol, the play_forever label or a
						// minute count. Minutes are stored as seconds, so "45" becomes 2700 for
						// both play time and sleep time. Any other text reaches Integer.valueOf
						// and throws NumberFormatException.
						if (content.equalsIgnoreCase(Constants.LOOP_SYMBOL)) {
							mUser.loop = 1;
						} else {
							mUser.loop = 0;
							if (content.equalsIgnoreCase(mContext.getString(R.string.play_forever))) {
								mUser.setPlayTime(Constants.PLAY_FOREVER);
								mUser.setPlayTimeSleep(Constants.PLAY_FOREVER);
							} else {
								int minute = Integer.valueOf(content);
								mUser.setPlayTime(minute * 60);
								mUser.setPlayTimeSleep(minute * 60);
							}
						}

						// The change is written to InfoModel's stored user, the database and
						// MediaUtils before the loop text or time layout is switched.
						InfoModel.setUser(mContext, mUser);
						Database.getInstance(mContext).updateUserInfo(mUser);

						MediaUtils.updateUserInfo(mUser);

						if (mUser.isLoopPlaying()) {
							mLoopText.setVisibility(View.VISIBLE);
							mTimeLayout.setVisibility(View.GONE);
						} else {
							mLoopText.setVisibility(View.GONE);
							mTimeLayout.setVisibility(View.VISIBLE);
							mPlayTime.setText(DateUtil.secondToTime(mUser.getPlayTime()));
						}
						mContext.sendBroadcast(new Intent("user_change"));
						ToastUtils.showToast(mContext, "设置成功");
					}
				}, mUser.isLoopPlaying() ? Constants.LOOP_SYMBOL : String.valueOf(mUser.getPlayTime() / 60)).show();
			}
		});

		// Same handling as the time layout. The loop text is visible only while looping, so this
		// is the way out of loop mode.
		mLoopText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MinuteSelectDialog(mContext, mRoot, new MinuteSelectDialog.Callback() {

					@Override
					public void onResult(String content) {
						if (content.equalsIgnoreCase(Constants.LOOP_SYMBOL)) {
							mUser.loop = 1;
						} else {
							mUser.loop = 0;
							if (content.equalsIgnoreCase(mContext.getString(R.string.play_forever))) {
								mUser.setPlayTime(Constants.PLAY_FOREVER);
								mUser.setPlayTimeSleep(Constants.PLAY_FOREVER);
							} else {
								int minute = Integer.valueOf(content);
								mUser.setPlayTime(minute * 60);
								mUser.setPlayTimeSleep(minute * 60);
							}
						}

						InfoModel.setUser(mContext, mUser);
						Database.getInstance(mContext).updateUserInfo(mUser);

						MediaUtils.updateUserInfo(mUser);

						if (mUser.isLoopPlaying()) {
							mLoopText.setVisibility(View.VISIBLE);
							mTimeLayout.setVisibility(View.GONE);
						} else {
							mLoopText.setVisibility(View.GONE);
							mTimeLayout.setVisibility(View.VISIBLE);
							mPlayTime.setText(DateUtil.secondToTime(mUser.getPlayTime()));
						}
						mContext.sendBroadcast(new Intent("user_change"));
						ToastUtils.showToast(mContext, "设置成功");
					}
				}, mUser.isLoopPlaying() ? Constants.LOOP_SYMBOL : String.valueOf(mUser.getPlayTime() / 60)).show();
			}
		});

		mTitle.setSelected(true);

		mData = new ArrayList<>();

		// Each row copies the plan's volume for its index and whether that index is in the play
		// list.
		int size = Constants.getMusicCount();

		for (int i = 0; i < size; i++) {
			MusicItemAdapter.Data d = new MusicItemAdapter.Data();
			d.index = i;
			d.percent = mPlanModel.getVolumeByIndex(i);
			d.isSelected = mPlanModel.isInPlayList(i);
			d.resId = Constants.getMusicRes(i);
			mData.add(d);
		}

		mAdapter = new MusicItemAdapter(mContext, mData);
		mAdapter.setButtonListener(new MusicItemAdapter.ButtonListener() {

			@Override
			public void onResult(int pos, boolean isAdd) {
				LogUtils.d("musicItem onResult : " + pos + "   " + isAdd);
				// An added sound starts at once only while playing. A removed one is released
				// whatever the state, and the plan's play list is updated after the audio change.
				if (isAdd) {
					if (Constants.PLAY_STATE == Constants.PLAY_PLAYING) {
						MediaUtils.playSound(mContext, Constants.getMusicRes(pos), null, mPlanModel.getVolumeByIndex(pos));
					}
				} else {
					MediaUtils.release(Constants.getMusicRes(pos));
				}

				mPlanModel.reCalPlanPlayList(pos, isAdd);

				// An empty selection is allowed; only a toast warns about it.
				if (mPlanModel.getPlayAbleCount() <= 0) {
					ToastUtils.showToast(mContext, "未选择任何音乐");
				}

				// The marquee is stopped before its text changes and restarted afterwards.
				mMusicText.stopAnim();
				mMusicText.setText(mPlanModel.getPlayAbleString());
				mMusicText.startAnim();
			}

			@Override
			public void onVolume(int pos, int volume) {
				MusicItemAdapter.Data data = mData.get(pos);
				// The plan takes the volume argument, but the player's volume is read from the
				// row's percent.
				mPlanModel.reCalPlanVolume(pos, volume);
				MediaUtils.setVolume(data.resId, data.percent);
			}
		});
		mListView.setAdapter(mAdapter);
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		mListView.setLayoutManager(manager);

		// The icon follows the shared play state, which is static and can already be playing when
		// this view is built.
		refreshState();

		if (mUser.isLoopPlaying()) {
			mLoopText.setVisibility(View.VISIBLE);
			mTimeLayout.setVisibility(View.GONE);
		} else {
			mLoopText.setVisibility(View.GONE);
			mTimeLayout.setVisibility(View.VISIBLE);
			mPlayTime.setText(DateUtil.secondToTime(mUser.getPlayTime()));
		}

		AnimateUtils.runAlphaIn(mRoot, TIPS_ANIM_BELONG * 3 / 10);
	}

	/**
	 * Stops every sound, the progress timer and the play state, so the button shows "play" again;
	 * play starts a new timer.
	 */
	public void onDestory() {
		LogUtils.d("MainView onDestory");
		MediaUtils.releaseAll();
		MediaUtils.resetPlayState();
		refreshState();
		if (mPlayTimer != null) {
			mPlayTimer.cancel();
			mPlayTimer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the single registration done by the first init.
		mContext.unregisterReceiver(mDataChangedBroad);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The no-argument Handler binds to the constructing thread's looper. The posted runnables,
	 * mUpdatePlay and the delayed dialog steps, run there and touch views.
	 */
	Handler mHandler = new Handler();

	/**
	 * Only the two known states change the image; any other PLAY_STATE value leaves the current
	 * one.
	 */
	private void refreshState() {
		if (Constants.PLAY_STATE == Constants.PLAY_STOP) {
			mStateBtn.setImageResource(R.drawable.main_play);
		} else if (Constants.PLAY_STATE == Constants.PLAY_PLAYING) {
			mStateBtn.setImageResource(R.drawable.main_pause);
		}
	}

	/**
	 * Stops all sound, re-runs init at once with the new model, and 1000 ms later sets the title
	 * and marquee. If the shared state is still playing at that point, it restarts the plan
	 * through MediaUtils.playPlan.
	 */
	public void reload(final PlanModel model) {
		mPlanModel = model;
		MediaUtils.releaseAll();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mTitle.setText(mPlanModel.name);
				mMusicText.setText(mPlanModel.getPlayAbleString());

				if (Constants.PLAY_STATE == Constants.PLAY_PLAYING) {
					MediaUtils.playPlan(mContext, mPlanModel);
				}

			}
		}, 1000);

		// Refreshes the view from the new plan. Because the plan is non-null, it is again edited
		// under a fresh id.
		init(mContext);
		ToastUtils.showToast(mContext, "已切换到方案 " + model.name);
	}

	/**
	 * The name dialog is not cancelable, but back still dismisses it through the back-press
	 * listener. ISDIALOGSHOWING is true while it is open and reset by the dismiss listener.
	 */
	private void saveNew() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.save_plan_alert, null);
		final DialogPlus dialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view)).setOverlayBackgroundResource(R.color.half_translate_color1)
				.setContentWidth(LayoutParams.WRAP_CONTENT).setCancelable(false).setContentBackgroundResource(R.drawable.transparent_bg).setOnBackPressListener(new OnBackPressListener() {

					@Override
					public void onBackPressed(DialogPlus dialog) {
						dialog.dismiss();
					}
				}).setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogPlus dialog) {
						Constants.ISDIALOGSHOWING = false;
					}
				}).setContentHeight(LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
					}
				}).create();

		View confirm = view.findViewById(R.id.confirm);
		View cancel = view.findViewById(R.id.cancel);
		final EditText name = (EditText) view.findViewById(R.id.name);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMethod(name);
				// Saving runs 200 ms after the keyboard is hidden. An empty name shows a toast and
				// returns without dismissing, so the user can type again.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (TextUtils.isEmpty(name.getText().toString())) {
							ToastUtils.showToast(mContext, "方案名不能为空");
							return;
						}

						List<Integer> playList = new ArrayList<>();
						List<Integer> volumeList = new ArrayList<>();

						// Rebuilds both plan lists from the rows: volume as is, selection as 1 or
						// 0. For example, rows {selected, 40} and {not selected, 70} give playList
						// [1, 0] and volumeList [40, 70].
						for (int i = 0; i < mData.size(); i++) {
							volumeList.add(mData.get(i).percent);
							if (mData.get(i).isSelected) {
								playList.add(1);
							} else {
								playList.add(0);
							}
						}

						mPlanModel.volumeList = volumeList;
						mPlanModel.playList = playList;

						mPlanModel.action = Constants.ACTION_MODIFY;
						mPlanModel.name = name.getText().toString();
						// Inserted under the current planId, which is the fresh UUID from init or
						// from the previous save, not the id of the plan that was opened.
						// "change_plan" is then broadcast.
						Database.getInstance(mContext).insertPlan(mPlanModel);
						dialog.dismiss();
						mContext.sendBroadcast(new Intent("change_plan"));
						// Points "lastplan" at the newly saved id, replacing the id stored when
						// the plan was opened; the next save gets a fresh id, as in init.
						DataShare.putValue("lastplan", mPlanModel.planId);
						mPlanModel.planId = UUID.randomUUID().toString();
						ToastUtils.showToast(mContext, "保存成功");

						mTitle.setText(mPlanModel.name);
					}
				}, 200);

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMethod(name);

				// Cancel waits the same 200 ms after hiding the keyboard before dismissing.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();

					}
				}, 200);

			}
		});

		// The keyboard request runs 100 ms later, after dialog.show below has already been called.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SystemUtils.showInput(mContext, name);
			}
		}, 100);
		Constants.ISDIALOGSHOWING = true;
		dialog.show();
	}

	BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// init registers only "user_change". It reloads the user and switches between the loop
			// text and the time layout. The time shown here is MediaUtils' remaining time, not the
			// chosen duration.
			if (intent.getAction().equalsIgnoreCase("user_change")) {
				mUser = InfoModel.getUser(mContext);

				if (mUser.isLoopPlaying()) {
					mLoopText.setVisibility(View.VISIBLE);
					mTimeLayout.setVisibility(View.GONE);
				} else {
					mLoopText.setVisibility(View.GONE);
					mTimeLayout.setVisibility(View.VISIBLE);
					mPlayTime.setText(DateUtil.secondToTime(MediaUtils.getRemainTime()));
				}

			} else if (intent.getAction().equalsIgnoreCase("logout")) {
			}
		}
	};

	/**
	 * Uses the window token of the given view, here the name field. If the service is unavailable,
	 * nothing is hidden.
	 */
	protected void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Replaces any earlier timer so that only one posts updates, sends the plan notification, and
	 * starts every sound whose play-list entry is 1 at that index's volume.
	 */
	void playStart() {
		if (mPlayTimer != null) {
			mPlayTimer.cancel();
			mPlayTimer.purge();
			mPlayTimer = null;
		}

		mPlayTimer = new Timer();
		// First run after 20 ms, then every 20 ms.
		mPlayTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the view update is handed to
				// mHandler.
				mHandler.post(mUpdatePlay);
			}
		}, 20, 20);

		AlarmTools.sendNotification(mContext, mPlanModel);

		List<Integer> list = mPlanModel.getPlayList();
		LogUtils.d("playStart size === " + mPlanModel.getPlayAbleCount());

		// Loops over the full sound count, so the play list must hold at least getMusicCount()
		// entries; a shorter list makes get throw IndexOutOfBoundsException.
		for (int i = 0; i < Constants.getMusicCount(); i++) {
			if (list.get(i) == 1) {

				MediaUtils.playSound(mContext, Constants.getMusicRes(i), new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

					}
				}, mPlanModel.getVolumeByIndex(i));
			}
		}
	}

	Runnable mUpdatePlay = new Runnable() {

		@Override
		public void run() {

			// Each tick re-applies the loop and time views from mUser, with the remaining time
			// from MediaUtils.
			if (mUser.isLoopPlaying()) {
				mLoopText.setVisibility(View.VISIBLE);
				mTimeLayout.setVisibility(View.GONE);
			} else {
				mLoopText.setVisibility(View.GONE);
				mTimeLayout.setVisibility(View.VISIBLE);
				mPlayTime.setText(DateUtil.secondToTime(MediaUtils.getRemainTime()));
			}

			mMainProgress.setProgress(MediaUtils.getProgress());
			LogUtils.d("mMainProgress progress = " + mMainProgress.getProgress());
			// Reaching 100 ends playback: the ring is reset, sounds are released, play state is
			// reset, and the icon is refreshed. The timer is then cancelled and cleared, so the
			// next play creates a new one.
			if (mMainProgress.getProgress() >= 100) {
				mMainProgress.setProgress(0);

				MediaUtils.releaseAll();
				MediaUtils.resetPlayState();
				refreshState();

				mPlayTimer.cancel();
				mPlayTimer.purge();
				mPlayTimer = null;
			}
		}
	};

	private void showShareDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.share_dialog, null);
		View shareButton = view.findViewById(R.id.share_btn);

		// The dialog is 92% of the screen width, with height equal to width × 1.77777, roughly a
		// 9:16 portrait box. For example, a width of 1080 gives 993 by 1765.
		int width = (int) (SystemUtils.getScreenWidth(mContext) * 0.92);
		int height = (int) (width * 1.77777);

		DialogPlus dialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view)).setOverlayBackgroundResource(R.color.half_translate_color1)
				.setContentWidth(width).setContentHeight(height).setContentBackgroundResource(R.drawable.transparent_bg).setGravity(Gravity.CENTER).setCancelable(true)
				.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogPlus dialog) {
						Constants.ISDIALOGSHOWING = false;
					}
				}).setOnBackPressListener(new OnBackPressListener() {

					@Override
					public void onBackPressed(DialogPlus dialog) {
						dialog.dismiss();
					}
				}).setInAnimation(R.anim.fade_in_tipdialog).setOutAnimation(R.anim.fade_out_tipdialog).setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

					}
				}).create();
		dialog.show();
		Constants.ISDIALOGSHOWING = true;

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without both storage permissions, it sets ACTION_TO_SHARE and requests them with
				// request code 1 instead of sharing. With them, it shares at once and logs a
				// "shareApp" event.
				if (!PermissionUtil.hasPermissons(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					Constants.ACTION_TO_SHARE = true;
					ActivityCompat.requestPermissions(mContext, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				} else {
					FileUtils.share(mContext, "分享给好友", "");
					Analytics.logEvent(mContext, "shareApp");
				}
			}
		});
	}
}
