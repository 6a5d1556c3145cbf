/*
 * Form for creating a new action, or editing an existing one, for the host activity's current
 * task: a title, a reminder day and a reminder time. getInstance keeps one shared instance and the
 * latest Context in static fields, and that Context serves the keyboard and the dialogs. The host
 * activity must implement TaskFragmentsInterface, which onAttach checks. The host supplies the
 * task id, saves the action and switches back to view mode. After the view exists, updateView
 * picks new or edit mode and fills the fields; the pickers then write straight into newAction, and
 * Save copies the title, validates and hands the action to the host.
 */
package com.dalrolio.pave.Fragments.TaskActivityFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrolio.pave.Interfaces.TaskFragmentsInterface;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Edit and Create a new Action.
 */
public class EditActionFragment extends Fragment {

    // Member variables
    private static Context mContext = null;
    /**
     * Single shared instance returned by getInstance; reusing it means its fields keep the values
     * from the previous use until updateView resets them.
     */
    private static EditActionFragment mFragment = null;
    private TaskFragmentsInterface mListener;
    private EditText title;
    private TextView deadlineDay;
    private TextView deadlineTime;
    /**
     * In edit mode both names point to the caller's Action, so picker changes modify that object
     * directly; in new mode preValues is null.
     */
    private Action newAction, preValues;
    /**
     * Position of the edited action, passed back to the host on save; it is read only when isNew
     * is false.
     */
    private int index;
    private boolean isNew = true;
    /**
     * Focus flags, one slot per tracked field; onCreateView gives only slot 0 (the title) a
     * FocusListener, so slot 1 stays false.
     */
    private boolean[] editTextHasFocus = {false, false};

    public EditActionFragment() {
        // Required empty public constructor
    }

    /**
     * After the first call this returns the same fragment each time and only replaces the stored
     * Context.
     */
    public static EditActionFragment getInstance(Context context) {
        if (mFragment == null)
            mFragment = new EditActionFragment();
        mContext = context;
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_action, container, false);

        title = (EditText) view.findViewById(R.id.editTitle);
        deadlineDay = (TextView) view.findViewById(R.id.deadline_textview);
        deadlineTime = (TextView) view.findViewById(R.id.editStartTime);
        Button cancelButton = (Button) view.findViewById(R.id.buttonCancel);
        Button saveButton = (Button) view.findViewById(R.id.buttonOK);

        title.setOnFocusChangeListener(new FocusListener(0));

        deadlineDay.setOnClickListener(new DayOnclickListener());
        deadlineTime.setOnClickListener(new TimeOnClickListener());
        cancelButton.setOnClickListener(new CancelButtonListener());
        saveButton.setOnClickListener(new SaveButtonListener());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host hides the keyboard each time the form comes back to the foreground.
        mListener.hideSoftKeyboard();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails at attach time with a message naming
        // the activity, rather than later at a callback.
        try {
            mListener = (TaskFragmentsInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; every button and picker callback goes through mListener, so they rely
        // on the fragment being attached.
        mListener = null;
    }

    /**
     * A null action leaves the fields as they are; -1 marks an unset reminder day or time, which
     * is shown as empty text.
     */
    private void populateEditViews(Action action) {
        if (action != null) {
            if (action.getTitle() != null)
                title.setText(action.getTitle());
            else
                title.setText("");

            if (action.getReminderDay() != -1) {
                // The reminder day is stored as a day id and turned back into a date string
                // through PaveDay.
                PaveDay day = PaveDay.getDay(action.getReminderDay());
                deadlineDay.setText(day.getDateString());
            } else deadlineDay.setText("");

            if (action.getReminderTime() != -1) {
                int start = action.getReminderTime();
                // The reminder time is minutes since midnight, the same form TimeSetListener
                // stores.
                deadlineTime.setText(PaveDay.getTimeString(start));
            } else deadlineTime.setText("");
        }
    }

    private void hideSoftKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showStatusDialog(String dTitle, String dError) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(dTitle);
        builder.setMessage(dError);
        builder.create().show();
    }

