/*
 * Runs one full periodic sync the way the system would start it and checks the result on both the
 * device and the server. After login, it checks that exactly one periodic sync is scheduled for
 * the sync account, records a chemist visit, and reads the last cache time as a baseline. It then
 * binds SyncService, starts the adapter with the calling uid set to the system uid, and waits
 * first for onFinished and then for the cache time to pass the baseline. Finally it checks the
 * server's chemist visits, the reloaded local row, the uploaded data log and the stored
 * SyncRecord.
 */
package com.norviro.android.apps.sfe.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Process;

import com.google.gson.JsonArray;
import com.norviro.android.apps.sfe.AppTestCase;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.CacheLog;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.SyncRecord;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The periodic sync: the account and schedule the login sets up, and a run of the sync service
 * as the sync manager starts it, through the service's binder.
 */
public class SyncServiceTest extends AppTestCase {

	@Test
	public void periodicSyncUploadsTheVisitsAndReloads() throws Exception {
		login("tm1", "tm1pass");
		final String authority = app.getString(R.string.content_authority);
		final Account account = SyncAdapter.getSyncAccount(app);
		List<PeriodicSync> schedule = ContentResolver.getPeriodicSyncs(account, authority);
		assertEquals(1, schedule.size());
		// PeriodicSync.period is in seconds, so the schedule repeats every 300 seconds (five
		// minutes).
		assertEquals(300, schedule.get(0).period);

		final ModelService service = new ModelService(app);
		recordChemistVisit();
		// Baseline for the reload check further down: a later cache time shows that a reload
		// happened after the sync.
		final long loaded = service.findOne(CacheLog.class, new NorviroCriteria<CacheLog>(CacheLog.class)).getLastCacheTime();

		// The sync manager binds the service and starts the adapter behind its binder as the system.
		Intent bind = new Intent("android.content.SyncAdapter");
		// onBind returns the adapter's binder, and asInterface wraps it so the test can call
		// startSync just as the sync manager does.
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind));
		final AtomicReference<SyncResult> finished = new AtomicReference<SyncResult>();
		// The uid is reset in finally so the system uid set here does not reach later binder calls
		// or other tests.
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		try {
			// The sync context only records the SyncResult passed to onFinished, which the wait
			// below polls for; heartbeats are ignored.
			adapter.startSync(new ISyncContext.Stub() {
				@Override
				public void sendHeartbeat() {
				}

				@Override
				public void onFinished(SyncResult result) {
					finished.set(result);
				}
			}, authority, account, new Bundle());
		} finally {
			ShadowBinder.reset();
		}
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return finished.get() != null;
			}
		});
		// The result's toString is the failure message, so its error counts show up if the sync
		// failed.
		assertFalse(finished.get().toString(), finished.get().hasError());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return service.findOne(CacheLog.class, new NorviroCriteria<CacheLog>(CacheLog.class)).getLastCacheTime() > loaded;
			}
		});
		// The server holds the plan's chemist visit and the uploaded one, which the reload brought back.
		JsonArray held = onServer("CHEMIST_VISIT");
		assertEquals(2, held.size());
		ChemistVisit reloaded = service.findOne(ChemistVisit.class, new NorviroCriteria<ChemistVisit>(ChemistVisit.class)
				.where("referenceId", str(held.get(1), "referenceId")));
		// The visit that came back from the server has visited and synced both set to 1.
		assertEquals(1, reloaded.getVisited());
		assertEquals(1, reloaded.getSynced());
		// The first log the server received must be the upload of unsynced data.
		assertEquals("unsyncedData", server.snapshot().getAsJsonArray("dataLogs").get(0).getAsJsonObject().get("type").getAsString());
		List<SyncRecord> records = service.find(SyncRecord.class, new NorviroCriteria<SyncRecord>(SyncRecord.class));
		// Exactly one SyncRecord is stored for this single run, and its text must contain SUCCESS.
		assertEquals(1, records.size());
		assertTrue(records.get(0).toString(), records.get(0).toString().contains("SUCCESS"));
	}
}
