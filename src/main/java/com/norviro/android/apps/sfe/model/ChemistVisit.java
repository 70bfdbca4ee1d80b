package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

import java.util.List;

/*
 * Represents chemist visit 
 */
@Table(name = "CHEMIST_VISIT", orphans = {
		ChemistVisitDoctorRx.class, 
		ChemistVisitPOB.class,
		StockDetail.class
})
public class ChemistVisit  extends Visit{

	private static final long serialVersionUID = 4969658695182106426L;
	
	
	// The stored link to the chemist. It and chemist are set separately, and neither setter
	// updates the other.
	@Column(name = "CHEMIST_REF_ID", type = FieldType.STRING)
	private String chemistRefId;
	
	@Column(name = "TERRITORY_REF_ID", type = FieldType.STRING)
	private String territoryRefId;
	
	// Latitude and longitude are primitive doubles that default to 0. An unset position therefore
	// reads as 0,0 and cannot be told apart by value.
	@Column(name = "LATITUDE", type = FieldType.DOUBLE)
	private double latitude;

	@Column(name = "LONGITUDE", type = FieldType.DOUBLE)
	private double longitude;
	
	@Column(name = "GPS_STATUS", type = FieldType.LONG)
	private long gpsStatus;
	
	// The column is REPORTING_TIME even though the field is reportedTime. The column name, not the
	// field name, ties it to the table.
	@Column(name = "REPORTING_TIME", type = FieldType.LONG)
	private long reportedTime;
	
	
	// territory and chemist have no @Column, so they are not declared as columns of CHEMIST_VISIT.
	// Only the matching ref ids are.
	private Territory territory;
	
	private Chemist chemist;

	// The child lists have no @Column and stay null until set. The getters return the stored list
	// itself, so changes made through them affect this visit.
	private List<ChemistVisitDoctorRx> chemistVisitDoctorRxs;

	private List<ChemistVisitPOB> chemistVisitPobs;
	
	/**
	 * Gets the chemist ref id.
	 *
	 * @return the chemist ref id
	 */
	public String getChemistRefId() {
		return chemistRefId;
	}

	/**
	 * Sets the chemist ref id.
	 *
	 * @param chemistRefId the new chemist ref id
	 */
	public void setChemistRefId(String chemistRefId) {
		this.chemistRefId = chemistRefId;
	}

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
	 * Gets the chemist visit doctor rxs.
	 *
	 * @return the chemist visit doctor rxs
	 */
	public List<ChemistVisitDoctorRx> getChemistVisitDoctorRxs() {
		return chemistVisitDoctorRxs;
	}

	/**
	 * Sets the chemist visit doctor rxs.
	 *
	 * @param chemistVisitDoctorRxs the new chemist visit doctor rxs
	 */
	public void setChemistVisitDoctorRxs(
			List<ChemistVisitDoctorRx> chemistVisitDoctorRxs) {
		this.chemistVisitDoctorRxs = chemistVisitDoctorRxs;
	}
	
	/**
	 * Gets the chemist visit pobs.
	 *
	 * @return the chemist visit pobs
	 */
	public List<ChemistVisitPOB> getChemistVisitPobs() {
		return chemistVisitPobs;
	}

	/**
	 * Sets the chemist visit pobs.
	 *
	 * @param chemistVisitPobs the new chemist visit pobs
	 */
	public void setChemistVisitPobs(List<ChemistVisitPOB> chemistVisitPobs) {
		this.chemistVisitPobs = chemistVisitPobs;
	}

	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	public String toString(final boolean serializeNulls) {
		return PrettyJsonPrinter.getInstance().toString(this, serializeNulls);
	}

	/**
	 * Gets the territory ref id.
	 *
	 * @return the territory ref id
	 */
	public String getTerritoryRefId() {
		return territoryRefId;
	}

	/**
	 * Sets the territory ref id.
	 *
	 * @param territoryRefId the new territory ref id
	 */
	public void setTerritoryRefId(String territoryRefId) {
		this.territoryRefId = territoryRefId;
	}

	/**
	 * Gets the territory.
	 *
	 * @return the territory
	 */
	public Territory getTerritory() {
		return territory;
	}

	/**
	 * Sets the territory.
	 *
	 * @param territory the new territory
	 */
	public void setTerritory(Territory territory) {
		this.territory = territory;
	}

	/* (non-Javadoc)
	 * @see com.norviro.android.apps.sfe.model.NorviroModel#getEntityClass()
	 */
	@Override
	public String getEntityClass() {
		return this.getClass().getName();
	}

	/**
	 * Gets the latitude.
	 *
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Sets the latitude.
	 *
	 * @param latitude the new latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Gets the longitude.
	 *
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Sets the longitude.
	 *
	 * @param longitude the new longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Gets the gps status.
	 *
	 * @return the gps status
	 */
	public long getGpsStatus() {
		return gpsStatus;
	}

	/**
	 * Sets the gps status.
	 *
	 * @param gpsStatus the new gps status
	 */
	public void setGpsStatus(long gpsStatus) {
		this.gpsStatus = gpsStatus;
	}

	/**
	 * Gets the reported time.
	 *
	 * @return the reported time
	 */
	public long getReportedTime() {
		return reportedTime;
	}

	/**
	 * Sets the reported time.
	 *
	 * @param reportedTime the new reported time
	 */
	public void setReportedTime(long reportedTime) {
		this.reportedTime = reportedTime;
	}

}
