/*
 * Drives the saved-visit screen under Robolectric. Each test starts from a visit that tm1 has just
 * saved for Dr. Arjun Rao and opened from its card. Tabs are switched through the TabHost and read
 * only after their loader finishes. The tests then add or delete rows through the add screens and
 * confirmation dialogs, and check both the stored model rows and what the lists show. The paths
 * covered are the POB duplicate-SKU refusal, the input stock balance, the rule that the last brand
 * stays, the NONE activity that refills an empty activity list, and the refusal of any change on a
 * visit dated after today.
 */
package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.afollestad.materialdialogs.DialogAction;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.DoctorVisitPOB;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.service.ModelService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved doctor visit (DoctorVisitActivity) opened from its card on the day's doctor-visit
 * screen, on a visit tm1 saved through the wizard (AppTestCase.addDoctorVisit).
 */
public class DoctorVisitActivityTest extends AppTestCase {

	/**
	 * Indices follow the TabHost's order. showTab subtracts one to map BRANDS through ACTIVITIES
	 * onto rows 0 to 3 of its page table, which leaves SUMMARY with no list.
	 */
	private static final int SUMMARY = 0, BRANDS = 1, INPUTS = 2, POBS = 3, ACTIVITIES = 4;

	/**
	 * Set by openSavedVisit and read by openVisitFromTile, so reopening from the tile only works
	 * after a visit was saved earlier in the same test.
	 */
	private MainActivity main;

	@Test
	public void eachTabShowsWhatIsStoredForTheVisit() throws Exception {
		DoctorVisitActivity visit = openSavedVisit();

		// The summary reflects the wizard's answers: not joint, not planned, RCPA taken. The
		// visited-with and remarks rows are hidden entirely (GONE) when they have nothing to show.
		assertEquals("Dr. Arjun Rao", textIn(visit, R.id.doctor_visit_summary_doc_name));
		assertEquals("D001", textIn(visit, R.id.doctor_visit_summary_doc_code));
		assertEquals("Cardiologist", textIn(visit, R.id.doctor_visit_summary_doc_speciality));
		assertEquals("Andheri East", textIn(visit, R.id.doctor_visit_summary_doc_beat));
		assertEquals("No", textIn(visit, R.id.doctor_visit_summary_joint_visit));
		assertEquals(View.GONE, visit.findViewById(R.id.doctor_visit_summary_visited_with_wrappper).getVisibility());
		assertEquals("No", textIn(visit, R.id.doctor_visit_summary_planned_visit));
		assertEquals("Yes", textIn(visit, R.id.doctor_visit_summary_rcpa));
		assertEquals(View.GONE, visit.findViewById(R.id.doctor_visit_summary_remarks_wrappper).getVisibility());

		// Only row 0 is read because the wizard leaves exactly one brand and one input stored, as
		// the home-screen test asserts with only(). The checked strings are the brand, its
		// message, its level and its count as entered there.
		String brand = textOf(shownRow(showTab(visit, BRANDS), 0));
		for (String shown : new String[] {"Cardiozen", "Proven efficacy", "High", "3"}) {
			assertTrue(brand, brand.contains(shown));
		}
		String input = textOf(shownRow(showTab(visit, INPUTS), 0));
		assertTrue(input, input.contains("Prescription pad") && input.contains("5"));
		showTab(visit, POBS);
		// No POB is given in the wizard, so this tab shows its empty-state view instead of rows.
		assertEquals(View.VISIBLE, visit.findViewById(R.id.doctor_visits_pob_no_records_found_found).getVisibility());
		String activity = textOf(shownRow(showTab(visit, ACTIVITIES), 0));
		// The wizard stores a NONE placeholder activity when no non-call activity was entered, and
		// this row shows it.
		assertTrue(activity, activity.contains("None") && activity.contains("NONE"));
	}

