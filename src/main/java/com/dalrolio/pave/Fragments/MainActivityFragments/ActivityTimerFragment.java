/*
 * Holds the item currently being timed and a flipper between two child fragments, a timer and a
 * countdown, which do the actual timing. MainActivity's floating button flips between the two, and
 * the running flags are set by callers through setTimerRunning and setCountdownRunning rather than
 * read from the children. setItemToTime switches the timed item at once when nothing is running;
 * when something is, it asks first, and on confirmation both children save their current session,
 * the state is cleared and the waiting item is set. Items are compared by title, so choosing an
 * item whose title matches the active one does nothing.
 */
package com.dalrolio.pave.Fragments.MainActivityFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Interfaces.PaveButtonFragment;
import com.dalrolio.pave.Interfaces.TimeableItem;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.R;
import com.dalrolio.pave.Utils.AnimationFactory;

public class ActivityTimerFragment extends Fragment implements PaveButtonFragment {

    private String LOG_TAG = getClass().getSimpleName();
    private boolean isTimerRunning;
    private boolean isCountdownRunning;
    private boolean isCurrentlyTiming;
    private ViewAnimator flipper;
    private CountdownFragment countdownFragment;
    private TimerFragment timerFragment;
    private TextView timedItemText;
    private ImageView timedItemType;
    private LinearLayout timedItemContainer;
    private TimeableItem activeItem;
    private AlertDialog confirmDialog;
    // Item waiting for confirmation in the reused confirm dialog
    private TimeableItem pendingItem;

    /**
     * Only clicks on the pave button are handled; after the flip the activity is asked to refresh
     * the button, whose icon comes from getButtonResource.
     */
    private View.OnClickListener fabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pave_button:
                    AnimationFactory.flipTransition(flipper, AnimationFactory.FlipDirection.LEFT_RIGHT);
                    ((MainActivity) getActivity()).updatePaveButton(ActivityTimerFragment.this, 0);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_activity_timer, container, false);

        rootView.findViewById(R.id.timed_item_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToNoItem();
            }
        });
        flipper = (ViewAnimator) rootView.findViewById(R.id.fragments_flipper);

        // Both children are looked up in the child fragment manager after inflation; later calls
        // such as prepareToTimeItem expect them to be present.
        timerFragment = (TimerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_timer);
        countdownFragment = (CountdownFragment) getChildFragmentManager().findFragmentById(R.id.fragment_countdown_timer);
        timedItemContainer = (LinearLayout) rootView.findViewById(R.id.timed_item_container);
        timedItemType = (ImageView) rootView.findViewById(R.id.timed_item_type);
        timedItemText = (TextView) rootView.findViewById(R.id.timed_item_text);

        return rootView;
    }

    @Override
    public int getButtonResource() {
        // Reads the flipper's current state, so it only matches the shown child when called after
        // onCreateView and after each flip.
        return flipper.getChildAt(0).getVisibility() == View.VISIBLE ?
                R.drawable.ic_countdown : R.drawable.ic_image_timer;
    }

    @Override
    public View.OnClickListener getButtonListener() {
        return fabListener;
    }


    public void setItemToTime(TimeableItem timeableItem) {
        // Same-title items are ignored, e.g. choosing the active task again leaves its timing
        // untouched.
        if (activeItem == null || !timeableItem.getTitle().equals(activeItem.getTitle())) {
            // Confirmation is asked only while the active item is being timed; otherwise the new
            // item replaces it straight away.
            if (activeItem != null && isCurrentlyTiming()) {
                showConfirmDialog(timeableItem);
            } else {
                // Both children are prepared for a new item before activeItem changes and the
                // label is redrawn.
                timerFragment.prepareToTimeItem();
                countdownFragment.prepareToTimeItem();
                activeItem = timeableItem;
                if (activeItem.getType() == TimeableItem.TYPE.TASK) {
                    timedItemType.setImageResource(R.drawable.task_icon);
                } else {
                    timedItemType.setImageResource(R.drawable.action_icon);
                }
                timedItemText.setText(activeItem.getTitle());
                timedItemContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public TimeableItem getActiveItem() {
        return activeItem;
    }

    /**
     * False when there is no active item, or when it was deleted while it was timed.
     */
    public boolean activeItemExists() {
        return activeItem != null && (activeItem.getType() == TimeableItem.TYPE.TASK
                ? PaveTask.getTask(activeItem.getId()) : Action.getAction(activeItem.getId())) != null;
    }

    /**
     * Clears only this fragment's flags and label; the child timers are not told to stop here.
     */
    public void resetToNoItem() {
        activeItem = null;
        isTimerRunning = false;
        isCountdownRunning = false;
        // INVISIBLE rather than GONE keeps the container's space in the layout.
        timedItemContainer.setVisibility(View.INVISIBLE);
    }

    public boolean isCurrentlyTiming() {
        return isTimerRunning || isCountdownRunning;
    }

    /**
     * isCurrentlyTiming reads only these flags, so callers must keep them in step with the
     * children.
     */
    public void setTimerRunning(boolean status) {
        isTimerRunning = status;
    }

    public void setCountdownRunning(boolean status) {
        isCountdownRunning = status;
    }

    public boolean isTimerRunning() {
        return isTimerRunning;
    }

    public boolean isCountdownRunning() {
        return isCountdownRunning;
    }

    private void showConfirmDialog(final TimeableItem timeableItem) {
        // Kept in a field because the dialog is built once and its yes button reads pendingItem at
        // click time, acting on the latest request.
        pendingItem = timeableItem;
        if (confirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.timer_dialog_message)
                    .setTitle(R.string.timer_dialog_title);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Order matters: sessions are saved for the old item before resetToNoItem
                    // clears it, and clearing the flags first lets the following setItemToTime
                    // take the direct path instead of asking again.
                    timerFragment.saveTimeForCurrentSession();
                    countdownFragment.saveTimeForCurrentSession();
                    dialog.dismiss();
                    resetToNoItem();
                    setItemToTime(pendingItem);
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            confirmDialog = builder.create();
        }
        confirmDialog.show();
    }
}
