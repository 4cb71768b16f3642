/*
 * Feeds InitCallback.onSuccess hand-written JSON answers and checks what it reports, shows and
 * switches on. init() first runs a real Wan3456.initSdk on a bare Activity against StubServer and
 * waits for its success result. It then clears results and returns a new InitCallback for the same
 * activity, so later results come only from each test's own answers. Tracker effects are read from
 * the static call records of GDTAction, AppLog, StaticMessageTo and BaiduAction, which are cleared
 * before they are checked.
 */
package com.obteria.sdk.impl;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.obteria.sdk.Wan3456;
import com.qdazzle.commonsdk.StaticMessageTo;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitCallbackTest {
    /**
     * An answer with update 0 and all four tracker blocks enabled; the last test turns each
     * 'status':1 into 0 and each true into false with plain replace.
     */
    private static final String TRACKERS = "{'errno':1,'msg':'ok','data':{'update':0,'gdt_param':{'status':1,'gdt_action_id':'g1','gdt_secret_key':'gk'},"
            + "'quxuan_param':{'status':1,'game_id':'q1','ditch_id':'d1'},'toutiao_param':{'is_show':true,'channel':'c1','aid':'a1'},'ks_param':{'status':1}}}";
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    /** Wan3456 initialised by the stand-in server for a game that records the init results. */
    private InitCallback init() throws Exception {
        fresh();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Wan3456.getInstance().initSdk(activity, 0, (code, msg) -> results.add(code + " " + msg));
        // "1 初始化成功" is the success result the first init must report.
        await("init", () -> results.contains("1 初始化成功"));
        results.clear();
        return new InitCallback(activity);
    }

    // A refused init reports 0 with the server's message.
    @Test
    public void refusedInitReportsServerMessage() throws Exception {
        // errno 0 is a refusal: the server's msg is reported with code 0 and also shown as a
        // toast.
        init().onSuccess("{'errno':0,'msg':'游戏维护中'}");
        assertEquals(List.of("0 游戏维护中"), results);
        assertEquals("游戏维护中", ShadowToast.getTextOfLatestToast());
    }

    // A game or SDK update asked for shows the update dialog, which downloads, instead of reporting.
    @Test
    public void updateShowsDialogInsteadOfReporting() throws Exception {
        init().onSuccess("{'errno':1,'data':{'update':1,'update_version':'2.0','update_url':'http://api.sdk.example/g.apk'}}");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing() && shadowOf(d).getMessage().toString().contains("2.0"));
        // The positive button queues one DownloadManager request for update_url.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        await("download", () -> shadowOf(dm).getRequestCount() == 1);
        assertEquals("http://api.sdk.example/g.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        // A new callback gets only an SDK update, and its dialog must name sdk_version.
        new InitCallback(activity).onSuccess("{'errno':1,'data':{'update':0,'sdk_update':{'sdk_type':1,'sdk_version':'4.5.1.1','sdk_url':'u'}}}");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("4.5.1.1"));
        // Neither update answer reports any result to the game.
        assertEquals(List.of(), results);
    }

    // The init data switches the trackers on and off; Baidu stays off without its manifest keys.
    @Test
    public void trackersSwitchedByInitData() throws Exception {
        InitCallback cb = init();
        GDTAction.calls.clear();
        AppLog.calls.clear();
        StaticMessageTo.calls.clear();
        cb.onSuccess(TRACKERS);
        // onResume adds a second START_APP, with audience_type 0, after the one logged at init.
        Wan3456.getInstance().onResume(activity);
        assertEquals(List.of("init g1 gk", "logAction START_APP", "logAction START_APP {\"audience_type\":0}"), GDTAction.calls);
        assertEquals(List.of("setEnableLog true", "init a1 c1 uri=0 play=true"), AppLog.calls);
        assertEquals(List.of("DoAdsActivateRequest q1 d1"), StaticMessageTo.calls);
        GDTAction.calls.clear();
        // With everything switched off, neither init nor resume reaches GDTAction.
        cb.onSuccess(TRACKERS.replace("'status':1", "'status':0").replace("true", "false"));
        Wan3456.getInstance().onResume(activity);
        assertEquals(List.of(), GDTAction.calls);
        assertEquals(List.of(), BaiduAction.calls);
        // Each errno 1 answer without an update reports success once.
        assertEquals(List.of("1 初始化成功", "1 初始化成功"), results);
    }
}
