/*
 * Holds one page of parsed messages along with the total page count. parse reads a JSON object
 * string, turns each element of the factionMsgList array into a MessageInfo through
 * MessageInfo.parse, and reads the page count under the ApiKeys.AwardList key.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfos {
    /**
     * 总页数
     */
    private int totalPage;

    /**
     * 消息集合
     */
    private List<MessageInfo> messageList;

    /**
     * 获取总页数
     * 
     * @return 总页数
     */
    public int getTotalPage() {
        return totalPage;
    }

    /**
     * 获取消息
     * 
     * @return 消息
     */
    public List<MessageInfo> getMessageList() {
        return messageList;
    }

    /**
     * 设置消息集合
     * 
     * @param messageList 消息集合
     */
    public void setMessageList(List<MessageInfo> messageList) {
        this.messageList = messageList;
    }

    /**
     * 设置总页数
     * 
     * @param totalPage 总页数
     */
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Returns a new MessageInfos rather than filling this one, but builds the list in this
     * object's messageList field first and hands that same list to the result, so both objects
     * share it; null or empty input logs a warning and returns null.
     */
    public MessageInfos parse(String infoStr) throws JSONException {
        MessageInfos infos = new MessageInfos();
        if (!TextUtils.isEmpty(infoStr)) {
            JSONObject infosObj = new JSONObject(infoStr);
            if (infosObj.has(ApiKeys.MessageList.factionMsgList)) {
                JSONArray listArr = infosObj.getJSONArray(ApiKeys.MessageList.factionMsgList);
                messageList = new ArrayList<MessageInfo>();
                for (int i = 0; i < listArr.length(); i++) {
                    // Each element is turned back into text and parsed again; an element that is
                    // not an object makes getJSONObject throw JSONException, which ends the whole
                    // parse.
                    messageList.add(MessageInfo.parse(listArr.getJSONObject(i).toString()));
                }
            }
            infos.setMessageList(messageList);
            // Reads the page count with 0 passed as the default.
            infos.setTotalPage(JsonUtils.optInt(infosObj, ApiKeys.AwardList.totalPage, 0));

        } else {
            infos = null;
            Logger.logWarn("MessageInfos", "执行到此处");
        }

        return infos;

    }

    @Override
    public String toString() {
        return "MessageInfos{" +
                "totalPage=" + totalPage +
                ", messageList=" + messageList +
                '}';
    }

}
