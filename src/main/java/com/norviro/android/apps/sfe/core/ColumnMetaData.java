package com.norviro.android.apps.sfe.core;

/**
 * Describes one mapped column: its SQL name, the Java field (alias) that holds its value and the
 * FieldType used to read it back from a cursor.
 */
public class ColumnMetaData {

	private final String columnName;
	private final String alias;
	private final FieldType type;
	private final boolean parentReferenceKey;

	public ColumnMetaData(final String columnName, final String alias,
			final FieldType type, final boolean parentReferenceKey) {
		this.columnName = columnName;
		this.alias = alias;
		this.type = type;
		this.parentReferenceKey = parentReferenceKey;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * The Java field name, which is also the name criteria use for the column.
	 */
	public String getAlias() {
		return alias;
	}

	public FieldType getType() {
		return type;
	}

	public boolean isParentReferenceKey() {
		return parentReferenceKey;
	}
}
