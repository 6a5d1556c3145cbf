/*
 * Inflates the achievement_tracker_task_details layout without attaching it, binds its
 * tasks_container list to an ATActionListAdapter built from the given actions, and then adds the
 * panel to the parent already hidden. show() and hide() only toggle visibility. updateActions()
 * passes new items to the adapter the list is already bound to, so the panel is never rebuilt.
 */
package com.dalrolio.pave.CustomViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrolio.pave.Adapters.ATActionListAdapter;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.R;

import java.util.ArrayList;

public class ATActionDetailsView {
    private View mView;
    private ATActionListAdapter adapter;

    public ATActionDetailsView(Context ctxt, ViewGroup viewToInflate, ArrayList<Action> items) {
        createView(ctxt, viewToInflate, items);
    }

    private void createView(Context ctxt, ViewGroup viewToInflate, ArrayList<Action> items) {
        LayoutInflater inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the parent only supplies layout params here; the view is added
        // by hand at the end, once its list is wired and it is set to GONE.
        mView = inflater.inflate(R.layout.achievement_tracker_task_details, viewToInflate, false);

        adapter = new ATActionListAdapter(ctxt, items);

        ListView listView = (ListView) mView.findViewById(R.id.tasks_container);
        listView.setAdapter(adapter);

        mView.setVisibility(View.GONE);

        viewToInflate.addView(mView);
    }

    public View getView() {
        return mView;
    }

    public void updateActions(ArrayList<Action> items) {
        adapter.updateItems(items);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }
}
