package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/*
 * Represents chemist visit doctor prescription data.
 */
@Table(name = "CHEMIST_VISIT_DOC_RX")
public class ChemistVisitDoctorRx extends NorviroModel implements Comparable<ChemistVisitDoctorRx>{

	private static final long serialVersionUID = 3142058373245931611L;

	/**
	 * Holds the visit's string reference but maps to CHEMIST_REF_ID. Changing the column name
	 * changes which column is read and written.
	 */
	@Column(name = "CHEMIST_REF_ID", type = FieldType.STRING)
	private String chemistVisitRefId;
	
	
	/**
	 * The only field here marked parentReferenceKey. It links this row to its parent record by
	 * local long id, not by the string reference above.
	 */
	@Column(name = "CHEMIST_LOCAL_RED_ID", type = FieldType.LONG, parentReferenceKey = true)
	private long chemistVisitLocalRefId;
	
	@Column(name = "DAILY_ACTIVITY_REF_ID", type = FieldType.STRING)
	private String dailyActivityRefId;
	
	@Column(name = "BEAT_REF_ID", type = FieldType.STRING)
	private String beatRefId;

	@Column(name = "DOCTOR_REF_ID", type = FieldType.STRING)
	private String doctorRefId;
	
	/**
	 * Counts are primitive ints that default to 0, so a count never entered reads as 0.
	 */
	@Column(name = "OWN_BRAND_NO_PRESC", type = FieldType.INTEGER)
	private int ownBrandNoOfPrescription;

	@Column(name = "OWN_BRAND_REF_ID", type = FieldType.STRING)
	private String ownBrandRefId;

	/**
	 * The four competing brands are paired by their number. COMP_BRANDn_NO_PRESC goes with
	 * COMP_BRANDn_REF_ID and with competitionBrandn.
	 */
	@Column(name = "COMP_BRAND1_NO_PRESC", type = FieldType.INTEGER)
	private int competitionBrand1NoOfPrescription;

	@Column(name = "COMP_BRAND2_NO_PRESC", type = FieldType.INTEGER)
	private int competitionBrand2NoOfPrescription;
	
	@Column(name = "COMP_BRAND3_NO_PRESC", type = FieldType.INTEGER)
	private int competitionBrand3NoOfPrescription;
	
	@Column(name = "COMP_BRAND4_NO_PRESC", type = FieldType.INTEGER)
	private int competitionBrand4NoOfPrescription;

	@Column(name = "COMP_BRAND1_REF_ID", type = FieldType.STRING)
	private String competitionBrand1RefId;

	@Column(name = "COMP_BRAND2_REF_ID", type = FieldType.STRING)
	private String competitionBrand2RefId;
	
	@Column(name = "COMP_BRAND3_REF_ID", type = FieldType.STRING)
	private String competitionBrand3RefId;
	
	@Column(name = "COMP_BRAND4_REF_ID", type = FieldType.STRING)
	private String competitionBrand4RefId;
	
	/**
	 * Stored on its own, and nothing in this class derives it from the four counts. For counts 2,
	 * 3, 0 and 1 it holds 6 only if the caller sets 6.
	 */
	@Column(name = "COMP_BRAND_SUM", type = FieldType.INTEGER)
	private int competitionBrandSumNoOfPrescription;
	
	/**
	 * Boxed Double, unlike the int counts, so null means no value given, which is not the same as
	 * 0.0. Unboxing a null into a double throws NullPointerException.
	 */
	@Column(name = "PRES_QUANTITY", type = FieldType.DOUBLE)
	private Double presQuantity;
	
	@Column(name = "PRES_COMP_QUANTITY", type = FieldType.DOUBLE)
	private Double compPresQuantity;
	
	private Beat beat;
	
	private Doctor doctor;
	
	private Chemist chemist;
	
	private Brand ownBrand;
	
	/**
	 * All four competing brands use the same type, Competition1Brand.
	 */
	private Competition1Brand competitionBrand1;

	private Competition1Brand competitionBrand2;
	
	private Competition1Brand competitionBrand3;
	
	private Competition1Brand competitionBrand4;
	
	/**
	 * Gets the chemist.
	 *
	 * @return the chemist
	 */
	public Chemist getChemist() {
		return chemist;
	}

