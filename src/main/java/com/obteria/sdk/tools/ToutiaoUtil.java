/*
 * Sets up the AppLog analytics SDK from the Toutiao parameters in the init data, then forwards
 * register and purchase events to GameReportHelper. All of this happens only when the parameters'
 * show flag is true. init must run first, because isShow stays false until init reads it and both
 * event methods check it.
 */
package com.obteria.sdk.tools;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.InitBean;

public class ToutiaoUtil {

    private InitBean.ToutiaoParam mToutiaoParam;
    private static ToutiaoUtil toutiaoUtil;
    /**
     * Stays false until init reads the show flag; setRegister and setPurchase skip reporting while
     * it is false.
     */
    private boolean isShow = false;

    private ToutiaoUtil() {
    }

    public static ToutiaoUtil getInstance() {
        if (toutiaoUtil == null)
            toutiaoUtil = new ToutiaoUtil();
        return toutiaoUtil;
    }

    public void init(Context context) {
        // This requires the Wan3456 init data to be loaded already, because getToutiaoParam is
        // used without a null check.
        mToutiaoParam = Wan3456.getInstance().getInitData().getToutiaoParam();
        isShow = mToutiaoParam.isShow();
        if (isShow) {
            LogUtils.d("头条参数：---->appName:" + mToutiaoParam.getAppName() + ",channel:" + mToutiaoParam.getChannel() + ",aid:" + mToutiaoParam.getAid());
            // The config is built from the aid and channel in the init data; the URI config,
            // setEnablePlay and AppLog logging are all set before AppLog.init.
            InitConfig config = new InitConfig(mToutiaoParam.getAid(), mToutiaoParam.getChannel());
            config.setUriConfig(0);
            AppLog.setEnableLog(true);
            config.setEnablePlay(true);
            AppLog.init(context, config);
        }
    }

    public void onResume(Context context) {
        if (!isShow)
            return;
    }

    public void onPause(Context context) {
        if (!isShow)
            return;
    }

    public void setRegister(String method, boolean isSuccess) {
        if (isShow) {
            LogUtils.d("setRegister---------->" + method);
            GameReportHelper.onEventRegister(method, isSuccess);
        }
    }

    public void setPurchase(String content_type, String content_name, String content_id, int content_num, String payment_channel, String currency, boolean is_success, int currency_amount) {
        if (isShow) {
            LogUtils.d("setPurchase----------->");
            // The arguments are passed through unchanged in GameReportHelper's order;
            // currency_amount is an int, so callers must convert any fractional amount before
            // calling.
            GameReportHelper.onEventPurchase(content_type, content_name, content_id, content_num, payment_channel, currency, is_success, currency_amount);
        }
    }
}
