package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Puts a resource id into an int field. The name defaults to the field's name in snake case
 * (activityToolBar -> activity_tool_bar), the type to "layout".
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindRes {
    /**
     * Empty means the name is derived from the field name.
     */
    String name() default "";

    /**
     * The resource type as getIdentifier takes it, such as "layout", "drawable" or "string".
     */
    String type() default "layout";
}
