/*
 * Generic web container that loads the URL given in the launch intent and keeps the title bar in
 * step with the page title. The activity itself is exposed to page scripts as "doulb"; its call
 * method takes JSON commands to open a share dialog or to start a phone call, and it acts only
 * while the current page has the same host and scheme as the launch URL. A phone call goes through
 * a confirm dialog, then a PermissionGen request, then the annotated success callback, which dials
 * the stored number. currentPageUrl is written by the WebView callbacks and read from the script
 * bridge.
 */
package com.cyvania.doulb.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.DLBShareType;
import com.cyvania.doulb.ui.activity.mine.MineYETXMXActivity;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.ShareUtils;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.WebSettingsHelper;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

public class DLBWebView extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    protected String url;
    protected ImageButton backButton;
    protected TextView titleText;
    protected TextView rightText;
    protected ProgressDialog progressDialog2;
    private ProgressBar progressBar;

    /**
     * Set by the call_teacher command and read later by requestPermissionSuccess, so it holds the
     * number from the most recent command.
     */
    private String callPhoneNumber;

    /**
     * Volatile because JavascriptInterface methods run on a WebView thread, not the UI thread that
     * updates this field in onPageStarted.
     */
    private volatile String currentPageUrl;

    private boolean isTrustedPage() {
        String pageUrl = currentPageUrl;
        if (url == null || pageUrl == null) {
            return false;
        }
        Uri allowed = Uri.parse(url);
        Uri current = Uri.parse(pageUrl);
        return allowed.getHost() != null && allowed.getHost().equalsIgnoreCase(current.getHost())
                && allowed.getScheme() != null && allowed.getScheme().equalsIgnoreCase(current.getScheme());
    }

    /**
     * Dials directly with ACTION_CALL, which needs CALL_PHONE; when the permission is not held,
     * nothing happens.
     */
    private void callPhone(String phoneNum) {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        }
    }

    private void requestCallPermission() {

        // The request code must equal the one in the PermissionSuccess and PermissionFail
        // annotations below, or neither callback fires.
        PermissionGen.needPermission(DLBWebView.this, 10088, new String[] {Manifest.permission.CALL_PHONE});
    }

    protected void setupWebViewClient(Context context) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("----onPageFinished----", url);
                // Cleared after dismissing so that later page loads skip it.
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                // Updated at the start of every load, including redirects and link clicks, so
                // bridge calls are checked against the page actually showing.
                currentPageUrl = url;
                Log.i("----onPageStarted----", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }


        });

    }

    protected void readUrlFromIntent() {
        // When the extra is absent, url stays as it was, which is null on a fresh create, and then
        // isTrustedPage returns false for every bridge call.
        if (hasExtra(ApiKeys.PageConfig.url)) {
            url = getStringExtra(ApiKeys.PageConfig.url);
        }

    }

    protected void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.i("网页标题","----->"+title);
                // Empty titles leave both the title and the right-hand label unchanged. The label
                // is shown only for the two exact titles below, and its text matches the screen
                // that onClick opens for that title.
                if(!TextUtils.isEmpty(title)){
                    titleText.setText(title);
                    if(title.equals("提现")){
                        rightText.setVisibility(View.VISIBLE);
                        rightText.setText("查看明细");
                    }else if(title.equals("邀请好友")){
                        rightText.setVisibility(View.VISIBLE);
                        rightText.setText("奖励规则");
                    }else{
                        rightText.setVisibility(View.GONE);
                    }

                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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

    /**
     * Called from page script as doulb.call(json) on a WebView thread. Example:
     * {"cmd":"share","param":{"url":"u","title":"t","c":"d","img":"i"}} opens the share dialog.
     * Missing keys read as empty strings through optString, while a missing param object throws
     * NullPointerException, which the catch below swallows.
     */
    @JavascriptInterface
    public void call(String callParam) {
       Logger.log("----callParam---->"+callParam);
        // Commands from a page whose host or scheme differs from the launch URL are ignored
        // without any reply to the script.
        if (!isTrustedPage()) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(callParam)) {
                JSONObject object = new JSONObject(callParam);
                String cmd = object.optString("cmd");
                if (!TextUtils.isEmpty(cmd) && cmd.equals("share")) {
                    JSONObject paramObject=object.optJSONObject("param");
                    // This local shadows the url field, so the shared link comes from the script
                    // and does not change the launch URL.
                    final String url=paramObject.optString("url");

                    final String title=paramObject.optString("title");
                    // The description is read from the key "c", not "desc".
                    final String desc=paramObject.optString("c");
                    final String imageUrl=paramObject.optString("img");
                    // The share dialog is a UI operation, so it is posted to the UI thread from
                    // the bridge thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           ShareUtils.showShareDialog(DLBWebView.this, title, desc, imageUrl, url, DLBShareType.SHARE_INVITE_FRIENDS,title);
                        }
                    });
                }
                if (!TextUtils.isEmpty(cmd) && cmd.equals("call_teacher")) {
                    JSONObject paramObject=object.optJSONObject("param");
                    // Stored before the dialog so that the permission callback, which takes no
                    // arguments, can still find the number.
                    callPhoneNumber=paramObject.optString("mobile");
                    showConfirmDialog("拨号", "联系: "+callPhoneNumber, "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(alertDialog);
                            // Choosing yes only asks for the permission; the actual dial happens
                            // in requestPermissionSuccess once PermissionGen reports a grant.
                            requestCallPermission();

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(alertDialog);

                        }
                    }, null);
                }
            }
        } catch (final Exception e) {
            // Bad JSON and missing param objects end here; the script gets no error back.
            e.printStackTrace();
        }
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    protected void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        WebSettingsHelper.getInstance().applySettings(this, settings);
        String ua = settings.getUserAgentString();
        // Appends an app marker to the default user agent so loaded pages can tell they run inside
        // this app.
        settings.setUserAgentString(ua + "; HyApp(cyvania.doulb/1) ");
        Logger.log("UserAgent:" + settings.getUserAgentString());
        // Registers the whole activity under the name "doulb"; only methods annotated with
        // JavascriptInterface, here call, are reachable from page script.
        webView.addJavascriptInterface(this, "doulb");

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_back:
                Logger.logWarn("DLBWebView","----->按下返回键");

                // Goes back in WebView history first and closes the screen only when there is no
                // earlier page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_activity_right_2:
                // Routes by the current title text: "邀请好友" opens the reward rule screen, and every
                // other title, including "提现", opens the details screen.
                if(titleText.getText().toString().equals("邀请好友")){
                    openActivity(AwardRuleActivity.class);
                }else{
                    openActivity(MineYETXMXActivity.class);
                }

                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadUrl below, since url is only read from the intent here.
        readUrlFromIntent();
        setContentView(R.layout.activity_home_ad);
        webView = (WebView) findViewById(R.id.wv_ad);
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_activity_tittle);
        rightText= (TextView) findViewById(R.id.tv_activity_right_2);
        rightText.setOnClickListener(this);
        // Clients, the progress bar and the settings, including the script bridge, are all set
        // before the first loadUrl so that the first page already gets them.
        setupWebViewClient(this);
        progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        Drawable progressDrawable = getResources().getDrawable(
                R.drawable.web_progress);
        progressBar.setProgressDrawable(progressDrawable);
        AbsoluteLayout.LayoutParams progressBarParmas = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0);
        progressBar.setLayoutParams(progressBarParmas);
        webView.addView(progressBar);
        setupChromeClient();
        configureWebSettings();
        Logger.logWarn("DLBWebView","--网址-->"+url);
        // Seeds the page URL so that a bridge call arriving before the first onPageStarted
        // compares the launch URL with itself and passes.
        currentPageUrl = url;
        webView.loadUrl(url);

    }


    @Override
    public void onDestroy() {
        Log.i("webView", "执行onDestroy()");
        webView.clearFocus();
        // Clears cache and history before destroy, and destroys the WebView before the base class
        // tears down the activity.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks WebView history and consumes the event; at the first page it
        // falls through to the default, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(DLBWebView.this, requestCode, permissions, grantResults);
    }

    @PermissionFail(requestCode = 10088)
    public void requestPermissionFail() {
        Logger.logWarn("requestPermissionFail","执行到此处");
        ToastHelper.getInstance().show(this, "权限被拒绝，请去设置中打开！", Toast.LENGTH_SHORT);
    }

    @PermissionSuccess(requestCode = 10088)
    public void requestPermissionSuccess() {
        Logger.logWarn("requestPermissionSuccess","执行到此处");
        // Dials the number saved by the last call_teacher command.
        callPhone(callPhoneNumber);
    }
}
