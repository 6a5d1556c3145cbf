/*
 * Shows one month at a time as a seven-column grid of days and swaps in a new grid when the user
 * flings vertically or picks a month from a dialog. A single instance is shared through
 * newInstance, which stores the context, grid height and present month in static fields that
 * onCreate and onCreateView read, so newInstance must run before the fragment is attached. Each
 * change of month builds a fresh grid and adapter, adds it beside the old grid, animates the old
 * grid out, removes it and makes the new grid current. Tapping the title opens a month-and-year
 * picker whose chosen date jumps straight to that month.
 */
package com.dalrolio.pave.Fragments.MainActivityFragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.pave.Adapters.PaveCalendarGridViewAdapter;
import com.dalrolio.pave.Models.PaveMonth;
import com.dalrolio.pave.R;
import com.dalrolio.pave.Utils.AnimationUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class PaveCalendarView extends Fragment {
    /**
     * Set by newInstance and used by the gesture detector, the adapters and the dialog; being
     * static, it holds the context from the latest newInstance call.
     */
    private static Context mContext;
    private static final String TAG = "Pave Calendar View";
    private static final int TITLE_RESOURCE = R.string.calendar_title;
    private static PaveCalendarView mFragment = null; //Single shared instance
    /**
     * Sixty percent of the screen height, recomputed on each newInstance call; it stays 0 if no
     * context was given.
     */
    private static int gridViewHeight;
    /**
     * Calendar month at the time of the latest newInstance call; each view creation starts from
     * it.
     */
    private static PaveMonth presentMonth;
    private boolean dialogCancelled = false;    //Set when the date dialog is cancelled so its date isn't applied

    //Views
    private GridView currentGrid;
    private TextView mMonthTitle;
    private LinearLayout titleContainer;
    private ImageView arrow;
    private LinearLayout monthLayout;

    /**
     * Shared by every grid, so each newly built grid also reacts to flings.
     */
    private View.OnTouchListener onTouchListener;

    private PaveCalendarGridViewAdapter mAdapter;

    private GestureDetector gestureDetector;

    /**
     * Month now on display; flings and the picker move it, and each view creation resets it to
     * presentMonth.
     */
    private PaveMonth currentMonth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupGestureDetector();
    }

    /**
     * Relies on gridParams, which onCreateView sets, so it must not be called before the view is
     * created.
     */
    private GridView createNewGrid() {
        GridView gv = new GridView(getActivity());
        gv.setLayoutParams(gridParams);
        gv.setBackgroundResource(R.drawable.day_item_background);
        gv.setNumColumns(7);
        return gv;
    }

    private LinearLayout.LayoutParams gridParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        gridParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pave_calendar_view, container, false);
        mMonthTitle = (TextView) view.findViewById(R.id.year);
        monthLayout = (LinearLayout)view.findViewById(R.id.month_list);

        titleContainer = (LinearLayout)view.findViewById(R.id.title_container);
        arrow = (ImageView)view.findViewById(R.id.arrow);
        // presentMonth is only set by newInstance; without that call it is null and the next line
        // throws.
        currentMonth = presentMonth;

        String monthName = currentMonth.getDisplayName();
        mMonthTitle.setText(monthName);

        // Flips the arrow to the collapse icon while the picker is open; the dialog's listeners
        // set it back.
        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrow.setImageResource(R.drawable.collapse_arrow);
                //Setup Dialog
                showDialog();
            }
        });

        mAdapter = new PaveCalendarGridViewAdapter(mContext, currentMonth, gridViewHeight);

        currentGrid = createNewGrid();
        monthLayout.addView(currentGrid);

        currentGrid.setOnItemClickListener(new DateItemOnclickListener());
        currentGrid.setAdapter(mAdapter);
        currentGrid.setOnTouchListener(onTouchListener);

        return view;
    }

    private class DateItemOnclickListener implements AdapterView.OnItemClickListener {
        public DateItemOnclickListener() {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int gridPosition, long id) {
        }

    }

    /**
     * Moves forward one month: the new grid is appended after the current one, and the old grid
     * slides up by its own height and is then removed, leaving the new grid as current.
     */
    private void showNextMonth() {
        GridView newGrid = createNewGrid();

        currentMonth = currentMonth.getNextMonth();
        String monthName = currentMonth.getDisplayName();
        mMonthTitle.setText(monthName);
        mAdapter = new PaveCalendarGridViewAdapter(mContext, currentMonth, gridViewHeight);

        monthLayout.addView(newGrid);

        newGrid.setOnItemClickListener(new DateItemOnclickListener());
        newGrid.setAdapter(mAdapter);
        newGrid.setOnTouchListener(onTouchListener);

        AnimationUtils.translateAnimation(currentGrid, 0, 0, currentGrid.getTop(), -currentGrid.getHeight(), null);
        monthLayout.removeView(currentGrid);

        currentGrid = newGrid;
    }

    /**
     * Moves back one month: the new grid is inserted before the current one and the old grid
     * slides down. Setting the old grid's top to 0 first makes the animation start from 0.
     */
    private void showPrevMonth() {
        GridView newGrid = createNewGrid();

        currentMonth = currentMonth.getPrevMonth();
        String monthName = currentMonth.getDisplayName();
        mMonthTitle.setText(monthName);
        mAdapter = new PaveCalendarGridViewAdapter(mContext, currentMonth, gridViewHeight);

        currentGrid.setTop(0);
        monthLayout.addView( newGrid, 0);

        newGrid.setOnItemClickListener(new DateItemOnclickListener());
        newGrid.setAdapter(mAdapter);
        newGrid.setOnTouchListener(onTouchListener);

        AnimationUtils.translateAnimation(currentGrid, 0, 0, currentGrid.getTop(), currentGrid.getHeight(), null);
        monthLayout.removeView(currentGrid);

        currentGrid = newGrid;
    }

    /**
     * Jumps to the given year and zero-based month and does nothing when that equals the displayed
     * month. When the displayed month compares as -1 against the target, the new grid goes first
     * and the old one slides up; at 1 the new grid is appended and the old one slides down.
     */
    private void goToMonth(int year, int month) {
        PaveMonth goTo = new PaveMonth(year, month);
        int greater = currentMonth.compareTo(goTo);

        if (greater != 0) {
            GridView newGrid = createNewGrid();

            currentMonth = goTo;
            String monthName = goTo.getDisplayName();
            mMonthTitle.setText(monthName);
            mAdapter = new PaveCalendarGridViewAdapter(mContext, currentMonth, gridViewHeight);

            switch (greater) {
                case -1:
                    monthLayout.addView(newGrid, 0);
                    AnimationUtils.translateAnimation(currentGrid, 0, 0, currentGrid.getTop(), -currentGrid.getHeight(), null);
                    break;

                case 1:
                    monthLayout.addView(newGrid);
                    AnimationUtils.translateAnimation(currentGrid, 0, 0, currentGrid.getTop(), currentGrid.getHeight(), null);
                    break;

            }

            newGrid.setOnItemClickListener(new DateItemOnclickListener());
            newGrid.setAdapter(mAdapter);
            newGrid.setOnTouchListener(onTouchListener);

            monthLayout.removeView(currentGrid);

            currentGrid = newGrid;
        }
    }

    /**
     * After a cancel, a date still reported here is ignored and the flag is cleared so the next
     * pick applies. The arrow returns to the expand icon in both cases.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if(!dialogCancelled) {
                goToMonth(year, month);
            } else {
                dialogCancelled = false;
            }
            arrow.setImageResource(R.drawable.expand_arrow);
        }
    };

    private void showDialog() {
        // Newer platforms skip onDateSet on cancel, so a flag left from an earlier cancel is
        // cleared here.
        dialogCancelled = false;
        // Opens at the displayed month's year and zero-based month, which matches the Calendar
        // numbering used by setPresentMonth and goToMonth.
        DatePickerDialog dialog = new PaveDatePickerDialog(mContext, datePickerListener, currentMonth.getMonthYear(),currentMonth.getMonthId());
        dialog.show();  //show the dialog
    }

    private class PaveDatePickerDialog extends DatePickerDialog {

        public PaveDatePickerDialog(Context context, OnDateSetListener callback,
                                    int year, int monthOfYear) {
            // Day 1 exists in every month, so the starting date is always valid while only month
            // and year are shown.
            super(context, callback, year, monthOfYear, 1);

            // Spinners only, with no calendar view, so the layout below can be walked down to the
            // spinner row.
            getDatePicker().setSpinnersShown(true);
            getDatePicker().setCalendarViewShown(false);

            // Expects the picker's first child, and that child's first child, to be LinearLayouts;
            // the casts throw otherwise.
            LinearLayout pickerParentLayout = (LinearLayout) getDatePicker().getChildAt(0);
            LinearLayout pickerLayout = (LinearLayout) pickerParentLayout.getChildAt(0);

            //Hide the day spinner of the picker, wherever the locale puts it
            pickerLayout.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);

            setCustomTitle(year, monthOfYear);
            // Dismissal follows both a cancel and a set date, so the arrow returns to the expand
            // icon however the dialog closes.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    arrow.setImageResource(R.drawable.expand_arrow);
                }
            });

            // Replaces the default negative button; pressing it restores the arrow.
            setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == DialogInterface.BUTTON_NEGATIVE)
                        arrow.setImageResource(R.drawable.expand_arrow);
                }
            });

            // Marks a back press or outside touch so datePickerListener ignores any date reported
            // afterwards.
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(TAG, "Dialog Cancelled");
                    dialogCancelled = true;
                }
            });
        }

        /**
         * Keeps the title in step with the spinners as the user scrolls them.
         */
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            setCustomTitle(year, month);
        }

        private void setCustomTitle(int year, int month) {
            setTitle(PaveMonth.getMonthName(month) + " " + year);
        }

    }

    /**
     * Returns the one shared fragment, creating it on first use. Every call refreshes the static
     * context, grid height and present month, so a later call changes what the next view creation
     * shows.
     */
    public static PaveCalendarView newInstance(Context context) {
        if (mFragment == null) {
            mFragment = new PaveCalendarView();
        }

        mContext = context;
        setGridHeight();
        setPresentMonth();
        return mFragment;
    }

    /**
     * Reads month and year from two separate Calendar instances in the default zone; MONTH is
     * zero-based, so March gives 2.
     */
    private static void setPresentMonth() {
        int currentMonth = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.MONTH);
        int currentYear = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR);

        presentMonth = new PaveMonth(currentYear, currentMonth);
    }

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            // Claiming scrolls makes the touch listener consume finger movement, so the grid does
            // not get those move events.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            // Compares only start and end heights: a fling ending higher than it began shows the
            // next month, lower shows the previous one, and level does nothing. Returning false
            // leaves the event unclaimed.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                if (e1.getY() > e2.getY()) { //Moving up so let's move to the next month

                    showNextMonth();

                } else if (e2.getY() > e1.getY()) { //Moving down so let's move to the previous month

                    showPrevMonth();
                }
                return false;
            }
        });

        // Touches the detector does not claim, such as the initial down (onDown returns false),
        // pass on to the grid, so its item clicks still arrive.
        onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(gestureDetector.onTouchEvent(event)) {
                    return true;
                } else {
                    if(event.getAction() == MotionEvent.ACTION_UP) {

                    }
                    return false;
                }
            }
        };
    }

    /**
     * Example: a display 1920 pixels high gives (1920 * 6) / 10 = 1152. Integer division
     * truncates, so both 1000 and 1001 give 600.
     */
    private static void setGridHeight() {
        if (mContext != null) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
            int screenHeight = size.y;

            //The grid view takes up six tenths of the screen height
            gridViewHeight = (screenHeight * 6) / 10;
        }
    }
}
