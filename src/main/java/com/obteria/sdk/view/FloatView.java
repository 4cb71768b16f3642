/*
 * Keeps one small window over the host context, with a button that opens the user centre and a
 * hide control. show refreshes a red dot from two stored flags, adds the window to the window
 * manager on its first call and makes it visible. hide only sets it to gone, and removeFloatView
 * detaches it. Hiding through the control also turns shake detection on in Wan3456, so the button
 * can come back.
 */
package com.obteria.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

/**
 * Floating button over the game activity: a tap opens the user centre, "隐藏" hides it until a shake.
 */
public class FloatView implements View.OnClickListener {
    private Context mContext;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View floatLayout;
    private View redDot;
    /**
     * Tracks whether floatLayout is attached, so show adds it once and removeFloatView removes it
     * only when attached; the window manager refuses to add the same view twice.
     */
    private boolean isAdded = false;

    public FloatView(Context context) {
        mContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatLayout = LayoutInflater.from(context).inflate(Helper.getLayoutId(context, "wan3456_float"), null);
        redDot = floatLayout.findViewById(Helper.getResId(context, "wan3456_float_dot"));
        floatLayout.findViewById(Helper.getResId(context, "wan3456_float_btn")).setOnClickListener(this);
        floatLayout.findViewById(Helper.getResId(context, "wan3456_float_hide")).setOnClickListener(this);
        params = new WindowManager.LayoutParams();
        // An activity's window manager fills in the activity's token for an application window.
        params.type = context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION
                : WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.RGBA_8888;
        // The window is not focusable and not touch-modal, so key input and touches outside the
        // button still reach the game.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The button starts at the left edge, one third of the way down; on a 1920-pixel-tall
        // screen y is 640.
        params.y = ScreenUtils.getScreenHeight() / 3;
    }

    public void show() {
        SharedPreferencesManage spm = SharedPreferencesManage.getInstance();
        // 只看用户中心能清掉的两个标记（礼包页 3、推荐页 6）
        boolean red = spm.getRecommandTime() == 1 || spm.getLastGifs() == 1;
        redDot.setVisibility(red ? View.VISIBLE : View.GONE);
        if (!isAdded) {
            windowManager.addView(floatLayout, params);
            isAdded = true;
        }
        floatLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // The window stays attached, so a later show only switches visibility back.
        floatLayout.setVisibility(View.GONE);
    }

    public void removeFloatView() {
        if (isAdded) {
            windowManager.removeView(floatLayout);
            isAdded = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(mContext, "wan3456_float_btn")) {
            InfoActivity.show(mContext, 0);
        } else {
            // Any click other than the float button is the hide control, the only other view given
            // this listener.
            hide();
            ToastTool.showToast(mContext, "悬浮窗已隐藏，摇一摇手机可重新显示", 2500);
            Wan3456.getInstance().setShake(true);
        }
    }
}
