/*
 * Shows the user's sign-in calendar for the current month and a count of days signed this month.
 * onCreate reads the stored sign-in days from preferences, prefixes each with the current year and
 * month, and puts them in SignDateCache. It then shows the month and starts the daySign request.
 * Worker threads report every outcome as a Message to MessageHandler on the main thread. A
 * successful daySign sets up the calendar and then requests the sign_in_day field, whose reply is
 * saved back to preferences and updates the count; onDestroy clears the cache.
 */
package com.cyvania.doulb.ui.activity.mine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.SignDateCache;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.constant.SelectMode;
import com.cyvania.doulb.entity.HomeUserInfo;
import com.cyvania.doulb.ui.listener.TextListener;
import com.cyvania.doulb.ui.listener.Closeable;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.ui.calendar.CalendarView;
import com.cyvania.doulb.ui.calendar.CalendarPainter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的签到
 */
public class MineQDActivity extends BaseActivity implements View.OnClickListener, TextListener, Closeable {

    /**
     * Created in onCreate before any request starts, because both worker runnables post their
     * results through it.
     */
    protected MessageHandler handler;

    private TextView titleView;
    private TextView rightView;
    private ImageButton backButton;


    private CalendarView calendarView;
    private TextView signDaysView;

    /**
     * Holds "year-month-day" strings built in onCreate from the stored days. It feeds
     * SignDateCache and is the count shown when daySign returns an error response.
     */
    private List<String> signDateList;

    @Override
    public void onTextChanged(String text) {


    }

