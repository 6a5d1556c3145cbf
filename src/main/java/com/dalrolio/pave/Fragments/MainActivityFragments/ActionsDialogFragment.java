/*
 * Dialog listing a task's actions for editing, keyed by the task id that newInstance puts in its
 * arguments. On view creation it loads the task and builds an ActionListAdapter for it; on
 * dismissal it writes the adapter's actions back onto the task, saves it, and notifies a
 * MainActivity host. While resumed it listens on the EventBus for DismissDialogEvent so other code
 * can close it, and it sizes its content to 90% of the display width and 70% of its height.
 */
package com.dalrolio.pave.Fragments.MainActivityFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Adapters.ActionListAdapter;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;
import com.dalrolio.pave.Utils.Utility;

import de.greenrobot.event.EventBus;

public class ActionsDialogFragment extends DialogFragment {
    public static String TASK_ID = "TASK_ID";
    ListView actionList;
    ActionListAdapter adapter;
    PaveTask task;
    View rootView;

    public ActionsDialogFragment() {
    }

    public static ActionsDialogFragment newInstance(long taskId) {
        ActionsDialogFragment f = new ActionsDialogFragment();

        // Supply the task id as an argument.
        Bundle args = new Bundle();
        args.putLong(TASK_ID, taskId);
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // newInstance always puts this key, and the code below relies on task having been loaded
        // here.
        if (bundle.containsKey(TASK_ID)) {
            task = PaveTask.getTask(bundle.getLong(TASK_ID));
        }
        rootView = inflater.inflate(R.layout.actions_layout, container, false);

        ((TextView) rootView.findViewById(R.id.dialog_title)).setTypeface(Pave.robotoThin);


        adapter = new ActionListAdapter(getContext(), task.getTaskId());
        actionList = (ListView) rootView.findViewById(R.id.action_list);
        actionList.setAdapter(adapter);

        ImageView dismissDialog = (ImageView) rootView.findViewById(R.id.dismiss_dialog);
        dismissDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs however the dialog closes (close icon, bus event or the dialog itself), so the
        // edited actions are written back and saved on each path.
        task.overrideActions(adapter.getActions());
        task.save();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onActionsDialogDismissed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause so events only close a visible
        // dialog; EventBus finds onEventMainThread by name and runs it on the main thread.
        EventBus.getDefault().register(this);
        // Size the dialog content relative to the display
        Point size = Utility.getDisplayParams(getContext());
        // Multiplying before dividing keeps integer precision, e.g. a 1080 by 1920 display gives
        // 972 wide and 1344 tall.
        rootView.getLayoutParams().width = size.x * 9 / 10;
        rootView.getLayoutParams().height = size.y * 7 / 10;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DismissDialogEvent event) {
        dismiss();
    }

    /**
     * Empty marker event; posting one to the default bus closes any resumed instance.
     */
    public static class DismissDialogEvent {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the window gets content, and the layout
        // supplies its own title text.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
