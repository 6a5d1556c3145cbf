/*
 * Builds a collapsible panel listing PaveTask items: it inflates the shared task-details layout,
 * binds its tasks_container list to an ATTaskListAdapter, and adds the panel to the parent as
 * GONE. show() and hide() only change visibility, and updateTasks() hands new items to the adapter
 * the list is bound to, so the panel is never inflated twice.
 */
package com.dalrolio.pave.CustomViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrolio.pave.Adapters.ATTaskListAdapter;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.R;

import java.util.ArrayList;

public class ATTaskDetailsView {

    private View mView;
    private ATTaskListAdapter adapter;

    public ATTaskDetailsView(Context ctxt, ViewGroup viewToInflate, ArrayList<PaveTask> items) {
        createView(ctxt, viewToInflate, items);
    }

    private void createView(Context ctxt, ViewGroup viewToInflate, ArrayList<PaveTask> items) {
        LayoutInflater inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.achievement_tracker_task_details, viewToInflate, false);

        adapter = new ATTaskListAdapter(ctxt, items, true);

        ListView listView = (ListView) mView.findViewById(R.id.tasks_container);

        // Hidden before it is added to the parent, so the panel never appears until show() is
        // called.
        mView.setVisibility(View.GONE);

        listView.setAdapter(adapter);
        viewToInflate.addView(mView);
    }

    public View getView() {
        return mView;
    }

    public void updateTasks(ArrayList<PaveTask> items) {
        adapter.updateTasks(items);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

}
