/*
 * Defines the Tasks table and its column names, and hands its CREATE statement to the shared
 * contract base that the database helper runs. Title, Reminded, Completed and DayId must be
 * present, and every other task field may be stored as NULL. The table title goes to the
 * superclass constructor. upgradeTable does nothing, so schema changes rely on the helper dropping
 * and recreating tables.
 */
package com.dalrolio.pave.Database.DBContracts;

import android.provider.BaseColumns;

import com.dalrolio.pave.Interfaces.PaveDBContract;

import static com.dalrolio.pave.Database.PaveDBHelper.BINT_TYPE;
import static com.dalrolio.pave.Database.PaveDBHelper.COMMA;
import static com.dalrolio.pave.Database.PaveDBHelper.INT_TYPE;
import static com.dalrolio.pave.Database.PaveDBHelper.NOT_NULL;
import static com.dalrolio.pave.Database.PaveDBHelper.TEXT_TYPE;
import static com.dalrolio.pave.Database.PaveDBHelper.TINT_TYPE;

/*
    This is the contract for the database of tasks
 */
public class TaskContract extends PaveDBContract
{
    public static String TABLE_TITLE = "Tasks"; // this is the table title

    public TaskContract ()
    {
        super(TABLE_TITLE);
    }

    /*
        This contains all of the column names as fields
     */
    public static abstract class Columns implements BaseColumns
    {
        public static final String COLUMN_TITLE = "Title";
        public static final String COLUMN_CATEGORY = "Category";
        public static final String COLUMN_START_TIME = "StartTime";
        public static final String COLUMN_IS_QUICK_TASK = "isQuickTask";
        public static final String COLUMN_PRIORITY = "Priority";
        public static final String COLUMN_REMINDED = "Reminded";
        public static final String COLUMN_COMPLETED = "Completed";
        public static final String COLUMN_COMPLETED_DAY = "CompletedTime";
        public static final String COLUMN_DAY_ID = "DayId";
        public static final String COLUMN_DEADLINE_DAY = "DeadlineDay";
        public static final String COLUMN_DEADLINE_TIME = "DeadlineTime";
        public static final String COLUMN_REMINDER_DAY = "ReminderDay";
        public static final String COLUMN_REMINDER_TIME = "ReminderTime";
    }

    /*
        This is the sql command to create a table of tasks
        non optional fields are set to NOT NULL
    */
    public String sqlCreateTable()
    {
        // The column order here differs from the order of the declarations in Columns, so code
        // that reads by position must follow the projection it asks for and not this order. The
        // UNSIGNED TINYINT and UNSIGNED BIGINT types both get INTEGER affinity in SQLite, and
        // SQLite does not enforce UNSIGNED, so negative values can be stored.
        return "CREATE TABLE " + TABLE_TITLE + " (" +
                Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.COLUMN_TITLE + TEXT_TYPE + NOT_NULL + COMMA +
                Columns.COLUMN_CATEGORY + BINT_TYPE + COMMA +
                Columns.COLUMN_START_TIME + INT_TYPE + COMMA +
                Columns.COLUMN_IS_QUICK_TASK + TINT_TYPE + COMMA +
                Columns.COLUMN_PRIORITY + TINT_TYPE + COMMA +
                Columns.COLUMN_REMINDED + TINT_TYPE + NOT_NULL + COMMA +
                Columns.COLUMN_COMPLETED + TINT_TYPE + NOT_NULL + COMMA +
                Columns.COLUMN_COMPLETED_DAY + BINT_TYPE + COMMA +
                Columns.COLUMN_DAY_ID + BINT_TYPE + NOT_NULL + COMMA +
                Columns.COLUMN_DEADLINE_DAY + BINT_TYPE + COMMA +
                Columns.COLUMN_DEADLINE_TIME + INT_TYPE + COMMA +
                Columns.COLUMN_REMINDER_DAY + BINT_TYPE + COMMA +
                Columns.COLUMN_REMINDER_TIME + INT_TYPE + " )";
    }

    /**
     * PaveDBHelper never calls this: its onUpgrade runs sqlDeleteTable and then onCreate.
     */
    public void upgradeTable()
    {
        return;
    }
}
