package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the method as a long-click listener; the method takes the View and may return the consumed flag. ids are view id names.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnLongClickEvent {
    /**
     * Listing several ids binds the same method to each of those views.
     */
    String[] ids();
}
