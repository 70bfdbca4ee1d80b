/*
 * Carries one list per kind of record, from master data such as doctors, brands and territories
 * through visit rows, sync bookkeeping and survey answers to zip entities, as a single object.
 * Every field starts null and changes only when something assigns it. Each getter returns the very
 * list its setter was given, so changes made through a getter's result are seen by every other
 * holder of that list. No method here checks, copies or links the lists to one another.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.core.ZipFileEntity;

import custom.dynamic.survey.model.Survey;
import custom.dynamic.survey.model.SurveyAllAnswers;

import java.util.ArrayList;

/**
 * There is no explicit constructor, so the implicit no-argument one leaves all forty-four lists
 * null. A caller that reads a list nobody set gets null, not an empty list.
 */
public class DatabaseDump {
	/**
	 * The fields are package-private, so any class in this package can read or replace a list
	 * directly without going through the accessors below.
	 */
	ArrayList<Doctor> doctors;
	ArrayList<Chemist> chemists;
	ArrayList<Stockist> stockists;
	ArrayList<Territory> territories;
	ArrayList<Beat> beats;
	ArrayList<Brand> brands;
	ArrayList<BrandSequence> brandSequences;
	ArrayList<BrandMessage> brandMessages;
	ArrayList<LevelOfBrandPrescription> levelOfBrandPrescriptions;
	ArrayList<DailyActivity> dailyActivities;
	ArrayList<Notification> notifications;
	ArrayList<Utility> utilities;
	ArrayList<Sku> skus;
	ArrayList<ActivityType> activityTypes;
	/**
	 * The four competition brand lists are independent fields, each with its own element type;
	 * nothing in this class merges them or keeps them in step.
	 */
	ArrayList<Competition1Brand> competition1Brands;
	ArrayList<Competition2Brand> competition2Brands;
	ArrayList<Competition3Brand> competition3Brands;
	ArrayList<Competition4Brand> competition4Brands;
	ArrayList<User> users;
	ArrayList<Manager> managers;
	ArrayList<CacheLog> cacheLogs;
	ArrayList<SyncRecord> syncRecords;
	ArrayList<SyncLock> syncLocks;
	ArrayList<SyncLog> syncLogs;
	/**
	 * Visit rows and their brand, utility and POB rows are held as flat, separate lists. This
	 * class keeps no link between a visit and its child rows.
	 */
	ArrayList<DoctorVisit> doctorVisits;
	ArrayList<DoctorVisitBrand> doctorVisitBrands;
	ArrayList<DoctorVisitUtility> doctorVisitUtilities;
	ArrayList<DoctorVisitPOB> doctorVisitPOBS;
	ArrayList<ChemistVisit> chemistVisits;
	ArrayList<ChemistVisitDoctorRx> chemistVisitDoctorRxes;
	ArrayList<ChemistVisitPOB> chemistVisitPOBS;
	ArrayList<StockistVisit> stockistVisits;
	ArrayList<StockistVisitStockAndSalesStatement> stockistVisitStockAndSalesStatements;
	ArrayList<NonCallActivity> nonCallActivities;
	ArrayList<NonCallActivityType> nonCallActivityTypes;
	ArrayList<NonCallActivityDuration> nonCallActivityDurations;
	/**
	 * Survey and SurveyAllAnswers come from custom.dynamic.survey.model, and ZipFileEntity from
	 * the core package. Every other element type resolves in this class's own package.
	 */
	ArrayList<Survey> surveys;
	ArrayList<SurveyAllAnswers> surveyAllAnswers;
	ArrayList<StockDetail> stockDetails;
	ArrayList<MobileRcpaMessage> mobileRcpaMessages;
	ArrayList<MobileRcpaReport> mobileRcpaReports;
	ArrayList<UtilityInventory> utilityInventories;
	ArrayList<ZipBrandEntity> zipBrandEntities;
	ArrayList<ZipFileEntity> zipFileEntities;

