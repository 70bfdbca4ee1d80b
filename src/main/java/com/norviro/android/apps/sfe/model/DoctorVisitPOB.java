/*
 * Persisted row of table DOC_VISIT_POB that records a brand and SKU for one doctor visit by
 * reference id, with a samplesOrdered count and free-text notes. It has the same layout as the
 * brand row: string ids and the long doctorVisitLocalRefId are mapped columns, while the brand and
 * sku objects are unmapped and set by callers. Sorting with compareTo reads brand names, so every
 * element needs its brand set first.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "DOC_VISIT_POB")
public class DoctorVisitPOB extends NorviroModel  implements  Comparable<DoctorVisitPOB>{

	private static final long serialVersionUID = 6756128879140894072L;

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

	public String getDoctorVisitRefId() {
		return doctorVisitRefId;
	}

	public void setDoctorVisitRefId(String doctorVisitRefId) {
		this.doctorVisitRefId = doctorVisitRefId;
	}

	public long getDoctorVisitLocalRefId() {
		return doctorVisitLocalRefId;
	}

	public void setDoctorVisitLocalRefId(long doctorVisitLocalRefId) {
		this.doctorVisitLocalRefId = doctorVisitLocalRefId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public Sku getSku() {
		return sku;
	}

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

	@Override
	public int compareTo(DoctorVisitPOB another) {
		// Case-sensitive ordering by brand name via String.compareTo; for "Beta" against "alpha"
		// the result is negative, so "Beta" comes first. A null brand or brand name throws
		// NullPointerException.
		return this.getBrand().getName().compareTo(another.getBrand().getName());
	}
	
	@Override
	public String getEntityClass() {
		return this.getClass().getName();
	}

	@Column(name = "BRAND_REF_ID", type = FieldType.STRING)
	private String brandRefId;

	@Column(name = "SKU_REF_ID", type = FieldType.STRING)
	private String skuRefId;
	
	@Column(name = "DOC_REF_ID", type = FieldType.STRING)
	private String doctorVisitRefId;
	
	/**
	 * The only parentReferenceKey column here, holding the visit's local long id next to the
	 * string doctorVisitRefId.
	 */
	@Column(name = "DOC_LOCAL_RED_ID",parentReferenceKey=true, type = FieldType.LONG)
	private long doctorVisitLocalRefId;

	@Column(name = "SAMPLES_ORDERED", type = FieldType.INTEGER)
	private int samplesOrdered = 0;

	@Column(name = "NOTES", type = FieldType.STRING)
	private String notes;
	
	@Column(name = "DAILY_ACTIVITY_REF_ID", type = FieldType.STRING)
	private String dailyActivityRefId;
	
	public String getDailyActivityRefId() {
		return dailyActivityRefId;
	}

	public void setDailyActivityRefId(String dailyActivityRefId) {
		this.dailyActivityRefId = dailyActivityRefId;
	}

	private Brand brand;
	private Sku sku;
}