	@Test
	public void aPobIsStoredUnsyncedAndListedOncePerSkuAndDeletes() throws Exception {
		DoctorVisitActivity visit = openSavedVisit();
		showTab(visit, POBS);
		// openAdd taps the same menu item on whichever tab is current, so with the POB tab showing
		// it opens the POB form.
		AddDoctorVisitPobActivity pob = openAdd(visit, AddDoctorVisitPobActivity.class);
		pick(pob, pob.findViewById(R.id.add_doc_visit_pob_brand_picker), "Cardiozen");
		pick(pob, pob.findViewById(R.id.add_doc_visit_pob_sku_picker), "Cardiozen 10mg");
		((EditText) pob.findViewById(R.id.add_doc_visit_pob_samples_ordered)).setText("6");
		((EditText) pob.findViewById(R.id.add_doc_visit_pob_notes)).setText("Monthly order");
		pob.findViewById(R.id.add_doc_visit_pob_btn_save).performClick();
		waitFinished(pob);
		back(pob);

		// The new POB is linked to the visit by the visit's local id and stays unsynced (0) until
		// a sync runs.
		DoctorVisitPOB stored = only(DoctorVisitPOB.class);
		assertEquals(only(DoctorVisit.class).getId(), stored.getDoctorVisitLocalRefId());
		assertEquals("BRD-001", stored.getBrandRefId());
		assertEquals("SKU-001", stored.getSkuRefId());
		assertEquals(6, stored.getSamplesOrdered());
		assertEquals(0, stored.getSynced());
		// The list reloads after the add screen closes, so the loader is awaited before row 0 is
		// read.
		ListView list = waitListed(visit, R.id.doctor_visit_pob_list, R.id.doctor_visits_pob_loader);
		String shown = textOf(shownRow(list, 0));
		assertTrue(shown, shown.contains("Cardiozen 10mg") && shown.contains("6") && shown.contains("Monthly order"));

		// The same SKU again is refused.
		pob = openAdd(visit, AddDoctorVisitPobActivity.class);
		pick(pob, pob.findViewById(R.id.add_doc_visit_pob_brand_picker), "Cardiozen");
		pick(pob, pob.findViewById(R.id.add_doc_visit_pob_sku_picker), "Cardiozen 10mg");
		// The refusal comes as soon as the duplicate SKU is picked, before any save, so the screen
		// is finished by hand.
		assertEquals("Product POB already added for the doctor", ShadowToast.getTextOfLatestToast());
		pob.finish();

		// The card's action button opens a confirmation, and POSITIVE removes the row from storage
		// and from the list.
		shownRow(list, 0).findViewById(R.id.doctor_visit_pob_card_actions).performClick();
		answer(DialogAction.POSITIVE);
		waitListed(visit, R.id.doctor_visit_pob_list, R.id.doctor_visits_pob_loader);
		assertTrue(stored(DoctorVisitPOB.class).isEmpty());
		assertEquals(View.VISIBLE, visit.findViewById(R.id.doctor_visits_pob_no_records_found_found).getVisibility());
	}

	@Test
	public void anInputTakesFromTheStockAndADeletedOneGivesItBack() throws Exception {
		DoctorVisitActivity visit = openSavedVisit();
		// The inputs tab starts with the wizard's Prescription pad row, which is why the count
		// after adding a Pen is 2.
		ListView list = showTab(visit, INPUTS);
		AddDoctorVisitUtilityActivity input = openAdd(visit, AddDoctorVisitUtilityActivity.class);
		pick(input, input.findViewById(R.id.add_doc_visit_utility_utility_picker), "Pen");
		((EditText) input.findViewById(R.id.utility_quantity)).setText("101");
		input.findViewById(R.id.add_doctor_visit_utility_btn_save).performClick();
		assertEquals("Quantity must be < Utility Balance.", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.utility_quantity)).setText("4");
		input.findViewById(R.id.add_doctor_visit_utility_btn_save).performClick();
		waitFinished(input);
		back(input);

		waitListed(visit, R.id.doctor_visit_utility_list, R.id.doctor_visits_utility_loader);
		assertEquals(2, list.getAdapter().getCount());
		// Stock moves at save time: 100 - 4 = 96 remains, and the inventory's consumed count
		// records the 4.
		assertEquals(96, balance("UTL-002"));
		assertEquals(Integer.valueOf(4), inventory("UTL-002").getConsumed());

