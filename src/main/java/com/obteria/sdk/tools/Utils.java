/*
 * Holds the Application stored by init for code, such as ScreenUtils, that reads resources without
 * a Context of its own.
 */
package com.obteria.sdk.tools;

import android.app.Application;

public class Utils {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
