package com.dalrolio.pave.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

/**
 * Writes the action's fields as a flat sequence. The constructor must read them back in exactly
 * the same order and with the same types as writeToParcel writes them.
 */
public class Action$$Parcelable implements Parcelable, ParcelWrapper<Action>
{

    public static final Creator CREATOR = new Creator();
    private Action action$$0;

    public Action$$Parcelable(Parcel parcel$$0)
    {
        Action action$$2 = new Action();
        action$$0 = action$$2;
        // Booleans travel as ints: 1 is read as true, anything else as false.
        InjectionUtil.setField(Action.class, action$$2, "reminded", Boolean.valueOf(parcel$$0.readInt() == 1));
        InjectionUtil.setField(Action.class, action$$0, "parentTaskId", Long.valueOf(parcel$$0.readLong()));
        InjectionUtil.setField(Action.class, action$$0, "completedDay", Long.valueOf(parcel$$0.readLong()));
        // id is public, so it is set directly. Private fields are reached by name through
        // InjectionUtil, so renaming a field in Action breaks these strings.
        action$$0.id = parcel$$0.readLong();
        InjectionUtil.setField(Action.class, action$$0, "reminderTime", Integer.valueOf(parcel$$0.readInt()));
        InjectionUtil.setField(Action.class, action$$0, "title", parcel$$0.readString());
        InjectionUtil.setField(Action.class, action$$0, "reminderDay", Integer.valueOf(parcel$$0.readInt()));
        InjectionUtil.setField(Action.class, action$$0, "isCompleted", Boolean.valueOf(parcel$$0.readInt() == 1));
    }

    /**
     * Wraps the given action itself; it is not copied.
     */
    public Action$$Parcelable(Action action$$2)
    {
        this.action$$0 = action$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags)
    {
        parcel$$0.writeInt(InjectionUtil.getField(Boolean.TYPE, Action.class, action$$0, "reminded").booleanValue() ? 1 : 0);
        parcel$$0.writeLong(InjectionUtil.getField(Long.TYPE, Action.class, action$$0, "parentTaskId").longValue());
        parcel$$0.writeLong(InjectionUtil.getField(Long.TYPE, Action.class, action$$0, "completedDay").longValue());
        parcel$$0.writeLong(action$$0.id);
        parcel$$0.writeInt(InjectionUtil.getField(Integer.TYPE, Action.class, action$$0, "reminderTime").intValue());
        parcel$$0.writeString(InjectionUtil.getField(String.class, Action.class, action$$0, "title"));
        parcel$$0.writeInt(InjectionUtil.getField(Integer.TYPE, Action.class, action$$0, "reminderDay").intValue());
        parcel$$0.writeInt(InjectionUtil.getField(Boolean.TYPE, Action.class, action$$0, "isCompleted").booleanValue() ? 1 : 0);
    }

    public int describeContents()
    {
        return 0;
    }

    public Action getParcel()
    {
        return action$$0;
    }

    private static final class Creator implements android.os.Parcelable.Creator<Action$$Parcelable>
    {

        public Action$$Parcelable createFromParcel(Parcel parcel$$0)
        {
            return new Action$$Parcelable(parcel$$0);
        }

        public Action$$Parcelable[] newArray(int size)
        {
            return new Action$$Parcelable[size];
        }
    }

}