	/**
	 * Sets the chemist.
	 *
	 * @param chemist the new chemist
	 */
	public void setChemist(Chemist chemist) {
		this.chemist = chemist;
	}

	/**
	 * Gets the beat ref id.
	 *
	 * @return the beat ref id
	 */
	public String getBeatRefId() {
		return beatRefId;
	}

	/**
	 * Sets the beat ref id.
	 *
	 * @param beatRefId the new beat ref id
	 */
	public void setBeatRefId(String beatRefId) {
		this.beatRefId = beatRefId;
	}

	/**
	 * Gets the doctor ref id.
	 *
	 * @return the doctor ref id
	 */
	public String getDoctorRefId() {
		return doctorRefId;
	}

	/**
	 * Sets the doctor ref id.
	 *
	 * @param doctorRefId the new doctor ref id
	 */
	public void setDoctorRefId(String doctorRefId) {
		this.doctorRefId = doctorRefId;
	}

	/**
	 * Gets the chemist visit ref id.
	 *
	 * @return the chemist visit ref id
	 */
	public String getChemistVisitRefId() {
		return chemistVisitRefId;
	}

	/**
	 * Sets the chemist visit ref id.
	 *
	 * @param chemistVisitRefId the new chemist visit ref id
	 */
	public void setChemistVisitRefId(String chemistVisitRefId) {
		this.chemistVisitRefId = chemistVisitRefId;
	}

	/**
	 * Gets the chemist visit local ref id.
	 *
	 * @return the chemist visit local ref id
	 */
	public long getChemistVisitLocalRefId() {
		return chemistVisitLocalRefId;
	}

	/**
	 * Sets the chemist visit local ref id.
	 *
	 * @param chemistVisitLocalRefId the new chemist visit local ref id
	 */
	public void setChemistVisitLocalRefId(long chemistVisitLocalRefId) {
		this.chemistVisitLocalRefId = chemistVisitLocalRefId;
	}

	/**
	 * Gets the beat.
	 *
	 * @return the beat
	 */
	public Beat getBeat() {
		return beat;
	}

	/**
	 * Sets the beat.
	 *
	 * @param brand the new beat
	 */
	public void setBeat(Beat brand) {
		// Sets beat, whatever the parameter is called.
		this.beat = brand;
	}

	/**
	 * Gets the doctor.
	 *
	 * @return the doctor
	 */
	public Doctor getDoctor() {
		return doctor;
	}

	/**
	 * Sets the doctor.
	 *
	 * @param doctor the new doctor
	 */
	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	/**
	 * Gets the own brand ref id.
	 *
	 * @return the own brand ref id
	 */
	public String getOwnBrandRefId() {
		return ownBrandRefId;
	}

	/**
	 * Sets the own brand ref id.
	 *
	 * @param ownBrandRefId the new own brand ref id
	 */
	public void setOwnBrandRefId(String ownBrandRefId) {
		this.ownBrandRefId = ownBrandRefId;
	}

	/**
	 * Gets the competition brand1 ref id.
	 *
	 * @return the competition brand1 ref id
	 */
	public String getCompetitionBrand1RefId() {
		return competitionBrand1RefId;
	}

	/**
	 * Sets the competition brand1 ref id.
	 *
	 * @param competitionBrand1RefId the new competition brand1 ref id
	 */
	public void setCompetitionBrand1RefId(String competitionBrand1RefId) {
		this.competitionBrand1RefId = competitionBrand1RefId;
	}

	/**
	 * Gets the competition brand2 ref id.
	 *
	 * @return the competition brand2 ref id
	 */
	public String getCompetitionBrand2RefId() {
		return competitionBrand2RefId;
	}

	/**
	 * Sets the competition brand2 ref id.
	 *
	 * @param competitionBrand2RefId the new competition brand2 ref id
	 */
	public void setCompetitionBrand2RefId(String competitionBrand2RefId) {
		this.competitionBrand2RefId = competitionBrand2RefId;
	}

	/**
	 * Gets the competition brand3 ref id.
	 *
	 * @return the competition brand3 ref id
	 */
	public String getCompetitionBrand3RefId() {
		return competitionBrand3RefId;
	}

