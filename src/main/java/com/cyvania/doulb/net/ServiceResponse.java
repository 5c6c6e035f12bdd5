package com.cyvania.doulb.net;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One reply of the service: {"is_error", "error_code", "message", "data"}. data is kept as JSON text for the
 * entity parse methods; toString gives the same JSON back, which setJson reads (offline cache).
 */
public class ServiceResponse {

    private boolean error;
    private String errorCode = "";
    private String message = "";
    private String data;

    public void setJson(JSONObject json) {
        error = json.optBoolean("is_error");
        errorCode = json.optString("error_code", "");
        message = json.optString("message", "");
        Object value = json.opt("data");
        data = value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isError() {
        return error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return errorCode + " " + message;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("is_error", error);
        json.put("error_code", errorCode);
        json.put("message", message);
        json.put("data", data);
        return new JSONObject(json).toString();
    }
}
