/*
 * Shows the task list under a slide-down panel with three pickers: task type, sort field and sort
 * order. getInstance hands out one shared fragment and records the context the list adapter is
 * later built with. Picker arrows cycle through fixed label arrays; when the matching switch is
 * on, the label text is written into the public static fields of TaskFilterClass, SortByClass and
 * OrderClass, then the adapter's updateTasksByFilter is called. Those static fields belong to no
 * instance and keep their values when views are rebuilt, while the picker indexes live in the
 * fragment.
 */
package com.dalrolio.pave.Fragments.MainActivityFragments.TaskManagerFragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.dalrolio.pave.Adapters.TaskListAdapter;
import com.dalrolio.pave.Interfaces.TasksListViewListener;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

public class TaskListFragment extends Fragment implements TasksListViewListener {

    /**
     * Single cached instance; every getInstance call returns it once it has been created.
     */
    private static TaskListFragment fragment = null;
    /**
     * Replaced on each getInstance call, so the adapter uses whichever context was passed last.
     */
    private static Context mContext;
    private ListView listContainer;
    private TaskListAdapter taskListAdapter;

    private int taskFilterIndex = 0; // 0 - quick task, 1 - action task
    private int sortByIndex = 0; // 0 - priority, 1 - progress, 2 - due date
    private int orderIndex = 0; // 0 - ASC, 1 -DESC

    /**
     * The label text, not the index, is what gets copied into the static filter fields, so
     * renaming a label changes the value written there.
     */
    String[] taskFilterArray = {"Quick Tasks", "Action Tasks"};
    String[] sortByArray = {"Priority", "Progress", "Due Date"};
    String[] orderArray = {"ASC", "DESC"};
    public TaskListFragment() {
        //empty constructor
    }

    public static TaskListFragment getInstance(Context context) {
        if (fragment == null)
            fragment = new TaskListFragment();
        mContext = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_manager_view, container, false);
        listContainer = (ListView) view.findViewById(R.id.tasks_listview);
        // Built with the static context from getInstance rather than the attached activity.
        taskListAdapter = new TaskListAdapter(mContext, this);
        listContainer.setAdapter(taskListAdapter);

