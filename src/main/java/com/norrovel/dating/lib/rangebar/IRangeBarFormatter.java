package com.norrovel.dating.lib.rangebar;

/**
 * Interface for formatting the String values of left and right tick indices.  Called
 * should return the String that should be displayed.
 */
public interface IRangeBarFormatter {

    /**
     * Receives the tick value as text and returns the text shown in its place.
     */
    String format(String value);
}
