/*
 * Wraps GDTAction in a lazily created singleton, switched on by a status value taken from the
 * SDK's init data. init must run after that data is loaded, because it dereferences it. When
 * status is 1, init sets up GDTAction with the id and secret key and logs START_APP. Each report
 * method returns early for any other status.
 */
package com.obteria.sdk.tools;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qq.gdt.action.GDTAction;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.InitBean;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GDTActionUtil {

    private static GDTActionUtil gdtActionUtil;
    private static final int TYPE_APP = 1;

    private int status = 0;

    private GDTActionUtil() {

    }

    public static GDTActionUtil getInstance() {

        if (gdtActionUtil == null) {
            gdtActionUtil = new GDTActionUtil();
        }
        return gdtActionUtil;
    }

    public void init(Context context) {

        InitBean.InitData initData = Wan3456.getInstance().getInitData();
        InitBean.GDTParam gdtParam = initData.getGdtParam();
        // Any status other than 1, including 0, leaves GDTAction uninitialized and turns every
        // report into a no-op.
        status = gdtParam.getStatus();
        if (status != 1) {
            return;
        }
        String gdtActionId = gdtParam.getGdtActionId();
        String gdtSecretKey = gdtParam.getGdtSecretKey();
        GDTAction.init(context, gdtActionId, gdtSecretKey);
        GDTAction.logAction("START_APP");
    }

    public void reportAppStart() {
        if (status != 1) {
            return;
        }
        try {
            JSONObject actionParam = new JSONObject();
            // 受众类型
            actionParam.put("audience_type", 0);
            // This START_APP carries audience_type 0, unlike the bare START_APP that init logs.
            GDTAction.logAction("START_APP", actionParam);
            LogUtils.i("GDT reportAppStart---------");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportAppRegister() {
        if (status != 1) {
            return;
        }
        GDTAction.logAction("REGISTER");
        LogUtils.i("GDT reportAppRegister---------");
    }

    public void reportAppPurchase(int money) {
        if (status != 1) {
            return;
        }
        try {
            JSONObject actionParam = new JSONObject();
            // The amount is passed exactly as given, with no unit conversion.
            actionParam.put("value", money);
            GDTAction.logAction("PURCHASE", actionParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This line logs even when building the parameters failed and no event was sent.
        LogUtils.i("GDT reportAppPurchase---------");
    }
}
