package com.norviro.android.apps.sfe.annotation;

import com.norviro.android.apps.sfe.core.FieldType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field in the table as column.
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Column
{

	/**
	 * Name of the column.
	 */
	String name();

	/**
	 * The type of the field.
	 */
	FieldType type();

	/**
	 * The version in which this field is introduced. By default its 1.
	 */
	int addedVersion() default 1;

	/**
	 * Marks the key to be considered as a reference key to the parent.
	 */
	boolean parentReferenceKey() default false;

}
