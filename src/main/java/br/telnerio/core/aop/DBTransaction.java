/*
 * Marker annotation with no members, kept at runtime and allowed on types, methods and fields; any
 * effect comes from code that reads it by reflection.
 */
package br.telnerio.core.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface DBTransaction {
}
