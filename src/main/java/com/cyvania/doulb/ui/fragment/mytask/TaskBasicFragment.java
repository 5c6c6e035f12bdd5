/*
 * Shows only the tasks whose type is "1" from each list that TaskBaseFragment loads. renderTasks
 * builds items from scratch for every result, so earlier entries never carry over. onCreateView
 * only defers to the base class, which starts the first load, and the index callbacks only log the
 * position.
 */
package com.cyvania.doulb.ui.fragment.mytask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.entity.TaskInfo;
import com.cyvania.doulb.entity.TaskInfos;

import java.util.ArrayList;
import java.util.List;

public class TaskBasicFragment extends TaskBaseFragment {
    private List<TaskInfo> tasks;

    @Override
    public void onIndexChanged(int index){
        Logger.logWarn("任务", "Button-->" + index);
    }

    @Override
    public void renderTasks(TaskInfos taskInfos){
        items = new ArrayList<TaskInfo>();
        tasks = taskInfos.getTaskList();
        Logger.logWarn("TaskDayFragment", "------>" + taskInfos.getTotalPage());
        // A null or empty list hides the list view and leaves the adapter untouched, with items
        // left as a new empty list. If tasks exist but none has type "1", refreshAdapter still
        // runs and shows an empty list.
        if (tasks != null && tasks.size()>0){
            for (int i=0; i<tasks.size(); i++){
                if (tasks.get(i).getTaskType().equals("1")){
                    items.add(tasks.get(i));
                }
            }
            refreshAdapter();
        }else {
            Logger.logWarn("TaskDayFragment", "------>没有数据");
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIndexSelected(int index){
        Logger.logWarn("任务", "item-->" + index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        return rootView;
    }

}
