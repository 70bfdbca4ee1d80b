/*
 * Keeps the time of the last sync in a SYNC_LOG row keyed by NORVIRO_ID, and renders itself as
 * JSON through the shared PrettyJsonPrinter.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.PrimaryKey;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

import java.io.Serializable;

@Table(name = "SYNC_LOG")
public class SyncLog implements Serializable  {

	private static final long serialVersionUID = 8611191248568988924L;

	@Column(name = "NORVIRO_ID", type = FieldType.LONG)
	@PrimaryKey
	protected long id;

	@Column(name = "LAST_SYNC_TIME", type = FieldType.LONG)
	private long lastSyncTime;

	/**
	 * Leaves id and lastSyncTime at 0 until they are set.
	 */
	public SyncLog() {

	}

	/**
	 * Stores the given time as is; id stays 0 until setId is called.
	 */
	public SyncLog(long time) {
		this.lastSyncTime=time;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}
	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
	
	@Override
	public String toString() {
		
		return PrettyJsonPrinter.getInstance().toString(this);
	}
	
	/**
	 * Passes prettyPrint straight to the printer, whereas toString() uses the printer's
	 * one-argument form.
	 */
	public String toString(boolean prettyPrint) {
		
		return PrettyJsonPrinter.getInstance().toString(this,prettyPrint);
	}

	public String getEntityClass() {
		return getClass().getName();
	}
	

	
	
}
