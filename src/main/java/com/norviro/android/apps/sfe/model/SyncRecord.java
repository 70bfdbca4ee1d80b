/*
 * A SYNC_RECORD row describing one sync run. It does not extend NorviroModel, so it declares its
 * own NORVIRO_ID key and has none of the reference, deleted or synced columns.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.PrimaryKey;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

import java.io.Serializable;

/**
 * One background sync run: its start and end times, its status ("SUCCESS"/"ERROR") and the
 * error message if it failed.
 */
@Table(name = "SYNC_RECORD")
public class SyncRecord implements Serializable {

	private static final long serialVersionUID = -6049167330817206315L;

	@Column(name = "NORVIRO_ID", type = FieldType.LONG)
	@PrimaryKey
	protected long id;

	@Column(name = "START_TIME", type = FieldType.LONG)
	private long startTime;

	@Column(name = "END_TIME", type = FieldType.LONG)
	private long endTime;

	@Column(name = "STATUS", type = FieldType.STRING)
	private String status;

	@Column(name = "MESSAGE", type = FieldType.STRING)
	private String message;

	/**
	 * The no-arg constructor lets the reflective row mapper create an instance with newInstance
	 * before it sets the columns.
	 */
	public SyncRecord() {
	}

	public SyncRecord(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * A run can be created with its start time first, with the end time, status and message set
	 * once it finishes.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}
}
