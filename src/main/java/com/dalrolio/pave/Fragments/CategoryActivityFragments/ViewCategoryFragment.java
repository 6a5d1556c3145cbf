/*
 * Shows one category taken from the hosting CategoryActivity: its name as the activity title and
 * its tasks in a list backed by TaskListAdapter. onCreateView builds the views and adapter, and
 * populateViews re-reads the category from the activity both there and on every onResume, so
 * changes made while the fragment was away show when it returns. Special categories hide the
 * delete and edit controls. Delete asks for confirmation, deletes the category and finishes the
 * activity, while edit hands control to the activity's edit mode. The host must be a
 * CategoryActivity, since each of these paths casts getActivity() to it.
 */
package com.dalrolio.pave.Fragments.CategoryActivityFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrolio.pave.Activities.CategoryActivity;
import com.dalrolio.pave.Adapters.TaskListAdapter;
import com.dalrolio.pave.Interfaces.TasksListViewListener;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ViewCategoryFragment#getInstance(Context)} factory method to
 * create an instance of this fragment.
 */
public class ViewCategoryFragment extends Fragment {

    private static final int TITLE_RESOURCE = R.string.category_title;

    private Category category;
    private FrameLayout deleteCategoryContainer;
    private FrameLayout editCategoryContainer;
    private ListView categoryTasks;
    private TaskListAdapter adapter;
    private AlertDialog confirmDialog;

    public ViewCategoryFragment() {
        // Required empty public constructor
    }

    public static ViewCategoryFragment getInstance(Context context) {
        return new ViewCategoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_category, container, false);
        deleteCategoryContainer = (FrameLayout) view.findViewById(R.id.delete_category_container);
        editCategoryContainer = (FrameLayout) view.findViewById(R.id.edit_category_name_container);
        ImageView deleteCategory = (ImageView) view.findViewById(R.id.delete_category);
        ImageView editCategoryName = (ImageView) view.findViewById(R.id.edit_category_name);
        categoryTasks = (ListView) view.findViewById(R.id.tasks_container);

        editCategoryName.setOnClickListener(new EditButtonListener());
        deleteCategory.setOnClickListener(new DeleteButtonListener());

        // Get the in-memory category record and populate views
        adapter = new TaskListAdapter(getActivity(), new LastItemClickListener());
        categoryTasks.setAdapter(adapter);
        populateViews();
        return view;
    }

    /**
     * Needs onCreateView to have run first, because it writes to the containers and adapter set up
     * there.
     */
    public void populateViews() {
        category = ((CategoryActivity) getActivity()).getCategory();
        ((CategoryActivity) getActivity()).setCategoryTitle(category.getName());

        // The containers are only ever hidden here, never made visible again, so once a special
        // category has been shown they stay hidden for this view.
        if (Category.isSpecialCategory(category)) {
            deleteCategoryContainer.setVisibility(View.GONE);
            editCategoryContainer.setVisibility(View.GONE);
        }

        adapter.updateTasksFromCategory(category);
    }

    @Override
    public void onResume() {
        super.onResume();
        populateViews();
    }

    private class DeleteButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Built once on first click and then reused; the yes button reads the category field
            // at click time, so it deletes whichever category is current.
            if (confirmDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.delete_category_confirmation)
                        .setTitle(R.string.delete_category);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        category.delete();
                        // Finishing the host closes the screen so the deleted category is not
                        // shown again.
                        getActivity().finish();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                confirmDialog = builder.create();
            }
            confirmDialog.show();
        }
    }

    private class EditButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((CategoryActivity) getActivity()).switchToEditMode();
        }
    }

    private class LastItemClickListener implements TasksListViewListener {

        @Override
        public void adjustScrollPosition(int position) {
            int lastVisible = categoryTasks.getLastVisiblePosition();
            // Scrolls when the position is at or just before the last visible row, e.g. with rows
            // 0 to 7 visible, positions 6 and up trigger a scroll of two items so the row is not
            // left at the bottom edge.
            if (position >= lastVisible - 1) {
                categoryTasks.smoothScrollByOffset(2);
            }
        }
    }
}
