package com.dalrolio.pave.Fragments.MainActivityFragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.pave.CustomViews.TimerCircles;
import com.dalrolio.pave.Interfaces.TimeableItem;
import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Models.TaskActionTime;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

/**
 * Counts down from a time picked with the scrubbers in the circles, and on stop books the elapsed
 * time against the parent's active item.
 */
public class CountdownFragment extends Fragment implements View.OnClickListener {
    private String LOG_TAG = this.getClass().getSimpleName();

    //Views
    private TimerCircles circles;
    private ImageView startButton;
    private ImageView pauseButton;
    private ImageView stopButton;
    private TextView currentTime;
    //

    private boolean canUpdateMins = false;
    private boolean canUpdateHours = false;

    /**
     * Created once and kept across view re-creation. Its Handler is built while the fragment
     * inflates its view, so it posts to the UI thread's looper.
     */
    private TimerThread thread;

    //Activity fragment owning this
    ActivityTimerFragment parent;
    //

    long MSecs = 0;     //Milliseconds the user has input
    long seconds = 0;   //Seconds the user has inputted
    long mins = 0;      //Minutes the user has inputted
    long hours = 0;     //Hours the user has inputted

    private String startTimeString; //The time saved from starting a session that will be used to compare with the time when we leave the fragment. The difference will be the amount of time to be saved

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_countdown, container, false);
        TextView pageTitle = (TextView)rootView.findViewById(R.id.timer_page_title);
        pageTitle.setText(R.string.countdown_text);
        pageTitle.setTypeface( Pave.robotoLight);

        parent = (ActivityTimerFragment)getParentFragment();

        //Set-up views
        circles = (TimerCircles)rootView.findViewById(R.id.timer_circles);
        circles.setParentFragment(this);
        startButton = (ImageView)rootView.findViewById(R.id.play);
        pauseButton = (ImageView)rootView.findViewById(R.id.pause);
        stopButton = (ImageView)rootView.findViewById(R.id.stop);
        currentTime = (TextView)rootView.findViewById(R.id.current_time);
        currentTime.setTypeface(Pave.robotoCondensedLight);
        //

        //Set-up listeners
        startButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        //

        //Thread is what makes the time changes. Thread sends call to a handler to make a ui change on a repeating basis. Thread isn't doing much
        if (thread == null) {
            thread = new TimerThread();
            thread.start();
        }
        //

        return rootView;
    }

    /**
     * When the timer is in edit mode, and the user changes the time using the scrubbers, change the current time to match so the user can see the time change immediately*
     */
    public void updateCurrentTime(int units, int value) {
        // Units 0, 1 and 2 set seconds, minutes and hours. Any other value changes nothing but
        // still redraws the text.
        switch (units) {
            case 0:
                seconds = value;
                break;
            case 1:
                mins = value;
                break;
            case 2:
                hours = value;
                break;
        }

        // Example: hours 1, mins 5, seconds 9 show as "01:05:09".
        currentTime.setText(String.format("%02d:%02d:%02d", hours, mins, seconds));
        // Every scrub moves the session start, so only time counted down after the last edit is
        // saved.
        startTimeString = currentTime.getText().toString();

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.play:
                // Starts only if no item is active or the parent timer is idle.
                if(parent.getActiveItem() == null || !parent.isTimerRunning()) {
                    // MSecs is computed from hours, mins and seconds unless a paused countdown
                    // holds it; stop sets it back to 0.
                    if (MSecs == 0) {
                        prepareCountdown();
                    }
                    // A total of zero means nothing was picked.
                    if (MSecs != 0) {

                        circles.setInEditMode(false);
                        startButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                        thread.resumeHandler();

                        stopButton.setEnabled(true);

                        parent.setCountdownRunning(true);
                    }
                    else {
                        Toast.makeText(getActivity(), "Use scrubbers to pick start time", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Timer is currently timing", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.pause:
                pauseButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                thread.stopHandler();
                break;

            case R.id.stop:
                stop();
                break;

        }
    }

    /**
     * The countdown fragment counts down for a set amount of time. Therefore, to get this amount of time, calculate the milliseconds needed
     * to count down using the scrubbers in the circles.
     */
    private void prepareCountdown() {
        // Example: 1 h 2 min 3 s gives (3600 + 120 + 3) * 1000 = 3,723,000 ms.
        MSecs = (long)((hours * 3600) + (mins * 60) + (seconds)) * 1000;
    }

    /**
     * Reset all the times to 0 and save the time spent during session.
     */
    private void stop() {
        // Must run before the display is reset and startTimeString is cleared, because it reads
        // both.
        saveTimeForCurrentSession();
        circles.setInEditMode(true);
        hours = 0; mins = 0; seconds = 0;
        thread.stopHandler();

        pauseButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);

        hours = 0; mins = 0; seconds = 0; MSecs = 0;
        currentTime.setText(String.format("%02d:%02d:%02d", 0, 0, 0));
        // With no start string, later saves do nothing until the scrubbers set a new one. A second
        // stop therefore books nothing twice.
        startTimeString = null;

        stopButton.setEnabled(false);

        circles.reset();

        canUpdateMins = false;
        canUpdateHours = false;

        parent.setCountdownRunning(false);
    }

    //Timer related methods
    public void prepareToTimeItem() {
        // Stopping also saves, so the countdown's time is booked before another item is timed.
        stop();
    }

    /**
     * Creates a TaskActionTime object out of time spent and the current active timable item
     * Takes care of whether the object has to be overwritten of it object can be outright created
     */
    public void saveTimeForCurrentSession() {
        // Needs an active item that still exists and a session start. Zero elapsed seconds saves
        // nothing.
        TimeableItem timeableItem = parent.getActiveItem();
        if (parent.activeItemExists() && startTimeString != null) {
            long timeToAdd = getTimeSpentThisSession();

            if (timeToAdd != 0) {
                TaskActionTime taskActionTime = TaskActionTime.getTaskActionTime(timeableItem.getId(), PaveDay.generateCurrentDayId(),
                        timeableItem.getType() == TimeableItem.TYPE.ACTION);

                // An existing record for this item and today gets the time added. Otherwise a new
                // one is made, with the flag false only for tasks.
                if (taskActionTime != null) {
                    taskActionTime.setWorkTime(taskActionTime.getWorkTime() + timeToAdd);
                    taskActionTime.save();

                } else {
                    if (timeableItem.getType() == TimeableItem.TYPE.TASK) {
                        new TaskActionTime(PaveDay.generateCurrentDayId(), timeableItem.getId(), timeToAdd, false).save();
                    } else {
                        new TaskActionTime(PaveDay.generateCurrentDayId(), timeableItem.getId(), timeToAdd, true).save();
                    }
                }
            }
        }
    }

    private long getTimeSpentThisSession() {
        // Both strings are "HH:MM:SS". Example: start "00:10:00" and now "00:07:30" give 600 - 450
        // = 150 seconds.
        String[] startTime = startTimeString.split(":");
        long startTimeSecs = (Long.valueOf(startTime[0]) * 3600) + (Long.valueOf(startTime[1]) * 60) + Long.valueOf(startTime[2]);
        String[] time = currentTime.getText().toString().split(":");
        long timeSecs = Long.valueOf(time[0]) * 3600 + Long.valueOf(time[1]) * 60 + Long.valueOf(time[2]);

        return startTimeSecs - timeSecs;
    }


    private class TimerThread extends Thread {
        private Handler handler = new Handler();
        public void run() {

        }

        Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                circles.updateSecs();
                //Millisecond downfall
                MSecs -= 100;
                seconds = MSecs / 1000;

                //Checking to see when we need to update the mins and hours
                if ((seconds % 60) == 0 && !canUpdateMins) {//we are at the start of a new minute so we need to update the mins
                    Log.v(LOG_TAG, "Can update mins");
                    canUpdateMins = true;
                }

                // Set the first time the remainder is a whole number of hours.
                if ((seconds % 3600) / 60 == 0 && !canUpdateHours) {
                    if ((seconds % 60) == 0) {
                        Log.v(LOG_TAG, "Can update hours");
                        canUpdateHours = true;
                    }
                }
                //

                //Updating the mins and hours
                if (MSecs % 1000 == 0) {
                    if (canUpdateMins) {
                        circles.updateMins();
                    }
                }

                if (MSecs % 1000 == 0) {
                    if ((seconds % 60) == 0) {
                        if (canUpdateHours) {
                            circles.updateHours();
                        }
                    }
                }

                // Starting from whole seconds and dropping by 100, MSecs reaches exactly 0, which
                // ends and saves the session. Qualified, since a bare stop() here is Thread.stop().
                if (MSecs == 0) {
                    CountdownFragment.this.stop();
                } else {
                    // Example: 3723 seconds show as "01:02:03".
                    currentTime.setText(String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60));
                    handler.postDelayed(tickRunnable, 100);
                }
            }
                };

        final Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Once the fragment has left its activity, the ticks end here.
                if (getActivity() != null)
                    getActivity().runOnUiThread(uiRunnable);
            }
        };

    public void stopHandler() {
        // Cancels the pending tick. MSecs keeps its value.
        handler.removeCallbacks(tickRunnable);
    }

    public void resumeHandler() {
        // The first tick runs at once, so 100 ms is taken off immediately.
        handler.postDelayed(tickRunnable, 0);
    }
}
}
