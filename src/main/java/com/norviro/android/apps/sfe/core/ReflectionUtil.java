package com.norviro.android.apps.sfe.core;

import java.lang.reflect.Field;

/**
 * Reads and writes entity fields by name, whatever their visibility, looking in the class and
 * then in each superclass.
 */
public class ReflectionUtil {

	public static Object getFieldValue(final Object entity, final String name)
			throws NoSuchFieldException, IllegalAccessException {
		return getField(entity.getClass(), name).get(entity);
	}

	public static void setField(final Object entity, final String name,
			final Object value) throws NoSuchFieldException, IllegalAccessException {
		getField(entity.getClass(), name).set(entity, value);
	}

	private static Field getField(final Class<?> clazz, final String name)
			throws NoSuchFieldException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				final Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (final NoSuchFieldException e) {
				// Not declared here; try the superclass.
			}
		}
		throw new NoSuchFieldException(name + " in " + clazz.getName());
	}
}
