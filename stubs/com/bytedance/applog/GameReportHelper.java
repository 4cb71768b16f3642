// Stand-in for the Toutiao (ByteDance) game event reporter; records each call in calls.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameReportHelper {
    public static final List<String> calls = new ArrayList<String>();

    /**
     * The real helper sends a register event; this stub only records a line.
     */
    public static void onEventRegister(String method, boolean isSuccess) {
        calls.add("onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        calls.add("onEventPurchase " + Arrays.asList(contentType, contentName, contentId, contentNum, paymentChannel,
                currency, isSuccess, currencyAmount));
    }
}
