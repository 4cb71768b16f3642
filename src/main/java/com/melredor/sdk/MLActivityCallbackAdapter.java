/*
 * Empty defaults for every lifecycle hook MLSDK forwards from the game's activity. A plug-in
 * registered with setActivityCallback overrides only the hooks it needs.
 */
package com.melredor.sdk;

import android.content.Intent;

/**
 * Lifecycle hooks a plug-in overrides as needed.
 */
public class MLActivityCallbackAdapter {
    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onRestart() {}

    public void onNewIntent(Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
