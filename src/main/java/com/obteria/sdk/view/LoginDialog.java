/*
 * Runs the whole login flow in one non-cancelable dialog by replacing its content layout for each
 * step: account login, fast or phone registration, SMS code entry, phone-code login, password
 * reset and real-name certification. mView records the current step. setView swaps the layout and
 * rebinds the shared field references and click handlers, and submit dispatches on mView to the
 * matching presenter. Presenters report back through the interface methods and the public init
 * methods. A successful login goes through checkToBind and then loginSuccess, which stores the
 * token, notifies the game and closes the dialog.
 */
package com.obteria.sdk.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.FastRegistBean;
import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.dialog.BindPhoneDialog;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.inter.CertificationListener;
import com.obteria.sdk.inter.RegistCallbackViewAbstart;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.login.FindAccountView;
import com.obteria.sdk.present.CertificationPresent;
import com.obteria.sdk.present.FindAccountpresent;
import com.obteria.sdk.present.FloatPresent;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.present.PhoneLoginPresent;
import com.obteria.sdk.present.RegistPresent;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;

import java.util.List;

/**
 * Login dialog: one window whose content is swapped between the login, register, SMS code, phone
 * login / find password and real-name views. The presenters call back into it.
 */
public class LoginDialog extends Dialog implements View.OnClickListener, UpdateCodeView, FindAccountView {
    /**
     * Values of mView; submit and several click branches switch on them, so each step needs its
     * own value.
     */
    private static final int VIEW_LOGIN = 0, VIEW_FAST_REGIST = 1, VIEW_PHONE_REGIST = 2, VIEW_CODE = 3,
            VIEW_PHONE_LOGIN = 4, VIEW_FIND = 5, VIEW_CER = 6;
    /**
     * Id names wired to onClick after every layout swap; names absent from the current layout are
     * skipped.
     */
    private static final String[] CLICKS = {"wan3456_login_submit", "wan3456_login_back", "wan3456_login_more",
            "wan3456_login_getcode", "wan3456_login_to_regist", "wan3456_login_to_phone", "wan3456_login_to_find",
            "wan3456_login_regist_switch", "wan3456_certificat_sumbit", "wan3456_certificat_ignore"};

    private Context mContext;
    private UserPresent mUserPresent;
    private RegistPresent mRegistPresent;
    private GetCodePresent mCodePresent;
    private int mView;
    private EditText mNameEt, mPswEt, mPhoneEt, mCodeEt;
    private Button mCodeBtn;
    private TextView mTitle;
    /**
     * Phone and password of the pending phone registration, used when the code form is submitted.
     */
    private PhoneSMSBean.PhoneSMSData mSMSData;
    /**
     * Login result waiting for certification; both the ignore button and the certification submit
     * read it.
     */
    private UserBean.UserData mCerData;

