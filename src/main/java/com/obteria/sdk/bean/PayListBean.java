package com.obteria.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class PayListBean extends BaseBean<PayListBean.PayListData> {

    public static class PayListData implements Serializable {
        private List<PayWay> pay_list;

        public List<PayWay> getPay_list() {
            return pay_list;
        }
    }

    /**
     * A pay type the server offers: pay_type is one of PayPresent's TYPE_ names.
     */
    public static class PayWay implements Serializable {
        private String pay_type;
        private String name;

        public String getPay_type() {
            return pay_type;
        }

        public String getName() {
            return name;
        }
    }
}
