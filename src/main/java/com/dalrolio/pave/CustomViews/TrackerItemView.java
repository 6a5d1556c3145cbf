/*
 * Builds one tracker row from tracker_view_item. The row has a title and secondary text in the
 * app's Roboto faces, an optional icon tinted with the row colour, and a progress bar drawn as a
 * coloured outline over a fill that widens with progress. setProgress animates the bar toward a
 * value out of 100. When a listener is given, touching the row dims it and lifting the finger
 * calls the listener.
 */
package com.dalrolio.pave.CustomViews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolio.pave.Interfaces.TrackerMetricClicked;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

public class TrackerItemView {

    /**
     * Length of the progress animation in milliseconds.
     */
    private static final int DURATION = 300;
    /**
     * Outline width and corner radius are applied as raw pixels.
     */
    private static final int STROKE_WIDTH = 2;
    private static final int CORNER_RADIUS = 5;

    private TextView titleView;
    private TextView secTextView;
    private ProgressBar progressView;
    private View mView;

    /**
     * Kept so getTitle returns the last title set without reading the view.
     */
    private String mTitle;

    private LayoutInflater mInflater;

    public TrackerItemView(Context ctxt,
                           ViewGroup root,
                           int color,
                           int image,
                           TrackerMetricClicked listener) {

        mInflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        createView(ctxt, root, color, image, listener);
    }

    private void createView(Context ctxt,
                            ViewGroup root,
                            int color,
                            int image,
                            TrackerMetricClicked listener) {

        // Inflate template
        mView = mInflater.inflate(R.layout.tracker_view_item, root, false);

        titleView = (TextView) mView.findViewById(R.id.title_item);
        titleView.setTypeface(Pave.robotoLight);

        secTextView = (TextView) mView.findViewById(R.id.secondaryText);
        secTextView.setTypeface(Pave.robotoThin);

        progressView = (ProgressBar) mView.findViewById(R.id.progress);

        ImageView imageView = (ImageView) mView.findViewById(R.id.image_item);
        imageView.setImageResource(image);

        // An image of 0 means no icon, so the view is removed from layout; color is a colour
        // resource id, resolved before it is used as a tint.
        if (image == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(image);

            // Context.getColor exists from API 23; older versions go through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imageView.setColorFilter(ctxt.getColor(color));
            } else {
                imageView.setColorFilter(ctxt.getResources().getColor(color));
            }
        }

        // Without a listener the row gets no touch handling and no pressed feedback.
        if (listener != null) {
            mView.setOnTouchListener(new OnTouchHandler(ctxt, listener));
        }

        // Set background and max for progress bar
        progressView.setProgressDrawable(createDrawable(ctxt, color));
        // ProgressBar turns progress out of this max into a drawable level out of 10000, which the
        // clip uses as the visible fraction. Progress 40 shows the fill over 40% of the width from
        // the start edge.
        progressView.setMax(100);
    }

    public View getView() {
        return mView;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;

        titleView.setText(title);
    }

    public void setSecondaryText(String text) {
        secTextView.setText(text);
    }

    public void setProgress(int progress) {
        // Animates from the bar's current progress to the new value, easing out, rather than
        // jumping.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressView, "progress", progress);
        animation.setDuration(DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    @SuppressWarnings("deprecation")
    private LayerDrawable createDrawable(Context ctxt, int color) {
        // Create background drawable
        Drawable background;

        GradientDrawable gradientDrawable = new GradientDrawable();
        // The background layer is transparent inside, so only its rounded outline in the row
        // colour shows.
        gradientDrawable.setColor(ctxt.getResources().getColor(R.color.transparent));
        gradientDrawable.setStroke(STROKE_WIDTH, ctxt.getResources().getColor(color));
        gradientDrawable.setCornerRadius(CORNER_RADIUS);
        background = gradientDrawable;

        // Create progress drawable
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setColor(ctxt.getResources().getColor(color));
        progressDrawable.setCornerRadius(CORNER_RADIUS);

        // Setup clip drawable with progressDrawable
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        // Setup layer drawable
        Drawable[] layers = new Drawable[2];
        layers[0] = clipDrawable;
        // The outline is the top layer, so it stays visible where the fill covers it.
        layers[1] = background;

        return new LayerDrawable(layers);
    }

    /**
     * Gives pressed feedback through alpha and reports each lift to the listener.
     */
    private class OnTouchHandler implements View.OnTouchListener {

        TrackerMetricClicked mListener;
        Context mContext;

        public OnTouchHandler(Context ctxt, TrackerMetricClicked listener) {
            mListener = listener;
            mContext = ctxt;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean returnValue = false;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN returns true, which keeps the rest of the gesture coming to
                    // this handler.
                    returnValue = true;
                    mView.setAlpha(0.5f);
                    break;
                // A cancelled gesture restores the row without calling the listener.
                case MotionEvent.ACTION_CANCEL:
                    mView.setAlpha(1f);
                    break;
                case MotionEvent.ACTION_UP:
                    mView.setAlpha(1f);
                    // Called on every lift that reaches the handler, wherever the finger is.
                    mListener.onTouchUp();
                    break;
            }

            return returnValue;
        }
    }

}
