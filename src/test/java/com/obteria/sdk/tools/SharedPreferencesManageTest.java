/*
 * Robolectric tests of the SharedPreferencesManage singleton. One test covers the five red-dot
 * flags, which a second setFloatParams call sets by comparing the new server counters with the
 * ones stored by the first call. The other covers per-account passwords kept in the yssdk_info
 * preferences file.
 */
package com.obteria.sdk.tools;

import static com.melredor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.obteria.sdk.bean.FloatParamBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesManageTest {
    /**
     * Has GsonUtil parse a JSON text into FloatParamData, with the counters in the order
     * recommend, news, gift, message, service message, so each call in a test reads as five
     * numbers.
     */
    private static FloatParamBean.FloatParamData counters(int recommand, int news, int gift, int msg, int service) {
        return GsonUtil.GsonToBean(String.format("{'recommand_time':%d,'last_news':%d,'last_gift':%d,'last_message':%d,'last_service_message':%d}",
                recommand, news, gift, msg, service), FloatParamBean.FloatParamData.class);
    }

    // A red-dot flag is raised only for a counter that grew since the saved one.
    @Test
    public void redDotRaisedOnlyForGrownCounter() throws Exception {
        fresh();
        SharedPreferencesManage p = SharedPreferencesManage.getInstance();
        p.setFloatParams(counters(5, 5, 5, 5, 5));
        // The first setFloatParams stores 5 for every counter, and the flags are then cleared to
        // 0, so any flag set after this comes from the second call alone.
        p.setRecommandTime(0);
        p.setLastNews(0);
        p.setLastGifs(0);
        p.setLastMessage(0);
        p.setLastServiceMessage(0);
        // Against the stored 5s, recommend 6 and message 9 grew, so they read 1. News stayed at 5
        // and gift fell to 4; both read 0, so an equal or lower counter never raises a flag.
        p.setFloatParams(counters(6, 5, 4, 9, 5));
        assertEquals("1 0 0 1 0", p.getRecommandTime() + " " + p.getLastNews() + " " + p.getLastGifs() + " "
                + p.getLastMessage() + " " + p.getLastServiceMessage());
    }

    // An account's password is kept encrypted and read back as typed; an unknown account gives "".
    @Test
    public void passwordRoundTrip() throws Exception {
        fresh();
        SharedPreferencesManage p = SharedPreferencesManage.getInstance();
        p.setPassword("acc1", "密码pw123");
        assertEquals("密码pw123", p.getPassword("acc1"));
        // Reads the raw value under the account key straight from the yssdk_info file, so the
        // stored text can be shown to differ from what was typed.
        assertNotEquals("密码pw123", RuntimeEnvironment.getApplication().getSharedPreferences("yssdk_info", Context.MODE_PRIVATE).getString("acc1", ""));
        assertEquals("", p.getPassword("acc2"));
    }
}