    /**
     * A non-null position means edit mode on the given action. A null position creates a new
     * Action carrying the host's current task id, with its other constructor arguments null.
     */
    public void updateView(Integer position, Action action) {
        if (position != null) {
            index = position;
            isNew = false;
            preValues = action;
            newAction = action;
        } else {
            isNew = true;
            newAction = new Action(null, mListener.getPaveTask().getTaskId(), null, null);
            preValues = null;
        }
        populateEditViews(newAction);
    }

    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            deadlineTime.setText(PaveDay.getTimeString(hour, minute));
            // Stored as minutes since midnight, e.g. 14:30 gives 14 * 60 + 30 = 870.
            int timeInMins = hour * 60 + minute;
            newAction.setReminderTime(timeInMins);
        }
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, so month index 2 is shown as 3, while the
            // zero-based value is kept for Calendar and PaveDay below.
            deadlineDay.setText((year) + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

            Calendar c = Calendar.getInstance();
            // The Calendar is set to the chosen date only to read its weekday, which PaveDay needs
            // to build the day id.
            c.set(year, monthOfYear, dayOfMonth);
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            PaveDay day = new PaveDay(year, monthOfYear, dayOfMonth, dayOfWeek);
            newAction.setReminderDay(day.getDayId());

        }
    }

    private class CancelButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mListener.switchToViewMode(false);
        }
    }

    private class SaveButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.e("TEST", "SUBTASSK");
            // The title is copied from the field only at save time, while the day and time were
            // already written by the pickers.
            newAction.setTitle(title.getText().toString());
            String error = newAction.isValidAction();
            // An empty string from isValidAction means the action is valid; any other string is
            // shown as the error message.
            if (error.equals("")) {
                if (isNew) {
                    // The analytics event is sent only for a new action that has not been given an
                    // id yet (id -1).
                    if (newAction.getId() == -1L) { // To track only newly created Action
                        Tracker t = ((Pave) getActivity().getApplication()).getTracker();
                        t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("New action Created")
                                .build());
                    }
                    // A null index tells the host this is a new action; edits pass the stored
                    // position.
                    mListener.saveAction(newAction, null);
                } else
                    mListener.saveAction(newAction, index);
                mListener.switchToViewMode(false);
            } else {
                showStatusDialog("Couldn't Save Task", error);
                // After a failed save the fields are reset from preValues. In new mode that is
                // null and the fields stay as typed; in edit mode it is the same object as
                // newAction, so the fields show the values just entered.
                populateEditViews(preValues);
            }
        }
    }

    private class TimeOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden, focus is cleared elsewhere, and the clicked view takes
            // focus, so the title field loses focus before the picker opens.
            hideSoftKeyBoard(v);
            mListener.clearCurrentFocus();
            v.requestFocus();
            // The picker opens at the current hour and minute in the device's default time zone,
            // in 24-hour format.
            int h = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.HOUR_OF_DAY);
            int m = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.MINUTE);
            Dialog dialog = new TimePickerDialog(mContext, new TimeSetListener(), h, m, true);
            dialog.show();
        }
    }

    private class DayOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideSoftKeyBoard(v);
            mListener.clearCurrentFocus();
            v.requestFocus();

            // Each field is read from its own Calendar instance, all in the default time zone, to
            // open the picker on today's date.
            int d = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_MONTH);
            int m = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.MONTH);
            int y = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR);

            Dialog dialog = new DatePickerDialog(mContext, new DateSetListener(), y, m, d);
            dialog.show();
        }
    }

    private class FocusListener implements View.OnFocusChangeListener {
        private int index;

        public FocusListener(int index) {
            this.index = index;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Updates this field's slot first, so the scan below sees the new focus state.
            editTextHasFocus[index] = hasFocus;
            // The keyboard is hidden only when no tracked field has focus.
            boolean anyFieldHasFocus = false;
            for (boolean fieldHasFocus : editTextHasFocus)
                if (fieldHasFocus)
                    anyFieldHasFocus = true;
            if (!anyFieldHasFocus)
                hideSoftKeyBoard(v);

        }
    }
}
