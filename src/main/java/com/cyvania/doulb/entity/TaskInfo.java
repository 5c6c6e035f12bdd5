/*
 * Models one task offered to the user, with its code, type, reward value and unit, status, success
 * rate, account, image, title and description, all as strings. parse builds it from a single JSON
 * object through JsonUtils and the keys in ApiKeys.TaskList, returning null with a warning for
 * empty input. The rest of the class is plain field access plus a toString that lists every field.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.ApiKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfo {

    private String taskCode;//任务
    private String taskType;//任务类型
    /**
     * Kept as text from the server; no numeric conversion happens here, so a caller that needs
     * arithmetic must parse it first.
     */
    private String payValue;//任务回报
    private String payType;//做任务金额单位
    private String taskStatus;//任务状态
    /**
     * Also a raw string; parse does not check its range or format.
     */
    private String taskPer;//任务成功率
    private String accId;//分站账号
    private String imgUrl;//图片路径
    private String title;//标题
    private String note;//描述

    /**
     * Text that is not a JSON object makes the JSONObject constructor throw JSONException; for an
     * object missing some keys, those fields take whatever JsonUtils.optString yields for an
     * absent key.
     */
    public static TaskInfo parse(String json) throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            TaskInfo taskInfo = new TaskInfo();
            JSONObject jsonObject = new JSONObject(json);

            taskInfo.setTaskCode(JsonUtils.optString(jsonObject, ApiKeys.TaskList.taskCode));
            taskInfo.setTaskType(JsonUtils.optString(jsonObject, ApiKeys.TaskList.taskType));
            taskInfo.setPayValue(JsonUtils.optString(jsonObject, ApiKeys.TaskList.payValue));
            taskInfo.setPayType(JsonUtils.optString(jsonObject, ApiKeys.TaskList.payType));
            taskInfo.setTaskStatus(JsonUtils.optString(jsonObject, ApiKeys.TaskList.taskStatus));
            taskInfo.setTaskPer(JsonUtils.optString(jsonObject, ApiKeys.TaskList.taskPer));
            taskInfo.setAccId(JsonUtils.optString(jsonObject, ApiKeys.TaskList.accId));
            taskInfo.setImgUrl(JsonUtils.optString(jsonObject, ApiKeys.TaskList.imgUrl));
            taskInfo.setTitle(JsonUtils.optString(jsonObject, ApiKeys.TaskList.title));
            taskInfo.setNote(JsonUtils.optString(jsonObject, ApiKeys.TaskList.note));

            return taskInfo;
        } else {
            // Only null or empty input reaches here, so callers must check the result for null.
            Logger.logWarn("TaskInfo", "数据体为空");
            return null;
        }
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getPayValue() {
        return payValue;
    }

    public void setPayValue(String payValue) {
        this.payValue = payValue;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskPer() {
        return taskPer;
    }

    public void setTaskPer(String taskPer) {
        this.taskPer = taskPer;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * String fields are quoted, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "TaskInfo{" +
                "taskCode='" + taskCode + '\'' +
                ", taskType='" + taskType + '\'' +
                ", payValue='" + payValue + '\'' +
                ", payType='" + payType + '\'' +
                ", taskStatus='" + taskStatus + '\'' +
                ", taskPer='" + taskPer + '\'' +
                ", accId='" + accId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", title='" + title + '\'' +
                ", note='" + note + '\'' +
                '}';
    }
}
