/*
 * Stores and reads the per-day work-time rows kept for tasks and actions through the shared
 * Pave.database handle. It uses static methods only. Each row links an item id and a day id with a
 * work time and an is_action flag. createContentValues turns a model into column values for insert
 * and update, and cursorToActionTime turns a row back into a model. Saves read the inserted row
 * back to confirm it before returning its id.
 */
package com.dalrolio.pave.Database.DataSource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dalrolio.pave.Database.DBContracts.TaskActionTimeContract;
import com.dalrolio.pave.Models.TaskActionTime;
import com.dalrolio.pave.Pave;

import java.util.ArrayList;

public class TaskActionTimeDataSource {
    private static final String TAG = "TasksDataStore";
    /**
     * The order of this array fixes the indexes cursorToActionTime reads: 0 row id, 1 item id, 2
     * day id, 3 work time, 4 flag. Reordering it breaks that mapping.
     */
    private static String[] allColumns = {
            "_id", "Action_id",
            "Day_id", "Work_time",
            "is_action"};
    /**
     * Every query that passes this sorts its rows by item id.
     */
    private final static String order = "Action_id";


    /**
     * The context is not kept, since every member is static and goes through Pave.database.
     */
    public TaskActionTimeDataSource(Context context) {
    }

    /**
     * The row id is left out, so insert lets the database assign it and update never rewrites it.
     * The boolean flag is stored as 1 or 0.
     */
    private static ContentValues createContentValues(TaskActionTime actionTime) {
        ContentValues values = new ContentValues();

        values.put("Action_id", actionTime.getItemId());
        values.put("Work_time", actionTime.getWorkTime());
        values.put("Day_id", actionTime.getDayId());
        values.put("is_action", (actionTime.getIsAction()) ? 1 : 0);
        return values;
    }

    /**
     * Walks each row from the first, so an empty cursor yields an empty list. The cursor is closed
     * here before the list is returned.
     */
    private static ArrayList<TaskActionTime> getActionTimesFromCursor(Cursor cursor) {
        ArrayList<TaskActionTime> times = new ArrayList<TaskActionTime>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TaskActionTime time = cursorToActionTime(cursor);
            times.add(time);
            cursor.moveToNext();
        }
        cursor.close();
        return times;
    }


    public static long saveTaskActionTimeToDB(TaskActionTime actionTime) {
        ContentValues values = createContentValues(actionTime);
        return saveTransaction(values);
    }

    /**
     * Inserts the row, reads it back by the returned id and compares its work time with the value
     * just written. Writing 30 and reading back 30 returns the new id; any other value returns -1.
     */
    private static long saveTransaction(ContentValues values) {
        long insertId = Pave.database.insert(TaskActionTimeContract.TABLE_TITLE, null,
                values);
        // The written value is kept as text so it can be parsed for the comparison after the
        // read-back.
        String workTime = values.get("Work_time").toString();


        Cursor cursor = Pave.database.query(TaskActionTimeContract.TABLE_TITLE,
                allColumns, "_id = " + insertId, null,
                null, null, order);
        cursor.moveToFirst();
        TaskActionTime newTime = cursorToActionTime(cursor);
        cursor.close();
        if (newTime.getWorkTime() == Integer.parseInt(workTime)) {
            return newTime.id;
        } else {
            return -1;
        }
    }

    /**
     * Returns the time rows of one item across all days, matched on both item id and flag. No
     * match gives an empty list.
     */
    public static ArrayList<TaskActionTime> getAllActionTimesForAction(long actionId, boolean isAction) {
        String selection = "Action_id = ? AND is_action = ?";

        Cursor cursor = Pave.database.query(TaskActionTimeContract.TABLE_TITLE,
                allColumns, selection, new String[]{Long.toString(actionId), isAction ? "1" : "0"}, null, null, order);

        ArrayList<TaskActionTime> arrayOfDays = getActionTimesFromCursor(cursor);
        cursor.close();
        return arrayOfDays;
    }


    public static TaskActionTime getActionTimeForDay(long actionId, long dayId, boolean isAction) {
        TaskActionTime actionTime = null;
        // Tasks and actions number their ids apart, so the flag tells task 1 from action 1.
        String selection = "Action_id = ? AND " +
                "Day_id = ? AND is_action = ?";

        Cursor cursor = Pave.database.query(TaskActionTimeContract.TABLE_TITLE,
                allColumns, selection, new String[]{Long.toString(actionId), Long.toString(dayId), isAction ? "1" : "0"},
                null, null, order);

        // Only an exact single match is converted, so zero matches and several matches both return
        // null.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            actionTime = cursorToActionTime(cursor);
        }
        cursor.close();
        return actionTime;
    }

    /**
     * Covers tasks and actions alike for the day, because the flag is not filtered here.
     */
    public static ArrayList<TaskActionTime> getAllTaskActionTimesForDay(long dayId) {
        String selection = "Day_id = ?";

        Cursor cursor = Pave.database.query(TaskActionTimeContract.TABLE_TITLE,
                allColumns, selection, new String[]{Long.toString(dayId)}, null, null, order);

        ArrayList<TaskActionTime> arrayOfDays = getActionTimesFromCursor(cursor);
        cursor.close();
        return arrayOfDays;
    }

    public static TaskActionTime getActionTime(long id) {
        TaskActionTime taskActionTime = null;
        // An id of -1 marks an unsaved item, so no query runs and null comes back.
        if (id != -1) {
            Cursor cursor = Pave.database.query(TaskActionTimeContract.TABLE_TITLE,
                    allColumns, "_id = " + id, null,
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                taskActionTime = cursorToActionTime(cursor);
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return taskActionTime;
    }

    public static void deleteActionTimeFromDB(TaskActionTime actionTime) {
        long id = actionTime.id;
        // An item without a stored id has no row to delete, so only an error is logged.
        if (id == -1) {
            Log.e("DB", "NO TASK ID");
        } else {
            Pave.database.delete(TaskActionTimeContract.TABLE_TITLE,
                    "_id = " + id,
                    null);
            Log.e("DB", "SUCCESS IN D");
        }
    }

    /**
     * Rewrites the four value columns of the row whose id equals the model's id.
     */
    public static void updateTaskActionTime(TaskActionTime actionTime) {
        ContentValues values = createContentValues(actionTime);

        Pave.database.update(TaskActionTimeContract.TABLE_TITLE, values,
                "_id = " + actionTime.id,
                null);
    }

    private static TaskActionTime cursorToActionTime(Cursor cursor) {
        // Any nonzero flag counts as an action. The constructor receives the column values in the
        // order 0, 2, 1, 3 and then the flag, which differs from the column order.
        boolean isAction = cursor.getInt(4) > 0;
        TaskActionTime actionTime = new TaskActionTime(cursor.getLong(0),
                cursor.getInt(2),
                cursor.getLong(1),
                cursor.getLong(3),
                isAction);

        return actionTime;
    }
}
