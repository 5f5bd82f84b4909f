// Stands in for the FlycoBanner library's animator base (com.flyco.banner.anim), which no registry serves.
package com.flyco.banner.anim;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation of one view, built by the subclass on an AnimatorSet.
 */
public abstract class BaseAnimator {

    protected AnimatorSet animatorSet = new AnimatorSet();
    protected long duration = 200;

    /** Puts the animators for the view into {@link #animatorSet}. */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
