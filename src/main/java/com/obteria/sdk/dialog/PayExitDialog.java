/*
 * Shows the final payment status over PayActivity. The message depends on isPaySuccess, and on
 * success it includes the order amount. Pressing OK closes the dialog, finishes the activity and
 * reports to the pay callback listener: 14 with the order on success, 15 with null on failure.
 * Back and outside touches cannot close it, so the OK button is its only exit.
 */
package com.obteria.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.PayActivity;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;

public class PayExitDialog extends Dialog {

	private Context mContext;

	public PayExitDialog(Context context) {
		super(context);
		this.mContext = context;

	}

	public void showDialog(final OrderInfo orderInfo,
			final boolean isPaySuccess) {

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		show();
		// The width is set to 3/4 of the screen only in portrait; in landscape the window keeps
		// its default width.
		if (ScreenUtils.isPortrait())
			getWindow().setLayout(ScreenUtils.getScreenWidth() * 3 / 4,
					LayoutParams.WRAP_CONTENT);
		setContentView(Helper
				.getLayoutId(mContext, "wan3456_pay_static_view"));
		Button ok = (Button) findViewById(Helper.getResId(mContext,
				"wan3456_paystatic_ok"));
		TextView title = (TextView) findViewById(Helper.getResId(mContext,
				"wan3456_paystatic_mes"));

		if (isPaySuccess) {
			title.setText("本次订单已支付成功,金额: " + orderInfo.getOrderAmount()+" 元");
		} else {
			title.setText("支付失败，请返回游戏重新支付！");
		}

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayExitDialog.this.cancel();
				((PayActivity) mContext).finish();
				if (isPaySuccess)
					Wan3456.getInstance().getPayCallBackListener().callback(14, orderInfo);
				else
					Wan3456.getInstance().getPayCallBackListener().callback(15, null);
			}
		});

	}
}
