/*
 * Handles networking as a singleton. Building it replaces the process-wide default HTTPS hostname
 * verifier with a wrapper that calls the default in place at that moment. downloadFile copies a
 * URL's body into a local file, through the proxy when one is set, and reports success as a
 * boolean. isNetworkConnected checks whether any network is currently connected.
 */
package com.cyvania.doulb.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvania.doulb.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * @ClassName: NetworkHelper
 * @Description:网络帮助类
 */
public class NetworkHelper {

    private static NetworkHelper instance;

    /**
     * When non-null, downloads open their connection through this proxy; otherwise they connect
     * directly.
     */
    private Proxy proxy = null;

    private NetworkHelper() {
        // Runs once per instance. After reset, the next instance wraps the current default again,
        // which by then is the earlier wrapper.
        installHostnameVerifier();
    }

    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Installs a default hostname verifier that delegates to the platform's verifier.
     */
    private void installHostnameVerifier() {
        // The old default is captured before it is replaced, so the new verifier calls it instead
        // of calling itself.
        final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return platformVerifier.verify(hostname, session);
            }
        };
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    }

    /**
     * @Title: downloadFile
     * @Description:下载文件
     */
    public boolean downloadFile(String fileUrl, File toFile) {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        // Stays false unless a 200 or 206 body has been fully copied.
        boolean success = false;
        try {
            if (proxy != null) {
                conn = (HttpURLConnection) new URL(fileUrl).openConnection(proxy);
            } else {
                conn = (HttpURLConnection) new URL(fileUrl).openConnection();
            }
            conn.setConnectTimeout(60 * 1000);       // one minute
            // This timeout applies to each read that waits, not to the whole download.
            conn.setReadTimeout(60 * 1000);
            conn.setDoInput(true);
            conn.connect();
            Logger.log("----size:" + conn.getContentLength());
            byte[] buffer = new byte[1024];
            // The file is created before the status is checked, so an empty file can remain when
            // false is returned.
            if (toFile.exists() == false) {
                toFile.createNewFile();
            }
            // Only 200 and 206 are read. Any other status returns false without an exception.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                is = conn.getInputStream();
                // Append mode only for a partial response; a full response writes over existing content.
                os = new FileOutputStream(toFile, conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
                int read;
                int size = 0;
                // read returns -1 at end of stream. Zero-length reads are skipped.
                do {
                    read = is.read(buffer);
                    if (read > 0) {
                        os.write(buffer, 0, read);
                        size += read;
                    }
                } while (read != -1);
                success = true;
            }
        } catch (final Exception e) {
            // Any failure, including one partway through the copy, returns false, and the bytes
            // already written stay in the file.
            e.printStackTrace();
            success = false;
        } finally {
            // Each stream is closed on its own, so a failing close on one does not stop the other
            // from closing.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 通过ConnectivityManager获取系统网络连接状态的信息，判断网络是否连接
     */
    public boolean isNetworkConnected() {
        // Uses the application context, so no activity is needed.
        ConnectivityManager connectivity = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Returns true on the first network of any type that is CONNECTED. With no
                // connectivity manager, no network info, or nothing connected, it returns false.
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
