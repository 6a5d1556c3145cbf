/*
 * Measures a day's progress toward user goals. Counts and work time for a day id come from the
 * task, action and time-entry sources. Each figure is then turned into a percentage of a goal
 * value stored as text in the app's private shared preferences. Callers first fetch a raw figure,
 * such as hours spent, and pass it to the matching percentage method;
 * overallGoalCompletionPercentage then averages two such percentages. All access goes through one
 * lazily created instance.
 */
package com.dalrolio.pave.Models;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrolio.pave.Database.DataSource.ActionsDataSource;
import com.dalrolio.pave.Database.DataSource.TasksDataSource;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.Utils.Utility;

import java.util.ArrayList;

public class AchievementTracker {

    /**
     * The preferences handle is static but is only assigned in the private constructor, which
     * getInstance runs on its first call.
     */
    private static AchievementTracker tracker;
    private static SharedPreferences preferences;

    private AchievementTracker(){
        preferences = Pave.getContext().getSharedPreferences(Utility.PAVE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AchievementTracker getInstance(){
        if(tracker == null){
            tracker = new AchievementTracker();
        }
        return tracker;
    }

    /**
     * Returns true only once the goals-set flag has been stored; if it is absent the result is
     * false.
     */
    public boolean goalsSet() {
        return preferences.getBoolean(Utility.PAVE_PREFS_SET, false);
    }

    /**
     * Sums the work time of every entry for the day, treats the total as seconds and converts it
     * to hours; for example, entries of 1800 and 3600 give 1.5.
     */
    public float getHoursSpentForDay(int dayId) {

        int seconds = 0;
        ArrayList<TaskActionTime> allTimes = TaskActionTime.getAllTaskActionTimesForDay(dayId);

        for (TaskActionTime taskActionTime: allTimes) {
            seconds += taskActionTime.getWorkTime();
        }

        // The float cast keeps the fraction; plain integer division would turn 5400 seconds into 1
        // hour instead of 1.5.
        return (float) seconds / 3600;
    }

    public float hoursCompletedPercentage(float hoursSpent) {

        return getValuesForTarget(Utility.PAVE_GOALS_TOTAL_WORK_TIME, hoursSpent);
    }

    public int getTasksCompletedForDay(int dayId) {

        return TasksDataSource.totalCompleteTasksForDay(dayId);

    }

    public float tasksCompletedPercentage(int tasksCompleted) {

        return getValuesForTarget(Utility.PAVE_GOALS_TASKS, tasksCompleted);

    }

    public int getActionsCompletedForDay(int dayId) {

        return ActionsDataSource.totalCompleteActionsForDay(dayId);
    }

    public float actionsCompletedPercentage(int actionsCompleted) {
        return getValuesForTarget(Utility.PAVE_GOALS_ACTIONS, actionsCompleted);
    }

    /**
     * The average of the two goal percentages.
     */
    public int overallGoalCompletionPercentage(int hours, int actions) {
        // Integer division truncates, so 75 and 50 give 62, not 62.5.
        return (hours + actions) / 2;
    }

    /**
     * Divides the done amount by the goal stored under target, scales it to a percent, rounds and
     * caps at 100: with a goal of "4", 3 done gives 75 and 6 done gives 150, capped to 100. A
     * missing goal defaults to "0", so any positive amount yields 100 and zero done yields 0. A
     * non-numeric stored goal makes parseFloat throw NumberFormatException.
     */
    private float getValuesForTarget(String target, float done) {
        String goal = preferences.getString(target, "0");
        float percent = Math.round((done / Float.parseFloat(goal)) * 100);

        return Math.min(percent, 100);
    }

    /**
     * Returns the stored goal text unchanged, with the same "0" default the percentage calculation
     * uses.
     */
    public String getUserPreference (String target) {
        return preferences.getString(target, "0");

    }



    public ArrayList<PaveTask> getCompletedTasks(int dayId) {
        return TasksDataSource.getCompletedTasksForDay(dayId);
    }

    public ArrayList<Action> getCompletedActions(int dayId) {
        return ActionsDataSource.getCompletedActionsForDay(dayId);
    }

    public ArrayList<TaskActionTime> getActionTimeForDay(int dayId) {
        return TaskActionTime.getAllTaskActionTimesForDay(dayId);
    }
}
