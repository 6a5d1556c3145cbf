package com.dalrolio.pave.Database.DataSource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalrolio.pave.Database.DBContracts.CategoryContract;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Pave;

import java.util.ArrayList;

public class CategoriesDataSource
{
    /**
     * Index 0 is id and index 1 is name, as cursorToCategory expects.
     */
    private static String[] allColumns = {CategoryContract.Columns._ID,
            CategoryContract.Columns.COLUMN_NAME};

    public CategoriesDataSource(Context context)
    {
    }

    /*
        This converts a category to a contentvalues object for an insert
     */
    private static ContentValues categoryToValues(Category category)
    {
        ContentValues values = new ContentValues();
        values.put(CategoryContract.Columns.COLUMN_NAME, category.getName());
        return values;
    }

    /*
        This is to check if the category name exists already in the db
     */
    private static boolean exists(Category category)
    {
        // The name is bound as an argument. SQLite's default = comparison is case-sensitive, so
        // "Work" and "work" count as different names.
        String queryString = CategoryContract.Columns.COLUMN_NAME + " = ?";
        Cursor cursor = Pave.database.query(CategoryContract.TABLE_TITLE,
                allColumns, queryString, new String[]{category.getName()}, null, null, null);

        boolean returnValue = (cursor.getCount() != 0);
        cursor.close();

        return returnValue;
    }

    /*
        This saves the category object in the database
        Note: categories must have unique names
     */
    public static long saveCategoryToDB(Category category)
    {
        // A duplicate name returns -1, the same value as a failed read-back.
        if (exists(category))
        {
            return -1;
        }

        ContentValues cv = categoryToValues(category);

        long insertId = Pave.database.insert(CategoryContract.TABLE_TITLE, null, cv); // this saves the category as a row

        String whereClause = CategoryContract.Columns._ID + " = " + insertId; // this is the where clause
        Cursor cursor = Pave.database.query(CategoryContract.TABLE_TITLE,
                allColumns, whereClause, null, null, null, null); // this queries the db for category
        cursor.moveToFirst();
        Category newCategory = cursorToCategory(cursor); // this converts the cursor to an actual category
        cursor.close();
        // The saved row is read back and its name compared. The new id is returned only on a
        // match.
        if (category.getName().equals(newCategory.getName()))
        {
            return newCategory.id;
        }
        else {
            return -1;
        }
    }

    /*
        This is to delete a category in the database
        Note: This will also delete tasks underneath that category
     */
    public static void deleteCategory(Category category)
    {
        // built-in categories have negative ids and are never deleted
        if (category.id != -1 &&
                category.id != Category.NO_CATEGORY &&
                category.id != Category.INCOMPLETE &&
                category.id != Category.COMPLETED )
        {
            // The category's tasks are deleted first, with their reminders, then the category row
            // itself.
            ArrayList<PaveTask> tasks = TasksDataSource.getTasksForCategory(category.id);

            for (PaveTask task: tasks)
            {
                task.delete();
            }
            String queryString = CategoryContract.Columns._ID + " = " + category.id;
            Pave.database.delete(CategoryContract.TABLE_TITLE, queryString, null);
        }
    }

    /*
        This is to change the name of a category in the database
     */
    public static boolean updateCategory(Category category)
    {
        // Any row with this name blocks the update, including this category's own row. Saving an
        // unchanged name returns false.
        if (exists(category))
        {
            return false;
        }

        ContentValues cv = categoryToValues(category);

        String whereClause = CategoryContract.Columns._ID + " = " + category.id;
        Pave.database.update(CategoryContract.TABLE_TITLE, cv, whereClause, null);
        return true;
    }

    /*
       This is for returning a category from the database using the row id
    */
    public static Category getCategory(long id)
    {
        Category category = null;

        // An id of -1 gives null without a query. A missing row also gives null.
        if (id != -1) {
            String whereClause = CategoryContract.Columns._ID + " = " + id;
            Cursor cursor = Pave.database.query(CategoryContract.TABLE_TITLE,
                    allColumns, whereClause, null, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                category = cursorToCategory(cursor);
            }
            cursor.close();
        }

        return category;
    }

    /*
        This is to get all tasks for a category
     */
    public static ArrayList<PaveTask> getTasksForCategory(Category category)
    {
        ArrayList<PaveTask> tasks;

        // Negative ids are handled without a category lookup: COMPLETED gives all complete tasks,
        // INCOMPLETE all incomplete tasks, -1 an empty list. Any other id, including NO_CATEGORY,
        // is filtered by category.
        if (category.id == Category.COMPLETED)
        {
            tasks = TasksDataSource.getCompleteTasks();
        }
        else if (category.id == Category.INCOMPLETE)
        {
            tasks = TasksDataSource.getIncompleteTasks();
        }
        else if (category.id == -1)
        {
            tasks = new ArrayList<>();
        }
        else
        {
            tasks = TasksDataSource.getTasksForCategory(category.id);
        }

        return tasks;
    }

    /*
       This is to get all the categories in the db
    */
    public static ArrayList<Category> getAllCategories()
    {
        ArrayList<Category> categories = new ArrayList<>();

        // SELECT * returns columns in table order, id then name, which matches the indexes in
        // cursorToCategory.
        String selectQuery = "SELECT * FROM " + CategoryContract.TABLE_TITLE;

        Cursor cursor = Pave.database.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            categories.add(cursorToCategory(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return categories;
    }

    /*
        This is to turn a cursor into a category
     */
    private static Category cursorToCategory(Cursor cursor)
    {
        return new Category(cursor.getLong(0), // id
                            cursor.getString(1)); // title
    }
}
