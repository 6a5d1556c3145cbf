/*
 * Converts dip sizes to pixels and runs two kinds of view animation: a plain translation, and a
 * custom Animation that rewrites the view's top margin on every frame so the layout itself moves.
 * Both take an optional duration in milliseconds, and null means the 500 ms default.
 */
package com.dalrolio.pave.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * Collection of animation utilities
 */
public class AnimationUtils {

    private static final int DURATION = 500;

    private static int duration(Integer duration) {
        return duration == null ? DURATION : duration;
    }

    public static int dipsToPixels(Context context, int dips) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 3 dips at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dips * scale + 0.5f);
    }

    public static void translateAnimation(View v, int x0, int x1, int y0, int y1, Integer d) {
        TranslateAnimation anim = new TranslateAnimation( x0, x1, y0, y1 );
        anim.setDuration(duration(d));
        v.startAnimation( anim );
    }

    public static void animationOnMarginTop(Context context, final View v, final int margin0, final int margin1, Integer d) {
        final int m0 = dipsToPixels(context, margin0);
        final int m1 = dipsToPixels(context, margin1);

        final float scaleFactor = m1 - m0;

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The cast throws ClassCastException unless the view's layout params are
                // MarginLayoutParams.
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // Interpolates from m0 toward m1 and truncates: with m0 = 20 and m1 = 60,
                // interpolatedTime 0.5 gives a margin of 40.
                layoutParams.topMargin = ((int) (scaleFactor * interpolatedTime)) + m0;
                v.setLayoutParams(layoutParams);
            }
        };

        anim.setDuration(duration(d));
        v.startAnimation(anim);
    }
}
