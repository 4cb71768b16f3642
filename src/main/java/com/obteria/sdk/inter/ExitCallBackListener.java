package com.obteria.sdk.inter;

/**
 * Result of exitSDK: 10 exit the game, 11 continue.
 */
public interface ExitCallBackListener {
    void callback(int code, String msg);
}
