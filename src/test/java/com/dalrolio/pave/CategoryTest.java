/*
 * Robolectric tests for categories. They cover the category grid on main page 1, creating and
 * renaming categories through the name dialog, the per-category task screen, and deleting a
 * category from its screen or by long pressing a grid cell. Tasks and categories are saved
 * straight to storage before MainActivity starts, so the screens load them when they are created.
 * cell() asks the grid's adapter for a freshly inflated view on each call, rather than reading the
 * on-screen child. answerNameDialog is also used by MainScreenTest.
 */
package com.dalrolio.pave;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.pave.Activities.CategoryActivity;
import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveTask;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends PaveTestCase {

    /**
     * Saves a task with a deadline day far in the future and deadline time 600, which is minutes
     * after midnight (10:00).
     */
    private static PaveTask task(String title, long categoryId, boolean completed) {
        PaveTask task = new PaveTask(title, categoryId);
        task.setDeadlineDay(20310101);
        task.setDeadlineTime(600);
        task.save();
        // A completed task is saved a second time after setComplete, so the flag is stored as
        // well.
        if (completed) {
            task.setComplete(true);
            task.save();
        }
        return task;
    }

    private static Category category(String name) {
        Category category = new Category(name);
        category.save();
        return category;
    }

    private static GridView grid(MainActivity main) {
        return main.findViewById(R.id.categories_grid);
    }

    /**
     * Passing a null convertView makes the adapter build a new cell from its current data. Clicks
     * on that cell still run the listeners the adapter attached.
     */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Types the name into the category dialog that is showing and presses Save.
     */
    static void answerNameDialog(String name) {
        // Uses the most recently created dialog, so the caller must have opened the name dialog
        // just before.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editCategoryName)).setText(name);
        // The positive button is Save. settle() runs afterwards so the grid or title reflect the
        // save before callers assert.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String dialogTitle() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /**
     * The grid shows three special cells first, then the user categories. In this test's data, a,
     * b and d are incomplete, c is completed, and d has no category.
     */
    @Test
    public void gridListsSpecialAndUserCategoriesWithCounts() {
        Category work = category("Work");
        category("Home");
        task("a", work.id, false);
        task("b", work.id, false);
        task("c", work.id, true);
        task("d", Category.NO_CATEGORY, false);
        GridView grid = grid(startMain(1));

        // Three special cells plus Work and Home give five.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Incomplete", text(cell(grid, 0), R.id.category_name));
        // The incomplete count spans every category: a and b (Work) plus d (none) give 3.
        assertEquals("3 Tasks", text(cell(grid, 0), R.id.task_number));
        // Only c is completed. A count of one uses the singular label.
        assertEquals("1 Task", text(cell(grid, 1), R.id.task_number));
        assertEquals("Uncategorized", text(cell(grid, 2), R.id.category_name));
        assertEquals("Work", text(cell(grid, 3), R.id.category_name));
        // A user category counts all its tasks, completed or not, so Work shows a, b and c.
        assertEquals("3 Tasks", text(cell(grid, 3), R.id.task_number));
        assertEquals("0 Tasks", text(cell(grid, 4), R.id.task_number));
        // Home has no tasks, so its cell shows the empty_box icon.
        assertEquals(R.drawable.empty_box, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) cell(grid, 4).findViewById(R.id.category_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newCategoryFromTheRoundMenu() throws Exception {
        MainActivity main = startMain(1);
        FloatingActionMenu menu = main.findViewById(R.id.pave_button_menu);
        MainScreenTest.clickMenuButton(menu);
        settle();
        // The third labelled menu item opens the name dialog and closes the menu and the overlay.
        MainScreenTest.menuButtons(menu).get(2).performClick();
        settle();
        assertFalse(menu.isOpened());
        assertFalse(main.findViewById(R.id.overlay).isClickable());
        assertEquals("Create category", dialogTitle());
        // A name of spaces only is refused, with an error message in place of a saved category.
        answerNameDialog("   ");
        assertEquals("The category name must not be empty", latestDialogMessage());

        MainScreenTest.menuButtons(menu).get(2).performClick();
        settle();
        answerNameDialog("Garden");
        MainScreenTest.menuButtons(menu).get(2).performClick();
        settle();
        answerNameDialog("Garage");
        assertEquals(2, Category.getAllCategories(false).size() - 1);
        GridView grid = grid(main);
        // Garage was created after Garden and lands in the last cell, index 4 after the three
        // special cells and Garden.
        assertEquals("Garage", text(cell(grid, 4), R.id.category_name));

        MainScreenTest.menuButtons(menu).get(2).performClick();
        settle();
        answerNameDialog("Garden");
        // Reusing an existing name is refused. The assertion after it shows the grid still has
        // five cells.
        assertEquals("A category with this name already exists", latestDialogMessage());
        assertEquals(6, grid.getAdapter().getCount() + 1);
    }

    /**
     * Clicks a cell's info container, which starts CategoryActivity, and returns the started
     * screen.
     */
    private CategoryActivity openCell(MainActivity main, int position) {
        cell(grid(main), position).findViewById(R.id.category_info_container).performClick();
        return follow(main, CategoryActivity.class).get();
    }

    @Test
    public void categoryScreenListsItsTasksAndHidesEditsOnSpecialOnes() {
        Category work = category("Work");
        task("Report", work.id, false);
        task("Slides", work.id, false);
        task("Loose", Category.NO_CATEGORY, true);
        task("Errand", Category.NO_CATEGORY, false);
        MainActivity main = startMain(1);

        CategoryActivity screen = openCell(main, 3);
        assertEquals("Work", text(screen.getWindow().getDecorView(), R.id.action_bar_title));
        ListView tasks = screen.findViewById(R.id.tasks_container);
        assertEquals(3, tasks.getAdapter().getCount());
        // A user category shows the delete control on its screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_category_container).getVisibility());

        // Completing the second row stores the flag on Slides, but Slides stays at position 1 in
        // the list.
        TaskScreens.tapInBar(TaskScreens.row(tasks, 1), R.id.complete_task);
        assertTrue(PaveTask.getAllTasks().get(1).isCompleted());
        assertEquals("Slides", ((PaveTask) tasks.getAdapter().getItem(1)).getTitle());
        // Timing a task closes the category screen and puts that task's title in MainActivity's
        // timed-item bar.
        TaskScreens.tapInBar(TaskScreens.row(tasks, 0), R.id.time_task);
        assertTrue(screen.isFinishing());
        assertEquals("Report", text(main.getWindow().getDecorView(), R.id.timed_item_text));

        // Cell 1 is the Completed special category. Special categories hide both the delete
        // control and the rename control.
        CategoryActivity completed = openCell(main, 1);
        assertEquals("Completed", text(completed.getWindow().getDecorView(), R.id.action_bar_title));
        assertEquals(3, ((ListView) completed.findViewById(R.id.tasks_container)).getAdapter().getCount());
        assertEquals(View.GONE, completed.findViewById(R.id.delete_category_container).getVisibility());
        assertEquals(View.GONE, completed.findViewById(R.id.edit_category_name_container).getVisibility());
    }

    @Test
    public void renameCategory() {
        Category work = category("Work");
        category("Home");
        MainActivity main = startMain(1);
        cell(grid(main), 3).findViewById(R.id.category_info_container).performClick();
        ActivityController<CategoryActivity> controller = follow(main, CategoryActivity.class);
        // The rename dialog is opened and the activity is then recreated. Afterwards the screen
        // holds a single fragment and the dialog from before is no longer showing.
        controller.get().findViewById(R.id.edit_category_name).performClick();
        settle();
        controller.recreate();
        settle();
        CategoryActivity screen = controller.get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.edit_category_name).performClick();
        settle();
        assertEquals("Rename category", dialogTitle());
        answerNameDialog("Office");
        // The rename is stored and the action bar title updates at the same time.
        assertEquals("Office", Category.getCategory(work.id).getName());
        assertEquals("Office", text(screen.getWindow().getDecorView(), R.id.action_bar_title));

        screen.findViewById(R.id.edit_category_name).performClick();
        settle();
        // Home already exists, so the rename is refused and the stored name stays Office.
        answerNameDialog("Home");
        assertEquals("A category with this name already exists", latestDialogMessage());
        assertEquals("Office", Category.getCategory(work.id).getName());
    }

    @Test
    public void deleteCategoryFromItsScreenAndFromTheGrid() {
        Category work = category("Work");
        Category home = category("Home");
        Category car = category("Car");
        PaveTask report = task("Report", work.id, false);
        report.setReminderDay(20310101);
        report.setReminderTime(600);
        report.save();
        task("Dishes", home.id, false);
        MainActivity main = startMain(1);
        // Alarms are counted after startup, so the only later change is the cancelled reminder of
        // Report.
        int alarms = shadowOf(alarmManager()).getScheduledAlarms().size();

        CategoryActivity screen = openCell(main, 3);
        // Deleting Work from its own screen asks for confirmation. Confirming finishes the screen,
        // removes the category and its task, and cancels that task's reminder alarm.
        screen.findViewById(R.id.delete_category).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertNull(Category.getCategory(work.id));
        assertNull(PaveTask.getTask(report.getTaskId()));
        assertEquals(alarms - 1, shadowOf(alarmManager()).getScheduledAlarms().size());

        backToMain();
        GridView grid = grid(main);
        // The grid is back to five cells: three special cells plus Home and Car.
        assertEquals(5, grid.getAdapter().getCount());
        View special = cell(grid, 0);
        special.findViewById(R.id.category_info_container).performLongClick();
        // A long press on a special cell shows a toast and no delete overlay.
        assertEquals("This category can't be deleted", ShadowToast.getTextOfLatestToast());

        View homeCell = cell(grid, 3);
        homeCell.findViewById(R.id.category_info_container).performLongClick();
        settle();
        // A long press fades the cell's delete overlay in; cancel fades it back to alpha 0.
        assertEquals(1f, homeCell.findViewById(R.id.delete_overlay).getAlpha(), 0.01f);
        homeCell.findViewById(R.id.cancel_delete).performClick();
        settle();
        assertEquals(0f, homeCell.findViewById(R.id.delete_overlay).getAlpha(), 0.01f);
        homeCell.findViewById(R.id.category_info_container).performLongClick();
        // Home and Car are each deleted through a long press followed by the delete control, with
        // one settle() after both.
        homeCell.findViewById(R.id.delete_category).performClick();
        View carCell = cell(grid, 4);
        carCell.findViewById(R.id.category_info_container).performLongClick();
        carCell.findViewById(R.id.delete_category).performClick();
        settle();
        assertNull(Category.getCategory(home.id));
        assertNull(Category.getCategory(car.id));
        // Only the three special cells remain. Dishes went with Home, so no tasks are left at all.
        assertEquals(3, grid.getAdapter().getCount());
        ArrayList<PaveTask> left = PaveTask.getAllTasks();
        assertEquals(0, left.size());
    }
}
