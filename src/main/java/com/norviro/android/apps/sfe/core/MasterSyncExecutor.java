/*
 * Pushes locally recorded visit and activity rows that are not yet synced to the server, applies
 * the server's insert, update and delete results back to the local store, and can then refresh the
 * master cache. execute checks the session and network, asks isSyncRequired to gather pending rows
 * into the syncable fields, saves a lock row and sends a sync-start notice. That notice's success
 * handler applies the returned changes and calls sync, which tags each row with an operation and
 * posts the batch. After the batch, survey data is synced and a sync-end notice is sent, whose
 * handlers release the lock and may start runMasterCache. The static running flag and the stored
 * lock row keep runs from overlapping and keep the no-sync cache refresh from starting while any
 * lock row exists.
 */
package com.norviro.android.apps.sfe.core;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norviro.android.apps.sfe.PreferencesActivity;
import com.norviro.android.apps.sfe.cache.CacheLoader;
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
import com.norviro.android.apps.sfe.model.Competition2Brand;
import com.norviro.android.apps.sfe.model.Competition3Brand;
import com.norviro.android.apps.sfe.model.Competition4Brand;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.DataLogs;
import com.norviro.android.apps.sfe.model.DatabaseDump;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.DoctorVisitPOB;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.LevelOfBrandPrescription;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.model.MasterCache;
import com.norviro.android.apps.sfe.model.MasterSync;
import com.norviro.android.apps.sfe.model.MobileRcpaMessage;
import com.norviro.android.apps.sfe.model.MobileRcpaReport;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NonCallActivityDuration;
import com.norviro.android.apps.sfe.model.NonCallActivityType;
import com.norviro.android.apps.sfe.model.Notification;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.StockDetail;
import com.norviro.android.apps.sfe.model.Stockist;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.model.SyncDetail;
import com.norviro.android.apps.sfe.model.SyncLock;
import com.norviro.android.apps.sfe.model.SyncLog;
import com.norviro.android.apps.sfe.model.SyncRecord;
import com.norviro.android.apps.sfe.model.SyncRequest;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.model.User;
import com.norviro.android.apps.sfe.model.Utility;
import com.norviro.android.apps.sfe.model.UtilityInventory;
import com.norviro.android.apps.sfe.model.ZipBrandEntity;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.rest.RestResponse;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.service.Util;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.NetworkUtil;
import com.norviro.android.apps.sfe.util.StringUtils;
import com.norviro.android.apps.sfe.rest.RestOperation;

import custom.dynamic.survey.model.Survey;
import custom.dynamic.survey.model.SurveyAllAnswers;
import custom.dynamic.survey.sync.SyncSurvey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Each instance holds its own lock, sync log and pending lists, while the running flag is static
 * and shared by every instance in the process. Callers construct one with a Context and call
 * execute. Most of the work runs inside asynchronous network callbacks, so execute returns before
 * the sync finishes.
 */
public class MasterSyncExecutor {

    private static final String TAG = LogUtils.makeLogTag(MasterSyncExecutor.class);

    /**
     * Set when a run starts and cleared when its lock is released or a step fails. While it is
     * true, execute starts no new run unless the flag is at least four hours old. Because it is
     * public and static, other code can read or change it, and all instances share it.
     */
    public static boolean isSyncRunning = false;

    /**
     * When isSyncRunning was last set, used to judge whether a running flag is stale.
     */
    private static long syncStartTime = 0L;

    /**
     * Local data store used for every query, save and delete in this class; it stays null if
     * ModelService fails to start in the constructor.
     */
    private NorviroService service;
    private Context context;

    /**
     * Created lazily by getRestClient and reused for every call of this instance; execute sets it
     * before any callback that reads the field directly.
     */
    private RestClient restClient = null;
    /**
     * Pending rows gathered by isSyncRequired, one list per table. sync reads them to build the
     * batch and sets them to null once the batch is dispatched. The MasterSync request keeps its
     * own references to the lists, so clearing these fields does not empty the batch.
     */
    List<DoctorVisit> syncableDoctorVisits;
    List<DoctorVisitBrand> syncableDoctorVisitBrands;
    List<DoctorVisitUtility> syncableDoctorVisitUtilities;
    List<DoctorVisitPOB> syncableDoctorVisitPOBs;
    List<ChemistVisit> syncableChemistVisits;
    List<ChemistVisitDoctorRx> syncableChemistVisitDoctorRxs;
    List<ChemistVisitPOB> syncableChemistVisitPOBs;
    List<StockistVisit> syncableStockistVisits;
    List<StockistVisitStockAndSalesStatement> syncableStockistVisitStockAndSalesStatements;
    List<NonCallActivity> syncableNonCallActivities;
    List<StockDetail> syncableStockDetails;
    /**
     * Single SyncLog row loaded by fetchSyncLog. Its last sync time is sent with both the
     * sync-start and master-sync requests. It is updated after each server result is applied, or a
     * new row is created when none existed.
     */
    SyncLog syncLog;
    /**
     * Lock row saved by aquireSyncLock, whose key travels as the sync id; null when this instance
     * holds no lock, which makes releaseSyncLock do nothing.
     */
    SyncLock syncLock;

    /**
     * Notified only after a sync-end notice succeeds; none of the failure paths call it.
     */
    PreferencesActivity.SyncDone syncDoneListener;

    public void setSyncDoneListener(PreferencesActivity.SyncDone syncDoneListener) {
        this.syncDoneListener = syncDoneListener;
    }

    /**
     * Keeps the context for session, network and toast use and opens the model service. A failure
     * to open it is only logged, so service stays null.
     */
    public MasterSyncExecutor(Context context) {
        this.context = context;
        try {

            this.service = new ModelService(context);
        } catch (Exception e) {
            Log.e(TAG, "Error while staring NorviroService in SyncAdapter", e);

        }
    }

    /**
     * Runs a sync that refreshes the cache afterwards; with no view, the cache is requested in
     * mode 1.
     */
    public void execute() {
        execute(true, null);
    }

