/*
 * Downloads a file on a background thread into the given path, then reports the outcome to the
 * handler on the UI thread. On success the path is sent back, so the receiver can open the file.
 */
package com.cyvania.doulb.ui.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;

import java.io.File;

/**
 * 下载新版本安装包：成功时发送65553（obj为文件路径），失败时发送65554
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    private final String url;
    private final String path;
    private final Handler handler;

    public DownloadTask(String url, String path, Handler handler) {
        this.url = url;
        this.path = path;
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File file = new File(path);
        // A package left by an earlier download is removed first.
        file.delete();
        // The boolean that downloadFile returns alone decides which message is sent.
        return NetworkHelper.getInstance().downloadFile(url, file);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            handler.sendMessage(MessageFactory.createTextMessage(65553, path));
        } else {
            handler.sendMessage(MessageFactory.createMessage(65554));
        }
    }
}
