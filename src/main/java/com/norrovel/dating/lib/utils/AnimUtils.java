/*
 * Starts AnimationDrawable frame animations. When a callback is given, it also posts a delayed
 * task on the view that stops the animation and then calls the callback.
 */
package com.norrovel.dating.lib.utils;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public final class AnimUtils {

    /**
     * 动画的默认时间
     */
    private static final long DEFAULT_ANIM_TIME = 3000;

    public interface IAnimFinishCallback {
        void onFinish();
    }


    /**
     * Passes 0, which the overload below turns into the 3000 ms default.
     */
    public static void startAnim(View view, final AnimationDrawable animationDrawable, IAnimFinishCallback callback) {
        startAnim(view, animationDrawable, 0, callback);
    }

    public static void startAnim(View view, final AnimationDrawable animationDrawable, final long animTime, final IAnimFinishCallback callback) {
        if (view == null || animationDrawable == null) {
            return;
        }
        // Without a callback nothing is scheduled, and the animation runs until stopAnim is
        // called. A non-positive animTime falls back to the default, so -5 gives a 3000 ms delay.
        if (callback != null) {
            long time = animTime <= 0 ? DEFAULT_ANIM_TIME : animTime;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopAnim(animationDrawable);
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }, time);
        }
        animationDrawable.start();
    }


    /**
     * Does nothing for null or a stopped drawable, so it may be called more than once.
     */
    public static void stopAnim(AnimationDrawable animationDrawable) {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

}
