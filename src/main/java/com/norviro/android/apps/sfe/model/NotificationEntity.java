package com.norviro.android.apps.sfe.model;

/**
 * A system setting sent by the server as a name/text pair (e.g. "mobile_reporting"). It is kept
 * as JSON in the app's preferences under its name.
 */
public class NotificationEntity {

	private String name;
	private String text;

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
