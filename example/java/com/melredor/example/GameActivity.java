/*
 * Builds a column of six labelled buttons above a text log, registers itself as the MLSDK
 * listener, initializes the SDK, and turns each press into a call on the user or pay plug-in.
 * Every listener callback appends one line to the log, so the log records what the SDK reported in
 * the order it arrived. Each activity lifecycle callback runs the platform's own handling first
 * and then forwards to MLSDK, which passes it on to a registered plug-in adapter.
 */
package com.melredor.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKListener;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.verify.MelreDorToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The example game: the host's part of MLSDK. It shows what the listener gets and drives the user and
 * pay plug-ins with sample values.
 */
public class GameActivity extends Activity implements MLSDKListener {
    /**
     * The only output of the screen; getLog reads it back, so anything shown here can also be read
     * as text.
     */
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The array index becomes the action code in act, so reordering these labels changes which
        // SDK call each button makes. The tag repeats the label so a button can be looked up by
        // its name.
        String[] names = {"Login", "Role", "Pay", "Pay with order", "Logout", "Exit"};
        for (int i = 0; i < names.length; i++) {
            Button button = new Button(this);
            button.setText(names[i]);
            button.setTag(names[i]);
            // A final copy is needed because the anonymous listener captures it, and the loop
            // variable i changes on each pass.
            final int action = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act(action);
                }
            });
            layout.addView(button);
        }
        log = new TextView(this);
        layout.addView(log);
        setContentView(layout);

        // Set before init because MLSDK drops every result while its listener is null, so anything
        // reported once init has started would otherwise be lost.
        MLSDK.getInstance().setListener(this);
        MLSDK.getInstance().init(this);
    }

    /**
     * Maps a button index to one SDK call: 0 login, 1 role data, 2 pay, 3 pay with extras, 4
     * logout; 5 and any larger index fall into default and call exit.
     */
    private void act(int action) {
        switch (action) {
            case 0:
                MLSDK.getInstance().getUser().login();
                break;
            case 1:
                Map<String, String> role = new HashMap<String, String>();
                role.put("eventName", "enterGame");
                role.put("roleId", "1001");
                role.put("roleName", "勇者");
                role.put("roleLevel", "12");
                role.put("serverId", "7");
                role.put("serverName", "七区");
                // Creation time as a string of epoch milliseconds, as the role data map holds only
                // strings.
                role.put("roleCTime", String.valueOf(System.currentTimeMillis()));
                MLSDK.getInstance().getUser().submitExtraData(new MLUserExtraData(role));
                break;
            case 2:
                // The game supplies its own order id, "GAME" followed by the current millisecond
                // count, so two presses in different milliseconds give different ids.
                MLSDK.getInstance().getPay().pay(samplePay("GAME" + System.currentTimeMillis()));
                break;
            case 3:
                Map<String, String> extras = new HashMap<String, String>();
                extras.put("channel", "example");
                // No order id is given here, and the extras map adds one key, "channel", to the
                // request.
                MLSDK.getInstance().getPay().toChannelPayExt(this, samplePay(null), extras);
                break;
            case 4:
                MLSDK.getInstance().getUser().logout();
                break;
            default:
                MLSDK.getInstance().getUser().exit();
                break;
        }
    }

    /**
     * Price 600 in fen is 6 yuan, and ratio 10 game units per yuan gives 6 × 10 = 60 units,
     * matching the 60 in the product name. Role and server values match the ones sent in act's
     * role data.
     */
    private MLPayParams samplePay(String orderId) {
        MLPayParams params = new MLPayParams();
        params.setPrice(600);
        params.setRatio(10);
        params.setRoleId("1001");
        params.setRoleName("勇者");
        params.setServerId("7");
        params.setServerName("七区");
        params.setProductName("60元宝");
        params.setProductDesc("60元宝");
        params.setOrderID(orderId);
        return params;
    }

    private void show(String line) {
        log.append(line + "\n");
    }

    @Override
    public void onResult(int code, String msg) {
        show("result " + code + ": " + msg);
    }

    @Override
    public void onLoginResult(Map<String, String> data) {
        show("login " + data);
    }

    @Override
    public void onLogout() {
        show("logout");
    }

    @Override
    public void onAuthResult(MelreDorToken token) {
        // A refused token is built with a null user id and token, so only the success branch reads
        // them.
        show("auth " + (token.isSuc() ? "ok " + token.getUserID() + " " + token.getToken() : "refused"));
    }

    /**
     * Returns everything logged so far; StartApp polls it until "result 1" appears.
     */
    public String getLog() {
        return log.getText().toString();
    }

    /**
     * Each lifecycle hook calls super first, then MLSDK, which does nothing when no activity
     * callback is registered.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MLSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MLSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
