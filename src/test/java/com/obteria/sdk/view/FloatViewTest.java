package com.obteria.sdk.view;

import static com.melredor.sdk.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.View;

import com.melredor.example.GameActivity;
import com.obteria.sdk.bean.FloatParamBean;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    private static void shake(Context c, float force) {
        SensorManager sm = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(SensorBuilder.newBuilder().setType(1).build()).setValues(new float[] {1, force, 9.8f}).build());
    }

    // Job 15: checkdatastate after login raises the red dot only for a counter that grew.
    @Test
    public void redDotAfterLoginWhenACounterGrew() throws Exception {
        fresh();
        GameActivity game = startGame();
        SharedPreferencesManage spm = SharedPreferencesManage.getInstance();
        spm.setFloatParams(GsonUtil.GsonToBean("{\"recommand_time\":99,\"last_news\":99,\"last_gift\":99,"
                + "\"last_message\":99,\"last_service_message\":99}", FloatParamBean.FloatParamData.class));
        spm.setRecommandTime(0);
        spm.setLastNews(0);
        spm.setLastGifs(0);
        spm.setLastMessage(0);
        spm.setLastServiceMessage(0);
        View fv = login(game, "dotuser", "pw123456");
        assertEquals(View.GONE, view(fv, "wan3456_float_dot").getVisibility());
        press(game, "Logout");
        await("closed", () -> floatView(game) == null);
        assertEquals(View.VISIBLE, view(signIn(game, "dotuser", "pw123456"), "wan3456_float_dot").getVisibility());
    }

    // Job 15: hide arms the shake; a reading under the limit leaves it hidden, one over it shows it.
    @Test
    public void hiddenFloatViewReturnsOnAShakeOverTheLimit() throws Exception {
        fresh();
        GameActivity game = startGame();
        View fv = login(game, "shakeuser", "pw123456");
        assertEquals(View.VISIBLE, fv.getVisibility());
        click(fv, "wan3456_float_hide");
        assertEquals(View.GONE, fv.getVisibility());
        shake(game, 12);
        assertEquals(View.GONE, fv.getVisibility());
        shake(game, 20);
        assertEquals(View.VISIBLE, fv.getVisibility());
    }
}
