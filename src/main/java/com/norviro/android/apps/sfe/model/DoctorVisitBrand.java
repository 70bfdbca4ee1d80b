/*
 * Persisted row of table DOC_VISIT_BRAND that ties a doctor visit to a brand. It holds string
 * reference ids for the brand, sequence, level, message and daily activity, the long
 * doctorVisitLocalRefId and a samplesLeft count. The @Column fields are the mapped table columns,
 * while brand, sequence, level and message carry no annotation and hold related objects that
 * callers set. compareTo sorts by brand name, so those objects must be filled before sorting, and
 * toString renders the row as JSON through the shared PrettyJsonPrinter.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "DOC_VISIT_BRAND")
public class DoctorVisitBrand extends NorviroModel implements
		Comparable<DoctorVisitBrand> {

	private static final long serialVersionUID = -7863941412737205213L;

	public String getBrandRefId() {
		return brandRefId;
	}

	public void setBrandRefId(String brandRefId) {
		this.brandRefId = brandRefId;
	}

	public String getSequenceRefId() {
		return sequenceRefId;
	}

	public void setSequenceRefId(String sequenceRefId) {
		this.sequenceRefId = sequenceRefId;
	}

	public String getLevelOfBrandPrescriptionRefId() {
		return levelOfBrandPrescriptionRefId;
	}

	public void setLevelOfBrandPrescriptionRefId(
			String levelOfBrandPrescriptionRefId) {
		this.levelOfBrandPrescriptionRefId = levelOfBrandPrescriptionRefId;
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

	public int getSamplesLeft() {
		return samplesLeft;
	}

	public void setSamplesLeft(int samplesLeft) {
		this.samplesLeft = samplesLeft;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public BrandSequence getSequence() {
		return sequence;
	}

	public void setSequence(BrandSequence sequence) {
		this.sequence = sequence;
	}

	public LevelOfBrandPrescription getLevel() {
		return level;
	}

	public void setLevel(LevelOfBrandPrescription level) {
		this.level = level;
	}

	public String getMessageRefId() {
		return messageRefId;
	}

	public void setMessageRefId(String messageRefId) {
		this.messageRefId = messageRefId;
	}

	public BrandMessage getMessage() {
		return message;
	}

	public void setMessage(BrandMessage message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Delegates to the shared PrettyJsonPrinter instance; the overload below passes its flag
		// through to choose pretty or compact output.
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	public String toString(boolean prettyPrint) {
		return PrettyJsonPrinter.getInstance().toString(this, prettyPrint);
	}

	@Override
	public int compareTo(DoctorVisitBrand another) {
		// Orders by String.compareTo on brand names, which is case-sensitive: "Zeta" sorts before
		// "alpha" because uppercase letters have lower char values. Both objects need a non-null
		// brand with a non-null name, otherwise a NullPointerException is thrown.
		return this.getBrand().getName().compareTo(another.getBrand().getName());
	}

	@Override
	public String getEntityClass() {
		// Returns the runtime class name, so a subclass reports its own name rather than this one.
		return this.getClass().getName();
	}

	@Column(name = "BRAND_REF_ID", type = FieldType.STRING)
	private String brandRefId;

	@Column(name = "SEQ_REF_ID", type = FieldType.STRING)
	private String sequenceRefId;

	@Column(name = "LEVEL_REF_ID", type = FieldType.STRING)
	private String levelOfBrandPrescriptionRefId;
	
	@Column(name = "DOC_REF_ID", type = FieldType.STRING)
	private String doctorVisitRefId;
	
	/**
	 * The only column in this class flagged parentReferenceKey, holding the visit's local long id
	 * alongside the string doctorVisitRefId above.
	 */
	@Column(name = "DOC_LOCAL_RED_ID", parentReferenceKey=true, type = FieldType.LONG)
	private long doctorVisitLocalRefId;

	@Column(name = "SAMPLES_LEFT", type = FieldType.INTEGER)
	private int samplesLeft = 0;

	@Column(name = "MESSAGE_REF_ID", type = FieldType.STRING)
	private String messageRefId;
	
	@Column(name = "DAILY_ACTIVITY_REF_ID", type = FieldType.STRING)
	private String dailyActivityRefId;

	private Brand brand;
	private BrandSequence sequence;
	private LevelOfBrandPrescription level;
	private BrandMessage message;
	
	public String getDailyActivityRefId() {
		return dailyActivityRefId;
	}

	public void setDailyActivityRefId(String dailyActivityRefId) {
		this.dailyActivityRefId = dailyActivityRefId;
	}

}