    /**
     * Starts one sync run if none is active. callGetCache decides whether a successful run ends
     * with runMasterCache. syncView, when given, is hidden on failure and selects cache mode 0
     * instead of 1. When nothing needs syncing and no lock row exists in the store, it goes
     * straight to a cache refresh in mode 1.
     */
    public void execute(final boolean callGetCache, final View syncView) {
        // Without a user, or with an auth token that is null or empty, no server call is attempted
        // and the method returns at once.
        if (NorviroSessionManager.getNorviroSession(context).getUser() == null
                || NorviroSessionManager.getNorviroSession(context).getAuthToken() == null || ""
                .equals(NorviroSessionManager.getNorviroSession(context).getAuthToken())) {
            return;
        }

        // The client is cached before the network check, so later callbacks that use the field
        // directly find it set.
        restClient = getRestClient();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        Log.d(TAG, "Start of onPerformSync()");
        try {

            // A sync still flagged as running after four hours is treated as stale
            if (isSyncRunning) {
                long lastTime = System.currentTimeMillis();
                // When no log is loaded yet, it is read now. With no log row at all, the last sync
                // time counts as zero, which leaves syncStartTime as the only reference point.
                if (syncLog == null)
                {
                    fetchSyncLog();
                    // The age is measured from the later of the last successful sync time and
                    // when the flag was set.
                    lastTime = syncLog != null ? syncLog.getLastSyncTime() : 0L;
                }
                else
                {
                    lastTime = syncLog.getLastSyncTime();
                }
                // 1000*60*60*4 is 14,400,000 ms. Example: if the last sync ended 5 hours ago and
                // the flag was set 3 hours ago, the later of the two is 3 hours old, so the flag
                // stays set. Once both are 4 hours or more old, the flag is cleared and a new run
                // may start.
                if (System.currentTimeMillis() - Math.max(lastTime, syncStartTime) >= 1000 * 60 * 60 * 4)
                {
                    isSyncRunning = false;
                }
            }
            if (!isSyncRunning) {
                // isSyncRequired both decides and fills the syncable fields. sync calls it again
                // later, so the rows that are sent reflect the store after the sync-start result
                // has been applied.
                if (isSyncRequired()) {
                    // The flag and start time are set before the lock row is saved and before any
                    // network call, so an overlapping execute sees this run as active at once.
                    isSyncRunning = true;
                    syncStartTime = System.currentTimeMillis();
                    // The lock row must exist before the request is built, because its key is the
                    // sync id. Its presence in the store also makes canCacheSafely return false.
                    aquireSyncLock();
                    // Reloaded here so the last sync time sent matches the stored row; zero is
                    // sent when no row exists yet.
                    fetchSyncLog();
                    final SyncRequest syncRequest = new SyncRequest();
                    syncRequest.setLastSyncTime(syncLog != null ? syncLog.getLastSyncTime() : 0L);
                    syncRequest.setSyncId(syncLock.getKey());
                    // The server answers the start notice with changes to apply locally. The
                    // upload itself happens only afterwards, in sync, and both requests carry the
                    // same sync id.
                    getRestClient().api().notifySyncStart(syncRequest,
                            new Callback<RestResponse>() {

                                @Override
                                public void success(RestResponse restResponse, retrofit.client.Response arg1) {
                                    try {

                                        // A missing result skips applying changes, but the run
                                        // still moves on to sync.
                                        if (restResponse.getResult() != null) {
                                            // The counts in this detail come only from the
                                            // server's result lists; processInserts,
                                            // processUpdates and processDeletes add to them in
                                            // turn.
                                            SyncDetail syncDetail = new SyncDetail();
                                            syncDetail.setSyncTime(Calendar.getInstance().getTimeInMillis());
                                            processInserts(restResponse.getResult().getInserts(),
                                                    syncDetail);
                                            processUpdates(restResponse.getResult().getUpdates(),
                                                    syncDetail);
                                            processDeletes(restResponse.getResult().getDeletes(),
                                                    syncDetail);

                                            // The last sync time is stamped only after the changes
                                            // are applied, so a failure while applying them keeps
                                            // the previous time for the next attempt.
                                            if (syncLog == null) {
                                                service.save(new SyncLog(System
                                                        .currentTimeMillis()));
                                            } else {
                                                syncLog.setLastSyncTime(System
                                                        .currentTimeMillis());
                                                service.update(syncLog);
                                            }
                                            try {
                                                // Keeps the SyncDetail history short. When more than
                                                // five rows exist, the oldest are deleted until five
                                                // remain. The comparator orders ids from highest to
                                                // lowest, so the top of the stack holds the lowest
                                                // id and is popped first. Example: ids 1 to 8 are
                                                // stacked with 1 on top; pops remove 1, 2 and 3,
                                                // leaving 4 to 8. The do-while always removes at
                                                // least one row, and the count check guarantees at
                                                // least six exist.
                                                if (service.count(SyncDetail.class,
                                                        new NorviroCriteria<SyncDetail>(
                                                                SyncDetail.class)) > 5) {
                                                    ArrayList<SyncDetail> syncDetails = (ArrayList<SyncDetail>) service
                                                            .find(SyncDetail.class,
                                                                    new NorviroCriteria<SyncDetail>(
                                                                            SyncDetail.class));
                                                    Collections.sort(syncDetails,
                                                            new Comparator<SyncDetail>() {
                                                                @Override
                                                                public int compare(
                                                                        SyncDetail lhs,
                                                                        SyncDetail rhs) {
                                                                    return (int) (rhs.getId()
                                                                            - lhs.getId());
                                                                }
                                                            });
                                                    Stack<SyncDetail> detailStack =
                                                            new Stack<SyncDetail>();
                                                    detailStack.addAll(syncDetails);
                                                    do {
                                                        service.delete(detailStack.pop());
                                                    } while (detailStack.size() > 5);
                                                }

                                                // The unsynced counts are read from the store after
                                                // the server result is applied, so they show what is
                                                // still pending at this moment.
                                                syncDetail
                                                        .setDoctorVisitUnSyncCount(service.count(DoctorVisit.class,
                                                                new NorviroCriteria<DoctorVisit>(
                                                                        DoctorVisit.class)
                                                                        .where("synced", "0")));
                                                syncDetail
                                                        .setChemistVisitUnSyncCount(service.count(ChemistVisit.class,
                                                                new NorviroCriteria<ChemistVisit>(
                                                                        ChemistVisit.class).where(
                                                                        "synced", "0")));
                                                syncDetail.setNonCallUnSyncCount(service.count(NonCallActivity.class,
                                                        new NorviroCriteria<NonCallActivity>(
                                                                NonCallActivity.class).where(
                                                                "synced", "0")));
                                                // Only the server-side counts decide whether this
                                                // start-notice detail is saved; the master-sync
                                                // handler also counts pending rows.
                                                if (syncDetail.getDoctorVisitCount()
                                                        + syncDetail.getChemistVisitCount()
                                                        + syncDetail.getNonCallCount() > 0) {
                                                    service.save(syncDetail);
                                                }
                                            } catch (Exception e) {
                                                // A failure in the history bookkeeping is printed
                                                // and ignored, and the run still continues to sync.
                                                e.printStackTrace();
                                            }
                                        }
                                        // sync gathers the pending rows again and starts the
                                        // upload. Notifications are fetched in the same handler
                                        // right after that, without waiting for the upload's
                                        // answer.
                                        sync(callGetCache, syncView);
                                        Util.getNotifications(getRestClient(), context);
                                    } catch (Exception e) {
                                        // On any failure the view is hidden, the lock released,
                                        // the flag cleared and the error logged.
                                        if(syncView != null) syncView.setVisibility(View.INVISIBLE);
                                        try {
                                            releaseSyncLock();
                                        } catch (Exception e1) {
                                            Log.e(TAG, "Error while releasing sync lock", e1);
                                        } finally {
                                            isSyncRunning = false;
                                        }
                                        Log.e(TAG, "Error while processing sync start response", e);
                                    }
                                }

                                // A failed start notice ends the run. The view is hidden, the lock
                                // row is deleted and the flag is cleared, and no upload is
                                // attempted.
                                @Override
                                public void failure(RetrofitError arg0) {
                                    try {
                                        Log.e(TAG, "Error while releasing sync lock", arg0);
                                        if(syncView != null) syncView.setVisibility(View.INVISIBLE);


                                    } finally {
                                        try {
                                            releaseSyncLock();
                                        } catch (Exception e) {
                                            Log.e(TAG, "Error while releasing sync lock", e);
                                        }
                                        isSyncRunning = false;
                                    }
                                }
                            });
                } else {
                    // Nothing is pending, so the flag is cleared. When no lock row from any run
                    // remains in the store, a cache refresh starts in mode 1.
                    isSyncRunning = false;
                    if (canCacheSafely()) {
                        runMasterCache(1);
                    }
                }
            }
            Log.d(TAG, "onPerformSync() executed successfully");
        } catch (Exception e) {
            // Errors raised before any callback runs, such as from isSyncRequired or from saving
            // the lock, land here. The lock is released and the flag cleared. If releasing also
            // fails, the finally block clears the flag first, and then the wrapped release error
            // leaves execute.
            Log.e(TAG, "Error while performing sync", e);
            try {
                releaseSyncLock();
            } catch (Exception e1) {
                Log.e(TAG, "Error while releasing sync lock", e1);
                throw new RuntimeException(e1);
            } finally {
                isSyncRunning = false;
            }
        }
    }

    /**
     * Loads the single SyncLog row, or null when none is stored, into the syncLog field that
     * execute and sync read.
     */
    private void fetchSyncLog() throws Exception {
        syncLog =
                service.findOne(SyncLog.class, new NorviroCriteria<SyncLog>(SyncLog.class));
    }

