package com.cyvania.doulb.util;

import android.provider.Settings;
import android.text.TextUtils;

import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.entity.PhoneInfo;
import com.cyvania.doulb.exception.DeviceInfoException;

/**
 * 设备标识工具
 */
public class ConfigUtil {

    /**
     * The IMEI that PhoneInfo read; with refresh the phone information is read again first.
     */
    public static String getImei(boolean refresh) {
        if (refresh) {
            PhoneInfo.getInstance().CalcPhoneInfo();
        }
        return PhoneInfo.getInstance().getIMeiCode();
    }

    /**
     * The ANDROID_ID. When it is required and the system has none, DeviceInfoException is thrown;
     * otherwise the empty value is returned as it is.
     */
    public static String getUniqueDeviceId(boolean required) throws DeviceInfoException {
        String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (required && TextUtils.isEmpty(id)) {
            throw new DeviceInfoException();
        }
        return id;
    }
}
