/*
 * Builds a hidden panel listing TaskActionTime entries: it inflates the shared task-details layout
 * without attaching it, binds its list to an ATTaskActionTimeListAdapter, and then adds it to the
 * parent. show() and hide() only toggle visibility. updateTaskActionTimes() forwards new entries
 * to the same adapter, so the list refreshes in place.
 */
package com.dalrolio.pave.CustomViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrolio.pave.Adapters.ATTaskActionTimeListAdapter;
import com.dalrolio.pave.Models.TaskActionTime;
import com.dalrolio.pave.R;

import java.util.ArrayList;

public class ATTimeActionDetailsView {

    private View mView;
    private ATTaskActionTimeListAdapter adapter;

    public ATTimeActionDetailsView(Context ctxt, ViewGroup viewToInflate, ArrayList<TaskActionTime> items) {
        createView(ctxt, viewToInflate, items);
    }

    private void createView(Context ctxt, ViewGroup viewToInflate, ArrayList<TaskActionTime> items) {
        LayoutInflater inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.achievement_tracker_task_details, viewToInflate, false);

        adapter = new ATTaskActionTimeListAdapter(ctxt, items);

        ListView timeListView = (ListView) mView.findViewById(R.id.tasks_container);
        timeListView.setAdapter(adapter);

        // Set to GONE before the panel joins the parent, so it stays out of layout until show() is
        // called.
        mView.setVisibility(View.GONE);

        viewToInflate.addView(mView);
    }

    public View getView() {
        return mView;
    }

    public void updateTaskActionTimes(ArrayList<TaskActionTime> items) {
        adapter.updateTimes(items);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }
}
