/*
 * Null checks that return their argument unchanged so they can wrap an expression; the second form
 * uses String.valueOf(errorMessage) as the exception message.
 */
package com.norrovel.dating.lib.luban;

final class Preconditions {
    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
