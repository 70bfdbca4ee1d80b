package com.norviro.android.apps.sfe.mapper;

import android.database.Cursor;

import com.norviro.android.apps.sfe.core.ColumnMetaData;
import com.norviro.android.apps.sfe.core.ReflectionUtil;
import com.norviro.android.apps.sfe.core.TableInformation;

/*
 * Maps a database row to a new instance of the model class, field by field
 */
public class ReflectionRowMapper<T> implements RowMapper<T> {

	private final Class<T> type;

	public ReflectionRowMapper(final Class<T> type) {
		this.type = type;
	}

	/**
	 * Creates the model through its no-arg constructor and sets the primary key and every mapped
	 * column that the cursor holds. A failure is thrown as a RuntimeException.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <E> E map(final Cursor cursor, final TableInformation tableInformation) {
		try {
			final T entity = type.newInstance();
			setValue(entity, cursor, tableInformation.getPrimaryKeyData());
			for (final ColumnMetaData column : tableInformation.getColumnMetaDataList()) {
				setValue(entity, cursor, column);
			}
			return (E) entity;
		} catch (final Exception e) {
			throw new RuntimeException("Cannot map row to " + type.getName(), e);
		}
	}

	private void setValue(final T entity, final Cursor cursor,
			final ColumnMetaData column) throws Exception {
		final int index = cursor.getColumnIndex(column.getColumnName());
		if (index >= 0) {
			ReflectionUtil.setField(entity, column.getAlias(),
					column.getType().getValue(cursor, index));
		}
	}
}
