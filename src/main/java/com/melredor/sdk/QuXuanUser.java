/*
 * User adapter that initializes QuXuanSDK with MLSDK's parameters as soon as it is constructed. It
 * then forwards login, extra-data, logout and exit calls to that singleton.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.util.Log;

import com.melredor.sdk.utils.Arrays;

public class QuXuanUser extends MLUserAdapter {

    private String[] supportedMethods = { "login", "submitExtraData", "exit", "logout" };
    
    public QuXuanUser(Activity paramActivity) 
    {
    	QuXuanSDK.getInstance().initSDK(MLSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
    	Log.e("6kw user","login");
        QuXuanSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(MLUserExtraData data) {
        QuXuanSDK.getInstance().submitData(data);
    }
    
    /**
     * Switching accounts and logging out go through the same QuXuanSDK.logout path; only the
     * number passed differs.
     */
    @Override
    public void switchLogin() {
        QuXuanSDK.getInstance().logout(1);
    }
    @Override
    public void logout() {
        QuXuanSDK.getInstance().logout(0);
    }
    
    /**
     * Checks the name against the four entries in supportedMethods.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void exit() {
        QuXuanSDK.getInstance().exitSDK();
    }
}
