/*
 * Holds a sync-started flag and a sync-ended flag as ints in a SYNC_LOCK row, plus an in-memory
 * key that both constructors stamp with the creation time in milliseconds.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.PrimaryKey;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;

import java.io.Serializable;

@Table(name = "SYNC_LOCK")
public class SyncLock implements Serializable {

	private static final long serialVersionUID = 3711101126175559862L;

	@Column(name = "NORVIRO_ID", type = FieldType.LONG)
	@PrimaryKey
	protected long id;

	@Column(name = "SYNC_STARTED", type = FieldType.INTEGER)
	private int syncStarted=0;

	@Column(name = "SYNC_ENDED", type = FieldType.INTEGER)
	private int syncEnded=0;
	
	private long key;

	public SyncLock() {
		this.key=System.currentTimeMillis();
	}

	/**
	 * Sets both flags from the arguments; the no-arg constructor leaves them at 0.
	 */
	public SyncLock(int started, int ended) {
		this.syncStarted=started;
		this.syncEnded=ended;
		this.key=System.currentTimeMillis();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getSyncStarted() {
		return syncStarted;
	}

	public void setSyncStarted(int syncStarted) {
		this.syncStarted = syncStarted;
	}

	public int getSyncEnded() {
		return syncEnded;
	}

	public void setSyncEnded(int syncEnded) {
		this.syncEnded = syncEnded;
	}

	public String getEntityClass() {
		return getClass().getName();
	}

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}
	
	
}
