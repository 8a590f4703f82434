/*
 * Shows the sleep records as a list grouped by day, newest day first and, within a day, latest
 * start time first, or an empty-state text when there are none. init inflates the layout, wires
 * the buttons to the sleep and log screens, registers a broadcast receiver and starts a
 * self-reposting text animation, and onDetachedFromWindow undoes the last two. Each add or delete
 * broadcast reruns initContainer. It reloads every record from Database, regroups them through
 * genGroup and sortHashMap, sets a fresh SleepAdapter and then switches between the list and the
 * empty state.
 */
package com.valbevio.sleep.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.activity.SleepActivity;
import com.valbevio.sleep.activity.SleepLogActivity;
import com.valbevio.sleep.adapter.SleepAdapter;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.DayModel;
import com.valbevio.sleep.utils.AnimateUtils;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.view.CommonTitleView;
import com.valbevio.sleep.view.JumpingSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SleepView extends LinearLayout implements View.OnClickListener {

    private int TIPS_ANIM_BELONG = 8000;
    Handler mHandler = new Handler();
    // controller
    private Activity mContext;

    private int mCurIndex = 0;
    /**
     * Maps each day key to that day's records in newest-day-first order, and is cleared and
     * refilled on each initContainer.
     */
    private LinkedHashMap<String, List<DayModel>> mMap = new LinkedHashMap<>();
    /**
     * These group keys and per-day lists are handed to SleepAdapter; they are cleared and refilled
     * in place, so the same list objects are reused across rebuilds.
     */
    private List<String> mGroupList;
    private List<List<DayModel>> mChildList;

    // view
    TextView mPlayTime;
    TextView mNoContentText;
    TextView mSleep;
    ImageView mBannerView;
    View mSleepLog;
    ExpandableListView mListView;
    private View mNoContent;
    private CommonTitleView mTitleView;
    // data
    Database mDatabase;
    SleepAdapter mAdapter;

    public SleepView(Context context) {
        super(context);
        init(context);
    }

    public SleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        // The cast means this view must be built with an Activity; the sleep button further needs
        // that Activity to be a MainActivity.
        mContext = (Activity) context;
        mDatabase = Database.getInstance(context);
        LayoutInflater.from(mContext).inflate(R.layout.fragment_sleep, this);
        mPlayTime = (TextView) findViewById(R.id.play_time);
        mSleep = (TextView) findViewById(R.id.sleep_button);
        mTitleView = (CommonTitleView) findViewById(R.id.titleView);
        mListView = (ExpandableListView) findViewById(R.id.listview);
        mSleepLog  = findViewById(R.id.sleep_layout);
        mNoContent = findViewById(R.id.no_content);
        mBannerView = (ImageView) findViewById(R.id.banner_view);
        mNoContentText = (TextView) findViewById(R.id.no_content_text);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_sleep_item");
        intentFilter.addAction("delete_sleep_item");
        // The receiver is registered on the activity and unregistered when this view leaves the
        // window. Only the add and delete actions are in the filter, so the "logout" branch
        // below never fires.
        mContext.registerReceiver(mDataChangedBroad, intentFilter);
        mSleep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)mContext).stopPlan();
                Intent intent = new Intent(mContext, SleepActivity.class);
                mContext.startActivity(intent);
            }
        });
        mTitleView.setTitleColor(R.color.black);
        mTitleView.setTranslateBg(true);
        mTitleView.hideLeft();
        mTitleView.hideRight();
        mTitleView.setTitle("睡个好觉");
        initContainer();
        mSleepLog = findViewById(R.id.sleep_layout);
        mSleepLog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SleepLogActivity.class);
                mContext.startActivity(intent);
            }
        });

        // Runs the first animation pass on a later loop turn, after which the runnable keeps
        // reposting itself.
        mHandler.post(mPermRunnable);
        // Deferred with post so the banner has been laid out and getWidth is no longer zero.
        mBannerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
                Drawable banner = mContext.getResources().getDrawable(R.drawable.slleep_banner);
                // Keeps the drawable's aspect ratio at the view's width: a 750x300 drawable in a
                // 1080-pixel-wide view gives 300 / 750 * 1080 = 432 pixels high.
                layoutParams.height = (int) (banner.getIntrinsicHeight() * 1.0f /  banner.getIntrinsicWidth() * mBannerView.getWidth());
                mBannerView.setLayoutParams(layoutParams);
            }
        });
        AnimateUtils.runAlphaInOutInfinite(mSleep, 4000);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both steps undo what init started; without the unregister the activity would keep this
        // receiver after the view is gone.
        mHandler.removeCallbacks(mPermRunnable);
        mContext.unregisterReceiver(mDataChangedBroad);
    }

    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("add_sleep_item")) {
                // initContainer builds a new adapter, so refresh is called on that new instance.
                initContainer();
                mAdapter.refresh();
            }
            if (intent.getAction().equalsIgnoreCase("delete_sleep_item")) {
                initContainer();
                mAdapter.refresh();
            } else if (intent.getAction().equalsIgnoreCase("logout")) {
                checkLayoutState();
            }

        }
    };

    /**
     * 创建列表容器
     */
    private void initContainer() {
        mCurIndex = 0;
        mMap.clear();
        // A null result from getAllDayModel gives an empty map, and so the empty state.
        mMap.putAll(genGroup(mDatabase.getAllDayModel()));
        if (mGroupList == null) {
            mGroupList = new ArrayList<>();
        } else {
            mGroupList.clear();
        }

        if (mChildList == null) {
            mChildList = new ArrayList<>();
        } else {
            mChildList.clear();
        }
        for (String key : mMap.keySet()) {
            mGroupList.add(key);
            List<DayModel> list = mMap.get(key);
            // Start times are compared as strings. In the zero-padded yyyy-MM-dd HH:mm form that
            // genGroup parses, text order matches time order, so each day lists its latest record
            // first. The sort works in place, so mMap holds the same sorted list.
            Collections.sort(list, new Comparator<DayModel>() {
                @Override
                public int compare(DayModel o1, DayModel o2) {
                    return o2.startTime.compareTo(o1.startTime);
                }
            });
            mChildList.add(list);
        }
        mAdapter = new SleepAdapter(mContext, mGroupList, mChildList, mListView);
        mListView.setAdapter(mAdapter);
        // Every group is expanded right after the adapter is set, and the listener below returns
        // true to consume group clicks, so the groups cannot be collapsed.
        for (int i = 0; i < mGroupList.size(); i++) {
            mListView.expandGroup(i);
        }
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        checkLayoutState();
    }

    /**
     * Groups records by the calendar day of their start time. A start time in yyyy-MM-dd HH:mm
     * form is parsed and reformatted to its yyyy-MM-dd part, and records sharing that key join one
     * list in input order. sortHashMap then orders the days.
     */
    LinkedHashMap<String, List<DayModel>> genGroup(List<DayModel> list) {
        LinkedHashMap<String, List<DayModel>> result = new LinkedHashMap<>();
        if (list == null) return result;
        for (DayModel model : list) {
            String day = DateUtil.date2Str(DateUtil.str2Date(model.startTime, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
            if (result.get(day) == null) {
                List<DayModel> dayList = new ArrayList<>();
                dayList.add(model);
                result.put(day, dayList);
            } else {
                result.get(day).add(model);
            }
        }
        return sortHashMap(result);
    }

    /**
     * Sorts the entries by parsing each key as a yyyy-MM-dd date, then copies them into a
     * LinkedHashMap whose insertion order keeps the newest day first.
     */
    public static LinkedHashMap<String, List<DayModel>> sortHashMap(HashMap<String, List<DayModel>> map) {
        Set<Map.Entry<String, List<DayModel>>> mapEntries = map.entrySet();
        List<Map.Entry<String, List<DayModel>>> list = new ArrayList<>(mapEntries);
        Collections.sort(list, new Comparator<Map.Entry<String, List<DayModel> >>() {
            @Override
            public int compare(Map.Entry<String, List<DayModel> > o1, Map.Entry<String, List<DayModel> > o2) {
                Date d1 = DateUtil.str2Date(o1.getKey(), "yyyy-MM-dd");
                Date d2 = DateUtil.str2Date(o2.getKey(), "yyyy-MM-dd");
                // Never returns 0: a later first date gives -1 and any other pair gives 1.
                // genGroup's keys are distinct formatted days, so no two of its entries carry
                // equal dates.
                int r = -1;
                if (d1.after(d2)) {
                    r = -1;
                } else {
                    r = 1;
                }
                LogUtils.d("compare === " + o1.getKey() + "   " + o2.getKey() + "    " + r);
                return r;
            }
        });

        LinkedHashMap<String, List<DayModel>> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<DayModel>> e : list) {
            result.put(e.getKey(), e.getValue());
        }
        return result;

    }

    /**
     * Reads mGroupList, so it must run after initContainer has created it; an empty list shows the
     * no-content view and hides the list.
     */
    private void checkLayoutState() {
        if (mGroupList.size() == 0) {
            mNoContent.setVisibility(VISIBLE);
            mListView.setVisibility(GONE);
        } else {
            mNoContent.setVisibility(GONE);
            mListView.setVisibility(VISIBLE);
        }
    }

    /**
     * Reposts itself every 10 s until the view leaves the window, which removes it. Each run
     * replaces the empty-state text's spans with fresh jumping spans.
     */
    Runnable mPermRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared on every run, not only the first.
            Constants.NEED_SHOW_PERMISSION = false;
            // Built from the plain string, so the previous run's spans are dropped before the new
            // ones are added.
            SpannableStringBuilder builder = new SpannableStringBuilder(mNoContentText.getText().toString());
            buildWavingSpans(builder, mNoContentText);
            mNoContentText.setText(builder);
            mHandler.postDelayed(this, 10000);

        }
    };

    /**
     * Attaches one JumpingSpan to each character of the view's current text, with character i
     * covering [i, i+1) and receiving index i. gap divides the 1600 ms duration by the length
     * times 2.4, so ten characters give 1600 / 24 = 66 ms. An empty text yields an empty array and
     * no spans.
     */
    private JumpingSpan[] buildWavingSpans(SpannableStringBuilder builder, TextView view) {
        final int n = view.getText().length();
        final int startOffset = 0;
        final int endOffset = n;
        final int duration = 1600;
        final float amplitude = 0.65f;
        final int gap = (int) (duration / (n * 2.4f));
        int segments = endOffset - startOffset;

        JumpingSpan[] spans = new JumpingSpan[segments];
        for (int i = 0; i < n; i++) {
            spans[i + startOffset] = new JumpingSpan(view, duration, i + startOffset, gap, amplitude);
            builder.setSpan(spans[i + startOffset], i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spans;
    }

}
