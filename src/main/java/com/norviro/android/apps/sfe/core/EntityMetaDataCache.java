/*
 * Turns an annotated entity class into TableInformation by reflection and caches the result per
 * class in a concurrent map, so later lookups skip the field scan. A class without @Table, or with
 * no @PrimaryKey column, gets IllegalArgumentException, and nothing is cached for it.
 */
package com.norviro.android.apps.sfe.core;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.PrimaryKey;
import com.norviro.android.apps.sfe.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the TableInformation of an entity class from its @Table, @Column and @PrimaryKey
 * annotations, once per class. Fields are collected from the class itself first, then from each
 * superclass, so the inherited NorviroModel columns come last.
 */
public class EntityMetaDataCache {

	private static final Map<Class<?>, TableInformation> CACHE = new ConcurrentHashMap<Class<?>, TableInformation>();

	public static TableInformation getMetaData(final Class<?> clazz) {
		TableInformation tableInformation = CACHE.get(clazz);
		// Two threads that miss at the same time may each build the information. Both builds read
		// the same annotations, and the later put replaces the earlier one.
		if (tableInformation == null) {
			tableInformation = read(clazz);
			CACHE.put(clazz, tableInformation);
		}
		return tableInformation;
	}

	private static TableInformation read(final Class<?> clazz) {
		final Table table = clazz.getAnnotation(Table.class);
		if (table == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no @Table");
		}
		ColumnMetaData primaryKey = null;
		final List<ColumnMetaData> columns = new ArrayList<ColumnMetaData>();
		// Walks up the class chain, stopping before Object; a field without @Column is skipped.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (final Field field : c.getDeclaredFields()) {
				final Column column = field.getAnnotation(Column.class);
				if (column == null) {
					continue;
				}
				final ColumnMetaData metaData = new ColumnMetaData(column.name(),
						field.getName(), column.type(), column.parentReferenceKey());
				// With several @PrimaryKey fields, the last one scanned becomes the key and the
				// earlier ones appear in neither the key nor the column list.
				if (field.isAnnotationPresent(PrimaryKey.class)) {
					primaryKey = metaData;
				} else {
					columns.add(metaData);
				}
			}
		}
		if (primaryKey == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey");
		}
		// The classes in @Table's orphans array become the orphan table list.
		return new TableInformation(table.name(), primaryKey, columns,
				Arrays.<Class<?>> asList(table.orphans()));
	}
}
