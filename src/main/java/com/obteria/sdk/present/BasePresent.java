package com.obteria.sdk.present;

import android.content.Context;

import com.obteria.sdk.view.LoginDialog;

/**
 * What the login callbacks read of a presenter; the hooks do nothing unless a subclass overrides
 * them.
 */
public class BasePresent {
    public Context mContext;
    public LoginDialog mLoginDialog;
    public String mUserName;
    public String mPassword;

    public void closeDialog() {
    }

    public void updataRegistNum() {
    }

    public void saveRegistPic() {
    }
}
