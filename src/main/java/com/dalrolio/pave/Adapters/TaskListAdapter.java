/*
 * Supplies a list view with one row per task plus a trailing invisible row. The tasks come from
 * either a filtered, sorted query or a category's own task list. Each getView call builds a fresh
 * PaveTaskView, which inflates a quick-task or action-task layout, fills in the title, letter
 * icon, priority tint, due date and action progress, and wires click listeners. Tapping a task's
 * info card slides its action bar open, and the adapter-wide visibleActionContainer keeps at most
 * one bar open by closing the previous one. The bar's buttons act only while that row's bar is
 * open; completing or deleting a task writes to storage and then changes the list.
 */
package com.dalrolio.pave.Adapters;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dalrolio.pave.Activities.CategoryActivity;
import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Activities.TaskActivity;
import com.dalrolio.pave.Fragments.MainActivityFragments.TaskManagerFragments.TaskListFragment;
import com.dalrolio.pave.Interfaces.ShowActionsListener;
import com.dalrolio.pave.Interfaces.TasksListViewListener;
import com.dalrolio.pave.Models.Action;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;
import com.dalrolio.pave.Utils.AnimationUtils;
import com.dalrolio.pave.Utils.TaskColorManager;
import com.dalrolio.pave.Utils.Utility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {

    /**
     * Replaced wholesale by the two update methods; the only in-place change is the single removal
     * at the end of the delete fade.
     */
    private ArrayList<PaveTask> tasks = new ArrayList<>();
    private Context context;
    private TasksListViewListener listener;
    /**
     * The one action bar currently slid open across all rows, or null; rows compare against it by
     * reference to decide whether to close their own bar or someone else's.
     */
    private CardView visibleActionContainer = null;
    /**
     * Shared builder for round, white, uppercase Roboto Light letter icons; each row supplies its
     * own letter and color.
     */
    private TextDrawable.IBuilder builder = TextDrawable.builder()
            .beginConfig()
                .textColor(Color.WHITE)
                .useFont(Pave.robotoLight)
                .toUpperCase()
            .endConfig()
                .round();

    /**
     * The list is loaded right away, so the adapter has rows before any filter callback runs.
     */
    public TaskListAdapter(Context context, TasksListViewListener listener) {
        this.context = context;
        this.listener = listener;
        updateTasksByFilter();
    }

    @Override
    public int getCount() {
        // One extra row beyond the tasks: with 3 tasks the count is 4, positions 0 to 2 are tasks
        // and position 3 is the invisible item.
        return tasks.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The trailing invisible row has no task behind it, so it yields null.
        return (position == getCount() - 1) ? null : tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The invisible row reports -1 because it has no task id.
        return (position == getCount() - 1) ? -1 : tasks.get(position).getTaskId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates and binds a new row, and per-row state
        // such as actionbarIsShowing starts fresh each time.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new PaveTaskView(position).createView(inflater, parent);
    }

    /**
     * Starts from incomplete tasks; when the filter is on, "Quick Tasks" selects quick tasks and
     * any other filter value selects action tasks, each queried with false.
     */
    public void updateTasksByFilter() {
        tasks = PaveTask.getIncompleteTasks();
        if (TaskListFragment.TaskFilterClass.isTaskFilterOn){
            if (TaskListFragment.TaskFilterClass.activeTaskFilter.equals("Quick Tasks")){
                tasks = PaveTask.getAllQuickTasks(false);
            } else {
                tasks = PaveTask.getAllActionTasks(false);
            }
        }

        // Order defaults to DESC and only the exact string "ASC" switches it; the sort key is due
        // date, priority, or completeness for any other sort value.
        if (TaskListFragment.SortByClass.isSortByFilterOn){
            int order = PaveTask.DESC;
            if (TaskListFragment.OrderClass.order.equals("ASC")){
                order = PaveTask.ASC;
            } else if (TaskListFragment.OrderClass.order.equals("DESC")){
                order = PaveTask.DESC;
            }

            if (TaskListFragment.SortByClass.activeSortBy.equals("Due Date")){
                PaveTask.sortTasks(tasks, PaveTask.FILTER_BY_DUE_DATE, order);
            } else if (TaskListFragment.SortByClass.activeSortBy.equals("Priority")){
                PaveTask.sortTasks(tasks, PaveTask.FILTER_BY_PRIORITY, order);
            } else {
                PaveTask.sortTasks(tasks, PaveTask.FILTER_BY_COMPLETENESS, order);
            }
        }

        // Needed even when nothing was filtered, since tasks now points to a new list.
        notifyDataSetChanged();
    }

    /**
     * Shows the category's tasks as returned, with no filter or sort applied.
     */
    public void updateTasksFromCategory(Category category) {
        tasks = category.getTasks();
        notifyDataSetChanged();
    }

    /**
     * Binds one row to one task by position and owns that row's button handlers; it reads and
     * replaces the outer adapter's tasks and visibleActionContainer.
     */
    private class PaveTaskView {

        private PaveTask task;
        private View rootView;
        private CardView actionsContainer;
        private CardView taskInfoContainer;
        private ImageView taskNameIcon;
        private ImageView taskPriority;
        private ImageView editTask;
        private ImageView deleteTask;
        private ImageView completeTask;
        private TextView actionsCompletedString;
        private TextView taskDueDate;
        private TextView taskTitle;
        private int position;
        /**
         * Set only when this row's bar is opened through clickHandler; the complete, edit, delete,
         * timer and show-actions handlers do nothing while it is false.
         */
        public boolean actionbarIsShowing = false;
        /**
         * SHOW and HIDE are the top-margin endpoints handed to AnimationUtils, and DURATION is the
         * animation length for both directions.
         */
        private final static int SHOW = 80;
        private final static int HIDE = 11;
        private final static int DURATION = 300;


        public PaveTaskView(int position) {
            this.position = position;
        }

        public View createView(LayoutInflater inflater, ViewGroup parent) {
            View view;
            // Equal to tasks.size() only for the extra row added by getCount.
            if (position == tasks.size()) {
                view = inflateInvisibleItem(inflater, parent);
            } else {
                this.task = tasks.get(position);
                if (task.isQuickTask()) {
                    rootView = inflater.inflate(R.layout.quick_task_list_item, parent, false);
                } else {
                    rootView = inflater.inflate(R.layout.action_task_list_item, parent, false);
                }
                taskTitle = (TextView) rootView.findViewById(R.id.task_title);
                taskTitle.setTypeface(Pave.robotoLight);
                taskPriority = (ImageView) rootView.findViewById(R.id.task_priority);
                taskNameIcon = (ImageView) rootView.findViewById(R.id.task_name_icon);
                actionsCompletedString = (TextView) rootView.findViewById(R.id.progress_text);
                taskDueDate = (TextView) rootView.findViewById(R.id.due_date);
                taskDueDate.setTypeface(Pave.robotoThin);
                actionsContainer = (CardView) rootView.findViewById(R.id.actions_container);
                taskInfoContainer = (CardView) rootView.findViewById(R.id.task_info_container);
                // Quick tasks get a toggleable check mark colored by completion plus a timer
                // button; action tasks reuse the completeTask field for their show-actions button
                // instead.
                if (task.isQuickTask()) {
                    completeTask = (ImageView) rootView.findViewById(R.id.complete_task);
                    if (task.isCompleted()) {
                        completeTask.setImageResource(R.drawable.checkmark_green);
                    } else {
                        completeTask.setImageResource(R.drawable.checkmark_dark_grey);
                    }
                    completeTask.setOnClickListener(new CompleteTaskListener());
                    rootView.findViewById(R.id.time_task).setOnClickListener(new TimeTaskListener());
                } else {
                    completeTask = (ImageView) rootView.findViewById(R.id.show_actions);
                    completeTask.setOnClickListener(new ActionsListener());
                }
                editTask = (ImageView) rootView.findViewById(R.id.edit_task);
                deleteTask = (ImageView) rootView.findViewById(R.id.delete_task);

                taskTitle.setText(task.getTitle());
                // Uses the title's first character, so the title must be non-empty or substring
                // throws; the color is looked up by task id.
                taskNameIcon.setImageDrawable(builder.build(task.getTitle().substring(0, 1), TaskColorManager.getInstance().getTaskColor(task.getTaskId())));

                int priorityColor;
                // Priorities 1 to 5 map to fixed tints, with 5 taken from the app's teal resource;
                // any other value, including 0, falls back to black.
                switch (task.getPriority()) {
                    case 1:
                        priorityColor = Color.RED;
                        break;
                    case 2:
                        priorityColor = Color.argb(255, 255, 97, 3);
                        break;
                    case 3:
                        priorityColor = Color.YELLOW;
                        break;
                    case 4:
                        priorityColor = Color.GREEN;
                        break;
                    case 5:
                        priorityColor = context.getResources().getColor(R.color.pave_teal);
                        break;
                    default:
                        priorityColor = Color.BLACK;
                }
                taskPriority.setColorFilter(priorityColor);

                String timeString = PaveDay.getTimeString(task.getDeadlineTime());
                // Deadline day is turned into a string for Utility's friendly day text, then
                // joined with the formatted deadline time.
                String taskDueDateAndTimeString = Utility.getFriendlyDayString(context, task.getDeadlineDay() + "") + " at " + timeString;
                taskDueDate.setText(taskDueDateAndTimeString);

                if (!task.isQuickTask()) {
                    // Counts finished actions for the progress text; e.g. 2 of 5 complete shows
                    // "2/5" with the 5 in bold.
                    int completedActions = 0;
                    List<Action> actions = Action.getActions(task.getTaskId());
                    for (Action action : actions) {
                        if (action.isComplete()) {
                            completedActions++;
                        }
                    }
                    actionsCompletedString.setVisibility(View.VISIBLE);
                    actionsCompletedString.setText(Html.fromHtml(completedActions +  "/" + "<b>" + actions.size() + "</b>"));
                } else {
                    actionsCompletedString.setVisibility(View.INVISIBLE);
                }
                editTask.setOnClickListener(new EditTaskListener());
                deleteTask.setOnClickListener(new DeleteTaskListener());
                // Completed tasks get no card listener, so their action bar can never be opened
                // and every bar button stays inert for them.
                if (!task.isCompleted()) {
                    taskInfoContainer.setOnClickListener(new ViewClickListener());
                    // Children are made non-clickable so taps on them are not consumed and reach
                    // the card's listener.
                    for (int i = 0; i < taskInfoContainer.getChildCount(); i++) {
                        taskInfoContainer.getChildAt(i).setClickable(false);
                    }
                }
                view = rootView;
            }
            return view;
        }

        public int getPosition() {
            return position;
        }

        private View inflateInvisibleItem(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.invisible_task_item, parent, false);
        }

        private void updateTask(PaveTask task){
            task.save();
        }

        private void deleteTask(PaveTask task) {
            task.delete();
        }

        /**
         * Marks the task incomplete and saves it; the icon swap is optional.
         */
        private void incompleteTask(PaveTask task, boolean shouldChangeIcon){
            task.setComplete(false);
            if (shouldChangeIcon) {
                completeTask.setImageResource(R.drawable.checkmark_dark_grey);
            }
            updateTask(task);
        }

        /**
         * Marks the task complete and saves it, optionally turning the check mark green.
         */
        private void completeTask(PaveTask task, boolean shouldChangeIcon) {
            task.setComplete(true);
            if (shouldChangeIcon) {
                completeTask.setImageResource(R.drawable.checkmark_green);
            }
            updateTask(task);
        }

        private class ViewClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v){
                clickHandler();
            }
        }

        /**
         * Three cases: no bar open, so open this one; this row's bar open, so close it; another
         * row's bar open, so close that one and open this one. Opening also asks the listener to
         * scroll this row into view.
         */
        private void clickHandler() {
            if (visibleActionContainer == null) {
                show(actionsContainer);
                actionbarIsShowing = true;
                listener.adjustScrollPosition(position);
                visibleActionContainer = actionsContainer;
            } else {
                if (visibleActionContainer == actionsContainer) {
                    hide(actionsContainer);
                    actionbarIsShowing = false;
                    visibleActionContainer = null;
                } else {
                    hide(visibleActionContainer);
                    show(actionsContainer);
                    actionbarIsShowing = true;
                    listener.adjustScrollPosition(position);
                    visibleActionContainer = actionsContainer;
                }
            }
        }

        private class CompleteTaskListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (actionbarIsShowing) {
                    completeTaskClickHandler();
                }
            }
        }

        private void completeTaskClickHandler() {
            // Reads the task by position from the current list, before the refresh below replaces
            // it, so the toggle applies to the row that was tapped.
            PaveTask task = tasks.get(position);
            if (task.isCompleted()) {
                incompleteTask(task, true);
            } else {
                completeTask(task, true);
            }
            hide(actionsContainer);
            // Clears the shared slot so the next tap on any row opens its bar from the empty
            // state.
            visibleActionContainer = null;
            // Refetches and resorts, so the row may move or leave the list under the active
            // filter; a category screen reloads its own category's tasks.
            if (context instanceof CategoryActivity) {
                updateTasksFromCategory(((CategoryActivity) context).getCategory());
            } else {
                updateTasksByFilter();
            }
            Toast.makeText(context, task.getTitle() + " completed", Toast.LENGTH_SHORT).show();
        }

        private class EditTaskListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (actionbarIsShowing) {
                    editTaskClickHandler();
                }
            }
        }

        public void editTaskClickHandler(){
            // The extra tells TaskActivity whether to edit a quick task or an action task, and
            // TASK_ID identifies which one; the context must be an Activity for the cast to hold.
            Intent intent = new Intent(context, TaskActivity.class);
            if (task.isQuickTask()) {
                intent.putExtra(TaskActivity.TASK_INTENT, TaskActivity.EDIT_QUICK_TASK);
            } else {
                intent.putExtra(TaskActivity.TASK_INTENT, TaskActivity.EDIT_ACTION_TASK);
            }
            intent.putExtra("TASK_ID", task.getTaskId());
            ((Activity)context).startActivityForResult(intent, 0);
        }

        private class DeleteTaskListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (actionbarIsShowing) {
                    deleteTaskClickHandler(true);
                }
            }
        }

        /**
         * With shouldSave false only the fade and list removal happen, and storage is left
         * untouched.
         */
        private void deleteTaskClickHandler(boolean shouldSave) {
            PaveTask task = tasks.get(position);
            if (shouldSave) {
                deleteTask(task);
            }
            rootView.animate()
                    .alpha(0)
                    .setDuration(400L)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Removal waits for the 400 ms fade to finish and uses the position
                            // captured when the row was bound.
                            tasks.remove(position);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
        }

        private class TimeTaskListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (actionbarIsShowing) {
                    timerHandler();
                }
            }
        }

        private class ActionsListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (actionbarIsShowing) {
                    showActionsHandler();
                }
            }
        }

        private void showActionsHandler() {
            // Does nothing unless the hosting context implements ShowActionsListener.
            if (context instanceof ShowActionsListener) {
                ((ShowActionsListener) context).showActions(task.getTaskId());
            }
        }

        private void timerHandler() {
            // Only quick tasks post a TimeEvent on the default EventBus; inside a category screen
            // that screen is finished after posting.
            if (task.isQuickTask()) {
                EventBus.getDefault().post(new MainActivity.TimeEvent(task));
                if (context instanceof CategoryActivity) {
                    ((CategoryActivity) context).finish();
                }
            }
        }

        private void hide(View v) {
            // hide animates the top margin from SHOW down to HIDE, and show runs the reverse.
            AnimationUtils.animationOnMarginTop(context, v, SHOW, HIDE, DURATION);
        }

        private void show(View v) {
            AnimationUtils.animationOnMarginTop(context, v, HIDE, SHOW, DURATION);
        }
    }
}
