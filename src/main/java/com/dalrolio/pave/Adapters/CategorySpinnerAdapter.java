/*
 * Supplies spinner rows for a list of categories, in both the closed and dropped-down views, each
 * row showing only the category name. getCategoryIndex maps a category id back to its row so a
 * caller can preselect it.
 */
package com.dalrolio.pave.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.R;

import java.util.ArrayList;

public class CategorySpinnerAdapter extends ArrayAdapter<Category> {
    private ArrayList<Category> categories;
    private LayoutInflater inflater;
    private int rowLayout = R.layout.spinner_category_row;

    public CategorySpinnerAdapter(Context context, ArrayList<Category> categories) {
        super(context, R.layout.spinner_category_row, categories);
        this.categories = categories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCategoryView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCategoryView(position, parent);
    }

    private View getCategoryView(int position, ViewGroup parent) {
        // A fresh row is inflated on every call, since convertView is never passed in here.
        View v = inflater.inflate(rowLayout, parent, false);

        TextView categoryName = (TextView) v.findViewById(R.id.category_name);
        categoryName.setText(categories.get(position).getName());

        return v;
    }

    /**
     * Linear search returning the first row whose id matches; with no match it returns 0, the same
     * as a match in the first row. Example: ids 4, 7, 9 with id 9 give 2, and id 5 gives 0.
     */
    public int getCategoryIndex(long id) {
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id == id) {
                index = i;
                break;
            }
        }
        return index;
    }
}
