/*
 * Retained at runtime for reflection and allowed on types only; name has no default, so each use
 * must give one.
 */
package com.master.mtutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体对应的表名（没有此注解时用类的全名，"." 换成 "_"）
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	String name();
}
