// Stands in for xUtils' db annotations (com.lidroid.xutils.db.annotation), which no registry serves.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field holding another model object: this table stores, in {@link #column()}, the value of the
 * other object's {@link #foreign()} column; reading loads the first row of the other table that
 * has that value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Foreign {

    String column();

    String foreign();
}
