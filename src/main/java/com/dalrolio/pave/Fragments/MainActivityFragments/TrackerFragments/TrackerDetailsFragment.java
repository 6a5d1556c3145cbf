/*
 * Shows one day's completed tasks, completed actions or recorded work times inside the tracker
 * screen. It switches between three detail views that share one container. getInstance stores the
 * parent TrackerFragment in a static field. Every method reads tracker data and navigation from
 * that field, so getInstance must run before the fragment is used. onCreateView builds the views;
 * setViewForDay then picks a target, hides everything, and fills and shows one view, or a message
 * when the day has no entries.
 */
package com.dalrolio.pave.Fragments.MainActivityFragments.TrackerFragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.pave.CustomViews.ATActionDetailsView;
import com.dalrolio.pave.CustomViews.ATTaskDetailsView;
import com.dalrolio.pave.CustomViews.ATTimeActionDetailsView;
import com.dalrolio.pave.Fragments.MainActivityFragments.TrackerFragment;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Models.TaskActionTime;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

import java.util.ArrayList;

public class TrackerDetailsFragment extends Fragment {
    /**
     * Target codes taken by setViewForDay; the metrics list's row listeners pass these same values
     * to the parent's switchToDetails.
     */
    public static final int TIME = 0;
    public static final int TASK = 1;
    public static final int ACTION = 2;
    /**
     * Remembers the last target, so that setViewForDay(null, id) redraws the same kind of detail
     * for another day; it starts on work times.
     */
    private int CURRENT_TARGET = TIME;

    // Used for callbacks
    private static TrackerFragment mParentFrag = null;
    private ATTaskDetailsView tasksDetails;
    private ATActionDetailsView actionsDetails;
    private ATTimeActionDetailsView actionTimeDetails;

    private TextView mTitle;
    private TextView mInfo;

    public TrackerDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The parent is kept in a static field, so each call replaces it for every instance of this
     * class, including ones already created.
     */
    public static TrackerDetailsFragment getInstance(TrackerFragment parentFrag) {
        mParentFrag = parentFrag;
        return new TrackerDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tracker_detail, container, false);
        ImageView back = (ImageView) v.findViewById(R.id.back_arrow);
        back.setOnClickListener(new BackButtonListener());
        FrameLayout detailsContainer = (FrameLayout) v.findViewById(R.id.details_container);

        mTitle = (TextView) v.findViewById(R.id.details_title);
        mTitle.setTypeface(Pave.robotoLight);

        mInfo = (TextView) v.findViewById(R.id.nothing_to_display);

        mInfo.setTypeface(Pave.robotoLight);

        // All three detail views are built on the same container, and only show/hide decides which
        // is visible; setViewForDay uses these fields, so it needs onCreateView to have run first.
        tasksDetails = new ATTaskDetailsView(getActivity(), detailsContainer, null);
        actionsDetails = new ATActionDetailsView(getActivity(), detailsContainer, null);
        actionTimeDetails = new ATTimeActionDetailsView(getActivity(), detailsContainer, null);

        return v;
    }

    /**
     * A null target keeps the previous choice; a value other than 0, 1 or 2 is stored but matches
     * no case, so nothing is hidden or shown.
     */
    public void setViewForDay(Integer target, int id) {
        if (target != null)
            CURRENT_TARGET = target;
        switch (CURRENT_TARGET) {
            case TIME:
                setTimeViewForDay(id);
                break;
            case TASK:
                setTaskViewForDay(id);
                break;
            case ACTION:
                setActionViewForDay(id);
                break;
        }
    }

    private void setTaskViewForDay(int id) {
        // Hiding every group and the message first leaves exactly one of them visible when this
        // method returns.
        hideAllGroups();

        ArrayList<PaveTask> tasks = mParentFrag.tracker.getCompletedTasks(id);
        // An empty list shows the info message instead of an empty view; the title is set in both
        // branches.
        if (tasks.size() > 0) {
            tasksDetails.updateTasks(tasks);
            tasksDetails.show();
        } else {
            showNothingToDisplay(getString(R.string.no_task_completed));
        }

        mTitle.setText(getString(R.string.completed_tasks));
    }

    private void setActionViewForDay(int id) {
        hideAllGroups();

        ArrayList<Action> actions = mParentFrag.tracker.getCompletedActions(id);
        if (actions.size() > 0) {
            actionsDetails.updateActions(actions);
            actionsDetails.show();
        } else {
            showNothingToDisplay(getString(R.string.no_action_completed));
        }

        mTitle.setText(getString(R.string.completed_actions));
    }

    private void setTimeViewForDay(int id) {
        hideAllGroups();

        ArrayList<TaskActionTime> workTimes = mParentFrag.tracker.getActionTimeForDay(id);
        if (workTimes.size() > 0) {
            actionTimeDetails.updateTaskActionTimes(workTimes);
            actionTimeDetails.show();
        } else
            showNothingToDisplay(getString(R.string.no_work_time_recorded));

        mTitle.setText(getString(R.string.work_times));
    }

    private void showNothingToDisplay(String message) {
        mInfo.setText(message);
        mInfo.setVisibility(View.VISIBLE);
    }

    private void hideAllGroups() {
        tasksDetails.hide();
        actionsDetails.hide();
        actionTimeDetails.hide();
        // The "nothing to display" message is hidden too, so a message from an earlier day does
        // not stay over newly shown data.
        mInfo.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private class BackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The back arrow does not pop this fragment itself; the parent decides how to return
            // to the metrics list.
            mParentFrag.switchToList();
        }
    }
}
