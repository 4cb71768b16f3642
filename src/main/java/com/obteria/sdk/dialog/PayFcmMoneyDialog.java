/*
 * Shows a payment notice from server-supplied data that cannot be cancelled, and the money-ask
 * code decides whether the user may go on to the payment list or may only acknowledge the notice.
 * Create it with the three-argument constructor and then call showDialog, because initUI reads the
 * notice data and the payment info that only that constructor sets.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.PayFcmMoneyBean;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.present.PayPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.ToastTool;

public class PayFcmMoneyDialog extends BaseDialog {

    private PayFcmMoneyBean.PayFcmMoneyData mPayFcmMoneyData;
    private PaymentInfo mPaymentInfo;


    public PayFcmMoneyDialog(Context context) {
        super(context);
    }


    public PayFcmMoneyDialog(Context context, PaymentInfo paymentInfo, PayFcmMoneyBean.PayFcmMoneyData payFcmMoneyData) {
        super(context);
        this.mPaymentInfo = paymentInfo;
        this.mPayFcmMoneyData = payFcmMoneyData;
    }


    /**
     * Does nothing beyond calling initUI with the context held by BaseDialog.
     */
    public void showDialog() {
        initUI(mContext);
    }

    @Override
    public void initUI(Context context) {
        super.initUI(context);

        // The width is capped only in portrait, at five sixths of the screen: a 1080 px wide
        // screen gives 900 px. In landscape the layout keeps its own size.
        if (ScreenUtils.isPortrait()) {
            getWindow().setLayout(ScreenUtils.getScreenWidth() * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The back key and outside touches cannot close the dialog, so the user has to press one
        // of its buttons.
        setCancelable(false);
        setContentView(Helper.getLayoutId(context, "wan3456_view_paytips"));
        ImageView logo = (ImageView) findViewById(Helper.getResId(context, "wan3456_paytip_logo"));
        TextView wan3456_paytip_title = (TextView) findViewById(Helper.getResId(context, "wan3456_paytip_title"));
        // When the SDK is set to hide branding, the text title takes the place of the logo.
        if (Wan3456.getInstance().getIsHide()) {
            logo.setVisibility(View.GONE);
            wan3456_paytip_title.setVisibility(View.VISIBLE);
        }


        Button wan3456_loading_osure = (Button) findViewById(Helper.getResId(context, "wan3456_loading_osure"));
        wan3456_loading_osure.setText("继续充值");
        Button wan3456_loading_odimiss = (Button) findViewById(Helper.getResId(context, "wan3456_loading_odimiss"));
        TextView wan3456_loading_omes = (TextView) findViewById(Helper.getResId(context, "wan3456_loading_omes"));
        wan3456_loading_omes.setText(mPayFcmMoneyData.getMoneyMsg());

        // Code 2 keeps both buttons, and the dismiss button reads "back". Any other code relabels
        // the continue button and hides it, which leaves only the "got it" button.
        if (mPayFcmMoneyData.getMoneyAsk() == 2) {
            wan3456_loading_odimiss.setText("返回");

        } else {
            wan3456_loading_odimiss.setText("我知道了");
            wan3456_loading_osure.setText("实名认证");
            wan3456_loading_osure.setVisibility(View.GONE);

        }

        wan3456_loading_osure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the chosen action runs, so the payment list or
                // the toast appears without it.
                dismiss();

                // Code 2 uses a new PayPresent to request the payment list for the stored payment
                // info. Code 3 shows a toast saying the recharge limit has been reached. Any other
                // code does nothing.
                switch (mPayFcmMoneyData.getMoneyAsk()) {
                    case 2:
                        PayPresent payPresent = new PayPresent();
                        payPresent.payList(mContext, mPaymentInfo);
                        break;
                    case 3:
                        ToastTool.showToast(mContext, "充值金额达到上限，不允许充值", 2000);
                        break;

                }


            }
        });

        wan3456_loading_odimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
