/*
 * Shows achievement tracking for one selected day, with arrows and a date picker to move between
 * days, and two child fragments, a metrics list and a details view, stacked in one container. The
 * day shown lives in day, while currentDayId, yesterday and tomorrow come from the real current
 * date and are used to label the header and stop forward navigation at today. Every change of day
 * goes through setViewForDay, which relabels the header and passes the day id to whichever child
 * currentFragment marks as visible. switchToList and switchToDetails flip visibility and update
 * that marker.
 */
package com.dalrolio.pave.Fragments.MainActivityFragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.pave.Fragments.MainActivityFragments.TrackerFragments.TrackerDetailsFragment;
import com.dalrolio.pave.Fragments.MainActivityFragments.TrackerFragments.TrackerMetricsListFragment;
import com.dalrolio.pave.Models.AchievementTracker;
import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Models.PaveMonth;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;
import com.dalrolio.pave.Utils.Utility;

import java.util.Calendar;
import java.util.Date;

public class TrackerFragment extends Fragment {

    private static final int DETAILS = 0;
    private static final int LIST = 1;
    private TextView dayText;
    private ImageView prevDay, nextDay;
    public AchievementTracker tracker;
    public PaveDay day;
    /**
     * Day ids for the real today and its neighbours, refreshed by updateDay; the displayed day is
     * kept separately in day.
     */
    private int currentDayId, yesterday, tomorrow;
    private TrackerDetailsFragment detailsFragment;
    private TrackerMetricsListFragment listFragment;
    private FragmentManager fragmentManager;
    /**
     * Records which child is visible so setViewForDay updates only that one.
     */
    private int currentFragment = LIST;

    public static TrackerFragment getInstance() {
        return new TrackerFragment();
    }

    public TrackerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tracker, container, false);

        tracker = AchievementTracker.getInstance();

        prevDay = (ImageView) v.findViewById(R.id.prev_day);
        nextDay = (ImageView) v.findViewById(R.id.next_day);
        dayText = (TextView) v.findViewById(R.id.current_day);
        dayText.setTypeface(Pave.robotoLight);

        day = PaveDay.getDay(PaveDay.generateCurrentDayId());
        currentDayId = day.getDayId();
        yesterday = day.previous().getDayId();
        tomorrow = day.next().getDayId();

        prevDay.setOnClickListener(new PrevDayOnClickListener());
        nextDay.setOnClickListener(new NextDayOnClickListener());
        dayText.setOnClickListener(new DayOnclickListener(getActivity()));

        fragmentManager = getChildFragmentManager();

        listFragment = TrackerMetricsListFragment.getInstance(this);
        detailsFragment = TrackerDetailsFragment.getInstance(this);

        // Both children are added once and then toggled with hide/show. The list starts visible,
        // matching currentFragment = LIST. replace drops the children restored after a recreation.
        fragmentManager.beginTransaction().replace(R.id.tracker_fragment_container, detailsFragment).hide(detailsFragment).commit();
        fragmentManager.beginTransaction().add(R.id.tracker_fragment_container, listFragment).show(listFragment).commit();

        // Starts with the long date string; the first setViewForDay call replaces it with the
        // Today or Yesterday label when one applies.
        dayText.setText(day.getDateLongString());

        return v;
    }

    /**
     * Recomputes the reference ids, for example after midnight, without changing the displayed
     * day; call setViewForDay afterwards to refresh the labels.
     */
    public void updateDay() {
        PaveDay today = PaveDay.getDay(PaveDay.generateCurrentDayId());
        currentDayId = today.getDayId();
        yesterday = today.previous().getDayId();
        tomorrow = today.next().getDayId();
    }

    public void setViewForDay() {
        // The next arrow is hidden only when the shown day is today; any earlier day shows it.
        if (day.getDayId() == currentDayId) {
            nextDay.setVisibility(View.GONE);
            dayText.setText(R.string.today);
        } else if (day.getDayId() == yesterday) {
            nextDay.setVisibility(View.VISIBLE);
            dayText.setText(R.string.yesterday);
        } else {
            nextDay.setVisibility(View.VISIBLE);
            dayText.setText(Utility.getFriendlyDayString(getActivity(), PaveDay.getDayString(day.getDayId())));
        }
        switch (currentFragment) {
            case DETAILS:
                // Passing null as the target lets the details view keep or choose its own
                // selection for the new day.
                detailsFragment.setViewForDay(null, day.getDayId());
                break;
            case LIST:
                listFragment.setViewForDay(day.getDayId());
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void switchToList() {
        fragmentManager.beginTransaction().hide(detailsFragment).show(listFragment).commit();
        currentFragment = LIST;
        // The list is refreshed with the current day because the day may have changed while the
        // details view was showing.
        listFragment.setViewForDay(day.getDayId());
    }

    public void switchToDetails(int target) {
        fragmentManager.beginTransaction().hide(listFragment).show(detailsFragment).commit();
        currentFragment = DETAILS;
        detailsFragment.setViewForDay(target, day.getDayId());
    }

    private class NextDayOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Moves forward only when the next day is not tomorrow, so from today the arrow does
            // nothing, and from yesterday one click reaches today.
            if (day.next().getDayId() != tomorrow) {
                day = day.next();
                setViewForDay();
            }
        }
    }

    private class PrevDayOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Backward navigation has no lower bound.
            day = day.previous();
            setViewForDay();
        }
    }

    private class DayOnclickListener implements View.OnClickListener {

        private Context context;

        public DayOnclickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            view.requestFocus();
            DatePickerDialog dialog = new DatePickerDialog(context, new DateSetListener(), day.year, day.month, day.dayOfMonth);
            // The picker's maximum date is now, so future days cannot be chosen.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();
        }
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker datePicker, int y, int m, int d) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, y);
            c.set(Calendar.MONTH, m);
            c.set(Calendar.DAY_OF_MONTH, d);
            // The month argument is zero-based, as DatePicker delivers it; Calendar numbers Sunday
            // as 1, so the minus 1 maps the weekday to 0 through 6 with Sunday as 0.
            day = new PaveDay(new PaveMonth(y, m), d, c.get(Calendar.DAY_OF_WEEK) - 1);
            setViewForDay();
        }
    }
}
