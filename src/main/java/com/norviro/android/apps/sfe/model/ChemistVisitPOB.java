/*
 * Holds one ordered product line from a chemist visit, mapped to the CHEMIST_VISIT_POB table
 * through its Column annotations. Brand, SKU, visit and daily activity are stored as string ids.
 * The Brand and Sku objects sit beside their ids without Column annotations, so they must be set
 * on their own. compareTo reads the brand name, so it needs brand populated on both sides.
 * toString hands the object to PrettyJsonPrinter for a JSON rendering.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "CHEMIST_VISIT_POB")
public class ChemistVisitPOB extends NorviroModel implements Comparable<ChemistVisitPOB> {

	private static final long           serialVersionUID = 6756128879140894072L;

	@Column(name = "BRAND_REF_ID", type = FieldType.STRING)
	private String                      brandRefId;
	@Column(name = "SKU_REF_ID", type = FieldType.STRING)
	private String                      skuRefId;
	@Column(name = "SAMPLES_ORDERED", type = FieldType.INTEGER)
	private int                         samplesOrdered   = 0;
	@Column(name = "CHEMIST_REF_ID", type = FieldType.STRING)
	private String                      chemistVisitRefId;

	/**
	 * The only field in this class flagged parentReferenceKey; it links the row to its parent
	 * visit by a numeric local id, not by the string chemistVisitRefId above.
	 */
	@Column(name = "CHEMIST_LOCAL_RED_ID", type = FieldType.LONG, parentReferenceKey = true)
	private long                        chemistVisitLocalRefId;

	@Column(name = "NOTES", type = FieldType.STRING)
	private String                      notes;
	@Column(name = "DAILY_ACTIVITY_REF_ID", type = FieldType.STRING)
	private String                      dailyActivityRefId;
	/**
	 * Has no Column annotation; it stays in step with brandRefId only if the caller sets both.
	 */
	private Brand                       brand;
	private Sku                         sku;

	public String getBrandRefId() {
		return brandRefId;
	}

	public void setBrandRefId(String brandRefId) {
		this.brandRefId = brandRefId;
	}

	public String getSkuRefId() {
		return skuRefId;
	}

	public void setSkuRefId(String skuRefId) {
		this.skuRefId = skuRefId;
	}

	public int getSamplesOrdered() {
		return samplesOrdered;
	}

	public void setSamplesOrdered(int samplesOrdered) {
		this.samplesOrdered = samplesOrdered;
	}

	public String getChemistVisitRefId() {
		return chemistVisitRefId;
	}

	public void setChemistVisitRefId(String chemistVisitRefId) {
		this.chemistVisitRefId = chemistVisitRefId;
	}

	public long getChemistVisitLocalRefId() {
		return chemistVisitLocalRefId;
	}

	public void setChemistVisitLocalRefId(long chemistVisitLocalRefId) {
		this.chemistVisitLocalRefId = chemistVisitLocalRefId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @return the brand
	 */
	public Brand getBrand() {
		return brand;
	}

	/**
	 * @param brand
	 *            the brand to set
	 */
	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	/**
	 * @return the sku
	 */
	public Sku getSku() {
		return sku;
	}

	/**
	 * @param sku
	 *            the sku to set
	 */
	public void setSku(Sku sku) {
		this.sku = sku;
	}

	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	public String toString(boolean prettyPrint) {
		return PrettyJsonPrinter.getInstance().toString(this, prettyPrint);
	}

	public int compareTo(ChemistVisitPOB another) {
		// Sorts lines by brand name with String.compareTo, which is case sensitive, so "Zeta"
		// comes before "alpha". A null brand or null name on either object throws
		// NullPointerException.
		return this.getBrand().getName().compareTo(another.getBrand().getName());
	}

	/*
	 * (non-Javadoc)
	 * @see com.norviro.android.apps.sfe.model.NorviroModel#getEntityClass()
	 */
	@Override
	public String getEntityClass() {
		// Uses the runtime class, so a subclass reports its own name.
		return this.getClass().getName();
	}
	
	public String getDailyActivityRefId() {
		return dailyActivityRefId;
	}
	
	public void setDailyActivityRefId(String dailyActivityRefId) {
		this.dailyActivityRefId = dailyActivityRefId;
	}
}
