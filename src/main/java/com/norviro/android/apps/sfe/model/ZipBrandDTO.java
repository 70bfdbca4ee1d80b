package com.norviro.android.apps.sfe.model;

/**
 * One video package the server offers, as listed in the cache answer: its id and content.
 */
public class ZipBrandDTO {

	private String id;

	private String content;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
