/*
 * Feeds a grid of category cards from the listener's list, each showing the category's name, its
 * task count and a filled or empty box icon. getView wraps each position in a short-lived
 * CategoryView, which binds the card and wires its handlers. A tap opens CategoryActivity for that
 * category, and a long press fades in a delete overlay whose buttons either hide it again or
 * delete the category. Deletion calls Category.delete() at once but drops the category from the
 * shared list only when the card's fade-out ends, then refreshes the grid.
 */
package com.dalrolio.pave.Adapters;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.pave.Activities.CategoryActivity;
import com.dalrolio.pave.Interfaces.CategoryListViewListener;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveTask;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until the listener supplies a list; getCategories replaces it
     * as a whole, and the CategoryView delete handler shrinks it.
     */
    private ArrayList<Category> categories = new ArrayList<Category>();
    private Context context;
    private CategoryListViewListener listener;

    public CategoryGridAdapter(Context context, CategoryListViewListener listener) {
        this.context = context;
        this.listener = listener;
        getCategories();
    }

    public int getCount() {
        return categories.size();
    }

    public Object getItem(int position) {
        // Positions past the end give null, but a negative position still reaches ArrayList.get
        // and throws.
        if (position >= getCount()) return null; // This shouldn't ever happen
        return categories.get(position);
    }

    public long getItemId(int position) {
        if (position >= getCount()) return -1; // This shouldn't ever happen
        return categories.get(position).id;
    }

    // create a category view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // A new CategoryView is built on every call and nothing is kept on the view as a tag, so
        // each bind repeats every findViewById lookup and registers fresh listeners.
        CategoryView categoryView = new CategoryView(position, convertView);
        return categoryView.createView(inflater, parent);
    }

    public void getCategories() {
        // Asks the listener twice; a null reply keeps the current list, otherwise the returned
        // list replaces it and the grid rebinds. The constructor calls this, so the listener must
        // already be able to answer.
        if (listener.getCategories() != null) {
            this.categories = listener.getCategories();
            notifyDataSetChanged();
        }
    }

    private class CategoryView {
        private TextView categoryName;
        private TextView categorySize;
        private ImageView categoryIcon;
        private CardView categoryInfoContainer;
        private int position;
        private View rootView;

        public CategoryView(int position, View convertView) {
            this.position = position;
            this.rootView = convertView;
        }

        public View createView (LayoutInflater inflater, ViewGroup parent) {
            // Inflates only when no recycled view was passed; otherwise the old card is rebound in
            // place, so every state change below must be reset explicitly.
            if (rootView == null)
                rootView = inflater.inflate(R.layout.category_item_view, parent, false);
            // A recycled card may still be at alpha 0 from a finished delete fade-out, so full
            // opacity is restored.
            rootView.setAlpha(1f);
            final Category category = categories.get(position);

            categoryIcon = (ImageView) rootView.findViewById(R.id.category_icon);
            categoryName = (TextView) rootView.findViewById(R.id.category_name);
            categoryName.setTypeface(Pave.robotoLight);
            categorySize = (TextView) rootView.findViewById(R.id.task_number);
            categorySize.setTypeface(Pave.robotoThin);
            categoryInfoContainer = (CardView) rootView.findViewById(R.id.category_info_container);

            categoryName.setText(category.getName());
            ArrayList<PaveTask> tasks = category.getTasks();
            // Example: three tasks give the filled box and "3 Tasks", exactly one gives "1 Task",
            // and none gives the empty box and "0 Tasks".
            if (tasks.size() > 0) {
                categoryIcon.setImageResource(R.drawable.filled_box);
                if (tasks.size() == 1) {
                    categorySize.setText("1 Task");
                } else {
                    categorySize.setText(tasks.size() + " Tasks");
                }
            } else {
                categoryIcon.setImageResource(R.drawable.empty_box);
                categorySize.setText("0 Tasks");
            }

            CategoryView.OpenCategoryListener openCategoryListener= new OpenCategoryListener();
            categoryInfoContainer.setOnClickListener(openCategoryListener);

            final FrameLayout deleteOverlay = (FrameLayout) rootView.findViewById(R.id.delete_overlay);
            // The overlay starts hidden and inert on every bind, so a card recycled while its
            // overlay was showing comes back closed.
            deleteOverlay.setAlpha(0f);
            deleteOverlay.setClickable(false);

            final ImageView deleteButton = (ImageView) rootView.findViewById(R.id.delete_category);
            DeleteCategoryListener deleteCategoryListener = new DeleteCategoryListener();
            deleteButton.setOnClickListener(deleteCategoryListener);
            // Must come after setOnClickListener, which turns clickability on; the button stays
            // inert until a long press enables it.
            deleteButton.setClickable(false);

            final TextView cancelDelete = (TextView) rootView.findViewById(R.id.cancel_delete);
            cancelDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is only faded, not removed, so it and both buttons must also
                    // stop taking clicks.
                    deleteOverlay.animate().alpha(0f).setDuration(500).start();
                    cancelDelete.setClickable(false);
                    deleteButton.setClickable(false);
                    deleteOverlay.setClickable(false);
                }
            });
            // Placed after the listener for the same reason as the delete button.
            cancelDelete.setClickable(false);

            categoryInfoContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Special categories never get the overlay, so they cannot reach the delete
                    // button; a toast explains why instead.
                    if (!Category.isSpecialCategory(category)) {
                        deleteOverlay.animate().alpha(1f).setDuration(500).start();
                        deleteOverlay.setClickable(true);
                        cancelDelete.setClickable(true);
                        deleteButton.setClickable(true);
                    } else {
                        Toast.makeText(context, "This category can't be deleted", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the long press in both branches, so the tap listener
                    // does not also fire and open the category.
                    return true;
                }
            });

            // special case - the open category is registered when the onClick event
            // happens to any of the children of the container, so overriding the
            // onClick listener for categoryInfoContainer is not enough
            for(int i = 0; i < categoryInfoContainer.getChildCount(); i++){
                categoryInfoContainer.getChildAt(i).setClickable(false);
            }

            return rootView;
        }

        public int getPosition() {
            return position;
        }

        public void openCategoryClickHandler() {
            Intent intent = new Intent(context, CategoryActivity.class);
            intent.putExtra("CATEGORY_ID", categories.get(position).id);
            context.startActivity(intent);
        }

        private void deleteCategoryClickHandler() {
            // Captured before the animation so the end callback removes this exact object.
            final Category category = categories.get(position);
            // The category is deleted immediately; only the removal from the in-memory list waits
            // for the 400 ms fade-out.
            category.delete();
            rootView.animate().alpha(0f).setDuration(400).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removes this cell's category, wherever earlier removals have moved it.
                    categories.remove(category);
                    notifyDataSetChanged();
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).start();
        }

        // handle open category clicks
        private class OpenCategoryListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                openCategoryClickHandler();
            }
        }

        // handle category deletion
        private class DeleteCategoryListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                deleteCategoryClickHandler();
            }
        }
    }
}
