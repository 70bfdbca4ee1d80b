/*
 * Loads server-supplied master and transaction data into the local store through a NorviroService,
 * replacing what is already cached. cache reads a bootstrap and a user JSON file from the app
 * assets, stores the user, and hands the resulting MasterCache to cacheAll, which calls one cacheX
 * method per table in a fixed order; cacheSelected does the same for a chosen subset of table
 * keys. Most master-table methods copy each incoming object field by field into a new instance,
 * then delete every row of that type and save the copies, so null or empty input leaves the table
 * as it was. Transaction data is rebuilt as a tree: daily activities, then their doctor, chemist
 * and stockist visits, whose child rows are linked to their parents' local ids after the parents
 * are saved. A full load ends by stamping a single CacheLog row with the current time, and two
 * steps write to the session user and to SharedPreferences rather than to store tables.
 */
package com.norviro.android.apps.sfe.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.norviro.android.apps.sfe.model.ActivityType;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.BrandMessage;
import com.norviro.android.apps.sfe.model.BrandSequence;
import com.norviro.android.apps.sfe.model.CacheLog;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.ChemistVisitPOB;
import com.norviro.android.apps.sfe.model.Competition1Brand;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.DoctorVisitPOB;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.LevelOfBrandPrescription;
import com.norviro.android.apps.sfe.model.LockProperties;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.model.MasterCache;
import com.norviro.android.apps.sfe.model.MobileRcpaMessage;
import com.norviro.android.apps.sfe.model.MobileRcpaReport;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NonCallActivityDuration;
import com.norviro.android.apps.sfe.model.NonCallActivityType;
import com.norviro.android.apps.sfe.model.Notification;
import com.norviro.android.apps.sfe.model.NotificationEntity;
import com.norviro.android.apps.sfe.model.Request_table_content;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.model.StockDetail;
import com.norviro.android.apps.sfe.model.Stockist;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.model.User;
import com.norviro.android.apps.sfe.model.Utility;
import com.norviro.android.apps.sfe.model.UtilityInventory;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.util.JsonDataLoader;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. Every method goes through the one ModelService built in the constructor,
 * so all reads and writes of a load hit the same store.
 */
public class CacheLoader extends AbstractCacheLoader {
    private static final String TAG = CacheLoader.class.getSimpleName();

    /**
     * Store access for every find, save, update and deleteAll in this class. It is created once
     * per instance and never replaced.
     */
    private NorviroService service;
    /**
     * Context from the first successful getInstance call. It is used for the asset loader, the
     * session manager and SharedPreferences.
     */
    private Context ctx;

    /**
     * Set lazily by getInstance and never reset, so one loader serves the whole process.
     */
    private static CacheLoader instance;

    /**
     * Private, so instances come only from getInstance. If building the ModelService throws,
     * nothing is stored in instance and the next getInstance call tries again.
     */
    private CacheLoader(Context ctx) throws Exception {
        this.ctx = ctx;
        this.service = new ModelService(ctx);
    }

    /**
     * Synchronized so two threads cannot each build a loader. After the first successful call, the
     * ctx argument is ignored because the cached instance keeps its original context.
     */
    public static synchronized AbstractCacheLoader getInstance(Context ctx) throws Exception {
        if (instance == null) {
            instance = new CacheLoader(ctx);
        }
        return instance;
    }

    @Override
    public void cache() throws Exception {
        // Fills the inherited masterCache field from the bootstrap asset. If parsing yields null,
        // cacheAll below does nothing.
        masterCache = JsonDataLoader.getInstance(ctx).parseJsonDataFromAssets("bootstrap.json", MasterCache.class);
        User userCache = JsonDataLoader.getInstance(ctx).parseJsonDataFromAssets("user.json", User.class);

        // The user is stored before the master data. A missing or unparsable user asset skips only
        // this step, not the rest of the load.
        if (userCache != null)
            cacheUser(userCache);
        cacheAll(masterCache);
    }

    @Override
    public void cacheAll(MasterCache masterCache) throws Exception {
        // Delegates with cacheTransaction set to true, so a plain cacheAll also rebuilds non-call
        // types, durations, activities and all visit tables.
        cacheAll(masterCache, true);
    }

    @Override
    public void cacheAll(MasterCache masterCache, boolean cacheTransaction) throws Exception {
        // A null master cache is a no-op. Nothing is deleted and the CacheLog timestamp is not
        // touched.
        if (masterCache != null) {
            // Master tables come first. The utilities inventory is cached well ahead of the
            // activities because CacheDoctorVisitUtility looks up each visit utility's inventory
            // row by inputId while the activities load.
            cacheDoctors(masterCache.getDoctors());
            cacheChemists(masterCache.getChemists());
            cacheStockists(masterCache.getStockists());
            cacheBeats(masterCache.getBeats());
            cacheBrands(masterCache.getBrands());
            cacheCompetition1Brands(masterCache.getCompetition1Brands());
            cacheSkus(masterCache.getSkus());
            cacheUtilities(masterCache.getUtilities());
            cacheNotifications(masterCache.getNotifications());
            cacheLevelOfBrandPrescriptions(masterCache.getLevelOfPrescriptions());
            cacheBrandSequence(masterCache.getBrandSequences());
            cacheBrandMessages(masterCache.getBrandMessages());
            cacheActivityTypes(masterCache.getActivityTypes());
            cacheMyManagers(masterCache.getMyManagers());
            cacheTerritories(masterCache.getTerritories());
            cacheLockProperties(masterCache.getLockPropertiesList());
            cacheSystemNotifications(masterCache.getNotifs());
            cacheMobileRcpaMsgs(masterCache.getMobileRcpaMessages());
            cacheMobileRcpaReorts(masterCache.getMobileRcpaReports());
            cacheUtilityInventory(masterCache.getUtilitiesInventory());
            // Weekend days go onto the user rather than into a table. See cacheWeekendInfo for its
            // requirement on the array.
            cacheWeekendInfo(masterCache.getWeekends());
            // When false, the non-call types, durations, activities and every visit table keep
            // their current rows.
            if(cacheTransaction) {
                cacheNonCallActivityTypes(masterCache.getNonCallActivityTypes());
                cacheNonCallActivityDurations(masterCache.getNonCallActivityDurations());
                // Java evaluates the argument first. Non-call activities are therefore cleared,
                // and the ones without a doctor visit saved, before cacheActivities clears and
                // reloads the visit tables. The doctor-linked ones it returns are passed down for
                // matching against doctor visits.
                cacheActivities(masterCache.getActivities(), cacheNonCallActivities(masterCache.getNonCallActivities()));
            }
            // CacheLog is kept as a single row. A criteria with no conditions fetches it if
            // present; it is created on the first load and only re-timestamped after that. The
            // value is System.currentTimeMillis, in epoch milliseconds.
            CacheLog cacheLog = service.findOne(CacheLog.class, new NorviroCriteria<>(CacheLog.class));
            if(cacheLog == null) {
                cacheLog = new CacheLog(System.currentTimeMillis());
                service.save(cacheLog);
            } else {
                cacheLog.setLastCacheTime(System.currentTimeMillis());
                service.update(cacheLog);
            }
        }

    }

