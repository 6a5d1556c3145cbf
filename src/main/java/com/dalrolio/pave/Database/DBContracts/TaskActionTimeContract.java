/*
 * Defines the TaskActionTimes table, where each row links an action id and a day id to a work time
 * and an is_action flag. Every column except _id is NOT NULL. upgradeTable does nothing.
 */
package com.dalrolio.pave.Database.DBContracts;

import android.provider.BaseColumns;

import com.dalrolio.pave.Interfaces.PaveDBContract;

import static com.dalrolio.pave.Database.PaveDBHelper.BINT_TYPE;
import static com.dalrolio.pave.Database.PaveDBHelper.COMMA;
import static com.dalrolio.pave.Database.PaveDBHelper.NOT_NULL;
import static com.dalrolio.pave.Database.PaveDBHelper.TINT_TYPE;

public class TaskActionTimeContract extends PaveDBContract
{
    public static String TABLE_TITLE = "TaskActionTimes";

    public TaskActionTimeContract ()
    {
        super(TABLE_TITLE);
    }

    public static abstract class Columns implements BaseColumns
    {
        public static final String COLUMN_WORK_TIME = "Work_time";
        public static final String COLUMN_IS_ACTION = "is_action";
        public static final String COLUMN_ACTION_ID = "Action_id";
        public static final String COLUMN_DAY_ID = "Day_id";
    }

    @Override
    public String sqlCreateTable()
    {
        // SQLite gives INTEGER affinity to the declared types UNSIGNED BIGINT and UNSIGNED TINYINT
        // because they contain "INT". The flag is stored as a whole number and is not checked to
        // be 0 or 1.
        return "CREATE TABLE " + TABLE_TITLE + " (" +
                Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.COLUMN_ACTION_ID + BINT_TYPE + NOT_NULL + COMMA +
                Columns.COLUMN_DAY_ID + BINT_TYPE + NOT_NULL + COMMA +
                Columns.COLUMN_IS_ACTION + TINT_TYPE + NOT_NULL + COMMA +
                Columns.COLUMN_WORK_TIME + BINT_TYPE + NOT_NULL +
                " )";
    }

    @Override
    public void upgradeTable()
    {
        return;
    }
}
