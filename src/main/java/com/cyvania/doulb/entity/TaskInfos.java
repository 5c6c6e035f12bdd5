/*
 * Turns a JSON task-list response into a TaskInfos that holds the parsed TaskInfo entries and a
 * total page count. parse is called on an existing instance but builds and returns a new one. An
 * empty or null string yields null instead of an object.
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

/***
 * 任务
 */

public class TaskInfos {

    private List<TaskInfo> taskList;
    private int totalPage;

    public List<TaskInfo> getTaskList() {
        return taskList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public TaskInfos parse(String json) throws JSONException {

        // The result is a fresh object. The receiver's own taskList field is what the loop below
        // fills, and that list is then handed to the result.
        TaskInfos taskInfos = new TaskInfos();

        if (!TextUtils.isEmpty(json)) {
            //对任务数据进行解析
            JSONObject jObject = new JSONObject(json);

            //任务列表
            if (jObject.has(ApiKeys.TaskList.taskList)) {

                JSONArray array = jObject.getJSONArray(ApiKeys.TaskList.taskList);
                taskList = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    // Each array element is turned back into a string for TaskInfo.parse. A
                    // non-object element makes getJSONObject throw JSONException out of this
                    // method.
                    taskList.add(TaskInfo.parse(array.getJSONObject(i).toString()));
                }
            }

            taskInfos.setTaskList(taskList);

            // 0 is passed as the fallback when the totalPage key is absent.
            taskInfos.setTotalPage(JsonUtils.optInt(jObject, ApiKeys.TaskList.totalPage, 0));

        }else{
            Logger.logWarn("TaskInfos", "执行到此处");
            taskInfos = null;
        }

        return taskInfos;
    }

    public void setTaskList(List<TaskInfo> taskList) {
        this.taskList = taskList;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        return "TaskInfos{" +
                "totalPage=" + totalPage +
                ", taskList=" + taskList +
                '}';
    }
}
