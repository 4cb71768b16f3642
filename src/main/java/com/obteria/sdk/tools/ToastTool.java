package com.obteria.sdk.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {
    /** millis over 2000 gives a long toast, else a short one. */
    public static void showToast(Context context, String msg, int millis) {
        Toast.makeText(context, msg, millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
