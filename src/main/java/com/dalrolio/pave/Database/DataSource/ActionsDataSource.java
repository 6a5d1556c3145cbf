package com.dalrolio.pave.Database.DataSource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dalrolio.pave.Database.DBContracts.ActionContract;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.TaskActionTime;
import com.dalrolio.pave.Pave;

import java.util.ArrayList;

/*
    Use this class to do operations on the sql actions database
 */
public class ActionsDataSource
{
    // this is all the columns in the db
    private static String[] allColumns = {ActionContract.Columns._ID,
            ActionContract.Columns.COLUMN_TITLE,
            ActionContract.Columns.COLUMN_DEADLINE_DAY,
            ActionContract.Columns.COLUMN_DEADLINE_TIME,
            ActionContract.Columns.COLUMN_REMINDED,
            ActionContract.Columns.COLUMN_COMPLETED,
            ActionContract.Columns.COLUMN_COMPLETED_DAY,
            ActionContract.Columns.COLUMN_TASK_ID};
    private static final String TAG = "TasksDataStore";
    /**
     * There is no DESC, so every list query returns actions by ascending deadline day.
     */
    private static final String order = ActionContract.Columns.COLUMN_DEADLINE_DAY;

    public ActionsDataSource(Context context)
    {
    }

    /*
        This can create a contentvalues fro an action
        this is necessary for inserts into the db
     */
    private static ContentValues createContentValues(Action action)
    {
        ContentValues values = new ContentValues();
        values.put(ActionContract.Columns.COLUMN_TITLE, action.getTitle());
        // The deadline columns are filled from the action's reminder day and reminder time.
        values.put(ActionContract.Columns.COLUMN_DEADLINE_DAY, action.getReminderDay());
        values.put(ActionContract.Columns.COLUMN_DEADLINE_TIME, action.getReminderTime());
        values.put(ActionContract.Columns.COLUMN_TASK_ID, action.getParentTaskId());
        int completed = 0;

        // The completed day is written only for a complete action. An update of an incomplete
        // action leaves the stored CompletedTime unchanged, and cursorToAction ignores it.
        if (action.isComplete())
        {
            completed = 1;
            values.put(ActionContract.Columns.COLUMN_COMPLETED_DAY, action.getCompletedDay());
        }

        values.put(ActionContract.Columns.COLUMN_COMPLETED, completed);

        int reminded = 0;

        if (action.isReminded())
        {
            reminded = 1;
        }

        values.put(ActionContract.Columns.COLUMN_REMINDED, reminded);

        return values;
    }

