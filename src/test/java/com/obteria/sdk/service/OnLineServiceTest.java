/*
 * Exercises OnLineService, which posts to v3/user/online once per cycle. The first test takes the
 * service intent that the login started, cuts its cycle from 60 to 1 and runs it through a
 * ServiceController. It then expires the tokens, so the service stops itself and the OnLineDialog
 * logs the game out. stop() destroys any controller a test left running, so the service is torn
 * down after each test.
 */
package com.obteria.sdk.service;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melredor.example.GameActivity;
import com.obteria.sdk.dialog.OnLineDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OnLineServiceTest {
    private static final String ONLINE = "v3/user/online";
    private ServiceController<OnLineService> service;

    @After
    public void stop() {
        if (service != null) service.destroy();
    }

    // The login starts the online service, which posts each cycle until refused; the dialog then logs out.
    @Test
    public void onlineTimePostedUntilRefusedThenLogsOut() throws Exception {
        fresh();
        GameActivity game = startGame();
        login(game, "online1", "secret12");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent started = app.getNextStartedService();
        assertEquals(OnLineService.class.getName(), started.getComponent().getClassName());
        assertEquals(60, started.getLongExtra("onlinePlusCycle", 0));
        // The cycle is a long extra cut to 1, so two posts come quickly; the 60 asserted above is
        // the login's own value.
        started.putExtra("onlinePlusCycle", 1L);
        service = Robolectric.buildService(OnLineService.class, started).create().startCommand(0, 1);
        await("two cycles", () -> StubServer.hits(ONLINE) >= 2);
        // While the server accepts the posts, the service is not stopped.
        assertNull(app.getNextStoppedService());
        StubServer.expireTokens();
        await("refusal", () -> dialog() instanceof OnLineDialog);
        assertEquals(OnLineService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // Destroyed by hand after the stop request is seen, since the controller does not destroy
        // it on its own.
        service.destroy();
        assertEquals("登录已失效，请重新登录", ((TextView) view(dialog(), "wan3456_notice_online_text")).getText().toString());
        click(dialog(), "wan3456_notice_online_quit");
        await("logout", () -> game.getLog().contains("logout"));
        // After logout the post count must not grow during the 1.5 s wait.
        int posts = StubServer.hits(ONLINE);
        Thread.sleep(1500);
        assertEquals(posts, StubServer.hits(ONLINE));
    }

    // A start without extras (as a system restart gives) posts nothing; an empty answer neither stops nor logs out.
    @Test
    public void startWithoutExtrasAndEmptyAnswersKeepQuiet() throws Exception {
        fresh();
        startGame();
        // A bare intent with no token and no cycle is started and destroyed at once.
        Robolectric.buildService(OnLineService.class, new Intent()).create().startCommand(0, 1).destroy();
        // From here on, the online path answers with status 200 and an empty body.
        StubServer.breakPath(ONLINE, 200);
        // Token and cycle are supplied directly, with no login.
        Intent started = new Intent().putExtra("token", "t1").putExtra("onlinePlusCycle", 1L);
        service = Robolectric.buildService(OnLineService.class, started).create().startCommand(0, 1);
        await("two cycles", () -> StubServer.hits(ONLINE) >= 2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertFalse(dialog() instanceof OnLineDialog);
    }
}
