/*
 * Shows a form for creating or editing a task. An int TASK_INTENT extra picks one of four modes:
 * action or quick task, each for create or edit. onCreate places a new EditTaskFragment, and
 * onCreateOptionsMenu builds the custom action bar and then calls setUpViews. setUpViews sets the
 * title and fills the fragment, passing null for a new task or, when editing, the PaveTask loaded
 * from a long TASK_ID extra. finishActivity optionally saves a task before closing.
 */
package com.dalrolio.pave.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.pave.Fragments.TaskActivityFragments.EditTaskFragment;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

public class TaskActivity extends AppCompatActivity {

    /**
     * Values of the TASK_INTENT extra. onCreateOptionsMenu maps each to the two setUpViews flags,
     * e.g. EDIT_QUICK_TASK (3) becomes creating false and quick true.
     */
    public static final int CREATE_ACTION_TASK = 0;
    public static final int CREATE_QUICK_TASK = 1;
    public static final int EDIT_ACTION_TASK = 2;
    public static final int EDIT_QUICK_TASK = 3;

    /**
     * Extra key read in onCreateOptionsMenu; MainActivity's menu buttons set it.
     */
    public static String TASK_INTENT = "TASK_INTENT";

    private TextView actionBarTitle;

    private EditTaskFragment editTaskFragment;

    /**
     * Stays null when creating, and also when editing without a valid TASK_ID.
     */
    private PaveTask task = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        // Only added here, replacing the form restored after a recreation. Its view is filled in
        // from onCreateOptionsMenu through setUpViews, once the title view exists.
        editTaskFragment = new EditTaskFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_frame_layout, editTaskFragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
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

        // The custom view's parent is the Toolbar. Zeroing its insets lets the bar span the full
        // width.
        Toolbar parent = (Toolbar) actionbarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarTitle.setTypeface(Pave.robotoBold);

        Intent intent = getIntent();
        // A TASK_INTENT value outside 0 to 3 matches no case, so the title stays empty and the
        // form is never filled.
        if (intent != null && intent.getExtras().containsKey(TASK_INTENT)) {
            int taskType = intent.getExtras().getInt(TASK_INTENT);
            switch (taskType) {
                case CREATE_ACTION_TASK:
                    setUpViews(true, false);
                    break;
                case CREATE_QUICK_TASK:
                    setUpViews(true, true);
                    break;
                case EDIT_ACTION_TASK:
                    setUpViews(false, false);
                    break;
                case EDIT_QUICK_TASK:
                    setUpViews(false, true);
                    break;
            }
        }

        return true;
    }

    private void setUpViews(boolean creatingTask, boolean isQuicktask) {

        if (creatingTask) {
            if (isQuicktask) {
                actionBarTitle.setText(R.string.create_quick_task);
            } else {
                actionBarTitle.setText(R.string.create_action_task);
            }
            // A null task tells the form to start empty, in quick or action layout according to
            // the flag.
            editTaskFragment.updateView(null, isQuicktask);
        } else {
            if (getIntent() != null) {
                // A missing TASK_ID gives -1, which skips loading and leaves both the title and
                // the form unfilled.
                long taskId = getIntent().getLongExtra("TASK_ID", -1);
                if (taskId != -1) {
                    task = PaveTask.getTask(taskId);
                    actionBarTitle.setText(task.getTitle());
                    editTaskFragment.updateView(task, isQuicktask);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * With saveFirst false the passed task is ignored and the activity just closes. With true a
     * non-null task is saved first.
     */
    public void finishActivity(boolean saveFirst, PaveTask task) {
        if (saveFirst) {
            updateTaskInDB(task);
        }
        finish();
    }

    private void updateTaskInDB(PaveTask taskToSave) {
        // A null task is skipped, so finishing still works when there is nothing to save.
        if (taskToSave != null) {
            taskToSave.save();
        }
    }
}
