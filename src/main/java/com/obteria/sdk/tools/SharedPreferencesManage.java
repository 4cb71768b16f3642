/*
 * Stores SDK settings in one private SharedPreferences file named yssdk_info, with typed getters
 * and setters for init data, the account list, user name, token, server info, OAID, screen
 * orientation, AES-encrypted passwords and five red-dot flags. Every setter writes with commit,
 * which blocks until the write finishes. String getters return an empty string when nothing is
 * stored, the red-dot flags default to 1 and orientation defaults to 4. setFloatParams compares
 * freshly received float parameters with the stored copy, raises a flag for each value that grew,
 * then saves the new copy as JSON.
 */
package com.obteria.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obteria.sdk.bean.FloatParamBean;

public class SharedPreferencesManage {
    private static SharedPreferencesManage sharedPreferencesManage;
    private SharedPreferences sharedPreferences;

    private static String INIT_DATA = "initdata";
    private static String ACCOUNT_LIST = "accountList";
    private static String USER_DATA = "userdata";
    private static String NAME = "name";
    private static String TOKEN = "token";
    /**
     * Holds the whole FloatParamData serialised to JSON; setFloatParams reads it back as the
     * baseline for comparison.
     */
    private static String FLOAT_PARAMS = "floatParams";
    /**
     * These five keys hold int flags rather than the compared values themselves: setFloatParams
     * writes 1 to them and their getters default to 1.
     */
    private static String ISRED_RECOMMANDTIMES = "recommandTime";
    private static String ISRED_LAST_NEWS = "lastNews";
    private static String ISRED_LAST_GIFS = "lastgifs";
    private static String ISRED_LAST_MESSSAGE = "lastMessage";
    private static String ISRED_LAST_SERVICEMESSAGE = "lastServiceMessage";
    private static String SCREEN_ORIENTATION = "ScreenOrientation";
    private static String SERINFO = "serinfo";
    private static String OAID = "oaid";

