package com.dalrolio.pave;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Database.PaveDBHelper;
import com.dalrolio.pave.Fragments.MainActivityFragments.TaskManagerFragments.TaskListFragment;
import com.dalrolio.pave.Models.AchievementTracker;
import com.dalrolio.pave.services.PaveNotifier;
import com.dalrolio.pave.services.Scheduler;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Robolectric gives every test a new application, but the app's static
 * fields (the shared database helper, the system managers the services keep) outlive a test, as
 * they outlive nothing on a phone; they are pointed at the running test's application here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PaveTestCase {

    protected Application app;

    @Before
    public void pointStaticsAtThisApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(Scheduler.class, "manager", app.getSystemService(Context.ALARM_SERVICE));
        setStatic(PaveNotifier.class, "manager", app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void forgetStatics() throws Exception {
        setStatic(PaveDBHelper.class, "dbHelper", null);
        setStatic(TaskListFragment.class, "fragment", null);
        setStatic(AchievementTracker.class, "tracker", null);
        setStatic(EventBus.class, "defaultInstance", null);
        TaskListFragment.TaskFilterClass.isTaskFilterOn = false;
        TaskListFragment.SortByClass.isSortByFilterOn = false;
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the animations and delayed posts of the screen run out.
     */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    protected ActivityController<MainActivity> mainController;

    protected MainActivity startMain(int page) {
        mainController = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("PREF_FRAGMENT", page)).setup();
        settle();
        return mainController.get();
    }

    /**
     * The main screen comes back to the front, as after another screen closed.
     */
    protected void backToMain() {
        mainController.pause().resume();
        settle();
    }

    /**
     * Starts the activity that the given one asked to start, as the system would.
     */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        settle();
        return controller;
    }

    protected static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    protected NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
