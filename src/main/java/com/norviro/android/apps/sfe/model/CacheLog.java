package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.PrimaryKey;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

import java.io.Serializable;

/*
 * Represents cache log model
 */
@Table(name = "CACHE_LOG")
public class CacheLog implements Serializable {

	/**
	 * Implements Serializable directly instead of extending NorviroModel. It therefore declares its
	 * own primary key, and its getEntityClass overrides nothing.
	 */
	private static final long serialVersionUID = 4178880576590377810L;
	@Column(name = "NORVIRO_ID", type = FieldType.LONG)
	@PrimaryKey
	protected long id;
	
	@Column(name = "LAST_CAHCE_TIME", type = FieldType.LONG)
	private long lastCacheTime;

	/**
	 * A 0/1 flag stored as an int. It defaults to 1, so a log built without the flag marks a
	 * first-time user.
	 */
	@Column(name = "FIRST_TIME_USER", type = FieldType.INTEGER)
	private int firstTimeUser = 1;

	/**
	 * id and lastCacheTime stay 0 and firstTimeUser stays 1.
	 */
	public CacheLog() {
		super();
	}
	
	/**
	 * Instantiates a new cache log.
	 *
	 * @param lastCacheTime the last cache time
	 */
	public CacheLog(final long lastCacheTime) {
		// firstTimeUser keeps its default of 1 here.
		super();
		this.lastCacheTime = lastCacheTime;
	}

	/**
	 * Instantiates a new cache log.
	 *
	 * @param lastCacheTime the last cache time
	 * @param firstTimeUser the first time user (0/1)
	 */
	public CacheLog(final long lastCacheTime, int firstTimeUser) {
		super();
		// firstTimeUser is stored as given, with no check that it is 0 or 1.
		this.lastCacheTime = lastCacheTime;
		this.firstTimeUser = firstTimeUser;
	}
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Gets the last cache time.
	 *
	 * @return the last cache time
	 */
	public long getLastCacheTime() {
		return lastCacheTime;
	}

	/**
	 * Sets the last cache time.
	 *
	 * @param lastCacheTime the new last cache time
	 */
	public void setLastCacheTime(long lastCacheTime) {
		this.lastCacheTime = lastCacheTime;
	}

	
	/**
	 * Gets the first time user (0/1)
	 *
	 * @return the first time user
	 */
	public int getFirstTimeUser() {
		return firstTimeUser;
	}

	/**
	 * Sets the first time user to 0/1.
	 *
	 * @param firstTimeUser the new first time user
	 */
	public void setFirstTimeUser(int firstTimeUser) {
		this.firstTimeUser = firstTimeUser;
	}

	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	public String toString(final boolean serializeNulls) {
		return PrettyJsonPrinter.getInstance().toString(this, serializeNulls);
	}
	
	public String getEntityClass() {
		return this.getClass().getName();
	}

}
