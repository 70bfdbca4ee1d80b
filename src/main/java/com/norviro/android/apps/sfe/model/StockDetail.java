/*
 * Holds a brand id with int availability and stock values, linked to a parent activity by both a
 * string reference id and a long local id. The Chemist object has no column and is set separately.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;

/**
 * Stock entity
 */
@Table(name = "STOCKDETAIL")
public class StockDetail extends NorviroModel{
	
	@Column(name = "BRANDID",type=FieldType.STRING)
	private String brandId;
	/**
	 * The int columns read 0 until set, so 0 also stands for "never filled".
	 */
	@Column(name = "AVAIlABILITY", type = FieldType.INTEGER)
	private int available;
	@Column(name = "STOCKVALUE", type = FieldType.INTEGER)
	private int stockValue;
	@Column(name = "ACTIVITY_REF_ID",type=FieldType.STRING)
	private String activityRefId;
    /**
     * Marked parentReferenceKey. This long links the row to its parent activity by local id,
     * alongside the string activityRefId.
     */
    @Column(name = "ACTIVITY_ID1", parentReferenceKey = true, type = FieldType.LONG)
    private long activityId;
	
	private Chemist chemist;

    public Chemist getChemist() {
		return chemist;
	}
	public void setChemist(Chemist chemist) {
		this.chemist = chemist;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	
	public String getActivityRefId() {
		return activityRefId;
	}
	public void setActivityRefId(String activityyRefId) {
		// The parameter name activityyRefId is spelled differently from the field, but it is still
		// stored in activityRefId.
		this.activityRefId = activityyRefId;
	}
	
	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public int getAvailable() {
		return available;
	}
	public void setAvailable(int available) {
		this.available = available;
	}
	public int getStockValue() {
		return stockValue;
	}
	public void setStockValue(int stockValue) {
		this.stockValue = stockValue;
	}

}
