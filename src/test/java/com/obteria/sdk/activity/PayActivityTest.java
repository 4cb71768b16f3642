/*
 * Runs the pay flow end to end under Robolectric: a GameActivity logs in, its Pay button makes the
 * SDK start PayActivity, and the test builds that activity from the captured intent and picks a
 * pay type by view tag. StubServer answers the SDK's requests. PayTask, PayPlugin, WebViewManager,
 * GDTAction and GameReportHelper keep records of their calls that the tests read back. Most
 * outcomes are checked twice: through the PayExitDialog's message and through the type 4000
 * results caught by wrapping QCentroSDK's private callback. setUp resets the SDK and PayTask
 * before each test, so orders().get(0) is that test's first order.
 */
package com.obteria.sdk.activity;

import static com.melredor.sdk.SdkTestSupport.await;
import static com.melredor.sdk.SdkTestSupport.click;
import static com.melredor.sdk.SdkTestSupport.dialog;
import static com.melredor.sdk.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.GameReportHelper;
import com.melredor.example.GameActivity;
import com.melredor.sdk.SdkTestSupport;
import com.obteria.sdk.dialog.BindPhoneDialog;
import com.obteria.sdk.dialog.PayCerticationDialog;
import com.obteria.sdk.dialog.PayExitDialog;
import com.obteria.sdk.dialog.PayFcmMoneyDialog;
import com.obteria.sdk.dialog.PayWebViewDialog;
import com.obteria.sdk.view.LoginDialog;
import com.qdazzle.commonsdk.ICommonCallback;
import com.qdazzle.commonsdk.QCentroSDK;
import com.qq.gdt.action.GDTAction;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.ulopay.android.h5_library.manager.WebViewManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * Holds "status des" for each type 4000 callback in arrival order; as an instance field it
     * starts empty in every test.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Set by loggedIn or directly by the tracker test; payCentre and payIntent read started
     * intents from it.
     */
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.fresh();
        PayTask.reset();
    }

    /** Logs a new account in and records the pay results (4000) that reach QuXuanSDK. */
    private void loggedIn(String name) throws Exception {
        game = SdkTestSupport.startGame();
        SdkTestSupport.login(game, name, "pass1234");
        // The private callback field is swapped by reflection for a wrapper that records pay
        // results and then forwards every call to the original, so the game still receives all of
        // them.
        Field f = QCentroSDK.class.getDeclaredField("callback");
        f.setAccessible(true);
        ICommonCallback real = (ICommonCallback) f.get(QCentroSDK.getInstance());
        f.set(QCentroSDK.getInstance(), (ICommonCallback) (type, status, des, params) -> {
            // Only type 4000 is kept; an unpaid Alipay, for example, adds "15 pay not completed".
            if (type == 4000) results.add(status + " " + des);
            real.commonCallFunc(type, status, des, params);
        });
    }

    /** The game's Pay button, then the pay centre the SDK started, built from its intent. */
    private PayActivity payCentre() throws Exception {
        SdkTestSupport.press(game, "Pay");
        // A one-slot array lets the await lambda keep the intent it found, since locals captured
        // by a lambda must be effectively final.
        Intent[] found = new Intent[1];
        await("pay centre", () -> (found[0] = payIntent()) != null);
        return Robolectric.buildActivity(PayActivity.class, found[0]).setup().get();
    }

    /** The next PayActivity the game started, passing over others (login's real-name page). */
    private Intent payIntent() {
        // Each call consumes one started intent: non-pay intents are dropped for good, and null
        // ends the loop once none are left.
        for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(PayActivity.class.getName())) return i;
        return null;
    }

    private void choose(PayActivity pay, String type) {
        // Pay types are looked up by tag across the whole window, such as "alipay" or "ali_app",
        // and clicked directly.
        pay.getWindow().getDecorView().findViewWithTag(type).performClick();
    }

    /** The PayExitDialog's message, then its OK. */
    private void exitDialog(PayActivity pay, String message) throws Exception {
        // The result dialog comes after asynchronous work, so it is awaited; its message is
        // matched with contains, and its OK must leave the pay centre finishing.
        await("pay result", () -> dialog() instanceof PayExitDialog);
        assertTrue(((TextView) view(dialog(), "wan3456_paystatic_mes")).getText().toString().contains(message));
        click(dialog(), "wan3456_paystatic_ok");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payCentreWithServerListAndUnpaidAlipayEndsAs15() throws Exception {
        loggedIn("payer1");
        PayActivity pay = payCentre();
        assertEquals("支付金额：6 元", ((TextView) view(pay, "wan3456_pay_amount")).getText().toString());
        LinearLayout list = view(pay, "wan3456_pay_list");
        // The rows come from the server's pay list, and eight are expected for this account.
        assertEquals(8, list.getChildCount());
        choose(pay, "alipay");
        exitDialog(pay, "支付失败");
        // The order string handed to PayTask ends with the quoted sign_type field.
        assertTrue(PayTask.orders().get(0).endsWith("&sign_type=\"RSA\""));
        assertEquals(Arrays.asList("15 pay not completed"), results);
    }

    @Test
    public void paidAlipayAppEndsAs14WithTheOrder() throws Exception {
        loggedIn("payer2");
        PayActivity pay = payCentre();
        // Armed before the choice, so the next PayTask call answers as paid; without it the pay
        // ends unpaid, as in the test above.
        PayTask.answerPaidOnce();
        choose(pay, "ali_app");
        exitDialog(pay, "支付成功");
        // replaceAll keeps only the out_trade_no value: "out_trade_no=SO1&x=y" gives "SO1", and
        // the success result must carry that id.
        String order = PayTask.orders().get(0).replaceAll("out_trade_no=([^&]+)&.*", "$1");
        assertEquals(Arrays.asList("14 pay success " + order), results);
    }

    @Test
    public void certificationAsk3AndMoneyAsk3StopThePay() throws Exception {
        loggedIn("payer3");
        // Identify ask 3 makes certification compulsory, so ignoring the dialog shows a refusal
        // toast and the pay stops.
        StubServer.setIdentifyAsk(3);
        SdkTestSupport.press(game, "Pay");
        await("certification", () -> dialog() instanceof PayCerticationDialog);
        click(dialog(), "wan3456_certificat_ignore");
        assertEquals("根据国家规定，必须实名认证才能充值", ShadowToast.getTextOfLatestToast());
        // With certification passing at ask 1, money ask 3 blocks the pay instead and shows the
        // server's message verbatim.
        StubServer.setIdentifyAsk(1);
        StubServer.setMoneyAsk(3, "本月充值已达上限");
        SdkTestSupport.press(game, "Pay");
        await("money limit", () -> dialog() instanceof PayFcmMoneyDialog);
        assertEquals("本月充值已达上限", ((TextView) view(dialog(), "wan3456_loading_omes")).getText().toString());
        click(dialog(), "wan3456_loading_odimiss");
        // Runs queued main-looper work, so a pay list request or a PayActivity start would already
        // have happened before the checks below.
        ShadowLooper.idleMainLooper();
        // Neither block may reach the pay list, start the pay centre or send a 4000 result.
        assertEquals(0, StubServer.hits("v3/pay/paylist"));
        assertNull(payIntent());
        assertTrue(results.isEmpty());
    }

    // An empty answer to the certification check ends the wait with a message.
    @Test
    public void emptyCertificationAnswerEndsTheWait() throws Exception {
        loggedIn("payer6");
        // Status 200 is kept but, as the test's comment says, the answer is empty.
        StubServer.breakPath("v3/pay/fcm/identify", 200);
        SdkTestSupport.press(game, "Pay");
        // The wait ends once exactly one identify request arrived and the loading dialog has
        // closed.
        await("answer", () -> StubServer.hits("v3/pay/fcm/identify") == 1 && !dialog().isShowing());
        assertEquals("网络异常,请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertNull(payIntent());
    }

    @Test
    public void leavingWebPagesOrThePayCentreEndsAs15() throws Exception {
        loggedIn("payer4");
        // Each row holds a pay tag and the name its web dialog's title must start with.
        for (String[] way : new String[][] {{"wechat", "微信官方"}, {"unionpay", "银联支付"}, {"yeepay", "银行卡支付"}}) {
            PayActivity pay = payCentre();
            choose(pay, way[0]);
            await(way[0], () -> dialog() instanceof PayWebViewDialog);
            // The title is the name, two spaces and the amount, for example the WeChat row gives
            // its name followed by "  6 元".
            assertEquals(way[1] + "  6 元", ((TextView) view(dialog(), "wan3456_pay_webview_title")).getText().toString());
            click(dialog(), "wan3456_pay_webview_close");
            exitDialog(pay, "支付失败");
        }
        // A fourth pay centre is closed directly with no type chosen, which also counts as unpaid.
        PayActivity pay = payCentre();
        click(pay, "wan3456_pay_close");
        exitDialog(pay, "支付失败");
        // Three closed web pages plus one closed centre give four identical results.
        assertEquals(Collections.nCopies(4, "15 pay not completed"), results);
    }

    // The H5 pay types hand the payinit answer to their plug-ins, which leave it unpaid.
    @Test
    public void h5PayTypesReachTheirPlugins() throws Exception {
        loggedIn("payer5");
        PayActivity pay = payCentre();
        // Record sizes are taken before this test's choices, and the indexes below count from
        // them.
        int sent = PayPlugin.requests().size(), shown = WebViewManager.urls().size();
        for (String type : new String[] {"zwxpay", "xypay_ali", "wftpay"}) {
            // Each choice must add one entry to either record; the sum is watched because zwxpay
            // goes to WebViewManager and the other two go to PayPlugin.
            int before = PayPlugin.requests().size() + WebViewManager.urls().size();
            choose(pay, type);
            await(type, () -> PayPlugin.requests().size() + WebViewManager.urls().size() > before);
        }
        // zwxpay opens a pay page for an SO-numbered order with its pay type and platform in the
        // query.
        assertTrue(WebViewManager.urls().get(shown).matches("http://.*/pay/page/SO\\d+\\?pay=zwxpay&type=android"));
        // PayPlugin requests arrive in choice order, xypay_ali first and then wftpay.
        RequestMsg xy = PayPlugin.requests().get(sent), wft = PayPlugin.requests().get(sent + 1);
        assertEquals(MainApplication.PAY_NEW_ZFB_WAP, xy.getTradeType());
        assertEquals(32, xy.getTokenId().length());
        // wftpay's request carries its trade type and the money 6, the amount shown in the centre.
        assertEquals(Arrays.asList(MainApplication.PAY_WX_WAP, 6), Arrays.asList(wft.getTradeType(), wft.getMoney()));
        assertTrue(wft.getOutTradeNo().startsWith("SO"));
        click(pay, "wan3456_pay_close");
        exitDialog(pay, "支付失败");
        assertEquals(Arrays.asList("15 pay not completed"), results);
    }

    // Trackers that the server's operator switched on get a fast register and a paid Alipay purchase.
    @Test
    public void operatorTrackersGetRegisterAndPaidPurchase() throws Exception {
        // The trackers are enabled in the server's answers before the game starts, so the SDK's
        // start-up already sees them.
        StubServer.setTracker("gdt_param", "status", 1, "gdt_action_id", "g1", "gdt_secret_key", "gk");
        StubServer.setTracker("toutiao_param", "is_show", true, "channel", "c1", "aid", "a1");
        // The static call records are shared across tests, so they are cleared before this one.
        GDTAction.calls.clear();
        GameReportHelper.calls.clear();
        game = SdkTestSupport.startGame();
        SdkTestSupport.press(game, "Login");
        await("login dialog", () -> dialog() instanceof LoginDialog);
        LoginDialog login = (LoginDialog) dialog();
        // The register path fills in a proposed account; the password field turning non-empty
        // shows the proposal arrived.
        click(login, "wan3456_login_to_regist");
        await("proposed account", () -> ((TextView) view(login, "wan3456_login_password")).length() > 0);
        click(login, "wan3456_login_submit");
        await("bind offer", () -> dialog() instanceof BindPhoneDialog);
        // Skipping the phone bind completes the registration, which the game logs as auth ok.
        click(dialog(), "wan3456_bindphone_skip");
        await("auth", () -> game.getLog().contains("auth ok"));
        PayActivity pay = payCentre();
        PayTask.answerPaidOnce();
        choose(pay, "alipay");
        exitDialog(pay, "支付成功");
        // The purchase value 600 is 100 times the 6 yuan paid.
        assertEquals(Arrays.asList("init g1 gk", "logAction START_APP", "logAction REGISTER",
                "logAction PURCHASE {\"value\":600}"), GDTAction.calls);
        // This order string quotes its values, so the pattern takes what lies between the quotes
        // after out_trade_no, e.g. out_trade_no="SO1" gives "SO1".
        String order = PayTask.orders().get(0).replaceAll("out_trade_no=\"([^\"]+)\".*", "$1");
        assertEquals(Arrays.asList("onEventRegister account true",
                "onEventPurchase [充值, 6元, " + order + ", 1, 支付宝, ¥, true, 6]"), GameReportHelper.calls);
    }
}
