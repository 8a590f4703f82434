/*
 * Draws a month calendar as a grid of 42 consecutive days, six lines of seven, and turns vertical
 * drags into month changes. onDraw paints the shown month at offset mMovingY, with the previous
 * month one page above or the next month one page below while dragged. On release mHandle animates
 * the offset to 0 or a full page; the animation end sets mIsLoadPage, and the next onDraw posts to
 * mUpdateDateHandler, which moves mCal a month and resets the offset. mCal is shared: onDraw,
 * getDayOfWeek and loadHoliday move it and then restore it. Taps select a day in mCurDate and are
 * reported through mListener and broadcasts.
 */
package com.valbevio.sleep.widget.calendar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.valbevio.sleep.R;
import com.valbevio.sleep.calendar.AlkBanXiu;
import com.valbevio.sleep.calendar.AlkHoliday;
import com.valbevio.sleep.calendar.AlkLunar;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Cell geometry comes from the view size, each cell mWidth / 7 wide and mHeight / 6 high, and
 * every touch-to-cell and cell-to-pixel mapping below relies on that same division.
 */
public class AlkCalendarView extends View {
    /**
     * Milliseconds since ACTION_DOWN after which a finger that has not started a drag re-runs
     * invalidateTouch during ACTION_MOVE; LONGCLICK_DELAY is the same check after a longer wait,
     * made while mIsLongEvent is false.
     */
    private static final int CLICK_DELAY = 200;
    private static final int LONGCLICK_DELAY = 800;
    private static final int TOUCH_DELAY = 500;
    /**
     * Six lines of seven give 42 cells, enough for any month: at most six leading cells plus 31
     * days fill 37.
     */
    private static final int ROW_NUM = 6;
    private static final int COL_NUM = 7;
    /**
     * Fill color of the dot drawn above the number of a date found in mRecordList.
     */
    private static int RECORD_POINT_COLOR = Color.parseColor("#ee0000");
    /**
     * Used both for today's day number and for the expanding highlight circle behind the selected
     * cell.
     */
    private static int PRESS_COLOR = Color.parseColor("#014590");
    private final static int AUTOMOVING_TIMES = 5;
    private final static int MAX_DISPLAYMENT = 4;
    /**
     * Message codes for mHandle; each one picks the slide target, 0 for SLIDE_BACK, -mHeight for
     * the next page and +mHeight for the previous page.
     */
    private final static int SLIDE_BACK = 1;
    private final static int SLIDE_NEXT_PAGE = 2;
    private final static int SLIDE_PRVE_PAGE = 3;
    /**
     * Instance fields so that init can scale them; compound assignment on an int truncates, so 22
     * at a scale of 1.3 becomes 28, not 28.6.
     */
    private int DAY_FONT = 22;
    private int LUNAR_FONT = 14;
    /**
     * Stored in mAction when a page slide ends, telling mUpdateDateHandler which way to move mCal.
     */
    private final static int ACTION_PREV = 1;
    private final static int ACTION_NEXT = 2;
    AlkCalendarListener mListener;
    private Context mContext;
    /**
     * Screen width divided by HardWareUtils.DEFAULT_WIDTH; it scales the record-dot radius, the
     * corner-bitmap inset, the highlight radius and the drag threshold.
     */
    private float mRate;
    private Paint mLinePaint;
    /**
     * The shown month and, through its day field, the day the highlight and taps refer to;
     * getCalendar and getDate return this same object, so callers share it.
     */
    private Calendar mCal;
    /**
     * mLastP is the latest touch position, updated on every move so drag deltas are measured per
     * event; mPressP keeps the ACTION_DOWN position, which is used to find the tapped cell.
     */
    private Point mLastP;
    private Point mPressP;
    /**
     * Top-left pixel corner of the highlighted cell within the resting page; -1 in both fields
     * means no highlight, and onDraw then skips the circle.
     */
    private Point mHighP;
    private boolean mIsMoving;
    /**
     * True from the moment a release or cancel hands off to mHandle until the slide animation
     * ends; while it is set, dispatchTouchEvent leaves events to the default View handling.
     */
    private boolean mIsAutoMoving;
    private boolean mIsDoubleClick;
    private boolean mIsLongEvent;
    /**
     * mIsClick and mIsDoubleClick are raised during ACTION_UP and cleared before that event ends,
     * or by mHandle.
     */
    private boolean mIsClick;
    /**
     * Set when a page-slide animation ends; the next onDraw clears it and posts once to
     * mUpdateDateHandler to move mCal.
     */
    private boolean mIsLoadPage;
    private boolean mNeedRefresh;
    /**
     * Largest |dx| + |dy| between two consecutive touch events since ACTION_DOWN; touchLogic turns
     * it into mIsMoving.
     */
    private int mDisplayment;
    /**
     * 0 puts Sunday in the first column and any other value puts Monday first; getDayOfWeek and
     * the column color tests in onDraw read it.
     */
    private int mShowMode;

    /**
     * Keeps the given list itself; checkRecordDate walks it for every drawn cell and compares its
     * entries as exact strings, so it has to be set before the view first draws.
     */
    public void setRecordList(List<String> recordList) {
        mRecordList = recordList;
    }

    private List<String> mRecordList;
    /**
     * System time of ACTION_DOWN, compared with CLICK_DELAY and LONGCLICK_DELAY while moving; set
     * back to 0 on release.
     */
    private long mPressTime;
    private int mWidth;
    private int mHeight;
    /**
     * Vertical drag offset of the shown month in pixels. Negative values bring the next month up
     * from below, positive values bring the previous month down from above, and a full page equals
     * mHeight.
     */
    private int mMovingY;
    private Paint mPaint;
    private Paint mLunarPaint;
    /**
     * mHbmp and mTodayBmp are scaled to one cell in onSizeChanged; invalidateTouch takes the cell
     * width from mHbmp, so touch handling needs a finished layout.
     */
    private Bitmap mHbmp;
    private Bitmap mTodayBmp;
    private Bitmap mLineBmp;
    private boolean mInitFlag;
    /**
     * Growth of the highlight circle from 0 to 1; a tap sets it to 0, and onDraw steps it by 0.12
     * per frame.
     */
    private float mClickprogress = 1.0f;
    /**
     * The selected day as yyyy-MM-dd; isSameDay parses it to paint that day's number white.
     */
    private String mCurDate = "";

