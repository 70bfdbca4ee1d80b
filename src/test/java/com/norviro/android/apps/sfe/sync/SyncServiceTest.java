package com.norviro.android.apps.sfe.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Bundle;

import com.norviro.android.apps.sfe.AppTestCase;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.CacheLog;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.SyncRecord;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The periodic sync: the account and schedule the login sets up, and a run of the sync service's
 * adapter as the sync framework starts it.
 */
public class SyncServiceTest extends AppTestCase {

	@Test
	public void periodicSyncUploadsTheVisitsAndReloads() throws Exception {
		login("tm1", "tm1pass");
		final String authority = app.getString(R.string.content_authority);
		final Account account = SyncAdapter.getSyncAccount(app);
		List<PeriodicSync> schedule = ContentResolver.getPeriodicSyncs(account, authority);
		assertEquals(1, schedule.size());
		assertEquals(300, schedule.get(0).period);

		final ModelService service = new ModelService(app);
		recordChemistVisit();

		// Android binds the service and runs the adapter behind the binder on a thread of its own.
		ServiceController<SyncService> controller = Robolectric.buildService(SyncService.class,
				new Intent("android.content.SyncAdapter")).create();
		assertNotNull(controller.get().onBind(new Intent("android.content.SyncAdapter")));
		Field adapterField = SyncService.class.getDeclaredField("sSyncAdapter");
		adapterField.setAccessible(true);
		final SyncAdapter<?> adapter = (SyncAdapter<?>) adapterField.get(null);
		Thread syncThread = new Thread(new Runnable() {
			@Override
			public void run() {
				adapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());
			}
		});
		syncThread.start();
		syncThread.join();

		final long loaded = service.findOne(CacheLog.class, new NorviroCriteria<CacheLog>(CacheLog.class)).getLastCacheTime();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return service.findOne(CacheLog.class, new NorviroCriteria<CacheLog>(CacheLog.class)).getLastCacheTime() > loaded;
			}
		});
		// The reload after the upload brought the visit back from the server.
		ChemistVisit reloaded = service.findOne(ChemistVisit.class, new NorviroCriteria<ChemistVisit>(ChemistVisit.class));
		assertEquals(1, reloaded.getSynced());
		assertEquals(server.snapshot().getAsJsonObject("users").getAsJsonObject("USR-TM-001").getAsJsonArray("CHEMIST_VISIT")
				.get(0).getAsJsonObject().get("referenceId").getAsString(), reloaded.getReferenceId());
		assertEquals("unsyncedData", server.snapshot().getAsJsonArray("dataLogs").get(0).getAsJsonObject().get("type").getAsString());
		List<SyncRecord> records = service.find(SyncRecord.class, new NorviroCriteria<SyncRecord>(SyncRecord.class));
		assertEquals(1, records.size());
		assertTrue(records.get(0).toString(), records.get(0).toString().contains("SUCCESS"));
	}
}
