/*
 * Stand-in for the SublimePicker library's recurrence picker (the library is not served): only the
 * recurrence option type that the picker's callback carries. Pave sets no recurrence.
 */
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public class SublimeRecurrencePicker {

    public enum RecurrenceOption {DOES_NOT_REPEAT}
}
