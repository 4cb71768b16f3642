/*
 * One activity whose content is swapped between the account page and a web page by calling
 * setCurFragment with a page number. The first page comes from the "page" extra and defaults to 0.
 * The account page is built from Wan3456's current user data, and whether a phone is bound decides
 * which rows and button labels appear. Clicks are dispatched by comparing the view id with ids
 * looked up by name. After a password change, phone bind or unbind succeeds, page 0 is rebuilt, so
 * the shown values are read again from the user data.
 */
package com.obteria.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.dialog.BindPhoneDialog;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.inter.ChangePswView;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.BindPhonePresent;
import com.obteria.sdk.present.ChangePswPresent;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.present.SendQQPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

/**
 * User centre. Page 0 is the account page, page 3 the gift web page, page 6 the recommended games.
 */
public class InfoActivity extends Activity implements View.OnClickListener, ChangePswView, BindPhoneView {
    private static final String PAGE = "page";
    /**
     * Kept so codeView can update each get-code button's enabled state and label while the
     * presenter runs.
     */
    private Button pswCodeBtn;
    private Button unbindCodeBtn;

    /**
     * A context that is not an activity has no task to start into, so the NEW_TASK flag is added;
     * without it, starting an activity from such a context throws.
     */
    public static void show(Context context, int page) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra(PAGE, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra gives page 0, the account page.
        setCurFragment(getIntent().getIntExtra(PAGE, 0));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setCurFragment(int page) {
        // Pages 3 and 6 share the web layout and differ only in URL and in which stored value is
        // reset. Every other number, for example 1, falls through to the account page.
        if (page == 3 || page == 6) {
            setContentView(Helper.getLayoutId(this, "wan3456_info_web"));
            String url;
            if (page == 3) {
                // The stored gift value is reset to 0 whenever this page opens; page 6 does the
                // same for the recommend value.
                SharedPreferencesManage.getInstance().setLastGifs(0);
                url = Wan3456.getInstance().getInitData().getGift_url();
            } else {
                SharedPreferencesManage.getInstance().setRecommandTime(0);
                url = Wan3456.getInstance().getInitData().getRecommend_url();
            }
            WebView webView = (WebView) view("wan3456_info_web");
            // The plain WebViewClient keeps link navigation inside this view instead of handing it
            // to another app.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(Helper.getWebUrl(this, url));
            // Back rebuilds page 0 through onClick, and close finishes the activity.
            view("wan3456_info_back").setOnClickListener(this);
            view("wan3456_info_close").setOnClickListener(this);
            // Returning here keeps the account setup below from running over the web layout.
            return;
        }
        UserBean.UserData user = Wan3456.getInstance().getUserData();
        if (user == null) {
            // The account page needs a login (the recommend page may be opened without one).
            finish();
            return;
        }
        setContentView(Helper.getLayoutId(this, "wan3456_info_account"));
        // A null or empty phone counts as not bound, which switches the phone button to its bind
        // label and hides both code rows.
        boolean hasPhone = !TextUtils.isEmpty(user.getPhone());
        ((TextView) view("wan3456_info_name")).setText("账号：" + user.getUserName());
        ((TextView) view("wan3456_info_phone")).setText("手机：" + (hasPhone ? user.getPhone() : "未绑定"));
        ((TextView) view("wan3456_info_qq")).setText("QQ：" + (TextUtils.isEmpty(user.getQq()) ? "未绑定" : user.getQq()));
        ((Button) view("wan3456_info_phone_btn")).setText(hasPhone ? "解绑手机" : "绑定手机");
        // The SMS code rows need a bound phone.
        view("wan3456_info_psw_code_row").setVisibility(hasPhone ? View.VISIBLE : View.GONE);
        view("wan3456_info_unbind_code_row").setVisibility(hasPhone ? View.VISIBLE : View.GONE);
        pswCodeBtn = (Button) view("wan3456_info_psw_getcode");
        unbindCodeBtn = (Button) view("wan3456_info_unbind_getcode");
        // Every clickable id on the account page. A new button must be added to this list, or its
        // clicks never reach onClick.
        for (String id : new String[] { "wan3456_info_psw_submit", "wan3456_info_psw_getcode",
                "wan3456_info_psw_code_submit", "wan3456_info_qq_submit", "wan3456_info_unbind_getcode",
                "wan3456_info_phone_btn", "wan3456_info_gift", "wan3456_info_recommend",
                "wan3456_info_close" }) {
            view(id).setOnClickListener(this);
        }
    }

    /**
     * Resolves the name to an id at run time on every call; findViewById returns null when the
     * current layout lacks that view.
     */
    private View view(String id) {
        return findViewById(Helper.getResId(this, id));
    }

    private String text(String id) {
        return ((EditText) view(id)).getText().toString().trim();
    }

    /**
     * Shows the toast and returns true when the value is empty. Chained with &&, only the first
     * empty field is reported: an empty old password shows one toast, and the new password is not
     * checked.
     */
    private boolean empty(String value, String msg) {
        if (TextUtils.isEmpty(value)) {
            ToastTool.showToast(this, msg, 2000);
        }
        return TextUtils.isEmpty(value);
    }

    /**
     * Adapts the presenter's code-countdown updates to one button, setting its enabled state and
     * label together.
     */
    private UpdateCodeView codeView(final Button button) {
        return new UpdateCodeView() {
            @Override
            public void updateCode(boolean enable, String text) {
                button.setEnabled(enable);
                button.setText(text);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Empty when no one is logged in; getPhone may also return null, which the
        // TextUtils.isEmpty checks below accept.
        String phone = Wan3456.getInstance().getUserData() == null ? "" : Wan3456.getInstance().getUserData().getPhone();
        if (id == Helper.getResId(this, "wan3456_info_close")) {
            finish();
        } else if (id == Helper.getResId(this, "wan3456_info_back")) {
            // Rebuilding page 0 finishes the activity instead if the user has logged out in the
            // meantime.
            setCurFragment(0);
        } else if (id == Helper.getResId(this, "wan3456_info_gift")) {
            setCurFragment(3);
        } else if (id == Helper.getResId(this, "wan3456_info_recommend")) {
            setCurFragment(6);
        } else if (id == Helper.getResId(this, "wan3456_info_psw_submit")) {
            String oldPsw = text("wan3456_info_old_psw"), newPsw = text("wan3456_info_new_psw");
            if (!empty(oldPsw, "请输入原密码") && !empty(newPsw, "请输入新密码")) {
                new ChangePswPresent(this, this).accountChangePsw(oldPsw, newPsw);
            }
        } else if (id == Helper.getResId(this, "wan3456_info_psw_getcode")) {
            new GetCodePresent(this, codeView(pswCodeBtn)).getLoginCode(phone, GetCodePresent.RESET_PASSWORD);
        } else if (id == Helper.getResId(this, "wan3456_info_psw_code_submit")) {
            // Uses the same new-password field as the old-password path, so both forms share one
            // input.
            String code = text("wan3456_info_psw_code"), newPsw = text("wan3456_info_new_psw");
            if (!empty(code, "请输入验证码") && !empty(newPsw, "请输入新密码")) {
                new ChangePswPresent(this, this).phoneChangePsw(code, newPsw);
            }
        } else if (id == Helper.getResId(this, "wan3456_info_qq_submit")) {
            String qq = text("wan3456_info_qq_input");
            if (!empty(qq, "请输入QQ号")) {
                new SendQQPresent().bindQQ(this, qq);
            }
        } else if (id == Helper.getResId(this, "wan3456_info_unbind_getcode")) {
            new GetCodePresent(this, codeView(unbindCodeBtn)).getLoginCode(phone, GetCodePresent.PHONE_UNBIND);
        } else if (id == Helper.getResId(this, "wan3456_info_phone_btn")) {
            // With no bound phone, the button opens the bind dialog. With a bound phone, it
            // submits the typed code to unbind it.
            if (TextUtils.isEmpty(phone)) {
                // A callback code of 1 rebuilds page 0 so the new phone and the code rows appear;
                // any other code leaves the page as it is.
                new BindPhoneDialog(this, new BindPhoneCallBackListener() {
                    @Override
                    public void callback(int code, String msg) {
                        if (code == 1) {
                            setCurFragment(0);
                        }
                    }
                }).setType(BindPhoneDialog.BINDPHONE_CALLBACK_TYPE);
            } else {
                String code = text("wan3456_info_unbind_code");
                if (!empty(code, "请输入验证码")) {
                    new BindPhonePresent(this).unBindPhone(code, this);
                }
            }
        }
    }

    /**
     * Confirms with a toast, then rebuilds page 0 from the current user data.
     */
    @Override
    public void changePswSuccess() {
        ToastTool.showToast(this, "密码修改成功", 2000);
        setCurFragment(0);
    }

    @Override
    public void bindPhoneCallback(String result) {
        // The result string is not read; the page is simply rebuilt from the current user data.
        setCurFragment(0);
    }

    @Override
    public void unBindPhoneCallback() {
        setCurFragment(0);
    }
}
