// Stand-in for the SwiftPass pay plug-in's RequestMsg: the pay request PayPresent fills in.
package com.switfpass.pay.bean;

public class RequestMsg {
    private String tokenId, tradeType, outTradeNo;
    private int money;

    public void setTokenId(String tokenId) { this.tokenId = tokenId; }
    public void setTradeType(String tradeType) { this.tradeType = tradeType; }
    public void setOutTradeNo(String outTradeNo) { this.outTradeNo = outTradeNo; }
    public void setMoney(int money) { this.money = money; }
    public String getTokenId() { return tokenId; }
    public String getTradeType() { return tradeType; }
    public String getOutTradeNo() { return outTradeNo; }
    public int getMoney() { return money; }
}
