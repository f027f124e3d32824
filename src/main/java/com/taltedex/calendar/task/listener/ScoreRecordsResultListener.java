/*
 * Callback for loading score records: success with the list, or failure.
 */
package com.taltedex.calendar.task.listener;

import com.taltedex.calendar.task.entities.ScoreRecord;

import java.util.List;

public interface ScoreRecordsResultListener {

    void onSuccess(List<ScoreRecord> list);

    void onFailure();
}
