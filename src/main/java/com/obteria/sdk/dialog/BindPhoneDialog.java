/*
 * Collects a phone number and an SMS code. It fetches codes through GetCodePresent, submits the
 * pair through BindPhonePresent, and acts as the view for both. The constructor only stores the
 * listener and blocks cancelling; nothing is built or shown until setType calls initUI, whose
 * setContentView shows the dialog. GetCodePresent drives the code button through updateCode, and
 * BindPhonePresent answers through bindPhoneCallback. Both ways out, skip and a finished bind, go
 * through close.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.BindPhonePresent;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

/**
 * Binds a phone to the logged-in user with an SMS code. The listener gets 1 with the identify
 * status once bound, 0 when the user skips.
 */
public class BindPhoneDialog extends BaseDialog implements View.OnClickListener, UpdateCodeView, BindPhoneView {
    public static final int BINDPHONE_CALLBACK_TYPE = 1;

    private BindPhoneCallBackListener mListener;
    private GetCodePresent mGetCodePresent;
    private EditText phoneEt, codeEt;
    private Button codeBtn;

    public BindPhoneDialog(Context context, BindPhoneCallBackListener listener) {
        super(context);
        mListener = listener;
        // Back presses and outside taps do not close it, so the user leaves through skip or a
        // finished bind.
        setCancelable(false);
    }

    /**
     * Shows the dialog; BINDPHONE_CALLBACK_TYPE reports the result to the listener.
     */
    public void setType(int type) {
        initUI(mContext);
    }

    @Override
    public void initUI(Context context) {
        super.initUI(context);
        setContentView(Helper.getLayoutId(context, "wan3456_bindphone"));
        // The width is 55% of the screen when the stored orientation equals 4, and 85% otherwise.
        // For example, a 1080 px screen gives 594 or 918 px.
        double scale = SharedPreferencesManage.getInstance().getScreenOrientation() == 4 ? 0.55 : 0.85;
        getWindow().setLayout((int) (scale * ScreenUtils.getScreenWidth()), LayoutParams.WRAP_CONTENT);
        phoneEt = (EditText) findViewById(Helper.getResId(context, "wan3456_bindphone_phone"));
        codeEt = (EditText) findViewById(Helper.getResId(context, "wan3456_bindphone_code"));
        codeBtn = (Button) findViewById(Helper.getResId(context, "wan3456_bindphone_getcode"));
        codeBtn.setOnClickListener(this);
        findViewById(Helper.getResId(context, "wan3456_bindphone_submit")).setOnClickListener(this);
        findViewById(Helper.getResId(context, "wan3456_bindphone_skip")).setOnClickListener(this);
        // Made together with the views, because onClick and close both use it.
        mGetCodePresent = new GetCodePresent(context, this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        // The order of these checks matters. Skip works without a login or any input, the login
        // check comes before the field checks, and getcode needs only the phone while submit also
        // needs the code.
        if (v.getId() == Helper.getResId(mContext, "wan3456_bindphone_skip")) {
            close();
            // close runs first, so the code task has ended and the dialog is gone before the
            // listener runs.
            mListener.callback(0, "");
        } else if (Wan3456.getInstance().getUserData() == null) {
            ToastTool.showToast(mContext, "请先登录帐号！", 2000);
        } else if (TextUtils.isEmpty(phone)) {
            ToastTool.showToast(mContext, "请输入手机号", 2000);
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_bindphone_getcode")) {
            mGetCodePresent.getLoginCode(phone, GetCodePresent.PHONE_BIND);
        } else if (TextUtils.isEmpty(code)) {
            ToastTool.showToast(mContext, "请输入验证码", 2000);
        } else {
            // A new presenter is made for each submit; its answer comes back through
            // bindPhoneCallback.
            new BindPhonePresent(mContext).postPhone(phone, code, this);
        }
    }

    @Override
    public void updateCode(boolean enable, String text) {
        codeBtn.setEnabled(enable);
        codeBtn.setText(text);
    }

    @Override
    public void bindPhoneCallback(String result) {
        close();
        mListener.callback(1, result);
    }

    @Override
    public void unBindPhoneCallback() {
    }

    private void close() {
        // Both exits run this, so the code task is ended whether the user skips or binds.
        mGetCodePresent.endTask();
        dismiss();
    }
}
