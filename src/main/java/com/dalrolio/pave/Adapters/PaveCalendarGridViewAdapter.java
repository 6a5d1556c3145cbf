/*
 * Lays out one month as a 42-cell grid of seven columns. Day 1 goes in the column given by its
 * Calendar weekday, and cells before and after the month stay blank. getView draws each cell's
 * number, border and height, and getItem builds a PaveDay for cells inside the month or returns
 * null for blank ones.
 */
package com.dalrolio.pave.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.Models.PaveMonth;
import com.dalrolio.pave.R;

import java.util.Calendar;

public class PaveCalendarGridViewAdapter extends BaseAdapter{

	private Context mContext;
	private PaveMonth month;
	private int firstDayofMonth;
    private int grid_item_height;

	public PaveCalendarGridViewAdapter(Context c, PaveMonth month, int grid_item_height){
		mContext = c;
		this.month = month;
		Calendar cal = Calendar.getInstance();
		cal.set(month.getMonthYear(), month.getMonthId(), 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day 1 lands at position
		// firstDayofMonth - 1.
		firstDayofMonth = cal.get(Calendar.DAY_OF_WEEK);
        // Each cell gets a fifth of the passed height, rounded down by integer division.
        this.grid_item_height = grid_item_height/5;
	}
	
	public int getCount() {
		// Six rows of seven cells fit a 31-day month that starts on Saturday, whose day 31 sits at
		// position 36.
		return 42;
	}

	public PaveDay getItem(int position) {
		PaveDay day;
		int dayNo = getDayNumber(position);

		// Are we in the current month?
		if (dayNo < 1 || dayNo > month.getNumberOfDays()) {
			day = null;
		} else {
			int rawDayNo = position - firstDayofMonth + 1;
			// Example: a month starting on Tuesday has firstDayofMonth 3, so position 6 is day 5,
			// rawDayNo 4 and weekday (4 + 3) % 7 = 0.
			int weekday = (rawDayNo % 7 + firstDayofMonth) % 7;
			day = new PaveDay(month.getMonthYear(), month.getMonthId(), rawDayNo + 1, weekday);
		}
		return day;
	}

	public long getItemId(int position) {
		return position;
	}

    // create a day cell view for each item referenced by the Adapter
    @SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // A recycled cell is bound again, since it may have shown another position.
        View grid = convertView;
        if (grid == null) {
            // Inflated without a parent, so the layout params set below decide the cell's size.
            grid = inflater.inflate(R.layout.single_date_item, null);
        }
        int day_number = getDayNumber(position);

        // Get the textview object
        TextView textview = (TextView) grid.findViewById(R.id.grid_text);

        // Set the day text color and text value
        if (day_number >= 1 && day_number <= month.getNumberOfDays()) {
            textview.setText(Integer.toString(day_number));
        } else {
            textview.setText("");
        }

        textview.setTextColor(Color.rgb(24, 23, 23));

        // Set the border background drawables by grid position
        if (position < 7 && position % 7 != 0) {
            grid.setBackgroundResource(R.drawable.left_border_background);
        } else if (position >= 7 && position % 7 == 0) {
            grid.setBackgroundResource(R.drawable.top_border_background);
        } else if (position >= 7 && position % 7 != 0) {
            grid.setBackgroundResource(R.drawable.top_left_border_background);
        } else {
            grid.setBackgroundResource(0);
        }

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, grid_item_height);
        grid.setLayoutParams(params);
        return grid;
    }

	private int getDayNumber(int position) {
		// Example: with firstDayofMonth 3, positions 0 and 1 give -1 and 0, which stay blank, and
		// position 2 gives day 1.
		return position - firstDayofMonth + 2;
	}
  
}
