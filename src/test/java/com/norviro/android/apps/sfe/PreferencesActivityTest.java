/*
 * Tests of the more screen's housekeeping jobs: last-sync label, sync now, get data, send data,
 * sync statistics, logout, unlock and video download. Each test logs in as tm1, records data
 * through the app's own screens or straight into the local tables, taps a preference and polls
 * until the job's effect shows in the local tables, in the shared preferences or in the backend
 * replacement's snapshot. The snapshot is JSON with one array per uploaded table plus a dataLogs
 * array of send-data uploads, each entry with a type label and a data payload. Sync jobs run in
 * the background, so the sync and get-data steps are awaited before anything is checked.
 */
package com.norviro.android.apps.sfe;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norviro.android.apps.sfe.core.OrderBy;
import com.norviro.android.apps.sfe.core.ZipFileEntity;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.model.SyncDetail;
import com.norviro.android.apps.sfe.model.SyncLog;
import com.norviro.android.apps.sfe.model.User;
import com.norviro.android.apps.sfe.model.ZipBrandEntity;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The more screen's housekeeping jobs, each reached from the main screen's more button after
 * logging in as a new user, against the backend replacement.
 */
public class PreferencesActivityTest extends AppTestCase {

	/**
	 * The eleven upload labels send data produces; sendData waits for all of them in any order.
	 */
	private static final List<String> DUMP_LABELS = Arrays.asList("Doctor Visit", "Doctor Visit Brand", "Doctor Visit POB",
			"Doctor Visit Inputs", "Chemist Visit", "Chemist Visit POB", "Chemist Visit Rx", "Stockist visit",
			"Stockist visit Stocks", "Non call Activity", "App Info");

	@Test
	public void showsTheLastSyncTime() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		// With no sync log stored the label reads Never till date.
		assertEquals("Last synced on: Never till date", lastSync(more(main)));

