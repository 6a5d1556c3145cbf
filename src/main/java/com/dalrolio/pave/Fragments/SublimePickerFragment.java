/*
 * Builds, in code, a dialog holding a DatePicker and a 24-hour TimePicker inside a ScrollView, and
 * shows or hides each picker by the display-option bits of the SublimeOptions stored in the
 * arguments. The two buttons end the dialog through the Callback. Cancel calls onCancelled. OK
 * passes the pickers' current values to onDateTimeRecurrenceSet with DOES_NOT_REPEAT and a null
 * rule. Both buttons then dismiss. The arguments must be set before the view is created, and
 * setCallback must be called before a button is pressed.
 */
package com.dalrolio.pave.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.dalrolio.pave.R;

import java.util.Calendar;

/**
 * Dialog that picks a day and a time of day. The SublimeOptions in the "SUBLIME_OPTIONS" argument
 * say which of the two pickers show; a hidden picker reports the current date or time.
 */
public class SublimePickerFragment extends DialogFragment {

    /**
     * Set only through setCallback; both button listeners call it without a null check, so it has
     * to be in place before either button is pressed.
     */
    private Callback callback;

    /**
     * Each button press calls exactly one of these methods, just before the dialog dismisses
     * itself.
     */
    public interface Callback {
        void onCancelled();

        /**
         * monthOfYear is zero-based, as in Calendar.
         */
        void onDateTimeRecurrenceSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute,
                                     SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument bundle must carry a SublimeOptions under this key before onCreateView runs.
        SublimeOptions options = getArguments().getParcelable("SUBLIME_OPTIONS");
        int displayOptions = options.getDisplayOptions();

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);

        final DatePicker datePicker = new DatePicker(getContext());
        // The display options are a bit mask. A mask holding only ACTIVATE_TIME_PICKER makes the
        // date picker GONE, but OK still reports that hidden picker's date, which is the day it
        // was created.
        datePicker.setVisibility((displayOptions & SublimeOptions.ACTIVATE_DATE_PICKER) != 0 ? View.VISIBLE : View.GONE);
        content.addView(datePicker);

        final TimePicker timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(true);
        // The hour is set explicitly from the device clock in 24-hour form, to match
        // setIs24HourView above.
        timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        timePicker.setVisibility((displayOptions & SublimeOptions.ACTIVATE_TIME_PICKER) != 0 ? View.VISIBLE : View.GONE);
        content.addView(timePicker);

        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only after the callback returns.
                callback.onCancelled();
                dismiss();
            }
        });
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMonth is zero-based, which matches the Callback contract. Recurrence is fixed
                // to DOES_NOT_REPEAT with a null rule because no recurrence picker is built.
                callback.onDateTimeRecurrenceSet(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(),
                        SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        content.addView(buttons);

        // Wrapping in a ScrollView keeps the buttons reachable when both pickers together are
        // taller than the dialog.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(content);
        return scrollView;
    }
}
