/*
 * Shows a product's H5 page in a WebView, with a thin progress bar drawn over the top of the page
 * and sharing in the header menu. initView reads the product and base URL from the extras
 * ProductDetailActivity sends, initData inflates the layout and configures the WebView, and
 * initWidgets loads the page, so it relies on both. Header back and the hardware back key both
 * step back through WebView history and finish the screen only when no history is left.
 */
package com.cyvania.doulb.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.cyvania.doulb.R;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.DLBShareType;
import com.cyvania.doulb.entity.ProductInfo;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.ShareUtils;
import com.cyvania.doulb.util.WebSettingsHelper;
import com.cyvania.doulb.widget.HeaderView;

public class ProductDetailH5 extends BaseActivity {
	
	private WebView webView;
	private ProgressBar progressBar;
	private HeaderView headerView;
	private ProductInfo product;
	private String productUrl;

	@Override
	protected void initView() {
		super.initView();
		product = (ProductInfo) this.getIntent().getSerializableExtra(
				ApiKeys.ProductList.productInfo);
		productUrl = this.getIntent().getStringExtra(
				ApiKeys.ProductList.productInfoUrl);
	}
	
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.activity_productdetail_h5);
		headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.setOnBtnClickEvent(this);
		webView = (WebView) findViewById(R.id.webview_productDetail);
		initWebSettings();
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

		// 加载进度条
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		// The bar is created in code rather than in the layout and drawn with the web_progress
		// drawable.
		progressBar.setProgressDrawable(this.getResources().getDrawable(
				R.drawable.web_progress));
		// WebView is an AbsoluteLayout, so these params place the bar at x 0, y 0, full width and
		// 5 pixels high over the page.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0));
		webView.addView(progressBar);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; any lower value shows it again, so a later navigation
				// after a finished load brings the bar back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	
	@Override
	protected void initListener() {
		super.initListener();
	}
	
	@Override
	protected void initWidgets() {
		super.initWidgets();

		// Loads productUrl with "Info" appended, using the value passed in from the detail screen.
		webView.loadUrl(productUrl + "Info");
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		// Same rule as the back key: go back in page history first and finish only when there is
		// none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
	
	@Override
	public void onMenuClick() {
		super.onMenuClick();
		
		ShareUtils.showShareDialog(this, "我向你推荐",
				product.getName(),
				product.getImgSmall(),
				productUrl, DLBShareType.SHARE_PRODUCT, product.getName());
	}
	
	/**
	 * Turns on JavaScript and storage for the page scripts, turns zoom off, and fits the page
	 * width to the screen through wide viewport plus overview mode. WebSettingsHelper is applied
	 * last, so any setting it touches overrides the ones made above.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	protected void initWebSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置适应屏幕
		webSettings.setSupportZoom(false); // 禁止缩放
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDatabaseEnabled(true); // 启用数据库存储
		webSettings.setDomStorageEnabled(true); // 启用 localStorage
		WebSettingsHelper.getInstance().applySettings(this, webSettings);
		webView.setVerticalScrollBarEnabled(false); // 去除垂直滚动条
		webView.setHorizontalScrollBarEnabled(false); // 去除水平滚动条
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed in both branches, so it never reaches the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
