/*
 * Shows an order's payment page in a fixed-size web view dialog that the back key cannot close.
 * showDialog must run first, because it inflates the layout and assigns webView, which
 * postUrlWechat, postUrlUnionPay and postUrl then load into. The close button dismisses the page
 * and opens a PayExitDialog in its place. The WebViewClient keeps http and https navigation inside
 * the view, repeating refererHeaders on each hop once postUrlWechat has set them, and hands every
 * other scheme to whatever installed app can open it.
 */
package com.obteria.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ScreenUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Web pay page (WeChat, UnionPay, Yeepay) over the pay activity; closing it ends through
 * PayExitDialog as a failed payment.
 */
public class PayWebViewDialog extends BaseDialog {

    private final OrderInfo mOrderInfo;
    private WebView webView;
    /**
     * Null until postUrlWechat runs; while null, in-page links are left to the web view's default
     * loading with no extra header.
     */
    private Map<String, String> refererHeaders;

    public PayWebViewDialog(Context context, OrderInfo orderInfo) {
        super(context);
        this.mOrderInfo = orderInfo;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showDialog(String payType) {
        LogUtils.d("网页支付：" + payType);
        setCancelable(false);
        setContentView(Helper.getLayoutId(mContext, "wan3456_pay_webview"));
        // On a 1080 by 1920 screen the window becomes 945 wide (1080*7/8) and 1440 tall
        // (1920*3/4).
        getWindow().setLayout(ScreenUtils.getScreenWidth() * 7 / 8, ScreenUtils.getScreenHeight() * 3 / 4);
        TextView title = (TextView) findViewById(Helper.getResId(mContext, "wan3456_pay_webview_title"));
        title.setText(mOrderInfo.getPayWayName() + "  " + mOrderInfo.getOrderAmount() + " 元");
        findViewById(Helper.getResId(mContext, "wan3456_pay_webview_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay page is dismissed before the exit dialog is shown, so the two are never
                // on screen together.
                dismiss();
                new PayExitDialog(mContext).showDialog(null, false);
            }
        });
        webView = (WebView) findViewById(Helper.getResId(mContext, "wan3456_pay_webview_web"));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("重定向url：" + url);
                // Returning false lets the web view load the page itself; loading it again with
                // the header map and returning true makes later redirects carry the headers too.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (refererHeaders == null)
                        return false;
                    view.loadUrl(url, refererHeaders);
                    return true;
                }
                // weixin://, alipays:// ... go to the installed app
                try {
                    // If no app handles the scheme, startActivity throws and the failure is only
                    // logged; true is still returned so the web view never tries to load that
                    // scheme itself.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtils.d("无法打开：" + url);
                }
                return true;
            }
        });
    }

    public void postUrlWechat(String url) {
        // A new map replaces any earlier one on each call, and from then on the client above also
        // reuses it for http and https redirects.
        refererHeaders = new HashMap<String, String>();
        refererHeaders.put("Referer", "http://www.pay-referer.example");
        webView.loadUrl(url, refererHeaders);
    }

    public void postUrlUnionPay(String url, String params) {
        // The params text is sent as the raw UTF-8 POST body, for example the k=v&k=v string that
        // Helper.unionPayParams builds.
        webView.postUrl(url, params.getBytes(StandardCharsets.UTF_8));
    }

    public void postUrl(String url) {
        // A plain GET with no extra headers; redirects still get refererHeaders if postUrlWechat
        // was called earlier on this dialog.
        webView.loadUrl(url);
    }
}
