/*
 * Robolectric tests of the float view a game shows after login. The first drives the red dot: the
 * user visits pages of InfoActivity, then StubServer.publish raises a server counter, and the dot
 * is checked after a fresh relogin each time. The second drives the hide button and then sensor
 * events sent through Robolectric's shadow SensorManager. Both tests begin with fresh() and a
 * started, logged-in game.
 */
package com.obteria.sdk.view;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;

import com.melredor.example.GameActivity;
import com.obteria.sdk.activity.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    /**
     * Sends one reading from a sensor of type 1, the accelerometer in Android's Sensor constants,
     * to every listener on the shadow SensorManager. The force goes in as the y value, with x at 1
     * and z at 9.8.
     */
    private static void shake(Context c, float force) {
        SensorManager sm = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(SensorBuilder.newBuilder().setType(1).build()).setValues(new float[] {1, force, 9.8f}).build());
    }

    // The red dot follows the gift and recommend flags: off once pages 3 and 6 were seen from the
    // float view's user centre (news alone doesn't raise it), back when the server publishes a new gift.
    @Test
    public void redDotOffAfterPagesThreeAndSixUntilANewGift() throws Exception {
        fresh();
        GameActivity game = startGame();
        View fv = login(game, "dotuser", "pw123456");
        assertEquals(View.VISIBLE, view(fv, "wan3456_float_dot").getVisibility());
        click(fv, "wan3456_float_btn");
        // Robolectric records the intent from the float button but does not launch the activity,
        // so the test builds InfoActivity from the intent the game started.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        click(info, "wan3456_info_gift");
        String url = shadowOf((WebView) view(info, "wan3456_info_web")).getLastLoadedUrl();
        // The gift page must load the server's gift URL with a token in the query, so the page is
        // opened for the logged-in user.
        assertTrue(url, url.startsWith("http://api.sdk.example/web/gift?token="));
        click(info, "wan3456_info_back");
        click(info, "wan3456_info_recommend");
        click(info, "wan3456_info_close");
        assertTrue(info.isFinishing());
        // A rise of the news counter alone must leave the dot off once the gift and recommend
        // pages were seen; the later gift rise is what turns it back on.
        StubServer.publish("last_news");
        assertEquals(View.GONE, view(relogin(game, "dotuser", "pw123456"), "wan3456_float_dot").getVisibility());
        StubServer.publish("last_gift");
        assertEquals(View.VISIBLE, view(relogin(game, "dotuser", "pw123456"), "wan3456_float_dot").getVisibility());
    }

    // Hide arms the shake; a reading under the limit leaves it hidden, one over it shows it.
    @Test
    public void hiddenFloatViewReturnsOnAShakeOverTheLimit() throws Exception {
        fresh();
        GameActivity game = startGame();
        View fv = login(game, "shakeuser", "pw123456");
        assertEquals(View.VISIBLE, fv.getVisibility());
        click(fv, "wan3456_float_hide");
        assertEquals(View.GONE, fv.getVisibility());
        // 12 and 20 bracket the SDK's shake limit: a reading of 12 must leave the view hidden and
        // a reading of 20 must show it.
        shake(game, 12);
        assertEquals(View.GONE, fv.getVisibility());
        shake(game, 20);
        assertEquals(View.VISIBLE, fv.getVisibility());
    }
}
