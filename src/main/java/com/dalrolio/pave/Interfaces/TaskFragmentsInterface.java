/*
 * Host contract for task screens. Fragments read the current task, action and categories through
 * it and hand edits back with saveAction and updateTask. They also ask the host to switch between
 * edit and view modes, manage the keyboard and focus, or refresh the view. To finish, they call
 * finishActivity, or finishActivityWithResult to return an action as the result.
 */
package com.dalrolio.pave.Interfaces;

import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveTask;

import java.util.ArrayList;

public interface TaskFragmentsInterface {
    void finishActivity(boolean success);
    void finishActivityWithResult(boolean success, Action action);
    
    PaveTask getPaveTask();
    Category getCategory(long id);
    ArrayList<Category> getAllCategories();
    
    Action getAction();
    
    void saveAction(Action action, Integer position);
    void updateTask(PaveTask paveTask);
    
    void switchToEditMode(boolean showCategories, boolean clearFocus, Integer actionStringRes);
    void switchToViewMode(boolean saveValues);
    
    void hideSoftKeyboard();
    void clearCurrentFocus();

    void updateView();
}
