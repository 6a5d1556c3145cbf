/*
 * Groups a flat list of actions by parent task id and shows one row per task, in the order each
 * task first appears. Each row holds a nested ListView of that task's actions. sortActions fills
 * the id-to-actions map and the ordered id list together. getView turns a position into a task id,
 * loads the task, tints its priority icon, hands its actions to an ATTaskListAdapter in action
 * mode, and sizes the nested list to fit every action. updateItems rebuilds both structures and
 * refreshes the list.
 */
package com.dalrolio.pave.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;
import com.dalrolio.pave.Utils.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ATActionListAdapter extends BaseAdapter {

    /**
     * Keyed by parent task id; each list keeps that task's actions in input order.
     */
    private HashMap<Long, ArrayList<Action>> mItems = new HashMap<>();
    /**
     * Task ids in first-seen order, mapping row position i to indexes.get(i); always the same
     * length as mItems.
     */
    private ArrayList<Long> indexes = new ArrayList<>();
    private Context mContext;

    public ATActionListAdapter(Context context, ArrayList<Action> actions) {
        // A null list leaves both structures empty, so the adapter shows no rows.
        if (actions != null) {
            sortActions(actions);
        }

        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole list of actions for that task, not a single Action.
        return mItems.get(indexes.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The actions are then fetched by the loaded task's own id, which must equal the grouping
        // key.
        PaveTask task = PaveTask.getTask(indexes.get(position));
        ArrayList<Action> actions = mItems.get(task.getTaskId());

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reused views are fully reset below, so a recycled row shows no stale title, color or
        // actions.
        View v = (convertView == null) ? inflater.inflate(R.layout.achievement_tracker_action_item, parent, false) : convertView;

        ImageView actionOrTask = (ImageView) v.findViewById(R.id.task_icon);
        actionOrTask.setColorFilter(mContext.getResources().getColor(R.color.pave_pink));

        TextView taskTitle = (TextView) v.findViewById(R.id.task_title);
        taskTitle.setTypeface(Pave.robotoLight);

        ImageView taskPriority = (ImageView) v.findViewById(R.id.task_priority);
        ListView actionsContainer = (ListView) v.findViewById(R.id.actions_container);

        taskTitle.setText(task.getTitle());

        int color = Color.BLACK;
        // Priorities 1 to 5 map to red, orange, yellow, green and teal; any other value stays
        // black.
        switch (task.getPriority()) {
            case 1:
                color = Color.RED;
                break;
            case 2:
                color = Color.argb(255, 255, 97, 3);
                break;
            case 3:
                color = Color.YELLOW;
                break;
            case 4:
                color = Color.GREEN;
                break;
            case 5:
                color = mContext.getResources().getColor(R.color.pave_teal);
                break;
        }

        taskPriority.setColorFilter(color);

        // The false flag makes ATTaskListAdapter treat its items as Action objects.
        ATTaskListAdapter actionListAdapter = new ATTaskListAdapter(mContext, actions, false);

        actionsContainer.setAdapter(actionListAdapter);
        actionsContainer.setVerticalScrollBarEnabled(false);

        ViewGroup.LayoutParams layoutParams = actionsContainer.getLayoutParams();
        // The height is fixed at 60dp per action; for example, 3 actions give 180dp, converted to
        // pixels, so the nested list shows every action without scrolling on its own.
        layoutParams.height = AnimationUtils.dipsToPixels(mContext, 60 * actions.size());
        actionsContainer.setLayoutParams(layoutParams);
        actionsContainer.requestLayout();

        return v;
    }

    /**
     * Example: actions whose parents are 7, 3 and 7 give indexes [7, 3] and mItems {7: [first,
     * third], 3: [second]}.
     */
    private void sortActions(ArrayList<Action> actions) {
        mItems.clear();
        indexes.clear();

        for (Action action : actions) {
            long taskIndex = action.getParentTaskId();

            if (mItems.containsKey(taskIndex)) {
                ArrayList<Action> newActions = mItems.get(taskIndex);
                newActions.add(action);
                mItems.put(taskIndex, newActions);
            } else {
                indexes.add(taskIndex);

                ArrayList<Action> actionList = new ArrayList<Action>();
                actionList.add(action);

                mItems.put(taskIndex, actionList);
            }
        }
    }

    /**
     * Unlike the constructor, this has no null check, so newActions must not be null.
     */
    public void updateItems(ArrayList<Action> newActions) {
        sortActions(newActions);

        this.notifyDataSetChanged();
    }
}
