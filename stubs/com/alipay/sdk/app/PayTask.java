// Stand-in for Alipay's PayTask: answers 6001 (not paid) unless a test's own answerPaidOnce() call.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {

    private static final List<String> orders = new ArrayList<>();
    private static boolean paidOnce;

    public PayTask(Activity activity) {
    }

    /** resultStatus 9000 paid, 6001 cancelled by the user, 4000 no order given. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            orders.add(orderInfo);
            status = orderInfo == null || orderInfo.isEmpty() ? "4000" : paidOnce ? "9000" : "6001";
            if ("9000".equals(status)) paidOnce = false;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "订单支付失败");
        result.put("result", "");
        return result;
    }

    /** Test hook: the next order given to payV2 is answered as paid (9000). */
    public static synchronized void answerPaidOnce() {
        paidOnce = true;
    }

    /** The order strings payV2 got, oldest first. */
    public static synchronized List<String> orders() {
        return new ArrayList<>(orders);
    }

    public static synchronized void reset() {
        orders.clear();
        paidOnce = false;
    }
}
