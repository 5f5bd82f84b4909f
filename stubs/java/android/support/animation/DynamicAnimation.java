// Stands in for the support library's dynamic-animation module (android.support.animation),
// which Maven Central does not serve: the base of physics-driven view animations.
package android.support.animation;

import android.animation.TimeAnimator;
import android.view.View;

/**
 * Animates one view property frame by frame; subclasses compute each step.
 */
public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    /**
     * A float property of a view.
     */
    public abstract static class ViewProperty {

        public abstract void setValue(View view, float value);

        public abstract float getValue(View view);
    }

    public static final ViewProperty TRANSLATION_Y = new ViewProperty() {
        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }

        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }
    };

    final View mView;
    final ViewProperty mProperty;
    float mValue;
    float mVelocity;
    private TimeAnimator mAnimator;

    DynamicAnimation(View view, ViewProperty property) {
        mView = view;
        mProperty = property;
    }

    /**
     * @param startVelocity in units of the property per second
     */
    @SuppressWarnings("unchecked")
    public T setStartVelocity(float startVelocity) {
        mVelocity = startVelocity;
        return (T) this;
    }

    /**
     * Starts from the property's current value; each frame advances the physics until it rests.
     */
    public void start() {
        // Restarts from the current value; the support library ignores start() while already
        // running and throws when called off the main thread.
        cancel();
        mValue = mProperty.getValue(mView);
        mAnimator = new TimeAnimator();
        mAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                boolean done = step(Math.min(deltaTime, 64L));
                mProperty.setValue(mView, mValue);
                if (done) {
                    animation.end();
                }
            }
        });
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Advances mValue and mVelocity by deltaMs; returns true when the animation has come to rest.
     */
    abstract boolean step(long deltaMs);
}
