package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NonCallActivityHomeActivityTest extends AppTestCase {

	private final String today = DateTimeUtil.getStorableDate(new Date());

	@Test
	public void addedActivityIsStoredUnsyncedAndListed() throws Exception {
		NonCallActivityHomeActivity home = openHome("tm1", "tm1pass");
		AddNonCallActivity form = startAdd(home, "Team Meeting", "Half Day");
		((EditText) form.findViewById(R.id.add_non_call_activity_remarks)).setText("monthly review");
		((EditText) form.findViewById(R.id.add_num_of_attendees_for_non_call_activity)).setText("12");
		((EditText) form.findViewById(R.id.leads)).setText("3");
		form.findViewById(R.id.add_non_call_activity_completed_btn).performClick();
		save(home, form);

		List<NonCallActivity> stored = stored();
		assertEquals(1, stored.size());
		NonCallActivity added = stored.get(0);
		assertEquals("NCT-001", added.getNonCallActivityTypeRefId());
		assertEquals("NCD-001", added.getNonCallActivityDurationRefId());
		assertEquals(today, added.getVisitDate());
		assertEquals(0, added.getSynced());
		assertEquals(1, added.getVisited());
		assertEquals("monthly review", added.getRemarks());
		assertEquals(12, added.getNumOfAttendees());
		assertEquals(3, added.getLeads());
		View row = row(home, 0);
		assertTrue(textOf(row), textOf(row).contains("Team Meeting") && textOf(row).contains("Half Day"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.non_call_activity_has_visited).getVisibility());
	}

	@Test
	public void sameTypeTwiceOnADayIsRefused() throws Exception {
		NonCallActivityHomeActivity home = openHome("tm1", "tm1pass");
		add(home, "Team Meeting", "Half Day");

		AddNonCallActivity form = startAdd(home, "Team Meeting", "Full Day");
		assertEquals("Non call Activity already added for the date", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.add_non_call_activity_btn_save).performClick();
		assertFalse(form.isFinishing());
		assertEquals(1, stored().size());
	}

	@Test
	public void reportMarksItVisitedWithRemarks() throws Exception {
		NonCallActivityHomeActivity home = openHome("tm1", "tm1pass");
		add(home, "Team Meeting", "Half Day");

		chooseAction(home, 0);
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		final ReportVisitActivity report = open(request.intent);
		assertEquals("Team Meeting", report.getActionBar().getTitle());
		report.findViewById(R.id.report_doctor_visit_visited_btn).performClick();
		((EditText) report.findViewById(R.id.report_doctor_visit_remarks)).setText("all attended");
		report.findViewById(R.id.report_doctor_visit_btn_save).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return report.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());

		NonCallActivity visited = stored().get(0);
		assertEquals(1, visited.getVisited());
		assertEquals("all attended", visited.getRemarks());
		assertEquals(0, visited.getSynced());
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(report).getResultIntent());
		waitLoaded(home);
		assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.non_call_activity_has_visited).getVisibility());
	}

	@Test
	public void deleteRemovesALocalRowAndMarksASyncedOne() throws Exception {
		NonCallActivityHomeActivity home = openHome("tm1", "tm1pass");
		add(home, "Team Meeting", "Half Day");
		chooseAction(home, 1);
		waitLoaded(home);
		assertEquals("Record deleted successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(stored().isEmpty());
		assertEquals(View.VISIBLE, home.findViewById(R.id.non_call_activity_no_data_found).getVisibility());

		// A row the server knows (as a sync leaves it) stays, marked deleted and unsynced.
		add(home, "Training", "Full Day");
		ModelService service = new ModelService(app);
		NonCallActivity synced = stored().get(0);
		synced.setReferenceId("NCA-SRV-1");
		synced.setSynced(1);
		service.update(synced);
		home.loadData();
		waitLoaded(home);
		chooseAction(home, 1);
		waitLoaded(home);
		NonCallActivity deleted = stored().get(0);
		assertEquals(1, deleted.getDeleted());
		assertEquals(0, deleted.getSynced());
		assertEquals(View.VISIBLE, home.findViewById(R.id.non_call_activity_no_data_found).getVisibility());
	}

	@Test
	public void listIsSortedByTypeNameAndFormFollowsTheTypeAndDurationRules() throws Exception {
		NonCallActivityHomeActivity home = openHome("tm1", "tm1pass");
		request = tapAdd(home);
		AddNonCallActivity form = open(request.intent);
		pick(form, form.findViewById(R.id.add_non_call_activity_type_picker), "Training");
		assertEquals(View.GONE, form.findViewById(R.id.noofattendee_RL).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.noofleads_RL).getVisibility());
		form.findViewById(R.id.add_non_call_activity_duration_picker).performClick();
		Activity durations = open(shadowOf(form).getNextStartedActivityForResult().intent);
		final ListView list = (ListView) durations.findViewById(R.id.picker_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertFalse(textOf(list.getAdapter().getView(i, null, list)).contains("NONE"));
		}
		pick(form, form.findViewById(R.id.add_non_call_activity_duration_picker), "Full Day");
		save(home, form);
		add(home, "Casual Leave", "Half Day");

		assertTrue(textOf(row(home, 0)).contains("Casual Leave"));
		assertTrue(textOf(row(home, 1)).contains("Training"));
	}

	@Test
	public void addIsRefusedWhileReportingIsLocked() throws Exception {
		NonCallActivityHomeActivity home = openHome("tm2", "tm2pass");
		assertNull(tapAdd(home));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your reporting has been locked"));
	}

	/**
	 * Taps "+" and returns the request it starts, if any.
	 */
	private static ShadowActivity.IntentForResult tapAdd(Activity home) {
		while (shadowOf(home).getNextStartedActivityForResult() != null) {
			// Only a start caused by this tap counts.
		}
		shadowOf(home).clickMenuItem(R.id.menu_non_call_activity_add);
		return shadowOf(home).getNextStartedActivityForResult();
	}

	/**
	 * Taps the first card's actions button and chooses the item at the given index.
	 */
	private static void chooseAction(Activity home, int index) throws Exception {
		while (shadowOf(home).getNextStartedActivityForResult() != null) {
			// Only a start caused by this choice counts.
		}
		row(home, 0).findViewById(R.id.non_call_activity_actions).performClick();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
	}

	private NonCallActivityHomeActivity openHome(String user, String password) throws Exception {
		final NonCallActivityHomeActivity home = tapTile(login(user, password), R.id.btn_monthly_plan_non_call_activities, today);
		waitLoaded(home);
		return home;
	}

	private static void waitLoaded(final Activity home) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.non_call_activity_loader).getVisibility() == View.GONE;
			}
		});
	}

	/**
	 * The request of the add screen opened last, whose result goes back to the home screen.
	 */
	private ShadowActivity.IntentForResult request;

	private void add(NonCallActivityHomeActivity home, String type, String duration) throws Exception {
		save(home, startAdd(home, type, duration));
	}

	/**
	 * Taps "+" and picks the type and duration on the add screen it opens.
	 */
	private AddNonCallActivity startAdd(NonCallActivityHomeActivity home, String type, String duration) throws Exception {
		request = tapAdd(home);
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
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		shadowOf(home).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitLoaded(home);
	}

	/**
	 * The card the list shows at the given position (an attached row, so that its click
	 * debouncing is released again once the main looper runs).
	 */
	private static View row(Activity home, final int position) throws Exception {
		final ListView list = (ListView) home.findViewById(R.id.list_non_call_activity);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > position;
			}
		});
		return list.getChildAt(position);
	}

	private List<NonCallActivity> stored() throws Exception {
		return new ModelService(app).find(NonCallActivity.class, new NorviroCriteria<NonCallActivity>(NonCallActivity.class));
	}
}
