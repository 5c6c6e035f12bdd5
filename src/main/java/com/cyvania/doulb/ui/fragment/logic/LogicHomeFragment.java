/*
 * Builds the home screen's data layer on top of BaseFragment, loading the ad and per-user home
 * data and pushing them into the views. loadHomeAd and loadHomeUserData run their fetches on
 * ThreadPool workers, and each result, server error or exception comes back as a coded Message on
 * MessageHandler, which updates the views. Main-ad image URLs are kept in the "AD" preferences
 * under keys "AD0", "AD1" and so on, and updateHomeAd compares against them to decide whether the
 * banner is rebuilt. A URL reply stores url and starts an account refresh, and a refreshed account
 * with status 1 then opens that url in DLBWebView. The view fields are not bound here, so they
 * must be set before any data message arrives.
 */
package com.cyvania.doulb.ui.fragment.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.util.AutoScrollTask;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MiddleADInfo;
import com.cyvania.doulb.entity.HomeADInfo;
import com.cyvania.doulb.entity.HomeUserInfo;
import com.cyvania.doulb.entity.MainADInfo;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.MessageInfo;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.base.BaseFragment;
import com.cyvania.doulb.widget.BadgeView;
import com.cyvania.doulb.widget.HyCycleViewPager;
import com.cyvania.doulb.widget.ProgressArcView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * Abstract, and no view field is assigned in this class, so a subclass has to inflate and bind
 * every view before requestHomeAdData or requestUserData results can be shown.
 */
public abstract class LogicHomeFragment extends BaseFragment {
    protected ImageView recAdImageView1;
    protected ImageView recAdImageView2;
    protected ImageView recAdImageView3;
    protected ImageView adImageView;
    protected RelativeLayout totalProfitLayout;
    protected HomeADInfo homeAdInfo;
    protected TextView titleText;
    protected RelativeLayout upperLayout;
    protected RelativeLayout todayProfitLayout;
    protected RelativeLayout lowerLayout;
    protected TextView todayProfitText;
    protected TextView totalProfitText;
    protected RelativeLayout signInLayout;
    protected RelativeLayout badgeLayout;
    protected RelativeLayout month5Layout;
    protected RelativeLayout month10Layout;
    protected LinearLayout topLinearLayout;
    protected LinearLayout upperLinearLayout;
    protected LinearLayout lowerLinearLayout;
    protected LinearLayout bottomLinearLayout;
    protected RelativeLayout extraLayout;
    protected RelativeLayout adImageLayout;
    protected View rootView;
    protected TextView daySignPercentText;
    protected TextView month5PercentText;
    protected TextView month30PercentText;
    protected TextView month10PercentText;
    /**
     * Faction messages from the latest user data; the same list is handed to the AutoScrollTask
     * that scrolls messageListView.
     */
    protected List<MessageInfo> messageList;
    protected ListView messageListView;
    protected ImageView leadingImageView;
    protected ImageView trailingImageView;
    /**
     * Every background load posts its result through this handler, so it has to be set before any
     * load or request method is called.
     */
    protected MessageHandler handler;
    /**
     * Page address taken from the last URL reply; it is opened only once an account refresh
     * returns status 1, and stays null until such a reply arrives.
     */
    protected String url;
    /**
     * Created on first use in showBadge and reused afterwards, so it stays attached to the layout
     * passed in on that first call.
     */
    private BadgeView primaryBadge;
    private BadgeView secondBadge;
    protected ProgressArcView daySignProgress;
    protected ProgressArcView month30Progress;
    protected ProgressArcView month5Progress;
    protected ProgressArcView month10Progress;

    /**
     * Main ads currently backing the banner; it is cleared and refilled only when updateHomeAd
     * decides a rebuild is needed, and showBanner reads it by index.
     */
    protected List<MainADInfo> mainAdList = new ArrayList<>();

    /**
     * At most one scroll timer is kept: a new faction list cancels the old timer before starting
     * another, and onDestroy cancels the last one.
     */
    private Timer scrollTimer;

    protected HyCycleViewPager bannerPager;

    /**
     * Pager pages, holding one more copy of the last ad at the front and one more of the first ad
     * at the end, so it has two more entries than mainAdList.
     */
    protected List<ImageView> bannerViews = new ArrayList<>();