		// A sync log one hour old; the more screen is opened again so the label is read fresh and
		// formatted with getFullDate.
		long time = System.currentTimeMillis() - 3600000;
		new ModelService(app).save(new SyncLog(time));
		assertEquals("Last synced on: " + DateTimeUtil.getFullDate(new Date(time)), lastSync(more(main)));
	}

	@Test
	public void syncNowUploadsTheVisitAndLaterItsStatement() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		// The visit screen is kept open because its statement is added only after the first sync.
		StockistVisitActivity visitScreen = recordStockistVisit(main);
		PreferencesActivity prefs = more(main);
		syncNow(prefs);

		ModelService service = new ModelService(app);
		StockistVisit visit = service.findOne(StockistVisit.class, new NorviroCriteria<StockistVisit>(StockistVisit.class));
		assertEquals(1, visit.getSynced());
		// After the sync the local visit is marked 1 and the server's first stockist visit carries
		// the same reference.
		assertEquals(visit.getReferenceId(), str(onServer("STOCKIST_VISIT").get(0), "referenceId"));
		SyncLog log = service.findOne(SyncLog.class, new NorviroCriteria<SyncLog>(SyncLog.class));
		assertEquals("Last synced on: " + DateTimeUtil.getFullDate(new Date(log.getLastSyncTime())), lastSync(prefs));

		// The visit screen still holds the visit as it was before the sync, without its reference.
		addStatement(visitScreen, "Cardiozen", "Cardiozen 10mg", "40", "25");
		// The second sync sends the statement added after the first one.
		syncNow(prefs);
		StockistVisitStockAndSalesStatement statement = service.findOne(StockistVisitStockAndSalesStatement.class,
				new NorviroCriteria<StockistVisitStockAndSalesStatement>(StockistVisitStockAndSalesStatement.class));
		assertEquals(1, statement.getSynced());
		JsonElement onServer = onServer("STOCKIST_VISIT_SALES").get(0);
		assertEquals(statement.getReferenceId(), str(onServer, "referenceId"));
		// The server row links to the synced visit's reference even though the screen's copy of
		// the visit had none.
		assertEquals(visit.getReferenceId(), str(onServer, "stockistVisitRefId"));
		assertEquals("STK-001", str(onServer, "stockistRefId"));
	}

	@Test
	public void syncNowSendsEditsAndDeletesOfSyncedRows() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		ChemistVisit edited = recordChemistVisit();
		// Two chemist visits recorded the same way, so both become synced in the first sync.
		ChemistVisit deleted = recordChemistVisit();
		PreferencesActivity prefs = more(main);
		syncNow(prefs);

		ModelService service = new ModelService(app);
		edited = service.findById(ChemistVisit.class, edited.getId());
		deleted = service.findById(ChemistVisit.class, deleted.getId());
		// Saved as the chemist add screen saves an edit.
		edited.setRemarks("Stock checked");
		// Marking the row 0 again is what makes the next sync send the edit.
		edited.setSynced(0);
		service.update(edited);
		ChemistVisitHomeActivity home = tapTile(main, R.id.btn_monthly_plan_chemist_visits, DateTimeUtil.getStorableDate(new Date()));
		// Deleted through the chemist home screen's action handler, as its card menu would.
		home.onAction(deleted, CardViewListener.CHEMIST_VISIT_DELETE);
		syncNow(prefs);

		assertEquals(1, service.findById(ChemistVisit.class, edited.getId()).getSynced());
		// Once the sync has sent the deletion the local row is gone entirely, so findById gives
		// null.
		assertNull(service.findById(ChemistVisit.class, deleted.getId()));
		JsonArray onServer = onServer("CHEMIST_VISIT");
		// The plan's visit, then the edited one.
		assertEquals(2, onServer.size());
		// The deleted visit is not among the server rows; the edited one is second and carries the
		// new remarks.
		assertEquals(edited.getReferenceId(), str(onServer.get(1), "referenceId"));
		assertEquals("Stock checked", str(onServer.get(1), "remarks"));
	}

	@Test
	public void getDataSyncsThenReloadsEverythingFromTheServer() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		addStatement(recordStockistVisit(main), "Cardiozen", "Cardiozen 10mg", "40", "25");
		final PreferencesActivity prefs = more(main);
		getData(prefs);

		final ModelService service = new ModelService(app);
		final StockistVisit visit = service.findOne(StockistVisit.class, new NorviroCriteria<StockistVisit>(StockistVisit.class));
		assertEquals(str(onServer("STOCKIST_VISIT").get(0), "referenceId"), visit.getReferenceId());
		// Get data first uploads the unsynced rows, logged under the type unsyncedData.
		assertEquals("unsyncedData", str(server.snapshot().getAsJsonArray("dataLogs").get(0).getAsJsonObject(), "type"));
		// The bootstrap brings the statement back under the visit it reloaded.
		StockistVisitStockAndSalesStatement statement = service.findOne(StockistVisitStockAndSalesStatement.class,
				new NorviroCriteria<StockistVisitStockAndSalesStatement>(StockistVisitStockAndSalesStatement.class)
						.where("stockistVisitRefId", visit.getReferenceId()));
		assertNotNull(statement);
		// The reloaded statement points at the reloaded visit's local id, not the id it had before
		// the reload.
		assertEquals(visit.getId(), statement.getStockistVisitLocalRefId());
		assertEquals(str(onServer("STOCKIST_VISIT_SALES").get(0), "referenceId"), statement.getReferenceId());
		assertEquals(1, statement.getSynced());
		// 25 is the closing stock given to addStatement, kept through the upload and reload.
		assertEquals(25, statement.getClosingStocks());
	}

	@Test
	public void getDataLeavesLogoutAndSendDataWorking() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		PreferencesActivity prefs = more(main);
		getData(prefs);

		// Send data and logout run after get data; an empty user table shows logout still
		// finished.
		sendData(prefs);
		logout(prefs);
		assertEquals(0, new ModelService(app).count(User.class, new NorviroCriteria<User>(User.class)));
	}

	@Test
	public void syncStatisticsListsTheSyncRuns() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		recordChemistVisit();
		// Six runs of earlier syncs: the prune leaves five before this run's row, so the oldest goes.
		for (int run = 1; run <= 6; run++) {
			SyncDetail earlier = new SyncDetail();
			earlier.setSyncTime(run);
			new ModelService(app).save(earlier);
		}
		PreferencesActivity prefs = more(main);
		syncNow(prefs);

		prefs.findViewById(R.id.pref_sync_states).performClick();
		SyncStatistics statistics = next(prefs, SyncStatistics.class);
		ListView list = (ListView) statistics.findViewById(R.id.sync_statistics_list);
		NorviroCriteria<SyncDetail> newestFirst = new NorviroCriteria<SyncDetail>(SyncDetail.class);
		newestFirst.order("syncTime", OrderBy.DESC);
		SyncDetail detail = new ModelService(app).findOne(SyncDetail.class, newestFirst);
		// Five earlier runs kept after the prune plus this run's row gives 6 rows.
		assertEquals(6, list.getAdapter().getCount());
		// The list's first row is the run with the greatest syncTime, shown with its toString
		// text.
		assertEquals(detail.toString(), ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertTrue(detail.toString().contains("Chemist Visit Sync/UnSync Count : 1/0"));
	}

	@Test
	public void logoutDeletesTheUserAndRestartsAtBootstrap() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		PreferencesActivity prefs = more(main);
		Intent intent = logout(prefs);

		assertEquals(0, new ModelService(app).count(User.class, new NorviroCriteria<User>(User.class)));
		// Logout clears the infinity preferences file and the session user along with the user
		// table.
		assertTrue(app.getSharedPreferences("infinity", Context.MODE_PRIVATE).getAll().isEmpty());
		assertNull(NorviroSessionManager.getNorviroSession(app).getUser());
		assertEquals(BootstrapActivity.class.getName(), intent.getComponent().getClassName());
		// Only the two task flags are masked out, so other flags on the restart intent do not
		// matter.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		assertTrue(prefs.isFinishing());
	}

	@Test
	public void unlockFetchesTheSystemValues() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		PreferencesActivity prefs = more(main);
		// Without the stored reporting value every day is locked.
		app.getSharedPreferences("infinity", Context.MODE_PRIVATE).edit().remove("mobile_reporting").commit();
		// With the mobile_reporting value removed the check reports today as locked.
		assertTrue(BaseService.isReportingDayLocked(app, new Date()));

		prefs.findViewById(R.id.unlock).performClick();
		// Unlock fetches the values in the background; polls until today is no longer locked.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !BaseService.isReportingDayLocked(app, new Date());
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your unlocking request has been processed successfully."));
	}

	@Test
	public void sendDataUploadsEveryTable() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		recordStockistVisit(main);
		sendData(more(main));

		JsonObject stockists = null;
		// Keeps the last dataLogs entry labelled Stockist visit.
		for (JsonElement log : server.snapshot().getAsJsonArray("dataLogs")) {
			if ("Stockist visit".equals(str(log.getAsJsonObject(), "type"))) {
				stockists = log.getAsJsonObject();
			}
		}
		// The data field is JSON text of an array whose items are themselves JSON strings, so each
		// row is parsed a second time.
		JsonArray rows = new JsonParser().parse(str(stockists, "data")).getAsJsonArray();
		assertEquals(1, rows.size());
		assertEquals("STK-001", str(new JsonParser().parse(rows.get(0).getAsString()).getAsJsonObject(), "stockistRefId"));
	}

	@Test
	public void downloadVideosUnpacksThePickedPackage() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		final PreferencesActivity prefs = more(main);
		prefs.findViewById(R.id.pref_download_videos).performClick();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		// Two packages are offered; index 1 is the Glucofix one, which is tapped.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("ZIP-GLUCOFIX", list.getAdapter().getItem(1).toString());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		final ModelService service = new ModelService(app);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Polls until exactly one package row has isUnzip set to 1, meaning it has been
				// unpacked.
				return service.count(ZipBrandEntity.class, new NorviroCriteria<ZipBrandEntity>(ZipBrandEntity.class).where("isUnzip", "1")) == 1;
			}
		});
		assertEquals("ZIP-GLUCOFIX", service.findOne(ZipBrandEntity.class,
				new NorviroCriteria<ZipBrandEntity>(ZipBrandEntity.class).where("isUnzip", "1")).getReferenceId());
		List<ZipFileEntity> files = service.find(ZipFileEntity.class, new NorviroCriteria<ZipFileEntity>(ZipFileEntity.class));
		assertEquals(1, files.size());
		assertEquals("glucofix.mp4", files.get(0).getFileName());
		// The location is joined to the file name with no separator, so it must already end with
		// one.
		File video = new File(files.get(0).getFileLocation() + files.get(0).getFileName());
		// Canonical paths are compared so differences such as relative segments between the two
		// spellings do not matter.
		assertEquals(new File(prefs.getFilesDir(), "ZIP-GLUCOFIX/glucofix.mp4").getCanonicalPath(), video.getCanonicalPath());
		assertEquals("placeholder for the Glucofix video", new String(Files.readAllBytes(video.toPath()), "UTF-8"));
	}

	// ---------------------------------------------------------------- steps

	private static String lastSync(PreferencesActivity prefs) {
		// Reads the label as currently shown; callers reopen the more screen when the stored log
		// changes.
		return ((TextView) prefs.findViewById(R.id.pref_sync_last_sync_time)).getText().toString();
	}

	/** Taps Send data and waits until the server holds all eleven uploads. */
	private void sendData(PreferencesActivity prefs) throws Exception {
		prefs.findViewById(R.id.pref_Send_Data).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Labels are collected afresh on every poll from the latest snapshot.
				List<String> labels = new ArrayList<String>();
				for (JsonElement log : server.snapshot().getAsJsonArray("dataLogs")) {
					labels.add(str(log.getAsJsonObject(), "type"));
				}
				return labels.containsAll(DUMP_LABELS);
			}
		});
	}

	/**
	 * Records today's stockist visit through the main screen's stockist tile and returns the visit
	 * screen the add screen opens.
	 */
	private static StockistVisitActivity recordStockistVisit(MainActivity main) throws Exception {
		// Opens today's stockist visits from the main screen tile, then the add screen through its
		// toolbar action.
		StockistVisitHomeActivity home = tapTile(main, R.id.btn_monthly_plan_stockist_visits, DateTimeUtil.getStorableDate(new Date()));
		final AddStockistVisitActivity add = open(tapAdd(home, R.id.action_add_stocksalestatement).intent);
		// Mumbai Pharma is picked here; it is expected to have the stockist reference STK-001
		// checked elsewhere.
		pick(add, add.findViewById(R.id.add_stockist_visit_stockist_picker), "Mumbai Pharma");
		add.findViewById(R.id.add_stockist_visit_btn_save).performClick();
		// A one-element array lets the anonymous poll pass back the intent it found.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll takes the next started intent off the queue, so any start for another
				// screen is dropped while waiting.
				next[0] = shadowOf(add).getNextStartedActivity();
				return next[0] != null && next[0].getComponent().getClassName().equals(StockistVisitActivity.class.getName());
			}
		});
		return open(next[0]);
	}
}
