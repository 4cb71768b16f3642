/*
 * Shows that an errno 2 answer to a token-bearing request, here one made by pressing Pay after
 * StubServer.expireTokens, makes the SDK toast the expiry and the game log a logout.
 */
package com.obteria.sdk.tools;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import com.melredor.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    // A token-bearing call answered "token expired" (errno 2) says so and logs the game out.
    @Test
    public void expiredTokenLogsOut() throws Exception {
        fresh();
        GameActivity game = startGame();
        login(game, "token1", "secret12");
        // Tokens expire only after login, so the login itself still succeeds.
        StubServer.expireTokens();
        press(game, "Pay");
        await("logout", () -> game.getLog().contains("logout"));
        assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
    }
}