		// rowShowing finds the Prescription pad row by its text rather than relying on its
		// position in the list.
		shownRow(list, rowShowing(list, "Prescription pad")).findViewById(R.id.doctor_visit_utitlity_card_actions).performClick();
		answer(DialogAction.POSITIVE);
		waitListed(visit, R.id.doctor_visit_utility_list, R.id.doctor_visits_utility_loader);
		// Deleting the wizard's input gives its 5 back to UTL-001: 45 after the wizard, 50 now.
		assertEquals(50, balance("UTL-001"));
		assertEquals("UTL-002", only(DoctorVisitUtility.class).getUtilityRefId());
		assertTrue(textOf(shownRow(list, 0)).contains("Pen"));
	}

	@Test
	public void theOnlyBrandCannotBeDeletedButOneOfTwoCan() throws Exception {
		DoctorVisitActivity visit = openSavedVisit();
		ListView list = showTab(visit, BRANDS);
		// With a single brand, the delete is confirmed and then refused by a toast, and only()
		// shows the brand is still stored.
		shownRow(list, 0).findViewById(R.id.doctor_visit_brand_card_actions).performClick();
		answer(DialogAction.POSITIVE);
		assertEquals("Brand Detailing is Compulsory You can't delete last existing entry from this list.",
				ShadowToast.getTextOfLatestToast());
		only(DoctorVisitBrand.class);

		AddDoctorVisitBrandActivity brand = openAdd(visit, AddDoctorVisitBrandActivity.class);
		// No save click follows fillBrand; the test waits straight away for the add screen to
		// finish.
		fillBrand(brand, "Glucofix", "2", "Low", "Once-daily dosing", "2");
		waitFinished(brand);
		back(brand);
		waitListed(visit, R.id.doctor_visit_brands_list, R.id.doctor_visits_brand_loader);
		assertEquals(2, list.getAdapter().getCount());

		// With two brands, the Cardiozen row (BRD-001) deletes, leaving only the new Glucofix
		// brand (BRD-002), which is unsynced.
		shownRow(list, rowShowing(list, "Cardiozen")).findViewById(R.id.doctor_visit_brand_card_actions).performClick();
		answer(DialogAction.POSITIVE);
		waitListed(visit, R.id.doctor_visit_brands_list, R.id.doctor_visits_brand_loader);
		DoctorVisitBrand left = only(DoctorVisitBrand.class);
		assertEquals("BRD-002", left.getBrandRefId());
		assertEquals(0, left.getSynced());
		assertTrue(textOf(shownRow(list, 0)).contains("Glucofix"));
	}

	@Test
	public void deletingTheLastActivityBringsBackTheNoneRow() throws Exception {
		DoctorVisitActivity visit = openSavedVisit();
		ListView list = showTab(visit, ACTIVITIES);
		// The NONE placeholder cannot be deleted, and only the start of the refusal toast is
		// checked.
		shownRow(list, 0).findViewById(R.id.doctor_visit_non_call_activity_card_actions).performClick();
		answer(DialogAction.POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You can't Delete NONE Activity"));

		// A real activity takes the place of the NONE row.
		AddDoctorNonCallActivity activity = openAdd(visit, AddDoctorNonCallActivity.class);
		pick(activity, activity.findViewById(R.id.add_non_call_activity_type_picker), "CME");
		pick(activity, activity.findViewById(R.id.add_non_call_activity_duration_picker), "Half Day");
		pick(activity, activity.findViewById(R.id.add_non_call_activity_brand_picker), "Cardiozen");
		((EditText) activity.findViewById(R.id.add_num_of_attendees_for_non_call_activity)).setText("12");
		((EditText) activity.findViewById(R.id.leads)).setText("3");
		activity.findViewById(R.id.add_non_call_activity_btn_save).performClick();
		waitFinished(activity);
		back(activity);
		waitListed(visit, R.id.list_non_call_activity, R.id.non_call_activity_loader);
		// only() shows the NONE row was replaced, not kept beside the new CME activity, whose type
		// is NCT-004.
		assertEquals("NCT-004", only(NonCallActivity.class).getNonCallActivityTypeRefId());
		assertTrue(textOf(shownRow(list, 0)).contains("CME"));

		// Deleting the last real activity does not leave the list empty: a NONE row is stored
		// again, linked to the same visit.
		shownRow(list, 0).findViewById(R.id.doctor_visit_non_call_activity_card_actions).performClick();
		answer(DialogAction.POSITIVE);
		waitListed(visit, R.id.list_non_call_activity, R.id.non_call_activity_loader);
		NonCallActivity none = only(NonCallActivity.class);
		assertEquals(TempDoctorVisit.NONE_NON_CALL_ACTIVITY_TYPE, none.getNonCallActivityTypeRefId());
		// The restored NONE row carries this exact duration reference, which is compared as an
		// opaque value.
		assertEquals("USRLVNCACTDU0000000000000000000000003", none.getNonCallActivityDurationRefId());
		assertEquals(only(DoctorVisit.class).getId(), none.getDoctorVisitLocalRefId());
		String shown = textOf(shownRow(list, 0));
		assertTrue(shown, shown.contains("None") && shown.contains("NONE"));
	}

	@Test
	public void aVisitDatedInTheFutureRefusesAddsAndDeletes() throws Exception {
		// The visit is saved through the wizard first. Its stored date is then pushed one day
		// (86,400,000 ms) past now and written back, and the screen is reopened from the tile so
		// it reads the changed date.
		openSavedVisit();
		ModelService service = new ModelService(app);
		DoctorVisit stored = only(DoctorVisit.class);
		stored.setVisitDateLong(System.currentTimeMillis() + 24L * 60 * 60 * 1000);
		service.update(stored);
		DoctorVisitActivity visit = openVisitFromTile();

		showTab(visit, BRANDS);
		shadowOf(visit).clickMenuItem(R.id.action_doctor_visit_add_item);
		assertEquals("You can't report for future date.", ShadowToast.getTextOfLatestToast());
		// The refused add starts no activity.
		assertNull(shadowOf(visit).getNextStartedActivityForResult());
		// Clearing the toast record keeps the next assertion from passing on the add's toast.
		ShadowToast.reset();
		shownRow(showTab(visit, ACTIVITIES), 0).findViewById(R.id.doctor_visit_non_call_activity_card_actions).performClick();
		answer(DialogAction.POSITIVE);
		assertEquals("You can't report for future date.", ShadowToast.getTextOfLatestToast());
		// The NONE activity is still stored after the refused delete.
		only(NonCallActivity.class);
	}

	/** tm1 saves a visit to Dr. Arjun Rao through the wizard and opens it from its card. */
	private DoctorVisitActivity openSavedVisit() throws Exception {
		serveWithoutPlan();
		main = login("tm1", "tm1pass");
		DoctorVisitHomeActivity home = openHome(main, R.id.btn_monthly_plan_doctor_visits);
		addDoctorVisit(home, "Dr. Arjun Rao");
		return openFirstCard(home);
	}

	/** The day's doctor visits opened again from the main screen's tile, and the first card. */
	private DoctorVisitActivity openVisitFromTile() throws Exception {
		return openFirstCard(openHome(main, R.id.btn_monthly_plan_doctor_visits));
	}

	private static DoctorVisitActivity openFirstCard(Activity home) throws Exception {
		// The start record of home is cleared on both sides of the click, so next reads this
		// card's start and later calls on home begin with a clear record.
		forgetStarts(home);
		firstCard(home).performClick();
		DoctorVisitActivity visit = next(home, DoctorVisitActivity.class);
		forgetStarts(home);
		return visit;
	}

	/**
	 * Selects a tab as a tap on its indicator does and returns the list on its page once loaded
	 * (null for the summary).
	 */
	private static ListView showTab(DoctorVisitActivity visit, int tab) throws Exception {
		((TabHost) visit.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		int[][] pages = {{R.id.doctor_visit_brands_list, R.id.doctor_visits_brand_loader},
				{R.id.doctor_visit_utility_list, R.id.doctor_visits_utility_loader},
				{R.id.doctor_visit_pob_list, R.id.doctor_visits_pob_loader},
				{R.id.list_non_call_activity, R.id.non_call_activity_loader}};
		// Tabs 1 to 4 map to rows 0 to 3 of pages. The summary has no list, so null is returned
		// without waiting on any loader.
		return tab == SUMMARY ? null : waitListed(visit, pages[tab - 1][0], pages[tab - 1][1]);
	}

	private static ListView waitListed(Activity visit, int listId, int loaderId) throws Exception {
		// The loader is awaited first so the adapter is not read before its rows arrive.
		waitLoaded(visit, loaderId);
		return (ListView) visit.findViewById(listId);
	}

	/** The add screen the current tab's "+" opens. */
	private <T extends Activity> T openAdd(DoctorVisitActivity visit, Class<T> screen) throws Exception {
		// Clearing recorded starts first lets forward pick up the screen that this menu tap
		// starts.
		forgetStarts(visit);
		shadowOf(visit).clickMenuItem(R.id.action_doctor_visit_add_item);
		return forward(visit, screen);
	}

	/**
	 * Scans the adapter's rows in order and returns the first index whose text contains the given
	 * string. A missing row fails with an AssertionError naming the text, instead of handing back
	 * an index such as -1.
	 */
	private static int rowShowing(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (textOf(shownRow(list, i)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row showing " + text);
	}
}