    /**
     * Reads account id, login ticket and ticket tag from preferences and starts the daySign
     * request; the reply decides how the calendar is set up.
     */
    private void signIn() {

        String accountId = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
                File.ACCOUNT_ID.getContent(), null);
        String loginTicket = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
                File.LOGIN_TICKET.getContent(), null);
        String ticketTag = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
                File.TICKET_TAG.getContent(), null);
        submitSignIn(accountId, loginTicket, ticketTag);

    }

    /**
     * 获得服务器上签到的日期
     */
    private void fetchSignInDays() {
        List<String> paramList = new ArrayList<String>();
        paramList.add("sign_in_day");
        // The list prints through ArrayList.toString, so this logs and later sends the text
        // "[sign_in_day]".
        Logger.log("--getHomeUserData-->" + paramList);
        String accountId = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
                File.ACCOUNT_ID.getContent(), null);
        String loginTicket = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
                File.LOGIN_TICKET.getContent(), null);
        String ticketTag = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
                File.TICKET_TAG.getContent(), null);
        // The field list is passed as one string, "[sign_in_day]", so clearing the list afterwards
        // does not change what is requested.
        requestSignInDays(accountId, loginTicket, ticketTag, paramList.toString());
        paramList.clear();
    }

    private void updateSignInfo(final HomeUserInfo userInfo) {
        // 保存签到日期到SP
        saveSignDay(userInfo.getSignInDay());
        // The count label changes only when the server sent a day list that is neither null nor
        // the text "0"; otherwise it keeps whatever it showed before.
        if (userInfo.getSignInDay() != null
                && !userInfo.getSignInDay().equals("0")) {

            // 保存签到日期到SP
            saveSignDay(userInfo.getSignInDay());
            List<Object> daysArray = JsonUtils
                    .parseJsonArray(userInfo.getSignInDay());
            // 更新显示
            signDaysView.setText("本月累计签到" + daysArray.size() + "天");
        }

    }

    /**
     * 请求签到日期
     *
     * @param accountId   账号ID
     * @param loginTicket 登陆凭证
     * @param ticketTag   标签
     * @param fields      要获取的字段列表
     */
    protected void requestSignInDays(final String accountId,
                                     final String loginTicket, final String ticketTag,
                                     final String fields) {

        Logger.log("---->" + accountId);
        Logger.log("---->" + loginTicket);
        Logger.log("---->" + ticketTag);
        Logger.log("---->" + fields);
        // With no connection, no request is made and no message is posted, so the count label is
        // never updated by this path.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {

                @Override
                public void run() {

                    try {
                        ReturnValue retValue = BaseApplication
                                .getInstance().getDataManager()
                                .getHomeUserData(accountId, loginTicket, ticketTag, fields);
                        // A reply flagged as an error goes to code 1048837, a good reply goes to
                        // 1048836, and a thrown exception goes to 1048838; MessageHandler branches
                        // on these codes.
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory
                                    .createResponseMessage(
                                            1048837,
                                            retValue));
                        } else {
                            handler.sendMessage(MessageFactory
                                    .createResultMessage(
                                            1048836,
                                            retValue));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(
                                1048838, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(),
                    "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }

    }

    /**
     * 加载数据
     */
    protected void submitSignIn(final String accountId,
                                final String loginTicket, final String ticketTag) {
        // 首先判断网络连接是否正常
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            // 线程，进行数据加载
            ThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication
                                .getInstance().getDataManager()
                                .daySign(accountId, loginTicket, ticketTag);
                        // This calls toString on the reply before the error check, so a null reply
                        // throws here and is reported through the 1048870 branch.
                        Logger.logDebug("------retValue------>", retValue.toString());
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory
                                    .createResponseMessage(
                                            1048869,
                                            retValue));
                        } else {
                            handler.sendMessage(MessageFactory
                                    .createResultMessage(
                                            1048868,
                                            retValue));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(
                                1048870, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(),
                    "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }

    }

    // 保存签到日期
    protected void saveSignDay(String signDay) {
        // Writes the raw day-list string under QD_DAY. onCreate reads the same key on the next
        // visit to rebuild signDateList.
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), 0,
                File.QD_DAY.getContent(), signDay);
    }

    /**
     * Static, and holding the activity only weakly, so queued replies do not keep a closed screen
     * alive. Replies that arrive after the activity has been collected are dropped.
     */
    protected static class MessageHandler extends Handler {

        private WeakReference<MineQDActivity> activityRef;

        public MessageHandler(MineQDActivity activity) {
            activityRef = new WeakReference<MineQDActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread whose Looper the handler was created on. Here that is the main
            // thread, because onCreate builds it, so views can be touched directly.
            super.handleMessage(msg);
            MineQDActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1048837:
                        // 数据获取失败，显示错误提示。
                        ErrorHandler.getInstance().handleError(activity, msg);

                        break;
                    case 1048836:
                        Logger.logAll(msg.obj);
                        if (msg.obj != null) {
                            // The cast relies on the 1048836 message carrying a HomeUserInfo; any
                            // other object type would throw ClassCastException here.
                            HomeUserInfo userInfo = (HomeUserInfo) msg.obj;
                            activity.updateSignInfo(userInfo);
                        }
                        break;
                    case 1048838:
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    // The daySign request succeeded. The calendar is set up first, and only then
                    // are the sign-in days requested, so that second request never starts if
                    // daySign fails.
                    case 1048868:
                        // 日历样式
                        activity.calendarView.setStyle(true, -1);
                        //显示今天日期
                        activity.calendarView.setTodayDisplay(true);
                        //禁止滚动
                        activity.calendarView.setScrollable(false);

                        // The activity itself is registered for the today-display and single-date
                        // callbacks.
                        activity.calendarView.setOnTodayDisplayListener(activity);
                        activity.calendarView.setOnDateSingleSelectedListener(activity);
                        //设置装饰
                        activity.calendarView.setDateDecor(new CalendarPainter() {
                            @Override
                            public void drawHeader(Canvas canvas, Rect rect, Paint paint) {
                                // ARGB colour with alpha 0xdd over a light grey. The circle's
                                // radius is a third of the cell width, so a 90-pixel-wide cell
                                // gets a circle of radius 30 around its centre.
                                paint.setColor(0xddd2d2d2);
                                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 3f, paint);
                            }
                        });
                        // 获取签到日期
                        activity.fetchSignInDays();

                        break;
                    // daySign returned an error response. The calendar is still set up, and the
                    // count falls back to the dates read from preferences in onCreate.
                    case 1048869:
                        // 日历样式
                        activity.calendarView.setStyle(true, -1);
                        //显示今天日期
                        activity.calendarView.setTodayDisplay(true);
                        //禁止滚动
                        activity.calendarView.setScrollable(false);

                        activity.calendarView.setOnTodayDisplayListener(activity);
                        activity.calendarView.setOnDateSingleSelectedListener(activity);
                        //设置装饰
                        activity.calendarView.setDateDecor(new CalendarPainter() {
                            @Override
                            public void drawHeader(Canvas canvas, Rect rect, Paint paint) {
                                paint.setColor(0xddd2d2d2);
                                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 3f, paint);
                            }
                        });
                        // 显示结果
                        activity.signDaysView.setText("本月累计签到" + activity.signDateList.size() + "天");
                        break;
                    // daySign threw an exception. Only the message is shown, and the calendar stays
                    // unconfigured.
                    case 1048870:
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void initExtras() {
        // These lookups need the layout that onCreate sets just before calling this method;
        // without it, all three views would be null.
        this.titleView = (TextView) findViewById(R.id.tv_activity_tittle); //标题
        this.rightView = (TextView) findViewById(R.id.tv_activity_right);
        this.backButton = (ImageButton) findViewById(R.id.iv_activity_back);
    }

    @Override
    public void close() {

    }

    @Override
    protected void initOthers() {
        this.titleView.setText("我的签到");
        this.rightView.setVisibility(View.VISIBLE);
        this.rightView.setText("活动说明");
        //不显示
        this.rightView.setVisibility(View.GONE);
        this.rightView.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_back: // 页面返回
                finish();
                break;
            case R.id.tv_activity_right:
                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                ToastHelper.getInstance().show(this, "正在开发中", 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new MessageHandler(this);
        setContentView(R.layout.activity_mine_qd);
        // Must exist before the loop below adds to it and before the handler's error branch reads
        // its size.
        signDateList = new ArrayList<String>();
        initExtras();
        initOthers();
        //获取已经签到的日期
        String signDateListJson = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
                File.QD_DAY.getContent(), null);
        Logger.logWarn("进入签到页面", "得到已签到数据---->" + signDateListJson);
        Logger.logAll(new Date());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        Logger.log("年: " + calendar.get(Calendar.YEAR)); // 年
        // Calendar.MONTH counts from 0, so one is added. January becomes 1.
        int month = (calendar.get(Calendar.MONTH) + 1);
        Logger.log("月: " + (calendar.get(Calendar.MONTH) + 1));
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Logger.log("日: " + calendar.get(Calendar.DAY_OF_MONTH));

        // The month is not zero-padded. For March the prefix is year-3, so a stored day 5 becomes
        // year-3-5.
        String dateAfterFormat = "" + year + "-" + month;
        Logger.log("格式化后的日期：" + dateAfterFormat);
        //格式化
        List<Object> dateList = JsonUtils.parseJsonArray(signDateListJson);
        for (int i = 0; i < dateList.size(); i++) {
            signDateList.add(dateAfterFormat + "-" + dateList.get(i));
        }

        Logger.logWarn("---->", "====" + signDateList.toString());
        //已签到时间
        SignDateCache.getInstance().setSignDates(signDateList);
        // calendarView and signDaysView are assigned before signIn runs, because the
        // handler uses both when results arrive.
        calendarView = (CalendarView) findViewById(R.id.cvContent);
        Calendar cal = Calendar.getInstance();
        // The month is shown at once from local data. Styling and listeners are added only when
        // the daySign reply arrives.
        calendarView.showMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        //不可选中
        calendarView.setMode(SelectMode.NONE);
        this.signDaysView = (TextView) findViewById(R.id.tvSignDays);

        for (int i = 0; i < signDateList.size(); i++) {
            Logger.logWarn("temp", "---->" + signDateList.get(i));
        }
        //加载
        signIn();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the cache here makes the next visit rebuild it from preferences instead of
        // reusing this visit's dates.
        SignDateCache.getInstance().clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only logged; the super call still performs the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("KEYCODE_BACK", "再按一次退出");
        }
        return super.onKeyDown(keyCode, event);
    }
}
