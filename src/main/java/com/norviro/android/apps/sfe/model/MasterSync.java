/*
 * Serializable container that gathers lists of visit, stock and activity records together with
 * lastSyncTime and syncId, so one object carries them all. Each list is null until its setter
 * runs. The setters store the caller's list reference by plain assignment, so later changes to
 * that list show through the getter. The class holds no logic; callers fill and read the fields
 * through the accessors.
 */
package com.norviro.android.apps.sfe.model;

import java.io.Serializable;
import java.util.List;

public class MasterSync implements Serializable {

	/**
	 * Static, so it reads the class constant without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public List<StockDetail> getStockDetails() {
		return stockDetails;
	}

	public void setStockDetails(List<StockDetail> stockDetails) {
		this.stockDetails = stockDetails;
	}

	public List<DoctorVisit> getDoctorVisits() {
		return doctorVisits;
	}

	public void setDoctorVisits(List<DoctorVisit> doctorVisits) {
		this.doctorVisits = doctorVisits;
	}

	public List<DoctorVisitBrand> getDoctorVisitBrands() {
		return doctorVisitBrands;
	}

	public void setDoctorVisitBrands(List<DoctorVisitBrand> doctorVisitBrands) {
		this.doctorVisitBrands = doctorVisitBrands;
	}

	public List<DoctorVisitUtility> getDoctorVisitUtilities() {
		return doctorVisitUtilities;
	}

	public void setDoctorVisitUtilities(
			List<DoctorVisitUtility> doctorVisitUtilities) {
		this.doctorVisitUtilities = doctorVisitUtilities;
	}

	public List<DoctorVisitPOB> getDoctorVisitPobs() {
		return doctorVisitPobs;
	}

	public void setDoctorVisitPobs(List<DoctorVisitPOB> doctorVisitPobs) {
		this.doctorVisitPobs = doctorVisitPobs;
	}

	public List<ChemistVisit> getChemistVisits() {
		return chemistVisits;
	}

	public void setChemistVisits(List<ChemistVisit> chemistVisits) {
		this.chemistVisits = chemistVisits;
	}

	public List<ChemistVisitDoctorRx> getChemistVisitDoctorRxs() {
		return chemistVisitDoctorRxs;
	}

	public void setChemistVisitDoctorRxs(
			List<ChemistVisitDoctorRx> chemistVisitDoctorRxs) {
		this.chemistVisitDoctorRxs = chemistVisitDoctorRxs;
	}

	public List<ChemistVisitPOB> getChemistVisitPobs() {
		return chemistVisitPobs;
	}

	public void setChemistVisitPobs(List<ChemistVisitPOB> chemistVisitPobs) {
		this.chemistVisitPobs = chemistVisitPobs;
	}

	public List<StockistVisit> getStockistVisits() {
		return stockistVisits;
	}

	public void setStockistVisits(List<StockistVisit> stockistVisits) {
		this.stockistVisits = stockistVisits;
	}

	public List<StockistVisitStockAndSalesStatement> getStockistVisitStocks() {
		return stockistVisitStocks;
	}

	public void setStockistVisitStocks(
			List<StockistVisitStockAndSalesStatement> stockistVisitStocks) {
		this.stockistVisitStocks = stockistVisitStocks;
	}

	public List<NonCallActivity> getNonCallActivities() {
		return nonCallActivities;
	}

	public void setNonCallActivities(List<NonCallActivity> nonCallActivities) {
		this.nonCallActivities = nonCallActivities;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public long getSyncId() {
		return syncId;
	}

	public void setSyncId(long syncId) {
		this.syncId = syncId;
	}

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized MasterSync
	 * data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5287185980718272368L;
	
	/**
	 * Every list starts null, so readers must handle null as well as empty lists.
	 */
	private List<StockDetail> stockDetails;
	private List<DoctorVisit> doctorVisits;
	private List<DoctorVisitBrand> doctorVisitBrands;
	private List<DoctorVisitUtility> doctorVisitUtilities;
	private List<DoctorVisitPOB> doctorVisitPobs;
	private List<ChemistVisit> chemistVisits;
	private List<ChemistVisitDoctorRx> chemistVisitDoctorRxs;
	private List<ChemistVisitPOB> chemistVisitPobs;
	private List<StockistVisit> stockistVisits;
	private List<StockistVisitStockAndSalesStatement> stockistVisitStocks;
	private List<NonCallActivity> nonCallActivities;
	/**
	 * Both longs start at 0 until set, and an unset value cannot be told apart from one set to 0.
	 */
	private long lastSyncTime;
	private long syncId;
	
	
}