    /**
     * Builds and posts the upload batch. It runs isSyncRequired again so the lists reflect changes
     * applied from the sync-start result, tags each row with an operation, and attaches the last
     * sync time and the lock key. The response handler applies the server's result and records
     * history. It then hands off to survey sync and the sync-end notice, whose handlers release
     * the lock and may refresh the cache.
     */
    protected void sync(final boolean callGetCache, final View syncView) throws Exception {
        if (isSyncRequired()) {
            MasterSync data = new MasterSync();

            // setSyncFlags marks each row as DELETE, INSERT or UPDATE in place and returns the
            // same list, so the cast only restores its element type.
            data.setDoctorVisits((List<DoctorVisit>) setSyncFlags(syncableDoctorVisits));
            data.setDoctorVisitBrands((List<DoctorVisitBrand>) setSyncFlags(syncableDoctorVisitBrands));
            data.setDoctorVisitPobs((List<DoctorVisitPOB>) setSyncFlags(syncableDoctorVisitPOBs));
            data.setDoctorVisitUtilities((List<DoctorVisitUtility>) setSyncFlags(syncableDoctorVisitUtilities));
            data.setChemistVisits((List<ChemistVisit>) setSyncFlags(syncableChemistVisits));
            data.setChemistVisitDoctorRxs((List<ChemistVisitDoctorRx>) setSyncFlags(syncableChemistVisitDoctorRxs));
            data.setChemistVisitPobs((List<ChemistVisitPOB>) setSyncFlags(syncableChemistVisitPOBs));
            data.setStockistVisits((List<StockistVisit>) setSyncFlags(syncableStockistVisits));
            data.setStockistVisitStocks((List<StockistVisitStockAndSalesStatement>) setSyncFlags(syncableStockistVisitStockAndSalesStatements));
            data.setNonCallActivities((List<NonCallActivity>) setSyncFlags(syncableNonCallActivities));
            data.setStockDetails((List<StockDetail>) setSyncFlags(syncableStockDetails));
            data.setLastSyncTime(syncLog != null ? syncLog.getLastSyncTime() : 0L);
            // syncLock must still be set here; the sync id ties this upload to the earlier start
            // notice.
            data.setSyncId(syncLock.getKey());

            // The batch is posted asynchronously; the field clearing at the end of sync runs
            // before any answer arrives.
            getRestClient().api().masterSync(data,
                    new Callback<RestResponse>() {

                        @Override
                        public void success(RestResponse restResponse, retrofit.client.Response arg1) {
                            // Tracks whether a sync-end notice has been handed off. When it has,
                            // the lock is released by that notice's callbacks instead of by the
                            // finally block.
                            boolean endNoticePending = false;
                            try {
                                // When the result is null, no changes are applied and no end
                                // notice is sent, and the finally block releases the lock.
                                if (restResponse.getResult() != null) {
                                    SyncDetail syncDetail = new SyncDetail();
                                    syncDetail.setSyncTime(Calendar.getInstance().getTimeInMillis());

                                    processInserts(restResponse.getResult().getInserts(),
                                            syncDetail);
                                    processUpdates(restResponse.getResult().getUpdates(),
                                            syncDetail);
                                    processDeletes(restResponse.getResult().getDeletes(),
                                            syncDetail);

                                    if (syncLog == null) {
                                        service.save(new SyncLog(System.currentTimeMillis()));
                                    } else {
                                        syncLog.setLastSyncTime(System.currentTimeMillis());
                                        service.update(syncLog);
                                    }
                                    try {
                                        // Uses the same history trimming as the start handler:
                                        // more than five rows are cut back to five, removing the
                                        // lowest ids first.
                                        if (service.count(SyncDetail.class,
                                                new NorviroCriteria<SyncDetail>(SyncDetail.class)) > 5) {
                                            ArrayList<SyncDetail> syncDetails = (ArrayList<SyncDetail>) service
                                                    .find(SyncDetail.class,
                                                            new NorviroCriteria<SyncDetail>(
                                                                    SyncDetail.class));
                                            Collections.sort(syncDetails,
                                                    new Comparator<SyncDetail>() {
                                                        @Override
                                                        public int compare(SyncDetail lhs, SyncDetail rhs) {
                                                            return (int) (rhs.getId() - lhs.getId());
                                                        }
                                                    });
                                            Stack<SyncDetail> detailStack = new Stack<SyncDetail>();
                                            detailStack.addAll(syncDetails);
                                            do {
                                                service.delete(detailStack.pop());
                                            } while (detailStack.size() > 5);
                                        }

                                        syncDetail
                                                .setDoctorVisitUnSyncCount(service.count(DoctorVisit.class,
                                                        new NorviroCriteria<DoctorVisit>(
                                                                DoctorVisit.class).where("synced",
                                                                "0")));
                                        syncDetail
                                                .setChemistVisitUnSyncCount(service.count(ChemistVisit.class,
                                                        new NorviroCriteria<ChemistVisit>(
                                                                ChemistVisit.class).where("synced",
                                                                "0")));
                                        syncDetail
                                                .setNonCallUnSyncCount(service.count(NonCallActivity.class,
                                                        new NorviroCriteria<NonCallActivity>(
                                                                NonCallActivity.class).where(
                                                                "synced", "0")));
                                        // Unlike the start handler, this detail is saved even when
                                        // only pending rows remain. A run that left rows unsynced
                                        // is therefore recorded even if the server reported no
                                        // changes.
                                        if (syncDetail.getDoctorVisitCount()
                                                + syncDetail.getChemistVisitCount()
                                                + syncDetail.getNonCallCount()
                                                + syncDetail.getDoctorVisitUnSyncCount()
                                                + syncDetail.getChemistVisitUnSyncCount()
                                                + syncDetail.getNonCallUnSyncCount() > 0) {
                                            service.save(syncDetail);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {

                                        // When SyncSurvey.execute returns true, the sync-end
                                        // notice is sent from the callback passed to it, after
                                        // either success or failure. When it returns false, the
                                        // notice is sent directly below.
                                        final SyncSurvey syncSurvey = new SyncSurvey(context);
                                        if (!syncSurvey.execute(restClient, service, new Callback<RestResponse>() {
                                            @Override
                                            public void success(RestResponse restResponse, retrofit.client.Response response) {
                                                syncSurvey.success(restResponse, response);

                                                // The end notice carries an empty MasterSync; the
                                                // rows themselves went with the earlier masterSync
                                                // request.
                                                restClient.api().notifySyncEnd(new MasterSync(), new Callback<RestResponse>() {
                                                    @Override
                                                    public void success(RestResponse restResponse, retrofit.client.Response response) {
                                                        // The lock row is deleted before any cache refresh
                                                        // starts. Mode 1 is used when no view was passed and
                                                        // mode 0 when one was. The listener is told only on
                                                        // this success path.
                                                        finishSync();
                                                        if (callGetCache) {
                                                            if(syncView == null )
                                                            {
                                                                runMasterCache(1);
                                                            }
                                                            else
                                                            {
                                                                runMasterCache(0);
                                                            }
                                                        }
                                                        if (syncDoneListener != null) {
                                                            syncDoneListener.onSyncComplete();
                                                        }

                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        // The view is hidden and the lock released; the cache
                                                        // refresh and the listener are skipped.
                                                        if(syncView != null) syncView.setVisibility(View.INVISIBLE);
                                                        finishSync();

                                                    }
                                                });
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // Survey sync failed, but the end notice is still
                                                // sent with the same handling as on success, so a
                                                // survey error does not block the cache refresh or
                                                // the listener.
                                                restClient.api().notifySyncEnd(new MasterSync(), new Callback<RestResponse>() {
                                                    @Override
                                                    public void success(RestResponse restResponse, retrofit.client.Response response) {
                                                        finishSync();
                                                        if (callGetCache) {
                                                            if(syncView == null )
                                                            {
                                                                runMasterCache(1);
                                                            }
                                                            else
                                                            {
                                                                runMasterCache(0);
                                                            }
                                                        }
                                                        if (syncDoneListener != null) {
                                                            syncDoneListener.onSyncComplete();
                                                        }

                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        if(syncView != null) syncView.setVisibility(View.INVISIBLE);
                                                        finishSync();

                                                    }
                                                });
                                            }
                                        })) {
                                            // Reached when SyncSurvey.execute returns false; the
                                            // end-notice handlers here match those used after
                                            // survey sync.
                                            restClient.api().notifySyncEnd(new MasterSync(), new Callback<RestResponse>() {
                                                @Override
                                                public void success(RestResponse restResponse, retrofit.client.Response response) {
                                                    finishSync();
                                                    if (callGetCache) {
                                                        if(syncView == null )
                                                        {
                                                            runMasterCache(1);
                                                        }
                                                        else
                                                        {
                                                            runMasterCache(0);
                                                        }
                                                    }
                                                    if (syncDoneListener != null) {
                                                        syncDoneListener.onSyncComplete();
                                                    }

                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    if(syncView != null) syncView.setVisibility(View.INVISIBLE);
                                                    finishSync();

                                                }
                                            });
                                        }
                                        // Set for both branches above, since each has sent, or
                                        // handed to a callback, an end notice whose handlers
                                        // release the lock. If anything before this throws, the
                                        // flag stays false and the finally block releases the
                                        // lock.
                                        endNoticePending = true;

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                // An error while applying the server result hides the view. The
                                // finally block then releases the lock, because no end notice was
                                // handed off.
                                Log.e(TAG, "Error while processing sync response", e);
                                if(syncView != null) syncView.setVisibility(View.INVISIBLE);
                            } finally {
                                // When a sync-end request is in flight, its callbacks release the
                                // lock instead.
                                if (!endNoticePending) {
                                    finishSync();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError arg0) {
                            try {
                                // The error is logged. The finally block then hides the view,
                                // releases the lock and clears the flag.
                                Log.e(TAG, "Error while performing master sync", arg0);
                            } finally {
                                try {
                                    if(syncView != null) syncView.setVisibility(View.INVISIBLE);
                                    releaseSyncLock();
                                } catch (Exception e) {
                                    Log.e(TAG, "Error while releasing sync lock", e);
                                    throw new RuntimeException(e);
                                }
                                isSyncRunning = false;
                            }
                        }
                    });


            // The fields are cleared once the upload is enqueued. The request still holds the list
            // objects, and isSyncRequired fills the fields afresh on the next run.
            syncableChemistVisitDoctorRxs = null;
            syncableChemistVisitPOBs = null;
            syncableChemistVisits = null;
            syncableDoctorVisitBrands = null;
            syncableDoctorVisitPOBs = null;
            syncableDoctorVisits = null;
            syncableDoctorVisitUtilities = null;
            syncableStockistVisits = null;
            syncableStockistVisitStockAndSalesStatements = null;
            syncableNonCallActivities = null;
            syncableStockDetails = null;

        }
    }

    /**
     * Applies server-reported deletions. Each entry's key names a table, mapped to a class by
     * getClassForType, and its value lists the ids that the service processes for that table.
     * Deletions of doctor visits, chemist visits and non-call activities are also added to the
     * matching counts in syncDetail; other tables are applied but not counted. A null map does
     * nothing, while an unknown key throws IllegalArgumentException and stops the remaining
     * entries.
     */
    protected void processDeletes(Map<String, List<Long>> deletes, SyncDetail syncDetail)
            throws Exception {
        if (deletes != null) {
            Set<Map.Entry<String, List<Long>>> set = deletes.entrySet();
            for (Map.Entry<String, List<Long>> entry : set) {
                Class<?> key = getClassForType(entry.getKey());
                List<Long> value = entry.getValue();
                service.processSyncResultForDeletes(value, key);

                if (key == DoctorVisit.class) {
                    syncDetail.setDoctorVisitCount(syncDetail.getDoctorVisitCount() + value.size());
                } else if (key == ChemistVisit.class) {
                    syncDetail
                            .setChemistVisitCount(syncDetail.getChemistVisitCount() + value.size());
                } else if (key == NonCallActivity.class) {
                    syncDetail.setNonCallCount(syncDetail.getNonCallCount() + value.size());
                }
            }
        }
    }

    /**
     * Walks updated ids the same way processDeletes walks deletions. The counts add up across all
     * three process methods. Example: with 3 inserted and 2 updated doctor visits in one result,
     * the doctor visit count ends at 5.
     */
    protected void processUpdates(Map<String, List<Long>> updates, SyncDetail syncDetail)
            throws Exception {
        if (updates != null) {
            Set<Map.Entry<String, List<Long>>> set = updates.entrySet();
            for (Map.Entry<String, List<Long>> entry : set) {
                Class<?> key = getClassForType(entry.getKey());
                List<Long> value = entry.getValue();
                service.processSyncResultForUpdates(value, key);

                if (key == DoctorVisit.class) {
                    syncDetail.setDoctorVisitCount(syncDetail.getDoctorVisitCount() + value.size());
                } else if (key == ChemistVisit.class) {
                    syncDetail
                            .setChemistVisitCount(syncDetail.getChemistVisitCount() + value.size());
                } else if (key == NonCallActivity.class) {
                    syncDetail.setNonCallCount(syncDetail.getNonCallCount() + value.size());
                }
            }
        }
    }

    /**
     * Applies server-reported inserts, where each row is a String array handed to the service for
     * the mapped table. It runs first in both handlers, so its counts start from a fresh
     * SyncDetail, and the update and delete counts add on top of them.
     */
    protected void processInserts(Map<String, List<String[]>> inserts, SyncDetail syncDetail)
            throws Exception {
        if (inserts != null) {
            Set<Map.Entry<String, List<String[]>>> set = inserts.entrySet();
            for (Map.Entry<String, List<String[]>> entry : set) {
                Class<?> key = getClassForType(entry.getKey());
                List<String[]> value = entry.getValue();
                service.processSyncResultForInserts(value, key);

                if (key == DoctorVisit.class) {
                    syncDetail.setDoctorVisitCount(syncDetail.getDoctorVisitCount() + value.size());
                } else if (key == ChemistVisit.class) {
                    syncDetail
                            .setChemistVisitCount(syncDetail.getChemistVisitCount() + value.size());
                } else if (key == NonCallActivity.class) {
                    syncDetail.setNonCallCount(syncDetail.getNonCallCount() + value.size());
                }
            }
        }
    }

    /**
     * Maps the server's table keys to local model classes. A key must match one case exactly,
     * spelling and letter case included, or IllegalArgumentException is thrown. A null key makes
     * the String switch throw NullPointerException.
     */
    private Class<?> getClassForType(String type) {

        Class<?> typeClass = null;
        switch (type) {
            case "DOCTOR_VISIT":
                typeClass = DoctorVisit.class;
                break;

            case "VISIT_BRAND":
                typeClass = DoctorVisitBrand.class;
                break;

            case "DOCTOR_VISIT_POB":
                typeClass = DoctorVisitPOB.class;
                break;

            case "DOCTOR_UTILITIES":
                typeClass = DoctorVisitUtility.class;
                break;

            case "CHEMIST_VISIT":
                typeClass = ChemistVisit.class;
                break;

            case "CHEMIST_VISIT_RX":
                typeClass = ChemistVisitDoctorRx.class;
                break;

            case "CHEMIST_VISIT_POB":
                typeClass = ChemistVisitPOB.class;
                break;

            case "STOCKIST_VISIT":
                typeClass = StockistVisit.class;
                break;

            case "STOCKIST_VISIT_SALES":
                typeClass = StockistVisitStockAndSalesStatement.class;
                break;

            case "NON_CALL_ACTVITIES":
                typeClass = NonCallActivity.class;
                break;

            case "STOCK_DETAILS":
                typeClass = StockDetail.class;
                break;

            default:
                throw new IllegalArgumentException("Invalid type:" + type);
        }

        return typeClass;
    }

    /**
     * Saves a new lock row and keeps it on this instance. The stored row is what canCacheSafely
     * counts, so the cache refresh on execute's no-sync path is skipped while the row exists.
     */
    private void aquireSyncLock() throws Exception {
        SyncLock syncLock = new SyncLock(1, 0);
        this.service.save(syncLock);
        this.syncLock = syncLock;
    }

    /**
     * Deletes this instance's lock row, then clears the field and the running flag. With no lock
     * held it does nothing, not even clearing the flag; finishSync clears the flag in that case.
     */
    private void releaseSyncLock() throws Exception {
        if (syncLock != null) {
            this.service.delete(syncLock);
            syncLock = null;
            isSyncRunning = false;
        }
    }

    /**
     * Releases the lock held by this instance and clears the running flag.
     */
    private void finishSync() {
        try {
            // Release errors are logged rather than thrown, so callers of finishSync always reach
            // the flag reset.
            releaseSyncLock();
        } catch (Exception e) {
            Log.e(TAG, "Error while releasing sync lock", e);
        }
        isSyncRunning = false;
    }

    /**
     * True only when the store holds no lock rows at all. This counts rows left by any instance,
     * not just this one.
     */
    private boolean canCacheSafely() throws Exception {
        int lock = service.count(SyncLock.class, new NorviroCriteria<SyncLock>(SyncLock.class));
        return lock == 0;
    }

    /**
     * Refreshes the master cache in up to three network steps. It first posts the pending rows as
     * a log entry, then, when enabled, uploads a full database dump, then requests the bootstrap
     * cache with the given mode. Each step starts only after the previous step succeeds, and a
     * failed step ends the chain without any message. Without a network, nothing happens.
     */
    private void runMasterCache(final int background) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            restClient = getRestClient();
            // Gathered synchronously before the call. A store error here comes back as a
            // RuntimeException from getUnsyncedData and leaves this method.
            String data = getUnsyncedData();
            restClient.api().sendData(new DataLogs(data, "unsyncedData"), new Callback<Boolean>() {
                @Override
                public void success(Boolean processed, retrofit.client.Response response) {
                    boolean isDbDumpEnabled = false;
                    try {
                        // The GET_DB_DUMP system value, default "0", turns on the dump step when
                        // it equals "1", ignoring case. A failure while reading it leaves the dump
                        // step off.
                        isDbDumpEnabled = BaseService.getSystemValue(context, "GET_DB_DUMP", "0").equalsIgnoreCase("1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (isDbDumpEnabled) {
                            // The dump path also ends in GetBootStrap, but only after the dump
                            // upload succeeds.
                            GetBootStrapWithDBDump(background);
                        } else {
                            GetBootStrap(background);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

    }

    /**
     * Pushes a copy of the whole local database and requests the bootstrap cache only when the
     * server answers true. A false answer or a failed call stops the refresh.
     */
    private void GetBootStrapWithDBDump(final int background) throws Exception {
        restClient.api().pushDumpToMongo(getDatabaseDump(), new Callback<Boolean>() {
            @Override
            public void success(Boolean success, retrofit.client.Response response) {
                try {
                    if (success) {
                        GetBootStrap(background);
                    }
                } catch (Exception e) {
                    // A failure while starting the bootstrap request shows its message and is
                    // rethrown unchecked from the callback.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Requests the master cache with the given mode and, on a non-null result, loads it through
     * CacheLoader before refreshing the survey and zip brand lists. The two follow-up steps sit in
     * separate try blocks, so a failure in one shows a toast and does not stop the other. A
     * failure in cacheAll shows its message and is rethrown, which skips both follow-ups.
     */
    private void GetBootStrap(final int background) throws Exception {
        restClient.api().bootstrapcache(background,
                new Callback<MasterCache>() {

                    @Override
                    public void success(MasterCache result, Response arg1) {

                        // A null result leaves the existing cache untouched.
                        if (result != null) {
                            try {
                                CacheLoader.getInstance(context).cacheAll(result);
                                try
                                {
                                    SyncSurvey syncSurvey  = new SyncSurvey(context);
                                    syncSurvey.getSyncSurveyList();
                                }
                                catch (Exception ex)
                                {
                                    Toast.makeText(context, "Oops.. Can't fatch Survey data currently. \nPlease try again later.", Toast.LENGTH_LONG).show();
                                }

                                try
                                {
                                    ZipBrandSync zipBrandSync  = new ZipBrandSync(context);
                                    // The raw ArrayList cast passes the result's zip brand list on
                                    // as it is; at runtime the list must be an ArrayList.
                                    zipBrandSync.saveZipFileList((ArrayList) result.getZipBrands());
                                }
                                catch (Exception ex)
                                {
                                    Toast.makeText(context, "Oops.. Can't fatch Survey data currently. \nPlease try again later.", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                throw new RuntimeException(e);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError arg0) {
                    }
                });
    }

    /**
     * Reads every row of each listed table, with no filter, into one DatabaseDump for upload. Each
     * cast to ArrayList requires service.find to return that type; otherwise a ClassCastException
     * ends the dump. The lock, log and record tables are included alongside the visit and master
     * data.
     */
    private DatabaseDump getDatabaseDump()throws Exception{
        DatabaseDump database = new DatabaseDump();
        database.setActivityTypes((ArrayList<ActivityType>) service.find(ActivityType.class,
                new NorviroCriteria<ActivityType>(ActivityType.class)));
        database.setBeats((ArrayList<Beat>) service.find(Beat.class,
                new NorviroCriteria<Beat>(Beat.class)));
        database.setBrandMessages((ArrayList<BrandMessage>) service.find(BrandMessage.class,
                new NorviroCriteria<BrandMessage>(BrandMessage.class)));
        database.setBrands((ArrayList<Brand>) service.find(Brand.class,
                new NorviroCriteria<Brand>(Brand.class)));
        database.setBrandSequences((ArrayList<BrandSequence>) service.find(BrandSequence.class,
                new NorviroCriteria<BrandSequence>(BrandSequence.class)));
        database.setCacheLogs((ArrayList<CacheLog>) service.find(CacheLog.class,
                new NorviroCriteria<CacheLog>(CacheLog.class)));
        database.setChemists((ArrayList<Chemist>) service.find(Chemist.class,
                new NorviroCriteria<Chemist>(Chemist.class)));
        database.setChemistVisitDoctorRxes((ArrayList<ChemistVisitDoctorRx>) service.find(ChemistVisitDoctorRx.class,
                new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class)));
        database.setChemistVisitPOBS((ArrayList<ChemistVisitPOB>) service.find(ChemistVisitPOB.class,
                new NorviroCriteria<ChemistVisitPOB>(ChemistVisitPOB.class)));
        database.setChemistVisits((ArrayList<ChemistVisit>) service.find(ChemistVisit.class,
                new NorviroCriteria<ChemistVisit>(ChemistVisit.class)));
        database.setCompetition1Brands((ArrayList<Competition1Brand>) service.find(Competition1Brand.class,
                new NorviroCriteria<Competition1Brand>(Competition1Brand.class)));
        database.setCompetition2Brands((ArrayList<Competition2Brand>) service.find(Competition2Brand.class,
                new NorviroCriteria<Competition2Brand>(Competition2Brand.class)));
        database.setCompetition3Brands((ArrayList<Competition3Brand>) service.find(Competition3Brand.class,
                new NorviroCriteria<Competition3Brand>(Competition3Brand.class)));
        database.setCompetition4Brands((ArrayList<Competition4Brand>) service.find(Competition4Brand.class,
                new NorviroCriteria<Competition4Brand>(Competition4Brand.class)));
        database.setDailyActivities((ArrayList<DailyActivity>) service.find(DailyActivity.class,
                new NorviroCriteria<DailyActivity>(DailyActivity.class)));
        database.setDoctors((ArrayList<Doctor>) service.find(Doctor.class,
                new NorviroCriteria<Doctor>(Doctor.class)));
        database.setDoctorVisitBrands((ArrayList<DoctorVisitBrand>) service.find(DoctorVisitBrand.class,
                new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class)));
        database.setDoctorVisits((ArrayList<DoctorVisit>) service.find(DoctorVisit.class,
                new NorviroCriteria<DoctorVisit>(DoctorVisit.class)));
        database.setDoctorVisitPOBS((ArrayList<DoctorVisitPOB>) service.find(DoctorVisitPOB.class,
                new NorviroCriteria<DoctorVisitPOB>(DoctorVisitPOB.class)));
        database.setDoctorVisitUtilities((ArrayList<DoctorVisitUtility>) service.find(DoctorVisitUtility.class,
                new NorviroCriteria<DoctorVisitUtility>(DoctorVisitUtility.class)));
        database.setLevelOfBrandPrescriptions((ArrayList<LevelOfBrandPrescription>) service.find(LevelOfBrandPrescription.class,
                new NorviroCriteria<LevelOfBrandPrescription>(LevelOfBrandPrescription.class)));
        database.setManagers((ArrayList<Manager>) service.find(Manager.class,
                new NorviroCriteria<Manager>(Manager.class)));
        database.setMobileRcpaMessages((ArrayList<MobileRcpaMessage>) service.find(MobileRcpaMessage.class,
                new NorviroCriteria<MobileRcpaMessage>(MobileRcpaMessage.class)));
        database.setMobileRcpaReports((ArrayList<MobileRcpaReport>) service.find(MobileRcpaReport.class,
                new NorviroCriteria<MobileRcpaReport>(MobileRcpaReport.class)));
        database.setNonCallActivities((ArrayList<NonCallActivity>) service.find(NonCallActivity.class,
                new NorviroCriteria<NonCallActivity>(NonCallActivity.class)));
        database.setNonCallActivityDurations((ArrayList<NonCallActivityDuration>) service.find(NonCallActivityDuration.class,
                new NorviroCriteria<NonCallActivityDuration>(NonCallActivityDuration.class)));
        database.setNonCallActivityTypes((ArrayList<NonCallActivityType>) service.find(NonCallActivityType.class,
                new NorviroCriteria<NonCallActivityType>(NonCallActivityType.class)));
        database.setNotifications((ArrayList<Notification>) service.find(Notification.class,
                new NorviroCriteria<Notification>(Notification.class)));
        database.setSkus((ArrayList<Sku>) service.find(Sku.class,
                new NorviroCriteria<Sku>(Sku.class)));
        database.setStockDetails((ArrayList<StockDetail>) service.find(StockDetail.class,
                new NorviroCriteria<StockDetail>(StockDetail.class)));
        database.setStockists((ArrayList<Stockist>) service.find(Stockist.class,
                new NorviroCriteria<Stockist>(Stockist.class)));
        database.setStockistVisits((ArrayList<StockistVisit>) service.find(StockistVisit.class,
                new NorviroCriteria<StockistVisit>(StockistVisit.class)));
        database.setStockistVisitStockAndSalesStatements((ArrayList<StockistVisitStockAndSalesStatement>) service.find(StockistVisitStockAndSalesStatement.class,
                new NorviroCriteria<StockistVisitStockAndSalesStatement>(StockistVisitStockAndSalesStatement.class)));
        database.setSurveyAllAnswers((ArrayList<SurveyAllAnswers>) service.find(SurveyAllAnswers.class,
                new NorviroCriteria<SurveyAllAnswers>(SurveyAllAnswers.class)));
        database.setSurveys((ArrayList<Survey>) service.find(Survey.class,
                new NorviroCriteria<Survey>(Survey.class)));
        database.setSyncLocks((ArrayList<SyncLock>) service.find(SyncLock.class,
                new NorviroCriteria<SyncLock>(SyncLock.class)));
        database.setSyncLogs((ArrayList<SyncLog>) service.find(SyncLog.class,
                new NorviroCriteria<SyncLog>(SyncLog.class)));
        database.setSyncRecords((ArrayList<SyncRecord>) service.find(SyncRecord.class,
                new NorviroCriteria<SyncRecord>(SyncRecord.class)));
        database.setTerritories((ArrayList<Territory>) service.find(Territory.class,
                new NorviroCriteria<Territory>(Territory.class)));
        database.setUsers((ArrayList<User>) service.find(User.class,
                new NorviroCriteria<User>(User.class)));
        database.setUtilities((ArrayList<Utility>) service.find(Utility.class,
                new NorviroCriteria<Utility>(Utility.class)));
        database.setUtilityInventories((ArrayList<UtilityInventory>) service.find(UtilityInventory.class,
                new NorviroCriteria<UtilityInventory>(UtilityInventory.class)));
        database.setZipBrandEntities((ArrayList<ZipBrandEntity>) service.find(ZipBrandEntity.class,
                new NorviroCriteria<ZipBrandEntity>(ZipBrandEntity.class)));
        database.setZipFileEntities((ArrayList<ZipFileEntity>) service.find(ZipFileEntity.class,
                new NorviroCriteria<ZipFileEntity>(ZipFileEntity.class)));
        return database;
    }

    /**
     * Loads every unsynced row (synced = "0") from eleven tables into the syncable fields and
     * fills in missing parent reference ids on child rows. Most child tables drop rows whose local
     * parent no longer exists. It returns true when any of the eleven fields is non-null, and an
     * empty list counts as non-null. Both execute and sync call it, and each call replaces all
     * eleven fields.
     */
    private boolean isSyncRequired() throws Exception {
        // needSyncFor maps a chemist visit's local id to its server reference id; stock details
        // use it to find their activity's reference.
        Map<Long, String> needSyncFor = new HashMap<Long, String>();
        List<DoctorVisit> localDoctorVisits = service.find(DoctorVisit.class,
                new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("synced", "0"));

        syncableDoctorVisitBrands = service
                .find(DoctorVisitBrand.class, new NorviroCriteria<DoctorVisitBrand>(
                        DoctorVisitBrand.class).where("synced", "0"));
        // Doctor visits are filtered only when validation.doctorInput is "1" and the user's job
        // role is "TM". Example: with unsynced visits 10 and 11 and brand rows pointing only at
        // 10, visit 10 is kept and visit 11 waits until it has a brand row. In every other case
        // all unsynced doctor visits are kept.
        String check = BaseService.getSystemValue(context, "validation.doctorInput", "0");
        if ("1".equalsIgnoreCase(check)) {
            if (NorviroSessionManager.getNorviroSession(context).getUser().getJobRole()
                    .equals("TM")) {
                // Only doctor visits that have at least one brand entry are synced
                Map<Long, Boolean> visitIdWithBrand = new HashMap<Long, Boolean>();
                syncableDoctorVisits = new ArrayList<DoctorVisit>();
                if (syncableDoctorVisitBrands != null && !syncableDoctorVisitBrands.isEmpty()) {
                    for (DoctorVisitBrand brand : syncableDoctorVisitBrands) {
                        visitIdWithBrand.put(brand.getDoctorVisitLocalRefId(), true);
                    }
                }

                if (localDoctorVisits != null && !localDoctorVisits.isEmpty()) {
                    for (DoctorVisit doctorVisit : localDoctorVisits) {
                        if (visitIdWithBrand.containsKey(doctorVisit.getId())) {
                            syncableDoctorVisits.add(doctorVisit);
                        }
                    }
                }
            } else {
                syncableDoctorVisits = localDoctorVisits;
            }
        } else {
            syncableDoctorVisits = localDoctorVisits;
        }

        // map caches each doctor visit's local id and reference id, so the later child tables
        // reuse the lookups made here. An entry may hold a null or blank reference when the visit
        // has none yet, and a cache hit copies that value as it is.
        Map<Long, String> map = new HashMap<Long, String>();
        if (syncableDoctorVisitBrands != null && !syncableDoctorVisitBrands.isEmpty()) {
            List<DoctorVisitBrand> brandSync = new ArrayList<DoctorVisitBrand>();
            for (DoctorVisitBrand dvb : syncableDoctorVisitBrands) {
                // Rows that already carry a parent reference keep it. Otherwise the parent visit
                // is looked up by its local id. A missing visit drops the brand row from this run,
                // and a visit without a reference id leaves the row to be sent with no parent
                // reference.
                if (dvb.getDoctorVisitRefId() == null || dvb.getDoctorVisitRefId().equals("")) {
                    DoctorVisit doctorVisit = service.findById(DoctorVisit.class,
                            dvb.getDoctorVisitLocalRefId());
                    if (doctorVisit == null) {
                        continue;
                    }
                    map.put(doctorVisit.getId(), doctorVisit.getReferenceId());
                    if (doctorVisit.getReferenceId() != null
                            && !"".equals(doctorVisit.getReferenceId().trim())) {
                        dvb.setDoctorVisitRefId(doctorVisit.getReferenceId());
                    }
                }
                brandSync.add(dvb);
            }
            syncableDoctorVisitBrands = brandSync;
        }

        syncableDoctorVisitUtilities = service.find(DoctorVisitUtility.class,
                new NorviroCriteria<DoctorVisitUtility>(DoctorVisitUtility.class).where("synced",
                        "0"));
        if (syncableDoctorVisitUtilities != null && !syncableDoctorVisitUtilities.isEmpty()) {
            List<DoctorVisitUtility> doctorVisitUtilities = new ArrayList<DoctorVisitUtility>();
            for (DoctorVisitUtility dvu : syncableDoctorVisitUtilities) {
                if (dvu.getDoctorVisitRefId() == null || dvu.getDoctorVisitRefId().equals("")) {
                    // The cache is checked first here, and only a miss goes to the store; a
                    // missing visit drops the utility row.
                    if (map.containsKey(dvu.getDoctorVisitLocalRefId())) {
                        dvu.setDoctorVisitRefId(map.get(dvu.getDoctorVisitLocalRefId()));
                    } else {
                        DoctorVisit doctorVisit = service.findById(DoctorVisit.class,
                                dvu.getDoctorVisitLocalRefId());
                        if (doctorVisit == null) {
                            continue;
                        }
                        map.put(doctorVisit.getId(), doctorVisit.getReferenceId());
                        if (doctorVisit.getReferenceId() != null
                                && !"".equals(doctorVisit.getReferenceId().trim())) {
                            dvu.setDoctorVisitRefId(doctorVisit.getReferenceId());
                        }
                    }
                }
                doctorVisitUtilities.add(dvu);
            }
            syncableDoctorVisitUtilities = doctorVisitUtilities;
        }

        syncableDoctorVisitPOBs = service.find(DoctorVisitPOB.class,
                new NorviroCriteria<DoctorVisitPOB>(DoctorVisitPOB.class).where("synced", "0"));
        if (syncableDoctorVisitPOBs != null && !syncableDoctorVisitPOBs.isEmpty()) {
            List<DoctorVisitPOB> doctorVisitPOBs = new ArrayList<DoctorVisitPOB>();
            for (DoctorVisitPOB dvp : syncableDoctorVisitPOBs) {
                if (dvp.getDoctorVisitRefId() == null || dvp.getDoctorVisitRefId().equals("")) {
                    // POB rows resolve the same way as utilities: cache first, then the store,
                    // dropping rows whose visit is gone.
                    if (map.containsKey(dvp.getDoctorVisitLocalRefId())) {
                        dvp.setDoctorVisitRefId(map.get(dvp.getDoctorVisitLocalRefId()));
                    } else {
                        DoctorVisit doctorVisit = service.findById(DoctorVisit.class,
                                dvp.getDoctorVisitLocalRefId());
                        if (doctorVisit == null) {
                            continue;
                        }
                        map.put(doctorVisit.getId(), doctorVisit.getReferenceId());
                        if (doctorVisit.getReferenceId() != null
                                && !"".equals(doctorVisit.getReferenceId().trim())) {
                            dvp.setDoctorVisitRefId(doctorVisit.getReferenceId());
                        }
                    }
                }
                doctorVisitPOBs.add(dvp);
            }
            syncableDoctorVisitPOBs = doctorVisitPOBs;
        }

        syncableChemistVisits = service.find(ChemistVisit.class,
                new NorviroCriteria<ChemistVisit>(ChemistVisit.class).where("synced", "0"));

        // Every unsynced chemist visit is indexed up front, so stock details pointing at one of
        // them need no extra lookup.
        for (ChemistVisit chemistVisit : syncableChemistVisits) {
            needSyncFor.put(chemistVisit.getId(), chemistVisit.getReferenceId());
        }

        syncableChemistVisitDoctorRxs = service.find(ChemistVisitDoctorRx.class,
                new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class).where(
                        "synced", "0"));

        // mapP does for chemist visits what map does for doctor visits, and the Rx and POB rows
        // share it.
        Map<Long, String> mapP = new HashMap<Long, String>();
        if (syncableChemistVisitDoctorRxs != null && !syncableChemistVisitDoctorRxs.isEmpty()) {
            List<ChemistVisitDoctorRx> listDP = new ArrayList<ChemistVisitDoctorRx>();
            for (ChemistVisitDoctorRx cvrx : syncableChemistVisitDoctorRxs) {
                // Rx rows always look up their chemist visit when the reference is missing, and
                // rows whose visit is gone are dropped.
                if (cvrx.getChemistVisitRefId() == null
                        || cvrx.getChemistVisitRefId().equals("")) {
                    ChemistVisit chemistVisit = service.findById(ChemistVisit.class,
                            cvrx.getChemistVisitLocalRefId());
                    if (chemistVisit == null) {
                        continue;
                    }
                    mapP.put(chemistVisit.getId(), chemistVisit.getReferenceId());
                    if (chemistVisit.getReferenceId() != null
                            && !"".equals(chemistVisit.getReferenceId().trim())) {
                        cvrx.setChemistVisitRefId(chemistVisit.getReferenceId());
                    }
                }
                listDP.add(cvrx);
            }
            syncableChemistVisitDoctorRxs = listDP;
        }

        syncableChemistVisitPOBs = service.find(ChemistVisitPOB.class,
                new NorviroCriteria<ChemistVisitPOB>(ChemistVisitPOB.class).where("synced", "0"));
        if (syncableChemistVisitPOBs != null && !syncableChemistVisitPOBs.isEmpty()) {
            List<ChemistVisitPOB> visitPOBs = new ArrayList<ChemistVisitPOB>();
            for (ChemistVisitPOB cvpob : syncableChemistVisitPOBs) {
                if (cvpob.getChemistVisitRefId() == null || cvpob.getChemistVisitRefId().equals("")) {
                    // POB rows consult mapP first, so a visit already looked up for an Rx row is
                    // not read again.
                    if (mapP.containsKey(cvpob.getChemistVisitLocalRefId())) {
                        cvpob.setChemistVisitRefId(mapP.get(cvpob.getChemistVisitLocalRefId()));
                    } else {
                        ChemistVisit chemistVisit = service.findById(ChemistVisit.class,
                                cvpob.getChemistVisitLocalRefId());
                        if (chemistVisit == null) {
                            continue;
                        }
                        mapP.put(chemistVisit.getId(), chemistVisit.getReferenceId());
                        if (chemistVisit.getReferenceId() != null
                                && !"".equals(chemistVisit.getReferenceId().trim())) {
                            cvpob.setChemistVisitRefId(chemistVisit.getReferenceId());
                        }
                    }
                }
                visitPOBs.add(cvpob);
            }
            syncableChemistVisitPOBs = visitPOBs;
        }

        syncableStockistVisits = service.find(StockistVisit.class,
                new NorviroCriteria<StockistVisit>(StockistVisit.class).where("synced", "0"));

        syncableStockistVisitStockAndSalesStatements = service.find(
                StockistVisitStockAndSalesStatement.class,
                new NorviroCriteria<StockistVisitStockAndSalesStatement>(
                        StockistVisitStockAndSalesStatement.class).where("synced", "0"));
        if (syncableStockistVisitStockAndSalesStatements != null
                && !syncableStockistVisitStockAndSalesStatements.isEmpty()) {
            List<StockistVisitStockAndSalesStatement> listS = new ArrayList<StockistVisitStockAndSalesStatement>();
            for (StockistVisitStockAndSalesStatement svss : syncableStockistVisitStockAndSalesStatements) {
                // Stockist statements have no cache. Each row lacking a reference reads its
                // stockist visit, and a missing visit drops the row.
                if (svss.getStockistVisitRefId() == null
                        || svss.getStockistVisitRefId().equals("")) {
                    StockistVisit stockistVisit = service.findById(StockistVisit.class,
                            svss.getStockistVisitLocalRefId());
                    if (stockistVisit == null) {
                        continue;
                    }
                    if (stockistVisit.getReferenceId() != null
                            && !"".equals(stockistVisit.getReferenceId().trim())) {
                        svss.setStockistVisitRefId(stockistVisit.getReferenceId());
                    }
                }
                listS.add(svss);
            }
            syncableStockistVisitStockAndSalesStatements = listS;
        }

        syncableNonCallActivities = service.find(NonCallActivity.class,
                new NorviroCriteria<NonCallActivity>(NonCallActivity.class).where("synced", "0"));
        if (syncableNonCallActivities != null && !syncableNonCallActivities.isEmpty()) {
            List<NonCallActivity> nca = new ArrayList<NonCallActivity>();
            for (NonCallActivity nonCA : syncableNonCallActivities) {
                // Non-call activities resolve their doctor visit through the same cache, but a row
                // whose visit is missing is still kept and sent without a reference.
                if (nonCA.getDoctorVisitRefId() == null || nonCA.getDoctorVisitRefId().equals("")) {
                    if (map.containsKey(nonCA.getDoctorVisitLocalRefId())) {
                        nonCA.setDoctorVisitRefId(map.get(nonCA.getDoctorVisitLocalRefId()));
                    } else {
                        DoctorVisit doctorVisit = service.findById(DoctorVisit.class,
                                nonCA.getDoctorVisitLocalRefId());
                        if (doctorVisit != null) {
                            map.put(doctorVisit.getId(), doctorVisit.getReferenceId());
                            if (doctorVisit.getReferenceId() != null
                                    && !"".equals(doctorVisit.getReferenceId().trim())) {
                                nonCA.setDoctorVisitRefId(doctorVisit.getReferenceId());
                            }
                        }
                    }
                }
                nca.add(nonCA);

            }
            syncableNonCallActivities = nca;
        }

        syncableStockDetails = service.find(StockDetail.class,
                new NorviroCriteria<StockDetail>(StockDetail.class).where("synced", "0"));

        if (syncableStockDetails != null && !syncableStockDetails.isEmpty()) {
            List<StockDetail> sds = new ArrayList<StockDetail>();
            for (StockDetail sd : syncableStockDetails) {
                // A stock detail's activity id is treated as a chemist visit id. needSyncFor is
                // checked first, then the store, and a missing visit drops the row. Visits found
                // in the store are added to needSyncFor for later rows.
                if (sd.getActivityRefId() == null || sd.getActivityRefId().equals("")) {
                    if (needSyncFor.containsKey(sd.getActivityId())) {
                        sd.setActivityRefId(needSyncFor.get(sd.getActivityId()));
                    } else {
                        ChemistVisit chemistVisit = service.findById(ChemistVisit.class,
                                sd.getActivityId());
                        if (chemistVisit == null) {
                            continue;
                        }
                        needSyncFor.put(chemistVisit.getId(), chemistVisit.getReferenceId());
                        if (chemistVisit.getReferenceId() != null
                                && !"".equals(chemistVisit.getReferenceId().trim())) {
                            sd.setActivityRefId(chemistVisit.getReferenceId());
                        }
                    }
                }
                sds.add(sd);
            }
            syncableStockDetails = sds;
        }
        return (syncableDoctorVisits != null || syncableDoctorVisitBrands != null
                || syncableDoctorVisitUtilities != null || syncableDoctorVisitPOBs != null
                || syncableChemistVisits != null || syncableChemistVisitDoctorRxs != null
                || syncableChemistVisitPOBs != null || syncableStockistVisits != null
                || syncableStockistVisitStockAndSalesStatements != null
                || syncableNonCallActivities != null || syncableStockDetails != null);
    }

    /**
     * Tags each row in place with the operation the server should apply and returns the same list.
     * A deleted value of 1 wins over everything; otherwise a row with no reference id is new, and
     * one with a reference id is an update. Example: deleted 1 with no reference gives DELETE,
     * deleted 0 with no reference gives INSERT, and deleted 0 with a reference gives UPDATE. The
     * list must not be null.
     */
    private List<? extends NorviroModel> setSyncFlags(List<? extends NorviroModel> items) {
        for (NorviroModel model : items) {
            if (model.getDeleted() == 1) {
                model.setOperation(RestOperation.DELETE);
                continue;
            } else if (!StringUtils.hasLength(model.getReferenceId())) {
                model.setOperation(RestOperation.INSERT);
                continue;
            } else {
                model.setOperation(RestOperation.UPDATE);
            }
        }
        return items;
    }

    /**
     * Collects the unsynced rows of ten tables into one JSON array for the log that runMasterCache
     * posts. Its local lists shadow the fields of the same names, so the pending lists of a
     * running sync are not touched.
     */
    private String getUnsyncedData() {
        try {
            List<DoctorVisit> syncableDoctorVisits = service.find(DoctorVisit.class,
                    new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("synced", "0"));
            List<DoctorVisitBrand> syncableDoctorVisitBrands = service
                    .find(DoctorVisitBrand.class, new NorviroCriteria<DoctorVisitBrand>(
                            DoctorVisitBrand.class).where("synced", "0"));
            List<DoctorVisitUtility> syncableDoctorVisitUtilities = service.find(DoctorVisitUtility.class,
                    new NorviroCriteria<DoctorVisitUtility>(DoctorVisitUtility.class).where("synced",
                            "0"));
            List<DoctorVisitPOB> syncableDoctorVisitPOBs = service.find(DoctorVisitPOB.class,
                    new NorviroCriteria<DoctorVisitPOB>(DoctorVisitPOB.class).where("synced", "0"));
            List<ChemistVisit>  syncableChemistVisits = service.find(ChemistVisit.class,
                    new NorviroCriteria<ChemistVisit>(ChemistVisit.class).where("synced", "0"));
            List<ChemistVisitDoctorRx>  syncableChemistVisitDoctorRxs = service.find(ChemistVisitDoctorRx.class,
                    new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class).where(
                            "synced", "0"));
            List<ChemistVisitPOB>  syncableChemistVisitPOBs = service.find(ChemistVisitPOB.class,
                    new NorviroCriteria<ChemistVisitPOB>(ChemistVisitPOB.class).where("synced", "0"));
            List<StockistVisit>  syncableStockistVisits = service.find(StockistVisit.class,
                    new NorviroCriteria<StockistVisit>(StockistVisit.class).where("synced", "0"));
            List<StockistVisitStockAndSalesStatement>  syncableStockistVisitStockAndSalesStatements = service.find(
                    StockistVisitStockAndSalesStatement.class,
                    new NorviroCriteria<StockistVisitStockAndSalesStatement>(
                            StockistVisitStockAndSalesStatement.class).where("synced", "0"));
            List<NonCallActivity>  syncableNonCallActivities = service.find(NonCallActivity.class,
                    new NorviroCriteria<NonCallActivity>(NonCallActivity.class).where("synced", "0"));


            JSONArray jsonArray = new JSONArray();
            for(DoctorVisit item : syncableDoctorVisits){
                // Each row is serialised by Gson to a JSON string and stored as a string element.
                // The result is therefore an array of JSON-encoded strings rather than nested
                // objects: two rows give ["{...}","{...}"], with each inner object escaped.
                Gson gson = new Gson();
                String json = gson.toJson(item); // serializes target to Json
                jsonArray.put(json);
            }

            for(DoctorVisitBrand item : syncableDoctorVisitBrands){
                Gson gson = new Gson();
                String json = gson.toJson(item); // serializes target to Json
                jsonArray.put(json);
            }

            for(DoctorVisitUtility item : syncableDoctorVisitUtilities){
                Gson gson = new Gson();
                String json = gson.toJson(item); // serializes target to Json
                jsonArray.put(json);
            }

            for(DoctorVisitPOB item : syncableDoctorVisitPOBs){
                Gson gson = new Gson();
                String json = gson.toJson(item); // serializes target to Json
                jsonArray.put(json);
            }


            for(ChemistVisit item : syncableChemistVisits){
                Gson gson = new Gson();
                String json = gson.toJson(item); // serializes target to Json
                jsonArray.put(json);
            }

            for(ChemistVisitDoctorRx item : syncableChemistVisitDoctorRxs){
                Gson gson = new Gson();
                String json = gson.toJson(item); // serializes target to Json
                jsonArray.put(json);
            }


            for(ChemistVisitPOB item : syncableChemistVisitPOBs){
                Gson gson = new Gson();
                String json = gson.toJson(item); // serializes target to Json
                jsonArray.put(json);
            }

            for(StockistVisit item : syncableStockistVisits){
                Gson gson = new Gson();
                String json = gson.toJson(item); // serializes target to Json
                jsonArray.put(json);
            }

            for(StockistVisitStockAndSalesStatement item : syncableStockistVisitStockAndSalesStatements){
                Gson gson = new Gson();
                String json = gson.toJson(item); // serializes target to Json
                jsonArray.put(json);
            }

            for(NonCallActivity item : syncableNonCallActivities){
                Gson gson = new Gson();
                String json = gson.toJson(item); // serializes target to Json
                jsonArray.put(json);
            }

            return jsonArray.toString();
        }
        catch (Exception e )
        {
            // Any store or serialisation error is rethrown unchecked, which ends runMasterCache
            // before the log is posted.
            throw new RuntimeException(e);
        }
    }
    /**
     * Creates the client on first use and returns the same instance afterwards, so all calls made
     * by one executor share one client.
     */
    private RestClient getRestClient() {
        if (restClient == null) {
            restClient = new RestClient(context);
            return restClient;
        } else {
            return restClient;
        }
    }
}
