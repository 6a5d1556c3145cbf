/*
 * Holds a task's title, category, priority, deadline and reminder together with its list of Action
 * steps, and writes itself through TasksDataSource while keeping its Scheduler alarm in step with
 * what it saves. Integer fields use -1 to mean unset, and an id of -1 marks a task not yet stored,
 * which decides whether save inserts or updates and whether delete does anything. The reminder
 * setters flag a change that the next save turns into cancelling and rescheduling the alarm.
 * sortTasks picks one of the nested Comparator subclasses, and each breaks ties by creation day
 * and time in the same direction.
 */
package com.dalrolio.pave.Models;

import android.util.Log;

import com.dalrolio.pave.Database.DataSource.TasksDataSource;
import com.dalrolio.pave.Interfaces.TimeableItem;
import com.dalrolio.pave.services.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PaveTask implements TimeableItem {

    public static final int MAX_PRIORITY = 5;
    public static final int MIN_PRIORITY = 1;

    /**
     * Neither constructor sets this, so it stays true until setIsQuickTask is called.
     */
    private boolean isQuickTask = true;
    private String taskTitle;
    private long id = -1;
    private boolean isCompleted = false;

    /**
     * The creation day, which FilterByCreationTime compares before the start time.
     */
    private Integer dayId = -1;
    private long completedDay = -1;
    private long categoryId = Category.NO_CATEGORY;
    /**
     * Valid range is MIN_PRIORITY..MAX_PRIORITY (1..5), as isValidTask checks.
     */
    private int priority = 1;
    private int startTime = -1;


    private int deadlineTime = -1;
    private int deadlineDay = -1;

    private int reminderTime = -1;
    private int reminderDay = -1;

    /**
     * Set by remind() and cleared whenever the reminder day or time changes to a new value, so a
     * moved reminder can fire again.
     */
    private boolean reminded = false;

    /**
     * Set only by the reminder setters and reset at the end of save; it tells save whether the
     * alarm has to be rebuilt.
     */
    private boolean reminderTimeChanged = false;

    private ArrayList<Action> actions;

    public static final int NO_FILTER = -1;
    public static final int FILTER_BY_PRIORITY = 0;
    public static final int FILTER_BY_COMPLETENESS = 1;
    public static final int FILTER_BY_DUE_DATE = 2;

    public static final int ASC = 1;
    public static final int DESC = 0;

    //Constructor for getting task from db
    public PaveTask(long id, String name, long categoryId, int dayId, int time, int priority, int dTime, int dDay, int rTime, int rDay, boolean isCompleted, boolean isReminded, long completeDay){
        // reminderTimeChanged keeps its false default here, so loading a task and saving it
        // without touching the reminder leaves its alarm alone.
        this.taskTitle = name;
        this.dayId = dayId;
        this.isCompleted = isCompleted;
        this.completedDay = completeDay;
        this.categoryId = categoryId;
        this.startTime = time;
        this.id = id;
        this.priority = priority;
        this.deadlineTime = dTime;
        this.deadlineDay = dDay;
        this.reminderTime = rTime;
        this.reminderDay = rDay;
        this.reminded = isReminded;

        this.actions = new ArrayList<>();
    }

    //Constructor for creating task manually
    public PaveTask(String title, long categoryId){
        this.taskTitle = title;
        // Creation day and time come from the current clock; id stays -1, so the first save
        // inserts.
        this.dayId = PaveDay.generateCurrentDayId();
        this.startTime = PaveDay.generateCurrentTime();
        this.categoryId = categoryId;

        this.actions = new ArrayList<>();
    }

    public void setTitle(String name){
        this.taskTitle = name;
    }

    public void setCategoryId(long categoryId){
        this.categoryId = categoryId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setComplete( boolean complete){
        this.isCompleted = complete;
        // completedDay is stamped only when marking complete; setting false leaves the earlier
        // stamp in place.
        if(this.isCompleted){
            this.completedDay = PaveDay.generateCurrentDayId();
        }
    }

    public void setDeadlineTime(int deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public void setDeadlineDay(int deadlineDay) {
        this.deadlineDay = deadlineDay;
    }

    public void setReminderTime(int reminderTime) {
        // Assigning the same value does not flag a change, so resaving an unchanged task does not
        // reschedule.
        if(reminderTime != this.reminderTime){
            reminderTimeChanged = true;
            reminded = false;
        }
        this.reminderTime = reminderTime;
    }

    public void setReminderDay(int reminderDay) {
        if(reminderDay != this.reminderDay){
            reminderTimeChanged = true;
            reminded = false;
        }
        this.reminderDay = reminderDay;
    }
    public void setIsQuickTask(boolean isQuickTask){
        this.isQuickTask = isQuickTask;
    }

    public void remind() {this.reminded = true;}

    @Override
    public String getTitle() {
        return taskTitle;
    }

    public long getCategoryId(){
        return this.categoryId;
    }

    public int getDayId(){
        return this.dayId;
    }

    public long getTaskId(){
        return this.id;
    }

    public int getStartTime(){
        return this.startTime;
    }

    public int getDeadlineTime(){
        return this.deadlineTime;
    }
    public int getDeadlineDay(){
        return this.deadlineDay;
    }

    public int getReminderTime(){
        return this.reminderTime;
    }
    public int getReminderDay(){
        return this.reminderDay;
    }

    public int getPriority(){
        return this.priority;
    }

    public boolean isQuickTask() {
        return this.isQuickTask;
    }

    public boolean isReminded(){
        return this.reminded;
    }

    public boolean isCompleted() {
        return this.isCompleted;
    }

    public long getCompletedDay(){
        return this.completedDay;
    }


    /**
     * Returns the task's own list, so changes the caller makes to it change this task.
     */
    public ArrayList<Action> getActions(){
        return this.actions;
    }

    public int actionsSize(){
        return actions.size();
    }

    public Action getAction(int index){

        // An index at or past the end gives null; a negative index reaches ArrayList.get, which
        // throws IndexOutOfBoundsException.
        if(index >= actions.size()){
            return null;
        }

        return actions.get(index);
    }

    public void addAction(Action action){

        actions.add(action);
    }

    public void updateAction(Action action, int index){

        // An index at or past the end is ignored rather than appended.
        if(index < actions.size()){

            actions.set(index, action);
        }
    }

    public void overrideActions(ArrayList<Action> actions){
        // Keeps the passed list itself, so later changes the caller makes to it show up in this
        // task.
        this.actions = actions;
    }

    // Returns an error message, or an empty string if the task is valid
    public String isValidTask(){
        // Checks run in this order and only the first failure is reported; a title of only spaces
        // counts as empty, and a priority of 0 or 6 reports as not set.
        if( taskTitle == null || taskTitle.trim().equals("")){
            return "Title Must not be empty";
        } else if (priority <= 0 || priority > MAX_PRIORITY){
            return "Priority is not set";
        } else if (deadlineDay == -1) {
            return "Deadline has to be set.";
        } else {
            return "";
        }
    }

    public void save(){

        // A new task is inserted before its reminder is scheduled, because the alarm is keyed by
        // the id that the insert returns.
        if( this.id == -1){
            this.id = TasksDataSource.saveTaskToDB(this);

            scheduleReminder();

        } else{

            TasksDataSource.updateTask(this);

            // A completed task loses its alarm whether or not the reminder changed.
            if(this.isCompleted){
                cancelReminder();
            } else {
                if(reminderTimeChanged){
                    // A removed reminder (-1) schedules nothing, so the old alarm goes first.
                    cancelReminder();
                    scheduleReminder();
                }
            }
        }

        // Cleared on every path, so the next save reacts only to changes made after this one.
        reminderTimeChanged = false;
    }

    public void delete(){

        // An unsaved task has no stored rows and no alarm, so nothing is done.
        if(this.id != -1){

            // Each action is deleted through its own delete before the task row is removed.
            for(Action action: actions){
                action.delete();
            }

            cancelReminder();

            TasksDataSource.deleteTaskFromDB(this);
        }
    }

    public static ArrayList<PaveTask> getAllTasks(){
        return TasksDataSource.getAllTasks();
    }

    public static PaveTask getTask(long id){
        return TasksDataSource.getTask(id);
    }

    public static ArrayList<PaveTask> getIncompleteTasks(){
        return TasksDataSource.getIncompleteTasks();
    }

    public static ArrayList<PaveTask> getAllQuickTasks(boolean includeCompleted){
       return TasksDataSource.getAllQuickTasks(includeCompleted);
    }

    public static ArrayList<PaveTask> getAllActionTasks(boolean includeCompleted){
       return TasksDataSource.getAllActionTasks(includeCompleted);
    }

    public void scheduleReminder(){
        // Both day and time must be set; with either at -1, no alarm is created.
        if(reminderDay != -1 && reminderTime != -1) {
            Log.e("Reminder scheduling", reminderDay + " " + reminderTime);
            Scheduler.scheduleAlarm(null, this.id, Scheduler.IS_TASK, this.reminderDay, this.reminderTime);
        }
    }

    public void cancelReminder(){
        // Runs without checking the reminder fields, so it is also called for tasks that never had
        // a reminder.
        Scheduler.cancelAlarm(null, this.id, Scheduler.IS_TASK);
    }

    @Override
    public TimeableItem.TYPE getType(){
        return TimeableItem.TYPE.TASK;
    }

    @Override
    public long getId(){
        return this.getTaskId();
    }

    //sorting methods

    public static ArrayList<PaveTask> sortTasks(ArrayList<PaveTask> tasks, int filterType, int order){

        PaveTaskFilter filter = null;

        // An unknown filterType falls back to due-date ordering, the same as FILTER_BY_DUE_DATE.
        switch (filterType){
            case FILTER_BY_PRIORITY:
                filter = new FilterByPriority(order);
                break;

            case FILTER_BY_COMPLETENESS:
                filter = new FilterByCompleteness(order);
                break;

            case FILTER_BY_DUE_DATE:
                filter = new FilterByDueDate(order);
                break;

            default:
                filter = new FilterByDueDate(order);
        }

        // Sorts the passed list in place; the value returned is that same list.
        Collections.sort(tasks, filter);

        return tasks;
    }


    /**
     * Subclasses return LESS and GREAT instead of literal -1 and 1, so this one constructor flips
     * every comparison for DESC.
     */
    public static abstract class PaveTaskFilter implements Comparator<PaveTask> {

        public int LESS = -1;
        public int GREAT = 1;
        public int order;

        public PaveTaskFilter(int order){
            // Only DESC (0) flips the signs; ASC or any other value keeps ascending order.
            if(order == DESC){
                this.LESS = 1;
                this.GREAT = -1;
            }

            // Kept so that tie-breakers can build a FilterByCreationTime in the same direction.
            this.order = order;
        }
    }

    private static class FilterByCreationTime extends PaveTaskFilter {

        public FilterByCreationTime(int order) {
            super(order);
        }

        @Override
        public int compare(PaveTask paveTask1, PaveTask paveTask2) {
            int res = 0;


            // In ascending order the earlier day comes first, then the earlier start time within
            // the same day; if both are equal the result is 0.
            if(paveTask1.getDayId() > paveTask2.getDayId()){
                res = GREAT;
            } else if(paveTask1.getDayId() < paveTask2.getDayId() ){
                res = LESS;
            } else if(paveTask1.getStartTime() > paveTask2.getStartTime()){
                res = GREAT;
            } else if (paveTask1.getStartTime() < paveTask2.getStartTime()){
                res = LESS;
            } else {
                res = 0;
            }


            return res;
        }
    }

    private static class FilterByPriority extends PaveTaskFilter {

        public FilterByPriority(int order) {
            super(order);
        }

        @Override
        public int compare(PaveTask lhs, PaveTask rhs) {
            int res = 0;


            // A lower priority number compares as GREAT, so ascending order puts higher numbers
            // first: lhs 5 against rhs 1 returns LESS, and 5 sorts ahead.
            if(lhs.getPriority() < rhs.getPriority()){
                res = GREAT;
            }else if(lhs.getPriority() > rhs.getPriority()){
                res = LESS;
            }else {
                // tie breaker based on creation time

                PaveTaskFilter filter = new FilterByCreationTime(order);
                res = filter.compare(lhs, rhs);
            }

            return res;
        }
    }

    private static class FilterByDueDate extends PaveTaskFilter {

        public FilterByDueDate(int order) {
            super(order);
        }

        @Override
        public int compare(PaveTask lhs, PaveTask rhs) {
            int res = 0;


            // Day is compared before time; an unset deadline (-1) is smaller than any set one, so
            // such tasks come first in ascending order.
            if(lhs.getDeadlineDay() > rhs.getDeadlineDay()){
                res = GREAT;
            }else if(lhs.getDeadlineDay() < rhs.getDeadlineDay()){
                res = LESS;
            } else if (lhs.getDeadlineTime() > rhs.getDeadlineTime()){
                res = GREAT;
            } else if (lhs.getDeadlineTime() < rhs.getDeadlineTime()){
                res = LESS;
            } else {
                // tie breaker based on creation time

                PaveTaskFilter filter = new FilterByCreationTime(order);
                res = filter.compare(lhs, rhs);
            }

            return res;
        }
    }

    private static class FilterByCompleteness extends PaveTaskFilter {

        public FilterByCompleteness(int order) {
            super(order);
        }

        @Override
        public int compare(PaveTask lhs, PaveTask rhs) {

            int res = 0;
            ArrayList<Action> lhsActions = lhs.getActions();
            ArrayList<Action> rhsActions = rhs.getActions();
            int lhsActionsComplete = 0;
            int rhsActionsComplete = 0;

            // Counts the completed actions on each side to get a completed fraction per task.
            for(Action action: lhsActions){

                if(action.isComplete()){
                    lhsActionsComplete++;
                }
            }

            for(Action action: rhsActions){

                if(action.isComplete()){
                    rhsActionsComplete++;
                }
            }

            // A task without actions counts as 0 progress.
            float percentageLhs = lhsActions.isEmpty() ? 0 : (float)lhsActionsComplete / lhsActions.size();
            float percentageRhs = rhsActions.isEmpty() ? 0 : (float) rhsActionsComplete / rhsActions.size();

            // Example: 2 of 4 actions done gives 0.5 against 1 of 3 at about 0.33, so lhs is GREAT
            // and sorts later in ascending order; equal fractions, such as two tasks with no
            // actions, fall through to creation time.
            if (percentageLhs > percentageRhs){
                res = GREAT;
            }else if(percentageLhs < percentageRhs){
                res = LESS;
            } else {
                // tie breaker based on creation time

                FilterByCreationTime filter = new FilterByCreationTime(order);
                res = filter.compare(lhs, rhs);
            }

            return res;
        }
    }
}
