/*
 * Sort directions whose names match the SQL keywords ASC and DESC.
 */
package com.norviro.android.apps.sfe.core;

public enum OrderBy {
	ASC, DESC
}
