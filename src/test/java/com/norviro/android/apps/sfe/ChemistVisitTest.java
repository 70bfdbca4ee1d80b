/*
 * Exercises the chemist-visit screens under Robolectric: each test logs in, opens a day's chemist
 * tile, then steps from screen to screen by taking the activity the current one started for a
 * result, filling its pickers and fields, saving, and handing the result back. Checks read both
 * what the lists show, taken only once their loaders finish, and the rows ModelService finds in
 * the local store, which stay unsynced. Flags served before login switch on GPS stamping or the
 * older Rx screen, while another user and other dates exercise the refusals.
 */
package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.ChemistVisitPOB;
import com.norviro.android.apps.sfe.model.StockDetail;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chemist tile of a reporting day: its list of chemist visits, adding and reporting a visit,
 * the saved visit's doctor Rx and POB tabs, and stock details.
 */
public class ChemistVisitTest extends AppTestCase {

	/**
	 * Milliseconds in a day (86,400,000), added to or taken from now to reach tomorrow and
	 * yesterday.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Fixed once when the class loads; it is both the day whose tile is opened and the visit date
	 * the stored visit must carry.
	 */
	private static final String TODAY = DateTimeUtil.getStorableDate(new Date());


	/** tm1's plan holds today's visit to Wellness Pharmacy, which these tests add unplanned. */
	@Before
	public void serveNoPlan() throws Exception {
		serveWithoutPlan();
	}

