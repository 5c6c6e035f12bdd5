/*
 * Holds the outcome of one operation as a mutable bag of fields: an error flag, message and error
 * code, a result object and a ServiceResponse. Callers fill it through setters in any order and
 * read it back through getters; nothing is checked or derived, so unset fields stay null, zero or
 * false.
 */
package com.cyvania.doulb.net;

import java.util.Map;

public class ReturnValue {
    /**
     * Starts false, so a fresh instance reads as success until setHasError(true) is called;
     * setting an exception or error code does not change it.
     */
    private boolean hasError = false;

    /**
     * Keeps the given reference, so getServiceReturn hands back that same object rather than a
     * copy.
     */
    public void setServiceReturn(ServiceResponse mServiceReturn) {
        this.mServiceReturn = mServiceReturn;
    }

    private String mMessage, mInnerMessage, mErrorCode;

    private Exception mException;
    private Object mReturnObject;
    private int mReturnStatus;
    private Map<String, Object> mKeyValues;
    private ServiceResponse mServiceReturn;
    private String mExtraValue;

    public void setException(Exception e) {
        mException = e;
    }

    public void setReturnObject(Object obj) {
        mReturnObject = obj;
    }

    public void setMessage(String msg) {
        mMessage = msg;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public boolean isHasError() {
        return hasError;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setInnerMessage(String message) {
        mInnerMessage = message;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    public Object getReturnObject() {
        return mReturnObject;
    }

    public ServiceResponse getServiceReturn() {
        return mServiceReturn;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as "null", wraps the string fields in single
        // quotes, and uses the toString of the nested objects.
        return "ReturnValue{" +
                "hasError=" + hasError +
                ", mMessage='" + mMessage + '\'' +
                ", mInnerMessage='" + mInnerMessage + '\'' +
                ", mErrorCode='" + mErrorCode + '\'' +
                ", mException=" + mException +
                ", mReturnObject=" + mReturnObject +
                ", mReturnStatus=" + mReturnStatus +
                ", mKeyValues=" + mKeyValues +
                ", mServiceReturn=" + mServiceReturn +
                ", mExtraValue='" + mExtraValue + '\'' +
                '}';
    }
}
