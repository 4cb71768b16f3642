/*
 * Sends the uid, comsdk_time and comsdk_token from the login extras, plus the current advertising
 * id, to the server's user/verify path. On state 1 it returns a token with the server's userID and
 * token. Every other outcome, whether a refusal, an error status, a network failure, a missing
 * config or malformed JSON, becomes a refused token, so callers get neither null nor an exception.
 */
package com.melredor.sdk.verify;

import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;

import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the MLSDK server to verify a channel login. Blocks: AuthTask calls it off the main thread.
 */
public class MelreDorVerify {

    public static MelreDorToken auth(Map<String, String> extra) {
        try {
            JSONObject body = new JSONObject();
            // Keys missing from the extras give null values, which JSONObject.put leaves out of
            // the body.
            body.put("uid", extra.get("uid"));
            body.put("comsdk_time", extra.get("comsdk_time"));
            body.put("comsdk_token", extra.get("comsdk_token"));
            body.put("advertising_id", MLSDK.getInstance().getAdvertisingId());
            String url = MLSDK.getInstance().getSDKParams().getString("MLSDK_Server_URL") + "user/verify";
            JSONObject json = new JSONObject(MLSDKTools.postJson(url, body.toString()));
            // optInt gives 0 when "state" is absent, so such an answer counts as refused.
            if (json.optInt("state") != 1) {
                Log.e("MelreDorVerify", "verify refused: " + json.optString("msg"));
                return new MelreDorToken();
            }
            JSONObject data = json.getJSONObject("data");
            return new MelreDorToken(data.getString("userID"), data.getString("token"));
        } catch (Exception e) {
            Log.e("MelreDorVerify", "verify failed: " + e);
            return new MelreDorToken();
        }
    }
}
