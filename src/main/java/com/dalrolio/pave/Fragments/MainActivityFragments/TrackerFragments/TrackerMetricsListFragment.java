/*
 * Builds the tracker summary list of four metric rows (tasks, actions, time and overall goal) and
 * fills their text and progress for one day from the parent's tracker. As in the details fragment,
 * getInstance stores the parent in a static field. onCreateView reads the parent's day and calls
 * setViewForDay, so getInstance must come before the view is created. Tapping the task, action or
 * time row asks the parent to switch to the details screen with the matching target code. The
 * overall row gets no click listener.
 */
package com.dalrolio.pave.Fragments.MainActivityFragments.TrackerFragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrolio.pave.CustomViews.TrackerItemView;
import com.dalrolio.pave.CustomViews.TrackerTaskItemView;
import com.dalrolio.pave.Fragments.MainActivityFragments.TrackerFragment;
import com.dalrolio.pave.Interfaces.TrackerMetricClicked;
import com.dalrolio.pave.R;

public class TrackerMetricsListFragment extends Fragment {
    private static final int TITLE_RESOURCE = R.string.tracker_title;

    private static TrackerFragment mParentFrag = null;
    private TrackerItemView time;
    private TrackerItemView action;
    private TrackerItemView overall;
    private TrackerTaskItemView task;

    public TrackerMetricsListFragment() {
    }

    public static TrackerMetricsListFragment getInstance(TrackerFragment parentFrag) {
        mParentFrag = parentFrag;
        return new TrackerMetricsListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tracker_list, container, false);
        LinearLayout itemContainer = (LinearLayout) v.findViewById(R.id.tracker_container);
        itemContainer.setBackgroundColor(Color.WHITE);

        // The rows are created in one order but appear in the order of the addView calls below:
        // task, action, time, overall.
        time = new TrackerItemView(getActivity(), itemContainer, R.color.orange, R.drawable.clock_2, new TimeOnClickListener());
        action = new TrackerItemView(getActivity(), itemContainer, R.color.red, R.drawable.shield_2, new ActionOnClickListener());
        // The overall row gets a null click listener, since there is no details target for it.
        overall = new TrackerItemView(getActivity(), itemContainer, R.color.pave_teal, R.drawable.diamond, null);
        task = new TrackerTaskItemView(getActivity(), itemContainer, R.color.green, R.drawable.checked_1, new TaskOnClickListener());

        itemContainer.addView(task.getView());
        itemContainer.addView(action.getView());
        itemContainer.addView(time.getView());
        itemContainer.addView(overall.getView());

        time.setTitle("Time");
        action.setTitle("Action");
        overall.setTitle("Overall Goal");

        // The rows are filled right away from the parent's current day, so the list is never shown
        // blank.
        setViewForDay(mParentFrag.day.getDayId());

        return v;
    }

    public void setViewForDay(int id) {
        // This value is fractional hours. For example, 2.75 gives 9900 seconds, 165 minutes and
        // 165 % 60 = 45, which shows as "2hrs 45mins". Rounding to whole seconds first keeps a
        // float just under a whole minute from losing that minute.
        float hoursSpent = mParentFrag.tracker.getHoursSpentForDay(id);
        // Percentages and progress bars are computed only when goals are set; otherwise those rows
        // keep their progress and the overall row shows a prompt instead.
        boolean prefSet = mParentFrag.tracker.goalsSet();
        String timeText, actionText, overallText;

        // Get the last block of text for each item, then set them individually
        int minute = Math.round(hoursSpent * 3600) / 60 % 60;
        String minString = "min";
        if (minute != 1)
            minString += "s";
        String hrString = "hr";
        // Whole hours come from truncating hoursSpent: 2.75 gives 2 and "hrs", 1.5 gives 1 and
        // "hr", and 0.4 gives 0 and "hrs".
        if ((int) hoursSpent != 1)
            hrString += "s";
        // Get no. of actions completed
        int value = mParentFrag.tracker.getActionsCompletedForDay(id);
        String noun = "action";
        // Any count but 1 is plural: 0 gives "0 actions completed" and 1 gives "1 action
        // completed".
        if (value != 1)
            noun += "s";
        actionText = value + " " + noun + " completed";

        // With 2.75 hours this reads "2hrs 45mins spent".
        timeText = (int) hoursSpent + hrString + " " + minute + minString + " spent";

        if (prefSet) {
            // Each percentage is truncated to an int before it is shown and passed to its progress
            // bar, e.g. 66.9 becomes 66.
            int timePerc = (int) mParentFrag.tracker.hoursCompletedPercentage(hoursSpent);
            timeText += ", " + timePerc + "% achieved";
            time.setProgress(timePerc);
            int actionPerc = (int) mParentFrag.tracker.actionsCompletedPercentage(value);
            actionText += ", " + actionPerc + "% achieved";
            action.setProgress(actionPerc);
            // value is reused here for the overall percentage, which is derived from the two
            // already-truncated percentages.
            value = mParentFrag.tracker.overallGoalCompletionPercentage(timePerc, actionPerc);
            overall.setProgress(value);
            overallText = value + "% of achieved";
        } else
            overallText = getString(R.string.set_goals_for_breakdown);

        time.setSecondaryText(timeText);
        action.setSecondaryText(actionText);
        overall.setSecondaryText(overallText);

        // Get no. of tasks completed for the given day
        value = mParentFrag.tracker.getTasksCompletedForDay(id);
        task.setProgress(value);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each row listener maps its row to the details target code, and the parent swaps to the
     * details screen.
     */
    private class TimeOnClickListener implements TrackerMetricClicked {
        @Override
        public void onTouchUp() {
            mParentFrag.switchToDetails(TrackerDetailsFragment.TIME);
        }
    }

    private class TaskOnClickListener implements TrackerMetricClicked {
        @Override
        public void onTouchUp() {
            mParentFrag.switchToDetails(TrackerDetailsFragment.TASK);
        }
    }

    private class ActionOnClickListener implements TrackerMetricClicked {
        @Override
        public void onTouchUp() {
            mParentFrag.switchToDetails(TrackerDetailsFragment.ACTION);
        }
    }
}