	/**
	 * Returns the stored reference itself, or null if setDoctors was never called. Every getter in
	 * this class behaves the same way for its own field.
	 */
	public ArrayList<Doctor> getDoctors() {
		return doctors;
	}

	/**
	 * Stores the caller's list without copying it, so later changes the caller makes show through
	 * getDoctors. Passing null sets the field back to null. The other setters work the same way.
	 */
	public void setDoctors(ArrayList<Doctor> doctors) {
		this.doctors = doctors;
	}

	public ArrayList<Chemist> getChemists() {
		return chemists;
	}

	public void setChemists(ArrayList<Chemist> chemists) {
		this.chemists = chemists;
	}

	public ArrayList<Stockist> getStockists() {
		return stockists;
	}

	public void setStockists(ArrayList<Stockist> stockists) {
		this.stockists = stockists;
	}

	public ArrayList<Beat> getBeats() {
		return beats;
	}

	public void setBeats(ArrayList<Beat> beats) {
		this.beats = beats;
	}

	public ArrayList<Brand> getBrands() {
		return brands;
	}

	public void setBrands(ArrayList<Brand> brands) {
		this.brands = brands;
	}

	public ArrayList<BrandSequence> getBrandSequences() {
		return brandSequences;
	}

	public void setBrandSequences(ArrayList<BrandSequence> brandSequences) {
		this.brandSequences = brandSequences;
	}

	public ArrayList<BrandMessage> getBrandMessages() {
		return brandMessages;
	}

	public void setBrandMessages(ArrayList<BrandMessage> brandMessages) {
		this.brandMessages = brandMessages;
	}

	public ArrayList<LevelOfBrandPrescription> getLevelOfBrandPrescriptions() {
		return levelOfBrandPrescriptions;
	}

	/**
	 * Like every setter here, it does no null or empty check, so callers can still tell an empty
	 * list apart from null.
	 */
	public void setLevelOfBrandPrescriptions(
			ArrayList<LevelOfBrandPrescription> levelOfBrandPrescriptions) {
		this.levelOfBrandPrescriptions = levelOfBrandPrescriptions;
	}

	public ArrayList<DailyActivity> getDailyActivities() {
		return dailyActivities;
	}

	public void setDailyActivities(ArrayList<DailyActivity> dailyActivities) {
		this.dailyActivities = dailyActivities;
	}

	public ArrayList<Notification> getNotifications() {
		return notifications;
	}

	public void setNotifications(ArrayList<Notification> notifications) {
		this.notifications = notifications;
	}

	public ArrayList<Sku> getSkus() {
		return skus;
	}

	public void setSkus(ArrayList<Sku> skus) {
		this.skus = skus;
	}

	public ArrayList<Utility> getUtilities() {
		return utilities;
	}

	public void setUtilities(ArrayList<Utility> utilities) {
		this.utilities = utilities;
	}

	public ArrayList<ActivityType> getActivityTypes() {
		return activityTypes;
	}

	public void setActivityTypes(ArrayList<ActivityType> activityTypes) {
		this.activityTypes = activityTypes;
	}

	public ArrayList<Competition1Brand> getCompetition1Brands() {
		return competition1Brands;
	}

	public void setCompetition1Brands(
			ArrayList<Competition1Brand> competition1Brands) {
		this.competition1Brands = competition1Brands;
	}

	public ArrayList<Competition2Brand> getCompetition2Brands() {
		return competition2Brands;
	}

	public void setCompetition2Brands(
			ArrayList<Competition2Brand> competition2Brands) {
		this.competition2Brands = competition2Brands;
	}

	public ArrayList<Competition3Brand> getCompetition3Brands() {
		return competition3Brands;
	}

	public void setCompetition3Brands(
			ArrayList<Competition3Brand> competition3Brands) {
		this.competition3Brands = competition3Brands;
	}

	public ArrayList<Competition4Brand> getCompetition4Brands() {
		return competition4Brands;
	}

