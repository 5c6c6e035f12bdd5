/*
 * Shows an agreement page in a WebView whose URL is first fetched from the server. initWidgets
 * calls requestAgreement with only the url tag. That method runs getH5Url on ThreadPool and posts
 * the outcome to AgreementHandler: 1049089 carries a UrlInfo whose URL is stored in currentUrl and
 * loaded, 1049090 carries an error response, and 1049091 carries a thrown exception. initData
 * inflates the layout, configures the WebView and lays a thin horizontal progress bar over it,
 * driven by load progress. The handler is created in initView and must exist before the background
 * task sends.
 */
package com.cyvania.doulb.ui.activity.loginandregister;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.WebSettingsHelper;
import com.cyvania.doulb.widget.HeaderView;

import java.lang.ref.WeakReference;

/**
 * 协议页面
 * 
 */
public class AgreementActivity extends BaseActivity{

	/**
	 * 消息处理器
	 */
	protected AgreementHandler handler;

	/**
	 * 标题栏
	 */
	private HeaderView headerView;

	/**
	 * 协议WebView
	 */
	private WebView webView;

	/**
	 * 网址
	 */
	private String currentUrl;

	/**
	 * 水平进度条
	 */
	private ProgressBar progressBar;

	/**
	 * 初始化界面布局
	 */
	@Override
	protected void initView() {
		super.initView();
		// The handler is bound to the looper of the thread that constructs it, so results sent
		// from the pool thread are processed on this thread rather than in the pool.
		handler = new AgreementHandler(this);

	}

	/**
	 * 联网获取协议
	 */
	protected void requestAgreement(final String accountId, final String loginTicket,
			final String ticketTag,final String urlTag,final String extData) {

		// When offline, no request is made and the WebView stays empty; only a toast on the
		// application context is shown.
		if (NetworkHelper.getInstance().isNetworkConnected()) {
			Runnable networkTask = new Runnable() {

				@Override
				public void run() {

					try {
						ReturnValue retValue = BaseApplication.getInstance().getDataManager()
								.getH5Url(accountId, loginTicket, ticketTag,urlTag,extData);
						// A null retValue throws here, and the catch below reports it as 1049091.
						Logger.logDebug("------retValue@@@@@@@@@------>",retValue.toString());

						// AgreementHandler casts msg.obj for 1049089 to UrlInfo, so the result
						// message must carry one; error responses go out as 1049090 with the
						// ReturnValue.
						if (retValue.isHasError()) {
							handler.sendMessage(MessageFactory.createResponseMessage(
									1049090, retValue));
						} else {
							handler.sendMessage(MessageFactory.createResultMessage(
									1049089, retValue));
						}

					} catch (Exception ex) {
						ex.printStackTrace();
						handler.sendMessage(MessageFactory.createErrorMessage(
								1049091, ex, "\u52a0\u8f7d\u6570\u636e\u5931\u8d25"));
					}

				}
			};

			ThreadPool.execute(networkTask);
		} else {
			ToastHelper.getInstance().show(BaseApplication.getInstance(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u5e38",
					Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {

		super.initData();

		// The layout must be set before any findViewById call, and webView must be found before
		// initWebView reads its settings.
		setContentView(R.layout.activity_agreement);

		headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.setOnBtnClickEvent(this);

		webView = (WebView) findViewById(R.id.webview_agreement);

		// 初始化WebView
		initWebView();

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

		});

		// 实例progressBar
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(this.getResources().getDrawable(
				R.drawable.web_progress));
		// The bar is full width, 5 pixels high and placed at the WebView's top-left corner; adding
		// it as a child of the WebView makes it sit over the page.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.FILL_PARENT, 5, 0, 0));
		webView.addView(progressBar);
		webView.setWebChromeClient(new WebChromeClient() {

			// 载入进度改变而触发
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Example: progress 40 shows the bar if it was hidden and sets it to 40; progress
				// 100 hides it, and a later value below 100 shows it again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}

					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initListener() {
		super.initListener();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initWidgets() {
		// Only the url tag is sent; account id, login ticket, ticket tag and ext data are passed as null.
		super.initWidgets();

		// 申请获取协议
		requestAgreement(null, null, null, ApiKeys.PageConfig.registerAgree, null);

	}

	/**
	 * 标题栏点击事件
	 */
	@Override
	public void onBackClick() {
		super.onBackClick();
		finish();
	}

	/**
	 * 初始化WebView控件
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	protected void initWebView() {

		WebSettings webSettings = webView.getSettings();

		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		// 允许JS自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// 禁用缩放
		webSettings.setSupportZoom(false);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		webSettings.setBuiltInZoomControls(false);

		// Together with setLoadWithOverviewMode, a wide viewport makes pages load zoomed out to
		// fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true); // 打开DOM存储

		// This runs after all the settings above, so anything WebSettingsHelper sets wins over
		// them.
		WebSettingsHelper.getInstance().applySettings(this, webSettings);

		// 隐藏滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

	}

	/**
	 * 页面创建处理
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 处理协议页面对应的消息事件
	 * 
	 */
	protected static class AgreementHandler extends Handler {

		private WeakReference<AgreementActivity> activityRef;

		/**
		 * 构造方法
		 * 
		 * @param activity
		 */
		public AgreementHandler(AgreementActivity activity) {
			// Weak reference: messages arriving after the activity is collected are ignored.
			activityRef = new WeakReference<AgreementActivity>(activity);
		}

		/**
		 * 处理消息事件
		 * 
		 * @param msg
		 */
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			AgreementActivity activity = activityRef.get();
			if (activity != null) {

				switch (msg.what) {

					case 1049089:
						UrlInfo info = (UrlInfo) msg.obj;
						// The URL is kept in currentUrl and then loaded; msg.obj must be a UrlInfo
						// here.
						activity.currentUrl = info.getUrl();
						// 加载网页
						activity.webView.loadUrl(activity.currentUrl);
						break;
					case 1049090:
						ErrorHandler.getInstance().handleError(activity, msg);
						break;
					case 1049091:
						ErrorHandler.getInstance().showMessage(msg);
						break;
					default:
						break;
				}

			}

		}

	}

}
