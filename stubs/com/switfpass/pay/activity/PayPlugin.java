// Stand-in for the SwiftPass pay plug-in's PayPlugin: records each H5 pay request, pays nothing.
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

import java.util.ArrayList;
import java.util.List;

public class PayPlugin {

    private static final List<RequestMsg> requests = new ArrayList<>();

    public static synchronized void unifiedH5Pay(Activity activity, RequestMsg msg) {
        requests.add(msg);
    }

    public static synchronized List<RequestMsg> requests() {
        return new ArrayList<>(requests);
    }
}
