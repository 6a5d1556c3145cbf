/*
 * Tests that run the task screens end to end. They create quick and action tasks through the form,
 * edit them, complete and delete them from All Tasks, filter and sort that list, and use the
 * actions dialog. Each test stores data or types it into the form, moves between activities with
 * follow and backToMain, and then checks the stored PaveTask and Action records as well as the
 * rows the list's adapter builds.
 */
package com.dalrolio.pave;

import android.widget.ListView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Activities.TaskActivity;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Fragments.MainActivityFragments.ActionsDialogFragment;
import com.github.clans.fab.FloatingActionMenu;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static com.dalrolio.pave.TaskScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TaskTest extends PaveTestCase {

    /**
     * Read when the instance is built, so a deadline set from it falls on the current day and
     * shows as "Today".
     */
    private final Calendar today = Calendar.getInstance();

    /**
     * Menu button 0 opens the action task form and button 1 opens the quick task form, as the form
     * titles and saved tasks below show.
     */
    private TaskActivity openForm(MainActivity main, int menuIndex) throws Exception {
        FloatingActionMenu menu = main.findViewById(R.id.pave_button_menu);
        MainScreenTest.clickMenuButton(menu);
        MainScreenTest.menuButtons(menu).get(menuIndex).performClick();
        return follow(main, TaskActivity.class).get();
    }

    private ListView allTasks(MainActivity main) {
        return main.findViewById(R.id.tasks_listview);
    }

    @Test
    public void createQuickTasks() throws Exception {
        new Category("Work").save();
        MainActivity main = startMain(1);

        TaskActivity form = openForm(main, 1);
        assertEquals("Create quick task", ((TextView) form.findViewById(R.id.action_bar_title)).getText().toString());
        save(form);
        // The title is checked before the deadline: saving with neither set reports only the empty
        // title.
        assertEquals("Title Must not be empty", latestDialogMessage());
        type(form.getWindow().getDecorView(), R.id.editTitle, "Write report");
        save(form);
        assertEquals("Deadline has to be set.", latestDialogMessage());
        // Spinner position 1 matches entry 1 of getAllCategories(false), as the assertion on the
        // stored category id shows.
        pickCategory(form, 1);
        pickPriority(form, 2);
        pickDateTime(form, R.id.deadline_textview, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH), 17, 30);
        assertEquals("Today at 17:30", ((TextView) form.findViewById(R.id.deadline_textview)).getText().toString());
        save(form);
        assertTrue(form.isFinishing());

        TaskActivity second = openForm(main, 1);
        type(second.getWindow().getDecorView(), R.id.editTitle, "buy milk");
        // Month 0 is January, so this deadline shows as "Sun Jan 05 at 09:05".
        pickDateTime(second, R.id.deadline_textview, 2031, 0, 5, 9, 5);
        save(second);

        ArrayList<PaveTask> stored = PaveTask.getAllTasks();
        assertEquals(2, stored.size());
        PaveTask report = stored.get(0);
        assertEquals("Write report", report.getTitle());
        assertEquals(2, report.getPriority());
        assertEquals(Category.getAllCategories(false).get(1).id, report.getCategoryId());
        // The deadline time is stored as minutes after midnight: 17:30 becomes 1050.
        assertEquals(17 * 60 + 30, report.getDeadlineTime());
        assertTrue(report.isQuickTask());
        // A task saved without a chosen category keeps NO_CATEGORY.
        assertEquals(Category.NO_CATEGORY, stored.get(1).getCategoryId());

        backToMain();
        android.view.View row = row(allTasks(main), 0);
        assertEquals("Write report", ((TextView) row.findViewById(R.id.task_title)).getText().toString());
        assertEquals("Today at 17:30", ((TextView) row.findViewById(R.id.due_date)).getText().toString());
        assertTrue(((android.widget.ImageView) row.findViewById(R.id.task_name_icon)).getDrawable() instanceof TextDrawable);
        assertEquals("Sun Jan 05 at 09:05", ((TextView) row(allTasks(main), 1).findViewById(R.id.due_date)).getText().toString());
    }

    @Test
    public void createActionTasks() throws Exception {
        MainActivity main = startMain(1);
        TaskActivity form = openForm(main, 0);
        type(form.getWindow().getDecorView(), R.id.editTitle, "Move house");
        pickDateTime(form, R.id.deadline_textview, 2031, 5, 1, 12, 0);
        addAction(form, "Pack");
        save(form);
        assertEquals("You must have at least 2 actions for an action task", latestDialogMessage());
        // A blank title counts as an unfilled action once the count rule is met.
        addAction(form, " ");
        save(form);
        assertEquals("Please fill out all action fields", latestDialogMessage());
        // This fills the blank second row with "Unpack", so the actions are saved in row order:
        // Pack, Unpack, Drive.
        addAction(form, "Drive");
        ((android.widget.EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) form.findViewById(R.id.task_actions_container))
                .getChildAt(1)).getChildAt(0)).setText("Unpack");
        save(form);
        assertTrue(form.isFinishing());

        PaveTask task = PaveTask.getAllTasks().get(0);
        ArrayList<Action> actions = Action.getActions(task.getTaskId());
        assertEquals(3, actions.size());
        assertEquals("Pack", actions.get(0).getTitle());
        assertEquals("Unpack", actions.get(1).getTitle());
        assertEquals(task.getTaskId(), actions.get(2).getParentTaskId());

        backToMain();
        // The progress text reads completed/total actions; no action is completed yet, so it reads
        // 0/3.
        assertEquals("0/3", ((TextView) row(allTasks(main), 0).findViewById(R.id.progress_text)).getText().toString());
    }

    /**
     * Saves a task with a 10:00 deadline (600 minutes) on the given day. Actions are attached and
     * the task saved again only when titles are given, because each Action needs the id the first
     * save assigns.
     */
    private PaveTask storedTask(String title, boolean quick, int priority, int deadlineDay, String... actions) {
        PaveTask task = new PaveTask(title, Category.NO_CATEGORY);
        task.setIsQuickTask(quick);
        task.setPriority(priority);
        task.setDeadlineDay(deadlineDay);
        task.setDeadlineTime(600);
        task.save();
        ArrayList<Action> list = new ArrayList<>();
        for (String action : actions) {
            list.add(new Action(action, task.getTaskId(), null, null));
        }
        if (actions.length > 0) {
            task.overrideActions(list);
            task.save();
        }
        return task;
    }

    @Test
    public void editQuickAndActionTasks() throws Exception {
        PaveTask quick = storedTask("Call bank", true, 3, 20310101);
        PaveTask actionTask = storedTask("Paint", false, 1, 20310102, "Buy paint", "Paint walls");
        MainActivity main = startMain(1);

        tapInBar(row(allTasks(main), 0), R.id.edit_task);
        ActivityController<TaskActivity> form = follow(main, TaskActivity.class);
        // Recreating the form checks that the edit form restores its fields without adding a
        // second fragment.
        form.recreate();
        settle();
        TaskActivity edit = form.get();
        assertEquals(1, edit.getSupportFragmentManager().getFragments().size());
        assertEquals("Call bank", ((TextView) edit.findViewById(R.id.editTitle)).getText().toString());
        assertEquals("Call bank", ((TextView) edit.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals("Wed Jan 01 at 10:00", ((TextView) edit.findViewById(R.id.deadline_textview)).getText().toString());
        // Priority 3 is child 2 of the container; its icon shows at alpha 0.7.
        assertEquals(0.7f, ((android.view.ViewGroup) ((android.view.ViewGroup) edit.findViewById(R.id.priority_container))
                .getChildAt(2)).getChildAt(0).getAlpha(), 0.01f);
        type(edit.getWindow().getDecorView(), R.id.editTitle, "Call the bank");
        pickPriority(edit, 5);
        save(edit);
        PaveTask edited = PaveTask.getTask(quick.getTaskId());
        assertEquals("Call the bank", edited.getTitle());
        assertEquals(5, edited.getPriority());
        // Editing updates the same record, so the number of tasks stays at two.
        assertEquals(2, PaveTask.getAllTasks().size());

        tapInBar(row(allTasks(main), 1), R.id.edit_task);
        TaskActivity editActions = follow(main, TaskActivity.class).get();
        android.view.ViewGroup container = editActions.findViewById(R.id.task_actions_container);
        // Two action rows and one other child.
        assertEquals(3, container.getChildCount());
        ((android.view.ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("Action tasks can't have less than 2 actions", ShadowToast.getTextOfLatestToast());
        addAction(editActions, "Clean brushes");
        ((android.view.ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        // Removing an action in the form does not touch the stored actions until the form is
        // saved.
        assertEquals(2, Action.getActions(actionTask.getTaskId()).size());
        save(editActions);
        ArrayList<Action> actions = Action.getActions(actionTask.getTaskId());
        assertEquals(2, actions.size());
        assertEquals("Paint walls", actions.get(0).getTitle());
        assertEquals("Clean brushes", actions.get(1).getTitle());
    }

    @Test
    public void completeAndDeleteFromAllTasks() {
        PaveTask first = storedTask("Email Ann", true, 2, 20310101);
        storedTask("Email Bob", true, 2, 20310102);
        PaveTask third = storedTask("Trip", false, 2, 20310103, "Book", "Pack");
        MainActivity main = startMain(1);
        ListView list = allTasks(main);
        // The adapter reports one more item than the three stored tasks, which is why titles skips
        // the last position.
        assertEquals(4, list.getAdapter().getCount());

        tapInBar(row(list, 0), R.id.complete_task);
        assertEquals("Email Ann completed", ShadowToast.getTextOfLatestToast());
        assertTrue(PaveTask.getTask(first.getTaskId()).isCompleted());
        // A completed task leaves the list, so Email Bob moves up to position 0.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Email Bob", ((PaveTask) list.getAdapter().getItem(0)).getTitle());

        // The complete button is tapped without opening the bar, and the count stays at three.
        android.view.View row = row(list, 0);
        row.findViewById(R.id.complete_task).performClick();
        assertEquals(3, list.getAdapter().getCount());

        // Trip is now at row 1. Deleting it also removes its actions.
        tapInBar(row(list, 1), R.id.delete_task);
        assertNull(PaveTask.getTask(third.getTaskId()));
        assertEquals(0, Action.getActions(third.getTaskId()).size());
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Joins the titles of the list's tasks, skipping the adapter's last position, which is not a
     * task.
     */
    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            titles.append(((PaveTask) list.getAdapter().getItem(i)).getTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void filterAndSortAllTasks() {
        // Deadlines B 5th, C 1st, A 3rd, D 2nd; priorities B 3, C 1, A 5, D 4; only D has
        // progress, 1 of 2 actions done. With no sort the list keeps insertion order.
        storedTask("B", true, 3, 20310105);
        storedTask("C", false, 1, 20310101, "c1", "c2");
        storedTask("A", true, 5, 20310103);
        PaveTask d = storedTask("D", false, 4, 20310102, "d1", "d2");
        d.getActions().get(0).setComplete(true);
        d.getActions().get(0).save();
        MainActivity main = startMain(1);
        ListView list = allTasks(main);
        assertEquals("B C A D", titles(list));

        ((SwitchButton) main.findViewById(R.id.show_filters)).setChecked(true);
        settle();
        // Showing the filters slides the toggle layout down by the height of the filter container.
        assertEquals(main.findViewById(R.id.show_filters_container).getHeight(), main.findViewById(R.id.toggle_layout).getY(), 0.5f);
        ((SwitchButton) main.findViewById(R.id.switch_button_task_filter)).setChecked(true);
        // The type filter starts on quick tasks and keeps only B and A; the right arrow switches
        // it to action tasks.
        assertEquals("B A", titles(list));
        main.findViewById(R.id.task_filter_right).performClick();
        assertEquals("Action Tasks", ((TextView) main.findViewById(R.id.task_filter_text)).getText().toString());
        assertEquals("C D", titles(list));
        ((SwitchButton) main.findViewById(R.id.switch_button_task_filter)).setChecked(false);

        main.findViewById(R.id.sort_by_left).performClick();
        assertEquals("Due Date", ((TextView) main.findViewById(R.id.sort_by_text)).getText().toString());
        ((SwitchButton) main.findViewById(R.id.switch_button_sortby)).setChecked(true);
        // Ascending by deadline: C 1st, D 2nd, A 3rd, B 5th.
        assertEquals("C D A B", titles(list));
        main.findViewById(R.id.order_right).performClick();
        assertEquals("DESC", ((TextView) main.findViewById(R.id.order_text)).getText().toString());
        assertEquals("B A D C", titles(list));
        main.findViewById(R.id.sort_by_right).performClick();
        assertEquals("Priority", ((TextView) main.findViewById(R.id.sort_by_text)).getText().toString());
        // Still descending, the list comes out in priority numbers 1, 3, 4, 5.
        assertEquals("C B D A", titles(list));
        main.findViewById(R.id.sort_by_right).performClick();
        assertEquals("Progress", ((TextView) main.findViewById(R.id.sort_by_text)).getText().toString());
        // Descending by progress puts D, the only task with progress, first; the tasks with none
        // keep insertion order.
        assertEquals("D B C A", titles(list));
        main.findViewById(R.id.order_left).performClick();
        // Ascending puts D last after the three tasks without progress.
        assertEquals("B C A D", titles(list));

        ((SwitchButton) main.findViewById(R.id.switch_button_sortby)).setChecked(false);
        assertEquals("B C A D", titles(list));
    }

    /**
     * Returns the open actions dialog, or null once it has closed.
     */
    static ActionsDialogFragment actionsDialog(MainActivity main) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ActionsDialogFragment) {
                return (ActionsDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void actionsDialogCompletesDeletesAndTimes() {
        PaveTask trip = storedTask("Trip", false, 2, 20310103, "Book", "Pack", "Go", "Pay");
        PaveTask party = storedTask("Party", false, 2, 20310104, "Invite", "Cook");
        MainActivity main = startMain(1);
        ListView list = allTasks(main);

        tapInBar(row(list, 0), R.id.show_actions);
        ActionsDialogFragment dialog = actionsDialog(main);
        ListView actions = dialog.getView().findViewById(R.id.action_list);
        assertEquals(4, actions.getAdapter().getCount());
        // Both taps use rows built before settle. The remaining Go and Pay show that they removed
        // Book and Pack.
        row(actions, 0).findViewById(R.id.delete_action).performClick();
        row(actions, 1).findViewById(R.id.delete_action).performClick();
        settle();
        assertEquals(2, Action.getActions(trip.getTaskId()).size());
        assertEquals("Go", ((Action) actions.getAdapter().getItem(0)).getTitle());
        assertEquals("Pay", ((Action) actions.getAdapter().getItem(1)).getTitle());
        row(actions, 1).findViewById(R.id.delete_action).performClick();
        // With two actions left, a delete is refused with a toast.
        assertEquals("Action tasks can't have less than 2 actions", ShadowToast.getTextOfLatestToast());
        row(actions, 0).findViewById(R.id.finish__action).performClick();
        assertTrue(Action.getActions(trip.getTaskId()).get(0).isComplete());
        // Timing an action closes the dialog, moves the pager to page 0 and makes that action the
        // timed item.
        row(actions, 1).findViewById(R.id.time_action).performClick();
        settle();
        assertNull(actionsDialog(main));
        assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.fragment_pager)).getCurrentItem());
        assertEquals("Pay", ((TextView) main.findViewById(R.id.timed_item_text)).getText().toString());
        assertEquals(2, list.getAdapter().getCount() - 1);

        tapInBar(row(list, 1), R.id.show_actions);
        actions = actionsDialog(main).getView().findViewById(R.id.action_list);
        row(actions, 0).findViewById(R.id.finish__action).performClick();
        // Finishing the last open action completes the task when the dialog is dismissed, so only
        // Trip stays listed.
        row(actions, 1).findViewById(R.id.finish__action).performClick();
        actionsDialog(main).getView().findViewById(R.id.dismiss_dialog).performClick();
        settle();
        assertTrue(PaveTask.getTask(party.getTaskId()).isCompleted());
        assertEquals("Trip", titles(list));
    }
}
