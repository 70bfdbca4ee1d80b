package com.norviro.android.apps.sfe.tabs;

import android.os.Bundle;

/**
 * What a tab shows: its tag, the fragment class of its page and that fragment's arguments.
 */
public class TabInfo {

	private String tag;
	private Class<?> clazz;
	private Bundle args;

	public TabInfo(String tag, Class<?> clazz, Bundle args) {
		this.tag = tag;
		this.clazz = clazz;
		this.args = args;
	}

	public String getTag() {
		return tag;
	}
}
