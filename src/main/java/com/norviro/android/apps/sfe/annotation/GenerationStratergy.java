package com.norviro.android.apps.sfe.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark the table as generator table.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface GenerationStratergy
{

    /**
     * Name of the sequence which is being generated
     */
    String sequenceName() default "";

}
