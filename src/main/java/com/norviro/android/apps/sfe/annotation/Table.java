package com.norviro.android.apps.sfe.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the class as table.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Table
{
	/**
	 * Name of the table.
	 * 
	 * @return the name of the table
	 */
	String name();

	/**
	 * Schema if any
	 */
	String schema() default "";

	/**
	 * The version in which this table is introduced. By default its 1.
	 */
	int version() default 1;

	/**
	 * Orphans are the classes which are considered as parents for this table.
	 */
	Class<?>[] orphans() default {};

}
