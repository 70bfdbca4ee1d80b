/*
 * Holds one cache answer from the server as plain lists, one for each kind of record, plus the
 * weekend day numbers. The getters only hand back what Gson set, with no checks or defaults, so a
 * caller must treat each list and the weekends array as possibly null. Which JSON key fills a
 * field depends on the field's name, not the getter's name.
 */
package com.norviro.android.apps.sfe.model;

import java.util.List;

/**
 * The server's cache answer (bootstrap, sync/individual). Gson fills the fields by their names,
 * which are the Request_table_content constants; a list the server leaves out stays null.
 */
public class MasterCache {

	private List<Doctor> doctors;

	private List<Chemist> chemists;

	private List<Stockist> stockists;

	private List<Beat> beats;

	private List<Brand> brands;

	private List<Competition1Brand> competition1Brands;

	private List<Sku> skus;

	private List<Utility> utilities;

	private List<Notification> notifications;

	/**
	 * Gson reads this list from the key levelnOfPrescriptions, but getLevelOfPrescriptions returns
	 * it under another name. Renaming this field changes the key that is read; renaming the getter
	 * does not.
	 */
	private List<LevelOfBrandPrescription> levelnOfPrescriptions;

	private List<BrandSequence> brandSequences;

	private List<BrandMessage> brandMessages;

	private List<ActivityType> activityTypes;

	private List<Manager> myManagers;

	private List<Territory> territories;

	private List<LockProperties> lockPropertiesList;

	/**
	 * notifs holds the NotificationEntity name/text settings, a different type from the
	 * Notification list above.
	 */
	private List<NotificationEntity> notifs;

	/**
	 * These two lists are read from the keys mobileRcpaMessageDTOS and mobileRcpaReportDTOS, while
	 * their getters below drop the DTOS suffix.
	 */
	private List<MobileRcpaMessage> mobileRcpaMessageDTOS;

	private List<MobileRcpaReport> mobileRcpaReportDTOS;

	private List<UtilityInventory> utilitiesInventory;

	/**
	 * Calendar day numbers, 1 (Sunday) to 7 (Saturday).
	 */
	private int[] weekends;

	private List<NonCallActivityType> nonCallActivityTypes;

	private List<NonCallActivityDuration> nonCallActivityDurations;

	private List<DailyActivity> activities;

	private List<NonCallActivity> nonCallActivities;

	private List<ZipBrandDTO> zipBrands;

	public List<Doctor> getDoctors() {
		return doctors;
	}

	public List<Chemist> getChemists() {
		return chemists;
	}

	public List<Stockist> getStockists() {
		return stockists;
	}

	public List<Beat> getBeats() {
		return beats;
	}

	public List<Brand> getBrands() {
		return brands;
	}

	public List<Competition1Brand> getCompetition1Brands() {
		return competition1Brands;
	}

	public List<Sku> getSkus() {
		return skus;
	}

	public List<Utility> getUtilities() {
		return utilities;
	}

	public List<Notification> getNotifications() {
		return notifications;
	}

	public List<LevelOfBrandPrescription> getLevelOfPrescriptions() {
		return levelnOfPrescriptions;
	}

	public List<BrandSequence> getBrandSequences() {
		return brandSequences;
	}

	public List<BrandMessage> getBrandMessages() {
		return brandMessages;
	}

	public List<ActivityType> getActivityTypes() {
		return activityTypes;
	}

	public List<Manager> getMyManagers() {
		return myManagers;
	}

	public List<Territory> getTerritories() {
		return territories;
	}

	public List<LockProperties> getLockPropertiesList() {
		return lockPropertiesList;
	}

	public List<NotificationEntity> getNotifs() {
		return notifs;
	}

	public List<MobileRcpaMessage> getMobileRcpaMessages() {
		return mobileRcpaMessageDTOS;
	}

	public List<MobileRcpaReport> getMobileRcpaReports() {
		return mobileRcpaReportDTOS;
	}

	public List<UtilityInventory> getUtilitiesInventory() {
		return utilitiesInventory;
	}

	/**
	 * Returns the array itself, not a copy, so any change a caller makes to it is seen by every
	 * later reader of this cache.
	 */
	public int[] getWeekends() {
		return weekends;
	}

	public List<NonCallActivityType> getNonCallActivityTypes() {
		return nonCallActivityTypes;
	}

	public List<NonCallActivityDuration> getNonCallActivityDurations() {
		return nonCallActivityDurations;
	}

	public List<DailyActivity> getActivities() {
		return activities;
	}

	public List<NonCallActivity> getNonCallActivities() {
		return nonCallActivities;
	}

	public List<ZipBrandDTO> getZipBrands() {
		return zipBrands;
	}
}