    /**
     * Joins the weekend day numbers into a comma-separated string and stores it on the session
     * user and in the store. The array must hold at least one element, because the last element is
     * appended outside the loop. Example: {1, 7} runs the loop once, appending "1,", then appends
     * "7" to give "1,7". A single {7} skips the loop and gives "7".
     */
    private void cacheWeekendInfo(int[] weekends) throws Exception {

        // The user is read from the session, not from the store, so the session must already hold
        // one.
        User user = NorviroSessionManager.getNorviroSession(ctx).getUser();
        service.findOne(User.class, new NorviroCriteria<>(User.class));
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < weekends.length -1; i++){
            builder.append(weekends[i]).append(",");
        }
        builder.append(weekends[weekends.length -1]);
        Log.d(TAG, builder.toString());
        // setWeeked is the model's own setter name. The same object is written back to the session
        // and then updated in the store, so both hold the new string.
        user.setWeeked(builder.toString());
        NorviroSessionManager.getNorviroSession(ctx).setUser(user);
        service.update(user);

    }

    /**
     * Replaces the report table only when the list is non-empty; null or empty input keeps the
     * stored rows. Any failure is logged and rethrown, so the caller's load stops at this table.
     */
    @Override
    protected void cacheMobileRcpaReorts(List<MobileRcpaReport> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                // The table is cleared only after the null and size check, so an empty payload
                // never wipes existing reports.
                service.deleteAll(new MobileRcpaReport());
                service.save(data);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Territory Cache", e);
            throw e;
        }
    }

    @Override
    protected void cacheMobileRcpaMsgs(List<MobileRcpaMessage> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                service.deleteAll(new MobileRcpaMessage());
                service.save(data);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load MobileRcpaMessage Cache", e);
            throw e;
        }
    }

    /**
     * Copies code, name, reference id and sync flag into new Manager objects stamped with the
     * current time. updateTime is copied from createTime, so both hold the same value even if the
     * clock ticks between the two calls. The copies are built before the table is cleared, so an
     * exception while copying leaves the old managers in place.
     */
    private void cacheMyManagers(List<Manager> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Manager> iList = new ArrayList<Manager>(data.size());
                for(Manager mgr: data) {
                    Manager newMgr = new Manager();
                    newMgr.setCode(mgr.getCode());
                    newMgr.setName(mgr.getName());
                    newMgr.setReferenceId(mgr.getReferenceId());
                    newMgr.setSynced(mgr.getSynced());
                    newMgr.setCreateTime(System.currentTimeMillis());
                    newMgr.setUpdateTime(newMgr.getCreateTime());
                    iList.add(newMgr);
                }
                service.deleteAll(new Manager());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Managers Cache", e);
            throw e;
        }


    }

    /**
     * Uses the same copy-then-replace pattern as the managers, carrying name, display, reference
     * id and sync flag with equal create and update times. It runs only when transaction caching
     * is on.
     */
    private void cacheNonCallActivityTypes(List<NonCallActivityType> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<NonCallActivityType> iList = new ArrayList<NonCallActivityType>(data.size());
                for(NonCallActivityType type: data) {
                    NonCallActivityType newType = new NonCallActivityType();
                    newType.setName(type.getName());
                    newType.setDisplay(type.getDisplay());
                    newType.setReferenceId(type.getReferenceId());
                    newType.setSynced(type.getSynced());
                    newType.setCreateTime(System.currentTimeMillis());
                    newType.setUpdateTime(newType.getCreateTime());
                    iList.add(newType);
                }
                service.deleteAll(new NonCallActivityType());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load NonCallActivityType Cache", e);
            throw e;
        }
    }

    /**
     * Copies name, reference id and sync flag with equal create and update times, then replaces
     * the table. Null or empty input keeps the current durations.
     */
    private void cacheNonCallActivityDurations(List<NonCallActivityDuration> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<NonCallActivityDuration> iList = new ArrayList<NonCallActivityDuration>(data.size());
                for(NonCallActivityDuration dur: data) {
                    NonCallActivityDuration newDur = new NonCallActivityDuration();
                    newDur.setName(dur.getName());
                    newDur.setReferenceId(dur.getReferenceId());
                    newDur.setSynced(dur.getSynced());
                    newDur.setCreateTime(System.currentTimeMillis());
                    newDur.setUpdateTime(newDur.getCreateTime());
                    iList.add(newDur);
                }
                service.deleteAll(new NonCallActivityDuration());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load NonCallActivityDuration Cache", e);
            throw e;
        }
    }

    /**
     * A recordId of 0 marks a user not yet in the store, so it is inserted. Any other value
     * updates the existing row. Errors are logged and rethrown.
     */
    private void cacheUser(User userCache) throws Exception {
        try {
            if(userCache.getRecordId() == 0l)
                service.save(userCache);
            else
                service.update(userCache);
        } catch (Exception e) {
            Log.e(TAG, "Failed to load user cache", e);
            throw e;
        }
    }

    /**
     * The daily activity table and every visit and visit-child table are cleared before the null
     * check, so null or empty data leaves them all empty. Non-call activities are not cleared
     * here; cacheNonCallActivities handles them and must run first.
     */
    @Override
    public void cacheActivities(List<DailyActivity> data, List<NonCallActivity> nonCallActivities) throws Exception {
        try {
            service.deleteAll(new DailyActivity());
            service.deleteAll(new DoctorVisit());
            service.deleteAll(new DoctorVisitBrand());
            service.deleteAll(new DoctorVisitUtility());
            service.deleteAll(new DoctorVisitPOB());
            service.deleteAll(new ChemistVisit());
            service.deleteAll(new ChemistVisitDoctorRx());
            service.deleteAll(new ChemistVisitPOB());
            // StockDetail rows are cleared here because cacheStockDetails only appends and never
            // deletes.
            service.deleteAll(new StockDetail());
            service.deleteAll(new StockistVisit());
            service.deleteAll(new StockistVisitStockAndSalesStatement());

            if(data != null && data.size() > 0) {
                List<DailyActivity> vList = new ArrayList<DailyActivity>(data.size());
                // Visits and stock details of each activity are saved inside this loop, while the
                // activities themselves are saved together after it. The visit methods link back
                // only through the dailyActivityRefId values they copy.
                for(DailyActivity activity: data) {
                    DailyActivity newActivity = new DailyActivity();
                    newActivity.setReferenceId(activity.getReferenceId());
                    newActivity.setActivityTypeRefId(activity.getActivityTypeRefId());
                    newActivity.setBeatRefId(activity.getBeatRefId());
                    // Both planDate and planMonth are derived from the same Date built from
                    // planDateLong through DateTimeUtil, so the three fields stay consistent.
                    Date date =  new Date(activity.getPlanDateLong());
                    newActivity.setPlanDateLong(activity.getPlanDateLong());
                    newActivity.setPlanDate(DateTimeUtil.getStorableDate(date));
                    newActivity.setPlanMonth(DateTimeUtil.getPlanMonthYYYY_MM(date));
                    newActivity.setSynced(activity.getSynced());
                    vList.add(newActivity);
                    // The same nonCallActivities list is passed for every activity. Matched
                    // entries are removed from it, so each one can attach to only one doctor visit
                    // across the whole load.
                    cacheDoctorVisits(activity.getDoctorVisits(),nonCallActivities);
                    // Chemist visits are saved before stock details because cacheStockDetails
                    // looks up the ChemistVisit by reference id to fill in its local id.
                    cacheChemistVisits(activity.getChemistVisits());
                    cacheStockDetails(activity.getStockDetails());
                    cacheStockistVisits(activity.getStockistVisits());

                }
                service.save(vList);

            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Monthly Plans Cache", e);
            throw e;
        }
    }
    /**
     * Clears all non-call activities, then saves only those without a doctor visit reference.
     * Those with one get their doctor and visit reference ids copied and are returned unsaved, so
     * cacheDoctorVisits can link them to a local visit id. Example: three entries where only one
     * has a doctorVisitRefId give two saved rows and a returned list of one. Null or empty input
     * still clears the table and returns an empty list.
     */
    public List<NonCallActivity> cacheNonCallActivities(List<NonCallActivity> data) throws Exception {
        List<NonCallActivity> doctorNonCall = new ArrayList<>();
        try {
            service.deleteAll(new NonCallActivity());

            if(data != null && data.size() > 0) {
                List<NonCallActivity> iList = new ArrayList<>(data.size());
                for(NonCallActivity activity: data) {
                    NonCallActivity nc = new NonCallActivity();
                    nc.setReferenceId(activity.getReferenceId());
                    nc.setDailyActivityRefId(activity.getDailyActivityRefId());
                    // visitDate is the storable form of visitDateLong, and both are kept on the
                    // copy.
                    nc.setVisitDate(DateTimeUtil.getStorableDate(new Date(activity.getVisitDateLong())));
                    nc.setPlanned(activity.getPlanned());
                    nc.setVisited(activity.getVisited());
                    nc.setVisitDateLong(activity.getVisitDateLong());
                    nc.setNonCallActivityTypeRefId(activity.getNonCallActivityTypeRefId());
                    nc.setNonCallActivityDurationRefId(activity.getNonCallActivityDurationRefId());
                    nc.setSynced(activity.getSynced());
                    nc.setNumOfAttendees(activity.getNumOfAttendees());
                    nc.setLeads(activity.getLeads());
                    nc.setBrandRefId(activity.getBrandRefId());
                    nc.setRemarks(activity.getRemarks());
                    // An entry whose doctorVisitRefId has no length goes to the saved list. Only
                    // doctor-linked entries carry doctorRefId and doctorVisitRefId onto the copy.
                    if(StringUtils.hasLength(activity.getDoctorVisitRefId())){
                        nc.setDoctorRefId(activity.getDoctorRefId());
                        nc.setDoctorVisitRefId(activity.getDoctorVisitRefId());
                        doctorNonCall.add(nc);
                    }else
                        iList.add(nc);
                }
                // This can be an empty save when every entry was doctor-linked.
                service.save(iList);
            }
            return doctorNonCall;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Monthly Plans Cache", e);
            throw e;
        }
    }

    /**
     * Saves copies of the visits first, then walks the saved copies to stamp each brand, utility
     * and POB child with its visit's local id and to attach matching doctor-linked non-call
     * activities. Finally each child group is saved in one batch, and empty groups are skipped.
     * Null or empty data saves nothing and leaves nonCallActivities untouched.
     */
    @Override
    public void cacheDoctorVisits(List<DoctorVisit> data, List<NonCallActivity> nonCallActivities) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<DoctorVisit> vList = new ArrayList<DoctorVisit>(data.size());
                for(DoctorVisit dv: data) {
                    DoctorVisit visit = new DoctorVisit();
                    visit.setDailyActivityRefId(dv.getDailyActivityRefId());
                    visit.setBeatRefId(dv.getBeatRefId());
                    visit.setDoctorRefId(dv.getDoctorRefId());
                    visit.setJoined(dv.getJoined());
                    visit.setPlanned(dv.getPlanned());
                    visit.setReferenceId(dv.getReferenceId());
                    visit.setTypeOfTown(dv.getTypeOfTown());
                    // visitDate is formatted from visitDateLong, and both are stored.
                    visit.setVisitDate(DateTimeUtil.getStorableDate(new Date(dv.getVisitDateLong())));
                    visit.setVisitDateLong(dv.getVisitDateLong());
                    visit.setVisited(dv.getVisited());
                    visit.setVideoShown(dv.getVideoShown());
                    visit.setRemarks(dv.getRemarks());
                    visit.setSynced(dv.getSynced());
                    visit.setRcpa(dv.getRcpa());
                    visit.setVisitedWithManagerRefId(dv.getVisitedWithManagerRefId());
                    visit.setVisitedWithManagerRefId1(dv.getVisitedWithManagerRefId1());
                    visit.setVisitedWithManagerRefId2(dv.getVisitedWithManagerRefId2());
                    visit.setVisitedWithManagerRefId3(dv.getVisitedWithManagerRefId3());
                    // The child lists are carried onto the copy, so the second pass below can
                    // reach them through the saved visit.
                    visit.setDoctorVisitBrands(dv.getDoctorVisitBrands());
                    visit.setDoctorVisitPobs(dv.getDoctorVisitPobs());
                    visit.setDoctorVisitUtilities(dv.getDoctorVisitUtilities());
                    vList.add(visit);
                }
                service.save(vList);
                List<DoctorVisitBrand> doctorVisitBrands = new ArrayList<DoctorVisitBrand>();
                List<DoctorVisitPOB> doctorVisitPOBS  = new ArrayList<DoctorVisitPOB>();
                List<DoctorVisitUtility> doctorVisitUtilities = new ArrayList<DoctorVisitUtility>();
                List<NonCallActivity> callActivities = new ArrayList<NonCallActivity>();
                // This pass runs after service.save(vList) because it reads dv.getId() for the
                // link fields of the children and non-call activities.
                for(DoctorVisit dv: vList) {
                    if(dv.getDoctorVisitBrands() != null && !dv.getDoctorVisitBrands().isEmpty()) {
                        for (DoctorVisitBrand brand : dv.getDoctorVisitBrands()) {
                            brand.setDoctorVisitLocalRefId(dv.getId());
                        }
                        doctorVisitBrands.addAll(dv.getDoctorVisitBrands());
                    }
                    if(dv.getDoctorVisitUtilities() != null && !dv.getDoctorVisitUtilities().isEmpty()) {
                        for (DoctorVisitUtility utility : dv.getDoctorVisitUtilities()) {
                            utility.setDoctorVisitLocalRefId(dv.getId());
                        }
                        // Utilities go through CacheDoctorVisitUtility, which fills sapInput from
                        // the inventory and drops any utility whose lookup fails, so fewer
                        // utilities than received may be saved.
                        doctorVisitUtilities.addAll(CacheDoctorVisitUtility(dv.getDoctorVisitUtilities()));
                    }
                    if(dv.getDoctorVisitPobs() != null && !dv.getDoctorVisitPobs().isEmpty()) {
                        for (DoctorVisitPOB pob : dv.getDoctorVisitPobs()) {
                            pob.setDoctorVisitLocalRefId(dv.getId());
                        }
                        doctorVisitPOBS.addAll(dv.getDoctorVisitPobs());
                    }
                    // contains and indexOf call dv.equals on each NonCallActivity element, so a
                    // match is whatever DoctorVisit.equals accepts for a NonCallActivity. The
                    // do-while removes one match per pass until none remain, so a visit can
                    // collect several non-call activities. The visit's doctorRefId is used only
                    // when the entry has none of its own.
                    if(nonCallActivities.contains(dv)) {
                        do {
                            NonCallActivity nonCallActivity = nonCallActivities.remove(nonCallActivities.indexOf(dv));
                            nonCallActivity.setDoctorVisitLocalRefId(dv.getId());
                            if(!StringUtils.hasLength(nonCallActivity.getDoctorRefId()))
                                nonCallActivity.setDoctorRefId(dv.getDoctorRefId());
                            callActivities.add(nonCallActivity);
                        } while (nonCallActivities.contains(dv));
                    }
                }
                // Each batch goes to the store in one save call, after all visits of this list
                // have been processed.
                if(!doctorVisitBrands.isEmpty())
                    service.save(doctorVisitBrands);

                if (!doctorVisitPOBS.isEmpty())
                    service.save(doctorVisitPOBS);

                if (!doctorVisitUtilities.isEmpty())
                    service.save(doctorVisitUtilities);

                // Only matched non-call activities are saved here. Entries no visit matched stay
                // in the shared list and are not saved by this method.
                if (!callActivities.isEmpty())
                    service.save(callActivities);

            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Doctor Visits Cache", e);
            throw e;
        }
    }

    /**
     * For each utility, finds the UtilityInventory row whose inputId equals the utility's
     * utilityRefId and copies that row's referenceId into sapInput. Any exception for one utility,
     * including a null lookup result failing on getReferenceId, is logged and that utility is left
     * out. The loop carries on and never throws.
     */
    private List<DoctorVisitUtility> CacheDoctorVisitUtility(List<DoctorVisitUtility> data)throws Exception {
        List<DoctorVisitUtility> doctorVisitUtilities  = new ArrayList<>();
        for (DoctorVisitUtility doctorVisitUtility  : data){

            try {
                UtilityInventory utilityInventory = service.findOne(UtilityInventory.class, new NorviroCriteria<>(UtilityInventory.class).where("inputId",doctorVisitUtility.getUtilityRefId()));
                // The inventory's referenceId was set from its batchId in cacheUtilityInventory,
                // so sapInput ends up holding that batch id.
                doctorVisitUtility.setSapInput(utilityInventory.getReferenceId());
                doctorVisitUtilities.add(doctorVisitUtility);
            }catch (Exception e){

                Log.e(TAG, "Failed to load Doctor Visits Utility Cache", e);
            }

        }
        return doctorVisitUtilities;
    }


    /**
     * Uses the same two-pass scheme as doctor visits. Copied visits are saved, then doctor Rx and
     * POB children are stamped with the saved visit's local id, and each group is saved if
     * non-empty. There is no non-call matching and no inventory lookup here.
     */
    @Override
    public void cacheChemistVisits(List<ChemistVisit> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<ChemistVisit> vList = new ArrayList<ChemistVisit>(data.size());

                for(ChemistVisit cv: data) {
                    ChemistVisit visit = new ChemistVisit();
                    visit.setDailyActivityRefId(cv.getDailyActivityRefId());
                    visit.setChemistRefId(cv.getChemistRefId());
                    visit.setJoined(cv.getJoined());
                    visit.setPlanned(cv.getPlanned());
                    visit.setReferenceId(cv.getReferenceId());
                    visit.setTypeOfTown(cv.getTypeOfTown());
                    visit.setVisitDate(DateTimeUtil.getStorableDate(new Date(cv.getVisitDateLong())));
                    // The formatted visitDate is also written back onto the incoming object, not
                    // only onto the copy.
                    cv.setVisitDate(DateTimeUtil.getStorableDate(new Date(cv.getVisitDateLong())));
                    visit.setVisitDateLong(cv.getVisitDateLong());
                    visit.setVisited(cv.getVisited());
                    visit.setRemarks(cv.getRemarks());
                    visit.setSynced(cv.getSynced());
                    visit.setVisitedWithManagerRefId(cv.getVisitedWithManagerRefId());
                    visit.setChemistVisitDoctorRxs(cv.getChemistVisitDoctorRxs());
                    visit.setChemistVisitPobs(cv.getChemistVisitPobs());
                    vList.add(visit);
                }
                service.save(vList);

                // Children are gathered across all visits so each kind is written in a single
                // save.
                List<ChemistVisitDoctorRx> chemistVisitDoctorRxes = new ArrayList<ChemistVisitDoctorRx>();
                List<ChemistVisitPOB> chemistVisitPOBS  = new ArrayList<ChemistVisitPOB>();
                for(ChemistVisit cv: vList) {
                    if(cv.getChemistVisitDoctorRxs() != null && !cv.getChemistVisitDoctorRxs().isEmpty()) {
                        for (ChemistVisitDoctorRx doctorRx : cv.getChemistVisitDoctorRxs()) {
                            doctorRx.setChemistVisitLocalRefId(cv.getId());
                        }
                        chemistVisitDoctorRxes.addAll(cv.getChemistVisitDoctorRxs());
                    }
                    if(cv.getChemistVisitPobs() != null && !cv.getChemistVisitPobs().isEmpty()) {
                        for (ChemistVisitPOB visitPOB : cv.getChemistVisitPobs()) {
                            visitPOB.setChemistVisitLocalRefId(cv.getId());
                        }
                        chemistVisitPOBS.addAll(cv.getChemistVisitPobs());
                    }

                }
                if(!chemistVisitDoctorRxes.isEmpty())
                    service.save(chemistVisitDoctorRxes);

                if (!chemistVisitPOBS.isEmpty())
                    service.save(chemistVisitPOBS);

            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Chemist Visits Cache", e);
            throw e;
        }
    }

    /**
     * Copies visits, including their opening and closing date longs, and saves them. Then each
     * stock-and-sales statement is linked to its visit's local id, and all statements are saved in
     * one batch. Null or empty data saves nothing.
     */
    @Override
    public void cacheStockistVisits(List<StockistVisit> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<StockistVisit> vList = new ArrayList<StockistVisit>(data.size());

                for(StockistVisit sv: data) {
                    StockistVisit visit = new StockistVisit();
                    visit.setDailyActivityRefId(sv.getDailyActivityRefId());
                    visit.setStockistRefId(sv.getStockistRefId());
                    visit.setJoined(sv.getJoined());
                    visit.setPlanned(sv.getPlanned());
                    visit.setReferenceId(sv.getReferenceId());
                    visit.setTypeOfTown(sv.getTypeOfTown());
                    visit.setVisitDate(DateTimeUtil.getStorableDate(new Date(sv.getVisitDateLong())));
                    visit.setVisitDateLong(sv.getVisitDateLong());
                    visit.setVisited(sv.getVisited());
                    visit.setRemarks(sv.getRemarks());
                    visit.setSynced(sv.getSynced());
                    visit.setVisitedWithManagerRefId(sv.getVisitedWithManagerRefId());
                    visit.setOpeningDateLong(sv.getOpeningDateLong());
                    visit.setClosingDateLong(sv.getClosingDateLong());
                    visit.setStocks(sv.getStocks());
                    vList.add(visit);
                }
                service.save(vList);

                List<StockistVisitStockAndSalesStatement> stockDetails = new ArrayList<StockistVisitStockAndSalesStatement>();
                // Linking happens after the save because the statements need the visits' local
                // ids.
                for(StockistVisit stockistVisit: vList) {
                    if(stockistVisit.getStocks() != null && !stockistVisit.getStocks().isEmpty()) {
                        for (StockistVisitStockAndSalesStatement statement : stockistVisit.getStocks()) {
                            statement.setStockistVisitLocalRefId(stockistVisit.getId());
                        }
                        stockDetails.addAll(stockistVisit.getStocks());
                    }
                }
                if(!stockDetails.isEmpty())
                    service.save(stockDetails);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Stockist Visits Cache", e);
            throw e;
        }
    }

    /**
     * Copies doctors into new objects and turns classification into its string value.
     * Classification must be non-null for every doctor, or the copy throws. Because the table is
     * cleared only after the copy loop, the old doctors then remain stored.
     */
    @Override
    public void cacheDoctors(List<Doctor> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Doctor> iList = new ArrayList<Doctor>(data.size());
                for(Doctor doc: data) {

                    Doctor doctor = new Doctor();
                    doctor.setCode(doc.getCode());
                    doctor.setName(doc.getName());
                    doctor.setBeatRefId(doc.getBeatRefId());
                    doctor.setReferenceId(doc.getReferenceId());
                    doctor.setSpeciality(doc.getSpeciality());
                    // getStringValue converts the incoming classification object into the string
                    // form the stored doctor holds.
                    doctor.setClassification(doc.getClassification().getStringValue());
                    doctor.setAddressLine1(doc.getAddressLine1());
                    doctor.setAddressLine2(doc.getAddressLine2());
                    doctor.setAddressLine3(doc.getAddressLine3());
                    doctor.setCity(doc.getCity());
                    doctor.setPhone1(doc.getPhone1());
                    doctor.setPhone2(doc.getPhone2());
                    doctor.setEmailId(doc.getEmailId());
                    doctor.setSynced(doc.getSynced());
                    doctor.setSpg(doc.getSpg());
                    iList.add(doctor);
                }
                // Deleting after building the list means only a failure inside deleteAll or save
                // can leave the table partly replaced.
                service.deleteAll(new Doctor());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Doctors Cache", e);
            throw e;
        }
    }

    /**
     * Copies each chemist field by field, keeping territoryRefId. The table is replaced only when
     * the list is non-empty, and a failure is logged and rethrown.
     */
    @Override
    public void cacheChemists(List<Chemist> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Chemist> iList = new ArrayList<Chemist>(data.size());
                for(Chemist chem: data) {
                    Chemist chemist = new Chemist();
                    chemist.setCode(chem.getCode());
                    chemist.setName(chem.getName());
                    chemist.setTerritoryRefId(chem.getTerritoryRefId());
                    chemist.setReferenceId(chem.getReferenceId());
                    chemist.setAddressLine1(chem.getAddressLine1());
                    chemist.setAddressLine2(chem.getAddressLine2());
                    chemist.setAddressLine3(chem.getAddressLine3());
                    chemist.setCity(chem.getCity());
                    chemist.setPhone1(chem.getPhone1());
                    chemist.setPhone2(chem.getPhone2());
                    chemist.setEmailId(chem.getEmailId());
                    chemist.setSynced(chem.getSynced());
                    iList.add(chemist);
                }
                service.deleteAll(new Chemist());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Chemists Cache", e);
            throw e;
        }
    }

    /**
     * Copies code, name, reference id, address, phone, email and sync flag, then replaces the
     * table. Null or empty input keeps the stored stockists.
     */
    @Override
    public void cacheStockists(List<Stockist> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Stockist> iList = new ArrayList<Stockist>(data.size());
                for(Stockist stock: data) {
                    Stockist stockist = new Stockist();
                    stockist.setCode(stock.getCode());
                    stockist.setName(stock.getName());
                    stockist.setReferenceId(stock.getReferenceId());
                    stockist.setAddressLine1(stock.getAddressLine1());
                    stockist.setAddressLine2(stock.getAddressLine2());
                    stockist.setAddressLine3(stock.getAddressLine3());
                    stockist.setCity(stock.getCity());
                    stockist.setPhone1(stock.getPhone1());
                    stockist.setPhone2(stock.getPhone2());
                    stockist.setEmailId(stock.getEmailId());
                    stockist.setSynced(stock.getSynced());
                    iList.add(stockist);
                }
                service.deleteAll(new Stockist());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Stockists Cache", e);
            throw e;
        }
    }

    /**
     * Copies code, name, reference id and sync flag into new Brand objects, then replaces the
     * table only when the list is non-empty.
     */
    @Override
    public void cacheBrands(List<Brand> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Brand> iList = new ArrayList<Brand>(data.size());
                for(Brand brnd : data) {
                    Brand brand = new Brand();
                    brand.setCode(brnd.getCode());
                    brand.setName(brnd.getName());
                    brand.setReferenceId(brnd.getReferenceId());
                    brand.setSynced(brnd.getSynced());
                    iList.add(brand);
                }
                service.deleteAll(new Brand());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Brands Cache", e);
            throw e;
        }

    }

    /**
     * Each copy keeps territoryRefId along with code, name, reference id and sync flag. Null or
     * empty input leaves the beats untouched.
     */
    @Override
    public void cacheBeats(List<Beat> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Beat> iList = new ArrayList<Beat>(data.size());
                for(Beat bt: data) {
                    Beat beat = new Beat();
                    beat.setCode(bt.getCode());
                    beat.setName(bt.getName());
                    beat.setReferenceId(bt.getReferenceId());
                    beat.setSynced(bt.getSynced());
                    beat.setTerritoryRefId(bt.getTerritoryRefId());
                    iList.add(beat);
                }
                service.deleteAll(new Beat());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Beat Cache", e);
            throw e;
        }
    }

    /**
     * Copies code, name, reference id and sync flag, then clears and refills the territory table.
     * A failure is logged and rethrown.
     */
    @Override
    public void cacheTerritories(List<Territory> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Territory> iList = new ArrayList<Territory>(data.size());
                for(Territory bt: data) {
                    Territory territory = new Territory();
                    territory.setCode(bt.getCode());
                    territory.setName(bt.getName());
                    territory.setReferenceId(bt.getReferenceId());
                    territory.setSynced(bt.getSynced());
                    iList.add(territory);
                }
                service.deleteAll(new Territory());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Territory Cache", e);
            throw e;
        }
    }

    /**
     * Runs the same per-table methods as cacheAll, but only for keys found in
     * tables.getTableNames(). Keys are matched exactly as written, so a differently spelled key
     * skips its table without error. Notifications, activity types, lock properties, system
     * notifications and weekends have no key here, and no CacheLog stamp is written. tables must
     * be non-null whenever masterCache is.
     */
    @Override
    public void cacheSelected(MasterCache masterCache, boolean cacheTransaction, Request_table_content tables) throws Exception {
        if (masterCache != null) {
            if(tables.getTableNames().contains("doctors"))
                cacheDoctors(masterCache.getDoctors());
            if(tables.getTableNames().contains("chemists"))
                cacheChemists(masterCache.getChemists());
            if(tables.getTableNames().contains("stockists"))
                cacheStockists(masterCache.getStockists());
            if(tables.getTableNames().contains("beats"))
                cacheBeats(masterCache.getBeats());
            if(tables.getTableNames().contains("brands"))
                cacheBrands(masterCache.getBrands());
            if(tables.getTableNames().contains("competition1Brands"))
                cacheCompetition1Brands(masterCache.getCompetition1Brands());
            if(tables.getTableNames().contains("skus"))
                cacheSkus(masterCache.getSkus());
            if(tables.getTableNames().contains("utilities"))
                cacheUtilities(masterCache.getUtilities());
            if(tables.getTableNames().contains("levelnOfPrescriptions"))
                cacheLevelOfBrandPrescriptions(masterCache.getLevelOfPrescriptions());
            if(tables.getTableNames().contains("brandSequences"))
                cacheBrandSequence(masterCache.getBrandSequences());
            if(tables.getTableNames().contains("brandMessages"))
                cacheBrandMessages(masterCache.getBrandMessages());
            if(tables.getTableNames().contains("myManagers"))
                cacheMyManagers(masterCache.getMyManagers());
            if(tables.getTableNames().contains("territories"))
                cacheTerritories(masterCache.getTerritories());
            if(tables.getTableNames().contains("mobileRcpaMessageDTOS"))
                cacheMobileRcpaMsgs(masterCache.getMobileRcpaMessages());
            if(tables.getTableNames().contains("mobileRcpaReportDTOS"))
                cacheMobileRcpaReorts(masterCache.getMobileRcpaReports());
            // utilitiesInventory is handled before the activities, so when both keys are present
            // the inventory is ready for the visit-utility lookup.
            if(tables.getTableNames().contains("utilitiesInventory"))
                cacheUtilityInventory(masterCache.getUtilitiesInventory());
            // Without cacheTransaction, the transaction keys below are ignored even if listed.
            if(cacheTransaction) {
                if(tables.getTableNames().contains("nonCallActivityTypes"))
                    cacheNonCallActivityTypes(masterCache.getNonCallActivityTypes());
                if(tables.getTableNames().contains("nonCallActivityDurations"))
                    cacheNonCallActivityDurations(masterCache.getNonCallActivityDurations());
                // Only the activities key triggers the non-call activity reload, which is
                // evaluated before cacheActivities as in cacheAll.
                if(tables.getTableNames().contains("activities"))
                    cacheActivities(masterCache.getActivities(), cacheNonCallActivities(masterCache.getNonCallActivities()));
            }
        }

    }

    /**
     * Each SKU copy keeps its brandRefId. The table is replaced only for a non-empty list.
     */
    @Override
    public void cacheSkus(List<Sku> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Sku> iList = new ArrayList<Sku>(data.size());
                for(Sku sk: data) {
                    Sku sku = new Sku();
                    sku.setCode(sk.getCode());
                    sku.setName(sk.getName());
                    sku.setBrandRefId(sk.getBrandRefId());
                    sku.setReferenceId(sk.getReferenceId());
                    sku.setSynced(sk.getSynced());
                    iList.add(sku);
                }
                service.deleteAll(new Sku());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Sku Cache", e);
            throw e;
        }
    }

    /**
     * Copies code, name, reference id and sync flag, then replaces the utility table when the list
     * is non-empty.
     */
    @Override
    public void cacheUtilities(List<Utility> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Utility> iList = new ArrayList<Utility>(data.size());
                for(Utility ut: data) {
                    Utility utility = new Utility();
                    utility.setCode(ut.getCode());
                    utility.setName(ut.getName());
                    utility.setReferenceId(ut.getReferenceId());
                    utility.setSynced(ut.getSynced());
                    iList.add(utility);
                }
                service.deleteAll(new Utility());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Utility Item Cache", e);
            throw e;
        }
    }

    /**
     * notifDate is the storable form of notifDateLong, and both are kept on each copy along with
     * contact and person fields.
     */
    @Override
    public void cacheNotifications(List<Notification> data)  throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Notification> iList = new ArrayList<Notification>(data.size());
                for(Notification ntf: data) {
                    Notification notif = new Notification();
                    notif.setEmail(ntf.getEmail());
                    notif.setMobile(ntf.getMobile());
                    notif.setNotifDate(DateTimeUtil.getStorableDate(new Date(ntf.getNotifDateLong())));
                    notif.setNotifDateLong(ntf.getNotifDateLong());
                    notif.setNotifType(ntf.getNotifType());
                    notif.setPersonName(ntf.getPersonName());
                    notif.setPersonType(ntf.getPersonType());
                    notif.setPersonRefId(ntf.getPersonRefId());
                    notif.setSynced(ntf.getSynced());
                    iList.add(notif);
                }
                service.deleteAll(new Notification());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Notifications Cache", e);
            throw e;
        }
    }


    /**
     * Copies sequence, reference id and sync flag into new objects before clearing and refilling
     * the table.
     */
    @Override
    public void cacheBrandSequence(List<BrandSequence> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<BrandSequence> iList = new ArrayList<BrandSequence>(data.size());
                for(BrandSequence sq: data) {
                    BrandSequence seq = new BrandSequence();
                    seq.setSequence(sq.getSequence());
                    seq.setReferenceId(sq.getReferenceId());
                    seq.setSynced(sq.getSynced());
                    iList.add(seq);
                }
                service.deleteAll(new BrandSequence());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Brand Sequence Cache", e);
            throw e;
        }
    }

    /**
     * Copies name, reference id and sync flag, then replaces the table. Null or empty input keeps
     * the stored rows.
     */
    @Override
    public void cacheLevelOfBrandPrescriptions(List<LevelOfBrandPrescription> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<LevelOfBrandPrescription> iList = new ArrayList<LevelOfBrandPrescription>(data.size());
                for(LevelOfBrandPrescription ps: data) {
                    LevelOfBrandPrescription pres = new LevelOfBrandPrescription();
                    pres.setName(ps.getName());
                    pres.setReferenceId(ps.getReferenceId());
                    pres.setSynced(ps.getSynced());
                    iList.add(pres);
                }
                service.deleteAll(new LevelOfBrandPrescription());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Level of Brand Prescriptions Cache", e);
            throw e;
        }
    }

    /**
     * Same copy-then-replace pattern for brand messages, carrying name, reference id and sync
     * flag.
     */
    @Override
    public void cacheBrandMessages(List<BrandMessage> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<BrandMessage> iList = new ArrayList<BrandMessage>(data.size());
                for(BrandMessage item: data) {
                    BrandMessage newItem = new BrandMessage();
                    newItem.setName(item.getName());
                    newItem.setReferenceId(item.getReferenceId());
                    newItem.setSynced(item.getSynced());
                    iList.add(newItem);
                }
                service.deleteAll(new BrandMessage());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Brand Messages Cache", e);
            throw e;
        }
    }


    /**
     * Copies name, reference id and sync flag into new ActivityType objects, then replaces the
     * table when the list is non-empty.
     */
    @Override
    public void cacheActivityTypes(List<ActivityType> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<ActivityType> iList = new ArrayList<ActivityType>(data.size());
                for(ActivityType item: data) {
                    ActivityType newItem = new ActivityType();
                    newItem.setName(item.getName());
                    newItem.setReferenceId(item.getReferenceId());
                    newItem.setSynced(item.getSynced());
                    iList.add(newItem);
                }
                service.deleteAll(new ActivityType());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Activity Types Cache", e);
            throw e;
        }
    }

    /**
     * Each competitor copy keeps brandRefId as well as code, name, reference id and sync flag. The
     * table is replaced only for a non-empty list.
     */
    @Override
    public void cacheCompetition1Brands(List<Competition1Brand> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<Competition1Brand> iList = new ArrayList<Competition1Brand>(data.size());
                for(Competition1Brand brnd : data) {
                    Competition1Brand brand = new Competition1Brand();
                    brand.setCode(brnd.getCode());
                    brand.setName(brnd.getName());
                    brand.setReferenceId(brnd.getReferenceId());
                    brand.setBrandRefId(brnd.getBrandRefId());
                    brand.setSynced(brnd.getSynced());
                    iList.add(brand);
                }
                service.deleteAll(new Competition1Brand());
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Competition 1 Brands Cache", e);
            throw e;
        }

    }

    /**
     * Copies activityValue, unlockDays, reference id and sync flag, and follows the same
     * replace-only-when-non-empty rule.
     */
    public void cacheLockProperties(List<LockProperties> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<LockProperties> iList = new ArrayList<LockProperties>(data.size());
                for(LockProperties lockPropertiesEach: data) {
                    LockProperties lockProperties = new LockProperties();
                    lockProperties.setActivityValue(lockPropertiesEach.getActivityValue());
                    lockProperties.setSynced(lockPropertiesEach.getSynced());
                    lockProperties.setUnlockDays(lockPropertiesEach.getUnlockDays());
                    lockProperties.setReferenceId(lockPropertiesEach.getReferenceId());
                    iList.add(lockProperties);
                }
                service.deleteAll(new LockProperties());
                service.save(iList);
            }
            return;

        } catch (Exception e) {
            Log.e(TAG, "Failed to load Lock Properties Cache", e);
            throw e;
        }
    }

    /**
     * Replaces the whole private "infinity" preference file with the given notifications, each
     * stored as Gson JSON under its name, while keeping up to four saved settings. Null or empty
     * input returns without touching the preferences. Two notifications with the same name leave
     * only the later one.
     */
    public void cacheSystemNotifications(List<NotificationEntity> notifications) {
        if(notifications != null && !notifications.isEmpty()) {
            SharedPreferences sharedPref = ctx.getSharedPreferences("infinity", Context.MODE_PRIVATE);
            // Connection and app settings survive the preference reset below
            HashMap<String, String> oldSharedPref = new HashMap<>();
            // Each setting is copied only if present, so the fallback passed to getString is never
            // what gets kept.
            if (sharedPref.contains("BASE_URL")){
                oldSharedPref.put("BASE_URL", sharedPref.getString("BASE_URL",""));
            }
            if (sharedPref.contains("app.version")){
                oldSharedPref.put("app.version", sharedPref.getString("app.version","1.0"));
            }
            if (sharedPref.contains("certificate")){
                oldSharedPref.put("certificate", sharedPref.getString("certificate",""));
            }
            if (sharedPref.contains("tenant_id")){
                oldSharedPref.put("tenant_id", sharedPref.getString("tenant_id","TENAT00000000000000000000000000000001"));
            }

            // The clear is applied on its own editor before the new values are written through a
            // second editor.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.clear();
            editor.apply();
            editor = sharedPref.edit();
            for (NotificationEntity notification : notifications) {
                Gson gson = new Gson();
                // The whole notification object is serialized, so readers of these entries must
                // parse the JSON back.
                String json = gson.toJson(notification);
                editor.putString(notification.getName(), json);
            }

            // Restored settings are written after the notifications, so if a notification name
            // equals one of these keys the saved setting wins.
            for (Map.Entry<String, String> entry : oldSharedPref.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
        }
    }

    /**
     * Appends stock details without clearing the table, relying on cacheActivities to clear it
     * first. activityId gets the local id of the ChemistVisit whose referenceId equals
     * activityRefId, so that visit must already be saved. With no match, activityId is left unset.
     */
    public void cacheStockDetails(List<StockDetail> data) throws Exception {
        try {
            if(data != null && data.size() > 0) {
                List<StockDetail> iList = new ArrayList<StockDetail>(data.size());
                for(StockDetail detail: data) {

                    StockDetail stockDetail = new StockDetail();
                    stockDetail.setReferenceId(detail.getReferenceId());
                    stockDetail.setActivityRefId(detail.getActivityRefId());
                    stockDetail.setStockValue(detail.getStockValue());
                    stockDetail.setAvailable(detail.getAvailable());
                    stockDetail.setBrandId(detail.getBrandId());
                    stockDetail.setSynced(detail.getSynced());
                    // This is one store lookup per detail, done inside the copy loop.
                    ChemistVisit chemistvisit = service.findOne(ChemistVisit.class, new NorviroCriteria<>(ChemistVisit.class).where("referenceId",detail.getActivityRefId()));
                    if(chemistvisit != null){
                        stockDetail.setActivityId(chemistvisit.getId());
                    }
                    iList.add(stockDetail);
                }
                service.save(iList);
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load Chemists Cache", e);
            throw e;
        }
    }

    /**
     * The inventory is cleared before the null check and outside the try, so null or empty data
     * leaves it empty, and a failure in the clear is not logged here. Each copy's referenceId is
     * taken from batchId, which is the value CacheDoctorVisitUtility later copies into sapInput.
     */
    public void cacheUtilityInventory(List<UtilityInventory> data) throws Exception {
        service.deleteAll(new UtilityInventory());
        try {
            if(data != null && data.size() > 0) {
                List<UtilityInventory> iList = new ArrayList<UtilityInventory>(data.size());
                for(UtilityInventory detail: data) {

                    UtilityInventory utilityInventory = new UtilityInventory();
                    utilityInventory.setReferenceId(detail.getBatchId());
                    // inputId is the field CacheDoctorVisitUtility matches against a visit
                    // utility's utilityRefId.
                    utilityInventory.setInputId(detail.getInputId());
                    utilityInventory.setTotalQuantity(detail.getTotalQuantity());
                    utilityInventory.setConsumed(detail.getConsumed());
                    utilityInventory.setBalance(detail.getBalance());
                    utilityInventory.setExpiryDate(detail.getExpiryDate());
                    utilityInventory.setSynced(detail.getSynced());

                    iList.add(utilityInventory);
                }
                service.save(iList);
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to Save Utility Inventory Cache", e);
            throw e;
        }
    }


}
