/*
 * Runs the order request on a new background thread: it builds a JSON body from the pay params,
 * the current login uid and any extra map entries, and posts it to the configured server's
 * pay/order path. On state 1 it writes the returned orderID into the caller's params and calls
 * QuXuanSDK.pay with them on the UI thread. Any other state, or any exception along the way, is
 * logged and reported to MLSDK.onResult on the UI thread, with the server's msg or the exception
 * text.
 */
package com.melredor;

import android.app.Activity;
import android.util.Log;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;
import com.melredor.sdk.QuXuanSDK;

import java.util.Map;

import org.json.JSONObject;

/**
 * Gets an order id from the MLSDK server, then pays it through the channel. A refused order reports
 * result 11.
 */
public class MelreDorPay {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MelreDorPay instance;

    public static MelreDorPay getInstance() {
        if (instance == null)
            instance = new MelreDorPay();
        return instance;
    }

    private MelreDorPay() {
    }

    /**
     * params is changed in place: on success its orderID is replaced with the server's id before
     * it is paid. The map's keys may be of any type.
     */
    public void toGetOrder(final Activity activity, final MLPayParams params, final Map map) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    JSONObject body = new JSONObject();
                    // When no one is logged in the uid is null, and JSONObject.put with a null
                    // value leaves the key out of the body.
                    body.put("uid", MLSDK.getInstance().getLoginUid());
                    body.put("price", params.getPrice());
                    body.put("ratio", params.getRatio());
                    body.put("roleId", params.getRoleId());
                    body.put("roleName", params.getRoleName());
                    body.put("serverId", params.getServerId());
                    body.put("serverName", params.getServerName());
                    body.put("productName", params.getProductName());
                    body.put("productDesc", params.getProductDesc());
                    // Extra entries are written after the fixed fields, so an extra key such as
                    // "price" replaces the fixed value. Keys are turned into strings with
                    // String.valueOf.
                    if (map != null) {
                        for (Object key : map.keySet())
                            body.put(String.valueOf(key), map.get(key));
                    }
                    // The config value is used as a plain prefix, so a base ending in "/" gives
                    // ".../pay/order". A missing key or config gives a null base, and the request
                    // then fails and reaches the catch below, which reports code 11.
                    String url = MLSDK.getInstance().getSDKParams().getString("MLSDK_Server_URL") + "pay/order";
                    JSONObject json = new JSONObject(MLSDKTools.postJson(url, body.toString()));
                    // optInt returns 0 when "state" is missing or not a number, so such an answer
                    // is treated as refused.
                    if (json.optInt("state") == 1) {
                        // getJSONObject and getString throw when "data" or "orderID" is missing,
                        // which sends the call down the failure path.
                        params.setOrderID(json.getJSONObject("data").getString("orderID"));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QuXuanSDK.getInstance().pay(params);
                            }
                        });
                        // Returning here skips the failure logging and the code 11 report below.
                        return;
                    }
                    msg = json.optString("msg", "order refused");
                } catch (Exception e) {
                    // getMessage may be null, which gives the text "order failed: null".
                    msg = "order failed: " + e.getMessage();
                }
                Log.e("MelreDorPay", msg);
                // Copied into a final local so the UI-thread runnable can capture it.
                final String failMsg = msg;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MLSDK.getInstance().onResult(11, failMsg);
                    }
                });
            }
        }).start();
    }
}
