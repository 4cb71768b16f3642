package com.melredor.sdk;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

/**
 * What the game hears from MLSDK: result codes (0 no network, 1/2 init ok/failed, 4/5 login ok/failed,
 * 2 pay before login, 11 order refused), the channel login extras, logout and the verified token.
 */
public interface MLSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(Map<String, String> data);

    void onLogout();

    void onAuthResult(MelreDorToken token);
}
