/*
 * Converts org.json values into plain Java collections and reads single fields with fallbacks.
 * toList and toMap walk a JSONArray or JSONObject and pass each element to unwrap, which recurses
 * back into them for nested arrays and objects, so a whole tree becomes ArrayLists and HashMaps.
 * parseJsonArray starts this walk from text. optInt and optString swallow any exception and fall
 * back to a default or null, and escapeXml applies three replacements taken from the Regex enum.
 */
package com.cyvania.doulb.util;

import android.text.TextUtils;

import com.cyvania.doulb.constant.Regex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns defaultValue when the key is missing or getInt throws. A null json also lands in the
     * catch through its NullPointerException and yields defaultValue.
     */
    public static int optInt(JSONObject json, String key,int defaultValue) {
        int value = defaultValue;
        try {
            if (json.has(key)) {
                value = json.getInt(key);
            }
        } catch (Exception e){

        }
        return value;
    }

    /**
     * Only JSONArray and JSONObject are converted. Every other value, including Long, Double and
     * JSONObject.NULL, is returned unchanged.
     */
    public static Object unwrap(Object json) throws JSONException {
        if (json == null) {
            return null;
        }else if(json instanceof JSONArray) {
            return toList((JSONArray) json);
        }else if(json instanceof JSONObject) {
            return toMap((JSONObject) json);
        }else if(json instanceof String) {
            return json;
        }else if(json instanceof Boolean) {
            return json;
        }else if(json instanceof Integer) {
            return json;
        }
        return json;
    }

    /**
     * Returns null, not an empty string, when the key is absent or reading fails.
     */
    public static String optString(JSONObject json, String key) {
        String value = null;
        try {
            if (json.has(key)) {
                value = json.getString(key);
            }
        } catch (Exception e){

        }
        return value;
    }

    /**
     * On malformed text the stack trace is printed and an empty list is returned, so callers
     * cannot tell bad input from "[]".
     */
    public static List<Object> parseJsonArray(String jsonString){
        List<Object> listValue  = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(jsonString);
            listValue = toList(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return listValue;
        }
        return listValue;
    }

    /**
     * Returns null for a null array and an empty list for an empty one, and each element goes
     * through unwrap.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = null;
        if(array!=null){
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object value = array.get(i);
                if (value != null) {
                    list.add(unwrap(value));
                }
            }
        }
        return list;
    }

    /**
     * opt is used so that reading a listed key cannot throw. The HashMap keeps no key order, and
     * nested values are converted by unwrap.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = null;
        if(object!=null) {
            map = new HashMap<>();
            Iterator keys = object.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = object.opt(key);
                if (value != null) {
                    map.put(key, unwrap(value));
                }
            }
        }
        return map;
    }


    /**
     * Logs the raw input, then returns null for null or empty text. The three replaceAll calls run
     * in a fixed order, each on the previous result, so a later pattern sees the output of the
     * earlier ones.
     */
    public static String escapeXml(String originalContent){
        Logger.log("---->parseToXml:"+originalContent);
        String str = null;
        if (!TextUtils.isEmpty(originalContent)) {
            str = originalContent.replaceAll(Regex.AND.getRegext(), Regex.AND_ESCAPE.getRegext());
            str = str.replaceAll(Regex.LEFT_ARROW.getRegext(), Regex.LEFT_ARROW_ESCAPE.getRegext());
            str = str.replaceAll(Regex.RIGHT_ARROW.getRegext(), Regex.RIGHT_ARROW_ESCAPE.getRegext());
        }
        return str;
    }
}
