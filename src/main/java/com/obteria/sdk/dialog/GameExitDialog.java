/*
 * Builds the SDK exit prompt and turns each user choice into one call on the Wan3456 singleton's
 * exit callback listener. The constructor only stores the context; showDialog sizes the window,
 * inflates the layout and attaches the listeners. Clicks on the gift, recommend, exit and continue
 * views all go through onClick. onClick dismisses the dialog first, then picks a branch by
 * comparing the view id with ids that Helper looks up from the same name strings used for wiring.
 * The back key takes a separate path, through the cancel listener.
 */
package com.obteria.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

/**
 * Exit prompt. Every button first dismisses the dialog and then reports its outcome once to the
 * exit callback listener. Code 11 is paired with "continue game" and code 10 with "exit game".
 */
public class GameExitDialog extends Dialog implements View.OnClickListener {
	private Context mContext;

	public GameExitDialog(Context context) {
		super(context);
		this.mContext = context;

	}

	public void showDialog() {

		// Android requires window features to be requested before content is added, so this comes
		// before show() and setContentView.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		show();
		setCancelable(true);
		// Orientation value 5 gets 5/6 of the screen width and any other value gets 7/15; on a
		// 1080-pixel width that is 900 or 504 pixels. Multiplying before dividing leaves integer
		// truncation to the last step.
		if (SharedPreferencesManage.getInstance().getScreenOrientation() == 5) {
			getWindow().setLayout(
					ScreenUtils.getScreenWidth() * 5 / 6, LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(
					ScreenUtils.getScreenWidth() * 7 / 15, LayoutParams.WRAP_CONTENT);
		}
		setCanceledOnTouchOutside(false);
		setContentView(Helper.getLayoutId(mContext, "wan3456_dialog_exit"));
		ImageView imageView_logo=(ImageView)findViewById(Helper.getResId(mContext, "wan3456_gameexit_logo"));
		// When getIsHide() is true the logo is set to GONE, so it also stops taking layout space.
		if (Wan3456.getInstance().getIsHide()) {

			imageView_logo.setVisibility(View.GONE);

		}
		Button exit = (Button) findViewById(Helper.getResId(mContext, "wan3456_exit_exit"));
		Button ct = (Button) findViewById(Helper.getResId(mContext, "wan3456_exit_continue"));
		RelativeLayout to_recomand = (RelativeLayout) findViewById(Helper.getResId(mContext,
				"wan3456_exit_recommand"));
		RelativeLayout to_gift = (RelativeLayout) findViewById(Helper.getResId(mContext,
				"wan3456_exit_gift"));
		to_gift.setClickable(true);
		to_recomand.setClickable(true);
		// This handles back presses, since the dialog is cancelable. onClick dismisses the dialog,
		// which does not fire it.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Wan3456.getInstance().getExitCallBackListener()
						.callback(11, "continue game");
			}
		});
		to_gift.setOnClickListener(this);
		to_recomand.setOnClickListener(this);
		exit.setOnClickListener(this);
		ct.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dismissal runs before any branch, so the prompt is gone even when a branch opens
		// InfoActivity.
		this.dismiss();
		
		if (v.getId() == Helper.getResId(mContext, "wan3456_exit_gift")) {
			
						// The gift page needs user data. Without it, this branch only shows a
						// toast and the game continues.
						if(Wan3456.getInstance().getUserData()==null){
							ToastTool.showToast(mContext, "请先登录帐号！",2500 );
							Wan3456.getInstance().getExitCallBackListener().callback(11,
									"continue game");
						}else{
							// After InfoActivity opens with argument 3, the game is still told to
							// continue.
							InfoActivity.show(mContext, 3);
							Wan3456.getInstance().getExitCallBackListener().callback(11,
									"continue game");
						}
		} else if (v.getId() == Helper.getResId(mContext, "wan3456_exit_recommand")) {
			// The recommend view opens InfoActivity with argument 6 and, like the gift view, still
			// reports code 11.
			InfoActivity.show(mContext, 6);
			Wan3456.getInstance().getExitCallBackListener().callback(11,
							"continue game");
		} else if (v.getId() == Helper.getResId(mContext, "wan3456_exit_exit")) {

			// The cast requires a dialog built with an Activity context; any other Context throws
			// ClassCastException here. The SDK is paused and the float view closed before the game
			// receives code 10.
			Wan3456.getInstance().onPause((Activity)mContext);
			Wan3456.getInstance().closeFloatView();

			Wan3456.getInstance().getExitCallBackListener()
					.callback(10, "exit game");

		} else if (v.getId() == Helper.getResId(mContext, "wan3456_exit_continue")) {
			Wan3456.getInstance().getExitCallBackListener()
					.callback(11, "continue game");
		}
	}
}
