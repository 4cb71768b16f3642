/*
 * Without a logged-in user it shows a toast and closes at once. Otherwise it shows the real-name
 * form, and when getIsHide is true it hides the logo and shows the title row instead. Submit
 * checks that both fields are non-empty and hands them, with the current user data and LOGIN_TYPE,
 * to CertificationPresent, with this activity as the callback. On success it reports the user's
 * identify status through onCertification and closes; the ignore button closes without reporting
 * anything.
 */
package com.obteria.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.CertificationListener;
import com.obteria.sdk.present.CertificationPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ToastTool;

/**
 * Real-name form for the logged-in user (Wan3456.certification). Success reports the new identify
 * status through the user listener's onCertification.
 */
public class CertificationActivity extends Activity implements View.OnClickListener, CertificationListener {
    private EditText realNameEt, realCardEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // finish does not stop onCreate, so the return below is what keeps setContentView and the
        // view lookups from running.
        if (Wan3456.getInstance().getUserData() == null) {
            ToastTool.showToast(this, "请先登录帐号！", 2000);
            finish();
            return;
        }
        setContentView(Helper.getLayoutId(this, "wan3456_view_certification"));
        realNameEt = (EditText) findViewById(Helper.getResId(this, "wan3456_login_name"));
        realCardEt = (EditText) findViewById(Helper.getResId(this, "wan3456_login_num"));
        if (Wan3456.getInstance().getIsHide()) {
            findViewById(Helper.getResId(this, "wan3456_certification_logo")).setVisibility(View.GONE);
            findViewById(Helper.getResId(this, "wan3456_certification_title")).setVisibility(View.VISIBLE);
        }
        findViewById(Helper.getResId(this, "wan3456_certificat_sumbit")).setOnClickListener(this);
        findViewById(Helper.getResId(this, "wan3456_certificat_ignore")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name at run time, so each click compares against fresh
        // lookups rather than constants.
        if (v.getId() == Helper.getResId(this, "wan3456_certificat_sumbit")) {
            // Trimmed, so a field holding only spaces counts as empty.
            String realName = realNameEt.getText().toString().trim();
            String realCard = realCardEt.getText().toString().trim();
            // The name is checked before the card number, so only the first empty field gets a
            // toast.
            if (TextUtils.isEmpty(realName)) {
                ToastTool.showToast(this, "姓名不能为空", 2000);
            } else if (TextUtils.isEmpty(realCard)) {
                ToastTool.showToast(this, "身份证号码不能为空", 2000);
            } else {
                new CertificationPresent(this).setCertificationInfo(Wan3456.getInstance().getUserData(), realName,
                        realCard, CertificationPresent.LOGIN_TYPE, this);
            }
        } else if (v.getId() == Helper.getResId(this, "wan3456_certificat_ignore")) {
            finish();
        }
    }

    @Override
    public void certificationSuccess() {
        // The status is read from the shared user data at callback time, then reported to the user
        // listener.
        UserBean.UserData userData = Wan3456.getInstance().getUserData();
        Wan3456.getInstance().getUserCallBackListener().onCertification(userData.getIdentifyStatus());
        finish();
    }
}
