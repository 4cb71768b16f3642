/*
 * Robolectric tests that drive LoginDialog against StubServer through the game's Login and Logout
 * buttons. They cover account and saved-token login, fast and phone registration, SMS login,
 * password recovery, real-name certification and broken server answers. The helpers type into and
 * click views by resource name, then wait on StubServer hit counts and on the progress dialog
 * closing before they check toasts, Wan3456's user data and the game's log. ends() is the shared
 * success check: it skips the bind-phone offer when told to, waits for a new "auth ok" in the log,
 * and compares the user name and the saved token.
 */
package com.obteria.sdk.view;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.melredor.example.GameActivity;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.BindPhoneDialog;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private GameActivity game;
    /**
     * How many "auth ok" lines ends() has already seen, so each ends() call waits for a login
     * beyond those.
     */
    private int auths;

    @Before
    public void setUp() throws Exception {
        fresh();
        game = startGame();
    }

    /**
     * Presses the game's Login button and returns the current dialog once it is a LoginDialog;
     * later clicks act on that object.
     */
    private LoginDialog open() throws Exception {
        press(game, "Login");
        await("login dialog", () -> dialog() instanceof LoginDialog);
        return (LoginDialog) dialog();
    }

    /**
     * Waits in two steps after the click. First the path's hit count must rise above its value
     * before the click; then the progress dialog must be gone. Toasts and fields are therefore
     * checked only after the answer was handled, not while the request is still in flight.
     */
    private void send(LoginDialog d, String button, String path) throws Exception {
        int before = StubServer.hits(path);
        click(d, button);
        await(path, () -> StubServer.hits(path) > before);
        await("answer", () -> !(dialog() instanceof android.app.ProgressDialog) || !dialog().isShowing());
    }

    /**
     * offer is true where the flow shows BindPhoneDialog, which must be skipped before the login
     * completes. In these tests it is true for accounts without a bound phone, and false for phone
     * accounts and for bob.
     */
    private void ends(boolean offer, String user) throws Exception {
        if (offer) {
            await("bind phone offer", () -> dialog() instanceof BindPhoneDialog && dialog().isShowing());
            click(dialog(), "wan3456_bindphone_skip");
        }
        await("auth", () -> authCount() > auths);
        // Stores the new count so the next ends() waits for a further login rather than matching
        // this one again.
        auths = authCount();
        assertEquals(user, Wan3456.getInstance().getUserData().getUserName());
        // The token saved in SharedPreferencesManage must equal the login's token; the saved-token
        // login later in the first test depends on it.
        assertEquals(Wan3456.getInstance().getUserData().getToken(), SharedPreferencesManage.getInstance().getToken());
    }

    private int authCount() {
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts every "auth
        // ok", even one at the very end. An empty log gives 1 piece and a count of 0; a log ending
        // in one "auth ok" gives 2 pieces and a count of 1.
        return game.getLog().split("auth ok", -1).length - 1;
    }

    /** Opens a phone page (login or find password), asks for the SMS code, and types the one the server issued. */
    private void smsCode(LoginDialog d, String page, String phone) throws Exception {
        click(d, page);
        type(d, "wan3456_login_phone", phone);
        send(d, "wan3456_login_getcode", "v3/user/smsnologin");
        // The getcode button turns disabled when the countdown starts, that is once the SMS answer
        // was handled; only then is the code StubServer issued for this phone read back.
        await("countdown", () -> !view(d, "wan3456_login_getcode").isEnabled());
        type(d, "wan3456_login_code", StubServer.smsCode(phone));
    }

    private String text(LoginDialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    // Form errors; after logout the saved account; after a restart the saved token, expired: the form.
    @Test
    public void accountLoginThenSavedToken() throws Exception {
        // StubServer compares the password string as the SDK sends it, so the account is created
        // with AESHelper's encryption of the plain text the form will get.
        StubServer.addUser("alice", AESHelper.encrypt("secret1", game), null);
        LoginDialog d = open();
        click(d, "wan3456_login_submit");
        // An empty form is refused before any request: the login path has no hits.
        assertEquals(0, StubServer.hits("v3/user/login"));
        type(d, "wan3456_login_account", "alice");
        type(d, "wan3456_login_password", "wrong");
        send(d, "wan3456_login_submit", "v3/user/login");
        // The server's failure message appears as a toast; the dialog stays open, with no user
        // data and no login line in the game's log.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertNull(Wan3456.getInstance().getUserData());
        assertFalse(game.getLog().contains("login {"));
        type(d, "wan3456_login_password", "secret1");
        send(d, "wan3456_login_submit", "v3/user/login");
        ends(true, "alice");
        // 10001 is the first user id StubServer gives out after its reset, and the game logs it as
        // uid.
        assertTrue(game.getLog().contains("uid=10001"));
        assertFalse(d.isShowing());

        press(game, "Logout");
        d = open();
        // After logout the form is refilled with the saved account and its decrypted password, so
        // one submit logs in again.
        assertEquals("alice", text(d, "wan3456_login_account"));
        assertEquals("secret1", text(d, "wan3456_login_password"));
        send(d, "wan3456_login_submit", "v3/user/login");
        ends(true, "alice");

        // Clearing the user data lets Login run again; with a token saved, the dialog logs in
        // through tokenlogin without showing the form.
        Wan3456.getInstance().setUserData(null);
        press(game, "Login");
        await("token login", () -> StubServer.hits("v3/user/tokenlogin") == 1);
        ends(true, "alice");
        // Three password logins have hit the server: the wrong one, the right one and the one
        // after logout; the token login added none.
        assertEquals(3, StubServer.hits("v3/user/login"));
        Wan3456.getInstance().setUserData(null);
        // With every token gone, tokenlogin answers errno 2, and the dialog falls back to the form
        // with the saved account filled in.
        StubServer.expireTokens();
        assertEquals("alice", text(open(), "wan3456_login_account"));
    }

    // Fast register takes the name and password the server proposes.
    @Test
    public void fastRegister() throws Exception {
        LoginDialog d = open();
        send(d, "wan3456_login_to_regist", "v3/user/quickreg");
        String name = text(d, "wan3456_login_account");
        // quickreg proposes "yx" plus six digits, from 100000 to 999999, and an 8-character
        // password, and the form takes both.
        assertTrue(name.startsWith("yx"));
        assertFalse(text(d, "wan3456_login_password").isEmpty());
        send(d, "wan3456_login_submit", "v3/user/register");
        ends(true, name);
    }

    // Phone register with the SMS code; a wrong code is refused.
    @Test
    public void phoneRegister() throws Exception {
        LoginDialog d = open();
        send(d, "wan3456_login_to_regist", "v3/user/quickreg");
        // The switch puts the register page in phone mode: submit first sends preregister, which
        // issues an SMS code for the phone typed as the account name.
        click(d, "wan3456_login_regist_switch");
        type(d, "wan3456_login_account", "13800000001");
        type(d, "wan3456_login_password", "pw123456");
        send(d, "wan3456_login_submit", "v3/user/preregister");
        type(d, "wan3456_login_code", "x");
        // The stub checks the code only for a name that was issued one; here "x" fails and the
        // server's code error is shown as a toast.
        send(d, "wan3456_login_submit", "v3/user/register");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(d, "wan3456_login_code", StubServer.smsCode("13800000001"));
        send(d, "wan3456_login_submit", "v3/user/register");
        ends(false, "13800000001");
        // Phone registration still saves the typed password under the phone account.
        assertEquals("pw123456", SharedPreferencesManage.getInstance().getPassword("13800000001"));
    }

    // Phone SMS login with its countdown creates the phone's account.
    @Test
    public void phoneLogin() throws Exception {
        LoginDialog d = open();
        smsCode(d, "wan3456_login_to_phone", "13800000002");
        // No account holds this phone yet, so phonelogin creates one named after the phone, and
        // ends() expects the phone as the user name.
        send(d, "wan3456_login_submit", "v3/user/phonelogin");
        ends(false, "13800000002");
    }

    // A phone login has no saved password; its real-name form certifies with the login's token.
    @Test
    public void phoneLoginCertifiedWithItsToken() throws Exception {
        // With identify_ask 3 in the login answer, the dialog shows the real-name form instead of
        // finishing the login.
        StubServer.setIdentifyAsk(3);
        LoginDialog d = open();
        smsCode(d, "wan3456_login_to_phone", "13800000004");
        send(d, "wan3456_login_submit", "v3/user/phonelogin");
        type(d, "wan3456_login_name", "李四");
        // A 4-character ID fails the server's check of exactly 18 characters, and no user data is
        // set while the form stays open.
        type(d, "wan3456_login_num", "1101");
        send(d, "wan3456_certificat_sumbit", "v3/user/setidcard");
        assertEquals("请输入正确的姓名和18位身份证号", ShadowToast.getTextOfLatestToast());
        assertNull(Wan3456.getInstance().getUserData());
        type(d, "wan3456_login_num", "110101199001011234");
        send(d, "wan3456_certificat_sumbit", "v3/user/setidcard");
        ends(false, "13800000004");
        assertEquals(1, Wan3456.getInstance().getUserData().getIdentifyStatus());
        // setidcardandlogin re-checks the password, which a phone account lacks, so the form must
        // certify through setidcard with the token of the login.
        assertEquals(0, StubServer.hits("v3/user/setidcardandlogin"));
    }

    // Find password by SMS, then the login form takes the new password.
    @Test
    public void findPassword() throws Exception {
        StubServer.addUser("bob", AESHelper.encrypt("old", game), "13800000003");
        LoginDialog d = open();
        smsCode(d, "wan3456_login_to_find", "13800000003");
        type(d, "wan3456_login_password", "new123");
        send(d, "wan3456_login_submit", "v3/user/resetpassnologin");
        // resetpassnologin answers with the account bound to the phone, and the dialog puts that
        // name into the account field.
        assertEquals("bob", text(d, "wan3456_login_account"));
        type(d, "wan3456_login_password", "new123");
        send(d, "wan3456_login_submit", "v3/user/login");
        ends(false, "bob");
    }

    // identifyAsk 3 can't skip the real-name form; 2 can; submitting it logs in certified.
    @Test
    public void certificationAtLogin() throws Exception {
        StubServer.setIdentifyAsk(3);
        StubServer.addUser("carol", AESHelper.encrypt("pw", game), null);
        LoginDialog d = open();
        type(d, "wan3456_login_account", "carol");
        type(d, "wan3456_login_password", "pw");
        send(d, "wan3456_login_submit", "v3/user/login");
        click(d, "wan3456_certificat_ignore");
        // Ignoring the form under identify_ask 3 goes back to the login form with the account kept
        // and no login made.
        assertEquals("carol", text(d, "wan3456_login_account"));
        assertNull(Wan3456.getInstance().getUserData());
        // Logging in again brings the real-name form back; its submit sends name, ID and password
        // together to setidcardandlogin.
        send(d, "wan3456_login_submit", "v3/user/login");
        type(d, "wan3456_login_name", "张三");
        type(d, "wan3456_login_num", "110101199001011234");
        send(d, "wan3456_certificat_sumbit", "v3/user/setidcardandlogin");
        ends(true, "carol");
        assertEquals(1, Wan3456.getInstance().getUserData().getIdentifyStatus());

        press(game, "Logout");
        StubServer.setIdentifyAsk(2);
        StubServer.addUser("dave", AESHelper.encrypt("pw", game), null);
        d = open();
        type(d, "wan3456_login_account", "dave");
        type(d, "wan3456_login_password", "pw");
        send(d, "wan3456_login_submit", "v3/user/login");
        // Under identifyAsk 2 the ignore button finishes the login instead of returning to the
        // form.
        click(d, "wan3456_certificat_ignore");
        ends(true, "dave");
    }

    // An empty answer to a phone or saved-token login and a failed password reset end the wait.
    @Test
    public void emptyOrFailedAnswersEndTheWait() throws Exception {
        // breakPath makes these paths answer with an empty body: status 200 for phone and token
        // login, 503 for the reset. The toasts below show that an empty 200 and an error status
        // lead to different messages.
        StubServer.breakPath("v3/user/phonelogin", 200);
        StubServer.breakPath("v3/user/resetpassnologin", 503);
        StubServer.breakPath("v3/user/tokenlogin", 200);
        LoginDialog d = open();
        smsCode(d, "wan3456_login_to_phone", "13800000005");
        send(d, "wan3456_login_submit", "v3/user/phonelogin");
        assertEquals("网络异常,请稍后再试！", ShadowToast.getTextOfLatestToast());
        // The old dialog is dismissed before the next flow opens a new one.
        d.dismiss();
        d = open();
        smsCode(d, "wan3456_login_to_find", "13800000005");
        type(d, "wan3456_login_password", "new123");
        send(d, "wan3456_login_submit", "v3/user/resetpassnologin");
        assertEquals("网络连接出错！", ShadowToast.getTextOfLatestToast());
        d.dismiss();
        // A saved token makes the next open() start a token login, which here gets the empty
        // answer.
        SharedPreferencesManage.getInstance().setToken("saved");
        LoginDialog t = open();
        // The account field appearing means the form replaced the token-login view. The token was
        // tried once, and no user ends up logged in.
        await("login form", () -> t.findViewById(Helper.getResId(game, "wan3456_login_account")) != null);
        assertEquals(1, StubServer.hits("v3/user/tokenlogin"));
        assertNull(Wan3456.getInstance().getUserData());
    }
}
