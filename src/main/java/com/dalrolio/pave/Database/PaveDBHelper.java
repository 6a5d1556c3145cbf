/*
 * Opens the app's single SQLite database through one shared helper, and creates or rebuilds the
 * tables from a fixed list of contracts. getInstance fills that list before it builds the helper,
 * because onCreate and onUpgrade read it. The type constants start with a space so contracts can
 * join them straight after a column name.
 */
package com.dalrolio.pave.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrolio.pave.Database.DBContracts.ActionContract;
import com.dalrolio.pave.Database.DBContracts.CategoryContract;
import com.dalrolio.pave.Database.DBContracts.TaskActionTimeContract;
import com.dalrolio.pave.Database.DBContracts.TaskContract;
import com.dalrolio.pave.Interfaces.PaveDBContract;

import java.util.ArrayList;

/*
    This manages the sql database
 */
public class PaveDBHelper extends SQLiteOpenHelper
{
    /**
     * Created once by getInstance, and later calls return this instance.
     */
    private static PaveDBHelper dbHelper = null;

    public static final String DATABASE_NAME = "PaveDB.db";
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade, or onDowngrade if the number is
     * lower, and both of these wipe all stored rows.
     */
    public static final int DATABASE_VERSION = 19;

    public static final String TINT_TYPE = " UNSIGNED TINYINT";
    public static final String BINT_TYPE = " UNSIGNED BIGINT";
    public static final String INT_TYPE = " INTEGER";
    public static final String TEXT_TYPE = " TEXT";
    public static final String COMMA = ", ";
    public static final String NOT_NULL = " NOT NULL";

    /**
     * The order of this list is the order in which tables are created and dropped.
     */
    private static ArrayList<PaveDBContract> contracts;

    private PaveDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static PaveDBHelper getInstance(Context context)
    {
        if (dbHelper == null)
        {
            // This runs only on the first call, so the context of any later call is ignored.
            contracts  = new ArrayList<>();

            contracts.add(new TaskContract());
            contracts.add(new ActionContract());
            contracts.add(new CategoryContract());
            contracts.add(new TaskActionTimeContract());

            dbHelper = new PaveDBHelper(context);
        }
        return dbHelper;
    }

    // when creating the database run all create commands for every contract
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        for (PaveDBContract contract : contracts)
        {
            db.execSQL(contract.sqlCreateTable());
        }
    }

    // upgrade currently deletes every table and creates them fresh
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        for (PaveDBContract contract : contracts)
        {
            db.execSQL(contract.sqlDeleteTable());
        }
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A downgrade drops and recreates every table just as an upgrade does, so all data is
        // lost.
        onUpgrade(db, oldVersion, newVersion);
    }
}
