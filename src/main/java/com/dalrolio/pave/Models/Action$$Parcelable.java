/*
 * Wraps an Action so it can travel in an Android Parcel. writeToParcel writes the action's eight
 * fields in a fixed order. The Parcel constructor reads them back in that same order into a new
 * Action. CREATOR lets the platform rebuild the wrapper, and getParcel hands the action back.
 * Private fields are reached by name through InjectionUtil, and only the public id is used
 * directly; booleans travel as 1 or 0.
 */
package com.dalrolio.pave.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class Action$$Parcelable implements Parcelable, ParcelWrapper<Action>
{

    /**
     * Android looks up this static field by name to recreate wrappers from a parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator CREATOR = new Creator();
    private Action action;

    /**
     * Each read must match writeToParcel in order and type; moving one on either side shifts every
     * later value into the wrong field.
     */
    public Action$$Parcelable(Parcel parcel)
    {
        action = new Action();
        // Only an int of exactly 1 becomes true, matching the 1 or 0 the writer emits.
        InjectionUtil.setField(Action.class, action, "reminded", Boolean.valueOf(parcel.readInt() == 1));
        InjectionUtil.setField(Action.class, action, "parentTaskId", Long.valueOf(parcel.readLong()));
        InjectionUtil.setField(Action.class, action, "completedDay", Long.valueOf(parcel.readLong()));
        // id is public, so it is assigned directly instead of through InjectionUtil.
        action.id = parcel.readLong();
        InjectionUtil.setField(Action.class, action, "reminderTime", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(Action.class, action, "title", parcel.readString());
        InjectionUtil.setField(Action.class, action, "reminderDay", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(Action.class, action, "isCompleted", Boolean.valueOf(parcel.readInt() == 1));
    }

    /**
     * Used on the sending side: it keeps a reference to the given action, without copying it, for
     * writeToParcel.
     */
    public Action$$Parcelable(Action action)
    {
        this.action = action;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // The field names passed as strings must match Action's declarations; if a field is
        // renamed there, this lookup fails at run time rather than at compile time.
        parcel.writeInt(InjectionUtil.getField(Boolean.TYPE, Action.class, action, "reminded").booleanValue() ? 1 : 0);
        parcel.writeLong(InjectionUtil.getField(Long.TYPE, Action.class, action, "parentTaskId").longValue());
        parcel.writeLong(InjectionUtil.getField(Long.TYPE, Action.class, action, "completedDay").longValue());
        parcel.writeLong(action.id);
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Action.class, action, "reminderTime").intValue());
        parcel.writeString(InjectionUtil.getField(String.class, Action.class, action, "title"));
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Action.class, action, "reminderDay").intValue());
        parcel.writeInt(InjectionUtil.getField(Boolean.TYPE, Action.class, action, "isCompleted").booleanValue() ? 1 : 0);
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public Action getParcel()
    {
        return action;
    }

    /**
     * newArray lets the platform allocate typed arrays when it reads several wrappers.
     */
    private static final class Creator implements android.os.Parcelable.Creator<Action$$Parcelable>
    {

        public Action$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Action$$Parcelable(parcel);
        }

        public Action$$Parcelable[] newArray(int size)
        {
            return new Action$$Parcelable[size];
        }
    }

}
