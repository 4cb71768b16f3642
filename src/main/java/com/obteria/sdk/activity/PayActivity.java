/*
 * Shows the pay screen for the PaymentInfo passed in the intent as "payment_info", with one button
 * built at runtime for each pay way in the PayListData passed as "data". onCreate reads both
 * extras, fills the amount text, and wires the close view and every pay-way button to the one
 * onClick. A pay-way click writes that button's pay type and the logged-in user's token into the
 * PaymentInfo, then hands it to PayPresent.payOrder. The close view and the back key both end in
 * onBackPressed.
 */
package com.obteria.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.PayListBean;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.dialog.PayExitDialog;
import com.obteria.sdk.present.PayPresent;
import com.obteria.sdk.tools.Helper;

/**
 * Pay centre: the amount and one button per pay type of the server's list (tag = pay_type).
 * Leaving without paying ends as a failed payment through PayExitDialog.
 */
public class PayActivity extends Activity implements View.OnClickListener {

    /**
     * Read once in onCreate; each pay-way click fills in its pay type and token before it goes to
     * PayPresent.
     */
    private PaymentInfo mPaymentInfo;
    /**
     * Resolved by name through Helper.getResId. The buttons made in code keep View.NO_ID, so this
     * id alone tells the close view apart from them.
     */
    private int closeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Helper.getLayoutId(this, "wan3456_pay_activity"));
        mPaymentInfo = (PaymentInfo) getIntent().getSerializableExtra("payment_info");
        PayListBean.PayListData data = (PayListBean.PayListData) getIntent().getSerializableExtra("data");

        TextView amount = (TextView) findViewById(Helper.getResId(this, "wan3456_pay_amount"));
        amount.setText("支付金额：" + mPaymentInfo.getAmount() + " 元");
        closeId = Helper.getResId(this, "wan3456_pay_close");
        findViewById(closeId).setOnClickListener(this);

        LinearLayout list = (LinearLayout) findViewById(Helper.getResId(this, "wan3456_pay_list"));
        // With no list, only the amount and the close view appear, and no pay way can be chosen.
        if (data != null && data.getPay_list() != null) {
            for (PayListBean.PayWay way : data.getPay_list()) {
                Button button = new Button(this);
                button.setText(way.getName());
                button.setTag(way.getPay_type());
                button.setOnClickListener(this);
                list.addView(button);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeId) {
            onBackPressed();
            return;
        }
        // Any view other than the close view is a pay-way button, so its tag holds the pay_type
        // string set in onCreate.
        mPaymentInfo.setPay_type((String) v.getTag());
        mPaymentInfo.setToken(Wan3456.getInstance().getUserData().getToken());
        new PayPresent().payOrder(this, mPaymentInfo);
    }

    @Override
    public void onBackPressed() {
        new PayExitDialog(this).showDialog(null, false);
    }
}
