/*
 * Backs the moments page. It loads the page data on a worker thread, routes the outcome to
 * MomentsHandler, and applies it to the ad banner, two progress arcs and the saved master info.
 * requestMomentsData reads the account id, ticket and tag from preferences and calls
 * fetchMomentsData. A 1048852 reply runs applyInfo and then saves each banner image URL under the
 * "AD" preferences, which the next applyInfo compares against to decide on a rebuild. The same
 * handler also takes URL and account-refresh replies and opens the returned address in DLBWebView.
 */
package com.cyvania.doulb.ui.fragment.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MainADInfo;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.MomentsInfo;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.base.BaseFragment;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.widget.HyCycleViewPager;
import com.cyvania.doulb.widget.ProgressArcView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LogicMomentsFragment
 * @Description: 圈子页
 */
public abstract class LogicMomentsFragment extends BaseFragment {
    protected View rootView;
    /**
     * Receives every reply of fetchMomentsData and of the account request in the 1049089 branch;
     * it is read on the worker thread, so it must be set before requestMomentsData runs.
     */
    protected MomentsHandler handler;
    /**
     * Address from the last 1049089 reply; it is opened only after an account refresh that reports
     * status 1.
     */
    protected String webUrl;

    protected RelativeLayout plannerLayout; //成为理财师
    protected ImageView leftIcon; //左边图标
    protected TextView titleText; //标题
    protected ImageView rightIcon; //右边图标

    protected RelativeLayout taskLayout;
    protected RelativeLayout friendsLayout; //我的好友
    protected HyCycleViewPager bannerPager;

    protected RelativeLayout messagesLayout;
    protected Button month5TaskButton; //5W 任务按钮
    protected TextView month5LabelText; //5W 进度标签
    protected Button month10TaskButton; //30W 任务按钮
    protected RelativeLayout disciplesLayout;
    protected TextView month10LabelText;
    protected TextView month5StatusText;
    protected TextView month5PercentText;//5W 进度百分比
    protected ProgressArcView month5Progress; //5W 进度
    protected TextView month10StatusText;
    protected TextView month10PercentText;//30W 进度百分比
    protected ProgressArcView month10Progress; //30W 进度
    protected RelativeLayout masterLayout;
    /**
     * Reacts to taps only in loop mode, which setupBanner turns on for more than one ad; a single
     * non-looping ad does nothing when tapped.
     */
    private HyCycleViewPager.OnAdClickListener bannerClickListener = new HyCycleViewPager.OnAdClickListener() {
        @Override
        public void onAdClick(MainADInfo modelADInfo, int position, View view) {
            /**
             * 判断是否是"轮播模式"(即数据大于1的情况)
             */
            if (bannerPager.isLoop()) {
                position--;
                Logger.logWarn("HyCycleViewPager", "点击轮播图" + modelADInfo.getInfo_url());
                // Requests data through loadData with this page's handler and the rang page key;
                // the tapped ad's URL is only logged.
                loadData(handler, ApiKeys.PageConfig.rang, "");
            }
        }
    };
    /**
     * Ads currently shown, in server order; applyInfo refills it and setupBanner reads it.
     */
    protected List<MainADInfo> adList = new ArrayList<>();
    /**
     * After setupBanner, this holds the adList size plus two views, counting the wrap-around
     * copies at both ends.
     */
    protected List<ImageView> bannerViews = new ArrayList<>();

