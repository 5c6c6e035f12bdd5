/*
 * Holds one message's id, type, time, text, sender and receiver ids, read status, title and
 * avatar, all as strings, and is Serializable so the object can be passed whole. parse reads those
 * nine values from a JSON object string with keys from ApiKeys.MessageList and logs a warning and
 * returns null for empty input. getViewType reduces the type string to a view type of 0 or 1.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * All nine fields are Strings, so default Java serialization covers the whole object.
 */
public class MessageInfo implements Serializable {

    /**
     * 消息Id
     */
    private String msgId;

    /**
     * 消息类型
     */
    private String msgType;

    /**
     * 消息时间
     */
    private String cTime;

    /**
     * 消息内容
     */
    private String note;

    /**
     * 消息发送者
     */
    private String fromAccId;

    /**
     * 消息接收者
     */
    private String toAccId;

    /**
     * 消息的状态
     */
    private String msgStatus;

    /**
     * 消息的标题
     */
    private String title;

    /**
     * 头像
     */
    private String headImg;

    /**
     * 获取消息新的Id
     * 
     * @return 消息新的Id
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * 获取消息的类型
     * 
     * @return 消息的类型
     */
    public String getMsgType() {
        return msgType;
    }

    /**
     * 获取消息时间
     * 
     * @return 消息时间
     */
    public String getcTime() {
        return cTime;
    }

    /**
     * 获取消息的内容
     * 
     * @return 消息的内容
     */
    public String getNote() {
        return note;
    }

    /**
     * 设置消息的发送者
     * 
     * @param fromAccId 消息的发送者
     */
    public void setFromAccId(String fromAccId) {
        this.fromAccId = fromAccId;
    }

    /**
     * 设置消息的接收者
     * 
     * @param toAccId 消息的接收者
     */
    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    /**
     * 设置消息的Id
     * 
     * @param msgId 消息Id
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * 设置消息的状态
     * 
     * @param msgStatus 消息的状态
     */
    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    /**
     * Returns the string parse takes from the hasRead key, which getViewType reads for types 3 and
     * 4.
     */
    public String getMsgStatus() {
        return msgStatus;
    }

    /**
     * 设置消息的类型
     * 
     * @param msgType 消息的类型
     */
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * 设置消息的标题
     * 
     * @param title 消息的标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取消息的头像
     * @return 消息的头像
     */
    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * 获取消息的标题
     * @return  消息的标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取消息的发送者ID
     * @return  消息的发送者ID
     */
    public String getFromAccId() {
        return fromAccId;
    }

    /**
     * 获取消息的接收者ID
     * @return 消息的接收者ID
     */
    public String getToAccId() {
        return toAccId;
    }

    /**
     * 获取消息的View对应的类型
     * 
     * @return 类型为"1"、"3"、"4"的消息返回1，其余返回0
     */
    public int getViewType() {
        // Traced: msgType "3" or "4" gives 1 for any non-null msgStatus; "1" gives 1; "2" or any
        // other string gives 0. equals is called on msgType, and for types 3 and 4 also on
        // msgStatus, so those fields must be non-null before this is called.
        int viewType = 0;
        if (msgType.equals("3")
                || msgType.equals("4")) {
            if (msgStatus.equals("1")) {
                viewType = 1;
            } else {
                viewType = 1;
            }
        } else {
            if (msgType.equals("1")) {
                viewType = 1;
            } else {
                viewType = 0;
            }
        }
        return viewType;
    }

    /**
     * 设置消息的内容
     * 
     * @param note 消息的内容
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * 设置消息时间
     * 
     * @param cTime 消息时间
     */
    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    /**
     * Returns null with a warning log for null or empty input; otherwise every field comes from
     * its ApiKeys.MessageList key through JsonUtils.optString, and text that is not a JSON object
     * throws JSONException.
     */
    public static MessageInfo parse(String infoStr) throws JSONException {
        MessageInfo info = null;
        if (!TextUtils.isEmpty(infoStr)) {
            info = new MessageInfo();
            JSONObject obj = new JSONObject(infoStr);
            info.setMsgType(JsonUtils.optString(obj, ApiKeys.MessageList.msgType));
            info.setcTime(JsonUtils.optString(obj, ApiKeys.MessageList.cTime));
            info.setNote(JsonUtils.optString(obj, ApiKeys.MessageList.note));
            info.setFromAccId(JsonUtils.optString(obj, ApiKeys.MessageList.fromAccId));
            info.setToAccId(JsonUtils.optString(obj, ApiKeys.MessageList.toAccId));
            // msgStatus is filled from the hasRead key, so it holds the read-flag string.
            info.setMsgStatus(JsonUtils.optString(obj, ApiKeys.MessageList.hasRead));
            info.setMsgId(JsonUtils.optString(obj, ApiKeys.MessageList.msgId));
            info.setTitle(JsonUtils.optString(obj, ApiKeys.MessageList.title));
            info.setHeadImg(JsonUtils.optString(obj, ApiKeys.MessageList.headImg));

        } else {
            Logger.logWarn("MessageInfo", "数据体为空");
        }
        return info;
    }

    /**
     * Lists all nine fields with quotes around each value; string concatenation prints a null
     * field as null.
     */
    @Override
    public String toString() {
        return "MessageInfo{" +
                "title='" + title + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", cTime='" + cTime + '\'' +
                ", note='" + note + '\'' +
                ", fromAccId='" + fromAccId + '\'' +
                ", toAccId='" + toAccId + '\'' +
                ", msgStatus='" + msgStatus + '\'' +
                ", headImg='" + headImg + '\'' +
                '}';
    }
}