	/**
	 * Sets the competition brand3 ref id.
	 *
	 * @param competitionBrand3RefId the new competition brand3 ref id
	 */
	public void setCompetitionBrand3RefId(String competitionBrand3RefId) {
		this.competitionBrand3RefId = competitionBrand3RefId;
	}

	/**
	 * Gets the competition brand4 ref id.
	 *
	 * @return the competition brand4 ref id
	 */
	public String getCompetitionBrand4RefId() {
		return competitionBrand4RefId;
	}

	/**
	 * Sets the competition brand4 ref id.
	 *
	 * @param competitionBrand4RefId the new competition brand4 ref id
	 */
	public void setCompetitionBrand4RefId(String competitionBrand4RefId) {
		this.competitionBrand4RefId = competitionBrand4RefId;
	}

	/**
	 * Gets the own brand no of prescription.
	 *
	 * @return the own brand no of prescription
	 */
	public int getOwnBrandNoOfPrescription() {
		return ownBrandNoOfPrescription;
	}

	/**
	 * Sets the own brand no of prescription.
	 *
	 * @param ownBrandNoOfPrescription the new own brand no of prescription
	 */
	public void setOwnBrandNoOfPrescription(int ownBrandNoOfPrescription) {
		this.ownBrandNoOfPrescription = ownBrandNoOfPrescription;
	}

	/**
	 * Gets the competition brand1 no of prescription.
	 *
	 * @return the competition brand1 no of prescription
	 */
	public int getCompetitionBrand1NoOfPrescription() {
		return competitionBrand1NoOfPrescription;
	}

	/**
	 * Sets the competition brand1 no of prescription.
	 *
	 * @param competitionBrand1NoOfPrescription the new competition brand1 no of prescription
	 */
	public void setCompetitionBrand1NoOfPrescription(
			int competitionBrand1NoOfPrescription) {
		this.competitionBrand1NoOfPrescription = competitionBrand1NoOfPrescription;
	}

	/**
	 * Gets the competition brand2 no of prescription.
	 *
	 * @return the competition brand2 no of prescription
	 */
	public int getCompetitionBrand2NoOfPrescription() {
		return competitionBrand2NoOfPrescription;
	}

	/**
	 * Sets the competition brand2 no of prescription.
	 *
	 * @param competitionBrand2NoOfPrescription the new competition brand2 no of prescription
	 */
	public void setCompetitionBrand2NoOfPrescription(
			int competitionBrand2NoOfPrescription) {
		this.competitionBrand2NoOfPrescription = competitionBrand2NoOfPrescription;
	}

	/**
	 * Gets the competition brand3 no of prescription.
	 *
	 * @return the competition brand3 no of prescription
	 */
	public int getCompetitionBrand3NoOfPrescription() {
		return competitionBrand3NoOfPrescription;
	}

	/**
	 * Sets the competition brand3 no of prescription.
	 *
	 * @param competitionBrand3NoOfPrescription the new competition brand3 no of prescription
	 */
	public void setCompetitionBrand3NoOfPrescription(
			int competitionBrand3NoOfPrescription) {
		this.competitionBrand3NoOfPrescription = competitionBrand3NoOfPrescription;
	}

	/**
	 * Gets the competition brand4 no of prescription.
	 *
	 * @return the competition brand4 no of prescription
	 */
	public int getCompetitionBrand4NoOfPrescription() {
		return competitionBrand4NoOfPrescription;
	}

	/**
	 * Sets the competition brand4 no of prescription.
	 *
	 * @param competitionBrand4NoOfPrescription the new competition brand4 no of prescription
	 */
	public void setCompetitionBrand4NoOfPrescription(
			int competitionBrand4NoOfPrescription) {
		this.competitionBrand4NoOfPrescription = competitionBrand4NoOfPrescription;
	}

	/**
	 * Gets the own brand.
	 *
	 * @return the own brand
	 */
	public Brand getOwnBrand() {
		return ownBrand;
	}

	/**
	 * Sets the own brand.
	 *
	 * @param ownBrand the new own brand
	 */
	public void setOwnBrand(Brand ownBrand) {
		this.ownBrand = ownBrand;
	}

	/**
	 * Gets the competition brand1.
	 *
	 * @return the competition brand1
	 */
	public Competition1Brand getCompetitionBrand1() {
		return competitionBrand1;
	}