	public void setCompetition4Brands(
			ArrayList<Competition4Brand> competition4Brands) {
		this.competition4Brands = competition4Brands;
	}

	/**
	 * The accessors are not in the same order as the field declarations; each pair still reads or
	 * writes only its own field.
	 */
	public ArrayList<Territory> getTerritories() {
		return territories;
	}

	public void setTerritories(ArrayList<Territory> territories) {
		this.territories = territories;
	}

	public ArrayList<DoctorVisit> getDoctorVisits() {
		return doctorVisits;
	}

	public void setDoctorVisits(ArrayList<DoctorVisit> doctorVisits) {
		this.doctorVisits = doctorVisits;
	}

	public ArrayList<DoctorVisitBrand> getDoctorVisitBrands() {
		return doctorVisitBrands;
	}

	public void setDoctorVisitBrands(
			ArrayList<DoctorVisitBrand> doctorVisitBrands) {
		this.doctorVisitBrands = doctorVisitBrands;
	}

	/**
	 * The accessors keep the field's all-caps POBS suffix, so this property is doctorVisitPOBS,
	 * while DoctorVisit exposes its own list through getDoctorVisitPobs.
	 */
	public ArrayList<DoctorVisitPOB> getDoctorVisitPOBS() {
		return doctorVisitPOBS;
	}

	public void setDoctorVisitPOBS(ArrayList<DoctorVisitPOB> doctorVisitPOBS) {
		this.doctorVisitPOBS = doctorVisitPOBS;
	}

	public ArrayList<DoctorVisitUtility> getDoctorVisitUtilities() {
		return doctorVisitUtilities;
	}

	public void setDoctorVisitUtilities(
			ArrayList<DoctorVisitUtility> doctorVisitUtilities) {
		this.doctorVisitUtilities = doctorVisitUtilities;
	}

	public ArrayList<ChemistVisit> getChemistVisits() {
		return chemistVisits;
	}

	public void setChemistVisits(ArrayList<ChemistVisit> chemistVisits) {
		this.chemistVisits = chemistVisits;
	}

	public ArrayList<ChemistVisitDoctorRx> getChemistVisitDoctorRxes() {
		return chemistVisitDoctorRxes;
	}

	public void setChemistVisitDoctorRxes(
			ArrayList<ChemistVisitDoctorRx> chemistVisitDoctorRxes) {
		this.chemistVisitDoctorRxes = chemistVisitDoctorRxes;
	}

	public ArrayList<ChemistVisitPOB> getChemistVisitPOBS() {
		return chemistVisitPOBS;
	}

	public void setChemistVisitPOBS(ArrayList<ChemistVisitPOB> chemistVisitPOBS) {
		this.chemistVisitPOBS = chemistVisitPOBS;
	}

	public ArrayList<StockistVisit> getStockistVisits() {
		return stockistVisits;
	}

	public void setStockistVisits(ArrayList<StockistVisit> stockistVisits) {
		this.stockistVisits = stockistVisits;
	}

	/**
	 * Returns the statement rows as one flat list, kept separately from stockistVisits, and may be
	 * null like the rest.
	 */
	public ArrayList<StockistVisitStockAndSalesStatement> getStockistVisitStockAndSalesStatements() {
		return stockistVisitStockAndSalesStatements;
	}

	public void setStockistVisitStockAndSalesStatements(
			ArrayList<StockistVisitStockAndSalesStatement> stockistVisitStockAndSalesStatements) {
		this.stockistVisitStockAndSalesStatements = stockistVisitStockAndSalesStatements;
	}	

	public ArrayList<CacheLog> getCacheLogs() {
		return cacheLogs;
	}

	public void setCacheLogs(ArrayList<CacheLog> cacheLogs) {
		this.cacheLogs = cacheLogs;
	}

	public ArrayList<SyncLock> getSyncLocks() {
		return syncLocks;
	}

	public void setSyncLocks(ArrayList<SyncLock> syncLocks) {
		this.syncLocks = syncLocks;
	}