        final LinearLayout toggleLayout = (LinearLayout) view.findViewById(R.id.toggle_layout);
        LinearLayout showFilterContainer = (LinearLayout) view.findViewById(R.id.show_filters_container);
        // setElevation exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            showFilterContainer.setElevation(3.0f);
        }
        final SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.show_filters);

        // Measuring with zero specs (unspecified) gives natural heights before layout has run. The
        // toggle panel is placed just below the header, then moved up by its own height at once:
        // with a 48 px header and a 120 px panel it starts at 48 and is shifted by -120, so it
        // sits hidden, and checking the switch moves it back by +120.
        showFilterContainer.measure(0,0);
        toggleLayout.measure(0,0);
        toggleLayout.setY(showFilterContainer.getMeasuredHeight());
        toggleLayout.animate().translationYBy(-toggleLayout.getMeasuredHeight()).setDuration(0).start();

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Moves are relative, so an on followed by an off cancels out and returns the
                // panel to its hidden offset.
                if(isChecked){
                    toggleLayout.animate().translationYBy(toggleLayout.getMeasuredHeight()).setDuration(300).start();
                }else{
                    toggleLayout.animate().translationYBy(-toggleLayout.getMeasuredHeight()).setDuration(300).start();
                }
            }
        });


        final ImageView taskFilterRight = (ImageView)view.findViewById(R.id.task_filter_right);
        final ImageView taskFilterLeft = (ImageView) view.findViewById(R.id.task_filter_left);
        final TextView taskFilterText = (TextView) view.findViewById(R.id.task_filter_text);
        taskFilterText.setTypeface(Pave.robotoThin);
        final SwitchButton taskFilterSwitchButton = (SwitchButton) view.findViewById(R.id.switch_button_task_filter);

        final ImageView sortByRight = (ImageView)view.findViewById(R.id.sort_by_right);
        final ImageView sortByLeft = (ImageView) view.findViewById(R.id.sort_by_left);
        final TextView sortByText = (TextView) view.findViewById(R.id.sort_by_text);
        sortByText.setTypeface(Pave.robotoThin);
        final SwitchButton sortBySwitchButton = (SwitchButton) view.findViewById(R.id.switch_button_sortby);

        final ImageView orderRight = (ImageView)view.findViewById(R.id.order_right);
        final ImageView orderLeft = (ImageView) view.findViewById(R.id.order_left);
        final TextView orderText = (TextView) view.findViewById(R.id.order_text);
        orderText.setTypeface(Pave.robotoThin);

        taskFilterText.setText(taskFilterArray[taskFilterIndex]);
        sortByText.setText(sortByArray[sortByIndex]);
        orderText.setText(orderArray[orderIndex]);

        // One listener serves all six arrows; it dispatches on view id, and each left/right pair
        // shares one case body.
        View.OnClickListener pickerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.task_filter_left:
                    case R.id.task_filter_right:
                                // Right steps forward and wraps to 0 past the end; left steps back
                                // and wraps to the last entry. With two task types, index 1 plus
                                // right gives 0; with three sort fields, index 0 plus left gives
                                // 2.
                                if(v.getId()==R.id.task_filter_right){
                                    taskFilterIndex++;
                                    if(taskFilterIndex>=taskFilterArray.length){
                                        taskFilterIndex=0;
                                    }
                                }else{
                                    taskFilterIndex--;
                                    if(taskFilterIndex<0){
                                        taskFilterIndex=taskFilterArray.length-1;
                                    }
                                }
                        taskFilterText.setText(taskFilterArray[taskFilterIndex]);
                        // The label always changes, but the static filter and list refresh follow
                        // only while the switch is on; otherwise the switch copies the current
                        // label when it is turned on.
                        if (TaskFilterClass.isTaskFilterOn){
                            TaskFilterClass.activeTaskFilter = taskFilterText.getText().toString();
                            taskListAdapter.updateTasksByFilter();
                        }

                        break;

                    case R.id.sort_by_left:
                    case R.id.sort_by_right:
                                if(v.getId()==R.id.sort_by_right){
                                    sortByIndex++;
                                    if(sortByIndex>=sortByArray.length){
                                        sortByIndex=0;
                                    }
                                }else{
                                    sortByIndex--;
                                    if(sortByIndex<0){
                                        sortByIndex=sortByArray.length-1;
                                    }
                                }
                        sortByText.setText(sortByArray[sortByIndex]);
                        if (SortByClass.isSortByFilterOn){
                            SortByClass.activeSortBy = sortByText.getText().toString();
                            taskListAdapter.updateTasksByFilter();
                        }

                        break;

                    case R.id.order_left:
                    case R.id.order_right:
                                if(v.getId()==R.id.order_right){
                                    orderIndex++;
                                    if(orderIndex>=orderArray.length){
                                        orderIndex=0;
                                    }
                                }else{
                                    orderIndex--;
                                    if(orderIndex<0){
                                        orderIndex=orderArray.length-1;
                                    }
                                }
                        orderText.setText(orderArray[orderIndex]);
                        // There is no separate order switch; order changes take effect only while
                        // the sort-by switch is on.
                        if (SortByClass.isSortByFilterOn){
                            OrderClass.order = orderText.getText().toString();
                            taskListAdapter.updateTasksByFilter();
                        }
                        break;
                }
            }
        };

        // Turning on copies the shown label into the shared state; turning off only clears the
        // flag. The list refreshes in both cases.
        taskFilterSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    TaskFilterClass.isTaskFilterOn = true;
                    TaskFilterClass.activeTaskFilter = taskFilterText.getText().toString();
                }else{
                    TaskFilterClass.isTaskFilterOn = false;
                }
                taskListAdapter.updateTasksByFilter();
            }
        });

        // Turning sort on copies both the sort field and the order labels, since the order picker
        // is tied to this switch.
        sortBySwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SortByClass.isSortByFilterOn = true;
                    OrderClass.order = orderText.getText().toString();
                    SortByClass.activeSortBy = sortByText.getText().toString();
                }else{
                    SortByClass.isSortByFilterOn = false;
                }
                taskListAdapter.updateTasksByFilter();
            }
        });


        taskFilterRight.setOnClickListener(pickerListener);
        taskFilterLeft.setOnClickListener(pickerListener);
        sortByRight.setOnClickListener(pickerListener);
        sortByLeft.setOnClickListener(pickerListener);
        orderRight.setOnClickListener(pickerListener);
        orderLeft.setOnClickListener(pickerListener);


        return view;
    }

    /**
     * Must be called only after onCreateView, because the adapter is created there.
     */
    public void updateList() {
        taskListAdapter.updateTasksByFilter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the refresh when the view, and so the adapter, has not been created yet.
        if (taskListAdapter != null) {
            taskListAdapter.updateTasksByFilter();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void adjustScrollPosition(int position) {
        // Scrolls two rows on when the position is the last visible row or the one before it; with
        // last visible 7, position 6 scrolls and 5 does not.
        int lastVisible = listContainer.getLastVisiblePosition();
        if (position >= lastVisible - 1) {
            listContainer.smoothScrollByOffset(2);
        }
    }

    /**
     * Shared task-type state: starts switched off with an empty label and is written by the switch
     * and picker above.
     */
    public static class TaskFilterClass {
        public static String activeTaskFilter = "";
        public static boolean isTaskFilterOn = false;
    }

    /**
     * Shared sort-field state; its flag also gates whether order changes are applied.
     */
    public static class SortByClass{
        public static String activeSortBy = "";
        public static boolean isSortByFilterOn = false;
    }

    /**
     * Shared sort order label, written only while sorting is switched on.
     */
    public static class  OrderClass{
        public static String order = "";
    }
}
