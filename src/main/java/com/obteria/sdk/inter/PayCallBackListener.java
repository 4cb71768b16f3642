package com.obteria.sdk.inter;

import com.obteria.sdk.bean.OrderInfo;

/**
 * Result of pay: 14 paid with the order, 15 not paid with null.
 */
public interface PayCallBackListener {
    void callback(int code, OrderInfo orderInfo);
}
