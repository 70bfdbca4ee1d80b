/*
 * Integer status codes: SUCCESS equals HTTP 200 and FAILURE is 300.
 */
package com.norviro.android.apps.sfe.rest;

public class RestStatus {

	public static final int SUCCESS = 200;

	public static final int FAILURE = 300;
}
