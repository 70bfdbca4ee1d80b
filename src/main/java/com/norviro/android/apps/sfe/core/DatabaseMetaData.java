package com.norviro.android.apps.sfe.core;

import java.util.List;

/**
 * Name, version and table classes of a database, as declared by its @Database annotation.
 */
public class DatabaseMetaData {

	private final String name;
	private final int version;
	private final List<Class<?>> tables;

	public DatabaseMetaData(final String name, final int version,
			final List<Class<?>> tables) {
		this.name = name;
		this.version = version;
		this.tables = tables;
	}

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	public List<Class<?>> getTables() {
		return tables;
	}
}
