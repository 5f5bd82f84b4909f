/*
 * Declares a runtime-retained annotation for types that carries one required string, dataPath,
 * which reflection can read.
 */
package com.norrovel.dating.lib.mustache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface BindMustacheByName {
    String dataPath();
}
