/*
 * Shows the task categories in a grid and lets the user add new ones. CategoryGridAdapter is built
 * with this fragment as its CategoryListViewListener, so the adapter pulls its data through
 * getCategories and asks for scrolling through adjustScrollPosition. The grid is reloaded through
 * the adapter's getCategories on resume, in updateList, and after the create dialog saves a
 * category.
 */
package com.dalrolio.pave.Fragments.MainActivityFragments.TaskManagerFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalrolio.pave.Adapters.CategoryGridAdapter;
import com.dalrolio.pave.Fragments.CategoryActivityFragments.NewCategoryDialog;
import com.dalrolio.pave.Fragments.MainActivityFragments.TaskManagerFragment;
import com.dalrolio.pave.Interfaces.CategoryDBCallback;
import com.dalrolio.pave.Interfaces.CategoryListViewListener;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.R;

import java.util.ArrayList;

public class CategoryListFragment extends Fragment implements CategoryListViewListener {

    private CategoryGridAdapter categoryGridAdapter;
    /**
     * String resource whose text serves as the log tag when a save fails.
     */
    private static final int TITLE_RESOURCE = R.string.task_manager_title;
    private GridView categoriesGrid;

    public CategoryListFragment() {
        //empty constructor
    }

    /**
     * onCreateView builds the adapter from the activity the fragment is attached to.
     */
    public static CategoryListFragment getInstance(Context context){
        return new CategoryListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.categories_layout, container, false);

        categoriesGrid = (GridView) view.findViewById(R.id.categories_grid);
        // The adapter exists only after this method has run, so updateList must not be called
        // before the view is created.
        categoryGridAdapter = new CategoryGridAdapter(getActivity(), this);
        categoriesGrid.setAdapter(categoryGridAdapter);

        return view;
    }

    public void updateList(){
        categoryGridAdapter.getCategories();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is still null if onCreateView has not run, so the reload is skipped then.
        if(categoryGridAdapter!=null) {
            categoryGridAdapter.getCategories();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void adjustScrollPosition(int position) {
        // Scrolls two rows on when the position is the last visible one or later, or the one
        // before it; with last visible 10, position 9 scrolls and 8 does not.
        int lastVisible = categoriesGrid.getLastVisiblePosition();
        if(position>=lastVisible-1){
            categoriesGrid.smoothScrollByOffset(2);
        }
    }

    @Override
    public ArrayList<Category> getCategories() {

        // Reads the list anew on every call, so each adapter refresh picks up newly saved
        // categories.
        ArrayList<Category> categories = Category.getAllCategories(true);
        return categories;
    }

    public View.OnClickListener getCategoryCreateListener(){
        return new CreateCategoryButtonListener();
    }

    /**
     * Listener for the create category button
     * */
    private class CreateCategoryButtonListener implements View.OnClickListener, CategoryDBCallback {

        @Override
        public void onClick(View v) {

            // Passes this listener as the CategoryDBCallback, so the dialog reports its result to
            // onSaveSuccess or onSaveFailure below.
            NewCategoryDialog dialog = NewCategoryDialog.getInstance(this, null, R.string.create_category);
            dialog.show(getActivity().getFragmentManager(), null);
        }

        @Override
        public void onSaveSuccess(Category category) {
            // After reloading the grid, moves the parent's pager to page 1; the parent fragment
            // must be a TaskManagerFragment or the cast throws.
            categoryGridAdapter.getCategories();

            ((TaskManagerFragment)CategoryListFragment.this.getParentFragment()).setPagerPosition(1);
        }

        @Override
        public void onSaveFailure(int stringRes) {
            // Shows an error dialog whose message is the string resource chosen by the caller.
            Log.e(getString(TITLE_RESOURCE), "Could Not save Category");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.error_title));
            builder.setMessage(getString(stringRes));
            builder.create().show();
        }
    }
}
