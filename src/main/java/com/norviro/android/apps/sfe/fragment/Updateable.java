/*
 * Refresh hook; both stockist visit fragments answer update() by calling loadData(true).
 */
package com.norviro.android.apps.sfe.fragment;

public interface Updateable {

	public void update();
	
}
