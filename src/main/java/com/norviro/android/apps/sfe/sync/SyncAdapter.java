/*
 * Runs the app's background sync for the Android sync framework. onPerformSync saves a SyncRecord
 * with the start time, runs MasterSyncExecutor, then updates that record with a status, an end
 * time and, on failure, the exception message. It also bumps the framework's I/O error count on
 * failure. The static helpers request an expedited manual sync and return the account the
 * framework syncs against, adding it on first use.
 */
package com.norviro.android.apps.sfe.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.core.MasterSyncExecutor;
import com.norviro.android.apps.sfe.model.SyncRecord;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;

public class SyncAdapter<E> extends AbstractThreadedSyncAdapter {

    private final static String TAG = LogUtils.makeLogTag(SyncAdapter.class);
    /**
     * Kept from construction and handed to MasterSyncExecutor, while the ModelService is built
     * from getContext().
     */
    private Context context;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        Log.d(TAG, "SyncAdapter initialized");
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

        SyncRecord syncRecord = null;
        NorviroService service = null;

        try {
            service = new ModelService(getContext());

            // The record is saved before any work so even a failed run leaves a row; end time
            // stays 0 until one of the branches below sets it.
            syncRecord = new SyncRecord(System.currentTimeMillis(), 0L);
            service.save(syncRecord);

            Log.d(TAG, "SyncAdapter.onPerformSync() started..");

            MasterSyncExecutor masterSyncExecutor = new MasterSyncExecutor(context);
            masterSyncExecutor.execute();

            syncRecord.setStatus("SUCCESS");
            syncRecord.setEndTime(System.currentTimeMillis());
            service.update(syncRecord);
        } catch (Exception e) {
            // syncRecord is null only when ModelService construction failed, so an update is tried
            // whenever a record was created, including when the first save threw.
            if (syncRecord != null) {
                syncRecord.setStatus("ERROR");
                syncRecord.setMessage(e.getMessage());
                syncRecord.setEndTime(System.currentTimeMillis());
                // The nested try keeps a failure to write the error record from replacing the
                // original exception, which is still logged below.
                try {
                    service.update(syncRecord);
                } catch (Exception updateError) {
                    Log.e(TAG, "Error while updating sync record", updateError);
                }
            }
            // Exceptions stop here; syncResult is marked so the framework retries the run.
            syncResult.stats.numIoExceptions++;
            Log.e(TAG, "Error while performing sync", e);
        }
    }


    public static void syncImmediately(Context context){
        Bundle bundle = new Bundle();
        // Both flags mark this as a user-requested sync to be run promptly rather than batched
        // with periodic syncs.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // getSyncAccount may return null when the account cannot be added, and that null is passed
        // straight to requestSync.
        ContentResolver.requestSync(getSyncAccount(context), context.getString(R.string.content_authority), bundle);
    }

    public static Account getSyncAccount(Context context) {
        // Get an instance of the Android account manager
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        // Create the account type and default account
        Account newAccount = new Account(context.getString(R.string.app_name), context.getString(R.string.sync_account_type));

        // If the password doesn't exist, the account doesn't exist
        if (accountManager.getPassword(newAccount) == null) {
            // Stored with an empty password so the getPassword check above finds it on later
            // calls; a false result from addAccountExplicitly makes this method return null.
            if (!accountManager.addAccountExplicitly(newAccount, "", null)) {
                return null;
            }
        }
        return newAccount;
    }
}
