/*
 * A form for editing an existing PaveTask, or building a new one, that validates it, saves it and
 * hands it back to TaskActivity. updateView must run after onCreateView, because it reads the
 * views and the category list set up there. It either loads a task into the views or creates a
 * blank task in the first category. Deadline, reminder and category pickers write straight into
 * currentTask, while the title, priority and action titles are copied in only when Save is
 * pressed. The actions list and the rows of taskActionsContainer are kept in the same order, index
 * for index, and removed actions wait in deletedActions until a save succeeds.
 */
package com.dalrolio.pave.Fragments.TaskActivityFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrolio.pave.Activities.TaskActivity;
import com.dalrolio.pave.Adapters.CategorySpinnerAdapter;
import com.dalrolio.pave.Fragments.SublimePickerFragment;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;
import com.dalrolio.pave.Utils.Utility;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;

public class EditTaskFragment extends Fragment {

    private EditText title;
    private Spinner category;
    /**
     * The priority cell that held the highlight before the latest tap; PriorityListener compares
     * it with currentPriority to decide whether the highlight moves.
     */
    private FrameLayout prevPriority;
    /**
     * The selected cell, one of the first MAX_PRIORITY children of priorityContainer; its own
     * first child is an overlay whose alpha of 0.7 marks the selection.
     */
    private FrameLayout currentPriority;
    private TextView deadlineTextView;
    private TextView reminderTextView;
    /**
     * Stays null until updateView runs. The reset and category handlers check for null, but the
     * save handler and picker callbacks use it directly.
     */
    private PaveTask currentTask;
    private TextView actionsLabel;
    private CategorySpinnerAdapter spinnerAdapter;
    /**
     * The 1-based position of currentPriority in priorityContainer, copied into the task only on
     * save. The default of 1 matches the first cell that onCreateView highlights.
     */
    private int priorityValue = 1;
    private PriorityListener listener = new PriorityListener();
    /**
     * Entry i belongs to the i-th child of taskActionsContainer. The save and delete handlers find
     * an action's row by this shared index.
     */
    private ArrayList<Action> actions = new ArrayList<>();
    /**
     * Actions whose rows were removed. They are deleted only when a non-quick task saves
     * successfully, so leaving the form without saving keeps them.
     */
    private ArrayList<Action> deletedActions = new ArrayList<>();
    private LinearLayout taskActionsContainer;
    private LinearLayout priorityContainer;
    /**
     * The same list is given to the spinner adapter, so a spinner position indexes it directly.
     */
    private ArrayList<Category> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View editTaskView = inflater.inflate(R.layout.fragment_edit_task,container,false);
        title = (EditText) editTaskView.findViewById(R.id.editTitle);
        category = (Spinner) editTaskView.findViewById(R.id.category);
        deadlineTextView = (TextView) editTaskView.findViewById(R.id.deadline_textview);
        reminderTextView = (TextView) editTaskView.findViewById(R.id.reminder_date);
        ImageView resetDeadline = (ImageView) editTaskView.findViewById(R.id.reset_dealine);
        resetDeadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 for both day and time marks "no deadline". The text is cleared to match.
                if (currentTask != null) {
                    currentTask.setDeadlineDay(-1);
                    currentTask.setDeadlineTime(-1);
                    deadlineTextView.setText("");
                }
            }
        });

        ImageView resetReminder = (ImageView) editTaskView.findViewById(R.id.reset_reminder);
        resetReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks "no reminder"; populateViewContent uses reminderDay -1 to leave this
                // text empty.
                if (currentTask != null) {
                    currentTask.setReminderDay(-1);
                    currentTask.setReminderTime(-1);
                    reminderTextView.setText("");
                }
            }
        });
        FButton saveButton = (FButton) editTaskView.findViewById(R.id.buttonOK);

        categories =  Category.getAllCategories(false);
        // updateView takes categories.get(0) for new tasks, so this list needs at least one entry.
        spinnerAdapter = new CategorySpinnerAdapter(getContext(), categories);

        taskActionsContainer = (LinearLayout) editTaskView.findViewById(R.id.task_actions_container);
        actionsLabel = (TextView) editTaskView.findViewById(R.id.actions_label);

        priorityContainer = (LinearLayout) editTaskView.findViewById(R.id.priority_container);

        // Each priority cell gets the shared touch listener. The container needs at least
        // MAX_PRIORITY children, or getChildAt returns null and this call throws.
        for (int i = 0; i < PaveTask.MAX_PRIORITY; i++) {
            priorityContainer.getChildAt(i).setOnTouchListener(listener);
        }

        // The first cell starts selected, matching priorityValue = 1, until populateViewContent
        // moves the highlight.
        prevPriority = currentPriority = (FrameLayout) priorityContainer.getChildAt(0);
        currentPriority.getChildAt(0).setAlpha(0.7f);

        editTaskView.findViewById(R.id.add_actions_button).setOnClickListener(new AddActionListener());
        title.setOnFocusChangeListener(new FocusListener());
        category.setAdapter(spinnerAdapter);
        deadlineTextView.setOnClickListener(new DayOnclickListener());
        reminderTextView.setOnClickListener(new DayOnclickListener());
        saveButton.setOnClickListener(new SaveButtonListener());
        updateThemeOptions();

        return editTaskView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An always-hidden soft input mode keeps the keyboard from opening on its own when the
        // fragment comes back.
        hideSoftKeyboard();
    }

    private void hideSoftKeyboard() {
       getActivity().getWindow().setSoftInputMode(
               WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Loads the given task or starts a new one. A quick task hides the actions area, so it gets no
     * action rows and skips action checks on save.
     */
    public void updateView(PaveTask currentTask, boolean quickTask) {

        if (currentTask != null) {
            this.currentTask = currentTask;
            populateViewContent(this.currentTask);
        } else {
            // An id of -1 marks an unsaved task, which saveTask checks before sending its new-task
            // event. The first category matches the spinner's default position 0.
            this.currentTask = new PaveTask(null, -1L);
            this.currentTask.setCategoryId(categories.get(0).id);
        }

        if (quickTask) {
            actionsLabel.setVisibility(View.GONE);
            taskActionsContainer.setVisibility(View.GONE);
            this.currentTask.setIsQuickTask(true);
        } else {
            this.currentTask.setIsQuickTask(false);
        }

        // Attached after populateViewContent has set the spinner position. Each selection writes
        // categories.get(position).id back, keeping the spinner and the task's category in step.
        category.setOnItemSelectedListener(new OnCategorySelected());
    }

    private void populateViewContent(PaveTask task) {
        if (task != null) {
            title.setText(task.getTitle());
            // Maps the task's category id to its position in the adapter's list.
            int selection = spinnerAdapter.getCategoryIndex(task.getCategoryId());
            category.setSelection(selection);
            // Text has the form "<friendly day> <at> <time>", with the day id passed as a string.
            deadlineTextView.setText(
                    String.format("%s %s %s",Utility.getFriendlyDayString(getContext(),
                            "" + task.getDeadlineDay()), getString(R.string.at), PaveDay.getTimeString(task.getDeadlineTime())));
            // A reminder is shown only when set; otherwise the text keeps its layout default.
            if (task.getReminderDay() != -1) {
                reminderTextView.setText(
                        String.format("%s %s %s",
                                Utility.getFriendlyDayString(getContext(), "" + task.getReminderDay()),
                                getString(R.string.at), PaveDay.getTimeString(task.getReminderTime())));
            }

            ((FrameLayout)priorityContainer.getChildAt(0)).getChildAt(0).setAlpha(0.0f);
            ((FrameLayout)priorityContainer.getChildAt(task.getPriority()-1)).getChildAt(0).setAlpha(0.7f);
            // Priority p is child p-1, so priority 3 highlights child 2 once the default
            // first-cell highlight is cleared. updatePriorityNumber then turns that cell back into
            // priorityValue 3.
            currentPriority = (FrameLayout) priorityContainer.getChildAt(task.getPriority()-1);
            prevPriority = currentPriority;
            updatePriorityNumber();
            // Each stored action gets a deletable row, added in list order, so row i matches
            // actions.get(i).
            if (task.getActions().size() > 0) {
                this.actions = task.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    addActionView(actions.get(i).getTitle(), true);
                }
            }
        }
    }

    private void addActionView(String title, boolean canDelete) {
        // In a row, child 0 is the EditText holding the action title and child 1 is the delete
        // control.
        FrameLayout actionView = (FrameLayout)getLayoutInflater(null).inflate(R.layout.task_action_item, null);

        if (title != null ) {
            ((EditText)actionView.getChildAt(0)).setText(title);
        }

        if (canDelete) {
            actionView.getChildAt(1).setVisibility(View.VISIBLE);
            actionView.getChildAt(1).setOnClickListener(new DeleteActionListener());
        } else {
            actionView.getChildAt(1).setVisibility(View.GONE);
        }
        // Inserting at childCount-1 keeps the container's last child at the end, and rows in
        // insertion order. With two rows plus that child, a new row goes to index 2.
        taskActionsContainer.addView(actionView, taskActionsContainer.getChildCount()-1);
    }

    private void hideSoftKeyBoard(View view) {
        InputMethodManager imm =  (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the given view's window token, with no flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showStatusDialog(String dTitle, String dError) {
        // The dialog has no buttons; it only shows a title and message.
        AlertDialog.Builder b = new AlertDialog.Builder(getContext());
        b.setTitle(dTitle);
        b.setMessage(dError);
        b.create().show();
    }

    private void clearCurrentFocus() {
        if (getActivity().getCurrentFocus() != null) {
            getActivity().getCurrentFocus().clearFocus();
        }
    }

    private void updatePriorityNumber() {
        // Searches the cells by identity; finding child 2 gives priorityValue 3. If
        // currentPriority is not among them, priorityValue keeps its old value.
        for (int i = 0; i < PaveTask.MAX_PRIORITY; i++) {
            if (currentPriority == priorityContainer.getChildAt(i)) {
                priorityValue = i+1;
                break;
            }
        }
    }

    private boolean saveTask () {
        Log.e("TEST", "TASK SAVE");
        // Only a never-saved task (id -1) sends the analytics event, labelled by whether it is a
        // quick or an action task.
        if (currentTask.getId() == -1) {
            String category = "Quick Task";
            if (!this.currentTask.isQuickTask()) {
                category = "Action Task";
            }
            Tracker t = ((Pave)getActivity().getApplication()).getTracker();
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction("New Task Created")
                    .build());
        }
        this.currentTask.save();
        // save() leaving a negative task id is treated as a failed save, and the form stays open.
        if (this.currentTask.getTaskId() <0) {
            showStatusDialog("Couldn't Save Task", "There was an error Saving Task");
            return false;
        }
        return true;
    }

    private class FocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the keyboard once the title field loses focus.
            if (!hasFocus) {
                hideSoftKeyBoard(v);
            }
        }
    }

    private class PriorityListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            // Returning true on ACTION_DOWN is what lets this view receive the matching ACTION_UP.
            // The cell is dimmed as press feedback until then.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.7f);
                handled = true;
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.setAlpha(1.0f);
                // On the first tap with nothing selected, both references point at the tapped
                // cell, so the highlight does not move.
                if (currentPriority == null) {
                    currentPriority = (FrameLayout)v;
                    prevPriority = currentPriority;
                } else {
                    prevPriority = currentPriority;
                }
                currentPriority = (FrameLayout)v;

                // Only a tap on a different cell moves the selection. The old overlay hides at
                // once and the new one fades to 0.7 over 300 ms; tapping the selected cell again
                // changes nothing.
                if (currentPriority != prevPriority) {
                    prevPriority.getChildAt(0).setAlpha(0);
                    currentPriority.getChildAt(0).animate().alpha(0.7f).setDuration(300).start();
                    updatePriorityNumber();
                }
                handled = true;
            }
            return handled;
        }
    }

    private class DayOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Hides the keyboard and moves focus off the title onto the tapped text view before
            // the picker opens.
            EditTaskFragment.this.hideSoftKeyBoard(v);
            EditTaskFragment.this.clearCurrentFocus();
            v.requestFocus();

            SublimePickerFragment pickerFrag = new SublimePickerFragment();
            // The view id picks which task fields the result fills; any view other than the
            // deadline text gets the reminder callback.
            if (v.getId() == R.id.deadline_textview) {
                pickerFrag.setCallback(deadlineCallBack);
            } else {
                pickerFrag.setCallback(reminderCallBack);
            }

            Bundle bundle = new Bundle();
            // The picker setup from getOptions travels as a fragment argument under this key.
            bundle.putParcelable("SUBLIME_OPTIONS", getOptions());
            pickerFrag.setArguments(bundle);

            pickerFrag.setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, 0);
            // Shown through the child fragment manager, so the dialog belongs to this fragment.
            pickerFrag.show(getChildFragmentManager(), "SUBLIME_PICKER");
        }
    }

    SublimePickerFragment.Callback deadlineCallBack = new SublimePickerFragment.Callback() {
        @Override
        public void onCancelled() {
        }

        @Override
        public void onDateTimeRecurrenceSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
            // The picker's month is 0-based, so March arrives as 2 and becomes 3 for PaveDay.
            int day = new PaveDay(year, (monthOfYear + 1), dayOfMonth).dayId;
            currentTask.setDeadlineDay(day);
            currentTask.setDeadlineTime(PaveDay.generateDateTime(hourOfDay, minute));

            // The label is built from the picked hour and minute directly, not from the stored
            // time value.
            deadlineTextView.setText(
                    String.format("%s %s %s",Utility.getFriendlyDayString(getContext(),
                            "" +day), getString(R.string.at), PaveDay.getTimeString(hourOfDay, minute)));
        }
    };

    /**
     * Works like the deadline callback but fills the reminder fields and label.
     */
    SublimePickerFragment.Callback reminderCallBack = new SublimePickerFragment.Callback() {
        @Override
        public void onCancelled() {
        }

        @Override
        public void onDateTimeRecurrenceSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
            int day = new PaveDay(year, (monthOfYear + 1), dayOfMonth).dayId;
            currentTask.setReminderDay(day);
            currentTask.setReminderTime(PaveDay.generateDateTime(hourOfDay, minute));

            reminderTextView.setText(
                    String.format("%s %s %s", Utility.getFriendlyDayString(getContext(),
                            "" +day), getString(R.string.at), PaveDay.getTimeString(hourOfDay, minute)));
        }
    };

    private class AddActionListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The new blank row and new Action are appended together, keeping row i and
            // actions.get(i) aligned.
            addActionView(null, true);
            actions.add(new Action());
        }
    }

    private class SaveButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.e("TEST", "TASK");
            // Title and priority are copied into the task here, before isValidTask checks it.
            currentTask.setTitle(title.getText().toString());
            currentTask.setPriority(priorityValue);
            String errorTask = currentTask.isValidTask();
            String errorActions = "";
            // Action checks run only for non-quick tasks whose own fields passed. At least two
            // actions are needed, and any blank title stops the loop.
            if (!currentTask.isQuickTask() && errorTask.equals("")) {
                if (actions.size() > 1) {
                    for (int i = 0; i < actions.size(); i++) {
                        // Reads row i's trimmed text into action i, so a row of only spaces
                        // becomes "" and fails the check.
                        actions.get(i).setTitle(((EditText)((ViewGroup)taskActionsContainer.getChildAt(i)).getChildAt(0)).getText().toString().trim());
                        if (actions.get(i).getTitle().equals("")) {
                            errorActions = "Please fill out all action fields";
                            break;
                        }
                    }
                } else {
                    errorActions = "You must have at least 2 actions for an action task";
                }
            }

            // Saving proceeds only when both checks returned empty messages.
            if (errorTask.equals("") && errorActions.equals("")) {
                if (!saveTask()) {
                    return;
                }
                // The parent id is copied only after saveTask(), so each Action gets the task id
                // read after save. Quick tasks never write their actions. Rows deleted in the form
                // leave storage only now.
                if (!currentTask.isQuickTask()) {
                    for (Action deleted : deletedActions) {
                        deleted.delete();
                    }
                    for (int i = 0; i<actions.size(); i++) {
                        actions.get(i).setParentTaskId(currentTask.getTaskId());
                    }
                    currentTask.overrideActions(actions);
                }
                ((TaskActivity)getActivity()).finishActivity(true, currentTask);
            } else {
                // A task error is reported in preference to an action error.
                if (!errorTask.equals("")) {
                    showStatusDialog("Couldn't Save Task", errorTask);
                } else {
                    showStatusDialog("Couldn't Save Task", errorActions);
                }
            }
        }
    }

    private class DeleteActionListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Deletion is refused when exactly two actions remain. Otherwise the clicked row is
            // found by index, removed, and its action moved to deletedActions. With three rows,
            // deleting the middle one removes index 1, and further deletes are then blocked.
            if (actions.size() != 2) {
                for (int i = 0; i < actions.size(); i++) {
                    if (taskActionsContainer.getChildAt(i).equals(v.getParent())) {
                        taskActionsContainer.removeView((View)v.getParent());
                        deletedActions.add(actions.get(i));
                        actions.remove(i);
                        break;
                    }
                }

            } else {
                Toast.makeText(getContext(), "Action tasks can't have less than 2 actions", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class OnCategorySelected implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (currentTask != null ) {
                // Spinner positions index categories directly because the adapter was built from
                // the same list.
                currentTask.setCategoryId(categories.get(position).id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private void updateThemeOptions() {
    }

    /**
     * Builds the picker setup with both the date and the time picker enabled.
     */
    private SublimeOptions getOptions() {
        SublimeOptions options = new SublimeOptions();
        int displayOptions = 0;

        // Enable the date picker.
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;

        // Enable the time picker.
        displayOptions |= SublimeOptions.ACTIVATE_TIME_PICKER;

        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        options.setPickerToShow(SublimeOptions.Picker.TIME_PICKER);

        options.setDisplayOptions(displayOptions);

        return options;
    }
}
