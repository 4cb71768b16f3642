/*
 * Implements Serializable so it can travel to PayActivity as the "payment_info" intent extra. The
 * game sets the first four fields; PayActivity fills the last two on a click.
 */
package com.obteria.sdk.bean;

import java.io.Serializable;

/**
 * What the game pays: amount in yuan; the pay centre adds the pay type and the user's token.
 */
public class PaymentInfo implements Serializable {
    /**
     * A boxed Integer, so it can be null. PayActivity concatenates it straight into its amount
     * text, where null shows as "null".
     */
    private Integer amount;
    private String gameRole;
    /**
     * A primitive int, so it reads 0 if never set, unlike the nullable amount.
     */
    private int serverId;
    private String extraInfo;
    private String pay_type;
    private String token;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
