/*
 * Robolectric tests that drive the example game through the MLSDK channel layer into the Wan3456
 * SDK and a stub server. Each test starts from fresh singletons. Through game(), the common SDK
 * singleton is swapped for a Spy, so callback types, pay data and role data can be checked.
 * Helpers from SdkTestSupport press game buttons, fill in the login dialog and run the main looper
 * while requests finish on other threads.
 */
package com.melredor.sdk;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.melredor.example.GameActivity;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.activity.CertificationActivity;
import com.obteria.sdk.activity.PayActivity;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.dialog.GameExitDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.Utils;
import com.qdazzle.commonsdk.ICommonCallback;
import com.qdazzle.commonsdk.PayData;
import com.qdazzle.commonsdk.QCentroSDK;
import com.qdazzle.commonsdk.UserData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MLSDKTest {

    /** Sees what QuXuanSDK hands the common SDK: callback types, pay and role data. */
    static class Spy extends QCentroSDK {
        /**
         * Every callback type passed back, in order, including 142.
         */
        final List<Integer> types = new ArrayList<>();
        /**
         * The caller's own callback, so a test can inject a callback such as a login result
         * directly.
         */
        ICommonCallback cb;
        PayData pay;
        UserData role;

        @Override
        public void initSDK(Activity a, String id, String key, ICommonCallback c) {
            cb = c;
            // 142 is recorded only: QuXuanSDK ends the process on it.
            super.initSDK(a, id, key, (t, s, d, b) -> { types.add(t); if (t != 142) c.commonCallFunc(t, s, d, b); });
        }

        @Override
        public void pay(PayData d) { pay = d; super.pay(d); }

        @Override
        public void uploadUserData(UserData d) { role = d; super.uploadUserData(d); }
    }

    private Spy spy;

    /**
     * The instance field must be replaced after fresh clears it and before the game starts, so
     * that the game's initSDK reaches the spy.
     */
    private GameActivity game() throws Exception {
        fresh();
        spy = new Spy();
        Field f = QCentroSDK.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, spy);
        return startGame();
    }

    private GameActivity loggedIn() throws Exception {
        GameActivity game = game();
        login(game, "player1", "secret1");
        return game;
    }

    /**
     * Waits until the next started activity is of class c, discarding intents for other classes
     * along the way; an empty queue keeps it waiting. It then returns and consumes the matching
     * intent.
     */
    private static Intent next(Activity a, Class<?> c) throws Exception {
        await(c.getSimpleName(), () -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            if (i == null || i.getComponent().getClassName().equals(c.getName())) return i != null;
            shadowOf(a).getNextStartedActivity();
            return false;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void appStartLoadsConfigAndSetsUpWan3456() throws Exception {
        fresh();
        // Parameters loaded by fresh; a new application start must replace them.
        MLSDKParams before = MLSDK.getInstance().getSDKParams();
        MLApplication app = new MLApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        assertNotSame(before, MLSDK.getInstance().getSDKParams());
        assertEquals("http://api.mlsdk.example/mlsdk/", MLSDK.getInstance().getSDKParams().getString("MLSDK_Server_URL"));
        assertSame(app, YSApplication.mContext);
        assertSame(app, Utils.getApp());
        // A host that declares no meta-data starts too.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        MLApplication bare = new MLApplication();
        bare.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        // This start passes by not throwing with null meta-data.
        bare.onCreate();
    }

    /** A packer's splash layout that has only ml_splash_layout. */
    public static class LayoutOnlySplash extends SplashActivity {
        @Override
        public <T extends View> T findViewById(int id) {
            // Hides ml_splash_img, so the splash must animate the first child of ml_splash_layout
            // without it.
            return id == Helper.getResId(this, "ml_splash_img") ? null : super.findViewById(id);
        }
    }

    @Test
    public void splashFadesInThenOpensGame() throws Exception {
        fresh();
        // Runs the same checks for the full splash and for the layout-only variant.
        for (Class<? extends SplashActivity> cls : List.of(SplashActivity.class, LayoutOnlySplash.class)) {
            ActivityController<? extends SplashActivity> c = Robolectric.buildActivity(cls).create();
            SplashActivity splash = c.get();
            Animation fade = ((ViewGroup) view(splash, "ml_splash_layout")).getChildAt(0).getAnimation();
            assertTrue(fade instanceof AlphaAnimation && fade.getDuration() == 2000);
            // No game is started before the activity is visible.
            assertNull(shadowOf(splash).peekNextStartedActivity());
            c.start().resume().visible();
            // Three seconds outlasts the two-second fade, after which the game opens and the
            // splash finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test // init 1, init refused by the server 2
    public void initReportsOneAndTwoOnFailure() throws Exception {
        GameActivity game = game();
        assertEquals("10001", spy.appId);
        // A wrong app key in the meta-data makes the next game's init fail, which is logged as
        // result 2.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo
                .metaData.putString("yssdk_app_key", "wrong");
        GameActivity other = Robolectric.buildActivity(GameActivity.class).setup().get();
        await("init failure", () -> other.getLog().contains("result 2"));
    }

    @Test
    public void loginEndsInServerTokenAndForgedTokenIsRefused() throws Exception {
        GameActivity game = loggedIn();
        int uid = Wan3456.getInstance().getUserData().getUserid();
        // The log must show the channel check passing, with ml plus the user id and a 32-hex-digit
        // value.
        assertTrue(game.getLog(), game.getLog().matches("(?s).*auth ok ml" + uid + " [0-9a-f]{32}\n.*"));
        assertTrue(game.getLog().contains("comsdk_token=" + Wan3456.getInstance().getUserData().getSign()));
        assertTrue(game.getLog().contains("result 4"));
        // Same user id and time, but a made-up token; the channel check must refuse it.
        Map<String, String> forged = new HashMap<>();
        forged.put("uid", "" + uid);
        forged.put("comsdk_time", "" + Wan3456.getInstance().getUserData().getTstamp());
        forged.put("comsdk_token", "forged");
        MLSDK.getInstance().onLoginResult(forged);
        await("refusal", () -> game.getLog().contains("auth refused"));
    }

    @Test
    public void logoutReachesGame() throws Exception {
        GameActivity game = loggedIn();
        press(game, "Logout");
        await("logout", () -> game.getLog().contains("logout"));
        // Type 120 must reach the common SDK callback, and the SDK must drop its user data.
        assertTrue(spy.types.contains(120));
        assertNull(Wan3456.getInstance().getUserData());
    }

    @Test // roleCTime in seconds; other events send nothing
    public void roleDataReachesPlayerinfo() throws Exception {
        GameActivity game = loggedIn();
        press(game, "Role");
        // Exactly one playerinfo request, carrying role id 1001.
        await("playerinfo", () -> StubServer.hits("v3/user/playerinfo") == 1);
        assertTrue(StubServer.lastBody("v3/user/playerinfo").contains("\"1001\""));
        // roleCTime must be within 60 of the current time in seconds; a millisecond value would be
        // a thousand times too large.
        assertEquals(System.currentTimeMillis() / 1000.0, Long.parseLong(spy.role.roleCTime), 60);
        // Cleared so the next check can tell whether a login event uploads anything.
        spy.role = null;
        Map<String, String> role = new HashMap<>();
        role.put("eventName", "login");
        role.put("roleId", "1001");
        MLSDK.getInstance().getUser().submitExtraData(new MLUserExtraData(role));
        assertNull(spy.role);
    }

    @Test // pay before login; an empty bundle value gives no login; price 600 ratio 0 pays 6.0 yuan, 60 units
    public void payRules() throws Exception {
        GameActivity game = game();
        press(game, "Pay");
        assertTrue(game.getLog().contains("result 2"));
        Bundle b = new Bundle();
        for (String k : new String[]{"uid", "comsdk_time", "plat_user_name"}) b.putString(k, "1");
        // An empty token with the other fields set must be rejected with a toast that names the
        // key, and no login may reach the game or QuXuanSDK.
        b.putString("comsdk_token", "");
        spy.cb.commonCallFunc(115, 0, "login", b);
        assertEquals("comsdk_token's value is \"\"", ShadowToast.getTextOfLatestToast());
        assertFalse(game.getLog().contains("login {"));
        assertFalse(QuXuanSDK.getInstance().isLogined());
        login(game, "player1", "secret1");
        // Drops activities started by the login, so next sees only the payment.
        shadowOf(game).clearNextStartedActivities();
        MLPayParams p = new MLPayParams();
        p.setPrice(600);
        p.setServerId("7");
        MLSDK.getInstance().getPay().pay(p);
        // The payment info is read from the intent that opens PayActivity.
        PaymentInfo info = (PaymentInfo) next(game, PayActivity.class).getSerializableExtra("payment_info");
        assertEquals(6.0f, spy.pay.price, 0);
        assertEquals(60, spy.pay.amount);
        assertEquals(6, (int) info.getAmount());
    }

    @Test
    public void payWithServerOrderReachesPayCentre() throws Exception {
        GameActivity game = loggedIn();
        shadowOf(game).clearNextStartedActivities();
        press(game, "Pay with order");
        PaymentInfo info = (PaymentInfo) next(game, PayActivity.class).getSerializableExtra("payment_info");
        // An order id made by the server, starting with SO, is passed as the payment's extra info,
        // and the order request names the example channel.
        assertTrue(info.getExtraInfo().startsWith("SO"));
        assertTrue(StubServer.lastBody("mlsdk/pay/order").contains("\"channel\":\"example\""));
    }

    @Test // each button reports once
    public void exitDialogContinueGives143AndExit142() throws Exception {
        GameActivity game = loggedIn();
        press(game, "Exit");
        // Exit on the game opens the SDK's exit dialog.
        assertTrue(dialog() instanceof GameExitDialog);
        click(dialog(), "wan3456_exit_continue");
        // Idling runs what the click posted before the types are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(spy.types, 143));
        assertFalse(spy.types.contains(142));
        assertFalse(game.isFinishing());
        press(game, "Exit");
        click(dialog(), "wan3456_exit_exit");
        shadowOf(Looper.getMainLooper()).idle();
        // Exit adds 142 once, and 143 stays at one from the first dialog.
        assertEquals(1, Collections.frequency(spy.types, 143));
        assertEquals(1, Collections.frequency(spy.types, 142));
    }

    @Test
    public void pauseHidesFloatView() throws Exception {
        fresh();
        // Built here rather than through startGame, so the controller can pause and resume the
        // game.
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = c.get();
        await("init", () -> game.getLog().contains("result 1"));
        login(game, "player1", "secret1");
        await("float view", () -> floatView(game) != null);
        View fv = floatView(game);
        c.pause();
        // Pausing hides the float view in place; it stays attached, and resuming shows it again.
        assertEquals(View.GONE, fv.getVisibility());
        c.resume();
        assertEquals(View.VISIBLE, fv.getVisibility());
    }

    @Test
    public void uncertifiedUserGetsCertification() throws Exception {
        GameActivity game = game();
        shadowOf(game).clearNextStartedActivities();
        login(game, "player1", "secret1");
        // The login must start CertificationActivity and report callback type 5001 to the common
        // SDK.
        assertNotNull(next(game, CertificationActivity.class));
        assertTrue(spy.types.contains(5001));
    }
}
