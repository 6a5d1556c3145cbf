/*
 * Robolectric tests of Pave's main activity, covering the profile goals and picture and the
 * tracker that measures a day's work against those goals. Each test builds its state first, as
 * saved model records through todaysWork and day-specific TaskActionTime entries, or as preference
 * values through setGoals. It then launches MainActivity with the inherited startMain, clicks
 * views and calls settle before reading texts, toasts, images and preferences. The app's
 * preferences file is the state the tests share with the activity, and a second startMain shows
 * that goals and the picture carry over into a new activity. The metric, tap, backAndTap and
 * shownDetails helpers walk from the tracker list into its details lists and back.
 */
package com.dalrolio.pave;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Models.TaskActionTime;
import com.dalrolio.pave.Utils.Utility;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics apply to every test here except the picture test, which overrides the mode with
 * LEGACY on its own method.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackerProfileTest extends PaveTestCase {

    /**
     * Opens the same private preferences file the activity writes goals and the picture URI to,
     * fetched again on each call.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(Utility.PAVE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The profile tests pass 3 to startMain and the tracker tests pass 2.
     */
    @Test
    public void profileGoalsAreStoredAndShownAgain() {
        MainActivity main = startMain(3);
        View banner = main.findViewById(R.id.first_time_label);
        // With nothing saved yet, the first-time banner is showing.
        assertEquals(View.VISIBLE, banner.getVisibility());
        ((EditText) main.findViewById(R.id.work_time_hours)).setText("6");
        // Only the hours field holds text, so the update is refused with a toast and no goal key
        // is written.
        main.findViewById(R.id.update_goals).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains(Utility.PAVE_GOALS_TOTAL_WORK_TIME));

        ((EditText) main.findViewById(R.id.action_number)).setText("8");
        main.findViewById(R.id.update_goals).performClick();
        assertEquals("Goals have been updated", ShadowToast.getTextOfLatestToast());
        // Once both fields hold text, the goals are stored as the strings typed.
        assertEquals("6", prefs().getString(Utility.PAVE_GOALS_TOTAL_WORK_TIME, ""));
        assertEquals("8", prefs().getString(Utility.PAVE_GOALS_ACTIONS, ""));

        main.findViewById(R.id.hide_first_time_label).performClick();
        settle();
        // Hiding slides the banner up by its own measured height, within half a pixel; for
        // example, a height of 120 gives a translationY of -120.
        assertEquals(-banner.getMeasuredHeight(), banner.getTranslationY(), 0.5f);
        // Guards the check above: with a zero height both sides would be 0, and it would pass
        // without any slide.
        assertTrue(banner.getMeasuredHeight() > 0);

        // A new activity has to read the goals back from preferences, and the banner stays gone
        // once the first activity saved goals and dismissed it.
        MainActivity next = startMain(3);
        assertEquals("6", text(next, R.id.work_time_hours));
        assertEquals("8", text(next, R.id.action_number));
        assertEquals(View.GONE, next.findViewById(R.id.first_time_label).getVisibility());
    }

    /**
     * Overload for activities: calls with a MainActivity pick this one, and calls with a metric
     * row or list item pick the View version above.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void profilePictureIsPickedTurnedAndRemembered() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        // A plain 40 by 20 JPEG on disk, which the EXIF tag written below marks as turned 90
        // degrees.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // In legacy graphics mode the shadow bitmap factory does not read real pixels, so it is
        // told this URI's size up front.
        org.robolectric.shadows.ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(photo), 40, 20);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // Writes the orientation tag into the file itself, where the activity will read it after
        // the pick.
        exif.saveAttributes();

        MainActivity main = startMain(3);
        main.findViewById(R.id.select_picture).performClick();
        // The click must start a gallery pick for a result, which the test answers itself with
        // receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();

        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.profile_pic)).getDrawable()).getBitmap();
        // The 90-degree turn swaps the sides: a 40 by 20 image is shown 20 wide and 40 high.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        assertEquals(Uri.fromFile(photo).toString(), prefs().getString(Utility.PAVE_PROFILE_PIC, ""));

        // A fresh activity rebuilds the picture from the stored URI and applies the turn again.
        MainActivity next = startMain(3);
        Bitmap again = ((BitmapDrawable) ((ImageView) next.findViewById(R.id.profile_pic)).getDrawable()).getBitmap();
        assertEquals(40, again.getHeight());

        // A content URI whose provider reports a null file path, although the resolver can still
        // open a stream for it.
        Uri noPath = Uri.parse("content://pave.photos/1");
        ShadowContentResolver.registerProviderInternal("pave.photos", new NoPathProvider());
        shadowOf(app.getContentResolver()).registerInputStream(noPath, new java.io.FileInputStream(photo));
        next.findViewById(R.id.select_picture).performClick();
        pick = shadowOf(next).getNextStartedActivityForResult();
        shadowOf(next).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(noPath));
        settle();
        // The failed pick shows a toast and keeps the earlier picture's URI in preferences.
        assertEquals("Error retrieving photo", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.fromFile(photo).toString(), prefs().getString(Utility.PAVE_PROFILE_PIC, ""));
    }

    /**
     * A picture store whose rows have the file path column but no value in it.
     */
    public static class NoPathProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores every argument and always returns one row whose DATA column is null.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes change nothing: insert gives null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void setGoals(SharedPreferences prefs, String hours, String actions) {
        // commit() writes before returning, so an activity started right after sees these goals;
        // the set flag is stored with them.
        prefs.edit().putBoolean(Utility.PAVE_PREFS_SET, true)
                .putString(Utility.PAVE_GOALS_TOTAL_WORK_TIME, hours)
                .putString(Utility.PAVE_GOALS_ACTIONS, actions).commit();
    }

    /**
     * Every fixture task has no category and the same fixed deadline day and time values.
     */
    private static PaveTask task(String title) {
        PaveTask task = new PaveTask(title, Category.NO_CATEGORY);
        task.setDeadlineDay(20310101);
        task.setDeadlineTime(600);
        return task;
    }

    /**
     * Today's work: two completed quick tasks, one open one, three of four actions done, and work
     * times of an hour and a half in all.
     */
    private static PaveTask todaysWork() {
        PaveTask open = task("Open");
        open.save();
        // Each done task is saved once while open, then saved again after being marked complete.
        for (String title : new String[]{"Done one", "Done two"}) {
            PaveTask done = task(title);
            done.save();
            done.setComplete(true);
            done.save();
        }
        // Trip is marked as not quick and saved before its id is read for the four actions.
        PaveTask trip = task("Trip");
        trip.setIsQuickTask(false);
        trip.save();
        ArrayList<Action> actions = new ArrayList<>();
        for (String title : new String[]{"Book", "Pack", "Go", "Return"}) {
            actions.add(new Action(title, trip.getTaskId(), null, null));
        }
        trip.overrideActions(actions);
        trip.save();
        // Three of the four actions are completed and saved one by one; Return stays open.
        for (int i = 0; i < 3; i++) {
            actions.get(i).setComplete(true);
            actions.get(i).save();
        }
        // Time in seconds: 3600 on the open task, plus 1725 + 75 = 1800 on Book, for 5400 or 1hr
        // 30mins in all; the last argument is false for the task entry and true for the action
        // entries.
        int today = PaveDay.generateCurrentDayId();
        new TaskActionTime(today, open.getTaskId(), 3600, false).save();
        new TaskActionTime(today, actions.get(0).getActionId(), 1725, true).save();
        new TaskActionTime(today, actions.get(0).getActionId(), 75, true).save();
        return open;
    }

    /**
     * Row index-th of the tracker list; the tests read 0 as tasks, 1 as actions, 2 as time and 3
     * as overall progress.
     */
    private static View metric(MainActivity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.tracker_container)).getChildAt(index);
    }

    @Test
    public void trackerShowsTodayAgainstTheGoals() {
        todaysWork();
        MainActivity withoutGoals = startMain(2);
        // Only the two completed tasks count; the open task and the unfinished Trip do not.
        assertEquals("2", text(metric(withoutGoals, 0), R.id.tasks_completed));
        assertEquals("Tasks completed", text(metric(withoutGoals, 0), R.id.title_item));
        assertEquals("3 actions completed", text(metric(withoutGoals, 1), R.id.secondaryText));
        // 5400 seconds appear as whole hours and minutes, 1hr 30mins.
        assertEquals("1hr 30mins spent", text(metric(withoutGoals, 2), R.id.secondaryText));
        assertEquals("Set your goals on the profile page to see your progress", text(metric(withoutGoals, 3), R.id.secondaryText));

        // Goals of 2 hours and 4 actions give 3/4 = 75% for actions and 90/120 minutes = 75% for
        // time, so the overall line and the progress bar read 75.
        setGoals(prefs(), "2", "4");
        MainActivity main = startMain(2);
        assertEquals("Today", text(main, R.id.current_day));
        assertEquals("3 actions completed, 75% achieved", text(metric(main, 1), R.id.secondaryText));
        assertEquals("1hr 30mins spent, 75% achieved", text(metric(main, 2), R.id.secondaryText));
        assertEquals("75% of achieved", text(metric(main, 3), R.id.secondaryText));
        assertEquals(75, ((ProgressBar) metric(main, 3).findViewById(R.id.progress)).getProgress());

        // Against 1 hour and 3 actions, time alone would be 90/60 = 150% and actions 100%, yet the
        // overall line reads 100%.
        setGoals(prefs(), "1", "3");
        assertEquals("100% of achieved", text(metric(startMain(2), 3), R.id.secondaryText));
    }

    @Test
    public void otherDaysByArrowsAndPicker() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Day ids for one and ten days before today, built from Calendar fields that include the
        // zero-based month.
        int yesterday = PaveDay.generateDayId(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        day.add(Calendar.DAY_OF_MONTH, -9);
        int tenDaysAgo = PaveDay.generateDayId(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // 7500 s is 2h 5min and 3780 s is 1h 3min, the totals expected on those two days.
        new TaskActionTime(yesterday, 1, 7500, false).save();
        new TaskActionTime(tenDaysAgo, 1, 3780, false).save();
        task("Task").save();
        MainActivity main = startMain(2);

        // On today there is no later day, so the forward arrow is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.next_day).getVisibility());
        main.findViewById(R.id.prev_day).performClick();
        assertEquals("Yesterday", text(main, R.id.current_day));
        assertEquals("2hrs 5mins spent", text(metric(main, 2), R.id.secondaryText));
        main.findViewById(R.id.next_day).performClick();
        assertEquals("Today", text(main, R.id.current_day));
        // A click on the hidden arrow still runs its handler, yet the day stays at today.
        main.findViewById(R.id.next_day).performClick();
        assertEquals("Today", text(main, R.id.current_day));
        // Nothing was recorded today in this test, so the total is zero.
        assertEquals("0hrs 0mins spent", text(metric(main, 2), R.id.secondaryText));

        main.findViewById(R.id.current_day).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker offers no date after the current moment.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // day was moved back 1 day and then 9 more, so the picker lands on the ten-days-ago entry.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Days other than today and yesterday get a title of short weekday, month and day of month
        // in English.
        assertEquals(new java.text.SimpleDateFormat("EEE MMM dd", java.util.Locale.ENGLISH).format(day.getTime()),
                text(main, R.id.current_day));
        assertEquals("1hr 3mins spent", text(metric(main, 2), R.id.secondaryText));
    }

    /**
     * Taps a tracker row and then lets the details screen finish appearing.
     */
    private static void tap(View metric) {
        TaskScreens.tap(metric);
        settle();
    }

    /**
     * Back from the details to the list, then a tap on another metric.
     */
    private static void backAndTap(MainActivity main, int metric) {
        main.findViewById(R.id.back_arrow).performClick();
        settle();
        tap(metric(main, metric));
    }

    /**
     * Returns the list in the first visible page of the details container, or null when no page is
     * visible.
     */
    private static ListView shownDetails(MainActivity main) {
        ViewGroup container = main.findViewById(R.id.details_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return container.getChildAt(i).findViewById(R.id.tasks_container);
            }
        }
        return null;
    }

    @Test
    public void detailsOfTasksActionsAndTimes() {
        PaveTask open = todaysWork();
        MainActivity main = startMain(2);

        tap(metric(main, 0));
        assertEquals("Completed tasks", text(main, R.id.details_title));
        ListView tasks = shownDetails(main);
        // The two completed tasks are listed, with Done one in the first row; getView is called
        // without a view to reuse.
        assertEquals(2, tasks.getAdapter().getCount());
        assertEquals("Done one", text(tasks.getAdapter().getView(0, null, tasks), R.id.task_title));

        backAndTap(main, 1);
        assertEquals("Completed actions", text(main, R.id.details_title));
        ListView grouped = shownDetails(main);
        // Actions are grouped by their task: one Trip group holding its three completed actions.
        assertEquals(1, grouped.getAdapter().getCount());
        View group = grouped.getAdapter().getView(0, null, grouped);
        assertEquals("Trip", text(group, R.id.task_title));
        assertEquals(3, ((ListView) group.findViewById(R.id.actions_container)).getAdapter().getCount());

        backAndTap(main, 2);
        assertEquals("Work times", text(main, R.id.details_title));
        ListView times = shownDetails(main);
        // Two rows: 3600 s for the open task, and Book's two entries (1725 + 75) merged into one
        // 1800 s row, shown as 0hrs 30mins 0secs.
        assertEquals(2, times.getAdapter().getCount());
        View first = times.getAdapter().getView(0, null, times);
        assertEquals(open.getTitle(), text(first, R.id.task_title));
        assertEquals("1hr 0mins 0secs", text(first, R.id.task_time_value));
        assertEquals("0hrs 30mins 0secs", text(times.getAdapter().getView(1, null, times), R.id.task_time_value));

        // Deleting the open task drops its time row when the list is opened again, leaving only
        // Book.
        open.delete();
        backAndTap(main, 2);
        times = shownDetails(main);
        assertEquals(1, times.getAdapter().getCount());
        assertEquals("Book", text(times.getAdapter().getView(0, null, times), R.id.task_title));

        // Yesterday has no entries in this test, so the details page shows its empty message
        // instead of a list.
        main.findViewById(R.id.prev_day).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nothing_to_display).getVisibility());
        assertEquals("No work time was recorded on this day", text(main, R.id.nothing_to_display));
        main.findViewById(R.id.back_arrow).performClick();
        settle();
        // The back arrow brings the tracker list's container back into view.
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.tracker_container).getParent()).getVisibility());
    }
}
