package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

import java.util.List;

@Table(name = "DAILY_ACTIVITY")
public class DailyActivity extends NorviroModel implements Comparable<DailyActivity> {

	private static final long			serialVersionUID				= 6659164494719998302L;

	@Column(name = "BEAT_REF_ID", type = FieldType.STRING)
	private String						beatRefId;

	/**
	 * The date is held as text, while ordering uses planDateLong, so both should describe the same
	 * day.
	 */
	@Column(name = "PLAN_DATE", type = FieldType.STRING)
	private String						planDate;

	/**
	 * The numeric form of the plan date, kept apart from planDate. No constructor sets it, so it
	 * stays 0 until setPlanDateLong is called, which matters to compareTo.
	 */
	@Column(name = "PLAN_DATE_LONG", type = FieldType.LONG)
	private long						planDateLong;

	@Column(name = "PLAN_MONTH", type = FieldType.STRING)
	private String						planMonth;

	@Column(name = "ACT_TYPE_REF_ID", type = FieldType.STRING)
	private String						activityTypeRefId;

	private int							totalPlannedDoctorVisits		= 0;
	private int							totalPlannedChemistVisits		= 0;
	private int							totalPlannedStockistVisits		= 0;
	private int							totalUnPlannedDoctorVisits		= 0;
	private int							totalUnPlannedChemistVisits		= 0;
	private int							totalUnPlannedStockistVisits	= 0;
	
	private Beat						beat;
	private List<DoctorVisit>			doctorVisits;
	private List<ChemistVisit>			chemistVisits;
	private List<StockistVisit>			stockistVisits;
	private List<StockDetail>			stockDetails;

	/**
	 * The resolved object for activityTypeRefId; setting one does not update the other.
	 */
	private ActivityType				activityType;

	public DailyActivity() {
	}

	/**
	 * Sets only planDate; beatRefId, planMonth and planDateLong stay unset.
	 */
	public DailyActivity(String planDate) {
		this.planDate = planDate;
	}
	
	/**
	 * Sets beatRefId and planDate only. planDateLong stays 0, so set it before sorting.
	 */
	public DailyActivity(String beatRefId, String planDate) {
		this.beatRefId = beatRefId;
		this.planDate = planDate;
	}

	/**
	 * @return the planDateLong
	 */
	public long getPlanDateLong() {
		return planDateLong;
	}

	/**
	 * @param planDateLong
	 *            the planDateLong to set
	 */
	public void setPlanDateLong(long planDateLong) {
		this.planDateLong = planDateLong;
	}

	/**
	 * @return the beatRefId
	 */
	public String getBeatRefId() {
		return beatRefId;
	}

	/**
	 * @param beatRefId
	 *            the beatRefId to set
	 */
	public void setBeatRefId(String beatRefId) {
		this.beatRefId = beatRefId;
	}

	/**
	 * @return the planDate
	 */
	public String getPlanDate() {
		return planDate;
	}

	/**
	 * @param planDate
	 *            the planDate to set
	 */
	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	/**
	 * @return the totalPlannedDoctorVisits
	 */
	public int getTotalPlannedDoctorVisits() {
		return totalPlannedDoctorVisits;
	}

	/**
	 * @param totalPlannedDoctorVisits
	 *            the totalPlannedDoctorVisits to set
	 */
	public void setTotalPlannedDoctorVisits(int totalPlannedDoctorVisits) {
		this.totalPlannedDoctorVisits = totalPlannedDoctorVisits;
	}

	/**
	 * @return the totalPlannedChemistVisits
	 */
	public int getTotalPlannedChemistVisits() {
		return totalPlannedChemistVisits;
	}

	/**
	 * @param totalPlannedChemistVisits
	 *            the totalPlannedChemistVisits to set
	 */
	public void setTotalPlannedChemistVisits(int totalPlannedChemistVisits) {
		this.totalPlannedChemistVisits = totalPlannedChemistVisits;
	}

	/**
	 * @return the totalPlannedStockistVisits
	 */
	public int getTotalPlannedStockistVisits() {
		return totalPlannedStockistVisits;
	}

	/**
	 * @param totalPlannedStockistVisits
	 *            the totalPlannedStockistVisits to set
	 */
	public void setTotalPlannedStockistVisits(int totalPlannedStockistVisits) {
		this.totalPlannedStockistVisits = totalPlannedStockistVisits;
	}

	/**
	 * @return the totalUnPlannedDoctorVisits
	 */
	public int getTotalUnPlannedDoctorVisits() {
		return totalUnPlannedDoctorVisits;
	}

