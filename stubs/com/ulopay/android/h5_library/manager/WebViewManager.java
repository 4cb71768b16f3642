// Stand-in for the Ulopay H5 library's WebViewManager: records the WeChat pay url, pays nothing.
package com.ulopay.android.h5_library.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WebViewManager {

    private static final List<String> urls = new ArrayList<>();

    public WebViewManager(Context context, boolean isShow) {
    }

    public void showWeiXinView(String url) {
        synchronized (WebViewManager.class) {
            urls.add(url);
        }
    }

    public static synchronized List<String> urls() {
        return new ArrayList<>(urls);
    }
}
