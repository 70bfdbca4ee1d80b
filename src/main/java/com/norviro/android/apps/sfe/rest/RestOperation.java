/*
 * Integer codes for record operations: insert 0, update 1, delete -1.
 */
package com.norviro.android.apps.sfe.rest;

public class RestOperation {

	public static final int INSERT = 0;

	public static final int UPDATE = 1;

	public static final int DELETE = -1;
}
