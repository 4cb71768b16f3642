package com.melredor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melredor.example.GameActivity;
import com.obteria.sdk.dialog.BindPhoneDialog;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.view.LoginDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/** What the tests share: a fresh server and SDK state, waiting, and finding views by id name. */
public final class SdkTestSupport {
    private static final String[] SINGLETONS = {"com.obteria.sdk.Wan3456", "com.melredor.sdk.QuXuanSDK",
            "com.melredor.sdk.MLSDK", "com.qdazzle.commonsdk.QCentroSDK", "com.melredor.MelreDorPay"};

    public static void fresh() throws Exception {
        StubServer.start();
        StubServer.reset();
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The application loaded the config into the MLSDK that was just dropped.
        MLSDK.getInstance().onAppAttachBaseContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until done, while requests finish on their own threads. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** The example game, started and initialised (result 1). */
    public static GameActivity startGame() throws Exception {
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        await("init", () -> game.getLog().contains("result 1"));
        return game;
    }

    /** A new account (no phone) logs in through the game's Login button and the login dialog. */
    public static View login(GameActivity game, String name, String password) throws Exception {
        StubServer.addUser(name, AESHelper.encrypt(password, game), null);
        return signIn(game, name, password);
    }

    /** Logs in through the game and the login dialog (skipping a bind offer) until the channel verified it; returns the float view. */
    public static View signIn(GameActivity game, String name, String password) throws Exception {
        int auths = game.getLog().split("auth ", -1).length;
        press(game, "Login");
        await("login dialog", () -> dialog() instanceof LoginDialog && dialog().isShowing());
        type(dialog(), "wan3456_login_account", name);
        type(dialog(), "wan3456_login_password", password);
        click(dialog(), "wan3456_login_submit");
        await("login", () -> floatView(game) != null || dialog() instanceof BindPhoneDialog && dialog().isShowing());
        if (floatView(game) == null) click(dialog(), "wan3456_bindphone_skip");
        await("auth and float view", () -> floatView(game) != null && game.getLog().split("auth ", -1).length > auths);
        return floatView(game);
    }

    /** Logs out through the game, then signs in again; returns the new float view. */
    public static View relogin(GameActivity game, String name, String password) throws Exception {
        press(game, "Logout");
        await("logged out", () -> floatView(game) == null);
        return signIn(game, name, password);
    }

    /** The float view the game's window manager holds, or null. */
    public static View floatView(Activity game) {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        for (View v : wm.getViews()) {
            if (v.findViewById(Helper.getResId(game, "wan3456_float_btn")) != null) return v;
        }
        return null;
    }

    public static void press(GameActivity game, String button) {
        game.getWindow().getDecorView().findViewWithTag(button).performClick();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Object root, String idName) {
        int id = Helper.getResId(RuntimeEnvironment.getApplication(), idName);
        View v = root instanceof Dialog ? ((Dialog) root).findViewById(id)
                : root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        if (v == null) throw new AssertionError("no view " + idName);
        return (T) v;
    }

    public static void click(Object root, String idName) {
        view(root, idName).performClick();
    }

    public static void type(Object root, String idName, String text) {
        ((TextView) view(root, idName)).setText(text);
    }
}
