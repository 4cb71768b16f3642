/*
 * Checks the notice shown after login: StubServer is set to attach a notice of a given type and
 * URL, a login follows, and the top dialog must be a showing NoticeDialog. The tests then read the
 * URL its WebView loaded and count posts to the no-more path.
 */
package com.obteria.sdk.dialog;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.melredor.example.GameActivity;
import com.obteria.sdk.Wan3456;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {
    private static final String URL = "http://api.sdk.example/web/notice", NO_MORE = "v3/usersdkmessage/setnomore";

    private NoticeDialog loginWithNotice(int type) throws Exception {
        fresh();
        GameActivity game = startGame();
        // Set after the game starts and before login, since the notice arrives with the login's
        // user data.
        StubServer.setNotice(type, URL);
        login(game, "notice1", "secret12");
        assertTrue(dialog() instanceof NoticeDialog && dialog().isShowing());
        return (NoticeDialog) dialog();
    }

    // A login whose user data carries a notice shows it with the user's token.
    @Test
    public void noticeShownAfterLogin() throws Exception {
        NoticeDialog d = loginWithNotice(1);
        String token = Wan3456.getInstance().getUserData().getToken();
        assertEquals(URL + "?token=" + token, shadowOf((WebView) view(d, "wan3456_notice_webview")).getLastLoadedUrl());
        click(d, "wan3456_notice_quit");
        assertFalse(d.isShowing());
    }

    // "Don't remind" reaches the server only when the box is ticked as the dialog quits.
    @Test
    public void dontRemindPostedOnlyWhenTickedAtQuit() throws Exception {
        NoticeDialog d = loginWithNotice(0);
        // The box and its label both toggle the tick, so these two clicks leave it unticked at
        // this quit; the single post counted below must come from the second quit.
        click(d, "wan3456_notice_checkbox");
        click(d, "wan3456_notice_checkbox_text");
        click(d, "wan3456_notice_quit");
        assertFalse(d.isShowing());
        Wan3456.getInstance().showNoticeDialog();
        click(dialog(), "wan3456_notice_checkbox");
        click(dialog(), "wan3456_notice_quit");
        await("no more", () -> StubServer.hits(NO_MORE) > 0);
        assertEquals(1, StubServer.hits(NO_MORE));
        // The body must hold no_more_msg true followed by message id 1.
        assertTrue(StubServer.lastBody(NO_MORE).matches(".*\"no_more_msg\":true.*\"user_sdk_message_id\":1.*"));
    }
}
