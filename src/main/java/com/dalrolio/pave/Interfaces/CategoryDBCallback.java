/*
 * Reports how a category save went: the category when it succeeds, or an int error code when it
 * fails.
 */
package com.dalrolio.pave.Interfaces;

import com.dalrolio.pave.Models.Category;

public interface CategoryDBCallback {

    void onSaveSuccess(Category category);

    void onSaveFailure(int error);
}
