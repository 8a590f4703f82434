/*
 * Shows a full-width bottom popup holding an AddressPickerView and returns the confirmed address
 * parts through Callback. The constructor calls init, which at once adds a dimmed full-screen view
 * to the activity's content and builds the popup; show only displays it. Confirming in the picker
 * or pressing back dismisses the popup, and its dismiss listener removes the dimmed view, so the
 * overlay exists from construction until the first dismissal.
 */
package com.valbevio.sleep.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valbevio.sleep.R;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.view.AddressPickerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 地区选择PopupWindow
 */
public class ZoomPopupDialog implements View.OnClickListener {

    private Activity mContext;

    /**
     * Focusable popup built in init; every dismiss path goes through it, so the overlay removal in
     * its listener runs.
     */
    private PopupWindow mMenuPop;

    /**
     * Dimmed layer added over the whole activity content in init and detached in the popup's
     * dismiss listener.
     */
    private View mBgView;
    private Callback mListener;
    private String mSort;
    Handler mHandler = new Handler();

    private boolean canClick = true;

    private View mRoot;

    private AddressPickerView mChoose;
    private View[] mGouList;

    /**
     * Stores the arguments before calling init, which needs mContext and mListener; sort is only
     * kept.
     */
    public ZoomPopupDialog(Activity context, View root, String sort, Callback listener) {
        mContext = context;
        mSort = sort;
        mRoot = root;
        mListener = listener;
        init();
    }

    /**
     * 自定义对话框布局
     */
    public void init() {
        mBgView = new View(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mBgView
                .setBackgroundColor(mContext.getResources().getColor(R.color.half_translate_color2));
        mContext.addContentView(mBgView, params);
        final View view = View.inflate(mContext, R.layout.dialog_choose_zoom, null);
        mChoose = (AddressPickerView) view.findViewById(R.id.apvAddress);
        // Forwards the picked values first and then dismisses, so the callback runs while the
        // overlay is still attached.
        mChoose.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String province, String city, String area) {
                mListener.onResult(address, province, city, area);
                mMenuPop.dismiss();
            }
        });
        // Focus in touch mode lets the content view receive the back key; the popup is also
        // created focusable (its last constructor argument) so key events reach it.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mMenuPop.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Sizes the picker to half the screen height, e.g. 1920 px gives 960; the cast requires
        // its parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mChoose.getLayoutParams();
        p.height = (int) (SystemUtils.getScreenHeight(mContext) * 0.5f);
        mChoose.setLayoutParams(p);
        mMenuPop = new PopupWindow(view,
                SystemUtils.getScreenWidth(mContext),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPop.setAnimationStyle(R.style.popwin_anim_style_bottom);
        mMenuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ViewGroup) mBgView.getParent()).removeView(mBgView);
            }
        });
    }

    private void initData() {
        // Joins the lines of the addr.json asset into one string without line breaks; an
        // IOException is printed and the text read so far is kept.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    mContext.getAssets().open("addr.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void show() {
        // Uses x 0 and a y equal to the screen height with no gravity, placing the popup at the
        // bottom edge to match the bottom animation style set in init.
        mMenuPop.showAtLocation(mRoot, Gravity.NO_GRAVITY, 0, SystemUtils
                .getScreenHeight(mContext));
    }

    @Override
    public void onClick(View v) {
    }

    public interface Callback {
        /**
         * Receives the four strings exactly as the picker's sure listener supplies them.
         */
        void onResult(String address, String province, String city, String area);
    }

}
