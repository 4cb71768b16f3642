/*
 * A subclass calls setContentView from initUI, and that call shows the dialog. Any window sizing
 * done afterwards, such as BindPhoneDialog's setLayout, therefore applies to a window that is
 * already showing.
 */
package com.obteria.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 无标题、透明背景的对话框；设置内容后自行显示。
 */
public class BaseDialog extends Dialog {
    /**
     * Kept so subclasses can resolve resources and show toasts with the context the dialog was
     * built on.
     */
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 先装好 decor：装 decor 会把浮动窗口的宽高改回 wrap_content，子类在 setContentView 之前设的宽度才能保留
        getWindow().getDecorView();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** 子类在此搭建界面 */
    public void initUI(Context context) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This check lets a later setContentView swap the layout without calling show a second
        // time.
        if (!isShowing()) {
            show();
        }
    }
}
