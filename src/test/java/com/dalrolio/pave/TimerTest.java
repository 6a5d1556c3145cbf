/*
 * Tests of the count-up timer and the countdown on the main screen. A task or action is chosen
 * from the task list, and the timer's buttons are then clicked while the main looper's clock is
 * advanced with run. The tests read the HH:MM:SS text the timer shows and compare it with the work
 * time booked in TaskActionTime for today. The countdown's value is set by dragging the handles of
 * the TimerCircles rings with synthetic touch events.
 */
package com.dalrolio.pave;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.CustomViews.TimerCircles;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Models.TaskActionTime;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics let the rings be drawn on a real bitmap before their handles are dragged.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerTest extends PaveTestCase {

    private MainActivity main;

    private static PaveTask quickTask(String title) {
        PaveTask task = new PaveTask(title, Category.NO_CATEGORY);
        task.setDeadlineDay(20310101);
        task.setDeadlineTime(600);
        task.save();
        return task;
    }

    /**
     * Advances the main looper's clock, so posted timer ticks run as if that many seconds had
     * passed.
     */
    private static void run(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Times the task in the given row of All Tasks, from its row's timer button.
     */
    private void timeRow(int position) {
        // Switches to All Tasks first, because timing an item moves the pager to page 0.
        MainScreenTest.selectTab(main, 1);
        ListView list = main.findViewById(R.id.tasks_listview);
        TaskScreens.tapInBar(TaskScreens.row(list, position), R.id.time_task);
    }

    /**
     * The count-up timer or the countdown: child 0 or 1 of the flipper.
     */
    private View timer(int child) {
        return ((android.view.ViewGroup) main.findViewById(R.id.fragments_flipper)).getChildAt(child);
    }

    private static void click(View timer, int id) {
        timer.findViewById(id).performClick();
    }

    private static String shown(View timer) {
        return ((TextView) timer.findViewById(R.id.current_time)).getText().toString();
    }

    private static long booked(long itemId) {
        // Work time booked for the item today, or 0 when no row exists yet.
        TaskActionTime time = TaskActionTime.getTaskActionTime(itemId, PaveDay.generateCurrentDayId(), false);
        return time == null ? 0 : time.getWorkTime();
    }

    @Test
    public void pickAndRemoveTheTimedItem() {
        quickTask("Read");
        main = startMain(1);
        timeRow(0);
        assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.fragment_pager)).getCurrentItem());
        assertEquals("Read", ((TextView) main.findViewById(R.id.timed_item_text)).getText().toString());
        assertEquals(R.drawable.task_icon, shadowOf(((android.widget.ImageView) main.findViewById(R.id.timed_item_type)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.timed_item_remove).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.timed_item_container).getVisibility());
    }

    /**
     * Parses HH:MM:SS into seconds: "01:02:03" gives 3723.
     */
    private static long seconds(String shown) {
        String[] parts = shown.split(":");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    @Test
    public void countUpTimerBooksWorkTime() {
        PaveTask read = quickTask("Read");
        main = startMain(1);
        timeRow(0);
        View timer = timer(0);

        // Stopping before any play books nothing.
        click(timer, R.id.stop);
        assertEquals(0, booked(read.getTaskId()));
        click(timer, R.id.play);
        run(6);
        click(timer, R.id.pause);
        String paused = shown(timer);
        // A lower bound only, since the shown value may trail the looper time by a tick.
        assertTrue(seconds(paused) >= 5);
        run(3);
        // While paused, the shown time does not change as the clock runs.
        assertEquals(paused, shown(timer));
        click(timer, R.id.play);
        run(3);
        long first = seconds(shown(timer));
        assertTrue(first > seconds(paused));
        click(timer, R.id.stop);
        assertEquals("00:00:00", shown(timer));
        // Stop resets the display and books exactly the seconds that were shown.
        assertEquals(first, booked(read.getTaskId()));

        click(timer, R.id.play);
        run(4);
        long second = seconds(shown(timer));
        click(timer, R.id.stop);
        ArrayList<TaskActionTime> rows = TaskActionTime.getAllTaskActionTimesForDay(PaveDay.generateCurrentDayId());
        assertEquals(1, rows.size());
        // A second run adds to the same row for the task and day instead of making a new one; a
        // task is booked with isAction false.
        assertEquals(first + second, rows.get(0).getWorkTime());
        assertFalse(rows.get(0).getIsAction());

        click(timer, R.id.play);
        run(2);
        // The timed task is deleted while the timer runs, and stopping afterwards leaves no row
        // for the day.
        TaskScreens.tapInBar(TaskScreens.row((ListView) main.findViewById(R.id.tasks_listview), 0), R.id.delete_task);
        click(timer, R.id.stop);
        assertEquals(0, TaskActionTime.getAllTaskActionTimesForDay(PaveDay.generateCurrentDayId()).size());
    }

    @Test
    public void timingAnActionBooksItAsAnAction() {
        PaveTask other = quickTask("Read");
        PaveTask task = new PaveTask("Trip", Category.NO_CATEGORY);
        task.setIsQuickTask(false);
        task.setDeadlineDay(20310101);
        task.save();
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new Action("Book", task.getTaskId(), null, null));
        actions.add(new Action("Pack", task.getTaskId(), null, null));
        actions.add(new Action("Go", task.getTaskId(), null, null));
        task.overrideActions(actions);
        task.save();
        main = startMain(1);

        // Row 0 is Read and row 1 is Trip, in insertion order.
        timeRow(0);
        click(timer(0), R.id.play);
        run(4);
        long readSeconds = seconds(shown(timer(0)));
        click(timer(0), R.id.stop);

        MainScreenTest.selectTab(main, 1);
        TaskScreens.tapInBar(TaskScreens.row((ListView) main.findViewById(R.id.tasks_listview), 1), R.id.show_actions);
        settle();
        ListView list = TaskTest.actionsDialog(main).getView().findViewById(R.id.action_list);
        // Times the first action, Book, from the actions dialog.
        TaskScreens.row(list, 0).findViewById(R.id.time_action).performClick();
        settle();
        assertEquals("Book", ((TextView) main.findViewById(R.id.timed_item_text)).getText().toString());
        click(timer(0), R.id.play);
        run(3);
        long bookSeconds = seconds(shown(timer(0)));
        click(timer(0), R.id.stop);

        long bookId = Action.getActions(task.getTaskId()).get(0).getActionId();
        ArrayList<TaskActionTime> rows = TaskActionTime.getAllTaskActionTimesForDay(PaveDay.generateCurrentDayId());
        // One row for the task and one for the action, told apart by getIsAction and matched by
        // item id.
        assertEquals(2, rows.size());
        for (TaskActionTime row : rows) {
            if (row.getIsAction()) {
                assertEquals(bookId, row.getItemId());
                assertEquals(bookSeconds, row.getWorkTime());
            } else {
                assertEquals(other.getTaskId(), row.getItemId());
                assertEquals(readSeconds, row.getWorkTime());
            }
        }

        MainScreenTest.selectTab(main, 1);
        TaskScreens.tapInBar(TaskScreens.row((ListView) main.findViewById(R.id.tasks_listview), 1), R.id.show_actions);
        list = TaskTest.actionsDialog(main).getView().findViewById(R.id.action_list);
        // Deleting the action also deletes its time row, while the task's row stays.
        TaskScreens.row(list, 0).findViewById(R.id.delete_action).performClick();
        settle();
        rows = TaskActionTime.getAllTaskActionTimesForDay(PaveDay.generateCurrentDayId());
        assertEquals(1, rows.size());
        assertEquals(other.getTaskId(), rows.get(0).getItemId());
        assertFalse(rows.get(0).getIsAction());
    }

    /**
     * Drags the handle of a ring (2 hours, 1 minutes, 0 seconds) from where it stands, the given
     * number of steps clockwise from the top of the ring, to another number of steps.
     */
    private static void drag(TimerCircles circles, int ring, int from, int steps) {
        // The ring radii are 4, 5.5 and 7 sixteenths of the width around the centre. The hour ring
        // steps by 30 degrees and the others by 6. An angle of 270 degrees points straight up,
        // because screen y grows downward. For example, ring 1 with 5 steps sits at 300 degrees,
        // which is 5 minutes.
        float width = circles.getWidth();
        float division = width / 16;
        float centre = width / 2;
        float radius = new float[]{4, 5.5f, 7}[ring] * division;
        double step = ring == 2 ? 30 : 6;
        double start = Math.toRadians(270 + from * step);
        double angle = Math.toRadians(270 + steps * step);
        circles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (float) (centre + radius * Math.cos(start)), (float) (centre + radius * Math.sin(start)), 0));
        circles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                (float) (centre + radius * Math.cos(angle)), (float) (centre + radius * Math.sin(angle)), 0));
        circles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void countdownFlipsSetsCountsDownAndBooks() {
        PaveTask read = quickTask("Read");
        main = startMain(1);
        timeRow(0);
        View pageButton = main.findViewById(R.id.pave_button);
        // The page button flips the timer page from the count-up timer to the countdown.
        pageButton.performClick();
        settle();
        View countdown = timer(1);
        assertEquals(View.VISIBLE, countdown.getVisibility());

        click(countdown, R.id.play);
        // Play with no time set is refused with a toast.
        assertEquals("Use scrubbers to pick start time", ShadowToast.getTextOfLatestToast());

        TimerCircles circles = countdown.findViewById(R.id.timer_circles);
        // The rings are drawn once on a square bitmap of their width so that their handles exist
        // to be dragged.
        circles.draw(new Canvas(Bitmap.createBitmap(circles.getWidth(), circles.getWidth(), Bitmap.Config.ARGB_8888)));
        drag(circles, 2, 0, 1);
        drag(circles, 1, 0, 5);
        assertEquals("01:05:00", shown(countdown));
        // A drag starts from where the handle currently stands, here the 5 minute mark.
        drag(circles, 1, 5, 2);
        drag(circles, 0, 0, 3);
        assertEquals("01:02:03", shown(countdown));

        click(countdown, R.id.play);
        run(10);
        long left = seconds(shown(countdown));
        // 01:02:03 is 3723 seconds; after 10 seconds the value must lie strictly between 3700 and
        // 3723.
        assertTrue(left < 3723 && left > 3700);
        click(countdown, R.id.stop);
        assertEquals("00:00:00", shown(countdown));
        // Stop books the counted-down part, start minus what is left: 3723 - 3713 gives 10.
        assertEquals(3723 - left, booked(read.getTaskId()));

        drag(circles, 0, 0, 4);
        click(countdown, R.id.play);
        run(8);
        assertEquals("00:00:00", shown(countdown));
        // A 4 second countdown runs out within the 8 seconds, shows zero and books all 4 without a
        // stop.
        assertEquals(3723 - left + 4, booked(read.getTaskId()));

        drag(circles, 1, 0, 3);
        click(countdown, R.id.play);
        run(20);
        click(countdown, R.id.pause);
        long paused = seconds(shown(countdown));
        click(countdown, R.id.play);
        run(10);
        long resumed = seconds(shown(countdown));
        // After pausing, the value keeps falling once play resumes, by at most 10 seconds over
        // these 10.
        assertTrue(resumed < paused && resumed > paused - 11);
        click(countdown, R.id.stop);
        // 3 minutes is 180 seconds, so this run books 180 minus what was left.
        assertEquals(3723 - left + 4 + 180 - resumed, booked(read.getTaskId()));

        pageButton.performClick();
        settle();
        assertEquals(View.VISIBLE, timer(0).getVisibility());
    }

    /**
     * Flips the timer page to the countdown and draws its rings once, so their handles can be
     * dragged.
     */
    private TimerCircles flipToCountdown() {
        main.findViewById(R.id.pave_button).performClick();
        settle();
        TimerCircles circles = timer(1).findViewById(R.id.timer_circles);
        circles.draw(new Canvas(Bitmap.createBitmap(circles.getWidth(), circles.getWidth(), Bitmap.Config.ARGB_8888)));
        return circles;
    }

    @Test
    public void clocksStopTickingWhenTheScreenCloses() {
        main = startMain(1);
        MainScreenTest.selectTab(main, 0);
        click(timer(0), R.id.play);
        TimerCircles circles = flipToCountdown();
        drag(circles, 0, 0, 30);
        click(timer(1), R.id.play);
        run(2);
        // There are no assertions: the test passes if the clock can run on after the activity is
        // destroyed without any timer tick throwing.
        main.onBackPressed();
        mainController.pause().stop().destroy();
        run(2);
    }

    @Test
    public void switchingItemsAsksFirstAndTimersExcludeEachOther() {
        PaveTask read = quickTask("Read");
        PaveTask write = quickTask("Write");
        main = startMain(1);
        timeRow(0);
        click(timer(0), R.id.play);
        run(4);
        click(timer(0), R.id.pause);
        long readSeconds = seconds(shown(timer(0)));

        TimerCircles circles = flipToCountdown();
        drag(circles, 0, 0, 30);
        click(timer(1), R.id.play);
        // The countdown refuses to start while the count-up timer holds a paused time.
        assertEquals("Timer is currently timing", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.pave_button).performClick();
        settle();

        timeRow(1);
        // Picking another item while a time is held asks first; the negative button keeps Read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("Read", ((TextView) main.findViewById(R.id.timed_item_text)).getText().toString());

        timeRow(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Write", ((TextView) main.findViewById(R.id.timed_item_text)).getText().toString());
        // Accepting the switch books Read's paused seconds and resets the count-up display.
        assertEquals(readSeconds, booked(read.getTaskId()));
        assertEquals("00:00:00", shown(timer(0)));

        drag(circles, 0, 0, 30);
        click(timer(1), R.id.play);
        run(3);
        click(timer(0), R.id.play);
        // The count-up timer refuses to start while the countdown runs, and its display stays at
        // zero.
        assertEquals("Countdown Timer is currently timing", ShadowToast.getTextOfLatestToast());
        assertEquals("00:00:00", shown(timer(0)));
        // 30 seconds were set, so the booked time is 30 minus what the countdown shows.
        long countedDown = 30 - seconds(shown(timer(1)));
        click(timer(1), R.id.stop);
        assertEquals(countedDown, booked(write.getTaskId()));
    }
}
