/*
 * Tests of the non-call activity list screen and the add, report, delete and detail screens it
 * leads to, each reached after logging in. Adding runs in two steps that share the request field:
 * startAdd taps the add menu item, keeps the returned IntentForResult and fills the form's type
 * and duration; save then taps save, waits for the form to finish and hands its result code and
 * intent back to the home screen under that same request before waiting for the list to reload. So
 * every save must follow a startAdd, or a tapAdd that sets request, on the same home screen.
 * Stored rows are read back from the local tables to check the fields, the sync flag and the
 * deleted flag.
 */
package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NonCallActivityHomeActivityTest extends AppTestCase {

	/**
	 * Evaluated per test instance, in the storable format the stored visit date is compared with.
	 */
	private final String today = DateTimeUtil.getStorableDate(new Date());


	/** tm1's plan holds today's Team Meeting, which these tests add unplanned. */
	@Before
	public void serveNoPlan() throws Exception {
		serveWithoutPlan();
	}

	@Test
	public void addedActivityIsStoredUnsyncedAndListed() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		NonCallActivityHomeActivity home = openHome(main, R.id.btn_monthly_plan_non_call_activities);
		// Team Meeting with Half Day is expected to be stored under the references NCT-001 and
		// NCD-001 checked below.
		AddNonCallActivity form = startAdd(home, "Team Meeting", "Half Day");
		((EditText) form.findViewById(R.id.add_non_call_activity_remarks)).setText("monthly review");
		// A count too long for a number is refused with a message.
		((EditText) form.findViewById(R.id.add_num_of_attendees_for_non_call_activity)).setText("99999999999");
		form.findViewById(R.id.add_non_call_activity_btn_save).performClick();
		assertEquals("`Number of Attendees` and `leads` must be valid numbers.", ShadowToast.getTextOfLatestToast());
		// The refused save leaves the form open, so the same form is corrected and saved again.
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(R.id.add_num_of_attendees_for_non_call_activity)).setText("12");
		((EditText) form.findViewById(R.id.leads)).setText("3");
		// Tapping completed is what makes the stored row visited, checked as 1 below.
		form.findViewById(R.id.add_non_call_activity_completed_btn).performClick();
		save(home, form);

		List<NonCallActivity> stored = stored(NonCallActivity.class);
		assertEquals(1, stored.size());
		NonCallActivity added = stored.get(0);
		assertEquals("NCT-001", added.getNonCallActivityTypeRefId());
		assertEquals("NCD-001", added.getNonCallActivityDurationRefId());
		assertEquals(today, added.getVisitDate());
		// A row added on the device is stored unsynced, with 0, until a sync sends it.
		assertEquals(0, added.getSynced());
		assertEquals(1, added.getVisited());
		assertEquals("monthly review", added.getRemarks());
		assertEquals(12, added.getNumOfAttendees());
		assertEquals(3, added.getLeads());
		View row = row(home, R.id.list_non_call_activity, 0);
		assertTrue(textOf(row), textOf(row).contains("Team Meeting") && textOf(row).contains("Half Day"));
		// The visited marker on the card follows the stored visited flag.
		assertEquals(View.VISIBLE, row.findViewById(R.id.non_call_activity_has_visited).getVisibility());

		// Get data brings it back from the server with its remarks.
		getData(more(main));
		// After get data the table is expected to hold exactly one non-call row, the one fetched
		// back from the server.
		assertEquals("monthly review", only(NonCallActivity.class).getRemarks());
	}

	@Test
	public void sameTypeTwiceOnADayIsRefused() throws Exception {
		NonCallActivityHomeActivity home = openHome(login("tm1", "tm1pass"), R.id.btn_monthly_plan_non_call_activities);
		add(home, "Team Meeting", "Half Day");

		AddNonCallActivity form = startAdd(home, "Team Meeting", "Full Day");
		// The duplicate is caught as soon as the type is picked, before save is tapped.
		assertEquals("Non call Activity already added for the date", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.add_non_call_activity_btn_save).performClick();
		assertFalse(form.isFinishing());
		// Save stays refused: the form does not finish and the table still holds only the first
		// row.
		assertEquals(1, stored(NonCallActivity.class).size());
	}

	@Test
	public void reportMarksItVisitedWithRemarks() throws Exception {
		NonCallActivityHomeActivity home = openHome(login("tm1", "tm1pass"), R.id.btn_monthly_plan_non_call_activities);
		AddNonCallActivity form = startAdd(home, "Team Meeting", "Half Day");
		((EditText) form.findViewById(R.id.add_non_call_activity_remarks)).setText("monthly review");
		save(home, form);

		chooseAction(home, "Report");
		// Report starts the report screen for a result; the request is kept so that result can be
		// handed back at the end.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		final ReportVisitActivity report = open(request.intent);
		// The report screen's title is the activity's type name.
		assertEquals("Team Meeting", report.getActionBar().getTitle());
		// The stored remarks show, so saving keeps them unless they are changed.
		assertEquals("monthly review", ((EditText) report.findViewById(R.id.report_doctor_visit_remarks)).getText().toString());
		report.findViewById(R.id.report_doctor_visit_visited_btn).performClick();
		((EditText) report.findViewById(R.id.report_doctor_visit_remarks)).setText("all attended");
		report.findViewById(R.id.report_doctor_visit_btn_save).performClick();
		waitFinished(report);
		assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());

		NonCallActivity visited = stored(NonCallActivity.class).get(0);
		assertEquals(1, visited.getVisited());
		assertEquals("all attended", visited.getRemarks());
		// Reporting changes the row locally, so it is unsynced again.
		assertEquals(0, visited.getSynced());
		// The report result is handed back by hand, as save does for the add form, before the list
		// reload is awaited.
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(report).getResultIntent());
		waitLoaded(home);
		assertEquals(View.VISIBLE, row(home, R.id.list_non_call_activity, 0).findViewById(R.id.non_call_activity_has_visited).getVisibility());
	}

	@Test
	public void deleteRemovesALocalRowAndMarksASyncedOne() throws Exception {
		NonCallActivityHomeActivity home = openHome(login("tm1", "tm1pass"), R.id.btn_monthly_plan_non_call_activities);
		// Added with no server reference and never synced, so delete removes the row outright.
		add(home, "Team Meeting", "Half Day");
		chooseAction(home, "Delete");
		waitLoaded(home);
		assertEquals("Record deleted successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(stored(NonCallActivity.class).isEmpty());
		assertEquals(View.VISIBLE, home.findViewById(R.id.non_call_activity_no_data_found).getVisibility());

		// A row the server knows (as a sync leaves it) stays, marked deleted and unsynced.
		add(home, "Training", "Full Day");
		ModelService service = new ModelService(app);
		NonCallActivity synced = stored(NonCallActivity.class).get(0);
		// Giving the row a server reference and synced 1 makes it look as a completed sync leaves
		// it.
		synced.setReferenceId("NCA-SRV-1");
		synced.setSynced(1);
		service.update(synced);
		// The update above bypassed the screen, so the list is reloaded before its card menu is
		// used.
		home.loadData();
		waitLoaded(home);
		chooseAction(home, "Delete");
		waitLoaded(home);
		NonCallActivity deleted = stored(NonCallActivity.class).get(0);
		// A server-known row is kept with deleted 1 and synced 0, while the list still shows the
		// no-data view.
		assertEquals(1, deleted.getDeleted());
		assertEquals(0, deleted.getSynced());
		assertEquals(View.VISIBLE, home.findViewById(R.id.non_call_activity_no_data_found).getVisibility());
	}

	@Test
	public void listIsSortedByTypeNameAndFormFollowsTheTypeAndDurationRules() throws Exception {
		NonCallActivityHomeActivity home = openHome(login("tm1", "tm1pass"), R.id.btn_monthly_plan_non_call_activities);
		// Sets the shared request directly, since save below reads it after this form is filled by
		// hand.
		request = tapAdd(home, R.id.menu_non_call_activity_add);
		AddNonCallActivity form = open(request.intent);
		pick(form, form.findViewById(R.id.add_non_call_activity_type_picker), "Training");
		// Picking Training hides both the attendees and the leads fields.
		assertEquals(View.GONE, form.findViewById(R.id.noofattendee_RL).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.noofleads_RL).getVisibility());
		form.findViewById(R.id.add_non_call_activity_duration_picker).performClick();
		// The duration picker is opened by hand here only to inspect its rows; the pick below
		// opens it again to choose.
		Activity durations = open(shadowOf(form).getNextStartedActivityForResult().intent);
		ListView list = loaded((ListView) durations.findViewById(R.id.picker_list));
		// Two durations, neither of them the NONE row, since nothing in this flow sets the flag
		// that adds it.
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertFalse(textOf(list.getAdapter().getView(i, null, list)).contains("NONE"));
		}
		pick(form, form.findViewById(R.id.add_non_call_activity_duration_picker), "Full Day");
		save(home, form);
		add(home, "Casual Leave", "Half Day");

		// Casual Leave was added after Training but lists first, as the list is sorted by type
		// name.
		assertTrue(textOf(row(home, R.id.list_non_call_activity, 0)).contains("Casual Leave"));
		assertTrue(textOf(row(home, R.id.list_non_call_activity, 1)).contains("Training"));
	}

	@Test
	public void addIsRefusedWhileReportingIsLocked() throws Exception {
		NonCallActivityHomeActivity home = openHome(login("tm2", "tm2pass"), R.id.btn_monthly_plan_non_call_activities);
		// tm2's reporting is locked, so tapping add starts no screen and tapAdd gives null.
		assertNull(tapAdd(home, R.id.menu_non_call_activity_add));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your reporting has been locked"));
	}

	@Test
	public void detailScreensShowTheirPicks() throws Exception {
		login("tm1", "tm1pass");
		// Each row holds a detail entry and its brand and SKU pickers; the SKU list depends on the
		// brand picked first.
		int[][] screens = {{R.id.nca_samples, R.id.add_non_call_sample_brand_picker, R.id.add_non_call_sample_sku_picker},
				{R.id.nca_pob, R.id.add_non_call_pob_brand_picker, R.id.add_non_call_pob_sku_picker},
				{R.id.nca_productSold, R.id.add_non_call_product_sold_brand_picker, R.id.add_non_call_product_sold_sku_picker}};
		for (int[] screen : screens) {
			Activity form = openDetail(screen[0]);
			pick(form, form.findViewById(screen[1]), "Cardiozen");
			pick(form, form.findViewById(screen[2]), "Cardiozen 20mg");
			assertTrue(textOf(form.findViewById(screen[2])).contains("Cardiozen 20mg"));
		}
		Activity inputs = openDetail(R.id.nca_DoctorInput);
		pick(inputs, inputs.findViewById(R.id.add_non_call_input_picker), "Prescription pad");
		// The doctor input screen has a single picker whose choice shows in its own text view.
		assertEquals("Prescription pad", textIn(inputs, R.id.add_non_call_input_picked_utility));
	}

	/**
	 * Opens the detail menu of a non-call activity and the screen its given entry starts.
	 */
	private Activity openDetail(int entry) throws Exception {
		// The details menu is opened straight from an intent carrying the activity title, not
		// through a stored row.
		Activity details = open(new Intent(app, AddNonCallActivityDetails.class).putExtra("nca_title", "Team Meeting"));
		details.findViewById(entry).performClick();
		return open(shadowOf(details).getNextStartedActivity());
	}

	/**
	 * Taps the first card's actions button and chooses the given item.
	 */
	private static void chooseAction(Activity home, String item) throws Exception {
		forgetStarts(home);
		chooseAction(row(home, R.id.list_non_call_activity, 0), R.id.non_call_activity_actions, item);
	}

	/**
	 * The request of the add screen opened last, whose result goes back to the home screen.
	 */
	private ShadowActivity.IntentForResult request;

	/**
	 * Stores one activity of the given type and duration and waits for the list to reload.
	 */
	private void add(NonCallActivityHomeActivity home, String type, String duration) throws Exception {
		save(home, startAdd(home, type, duration));
	}

	/**
	 * Taps "+" and picks the type and duration on the add screen it opens.
	 */
	private AddNonCallActivity startAdd(NonCallActivityHomeActivity home, String type, String duration) throws Exception {
		// Overwrites the request kept from any earlier add, so save always pairs with the latest
		// form.
		request = tapAdd(home, R.id.menu_non_call_activity_add);
		AddNonCallActivity form = open(request.intent);
		pick(form, form.findViewById(R.id.add_non_call_activity_type_picker), type);
		pick(form, form.findViewById(R.id.add_non_call_activity_duration_picker), duration);
		return form;
	}

	/**
	 * Taps save, waits for the add screen to close and hands its result to the home screen.
	 */
	private void save(NonCallActivityHomeActivity home, final AddNonCallActivity form) throws Exception {
		form.findViewById(R.id.add_non_call_activity_btn_save).performClick();
		waitFinished(form);
		// Passes back whatever result code and intent the form set before finishing.
		shadowOf(home).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitLoaded(home);
	}
}
