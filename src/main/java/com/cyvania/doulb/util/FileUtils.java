/*
 * Lazily created singleton for file work. saveFile passes the content and a File for the path to
 * FileSaver, and chmod runs a command built from Regex.CHMOD, the permission, Regex.SPACE and the
 * path, then blocks until the command exits. reset drops the instance so the next getInstance
 * builds a new one.
 */
package com.cyvania.doulb.util;

import android.content.Context;

import com.cyvania.doulb.constant.Regex;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作工具类
 */
public class FileUtils {

    private static FileUtils instance;

    /**
     * 私有化构造函数
     */
    private FileUtils() {}

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    public boolean saveFile(Context context, String content, String filePath) {
        return FileSaver.getInstance().writeToFile(content, new File(filePath));
    }

    /**
     * 修改文件的权限,例如"777"等 
     */  
    public boolean chmod(String permission, String path) {
        try {
            String command = new StringBuilder(Regex.CHMOD.getRegext()).append(permission).append(Regex.SPACE.getRegext()).append(path).toString();  
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec(command);
            // waitFor blocks the calling thread until the process ends; true is returned once it
            // has ended, and false when exec or the wait throws.
            proc.waitFor();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

}
