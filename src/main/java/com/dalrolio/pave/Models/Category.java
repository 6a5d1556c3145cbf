/*
 * Category model that mixes stored categories with three in-memory pseudo-categories marked by
 * negative sentinel ids. A category built from a name alone starts unsaved with id -1; save
 * inserts it and takes the id that comes back. A later rename marks it unsaved, so the next save
 * updates it, and isSaved reports whether the last write succeeded. Static helpers resolve an id
 * to a category and build the full list with the pseudo-categories in front.
 */
package com.dalrolio.pave.Models;

import com.dalrolio.pave.Database.DataSource.CategoriesDataSource;

import java.util.ArrayList;

public class Category{

    /**
     * The sentinel ids differ from -1, which marks a category that has not been stored yet.
     */
    public static final String UNCATEGORIZED = "Uncategorized";
    public static final long NO_CATEGORY = -2;

    public static final String COMPLETED_NAME = "Completed";
    public static final long COMPLETED = -3;

    public static final String INCOMPLETE_NAME = "Incomplete";
    public static final long INCOMPLETE = -4;

    public long id = -1;
    private String name = "";
    /**
     * False after construction from a name or after setName; true when built with an id or once a
     * save reports success.
     */
    private boolean saved;

    /**
     * The category counts as saved, so save does nothing until setName is called.
     */
    public Category(long id, String name){
        this.id = id;
        this.name = name;
        this.saved = true;
    }

    /**
     * A null name leaves the empty default in place instead of storing null.
     */
    public Category(String name){

        if(name != null) this.name = name;


        saved = false;
    }

    /**
     * Sentinel ids get new in-memory objects and are never looked up in the database; every other
     * id goes to the data source.
     */
    public static Category getCategory(long category_id) {
        if(category_id == NO_CATEGORY){
            return new Category(NO_CATEGORY, UNCATEGORIZED);
        }else if(category_id == Category.COMPLETED){
            return new Category(Category.COMPLETED, Category.COMPLETED_NAME);
        }else if(category_id == Category.INCOMPLETE){
            return new Category(Category.INCOMPLETE, Category.INCOMPLETE_NAME);
        }
        return CategoriesDataSource.getCategory(category_id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.saved = false;
    }

    /**
     * Does nothing while saved is true. An id of -1 means the category is not stored yet, so it
     * inserts it and keeps the returned id; for any other id it updates the row, and saved takes
     * that call's boolean result.
     */
    public void save() {
        if(!saved) {
            if (id == -1) {
                this.id = CategoriesDataSource.saveCategoryToDB(this);
                // For example, an insert returning 7 sets id 7 and saved to true, while a returned
                // -1 leaves id at -1, so the next save tries the insert again.
                this.saved = -1 != this.id;
            } else {
                this.saved = CategoriesDataSource.updateCategory(this);
            }
        }
    }

    public void delete(){
        CategoriesDataSource.deleteCategory(this);
    }

    public boolean isSaved() {
        return saved;
    }

    public ArrayList<PaveTask> getTasks() {
        
        return CategoriesDataSource.getTasksForCategory(this);
    }

    /**
     * Each add at index 0 pushes earlier entries back. With shouldAddCompleted the list reads
     * Incomplete, Completed, Uncategorized, then the stored categories; without it, Uncategorized
     * comes first.
     */
    public static ArrayList<Category> getAllCategories(boolean shouldAddCompleted) {
        ArrayList<Category> categories = CategoriesDataSource.getAllCategories();

        Category noCategory = new Category(NO_CATEGORY, UNCATEGORIZED);

        categories.add(0, noCategory);

        if(shouldAddCompleted){
            Category completedCategory = new Category(Category.COMPLETED, Category.COMPLETED_NAME);
            categories.add(0, completedCategory);
            Category incompleteCategory = new Category(Category.INCOMPLETE, Category.INCOMPLETE_NAME);
            categories.add(0, incompleteCategory);
        }

        return categories;
    }

    /**
     * Compares only the id against the three sentinels; the name plays no part.
     */
    public static boolean isSpecialCategory(Category category) {
        return (category.id == NO_CATEGORY ||
                category.id == Category.COMPLETED ||
                category.id == Category.INCOMPLETE);
    }
}
