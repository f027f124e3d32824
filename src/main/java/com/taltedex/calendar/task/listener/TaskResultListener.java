/*
 * Callback for loading task items: success with the list, failure, and a separate finish signal.
 */
package com.taltedex.calendar.task.listener;

import com.taltedex.calendar.task.entities.TaskItem;

import java.util.List;

public interface TaskResultListener {

    void onSuccess(List<TaskItem> list);

    void onFailure();

    void onFinish();
}
