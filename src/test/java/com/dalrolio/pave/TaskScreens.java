/*
 * Helpers that drive the task form and the task list as a user would: typing into fields, tapping
 * priorities, picking dates in the picker, adding action rows, saving, and building list rows to
 * tap the buttons in a row's bar. Steps that open pickers, start animations or save end with
 * PaveTestCase.settle, so the main looper has run before the next step reads the screen.
 */
package com.dalrolio.pave;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.dalrolio.pave.Activities.TaskActivity;

/**
 * Drives the task form and the task rows the way a user does.
 */
class TaskScreens {

    static Fragment form(TaskActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Sends a down event and then an up event at point (0,0), so touch listeners see the tap;
     * performClick would not reach them.
     */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void pickPriority(TaskActivity activity, int priority) {
        // Priorities are 1-based while container children are 0-based, so priority 2 taps child 1.
        tap(((ViewGroup) activity.findViewById(R.id.priority_container)).getChildAt(priority - 1));
    }

    static void pickCategory(TaskActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.category)).setSelection(position);
        PaveTestCase.settle();
    }

    /**
     * Taps the deadline or reminder field once and picks the day (month 0-based) and time in the
     * picker.
     */
    static void pickDateTime(TaskActivity activity, int fieldId, int year, int month, int day, int hour, int minute) {
        tap(activity.findViewById(fieldId));
        PaveTestCase.settle();
        // The picker opens in the form's child fragment manager under this tag. Its content holds
        // the date picker at child 0, the time picker at child 1 and a button row at child 2,
        // whose second button accepts the choice.
        Fragment picker = form(activity).getChildFragmentManager().findFragmentByTag("SUBLIME_PICKER");
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.getView()).getChildAt(0);
        ((DatePicker) content.getChildAt(0)).updateDate(year, month, day);
        TimePicker time = (TimePicker) content.getChildAt(1);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        ((ViewGroup) content.getChildAt(2)).getChildAt(1).performClick();
        PaveTestCase.settle();
    }

    static void addAction(TaskActivity activity, String title) {
        activity.findViewById(R.id.add_actions_button).performClick();
        LinearLayout container = activity.findViewById(R.id.task_actions_container);
        // Each new action row lands second from the end of the container, so the last child is not
        // an action row; two actions give three children.
        ViewGroup row = (ViewGroup) container.getChildAt(container.getChildCount() - 2);
        ((EditText) row.getChildAt(0)).setText(title);
    }

    static void save(TaskActivity activity) {
        activity.findViewById(R.id.buttonOK).performClick();
        PaveTestCase.settle();
    }

    /**
     * The row the list shows at position, built by the list's own adapter.
     */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on every call, so the row shows the
        // adapter's data as it is at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Opens the row's bar and taps one of its buttons.
     */
    static void tapInBar(View row, int buttonId) {
        // The row's buttons are pressed only after its info container is clicked to open the bar;
        // a complete button tapped with the bar closed leaves the task unchanged.
        row.findViewById(R.id.task_info_container).performClick();
        row.findViewById(buttonId).performClick();
        PaveTestCase.settle();
    }
}
