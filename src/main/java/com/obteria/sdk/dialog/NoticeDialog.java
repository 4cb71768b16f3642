/*
 * Shows a notice page from the current user data in a WebView, using one of two layouts chosen by
 * getNoticeType(). A "remember" toggle lets the quit button send a no-more-messages request for
 * that notice id before closing. The constructor sizes the window, registers itself as cancel
 * listener and opens the "yssdk_info" preferences. showDialog then calls initUI, which resizes for
 * the notice type and builds the matching layout. Both layouts share the checkbox, checkbox text
 * and quit handling in onClick, and the isRemember field carries the toggle state from checkbox
 * clicks to the quit click.
 */
package com.obteria.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;
import com.obteria.sdk.view.CusWebView;

import org.json.JSONException;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class NoticeDialog extends BaseDialog implements View.OnClickListener,
		DialogInterface.OnCancelListener, CompoundButton.OnCheckedChangeListener {
	// An ImageButton stands in as the checkbox, with its background image swapped on each toggle,
	// so its checked state lives only in isRemember.
	private ImageButton checkBox;
	// Starts false for every new dialog, is flipped by clicks on the checkbox or its text, and is
	// read when quit is pressed.
	private boolean isRemember = false;
	private SharedPreferences sharedPreferences;
	private Context mContext;

	public NoticeDialog(Context context) {
		super(context);
		this.mContext = context;
		setOnCancelListener(this);
		// First sizing only, since initUI sets the size again; with orientation 4 on a 1920x1080
		// screen this gives 1600 by 771 pixels (1080*5/7 truncated), otherwise 7/8 of the width by
		// half the height.
		if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
			getWindow().setLayout(ScreenUtils.getScreenWidth() * 5 / 6,
					ScreenUtils.getScreenHeight() * 5 / 7);
		} else {
			getWindow().setLayout(ScreenUtils.getScreenWidth()*7/8,ScreenUtils.getScreenHeight()*1/2);
		}
		sharedPreferences = context.getSharedPreferences("yssdk_info", Context.MODE_PRIVATE);
	}

	public void showDialog() {
		initUI(mContext);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initUI(Context context) {
		// Type 1 selects the detailed layout and any other value selects the game layout. With
		// orientation 4 the detailed view is 4/6 of the width by 6/7 of the height and the game
		// view is 6/7 by 6/8; otherwise both use 7/8 by 1/2.
		if (Wan3456.getInstance().getUserData().getNoticeType() == 1)// 详细公告
		{
			if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
				getWindow().setLayout(ScreenUtils.getScreenWidth() * 4 / 6,
						ScreenUtils.getScreenHeight() * 6 / 7);
			} else {
				getWindow().setLayout(ScreenUtils.getScreenWidth()*7/8,ScreenUtils.getScreenHeight()*1/2);
			}
			initDetailNotice(context);
		} else {
			if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
				getWindow().setLayout(ScreenUtils.getScreenWidth() * 6 / 7,
						ScreenUtils.getScreenHeight() * 6 / 8);
			} else {
				getWindow().setLayout(ScreenUtils.getScreenWidth()*7/8,ScreenUtils.getScreenHeight()*1/2);
			}

			initGameNotice(context);
		}
	}

	private void initDetailNotice(Context context) {

		setContentView(Helper.getLayoutId(context,
				"wan3456_view_notice"));
		ImageView imageView_logo = (ImageView) findViewById(Helper
				.getResId(mContext, "wan3456_notice_logoview"));
		TextView textView_logo = (TextView) findViewById(Helper.getResId(
				mContext, "wan3456_notice_logotext"));

		if (Wan3456.getInstance().getIsHide()) {
			imageView_logo.setVisibility(View.GONE);
			textView_logo.setVisibility(View.VISIBLE);
		}
		Button quit_btn = (Button) findViewById(Helper.getResId(context,
				"wan3456_notice_quit"));
		quit_btn.setOnClickListener(this);
		TextView checkBoxText = (TextView) findViewById(Helper.getResId(mContext, "wan3456_notice_checkbox_text"));
		checkBoxText.setOnClickListener(this);

		checkBox = (ImageButton) findViewById(Helper.getResId(context,
				"wan3456_notice_checkbox"));
		// The box is drawn unchecked each time the layout is built, and the first click then sets
		// isRemember true.
		checkBox.setBackground(mContext.getResources().getDrawable(Helper.getResDraw(mContext, "wan3456_re_check")));
		checkBox.setOnClickListener(this);

		WebView webView = (WebView) findViewById(Helper.getResId(context,
				"wan3456_notice_webview"));
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		// The page address is the user data's message URL passed through Helper.getWebUrl; the
		// game layout loads it the same way.
		webView.loadUrl(Helper.getWebUrl(context, Wan3456.getInstance().getUserData()
				.getMsgUrl()));
		webView.setWebViewClient(new MyWebClient());
	}

	private void initGameNotice(Context context) {
		setContentView(Helper.getLayoutId(context,
				"wan3456_view_notice_game"));

		RelativeLayout bottomLayout = (RelativeLayout) findViewById(Helper.getResId(context,
				"wan3456_notice_bottom"));

		bottomLayout.setOnClickListener(this);


		Button quit_btn = (Button) findViewById(Helper.getResId(context,
				"wan3456_notice_quit"));

		quit_btn.setOnClickListener(this);
		TextView checkBoxText = (TextView) findViewById(Helper.getResId(mContext, "wan3456_notice_checkbox_text"));
		checkBoxText.setOnClickListener(this);


		checkBox = (ImageButton) findViewById(Helper.getResId(context,
				"wan3456_notice_checkbox"));
		checkBox.setBackground(mContext.getResources().getDrawable(Helper.getResDraw(mContext, "wan3456_re_check")));
		checkBox.setOnClickListener(this);


		CusWebView webView = (CusWebView) findViewById(Helper.getResId(context,
				"wan3456_notice_webview"));
		webView.setRadius(20,20,20,20);


		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);

		// Only the game layout handles downloads; the detailed layout sets no DownloadListener.
		webView.setDownloadListener(new MyDownLoadListener());
		webView.loadUrl(Helper.getWebUrl(context, Wan3456.getInstance().getUserData()
				.getMsgUrl()));

		webView.setWebViewClient(new MyWebClient());
	}

	private class MyDownLoadListener implements DownloadListener{

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			// A 3000 ms toast is shown, then the URL is handed to Tool.download; user agent,
			// disposition, MIME type and length are ignored.
			ToastTool.showToast(mContext, "开始下载游戏，可到手机的“下载管理”中查看任务.", 3000);
			Tool.download(mContext, url);
		}
	}

	@Override
	public void onClick(View v) {
		// The request is sent before cancel() only while the box is ticked. A JSONException just
		// prints its stack trace, and the dialog still closes.
		if (v.getId() == Helper.getResId(mContext, "wan3456_notice_quit")) {
			if (isRemember) {
				try {
					putNoticeTip(Wan3456.getInstance().getUserData().getUserSdkMessageId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cancel();
		}
		if (v.getId() == Helper.getResId(mContext, "wan3456_notice_checkbox")
				|| v.getId() == Helper.getResId(mContext, "wan3456_notice_checkbox_text")) {
			// Each click on the box or its text flips both the image and isRemember, and writes
			// the matching "remember" boolean with commit(), which saves synchronously.
			if (isRemember) {

				checkBox.setBackground(mContext.getResources().getDrawable(Helper.getResDraw(mContext,"wan3456_re_check")));
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("remember", false);
				editor.commit();
				isRemember = false;
			} else {
				checkBox.setBackground(mContext.getResources().getDrawable(Helper.getResDraw(mContext,"wan3456_re_checked")));
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("remember", true);
				editor.commit();
				isRemember = true;
			}
		}
	}



	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == Helper.getResId(mContext, "wan3456_notice_checkbox")) {

		}
	}

	class MyWebClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// Refuse pages whose certificate fails validation.
			handler.cancel();

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in the same view and returning true keeps every link inside the
			// notice instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	// The body holds the token, no_more_msg set to true and the notice id. The sign query value
	// comes from DesTool.getSign over the same JSON text that is sent, so body and signature must
	// be built from one unchanged object. Success is only logged and failure is ignored, so the
	// dialog never learns the result.
	private void putNoticeTip(int noticeId) throws JSONException {
		LogUtils.d("noticeId---------" + noticeId);
		MyJSONObject js = new MyJSONObject();
		js.put("token", Wan3456.getInstance().getUserData().getToken());
		js.put("no_more_msg", true);
		js.put("user_sdk_message_id", noticeId);

		String sign = DesTool.getSign(mContext, js.toString());

		HttpUtils.getInstance().doPost("https://api.sdk.example/v3/usersdkmessage/setnomore?sign=" + sign, js.toString().getBytes(),
				new HttpUtils.HttpSingleListener() {

					@Override
					public void onSuccess(String response) {
						LogUtils.d("记录公告不再提醒--------------");
					}

					@Override
					public void onFailed(int errorCode) {

					}
				});
	}
}
