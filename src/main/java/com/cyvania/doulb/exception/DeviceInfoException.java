/*
 * Checked exception whose default message says no device ID could be retrieved. The no-arg and
 * Throwable constructors use that message, and the String constructor replaces it.
 */
package com.cyvania.doulb.exception;

/***
 * 设备信息异常
 */

public class DeviceInfoException extends Exception{

    private static final String NO_ANDROID_ID = "Could not retrieve a device ID";

    private static final long serialVersionUID = 7834459996713041856L;

    public DeviceInfoException() {
        super(NO_ANDROID_ID);
    }

    public DeviceInfoException(String message) {
        super(message);
    }

    public DeviceInfoException(Throwable throwable) {
        super(NO_ANDROID_ID, throwable);
    }
}