    private SharedPreferencesManage() {
        // Uses the application context from Utils.getApp, so callers pass no context and the file
        // is shared by every caller.
        sharedPreferences = Utils.getApp().getSharedPreferences("yssdk_info", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesManage getInstance() {
        return sharedPreferencesManage == null ? new SharedPreferencesManage() : sharedPreferencesManage;
    }

    /**
     * Writes any caller-supplied key; the boolean that commit returns is not checked here or in
     * the other setters.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setInitData(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(INIT_DATA, value);
        editor.commit();
    }

    public String getInitData() {
        return sharedPreferences.getString(INIT_DATA, "");
    }

    public void setAccountList(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ACCOUNT_LIST, value);
        editor.commit();
    }

    public String getAccountList() {
        return sharedPreferences.getString(ACCOUNT_LIST, "");
    }

    public void setUserName(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NAME, value);
        editor.commit();
    }

    public String getUserName() {
        return sharedPreferences.getString(NAME, "");
    }

    public void setPassword(String key,String value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The value is encrypted with AESHelper before storage; if encryption throws, the
            // trace is printed and nothing is committed.
            editor.putString(key, AESHelper.encrypt(value, Utils.getApp()));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPassword(String value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The key is whatever user name is stored at this moment, so setUserName must run
            // before this for the password to land under that name.
            editor.putString(getUserName(), AESHelper.encrypt(value, Utils.getApp()));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPassword(String key) {
        String psw = sharedPreferences.getString(key, "");
        String s = "";
        // A missing key, an empty stored value and a failed decryption all give an empty string,
        // because s keeps its initial value in each case.
        if (!TextUtils.isEmpty(psw)) {
            try {
                s = AESHelper.decrypt(Utils.getApp(), psw);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    public void setUserData(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_DATA, value);
        editor.commit();
    }

    public String getUserData() {
        return sharedPreferences.getString(USER_DATA, "");
    }

    public void setToken(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TOKEN, value);
        editor.commit();
    }

    public String getToken() {
        return sharedPreferences.getString(TOKEN, "");
    }

    public void setFloatParams(FloatParamBean.FloatParamData floatParamData) {
        // The previously stored copy is read before it is overwritten below; when it is null, no
        // flag is touched and only the new data is saved.
        FloatParamBean.FloatParamData floatParamDataShared = getFloatParams();
        if (floatParamDataShared != null) {
            // Each field is compared on its own, and only a strictly larger new value sets its
            // flag to 1; for example, a stored lastNews of 100 with a new value of 120 sets the
            // news flag, while a new value of 100 leaves it as it was.
            if (floatParamDataShared.getRecommandTime() < floatParamData.getRecommandTime()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ISRED_RECOMMANDTIMES, 1);
                editor.commit();
            }
            if (floatParamDataShared.getLastNews() < floatParamData.getLastNews()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ISRED_LAST_NEWS, 1);
                editor.commit();
            }
            if (floatParamDataShared.getLastGift() < floatParamData.getLastGift()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ISRED_LAST_GIFS, 1);
                editor.commit();
            }
            if (floatParamDataShared.getLastMessage() < floatParamData.getLastMessage()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ISRED_LAST_MESSSAGE, 1);
                editor.commit();
            }
            if (floatParamDataShared.getLastServiceMessage() < floatParamData.getLastServiceMessage()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ISRED_LAST_SERVICEMESSAGE, 1);
                editor.commit();
            }
        }
        // The new data is always saved, so the next call compares against it; a flag raised above
        // stays 1 until its own setter writes another value.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FLOAT_PARAMS, GsonUtil.GsonString(floatParamData));
        editor.commit();
    }

    public FloatParamBean.FloatParamData getFloatParams() {
        // Turns the JSON written by setFloatParams back into FloatParamData through GsonUtil.
        return GsonUtil.GsonToBean(sharedPreferences.getString(FLOAT_PARAMS, ""), FloatParamBean.FloatParamData.class);
    }

    /**
     * 推荐红点标记
     */
    public void setRecommandTime(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ISRED_RECOMMANDTIMES, value);
        editor.commit();
    }

    public int getRecommandTime() {
        // Before anything has been written, the flag reads as 1, the same value setFloatParams
        // writes when the recommand time grows.
        return sharedPreferences.getInt(ISRED_RECOMMANDTIMES, 1);
    }

    /**
     * 新闻红点标记
     */
    public void setLastNews(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ISRED_LAST_NEWS, value);
        editor.commit();
    }

    public int getLastNews() {
        return sharedPreferences.getInt(ISRED_LAST_NEWS, 1);
    }

    /**
     * 礼包红点标记
     */
    public void setLastGifs(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ISRED_LAST_GIFS, value);
        editor.commit();
    }

    public int getLastGifs() {
        return sharedPreferences.getInt(ISRED_LAST_GIFS, 1);
    }

    /**
     * 消息红点标记
     */
    public void setLastMessage(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ISRED_LAST_MESSSAGE, value);
        editor.commit();
    }

    public int getLastMessage() {
        return sharedPreferences.getInt(ISRED_LAST_MESSSAGE, 1);
    }

    /**
     * 客服消息红点标记
     */
    public void setLastServiceMessage(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ISRED_LAST_SERVICEMESSAGE, value);
        editor.commit();
    }

    public int getLastServiceMessage() {
        return sharedPreferences.getInt(ISRED_LAST_SERVICEMESSAGE, 1);
    }

    public void setScreenOrientation(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SCREEN_ORIENTATION, value);
        editor.commit();
    }

    public int getScreenOrientation() {
        // Returns 4 when no orientation has been saved yet.
        return sharedPreferences.getInt(SCREEN_ORIENTATION, 4);
    }

    public void setSerInfo(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SERINFO, value);
        editor.commit();
    }

    public String getSerInfo() {
        return sharedPreferences.getString(SERINFO, "");
    }

    public void setOaid(String oaid){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(OAID, oaid);
        editor.commit();
    }

    public String getOaid(){
        // Returns an empty string until setOaid has stored a value.
        return sharedPreferences.getString(OAID, "");
    }
}
