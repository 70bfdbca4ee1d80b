/*
 * Carries a sync request made of the last sync time, a sync id and a MasterSync payload; it has no
 * @Table or @Column annotations, so none of its fields map to columns.
 */
package com.norviro.android.apps.sfe.model;

public class SyncRequest {
	
	private long lastSyncTime;
	
	private long syncId;
	
	private MasterSync data;

	public long getLastSyncTime() {
		return lastSyncTime;
	}


	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}


	public long getSyncId() {
		return syncId;
	}


	public void setSyncId(long syncId) {
		this.syncId = syncId;
	}


	public MasterSync getData() {
		return data;
	}


	public void setData(MasterSync data) {
		this.data = data;
	}

	

	
}
