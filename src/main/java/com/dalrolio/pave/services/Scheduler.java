package com.dalrolio.pave.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dalrolio.pave.Database.DataSource.ActionsDataSource;
import com.dalrolio.pave.Database.DataSource.TasksDataSource;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Pave;

import java.util.ArrayList;
import java.util.Calendar;

public class Scheduler {

    private static AlarmManager manager;

    // Intent extra names
    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String ID = "ID";

    // Event types
    public static final int IS_TASK = 1;
    public static final int IS_ACTION = 2;
    public static final int IS_FEEDBACK = 3;

    // Defined number times
    public static final int MID_NIGHT = 0;
    public static final int SIX_AM = 1;
    public static final int NOON = 3;
    public static final int SIX_PM = 4;

    static {
        // Pave.getContext() must already return a context when this class first loads.
        manager = (AlarmManager) Pave.getContext().getSystemService(Context.ALARM_SERVICE);
    }

    @SuppressLint("NewApi")
    private static void setExact(int type, long triggerAtMillis, PendingIntent operation) {
        // Platforms before 19, where setExact is missing, fall back to set()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            manager.set(type, triggerAtMillis, operation);
        } else {
            manager.setExact(type, triggerAtMillis, operation);
        }
    }

    private static PendingIntent getPendingIntent(Context context, long id, int eventType) {
        if (context == null) context = Pave.getContext();
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(EVENT_TYPE, eventType);
        intent.putExtra(ID, id);
        // The request code tells alarms apart. FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent, so scheduling the same ID and type again replaces the earlier alarm.
        return PendingIntent.getBroadcast(context, generateRequestId(id, eventType),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static boolean exists(Context context, long id, int eventType) {
        if (context == null) context = Pave.getContext();

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(EVENT_TYPE, eventType);
        intent.putExtra(ID, id);

        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this check never
        // creates one.
        return PendingIntent.getBroadcast(context, generateRequestId(id, eventType),
                intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Schedule an alarm for the specified event type at the given id day at the given deadline
     * @param context - Context of the app
     * @param id - the id of the task, action etc
     * @param eventType - type of event this is (see IS_ constants above)
     * @param deadlineDay - The day this task is required to be completed by
     * @param deadlineTime - The time this task is required to be completed by
     */
    public static void scheduleAlarm(Context context, long id, int eventType, int deadlineDay,
                                     int deadlineTime) {
        PaveDay dueDay = PaveDay.getDay(deadlineDay);
        // deadlineTime is minutes after midnight; 870 gives 14:30.
        int hour = deadlineTime / 60;
        int minute = deadlineTime % 60;

        Calendar dueTime = Calendar.getInstance();
        // dueDay.month is one-based, while Calendar months start at 0.
        dueTime.set(dueDay.year, dueDay.month - 1, dueDay.dayOfMonth);
        dueTime.set(Calendar.HOUR_OF_DAY, hour);
        dueTime.set(Calendar.MINUTE, minute);

        // RTC does not wake the device; an alarm due while it sleeps fires at the next wake.
        setExact(AlarmManager.RTC, dueTime.getTimeInMillis(),
                getPendingIntent(context, id, eventType));


    }

    /**
     * Cancel an alarm if it exists
     *
     * @param context - Context of the app
     * @param id - Id of the event e.g. (task id)
     * @param eventType - The type of event this is e.g. (task)
     */
    public static void cancelAlarm(Context context, long id, int eventType) {
        // Checking first avoids creating a PendingIntent only to cancel it.
        if (exists(context, id, eventType)) {
            manager.cancel(getPendingIntent(context, id, eventType));
        }
    }

    /**
     * Reschedule reminders for incomplete tasks and actions that have not been reminded yet
     */
    public static void restartAllAlarms() {
        ArrayList<PaveTask> tasks = TasksDataSource.getIncompleteTasks();
        ArrayList<Action> actions = ActionsDataSource.getIncompleteActions();

        for (PaveTask t : tasks) {
            Log.e("Scheduler", t.getTitle() + ": " + t.isReminded());
            // Items already reminded are skipped; AlarmReceiver sets the flag after notifying.
            if (!t.isReminded()) {
                t.scheduleReminder();
            }
        }

        for (Action a : actions) {
            if (!a.isReminded()) {
                a.scheduleReminder();
            }
        }
    }

    /**
     * Initiates a repeating alarm to send back information and feedback
     * to user at 11pm, 6am, noon and 6pm
     * @param context - Context of the app
     */
    public static void startFeedbackAlarm(Context context) {
        // Trigger an alarm at 11pm, 6am, noon, and 6pm
        Calendar dueTime = Calendar.getInstance();

        dueTime.set(Calendar.MINUTE, 0);
        dueTime.set(Calendar.SECOND, 0);

        dueTime.set(Calendar.HOUR_OF_DAY, 23);
        // An hour that has already passed today starts tomorrow. The MID_NIGHT slot fires at
        // 23:00.
        manager.setInexactRepeating(AlarmManager.RTC, nextTime(dueTime),
                AlarmManager.INTERVAL_DAY, getPendingIntent(context, MID_NIGHT, IS_FEEDBACK));

        dueTime.set(Calendar.HOUR_OF_DAY, 6);
        manager.setInexactRepeating(AlarmManager.RTC, nextTime(dueTime),
                AlarmManager.INTERVAL_DAY, getPendingIntent(context, SIX_AM, IS_FEEDBACK));

        dueTime.set(Calendar.HOUR_OF_DAY, 12);
        manager.setInexactRepeating(AlarmManager.RTC, nextTime(dueTime),
                AlarmManager.INTERVAL_DAY, getPendingIntent(context, NOON, IS_FEEDBACK));

        dueTime.set(Calendar.HOUR_OF_DAY, 18);
        manager.setInexactRepeating(AlarmManager.RTC, nextTime(dueTime),
                AlarmManager.INTERVAL_DAY, getPendingIntent(context, SIX_PM, IS_FEEDBACK));
    }

    private static long nextTime(Calendar dueTime) {
        long millis = dueTime.getTimeInMillis();
        return millis < System.currentTimeMillis() ? millis + AlarmManager.INTERVAL_DAY : millis;
    }

    /**
     * The type digit goes in front of the decimal ID, so task 42 gives 542 and action 42 gives
     * 642. An unknown type returns -1.
     */
    public static int generateRequestId(long id, int eventType) {
        String eventId = "";

        switch (eventType) {
            case IS_TASK:
                eventId += "5";
                break;
            case IS_ACTION:
                eventId += "6";
                break;
            case IS_FEEDBACK:
                eventId += "7";
                break;
            default:
                break;
        }

        // The result must fit in an int. IDs of nine or more digits, and negative IDs, make
        // parseInt throw NumberFormatException.
        return eventId.equals("") ? -1 : Integer.parseInt(eventId + id);
    }
}
