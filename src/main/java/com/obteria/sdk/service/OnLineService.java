/*
 * Runs in the background and periodically reports online time for a token. Each start reads a
 * cycle in seconds and a token from the intent extras and cancels any running timer. It then
 * schedules a task that sends the report through OnLinePresent once per cycle, and onDestroy
 * cancels the timer. Binding is not supported, since onBind returns null.
 */
package com.obteria.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.present.OnLinePresent;
import com.obteria.sdk.tools.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class OnLineService extends Service {
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("onlineService:onBind-------");
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtils.d("onlineService:onRebind-------");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("onlineService:onCreate-------");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system brings no intent, and so no token to report.
        if (intent == null || intent.getExtras() == null) {
            return START_NOT_STICKY;
        }
        Bundle bundle=intent.getExtras();
        // The cycle is in seconds and defaults to 100 when the extra is absent.
        long onlinePlusCycle=bundle.getLong("onlinePlusCycle",100);
        String token=bundle.getString("token");

        postOnLine(onlinePlusCycle,token);
        LogUtils.d("onlineService:onStartCommand-------"+onlinePlusCycle);
        // The default start mode lets the system restart the service with a null intent, which the
        // check at the top of this method turns away.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d("onlineService:onUnbind-------");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onlineService:onDestroy-------");

        if(timer!=null){
            timer.cancel();
        }
    }

    private void postOnLine(final long onlinePlusCycle, final String token) {
        // 重复启动时先停止上一个计时器
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                LogUtils.d("timertask:run-------");
                // Builds a new presenter on every tick and passes it the SDK singleton's context
                // rather than the service's.
                OnLinePresent onLinePresent=new OnLinePresent();
                onLinePresent.sendOnLineTime(Wan3456.getInstance().context,token);
            }
        };
        // Both the delay and the period are the cycle times 1000 ms, so a cycle of 100 sends the
        // first report after 100000 ms and then one every 100000 ms. A cycle of zero or less makes
        // Timer.schedule throw IllegalArgumentException.
        timer.schedule(timerTask, onlinePlusCycle * 1000, 1000 * onlinePlusCycle);

    }
}
