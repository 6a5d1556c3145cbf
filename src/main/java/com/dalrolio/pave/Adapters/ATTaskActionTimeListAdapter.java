/*
 * Adds up logged work time per item, treating tasks and actions as separate items. It shows one
 * row per item with its title, its icon and the total in hours, minutes and seconds. Each item's
 * key is "T" or "A" plus its id, so a task and an action with the same numeric id stay apart.
 * sortTimes folds duplicates into the first TaskActionTime seen for a key and records keys in
 * first-seen order, and getItemId strips the prefix to get back the numeric id.
 */
package com.dalrolio.pave.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Models.TaskActionTime;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ATTaskActionTimeListAdapter extends BaseAdapter {

    /**
     * Each key prefix is one character long, which decodeKey relies on when it drops the first
     * character.
     */
    private static final String TASK = "T";
    private static final String ACTION = "A";

    /**
     * Keys in first-seen order, mapping row position to the merged entry in mTimes.
     */
    private ArrayList<String> indexes = new ArrayList<>();
    private HashMap<String, TaskActionTime> mTimes = new HashMap<>();
    private Context mContext;

    public ATTaskActionTimeListAdapter(Context context, ArrayList<TaskActionTime> times) {
        if (times != null) {
            sortTimes(times);
        }

        mContext = context;
    }

    @Override
    public int getCount() {
        return indexes.size();
    }

    @Override
    public Object getItem(int position) {
        return mTimes.get(indexes.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Only the numeric part is returned, so a task and an action with the same id report equal
        // item ids.
        return decodeKey(indexes.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // in view recycling
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.achievement_tracker_times_item, parent, false);
        }

        TaskActionTime time = mTimes.get(indexes.get(position));

        TextView taskTitle = (TextView) v.findViewById(R.id.task_title);
        taskTitle.setTypeface(Pave.robotoLight);

        TextView taskTimeValue = (TextView) v.findViewById(R.id.task_time_value);
        taskTimeValue.setTypeface(Pave.robotoThin);

        ImageView actionOrTask = (ImageView) v.findViewById(R.id.task_icon);

        String title;
        // The flag decides whether the title is loaded as an Action or as a PaveTask, and which
        // icon and tint mark the row.
        if (time.getIsAction()) {
            title = Action.getAction(time.getItemId()).getTitle();
            actionOrTask.setImageResource(R.drawable.action_icon);
            actionOrTask.setColorFilter(mContext.getResources().getColor(R.color.pave_teal));
        } else {
            title = PaveTask.getTask(time.getItemId()).getTitle();
            actionOrTask.setImageResource(R.drawable.task_icon);
            actionOrTask.setColorFilter(mContext.getResources().getColor(R.color.pave_pink));
        }

        // Example: 3725 seconds gives 1 hour, 125 / 60 = 2 minutes and 5 seconds, shown as "1hr
        // 2mins 5secs".
        long totalSeconds = time.getWorkTime();
        int hours = (int) (totalSeconds / 3600);
        int minutes = (int) ((totalSeconds % 3600) / 60);
        int seconds = (int) (totalSeconds % 60);

        String hourString = "hr";
        String minuteString = "min";
        String secondString = "sec";

        // Units are plural for every count except exactly 1, so zero reads "0hrs".
        if (hours != 1) {
            hourString += "s";
        }

        if (minutes != 1) {
            minuteString += "s";
        }

        if (seconds != 1) {
            secondString += "s";
        }

        taskTitle.setText(title);
        taskTimeValue.setText(hours + hourString + " " + minutes + minuteString + " " + seconds + secondString);

        return v;
    }

    /**
     * Example: entries A5 with 30s, T5 with 10s and A5 with 20s give keys [A5, T5], with A5
     * totalling 50s.
     */
    private void sortTimes(ArrayList<TaskActionTime> times) {
        indexes.clear();
        mTimes.clear();

        for (TaskActionTime time : times) {
            String index = encodeKey(time.getItemId(), time.getIsAction());

            if (mTimes.containsKey(index)) {
                TaskActionTime baseTime = mTimes.get(index);

                long baseWorkTime = baseTime.getWorkTime();
                long newWorkTime = time.getWorkTime();

                // The sum is written into the first object for that key, which changes that object
                // in the caller's list.
                baseTime.setWorkTime(baseWorkTime + newWorkTime);
            } else {
                mTimes.put(index, time);
                indexes.add(index);
            }
        }
    }

    /**
     * Expects a non-null list; the constructor's null check does not cover this method.
     */
    public void updateTimes(ArrayList<TaskActionTime> newTimes) {
        sortTimes(newTimes);

        notifyDataSetChanged();
    }

    private long decodeKey(String index) {
        return Long.parseLong(index.substring(1));
    }

    private String encodeKey(long id, boolean isAction) {
        if (isAction) {
            return ACTION + id;
        } else {
            return TASK + id;
        }
    }
}
