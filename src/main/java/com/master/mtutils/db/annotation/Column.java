/*
 * Retained at runtime, so it can be read by reflection; name has no default and must be given on
 * every use.
 */
package com.master.mtutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列名（没有此注解时用字段名）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	String name();
}
