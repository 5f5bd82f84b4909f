// Stands in for TSnackbar's AnimationUtils (com.androidadvance.topsnackbar), not served here:
// only the empty animation listener that callers extend.
package com.androidadvance.topsnackbar;

import android.view.animation.Animation;

public class AnimationUtils {

    /**
     * Animation listener whose callbacks do nothing; subclasses override what they need.
     */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
