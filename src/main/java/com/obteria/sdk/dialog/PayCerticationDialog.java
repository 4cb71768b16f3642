/*
 * Asks for a real name and ID card number before a payment, using a PaymentInfo and the server's
 * certification data. Submitting passes the inputs to CertificationPresent with this dialog as
 * listener. On success, certificationSuccess closes the dialog and starts the payment through
 * PayPresent. The second button's label and effect both depend on getIdentifyAsk(): 2 lets the
 * payment go ahead without certification, and 3 stops it with a toast.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.PayCertificationBean;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.inter.CertificationListener;
import com.obteria.sdk.present.CertificationPresent;
import com.obteria.sdk.present.PayPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;

public class PayCerticationDialog extends BaseDialog implements View.OnClickListener, CertificationListener {

    private Context mContext;
    private PayCertificationBean.PayCertificationData mPayCertificationData;
    private EditText realNameET, realCardEt;
    private PaymentInfo mPaymentInfo;

    /**
     * This constructor leaves mContext, mPaymentInfo and mPayCertificationData null, while
     * showDialog and the click handlers read them, so a working dialog needs the three-argument
     * constructor.
     */
    public PayCerticationDialog(Context context) {
        super(context);
    }

    public PayCerticationDialog(Context context, PaymentInfo info, PayCertificationBean.PayCertificationData data) {
        super(context);
        this.mContext = context;
        this.mPaymentInfo = info;
        this.mPayCertificationData = data;
    }

    public void showDialog() {
        initUI(mContext);
    }

    @Override
    public void initUI(Context context) {
        super.initUI(context);
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            // Orientation 4 gives 55% of the screen width and any other value 85%, truncated by
            // the int cast; a 1000-pixel width gives 550 or 850. The height wraps the content.
            getWindow().setLayout((int) (0.55 * ScreenUtils.getScreenWidth()), LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (0.85 * ScreenUtils.getScreenWidth()), LayoutParams.WRAP_CONTENT);
        }
        // With cancelling off, back cannot skip the decision; one of the two buttons has to be
        // used.
        setCancelable(false);
        setContentView(Helper.getLayoutId(Utils.getApp(), "wan3456_view_certification"));
        realNameET = (EditText) findViewById(Helper.getResId(Utils.getApp(), "wan3456_login_name"));
        realCardEt = (EditText) findViewById(Helper.getResId(Utils.getApp(), "wan3456_login_num"));
        ImageView imageView = (ImageView) findViewById(Helper.getResId(Utils.getApp(), "wan3456_certification_logo"));
        TextView titleView = (TextView) findViewById(Helper.getResId(Utils.getApp(), "wan3456_certification_title"));

        if (Wan3456.getInstance().getIsHide()) {
            imageView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        Button sure = (Button) findViewById(Helper.getResId(Utils.getApp(), "wan3456_certificat_sumbit"));
        Button cancle = (Button) findViewById(Helper.getResId(Utils.getApp(), "wan3456_certificat_ignore"));
        sure.setOnClickListener(this);
        cancle.setOnClickListener(this);

        setCancleText(cancle);
    }

    private void setCancleText(Button cancle) {
        // Value 2 labels the button "忽略" (ignore), value 3 labels it "返回" (back), and any other
        // value keeps the layout's own label.
        int identify_ask = mPayCertificationData.getIdentifyAsk();
        switch (identify_ask) {
            case 2:
                cancle.setText("忽略");
                break;
            case 3:
                cancle.setText("返回");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(Utils.getApp(), "wan3456_certificat_sumbit")) {//提交实名信息
            String realName = realNameET.getText().toString();
            String realCard = realCardEt.getText().toString();
            // Only emptiness is checked, and the name is checked first, so with both fields empty
            // only the name toast appears; the dialog stays open either way.
            if (TextUtils.isEmpty(realName)) {
                ToastTool.showToast(Utils.getApp(), "姓名不能为空", 2000);
            } else if (TextUtils.isEmpty(realCard)) {
                ToastTool.showToast(Utils.getApp(), "身份证号码不能为空", 2000);
            } else {
                CertificationPresent certificationPresent = new CertificationPresent(mContext);
                // This dialog is passed as the listener, so a successful check comes back through
                // certificationSuccess; until then the dialog stays open.
                certificationPresent.setCertificationInfo(Wan3456.getInstance().getUserData(), realName, realCard, CertificationPresent.PAY_TYPE, this);
            }
        } else if (v.getId() == Helper.getResId(Utils.getApp(), "wan3456_certificat_ignore")) {//忽略实名信息
            // Dismissal comes before the switch, so the dialog closes for every identify_ask
            // value, even values with no matching case.
            dismiss();
            int identify_ask = mPayCertificationData.getIdentifyAsk();
            switch (identify_ask) {
                case 2://继续支付
                    PayPresent payPresent = new PayPresent();
                    payPresent.payFcmMoney(mContext, mPaymentInfo);
                    break;
                case 3://取消支付

                    ToastTool.showToast(Utils.getApp(), "根据国家规定，必须实名认证才能充值", 2000);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void certificationSuccess() {
        // After cancel(), payment runs with the stored mPaymentInfo, the same call the ignore
        // button makes when identify_ask is 2.
        this.cancel();
        PayPresent payPresent = new PayPresent();
        payPresent.payFcmMoney(mContext, mPaymentInfo);
    }
}
