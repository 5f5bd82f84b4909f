package com.norrovel.dating.spark.model;

/**
 * One ring of the Let's Meet waves: it starts opaque at the centre, then grows and fades.
 */
public class RoundBean {
    /**
     * 255 is fully opaque on the 0–255 alpha scale.
     */
    private int alpha = 255;
    /**
     * Zero until set, so a new ring starts at the centre.
     */
    private int radius;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
