/*
 * Uploads a log file together with device and app details as a multipart request. The details are
 * collected in a TreeMap, copied into a JSON object in key order and signed, and the same map is
 * sent as the form fields beside the file under the part name log.
 */
package com.obteria.sdk.present;

import android.content.Context;
import android.os.Build;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

public class ExceptionPresent  implements HttpUtils.HttpSingleListener{
    private Context mContext;
    public ExceptionPresent(Context context){
        mContext=context;
    }
    public void putException(String fileStr){
        MyJSONObject myJson=new MyJSONObject();
        // A TreeMap keeps keys sorted, so the signed JSON lists them as channel_ad_id,
        // game_version, model, net_type, os_version, sdk_version no matter the insertion order.
        TreeMap<String,Object> treeMap=new TreeMap<>();
        treeMap.put("channel_ad_id",String.valueOf(Helper.getChannelId(mContext)));
        treeMap.put("game_version", ApkInfo.getGameVersion(mContext));
        treeMap.put("model", Build.MODEL);
        treeMap.put("net_type",Helper.getNetWorkType(mContext));
        treeMap.put("os_version",Build.VERSION.RELEASE);
        treeMap.put("sdk_version","4.5.1");

        // sign is computed over the sorted form parameters
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            try {
                myJson.put(entry.getKey(),entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String sign=DesTool.getSign(mContext, myJson.toString());
        // The path is not checked here; the File is handed to uploadFile as given.
        File file=new File(fileStr);
        Map<String, File> mapFile = new HashMap<String, File>();
        mapFile.put("log",file);
        HttpUtils.getInstance().uploadFile("https://api.gamesdk.example/v3/log/upload?sign=" + sign, treeMap, mapFile);

    }
    @Override
    public void onFailed(int errorCode) {

    }

    @Override
    public void onSuccess(String response) {

    }
}
