/*
 * A serializable order record of id, amount and pay-way name, all strings. AlixPay parses
 * orderAmount with Integer.parseInt, so it must hold whole yuan such as "6".
 */
package com.obteria.sdk.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String orderId;
    private String orderAmount;
    private String payWayName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }
}
