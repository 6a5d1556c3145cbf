/*
 * Runs a count-up stopwatch for the parent timer fragment's active item and adds the elapsed
 * seconds to that item's per-day time record when stopped. A main-thread Handler posts a tick
 * every 100 ms while running; each tick advances the millisecond counter, steps the circle view,
 * and rewrites the HH:MM:SS label. Play, pause and stop drive the handler and tell the parent
 * whether the timer runs, and play is refused while the parent's countdown is timing an item.
 * Saved time is read back from the label text, so saving must happen before the label is reset.
 */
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

public class TimerFragment extends Fragment implements View.OnClickListener {

    private String LOG_TAG = getClass().getSimpleName();
    private TimerCircles circles;
    private TextView currentTime;
    private ImageView playButton, pauseButton, stopButton;
    /**
     * MSecs grows by 100 per tick; seconds is always MSecs / 1000, rounded down.
     */
    private int MSecs = 0, seconds = 0;
    private TimerThread thread;
    ActivityTimerFragment parent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timer, container, false);

        TextView pageTitle = (TextView) rootView.findViewById(R.id.timer_page_title);
        pageTitle.setText(R.string.timer_text);
        pageTitle.setTypeface(Pave.robotoLight);

        parent = (ActivityTimerFragment) getParentFragment();

        playButton = (ImageView) rootView.findViewById(R.id.play);
        pauseButton = (ImageView) rootView.findViewById(R.id.pause);
        stopButton = (ImageView) rootView.findViewById(R.id.stop);

        circles = (TimerCircles) rootView.findViewById(R.id.timer_circles);
        currentTime = (TextView) rootView.findViewById(R.id.current_time);
        currentTime.setTypeface(Pave.robotoCondensedLight);

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        stopButton.setEnabled(false);

        // The thread is made once per fragment instance, so a recreated view reuses it instead of
        // starting a second tick source.
        if (thread == null) {
            thread = new TimerThread();
            thread.start();
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.pause:
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                thread.stopHandler();
                break;
            case R.id.play:
                // Both timers must not run at once; play is blocked only while the parent has an
                // item and its countdown is running.
                if (parent.getActiveItem() != null && parent.isCountdownRunning())
                    Toast.makeText(getActivity(), "Countdown Timer is currently timing", Toast.LENGTH_SHORT).show();
                else {
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    thread.resumeHandler();
                    stopButton.setEnabled(true);
                    parent.setTimerRunning(true);
                }
                break;
            case R.id.stop:
                stop();
                break;
        }
    }

    private void stop() {
        // Must run first: getTimeSpentThisSession parses the label, which is reset to 00:00:00 a
        // few lines later.
        saveTimeForCurrentSession();

        // reset timer and associated elements
        seconds = 0;
        MSecs = 0;
        thread.stopHandler();
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        currentTime.setText(String.format("%02d:%02d:%02d", 0, 0, 0));
        stopButton.setEnabled(false);
        circles.reset();
        parent.setTimerRunning(false);
    }

    public void prepareToTimeItem() {
        // Saves and clears the running session so the time is credited to the item that was active
        // before the switch.
        stop();
    }

    private long getTimeSpentThisSession() {
        String[] time = currentTime.getText().toString().split(":");
        // For a label of "01:02:03" this gives 3600 + 120 + 3 = 3723 seconds.
        return (Long.valueOf(time[0]) * 3600) + Long.valueOf(time[1]) * 60 + Long.valueOf(time[2]);
    }

    public void saveTimeForCurrentSession() {
        TimeableItem currentItem = parent.getActiveItem();
        // An item deleted while it was timed gets no time.
        if (parent.activeItemExists()) {
            long timeToAdd = getTimeSpentThisSession();

            // A zero-second session writes nothing.
            if (timeToAdd != 0L) {
                // find an existing object for today's date if it exists, add to the current timeSpentThisSession to what already exists
                // else create a new TaskActionTime for today, and set the workTime to timeSpentThisSession
                TaskActionTime taskActionTime = TaskActionTime.getTaskActionTime(currentItem.getId(), PaveDay.generateCurrentDayId(),
                        currentItem.getType() == TimeableItem.TYPE.ACTION);

                // An existing record for this item and today gets the new seconds added; otherwise
                // a new record is created, with the last argument true for actions and false for
                // tasks, matching the lookup flag.
                if (taskActionTime != null) {
                    taskActionTime.setWorkTime(taskActionTime.getWorkTime() + timeToAdd);
                    taskActionTime.save();
                } else {
                    if (currentItem.getType() == TimeableItem.TYPE.TASK)
                        new TaskActionTime(PaveDay.generateCurrentDayId(), currentItem.getId(), timeToAdd, false).save();
                    else
                        new TaskActionTime(PaveDay.generateCurrentDayId(), currentItem.getId(), timeToAdd, true).save();
                }
            }
        }
    }

    private class TimerThread extends Thread {

        @Override
        public void run() {
        }

        /**
         * Field initializers run in the constructor, which is called from onCreateView on the main
         * thread, so this Handler posts to the main looper.
         */
        private Handler handler = new Handler();
        private Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                // updateSecs runs on every 100 ms tick, updateMins once per whole second (MSecs
                // 1000, 2000, ...), and updateHours once per whole minute (MSecs 60000, 120000,
                // ...).
                circles.updateSecs();
                Log.v(LOG_TAG, "updating");
                MSecs += 100;
                seconds = MSecs / 1000;
                if (MSecs % 1000 == 0) {
                    circles.updateMins();
                }
                if (MSecs % 1000 == 0 && seconds % 60 == 0) {
                    circles.updateHours();
                }
                // At 12 hours (seconds 43200) the timer stops and saves itself instead of updating
                // the label.
                if (seconds / 3600 == 12)
                    TimerFragment.this.stop();
                else {
                    // For seconds = 3723 the label reads 01:02:03.
                    currentTime.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
                    // The tick reposts itself, so removing tickRunnable in stopHandler ends the
                    // loop.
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


        /**
         * Removes any pending tick; an in-progress uiRunnable can still repost, since it posts
         * tickRunnable after this runs.
         */
        public void stopHandler() {
            handler.removeCallbacks(tickRunnable);
        }

        public void resumeHandler() {
            // A zero delay starts the first tick at once; later ticks come from uiRunnable
            // reposting itself.
            handler.postDelayed(tickRunnable, 0);
        }

    }
}
