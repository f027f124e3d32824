/*
 * Method annotation kept at runtime with a single string value, so it can be read by reflection
 * from annotated methods.
 */
package com.taltedex.calendar.lifeServices.netUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface GET {
    String value();
}
