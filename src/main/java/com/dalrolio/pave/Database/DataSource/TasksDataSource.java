/*
 * Persists tasks in the task table through Pave.database, together with the actions and time rows
 * tied to them. createContentValues maps a PaveTask to columns, turning -1 sentinels into SQL NULL
 * and booleans into 1 or 0. cursorToTask does the reverse using the fixed positions of allColumns.
 * Every list query funnels through getTasksFromCursor, which also loads the actions of each
 * non-quick task from ActionsDataSource. Saving, updating and deleting a non-quick task handle its
 * actions first, and deletion also removes the task's time rows before the task row.
 */
package com.dalrolio.pave.Database.DataSource;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.dalrolio.pave.Database.DBContracts.TaskContract;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Models.TaskActionTime;
import com.dalrolio.pave.Pave;

import java.util.ArrayList;

public class TasksDataSource {
    /**
     * Positions in this array are the indexes cursorToTask reads, for example 7 for Completed, 9
     * for CompletedTime and 10 to 13 for deadline and reminder. Adding or moving a column must
     * shift those indexes too.
     */
    private static String[] allColumns = {
            "_id", "Title", "Category",
            "StartTime", "isQuickTask", "Priority",
            "DayId", "Completed", "Reminded",
            "CompletedTime", "DeadlineDay",
            "DeadlineTime",
            "ReminderDay", "ReminderTime"};

    private static final String COMMA = ", ";
    /**
     * Lists sort by day first and then by start time within a day.
     */
    private final static String order = "DayId" + COMMA +
            "StartTime";

    /**
     * Maps the -1 sentinel to null so ContentValues writes SQL NULL. cursorToTask reads NULL back
     * as -1, so a -1 survives the round trip.
     */
    private static Integer nullOrValue(Integer num) {
        if (num == -1) {
            return null;
        }
        return num;
    }

    /**
     * _id is not written, so insert assigns it and update keeps the existing one.
     */
    private static ContentValues createContentValues(PaveTask pt) {
        ContentValues values = new ContentValues();

        values.put("Title", pt.getTitle());
        values.put("Category", pt.getCategoryId());
        values.put("StartTime", pt.getStartTime());
        values.put("Priority", pt.getPriority());
        values.put("DeadlineDay", nullOrValue(pt.getDeadlineDay()));
        values.put("DeadlineTime", nullOrValue(pt.getDeadlineTime()));
        values.put("ReminderDay", nullOrValue(pt.getReminderDay()));
        values.put("ReminderTime", nullOrValue(pt.getReminderTime()));
        values.put("DayId", pt.getDayId());

        int boolToInt = 0;

        // CompletedTime is written only for a completed task. For an incomplete one the column is
        // left out, so an update keeps the previously stored value while Completed becomes 0.
        if (pt.isCompleted()) {
            boolToInt = 1;
            values.put("CompletedTime", pt.getCompletedDay());
        }

        values.put("Completed", boolToInt);

        boolToInt = (pt.isQuickTask()) ? 1 : 0;
        values.put("isQuickTask", boolToInt);

        boolToInt = (pt.isReminded()) ? 1 : 0;
        values.put("Reminded", boolToInt);

        return values;
    }

    /**
     * Each non-quick task gets its actions loaded by its id, which costs one extra query per task.
     * Quick tasks keep no loaded actions.
     */
    private static ArrayList<PaveTask> getTasksFromCursor(Cursor cursor) {
        ArrayList<PaveTask> tasks = new ArrayList<PaveTask>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaveTask task = cursorToTask(cursor);

            if (!task.isQuickTask()) {
                task.overrideActions(ActionsDataSource.getAllActions(task.getTaskId()));
            }

            tasks.add(task);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        return tasks;
    }

    /**
     * Actions are saved before the task row is inserted. The loop stops at the first action whose
     * parent id is -1, so actions after it in the list are not saved either.
     */
    public static long saveTaskToDB(PaveTask pt) {
        ContentValues values = createContentValues(pt);

        if (!pt.isQuickTask() && pt.actionsSize() > 0) {
            for (Action a: pt.getActions()) {
                if (a.getParentTaskId() == -1) {
                    break;
                }
                a.save();
            }
        }
        return saveTransaction(values);
    }

