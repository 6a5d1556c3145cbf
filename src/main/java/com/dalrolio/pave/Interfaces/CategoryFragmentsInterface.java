/*
 * Host contract for category screens: it gives them the current category and its tasks, and takes
 * their requests to delete the category or switch to edit mode.
 */
package com.dalrolio.pave.Interfaces;

import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveTask;

import java.util.ArrayList;

public interface CategoryFragmentsInterface{
    void deleteCategory();
    void switchToEditMode();
    Category getCategory();
    ArrayList<PaveTask> getTasksForCategory();
}
