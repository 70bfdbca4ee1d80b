package com.norviro.android.apps.sfe.model;

/**
 * One key/value pair shown on a metrics card.
 */
public class MyMetrics {

	private String key;
	private String value;

	public MyMetrics(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
