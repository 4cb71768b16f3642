// Stand-in for the SwiftPass pay plug-in's MainApplication: its trade type names.
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_NEW_ZFB_WAP = "pay.alipay.wap";
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
