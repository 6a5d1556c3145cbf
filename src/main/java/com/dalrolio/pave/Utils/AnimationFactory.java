package com.dalrolio.pave.Utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Animations for switching the children of a ViewAnimator.
 */
public class AnimationFactory {

    private static final long FLIP_DURATION = 300;

    public enum FlipDirection {
        LEFT_RIGHT
    }

    /**
     * Flips to the animator's next child (after the last comes the first): the shown child narrows
     * to its vertical centre line, then the next one widens out of it.
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection direction) {
        Animation out = new ScaleAnimation(1f, 0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(FLIP_DURATION);

        Animation in = new ScaleAnimation(0f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(FLIP_DURATION);
        in.setStartOffset(FLIP_DURATION);

        viewAnimator.setOutAnimation(out);
        viewAnimator.setInAnimation(in);
        viewAnimator.showNext();
    }
}
