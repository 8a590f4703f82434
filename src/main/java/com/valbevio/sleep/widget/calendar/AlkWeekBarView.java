/*
 * Draws a row of seven weekday labels in evenly spaced columns. init sets text paints scaled by
 * screen width and posts a task that runs once the view has a width: it computes the column
 * padding, builds a Sunday-first and a Monday-first label list, sets mBready and redraws. onDraw
 * draws nothing until then, and setMode picks which list is used.
 */
package com.valbevio.sleep.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valbevio.sleep.R;

import java.util.ArrayList;

/**
 * Row of weekday titles shown above the calendar.
 */
public class AlkWeekBarView extends TextView{
    /**
     * Gap on each side of a label within its column, set once in the posted task.
     */
    private float mColumnPadding;
    /**
     * Sunday-first labels, used when mMode is 0.
     */
    private ArrayList<String> mWeekStr;

    /**
     * Monday-first labels, used for any other mode.
     */
    private ArrayList<String> mWeekStr1;

    // 0: week starts on Sunday, otherwise on Monday
    private int mMode = 1 ;

    private Paint mPaint = new Paint();
    private Paint.FontMetrics mPaintFm;

    private Paint mWeekendPaint = new Paint();
    private Paint.FontMetrics mWeekendPaintFm;

    private Context mContext;

    private boolean mBready = false;

    public AlkWeekBarView(Context context) {
        super(context);
        mContext = context;
        init() ;
    }
    public AlkWeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init() ;
    }
    public AlkWeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init() ;
    }

    public void init(){
        // Text size is 16 times the ratio of screen width to HardWareUtils.DEFAULT_WIDTH, so a
        // screen twice the default width gets size 32.
        float scale = HardWareUtils.getWidth(mContext)/ HardWareUtils.DEFAULT_WIDTH;
        mWeekendPaint.setColor(mContext.getResources().getColor(R.color.mid_black));
        mWeekendPaint.setAntiAlias(true);
        mWeekendPaint.setTextSize((int)(16 * scale));
        mPaint.setColor(mContext.getResources().getColor(R.color.mid_black));
        mPaint.setAntiAlias(true);
        mPaint.setTextSize((int)(16 * scale));
        mPaintFm = mPaint.getFontMetrics();
        mWeekendPaintFm = mWeekendPaint.getFontMetrics();

        // Posted so it runs after the view is laid out and getWidth() is known; the label lists
        // stay null until then, which is why onDraw checks mBready.
        post(new Runnable(){
            @Override
            public void run(){
                int width = getWidth() ;
                // Each of the seven columns is one Friday-label width plus mColumnPadding on both
                // sides, so 14 gaps fill the remaining width.
                mColumnPadding = (width - mPaint.measureText(mContext.getString(R.string.title_fri))*7)/14 ;
                mWeekStr = new ArrayList<String>() ;
                mWeekStr1 = new ArrayList<String>() ;

                mWeekStr.add(mContext.getString(R.string.title_sun)) ;
                mWeekStr.add(mContext.getString(R.string.title_mon)) ;
                mWeekStr.add(mContext.getString(R.string.title_tue)) ;
                mWeekStr.add(mContext.getString(R.string.title_wen)) ;
                mWeekStr.add(mContext.getString(R.string.title_thi)) ;
                mWeekStr.add(mContext.getString(R.string.title_fri)) ;
                mWeekStr.add(mContext.getString(R.string.title_sar)) ;

                mWeekStr1.add(mContext.getString(R.string.title_mon)) ;
                mWeekStr1.add(mContext.getString(R.string.title_tue)) ;
                mWeekStr1.add(mContext.getString(R.string.title_wen)) ;
                mWeekStr1.add(mContext.getString(R.string.title_thi)) ;
                mWeekStr1.add(mContext.getString(R.string.title_fri)) ;
                mWeekStr1.add(mContext.getString(R.string.title_sar)) ;
                mWeekStr1.add(mContext.getString(R.string.title_sun)) ;

                mBready = true ;
                invalidate() ;
            }
        });

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!mBready){
            return ;
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics() ;
        float labelWidth = mPaint.measureText(mContext.getString(R.string.title_fri)) ;
        // Adds 2 px to the rounded-up line height of the font.
        int textHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
        // Labels are left-aligned in their columns: with width 700 and a 40 px Friday label,
        // padding is 30, so labels start at 30, 130, 230 and so on.
        float x = mColumnPadding ;

        // Top of the text box, centred vertically; the int division runs before the float
        // assignment, e.g. height 60 and textHeight 22 give 19. Drawing at baseline minus the
        // negative ascent moves down to the real text baseline.
        float baseline = (getHeight() - textHeight) / 2 ;

        // Mode 0 marks indices 0 and 6 (Sunday, Saturday) as weekend; the other mode marks indices
        // 5 and 6 (Saturday, Sunday) of the Monday-first list.
        if(mMode == 0){
            for(int i = 0 ; i < mWeekStr.size() ; i++){
                // Weekend columns use mWeekendPaint, which init() currently gives the same colour as
                // mPaint.
                if(i == 0 || i == 6){
                    canvas.drawText(mWeekStr.get(i),x,baseline - fm.ascent,mWeekendPaint);
                }else {
                    canvas.drawText(mWeekStr.get(i),x,baseline - fm.ascent,mPaint);
                }

                x = x + mColumnPadding*2 + labelWidth ;

            }
        }else{
            // Both lists hold seven entries, so bounding this loop by mWeekStr is equivalent.
            for(int i = 0 ; i < mWeekStr.size() ; i++){
                if(i == 5 || i == 6){
                    canvas.drawText(mWeekStr1.get(i),x,baseline - fm.ascent,mWeekendPaint);
                }else {
                    canvas.drawText(mWeekStr1.get(i),x,baseline - fm.ascent,mPaint);
                }

                x = x + mColumnPadding*2 + labelWidth ;
            }
        }

    }
    /**
     * Any non-zero value selects the Monday-first layout; the redraw shows it at once.
     */
    public void setMode(int mode){
        mMode = mode ;
        invalidate() ;
    }
}
