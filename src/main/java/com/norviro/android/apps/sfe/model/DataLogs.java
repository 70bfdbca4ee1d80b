package com.norviro.android.apps.sfe.model;

/**
 * Body of a data log upload, sent as JSON {"data":..,"type":..}: the logged text and a label
 * naming what it holds.
 */
public class DataLogs {

	private String data;

	private String type;

	public DataLogs(String data, String type) {
		this.data = data;
		this.type = type;
	}
}
