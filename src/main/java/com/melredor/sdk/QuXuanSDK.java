/*
 * Adapts MLSDK's user and payment calls to QCentroSDK. initSDK reads the app ID and key, hooks the
 * activity lifecycle into QCentroSDK and registers a callback whose event types move the state
 * field through initing, inited and logged in, reporting results back to MLSDK. login, logout and
 * pay post their QCentroSDK calls to the main thread. pay and submitData fill QCentroSDK data
 * objects from MLSDK parameters plus the user ID and name saved by the login callback. The order
 * of the state values decides what isInited and isLogined return.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.melredor.MelreDorPay;
import com.qdazzle.commonsdk.GAME_ACTION;
import com.qdazzle.commonsdk.ICommonCallback;
import com.qdazzle.commonsdk.PayData;
import com.qdazzle.commonsdk.QCentroSDK;
import com.qdazzle.commonsdk.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuXuanSDK {
    /**
     * Created lazily on the first getInstance call and then shared by QuXuanUser and QuXuanPay.
     */
    private static QuXuanSDK instance = null;

    private ICommonCallback callback;
    /**
     * Set to StateIniting by initSDK, StateInited by callback type 100, StateLogin by login and
     * StateLogined by callback type 115. The ordinal comparisons in login, isInited and isLogined
     * rely on the declared order of SDKState.
     */
    private SDKState state = SDKState.StateDefault;

    private String appid,appkey;
    private Activity activity;
    /**
     * Filled from the login callback (type 115) and copied into every UserData and PayData. Both
     * stay empty strings until a login succeeds.
     */
    private String platformuid = "";
    private String platformusername = "";
    
    
    private static final String TAG = "QuXuanSDK";

    public static QuXuanSDK getInstance() {
        if (instance == null)
            instance = new QuXuanSDK();

        return instance;
    }

    private QuXuanSDK() {

    }
    
    /**
     * appid and appkey must be set here before the runnable posted by initSDK() reads them. The
     * no-argument initSDK called from login reuses whatever values were stored last.
     */
    private void parseMLSDKParams(MLSDKParams params){
        appid = params.getString("CommonSDK_AppID");
        appkey = params.getString("CommonSDK_AppKey");
    }

    public void initSDK(MLSDKParams params) {
    	parseMLSDKParams(params);
    	initSDK();
    }

	/**
	 * Marks the state as initing, takes the current MLSDK activity, installs the lifecycle
	 * forwarder and the result callback, and posts the QCentroSDK initialization to the main
	 * thread. Success arrives later through callback type 100, not when this method returns. An
	 * exception during setup is reported to MLSDK as result code 2 with its message.
	 */
	private void initSDK() {
        state = SDKState.StateIniting;
        activity = MLSDK.getInstance().getContext();

        try {
            // 设置Activity生命周期回调
            MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {
                 // Each forwarded lifecycle hook calls QCentroSDK first and then runs the
                 // adapter's own handling.
                 public void onActivityResult(int requestCode, int resultCode, Intent data) {
                     QCentroSDK.getInstance().onActivityResult(requestCode, resultCode, data);
                     super.onActivityResult(requestCode, resultCode, data);
                 }
                public void onStart() {
                	QCentroSDK.getInstance().onStart();
        			super.onStart();
                }
                public void onPause() {
                	QCentroSDK.getInstance().onPause();
        			super.onPause();
                }
                public void onResume() {
                	QCentroSDK.getInstance().onResume();
        			super.onResume();
                }
                public void onNewIntent(Intent intent) {
                	QCentroSDK.getInstance().onNewIntent(intent);
        			super.onNewIntent(intent);
                }
                public void onStop() {
                	QCentroSDK.getInstance().onStop();
        			super.onStop();
                }
                public void onDestroy() {
                	QCentroSDK.getInstance().onDestroy();
        			super.onDestroy();
                }
                public void onRestart() {
                	QCentroSDK.getInstance().onRestart();
        			super.onRestart();
                }				
            });
            //回调
            callback = new ICommonCallback() {
                // Dispatches QCentroSDK events by their numeric type; the status argument is not
                // read. The result codes sent to MLSDK here are 1 for init success, 2 for init
                // failure, 4 for login success and 5 for login failure.
                @Override
                public void commonCallFunc(int type, int status, String des,Bundle params) {
                    // A null description stops all handling, so even a success event with a null
                    // des is only logged.
                    if (des == null){
                        Log.e(TAG, "错误，回调描述为空");
                    }else {
                        switch (type) {
                            case 100:{
                                Log.d(TAG, "sdk do init success");
                                // Reaching StateInited is what lets login skip re-initialization
                                // and what makes isInited true.
                                state = SDKState.StateInited;
                                MLSDK.getInstance().onResult(1, "初始化成功");

                                QCentroSDK.getInstance().openPayLimit();

                                break;
                            }
                            case 101:
                                Log.d(TAG, "sdk Do_Init_Fail");
                                MLSDK.getInstance().onResult(2, "Do_Init_Fail");
                                break;
                            // Types 111 and 113 both report the same login-failure result; only
                            // 111 also logs it.
                            case 111:
                                Log.e(TAG, "登录失败: Do_Login_Fail");
                                MLSDK.getInstance().onResult(5, "CODE_LOGIN_FAIL");
                                break;
                            case 113:
                                MLSDK.getInstance().onResult(5, "CODE_LOGIN_FAIL");
                                break;
                            case 115: {
                                // If the bundle is null, or any value is null or prints as an
                                // empty string, a toast names the problem and none of the login
                                // steps below run. The state then stays where login left it.
                                if (checkBundleNull(params)) {
                                    Log.e(TAG,params.toString());

                                    platformuid = params.getString("uid");
                                    String logintime     = params.getString("comsdk_time");
                                    platformusername = params.getString("plat_user_name");
                                    String sign        = params.getString("comsdk_token");

                                    // Only the token, time and uid go to MLSDK. The platform user
                                    // name is kept here for later UserData and PayData.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("comsdk_token", sign);
                                    map.put("comsdk_time", logintime);
                                    map.put("uid", platformuid);
                                    MLSDK.getInstance().onLoginResult(map);

                                    // The state changes only after MLSDK has received the login
                                    // map, so isLogined is still false while onLoginResult runs.
                                    state = SDKState.StateLogined;
                                    MLSDK.getInstance().onResult(4, "login suc");
                                    QCentroSDK.getInstance().checkAntiStatus();
                                }
                                break;
                            }

                            //登出
                            case 120:
                                // A logout success reaches MLSDK.onLogout on the main thread; the
                                // state field is not changed here.
                                Log.d(TAG,"sdk do Do_Logout_Success");
                                MLSDK.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MLSDK.getInstance().onLogout();
                                    }
                                });
                                break;
                            case 121:
                                Log.e(TAG,"sdk do logout fail");
                                break;
                            // Type 142 exits without asking: QCentroSDK is told the game is
                            // exiting, the activity finishes, and System.exit(0) ends the process.
                            case 142:
                                Log.d(TAG,"sdk do game exit");
                                MLSDK.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        QCentroSDK.getInstance().exitGame();
                                        MLSDK.getInstance().getContext().finish();
                                        System.exit(0);
                                    }
                                });
                                break;
                            case 143:
                                Log.d(TAG,"sdk do game exit cancel");
                                break;
                            // Type 144 asks first. Only the confirm button runs the same exit
                            // steps as type 142; cancel just lets the dialog close.
                            case 144:
                                //弹出退出确认框
                                MLSDK.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AlertDialog.Builder(activity)
                                                .setTitle("退出确认")
                                                .setMessage("真的要退出吗？")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Log.d(TAG,"sdk do game exit confirm");
                                                        QCentroSDK.getInstance().exitGame();
                                                        MLSDK.getInstance().getContext().finish();
                                                        System.exit(0);
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .show();
                                    }
                                });
                                break;
                            // The payment type and message are read but their values are not kept.
                            case 4000:
                            {
                               params.getString("Type");
                               params.getString("pay_msg");
                               break;
                            }
                            // For type 5001 the datatocp string is parsed as JSON. A user_type of
                            // "0" opens QCentroSDK's real view, while "1" and "2" do nothing. A
                            // missing user_type key or malformed JSON only prints the
                            // JSONException.
                            case 5001:
                                Log.d(TAG,"sdk do Return Anti Sign");

                                if(params.containsKey("datatocp")){
                                    try{
                                        //用户类型信息
                                        String datastr = (String)params.get("datatocp");
                                        JSONObject jsonobject = new JSONObject(datastr);

                                        String user_typestr = jsonobject.get("user_type").toString().trim();
                                        if ("0".equals(user_typestr)) {
                                            QCentroSDK.getInstance().openRealView();
                                        } else if ("1".equals(user_typestr)) {
                                        } else if ("2".equals(user_typestr)) {
                                        }
                                    }catch(JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                                break;

                            case 5004:{
                                Log.e("SVIP", "SVIP收到回调:"+params.toString());
                                break;
                            }

                            default:
                                break;
                        }
                    }
                }
            };
            
            //主线程调用SDK初始化接口
            MLSDK.getInstance().runOnMainThread(new Runnable(){
                @Override
                public void run() {
                    checkIsRunOnMainThread();
                    // Runs on the main thread with the callback built above. The load-resource
                    // statistic is sent right after this call, without waiting for the init
                    // result.
                    QCentroSDK.getInstance().initSDK(activity, appid, appkey, callback);
                    QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOAD_RESOURCE);
                }
            });
        } catch (Exception e) {
  			Log.e(TAG, "fail message:" + e.getMessage());
            MLSDK.getInstance().onResult(2, e.getMessage());
  			e.printStackTrace();
        }
    }
	
    public void login() {
        // Re-initializes when the state is StateDefault or StateIniting, then carries on with the
        // login steps below.
        if(state.ordinal() < SDKState.StateInited.ordinal())
        {
        	initSDK();
        }

        // Without a network connection, MLSDK gets result code 0 and login stops before changing
        // the state.
        if (!MLSDKTools.isNetworkAvailable(activity))
        {
        	MLSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        Log.e(TAG,"login   count");
        // StateLogin ranks below StateLogined, so isLogined turns false here and becomes true
        // again only through callback type 115.
        state = SDKState.StateLogin;
        MLSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                QCentroSDK.getInstance().loginSDK();
                QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOGIN_GAME);
            }
        });


    }

    /**
     * Posts QCentroSDK.logoutSDK to the main thread. The state is left unchanged here, and MLSDK
     * learns of a successful logout through callback type 120.
     */
    public void logout(int logoutType) {
        Log.e(TAG,"2222");
            MLSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    QCentroSDK.getInstance().logoutSDK();
                }
            });
    }

    /**
     * Reports role events to QCentroSDK. A null or empty map returns at once. Otherwise the
     * eventName entry picks the action, and any name other than createRole, upgrade or enterGame
     * is ignored.
     */
    public void submitData(MLUserExtraData userData){
    	if(userData.getMapUserExtraData() == null || userData.getMapUserExtraData().size() <= 0)
    		return;

    	final Map<String, String> mapParams = userData.getMapUserExtraData();
    	Log.d(TAG, "提交游戏扩展数据ing...." + mapParams.get("roleId"));
    	
        // Create
        // Update
        // Enter
        if ((mapParams.get("eventName").equals("createRole"))
                || (mapParams.get("eventName").equals("upgrade"))
                || (mapParams.get("eventName").equals("enterGame")))
        {
            final UserData userInfo = new UserData();

            if (mapParams.get("eventName").equals("createRole"))
            {
                userInfo.type = GAME_ACTION.CREATE_ROLE;
            }
            else if (mapParams.get("eventName").equals("upgrade"))
            {
                userInfo.type = GAME_ACTION.ROLE_LEVEL_UP;
            }
            else if (mapParams.get("eventName").equals("enterGame"))
            {
                // Entering the game also sends the select-server statistic before the ENTER_SERVER
                // data is uploaded below.
                userInfo.type = GAME_ACTION.ENTER_SERVER;

                // 上报进入服务器
                QCentroSDK.getInstance().sendStatistics(GAME_ACTION.SELECT_SERVER);
            }

            userInfo.roleId     = mapParams.get("roleId");
            userInfo.roleName   = mapParams.get("roleName");
            // The user ID and name come from the last login callback, not from the submitted map.
            userInfo.userId     = platformuid;
            userInfo.userName   = platformusername;
            userInfo.serverId	= mapParams.get("serverId");
            userInfo.serverName = mapParams.get("serverName");


            // roleCTime is divided by 1000 with integer division, so "12345678" becomes 12345. A
            // missing or empty value becomes 0, and non-numeric text makes Long.parseLong throw
            // NumberFormatException.
            String rctime = mapParams.get("roleCTime");
            if(rctime == null || rctime.length() == 0){
                rctime = "0";
            }
            long roleCTime = Long.parseLong(rctime) / 1000;
            Log.e("6KW","rctime = " + roleCTime);
            userInfo.roleCTime = "" + roleCTime;
            userInfo.roleLevel  = mapParams.get("roleLevel");
            QCentroSDK.getInstance().uploadUserData(userInfo);

        }
    }
    public void exitSDK(){
    	QCentroSDK.getInstance().exitSDK();
    }
    /**
     * Fetches an order through MelreDorPay rather than QCentroSDK.
     */
    public void toChannelPayExt(Activity activity,MLPayParams data,Map map){
		MelreDorPay.getInstance().toGetOrder(activity,data,map);
    }
    /**
     * Needs a completed login (otherwise result code 2) and a network connection (otherwise result
     * code 0), then builds PayData on the main thread and hands it to QCentroSDK.pay.
     */
    public void pay(final MLPayParams mlparams) {
        if(!isLogined()){
        	MLSDK.getInstance().onResult(2, "The sdk is not logined.");
            return;
        }

        if (!MLSDKTools.isNetworkAvailable(activity)) {
        	MLSDK.getInstance().onResult(0,
                    "The network now is unavailable");
            return;
        }
        MLSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                PayData payInfo = new PayData();
                // The price is divided by 100 before use, and a ratio of 0 falls back to an
                // exchange rate of 10. Example: price 600 with ratio 0 gives price 6, exchange 10
                // and amount (int)(10 × 6) = 60.
                payInfo.price = (float)(mlparams.getPrice()/100);
                if(mlparams.getRatio() == 0) {
                    payInfo.exchange = (float) 10.0;
                }else{
                    payInfo.exchange = (float)mlparams.getRatio();
                }
                payInfo.amount   = (int)(payInfo.exchange * payInfo.price);
                payInfo.roleId   = mlparams.getRoleId();
                payInfo.userId   = platformuid;
                payInfo.userName = platformusername;
                payInfo.serverId = mlparams.getServerId();
                payInfo.serverName = mlparams.getServerName();
                payInfo.moneyName = mlparams.getProductName();
                payInfo.roleName = mlparams.getRoleName();
                payInfo.desc     = mlparams.getProductDesc();
                payInfo.order    = mlparams.getOrderID();
                payInfo.extra    = "";

                QCentroSDK.getInstance().pay(payInfo);
            }
        });
    }
    /**
     * Returns true only for a non-null bundle in which every value is non-null and has a non-empty
     * toString; an empty bundle passes. A null bundle or the first bad key is shown in a short
     * toast and returns false.
     */
    private Boolean checkBundleNull(Bundle bundle){
        if(bundle != null){
            for (String key: bundle.keySet()) {
                if(bundle.get(key) == null){
                    Toast.makeText(activity, key+"'s value is null", Toast.LENGTH_SHORT).show();
                    return false;
                }else if(bundle.get(key).toString().equals("")){
                    Toast.makeText(activity, key+"'s value is \"\"", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }else {
            Toast.makeText(activity, "bundle is null", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * True for StateInited, StateLogin and StateLogined, since these rank at or above StateInited.
     */
    public boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * True only in StateLogined, the last enum constant.
     */
    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    /**
     * Only logs whether the current looper is the main looper; it never throws and never moves the
     * call to another thread.
     */
    private void checkIsRunOnMainThread(){

        if(Looper.myLooper() == Looper.getMainLooper()){
            Log.e(TAG,"ui线程中调用");
        }else{
            Log.e(TAG,"没有在ui线程中调用");
            Log.e(TAG,"没有在ui线程中调用");

        }

    }
    
    /**
     * The declaration order is the progression that login, isInited and isLogined compare by
     * ordinal, so reordering the constants changes those checks.
     */
    enum SDKState {
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    }
}
