/*
 * Reads orientation and pixel size from the Application held by Utils, so Utils.init must run
 * before any of these, or getApp returns null and the call throws.
 */
package com.obteria.sdk.tools;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenUtils {

    public static boolean isLandscape() {
        return Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth() {
        // Follows the current orientation, so the width from portrait becomes the height after
        // rotating to landscape.
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }

    /** 截取对话框窗口的画面 */
    public static Bitmap screenShot(Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        // A window not yet laid out has size 0, which createBitmap rejects; Math.max turns that
        // into a blank 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Draws the decor view as it currently is, including any window background.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
