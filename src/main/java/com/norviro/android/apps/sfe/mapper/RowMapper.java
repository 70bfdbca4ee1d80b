package com.norviro.android.apps.sfe.mapper;

import android.database.Cursor;

import com.norviro.android.apps.sfe.core.TableInformation;

/*
 * Maps a database row to a model class
 */
public interface RowMapper<E> {

	/**
	 * Map.
	 *
	 * @param <E> the element type
	 * @param cursor the cursor
	 * @param tableInformation the table information
	 * @return the e
	 */
	<E> E map(final Cursor cursor,
			final TableInformation tableInformation);
}
