/*
 * Each constant reads one column of an Android Cursor as the Java value for its field kind,
 * returned as an Object. INTEGER and VERSION both read an int, and OBJECT reads text just as
 * STRING does.
 */
package com.norviro.android.apps.sfe.core;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public enum FieldType {
	 
	INTEGER {
		@Override
		public Object getValue(Cursor cursor, int i) {
			return cursor.getInt(i);
		}
	},
	STRING {
		@Override
		public Object getValue(Cursor cursor, int i) {
			return cursor.getString(i);
		}
	}, 
	LONG {
		@Override
		public Object getValue(Cursor cursor, int i) {
			return cursor.getLong(i);
		}
	}, 
	DOUBLE {
		@Override
		public Object getValue(Cursor cursor, int i) {
			return cursor.getDouble(i);
		}
	}, 
	DATE {
		@Override
		public Object getValue(Cursor cursor, int i) {
			// A null column, or text not in yyyy/MM/dd form, yields null instead of an exception.
			String dateString = cursor.getString(i);
			if (null != dateString) {
				try {
					return SIMPLE_DATE_FORMATTER.parse(dateString);
				} catch (ParseException e) {
					return null;
				}
			}
			return null;
		}
	},
	
	OBJECT {
		@Override
		public Object getValue(Cursor cursor, int i) {
			return cursor.getString(i);
		}
	},
	
	VERSION {
		@Override
		public Object getValue(Cursor cursor, int i) {
			return cursor.getInt(i);
		}
	};
	
	public static final String STD_DATE_FORMAT = "yyyy/MM/dd";
	
	/**
	 * One formatter instance is shared by every DATE read.
	 */
	public static final SimpleDateFormat SIMPLE_DATE_FORMATTER = new SimpleDateFormat(STD_DATE_FORMAT);
	
	private static final String SINGLE_QUOTE = "'";
	private static final String NULL = "NULL";
	public abstract Object getValue(Cursor cursor, int i);
	
	/**
	 * Returns two single quotes, the SQL way to write one quote inside a quoted literal.
	 */
	public String getEscapeString() {
		return SINGLE_QUOTE + SINGLE_QUOTE;
	}
}
