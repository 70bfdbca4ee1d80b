package com.norviro.android.apps.sfe.mapper;

import com.norviro.android.apps.sfe.core.ColumnMetaData;
import com.norviro.android.apps.sfe.core.TableInformation;

/*
 * Helper class for row mapper
 */
public class RowMapperHelper {

	/**
	 * Gets the column name.
	 *
	 * @param alias the alias
	 * @param tableInformation the table information
	 * @return the column name
	 */
	public static String getColumnName(final String alias,
			final TableInformation tableInformation) {
		// Stays null when the alias matches neither the primary key nor any column.
		String columnName = null;
		// The primary key alias is checked first. Among the columns, the first match wins.
		if (tableInformation.getPrimaryKeyData().getAlias().equals(alias)) {
			columnName = tableInformation.getPrimaryKeyData().getColumnName();
		} else {
			for (ColumnMetaData metaData : tableInformation
					.getColumnMetaDataList()) {
				if (metaData.getAlias().equals(alias)) {
					columnName = metaData.getColumnName();
					break;
				}
			}
		}
		return columnName;
	}

}
