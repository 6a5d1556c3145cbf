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
    This is the contract for the Action database
*/
public class ActionContract extends PaveDBContract
{
    /**
     * This name is used both in the DDL and by ActionsDataSource for every query.
     */
    public static String TABLE_TITLE = "Actions"; // this is the database table title

    public ActionContract ()
    {
        super(TABLE_TITLE);
    }

    /*
        This contains all of the db column keys
    */
    public static abstract class Columns implements BaseColumns
    {
        /**
         * These strings are the stored column names. Changing one needs a DATABASE_VERSION bump so
         * the table is recreated.
         */
        public static final String COLUMN_TITLE = "Title";
        public static final String COLUMN_DEADLINE_DAY = "DeadlineDay";
        public static final String COLUMN_DEADLINE_TIME = "DeadlineTime";
        public static final String COLUMN_TASK_ID = "TaskId";
        public static final String COLUMN_REMINDED = "Reminded";
        public static final String COLUMN_COMPLETED = "Completed";
        public static final String COLUMN_COMPLETED_DAY = "CompletedTime";
    }

    /*
        This is the sql command for creating a table for actions
        all non optional fields are set as NOT NULL
    */
    public String sqlCreateTable()
    {
        // Only Title is NOT NULL. SQLite gives every type name containing INT integer affinity, so
        // UNSIGNED and the TINYINT or BIGINT sizes are not enforced. Completed and Reminded hold 0
        // or 1.
        return "CREATE TABLE " + TABLE_TITLE + " (" +
                Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.COLUMN_TITLE + TEXT_TYPE + NOT_NULL + COMMA +
                Columns.COLUMN_TASK_ID + BINT_TYPE + COMMA +
                Columns.COLUMN_DEADLINE_DAY + BINT_TYPE + COMMA +
                Columns.COLUMN_DEADLINE_TIME + INT_TYPE + COMMA +
                Columns.COLUMN_REMINDED + TINT_TYPE + COMMA +
                Columns.COLUMN_COMPLETED + TINT_TYPE + COMMA +
                Columns.COLUMN_COMPLETED_DAY + BINT_TYPE + " )";
    }

    /**
     * No-op. Schema changes go through the drop-and-recreate in PaveDBHelper.onUpgrade.
     */
    public void upgradeTable()
    {
        return;
    }
}
