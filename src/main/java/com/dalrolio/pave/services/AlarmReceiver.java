/*
 * Handles broadcasts from alarms set by Scheduler and turns each one into a notification through
 * PaveNotifier. onReceive reads the event type and dispatches on it. A task or action alarm loads
 * that record, reports its due day and time, and marks it reminded. A feedback alarm picks a
 * ReminderUtils message from the day's goal progress or from the count of tasks due today. Each
 * notification opens MainActivity on a fragment chosen by the kind of alert.
 */
package com.dalrolio.pave.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Database.DataSource.ActionsDataSource;
import com.dalrolio.pave.Database.DataSource.TasksDataSource;
import com.dalrolio.pave.Models.AchievementTracker;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Utils.ReminderUtils;
import com.dalrolio.pave.Utils.Utility;

/**
 * Receives alarms intents from the ALarmManager
 */
public class AlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent){
        // Scheduler puts EVENT_TYPE and ID on each alarm intent; an intent without EVENT_TYPE
        // reads as -1 and falls to default, so nothing is shown.
        int eventType = intent.getIntExtra(Scheduler.EVENT_TYPE, -1);

        switch (eventType) {
            case Scheduler.IS_TASK:
                handleTaskAlarm(context, intent.getLongExtra(Scheduler.ID, -1));
                break;
            case Scheduler.IS_ACTION:
                handleActionAlarm(context, intent.getLongExtra(Scheduler.ID, -1));
                break;
            case Scheduler.IS_FEEDBACK:
                // For feedback alarms Scheduler stores the slot constant (MID_NIGHT, SIX_AM, NOON
                // or SIX_PM) as the long ID, so narrowing it to int keeps the value.
                handleFeedbackAlarm(context, (int) intent.getLongExtra(Scheduler.ID, -1));
                break;
            default:
                break;
        }

    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a new
     * one. fragIndex goes in as PREF_FRAGMENT: 1 for task and action reminders, 2 for progress and
     * overview. fragIndex is also the request code, so the two kinds stay apart.
     */
    private PendingIntent getPendingIntent(Context context, int fragIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(Utility.PREF_FRAGMENT, fragIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(context, fragIndex, intent, 0);
    }

    // === HANDLING THE ALARMS RECEIVED ==== //

    /**
     * Receives the ID of a task that needs to be reminded about
     */
    private void handleTaskAlarm(Context context, long taskID) {
        if (taskID != -1){
            PaveTask task = TasksDataSource.getTask(taskID);
            PaveNotifier notifier = new PaveNotifier();

            // The deadline day is an int in yyyyMMdd form; appending "" gives the string that
            // getFriendlyDayString compares with today's to choose today, weekday or short-date
            // wording.
            String message = "Task '" + task.getTitle() + "' is due "
                    + Utility.getFriendlyDayString(context, task.getDeadlineDay()+"") + " by "
                    + PaveDay.getTimeString(task.getDeadlineTime()) + ". Don't forget!";

            notifier.buildNotification(context, message);

            notifier.setContentIntent(getPendingIntent(context, 1));

            // Publish the notification
            notifier.publish();

            // Saving the reminded flag is what makes Scheduler.restartAllAlarms skip this task
            // when it reschedules.
            task.remind();
            task.save();

            Log.e("Alarm Reciev", task.getTitle() + ": " + task.isReminded());
        }
    }

    /**
     * Mirrors handleTaskAlarm for actions, using the action's reminder day and time in place of a
     * deadline.
     */
    private void handleActionAlarm(Context context, long actionID) {
        if (actionID != -1){
            Action action = ActionsDataSource.getAction(actionID);
            PaveNotifier notifier = new PaveNotifier();

            String message = "Action '" + action.getTitle() + "' is due "
                    + Utility.getFriendlyDayString(context, action.getReminderDay()+"") + " by "
                    + PaveDay.getTimeString(action.getReminderTime()) + ". " +
                    "Don't forget!";
            notifier.buildNotification(context, message);

            notifier.setContentIntent(getPendingIntent(context, 1));

            // Publish the notification
            notifier.publish();

            // Persisting the reminded state likewise stops restartAllAlarms from rescheduling this
            // action.
            action.remind();
            action.save();
        }
    }

    private void handleFeedbackAlarm(Context context, int  fbMessageType) {
        if (fbMessageType != -1){
            // The three progress slots share one handler, and SIX_AM alone sends the due-today
            // overview; values outside the four slots are ignored.
            switch (fbMessageType) {
                case Scheduler.MID_NIGHT:
                    sendProgressNotification(context);
                    break;
                case Scheduler.SIX_AM:
                    sendOverviewNotification(context);
                    break;
                case Scheduler.NOON:
                    sendProgressNotification(context);
                    break;
                case Scheduler.SIX_PM:
                    sendProgressNotification(context);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tells the user about how their progress is going
     */
    private void sendProgressNotification(Context context) {
        AchievementTracker tracker = AchievementTracker.getInstance();

        if (tracker.goalsSet()) {
            PaveNotifier notifier = new PaveNotifier();

            int day = PaveDay.generateCurrentDayId();
            // Hours spent are rounded to whole hours before hoursCompletedPercentage sees them, so
            // 2.4 hours counts as 2 and 2.5 as 3.
            int timePercentage = Math.round(tracker.getHoursSpentForDay(day));
            timePercentage = (int) tracker.hoursCompletedPercentage(timePercentage);
            int actionPercentage = tracker.getActionsCompletedForDay(day);
            actionPercentage = (int) tracker.actionsCompletedPercentage(actionPercentage);

            int overallPercentage = tracker.overallGoalCompletionPercentage(timePercentage, actionPercentage);

            String message;
            // Only exactly 100 selects the completed messages; every other value, including any
            // above 100, selects the not-complete set. These sets have no placeholders, so null
            // params are passed.
            if (overallPercentage == 100) {
                message = ReminderUtils.getMessage(ReminderUtils.GOAL_COMPLETE_EXACTLY, null);
            } else if (overallPercentage >= 50 && overallPercentage < 100) {
                message = ReminderUtils.getMessage(ReminderUtils.GOAL_NOT_COMPLETE, null);
            } else {
                message = ReminderUtils.getMessage(ReminderUtils.GOAL_NOT_COMPLETE, null);
            }
            notifier.buildNotification(context, message);

            notifier.setContentIntent(getPendingIntent(context, 2));

            // Publish the notification
            notifier.publish();
        }
    }

    /**
     * Tells the user about how many tasks they need to complete today
     */
   private void sendOverviewNotification(Context context) {
       // Deadlines are stored as yyyyMMdd with a 1-based month.
       int day = Integer.parseInt(PaveDay.getCurrentDayString());

       // Build the SQL selection query
       String query = "Completed = 0 AND DeadlineDay = " + day;
       // The selection matches tasks that are not completed and whose DeadlineDay equals today's
       // numeric day, and only the size of the result is used.
       int tasksDueToday = TasksDataSource.query(query).size();

       if (tasksDueToday != 0) {
           PaveNotifier notifier = new PaveNotifier();

           String message;

           // Motivate the user to complete these
           if (tasksDueToday >= 5) {
               // Five or more due tasks choose the heavier wording and one to four the lighter
               // one. The count fills the %s, so 3 can give "You have 3 tasks due today."
               message = ReminderUtils.getMessage(ReminderUtils.TASK_OVERVIEW_PLENTY, new String[]{tasksDueToday + ""});
           } else {
               message = ReminderUtils.getMessage(ReminderUtils.TASK_OVERVIEW_SMALL, new String[]{tasksDueToday + ""});
           }

           // getMessage returns an empty string only for an unknown type, so both types used here
           // pass this test.
           if (!message.equals("")) {
              notifier.buildNotification(context, message);
              notifier.setContentIntent(getPendingIntent(context, 2));

                // Publish the notification
               notifier.publish();
          }
       }
    }

    /**
     * Encourages the user to keep working hard
     */
    private void sendEncouragementNotification(Context context) {
        // Encouragement messages have no placeholders, so the null params are formatted with an
        // empty argument array.
        String message = ReminderUtils.getMessage(ReminderUtils.ENCOURAGEMENT, null);

        PaveNotifier notifier = new PaveNotifier();
        notifier.buildNotification(context, message);
        notifier.setContentIntent(getPendingIntent(context, 2));

        // Publish the notification
        notifier.publish();
    }
}
