/*
 * Holds one doctor visit with its brand detailing, utility inputs and non-call activities while
 * the user moves through the visit screens, and decides which screen or dialog comes next.
 * Construction starts DataLoaderTask, which fills the three lists for an already stored visit and
 * sets the flags that intentToOperation reads to route from the add screen through the brand,
 * utility and non-call screens to an RCPA prompt. Each screen is started with this object as the
 * "temp_doctor_visit" extra and request code REQUEST_CODE_FALL_BACK. SaveALLData writes the visit
 * on a background thread, then its children keyed by the visit's local id and reference id, adding
 * a NONE non-call activity when there is none, and finishes the calling screen on success.
 */
package com.norviro.android.apps.sfe.model;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.android.apps.sfe.AddDoctorVisitActivity;
import com.norviro.android.apps.sfe.AddDoctorVisitOldRCPA;
import com.norviro.android.apps.sfe.AddDoctorVisitRCPA;
import com.norviro.android.apps.sfe.AsyncActivity;
import com.norviro.android.apps.sfe.DoctorVisitBrandActivity;
import com.norviro.android.apps.sfe.DoctorVisitBrandUpdateActivity;
import com.norviro.android.apps.sfe.DoctorVisitNonCallActivity;
import com.norviro.android.apps.sfe.DoctorVisitNonCallNewActivity;
import com.norviro.android.apps.sfe.DoctorVisitUtilityActivity;
import com.norviro.android.apps.sfe.DoctorVisitUtilityNewActivity;
import com.norviro.android.apps.sfe.MainApplication;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TempDoctorVisit implements Serializable {
    /**
     * Request code used for every screen this class starts with startActivityForResult; 12 * 1031
     * evaluates to 12372.
     */
    public static final int REQUEST_CODE_FALL_BACK = 12 * 1031;
    /**
     * Duration reference id given to the NONE non-call activity, and looked up to attach its
     * NonCallActivityDuration.
     */
    public static final String NONE_NON_CALL_ACTIVITY_DURATION = "USRLVNCACTDU0000000000000000000000003";
    /**
     * Non-call activity type that marks "no activity done". DataLoaderTask uses it to tell a visit
     * with real non-call work from one holding only this placeholder.
     */
    public static final String NONE_NON_CALL_ACTIVITY_TYPE = "USRLVNCACTD00000000000000000000001109";
    /**
     * Only stored and returned by its accessors in the code shown here.
     */
    private DailyActivity mMonthlyPlan;
    /**
     * The visit every brand, utility and non-call row is linked to through its local id and
     * reference id. Most methods dereference it without a null check.
     */
    private DoctorVisit doctorVisit;
    /**
     * Brand rows for the visit, at most one per brand reference id after loadBrandDetailing.
     */
    private ArrayList<DoctorVisitBrand> doctorVisitBrands;
    /**
     * Utility rows for the visit, at most one per utility reference id after loadUtilities.
     * SaveAll adjusts stock only for entries whose id is still 0.
     */
    private ArrayList<DoctorVisitUtility> doctorVisitUtilities;
    /**
     * Non-call rows for the visit. After SaveAll or deleteDoctorVisitNonCall it holds at least one
     * entry, the NONE placeholder if nothing else.
     */
    private ArrayList<NonCallActivity> nonCallActivities;

    /**
     * True when the doctor's classification is NON_CORE. Set in the constructor and
     * setDoctorVisit, and only when a doctor is attached.
     */
    private boolean isNONCoreDoctor = false;
    /**
     * True when the doctor's spg value equals 1. An SPG doctor gets the mandatory RCPA dialog for
     * a TM even when classified NON_CORE.
     */
    private boolean isSPGDoctor = false;
    /**
     * True when the session user's job role is exactly "TM". It turns on the mandatory brand
     * detailing dialog and the mandatory RCPA dialog.
     */
    private boolean isTM = false;

    /**
     * Set from the constructor string; when true the RCPA prompt is always the optional one.
     */
    private boolean isRCPARequired = false;
    /**
     * Chooses AddDoctorVisitOldRCPA over AddDoctorVisitRCPA in intentToRCPA.
     */
    private boolean oldRCPAScreen = false;
    private boolean gpsEnabled = false;

    /**
     * Only read and written through its accessors in the code shown.
     */
    private int totalrcpa;
    private int totalstock;

    /**
     * Three states: null until DataLoaderTask runs for a stored visit, then true when the visit
     * has at least one utility. intentToOperation treats null like false.
     */
    private Boolean isInputProvided;
    /**
     * Null when no non-call rows exist, false when the only row is the NONE placeholder, true
     * otherwise. intentToOperation treats null like false.
     */
    private Boolean isNonCallActivityDone;

    /**
     * isRCPARequired must not be null, because equalsIgnoreCase is called on it; "1" in any case
     * means required, any other value means not required.
     */
    public TempDoctorVisit(DailyActivity mMonthlyPlan, DoctorVisit doctorVisit, String isRCPARequired, boolean oldRCPAScreen, boolean gpsEnabled) {
        this.mMonthlyPlan = mMonthlyPlan;
        this.doctorVisit = doctorVisit;
        // With no visit or no doctor, both doctor flags keep their default false, so the RCPA
        // prompt treats the doctor as core and not SPG.
        if (doctorVisit != null && doctorVisit.getDoctor() != null) {
            isNONCoreDoctor = Doctor.Classification.NON_CORE == doctorVisit.getDoctor().getClassification();
            isSPGDoctor = doctorVisit.getDoctor().getSpg() == 1 ? true : false;
        }
        // Needs a live session with a user, since the job role is read through a chain of calls
        // with no null checks.
        isTM = NorviroSessionManager.getNorviroSession(MainApplication.getInstance().getApplicationContext()).getUser().getJobRole().equals("TM") ? true : false;
        /**
         * For RCPA screen
         */
        this.isRCPARequired = isRCPARequired.equalsIgnoreCase("1") ? true : false;
        this.oldRCPAScreen = oldRCPAScreen;
        this.gpsEnabled = gpsEnabled;
        // Starts the background load with no callback. Android requires AsyncTask.execute to be
        // called on the main thread, so the constructor must run there. For a visit with id 0
        // nothing is loaded and all lists stay null.
        reloadData(null);

    }

    /**
     * Picks the next step from the type of the calling screen: the add screen goes to the brand
     * dialog; brand screens go to utilities if input was given, else to non-call if it was done,
     * else to the RCPA prompt; utility screens go to non-call or the RCPA prompt; non-call screens
     * go to the RCPA prompt.
     */
    public void intentToOperation(AsyncActivity nasyncActivity) {
        if (nasyncActivity instanceof AddDoctorVisitActivity) {
            showBrandDetailingPopUp(nasyncActivity);
        } else {
            if (nasyncActivity instanceof DoctorVisitBrandActivity) {
                // Input utilities take precedence over non-call activities, so a brand screen
                // never jumps past the utility screen when input exists.
                if (isInputProvided != null && isInputProvided == true) {
                    intentToInputUtility(nasyncActivity);
                } else if (isNonCallActivityDone != null && isNonCallActivityDone == true) {
                    intentToNonCallActivity(nasyncActivity);
                } else {
                    showRCPAPopUp(nasyncActivity);
                }
            } else if (nasyncActivity instanceof DoctorVisitBrandUpdateActivity) {
                if (isInputProvided != null && isInputProvided == true) {
                    intentToInputUtility(nasyncActivity);
                } else if (isNonCallActivityDone != null && isNonCallActivityDone == true) {
                    intentToNonCallActivity(nasyncActivity);
                } else {
                    showRCPAPopUp(nasyncActivity);
                }
            }
            // A separate if chain rather than else-if, so each type test runs regardless of the
            // brand tests above.
            if (nasyncActivity instanceof DoctorVisitUtilityActivity) {
                if (isNonCallActivityDone != null && isNonCallActivityDone == true) {
                    intentToNonCallActivity(nasyncActivity);
                } else {
                    showRCPAPopUp(nasyncActivity);
                }
            } else if (nasyncActivity instanceof DoctorVisitUtilityNewActivity) {
                if (isNonCallActivityDone != null && isNonCallActivityDone == true) {
                    intentToNonCallActivity(nasyncActivity);
                } else {
                    showRCPAPopUp(nasyncActivity);
                }
            }
            // Non-call screens are the last step of the flow, so they always end at the RCPA
            // prompt.
            if (nasyncActivity instanceof DoctorVisitNonCallActivity ||
                    nasyncActivity instanceof DoctorVisitNonCallNewActivity) {
                showRCPAPopUp(nasyncActivity);
            }
        }
    }

    /**
     * Makes the list carry a NONE entry and retires the others. Example: [A with reference id, B
     * without, no NONE] becomes A marked deleted=1 and synced=0 but still listed, B removed from
     * the store and the list, and a new NONE appended, giving [A, NONE].
     */
    public void createNonCallActivityAsNONE(NorviroService norviroService) throws Exception {

        // Set when an entry already has the NONE type, so a second NONE isn't appended.
        boolean noneActivityAdded = false;
        if (nonCallActivities != null && !nonCallActivities.isEmpty()) {
            ArrayList<NonCallActivity> tobeDeleted = new ArrayList<>();
            for (NonCallActivity visitNonCallActivity : nonCallActivities) {
                // Existing NONE entries get their type and duration objects refreshed from the
                // store rather than being recreated.
                if (NONE_NON_CALL_ACTIVITY_TYPE.equals(visitNonCallActivity.getNonCallActivityTypeRefId())) {
                    noneActivityAdded = true;
                    visitNonCallActivity.setNonCallActivityDuration(norviroService.findOne(NonCallActivityDuration.class, new NorviroCriteria<NonCallActivityDuration>(NonCallActivityDuration.class).where("referenceId", NONE_NON_CALL_ACTIVITY_DURATION)));
                    visitNonCallActivity.setNonCallActivityType(norviroService.findOne(NonCallActivityType.class, new NorviroCriteria<NonCallActivityType>(NonCallActivityType.class).where("referenceId", NONE_NON_CALL_ACTIVITY_TYPE)));
                } else {
                    // Rows with a reference id are known beyond this device, so they stay in the
                    // list as deletions that still need syncing; rows without one are removed
                    // outright.
                    if (StringUtils.hasLength(visitNonCallActivity.getReferenceId())) {
                        visitNonCallActivity.setSynced(0);
                        visitNonCallActivity.setDeleted(1);
                    } else {
                        norviroService.delete(visitNonCallActivity);
                        tobeDeleted.add(visitNonCallActivity);
                    }
                }
            }
            // Removal happens after the loop because removing from an ArrayList while iterating it
            // with for-each throws ConcurrentModificationException.
            nonCallActivities.removeAll(tobeDeleted);
        } else {
            // A null or empty list is replaced by a fresh list, so callers holding the old list
            // instance won't see the NONE entry.
            nonCallActivities = new ArrayList<>();
        }

        if (!noneActivityAdded) {
            // visited is set to 1 here; SaveAll later overwrites it with the visit's own visited
            // value.
            NonCallActivity noneNonCallActivityType = new NonCallActivity();
            noneNonCallActivityType.setVisited(1);
            noneNonCallActivityType.setNonCallActivityTypeRefId(NONE_NON_CALL_ACTIVITY_TYPE);
            noneNonCallActivityType.setNonCallActivityDurationRefId(NONE_NON_CALL_ACTIVITY_DURATION);
            noneNonCallActivityType.setDoctorRefId(doctorVisit.getDoctorRefId());
            noneNonCallActivityType.setDoctorVisitRefId(doctorVisit.getReferenceId());
            // For a visit not yet saved this local id is 0. SaveAll relinks every non-call row
            // after writing the visit, so the id is corrected there.
            noneNonCallActivityType.setDoctorVisitLocalRefId(doctorVisit.getId());
            noneNonCallActivityType.setDailyActivityRefId(doctorVisit.getDailyActivityRefId());
            noneNonCallActivityType.setNonCallActivityDuration(norviroService.findOne(NonCallActivityDuration.class, new NorviroCriteria(NonCallActivityDuration.class).where("referenceId", NONE_NON_CALL_ACTIVITY_DURATION)));
            noneNonCallActivityType.setNonCallActivityType(norviroService.findOne(NonCallActivityType.class, new NorviroCriteria(NonCallActivityType.class).where("referenceId", NONE_NON_CALL_ACTIVITY_TYPE)));
            nonCallActivities.add(noneNonCallActivityType);
        }
    }

    public DailyActivity getmMonthlyPlan() {
        return mMonthlyPlan;
    }

    public void setmMonthlyPlan(DailyActivity mMonthlyPlan) {
        this.mMonthlyPlan = mMonthlyPlan;
    }

    public DoctorVisit getDoctorVisit() {
        return doctorVisit;
    }

    public void setDoctorVisit(DoctorVisit doctorVisit) {
        // The doctor flags are only recomputed when the new visit has a doctor; otherwise the
        // previous values stay even though the visit changes.
        if (doctorVisit != null && doctorVisit.getDoctor() != null) {
            isNONCoreDoctor = Doctor.Classification.NON_CORE == doctorVisit.getDoctor().getClassification();
            isSPGDoctor = doctorVisit.getDoctor().getSpg() == 1 ? true : false;
        }
        this.doctorVisit = doctorVisit;
    }

    public ArrayList<DoctorVisitBrand> getDoctorVisitBrands() {
        return doctorVisitBrands;
    }

    public void setDoctorVisitBrands(ArrayList<DoctorVisitBrand> doctorVisitBrands) {
        this.doctorVisitBrands = doctorVisitBrands;
    }

    public ArrayList<DoctorVisitUtility> getDoctorVisitUtilities() {
        return doctorVisitUtilities;
    }

    public void setDoctorVisitUtilities(ArrayList<DoctorVisitUtility> doctorVisitUtilities) {
        this.doctorVisitUtilities = doctorVisitUtilities;
    }

    public ArrayList<NonCallActivity> getNonCallActivities() {
        return nonCallActivities;
    }

    public void setNonCallActivities(ArrayList<NonCallActivity> nonCallActivities) {
        this.nonCallActivities = nonCallActivities;
    }

    public boolean isNONCoreDoctor() {
        return isNONCoreDoctor;
    }

    public void setNONCoreDoctor(boolean NONCoreDoctor) {
        isNONCoreDoctor = NONCoreDoctor;
    }

    public boolean isTM() {
        return isTM;
    }

    public void setTM(boolean TM) {
        isTM = TM;
    }

    public boolean isRCPARequired() {
        return isRCPARequired;
    }

    public void setRCPARequired(boolean RCPARequired) {
        isRCPARequired = RCPARequired;
    }

    public boolean isOldRCPAScreen() {
        return oldRCPAScreen;
    }

    public void setOldRCPAScreen(boolean oldRCPAScreen) {
        this.oldRCPAScreen = oldRCPAScreen;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

    public int getTotalrcpa() {
        return totalrcpa;
    }

    public void setTotalrcpa(int totalrcpa) {
        this.totalrcpa = totalrcpa;
    }

    public int getTotalstock() {
        return totalstock;
    }

    public void setTotalstock(int totalstock) {
        this.totalstock = totalstock;
    }

    public Boolean getInputProvided() {
        return isInputProvided;
    }

    public void setInputProvided(Boolean inputProvided) {
        isInputProvided = inputProvided;
    }

    public Boolean getNonCallActivityDone() {
        return isNonCallActivityDone;
    }

    public void setNonCallActivityDone(Boolean nonCallActivityDone) {
        isNonCallActivityDone = nonCallActivityDone;
    }

    /**
     * With a loader, its postExecute runs on the main thread once loading ends; without one, the
     * load just refreshes this object in place. Must be called on the main thread.
     */
    public void reloadData(DataLoader dataLoader) {
        if (dataLoader != null) {
            new DataLoaderTask(this).execute(dataLoader);
        } else {
            new DataLoaderTask(this).execute();
        }
    }

    /**
     * Runs the full save synchronously on the calling thread, unlike SaveALLData, so it should not
     * be called from the main thread.
     */
    public void StoreToDB(NorviroService norviroService) throws Exception {
        SaveAll(norviroService);
    }

    private void loadRCPA(NorviroService norviroService) throws Exception {
    }

    /**
     * Stock rows are matched by the chemist visit's local id and reference id together, and only
     * non-deleted ones are returned.
     */
    private ArrayList<StockDetail> getStockDetails(NorviroService norviroService, ChemistVisit mChemistVisit) throws Exception {
        return (ArrayList<StockDetail>) norviroService.find(StockDetail.class, new NorviroCriteria<StockDetail>(StockDetail.class).where("activityId", "" + mChemistVisit.getId()).where("activityRefId", mChemistVisit.getReferenceId()).where("deleted", "0"));
    }

    /**
     * Builds the query step by step so conditions can be skipped. The chemist visit reference id
     * is added only when present, so a chemist visit not yet synced is matched by its local id
     * alone.
     */
    private ArrayList<ChemistVisitDoctorRx> getRCPAForDocNChemist(NorviroService norviroService, ChemistVisit chemistVisit) throws Exception {
        NorviroCriteria norviroCriteria = new NorviroCriteria<>(ChemistVisitDoctorRx.class);
        norviroCriteria.where("chemistVisitLocalRefId", String.valueOf(chemistVisit.getId()));
        if (StringUtils.hasLength(chemistVisit.getReferenceId())) {
            norviroCriteria.where("chemistVisitRefId", chemistVisit.getReferenceId());
        }
        norviroCriteria.where("doctorRefId", doctorVisit.getDoctorRefId());
        norviroCriteria.where("dailyActivityRefId", chemistVisit.getDailyActivityRefId());
        norviroCriteria.where("deleted", "0");
        return (ArrayList<ChemistVisitDoctorRx>) norviroService.find(ChemistVisitDoctorRx.class, norviroCriteria);
    }

    /*************************************************************************************************************
     * Non Call Activity
     ****************************************************************************************************************/

    public void loadNonCallActivities(NorviroService norviroService) throws Exception {
        // Merges two queries into one list: rows found by the visit's reference id and rows found
        // by its local id. When the visit has no reference id the first query is skipped, and the
        // map below is seeded from whatever list this object already held.
        if (StringUtils.hasLength(doctorVisit.getReferenceId())) {
            nonCallActivities = (ArrayList<NonCallActivity>) norviroService.find(NonCallActivity.class, new NorviroCriteria<>(NonCallActivity.class).where("doctorVisitRefId", doctorVisit.getReferenceId()).where("dailyActivityRefId", doctorVisit.getDailyActivityRefId()).where("deleted", "0"));
        }
        // Keyed by row id, so a row returned by both queries appears only once, and the first
        // query's copy is kept.
        Map<Long, NonCallActivity> nonCallActvityMap = new HashMap<>();
        if (nonCallActivities != null && !nonCallActivities.isEmpty()) {
            for (NonCallActivity visitNonCallA : nonCallActivities) {
                nonCallActvityMap.put(visitNonCallA.getId(), visitNonCallA);
            }
        }
        // Rows stored before the visit had a reference id are only reachable through the local id,
        // which is why this second query runs.
        nonCallActivities = (ArrayList<NonCallActivity>) norviroService.find(NonCallActivity.class, new NorviroCriteria<>(NonCallActivity.class).where("doctorVisitLocalRefId", String.valueOf(doctorVisit.getId())).where("dailyActivityRefId", doctorVisit.getDailyActivityRefId()).where("deleted", "0"));
        if (nonCallActivities != null && !nonCallActivities.isEmpty()) {
            for (NonCallActivity visitNonCallActivity : nonCallActivities) {
                if (!nonCallActvityMap.containsKey(visitNonCallActivity.getId()) && visitNonCallActivity.getDeleted() == 0) {
                    nonCallActvityMap.put(visitNonCallActivity.getId(), visitNonCallActivity);
                }
            }
        }
        // The rebuilt list follows HashMap iteration order, not the order either query returned.
        nonCallActivities = new ArrayList<>();
        for (Map.Entry<Long, NonCallActivity> nonCallActivityEntry : nonCallActvityMap.entrySet()) {
            nonCallActivities.add(nonCallActivityEntry.getValue());
        }
        if (nonCallActivities != null && nonCallActivities.size() > 0) {
            for (Iterator<NonCallActivity> i = nonCallActivities.iterator(); i
                    .hasNext(); ) {
                NonCallActivity nonCallActivity = i.next();
                // Each row's type and duration objects are looked up by their reference ids so the
                // screens can display them.
                nonCallActivity.setNonCallActivityType(norviroService.findOne(NonCallActivityType.class, new NorviroCriteria<>(NonCallActivityType.class).where("referenceId", nonCallActivity.getNonCallActivityTypeRefId())));
                nonCallActivity.setNonCallActivityDuration(norviroService.findOne(NonCallActivityDuration.class, new NorviroCriteria<NonCallActivityDuration>(NonCallActivityDuration.class).where("referenceId", nonCallActivity.getNonCallActivityDurationRefId())));
            }
        }
    }

    /**
     * Same merge as loadNonCallActivities but keyed by brand reference id, so each brand appears
     * once. Example: the reference query returns brand X row 5 and the local query returns X row 5
     * and Y row 7, giving [X(5), Y(7)].
     */
    public void loadBrandDetailing(NorviroService norviroService) throws Exception {
        HashMap<String, DoctorVisitBrand> doctorVisitBrandMap = new HashMap<>();
        // Without a reference id only the local-id query runs, and the map starts empty rather
        // than from the current list.
        if (StringUtils.hasText(doctorVisit.getReferenceId())) {
            doctorVisitBrands = (ArrayList<DoctorVisitBrand>) norviroService.find(DoctorVisitBrand.class, new NorviroCriteria<>(DoctorVisitBrand.class).where("doctorVisitRefId", doctorVisit.getReferenceId()).where("deleted", "0"));
            if (doctorVisitBrands != null && !doctorVisitBrands.isEmpty()) {
                for (DoctorVisitBrand visitBrand : doctorVisitBrands) {
                    doctorVisitBrandMap.put(visitBrand.getBrandRefId(), visitBrand);
                }
            }
        }
        doctorVisitBrands = (ArrayList<DoctorVisitBrand>) norviroService.find(DoctorVisitBrand.class, new NorviroCriteria<>(DoctorVisitBrand.class).where("doctorVisitLocalRefId", String.valueOf(doctorVisit.getId())).where("deleted", "0"));
        if (doctorVisitBrands != null && !doctorVisitBrands.isEmpty()) {
            for (DoctorVisitBrand visitBrand : doctorVisitBrands) {
                // The row found by reference id wins when both queries hold the same brand.
                if (!doctorVisitBrandMap.containsKey(visitBrand.getBrandRefId())) {
                    doctorVisitBrandMap.put(visitBrand.getBrandRefId(), visitBrand);
                }
            }
        }
        doctorVisitBrands = new ArrayList<>();
        for (Map.Entry<String, DoctorVisitBrand> doctorVisitBrandEntry : doctorVisitBrandMap.entrySet()) {
            doctorVisitBrands.add(doctorVisitBrandEntry.getValue());
        }
        if (doctorVisitBrands != null && doctorVisitBrands.size() > 0) {
            for (Iterator<DoctorVisitBrand> i = doctorVisitBrands.iterator(); i
                    .hasNext(); ) {
                DoctorVisitBrand visitBrand = i.next();
                // Attaches brand, prescription level, sequence and message objects so the brand
                // screens can show them.
                visitBrand.setBrand(norviroService.findOne(Brand.class, new NorviroCriteria<Brand>(Brand.class).where("referenceId", visitBrand.getBrandRefId())));
                visitBrand.setLevel(norviroService.findOne(LevelOfBrandPrescription.class, new NorviroCriteria<LevelOfBrandPrescription>(LevelOfBrandPrescription.class).where("referenceId", visitBrand.getLevelOfBrandPrescriptionRefId())));
                visitBrand.setSequence(norviroService.findOne(BrandSequence.class, new NorviroCriteria<BrandSequence>(BrandSequence.class).where("referenceId", visitBrand.getSequenceRefId())));
                visitBrand.setMessage(norviroService.findOne(BrandMessage.class, new NorviroCriteria<BrandMessage>(BrandMessage.class).where("referenceId", visitBrand.getMessageRefId())));
            }
        }
    }

    /**
     * Same merge keyed by utility reference id. When the visit has no reference id the map is
     * seeded from whatever utility list this object already held.
     */
    private void loadUtilities(NorviroService norviroService) throws Exception {
        if (StringUtils.hasText(doctorVisit.getReferenceId())) {
            doctorVisitUtilities = (ArrayList<DoctorVisitUtility>) norviroService.find(DoctorVisitUtility.class, new NorviroCriteria<>(DoctorVisitUtility.class).where("doctorVisitRefId", doctorVisit.getReferenceId()).where("deleted", "0"));
        }
        Map<String, DoctorVisitUtility> utilityMap = new HashMap<>();
        if (doctorVisitUtilities != null && !doctorVisitUtilities.isEmpty()) {
            for (DoctorVisitUtility visitUtility : doctorVisitUtilities) {
                utilityMap.put(visitUtility.getUtilityRefId(), visitUtility);
            }
        }
        doctorVisitUtilities = (ArrayList<DoctorVisitUtility>) norviroService.find(DoctorVisitUtility.class, new NorviroCriteria<>(DoctorVisitUtility.class).where("doctorVisitLocalRefId", String.valueOf(doctorVisit.getId())).where("deleted", "0"));
        if (doctorVisitUtilities != null && !doctorVisitUtilities.isEmpty()) {
            for (DoctorVisitUtility visitUtility : doctorVisitUtilities) {
                // A utility already found by reference id keeps that row; local-only rows are
                // added when still not deleted.
                if (!utilityMap.containsKey(visitUtility.getUtilityRefId()) && visitUtility.getDeleted() == 0) {
                    utilityMap.put(visitUtility.getUtilityRefId(), visitUtility);
                }
            }
        }
        doctorVisitUtilities = new ArrayList<>();
        for (Map.Entry<String, DoctorVisitUtility> utilityEntry : utilityMap.entrySet()) {
            doctorVisitUtilities.add(utilityEntry.getValue());
        }
        // The list is never null here because it was just rebuilt, so no null check is needed
        // before iterating.
        if (doctorVisitUtilities.size() > 0) {
            for (Iterator<DoctorVisitUtility> i = doctorVisitUtilities.iterator(); i.hasNext(); ) {
                DoctorVisitUtility doctorVisitUtility = i.next();
                // Attaches the Utility object each row points to, for display.
                doctorVisitUtility.setUtility(norviroService.findOne(Utility.class, new NorviroCriteria<Utility>(Utility.class).where("referenceId", doctorVisitUtility.getUtilityRefId())));
            }
        }
    }

    /**
     * Writes the visit first, then its brands, utilities and non-call activities; children copy
     * doctorVisit.getId() and getReferenceId() only after the visit write.
     */
    private void SaveAll(NorviroService norviroService) throws Exception {
        // Every full save marks the visit visited and unsynced, keeping the RCPA flag the caller
        // set. An id of 0 means the row has never been stored.
        doctorVisit.setSynced(0);
        doctorVisit.setVisited(1);
        // Id 0 means insert; any other id means update.
        if (doctorVisit.getId() == 0) {
            norviroService.save(doctorVisit);
        } else {
            norviroService.update(doctorVisit);
        }
        //Using for data refresh purpose
        doctorVisit.setDoctor(norviroService.findOne(Doctor.class, new NorviroCriteria(Doctor.class).where("referenceId", doctorVisit.getDoctorRefId())));
        // Territory and beat are always looked up, while each manager is looked up only when its
        // reference id is not null, for up to four managers.
        doctorVisit.setTerritory(norviroService.findOne(Territory.class, new NorviroCriteria(Territory.class).where("referenceId", doctorVisit.getTerritoryRefId())));
        doctorVisit.setBeat(norviroService.findOne(Beat.class, new NorviroCriteria(Beat.class).where("referenceId", doctorVisit.getBeatRefId())));
        if (doctorVisit.getVisitedWithManagerRefId() != null)
            doctorVisit.setVisitedWithManager(norviroService.findOne(Manager.class, new NorviroCriteria(Manager.class).where("referenceId", doctorVisit.getVisitedWithManagerRefId())));
        if (doctorVisit.getVisitedWithManagerRefId1() != null)
            doctorVisit.setVisitedWithManager1(norviroService.findOne(Manager.class, new NorviroCriteria(Manager.class).where("referenceId", doctorVisit.getVisitedWithManagerRefId1())));
        if (doctorVisit.getVisitedWithManagerRefId2() != null)
            doctorVisit.setVisitedWithManager2(norviroService.findOne(Manager.class, new NorviroCriteria(Manager.class).where("referenceId", doctorVisit.getVisitedWithManagerRefId2())));
        if (doctorVisit.getVisitedWithManagerRefId3() != null)
            doctorVisit.setVisitedWithManager3(norviroService.findOne(Manager.class, new NorviroCriteria(Manager.class).where("referenceId", doctorVisit.getVisitedWithManagerRefId3())));
        // Every brand is relinked and marked unsynced, whether new or existing, so edits to
        // existing rows are sent again.
        if (doctorVisitBrands != null) {
            for (DoctorVisitBrand visitBrand : doctorVisitBrands) {
                visitBrand.setDoctorVisitRefId(doctorVisit.getReferenceId());
                visitBrand.setDoctorVisitLocalRefId(doctorVisit.getId());
                visitBrand.setSynced(0);
                if (visitBrand.getId() == 0) {
                    norviroService.save(visitBrand);
                } else {
                    norviroService.update(visitBrand);
                }
            }
        }
        if (doctorVisitUtilities != null) {
            for (DoctorVisitUtility doctorVisitUtility : doctorVisitUtilities) {
                // Only new utility rows move stock; existing rows are just updated, so a utility's
                // quantity is taken from inventory once. An inventory row must exist for the
                // utility's sapInput, since its fields are read without a null check.
                if (doctorVisitUtility.getId() == 0) {
                    doctorVisitUtility.setDoctorVisitRefId(doctorVisit.getReferenceId());
                    doctorVisitUtility.setDoctorVisitLocalRefId(doctorVisit.getId());
                    doctorVisitUtility.setSynced(0);
                    doctorVisitUtility.setDeleted(0);
                    norviroService.save(doctorVisitUtility);
                    UtilityInventory utilityInventory = norviroService.findOne(UtilityInventory.class, new NorviroCriteria<UtilityInventory>(UtilityInventory.class).where("referenceId", doctorVisitUtility.getSapInput()));
                    // Example: balance 10, consumed 2 and qty 3 give balance 7 and consumed 5.
                    utilityInventory.setBalance(utilityInventory.getBalance() - doctorVisitUtility.getQty());
                    utilityInventory.setConsumed(utilityInventory.getConsumed() + doctorVisitUtility.getQty());
                    norviroService.update(utilityInventory);
                } else {
                    norviroService.update(doctorVisitUtility);
                }
            }
        }
        // A null list can come from intentToNonCallActivity, which clears it before starting the
        // non-call screen.
        if (nonCallActivities == null) {
            nonCallActivities = new ArrayList<>();
        }
        // Creates the NONE placeholder so a saved visit always has at least one non-call row.
        if (nonCallActivities.isEmpty()) {
            createNonCallActivityAsNONE(norviroService);
        }
        // Each non-call row, including soft-deleted ones kept by createNonCallActivityAsNONE, is
        // relinked to the visit and written.
        for (NonCallActivity nonCallActivity : nonCallActivities) {
            nonCallActivity.setVisitDate(doctorVisit.getVisitDate());
            nonCallActivity.setVisitDateLong(doctorVisit.getVisitDateLong());
            nonCallActivity.setDailyActivityRefId(doctorVisit.getDailyActivityRefId());
            nonCallActivity.setSynced(0);
            nonCallActivity.setDoctorVisitLocalRefId(doctorVisit.getId());
            nonCallActivity.setDoctorVisitRefId(doctorVisit.getReferenceId());
            nonCallActivity.setDoctorRefId(doctorVisit.getDoctorRefId());
            // Copies the visit's visited flag, which was set to 1 at the top of this method.
            nonCallActivity.setVisited(doctorVisit.getVisited());
            // Opposite test to the visit and brand writes: any id above 0 updates, anything else
            // inserts.
            if (nonCallActivity.getId() > 0) {
                norviroService.update(nonCallActivity);
            } else {
                norviroService.save(nonCallActivity);
            }

            //Using for data refresh purpose
            nonCallActivity.setNonCallActivityType(norviroService.findOne(NonCallActivityType.class, new NorviroCriteria(NonCallActivityType.class).where("referenceId", nonCallActivity.getNonCallActivityTypeRefId())));
            // Refreshes duration objects after the write so the list stays displayable when this
            // object is passed on.
            nonCallActivity.setNonCallActivityDuration(norviroService.findOne(NonCallActivityDuration.class, new NorviroCriteria<NonCallActivityDuration>(NonCallActivityDuration.class).where("referenceId", nonCallActivity.getNonCallActivityDurationRefId())));
        }
    }

    /**
     * Writes only the visit row, leaving its visited and synced flags as the caller set them, and
     * touching no child rows.
     */
    private void SaveUnVisited(NorviroService norviroService) throws Exception {
        // Relations are refreshed only after an insert; an update leaves the visit's attached
        // objects as they were.
        if (doctorVisit.getId() == 0) {
            norviroService.save(doctorVisit);
            //Using for data refresh purpose
            doctorVisit.setDoctor(norviroService.findOne(Doctor.class, new NorviroCriteria(Doctor.class).where("referenceId", doctorVisit.getDoctorRefId())));
            doctorVisit.setTerritory(norviroService.findOne(Territory.class, new NorviroCriteria(Territory.class).where("referenceId", doctorVisit.getTerritoryRefId())));
            doctorVisit.setBeat(norviroService.findOne(Beat.class, new NorviroCriteria(Beat.class).where("referenceId", doctorVisit.getBeatRefId())));
            if (doctorVisit.getVisitedWithManagerRefId() != null)
                doctorVisit.setVisitedWithManager(norviroService.findOne(Manager.class, new NorviroCriteria(Manager.class).where("referenceId", doctorVisit.getVisitedWithManagerRefId())));
            if (doctorVisit.getVisitedWithManagerRefId1() != null)
                doctorVisit.setVisitedWithManager1(norviroService.findOne(Manager.class, new NorviroCriteria(Manager.class).where("referenceId", doctorVisit.getVisitedWithManagerRefId1())));
            if (doctorVisit.getVisitedWithManagerRefId2() != null)
                doctorVisit.setVisitedWithManager2(norviroService.findOne(Manager.class, new NorviroCriteria(Manager.class).where("referenceId", doctorVisit.getVisitedWithManagerRefId2())));
            if (doctorVisit.getVisitedWithManagerRefId3() != null)
                doctorVisit.setVisitedWithManager3(norviroService.findOne(Manager.class, new NorviroCriteria(Manager.class).where("referenceId", doctorVisit.getVisitedWithManagerRefId3())));
        } else {
            norviroService.update(doctorVisit);
        }
    }

    /**
     * Asks the screen to record its location. Only the add screen and the two brand screens take
     * part; any other screen type is left alone.
     */
    private void setGPS(AsyncActivity nasyncActivity) {
        if (nasyncActivity instanceof AddDoctorVisitActivity) {
            ((AddDoctorVisitActivity) nasyncActivity).setGPS();
        } else if (nasyncActivity instanceof DoctorVisitBrandActivity) {
            ((DoctorVisitBrandActivity) nasyncActivity).setGPS();
        } else if (nasyncActivity instanceof DoctorVisitBrandUpdateActivity) {
            ((DoctorVisitBrandUpdateActivity) nasyncActivity).setGPS();
        }
    }

    /**
     * A stored visit (id above 0) opens the update screen, a new one opens the add screen. Both
     * get this object and the visit as extras.
     */
    private void intentToBrandDetailing(AsyncActivity nasyncActivity) {
        if (doctorVisit.getId() > 0) {
            Intent intent = new Intent((Activity) nasyncActivity, DoctorVisitBrandUpdateActivity.class);
            intent.putExtra("temp_doctor_visit", this);
            intent.putExtra("doctor_visit", doctorVisit);
            ((Activity) nasyncActivity).startActivityForResult(intent, REQUEST_CODE_FALL_BACK);

        } else {
            Intent intent = new Intent((Activity) nasyncActivity, DoctorVisitBrandActivity.class);
            intent.putExtra("temp_doctor_visit", this);
            intent.putExtra("doctor_visit", doctorVisit);
            ((Activity) nasyncActivity).startActivityForResult(intent, REQUEST_CODE_FALL_BACK);
        }
    }

    /**
     * Shows exactly one of two dialogs: the two conditions together cover every combination of
     * flags. The first makes RCPA compulsory, the second lets the user save without it.
     */
    private void showRCPAPopUp(AsyncActivity nasyncActivity) {
        // Compulsory case: a TM, RCPA not already required, and a doctor who is core or SPG.
        // Example: TM with a NON_CORE SPG doctor gives !(true && false) = true, so the SPG message
        // is shown.
        if (!(isNONCoreDoctor && !isSPGDoctor) && isTM && !isRCPARequired) {
            String msg = "Selected Doctor is CORE." + "\n" + "To save visit for this doctor you must add RCPA.";
            if (isSPGDoctor) {
                msg = "Selected Doctor is SPG." + "\n" + "To save visit for this doctor you must add RCPA.";
            }

            new MaterialDialog.Builder((Activity) nasyncActivity)
                    .title("RCPA")
                    .content(msg)
                    .positiveText(R.string.button_yes)
                    .negativeText(R.string.button_no)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Yes goes to the RCPA screen; the visit is saved from there, not
                            // here.
                            intentToRCPA(nasyncActivity);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            // In the compulsory case, No saves nothing and only shows a message.
                            nasyncActivity.toast("Doctor visit will not update as RCPA is not added for the visit.");
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {

                        }
                    })
                    .build()
                    .show();

        } else if (!isTM || isNONCoreDoctor || isRCPARequired) {
            // Reached when not a TM, the doctor is NON_CORE and not SPG, or RCPA is already
            // required.
            new MaterialDialog.Builder((Activity) nasyncActivity)
                    .title("RCPA")
                    .content("Do you want to add RCPA for doctor?")
                    .positiveText(R.string.button_yes)
                    .negativeText(R.string.button_no)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            intentToRCPA(nasyncActivity);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            // No records the location, stamps the update time in milliseconds and
                            // saves everything in the background, which finishes the screen on
                            // success.
                            setGPS(nasyncActivity);
                            doctorVisit.setUpdateTime(System.currentTimeMillis());
                            nasyncActivity.toast("Saving Doctor Visit");
                            new SaveALLData(nasyncActivity, TempDoctorVisit.this).execute(Store.SAVE_ALL);
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {

                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Records the location before leaving the screen, then opens the old or new RCPA screen
     * depending on oldRCPAScreen.
     */
    private void intentToRCPA(AsyncActivity nasyncActivity) {
        setGPS(nasyncActivity);
        if (oldRCPAScreen) {
            Intent intent = new Intent((Activity) nasyncActivity, AddDoctorVisitOldRCPA.class);
            intent.putExtra("temp_doctor_visit", this);
            ((Activity) nasyncActivity).startActivityForResult(intent, REQUEST_CODE_FALL_BACK);
        } else {
            Intent intent = new Intent((Activity) nasyncActivity, AddDoctorVisitRCPA.class);
            intent.putExtra("temp_doctor_visit", this);
            ((Activity) nasyncActivity).startActivityForResult(intent, REQUEST_CODE_FALL_BACK);
        }
    }

    /**
     * For a TM the brand detailing dialog comes first; other users go straight to the RCPA prompt.
     */
    private void showBrandDetailingPopUp(AsyncActivity nasyncActivity) {
        if (isTM) {
            new MaterialDialog.Builder((Activity) nasyncActivity)
                    .title("Brand Detailing")
                    .content("Brand Detailing is Compulsory now.\nPlease continue to Save Doctor Visit.")
                    .positiveText(R.string.button_yes)
                    .negativeText(R.string.button_no)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Location is recorded on the add screen before brand detailing opens.
                            setGPS(nasyncActivity);
                            intentToBrandDetailing(nasyncActivity);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            // No leaves the user on the add screen with nothing saved.
                            nasyncActivity.toast("You won't be able to save doctor Visit without Brand Detailing.");
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                        }
                    })
                    .build()
                    .show();
        } else {
            showRCPAPopUp(nasyncActivity);
        }
    }

    private void intentToNonCallActivity(AsyncActivity nasyncActivity) {
        // The list is cleared before this object is put into the extra, so the non-call screen
        // starts without the list this object held.
        this.nonCallActivities = null;
        // A stored visit uses DoctorVisitNonCallActivity and a new one uses
        // DoctorVisitNonCallNewActivity.
        if (doctorVisit.getId() > 0) {
            Intent intentToUtility = new Intent((Activity) nasyncActivity, DoctorVisitNonCallActivity.class);
            intentToUtility.putExtra("temp_doctor_visit", this);
            ((Activity) nasyncActivity).startActivityForResult(intentToUtility, REQUEST_CODE_FALL_BACK);
        } else {
            Intent intentToUtility = new Intent((Activity) nasyncActivity, DoctorVisitNonCallNewActivity.class);
            intentToUtility.putExtra("temp_doctor_visit", this);
            ((Activity) nasyncActivity).startActivityForResult(intentToUtility, REQUEST_CODE_FALL_BACK);
        }
    }

    /**
     * Same stored-or-new choice as the other screens, between the two utility screens.
     */
    private void intentToInputUtility(AsyncActivity nasyncActivity) {
        if (doctorVisit.getId() > 0) {
            Intent intentToUtility = new Intent((Activity) nasyncActivity, DoctorVisitUtilityActivity.class);
            intentToUtility.putExtra("temp_doctor_visit", this);
            ((Activity) nasyncActivity).startActivityForResult(intentToUtility, REQUEST_CODE_FALL_BACK);
        } else {
            Intent intentToUtility = new Intent((Activity) nasyncActivity, DoctorVisitUtilityNewActivity.class);
            intentToUtility.putExtra("temp_doctor_visit", this);
            ((Activity) nasyncActivity).startActivityForResult(intentToUtility, REQUEST_CODE_FALL_BACK);
        }
    }

    /**
     * Removes a brand row from the list and the store. A row with a reference id is marked deleted
     * and unsynced before the delete call; a local-only stored row is deleted; an unstored row
     * only leaves the list. The brand list must not be null.
     */
    public void deleteDoctorVisitBrand(NorviroService norviroService, NorviroModel norviroModel) throws Exception {
        if (this.doctorVisit != null) {
            if (StringUtils.hasLength(norviroModel.getReferenceId())) {
                norviroModel.setSynced(0);
                norviroModel.setDeleted(1);
                norviroService.delete(norviroModel, true);
            } else if (norviroModel.getId() > 0) {
                norviroService.delete(norviroModel);
            }
        } else {
            // Without a visit, a stored row is reported through MainApplication.showErrorText and
            // not deleted, but it is still dropped from the list below.
            if (norviroModel.getId() > 0)
                MainApplication.showErrorText(new Exception("ERROR_SHOULD_NEVER_OCCURE: Doctor Visit Null in TempDoctorVisit:deleteDoctorVisitBrand."));
        }
        this.getDoctorVisitBrands().remove(norviroModel);
    }

    /**
     * Same deletion rules as deleteDoctorVisitBrand, plus a guard and a refill. The model must be
     * a NonCallActivity with a non-null type reference id, since it is cast and compared without
     * checks.
     */
    public void deleteDoctorVisitNonCall(NorviroService norviroService, NorviroModel norviroModel) throws Exception {
        // The only remaining NONE row cannot be deleted; the thrown message is meant for the user.
        if (this.getNonCallActivities() != null && this.nonCallActivities.size() == 1 && ((NonCallActivity) norviroModel).getNonCallActivityTypeRefId().equalsIgnoreCase(NONE_NON_CALL_ACTIVITY_TYPE)) {
            throw new Exception("You can't Delete NONE Activity,\nAs its default value if you have not conducted any activity.");

        }
        if (this.doctorVisit != null) {
            if (StringUtils.hasLength(norviroModel.getReferenceId())) {
                norviroModel.setSynced(0);
                norviroModel.setDeleted(1);
                norviroService.delete(norviroModel, true);
            } else if (norviroModel.getId() > 0) {
                norviroService.delete(norviroModel);
            }
        } else {
            if (norviroModel.getId() > 0)
                MainApplication.showErrorText(new Exception("ERROR_SHOULD_NEVER_OCCURE: Doctor Visit Null in TempDoctorVisit:deleteDoctorVisitNonCall."));
        }
        // The list must not be null here, since it is used without a check.
        this.getNonCallActivities().remove(norviroModel);
        if (this.getNonCallActivities().isEmpty()) {
            // Deleting the last row immediately creates and writes a NONE placeholder, so the
            // visit is never left without a non-call row.
            createNonCallActivityAsNONE(norviroService);
            if (!this.getNonCallActivities().isEmpty()) {
                // The placeholder is new with id 0, so it is normally saved rather than updated.
                if (this.getNonCallActivities().get(0).getId() != 0) {
                    norviroService.update(this.getNonCallActivities().get(0));
                } else {
                    norviroService.save(this.getNonCallActivities().get(0));
                }
            }
        }
    }

    /**
     * Selects the write SaveALLData performs: SAVE_UNVISITED stores only the visit row, SAVE_ALL
     * stores the visit with all its child rows.
     */
    public enum Store {
        SAVE_UNVISITED,
        SAVE_FOR_RM,
        SAVE_ALL
    }

    /**
     * Saves on a background thread with a progress dialog, then finishes the calling screen when
     * the save succeeds. The activity must be both an AsyncActivity and an Activity.
     */
    static class SaveALLData extends AsyncTask<Store, String, String> {
        /**
         * Used both as AsyncActivity and cast to Activity, so it must be both.
         */
        AsyncActivity activity;
        TempDoctorVisit tempDoctorVisit;

        public SaveALLData(AsyncActivity activity, TempDoctorVisit tempDoctorVisit) {
            this.activity = activity;
            this.tempDoctorVisit = tempDoctorVisit;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((Activity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showProgressDialog("Storing Doctor Visit Data...", false);
                }
            });
        }


        @Override
        protected String doInBackground(Store... storeOptions) {
            try {
                // Exceptions are logged and reported to onPostExecute, which then keeps the
                // screen open.
                NorviroService norviroService = new ModelService(MainApplication.getInstance().getApplicationContext());
                // Only the first option passed to execute is used.
                switch (storeOptions[0]) {
                    case SAVE_UNVISITED:
                        tempDoctorVisit.SaveUnVisited(norviroService);
                        break;
                    case SAVE_ALL:
                        tempDoctorVisit.SaveAll(norviroService);
                        break;
                }

            } catch (Exception e) {
                LogUtils.LOGD("TempDoctorVisit", "Error while saving doctor visit", e);
                // The non-null return is the failure signal that onPostExecute checks.
                return "Doctor Visit could not be saved. Please try again.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            // On failure the dialog is closed and the message shown, and the screen stays open so
            // the user can retry.
            if (string != null) {
                activity.dismissProgressDialog();
                activity.toast(string);
                return;
            }
            ((Activity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On success the saved visit is put into the screen's own intent before its
                    // SaveNFinish runs, and finish is then called whatever the screen type.
                    activity.dismissProgressDialog();
                    ((Activity) activity).getIntent().putExtra("doctor_visit", tempDoctorVisit.getDoctorVisit());

                    // The type checks are independent ifs, so any matching screen gets its
                    // SaveNFinish before finish.
                    if (activity instanceof DoctorVisitNonCallNewActivity)
                        ((DoctorVisitNonCallNewActivity) activity).SaveNFinish();

                    if (activity instanceof DoctorVisitNonCallActivity)
                        ((DoctorVisitNonCallActivity) activity).SaveNFinish();

                    if (activity instanceof DoctorVisitBrandActivity)
                        ((DoctorVisitBrandActivity) activity).SaveNFinish();

                    if (activity instanceof DoctorVisitBrandUpdateActivity)
                        ((DoctorVisitBrandUpdateActivity) activity).SaveNFinish();

                    if (activity instanceof DoctorVisitUtilityActivity)
                        ((DoctorVisitUtilityActivity) activity).SaveNFinish();

                    if (activity instanceof DoctorVisitUtilityNewActivity)
                        ((DoctorVisitUtilityNewActivity) activity).SaveNFinish();

                    ((Activity) activity).finish();
                }
            });
        }
    }

    /**
     * Callback run on the main thread by DataLoaderTask once loading succeeds, with the loaded
     * object.
     */
    public interface DataLoader {
        void postExecute(TempDoctorVisit tempDoctorVisit);
    }

    /**
     * Loads a stored visit's related data in the background and then runs the optional callback.
     */
    private static class DataLoaderTask extends AsyncTask<DataLoader, DataLoader, DataLoader> {

        TempDoctorVisit tempDoctorVisit;

        public DataLoaderTask(TempDoctorVisit tempDoctorVisit) {
            this.tempDoctorVisit = tempDoctorVisit;
        }

        @Override
        protected DataLoader doInBackground(DataLoader... dataLoaders) {
            // Only a stored visit (id above 0) is loaded; for any other the callback still runs
            // with nothing loaded.
            if (tempDoctorVisit.doctorVisit != null && tempDoctorVisit.doctorVisit.getId() > 0) {
                try {
                    NorviroService norviroService = new ModelService(MainApplication.getInstance().getApplicationContext());
                    // Order matters for the flags below: non-call activities and utilities must be
                    // loaded before they are inspected.
                    restoreDoctorVisit(norviroService);
                    tempDoctorVisit.loadBrandDetailing(norviroService);
                    tempDoctorVisit.loadUtilities(norviroService);
                    tempDoctorVisit.loadNonCallActivities(norviroService);
                    tempDoctorVisit.loadRCPA(norviroService);
                    if (tempDoctorVisit.getNonCallActivities() != null && tempDoctorVisit.getNonCallActivities().size() > 0) {
                        // Example: one row of the NONE type gives false; two rows, or one row of
                        // another type, give true; no rows give null.
                        if (tempDoctorVisit.getNonCallActivities().size() == 1 && NONE_NON_CALL_ACTIVITY_TYPE.equals(tempDoctorVisit.getNonCallActivities().get(0).getNonCallActivityTypeRefId())) {
                            tempDoctorVisit.setNonCallActivityDone(false);
                        } else {
                            tempDoctorVisit.setNonCallActivityDone(true);
                        }
                    } else {
                        tempDoctorVisit.setNonCallActivityDone(null);
                    }
                    // The flag is written here on the background thread and read later by
                    // intentToOperation.
                    tempDoctorVisit.isInputProvided = tempDoctorVisit.doctorVisitUtilities != null && !tempDoctorVisit.doctorVisitUtilities.isEmpty() ? true : false;
                } catch (Exception e) {
                    LogUtils.LOGD(getClass().getSimpleName(), "Error while fetching list of doctor visit brands", e);
                    // Returning null skips the callback in onPostExecute, so a failed load is only
                    // logged.
                    return null;
                }
            }
            // The first loader passed to execute, if any, is handed to onPostExecute.
            return dataLoaders != null && dataLoaders.length > 0 ? dataLoaders[0] : null;
        }

        /**
         * Reattaches doctor, territory and beat objects to the visit by their reference ids.
         */
        private void restoreDoctorVisit(NorviroService norviroService) throws Exception {
            tempDoctorVisit.doctorVisit.setDoctor(norviroService.findOne(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class).where("referenceId", tempDoctorVisit.doctorVisit.getDoctorRefId())));
            tempDoctorVisit.getDoctorVisit().setTerritory(norviroService.findOne(Territory.class, new NorviroCriteria<Territory>(Territory.class).where("referenceId", tempDoctorVisit.getDoctorVisit().getTerritoryRefId())));
            tempDoctorVisit.getDoctorVisit().setBeat(norviroService.findOne(Beat.class, new NorviroCriteria<Beat>(Beat.class).where("referenceId", tempDoctorVisit.getDoctorVisit().getBeatRefId())));
        }

        @Override
        protected void onPostExecute(DataLoader dataLoader) {
            super.onPostExecute(dataLoader);
            // Without a loader, loading only updates the object in place.
            if (dataLoader != null) {
                dataLoader.postExecute(tempDoctorVisit);
            }
        }
    }

    /**
     * Groups one chemist's visit with its RCPA rows and stock rows, identified by chemistRfId. As
     * a non-static inner class each instance holds a reference to its TempDoctorVisit.
     */
    class Data implements Serializable {
        private ChemistVisit chemistVisit;
        private ArrayList<ChemistVisitDoctorRx> rcpaList;
        private ArrayList<StockDetail> stockList;
        private String chemistRfId;

        /**
         * Both lists start empty so callers can add to them at once.
         */
        public Data(String chemistRfId) {
            rcpaList = new ArrayList<>();
            stockList = new ArrayList<>();
            this.chemistRfId = chemistRfId;
        }

        public String getChemistRfId() {
            return chemistRfId;
        }

        public void setChemistRfId(String chemistRfId) {
            this.chemistRfId = chemistRfId;
        }

        public ChemistVisit getChemistVisit() {
            return chemistVisit;
        }

        public void setChemistVisit(ChemistVisit chemistVisit) {
            this.chemistVisit = chemistVisit;
        }

        public ArrayList<ChemistVisitDoctorRx> getRcpaList() {
            return rcpaList;
        }

        public void setRcpaList(ArrayList<ChemistVisitDoctorRx> rcpaList) {
            this.rcpaList = rcpaList;
        }

        public ArrayList<StockDetail> getStockList() {
            return stockList;
        }

        public void setStockList(ArrayList<StockDetail> stockList) {
            this.stockList = stockList;
        }

        /**
         * Two Data objects are equal when their chemistRfId values match ignoring case, such as
         * "AB" and "ab"; chemistRfId must not be null here.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Data)) {
                // Non-Data objects fall back to Object.equals, which compares identity and so
                // returns false.
                return super.equals(o);
            }
            return chemistRfId.equalsIgnoreCase(((Data) o).getChemistRfId());
        }
    }
}
