/*
 * Runs an Alipay payment for one order string and turns its status into the SDK's success or
 * failure flow. The public constructor builds that string from the server's order info plus a
 * URL-encoded RSA sign; the protected one takes a ready string for subclasses. pay runs the
 * blocking PayTask.payV2 on a new thread, then posts the resultStatus to the UI thread. There,
 * onResult either shows the exit dialog as a failure, or reports the purchase to three trackers
 * and shows it as a success.
 */
package com.obteria.sdk.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.dialog.PayExitDialog;
import com.obteria.sdk.tools.BaiduUtil;
import com.obteria.sdk.tools.GDTActionUtil;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToutiaoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Alipay with the server's order info and RSA sign: PayTask runs off the main thread, its result
 * ends through PayExitDialog (9000 = paid).
 */
public class AlixPay {

    protected final Activity mActivity;
    private final String mOrder;

    public AlixPay(Activity activity, String info, String sign) {
        // For example, info a=1 and sign x+y give a=1&sign="x%2By"&sign_type="RSA". Encoding stops
        // a + or / in the sign from being read as a space or a separator.
        this(activity, info + "&sign=\"" + encode(sign) + "\"&sign_type=\"RSA\"");
    }

    protected AlixPay(Activity activity, String order) {
        this.mActivity = activity;
        this.mOrder = order;
    }

    private static String encode(String sign) {
        try {
            return URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void pay(final OrderInfo orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 waits until the user leaves the Alipay flow, which is why it runs on a
                // worker thread rather than the UI thread.
                Map<String, String> result = new PayTask(mActivity).payV2(mOrder, true);
                LogUtils.d("支付宝支付结果：" + result);
                final String status = result.get("resultStatus");
                // Dialogs and the tracker calls in onResult run on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onResult(status, orderInfo);
                    }
                });
            }
        }).start();
    }

    private void onResult(String status, OrderInfo orderInfo) {
        if (!"9000".equals(status)) {
            new PayExitDialog(mActivity).showDialog(null, false);
            return;
        }
        // orderAmount must hold whole yuan as a string: "6" becomes 6, so the next call gets 600.
        int amount = Integer.parseInt(orderInfo.getOrderAmount());
        BaiduUtil.getInstance().reportAppPurchase();
        // GDT counts the purchase value in fen
        GDTActionUtil.getInstance().reportAppPurchase(amount * 100);
        ToutiaoUtil.getInstance().setPurchase("充值", amount + "元", orderInfo.getOrderId(), 1,
                orderInfo.getPayWayName(), "¥", true, amount);
        new PayExitDialog(mActivity).showDialog(orderInfo, true);
    }
}