    public ImageView createBannerView(Context context, String imageUrl) {
        // Inflated with no parent, so the layout root must be an ImageView for the cast to
        // succeed; Universal Image Loader fills the image asynchronously.
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        ImageLoader.getInstance().displayImage(imageUrl, view);
        return view;
    }
    /**
     * Called from MomentsHandler on a 1048852 reply, so it runs on the handler's thread rather
     * than the worker thread that fetched the data.
     */
    public void applyInfo(MomentsInfo momentsInfo) {
        if (momentsInfo.getFybAds() != null) {
            Logger.logWarn("圈子风云榜", "---->" + momentsInfo.getFybAds().toString());
            boolean canRefreshAD = false;
            List<MainADInfo> fybAds = momentsInfo.getFybAds();
            for (int i = 0; i < fybAds.size(); i++) {
                // Any index whose saved URL under key FYBAD plus the index differs from the new
                // image URL asks for a rebuild; for example, a saved FYBAD0 of "a" and a new first
                // image of "b" sets the flag.
                if (!PreferenceHelper.getInstance().getString("AD", Context.MODE_PRIVATE, "FYBAD" + i, "").equals(fybAds.get(i).getImg_url())) {
                    canRefreshAD = true;
                }
            }
            // The banner rebuild flag forces one rebuild even when the images are unchanged; the
            // handler clears it after saving. setupBanner is skipped for an empty list because it
            // reads the first and last items.
            if (canRefreshAD || BaseApplication.getInstance().isMomentsBannerRebuild()) {
                if (adList.size() > 0) {
                    adList.clear();
                }
                adList.addAll(fybAds);
                if (adList.size() > 0) {
                    setupBanner();
                }
            }
        } else {
            Logger.logWarn("----->", "圈子页面风云榜数据为空");
        }
        Logger.logWarn("圈子页面5w渤海币数据", "----->" + momentsInfo.getMonth5Per());
        Logger.logWarn("圈子页面30w渤海币数据", "----->" + momentsInfo.getMonth10Per());
        if (momentsInfo.getMonth5Per() != null) {
            // The server sends a fraction string that is scaled by 100 and truncated: "0.456"
            // gives 45.6 and then 45, which is set on the arc and both labels. A string that is
            // not a number makes parseFloat throw.
            int m5 = (int) (Float.parseFloat(momentsInfo.getMonth5Per()) * 100);
            month5Progress.setProgress(m5);
            month5PercentText.setText(m5 + "%");
            month5StatusText.setText("已完成" + m5 + "%");
        } else {
            Logger.logWarn("----->", "圈子页面5w渤海币数据为空");
        }
        if (momentsInfo.getMonth10Per() != null) {

            // Same scaling as the 5W value; for example, "1" gives 100.
            int m10 = (int) (Float.parseFloat(momentsInfo.getMonth10Per()) * 100);
            month10Progress.setProgress(m10);
            month10PercentText.setText(m10 + "%");
            month10StatusText.setText("已完成" + m10 + "%");
        } else {
            Logger.logWarn("----->", "圈子页面30w渤海币数据为空");
        }
        if (momentsInfo.getHasMaster() != null) {
            Logger.logWarn("有无师傅", "------->" + momentsInfo.getHasMaster());
            // The master flag, teacher id and record id are passed through as received.
            saveMasterInfo(momentsInfo.getHasMaster(), momentsInfo.getTeacherId(), momentsInfo.getRecordId());
        } else {
            Logger.logWarn("有无师傅", "------->没有得到值");
            // Without a master flag, the page saves "0" with null teacher and record ids, so
            // earlier master data is overwritten.
            saveMasterInfo("0", null, null);
        }

    }
    /**
     * Builds a wrap-around view list from the last ad, then every ad, then the first ad, so ads A,
     * B, C give the views C, A, B, C, A. The caller must make sure adList is not empty. With the
     * single ad A the list is A, A, A, and looping and autoplay are switched off.
     */
    @SuppressLint("NewApi")
    public void setupBanner() {
        /**
         * 设置资源
         * 在首尾各添加一个轮播图.
         * 如果图片只有一张，不开启轮播模式
         */
        if (getActivity() == null) {
            // Returns when the fragment is not attached, because every banner view is created from
            // the activity's context.
            return;
        }
        if (bannerViews.size() > 0) {
            bannerViews.clear();
        }
        bannerViews.add(createBannerView(getActivity().getBaseContext(), adList.get(adList.size() - 1).getImg_url()));

        //中间图片
        for (int i = 0; i < adList.size(); i++) {
            bannerViews.add(createBannerView(getActivity().getBaseContext(), adList.get(i).getImg_url()));
        }
        bannerViews.add(createBannerView(getActivity().getBaseContext(), adList.get(0).getImg_url()));

        /**
         * 开启轮播
         * data.size>1
         */
        if (adList.size() > 1) {
            bannerPager.setLoop(true);
            bannerPager.setData(bannerViews, adList, bannerClickListener);
            bannerPager.setAutoPlay(true);
        } else {
            bannerPager.setLoop(false);
            bannerPager.setData(bannerViews, adList, bannerClickListener);
            bannerPager.setAutoPlay(false);
        }
        //设置播放间隔时间
        bannerPager.setInterval(2000);
        /**
         * 设置指示器
         */
        bannerPager.layoutIndicators();
    }
    /**
     * When online, each call sends one message: 1048852 with the result, 1048853 when the result
     * reports an error, or 1048854 when getMoments throws. When offline it only shows a toast and
     * sends nothing.
     */
    protected void fetchMomentsData(final String accountId,
                                            final String loginTicket,
                                            final String ticketTag,
                                            final String key) {
        /**
         * 检查网络是否可连接
         */
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            // getMoments blocks on a pool thread; results reach the views only through handler
            // messages.
            ThreadPool.execute(new Runnable() {
                public void run() {
                    try {
                        ReturnValue result = BaseApplication.getInstance().getDataManager()
                                .getMoments(accountId, loginTicket, ticketTag, key);
                        /**
                         * 判断返回数据是否正确
                         */
                        if (result.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(
                                            1048853, result));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(
                                            1048852, result));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(
                                        1048854, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }
    }
    protected void requestMomentsData() {
        // The keys travel as one string: keys.toString() gives "[fyb_ad, month_5_per,
        // month_10_per, has_teacher]".
        List<String> keys = new ArrayList<>();
        keys.add("fyb_ad");
        keys.add("month_5_per");
        keys.add("month_10_per");
        keys.add("has_teacher");
        Logger.log("--getMomentsFYBData-->" + keys.toString());
        // Account id, ticket and tag come from the account preferences file, are each null when
        // absent, and are passed on unchanged.
        fetchMomentsData(
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null),
                keys.toString());
        // Clearing is harmless here, because the key string was already built above.
        keys.clear();
    }
    /**
     * Holds the fragment weakly, so pending messages do not keep it alive; once it is collected,
     * every message is dropped.
     */
    public static class MomentsHandler extends Handler {
        private WeakReference<LogicMomentsFragment> fragmentRef;

        public MomentsHandler(LogicMomentsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogicMomentsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                MomentsInfo momentsInfo;
                switch (msg.what) {
                    case 1048852:
                        if (msg.obj != null) {
                            /**
                             * 获取圈子轮播广告数据
                             */
                            momentsInfo = (MomentsInfo) msg.obj;
                            if (momentsInfo != null) {
                                // applyInfo must run before the URLs are saved below, because it
                                // compares the new image URLs with the saved ones; saving first
                                // would hide every change and skip the rebuild.
                                fragment.applyInfo(momentsInfo);
                                List<MainADInfo> fybAds = momentsInfo.getFybAds();
                                if (fybAds != null) {
                                    for (int i = 0; i < momentsInfo.getFybAds().size(); i++) {
                                        // Writes the new image URL when the saved one is empty or
                                        // different, and skips the write when they already match.
                                        if (TextUtils.isEmpty(PreferenceHelper.getInstance().getString("AD", Context.MODE_PRIVATE, "FYBAD" + i, ""))) {
                                            PreferenceHelper.getInstance().putString("AD", Context.MODE_PRIVATE,
                                                    "FYBAD" + i, momentsInfo.getFybAds().get(i).getImg_url());
                                        } else if (!PreferenceHelper.getInstance().getString("AD", Context.MODE_PRIVATE,
                                                "FYBAD" + i, "").equals(momentsInfo.getFybAds().get(i).getImg_url())) {
                                            PreferenceHelper.getInstance().putString("AD", Context.MODE_PRIVATE,
                                                    "FYBAD" + i, momentsInfo.getFybAds().get(i).getImg_url());
                                        }
                                    }
                                    // The forced rebuild is cleared only when the reply carried an
                                    // ad list, so a reply without ads leaves it pending.
                                    BaseApplication.getInstance().setMomentsBannerRebuild(false);
                                }
                            }
                        }
                        break;
                    case 1048853:
                        // The server's error result goes to handleError with the activity; for
                        // 1048854, the caught exception's message goes to showMessage.
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048854:
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1049089:
                        Logger.logWarn("getURL", "成功" + msg.obj);
                        UrlInfo urlInfo = (UrlInfo) msg.obj;
                        Logger.logWarn("getURL", "网址" + urlInfo.getUrl());
                        fragment.webUrl = urlInfo.getUrl();
                        // The account request reports back to this same handler, where a 1048609
                        // reply with status 1 opens webUrl.
                        UserApi.getInstance().fetchAccountInfo(fragment.handler);
                        break;
                    case 1049090:
                        Logger.logWarn("getURL", "失败" + msg.obj);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1049091:
                        Logger.logWarn("getURL", "错误" + msg.obj);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    /**
                     * 刷新登录信息成功
                     */
                    case 1048609:
                        fragment.dismissLoading();
                        Logger.logWarn("LogicMomentsFragment", "刷新登录成功");
                        MemberInfo memberInfo = (MemberInfo) msg.obj;

                        // Stored app-wide before the status check, so a disabled account still
                        // replaces the current member info.
                        BaseApplication.getInstance().setMemberInfo(memberInfo);

                        // Status 1 saves the account and, when webUrl is set, starts DLBWebView
                        // for a result with request code 1005, which returns to this fragment's
                        // onActivityResult. Statuses -1, 0, 2 and 3 each show their own toast, any
                        // other value shows a generic one, and every non-1 status clears the
                        // stored account.
                        if (Integer.valueOf(memberInfo.getStatus()) == 1) { //已启用
                            fragment.saveAccountInfo(String.valueOf(memberInfo.getAccountId()), String.valueOf(memberInfo.getAccountName()),
                                    memberInfo.getTicket(), memberInfo.getTicketTag(), memberInfo.getReality(), memberInfo.getNickName(), memberInfo.getFinancierStatus());

                            Logger.logWarn("LogicMomentsFragment", "刷新成功" + fragment.webUrl);
                            if (fragment.webUrl != null) {
                                Intent intent = new Intent(fragment.getActivity(), DLBWebView.class);
                                Bundle bundle = new Bundle();
                                bundle.putString(ApiKeys.PageConfig.url, fragment.webUrl);
                                intent.putExtras(bundle);
                                fragment.startActivityForResult(intent, 1005);
                            }
                        } else {
                            if (Integer.valueOf(memberInfo.getStatus()) == -1) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号无效,请重新登录", Toast.LENGTH_SHORT);
                            } else if (Integer.valueOf(memberInfo.getStatus()) == 0) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号未启用,请重新登录", Toast.LENGTH_SHORT);
                            } else if (Integer.valueOf(memberInfo.getStatus()) == 2) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号停用,请重新登录", Toast.LENGTH_SHORT);
                            } else if (Integer.valueOf(memberInfo.getStatus()) == 3) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号禁用,请重新登录", Toast.LENGTH_SHORT);
                            } else {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号信息错误,请重新登录", Toast.LENGTH_SHORT);
                            }

                            fragment.clearAccountInfo();
                        }
                        break;

                    // Both failure codes close the loading indicator before the error is reported.
                    case 1048610:
                        Logger.log("刷新登录失败");
                        fragment.dismissLoading();
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048611:
                        fragment.dismissLoading();
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }
}