    public LoginDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        mUserPresent = new UserPresent(context, this);
        mRegistPresent = new RegistPresent(new RegistCallbackViewAbstart() {
            @Override
            public void fastRegistCallback(FastRegistBean.FastRegistData data) {
                // Registration may finish after the user has left the form, so the generated
                // account is filled in only while the fast-registration form is still showing.
                if (mView == VIEW_FAST_REGIST) {
                    mNameEt.setText(data.getUsername());
                    mPswEt.setText(data.getPassword());
                }
            }

            @Override
            public void registFail() {
                ToastTool.showToast(mContext, "获取帐号失败，请稍后再试", 2000);
            }
        }, this);
    }

    /**
     * A saved token logs in at once; otherwise the account form is shown.
     */
    public void showLogin() {
        if (TextUtils.isEmpty(SharedPreferencesManage.getInstance().getToken())) {
            initLoginView();
        } else {
            // The presenter needs the stored user name set before doAutoLoginToken runs.
            mUserPresent.mUserName = SharedPreferencesManage.getInstance().getUserName();
            mUserPresent.doAutoLoginToken();
        }
    }

    public void initLoginView() {
        setView("wan3456_login_account", VIEW_LOGIN);
        // Prefills the last stored user name and the password saved for it.
        fillAccount(SharedPreferencesManage.getInstance().getUserName());
    }

    private void initRegistView(boolean phone) {
        // Both kinds of registration share one layout; the phone flag changes the labels, and the
        // switch button offers the other kind.
        setView("wan3456_login_regist", phone ? VIEW_PHONE_REGIST : VIEW_FAST_REGIST);
        mTitle.setText(phone ? "手机注册" : "快速注册");
        mNameEt.setHint(phone ? "手机号" : "帐号");
        mPswEt.setHint(phone ? "设置密码" : "密码");
        ((Button) find("wan3456_login_submit")).setText(phone ? "获取验证码" : "注册");
        ((Button) find("wan3456_login_regist_switch")).setText(phone ? "快速注册" : "手机注册");
        if (!phone) {
            // Fast registration asks for a generated account straight away; the result arrives in
            // fastRegistCallback.
            mRegistPresent.getAccountAndPassword(mContext);
        }
    }

    /**
     * The SMS code of a phone registration was sent: the code form.
     */
    public void initSendMessageView(PhoneSMSBean.PhoneSMSData data) {
        mSMSData = data;
        setView("wan3456_login_code", VIEW_CODE);
        mTitle.setText("验证码已发送至 " + data.getPhone());
    }

    private void initPhoneView(int view) {
        setView("wan3456_login_phone", view);
        // Created after setView because setView calls stopCode, which would end and drop a
        // presenter made before it.
        mCodePresent = new GetCodePresent(mContext, this);
        mTitle.setText(view == VIEW_FIND ? "找回密码" : "手机登录");
        ((Button) find("wan3456_login_submit")).setText(view == VIEW_FIND ? "重置密码" : "登录");
        // The password field shows only for password reset; phone login needs just the phone and
        // the code.
        mPswEt.setVisibility(view == VIEW_FIND ? View.VISIBLE : View.GONE);
    }

    /**
     * Real-name form after a login whose identifyAsk is not 1: 2 may skip it, other values may not.
     */
    public void initCerView(UserBean.UserData data) {
        mCerData = data;
        setView("wan3456_view_certification", VIEW_CER);
        // When getIsHide is true, the logo view is hidden and a title view is shown instead.
        if (Wan3456.getInstance().getIsHide()) {
            find("wan3456_certification_logo").setVisibility(View.GONE);
            find("wan3456_certification_title").setVisibility(View.VISIBLE);
        }
        ((Button) find("wan3456_certificat_ignore")).setText(data.getIdentifyAsk() == 2 ? "忽略" : "返回");
        // For any value other than 2, the requirement toast shows as soon as the form opens.
        if (data.getIdentifyAsk() != 2) {
            ToastTool.showToast(mContext, "根据国家规定，必须实名认证才能登录", 2000);
        }
    }

    /**
     * A user without a phone is offered to bind one (skippable); then the login ends.
     */
    public void checkToBind(final UserBean.UserData data) {
        // User data is stored on the SDK before any bind offer, so it is already set while the
        // bind dialog is open.
        Wan3456.getInstance().setUserData(data);
        if (TextUtils.isEmpty(data.getPhone())) {
            new BindPhoneDialog(mContext, new BindPhoneCallBackListener() {
                @Override
                public void callback(int code, String msg) {
                    // Any callback result, bound or skipped, completes the login.
                    loginSuccess(data);
                }
            }).setType(BindPhoneDialog.BINDPHONE_CALLBACK_TYPE);
        } else {
            loginSuccess(data);
        }
    }

    private void loginSuccess(UserBean.UserData data) {
        // The stored token lets the next showLogin log in without the form.
        SharedPreferencesManage.getInstance().setToken(data.getToken());
        SharedPreferencesManage.getInstance().setUserData(GsonUtil.GsonString(data));
        // tstamp is narrowed to int for the game callback.
        Wan3456.getInstance().getUserCallBackListener().onLoginSuccess(data.getUserid(), (int) data.getTstamp(),
                data.getSign(), data.getIdentifyAsk());
        // Ends any SMS countdown before the dialog closes.
        stopCode();
        dismiss();
        // The float presenter is started only after the dialog is dismissed.
        new FloatPresent().getFloatParams(mContext);
        // A non-empty message URL opens the notice dialog.
        if (!TextUtils.isEmpty(data.getMsgUrl())) {
            Wan3456.getInstance().showNoticeDialog();
        }
    }

    @Override
    public void loadSuccess(String username) {
        // Returns to the account form with the given name; the password that initLoginView
        // prefilled is then cleared.
        initLoginView();
        mNameEt.setText(username);
        mPswEt.setText("");
    }

    @Override
    public void updateCode(boolean enable, String text) {
        // mCodeBtn is null when the current layout has no code button, and updates then do
        // nothing.
        if (mCodeBtn != null) {
            mCodeBtn.setEnabled(enable);
            mCodeBtn.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The login-style submit and the certification submit both go through submit, which picks
        // the action by mView.
        if (id == id("wan3456_login_submit") || id == id("wan3456_certificat_sumbit")) {
            submit();
        } else if (id == id("wan3456_login_back")) {
            initLoginView();
        } else if (id == id("wan3456_login_more")) {
            chooseAccount();
        } else if (id == id("wan3456_login_getcode")) {
            String phone = text(mPhoneEt);
            // An empty phone shows the fill-in toast and sends nothing.
            if (!empty(phone)) {
                // The purpose of the code follows the form: reset password on the find view, phone
                // login otherwise.
                mCodePresent.getUnLoginCode(phone, mView == VIEW_FIND ? GetCodePresent.RESET_PASSWORD : GetCodePresent.PHONE_LOGIN);
            }
        } else if (id == id("wan3456_login_to_regist")) {
            initRegistView(false);
        } else if (id == id("wan3456_login_regist_switch")) {
            // Toggles from fast registration to phone registration, and from phone back to fast.
            initRegistView(mView == VIEW_FAST_REGIST);
        } else if (id == id("wan3456_login_to_phone")) {
            initPhoneView(VIEW_PHONE_LOGIN);
        } else if (id == id("wan3456_login_to_find")) {
            initPhoneView(VIEW_FIND);
        } else if (id == id("wan3456_certificat_ignore")) {
            // The skip button completes the login only when identifyAsk is 2; otherwise the user
            // is sent back to the account form.
            if (mCerData.getIdentifyAsk() == 2) {
                checkToBind(mCerData);
            } else {
                ToastTool.showToast(mContext, "根据国家规定，必须实名认证才能登录", 2000);
                initLoginView();
            }
        }
    }

    private void submit() {
        // Fields missing from the current layout read as empty strings through text, so each case
        // checks only its own fields.
        String name = text(mNameEt), psw = text(mPswEt), phone = text(mPhoneEt), code = text(mCodeEt);
        switch (mView) {
            case VIEW_LOGIN:
                if (!empty(name, psw)) mUserPresent.accountLogin(name, psw);
                break;
            case VIEW_FAST_REGIST:
                if (!empty(name, psw)) mRegistPresent.fastRegister(mContext, name, psw);
                break;
            case VIEW_PHONE_REGIST:
                // For phone registration the name field holds the phone number.
                if (!empty(name, psw)) mRegistPresent.phoneRegistGetSMS(mContext, name, psw);
                break;
            case VIEW_CODE:
                // The code form only takes the code; the phone and password come from the data
                // saved when the SMS was sent.
                if (!empty(code)) mRegistPresent.phoneRegister(mContext, mSMSData.getPhone(), mSMSData.getPassword(), code);
                break;
            case VIEW_PHONE_LOGIN:
                if (!empty(phone, code)) new PhoneLoginPresent(mContext, this).phoneLogin(mContext, phone, code);
                break;
            case VIEW_FIND:
                if (!empty(phone, code, psw)) new FindAccountpresent().findAccount(mContext, phone, code, psw, this);
                break;
            case VIEW_CER:
                String trueName = text((EditText) find("wan3456_login_name"));
                String idCard = text((EditText) find("wan3456_login_num"));
                if (!empty(trueName, idCard)) {
                    String user = mCerData.getUserName(), saved = SharedPreferencesManage.getInstance().getPassword(user);
                    // A saved password for the user's name selects the password-based
                    // certification login.
                    if (!TextUtils.isEmpty(saved)) {
                        mUserPresent.certificationLogin(user, saved, trueName, idCard);
                    } else { // 手机验证码登录没有保存的密码：用登录返回的 token 认证
                        new CertificationPresent(mContext).setCertificationInfo(mCerData, trueName, idCard,
                                CertificationPresent.LOGIN_TYPE, new CertificationListener() {
                                    @Override
                                    public void certificationSuccess() {
                                        checkToBind(mCerData);
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    private void chooseAccount() {
        final List<String> list = Tool.String2List(SharedPreferencesManage.getInstance().getAccountList());
        // With no saved accounts a toast shows and no picker opens.
        if (list.isEmpty()) {
            ToastTool.showToast(mContext, "没有保存的帐号", 2000);
            return;
        }
        new AlertDialog.Builder(mContext).setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking an entry fills in its name and its saved password.
                fillAccount(list.get(which));
            }
        }).show();
    }

    private void fillAccount(String name) {
        mNameEt.setText(name);
        mPswEt.setText(SharedPreferencesManage.getInstance().getPassword(name));
    }

    private void setView(String layout, int view) {
        // Ends the code countdown first, because its button belongs to the layout that is about to
        // be replaced.
        stopCode();
        mView = view;
        // Replacing the content creates new views, so the listeners and field references below
        // must be bound again on every call.
        setContentView(Helper.getLayoutId(mContext, layout));
        for (String name : CLICKS) {
            View v = find(name);
            if (v != null) v.setOnClickListener(this);
        }
        // Each reference is null when the new layout lacks that id; text and updateCode handle
        // null.
        mNameEt = (EditText) find("wan3456_login_account");
        mPswEt = (EditText) find("wan3456_login_password");
        mPhoneEt = (EditText) find("wan3456_login_phone");
        mCodeEt = (EditText) find("wan3456_login_code");
        mCodeBtn = (Button) find("wan3456_login_getcode");
        mTitle = (TextView) find("wan3456_login_title");
        // The first step shown opens the dialog; later swaps reuse it.
        if (!isShowing()) show();
        // Width is 55% of the screen when the stored orientation is 4, and 85% otherwise; a
        // 1920-pixel-wide screen gives 1056 or 1632 pixels.
        double scale = SharedPreferencesManage.getInstance().getScreenOrientation() == 4 ? 0.55 : 0.85;
        getWindow().setLayout((int) (scale * ScreenUtils.getScreenWidth()), LayoutParams.WRAP_CONTENT);
    }

    private void stopCode() {
        if (mCodePresent != null) {
            mCodePresent.endTask();
            mCodePresent = null;
        }
    }

    /**
     * Returns true at the first empty or null value, after a single fill-in toast; when all values
     * are filled, or there are no arguments, it returns false.
     */
    private boolean empty(String... values) {
        for (String s : values) {
            if (TextUtils.isEmpty(s)) {
                ToastTool.showToast(mContext, "请填写完整信息", 2000);
                return true;
            }
        }
        return false;
    }

    private String text(EditText et) {
        // A field absent from the layout reads as empty; input is trimmed, so a value of only
        // blanks counts as empty.
        return et == null ? "" : et.getText().toString().trim();
    }

    private View find(String name) {
        // Looks ids up by resource name at run time through Helper.
        return findViewById(id(name));
    }

    private int id(String name) {
        return Helper.getResId(mContext, name);
    }
}
