/*
 * Covers BindPhoneDialog from two entry points: a direct Wan3456.bindPhone call after login, and
 * the offer shown while logging in an account that has no phone. bind types the phone, asks for a
 * code and submits it, waiting each time on a StubServer hit counter and on the loading dialog
 * closing, so each step starts only after the previous request finished.
 */
package com.obteria.sdk.dialog;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import com.melredor.example.GameActivity;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneDialogTest {
    private void bind(BindPhoneDialog d, String phone, String code) throws Exception {
        // Counts are taken first, so each await needs a new request rather than one made earlier.
        int sent = StubServer.hits("v3/user/sms"), set = StubServer.hits("v3/user/setphone");
        type(d, "wan3456_bindphone_phone", phone);
        click(d, "wan3456_bindphone_getcode");
        await("code", () -> StubServer.hits("v3/user/sms") > sent && !dialog().isShowing());
        // A null code means the one the server issued for this phone; any other value is typed as
        // given.
        type(d, "wan3456_bindphone_code", code != null ? code : StubServer.smsCode(phone));
        click(d, "wan3456_bindphone_submit");
        await("setphone", () -> StubServer.hits("v3/user/setphone") > set && !dialog().isShowing());
    }

    // Wan3456.bindPhone -> SMS code -> v3/user/setphone -> the listener gets 1 and the status.
    @Test
    public void bindPhoneReachesListener() throws Exception {
        fresh();
        GameActivity game = startGame();
        login(game, "erin", "pw1");
        final String[] got = new String[1];
        Wan3456.getInstance().bindPhone(game, (code, msg) -> got[0] = code + ":" + msg);
        BindPhoneDialog d = (BindPhoneDialog) dialog();
        bind(d, "13800000009", null);
        // The listener gets code 1 and message "0".
        assertEquals("1:0", got[0]);
        assertFalse(d.isShowing());
        assertEquals("13800000009", Wan3456.getInstance().getUserData().getPhone());
    }

    // Binding in the login's offer; a wrong code keeps the offer open and nobody logged in.
    @Test
    public void bindInLoginOffer() throws Exception {
        fresh();
        GameActivity game = startGame();
        // A null phone makes the login offer the bind dialog.
        StubServer.addUser("fay", AESHelper.encrypt("pw", game), null);
        press(game, "Login");
        await("login dialog", () -> dialog() instanceof com.obteria.sdk.view.LoginDialog);
        type(dialog(), "wan3456_login_account", "fay");
        type(dialog(), "wan3456_login_password", "pw");
        click(dialog(), "wan3456_login_submit");
        await("bind phone offer", () -> dialog() instanceof BindPhoneDialog);
        BindPhoneDialog d = (BindPhoneDialog) dialog();
        // A wrong code is typed, so the submit is refused.
        bind(d, "13800000008", "000000x");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // The game hears of no login while the offer is still open.
        assertFalse(game.getLog().contains("login {"));
        // Retyping the issued code in the same dialog completes the bind and the login.
        type(d, "wan3456_bindphone_code", StubServer.smsCode("13800000008"));
        click(d, "wan3456_bindphone_submit");
        await("auth", () -> game.getLog().contains("auth ok"));
        assertFalse(d.isShowing());
        assertTrue(SharedPreferencesManage.getInstance().getUserData().contains("13800000008"));
    }
}
