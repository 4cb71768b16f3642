/*
 * Abstract user plug-in; MLSDK.init installs a QuXuanUser as it, and the example game calls login,
 * submitExtraData, logout and exit through getUser.
 */
package com.melredor.sdk;

/**
 * The user plug-in a channel supplies.
 */
public abstract class MLUserAdapter {
    public abstract void login();

    public abstract void logout();

    public abstract void switchLogin();

    public abstract void submitExtraData(MLUserExtraData data);

    public abstract void exit();

    public abstract boolean isSupportMethod(String methodName);
}
