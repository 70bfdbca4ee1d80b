package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.PrimaryKey;
import com.norviro.android.apps.sfe.core.FieldType;

import java.io.Serializable;

/**
 * Base of the synced models. It holds the local primary key and the columns every such table
 * shares: the server reference, create and update times, and the deleted and synced flags.
 */
public class NorviroModel implements Serializable {

	private static final long serialVersionUID = -3327154305283711860L;

	@Column(name = "NORVIRO_ID", type = FieldType.LONG)
	@PrimaryKey
	protected long id;

	/**
	 * The id the server gave this row; empty until the row is synced.
	 */
	@Column(name = "REF_ID", type = FieldType.STRING)
	private String referenceId;

	@Column(name = "CREATE_TIME", type = FieldType.LONG)
	private long createTime;

	@Column(name = "UPDATE_TIME", type = FieldType.LONG)
	private long updateTime;

	/**
	 * 1 marks a soft-deleted row, 0 a live one.
	 */
	@Column(name = "DELETED", type = FieldType.INTEGER)
	private int deleted;

	/**
	 * 1 once the server has the row's current state, 0 while it still has to be sent.
	 */
	@Column(name = "SYNC_FLAG", type = FieldType.INTEGER)
	private int synced;

	/**
	 * Not a column. Tells the server what to do with the row: -1 delete, 0 insert, 1 update.
	 */
	private int operation;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getSynced() {
		return synced;
	}

	public void setSynced(int synced) {
		this.synced = synced;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	/**
	 * The runtime class name, so a subclass reports its own name.
	 */
	public String getEntityClass() {
		return getClass().getName();
	}
}
