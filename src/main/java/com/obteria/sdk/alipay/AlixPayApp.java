package com.obteria.sdk.alipay;

import android.app.Activity;

/**
 * Alipay app pay: the server gives the whole signed order string.
 */
public class AlixPayApp extends AlixPay {

    public AlixPayApp(Activity activity, String orderInfo) {
        super(activity, orderInfo);
    }
}
