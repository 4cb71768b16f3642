package com.obteria.sdk.bean;

public class PayFcmMoneyBean extends BaseBean<PayFcmMoneyBean.PayFcmMoneyData> {

    /**
     * money_ask: 1 no limit, 2 warned but may go on, 3 over the limit.
     */
    public static class PayFcmMoneyData {
        private int money_ask;
        private String money_msg;

        public int getMoneyAsk() {
            return money_ask;
        }

        public String getMoneyMsg() {
            return money_msg;
        }
    }
}
