/*
 * Walks the day's doctor-visit home screen and the reporting wizard it leads to under Robolectric.
 * Each test then checks the local tables, sync flags, stock balances and, for get data and sync
 * now, the rows the server received. Each test logs in as tm1 or abm1. Depending on the user, the
 * doctor's CORE status and the served settings, a different branch is taken: brand detailing,
 * inputs, non-call activities, the new or old RCPA screen, and stock details. Screens are chained
 * with forward and popped with back, and the home list is awaited with waitLoaded before stored
 * rows are read.
 */
package com.norviro.android.apps.sfe;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.StockDetail;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoctorVisitHomeActivityTest extends AppTestCase {

	/**
	 * Today's date in the storable format that visits are saved with, computed once when the test
	 * instance is created.
	 */
	private final String today = DateTimeUtil.getStorableDate(new Date());

	@Test
	public void tmAddsVisitWithBrandInputAndRcpa() throws Exception {
		serveWithoutPlan();
		MainActivity main = login("tm1", "tm1pass");
		DoctorVisitHomeActivity home = openHome(main, R.id.btn_monthly_plan_doctor_visits);
		addDoctorVisit(home, "Dr. Arjun Rao");

		// The wizard's save leaves one visit for DOC-001: dated today, visited, unsynced, with
		// RCPA taken. Each child row points back to it through the visit's local id.
		DoctorVisit visit = only(DoctorVisit.class);
		assertEquals("DOC-001", visit.getDoctorRefId());
		assertEquals(today, visit.getVisitDate());
		assertEquals(1, visit.getVisited());
		assertEquals(0, visit.getSynced());
		assertEquals(1, visit.getRcpa());
		DoctorVisitBrand brand = only(DoctorVisitBrand.class);
		assertEquals("BRD-001", brand.getBrandRefId());
		assertEquals(visit.getId(), brand.getDoctorVisitLocalRefId());
		assertEquals(0, brand.getSynced());
		DoctorVisitUtility input = only(DoctorVisitUtility.class);
		assertEquals(5, input.getQty());
		assertEquals(0, input.getSynced());
		// The 5 inputs given in the wizard come off UTL-001 at save time, leaving 45; the
		// saved-visit test shows the balance returning to 50 when they are given back.
		assertEquals(45, balance("UTL-001"));
		// The RCPA step stores a prescription row under a separate chemist visit for CHE-001,
		// linked by that chemist visit's local id.
		ChemistVisitDoctorRx rx = only(ChemistVisitDoctorRx.class);
		assertEquals("DOC-001", rx.getDoctorRefId());
		assertEquals("BRD-001", rx.getOwnBrandRefId());
		assertEquals(0, rx.getSynced());
		ChemistVisit chemistVisit = only(ChemistVisit.class);
		assertEquals("CHE-001", chemistVisit.getChemistRefId());
		assertEquals(chemistVisit.getId(), rx.getChemistVisitLocalRefId());
		// With no non-call activity reported, a NONE placeholder activity is stored.
		assertEquals(TempDoctorVisit.NONE_NON_CALL_ACTIVITY_TYPE, only(NonCallActivity.class).getNonCallActivityTypeRefId());
		assertTrue(textOf(firstCard(home)).contains("Dr. Arjun Rao"));

		// A visited card opens the saved visit, whose summary tells that RCPA was taken.
		firstCard(home).performClick();
		DoctorVisitActivity saved = next(home, DoctorVisitActivity.class);
		assertEquals("Yes", textIn(saved, R.id.doctor_visit_summary_rcpa));

		// Get data sends the brand under its visit's reference and brings it back under the visit.
		getData(more(main));
		visit = only(DoctorVisit.class);
		assertEquals(str(onServer("DOCTOR_VISIT").get(0), "referenceId"), visit.getReferenceId());
		assertEquals(visit.getReferenceId(), str(onServer("VISIT_BRAND").get(0), "doctorVisitRefId"));
		brand = only(DoctorVisitBrand.class);
		assertEquals(visit.getId(), brand.getDoctorVisitLocalRefId());
		assertEquals(1, brand.getSynced());
	}

	@Test
	public void tmVisitWithANonCallActivitySkipsRcpaForANonCoreDoctorAndReportsAgain() throws Exception {
		serveWithoutPlan();
		DoctorVisitHomeActivity home = openHome(login("tm1", "tm1pass"), R.id.btn_monthly_plan_doctor_visits);
		AddDoctorVisitActivity form = openDoctorVisitForm(home);
		fillDoctorVisitForm(form, "Dr. Priya Iyer", false);
		// Answering yes here is what routes the wizard to the non-call activity screens after the
		// brands.
		form.findViewById(R.id.non_call_activity_yes).performClick();
		form.findViewById(R.id.add_doctor_visit_btn_save).performClick();
		answer(DialogAction.POSITIVE);

		DoctorVisitBrandActivity brands = forward(form, DoctorVisitBrandActivity.class);
		addBrand(brands, "Glucofix", "1", "Medium", "Once-daily dosing", "1");
		// No input given: the non-call activities come next.
		brands.findViewById(R.id.report_doctor_visit_brand_btn_save).performClick();

		final DoctorVisitNonCallNewActivity activities = forward(brands, DoctorVisitNonCallNewActivity.class);
		shadowOf(activities).clickMenuItem(R.id.menu_non_call_activity_add);
		AddDoctorNonCallNewActivity activity = forward(activities, AddDoctorNonCallNewActivity.class);
		pick(activity, activity.findViewById(R.id.add_non_call_activity_type_picker), "CME");
		pick(activity, activity.findViewById(R.id.add_non_call_activity_duration_picker), "Half Day");
		pick(activity, activity.findViewById(R.id.add_non_call_activity_brand_picker), "Glucofix");
		((EditText) activity.findViewById(R.id.add_num_of_attendees_for_non_call_activity)).setText("12");
		((EditText) activity.findViewById(R.id.leads)).setText("3");
		activity.findViewById(R.id.add_non_call_activity_btn_save).performClick();
		back(activity);
		assertTrue(textOf(shownRow((ListView) activities.findViewById(R.id.list_non_call_activity), 0)).contains("CME"));
		activities.findViewById(R.id.doctor_visit_non_call_btn_save).performClick();
		// DOC-002 is not CORE, so declining RCPA is accepted and the visit saves. answer returns
		// the dialog's text, which is checked here.
		assertEquals("Do you want to add RCPA for doctor?", answer(DialogAction.NEGATIVE));
		waitFinished(activities);
		back(activities);
		back(brands);
		back(form);
		waitLoaded(home);

		DoctorVisit visit = only(DoctorVisit.class);
		assertEquals("DOC-002", visit.getDoctorRefId());
		// Declining RCPA leaves rcpa at 0, and no prescription row is stored.
		assertEquals(0, visit.getRcpa());
		assertEquals(0, visit.getSynced());
		assertEquals("BRD-002", only(DoctorVisitBrand.class).getBrandRefId());
		NonCallActivity stored = only(NonCallActivity.class);
		assertEquals("NCT-004", stored.getNonCallActivityTypeRefId());
		assertEquals(visit.getId(), stored.getDoctorVisitLocalRefId());
		assertEquals(today, stored.getVisitDate());
		assertEquals(1, stored.getVisited());
		assertEquals(0, stored.getSynced());
		assertTrue(stored(ChemistVisitDoctorRx.class).isEmpty());
		assertTrue(textOf(firstCard(home)).contains("Dr. Priya Iyer"));

		// Reported again, the stored visit goes through the screens for stored visits, which list
		// the stored activity, and nothing is stored twice.
		chooseAction(firstCard(home), R.id.doctor_visit_doc_actions, "Report");
		final AddDoctorVisitActivity update = forward(home, AddDoctorVisitActivity.class);
		// The form's report button appears only once the stored visit has loaded into it, hence
		// the wait. The non-call answer of yes comes back from storage.
		waitFor(() -> update.findViewById(R.id.report_doctor_visit_btn_save) != null);
		assertTrue(((RadioButton) update.findViewById(R.id.non_call_activity_yes)).isChecked());
		update.findViewById(R.id.report_doctor_visit_btn_save).performClick();
		answer(DialogAction.POSITIVE);
		final DoctorVisitBrandUpdateActivity storedBrands = forward(update, DoctorVisitBrandUpdateActivity.class);
		waitFor(() -> storedBrands.findViewById(R.id.doctor_visit_brands_list).getVisibility() == View.VISIBLE);
		storedBrands.findViewById(R.id.report_doctor_visit_brand_btn_save).performClick();
		final DoctorVisitNonCallActivity storedActivities = forward(storedBrands, DoctorVisitNonCallActivity.class);
		waitLoaded(storedActivities);
		assertTrue(textOf(shownRow((ListView) storedActivities.findViewById(R.id.list_non_call_activity), 0)).contains("CME"));
		storedActivities.findViewById(R.id.doctor_visit_non_call_btn_save).performClick();
		answer(DialogAction.NEGATIVE);
		waitFinished(storedActivities);
		back(storedActivities);
		back(storedBrands);
		back(update);
		waitLoaded(home);
		// Still one activity, one brand and one visit, and the visit is still unsynced.
		assertEquals("NCT-004", only(NonCallActivity.class).getNonCallActivityTypeRefId());
		only(DoctorVisitBrand.class);
		assertEquals(0, only(DoctorVisit.class).getSynced());
	}

	@Test
	public void nonTmSavesWithoutRcpaThenTheDoctorIsRefusedAndTheVisitDeletes() throws Exception {
		DoctorVisitHomeActivity home = openHome(login("abm1", "abm1pass"), R.id.btn_monthly_plan_doctor_visits);
		AddDoctorVisitActivity form = openDoctorVisitForm(home);
		fillDoctorVisitForm(form, "Dr. Priya Iyer", false);
		form.findViewById(R.id.add_doctor_visit_btn_save).performClick();
		// No brand detailing for a user who is not a TM: straight to the optional RCPA prompt.
		assertEquals("Do you want to add RCPA for doctor?", answer(DialogAction.NEGATIVE));
		waitFinished(form);
		back(form);
		waitLoaded(home);

		// A visit by a user who is not a TM saves with no brand rows but still gets the NONE
		// placeholder.
		DoctorVisit visit = only(DoctorVisit.class);
		assertEquals("DOC-002", visit.getDoctorRefId());
		assertEquals(1, visit.getVisited());
		assertEquals(0, visit.getSynced());
		assertEquals(0, visit.getRcpa());
		assertTrue(stored(DoctorVisitBrand.class).isEmpty());
		assertEquals(TempDoctorVisit.NONE_NON_CALL_ACTIVITY_TYPE, only(NonCallActivity.class).getNonCallActivityTypeRefId());
		assertTrue(textOf(firstCard(home)).contains("Dr. Priya Iyer"));

		AddDoctorVisitActivity again = openDoctorVisitForm(home);
		// A second visit to the same doctor on the same date is refused as soon as the doctor is
		// picked, and the picker does not keep that name. Another doctor is still accepted.
		pick(again, again.findViewById(R.id.add_doc_visit_territory_picker), "Andheri");
		pick(again, again.findViewById(R.id.add_doc_visit_beat_picker), "Andheri East");
		pick(again, again.findViewById(R.id.add_doc_visit_doctor_picker), "Dr. Priya Iyer");
		assertEquals("Doctor already added for the date", ShadowToast.getTextOfLatestToast());
		assertFalse(textOf(again.findViewById(R.id.add_doc_visit_doctor_picker)).contains("Dr. Priya Iyer"));
		pick(again, again.findViewById(R.id.add_doc_visit_doctor_picker), "Dr. Arjun Rao");
		assertTrue(textOf(again.findViewById(R.id.add_doc_visit_doctor_picker)).contains("Dr. Arjun Rao"));
		again.finish();

		// Delete removes the visit together with its NONE activity, and the home list falls back
		// to its empty-state view.
		chooseAction(firstCard(home), R.id.doctor_visit_doc_actions, "Delete");
		waitLoaded(home);
		assertTrue(stored(DoctorVisit.class).isEmpty());
		assertTrue(stored(NonCallActivity.class).isEmpty());
		assertEquals(View.VISIBLE, home.findViewById(R.id.non_call_activity_no_data_found).getVisibility());
	}

	@Test
	public void tmCannotSaveACoreDoctorsVisitWithoutBrandsOrRcpa() throws Exception {
		serveWithoutPlan();
		DoctorVisitHomeActivity home = openHome(login("tm1", "tm1pass"), R.id.btn_monthly_plan_doctor_visits);
		AddDoctorVisitActivity form = openDoctorVisitForm(home);
		fillDoctorVisitForm(form, "Dr. Arjun Rao", false);
		// A territory picked again clears the beat and doctor picked in the old one.
		pick(form, form.findViewById(R.id.add_doc_visit_territory_picker), "Andheri");
		assertEquals("Select Beat", textOf(form.findViewById(R.id.add_doc_visit_beat_picker)).trim());
		assertEquals("Select Doctor", textOf(form.findViewById(R.id.add_doc_visit_doctor_picker)).trim());
		pick(form, form.findViewById(R.id.add_doc_visit_beat_picker), "Andheri East");
		pick(form, form.findViewById(R.id.add_doc_visit_doctor_picker), "Dr. Arjun Rao");
		form.findViewById(R.id.add_doctor_visit_btn_save).performClick();
		// Declining brand detailing on a TM's form keeps the form open with a toast. Only the
		// second save, answered POSITIVE, moves on.
		answer(DialogAction.NEGATIVE);
		assertEquals("You won't be able to save doctor Visit without Brand Detailing.", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.add_doctor_visit_btn_save).performClick();
		answer(DialogAction.POSITIVE);

		DoctorVisitBrandActivity brands = forward(form, DoctorVisitBrandActivity.class);
		// The brand list refuses to continue while it has no entries.
		brands.findViewById(R.id.report_doctor_visit_brand_btn_save).performClick();
		assertEquals("Please Insert at least one entry for Brand Detailing.", ShadowToast.getTextOfLatestToast());
		addBrand(brands, "Glucofix", "2", "Low", "Once-daily dosing", "0");

		// No input and no non-call activity: the RCPA prompt, which a TM cannot decline for a
		// core doctor while rcpa_not_required is "0".
		brands.findViewById(R.id.report_doctor_visit_brand_btn_save).performClick();
		// Dr. Arjun Rao is CORE, so declining RCPA shows a toast, saves nothing and leaves the
		// save button usable again.
		assertTrue(answer(DialogAction.NEGATIVE).startsWith("Selected Doctor is CORE."));
		assertEquals("Doctor visit will not update as RCPA is not added for the visit.", ShadowToast.getTextOfLatestToast());
		brands.findViewById(R.id.report_doctor_visit_brand_btn_save).performClick();
		answer(DialogAction.POSITIVE);
		AddDoctorVisitRCPA rcpa = forward(brands, AddDoctorVisitRCPA.class);
		// The RCPA screen refuses to save with no entries. Cancelling and declining the follow-up
		// prompt finishes it without storing a visit.
		rcpa.findViewById(R.id.add_doctor_rcpa_btn_save).performClick();
		assertEquals("Please add RCPA to save doctor visit", ShadowToast.getTextOfLatestToast());
		rcpa.findViewById(R.id.add_doctor_rcpa_btn_cancel).performClick();
		assertTrue(answer(DialogAction.NEGATIVE).startsWith("Please enter at least one RCPA entry"));
		waitFinished(rcpa);

		// Nothing was written: brands entered in the wizard are not stored when the visit itself
		// is not saved.
		assertTrue(stored(DoctorVisit.class).isEmpty());
		assertTrue(stored(DoctorVisitBrand.class).isEmpty());
	}

	@Test
	public void reportingASavedVisitUpdatesItWithoutStoringItsRowsTwice() throws Exception {
		serveWithoutPlan();
		DoctorVisitHomeActivity home = openHome(login("tm1", "tm1pass"), R.id.btn_monthly_plan_doctor_visits);
		addDoctorVisit(home, "Dr. Arjun Rao");

		chooseAction(firstCard(home), R.id.doctor_visit_doc_actions, "Report");
		// Report opens the same form class used for a new visit, in its report layout, filled from
		// the stored visit.
		final AddDoctorVisitActivity form = forward(home, AddDoctorVisitActivity.class);
		waitFor(() -> form.findViewById(R.id.report_doctor_visit_btn_save) != null);
		assertEquals("Dr. Arjun Rao", textIn(form, R.id.report_visit_name));
		// The stored answers: an input was given, no non-call activity; a visited visit keeps them.
		RadioButton inputYes = (RadioButton) form.findViewById(R.id.input_yes);
		assertTrue(inputYes.isChecked());
		// The stored input answer is shown checked but disabled, so it cannot be changed on this
		// form.
		assertFalse(inputYes.isEnabled());
		assertTrue(((RadioButton) form.findViewById(R.id.non_call_activity_no)).isChecked());
		((EditText) form.findViewById(R.id.report_doctor_visit_remarks)).setText("Asked for samples");
		form.findViewById(R.id.report_doctor_visit_btn_save).performClick();
		answer(DialogAction.POSITIVE);

		final DoctorVisitBrandUpdateActivity brands = forward(form, DoctorVisitBrandUpdateActivity.class);
		waitFor(() -> brands.findViewById(R.id.doctor_visit_brands_list).getVisibility() == View.VISIBLE);
		brands.findViewById(R.id.report_doctor_visit_brand_btn_save).performClick();
		final DoctorVisitUtilityActivity inputs = forward(brands, DoctorVisitUtilityActivity.class);
		waitFor(() -> inputs.findViewById(R.id.doctor_visit_utility_list).getVisibility() == View.VISIBLE);
		// Moving on from the inputs asks about RCPA. POSITIVE reaches the RCPA screen, which
		// already counts the one stored entry.
		inputs.findViewById(R.id.add_doctor_visit_utility_btn_save).performClick();
		answer(DialogAction.POSITIVE);
		final AddDoctorVisitRCPA rcpa = forward(inputs, AddDoctorVisitRCPA.class);
		assertEquals("Total RCPA Added - 1", textIn(rcpa, R.id.no_of_rcpa));
		rcpa.findViewById(R.id.add_doctor_rcpa_btn_save).performClick();
		waitFinished(rcpa);
		back(rcpa);
		back(inputs);
		back(brands);
		back(form);
		waitLoaded(home);

		// The update kept one row in each table and wrote the new remarks. UTL-001 stays at 45, so
		// the stored input was not deducted a second time.
		DoctorVisit visit = only(DoctorVisit.class);
		assertEquals("Asked for samples", visit.getRemarks());
		assertEquals(1, visit.getRcpa());
		assertEquals(0, visit.getSynced());
		only(DoctorVisitBrand.class);
		only(DoctorVisitUtility.class);
		only(ChemistVisit.class);
		only(ChemistVisitDoctorRx.class);
		only(NonCallActivity.class);
		assertEquals(45, balance("UTL-001"));
	}

	@Test
	public void oldRcpaScreenStoresTheRxAndHandsTheChemistVisitToStockDetails() throws Exception {
		// A company that keeps the old RCPA screen.
		serveWith("SHOW_OLD_RCPA", "1");

		DoctorVisitHomeActivity home = openHome(login("abm1", "abm1pass"), R.id.btn_monthly_plan_doctor_visits);
		// abm1 has no brand step, so the form's save goes straight to the RCPA prompt. With
		// SHOW_OLD_RCPA at 1, accepting it opens the old RCPA screen.
		AddDoctorVisitActivity form = openDoctorVisitForm(home);
		fillDoctorVisitForm(form, "Dr. Arjun Rao", false);
		form.findViewById(R.id.add_doctor_visit_btn_save).performClick();
		answer(DialogAction.POSITIVE);

		final AddDoctorVisitOldRCPA rcpa = forward(form, AddDoctorVisitOldRCPA.class);
		pick(rcpa, rcpa.findViewById(R.id.add_doctor_rcpa_chemist_picker), "Wellness Pharmacy");
		pick(rcpa, rcpa.findViewById(R.id.add_doctor_rcpa_own_brand_picker), "Cardiozen");
		pick(rcpa, rcpa.findViewById(R.id.add_doctor_rcpa_comp_brand1_picker), "Cardiomax");
		((EditText) rcpa.findViewById(R.id.add_doctor_rcpa_own_brand_no_of_pres)).setText("4");
		((EditText) rcpa.findViewById(R.id.add_doctor_rcpa_comp1_brand_no_of_pres)).setText("2");
		// add_rcpa_btn adds the entry to the screen before save stores it.
		rcpa.findViewById(R.id.add_rcpa_btn).performClick();
		rcpa.findViewById(R.id.add_doctor_rcpa_btn_save).performClick();
		// The closing dialog offers Stock Details; accepting it leads to AddStockDetails, read
		// below as started from home.
		assertTrue(answer(DialogAction.POSITIVE).contains("Stock Details"));
		waitFinished(rcpa);
		back(rcpa);
		back(form);

		DoctorVisit visit = only(DoctorVisit.class);
		assertEquals(1, visit.getRcpa());
		ChemistVisit chemistVisit = only(ChemistVisit.class);
		assertEquals("CHE-001", chemistVisit.getChemistRefId());
		ChemistVisitDoctorRx rx = only(ChemistVisitDoctorRx.class);
		// Cardiomax is stored as competitor brand CMP-001 with 2 prescriptions, and the rx points
		// at the new chemist visit by its local id.
		assertEquals("CMP-001", rx.getCompetitionBrand1RefId());
		assertEquals(2, rx.getCompetitionBrand1NoOfPrescription());
		assertEquals(chemistVisit.getId(), rx.getChemistVisitLocalRefId());

		final AddStockDetails stock = next(home, AddStockDetails.class);
		pick(stock, stock.findViewById(R.id.add_brand0), "Cardiozen");
		((EditText) stock.findViewById(R.id.add_stock_quantity0)).setText("12");
		stock.findViewById(R.id.add_chemist_visit_pob_btn_save).performClick();
		waitFinished(stock);
		// The stock row is tied to the chemist visit: its activity id is the chemist visit's local
		// id.
		StockDetail stored = only(StockDetail.class);
		assertEquals("BRD-001", stored.getBrandId());
		assertEquals(chemistVisit.getId(), stored.getActivityId());
	}

	@Test
	public void plannedVisitIsReportedVisitedAndSyncNowSendsItUnderThePlansReference() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		// Without serveWithoutPlan, tm1 has a plan with Dr. Arjun Rao for today: 0 planned
		// visited, 1 planned, 0 unplanned.
		assertEquals("0 1 0", doctorCounts(main));
		DoctorVisitHomeActivity home = openHome(main, R.id.btn_monthly_plan_doctor_visits);
		assertTrue(textOf(firstCard(home)).contains("Dr. Arjun Rao"));
		chooseAction(firstCard(home), R.id.doctor_visit_doc_actions, "Report");
		// A planned card offers Report alone, no Delete.
		assertEquals(1, ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());

		final AddDoctorVisitActivity form = forward(home, AddDoctorVisitActivity.class);
		waitFor(() -> form.findViewById(R.id.report_doctor_visit_btn_save) != null);
		// The planned visit is marked visited, and no non-call activity is answered before saving.
		form.findViewById(R.id.report_doctor_visit_visited_btn).performClick();
		((EditText) form.findViewById(R.id.report_doctor_visit_remarks)).setText("Planned call done");
		form.findViewById(R.id.non_call_activity_no).performClick();
		form.findViewById(R.id.report_doctor_visit_btn_save).performClick();
		answer(DialogAction.POSITIVE);
		final DoctorVisitBrandUpdateActivity brands = forward(form, DoctorVisitBrandUpdateActivity.class);
		// A planned visit has no brands yet: the screen says so.
		waitFor(() -> brands.findViewById(R.id.doctor_visits_brand_no_records_found).getVisibility() == View.VISIBLE);
		// The update list starts empty, so the brand is added through its add menu.
		shadowOf(brands).clickMenuItem(R.id.action_doctor_visit_add_item);
		AddDoctorVisitBrandActivity brand = forward(brands, AddDoctorVisitBrandActivity.class);
		fillBrand(brand, "Cardiozen", "1", "High", "Proven efficacy", "3");
		waitFinished(brand);
		back(brand);
		// Back on the brand list, which reloads as it resumes.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(brands);
		waitFor(() -> brands.findViewById(R.id.doctor_visit_brands_list).getVisibility() == View.VISIBLE);
		brands.findViewById(R.id.report_doctor_visit_brand_btn_save).performClick();
		// POSITIVE on the RCPA prompt opens the screen that addRcpa fills; it is popped once done.
		answer(DialogAction.POSITIVE);
		back(addRcpa(brands));
		back(brands);
		back(form);
		waitLoaded(home);

		// The visit keeps the plan's reference DV-PLAN-001 and is flagged both planned and
		// visited, and stays unsynced until sync now.
		DoctorVisit visit = only(DoctorVisit.class);
		assertEquals("DV-PLAN-001", visit.getReferenceId());
		assertEquals(1, visit.getPlanned());
		assertEquals(1, visit.getVisited());
		assertEquals(0, visit.getSynced());
		assertEquals("Planned call done", visit.getRemarks());
		// Back on the main screen, which reloads the month as it restarts.
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
		ShadowLooper.idleMainLooper();
		// The tile now reads 1 visited of 1 planned, and still 0 unplanned.
		assertEquals("1 1 0", doctorCounts(main));

		// Sync now sends exactly this one visit under the plan's reference, with visited as the
		// string "1" and the remarks typed above.
		syncNow(more(main));
		JsonArray sent = onServer("DOCTOR_VISIT");
		assertEquals(1, sent.size());
		assertEquals("DV-PLAN-001", str(sent.get(0), "referenceId"));
		assertEquals("1", str(sent.get(0), "visited"));
		assertEquals("Planned call done", str(sent.get(0), "remarks"));
	}

	/**
	 * Today's doctor tile on the main screen: planned and visited, planned, unplanned.
	 */
	private static String doctorCounts(MainActivity main) {
		// Reads the three counts from the tile on the pager's current page, trims each and joins
		// them with single spaces; for example "1 1 0" once the one planned visit is reported.
		View page = currentPage((ViewPager) main.findViewById(R.id.reporting_pager));
		return textOf(page.findViewById(R.id.card_doctor_visit_planned_visited)).trim() + " "
				+ textOf(page.findViewById(R.id.card_doctor_visit_planned_total)).trim() + " "
				+ textOf(page.findViewById(R.id.card_doctor_visit_unplanned_total)).trim();
	}
}
