/*
 * A listener that does nothing with either a reply or a failure.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.tools.HttpUtils;

public class PhoneChangePswCodeImpl implements HttpUtils.HttpSingleListener {
    @Override
    public void onFailed(int errorCode) {

    }

    @Override
    public void onSuccess(String back) {

    }
}
