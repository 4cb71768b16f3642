package com.obteria.sdk.bean;

public class PayCertificationBean extends BaseBean<PayCertificationBean.PayCertificationData> {

    /**
     * identify_ask: 1 no certification needed, 2 asked but skippable, 3 required.
     */
    public static class PayCertificationData {
        private int identify_ask;

        public int getIdentifyAsk() {
            return identify_ask;
        }
    }
}