	/**
	 * @param totalUnPlannedDoctorVisits
	 *            the totalUnPlannedDoctorVisits to set
	 */
	public void setTotalUnPlannedDoctorVisits(int totalUnPlannedDoctorVisits) {
		this.totalUnPlannedDoctorVisits = totalUnPlannedDoctorVisits;
	}

	/**
	 * @return the totalUnPlannedChemistVisits
	 */
	public int getTotalUnPlannedChemistVisits() {
		return totalUnPlannedChemistVisits;
	}

	/**
	 * @param totalUnPlannedChemistVisits
	 *            the totalUnPlannedChemistVisits to set
	 */
	public void setTotalUnPlannedChemistVisits(int totalUnPlannedChemistVisits) {
		this.totalUnPlannedChemistVisits = totalUnPlannedChemistVisits;
	}

	/**
	 * @return the totalUnPlannedStockistVisits
	 */
	public int getTotalUnPlannedStockistVisits() {
		return totalUnPlannedStockistVisits;
	}

	/**
	 * @param totalUnPlannedStockistVisits
	 *            the totalUnPlannedStockistVisits to set
	 */
	public void setTotalUnPlannedStockistVisits(int totalUnPlannedStockistVisits) {
		this.totalUnPlannedStockistVisits = totalUnPlannedStockistVisits;
	}

	/**
	 * @return the beat
	 */
	public Beat getBeat() {
		return beat;
	}

	/**
	 * @param beat
	 *            the beat to set
	 */
	public void setBeat(Beat beat) {
		this.beat = beat;
	}

	/**
	 * @return the doctorVisits
	 */
	public List<DoctorVisit> getDoctorVisits() {
		return doctorVisits;
	}

	/**
	 * @param doctorVisits
	 *            the doctorVisits to set
	 */
	public void setDoctorVisits(List<DoctorVisit> doctorVisits) {
		this.doctorVisits = doctorVisits;
	}

	/**
	 * @return the chemistVisits
	 */
	public List<ChemistVisit> getChemistVisits() {
		return chemistVisits;
	}

	/**
	 * @param chemistVisits
	 *            the chemistVisits to set
	 */
	public void setChemistVisits(List<ChemistVisit> chemistVisits) {
		this.chemistVisits = chemistVisits;
	}

	/**
	 * @return the stockistVisits
	 */
	public List<StockistVisit> getStockistVisits() {
		return stockistVisits;
	}

	/**
	 * @param stockistVisits
	 *            the stockistVisits to set
	 */
	public void setStockistVisits(List<StockistVisit> stockistVisits) {
		this.stockistVisits = stockistVisits;
	}

	/**
	 * @return the planMonth
	 */
	public String getPlanMonth() {
		return planMonth;
	}

	/**
	 * @param planMonth
	 *            the planMonth to set
	 */
	public void setPlanMonth(String planMonth) {
		this.planMonth = planMonth;
	}

	/**
	 * @return the activityTypeRefId
	 */
	public String getActivityTypeRefId() {
		return activityTypeRefId;
	}

	/**
	 * @param activityTypeRefId
	 *            the activityTypeRefId to set
	 */
	public void setActivityTypeRefId(String activityTypeRefId) {
		this.activityTypeRefId = activityTypeRefId;
	}

	/**
	 * @return the activityType
	 */
	public ActivityType getActivityType() {
		return activityType;
	}

	/**
	 * @param activityType
	 *            the activityType to set
	 */
	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	public String toString(boolean prettyPrint) {
		return PrettyJsonPrinter.getInstance().toString(this, prettyPrint);
	}

	/**
	 * Sorts by planDateLong ascending, not by the planDate string. Long.compareTo avoids the
	 * overflow that subtracting two longs could give. An object whose planDateLong was never set
	 * holds 0 and sorts first.
	 */
	public int compareTo(DailyActivity another) {
		return Long.valueOf(this.getPlanDateLong()).compareTo(Long.valueOf(another.getPlanDateLong()));
	}

	/*
	 * (non-Javadoc)
	 * @see com.norviro.android.apps.sfe.model.NorviroModel#getEntityClass()
	 */
	@Override
	public String getEntityClass() {
		// Returns the runtime class name, so a subclass reports its own name.
		return this.getClass().getName();
	}

	public List<StockDetail> getStockDetails() {
		return stockDetails;
	}

	public void setStockDetails(List<StockDetail> stockDetails) {
		this.stockDetails = stockDetails;
	}
}
