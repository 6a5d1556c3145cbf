/*
 * Lets a category list fetch its categories from the host and pass back a scroll position.
 */
package com.dalrolio.pave.Interfaces;

import com.dalrolio.pave.Models.Category;

import java.util.ArrayList;

public interface CategoryListViewListener {
    void adjustScrollPosition(int mCurrentPosition);

    ArrayList<Category> getCategories();
}
