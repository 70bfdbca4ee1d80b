/*
 * Maps each comparison kind to its SQL operator text, which syntax() returns; EQUALS and
 * STRING_EQUALS share "=".
 */
package com.norviro.android.apps.sfe.core;

public enum SQLCriteria {
	
	LIKE("LIKE"),
	STRING_EQUALS("="),
	GREATER_THAN(">"),
	LESS_THAN("<"),
	EQUALS("="),
	IN(" IN ");
	
	private String sqlSyntax;
	
	private SQLCriteria(String criteria) {
		this.sqlSyntax = criteria;
	}
	
	public String syntax() {
		return sqlSyntax;
	}
}
