/*
 * Declares the operations a cache loader must provide to store model lists, one method per entity
 * type, plus bulk entry points that take a whole MasterCache. Every method is abstract and
 * declares throws Exception, so callers must catch or pass on any failure from an implementation.
 */
package com.norviro.android.apps.sfe.cache;

import com.norviro.android.apps.sfe.model.ActivityType;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.BrandMessage;
import com.norviro.android.apps.sfe.model.BrandSequence;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.Competition1Brand;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.LevelOfBrandPrescription;
import com.norviro.android.apps.sfe.model.MasterCache;
import com.norviro.android.apps.sfe.model.MobileRcpaMessage;
import com.norviro.android.apps.sfe.model.MobileRcpaReport;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.Notification;
import com.norviro.android.apps.sfe.model.Request_table_content;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.model.Stockist;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.model.Utility;

import java.util.List;

public abstract class AbstractCacheLoader {

	/**
	 * Never assigned in this class; subclasses decide when it is set and read.
	 */
	protected MasterCache masterCache;
	
	/**
	 * Takes the non-call activities alongside the daily activities, so both lists reach the
	 * implementation in one call.
	 */
	public abstract void cacheActivities(List<DailyActivity> dailyActivities, List<NonCallActivity> nonCallActivities) throws Exception;
	
	public abstract void cacheDoctorVisits(List<DoctorVisit> doctorVisits, List<NonCallActivity> nonCallActivities) throws Exception;

	/**
	 * Overloaded by a version that also takes deleteTables; what this form does about existing
	 * tables is up to the implementation.
	 */
	public abstract void cacheAll(MasterCache masterCache) throws Exception;
	
	public abstract void cacheAll(MasterCache masterCache, boolean deleteTables) throws Exception;
	
	/**
	 * Has no parameters, so whatever it stores comes from somewhere other than the call's
	 * arguments.
	 */
	public abstract void cache() throws Exception;
	
	/**
	 * Takes the same arguments as the two-argument cacheAll plus a Request_table_content.
	 */
	public abstract void cacheSelected(MasterCache masterCache, boolean deleteTables, Request_table_content requestTableContent) throws Exception;
	
	/**
	 * Each of these takes a list of one model type; what happens on a null or empty list is left
	 * to the implementation.
	 */
	public abstract void cacheTerritories(List<Territory> territories) throws Exception;

	public abstract void cacheDoctors(List<Doctor> doctors) throws Exception;

	public abstract void cacheChemists(List<Chemist> chemists) throws Exception;

	public abstract void cacheStockists(List<Stockist> stockists) throws Exception;

	public abstract void cacheBeats(List<Beat> beats) throws Exception;

	public abstract void cacheBrands(List<Brand> brands) throws Exception;

	public abstract void cacheBrandSequence(List<BrandSequence> brandSequences) throws Exception;

	public abstract void cacheBrandMessages(List<BrandMessage> brandMessages) throws Exception;

	public abstract void cacheLevelOfBrandPrescriptions(List<LevelOfBrandPrescription> levelOfBrandPrescriptions) throws Exception;

	public abstract void cacheNotifications(List<Notification> notifications) throws Exception;
	
	public abstract void cacheSkus(List<Sku> skus) throws Exception;
	
	public abstract void cacheUtilities(List<Utility> utilities) throws Exception;
	
	public abstract void cacheActivityTypes(List<ActivityType> activityTypes) throws Exception;
	
	public abstract void cacheCompetition1Brands(List<Competition1Brand> competition1Brands) throws Exception;
	
	public abstract void cacheChemistVisits(List<ChemistVisit> chemistVisits) throws Exception;
	
	public abstract void cacheStockistVisits(List<StockistVisit> stockistVisits) throws Exception;
	
	/**
	 * These two are protected, so only subclasses and classes in this package can call them,
	 * unlike the public methods above.
	 */
	protected abstract void cacheMobileRcpaReorts(
			List<MobileRcpaReport> mobileRcpaReports) throws Exception;
	
	protected abstract void cacheMobileRcpaMsgs(
			List<MobileRcpaMessage> mobileRcpaMessages) throws Exception;

}
