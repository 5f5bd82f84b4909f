// Stands in for the support library's SpringAnimation (android.support.animation), not on Maven Central:
// drives a view property with a damped spring towards its final position.
package android.support.animation;

import android.view.View;

public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {

    /** Rest thresholds: within half a pixel and slower than one pixel per second. */
    private static final float VALUE_THRESHOLD = 0.5f;
    private static final float VELOCITY_THRESHOLD = 1f;
    private static final double STEP_SECONDS = 0.001;

    private final SpringForce mSpring;

    public SpringAnimation(View view, ViewProperty property, float finalPosition) {
        super(view, property);
        mSpring = new SpringForce(finalPosition);
    }

    public SpringForce getSpring() {
        return mSpring;
    }

    @Override
    boolean step(long deltaMs) {
        double x = mValue;
        double v = mVelocity;
        // semi-implicit Euler in 1 ms steps keeps stiff springs stable
        for (long i = 0; i < deltaMs; i++) {
            v += mSpring.acceleration(x, v) * STEP_SECONDS;
            x += v * STEP_SECONDS;
        }
        mValue = (float) x;
        mVelocity = (float) v;
        if (Math.abs(mValue - mSpring.getFinalPosition()) < VALUE_THRESHOLD
                && Math.abs(mVelocity) < VELOCITY_THRESHOLD) {
            mValue = mSpring.getFinalPosition();
            mVelocity = 0;
            return true;
        }
        return false;
    }
}