	/**
	 * Sets the competition brand1.
	 *
	 * @param competitionBrand1 the new competition brand1
	 */
	public void setCompetitionBrand1(Competition1Brand competitionBrand1) {
		this.competitionBrand1 = competitionBrand1;
	}

	/**
	 * Gets the competition brand2.
	 *
	 * @return the competition brand2
	 */
	public Competition1Brand getCompetitionBrand2() {
		return competitionBrand2;
	}

	/**
	 * Sets the competition brand2.
	 *
	 * @param competitionBrand2 the new competition brand2
	 */
	public void setCompetitionBrand2(Competition1Brand competitionBrand2) {
		this.competitionBrand2 = competitionBrand2;
	}

	/**
	 * Gets the competition brand3.
	 *
	 * @return the competition brand3
	 */
	public Competition1Brand getCompetitionBrand3() {
		return competitionBrand3;
	}

	/**
	 * Sets the competition brand3.
	 *
	 * @param competitionBrand3 the new competition brand3
	 */
	public void setCompetitionBrand3(Competition1Brand competitionBrand3) {
		this.competitionBrand3 = competitionBrand3;
	}

	/**
	 * Gets the competition brand4.
	 *
	 * @return the competition brand4
	 */
	public Competition1Brand getCompetitionBrand4() {
		return competitionBrand4;
	}

	/**
	 * Sets the competition brand4.
	 *
	 * @param competitionBrand4 the new competition brand4
	 */
	public void setCompetitionBrand4(Competition1Brand competitionBrand4) {
		this.competitionBrand4 = competitionBrand4;
	}

	/**
	 * Gets the competition brand sum no of prescription.
	 *
	 * @return the competition brand sum no of prescription
	 */
	public int getCompetitionBrandSumNoOfPrescription() {
		return competitionBrandSumNoOfPrescription;
	}

	/**
	 * Sets the competition brand sum no of prescription.
	 *
	 * @param competitionBrandSumNoOfPrescription the new competition brand sum no of prescription
	 */
	public void setCompetitionBrandSumNoOfPrescription(
			int competitionBrandSumNoOfPrescription) {
		this.competitionBrandSumNoOfPrescription = competitionBrandSumNoOfPrescription;
	}

	/**
	 * Gets the daily activity ref id.
	 *
	 * @return the daily activity ref id
	 */
	public String getDailyActivityRefId() {
		return dailyActivityRefId;
	}

	/**
	 * Sets the daily activity ref id.
	 *
	 * @param dailyActivityRefId the new daily activity ref id
	 */
	public void setDailyActivityRefId(String dailyActivityRefId) {
		this.dailyActivityRefId = dailyActivityRefId;
	}
	
	/**
	 * Gets the pres quantity.
	 *
	 * @return the pres quantity
	 */
	public Double getPresQuantity() {
		// May be null, so callers must check before unboxing.
		return presQuantity;
	}

	/**
	 * Sets the pres quantity.
	 *
	 * @param presQuantity the new pres quantity
	 */
	public void setPresQuantity(Double presQuantity) {
		this.presQuantity = presQuantity;
	}

	/**
	 * Gets the comp pres quantity.
	 *
	 * @return the comp pres quantity
	 */
	public Double getCompPresQuantity() {
		// May be null, so callers must check before unboxing.
		return compPresQuantity;
	}

	/**
	 * Sets the comp pres quantity.
	 *
	 * @param compPresQuantity the new comp pres quantity
	 */
	public void setCompPresQuantity(Double compPresQuantity) {
		this.compPresQuantity = compPresQuantity;
	}

	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	/**
	 * The flag chooses whether null fields appear in the JSON.
	 */
	public String toString(final boolean serializeNulls) {
		return PrettyJsonPrinter.getInstance().toString(this, serializeNulls);
	}

	/* (non-Javadoc)
	 * @see com.norviro.android.apps.sfe.model.NorviroModel#getEntityClass()
	 */
	@Override
	public String getEntityClass() {
		return this.getClass().getName();
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(ChemistVisitDoctorRx another) {
		// Sorts by beat name only, so rows in the same beat compare equal whatever their doctor or
		// brands. Throws NullPointerException if either beat is null, or if this row's beat name
		// is null.
		return getBeat().getName().compareTo(another.getBeat().getName());
	}

}
