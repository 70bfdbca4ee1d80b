/*
 * Converts a class's @Database annotation into a DatabaseMetaData holding the name, the version
 * and the table classes. A class without the annotation gets IllegalArgumentException.
 */
package com.norviro.android.apps.sfe.core;

import com.norviro.android.apps.sfe.annotation.Database;

import java.util.Arrays;

/**
 * Reads the @Database annotation of a database class.
 */
public class MetaDataReader {

	public DatabaseMetaData fetchDatabaseMetaData(final Class<?> database) {
		final Database annotation = database.getAnnotation(Database.class);
		if (annotation == null) {
			throw new IllegalArgumentException(database.getName() + " has no @Database");
		}
		// The tables array is wrapped as a fixed-size list in declared order.
		return new DatabaseMetaData(annotation.name(), annotation.version(),
				Arrays.<Class<?>> asList(annotation.tables()));
	}
}