	@Test
	public void addsVisitWithDoctorRxAndPob() throws Exception {
		ChemistVisitHomeActivity home = chemistTile("tm1", "tm1pass", TODAY);
		ChemistVisitActivity visitScreen = addVisit(home);

		ChemistVisit visit = only(ChemistVisit.class);
		assertEquals("CHE-001", visit.getChemistRefId());
		assertEquals("TER-001", visit.getTerritoryRefId());
		assertEquals(TODAY, visit.getVisitDate());
		assertEquals(1, visit.getVisited());
		assertEquals("Stock checked", visit.getRemarks());
		// Without the GPS_TRACKING flag the visit is stored with status 0;
		// visitIsStampedWithTheGpsFixWhenTracking covers the stamped case.
		assertEquals(0, visit.getGpsStatus());
		// Saved visits and their children exist only locally so far, so every synced flag checked
		// here is 0.
		assertEquals(0, visit.getSynced());
		assertTrue(rowsOf(home, R.id.list_non_call_activity, R.id.non_call_activity_loader).contains("Wellness Pharmacy (Mumbai)"));

		// The visit screen opens on its Doctor Rx tab.
		shadowOf(visitScreen).clickMenuItem(R.id.action_chemist_visit_add);
		// With the Rx tab showing, the add action starts the new Rx screen.
		AddChemistVisitDoctorRxActivity rx = nextForResult(visitScreen, AddChemistVisitDoctorRxActivity.class);
		pick(rx, rx.findViewById(R.id.add_chemist_doctor_rx_territory_picker), "Andheri");
		pick(rx, rx.findViewById(R.id.add_chemist_doctor_rx_beat_picker), "Andheri East");
		// The brand's duplicate check needs the doctor, so the doctor comes first.
		rx.findViewById(R.id.add_chemist_doctor_rx_own_brand_picker).performClick();
		assertEquals("Please select Doctor to pick a Brand", ShadowToast.getTextOfLatestToast());
		// The refused click starts no brand picker.
		assertNull(shadowOf(rx).getNextStartedActivityForResult());
		pick(rx, rx.findViewById(R.id.add_chemist_doctor_rx_doctor_picker), "Dr. Arjun Rao");
		pick(rx, rx.findViewById(R.id.add_chemist_doctor_rx_own_brand_picker), "Cardiozen");
		// Picking the brand reveals the RCPA block with the brand's last figure and its message.
		assertEquals(View.VISIBLE, rx.findViewById(R.id.rcpa_report).getVisibility());
		assertEquals("12.0", textOf(rx.findViewById(R.id.last_own_brand)).trim());
		assertTrue(textOf(rx.findViewById(R.id.show_rcpa_msg)).contains("Ask about Cardiozen 20mg uptake"));
		((EditText) rx.findViewById(R.id.add_chemist_doctor_rx_own_brand_no_of_pres)).setText("4");
		rx.findViewById(R.id.add_chemist_doctor_rx_btn_save).performClick();
		// The Rx tab's list reloads after the returned result and must show the doctor.
		returnResult(visitScreen, rx);
		assertTrue(rowsOf(visitScreen, R.id.chemist_visits_doctor_rx_list, R.id.chemist_visits_doctor_rx_loader).contains("Dr. Arjun Rao"));

		// The POB tab, switched to as a tap on its tab does.
		((ViewPager) visitScreen.findViewById(R.id.viewpager_chemist_visit)).setCurrentItem(2);
		addPob(visitScreen, "Cardiozen 10mg");
		assertTrue(rowsOf(visitScreen, R.id.chemist_visit_pob_list, R.id.chemist_visits_pob_loader).contains("Cardiozen 10mg"));

		ModelService service = new ModelService(app);
		ChemistVisitDoctorRx storedRx = service.findOne(ChemistVisitDoctorRx.class, new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class));
		// Both children point at the visit by its local id.
		assertEquals(visit.getId(), storedRx.getChemistVisitLocalRefId());
		// Picked names are stored as reference ids: Dr. Arjun Rao as DOC-001, Cardiozen as
		// BRD-001.
		assertEquals("DOC-001", storedRx.getDoctorRefId());
		assertEquals("BRD-001", storedRx.getOwnBrandRefId());
		assertEquals(4, storedRx.getOwnBrandNoOfPrescription());
		assertEquals(0, storedRx.getSynced());
		ChemistVisitPOB storedPob = service.findOne(ChemistVisitPOB.class, new NorviroCriteria<ChemistVisitPOB>(ChemistVisitPOB.class));
		assertEquals(visit.getId(), storedPob.getChemistVisitLocalRefId());
		assertEquals("SKU-001", storedPob.getSkuRefId());
		assertEquals(5, storedPob.getSamplesOrdered());
		assertEquals(0, storedPob.getSynced());
	}

	@Test
	public void sameChemistTwiceOnADayIsRefused() throws Exception {
		ChemistVisitHomeActivity home = chemistTile("tm1", "tm1pass", TODAY);
		addVisit(home);

		shadowOf(home).clickMenuItem(R.id.action_chemist_visit_add);
		AddChemistVisitActivity form = nextForResult(home, AddChemistVisitActivity.class);
		pick(form, form.findViewById(R.id.add_chemist_visit_territory_picker), "Andheri");
		pick(form, form.findViewById(R.id.add_chemist_visit_chemist_picker), "Wellness Pharmacy");
		// The duplicate is flagged as soon as the chemist is picked, before any save.
		assertEquals("Chemist already added for the date", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.add_chemist_visit_btn_save).performClick();

		// A form still open after save means the save was refused, and the store must still hold
		// only the first visit.
		assertFalse(form.isFinishing());
		assertEquals(1, stored(ChemistVisit.class).size());
	}

	@Test
	public void reportJoinsTheVisitWithTheManager() throws Exception {
		ChemistVisitHomeActivity home = chemistTile("tm1", "tm1pass", TODAY);
		addVisit(home);

		// Choosing Report from the visit row's actions starts the add form again for that visit.
		chooseAction(row(home, "Wellness Pharmacy"), R.id.chemist_visit_chemist_actions, "Report");
		AddChemistVisitActivity form = nextForResult(home, AddChemistVisitActivity.class);
		// Reporting an existing visit keeps its chemist, so the picker is disabled.
		assertFalse(form.findViewById(R.id.add_chemist_visit_chemist_picker).isEnabled());
		form.findViewById(R.id.add_chemist_visit_joined_visit_btn).performClick();
		pick(form, form.findViewById(R.id.add_chemist_visit_manager_picker), "Meera Kulkarni");
		form.findViewById(R.id.add_chemist_visit_btn_save).performClick();
		returnResult(home, form);
		// After a report the form itself starts the visit screen, so the start is taken from the
		// form rather than the list.
		ChemistVisitActivity visitScreen = next(form, ChemistVisitActivity.class);

		// Its Summary tab, switched to as a tap on the tab does.
		((TabHost) visitScreen.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		// Drains the main looper so the summary views are filled before they are read.
		ShadowLooper.idleMainLooper();
		assertEquals("Yes", textOf(visitScreen.findViewById(R.id.chemist_visit_summary_joint_visit)).trim());
		assertEquals("Meera Kulkarni", textOf(visitScreen.findViewById(R.id.chemist_visit_summary_visited_with)).trim());
		ChemistVisit visit = only(ChemistVisit.class);
		assertEquals(1, visit.getJoined());
		// The manager picked by name is stored by reference id.
		assertEquals("USR-MGR-001", visit.getVisitedWithManagerRefId());
		// Reporting keeps the remark the visit was first added with.
		assertEquals("Stock checked", visit.getRemarks());
		assertEquals(0, visit.getSynced());
	}

	@Test
	public void stockDetailsStoreTwoBrandsButNotADuplicate() throws Exception {
		ChemistVisitHomeActivity home = chemistTile("tm1", "tm1pass", TODAY);
		addVisit(home);
		ChemistVisit visit = only(ChemistVisit.class);

		chooseAction(row(home, "Wellness Pharmacy"), R.id.chemist_visit_chemist_actions, "Stock details");
		AddStockDetails stock = nextForResult(home, AddStockDetails.class);
		pick(stock, stock.findViewById(R.id.add_brand0), "Cardiozen");
		((EditText) stock.findViewById(R.id.add_stock_quantity0)).setText("10");
		// Ticks availability for row 0 only, so only Cardiozen will be stored as available.
		stock.findViewById(R.id.add_availability0).performClick();
		pick(stock, stock.findViewById(R.id.add_brand1), "Glucofix");
		pick(stock, stock.findViewById(R.id.add_brand1), "Cardiozen");
		// Picking the brand already used in row 0 clears row 1 back to its placeholder instead of
		// taking it.
		assertEquals("SELECT BRAND", textOf(stock.findViewById(R.id.add_brand1)).trim());
		pick(stock, stock.findViewById(R.id.add_brand1), "Glucofix");
		// A picked brand without a quantity is refused with a message.
		stock.findViewById(R.id.add_chemist_visit_pob_btn_save).performClick();
		assertEquals("Please enter a valid stock quantity", ShadowToast.getTextOfLatestToast());
		assertFalse(stock.isFinishing());
		((EditText) stock.findViewById(R.id.add_stock_quantity1)).setText("3");
		pick(stock, stock.findViewById(R.id.add_brand2), "Cardiozen");
		// Row 2 is refused its duplicate brand with a toast; the 7 typed next is not stored, since
		// only two details come out.
		assertEquals("Brand Already Selected", ShadowToast.getTextOfLatestToast());
		((EditText) stock.findViewById(R.id.add_stock_quantity2)).setText("7");
		stock.findViewById(R.id.add_chemist_visit_pob_btn_save).performClick();
		returnResult(home, stock);

		List<StockDetail> stored = stored(StockDetail.class);
		assertEquals(2, stored.size());
		for (StockDetail detail : stored) {
			assertEquals(visit.getId(), detail.getActivityId());
			assertEquals(0, detail.getSynced());
			// BRD-001 is Cardiozen from row 0 (10, available); the other is Glucofix from row 1
			// (3, not available).
			boolean first = detail.getBrandId().equals("BRD-001");
			assertEquals(first ? 10 : 3, detail.getStockValue());
			assertEquals(first ? 1 : 0, detail.getAvailable());
		}
		assertFalse(stored.get(0).getBrandId().equals(stored.get(1).getBrandId()));

		// A second unsynced visit of the day shows none of them; opened again, the first shows what
		// was stored (the screens load in turn: once the first shows its rows, the second has loaded).
		recordChemistVisit();
		// loadData refreshes the list so the visit just recorded appears as its second row, whose
		// stock screen is opened first.
		home.loadData();
		chooseAction(rows(home, R.id.list_non_call_activity, R.id.non_call_activity_loader).get(1), R.id.chemist_visit_chemist_actions, "Stock details");
		AddStockDetails other = nextForResult(home, AddStockDetails.class);
		chooseAction(row(home, "Wellness Pharmacy"), R.id.chemist_visit_chemist_actions, "Stock details");
		// Each nextForResult consumes the next recorded start, so other and again are the two
		// stock screens in the order their actions were chosen.
		final AddStockDetails again = nextForResult(home, AddStockDetails.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return textOf(again.findViewById(R.id.add_brand1)).contains("Glucofix");
			}
		});
		assertEquals("10", textOf(again.findViewById(R.id.add_stock_quantity0)).trim());
		// The second visit has no stored details, so its first brand stays on the placeholder.
		assertEquals("SELECT BRAND", textOf(other.findViewById(R.id.add_brand0)).trim());
	}

	@Test
	public void deleteRemovesTheVisitFromTheList() throws Exception {
		ChemistVisitHomeActivity home = chemistTile("tm1", "tm1pass", TODAY);
		addVisit(home);

		chooseAction(row(home, "Wellness Pharmacy"), R.id.chemist_visit_chemist_actions, "Delete");

		assertEquals("Record deleted successfully", ShadowToast.getTextOfLatestToast());
		// An empty string means the list is hidden or shows no rows once its loader is done.
		assertEquals("", rowsOf(home, R.id.list_non_call_activity, R.id.non_call_activity_loader));
		assertEquals(0, stored(ChemistVisit.class).size());
	}

	@Test
	public void addIsRefusedForAFutureOrLockedDay() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		// Tomorrow is refused as a future date before any form opens.
		ChemistVisitHomeActivity tomorrow = chemistTile(main, DateTimeUtil.getStorableDate(new Date(System.currentTimeMillis() + DAY)));
		shadowOf(tomorrow).clickMenuItem(R.id.action_chemist_visit_add);
		assertEquals("You can't report for future date.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tomorrow).getNextStartedActivityForResult());

		// Yesterday is refused as a locked day, with the app's own string for that message.
		ChemistVisitHomeActivity yesterday = chemistTile(main, DateTimeUtil.getStorableDate(new Date(System.currentTimeMillis() - DAY)));
		shadowOf(yesterday).clickMenuItem(R.id.action_chemist_visit_add);
		assertEquals(app.getString(R.string.reporting_day_locked), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(yesterday).getNextStartedActivityForResult());
	}

	@Test
	public void addIsRefusedWhenReportingIsLocked() throws Exception {
		// tm2's reporting is locked as a whole, so even today's add is refused.
		ChemistVisitHomeActivity home = chemistTile("tm2", "tm2pass", TODAY);
		shadowOf(home).clickMenuItem(R.id.action_chemist_visit_add);
		assertEquals("Your reporting has been locked. Please contact Infinity helpdesk", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}

	@Test
	public void visitIsStampedWithTheGpsFixWhenTracking() throws Exception {
		// Served before the login in chemistTile, so it is among the values that login loads.
		serveWith("GPS_TRACKING", "1");
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Location and the GPS provider are both switched on so the form sees GPS as available.
		shadowOf(locations).setLocationEnabled(true);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ChemistVisitHomeActivity home = chemistTile("tm1", "tm1pass", TODAY);

		shadowOf(home).clickMenuItem(R.id.action_chemist_visit_add);
		AddChemistVisitActivity form = nextForResult(home, AddChemistVisitActivity.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(19.1136);
		fix.setLongitude(72.8697);
		fix.setTime(System.currentTimeMillis());
		// The fix is simulated once the form is open and before save, and its coordinates must
		// reach the stored visit.
		shadowOf(locations).simulateLocation(fix);
		pick(form, form.findViewById(R.id.add_chemist_visit_territory_picker), "Andheri");
		pick(form, form.findViewById(R.id.add_chemist_visit_chemist_picker), "Wellness Pharmacy");
		form.findViewById(R.id.add_chemist_visit_btn_save).performClick();
		returnResult(home, form);

		ChemistVisit visit = only(ChemistVisit.class);
		assertEquals(1, visit.getGpsStatus());
		// Coordinates are compared to within 1e-6 degrees.
		assertEquals(19.1136, visit.getLatitude(), 1e-6);
		assertEquals(72.8697, visit.getLongitude(), 1e-6);
	}

	@Test
	public void oldRxScreenStoresCompetitionBrandsWhenFlagged() throws Exception {
		// With SHOW_OLD_RCPA on, the add action opens the older Rx screen with its competition
		// brand pickers.
		serveWith("SHOW_OLD_RCPA", "1");
		ChemistVisitActivity visitScreen = addVisit(chemistTile("tm1", "tm1pass", TODAY));

		shadowOf(visitScreen).clickMenuItem(R.id.action_chemist_visit_add);
		AddChemistVisitDoctorRxOldActivity rx = nextForResult(visitScreen, AddChemistVisitDoctorRxOldActivity.class);
		pick(rx, rx.findViewById(R.id.add_chemist_doctor_rx_territory_picker), "Andheri");
		pick(rx, rx.findViewById(R.id.add_chemist_doctor_rx_beat_picker), "Andheri East");
		pick(rx, rx.findViewById(R.id.add_chemist_doctor_rx_doctor_picker), "Dr. Arjun Rao");
		pick(rx, rx.findViewById(R.id.add_chemist_doctor_rx_own_brand_picker), "Cardiozen");
		pick(rx, rx.findViewById(R.id.add_chemist_doctor_rx_comp_brand1_picker), "Cardiomax");
		((EditText) rx.findViewById(R.id.add_chemist_doctor_rx_comp1_brand_no_of_pres)).setText("2");
		rx.findViewById(R.id.add_chemist_doctor_rx_btn_save).performClick();
		returnResult(visitScreen, rx);

		assertTrue(rowsOf(visitScreen, R.id.chemist_visits_doctor_rx_list, R.id.chemist_visits_doctor_rx_loader).contains("Cardiomax"));
		ChemistVisitDoctorRx stored = new ModelService(app).findOne(ChemistVisitDoctorRx.class, new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class));
		// Cardiomax is stored as CMP-001 with its two prescriptions.
		assertEquals("CMP-001", stored.getCompetitionBrand1RefId());
		assertEquals(2, stored.getCompetitionBrand1NoOfPrescription());
	}

	@Test
	public void savedVisitRefusesADuplicateSkuAndDeletesAPob() throws Exception {
		ChemistVisitActivity visitScreen = addVisit(chemistTile("tm1", "tm1pass", TODAY));
		ViewPager pager = (ViewPager) visitScreen.findViewById(R.id.viewpager_chemist_visit);
		// Item 2 of the pager is the POB tab, so the add action below opens the POB screen.
		pager.setCurrentItem(2);
		addPob(visitScreen, "Cardiozen 10mg");

		shadowOf(visitScreen).clickMenuItem(R.id.action_chemist_visit_add);
		AddChemistVisitPobActivity pob = nextForResult(visitScreen, AddChemistVisitPobActivity.class);
		pick(pob, pob.findViewById(R.id.add_chemist_visit_pob_brand_picker), "Cardiozen");
		pick(pob, pob.findViewById(R.id.add_chemist_visit_pob_sku_picker), "Cardiozen 10mg");
		// The SKU already has a POB for this chemist, so it is flagged on pick and the save then
		// leaves the screen open.
		assertEquals("Product POB already added for the chemist", ShadowToast.getTextOfLatestToast());
		pob.findViewById(R.id.add_chemist_visit_pob_btn_save).performClick();
		assertFalse(pob.isFinishing());

		// Confirms the delete from the first POB card's actions; the list and the store must both
		// end empty.
		confirm(rows(visitScreen, R.id.chemist_visit_pob_list, R.id.chemist_visits_pob_loader).get(0), R.id.chemist_visit_pob_card_actions);
		assertEquals("", rowsOf(visitScreen, R.id.chemist_visit_pob_list, R.id.chemist_visits_pob_loader));
		assertEquals(0, new ModelService(app).count(ChemistVisitPOB.class, new NorviroCriteria<ChemistVisitPOB>(ChemistVisitPOB.class)));
	}

	/**
	 * Logs in and opens the chemist tile of the given day, leaving no start behind it.
	 */
	private ChemistVisitHomeActivity chemistTile(String user, String password, String day) throws Exception {
		return chemistTile(login(user, password), day);
	}

	private static ChemistVisitHomeActivity chemistTile(MainActivity main, String day) throws Exception {
		// forgetStarts clears the tile's recorded starts so each test's nextForResult and null
		// checks see only starts the test itself caused.
		ChemistVisitHomeActivity home = tapTile(main, R.id.btn_monthly_plan_chemist_visits, day);
		forgetStarts(home);
		return home;
	}

	/**
	 * Taps "+" on the day's list, picks tm1's territory and chemist, marks the visit visited with
	 * a remark, saves, hands the result back to the list and opens the visit screen it starts.
	 */
	private ChemistVisitActivity addVisit(ChemistVisitHomeActivity home) throws Exception {
		shadowOf(home).clickMenuItem(R.id.action_chemist_visit_add);
		AddChemistVisitActivity form = nextForResult(home, AddChemistVisitActivity.class);
		pick(form, form.findViewById(R.id.add_chemist_visit_territory_picker), "Andheri");
		pick(form, form.findViewById(R.id.add_chemist_visit_chemist_picker), "Wellness Pharmacy");
		form.findViewById(R.id.add_chemist_visit_visited_btn).performClick();
		((EditText) form.findViewById(R.id.add_doc_visit_remarks)).setText("Stock checked");
		form.findViewById(R.id.add_chemist_visit_btn_save).performClick();
		returnResult(home, form);
		// The saved form, not the list, starts the visit screen.
		return next(form, ChemistVisitActivity.class);
	}

	/**
	 * Adds a POB of one unit of the given Cardiozen SKU from the visit screen's POB tab.
	 */
	private static void addPob(ChemistVisitActivity visitScreen, String sku) throws Exception {
		shadowOf(visitScreen).clickMenuItem(R.id.action_chemist_visit_add);
		AddChemistVisitPobActivity pob = nextForResult(visitScreen, AddChemistVisitPobActivity.class);
		pick(pob, pob.findViewById(R.id.add_chemist_visit_pob_brand_picker), "Cardiozen");
		pick(pob, pob.findViewById(R.id.add_chemist_visit_pob_sku_picker), sku);
		((EditText) pob.findViewById(R.id.add_chemist_visit_pob_samples_ordered)).setText("5");
		pob.findViewById(R.id.add_chemist_visit_pob_btn_save).performClick();
		returnResult(visitScreen, pob);
	}

	private static <T extends Activity> T nextForResult(Activity from, Class<T> expected) throws Exception {
		// Each call consumes one recorded start-for-result of from, so successive calls walk
		// through the starts in turn.
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no activity started", request);
		// Compares by the intent's component class name, so the check fails when another screen
		// was started.
		assertEquals(expected.getName(), request.intent.getComponent().getClassName());
		return open(request.intent);
	}

	/**
	 * Waits until the screen has finished and hands its result to the one that started it.
	 */
	private static void returnResult(Activity to, Activity from) throws Exception {
		// Waiting first lets the screen set its result code and data before they are read.
		waitFinished(from);
		// The request intent is passed back so Robolectric can match the result to the request
		// code the screen was started with.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * The rows the given list shows once its loader is done (none when it shows none).
	 */
	private static List<View> rows(Activity screen, int listId, int loaderId) throws Exception {
		final ListView list = (ListView) screen.findViewById(listId);
		final View loader = screen.findViewById(loaderId);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done means the loader is gone and either the list is not visible (the empty
				// case) or every adapter item has a child view; a list with 2 items but 1 child
				// laid out keeps waiting.
				return loader.getVisibility() == View.GONE && (list.getVisibility() != View.VISIBLE
						|| list.getChildCount() == list.getAdapter().getCount());
			}
		});
		List<View> rows = new ArrayList<View>();
		// A list that is not visible yields no rows even if it still holds children.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	private static String rowsOf(Activity screen, int listId, int loaderId) throws Exception {
		StringBuilder text = new StringBuilder();
		for (View row : rows(screen, listId, loaderId)) {
			// Texts are joined with no separator, so callers test with contains and an empty
			// result means no rows.
			text.append(textOf(row));
		}
		return text.toString();
	}

	private static View row(ChemistVisitHomeActivity home, String text) throws Exception {
		for (View row : rows(home, R.id.list_non_call_activity, R.id.non_call_activity_loader)) {
			// The first row whose text contains the given text wins.
			if (textOf(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row showing " + text);
	}
}
