/*
 * Shows one category. onCreate reads a long CATEGORY_ID extra, loads the Category for that id and
 * puts a ViewCategoryFragment into the frame layout. onCreateOptionsMenu then builds a custom
 * action bar whose title is the category's name, so it depends on onCreate having found an id.
 * Renaming opens a NewCategoryDialog that is given this activity, and the CategoryDBCallback
 * methods handle the result: a success stores the new Category and refreshes the fragment, and a
 * failure shows an error dialog. Task actions open an ActionsDialogFragment on the back stack.
 */
package com.dalrolio.pave.Activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.pave.Fragments.CategoryActivityFragments.NewCategoryDialog;
import com.dalrolio.pave.Fragments.CategoryActivityFragments.ViewCategoryFragment;
import com.dalrolio.pave.Fragments.MainActivityFragments.ActionsDialogFragment;
import com.dalrolio.pave.Interfaces.CategoryDBCallback;
import com.dalrolio.pave.Interfaces.ShowActionsListener;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

public class CategoryActivity extends AppCompatActivity implements CategoryDBCallback, ShowActionsListener {

    /**
     * Set in onCreate from the id extra and replaced in onSaveSuccess. It stays null when the
     * intent carries no id, yet onCreateOptionsMenu and switchToEditMode read it.
     */
    private Category category;

    /**
     * Only assigned when an id was passed. onSaveSuccess calls populateViews on it after a save.
     */
    private ViewCategoryFragment viewFragment;

    private TextView actionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);


        // -1 marks a missing id. The view fragment is added only when a real id is passed, and
        // replaces the one restored after a recreation.
        if (getIntent() != null && -1 != getIntent().getLongExtra("CATEGORY_ID", -1)) {
            long categoryId = getIntent().getLongExtra("CATEGORY_ID", -1);
            // Looks up the stored category for the id, e.g. an extra of 7 loads category 7.
            category = Category.getCategory(categoryId);

            // The fragment receives this activity.
            viewFragment = ViewCategoryFragment.getInstance(this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_frame_layout, viewFragment)
                    .show(viewFragment)
                    .commit();
        } else {
            Log.e(getClass().getSimpleName(), "How did we get here. Category Id must be passed in the intent");
        }
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        ActionBar actionBar = getSupportActionBar();
        // Inflated without a parent; the MATCH_PARENT layout params are supplied in setCustomView
        // below instead.
        ViewGroup actionbarView = (ViewGroup) getLayoutInflater().inflate(R.layout.generic_action_bar, null);

        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionbarView,
                new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT
        ));

        // The custom view's parent is the Toolbar. Zeroing its content insets lets the bar fill
        // the full width with no start gap.
        Toolbar parent = (Toolbar) actionbarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // findViewById reaches the action bar's views because the custom view is attached to this
        // activity's window by this point.
        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        // Requires category to be non-null, which holds only when onCreate received a valid id.
        actionBarTitle.setText(category.getName());
        actionBarTitle.setTypeface(Pave.robotoBold);

        return true;
    }

    /**
     * Does nothing until onCreateOptionsMenu has set actionBarTitle.
     */
    public void setCategoryTitle(String title) {
        if (actionBarTitle != null) {
            actionBarTitle.setText(title);
        }
    }

    @Override
    public void onSaveSuccess(Category category) {
        // Keeping the returned Category means later renames and getCategory see the saved version,
        // not the one loaded in onCreate.
        this.category = category;
        viewFragment.populateViews();
    }

    public void switchToEditMode() {
        // Uses the platform fragment manager rather than the support one used for the view
        // fragment.
        NewCategoryDialog.getInstance(this, category, R.string.rename_category).show(getFragmentManager(), null);
    }

    @Override
    public void onSaveFailure(int errorResourceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.error_title));
        builder.setMessage(getString(errorResourceId));
        builder.create().show();
    }

    @Override
    public void showActions(long taskId) {
        // Putting the dialog's transaction on the back stack makes Back remove the dialog before
        // it closes the activity.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);

        ActionsDialogFragment newFragment = ActionsDialogFragment.newInstance(taskId);
        newFragment.show(ft, null);
    }
}
