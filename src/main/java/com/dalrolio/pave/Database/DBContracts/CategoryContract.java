/*
 * Defines the Categories table: an autoincrement id and a required name. The constructor passes
 * the table title to the base contract, and upgradeTable does nothing.
 */
package com.dalrolio.pave.Database.DBContracts;

import android.provider.BaseColumns;

import com.dalrolio.pave.Interfaces.PaveDBContract;

import static com.dalrolio.pave.Database.PaveDBHelper.NOT_NULL;
import static com.dalrolio.pave.Database.PaveDBHelper.TEXT_TYPE;

public class CategoryContract extends PaveDBContract
{
    public static String TABLE_TITLE = "Categories";

    public CategoryContract ()
    {
        super(TABLE_TITLE);
    }

    public static abstract class Columns implements BaseColumns
    {
        public static final String COLUMN_NAME = "Name";
    }


    @Override
    public String sqlCreateTable() {
        // Builds "_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT NOT NULL". The schema itself
        // does not make names unique.
        return "CREATE TABLE " + TABLE_TITLE + " (" +
                Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.COLUMN_NAME + TEXT_TYPE + NOT_NULL +
                ")";
    }

    public void upgradeTable()
    {
        return;
    }
}
