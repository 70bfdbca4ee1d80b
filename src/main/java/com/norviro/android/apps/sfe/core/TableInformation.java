package com.norviro.android.apps.sfe.core;

import java.util.List;

/**
 * Mapping of one entity class to its table. The primary key is kept apart and is not part of
 * the column list.
 */
public class TableInformation {

	private final String tableName;
	private final ColumnMetaData primaryKeyData;
	private final List<ColumnMetaData> columnMetaDataList;
	private final List<Class<?>> orphanTables;

	public TableInformation(final String tableName,
			final ColumnMetaData primaryKeyData,
			final List<ColumnMetaData> columnMetaDataList,
			final List<Class<?>> orphanTables) {
		this.tableName = tableName;
		this.primaryKeyData = primaryKeyData;
		this.columnMetaDataList = columnMetaDataList;
		this.orphanTables = orphanTables;
	}

	public String getTableName() {
		return tableName;
	}

	public ColumnMetaData getPrimaryKeyData() {
		return primaryKeyData;
	}

	/**
	 * Every mapped column except the primary key.
	 */
	public List<ColumnMetaData> getColumnMetaDataList() {
		return columnMetaDataList;
	}

	/**
	 * The classes named in the table's orphans list, whose rows refer to this table's rows.
	 */
	public List<Class<?>> getOrphanTables() {
		return orphanTables;
	}
}
