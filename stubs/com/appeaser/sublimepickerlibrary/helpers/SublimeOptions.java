/*
 * Stand-in for the SublimePicker library's options (the library is not served): which pickers
 * to show, carried to com.dalrolio.pave.Fragments.SublimePickerFragment as a Parcelable argument.
 */
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

public class SublimeOptions implements Parcelable {

    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;

    public enum Picker {DATE_PICKER, TIME_PICKER}

    private int displayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER;
    private Picker pickerToShow = Picker.DATE_PICKER;

    public SublimeOptions() {
    }

    private SublimeOptions(Parcel in) {
        displayOptions = in.readInt();
        pickerToShow = Picker.values()[in.readInt()];
    }

    /**
     * This stub stores any int, unlike the library, whose setter throws IllegalArgumentException
     * for flags outside its known picker bits.
     */
    public SublimeOptions setDisplayOptions(int displayOptions) {
        this.displayOptions = displayOptions;
        return this;
    }

    public int getDisplayOptions() {
        return displayOptions;
    }

    public SublimeOptions setPickerToShow(Picker picker) {
        pickerToShow = picker;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayOptions);
        dest.writeInt(pickerToShow.ordinal());
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions(in);
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