    /**
     * Static, and holds the fragment only through a WeakReference, so queued messages do not keep
     * a destroyed fragment in memory.
     */
    public static class MessageHandler extends Handler {
        private WeakReference<LogicHomeFragment> fragmentRef;

        public MessageHandler(LogicHomeFragment fragment) {
            super();
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Once the fragment has been collected the reference returns null, and the message is
            // dropped without any view work.
            LogicHomeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The codes 1048833 to 1048838 come from loadHomeAd (ads: result, server error,
                // exception) and loadHomeUserData (user data: same order); the other codes come
                // from the account and URL calls.
                switch (message.what) {
                    case 1048609:
                        Logger.logWarn("MineAccoundActivity", "刷新登录成功");
                        fragment.dismissLoading();
                        // A refresh result is expected to carry a MemberInfo in obj; the status it
                        // holds decides between keeping and clearing the login.
                        MemberInfo accountInfo = (MemberInfo) message.obj;
                        BaseApplication.getInstance().setMemberInfo(accountInfo);
                        // Status 1 is the only case that keeps the login: the account fields are
                        // saved and the method returns before clearAccountInfo is reached.
                        if (Integer.valueOf(accountInfo.getStatus()).intValue() == 1) {
                            fragment.saveAccountInfo(String.valueOf(accountInfo.getAccountId()), String.valueOf(accountInfo.getAccountName()), accountInfo.getTicket(), accountInfo.getTicketTag(), accountInfo.getReality(), accountInfo.getNickName(), accountInfo.getFinancierStatus());
                            Logger.logWarn("MineAccoundActivity", "刷新成功" + fragment.url);
                            // The web page opens only when a URL reply stored url first, so a
                            // refresh started from anywhere else just saves the account.
                            if (fragment.url != null) {
                                Intent intent = new Intent(fragment.getActivity(), DLBWebView.class);
                                Bundle bundle = new Bundle();
                                bundle.putString(ApiKeys.PageConfig.url, fragment.url);
                                intent.putExtras(bundle);
                                // Started for a result, so the page's return reaches this
                                // fragment's onActivityResult with request code 1006.
                                fragment.startActivityForResult(intent, 1006);
                                return;
                            }
                            return;
                        } else if (Integer.valueOf(accountInfo.getStatus()).intValue() == -1) {
                            ToastHelper.getInstance().show(fragment.getActivity(), "当前账号无效,请重新登录", 0);
                        } else if (Integer.valueOf(accountInfo.getStatus()).intValue() == 0) {
                            ToastHelper.getInstance().show(fragment.getActivity(), "当前账号未启用,请重新登录", 0);
                        } else if (Integer.valueOf(accountInfo.getStatus()).intValue() == 2) {
                            ToastHelper.getInstance().show(fragment.getActivity(), "当前账号停用,请重新登录", 0);
                        } else if (Integer.valueOf(accountInfo.getStatus()).intValue() == 3) {
                            ToastHelper.getInstance().show(fragment.getActivity(), "当前账号禁用,请重新登录", 0);
                        } else {
                            ToastHelper.getInstance().show(fragment.getActivity(), "当前账号信息错误,请重新登录", 0);
                        }
                        // Runs for every status other than 1, so the stored login is wiped
                        // whenever the refreshed account is not usable.
                        fragment.clearAccountInfo();
                        return;
                    case 1048610:
                        Logger.log("刷新登录失败");
                        fragment.dismissLoading();
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), message);
                        return;
                    case 1048611:
                        fragment.dismissLoading();
                        ErrorHandler.getInstance().showMessage(message);
                        return;
                    // Clears the stored login and passes null so updateHomeUserData resets
                    // profits, progress arcs, percentages and both badges to the logged-out state.
                    case 1048625:
                        fragment.clearAccountInfo();
                        fragment.updateHomeUserData(null);
                        return;
                    case 1048626:
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), message);
                        return;
                    case 1048833:
                        // A null result is ignored, so the banner, the middle and recommended ads,
                        // and the saved URLs all stay as they are.
                        if (message.obj != null) {
                            HomeADInfo homeADInfo = (HomeADInfo) message.obj;
                            // Must run before the preference writes below, because updateHomeAd
                            // detects a changed banner by comparing against the URLs saved from
                            // the previous response.
                            fragment.updateHomeAd(homeADInfo);
                            if (homeADInfo.getMainAd() != null) {
                                for (int i = 0; i < homeADInfo.getMainAd().size(); i++) {
                                    // Saves each main-ad URL under "AD" plus its index, writing
                                    // only when the key is empty or differs; with three ads, keys
                                    // AD0, AD1 and AD2 end up holding the new URLs.
                                    if (TextUtils.isEmpty(PreferenceHelper.getInstance().getString("AD", 0, "AD" + i, ""))) {
                                        PreferenceHelper.getInstance().putString("AD", 0, "AD" + i, homeADInfo.getMainAd().get(i).getImg_url());
                                    } else if (!PreferenceHelper.getInstance().getString("AD", 0, "AD" + i, "").equals(homeADInfo.getMainAd().get(i).getImg_url())) {
                                        PreferenceHelper.getInstance().putString("AD", 0, "AD" + i, homeADInfo.getMainAd().get(i).getImg_url());
                                    }
                                }
                            }
                            // This is cleared only after the banner has had its chance to rebuild.
                            // The flag therefore forces one rebuild, and the next identical
                            // response leaves the banner as it is.
                            BaseApplication.getInstance().setHomeBannerRebuild(false);
                            return;
                        }
                        return;
                    case 1048834:
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), message);
                        return;
                    case 1048835:
                        ErrorHandler.getInstance().showMessage(message);
                        return;
                    case 1048836:
                        Logger.logAll(message.obj);
                        // User data is stored on BaseApplication as well as shown, and a null
                        // result leaves both the views and the stored copy unchanged.
                        if (message.obj != null) {
                            HomeUserInfo homeUserInfo = (HomeUserInfo) message.obj;
                            BaseApplication.getInstance().setHomeUserInfo(homeUserInfo);
                            fragment.updateHomeUserData(homeUserInfo);
                            return;
                        }
                        return;
                    case 1048837:
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), message);
                        return;
                    case 1048838:
                        ErrorHandler.getInstance().showMessage(message);
                        return;
                    case 1049089:
                        Logger.logWarn("getURL", "成功" + message.obj);
                        UrlInfo urlInfo = (UrlInfo) message.obj;
                        Logger.logWarn("getURL", "网址" + urlInfo.getUrl());
                        // This value is read by the 1048609 branch once the refresh below
                        // completes; the refresh is given this same handler.
                        fragment.url = urlInfo.getUrl();
                        UserApi.getInstance().fetchAccountInfo(fragment.handler);
                        return;
                    case 1049090:
                        Logger.logWarn("getURL", "失败" + message.obj);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), message);
                        return;
                    case 1049091:
                        Logger.logWarn("getURL", "错误" + message.obj);
                        ErrorHandler.getInstance().showMessage(message);
                        return;
                    case 1048595:
                        ErrorHandler.getInstance().showMessage(message);
                        return;
                    // Any other code is ignored.
                    default:
                        return;
                }
            }
        }
    }



    /**
     * Null means logged out and resets every field to zero; otherwise each non-null field from the
     * server replaces the one on screen, and null fields leave the old text or progress in place.
     */
    protected void updateHomeUserData(HomeUserInfo homeUserInfo) {
        if (homeUserInfo != null) {
            Logger.logWarn("setHomeUserData", "用户已登录");
            Logger.logWarn("setHomeUserData", homeUserInfo.toString());

            if (homeUserInfo.getTodayProfit() != null) {
                todayProfitText.setText(homeUserInfo.getTodayProfit());
            }
            if (homeUserInfo.getTotalProfit() != null) {
                totalProfitText.setText(homeUserInfo.getTotalProfit());
            }
            // The sign-in value is saved even when it is null or "0"; the badge below is shown
            // only for a non-null value other than "0".
            saveQdDay(homeUserInfo.getSignInDay());
            if (homeUserInfo.getSignInDay() != null && !homeUserInfo.getSignInDay().equals("0")){   //连续签到
                saveQdDay(homeUserInfo.getSignInDay());
                // The sign-in value is a JSON array and the badge shows its length: "[1,2,3]"
                // gives "3天", and "[]" gives "0天", which showBadge hides.
                List<Object> qdlistDay = JsonUtils.parseJsonArray(homeUserInfo.getSignInDay());
                showBadge(signInLayout, qdlistDay.size() + "天");
            }

            Logger.logWarn("homeUserInfo", "---getSignInDay--->" + homeUserInfo.getSignInDay());
            Logger.logWarn("homeUserInfo", "---getMonth5Per--->" + homeUserInfo.getMonth5Per());
            Logger.logWarn("homeUserInfo", "---getMonth30Per--->" + homeUserInfo.getMonth30Per());
            Logger.logWarn("homeUserInfo", "---getDaySignDay--->" + homeUserInfo.getDaySignDay());

            getMaxDayOfMonth();

            if (homeUserInfo.getDaySignDay() != null) {
                // Server ratios become whole percentages by scaling and truncating: "0.25" becomes
                // 25.0 and then 25; a non-numeric string makes parseFloat throw.
                int i = (int) (Float.parseFloat(homeUserInfo.getDaySignDay()) * 100);
                daySignProgress.setProgress(i);
            }
            if (homeUserInfo.getMonth5Per() != null) {
                int i = (int) (Float.parseFloat(homeUserInfo.getMonth5Per()) * 100);
                month5Progress.setProgress(i);
            }
            if (homeUserInfo.getMonth10Per() != null) {
                int i = (int) (Float.parseFloat(homeUserInfo.getMonth10Per()) * 100);
                month10Progress.setProgress(i);
            }
            if (homeUserInfo.getMonth30Per() != null) {
                int i = (int) ((Float.parseFloat(homeUserInfo.getMonth30Per()) * 100));
                month30Progress.setProgress(i);
            }

            // Same scaling as the progress arcs, so "0.25" shows as "25%" next to an arc set to
            // 25.
            if (homeUserInfo.getDaySignDay() != null) {
                daySignPercentText.setText(String.valueOf((int) (Float.parseFloat(homeUserInfo.getDaySignDay()) * 100)) + "%");
            }
            if (homeUserInfo.getMonth5Per() != null) {
                month5PercentText.setText(String.valueOf((int) (Float.parseFloat(homeUserInfo.getMonth5Per()) * 100)) + "%");
            }
            if (homeUserInfo.getMonth10Per() != null) {
                month10PercentText.setText(String.valueOf((int) (Float.parseFloat(homeUserInfo.getMonth10Per()) * 100)) + "%");
            }
            if (homeUserInfo.getMonth30Per() != null) {
                month30PercentText.setText(String.valueOf((int) (Float.parseFloat(homeUserInfo.getMonth30Per()) * 100)) + "%");
            }

            // A missing value is stored as "0" with null ids, so the saved state never carries
            // teacher or record ids left over from an earlier account.
            if (homeUserInfo.getHasMaster() != null) {//有无师傅
                Logger.logWarn("有无师傅", "------->" + homeUserInfo.getHasMaster());
                saveMasterInfo(homeUserInfo.getHasMaster(), homeUserInfo.getTeacherId(), homeUserInfo.getRecordId());
            } else {
                Logger.logWarn("有无师傅", "------->没有得到值");
                saveMasterInfo("0", null, null);
            }
            if (homeUserInfo.getFactionMsgList() != null) {
                Logger.logDebug("帮派消息", homeUserInfo.getFactionMsgList().toString() + "---");
                this.messageList = homeUserInfo.getFactionMsgList();
                // An empty list leaves any running timer going with the previous list; only a
                // non-empty list replaces it.
                if (this.messageList.size() > 0) {
                    if (scrollTimer != null) {
                        scrollTimer.cancel();
                    }
                    // The old timer is cancelled first, so repeated user-data replies never leave
                    // two tasks scrolling the same list.
                    Timer timer = new Timer();
                    scrollTimer = timer;
                    long interval = 20L;
                    long delay = 20L;
                    // First run after 20 ms, then every 20 ms, on the Timer's own background
                    // thread.
                    timer.schedule(new AutoScrollTask(getActivity(), messageListView, messageList), delay, interval);
                }
            }
        } else {
            // Also reached through the 1048625 message; the texts go back to "0.00" and "0%", and
            // the empty strings make both badges hide.
            Logger.logWarn("setHomeUserData", "用户未登录");
            todayProfitText.setText("0.00");
            totalProfitText.setText("0.00");
            showBadge(signInLayout, "");
            showSecondBadge(badgeLayout, "");
            daySignProgress.setProgress(0);
            month30Progress.setProgress(0);
            month5Progress.setProgress(0);
            month10Progress.setProgress(0);
            daySignPercentText.setText("0%");
            month30PercentText.setText("0%");
            month5PercentText.setText("0%");
            month10PercentText.setText("0%");
        }
    }

    /**
     * Fetches home ad data on a ThreadPool worker and reports only through handler: 1048833 with
     * the result, 1048834 when the reply flags an error, 1048835 with "加载数据失败" when the call
     * throws.
     */
    protected void loadHomeAd(final String accountId, final String loginTicket, final String ticketTag, final String fields) {
        // When offline a toast is shown and nothing is posted, so the handler gets no message for
        // this request.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                public void run() {
                    try {
                        // The fetch blocks the worker thread; the views are touched only later,
                        // when the handler processes the message.
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getData(accountId, loginTicket, ticketTag, fields);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048834, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048833, retValue));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048835, ex, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", 0);
        }
    }

    /**
     * Same flow as loadHomeAd, for user data with codes 1048836, 1048837 and 1048838.
     */
    protected void loadHomeUserData(final String accountId, final String loginTicket, final String ticketTag, final String fields) {
        Logger.log("---->" + accountId);
        // the login ticket is a session secret, so only its presence is logged
        Logger.log("---->" + (loginTicket != null ? "***" : null));
        Logger.log("---->" + ticketTag);
        Logger.log("---->" + fields);
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getHomeUserData(accountId, loginTicket, ticketTag, fields);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048837, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048836, retValue));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048838, ex, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", 0);
        }
    }




    /**
     * Asks for the three ad sections and takes the account id, ticket and tag from preferences;
     * any of them may be null when nobody is logged in, and the request is still sent.
     */
    protected void requestHomeAdData() {
        List<String> fieldList = new ArrayList();
        fieldList.add("main_ad");
        fieldList.add("middle_ad");
        fieldList.add("rec_ad");
        Logger.log("--getHomeADData-->" + fieldList.toString());
        // The fields go out as the list's toString form, "[main_ad, middle_ad, rec_ad]".
        loadHomeAd(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null), PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null), PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null), fieldList.toString());
        // Clearing is harmless because the string was built before loadHomeAd returned.
        fieldList.clear();
    }


    /**
     * Sends the user-data request only when a login ticket is stored; without one it logs and
     * sends nothing, so the views keep whatever they show.
     */
    protected void requestUserData() {
       if (PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null) != null) {
            Logger.logWarn("requestUserData", "用户已登录");
            List<String> fieldList = new ArrayList();
            fieldList.add("today_profit");
            fieldList.add("total_profit");
            fieldList.add("sign_in_day");
            fieldList.add("day_sign_per");
            fieldList.add("month_5_per");
            fieldList.add("month_10_per");
            fieldList.add("day_order_per");
            fieldList.add("faction_msg_list");//帮派消息
            fieldList.add("has_teacher");//有无师傅
            Logger.log("--getHomeUserData-->" + fieldList.toString());
            // Fields are sent in toString form, for example "[today_profit, total_profit,
            // sign_in_day, ...]", with the same preference values as the ad request.
            loadHomeUserData(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null), PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null), PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null), fieldList.toString());
            fieldList.clear();
        } else {
            Logger.logWarn("requestUserData", "用户未登录");
        }
    }

    /**
     * Returns the number of days in the current month, such as 30 for a 30-day month.
     */
    public int getMaxDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Field 5 is Calendar.DAY_OF_MONTH, so this moves to the 1st of the current month.
        calendar.set(5, 1);
        // roll, unlike add, does not carry into the month field, so stepping back one day from the
        // 1st wraps to the last day of the same month.
        calendar.roll(5, -1);
        return calendar.get(5);
    }

    //设置主要点标志
    private void showBadge(RelativeLayout button, String text) {
        // The badge is made once and reused, so the button passed in later calls is ignored.
        if (primaryBadge == null) {
            primaryBadge = new BadgeView(getActivity(), button);
        }
        // Null, an empty string, "0天" (an empty sign-in array) and "hide" all hide the badge; any
        // other text shows it.
        if (text == null || text.equals("0天") || text == "") {
            Logger.logWarn("setMiddleText", "上角标没有数据");
            primaryBadge.hide();
        } else if (text.equals("hide")) {
            Logger.logWarn("setMiddleText", "隐藏上角标");
            primaryBadge.hide();
        } else {
            Logger.logWarn("setMiddleText", "显示上角标");
            // Style settings are applied again on every show, so the badge looks the same however
            // it was hidden before.
            primaryBadge.setBadgePosition(2);
            primaryBadge.setBadgeMargin(15);
            primaryBadge.setBackgroundResource(R.mipmap.img_bager);
            primaryBadge.setTextColor(Color.WHITE);
            primaryBadge.setText(text);
            primaryBadge.setTextSize(8.0f);
            primaryBadge.show();
        }
    }

    //设置次要点标志
    private void showSecondBadge(RelativeLayout button, String text) {
        // Same rules as showBadge, except that the empty value here is "0" and not "0天".
        if (secondBadge == null) {
            secondBadge = new BadgeView(getActivity(), button);
        }
        if (text == null || text.equals("0") || text == "") {
            Logger.logWarn("setMiddleText", "上角标没有数据");
            secondBadge.hide();
        } else if (text.equals("hide")) {
            Logger.logWarn("setMiddleText", "隐藏上角标");
            secondBadge.hide();
        } else {
            Logger.logWarn("setMiddleText", "显示上角标");
            secondBadge.setBadgePosition(2);
            secondBadge.setBadgeMargin(15);
            secondBadge.setBackgroundResource(R.mipmap.img_bager);
            secondBadge.setTextColor(Color.WHITE);
            secondBadge.setText(text);
            secondBadge.setTextSize(8.0f);
            secondBadge.show();
        }
    }


    /**
     * Shared by every banner rebuild; it only logs the tapped ad's target URL.
     */
    private HyCycleViewPager.OnAdClickListener bannerClickListener = new HyCycleViewPager.OnAdClickListener() {
        @Override
        public void onAdClick(MainADInfo info, int position, View imageView) {
            // In loop mode the pager's positions include the extra copy at the front of
            // bannerViews, so the index is moved back by one.
            if (bannerPager.isLoop()) {
                position = position - 1;
                Logger.logWarn("HyCycleViewPager", "点击轮播图" + info.getInfo_url());

            }
        }
    };

    /**
     * Inflates view_banner with no parent and casts it, so that layout's root must be an
     * ImageView; the image loads in the background with the loader's default options.
     */
    public ImageView createBannerImage(Context context, String url) {
        ImageView bannerImage = (ImageView) LayoutInflater.from(context).inflate(
                R.layout.view_banner, null);
        ImageLoader.getInstance().displayImage(url,bannerImage);
        return bannerImage;
    }

    /**
     * Holds the latest ad reply; it is replaced only when the reply has a main-ad list.
     */
    private void setHomeAdInfo(HomeADInfo info) {
        homeAdInfo = info;
    }

    /**
     * Runs on the handler's thread before the new URLs are written to preferences, which is why
     * the comparison below sees the previous response.
     */
    private void updateHomeAd(HomeADInfo homeAdInfo) {
        // A reply with no main-ad list leaves homeAdInfo, the banner, the middle ad and the
        // recommended ads unchanged.
        if (homeAdInfo != null && homeAdInfo.getMainAd() != null) {
            setHomeAdInfo(homeAdInfo);
            List<MainADInfo> mAdList = homeAdInfo.getMainAd();//广告地址
            boolean isChange = false;
            // Only keys AD0 to ADn-1 are checked for n new ads, so a shorter list whose URLs match
            // the leading saved ones counts as unchanged.
            for (int i = 0; i < mAdList.size(); i++) {//对比广告地址
                if (!PreferenceHelper.getInstance().getString("AD", 0, "AD" + i, "").equals(mAdList.get(i).getImg_url())) {//地址改变
                    isChange = true;
                }
            }
            // Rebuilding replaces the pager data and views, so it is skipped when every URL
            // matches its saved copy and no forced rebuild is pending.
            if (isChange || BaseApplication.getInstance().isHomeBannerRebuild()) {//广告有改变，或者需要强制重建
                // Replaced in place, since showBanner reads this same list.
                if (mainAdList.size() > 0) {
                    mainAdList.clear();
                }
                mainAdList.addAll(mAdList);
                // An empty main-ad list gives no rebuild, which also keeps showBanner from
                // indexing an empty list.
                if (mainAdList.size() > 0) {//轮播图
                    showBanner();
                }
            }
            //中部广告
            MiddleADInfo middleAd = homeAdInfo.getMiddleAd();
            // The middle ad and up to three recommended ads are redrawn on every reply with main
            // ads, whether or not the banner changed.
            if (middleAd != null) {
                ImageLoader.getInstance().displayImage(middleAd.getImgUrl(), adImageView, BaseApplication.getInstance().getImageOptions());
            }

            //推荐广告
            List<MainADInfo> recAdList = homeAdInfo.getRecAds();
            if (recAdList != null) {
                Logger.logWarn("recAds.size()", "---->" + recAdList.size());
                // Each recommended image view is filled only if the reply has that many entries;
                // views without an entry keep their old image.
                if (recAdList.size() > 0) {//第一个推荐广告
                    MainADInfo recAd1 = recAdList.get(0);
                    ImageLoader.getInstance().displayImage(recAd1.getImg_url(), recAdImageView1, BaseApplication.getInstance().getImageOptions());
                }

                if (recAdList.size() > 1) {//第二个推荐广告
                    MainADInfo recAd2 = recAdList.get(1);
                    ImageLoader.getInstance().displayImage(recAd2.getImg_url(), recAdImageView2, BaseApplication.getInstance().getImageOptions());
                }

                if (recAdList.size() > 2) {//第三个推荐广告
                    MainADInfo recAd3 = recAdList.get(2);
                    ImageLoader.getInstance().displayImage(recAd3.getImg_url(), recAdImageView3, BaseApplication.getInstance().getImageOptions());
                }

            }

        }
    }


    //设置轮播图
    @SuppressLint("NewApi")
    public void showBanner() {
        // Does nothing when the fragment is not attached, because the banner images are made from
        // the activity's base context.
        if (getActivity() == null) {
            return;
        }
        // Pages are rebuilt from mainAdList; the order is last, then all ads in order, then first,
        // so ads A, B, C give pages C, A, B, C, A.
        if (bannerViews.size() > 0) {
            bannerViews.clear();
        }
        //设置循环
        bannerViews.add(createBannerImage(getActivity().getBaseContext(), mainAdList.get(mainAdList.size() - 1).getImg_url()));
        for (int i = 0; i < mainAdList.size(); i++) {
            bannerViews.add(createBannerImage(getActivity().getBaseContext(), mainAdList.get(i).getImg_url()));
        }
        // With one ad both ends are copies of it, so the single ad A gives pages A, A, A.
        bannerViews.add(createBannerImage(getActivity().getBaseContext(), mainAdList.get(0).getImg_url()));

        // Looping and auto play need two or more ads; a single ad gets a static pager with the
        // same padded page list.
        if (mainAdList.size() > 1) {
            bannerPager.setLoop(true);
            bannerPager.setData(bannerViews, mainAdList, bannerClickListener);
            bannerPager.setAutoPlay(true);
        } else {
            bannerPager.setLoop(false);
            bannerPager.setData(bannerViews, mainAdList, bannerClickListener);
            bannerPager.setAutoPlay(false);
        }
        // The interval and indicator layout are applied after setData in both branches.
        bannerPager.setInterval(2000);
        bannerPager.layoutIndicators();
    }



    /**
     * Only delegates; the scroll timer keeps running while paused and is stopped in onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the AutoScrollTask from touching messageListView after the fragment is
        // gone, and nulling the field lets a later updateHomeUserData start a fresh timer.
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }
}
