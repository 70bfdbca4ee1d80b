package com.norviro.android.apps.sfe.service;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norviro.android.apps.sfe.core.EntityMetaDataCache;
import com.norviro.android.apps.sfe.core.OrderBy;
import com.norviro.android.apps.sfe.core.TableInformation;
import com.norviro.android.apps.sfe.mapper.RowMapperHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * NorviroCriteria is used to build dynamic query that can be executed by low level
 * SQL calls
 */
public class NorviroCriteria<E> {

	public static final String OFFSET = " OFFSET ";
	public static final String LIMIT = " LIMIT ";

	public static final String WHERE = " WHERE ";
	public static final String AND_ATTR = " AND ";
	public static final String OR_ATTR = " OR ";

	public static final String CONDITION = " = ? ";
	public static final String ISNOTNULL = " IS NOT NULL ";
	public static final String CONDITION_LIKE = " LOWER({columnName}) LIKE ? ";
	public static final String NOTCONDITION = " <> ? ";

	private StringBuilder clauseBuilder = new StringBuilder();
	private List<String> content = new ArrayList<String>(1);
	private TableInformation tableInformation;

	private String limit;
	private String offset;

	private String orderBy;
	private OrderBy order;

	/**
	 * Constructor which also fetches meta information for a model. If the meta data
	 * like table, column names etc cannot be fetched, the error is logged.
	 */
	public NorviroCriteria(Class<E> clazz) {

		// If the metadata lookup fails, the error is only logged and tableInformation stays null
		// for the later column lookups.
		try {
			this.tableInformation = EntityMetaDataCache.getMetaData(clazz);
		} catch (Exception e) {
			Log.e(NorviroCriteria.class.getName(), "Cannot fetch", e);
		}
	}

	/**
	 * Sort the data on the basis of specified attribute in any particular order. 
	 * @param attribute
	 * @param order
	 */
	public void order(String attribute, OrderBy order) {
		this.order = order;
		// The attribute is resolved to its mapped column name here, so an unknown attribute fails
		// right away rather than when the query is built.
		this.orderBy = validateClause(attribute);
	}
	
	/**
	 * Offset the results of search
	 * 
	 * @param limit
	 * @param offset
	 */
	public void limit(String limit, String offset) {
		this.limit = limit;
		this.offset = offset;
	}

	/**
	 * Builds and returns limit clause
	 */
	public String getLimit() {

		// The offset is used only together with a limit, e.g. limit("10", "20") gives " LIMIT 10
		// OFFSET 20".
		if (limit != null) {
			String ret = LIMIT + (this.limit);
			if (offset != null) {
				ret += OFFSET + this.offset;
			}

			return ret;
		}

		return null;
	}

	/**
	 * Builds and returns order by clause
	 */
	public String getOrderBy() {
		return (orderBy != null) ? orderBy+" "+order : null;
	}

	/**
	 * Return constructed clause which can be used with SQL statements
	 */
	public String getClause() {

		// strip the trailing joiner appended by the last condition
		return (clauseBuilder.length() > 0) ? (clauseBuilder.toString().endsWith(AND_ATTR)) ? clauseBuilder.substring(0, clauseBuilder.length() - AND_ATTR.length()) : clauseBuilder.substring(0,
				clauseBuilder.length() - OR_ATTR.length())
				: null;
	}

	/**
	 * Get binding parameters as a set of values
	 */
	public String[] getValues() {
		// content is never null, so this always returns an array, which is empty when no condition
		// binds a value.
		return (content != null) ? content.toArray(new String[content.size()]) : null;
	}

	/**
	 * Add equals clause on provided column name and value. Note that simple column 
	 * name should be passed instead of actual column name.
	 * @param name
	 * @param value
	 */
	public NorviroCriteria<E> where(String name, String value) {

		name = validateClause(name);
		// Every condition ends with a joiner, which getClause removes from the last one only.
		clauseBuilder.append(name).append(CONDITION).append(AND_ATTR);
		content.add(value);

		return this;
	}

	/**
	 * This not equals any specific value for the property passed.
	 * @param name
	 * @param value
	 */
	public NorviroCriteria<E> whereNot(String name, String value) {

		name = validateClause(name);
		clauseBuilder.append(name).append(NOTCONDITION).append(AND_ATTR);
		content.add(value);

		return this;
	}

	/**
	 * This adds a "is not null" condition on a specific column for querying.
	 * @param name
	 */
	public NorviroCriteria<E> whereNotNULL(String name) {

		// No value is added here, so the bound values stay in the same order as the "?"
		// placeholders.
		name = validateClause(name);
		clauseBuilder.append(name).append(ISNOTNULL).append(AND_ATTR);

		return this;
	}

	/**
	 * Adds a like condition for a specific column.
	 * This would help in search and filter.
	 * @param name
	 * @param value
	 */
	@SuppressLint("DefaultLocale")
	public NorviroCriteria<E> whereLike(String name, String value) {

		name = validateClause(name);
		// Joined with OR, not AND. getClause removes 5 characters after " AND " or 4 after " OR ",
		// depending on which condition came last.
		clauseBuilder.append(CONDITION_LIKE.replace("{columnName}", name)).append(OR_ATTR);
		// The column is lowercased in SQL and the value lowercased here, so the match ignores
		// case.
		content.add("%" + ((value != null) ? value.toLowerCase() : value) + "%");

		return this;
	}

	/* Private method to validate the name of column and returns the reference */
	private String validateClause(String name) {

		// An attribute with no mapped column throws a RuntimeException instead of adding a
		// condition.
		String column = RowMapperHelper.getColumnName(name, tableInformation);
		if (column == null)
			throw new RuntimeException("No mapping found for " + name + " in entity table " + tableInformation.getTableName());

		return column;
	}
}
