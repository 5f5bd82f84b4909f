package com.norrovel.dating.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener told only when an animation runs to its end: a cancelled one (the user
 * touched the view again) ends without {@link #onAnimationCompleted()}.
 */
public abstract class CompletedAnimatorListener extends AnimatorListenerAdapter {

    /**
     * This is never reset. Once an instance has been cancelled, it stays silent for every later
     * run.
     */
    private boolean cancelled;

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator calls onAnimationEnd after onAnimationCancel as well, hence the check.
        if (!cancelled) {
            onAnimationCompleted();
        }
    }

    protected abstract void onAnimationCompleted();
}
