/*
 * Shows a rule page fetched as a URL from the server inside a WebView with a thin progress bar on
 * top. initWidgets reads the account id, login ticket and ticket tag from preferences and passes
 * them to fetchAwardRule. fetchAwardRule runs the request on the thread pool and posts the outcome
 * to AwardHandler, which then loads the URL, reports a server error or shows an exception message
 * on the main thread. The handler is built in initView and the WebView in initData, and both must
 * exist before a response arrives.
 */
package com.cyvania.doulb.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.WebSettingsHelper;
import com.cyvania.doulb.widget.HeaderView;

import java.lang.ref.WeakReference;

public class AwardRuleActivity extends BaseActivity {

    /**
     * Created in initView; the pool thread in fetchAwardRule posts every outcome here, so it must
     * be set before any fetch starts.
     */
    protected AwardHandler handler;
    private HeaderView headerView;
    private WebView webView;
    /**
     * Assigned only by the handler when the URL message arrives; before that it stays null.
     */
    private String url;
    private ProgressBar progressBar;



    /**
     * Static with a weak reference so that queued messages do not keep a finished activity alive;
     * the activity's private fields are still reachable because this is a nested class.
     */
    protected static class AwardHandler extends Handler {

        private WeakReference<AwardRuleActivity> activityRef;

        public AwardHandler(AwardRuleActivity activity) {
            this.activityRef = new WeakReference<AwardRuleActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // When the activity has already been collected, every message is dropped without
            // effect.
            AwardRuleActivity activity = this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // rule page URL received
                    case 1049089:
                        // The cast assumes the result message carries a UrlInfo as obj; any other
                        // type throws ClassCastException on the main thread.
                        UrlInfo info= (UrlInfo) msg.obj;
                        activity.url=info.getUrl();
                        activity.webView.loadUrl(activity.url);
                        break;
                    // server reported an error
                    case 1049090:
                        ErrorHandler.getInstance().handleError(activity, msg);
                        break;
                    // request threw an exception
                    case 1049091:
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Built here so that fetchAwardRule, called later from initWidgets, has a target for its
        // messages.
        handler=new AwardHandler(this);
    }

    /**
     * Does nothing but show a toast when offline. Otherwise the blocking call runs off the main
     * thread, and views are touched only through handler messages, one for each of success, server
     * error and exception.
     */
    protected void fetchAwardRule(final String accountId,final String loginTicket,final String ticketTag,final String ruleTag,final String extra) {
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getH5Url(accountId,loginTicket,ticketTag,ruleTag,extra);
                        Logger.logDebug("------retValue@@@@@@@@@------>",retValue.toString());
                        // A response flagged with an error goes to the error handler with the
                        // whole ReturnValue; any other response is treated as carrying the URL.
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1049090, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1049089, retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1049091, e, "加载数据失败"));
                    }
                }
            });
        } else {
            // Uses the application context, so the toast does not depend on this activity's
            // window.
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Enables JavaScript and DOM and database storage, hides zoom controls, and fits wide pages to
     * the screen; it must run after webView is assigned in initData.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void configureWebView() {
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
        // Runs after the explicit settings above, so anything it sets on the same properties
        // replaces those values.
        WebSettingsHelper.getInstance().applySettings(this, settings);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_awardrule);
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setOnBtnClickEvent(this);
        webView = (WebView) findViewById(R.id.webview_agreement);
        configureWebView();
        // Both overrides only call super; having a WebViewClient at all makes link navigation stay
        // inside this WebView instead of opening an external browser.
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
        // The bar is added as a child of the WebView, pinned at x 0, y 0 with full width and a
        // height of 5 pixels, so it overlays the top of the page.
        progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        Drawable progressDrawable = getResources().getDrawable(
                R.drawable.web_progress);
        progressBar.setProgressDrawable(progressDrawable);
        AbsoluteLayout.LayoutParams progressBarParmas = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0);
        progressBar.setLayoutParams(progressBarParmas);
        webView.addView(progressBar);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value makes it visible again, so it reappears
                // when the next page starts loading.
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
        // Each preference lookup returns null when the key is absent, and those nulls are passed
        // straight into the request; the last argument is always null here.
        fetchAwardRule(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null), PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null), PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null),ApiKeys.PageConfig.rewardRule,null);
    }
    @Override
    public void onBackClick() {
        super.onBackClick();
        // Closes the screen after the base back handling has run.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
