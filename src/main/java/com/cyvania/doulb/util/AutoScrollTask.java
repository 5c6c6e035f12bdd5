/*
 * Scrolls a ListView one pixel per Timer tick. run executes on the timer's thread, so it only
 * posts a message, and the Handler does the scroll on the thread whose Looper it bound to when the
 * task was created. The constructor also sets a MessageAdapter over the given messages, so build
 * the task on the UI thread before scheduling it.
 */
package com.cyvania.doulb.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.cyvania.doulb.entity.MessageInfo;
import com.cyvania.doulb.ui.adapter.MessageAdapter;

import java.util.List;
import java.util.TimerTask;

/**
 * 提供自动滚动功能的任务, 使用时需要自已启动该TimerTask
 */
public class AutoScrollTask extends TimerTask {

    /**ListView自动滚动的控件*/
    private ListView listView;

    /**
     * 通过handler控制ListView自动滚动
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The schedule period sets the speed: with a 20 ms period the list moves 50 pixels per
            // second.
            listView.smoothScrollBy(1, 0);
        }
    };

    public AutoScrollTask(Context context, ListView listView, List<MessageInfo> messageInfos) {
        this.listView = listView;
        this.listView.setAdapter(new MessageAdapter(context, messageInfos));
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }
}