    /* 由此开始为农历变量 */
    private List<AlkLunar> mLunar;
    private long mLastTouchTime;
    private int mAction;
    /**
     * Filled by loadHoliday from AlkHoliday for a five-month window around mCal; each map uses its
     * own key form, shown there.
     */
    private HashMap<Integer, String> mSolorHoliday;
    private HashMap<Integer, String> mLunarHoliday;
    private HashMap<Integer, String> mLunarJIEQI;
    private HashMap<Integer, String> mLunarJIUFU;
    /**
     * Drawn in the top-left corner of any cell whose date matches an mBanXiu entry; the entry's
     * type picks which of the two bitmaps is used.
     */
    private Bitmap mBanBitmap;
    private Bitmap mXiuBitmap;
    private List<AlkBanXiu> mBanXiu;
    private AlkHoliday mHoliday;
    /**
     * Runs the slide animation for the SLIDE_BACK, SLIDE_NEXT_PAGE and SLIDE_PRVE_PAGE messages
     * that are posted on release or cancel.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any gesture that reaches this handler ends click handling, so both tap flags are
            // cleared first.
            mIsClick = false;
            mIsDoubleClick = false;
            // When the page already rests at 0 there is nothing to animate, so the busy flag is
            // released at once and touch input resumes.
            if (0 == mMovingY) {
                mIsAutoMoving = false;
                return;
            }
            float targetY = 0f;
            if (msg.what == SLIDE_BACK) {
                System.out.println("SLIDE PAGE 归为");
                targetY = 0;
            } else if (msg.what == SLIDE_NEXT_PAGE) {
                System.out.println("SLIDE PAGE 下一页");
                targetY = -mHeight;
            } else if (msg.what == SLIDE_PRVE_PAGE) {
                System.out.println("SLIDE PAGE 上一页");
                targetY = mHeight;
            }
            final int type = msg.what;
            // Animates from the current offset to the target over 250 ms with deceleration and
            // redraws on every frame. A release at -200 with mHeight 600 slides from -200 to -600,
            // so the next month's grid, drawn at mHeight + mMovingY, ends at the top.
            ValueAnimator animator = ValueAnimator.ofFloat(mMovingY, targetY);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    mMovingY = (int) progress;
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Snaps to the exact target in case the last frame stopped short. For a page
                    // slide it also sets mIsLoadPage and mAction, and the invalidate makes onDraw
                    // post the month change.
                    System.out.println("animation end");
                    mIsAutoMoving = false;
                    if (type == SLIDE_BACK) {
                        mMovingY = 0;
                    } else if (type == SLIDE_NEXT_PAGE) {
                        mMovingY = -mHeight;
                        mIsLoadPage = true;
                        mAction = ACTION_NEXT;
                    } else if (type == SLIDE_PRVE_PAGE) {
                        mMovingY = mHeight;
                        mIsLoadPage = true;
                        mAction = ACTION_PREV;
                    }
                    mIsAutoMoving = false;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
            // Set after start so that dispatchTouchEvent bypasses the gesture logic until
            // onAnimationEnd clears it.
            mIsAutoMoving = true;

        }
    };
    /**
     * Completes a page slide: moves mCal one month in mAction's direction, reports the change and
     * brings the offset back to 0.
     */
    private Handler mUpdateDateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Date curDate = new Date();
            if (mAction == ACTION_NEXT) {
                if (mCal.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    if (mCal.getTime().after(curDate)) {
                    }
                }
                // Calendar.add keeps the day inside the new month, so the 31st moved into a 30-day
                // month becomes the 30th.
                mCal.add(Calendar.MONTH, 1);
            } else {
                if (mCal.get(Calendar.MONTH) == Calendar.JANUARY) {
                    if (mCal.getTime().after(curDate)) {
                    }
                }
                mCal.add(Calendar.MONTH, -1);
            }
            if (mListener != null) {
                // onChanged receives a 1-based month, unlike the 0-based MONTH extras in the
                // broadcasts.
                mListener.onChanged(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1, mCal.get(Calendar.DATE));
            }
            // Keeps the previously selected day number across the page change, up to the new
            // month's last day; for example "2018-03-15" yields 15, "2018-03-31" then April 30.
            int day = Math.min(DateUtil.str2Date(mCurDate, "yyyy-MM-dd").getDate(), mCal.getActualMaximum(Calendar.DATE));
            mCurDate = mCal.get(Calendar.YEAR) + "-" + String.format("%02d",(mCal.get(Calendar.MONTH) + 1)) +  "-" + day;
            // After the slide, the neighbour grid sat at offset 0. With mCal now on that month,
            // resetting mMovingY to 0 draws the same grid in the same place, so the switch shows
            // no jump.
            mMovingY = 0;
            relocateHPostion();
            // Holidays are reloaded because the five-month window is centred on mCal's month.
            loadHoliday();
            invalidate();
            sendPageChanged();
        }
    };
    /**
     * Handles "updateMain", sent by setCalendar among others, with YEAR, MONTH and DAY extras.
     * MONTH is 0-based, as setCalendar sends mCal.get(MONTH); missing extras fall back to 1900, 1
     * and 1.
     */
    private BroadcastReceiver mBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCal.set(Calendar.YEAR, intent.getIntExtra("YEAR", 1900));
            mCal.set(Calendar.MONTH, intent.getIntExtra("MONTH", 1));
            mCal.set(Calendar.DATE, intent.getIntExtra("DAY", 1));
            // The received day becomes the selected day, and then the highlight cell and the
            // holiday window follow it.
            mCurDate = DateUtil.date2Str(mCal.getTime(), "yyyy-MM-dd");
            relocateHPostion();
            loadHoliday();
            invalidate();
        }
    };

    /**
     * Every constructor stores the context and runs init, which also registers the broadcast
     * receiver.
     */
    public AlkCalendarView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AlkCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AlkCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Sets up fonts, paints, today's date as the selection, the holiday maps and the fixed mBanXiu
     * entries; the highlight stays off (-1) until onSizeChanged places it.
     */
    private void init() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // scale and mRate hold the same ratio of screen width to HardWareUtils.DEFAULT_WIDTH; the
        // fonts are scaled only here, so later size changes do not resize text.
        float scale = (float) HardWareUtils.getWidth(mContext) / HardWareUtils.DEFAULT_WIDTH;
        mRate = HardWareUtils.getWidth(mContext) * 1.0f / HardWareUtils.DEFAULT_WIDTH;
        DAY_FONT *= scale;
        LUNAR_FONT *= scale;

        mCurDate = DateUtil.date2Str(new Date(), "yyyy-MM-dd");

        mIsMoving = false;
        mIsLoadPage = false;
        mMovingY = 0;
        mCal = Calendar.getInstance();
        mLastP = new Point();
        mPressP = new Point();
        mHighP = new Point();
        mHighP.x = -1;
        mHighP.y = -1;

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(DAY_FONT);
        mPaint.setAntiAlias(true);

        mLunarPaint = new Paint();
        mLunarPaint.setColor(Color.rgb(255, 48, 0));
        mLunarPaint.setTextSize(LUNAR_FONT);
        mLunarPaint.setAntiAlias(true);

        mLunar = new ArrayList<AlkLunar>();

        // The AlkHoliday instance is cleared and set to mCal before loadHoliday fills the maps
        // from it; mHoliday is that same instance, reused by loadHoliday and sendPageChanged.
        AlkHoliday holiday = AlkHoliday.getInstance();
        holiday.clearAll();
        holiday.set(mCal);
        mSolorHoliday = new HashMap<>();
        mLunarHoliday = new HashMap<>();
        mLunarJIEQI = new HashMap<>();
        mLunarJIUFU = new HashMap<>();
        mBanXiu = new ArrayList<>();
        mHoliday = AlkHoliday.getInstance();
        mShowMode = 0;
        loadHoliday();

        // Registered here and released in onDetachedFromWindow; onAttachedToWindow registers again
        // only after a detach, so the first attach does not add a second registration.
        IntentFilter filter = new IntentFilter("updateMain");
        mContext.registerReceiver(mBroadCast, filter);

        mBanBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alk_ban);
        mXiuBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alk_xiu);

        mLineBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xian);
        mLineBmp = Bitmap.createScaledBitmap(mLineBmp, HardWareUtils.getWidth(mContext) - 40, 8, true);

        // Looked up per cell in onDraw by mBanXiu.indexOf, which matches through AlkBanXiu.equals
        // against a reused probe; each entry gives a year, a 1-based month and a day.
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 1, 1));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 2, 15));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 2, 16));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 2, 17));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 2, 18));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 2, 19));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 2, 20));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 2, 21));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN, 2018, 2, 24));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 4, 5));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 4, 6));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 4, 7));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN, 2018, 4, 8));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN, 2018, 4, 28));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 4, 29));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 4, 30));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 5, 1));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 6, 16));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 6, 17));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 6, 18));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 9, 22));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 9, 23));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 9, 24));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN, 2018, 9, 29));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN, 2018, 9, 30));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 10, 1));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 10, 2));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 10, 3));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 10, 4));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 10, 5));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 10, 6));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU, 2018, 10, 7));
    }

    /**
     * Runs once a size is known, because the cell bitmaps and the highlight position depend on
     * mWidth and mHeight.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mInitFlag = true;
        mWidth = w;
        mHeight = h;

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        Paint.FontMetrics fml = mLunarPaint.getFontMetrics();
        int bh = (int) Math.ceil(fm.descent - fm.ascent);
        int bhl = (int) Math.ceil(fml.descent - fml.ascent);
        int hSpace = mHeight / ROW_NUM;
        mHbmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alk_today_icon);
        // Each bitmap is scaled to exactly one cell, mWidth / 7 by mHeight / 6 with integer
        // division; for a 700 x 600 view that is 100 x 100.
        mHbmp = Bitmap.createScaledBitmap(mHbmp,  mWidth / COL_NUM, hSpace, false);
        mTodayBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alk_today1_icon);
        mTodayBmp = Bitmap.createScaledBitmap(mTodayBmp,  mWidth / COL_NUM, hSpace, false);

        // Places the highlight again now that the cell sizes are non-zero.
        relocateHPostion();
    }

    /**
     * Paints, in order, the previous month above the page (only when dragged down), the highlight
     * circle, the current month at mMovingY, and the next month below (only when dragged up), then
     * restores mCal. The circle comes before the current grid so the selected number is drawn on
     * top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One probe object is reused for every mBanXiu lookup in this frame.
        AlkBanXiu test = new AlkBanXiu();

        int nCurYear = 0;
        int nCurMonth = 0;
        int nCurDay = 0;
        // Today's date, used to color today's number when a grid shows today's month.
        Calendar now = Calendar.getInstance();
        nCurYear = now.get(Calendar.YEAR);
        nCurMonth = now.get(Calendar.MONTH);
        nCurDay = now.get(Calendar.DAY_OF_MONTH);

        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH);
        int day = mCal.get(Calendar.DATE);

        // temp and year, month, day save mCal; each block below moves it, and the code after the
        // blocks puts it back.
        Date temp = mCal.getTime();
        int DAY_NUM = mCal.getActualMaximum(Calendar.DATE);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        Paint.FontMetrics fml = mLunarPaint.getFontMetrics();
        int bh = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
        int bhl = (int) Math.ceil(fml.descent - fml.ascent);
        float hSpace = mHeight * 1.0f / ROW_NUM;
        float wSpace = mWidth * 1.0f / COL_NUM;

        // Centres the day text vertically in its cell: a cell 100 px high with text 32 px high
        // gives a 34 px top gap, and a cell shorter than the text gets 0.
        float topPadding = (hSpace - bh) / 2;
        topPadding = topPadding <= 0 ? 0 : topPadding;


        // Moves to the 1st of the month before so it can be drawn; i is the column of that 1st,
        // and match says whether that month is today's month.
        mCal.add(Calendar.MONTH, -1);
        mCal.set(Calendar.DATE, 1);
        int i = getDayOfWeek() - 1;
        boolean match = mCal.get(Calendar.YEAR) == nCurYear && mCal.get(Calendar.MONTH) == nCurMonth;
        int start_line = 0;
        // The previous grid sits one full page above the current one, so its top is -mHeight +
        // mMovingY; at mMovingY 0 it lies wholly off screen.
        float lastYpos = -mHeight + mMovingY;
        int last_month_days = mCal.getActualMaximum(Calendar.DATE);
        if (mMovingY > 0) {
            // step back into the month before so the leading cells are filled with its last days
            if (start_line - i < 0) {
                // The cursor starts one day before the first cell, because each cell advances it a
                // day before reading it. With i = 3 and a 31-day month before, it starts on the
                // 28th and the first three cells show 29, 30 and 31; with i = 0 it starts on that
                // month's last day, so the first cell is the 1st.
                mCal.add(Calendar.MONTH, -1);
                mCal.set(Calendar.DATE, mCal.getActualMaximum(Calendar.DATE) - i);
            } else {
                mCal.add(Calendar.MONTH, -1);
                mCal.set(Calendar.DATE, mCal.getActualMaximum(Calendar.DATE));
            }
            int row = 0;
            float ypos = lastYpos;
            float xpos = 0;
            int curcol = 0;
            String xchar = "";
            // Inset in pixels of the corner bitmaps from the cell's top-left.
            int offset_line = (int) (mRate * 3);
            // Runs 42 times; day1 is the 0-based day within the grid's month, negative for leading
            // cells and at least the month length for trailing ones.
            for (int day1 = start_line - i; day1 < ROW_NUM * COL_NUM - i; day1++) {
                boolean flag = true;
                int date = 0;
                // flag is true only for days of the grid's month; it picks the last_month or
                // cur_month color and limits the selected-day white. In each branch that runs, the
                // cursor moves one day and date ends one below the cursor's day of month, so _date
                // below is that day.
                if (day1 >= last_month_days || day1 < 0) {
                    if (day1 < 0) {
                        flag = false;
                        mCal.add(Calendar.DATE, 1);
                        date = mCal.get(Calendar.DATE);
                        date--;
                    } else if (day1 < last_month_days) {
                        date = day1;
                        flag = true;
                    } else {
                        flag = false;
                        mCal.add(Calendar.DATE, 1);
                        date = mCal.get(Calendar.DATE);
                        date--;
                    }
                } else {
                    flag = true;
                    mCal.add(Calendar.DATE, 1);
                    date = mCal.get(Calendar.DATE);
                    date--;
                }

                // row counts the cells already placed on the current line; at 7, the next cell
                // starts a new line one cell height lower.
                if (row == COL_NUM) {
                    compar:
                    {
                        ypos += hSpace;
                        xpos = 0;
                        curcol = 0;
                        row = 0;
                    }
                }

                row++;
                // A line wholly above or below the view is skipped, but the cursor has already
                // advanced, so later dates stay in step.
                if (ypos + hSpace <= 0 || ypos >= mHeight) {
                    xpos += wSpace;
                    curcol++;
                    continue;
                }

                int _date = date + 1;
                xchar = _date +"";

                // setDate takes a 1-based month.
                test.setDate(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1, _date);
                int idx = mBanXiu.indexOf(test);
                if (idx > -1) {
                    Bitmap bmp = mBanXiu.get(idx).type == AlkBanXiu.BAN ? mBanBitmap : mXiuBitmap;
                    canvas.drawBitmap(bmp, xpos + offset_line, ypos + offset_line, mPaint);
                }

                // The same zero-padded yyyy-MM-dd form that checkRecordDate compares with
                // mRecordList.
                String tempXchar = mCal.get(Calendar.YEAR) + "-"  + String.format("%02d", (mCal.get(Calendar.MONTH) + 1))  + "-" + String.format("%02d", _date);
                boolean recordFlag = checkRecordDate(tempXchar);
                if (recordFlag) {
                    mPaint.setColor(RECORD_POINT_COLOR);
                    // The dot sits above the text: its centre is one radius, mRate * 4, above the
                    // top of a text box centred in the cell; with mRate 1.5 the radius is 6 px.
                    float offsety = (ypos  + hSpace / 2) - bh / 2;
                    canvas.drawCircle(xpos + (int) (wSpace / 2), offsety - mRate * 4, mRate * 4, mPaint);
                }
                // In every branch the color follows flag alone: last_month outside the grid's
                // month, cur_month inside it.
                setDrawTextColor:
                {
                    if (((mShowMode == 0 && (curcol == 0 || curcol == 6)) || (mShowMode == 1 && curcol == 5)))
                    {
                        if (!flag) {
                            mPaint.setColor(getResources().getColor(R.color.last_month));
                        } else {
                            mPaint.setColor(getResources().getColor(R.color.cur_month));
                        }
                        break setDrawTextColor;
                    }
                    
                    if (mShowMode == 1 && curcol == 6)
                    {
                        if (!flag) {
                            mPaint.setColor(getResources().getColor(R.color.last_month));
                        } else {
                            mPaint.setColor(getResources().getColor(R.color.cur_month));
                        }
                        break setDrawTextColor;
                    }
                    
                    if (!flag) {
                        mPaint.setColor(getResources().getColor(R.color.last_month));
                    } else {
                        mPaint.setColor(getResources().getColor(R.color.cur_month));
                    }
                }
                float offsety = ypos;
                // The selected day turns white, but only for in-month cells; otherwise today's
                // number in today's month gets PRESS_COLOR. day1 + 1 is the day number only for
                // in-month cells, and only those can equal nCurDay here.
                if (isSameDay(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), _date) && flag) {
                    mPaint.setColor(getResources().getColor(R.color.white));
                } else if (match && (day1 + 1) == nCurDay) {
                    mPaint.setColor(PRESS_COLOR);
                }
                // x centres the number by halving the free width with >> 1; y is the baseline, and
                // since ascent is negative, top + topPadding - ascent puts the top of the text at
                // the padding.
                canvas.drawText(xchar, xpos + (((int) (wSpace - (int) mPaint.measureText(xchar))) >> 1), offsety + topPadding - fm.ascent, mPaint);

                mLunarPaint.setColor(Color.WHITE);

                int month0 = mCal.get(Calendar.MONTH);
                int year1 = mCal.get(Calendar.YEAR);
                int month1 = mCal.get(Calendar.MONTH);

                int year2 = mCal.get(Calendar.YEAR);
                int month2 = mCal.get(Calendar.MONTH);

                xpos += wSpace;
                curcol++;
            }

        }
        LogUtils.d("clickprogress = " + mClickprogress);
        // mMovingY is added so the circle slides together with the current grid.
        if (-1 != mHighP.x && -1 != mHighP.y) {
            // The radius is twice (int)(mRate * 4) plus half the text height, scaled by the
            // progress: with mRate 1.5 and bh 32 this is 12 + 16 = 28, or 14 at progress 0.5.
            int r = ((int) (mRate * 4)) * 2 + bh / 2;
            r = (int) (r * mClickprogress);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(2f);
            mPaint.setColor(PRESS_COLOR);
            // setAlpha changes the shared mPaint, but each later setColor replaces the alpha as
            // well, so the numbers drawn after this stay opaque.
            mPaint.setAlpha((int) (mClickprogress * 255));
            canvas.drawCircle(mHighP.x + wSpace / 2, mHighP.y + mMovingY + hSpace / 2, r, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // Steps the growth and asks for another frame. From 0, the circle is drawn at 0, 0.12
            // and so on up to about 0.96; then the value is pinned at 1 and the extra redraws
            // stop.
            if ((mClickprogress += 0.12) < 0.999f) {
                invalidate();
            } else {
                mClickprogress = 1.0f;
            }
        }
        // Returns to the saved date's month, on its 1st, for the current grid; this grid is always
        // drawn, with its top at mMovingY.
        mCal.setTime(temp);
        mCal.set(Calendar.DATE, 1);
        int curOffset = getDayOfWeek() - 1;
        match = mCal.get(Calendar.YEAR) == nCurYear && mCal.get(Calendar.MONTH) == nCurMonth;
        int cur_month_days = mCal.getActualMaximum(Calendar.DATE);
        lastYpos = mMovingY;
        if (true) {
            // step back into the month before so the leading cells are filled with its last days
            if (start_line - curOffset < 0) {
                // Same cursor setup as for the previous grid, with curOffset leading cells.
                mCal.add(Calendar.MONTH, -1);
                mCal.set(Calendar.DATE, mCal.getActualMaximum(Calendar.DATE) - curOffset);
            } else {
                mCal.add(Calendar.MONTH, -1);
                mCal.set(Calendar.DATE, mCal.getActualMaximum(Calendar.DATE));
            }
            int row = 0;
            boolean flag = true;
            float xpos = 0;
            float ypos = lastYpos;
            int curcol = 0;
            String tempXchar = "";

            String xchar = "";
            int offset_line = (int) (mRate * 3);
            // 42 cells as above; flag is declared outside the loop here, but every branch sets it,
            // so no value carries over from one cell to the next.
            for (int day1 = start_line - curOffset; day1 < ROW_NUM * COL_NUM - curOffset; day1++) {
                int date = 0;
                if (day1 >= cur_month_days || day1 < 0) {
                    if (day1 < 0) {
                        flag = false;
                        mCal.add(Calendar.DATE, 1);
                        date = mCal.get(Calendar.DATE);
                        date--;
                    } else if (day1 < cur_month_days) {
                        flag = true;
                        date = day1;
                    } else {
                        flag = false;
                        mCal.add(Calendar.DATE, 1);
                        date = mCal.get(Calendar.DATE);
                        date--;
                    }
                } else {
                    flag = true;
                    mCal.add(Calendar.DATE, 1);
                    date = mCal.get(Calendar.DATE);
                    date--;
                }

                if (row == COL_NUM) {
                    compar:
                    {
                        ypos += hSpace;
                        xpos = 0;
                        curcol = 0;
                        row = 0;
                    }
                }

                row++;
                if (ypos + hSpace <= 0 || ypos >= mHeight) {
                    xpos += wSpace;
                    curcol++;
                    continue;
                }

                int _date = date + 1;
                xchar = _date +"";

                tempXchar = mCal.get(Calendar.YEAR) + "-"  + String.format("%02d", (mCal.get(Calendar.MONTH) + 1))  + "-" + String.format("%02d", _date);

                test.setDate(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1, _date);
                int idx = mBanXiu.indexOf(test);
                if (idx > -1) {
                    Bitmap bmp = mBanXiu.get(idx).type == AlkBanXiu.BAN ? mBanBitmap : mXiuBitmap;
                    canvas.drawBitmap(bmp, xpos + offset_line, ypos + offset_line, mPaint);
                }
                boolean recordFlag = checkRecordDate(tempXchar);
                if (recordFlag) {
                    mPaint.setColor(RECORD_POINT_COLOR);
                    float offsety = (ypos  + hSpace / 2) - bh / 2;
                    canvas.drawCircle(xpos + (int) (wSpace / 2), offsety - mRate * 4, mRate * 4, mPaint);
                }
                setDrawTextColor:
                {
                    if (((mShowMode == 0 && (curcol == 0 || curcol == 6)) || (mShowMode == 1 && curcol == 5)))
                    {
                        if (!flag) {
                            mPaint.setColor(getResources().getColor(R.color.last_month));
                        } else {
                            mPaint.setColor(getResources().getColor(R.color.cur_month));
                        }
                        break setDrawTextColor;
                    }
                    
                    if (mShowMode == 1 && curcol == 6)
                    {
                        if (!flag) {
                            mPaint.setColor(getResources().getColor(R.color.last_month));
                        } else {
                            mPaint.setColor(getResources().getColor(R.color.cur_month));
                        }
                        break setDrawTextColor;
                    }
                    
                    if (!flag) {
                        mPaint.setColor(getResources().getColor(R.color.last_month));
                    } else {
                        mPaint.setColor(getResources().getColor(R.color.cur_month));
                    }
                }
                float offsety = ypos;
                if (isSameDay(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), _date) && flag) {
                    mPaint.setColor(getResources().getColor(R.color.white));
                } else if (match && (day1 + 1) == nCurDay) {
                    mPaint.setColor(PRESS_COLOR);
                }
                canvas.drawText(xchar, xpos + (((int) (wSpace - (int) mPaint.measureText(xchar))) >> 1), offsety + topPadding - fm.ascent, mPaint);

                // Lunar date of the cell's day, computed from the cursor's time.
                AlkLunar alk = new AlkLunar(mCal.getTime());
                mLunarPaint.setColor(Color.WHITE);

                int month0 = mCal.get(Calendar.MONTH);
                int year1 = mCal.get(Calendar.YEAR);
                int month1 = mCal.get(Calendar.MONTH);
                int lunarMonth = alk.month;
                int lunarDay = alk.day;
                int year2 = mCal.get(Calendar.YEAR);
                int month2 = mCal.get(Calendar.MONTH);

                xpos += wSpace;
                curcol++;
            }
        }

        // For the next month, steps one month on from the saved time, to its 1st; its grid starts
        // at mHeight + mMovingY, one page below, and is drawn only while dragging up.
        mCal.setTime(temp);
        mCal.add(Calendar.MONTH, 1);
        mCal.set(Calendar.DATE, 1);
        DAY_NUM = mCal.getActualMaximum(Calendar.DATE);
        match = mCal.get(Calendar.YEAR) == nCurYear && mCal.get(Calendar.MONTH) == nCurMonth;
        i = getDayOfWeek() - 1;
        float lastYoffpos = mHeight + mMovingY;
        if (mMovingY < 0) {
            // step back into the month before so the leading cells are filled with its last days
            if (start_line - i < 0) {
                mCal.add(Calendar.MONTH, -1);
                mCal.set(Calendar.DATE, mCal.getActualMaximum(Calendar.DATE) - i);
            } else {
                mCal.add(Calendar.MONTH, -1);
                mCal.set(Calendar.DATE, mCal.getActualMaximum(Calendar.DATE));
            }
            int row = 0;
            float ypos = lastYoffpos;
            float xpos = 0;
            int curcol = 0;
            String xchar = "";
            int offset_line = (int) (mRate * 3);
            for (int day1 = start_line - i; day1 < ROW_NUM * COL_NUM - i; day1++) {
                boolean flag = true;
                int date = 0;
                if (day1 >= DAY_NUM || day1 < 0) {
                    if (day1 < 0) {
                        flag = false;
                        mCal.add(Calendar.DATE, 1);
                        date = mCal.get(Calendar.DATE);
                        date--;
                    } else if (day1 < DAY_NUM) {
                        date = day1;
                        flag = true;
                    } else {
                        flag = false;
                        mCal.add(Calendar.DATE, 1);
                        date = mCal.get(Calendar.DATE);
                        date--;
                    }
                } else {
                    flag = true;
                    mCal.add(Calendar.DATE, 1);
                    date = mCal.get(Calendar.DATE);
                    date--;
                }

                if (row == COL_NUM) {
                    compar:
                    {
                        ypos += hSpace;
                        xpos = 0;
                        curcol = 0;
                        row = 0;
                    }
                }

                row++;
                if (ypos + hSpace <=0 || ypos >= mHeight) {
                    xpos += wSpace;
                    curcol++;
                    continue;
                }

                
                int _date = date + 1;
                xchar = _date +"";

                test.setDate(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1, _date);
                int idx = mBanXiu.indexOf(test);
                if (idx > -1) {
                    Bitmap bmp = mBanXiu.get(idx).type == AlkBanXiu.BAN ? mBanBitmap : mXiuBitmap;
                    canvas.drawBitmap(bmp, xpos + offset_line, ypos + offset_line, mPaint);
                }

                String tempXchar = mCal.get(Calendar.YEAR) + "-"  + String.format("%02d", (mCal.get(Calendar.MONTH) + 1))  + "-" + String.format("%02d", _date);
                boolean recordFlag = checkRecordDate(tempXchar);
                if (recordFlag) {
                    mPaint.setColor(RECORD_POINT_COLOR);
                    float offsety = (ypos  + hSpace / 2) - bh / 2;
                    canvas.drawCircle(xpos + (int) (wSpace / 2), offsety - mRate * 4, mRate * 4, mPaint);
                }
                // Same color rule as in the other grids, written as a single test.
                if (((mShowMode == 0 && (curcol == 0 || curcol == 6)) || (mShowMode == 1 && (curcol == 5 || curcol == 6)))) {
                    if (!flag) {
                        mPaint.setColor(getResources().getColor(R.color.last_month));
                    } else {
                        mPaint.setColor(getResources().getColor(R.color.cur_month));
                    }
                } else {
                    if (!flag) {
                        mPaint.setColor(getResources().getColor(R.color.last_month));
                    } else {
                        mPaint.setColor(getResources().getColor(R.color.cur_month));
                    }
                }

                float offsety = ypos;
                if (isSameDay(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), _date) && flag) {
                    mPaint.setColor(getResources().getColor(R.color.white));
                } else if (match && (day1 + 1) == nCurDay) {
                    mPaint.setColor(PRESS_COLOR);
                }
                canvas.drawText(xchar, xpos + (((int) (wSpace - (int) mPaint.measureText(xchar))) >> 1), offsety + topPadding - fm.ascent, mPaint);

                mLunarPaint.setColor(Color.WHITE);

                xpos += wSpace;
                curcol++;
            }
        }
        // Puts mCal back to the saved year, month and day, so drawing leaves the selection
        // unchanged.
        mCal.set(Calendar.YEAR, year);
        mCal.set(Calendar.MONTH, month);
        mCal.set(Calendar.DATE, day);
        // A finished page slide is applied only here, after a frame that shows the neighbour grid
        // in place; clearing the flag makes sure only one message is posted.
        if (mIsLoadPage) {
            mUpdateDateHandler.obtainMessage().sendToTarget();
            mIsLoadPage = false;
        }
    }

    /**
     * The receiver registered in init() is dropped when the view leaves its window and taken again
     * when it comes back.
     */
    private boolean mReceiverDropped;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mReceiverDropped) {
            mContext.registerReceiver(mBroadCast, new IntentFilter("updateMain"));
            mReceiverDropped = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext.unregisterReceiver(mBroadCast);
        mReceiverDropped = true;
    }

    /**
     * The listener receives onMoving, onClick and onChanged; taps move the highlight only while a
     * listener is set.
     */
    public void setCalendarListener(AlkCalendarListener listener) {
        mListener = listener;
    }

    /**
     * The month argument is 0-based, to match Date.getMonth, and Date.getYear counts from 1900,
     * hence the addition; an empty mCurDate matches no day.
     */
    private boolean isSameDay(int year, int month, int day) {
        if (TextUtils.isEmpty(mCurDate)) {
            return false;
        }
        Date curDate = DateUtil.str2Date(mCurDate, "yyyy-MM-dd");
        int curDateYear = curDate.getYear() + 1900;
        int curDateMonth = curDate.getMonth();
        int curDateDay = curDate.getDate();
        return curDateYear == year && curDateMonth == month && curDateDay == day;
    }

    /**
     * Copies only year, month and day into mCal, then broadcasts "updateMain"; the highlight,
     * mCurDate and holidays update when this view's receiver gets that broadcast.
     */
    public void setCalendar(Calendar c) {
        mCal.set(Calendar.YEAR, c.get(Calendar.YEAR));
        mCal.set(Calendar.MONTH, c.get(Calendar.MONTH));
        mCal.set(Calendar.DATE, c.get(Calendar.DATE));
        Intent it =  new Intent("updateMain");
        it.putExtra("YEAR", mCal.get(Calendar.YEAR));
        it.putExtra("MONTH", mCal.get(Calendar.MONTH));
        it.putExtra("DAY", mCal.get(Calendar.DATE));
        mContext.sendBroadcast(it);
    }

    /**
     * Returns the live calendar, not a copy, so changes made by the caller change what the view
     * draws.
     */
    public Calendar getCalendar() {
        return mCal;
    }

    /**
     * Keeps the largest single-step movement: steps of 3 px and then 9 px leave 9.
     */
    private void calculateDisplacement(int newx, int newy) {
        mDisplayment = Math.max(mDisplayment, Math.abs(newx - mLastP.x) + Math.abs(newy - mLastP.y));
    }

    /**
     * Returns the weekday number of the 1st of mCal's month, with the first column counted as 1,
     * so minus 1 it is the count of leading cells. A 1st on a Wednesday gives 4 with mShowMode 0
     * and 3 otherwise, where Sunday maps to 7. The day field is restored before returning.
     */
    private int getDayOfWeek() {
        int ori = mCal.get(Calendar.DATE);
        mCal.set(Calendar.DATE, 1);
        int c = mCal.get(Calendar.DAY_OF_WEEK);
        if (mShowMode != 0)
        {
            c =  c == Calendar.SUNDAY ? 7 : (c - 1);
        }
        mCal.set(Calendar.DATE, ori);
        return c;
    }

    /**
     * A drag starts once one step exceeds 4 * mRate, 6 px at mRate 1.5; mDisplayment only grows,
     * so the gesture stays a drag until the next ACTION_DOWN.
     */
    private void touchLogic() {
        mIsMoving = mDisplayment > 4f * mRate;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // While a slide animates, the default View handling runs and this gesture logic does not.
        if (mIsAutoMoving) return super.dispatchTouchEvent(event);

        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            mLastP.x = (int) event.getX();
            mLastP.y = (int) event.getY();
            mPressP.x = mLastP.x;
            mPressP.y = mLastP.y;
            mIsMoving = false;
            mIsLongEvent = false;
            mIsAutoMoving = false;
            mIsDoubleClick = false;
            mDisplayment = 0;
            // A fresh press always starts from a resting page.
            mMovingY = 0;
            mPressTime = System.currentTimeMillis();
            invalidateTouch();
            invalidate();

        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            calculateDisplacement(x, y);
            touchLogic();

            if (!mIsMoving && (System.currentTimeMillis() - mPressTime >= CLICK_DELAY)) {
                invalidateTouch();
            }
            if ((System.currentTimeMillis() - mPressTime >= LONGCLICK_DELAY) && !mIsMoving && !mIsLongEvent) {
                invalidateTouch();
            }
            if (mListener != null) {
                // onMoving receives the offset from before this event's step is added.
                mListener.onMoving(mMovingY);
            }
            if (mIsMoving) {
                // Only the vertical change feeds the page offset.
                mMovingY += event.getY() - mLastP.y;
            }

            mLastP.x = (int) event.getX();
            mLastP.y = (int) event.getY();
            invalidate();

        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            mLastTouchTime = System.currentTimeMillis();
            if (mIsMoving) {
                mIsMoving = false;
                mIsAutoMoving = true;
                Message msg = mHandle.obtainMessage();
                // A release within a fifth of the height slides back, for example within 120 px
                // when mHeight is 600; farther up goes to the next month and farther down to the
                // previous one.
                if (Math.abs(mMovingY) <= mHeight/5) {
                    msg.arg1 = Math.abs(mMovingY) / AUTOMOVING_TIMES;
                    msg.arg1 = msg.arg1 <= 0 ? 1 : msg.arg1;
                    msg.what = SLIDE_BACK;
                } else {
                    if (mMovingY < 0) {
                        msg.arg1 = (mHeight - Math.abs(mMovingY)) / AUTOMOVING_TIMES;
                        msg.arg1 = msg.arg1 <= 0 ? 1 : msg.arg1;
                        msg.what = SLIDE_NEXT_PAGE;
                    } else {
                        if (mMovingY > 0) {
                            msg.arg1 = (mHeight - Math.abs(mMovingY)) / AUTOMOVING_TIMES;
                            msg.arg1 = msg.arg1 <= 0 ? 1 : msg.arg1;
                            msg.what = SLIDE_PRVE_PAGE;
                        }
                    }
                }
                msg.sendToTarget();
            } else {

                // Handles a tap on one of the current month's days. Tapping the highlighted cell
                // again counts as a double click; any other cell moves the highlight, selects its
                // day, broadcasts "main_click" and restarts the circle.
                if (mListener != null && !mIsLongEvent) {
                    if (invalidateTouch()) {
                        float hSpace = mHeight * 1.0f / ROW_NUM;
                        float wSpace = mWidth * 1.0f / COL_NUM;
                        // Both sides snap to cell corners: with 100 px cells, a press at x 250
                        // gives 200, the same corner relocateHPostion stores for column 2.
                        if (mHighP.x == (int)(wSpace * (int) (mPressP.x / wSpace)) && mHighP.y == (int)(hSpace * (int) (mPressP.y / hSpace))) {
                            mIsDoubleClick = true;
                        } else {
                            mIsClick = true;
                            mHighP.x = (int)(wSpace * (int) (mPressP.x / wSpace));
                            mHighP.y = (int)(hSpace * (int) (mPressP.y / hSpace));
                            mCal.set(Calendar.DATE, getDateByTouch());
                            Intent it =  new Intent("main_click");
                            it.putExtra("CALENDAR_VIEW_CLICK", "");
                            it.putExtra("YEAR", mCal.get(Calendar.YEAR));
                            it.putExtra("MONTH", mCal.get(Calendar.MONTH));
                            it.putExtra("DAY", mCal.get(Calendar.DATE));
                            mContext.sendBroadcast(it);
                            mClickprogress = 0.0f;
                        }
                    }
                }
                // Runs for any tap in the grid, leading and trailing cells included. Their day
                // numbers fall outside 1 to the month length, and the lenient Calendar.set moves
                // mCal into the adjacent month; 0, for example, becomes the last day of the month
                // before. A month change then broadcasts the page change and moves the highlight.
                int date = getDateByTouch();
                if (date != -999) {
                    boolean monthChanged = false;
                    int oriM = mCal.get(Calendar.MONTH);
                    mCal.set(Calendar.DATE, date);
                    if (mCal.get(Calendar.MONTH) != oriM) {
                        monthChanged = true;
                    }
                    if (monthChanged) {
                        sendPageChanged();
                        relocateHPostion();
                    }
                    // The listener gets a 1-based month; mCurDate then holds the tapped day,
                    // zero-padded.
                    if (mListener != null) mListener.onClick(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1, mCal.get(Calendar.DATE));
                    mCurDate = mCal.get(Calendar.YEAR) + "-"  + String.format("%02d", (mCal.get(Calendar.MONTH) + 1))  + "-" + String.format("%02d", mCal.get(Calendar.DATE));
                    invalidate();
                }
                // A second tap on the highlighted cell broadcasts "main_double_click"; in both
                // cases the two tap flags end up cleared.
                if (mIsDoubleClick) {
                    mIsClick = false;
                    mIsDoubleClick = false;
                    Intent it =  new Intent("main_double_click");
                    it.putExtra("YEAR", mCal.get(Calendar.YEAR));
                    it.putExtra("MONTH", mCal.get(Calendar.MONTH));
                    it.putExtra("DAY", mCal.get(Calendar.DATE));
                    mContext.sendBroadcast(it);
                } else {
                    mIsClick = false;
                    mIsDoubleClick = false;
                }
            }
            mPressTime = 0;
            invalidate();
        } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
            // A cancelled gesture selects nothing; a page moved by the drag slides back.
            mIsMoving = false;
            mIsAutoMoving = true;
            mHandle.sendEmptyMessage(SLIDE_BACK);
        }

        return true;
    }

    public Calendar getDate() {
        return mCal;
    }

    private void relocateHPostion() {
        float hSpace = mHeight * 1.0f / ROW_NUM;
        float wSpace = mWidth * 1.0f / COL_NUM;
        int index = (getDayOfWeek() - 1) + mCal.get(Calendar.DATE) - 1;
        mHighP.x = (int)(wSpace * (index % COL_NUM));
        mHighP.y = (int)(hSpace * (index / COL_NUM));
    }

    /**
     * Maps the press point to a day number relative to mCal's month: column plus 7 times line,
     * minus leading cells, plus 1. With 3 leading cells, column 1 on the first line gives -1,
     * which the lenient Calendar reads as two days before the 1st; a press past cell 42 returns
     * -999.
     */
    private int getDateByTouch() {
        int day = getDayOfWeek() - 1;
        int date = mCal.getActualMaximum(Calendar.DATE);
        float hSpace = mHeight * 1.0f / ROW_NUM;
        float wSpace = mWidth * 1.0f / COL_NUM;
        int col = (int) (mPressP.x / wSpace);
        int row = (((int) (mPressP.y / hSpace))) * COL_NUM;
        if (col + 1 + row > 42) {
            return -999;
        }
        return col + row - day + 1;
    }

    /**
     * True when the press falls on one of the month's own days. The cell width comes from mHbmp,
     * and both divisions are on ints, so col and row are whole cell numbers despite their float
     * type; the index is then checked against the leading-cell count and the month length.
     */
    private boolean invalidateTouch() {
        int hSpace = mHeight / ROW_NUM;
        int wSpace = mHbmp.getWidth();
        float col = mPressP.x / wSpace;
        float row = mPressP.y / hSpace;
        int day = getDayOfWeek() - 1;
        int date = mCal.getActualMaximum(Calendar.DATE);
        float index = row * COL_NUM + col;
        return index >= day && index < day + date;
    }

    /**
     * Rebuilds the holiday maps for five months, from two before mCal's month to two after it,
     * then restores mCal's year, month and day.
     */
    private void loadHoliday() {
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH);
        int day = mCal.get(Calendar.DAY_OF_MONTH);

        mSolorHoliday.clear();
        mLunarHoliday.clear();
        mLunarJIEQI.clear();
        mLunarJIUFU.clear();
        mHoliday.clearAll();
        // Starts from the 1st so the month steps move whole months and the inner loop walks days 1
        // to num.
        mCal.set(Calendar.DATE, 1);
        mCal.add(Calendar.MONTH, -2);
        AlkHoliday holiday = mHoliday;
        for (int i = 0; i < 5; i++) {
            holiday.set(mCal);
            int num = mCal.getActualMaximum(Calendar.DATE);
            for (int j = 0; j < num; j++) {
                // The solar key is the 1-based month * 1000 + day, so October 1 gives 10001.
                int key = ((mCal.get(Calendar.MONTH) + 1) * 1000 + (j + 1));
                if (holiday.FtvList.containsKey(key)) {
                    mSolorHoliday.put(key, holiday.FtvList.get(key));
                }

                // The JIEQI key uses the 0-based month, so year Y, March 5 gives Y * 10000 + 205;
                // the JIUFU key below uses the 1-based month, Y * 10000 + 305.
                key = (mCal.get(Calendar.YEAR) * 10000 + mCal.get(Calendar.MONTH) * 100 + j + 1);
                if (holiday.JIEQI.containsKey(key)) {
                    mLunarJIEQI.put(key, holiday.JIEQI.get(key));
                }

                key = (mCal.get(Calendar.YEAR) * 10000 + (mCal.get(Calendar.MONTH) + 1) * 100 + j + 1);
                if (holiday.JIUFU.containsKey(key)) {
                    mLunarJIUFU.put(key, holiday.JIUFU.get(key));
                }
                // Not stepping past the last day keeps mCal in this month, so setting the 1st and
                // adding a month below lands on the next month instead of skipping one.
                if (j != num -1) mCal.add(Calendar.DATE, 1);
            }
            mCal.set(Calendar.DATE, 1);
            mCal.add(Calendar.MONTH, 1);
        }
        mCal.set(Calendar.YEAR, year);
        mCal.set(Calendar.MONTH, month);
        mCal.set(Calendar.DATE, day);
    }

    /**
     * Broadcasts the shown date, with a 0-based month, together with the value of
     * mHoliday.calculateGanZhiNian().
     */
    private void sendPageChanged() {
        Intent it =  new Intent("main_page_change");
        it.putExtra("date_change", "");
        it.putExtra("ganzhi", mHoliday.calculateGanZhiNian());
        it.putExtra("YEAR", mCal.get(Calendar.YEAR));
        it.putExtra("MONTH", mCal.get(Calendar.MONTH));
        it.putExtra("DAY", mCal.get(Calendar.DATE));
        mContext.sendBroadcast(it);
    }

    /**
     * A linear scan with exact string equality, so entries must use the zero-padded yyyy-MM-dd
     * form built in onDraw; it runs once for each drawn cell.
     */
    public boolean checkRecordDate(String date) {
        for (String tmDate : mRecordList) {
            if (tmDate.equals(date)) {
                return true;
            }
        }
        return false;
    }

    public void setLunar() {
    }

    /**
     * A mutable pair of ints used for touch points and for the highlighted cell's top-left corner,
     * where -1 in both fields means no highlight.
     */
    public class Point {
        int x;
        int y;

    }
}
