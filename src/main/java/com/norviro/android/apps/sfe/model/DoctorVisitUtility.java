/*
 * Persisted row of table DOC_VISIT_UTILITY that ties a doctor visit to a utility item by
 * utilityRefId. It holds itemsLeft, qty, notes, and a value stored in column BATCH_ID. Like the
 * brand and POB rows, it keeps the visit's string id and the long local id flagged
 * parentReferenceKey. The count and utility fields are not mapped, and compareTo sorts by the
 * utility's name, so utility must be set before sorting.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "DOC_VISIT_UTILITY")
public class DoctorVisitUtility extends NorviroModel implements Comparable<DoctorVisitUtility>{

	private static final long serialVersionUID = 1236781376332979666L;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getSapInput() {
		return sapInput;
	}

	public void setSapInput(String sapInput) {
		this.sapInput = sapInput;
	}

	public String getUtilityRefId() {
		return utilityRefId;
	}

	public void setUtilityRefId(String utilityRefId) {
		this.utilityRefId = utilityRefId;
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

	public int getItemsLeft() {
		return itemsLeft;
	}

	public void setItemsLeft(int itemsLeft) {
		this.itemsLeft = itemsLeft;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Utility getUtility() {
		return utility;
	}

	public void setUtility(Utility utility) {
		this.utility = utility;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}
	
	public String toString(boolean prettyPrint) {
		return PrettyJsonPrinter.getInstance().toString(this, prettyPrint);
	}

	@Override
	public int compareTo(DoctorVisitUtility another) {
		// Case-sensitive ordering by utility name using String.compareTo; each element needs a
		// non-null utility with a non-null name, or a NullPointerException is thrown.
		return this.getUtility().getName().compareTo(another.getUtility().getName());
	}

	@Override
	public String getEntityClass() {
		return this.getClass().getName();
	}

	@Column(name = "UTILITY_REF_ID", type = FieldType.STRING)
	private String utilityRefId;
	
	@Column(name = "DOC_REF_ID", type = FieldType.STRING)
	private String doctorVisitRefId;
	
	@Column(name = "DOC_LOCAL_RED_ID",parentReferenceKey=true, type = FieldType.LONG)
	private long doctorVisitLocalRefId;

	
	
	@Column(name = "ITEMS_LEFT", type = FieldType.INTEGER)
	private int itemsLeft = 0;

	@Column(name = "NOTES", type = FieldType.STRING)
	private String notes;
	
	@Column(name = "QUANTITY", type = FieldType.INTEGER)
	private int qty;
	
	/**
	 * The field sapInput is stored in column BATCH_ID, so the field name and column name differ.
	 */
	@Column(name = "BATCH_ID", type = FieldType.STRING)
	private String sapInput;
	
	private Integer count;
	
	private Utility utility;
	
	
}
