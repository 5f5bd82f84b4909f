// Stands in for the support library's SpringForce (android.support.animation), not on Maven Central:
// a damped spring with a rest position.
package android.support.animation;

public final class SpringForce {

    private double mStiffness = 1500;
    private double mDampingRatio = 0.5;
    private final double mFinalPosition;

    SpringForce(float finalPosition) {
        mFinalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        // Takes any value here; the support library throws for stiffness not above zero.
        mStiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        mDampingRatio = dampingRatio;
        return this;
    }

    float getFinalPosition() {
        return (float) mFinalPosition;
    }

    /**
     * Acceleration of a unit mass at the given position and velocity.
     */
    double acceleration(double position, double velocity) {
        double damping = 2 * mDampingRatio * Math.sqrt(mStiffness);
        return -mStiffness * (position - mFinalPosition) - damping * velocity;
    }
}
