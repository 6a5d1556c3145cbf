/*
 * Builds one progress-tracker row: a task count, a title and an optional tinted icon, inflated
 * from a layout. The constructor inflates the row through createView, which must happen before
 * getView or setProgress is used because both rely on the inflated views. setProgress animates the
 * count from the last target to the new one, and each frame goes through setNumberOfTasks, which
 * writes the number and picks the singular or plural title. A touch handler dims the row while it
 * is pressed and tells the listener when the finger lifts.
 */
package com.dalrolio.pave.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.pave.Interfaces.TrackerMetricClicked;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

/*
    This is the view that represents a metric for the progress tracker
 */
public class TrackerTaskItemView {

    private View mView;
    private TextView taskValue;
    private TextView titleView;

    /**
     * Holds the target of the last setProgress call, which is where the next animation starts;
     * createView sets it to 0.
     */
    private int currentProgress;
    private int currentPercentage;

    /**
     * Animation length in milliseconds, as ValueAnimator.setDuration expects.
     */
    private static final int DURATION = 300;

    private Context mContext;
    private LayoutInflater mInflater;


    public TrackerTaskItemView(Context context, ViewGroup root,
                               int textColor,
                               int imageSrc,
                               TrackerMetricClicked listener)
    {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createView(context, root, textColor, imageSrc, listener);
    }

    private void createView(Context context, ViewGroup root, int textColor, int imageSrc, TrackerMetricClicked listener)
    {
        // Passing false means root only supplies layout parameters, so the caller must add
        // getView() to a parent itself.
        mView = mInflater.inflate(R.layout.tracker_view_task_item,
                                        root, false);

        currentProgress = 0;
        currentPercentage = 0;


        titleView = (TextView) mView.findViewById(R.id.title_item);
        taskValue = (TextView) mView.findViewById(R.id.tasks_completed);
        taskValue.setTypeface(Pave.robotoLight);
        ImageView imageView = (ImageView) mView.findViewById(R.id.image_item);


        // An imageSrc of 0 means no icon, and GONE keeps the missing image from taking up space;
        // textColor is a color resource id used only to tint the icon.
        if (imageSrc == 0)
        {
            imageView.setVisibility(View.GONE);
        }
        else
        {
            imageView.setImageResource(imageSrc);

            // Context.getColor exists only from API 23 (M), so older devices use the Resources
            // variant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imageView.setColorFilter(context.getColor(textColor));
            } else {
                imageView.setColorFilter(context.getResources().getColor(textColor));
            }
        }

        mView.setOnTouchListener(new OnTouchHandler(context, listener));

    }

    public View getView()
    {
        return mView;
    }

    public void setProgress(int numberOfTasks)
    {
        // For example, going from 2 to 5 runs 2, 3, 4, 5 evenly over 300 ms, and each frame shows
        // the whole number.
        final ValueAnimator animation = ValueAnimator.ofInt(currentProgress, numberOfTasks);
        animation.setDuration(DURATION);
        animation.setInterpolator(new LinearInterpolator());
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt produces Integer values, so the string round trip gives back the same int.
                int animValue = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
                setNumberOfTasks(animValue);
            }
        });
        animation.start();
        // The stored target changes at once and not when the animation ends, so a call made during
        // an animation starts from this target and not from the number on screen.
        currentProgress = numberOfTasks;
    }

    /*
        This function sets the number of tasks in the value
         and changes the title if the number of tasks is only 1
     */
    private void setNumberOfTasks(int numberOfTasks)
    {
        taskValue.setText(Integer.toString(numberOfTasks));
        if (numberOfTasks == 1)
        {
            titleView.setText(mContext.getString(R.string.task_completed));
        }
        else
        {
            titleView.setText(mContext.getString(R.string.tasks_completed));
        }
    }

    /**
     * Inner, non-static class, so it changes the outer row's mView and not the view passed to
     * onTouch.
     */
    private class OnTouchHandler implements View.OnTouchListener
    {

        TrackerMetricClicked mListener;
        Context mContext;

        public OnTouchHandler(Context context, TrackerMetricClicked listener)
        {
            super();
            mListener = listener;
            mContext = context;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            switch(event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    mView.setAlpha(0.5f);
                    // Returning true for DOWN is what makes Android send the later UP or CANCEL
                    // events to this listener.
                    handled = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mView.setAlpha(1f);
                    break;
                case MotionEvent.ACTION_UP:
                    mView.setAlpha(1f);
                    // The listener is called with no null check, so a null listener throws here
                    // when the finger lifts.
                    mListener.onTouchUp();

                    break;
            }

            return handled;
        }
    }
}
