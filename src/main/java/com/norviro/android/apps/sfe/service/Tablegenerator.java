package com.norviro.android.apps.sfe.service;

import com.norviro.android.apps.sfe.core.ColumnMetaData;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.core.TableInformation;

/**
 * Builds the CREATE TABLE statement of an entity. The primary key becomes the INTEGER PRIMARY KEY
 * (the row id); every other column gets the SQLite type of its FieldType. STRING must be TEXT,
 * so that values such as "0987" are kept as written.
 */
public class Tablegenerator {

	public String createSQLTableQuery(final TableInformation tableInformation) {
		final StringBuilder sql = new StringBuilder("CREATE TABLE ")
				.append(tableInformation.getTableName()).append(" (")
				.append(tableInformation.getPrimaryKeyData().getColumnName())
				.append(" INTEGER PRIMARY KEY");
		for (final ColumnMetaData column : tableInformation.getColumnMetaDataList()) {
			sql.append(", ").append(column.getColumnName()).append(' ')
					.append(getSQLType(column.getType()));
		}
		return sql.append(')').toString();
	}

	private String getSQLType(final FieldType type) {
		switch (type) {
		case INTEGER:
		case VERSION:
		case LONG:
			return "INTEGER";
		case DOUBLE:
			return "REAL";
		default:
			return "TEXT";
		}
	}
}
