/*
 * Settings screen that shows the last sync time and lets the user start a sync, pull all data from
 * the server, upload local visit records, request a report unlock, download video packages, open
 * report screens or log out. Two progress views double as busy flags: syncNow and getCache each do
 * nothing while their view is visible, and the SyncDone listener hides the view again when
 * MasterSyncExecutor finishes. The model service created in onCreate and the lazily built
 * RestClient are shared by these actions. The DownloadFile task writes extracted file records and
 * the package's unzip flag back through that service.
 */
package com.norviro.android.apps.sfe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.norviro.android.apps.sfe.core.MasterSyncExecutor;
import com.norviro.android.apps.sfe.core.ZipFileEntity;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.ChemistVisitPOB;
import com.norviro.android.apps.sfe.model.DataLogs;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.DoctorVisitPOB;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.model.SyncLog;
import com.norviro.android.apps.sfe.model.ZipBrandEntity;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.service.Util;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.util.NetworkUtil;
import com.norviro.android.apps.sfe.util.StaticOperations;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PreferencesActivity extends AbstractFragmentAsyncActivity {

    /**
     * Built on first use by getRestClient and then reused for uploads, unlock checks and package
     * downloads.
     */
    private RestClient restClient;

    /**
     * getCache treats this view's visibility as an in-progress flag. Every exit path must set it
     * back to GONE, or later taps return early forever.
     */
    @InjectView(R.id.getCacheProgress)
    View progress;
    /**
     * Plays the same busy-flag role for syncNow. In this class only the SyncDone listener's
     * finally block hides it.
     */
    @InjectView(R.id.getSyncProgress)
    View syncProgress;
    @InjectView(R.id.pref_sync_last_sync_time)
    TextView mLastSyncTime;

    /**
     * Created in onCreate. downloadZipAndExtract and DownloadFile re-create it when it is null.
     */
    private NorviroService service;
    /**
     * Holds the SyncLog row read at startup; it is re-read after each completed sync to refresh
     * the label.
     */
    private SyncLog syncLog;

    public PreferencesActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate, setContentView and injection all sit in this try; the layout is set
        // first, so a failure reading the sync log still leaves the views injected.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_preferences);
            ButterKnife.inject(this);
            service = new ModelService(getApplicationContext());
            String lastSync = "";
            // The criteria has no conditions, so this takes whichever single row findOne returns
            // for the SyncLog table. getLastSyncTime is used as epoch milliseconds for the Date.
            syncLog = service.findOne(SyncLog.class, new NorviroCriteria<SyncLog>(SyncLog.class));
            // A missing row means no sync has been logged yet, so the label shows fixed text
            // instead of a date.
            if (syncLog == null) {
                lastSync = "Never till date";
            } else {
                lastSync = DateTimeUtil.getFullDate(new Date(syncLog.getLastSyncTime()));
            }
            mLastSyncTime.setText("Last synced on: " + lastSync);
            // Runs last inside the try, so an exception from the lookup or formatting above also
            // skips the Up-button setup.
            resetActionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
    }

    @OnClick(R.id.pref_syn_now)
    public void syncNow() {
        try {
            // A visible view means a sync started here is still running. A second tap does nothing
            // until the completion listener hides it.
            if (syncProgress.getVisibility() != View.VISIBLE) {
                syncProgress.setVisibility(View.VISIBLE);
                MasterSyncExecutor executor = new MasterSyncExecutor(getApplicationContext());
                executor.setSyncDoneListener(new SyncDone() {
                    @Override
                    public void onSyncComplete() {
                        try {
                            String lastSync = "";
                            // Repeats the startup lookup so the label reflects the time the
                            // executor just recorded.
                            syncLog = service.findOne(SyncLog.class, new NorviroCriteria<SyncLog>(SyncLog.class));
                            if (syncLog == null) {
                                lastSync = "Never till date";
                            } else {
                                lastSync = DateTimeUtil.getFullDate(new Date(syncLog.getLastSyncTime()));
                            }
                            mLastSyncTime.setText("Last synced on: " + lastSync);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Placed in finally so the busy flag clears even if reading or
                            // formatting the log throws; otherwise syncNow could never start again
                            // on this screen.
                            syncProgress.setVisibility(View.GONE);
                        }
                    }
                });
                // Passes false where getCache passes true, and hands the progress view to the
                // executor.
                executor.execute(false, syncProgress);
            }
        } catch (Exception e) {
            // Only exceptions from creating and starting the executor reach here. Failures inside
            // the completion listener are caught there.
            toast("Error: " + e.getMessage());
            Log.e(TAG, "Error while checking sync logs", e);
        }
    }

    @OnClick(R.id.pref_sync_states)
    public void syncStates() {
        Intent intentToSyncStates = new Intent(this, SyncStatistics.class);
        startActivity(intentToSyncStates);
    }

    @OnClick(R.id.pref_feedback)
    public void feedback() {
        startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));
    }

    @OnClick(R.id.pref_live_report)
    public void memberReport() {
        startActivity(new Intent(getApplicationContext(), MemberReportActivity.class));
    }

    @OnClick(R.id.pref_missed_call_report)
    public void missedCallReport() {
        startActivity(new Intent(getApplicationContext(), MissedCallReportActivity.class));
    }

    @OnClick(R.id.pref_reminder_reports)
    public void ReminderReport() {
        startActivity(new Intent(getApplicationContext(), ReminderActivity.class));
    }

    @OnClick(R.id.pref_logout)
    public void logout() {
        new MaterialDialog.Builder(this).title("Logout?").content("Are you sure you want to logout?\nNext login will need you to be in network!").positiveText(R.string.button_yes).negativeText(R.string.button_no).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                try {
                    // Deletes the stored user record and wipes the private preferences file. A
                    // failure is only logged, so the session is still cleared below.
                    service.delete(NorviroSessionManager.getNorviroSession(getApplicationContext()).getUser());
                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("infinity", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.clear();
                    editor.apply();
                } catch (Exception e) {
                    Log.e(TAG, "Error while logging out", e);
                }
                // Sits outside the try so the in-memory session loses its user even when the
                // cleanup above failed.
                NorviroSessionManager.getNorviroSession(getApplicationContext()).setUser(null);
                Intent intent = new Intent(getApplicationContext(), BootstrapActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the task's whole back stack, so Back
                // from the bootstrap screen cannot return to a logged-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // Closes this screen as well, in case it survives the task reset.
                finish();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
            }
        }).build().show();
    }

    @OnClick(R.id.unlock)
    public void unlock() {
        // Status 1 means the request was processed and 0 means it was not. Any other value is
        // treated as an error, and the user is asked to log in again.
        int unlockStatus = Util.getNotifications(getRestClient(), getApplicationContext());
        if (unlockStatus == 1) {
            toast("Your unlocking request has been processed successfully.\n If you still find your reports locked please contact Infinity helpdesk\n\nOr do `get Data From Server` Unlock Report.");
        } else if (unlockStatus == 0) {
            toast("Your unlocking request is not processed.\n Please contact Infinity helpdesk");
        } else {
            toast("There was a problem complete your request.\n Please try to logout and login again.\n If the problem persists please contact Infinity helpdesk");
        }
    }

    @OnClick(R.id.pref_Send_Data)
    public void sendData() {
        try {
            // Loads every row of ten tables with empty criteria, so nothing is filtered by date or
            // by sync state.
            List<DoctorVisit> list = service.find(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class));
            List<DoctorVisitBrand> doctorVisitBrands = service.find(DoctorVisitBrand.class, new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class));
            List<DoctorVisitUtility> doctorVisitUtilities = service.find(DoctorVisitUtility.class, new NorviroCriteria<DoctorVisitUtility>(DoctorVisitUtility.class));
            List<DoctorVisitPOB> doctorVisitPOBs = service.find(DoctorVisitPOB.class, new NorviroCriteria<DoctorVisitPOB>(DoctorVisitPOB.class));
            List<ChemistVisit> chemistVisits = service.find(ChemistVisit.class, new NorviroCriteria<ChemistVisit>(ChemistVisit.class));
            List<ChemistVisitDoctorRx> chemistVisitDoctorRxes = service.find(ChemistVisitDoctorRx.class, new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class));
            List<ChemistVisitPOB> chemistVisitPOBs = service.find(ChemistVisitPOB.class, new NorviroCriteria<ChemistVisitPOB>(ChemistVisitPOB.class));
            List<StockistVisit> stockistVisits = service.find(StockistVisit.class, new NorviroCriteria<StockistVisit>(StockistVisit.class));
            List<StockistVisitStockAndSalesStatement> stockistVisitStockAndSalesStatements = service.find(StockistVisitStockAndSalesStatement.class, new NorviroCriteria<StockistVisitStockAndSalesStatement>(StockistVisitStockAndSalesStatement.class));
            List<NonCallActivity> nonCallActivities = service.find(NonCallActivity.class, new NorviroCriteria<NonCallActivity>(NonCallActivity.class));
            JSONArray doctorVisitstest = new JSONArray();

            // Each record becomes a Gson JSON string, stored as a string element. The array holds
            // quoted JSON text rather than nested objects: two visits give an array of two
            // strings, and an empty table gives [].
            for (DoctorVisit doctorVisit : list) {
                Gson gson = new Gson();
                String result = gson.toJson(doctorVisit);
                doctorVisitstest.put(result);
            }

            JSONArray doctorVisitBrandstest = new JSONArray();
            for (DoctorVisitBrand doctorVisitBrand : doctorVisitBrands) {
                Gson gson = new Gson();
                String result = gson.toJson(doctorVisitBrand);
                doctorVisitBrandstest.put(result);
            }

            JSONArray doctorVisitUtilitiestest = new JSONArray();
            for (DoctorVisitUtility doctorVisitUtility : doctorVisitUtilities) {
                Gson gson = new Gson();
                String result = gson.toJson(doctorVisitUtility);
                doctorVisitUtilitiestest.put(result);
            }

            JSONArray doctorVisitPOBstest = new JSONArray();
            for (DoctorVisitPOB doctorVisitPOB : doctorVisitPOBs) {
                Gson gson = new Gson();
                String result = gson.toJson(doctorVisitPOB);
                doctorVisitPOBstest.put(result);
            }

            JSONArray chemistVisitstest = new JSONArray();
            for (ChemistVisit chemistVisit : chemistVisits) {
                Gson gson = new Gson();
                String result = gson.toJson(chemistVisit);
                chemistVisitstest.put(result);
            }

            JSONArray chemistVisitDoctorRxstest = new JSONArray();
            for (ChemistVisitDoctorRx chemistVisitDoctorRx : chemistVisitDoctorRxes) {
                Gson gson = new Gson();
                String result = gson.toJson(chemistVisitDoctorRx);
                chemistVisitDoctorRxstest.put(result);
            }

            JSONArray chemistVisitPOBstest = new JSONArray();
            for (ChemistVisitPOB chemistVisitPOB : chemistVisitPOBs) {
                Gson gson = new Gson();
                String result = gson.toJson(chemistVisitPOB);
                chemistVisitPOBstest.put(result);
            }

            JSONArray stockistVisitstest = new JSONArray();
            for (StockistVisit stockistVisit : stockistVisits) {
                Gson gson = new Gson();
                String result = gson.toJson(stockistVisit);
                stockistVisitstest.put(result);
            }

            JSONArray stockistVisitStockstest = new JSONArray();
            for (StockistVisitStockAndSalesStatement stockistVisitStockAndSalesStatement : stockistVisitStockAndSalesStatements) {
                Gson gson = new Gson();
                String result = gson.toJson(stockistVisitStockAndSalesStatement);
                stockistVisitStockstest.put(result);
            }

            JSONArray noncalls = new JSONArray();
            for (NonCallActivity nonCallActivity : nonCallActivities) {
                Gson gson = new Gson();
                String result = gson.toJson(nonCallActivity);
                noncalls.put(result);
            }

            JSONObject jsonInfo = new JSONObject();

            // App Info carries only whether a master sync was running when the upload was built.
            jsonInfo.put("isSyncRunning", MasterSyncExecutor.isSyncRunning);

            // The eleven uploads are queued independently, and none waits for another. Their
            // completion order isn't fixed. Results are only logged, so a failed upload is neither
            // retried nor shown to the user.
            getRestClient().api().sendData(new DataLogs(doctorVisitstest.toString(), "Doctor Visit"),
                    new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    });

            getRestClient().api().sendData(new DataLogs(doctorVisitBrandstest.toString(), "Doctor Visit Brand")
                    , new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    });

            getRestClient().api().sendData(new DataLogs(doctorVisitPOBstest.toString(), "Doctor Visit POB")
                    , new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    });
            // Utility records are uploaded under the label Doctor Visit Inputs.
            getRestClient().api().sendData(new DataLogs(doctorVisitUtilitiestest.toString(), "Doctor Visit Inputs")
                    , new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    });

            getRestClient().api().sendData(new DataLogs(chemistVisitstest.toString(), "Chemist Visit")
                    , new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    });

            getRestClient().api().sendData(new DataLogs(chemistVisitPOBstest.toString(), "Chemist Visit POB")
                    , new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    });

            getRestClient().api().sendData(new DataLogs(chemistVisitDoctorRxstest.toString(), "Chemist Visit Rx")
                    , new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    });

            getRestClient().api().sendData(new DataLogs(stockistVisitstest.toString(), "Stockist visit")
                    , new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    });

            getRestClient().api().sendData(new DataLogs(stockistVisitStockstest.toString(), "Stockist visit Stocks")
                    , new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    });

            getRestClient().api().sendData(new DataLogs(noncalls.toString(), "Non call Activity")
                    , new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    });
            getRestClient().api().sendData(new DataLogs(jsonInfo.toString(), "App Info")
                    , new Callback<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean, Response response) {
                            Log.d(TAG, "Success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "Failed");
                        }
                    }
            );

        } catch (Exception exception) {
            // Any failure while reading or serializing is logged and then rethrown unchecked, so
            // it leaves the click handler instead of showing a toast.
            Log.e(TAG, "Error while processing request", exception);
            throw new RuntimeException(exception);
        }
    }

    @OnClick(R.id.getCacheLabel)
    public void getDataFromServer() {
        getCache();
    }

    @OnClick(R.id.getCache)
    public void getCache() {
        try {
            // Returns while a fetch is pending, including while the confirmation dialog is open,
            // because the view is shown before the dialog.
            if (progress.getVisibility() == View.VISIBLE) {
                return;
            }
            // When offline, only an informational dialog appears, and the progress view is left
            // untouched.
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                new MaterialDialog.Builder(this).title("Network Unavailable").content("You do not have network access to perform this operation. Please try later when the network is available!").positiveText(R.string.button_ok).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }
                }).build().show();
            } else {
                // Set before the dialog is built so a second tap cannot open another confirmation.
                progress.setVisibility(View.VISIBLE);
                new MaterialDialog.Builder(this).title("Sync Records").content("Get all your data from the server? This would include your call reporting and RCPA data also.").positiveText(R.string.button_yes).negativeText(R.string.button_no).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        MasterSyncExecutor executor = new MasterSyncExecutor(getApplicationContext());
                        executor.setSyncDoneListener(new SyncDone() {
                            @Override
                            public void onSyncComplete() {
                                try {
                                    // Clearing the busy flag here re-enables the fetch once the
                                    // executor reports completion.
                                    progress.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // true selects the full fetch, as opposed to the false passed by syncNow.
                        executor.execute(true, progress);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Declining must hide the view; otherwise the guard at the top would block
                        // every later fetch.
                        dialog.dismiss();
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }
                }).build().show();
            }
        } catch (Exception e) {
            toast("Error: " + e.getMessage());
            Log.e(TAG, "Error while checking sync logs", e);
            // Resets the busy flag when the network check or dialog setup throws.
            progress.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.pref_download_videos)
    public void downloadZipAndExtract() {
        if (restClient == null) {
            restClient = getRestClient();
        }
        try {
            if (service == null) {
                service = new ModelService(getApplicationContext());
            }
            // The result is cast to ArrayList; a cast or query failure lands in the catch, which
            // shows the failure toast.
            final ArrayList<ZipBrandEntity> zipBrandEntities = (ArrayList<ZipBrandEntity>) service.find(ZipBrandEntity.class, new NorviroCriteria<ZipBrandEntity>(ZipBrandEntity.class));
            ArrayList<String> zips = new ArrayList<>();
            if (zipBrandEntities != null && !zipBrandEntities.isEmpty()) {
                // zips is filled in the same order as zipBrandEntities, so the index the user
                // picks maps straight back into that list.
                for (ZipBrandEntity zipBrandEntity : zipBrandEntities) {
                    zips.add(zipBrandEntity.getReferenceId());
                }
                new MaterialDialog.Builder(this).title("Click On Below Video Packages").items(zips).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Starts a new task for each selection, since an AsyncTask instance can be
                        // executed only once.
                        new DownloadFile().execute(zipBrandEntities.get(which));
                    }
                }).build().show();
            } else {
                toast("Sorry there is no videos to download.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("Failed to show List of Files.");
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onNavigateUp() {
        // finish runs before super, so the activity closes whatever the framework's Up handling
        // returns.
        finish();
        return super.onNavigateUp();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Lazily creates the shared client so every caller gets the same instance for this activity.
     */
    private RestClient getRestClient() {
        if (restClient == null) {
            restClient = new RestClient(getApplicationContext());
        }
        return restClient;
    }

    /**
     * Downloads and unpacks each given package in the background while updating a progress dialog.
     * It then records every extracted file on the main thread and marks the package as unzipped.
     */
    class DownloadFile extends AsyncTask<ZipBrandEntity, Float, Boolean> {

        /**
         * Inside this class, progress means this float, which shadows the activity's progress
         * view. Each reported percentage is compared against it.
         */
        float progress = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (restClient == null) {
                restClient = getRestClient();
            }
            // false is passed with the message when the dialog is shown; cancellation and the post
            // step dismiss the dialog.
            showProgressDialog("Downloading Package...", false);
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            // Trace with progress at 0: a report of 3.0 changes nothing, and 42.5 shows "42.5 %
            // File Downloaded". A report of 100.0 passes both checks, so the percent text is
            // replaced at once by the unzipping message.
            if (values[0] - progress > 5) {
                updateProggressDialogMessage(values[0] + " % File Downloaded");
            }
            if (values[0] >= 100) {
                updateProggressDialogMessage("Unzipping Package.");
            }
        }

        /**
         * Both cancellation callbacks dismiss the dialog, because onPostExecute does not run after
         * a cancel.
         */
        @Override
        protected void onCancelled(Boolean s) {
            super.onCancelled(s);
            dismissProgressDialog();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissProgressDialog();
        }

        /**
         * Holds the last package processed by doInBackground. onPostExecute reads it, so with
         * several arguments only the final package gets its files recorded.
         */
        ZipBrandEntity zipBrandEntity;

        @Override
        protected Boolean doInBackground(ZipBrandEntity... ref) {
            try {
                for (ZipBrandEntity refIds : ref) {
                    zipBrandEntity = refIds;
                    // The download result goes straight into extraction. The zip is named after
                    // the reference id in the cache directory and unpacked into a folder of that
                    // id under the files directory. The returned object's run() executes on this
                    // background thread and feeds progress through publishProgress.
                    restClient.ExtractDownloadedFile(
                            restClient.DownloadFile(refIds.getReferenceId(),
                                    NorviroSessionManager.getNorviroSession(getApplicationContext()).getAuthToken())
                            , getCacheDir().getAbsolutePath()
                            , getFilesDir().getAbsolutePath() + File.separator + refIds.getReferenceId() + File.separator
                            , refIds.getReferenceId() + ".zip", new StaticOperations.ProceduralCallBack() {
                        @Override
                        public void showProgress(float value) {
                            publishProgress(value);
                        }
                    }).run();
                }

                // Afterwards, it deletes every file row whose location plus name no longer points
                // to an existing file. This covers all packages, not only the one just downloaded.
                ArrayList<ZipFileEntity> zipFileEntities = (ArrayList<ZipFileEntity>) service.find(ZipFileEntity.class, new NorviroCriteria<ZipFileEntity>(ZipFileEntity.class));
                for (ZipFileEntity zipFileEntity : zipFileEntities) {
                    File file = new File(zipFileEntity.getFileLocation() + zipFileEntity.getFileName());
                    if (!file.exists()) {
                        service.delete(zipFileEntity);
                    }
                }
            } catch (Exception ex) {
                // A failure in the download, extraction or pruning returns false, and the post
                // step then shows the failure toast.
                return false;
            }


            return true;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            // A null entity means no argument was processed, which is treated like a failed
            // download.
            if (!s || zipBrandEntity == null) {
                toast("Failed to download package.");
                dismissProgressDialog();
                return;
            }
            try {
                if (service == null) {
                    service = new ModelService(PreferencesActivity.this);
                }
                // Lists the files produced from the cached zip in the package folder. Each path is
                // then split at its last separator: /x/P1/clip.mp4 gives location /x/P1/ and name
                // clip.mp4.
                ArrayList<String> fileList = StaticOperations.listOfCreatedFiles(getCacheDir().getAbsolutePath() + File.separator + zipBrandEntity.getReferenceId() + ".zip", getFilesDir().getAbsolutePath() + File.separator + zipBrandEntity.getReferenceId() + File.separator, true);
                for (String url : fileList) {
                    // Looks up an existing row by that exact location and name, so a repeat
                    // download updates the row instead of duplicating it.
                    ZipFileEntity zipFileEntity = service.findOne(ZipFileEntity.class, new NorviroCriteria<ZipFileEntity>(ZipFileEntity.class).where("fileLocation", url.substring(0, url.lastIndexOf(File.separator) + 1)).where("fileName", url.substring(url.lastIndexOf(File.separator) + 1)));
                    if (zipFileEntity == null) {
                        zipFileEntity = new ZipFileEntity();
                    }
                    zipFileEntity.setRefId(zipBrandEntity.getReferenceId());
                    zipFileEntity.setReferenceId(zipBrandEntity.getReferenceId());
                    zipFileEntity.setFileLocation(url.substring(0, url.lastIndexOf(File.separator) + 1));
                    zipFileEntity.setFileName(url.substring(url.lastIndexOf(File.separator) + 1));
                    zipFileEntity.setValidFrom(zipBrandEntity.getValidFrom());
                    zipFileEntity.setValidTo(zipBrandEntity.getValidTo());
                    // An id above 0 marks a row loaded from storage, which is updated; a new
                    // entity is saved instead.
                    if (zipFileEntity.getId() > 0) {
                        service.update(zipFileEntity);
                    } else {
                        service.save(zipFileEntity);
                    }
                }
                // Set only after every file row is stored. An exception above leaves the flag
                // unchanged and shows the failure toast.
                zipBrandEntity.setIsUnzip(1);
                service.update(zipBrandEntity);
            } catch (Exception e) {
                e.printStackTrace();
                toast("Failed to download package.");
                dismissProgressDialog();
                return;
            }
            toast("Package is Successfully Downloaded and Please continue reporting to show video content.");
            dismissProgressDialog();
        }
    }

    /**
     * Completion hook for MasterSyncExecutor. Both implementations here hide a busy progress view,
     * so the matching button stays blocked until it is called.
     */
    public interface SyncDone {
        void onSyncComplete();
    }
}
