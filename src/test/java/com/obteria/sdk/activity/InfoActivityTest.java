/*
 * Drives the SDK's account page, InfoActivity, under Robolectric with StubServer acting as the
 * backend. Each test starts from fresh(), signs a user in on a GameActivity and builds
 * InfoActivity from the intent the game started. The started helper checks the intent's "page"
 * extra first, so the same activity is reached as page 0 from the float view or as other pages
 * from the exit dialog. Outcomes are read from toasts, view texts, the WebView's last loaded URL
 * and the counters kept in SharedPreferencesManage.
 */
package com.obteria.sdk.activity;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melredor.example.GameActivity;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    /**
     * Every user here is registered and signed in with PW, and PHONE is the number whose SMS codes
     * are read back from StubServer.
     */
    private static final String PW = "pw123456", PHONE = "13800001234";

    private static InfoActivity started(Activity from, int page) {
        // Each getNextStartedActivity call consumes one intent, and the -1 default makes a missing
        // page extra fail the assert instead of passing as page 0.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(page, i.getIntExtra("page", -1));
        return Robolectric.buildActivity(InfoActivity.class, i).setup().get();
    }

    /** A new user logs in; its account page is opened from the float view. */
    private static InfoActivity open(GameActivity game, String name, String phone) throws Exception {
        // The server stores the password in the form AESHelper.encrypt gives with the game as
        // context, while signIn types the plain PW.
        StubServer.addUser(name, AESHelper.encrypt(PW, game), phone);
        click(signIn(game, name, PW), "wan3456_float_btn");
        return started(game, 0);
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static void toast(String text) throws Exception {
        // Passes only when the latest toast equals text exactly, and text also names the wait.
        await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Change password with the old one (a wrong one refused), then by SMS code; each new one logs in.
    @Test
    public void changePasswordThenLoginWithTheNewOne() throws Exception {
        fresh();
        GameActivity game = startGame();
        InfoActivity info = open(game, "pswuser", PHONE);
        // The wrong old password is tried first, so the submit has to be refused before the right
        // one is used.
        type(info, "wan3456_info_old_psw", "wrong");
        type(info, "wan3456_info_new_psw", "newpw222");
        click(info, "wan3456_info_psw_submit");
        toast("原密码错误");
        // Only the old-password field is retyped; newpw222 typed above is still in its field for
        // the second submit.
        type(info, "wan3456_info_old_psw", PW);
        click(info, "wan3456_info_psw_submit");
        toast("密码修改成功");
        // Logging in again with newpw222 shows the change reached the server; the account page is
        // then reopened from the float view for the SMS route.
        relogin(game, "pswuser", "newpw222");
        click(floatView(game), "wan3456_float_btn");
        InfoActivity info2 = started(game, 0);
        // The SMS route takes no old password; the code typed next is the one StubServer issued
        // for PHONE.
        click(info2, "wan3456_info_psw_getcode");
        toast("验证码已发送，请注意查收！");
        type(info2, "wan3456_info_psw_code", StubServer.smsCode(PHONE));
        type(info2, "wan3456_info_new_psw", "newpw333");
        click(info2, "wan3456_info_psw_code_submit");
        toast("密码修改成功");
        relogin(game, "pswuser", "newpw333");
    }

    // A bound QQ shows on the account page.
    @Test
    public void bindQQShowsTheNumber() throws Exception {
        fresh();
        // A null phone registers the user with no bound phone.
        InfoActivity info = open(startGame(), "qquser", null);
        assertEquals("QQ：未绑定", text(info, "wan3456_info_qq"));
        type(info, "wan3456_info_qq_input", "123456789");
        click(info, "wan3456_info_qq_submit");
        // The QQ line changes only after the server answers, so it is awaited rather than asserted
        // at once.
        await("qq", () -> text(info, "wan3456_info_qq").equals("QQ：123456789"));
    }

    // Unbind the phone with the code the server issued (a wrong code is refused).
    @Test
    public void unbindPhoneWithTheIssuedCode() throws Exception {
        fresh();
        InfoActivity info = open(startGame(), "phoneuser", PHONE);
        assertEquals("手机：" + PHONE, text(info, "wan3456_info_phone"));
        // A code typed before any was requested must be refused.
        type(info, "wan3456_info_unbind_code", "000000");
        click(info, "wan3456_info_phone_btn");
        toast("验证码错误");
        click(info, "wan3456_info_unbind_getcode");
        toast("验证码已发送，请注意查收！");
        type(info, "wan3456_info_unbind_code", StubServer.smsCode(PHONE));
        click(info, "wan3456_info_phone_btn");
        await("unbound", () -> text(info, "wan3456_info_phone").equals("手机：未绑定"));
        // After unbinding, the same button's label switches to offering a phone bind.
        assertEquals("绑定手机", text(info, "wan3456_info_phone_btn"));
    }

    // The exit dialog's gift and recommend open pages 3 and 6 with the token and lower their dots.
    @Test
    public void giftAndRecommendPagesFromTheExitDialog() throws Exception {
        fresh();
        GameActivity game = startGame();
        // The user signs in without opening the account page, so the only intents started are the
        // exit dialog's.
        StubServer.addUser("webuser", AESHelper.encrypt(PW, game), PHONE);
        signIn(game, "webuser", PW);
        // The token is read once, and both page URLs must carry it as the token query value.
        String token = SharedPreferencesManage.getInstance().getToken();
        // Each row holds the exit dialog's button id, the page number its intent must carry and
        // the URL path segment.
        String[][] pages = {{"wan3456_exit_gift", "3", "gift"}, {"wan3456_exit_recommand", "6", "recommend"}};
        for (String[] p : pages) {
            press(game, "Exit");
            click(dialog(), p[0]);
            InfoActivity info = started(game, Integer.parseInt(p[1]));
            WebView web = view(info, "wan3456_info_web");
            assertEquals("http://api.sdk.example/web/" + p[2] + "?token=" + token, shadowOf(web).getLastLoadedUrl());
            // Back leaves the web page for the account view, whose name line shows the signed-in
            // account.
            click(info, "wan3456_info_back");
            assertEquals("账号：webuser", text(info, "wan3456_info_name"));
        }
        // Both stored counters read 0 once both pages have been opened.
        assertEquals(0, SharedPreferencesManage.getInstance().getLastGifs());
        assertEquals(0, SharedPreferencesManage.getInstance().getRecommandTime());
    }
}
