/*
 * Annotation placed on fields that gives a name and a sort value, kept at runtime so reflection
 * can read it back.
 */
package com.fendatec.haowai.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Name {

	/**
	 * 注解名称,默认为字段名
	 */
	String name() default "";
	/**
	 * 排序,默认为0
	 */
	int sort() default 0;

}
