package com.norviro.android.apps.sfe.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a database with its name, version and tables.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Database
{

    /**
     * Name of the database
     */
    String name();

    /**
     * Version of the database. Default is 1.
     */
    int version() default 1;

    /**
     * List of tables that need to be added to database.
     */
    Class<?>[] tables();

}
