/*
 * Lazily created singleton that reads this app's package name and PackageInfo through the
 * application object held by BaseApplication. The version helpers read fields of that PackageInfo.
 */
package com.cyvania.doulb.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvania.doulb.base.BaseApplication;

public class AppInfo {

    private static AppInfo instance;

    private AppInfo() {

    }

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /**
     * 获取包名
     * @return 包名
     */
    public String getPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    /**
     * 获取PackageInfo
     * @return PackageInfo
     */
    public PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks only for the basic package fields, which include the version name and
            // the version code.
            packageInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 获取版本名字
     * @return 版本名字
     */
    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * 获取版本号
     * @return 版本号
     */
    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }
}
