/*
 * Application subclass run once per process start. onCreate stores the application context in a
 * static field and opens the database into another static field. It then schedules the feedback
 * alarm on the first run only, restarts the scheduler's alarms on every start, and loads the
 * Roboto typefaces into static fields that screens read, such as robotoBold for action bar titles.
 * getTracker creates the analytics tracker lazily.
 */
package com.dalrolio.pave;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dalrolio.pave.Database.PaveDBHelper;
import com.dalrolio.pave.Utils.Utility;
import com.dalrolio.pave.services.Scheduler;

public class Pave extends Application {

    public final String LOG_TAG = getClass().getSimpleName();

    /**
     * Null until initializeFonts runs at the end of onCreate.
     */
    public static Typeface robotoCondensedLight, robotoCondensedRegular;
    public static Typeface robotoThin, robotoLight, robotoMedium, robotoRegular, robotoBold;

    private static Context context;
    private Tracker mTracker;

    /**
     * Handle obtained from PaveDBHelper during onCreate; other code reads it through this static
     * field.
     */
    public static SQLiteDatabase database;

    @Override
    public void onCreate() {
        Log.d(LOG_TAG, "!!!Starting Pave!!!");
        super.onCreate();
        // Must be set before the init calls below, because each of them reads the static
        // context.
        context = getApplicationContext();
        initiateDatabase();
        initiateAlarm();
        // Runs on every start, unlike the feedback alarm, which is guarded by a preference flag.
        Scheduler.restartAllAlarms();

        initializeFonts();
    }

    /**
     * Synchronized so that concurrent first calls create a single tracker, configured from the
     * global_tracker XML resource.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    private void initiateDatabase() {
        Log.d(LOG_TAG, "!!!Initializing DB!!!");
        database = PaveDBHelper.getInstance(context).getReadableDatabase();
    }

    private void initiateAlarm() {
        // Schedule the feedback alarm only once; a preference flag records that it was done.
        SharedPreferences pref = getSharedPreferences(Utility.PAVE_PREFS_NAME, Context.MODE_PRIVATE);
        boolean alarmScheduled = pref.getBoolean(Utility.PAVE_ALARM_INIT, false);
        // On later starts the flag is true and scheduling is skipped. The flag is written with
        // apply, so it is saved asynchronously.
        if (!alarmScheduled) {
            Scheduler.startFeedbackAlarm(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(Utility.PAVE_ALARM_INIT, true);
            editor.apply();
        }
    }

    /**
     * Returns null if called before this class's onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Each font is loaded from the app's assets folder by file name.
     */
    private void initializeFonts() {
        robotoThin = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
        robotoLight = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        robotoMedium = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        robotoRegular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");

        robotoCondensedLight = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Light.ttf");
        robotoCondensedRegular = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf");
    }

}
