/*
 * Presenter base whose SMS success hook does nothing unless a subclass overrides it.
 */
package com.obteria.sdk.present;

import com.obteria.sdk.bean.PhoneSMSBean;

public class BasePhoneSMSPresent extends BasePresent {

    public void getPhoneSMSSuccess(PhoneSMSBean.PhoneSMSData phoneSmsData) {
    }
}
