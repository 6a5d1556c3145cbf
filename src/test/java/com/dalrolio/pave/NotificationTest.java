/*
 * Tests the alarms the app schedules with AlarmManager for task reminders, action reminders and
 * the daily feedback slots. Each alarm is fired through ShadowAlarmManager and the resulting
 * notification is inspected. alarmFor finds an alarm by the EVENT_TYPE and ID extras of its
 * PendingIntent. fire cancels all notifications before firing, so latestNotification sees at most
 * the one just posted. pageOpenedBy reads which main page the notification's content intent opens.
 * Days are stored as integers parsed from PaveDay.getDayString, and times as minutes after
 * midnight, for example 8 * 60 + 5 for 08:05.
 */
package com.dalrolio.pave;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Activities.TaskActivity;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Models.TaskActionTime;
import com.dalrolio.pave.Utils.ReminderUtils;
import com.dalrolio.pave.Utils.Utility;
import com.dalrolio.pave.services.Scheduler;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends PaveTestCase {

    /**
     * Captured once per test instance. It supplies both the stored day values and the expected
     * trigger times.
     */
    private final Calendar today = Calendar.getInstance();

    private ShadowAlarmManager alarms() {
        return shadowOf(alarmManager());
    }

    /**
     * Produces the integer day form that setDeadlineDay and setReminderDay take.
     */
    private static int stored(Calendar day) {
        return Integer.parseInt(PaveDay.getDayString(day.getTime()));
    }

    /**
     * The scheduled alarm for the item, or null.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(long id, int eventType) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Both extras must match, because task ids, action ids and feedback slot constants are
            // separate number spaces that can overlap.
            if (intent.getIntExtra(Scheduler.EVENT_TYPE, -1) == eventType && intent.getLongExtra(Scheduler.ID, -2) == id) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * The alarm goes off: its intent reaches the app's receiver. Earlier notifications are
     * cleared first, so the one it posts is the only one.
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        notificationManager().cancelAll();
        alarms().fireAlarm(alarm);
        settle();
    }

    private Notification latestNotification() {
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        // More than one notification would mean fire's cancelAll did not isolate the newly posted
        // one.
        assertTrue(all.size() <= 1);
        return all.isEmpty() ? null : all.get(0);
    }

    private static String textOf(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static int pageOpenedBy(Notification notification) {
        // The content intent must target MainActivity. The page is its PREF_FRAGMENT extra, or -1
        // when the extra is absent.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra(Utility.PREF_FRAGMENT, -1);
    }

    @Test
    public void taskReminderFromTheFormFiresAndIsCancelled() {
        MainActivity main = startMain(1);
        // The second labelled menu item opens the task form.
        startActivityFromMenu(main);
        TaskActivity form = follow(main, TaskActivity.class).get();
        TaskScreens.type(form.getWindow().getDecorView(), R.id.editTitle, "Pay rent");
        // The deadline is set to today at 17:30 and the reminder to today at 9:15, both through
        // the form's date-time pickers.
        TaskScreens.pickDateTime(form, R.id.deadline_textview, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH), 17, 30);
        TaskScreens.pickDateTime(form, R.id.reminder_date, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH), 9, 15);
        TaskScreens.save(form);
        PaveTask task = PaveTask.getAllTasks().get(0);

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(task.getTaskId(), Scheduler.IS_TASK);
        Calendar due = (Calendar) today.clone();
        due.set(Calendar.HOUR_OF_DAY, 9);
        due.set(Calendar.MINUTE, 15);
        // Compared in whole minutes, so seconds are dropped: a due time of 9:15:42 and a trigger
        // of 9:15:00 both divide to the same minute count.
        assertEquals(due.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
        assertEquals(AlarmManager.RTC, alarm.getType());

        fire(alarm);
        Notification notification = latestNotification();
        // Firing the reminder posts a text that names the task and its deadline, opens page 1, and
        // marks the task as reminded.
        assertEquals("Task 'Pay rent' is due Today by 17:30. Don't forget!", textOf(notification));
        assertEquals(1, pageOpenedBy(notification));
        assertTrue(PaveTask.getTask(task.getTaskId()).isReminded());
        // The 6 AM feedback alarm is started here if startup did not schedule it. Firing it opens
        // page 2.
        if (alarmFor(Scheduler.SIX_AM, Scheduler.IS_FEEDBACK) == null) {
            Scheduler.startFeedbackAlarm(app);
        }
        fire(alarmFor(Scheduler.SIX_AM, Scheduler.IS_FEEDBACK));
        assertEquals(2, pageOpenedBy(latestNotification()));

        PaveTask later = PaveTask.getTask(task.getTaskId());
        // Saving a new reminder time of 1200 minutes (20:00) reschedules the alarm. The assertion
        // checks that the trigger minute minus the 9:15 minute, plus 555, equals 1200: the trigger
        // moved forward by 645 minutes to 20:00 the same day.
        later.setReminderTime(20 * 60);
        later.save();
        assertEquals(20 * 60, alarmFor(task.getTaskId(), Scheduler.IS_TASK).getTriggerAtMs() / 60000 - due.getTimeInMillis() / 60000 + 9 * 60 + 15);
        // Saving the task as completed cancels its reminder alarm.
        later.setComplete(true);
        later.save();
        assertNull(alarmFor(task.getTaskId(), Scheduler.IS_TASK));

        PaveTask other = new PaveTask("Call mum", Category.NO_CATEGORY);
        other.setDeadlineDay(stored(today));
        other.setReminderDay(stored(today));
        other.setReminderTime(600);
        // A reminder set on the model and saved is scheduled without going through the form.
        other.save();
        assertTrue(alarmFor(other.getTaskId(), Scheduler.IS_TASK) != null);
        backToMain();
        TaskScreens.tapInBar(TaskScreens.row((ListView) main.findViewById(R.id.tasks_listview), 0), R.id.edit_task);
        TaskActivity edit = follow(main, TaskActivity.class).get();
        // Clearing the reminder in the edit form and saving cancels that task's alarm.
        edit.findViewById(R.id.reset_reminder).performClick();
        TaskScreens.save(edit);
        assertNull(alarmFor(other.getTaskId(), Scheduler.IS_TASK));
    }

    private static void startActivityFromMenu(MainActivity main) {
        try {
            com.github.clans.fab.FloatingActionMenu menu = main.findViewById(R.id.pave_button_menu);
            MainScreenTest.clickMenuButton(menu);
            MainScreenTest.menuButtons(menu).get(1).performClick();
        } catch (Exception e) {
            // Wraps the reflection exceptions from clickMenuButton so the helper needs no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void actionReminderFiresOnceAndMarksTheAction() {
        PaveTask task = new PaveTask("Trip", Category.NO_CATEGORY);
        task.setIsQuickTask(false);
        task.setDeadlineDay(stored(today));
        task.setDeadlineTime(23 * 60);
        task.save();
        Action book = new Action("Book hotel", task.getTaskId(), stored(today), 8 * 60 + 5);
        book.save();
        Action pack = new Action("Pack", task.getTaskId(), stored(today), 21 * 60);
        pack.save();

        // Action alarms exist once the actions are saved. Firing the first one gives a zero-padded
        // 08:05 in the text, marks the action reminded and removes its alarm, while the other
        // action's 21:00 alarm stays scheduled.
        fire(alarmFor(book.getActionId(), Scheduler.IS_ACTION));
        Notification notification = latestNotification();
        assertEquals("Action 'Book hotel' is due Today by 08:05. Don't forget!", textOf(notification));
        assertEquals(1, pageOpenedBy(notification));
        assertTrue(Action.getAction(book.getActionId()).isReminded());
        assertNull(alarmFor(book.getActionId(), Scheduler.IS_ACTION));
        assertTrue(alarmFor(pack.getActionId(), Scheduler.IS_ACTION) != null);
    }

    @SuppressWarnings("unchecked")
    private static List<String> messages(String name) throws Exception {
        // Reads a private static String[] of ReminderUtils by reflection, so a posted text can be
        // matched against any of its variants.
        Field field = ReminderUtils.class.getDeclaredField(name);
        field.setAccessible(true);
        return Arrays.asList((String[]) field.get(null));
    }

    private void restartApp() {
        ((Pave) app).onCreate();
        settle();
    }

    @Test
    public void firstStartSchedulesFeedbackOnceAndItReports() throws Exception {
        // Cleared preferences make the restart behave as a first start.
        app.getSharedPreferences(Utility.PAVE_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        restartApp();
        int[] hours = {23, 6, 12, 18};
        int[] slots = {Scheduler.MID_NIGHT, Scheduler.SIX_AM, Scheduler.NOON, Scheduler.SIX_PM};
        // There are four feedback slots, each at minute 0 of hour 23, 6, 12 or 18, repeating every
        // INTERVAL_DAY.
        for (int i = 0; i < 4; i++) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(slots[i], Scheduler.IS_FEEDBACK);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(hours[i], at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
        int scheduled = alarms().getScheduledAlarms().size();
        // A second restart adds no alarms, so the feedback alarms are scheduled only once.
        restartApp();
        assertEquals(scheduled, alarms().getScheduledAlarms().size());

        fire(alarmFor(Scheduler.NOON, Scheduler.IS_FEEDBACK));
        // Before goals are set, the feedback alarm posts nothing.
        assertNull(latestNotification());

        // Sets the goals to "1" for total work time and "2" for actions.
        app.getSharedPreferences(Utility.PAVE_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(Utility.PAVE_PREFS_SET, true)
                .putString(Utility.PAVE_GOALS_TOTAL_WORK_TIME, "1")
                .putString(Utility.PAVE_GOALS_ACTIONS, "2").commit();
        PaveTask task = new PaveTask("Trip", Category.NO_CATEGORY);
        task.setIsQuickTask(false);
        task.save();
        Action first = new Action("Book", task.getTaskId(), null, null);
        first.setComplete(true);
        first.save();
        new TaskActionTime(PaveDay.generateCurrentDayId(), task.getTaskId(), 3600, false).save();
        // One of the two required actions is complete, so a goals-not-reached text is posted and
        // it opens page 2.
        fire(alarmFor(Scheduler.SIX_PM, Scheduler.IS_FEEDBACK));
        assertTrue(messages("goalsNotReached").contains(textOf(latestNotification())));
        assertEquals(2, pageOpenedBy(latestNotification()));

        Action second = new Action("Pack", task.getTaskId(), null, null);
        second.setComplete(true);
        second.save();
        // Completing the second action reaches the actions goal, and the next feedback alarm posts
        // a goal-completed text.
        fire(alarmFor(Scheduler.MID_NIGHT, Scheduler.IS_FEEDBACK));
        assertTrue(messages("goalCompleted").contains(textOf(latestNotification())));
    }

    /**
     * Saves a task due on the given day at 600 minutes (10:00).
     */
    private static void dueTask(String title, int deadlineDay) {
        PaveTask task = new PaveTask(title, Category.NO_CATEGORY);
        task.setDeadlineDay(deadlineDay);
        task.setDeadlineTime(600);
        task.save();
    }

    @Test
    public void morningOverviewCountsTasksDueToday() throws Exception {
        if (alarmFor(Scheduler.SIX_AM, Scheduler.IS_FEEDBACK) == null) {
            Scheduler.startFeedbackAlarm(app);
        }
        // With no tasks due today, the morning alarm posts nothing.
        fire(alarmFor(Scheduler.SIX_AM, Scheduler.IS_FEEDBACK));
        assertNull(latestNotification());

        Calendar monthAgo = (Calendar) today.clone();
        monthAgo.add(Calendar.MONTH, -1);
        // A task due a month ago is not counted among today's tasks.
        dueTask("Old", stored(monthAgo));
        dueTask("Rent", stored(today));
        dueTask("Gym", stored(today));
        fire(alarmFor(Scheduler.SIX_AM, Scheduler.IS_FEEDBACK));
        // replace turns the count 2 back into the %s placeholder, so the posted text can be
        // compared with the raw templates.
        assertTrue(messages("tasksOverviewMediumSize").contains(textOf(latestNotification()).replace("2", "%s")));
        assertEquals(2, pageOpenedBy(latestNotification()));

        for (String title : new String[]{"A", "B", "C"}) {
            // Three more tasks make five due today, which selects the plenty-of-tasks templates.
            dueTask(title, stored(today));
        }
        fire(alarmFor(Scheduler.SIX_AM, Scheduler.IS_FEEDBACK));
        assertTrue(messages("taskOverviewPlentyTasks").contains(textOf(latestNotification()).replace("5", "%s")));
    }

    @Test
    public void startRestoresRemindersNotYetGiven() {
        PaveTask given = new PaveTask("Given", Category.NO_CATEGORY);
        given.setDeadlineDay(20310101);
        given.setReminderDay(20310101);
        given.setReminderTime(60);
        given.save();
        // Given's reminder fires before the restart, so the task is marked reminded.
        fire(alarmFor(given.getTaskId(), Scheduler.IS_TASK));
        PaveTask waiting = new PaveTask("Waiting", Category.NO_CATEGORY);
        waiting.setDeadlineDay(20310101);
        waiting.setReminderDay(20310101);
        waiting.setReminderTime(120);
        waiting.save();
        waiting.setIsQuickTask(false);
        Action action = new Action("Step", waiting.getTaskId(), 20310101, 90);
        action.save();

        // Every alarm is cancelled first, so any alarm found afterwards was scheduled by the
        // restart.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            alarmManager().cancel(alarm.operation);
        }
        restartApp();
        // A reminder already given is not rescheduled, while the waiting task and its action each
        // get their alarm again.
        assertNull(alarmFor(given.getTaskId(), Scheduler.IS_TASK));
        assertTrue(alarmFor(waiting.getTaskId(), Scheduler.IS_TASK) != null);
        assertTrue(alarmFor(action.getActionId(), Scheduler.IS_ACTION) != null);
    }
}
