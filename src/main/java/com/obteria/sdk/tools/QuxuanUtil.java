/*
 * Forwards game statistics to StaticMessageTo only while the status read from the init data is
 * nonzero. init must run first: it reads that status, copies the game and channel ids into
 * UtilMessage, binds StaticMessageTo to the activity and sends an activation request. After that,
 * doComStatis reports level-ups and doLogin reports logins, each through the same StaticMessageTo
 * instance.
 */
package com.obteria.sdk.tools;

import android.app.Activity;
import android.content.Context;

import com.qdazzle.commonsdk.StaticMessageTo;
import com.qdazzle.commonsdk.UtilMessage;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.CheckVipInfo;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.inter.CheckVipCallBack;

/**
 * description ： 趣玄相关工具类
 */
public class QuxuanUtil {

    private static QuxuanUtil quxuanUtil;
    /**
     * These defaults are used only when status stays zero; when init finds a nonzero status it
     * overwrites both with the ids from the init data.
     */
    private String gameId = "90500";
    private String ditchId = "12369";
    /**
     * Stays zero until init runs, so doComStatis and doLogin return without reporting anything
     * when they are called before init.
     */
    private int status = 0;

    private QuxuanUtil() {
    }

    public static QuxuanUtil getInstance() {
        if (quxuanUtil == null) {
            quxuanUtil = new QuxuanUtil();
        }
        return quxuanUtil;
    }

    public void init(Context context) {
        // This requires the Wan3456 init data to be loaded already, since getQuxuanParam is read
        // from it with no null check.
        InitBean.QuxuanParam quxuanParam = Wan3456.getInstance().getInitData().getQuxuanParam();
        status = quxuanParam.getStatus();
        if (status != 0) {
            gameId = quxuanParam.getGameId();
            ditchId = quxuanParam.getDitchId();
            UtilMessage.Gameid = gameId;
            UtilMessage.Ditchid = ditchId;
            // The cast throws ClassCastException unless context is an Activity; the one-argument
            // Getinstance is called here before the no-argument calls below and in the other
            // methods.
            StaticMessageTo.Getinstance((Activity) context);
            StaticMessageTo.Getinstance().DoAdsActivateRequest();
        }
    }

    public void doComStatis(SerInfo serInfo) {
        // Sends a RoleLevelUp event; the int server id and role level become strings by
        // concatenation with an empty string.
        if (status != 0)
            StaticMessageTo.Getinstance().DoComStatis("RoleLevelUp",serInfo.getRoleId(),serInfo.getGameRole(),serInfo.getServerId()+"",serInfo.getServerName(),serInfo.getRoleLevel()+"");
    }

    public void doLogin(String uid) {
        if (status != 0) {
            UtilMessage.updateUid(uid);
            StaticMessageTo.Getinstance().DoLogin();
        }
    }

    public void checkSuperVip(Context context, CheckVipInfo checkVipInfo, CheckVipCallBack checkVipCallBack) {
        if (status == 0) {
        }
    }

    public void openWebus(Context context, CheckVipInfo checkVipInfo) {
        if (status == 0) {
        }
    }
}
