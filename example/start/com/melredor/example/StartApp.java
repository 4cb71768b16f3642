package com.melredor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.melredor.sdk.SdkTestSupport;
import com.melredor.sdk.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a device would, with the stand-in server in this JVM. Android creates
 * MLApplication and launches SplashActivity; the fade ends and the game starts; init completes; the game
 * presses Login. Each screen is saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        SdkTestSupport.fresh();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save("1-splash", splash.getWindow().getDecorView(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash opened: " + next.getComponent().getClassName());

        final GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        SdkTestSupport.await("init", () -> game.getLog().contains("result 1"));
        save("2-game", game.getWindow().getDecorView(), null);

        SdkTestSupport.press(game, "Login");
        SdkTestSupport.await("login dialog", () -> SdkTestSupport.dialog() != null && SdkTestSupport.dialog().isShowing());
        save("3-login", game.getWindow().getDecorView(), SdkTestSupport.dialog());
        System.out.println("the game's listener got:\n" + game.getLog());
    }

    /** Draws the screen, and the dialog centred over it, into target/screens/NAME.png. */
    private static void save(String name, View screen, Dialog dialog) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
