package com.cyvania.doulb.util;

import com.cyvania.doulb.base.BaseApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 待上报的崩溃日志：应用文件目录下的crash.log
 */
public class LogReporter {

    private static LogReporter instance;

    private LogReporter() {}

    public static synchronized LogReporter getInstance() {
        if (instance == null) {
            instance = new LogReporter();
        }
        return instance;
    }

    /**
     * The log file, or null when no log is waiting.
     */
    public File getLogFile() {
        File file = new File(getLogFilePath());
        return file.exists() ? file : null;
    }

    public String getLogFilePath() {
        return new File(BaseApplication.getInstance().getFilesDir(), "crash.log").getAbsolutePath();
    }

    /**
     * The text of the log file at that path, which is what the upload sends.
     */
    public String readLog(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return new String(bytes, "UTF-8");
    }

    /**
     * Called after a successful upload.
     */
    public void clearReports() {
        new File(getLogFilePath()).delete();
    }
}