	public ArrayList<SyncLog> getSyncLogs() {
		return syncLogs;
	}

	public void setSyncLogs(ArrayList<SyncLog> syncLogs) {
		this.syncLogs = syncLogs;
	}

	public ArrayList<User> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<User> users) {
		this.users = users;
	}

	public ArrayList<Manager> getManagers() {
		return managers;
	}

	public void setManagers(ArrayList<Manager> managers) {
		this.managers = managers;
	}

	public ArrayList<SyncRecord> getSyncRecords() {
		return syncRecords;
	}

	public void setSyncRecords(ArrayList<SyncRecord> syncRecords) {
		this.syncRecords = syncRecords;
	}

	public ArrayList<NonCallActivity> getNonCallActivities() {
		return nonCallActivities;
	}

	public void setNonCallActivities(ArrayList<NonCallActivity> nonCallActivities) {
		this.nonCallActivities = nonCallActivities;
	}

	public ArrayList<NonCallActivityType> getNonCallActivityTypes() {
		return nonCallActivityTypes;
	}

	public void setNonCallActivityTypes(
			ArrayList<NonCallActivityType> nonCallActivityTypes) {
		this.nonCallActivityTypes = nonCallActivityTypes;
	}

	public ArrayList<NonCallActivityDuration> getNonCallActivityDurations() {
		return nonCallActivityDurations;
	}

	public void setNonCallActivityDurations(
			ArrayList<NonCallActivityDuration> nonCallActivityDurations) {
		this.nonCallActivityDurations = nonCallActivityDurations;
	}

	public ArrayList<Survey> getSurveys() {
		return surveys;
	}

	public void setSurveys(ArrayList<Survey> surveys) {
		this.surveys = surveys;
	}

	public ArrayList<SurveyAllAnswers> getSurveyAllAnswers() {
		return surveyAllAnswers;
	}

	public void setSurveyAllAnswers(
			ArrayList<SurveyAllAnswers> surveyAllAnswers) {
		this.surveyAllAnswers = surveyAllAnswers;
	}

	public ArrayList<StockDetail> getStockDetails() {
		return stockDetails;
	}

	public void setStockDetails(ArrayList<StockDetail> stockDetails) {
		this.stockDetails = stockDetails;
	}

	public ArrayList<MobileRcpaMessage> getMobileRcpaMessages() {
		return mobileRcpaMessages;
	}

	public void setMobileRcpaMessages(ArrayList<MobileRcpaMessage> mobileRcpaMessages) {
		this.mobileRcpaMessages = mobileRcpaMessages;
	}

	public ArrayList<MobileRcpaReport> getMobileRcpaReports() {
		return mobileRcpaReports;
	}

	public void setMobileRcpaReports(ArrayList<MobileRcpaReport> mobileRcpaReports) {
		this.mobileRcpaReports = mobileRcpaReports;
	}

	public ArrayList<UtilityInventory> getUtilityInventories() {
		return utilityInventories;
	}

	public void setUtilityInventories(ArrayList<UtilityInventory> utilityInventories) {
		this.utilityInventories = utilityInventories;
	}
	
	/**
	 * Returns the list of ZipBrandEntity objects from this package, which is separate from the
	 * ZipFileEntity list below.
	 */
	public ArrayList<ZipBrandEntity> getZipBrandEntities() {
		return zipBrandEntities;
	}

	public void setZipBrandEntities(ArrayList<ZipBrandEntity> zipBrandEntities) {
		this.zipBrandEntities = zipBrandEntities;
	}

	/**
	 * Returns the ZipFileEntity list from the core package, which is null until setZipFileEntities
	 * assigns it.
	 */
	public ArrayList<ZipFileEntity> getZipFileEntities() {
		return zipFileEntities;
	}

	public void setZipFileEntities(ArrayList<ZipFileEntity> zipFileEntities) {
		this.zipFileEntities = zipFileEntities;
	}
}
