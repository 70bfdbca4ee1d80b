package com.norviro.android.apps.sfe.listener;

/*
 * Simple listener interface for month selection
 */
public interface MonthChooserListener {

	/**
	 * On select.
	 *
	 * @param year the year
	 * @param month the month
	 */
	void onSelect(String year, String month);

}
