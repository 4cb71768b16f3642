/*
 * Sends the device description to the server at SDK start and fetches the accounts tied to this
 * device when none are stored locally. SDKinit fills a DeviceBean with channel, device ids,
 * hardware, network and version fields, serialises it with Gson, signs it and posts it to
 * InitCallback. The private getOaid offers a second path into SDKinit: once the device-id helper
 * reports an id, that id is stored and a bean carrying it is sent.
 */
package com.obteria.sdk.present;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obteria.sdk.bean.DeviceBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.exception.AppUncaughtExceptionHandler;
import com.obteria.sdk.impl.GetAccountCallback;
import com.obteria.sdk.impl.InitCallback;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.MiitHelper;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.json.JSONException;

public class SdkInitPresent {

    private Context mContext;

    public SdkInitPresent(Context context) {
        mContext = context;
    }

    public void doInit() {
        // Starts initialisation without an oaid; only the path through getOaid fills that field.
        SDKinit(new DeviceBean());
    }

    public void doGetAccountList() {
        try {
            String mData = SharedPreferencesManage.getInstance().getAccountList();
            // A non-empty stored list only gets logged; the server is asked only when the stored
            // value is the empty string.
            if (!mData.equals("")) {
                LogUtils.d("获取账号列表-------->" + mData);
            } else {
                // The request carries the channel id and device identifiers, signed over the exact
                // text that is posted.
                MyJSONObject myJson = new MyJSONObject();
                myJson.put("channel_ad_id", Helper.getChannelId(mContext));
                myJson.put("random_id", ApkInfo.getRandomId(mContext));
                myJson.put("imei", ApkInfo.getImei(mContext));
                myJson.put("mac", ApkInfo.getMac(mContext));
                String sign = DesTool.getSign(mContext, myJson.toString());
                HttpUtils.getInstance().doPost("https://api.game-sdk.example/v3/user/deviceuser?sign=" + sign,
                        myJson.toString().getBytes(), new GetAccountCallback(mContext));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks MiitHelper for device ids; the answer arrives later in OnIdsAvalid, not when
     * getDeviceIds returns.
     */
    private void getOaid() {
        try {
            MiitHelper appIdsHelper = MiitHelper.getInstance(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String ids) {
                    LogUtils.d("oaid:" + ids);
                    SharedPreferencesManage.getInstance().setOaid(ids);
                    DeviceBean deviceBean = new DeviceBean();
                    deviceBean.setOaid(ids);
                    // Each reported id saves it to preferences and runs a full SDKinit with a new
                    // bean holding that oaid.
                    SDKinit(deviceBean);
                }
            });
            appIdsHelper.getDeviceIds(mContext);
        } catch (Exception e) {
            // Any failure is turned into a crash report and written through the crash handler;
            // that handling can itself throw NameNotFoundException, which is only printed.
            try {
                AppUncaughtExceptionHandler crashHandler = AppUncaughtExceptionHandler.getInstance();
                String crashReport = crashHandler.getCrashReport(e);
                crashHandler.saveExceptionToSdcard(crashReport);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void SDKinit(DeviceBean deviceBean) {
        deviceBean.setChannelId(Helper.getChannelId(mContext));//sdk渠道
        deviceBean.setRandomId(ApkInfo.getRandomId(mContext));//随机ID
        deviceBean.setImei(ApkInfo.getImei(mContext));//设备号
        deviceBean.setMac(ApkInfo.getMac(mContext));//mac地址
        deviceBean.setBrand(Build.MANUFACTURER);//设备厂商
        deviceBean.setModel(Build.MODEL);//设备型号
        deviceBean.setNetType(Helper.getNetWorkType(mContext));//网络类型
        deviceBean.setGameVersion(ApkInfo.getGameVersion(mContext));//游戏版本
        deviceBean.setSdkVersion("4.5.1");//SDK版本
        deviceBean.setOsVersion(Build.VERSION.RELEASE);//ANDROID版本号
        deviceBean.setPhone(Helper.getPhoneInfo());//获取手机信息
        // Gson serialises the same unchanged bean for the sign, the body and the log, so all three
        // carry identical text.
        String sign = DesTool.getSign(mContext, GsonUtil.GsonString(deviceBean));
        HttpUtils.getInstance().doPost("https://api.game-sdk.example/v3/game/init?sign=" + sign,
                GsonUtil.GsonString(deviceBean).getBytes(), new InitCallback(mContext));
        LogUtils.d("初始化json---->" + GsonUtil.GsonString(deviceBean));
    }
}
