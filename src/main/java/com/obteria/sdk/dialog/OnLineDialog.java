/*
 * Shows a message, passed to showDialog, that the user cannot cancel, and logs the user out
 * through the Wan3456 singleton when its button is pressed. The constructor fixes the window size
 * and turns off back and outside-touch cancelling; showDialog stores the text before initUI
 * inflates the layout and fills it in.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

public class OnLineDialog extends BaseDialog implements View.OnClickListener  {

    private SharedPreferences sharedPreferences;
    private String msg;

    public OnLineDialog(Context context) {
        super(context);
        // mContext is not declared in this class, so it is the field inherited from BaseDialog.
        this.mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // With orientation 4 the window is half the width and 5/7 of the height (960 by 771 on
        // 1920x1080); otherwise it is 7/8 of the width by 1/3 of the height.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout(ScreenUtils.getScreenWidth() * 1 / 2,
                    ScreenUtils.getScreenHeight() * 5 / 7);
        } else {
            getWindow().setLayout(ScreenUtils.getScreenWidth()*7/8,ScreenUtils.getScreenHeight()*1/3);
        }
        sharedPreferences = context.getSharedPreferences("yssdk_info", Context.MODE_PRIVATE);
    }

    public void showDialog(String msg) {
        this.msg = msg;
        initUI(mContext);
    }

    @Override
    public void initUI(Context context) {
        setContentView(Helper.getLayoutId(context,
                "wan3456_view_online_notice"));

        ImageView imageView_logo = (ImageView) findViewById(Helper.getResId(mContext, "wan3456_online_notice_logoview"));
        TextView textView_logo = (TextView) findViewById(Helper.getResId(
                mContext, "wan3456_online_notice_logotext"));

        if (Wan3456.getInstance().getIsHide()) {
            imageView_logo.setVisibility(View.GONE);
            textView_logo.setVisibility(View.VISIBLE);

        }
        TextView textViewContent = (TextView) findViewById(Helper.getResId(mContext,
                "wan3456_notice_online_text"));
        // The text comes from showDialog's argument, so initUI must run after msg is stored.
        textViewContent.setText(msg);
        Button quit_btn = (Button) findViewById(Helper.getResId(context,
                "wan3456_notice_online_quit"));
        quit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(mContext,
                "wan3456_notice_online_quit")) {
            // The dialog is cancelled first, so it is already closed when logout starts.
            cancel();
            Wan3456.getInstance().logout(mContext);
        }
    }
}
