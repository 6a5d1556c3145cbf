package com.dalrolio.pave.Models;

import com.dalrolio.pave.Database.DataSource.ActionsDataSource;
import com.dalrolio.pave.Database.DataSource.TasksDataSource;
import com.dalrolio.pave.Interfaces.TimeableItem;
import com.dalrolio.pave.services.Scheduler;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Parceled through Action$$Parcelable, which lists every field by name, so a new field must be
 * added to both its read and its write.
 */
@Parcel
public class Action implements TimeableItem{

    //The action's ID => -1 until the action is saved to the database
    public long id = -1;
    //The ID of the parent task
    private long parentTaskId = -1;
    private String title;
    /**
     * A day id (see PaveDay) set by setComplete(true). Marking the action incomplete leaves the
     * old value in place.
     */
    private long completedDay = -1;

    private boolean isCompleted = false;
    private boolean reminded = false;
    
    // Reminder Time in minutes and reminder day as a dayId
    private int reminderTime = -1;
    private int reminderDay = -1;

    public Action(){

    }

    public Action(long actionId, String title,
                  int reminderDay, int reminderTime,
                  boolean completed, boolean reminded,
                  long completedDay, long taskId){
        this.id = actionId;
        this.title = title;
        this.parentTaskId = taskId;
        this.reminderDay = reminderDay;
        this.reminderTime = reminderTime;
        this.isCompleted = completed;
        this.reminded = reminded;
        this.completedDay = completedDay;
    }

    /**
     * A null reminder part keeps its -1 "not set" default.
     */
    public Action(String actionTitle, long parentTaskID, Integer reminderDay, Integer reminderTime){
        this.title = actionTitle;
        this.parentTaskId = parentTaskID;

        if(reminderDay != null){
            this.reminderDay = reminderDay;
        }
        if(reminderTime != null){
            this.reminderTime = reminderTime;
        }
    }


    public long getParentTaskId() {
        return parentTaskId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getReminderDay(){
        return reminderDay;
    }

    public int getReminderTime(){
        return reminderTime;
    }

    public long getActionId(){
        return id;
    }

    public boolean isComplete(){
        return this.isCompleted;
    }

    public boolean isReminded() {
        return this.reminded;
    }

    public long getCompletedDay() {
        return this.completedDay;
    }

    public void setTitle(String newTitle){
        this.title = newTitle;
    }

    public void setReminderDay(int newReminderDay){
        this.reminderDay = newReminderDay;
    }

    public void setParentTaskId(long parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public void setReminderTime(int newReminderTime){
        this.reminderTime = newReminderTime;
    }

    /**
     * Only marking the action complete stamps today's day id.
     */
    public void setComplete(boolean isComplete){
        this.isCompleted = isComplete;
        if(this.isCompleted){
            completedDay = PaveDay.generateCurrentDayId();
        }
    }

    public void remind() {
        reminded = true;

    }

    //Check if this action is a valid action.
    //The action must have a parent task and a title, and a set reminder
    //must lie between the parent task's start and deadline
    public String isValidAction() {
        // An empty string returned means the action is valid; any other value is the message to
        // show.
        String errorMessage;

        if (parentTaskId == -1) {
            errorMessage = "Action doesnt have a parent Task";
        }else if (title == null || title.trim().equals("")) {
            errorMessage = "Title Must not be empty";
        } else {
            PaveTask parentTask = TasksDataSource.getTask(parentTaskId);
            int pDeadlineDay = parentTask.getDeadlineDay();
            int pStartDay = parentTask.getDayId();
            // If either reminder part is set, the range check runs.
            if(reminderDay != -1 || reminderTime != -1) {
                // On the start day the reminder must be at or after the start time. On the
                // deadline day it must be strictly before the deadline time.
                if ((reminderDay < pStartDay) ||
                        (reminderDay == pStartDay && reminderTime < parentTask.getStartTime())) {
                    errorMessage = "The reminder for this action cannot be before the start time " +
                            "for its parent task (" + parentTask.getTitle() + ")";
                } else if ((reminderDay > pDeadlineDay) ||
                        (reminderDay == pDeadlineDay && reminderTime >= parentTask.getDeadlineTime())) {
                    errorMessage = "The reminder is after the deadline for its parent task" +
                             " (" + parentTask.getTitle() + ")";
                } else {
                    errorMessage = "";
                }
            }else{
                errorMessage = "";
            }
        }
        return errorMessage;
    }

    //SAVES OR UPDATES THE CURRENT ACTION TO THE DATABASE
    //IF ACTION ID IS -1, ADD ACTION TO DB, OTHERWISE,
    //UPDATE ACTION
    public void save(){
        // The id from the insert replaces -1 before the alarm is scheduled, so the alarm is keyed
        // by the stored id.
        if(id == -1){
            id = ActionsDataSource.saveActionToDB(this);
            scheduleReminder();
        }else{
            ActionsDataSource.updateAction(this);
            // Completed actions lose their alarm; others not yet reminded are rescheduled with the
            // possibly changed reminder.
            if(isCompleted)
                cancelReminder();
            else if(!reminded)
                scheduleReminder();
        }
    }

    //DELETE THIS CURRENT ACTION FROM THE DATABASE
    public void delete(){
        // An unsaved action has no row and no alarm. For a saved one the alarm is cancelled before
        // the row is removed.
        if(id != - 1) {
            cancelReminder();
            ActionsDataSource.deleteActionFromDB(this);
        }
    }

    /////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////
    ///////////////   REMINDERS /////////////////////////////////
    /////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////

    //Schedule reminder for this action
    public void scheduleReminder() {
        // Both day and time must be set; a half-set reminder schedules nothing.
        if(reminderDay != -1 && reminderTime != -1){
            // The id and the type passed here must match those in cancelReminder for the alarm to
            // be found.
            Scheduler.scheduleAlarm(null, this.id, Scheduler.IS_ACTION, reminderDay, reminderTime);
        }
    }

    //Cancel Reminder for this action
    public void cancelReminder(){
        Scheduler.cancelAlarm(null, this.id, Scheduler.IS_ACTION);
    }

    //LOOKUPS
    public static Action getAction(long action_id) {
        return ActionsDataSource.getAction(action_id);
    }

    public static ArrayList<Action> getActions(long task_id) {
        return ActionsDataSource.getAllActions(task_id);
    }

    @Override
    public TYPE getType() {
        return TYPE.ACTION;
    }

    @Override
    public long getId() {
        return getActionId();
    }
}
