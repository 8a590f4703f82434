/*
 * Custom title bar that inflates view_common_title into itself, looks up its child views once, and
 * offers setters for their text, colors, images, visibility and click handling. Only the
 * two-argument constructor stores the context and builds the children, so the setters depend on
 * that path having run. Taps reach callers through the nested no-argument OnClickListener.
 */
package com.valbevio.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.valbevio.sleep.R;
import com.valbevio.sleep.utils.SystemUtils;

public class CommonTitleView extends RelativeLayout {
    private ImageView mLeftBtn;
    private SwitchButton mRightBtn;
    private OnClickListener mLeftListener;
    private OnClickListener mRightListener;
    private Context mContext;
    private ViewGroup mRoot;
    private TextView mRgihtText;
    private TextView mTitle;
    private ElasticImageView mRightImage;

    /**
     * This constructor inflates nothing and leaves mContext and every child field unassigned.
     */
    public CommonTitleView(Context context) {
        super(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.view_common_title, this);
        mLeftBtn = this.findViewById(R.id.leftBtn);
        mRightBtn = this.findViewById(R.id.rightBtn);
        mRoot = this.findViewById(R.id.root);
        mRgihtText = this.findViewById(R.id.rightText);
        mTitle = this.findViewById(R.id.title);
        mRightImage = this.findViewById(R.id.rightImage);
        // The parent of container2 must be a FrameLayout, because the posted runnable casts its
        // layout params to FrameLayout.LayoutParams.
        final ViewGroup container = this.findViewById(R.id.container2);
        // Push the title content below the status bar once the layout is attached
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                // The status bar height replaces any top margin set in the layout XML rather than
                // adding to it.
                layoutParams.topMargin = SystemUtils.getStatusBarHeight(mContext);
                // The params are set again so the changed margin is applied in a new layout pass.
                container.setLayoutParams(layoutParams);
            }
        });
    }

    public void setTranslateBg(boolean translucent) {
        // Passing false leaves the current background unchanged, so this method cannot restore an
        // earlier background.
        if (translucent)
            mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.translate_color));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftResource(int res) {
        mLeftBtn.setImageResource(res);
        mLeftBtn.setBackgroundResource(R.drawable.black_round_btn_selector);
    }

    public void setSwitchState(boolean state, boolean isAni, boolean iconNeedAni) {
        // The listener is cleared so the programmatic change below fires no callback, and it is
        // not restored afterwards.
        mRightBtn.setOnCheckedChangeListener(null);
        // The effect is turned off so the switch jumps straight to the new state, then turned back
        // on so later user taps animate.
        mRightBtn.setEnableEffect(false);
        mRightBtn.setChecked(state);
        mRightBtn.setEnableEffect(true);

    }

    public void setTitleColor(int colorResId) {
        // The argument is a color resource id that is resolved through the context, not a raw
        // color value.
        mTitle.setTextColor(mContext.getResources().getColor(colorResId));
    }

    public void setRightImageClickListener(View.OnClickListener listener) {
        mRightImage.setVisibility(VISIBLE);
        mRightImage.setOnClickListener(listener);
    }


    public void setRightImage(int img) {
        mRightImage.setVisibility(VISIBLE);
        mRightImage.setImageResource(img);
    }

    public void hideLeft() {
        mLeftBtn.setVisibility(View.INVISIBLE);
    }

    public void hideRight() {
        mRightBtn.setVisibility(View.GONE);
    }

    public void hideRightText() {
        mRgihtText.setVisibility(View.GONE);
    }

    public void setRightText(String text) {
        mRgihtText.setVisibility(View.VISIBLE);
        mRgihtText.setText(text);
    }

    public void setRightTextColor(int resId) {
        mRgihtText.setTextColor(mContext.getResources().getColor(resId));
    }

    public void showRight() {
        mRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * A null listener hides its button with GONE. The right listener is wired to the right text
     * view, while a null right listener hides the switch.
     */
    public void setCLickListener(OnClickListener lListener, OnClickListener rListener) {
        mLeftListener = lListener;
        mRightListener = rListener;
        if (mLeftListener == null)
            mLeftBtn.setVisibility(View.GONE);
        if (mRightListener == null)
            mRightBtn.setVisibility(View.GONE);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The field is read when the click happens, so a later call swaps the handler
                // without rewiring the view.
                if (mLeftListener != null)
                    mLeftListener.onCLick();
            }
        });
        mRgihtText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mRightListener != null)
                    mRightListener.onCLick();
            }
        });
    }


    /**
     * This replaces the text click handler installed by setCLickListener. The listener is captured
     * here rather than stored in mRightListener.
     */
    public void setRightTextListener(final OnClickListener rListener) {
        mRgihtText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (rListener != null)
                    rListener.onCLick();
            }
        });
    }

    /**
     * The same view instance is returned, so callers can change it directly.
     */
    public ImageView getRightImageView() {
        return mRightImage;
    }


    public interface OnClickListener {
        void onCLick();
    }

}