    /*
        This takes a cursor from a query and returns an arraylist of actions
     */
    private static ArrayList<Action> getActionsFromCursor(Cursor cursor)
    {
        ArrayList<Action> actions = new ArrayList<>();
        // An empty cursor gives an empty list. This method closes the cursor it is given.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Action newAction = cursorToAction(cursor);
            actions.add(newAction);
            cursor.moveToNext();
        }
        cursor.close();
        return actions;
    }

    /*
        This takes an action and saves it to the db and returns the row id
     */
    public static long saveActionToDB(Action action)
    {
        ContentValues cv = createContentValues(action);
        return saveTransaction(cv);
    }

    private static long saveTransaction(ContentValues cv)
    {
        // The new row is read back by id and its title compared. The id is returned only when the
        // titles match, otherwise -1.
        long insertId = Pave.database.insert(ActionContract.TABLE_TITLE, null, cv); // this saves the action as a row

        // The title must be present and non-null, since toString() is called on it and the column
        // is NOT NULL.
        String title = cv.get(ActionContract.Columns.COLUMN_TITLE).toString();

        String whereClause = ActionContract.Columns._ID + " = " + insertId; // this is the where clause
        Cursor cursor = Pave.database.query(ActionContract.TABLE_TITLE,
                allColumns, whereClause, null, null, null, order); // this queries the db for the action
        cursor.moveToFirst();
        Action newAction = cursorToAction(cursor); // this converts the cursor to an actual action
        cursor.close();
        if (newAction.getTitle().equals(title))
        {
            return newAction.id;
        }
        else {
            return -1;
        }
    }

    /*
        This queries the db for the whole set of actions for a task and returns them in an arraylist
     */
    public static ArrayList<Action> getAllActions(long taskId)
    {
        // The task id is bound as an argument, not concatenated.
        String queryString = ActionContract.Columns.COLUMN_TASK_ID + " = ?";
        Cursor cursor = Pave.database.query(ActionContract.TABLE_TITLE,  // this is the table to query
                allColumns, queryString, new String[]{Long.toString(taskId)}, null, null, order); // this is whereClause

        ArrayList<Action> actions = getActionsFromCursor(cursor);

        cursor.close();

        return actions;

    }

    /*
        This returns a cursor of complete actions for a specific day
     */
    public static Cursor getCursorOfCompletedActions(int day_id)
    {
        // Matches rows whose CompletedTime equals day_id and whose flag is 1. The cursor is
        // returned open, so the caller must close it.
        String queryString = ActionContract.Columns.COLUMN_COMPLETED_DAY + " = " + day_id +
                " AND " + ActionContract.Columns.COLUMN_COMPLETED + " = 1"; // returns cursor of
        return Pave.database.query(ActionContract.TABLE_TITLE,                   // complete actions from specific day
                allColumns, queryString, null, null, null, order);
    }

    /*
        This returns an arraylist of completed actions for a day
     */
    public static ArrayList<Action> getCompletedActionsForDay(int day_id)
    {
        Cursor cursor = getCursorOfCompletedActions(day_id);
        ArrayList<Action> actions = getActionsFromCursor(cursor);

        cursor.close();

        return actions;
    }

    /*
        This returns the total number of complete actions for a day
     */
    public static int totalCompleteActionsForDay(int day_id)
    {
        Cursor cursor = getCursorOfCompletedActions(day_id);
        // Only the row count is needed. No rows are converted.
        int amt = cursor.getCount();

        cursor.close();

        return amt;
    }

    /*
       This is for returning an action from the database using the row id
    */
    public static Action getAction(long id)
    {
        Action returnAction = null;

        // An id of -1 marks an unsaved action and gives null. A missing row also gives null.
        if (id != -1)
        {
            String whereClause = ActionContract.Columns._ID + " = " + id;
            Cursor cursor = Pave.database.query(ActionContract.TABLE_TITLE,
                    allColumns, whereClause, null, null, null, null);

            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                returnAction = cursorToAction(cursor);
                cursor.close();
            }
            else
            {
                cursor.close();
            }
        }

        return returnAction;
    }


    /*
        This is to delete an action from the db using the row id
     */
    public static void deleteActionFromDB(Action deleteAction)
    {
        // An id of -1 means the action was never saved, so nothing is deleted.
        if (deleteAction.id == -1)
        {
            Log.e("DB", "NO TASK ID");
        }
        else
        {
            // Time rows for the action are removed before the action row, so none are left
            // pointing at a deleted action.
            ArrayList<TaskActionTime> times = TaskActionTimeDataSource.getAllActionTimesForAction(deleteAction.id, true);

            for (TaskActionTime time : times)
            {
                TaskActionTimeDataSource.deleteActionTimeFromDB(time);
            }


            String queryString = ActionContract.Columns._ID + " = " + deleteAction.id;
            Pave.database.delete(ActionContract.TABLE_TITLE, queryString, null);
            Log.e("DB", "SUCCESS IN D");
        }
    }

    /*
        This updates an action in the db using the row id
     */
    public static void updateAction(Action action)
    {
        // Every column in the values is rewritten, except CompletedTime, which is only included
        // when the action is complete.
        ContentValues cv = createContentValues(action);
        String whereClause = ActionContract.Columns._ID + " = " + action.id;
        Pave.database.update(ActionContract.TABLE_TITLE, cv, whereClause, null);
    }

    public static ArrayList<Action> getIncompleteActions()
    {
        // Covers incomplete actions across all tasks, not just one task.
        String queryString = ActionContract.Columns.COLUMN_COMPLETED + " = 0";
        Cursor cursor = Pave.database.query(ActionContract.TABLE_TITLE,
                allColumns, queryString, null, null, null, order);
        return getActionsFromCursor(cursor);
    }

    /*
        This runs an arbitrary querystring on the database of actions
     */
    public static ArrayList<Action> query(String queryString)
    {
        // queryString is used as the raw WHERE clause with no bound arguments. Null selects every
        // row.
        Cursor cursor = Pave.database.query(ActionContract.TABLE_TITLE,
                allColumns, queryString, null, null, null, order);
        return getActionsFromCursor(cursor);
    }

    /**
     * The indexes follow the allColumns order: 0 id, 1 title, 2 deadline day, 3 deadline time, 4
     * reminded, 5 completed, 6 completed day, 7 task id. Reordering allColumns breaks this.
     */
    private static Action cursorToAction(Cursor cursor)
    {
        long completedDay = -1;
        boolean completed = false;
        // The completed day is read only when the completed flag is set. Otherwise it stays -1.
        if (cursor.getInt(5) > 0)
        {
            completed = true;
            completedDay = cursor.getLong(6);

        }
        boolean reminded = false;
        if (cursor.getInt(4) > 0)
        {
            reminded = true;
        }
        return new Action(cursor.getLong(0),                // id
                cursor.getString(1),                        // title
                cursor.getInt(2),                           // deadline day
                cursor.getInt(3),                           // deadline time
                completed,                                  // completed
                reminded,
                completedDay,
                cursor.getLong(7));                         // task id
    }
}
