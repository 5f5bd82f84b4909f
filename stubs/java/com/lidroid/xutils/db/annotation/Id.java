// Stands in for xUtils' db annotations (com.lidroid.xutils.db.annotation), which no registry serves.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the primary key field; without one, a field named "id" or "_id" is the key. An integer
 * key is auto-incremented unless also marked {@link MixNoIncrement}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {

    /** The key's column; empty for the @Column name or the field name. */
    String column() default "";
}
