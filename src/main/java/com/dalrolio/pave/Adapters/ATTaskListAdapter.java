/*
 * Lists either PaveTask or Action objects from one untyped list, chosen by a flag fixed at
 * construction. In task mode each row shows the title, a priority icon tinted by priority and a
 * pink task icon. In action mode it shows the title and a teal action icon, with the priority icon
 * hidden. The caller's list is kept by reference, and updateTasks swaps it and refreshes the list.
 */
package com.dalrolio.pave.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

import java.util.ArrayList;

public class ATTaskListAdapter extends BaseAdapter {

    /**
     * Untyped list whose elements must all match mIsTask, or the casts in getView fail.
     */
    private ArrayList mItems = new ArrayList();
    private Context mContext;
    /**
     * True means items are PaveTask objects; false means they are Action objects.
     */
    private boolean mIsTask = true;

    public ATTaskListAdapter(Context context, ArrayList items, boolean tasks) {
        // A null list keeps the empty default, so the adapter shows no rows.
        if (items != null) {
            mItems = items;
        }

        mIsTask = tasks;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Expects a non-null list, since getCount calls size() on it directly.
     */
    public void updateTasks(ArrayList tasks) {
        mItems = tasks;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        Object item = mItems.get(position);

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.achievement_tracker_task_item, parent, false);
        }

        ImageView actionOrTask = (ImageView) v.findViewById(R.id.action_or_task);

        TextView taskTitle = (TextView) v.findViewById(R.id.task_title);
        taskTitle.setTypeface(Pave.robotoLight);

        ImageView taskPriority = (ImageView) v.findViewById(R.id.task_priority);

        // Both branches set the icon, tint and priority visibility, so a recycled row from the
        // other mode is fully reset.
        if (mIsTask) {
            taskTitle.setText(((PaveTask) item).getTitle());
            taskPriority.setVisibility(View.VISIBLE);

            int color = Color.BLACK;
            // Priorities 1 to 5 map to red, orange, yellow, green and teal; any other value stays
            // black.
            switch (((PaveTask) item).getPriority()) {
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

            actionOrTask.setImageResource(R.drawable.task_icon);
            actionOrTask.setColorFilter(mContext.getResources().getColor(R.color.pave_pink));
        } else {
            taskTitle.setText(((Action) item).getTitle());
            actionOrTask.setImageResource(R.drawable.action_icon);
            taskPriority.setVisibility(View.GONE);
            actionOrTask.setColorFilter(mContext.getResources().getColor(R.color.pave_teal));
        }

        return v;
    }
}
