/*
 * Shows the actions of one task loaded from storage, each row with buttons to toggle completion,
 * start timing or delete. Each getView builds a new ActionView tied to the Action at that
 * position, and its listeners act only on that Action. Completion flips and saves the Action, and
 * timing posts events on the default EventBus, then closes a hosting CategoryActivity. Deleting
 * removes the Action from storage at once and from the in-memory list after a fade. updateActions
 * replaces the list with a fresh query for a task id.
 */
package com.dalrolio.pave.Adapters;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.pave.Activities.CategoryActivity;
import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Fragments.MainActivityFragments.ActionsDialogFragment;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActionListAdapter extends BaseAdapter {

    /**
     * Replaced wholesale by updateActions; getActions hands out this same list.
     */
    private ArrayList<Action> actions = new ArrayList<Action>();
    private Context context;

    public ActionListAdapter(Context context, long taskId) {
        this.context = context;
        updateActions(taskId);
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the Action's id field, so item ids stay with their actions when positions shift
        // after deletions.
        return actions.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so each row's listeners
        // stay tied to the one Action it was built for.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new ActionView(position).createView(inflater, parent);
    }

    public void updateActions(long taskId) {
        actions = Action.getActions(taskId);
        this.notifyDataSetChanged();
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    private class ActionView {
        private View rootView;
        private int position;
        private Action action;

        private ImageView finishAction;
        private ImageView timeAction;
        private ImageView deleteAction;

        public ActionView(int position) {
            this.position = position;
        }

        /**
         * The Action is read when the row is built and kept; later changes to the list do not
         * rebind this row.
         */
        public View createView(LayoutInflater inflater, ViewGroup parent) {
            rootView = inflater.inflate(R.layout.dialog_action_item, parent, false);

            action = actions.get(position);

            finishAction = (ImageView) rootView.findViewById(R.id.finish__action);
            timeAction = (ImageView) rootView.findViewById(R.id.time_action);
            deleteAction = (ImageView) rootView.findViewById(R.id.delete_action);

            TextView actionName = (TextView) rootView.findViewById(R.id.action_name);
            actionName.setText(action.getTitle());
            actionName.setTypeface(Pave.robotoLight);

            // The initial checkmark reflects the stored completion state.
            if (action.isComplete()) {
                completeAction();
            } else {
                incompleteAction();
            }

            finishAction.setOnClickListener(new CompleteActionListener());
            timeAction.setOnClickListener(new TimeActionListener());
            deleteAction.setOnClickListener(new DeleteActionListener());

            return rootView;
        }

        public int getPosition() {
            return position;
        }

        private void incompleteAction() {
            finishAction.setImageResource(R.drawable.checkmark_dark_grey);
        }

        private void completeAction() {
            finishAction.setImageResource(R.drawable.checkmark_green);
        }

        /**
         * Flips the completion flag, updates the checkmark to match and saves the Action.
         */
        private void completeActionClickHandler() {
            if (action.isComplete()) {
                action.setComplete(false);
                incompleteAction();
            } else {
                action.setComplete(true);
                completeAction();
            }

            action.save();
        }

        private void timerHandler() {
            // Posts the timer event before the dismiss event. When the adapter's context is a
            // CategoryActivity, that activity is finished as well.
            EventBus.getDefault().post(new MainActivity.TimeEvent(action));
            EventBus.getDefault().post(new ActionsDialogFragment.DismissDialogEvent());

            if (context instanceof CategoryActivity) {
                ((CategoryActivity) context).finish();
            }
        }

        private void deleteActionClickHandler() {
            // Deletion is refused when exactly two actions remain, keeping an action task at two
            // actions or more. Storage is counted, since rows still fading are in the list.
            if (Action.getActions(action.getParentTaskId()).size() == 2) {
                Toast.makeText(context, "Action tasks can't have less than 2 actions", Toast.LENGTH_SHORT).show();
            } else {
                // The Action is deleted from storage before the fade, so a click on another row
                // during the fade already counts one fewer.
                action.delete();

                // The row fades over 400 ms and stays in the list until the fade ends.
                rootView.animate().alpha(0.0f).setDuration(400).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Removes this row's Action, wherever earlier removals have moved it.
                        actions.remove(action);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
            }
        }

        private class ReminderListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {

            }
        }

        /**
         * Each listener forwards to a handler of its enclosing ActionView, so it acts on that
         * row's Action.
         */
        private class CompleteActionListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                completeActionClickHandler();
            }
        }

        private class TimeActionListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                timerHandler();
            }
        }

        private class DeleteActionListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                deleteActionClickHandler();
            }
        }
    }
}
