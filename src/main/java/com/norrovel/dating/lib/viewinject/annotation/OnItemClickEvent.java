package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the method as an AdapterView item-click listener; the method takes (AdapterView, View, int, long). ids are view id names.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClickEvent {
    /**
     * Listing several ids binds the same method to each AdapterView.
     */
    String[] ids();
}