    /**
     * Inserts the row, reads it back by the new id and returns that id only if the stored title
     * equals the one written. Otherwise it returns -1.
     */
    private static long saveTransaction(ContentValues values) {
        long insertId = Pave.database.insert(TaskContract.TABLE_TITLE, null,
                values);
        String title = values.get("Title").toString();


        Cursor cursor = Pave.database.query(TaskContract.TABLE_TITLE,
                allColumns, "_id = " + insertId, null,
                null, null, "StartTime");
        cursor.moveToFirst();
        PaveTask newTask = cursorToTask(cursor);
        cursor.close();
        if (newTask.getTitle().equals(title)) {
            return newTask.getTaskId();
        } else {
            return -1;
        }
    }

    public static ArrayList<PaveTask> getAllTasks() {
        Cursor cursor = Pave.database.query(TaskContract.TABLE_TITLE,
                allColumns, null, null, null, null, order);

        ArrayList<PaveTask> tasks = getTasksFromCursor(cursor);

        return tasks;
    }

    /**
     * An id of -1 marks an unsaved task, so no query runs and null is returned. For a non-quick
     * task the actions are loaded as well, matching what the list queries return.
     */
    public static PaveTask getTask(long id) {
        PaveTask pt = null;
        if (id != -1) {
            Cursor cursor = Pave.database.query(TaskContract.TABLE_TITLE,
                    allColumns, "_id = " + id, null,
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                pt = cursorToTask(cursor);
                if (!pt.isQuickTask()) {
                    pt.overrideActions(ActionsDataSource.getAllActions(pt.getTaskId()));
                }
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return pt;
    }

    public static void deleteTaskFromDB(PaveTask task) {
        long id = task.getTaskId();
        // A task without a stored id has nothing to delete, so only an error is logged.
        if (id == -1) {
            Log.e("DB", "NO TASK ID");
        } else {
            // Each action is removed through its own delete before the task row goes.
            if (!task.isQuickTask() && task.actionsSize() > 0) {
                for (Action a: task.getActions()) {
                    a.delete();
                }
            }
            // Its time rows go too, as an action's do, so the tracker finds no time of a missing task.
            for (TaskActionTime time : TaskActionTimeDataSource.getAllActionTimesForAction(id, false)) {
                TaskActionTimeDataSource.deleteActionTimeFromDB(time);
            }
            Pave.database.delete(TaskContract.TABLE_TITLE,
                    "_id = " + id,
                    null);
            Log.e("DB", "SUCCESS IN D");
        }
    }

    /**
     * For a non-quick task with actions, completion is derived from them: each action is saved and
     * counted if complete. With 3 actions all complete the task becomes complete; with 2 of 3 it
     * becomes incomplete. The loop stops at the first action whose parent id is -1, so the count
     * falls short and the task is marked incomplete. Quick tasks keep their own flag.
     */
    public static void updateTask(PaveTask task) {
        if (!task.isQuickTask() && task.actionsSize() > 0) {
            int completedActions = 0;
            for (Action a: task.getActions()) {
                if (a.getParentTaskId() == -1) {
                    break;
                }
                if (a.isComplete()) {
                    completedActions++;
                }
                a.save();
            }

            if (completedActions == task.actionsSize()) {
                task.setComplete(true);
            } else {
                task.setComplete(false);
            }
        }

        // The values are built after the flag is set, so the derived completion is what gets
        // written.
        ContentValues values = createContentValues(task);

        Pave.database.update(TaskContract.TABLE_TITLE, values,
                "_id = " + task.getTaskId(), null);
    }

    public static ArrayList<PaveTask> getTasksForCategory(long categoryId) {
        // The category id is placed into the selection as a number, with no bound arguments.
        String selection = "Category = " + categoryId;

        Cursor cursor = Pave.database.query(TaskContract.TABLE_TITLE,
                allColumns, selection, null, null, null, order);

        ArrayList<PaveTask> tasks = getTasksFromCursor(cursor);

        return tasks;
    }

    public static ArrayList<PaveTask> getUncategorizedTasks() {
        // Matches a NULL category or a category equal to the single bound argument.
        String selection = "Category is null or " +
                "Category = ?";
        String[] selectionArgs = new String[] { "" };

        Cursor cursor = Pave.database.query(TaskContract.TABLE_TITLE,
                allColumns, selection, selectionArgs, null, null, order);

        ArrayList<PaveTask> tasks = getTasksFromCursor(cursor);

        return tasks;
    }

    public static ArrayList<PaveTask> getCompleteTasks() {
        String selection = "Completed = 1";

        Cursor cursor = Pave.database.query(TaskContract.TABLE_TITLE,
                allColumns, selection, null, null, null, order);

        ArrayList<PaveTask> tasks = getTasksFromCursor(cursor);

        return tasks;
    }

    /**
     * Returns quick tasks only. Completed ones are included only when showCompleted is true.
     */
    public static ArrayList<PaveTask> getAllQuickTasks(boolean showCompleted) {
        String selection = "isQuickTask = 1";
        if (!showCompleted) {
            selection += " AND Completed = 0";
        }
        Cursor cursor = Pave.database.query(TaskContract.TABLE_TITLE,
                allColumns,
                selection,
                null, null, null, order);

        ArrayList<PaveTask> tasks = getTasksFromCursor(cursor);

        return tasks;
    }

    /**
     * Applies the same filter to tasks that have actions (isQuickTask = 0).
     */
    public static ArrayList<PaveTask> getAllActionTasks(boolean showCompleted) {
        String selection = "isQuickTask = 0";
        if (!showCompleted) {
            selection += " AND Completed = 0";
        }
        Cursor cursor = Pave.database.query(TaskContract.TABLE_TITLE,
                allColumns,
                selection,
                null, null, null, order);

        ArrayList<PaveTask> tasks = getTasksFromCursor(cursor);

        return tasks;
    }

    /**
     * Counts rows without building tasks, so no action lookups happen.
     */
    public static int totalCompleteTasksForDay(int day) {
        Cursor cursor = getCursorOfCompletedTasks(day);
        int tasksCompleted = cursor.getCount();
        cursor.close();

        return tasksCompleted;
    }

    /**
     * Builds full tasks, with their actions, for the same rows the count uses.
     */
    public static ArrayList<PaveTask> getCompletedTasksForDay(int day) {
        Cursor cursor = getCursorOfCompletedTasks(day);

        ArrayList<PaveTask> tasks = getTasksFromCursor(cursor);
        cursor.close();

        return tasks;

    }

    /**
     * The day is matched against CompletedTime. Requiring Completed = 1 as well excludes rows that
     * keep an old CompletedTime after being marked incomplete.
     */
    private static Cursor getCursorOfCompletedTasks(int day) {
        String selection = "CompletedTime" +
                " = " + day + " AND Completed = 1";

        return Pave.database.query(TaskContract.TABLE_TITLE,
                allColumns,
                selection,
                null, null, null, order);
    }

    public static ArrayList<PaveTask> getIncompleteTasks() {
        String selection = "Completed = 0";

        Cursor cursor = Pave.database.query(TaskContract.TABLE_TITLE,
                allColumns, selection, null, null, null, order);

        ArrayList<PaveTask> tasks = getTasksFromCursor(cursor);

        return tasks;
    }


    /**
     * The caller's selection is used as the WHERE text with no arguments, and null selects every
     * row.
     */
    public static ArrayList<PaveTask> query(String selection) {
        Cursor cursor = Pave.database.query(TaskContract.TABLE_TITLE,
                allColumns, selection, null, null, null, order);

        ArrayList<PaveTask> tasks = getTasksFromCursor(cursor);

        return tasks;

    }

    private static PaveTask cursorToTask(Cursor cursor) {
        // completedDay stays -1 and complete stays false unless Completed is nonzero, so the
        // CompletedTime of an incomplete row is ignored.
        long completedDay = -1;
        boolean complete = false;
        if (cursor.getInt(7) > 0) {
            complete = true;
            completedDay = cursor.getLong(9);
        }

        boolean remind = cursor.getInt(8) > 0;
        boolean isQuickTask = cursor.getInt(4) > 0;
        long catId;
        int deadlineDay;
        int deadlineTime;
        int remDay;
        int remTime;
        // a missing category is marked with NO_CATEGORY, other missing values with -1
        catId = cursor.isNull(2) ? Category.NO_CATEGORY :
                cursor.getLong(2);
        deadlineDay = cursor.isNull(10) ? -1 :
                cursor.getInt(10);
        deadlineTime = cursor.isNull(11) ? -1 :
                cursor.getInt(11);
        remDay = cursor.isNull(12) ? -1 :
                cursor.getInt(12);
        remTime = cursor.isNull(13) ? -1 :
                cursor.getInt(13);
        // The constructor takes deadline time before deadline day and reminder time before
        // reminder day. The quick-task flag is set afterwards, not through the constructor.
        PaveTask task = new PaveTask(cursor.getLong(0),
                cursor.getString(1),
                catId,
                cursor.getInt(6),
                cursor.getInt(3),
                cursor.getInt(5),
                deadlineTime,
                deadlineDay,
                remTime,
                remDay,
                complete,
                remind, completedDay);
        task.setIsQuickTask(isQuickTask);
        return task;
    }
}
