/*
 * Persisted row of table LOCK_PROPERTIES holding two integers, activityValue and unlockDays, both
 * mapped as INTEGER columns and 0 until set.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;

@Table(name = "LOCK_PROPERTIES")
public class LockProperties extends NorviroModel implements Comparable<LockProperties> {

	public int getActivityValue() {
		return activityValue;
	}

	public void setActivityValue(int activityValue) {
		this.activityValue = activityValue;
	}

	public int getUnlockDays() {
		return unlockDays;
	}

	public void setUnlockDays(int unlockDays) {
		this.unlockDays = unlockDays;
	}

	@Override
	public int compareTo(LockProperties another) {
		// Always returns 0, so every pair counts as equal and a stable sort such as
		// Collections.sort keeps the list's existing order.
		return 0;
	}

	@Override
	public String getEntityClass() {
		return this.getClass().getName();
	}

	@Column(name = "ACTIVITY_VALUE", type = FieldType.INTEGER)
	private int activityValue;
	
	@Column(name = "UNLOCK_DAYS", type = FieldType.INTEGER)
	private int unlockDays;

}
