/*
 * Drives the dynamic survey from the main screen: a list grouped by survey with one row per
 * doctor, and a paged survey screen with text, date, time, range, choice, dropdown and share
 * questions. Tests cover saving, reopening, deleting, sync and get data. Questions are found by
 * their title text in the pager's view tree, and Next or SUBMIT is tapped on the page that holds a
 * named question. The list is a controller held by the test: reload waits for a new adapter after
 * a resume or a tap, and openRow pauses the list before the survey screen opens. Real spinner
 * selection is switched on around each test.
 */
package com.norviro.android.apps.sfe;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import custom.dynamic.survey.MainSurveyPage;
import custom.dynamic.survey.SelectSyurvey;
import custom.dynamic.survey.model.Survey;
import custom.dynamic.survey.model.SurveyAllAnswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SurveyTest extends AppTestCase {

	/** A spinner reports a selection as a device does: after layout, and only when it changes. */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinnerSelection() {
		// Cleared after each test so other test classes keep Robolectric's default spinner
		// behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Saves a full answer, checks the row marks of an unsynced answer, reopens it to see each
	 * answer restored, then deletes it; an unsynced answer is removed from storage, not marked.
	 */
	@Test
	public void fillSaveReopenAndDelete() throws Exception {
		ActivityController<SelectSyurvey> list = openList(login("tm1", "tm1pass"));
		fillAndSave(openRow(list, "Dr. Arjun Rao"));
		assertEquals("Survey Saved Successfully!", ShadowToast.getTextOfLatestToast());
		// With a null tap, reload resumes the list as coming back from the survey screen would,
		// then waits for the new adapter.
		reload(list, null);
		View row = rowOf(list, "Dr. Arjun Rao");
		// An unsynced answer shows the delete mark and hides the synced mark.
		assertEquals(View.VISIBLE, row.findViewById(R.id.survey_answer_delete).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.survey_answer_synced).getVisibility());

		View pager = openRow(list, "Dr. Arjun Rao").findViewById(R.id.survey_view_pager);
		assertEquals("Rao Clinic", textIn(pager, "Clinic name", R.id.answer_type_text));
		// On reopen, the clinic name field shows the saved text but can no longer be edited.
		assertFalse(question(pager, "Clinic name").findViewById(R.id.answer_type_text).isEnabled());
		next(pager, "Clinic name");
		// Saved with updateDate(2025, 2, 5); the month is zero-based, so 2 is March, and it shows
		// as day - month - year: 5 - 3 - 2025.
		assertEquals("5 - 3 - 2025", textIn(pager, "Next CME date", R.id.answer_type_date));
		// The range shows 7 while its SeekBar progress is 6, the value set in fillAndSave, so the
		// shown value is one above the progress.
		assertEquals("7", textIn(pager, "Rate our service", R.id.range_value));
		assertEquals(6, ((SeekBar) question(pager, "Rate our service").findViewById(R.id.answer_type_range)).getProgress());
		assertTrue(((CompoundButton) find(question(pager, "Aware of Cardiozen?"), "Yes")).isChecked());
		// setSelection(2) in fillAndSave is what picked Diabetology.
		assertEquals("Diabetology", ((Spinner) question(pager, "Main practice area").findViewById(R.id.answer_type_dropdown)).getSelectedItem());

		// The answer is not synced yet, so deleting it removes it.
		reload(list, null);
		confirmDelete(list, "Dr. Arjun Rao");
		row = rowOf(list, "Dr. Arjun Rao");
		assertEquals(View.INVISIBLE, row.findViewById(R.id.survey_answer_delete).getVisibility());
		// answerID joins the survey id and the doctor id with |; a count of 0 means the row is
		// gone, not merely marked.
		assertEquals(0, new ModelService(app).count(SurveyAllAnswers.class, new NorviroCriteria<SurveyAllAnswers>(SurveyAllAnswers.class).where("answerID", "SRV-001|DOC-001")));
	}

	/**
	 * The clinic name is left empty, so Next keeps the pager on page 0 and shows "Required, " only
	 * under that question. Back then asks to discard, and agreeing closes the screen without
	 * saving.
	 */
	@Test
	public void emptyRequiredAnswerIsRefusedAndBackAsksToDiscard() throws Exception {
		ActivityController<SelectSyurvey> list = openList(login("tm1", "tm1pass"));
		MainSurveyPage page = openRow(list, "Dr. Sameer Khan");
		ViewPager pager = (ViewPager) page.findViewById(R.id.survey_view_pager);
		type(pager, "Patients per day", "25");
		type(pager, "Consultation fee", "250.5");
		type(pager, "Clinic email", "khan@example.com");
		type(pager, "Clinic website", "http://khan.example.com");
		next(pager, "Clinic name");
		assertEquals(0, pager.getCurrentItem());
		TextView error = (TextView) question(pager, "Clinic name").findViewById(R.id.Error_textView);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("Required, ", error.getText().toString());
		assertEquals(View.GONE, question(pager, "Patients per day").findViewById(R.id.Error_textView).getVisibility());
		assertEquals("Check Complete Page There May Be Some Errors.", ShadowToast.getTextOfLatestToast());

		page.onBackPressed();
		MaterialDialog discard = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.confirm_survey_discard_changes), discard.getContentView().getText().toString());
		discard.getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(page.isFinishing());
		// The single stored answer is the one from the sample data; the discarded answers added
		// none.
		assertEquals(1, new ModelService(app).count(SurveyAllAnswers.class, new NorviroCriteria<SurveyAllAnswers>(SurveyAllAnswers.class)));
	}

	/**
	 * An answer already synced is only marked deleted and unsynced, with both row marks hidden.
	 * Sync now sends the delete, after which the server holds no answers and the local row is
	 * gone.
	 */
	@Test
	public void deletingASyncedAnswerKeepsItUntilSyncNow() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		ActivityController<SelectSyurvey> list = openList(main);
		View row = rowOf(list, "Dr. Priya Iyer");
		ExpandableListView view = (ExpandableListView) list.get().findViewById(R.id.expandable_listview);
		// One survey group with three doctor rows; the group view's text is the survey title
		// followed by a newline.
		assertEquals(1, view.getExpandableListAdapter().getGroupCount());
		assertEquals("Doctor practice survey\n", textOf(view.getExpandableListAdapter().getGroupView(0, true, null, view)));
		assertEquals(3, view.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(View.VISIBLE, row.findViewById(R.id.survey_answer_synced).getVisibility());
		confirmDelete(list, "Dr. Priya Iyer");
		row = rowOf(list, "Dr. Priya Iyer");
		assertEquals(View.INVISIBLE, row.findViewById(R.id.survey_answer_synced).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.survey_answer_delete).getVisibility());
		ModelService service = new ModelService(app);
		SurveyAllAnswers kept = service.findOne(SurveyAllAnswers.class, new NorviroCriteria<SurveyAllAnswers>(SurveyAllAnswers.class).where("answerID", "SRV-001|DOC-002"));
		assertEquals(1, kept.getDeleted());
		assertEquals(0, kept.getSynced());

		syncNow(more(main));
		assertEquals(0, onServer("SURVEY_ANSWERS").size());
		assertNull(service.findById(SurveyAllAnswers.class, kept.getId()));
	}

	/**
	 * After Sync now the server holds the answer. Get data then replaces the answer locally, seen
	 * as the same answerID under a new row id, and the list shows it as synced.
	 */
	@Test
	public void syncNowUploadsAnswersAndTheNextListReturnsThem() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		ActivityController<SelectSyurvey> list = openList(main);
		fillAndSave(openRow(list, "Dr. Arjun Rao"));
		syncNow(more(main));
		String held = onServer("SURVEY_ANSWERS").toString();
		// The answers are held as JSON text inside a string field, so the quotes around 7 appear
		// escaped; held is also the failure message.
		assertTrue(held, held.contains("SRV-001|DOC-001") && held.contains("Rao Clinic") && held.contains("\\\"7\\\""));
		final ModelService service = new ModelService(app);
		SurveyAllAnswers sent = service.findOne(SurveyAllAnswers.class, new NorviroCriteria<SurveyAllAnswers>(SurveyAllAnswers.class).where("answerID", "SRV-001|DOC-001"));
		assertEquals(1, sent.getSynced());

		// Get data from server brings the list again, with the answer from the server.
		final long before = sent.getId();
		// getCache is the Get data button; the confirmation it opens is agreed to on the next
		// line.
		more(main).findViewById(R.id.getCache).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		// The wait ends once the answerID is stored again under a row id different from before,
		// which shows the row came back from the server.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				SurveyAllAnswers answer = service.findOne(SurveyAllAnswers.class, new NorviroCriteria<SurveyAllAnswers>(SurveyAllAnswers.class).where("answerID", "SRV-001|DOC-001"));
				return answer != null && answer.getId() != before;
			}
		});
		reload(list, null);
		assertEquals(View.VISIBLE, rowOf(list, "Dr. Arjun Rao").findViewById(R.id.survey_answer_synced).getVisibility());
		View pager = openRow(list, "Dr. Arjun Rao").findViewById(R.id.survey_view_pager);
		assertEquals("Rao Clinic", textIn(pager, "Clinic name", R.id.answer_type_text));
	}

	/**
	 * A second survey screen is built from the same intent and recreated while its date picker is
	 * open; afterwards no start_date_picker fragment may be left.
	 */
	@Test
	public void turningTheScreenWithTheDateDialogOpenKeepsTheSurvey() throws Exception {
		MainSurveyPage opened = openRow(openList(login("tm1", "tm1pass")), "Dr. Sameer Khan");
		final ActivityController<MainSurveyPage> turned = Robolectric.buildActivity(MainSurveyPage.class, opened.getIntent()).setup();
		// More than one pager child means the survey's pages are built.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) turned.get().findViewById(R.id.survey_view_pager)).getChildCount() > 1;
			}
		});
		View pager = turned.get().findViewById(R.id.survey_view_pager);
		answerFirstPage(pager, "Khan");
		question(pager, "Next CME date").findViewById(R.id.answer_type_date).performClick();
		ShadowLooper.idleMainLooper();
		turned.recreate();
		ShadowLooper.idleMainLooper();
		assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("start_date_picker"));
	}

	/** The list starts the survey screen only for stored surveys, so this one is started as the list would. */
	@Test
	public void aSurveyNotStoredIsToldAndTheSpinnerGoes() throws Exception {
		login("tm1", "tm1pass");
		// surveyId, doctorId and docName are the extras the survey screen is started with.
		Intent intent = new Intent(app, MainSurveyPage.class).putExtra("surveyId", "SRV-001").putExtra("doctorId", "DOC-004")
				.putExtra("docName", "Dr. Neha Joshi");
		Robolectric.buildActivity(MainSurveyPage.class, intent).setup();
		// The failure toast is matched only by the start of its text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("we are Unable to factch Survey Data");
			}
		});
		// Once the failure toast is up, no progress dialog may still be showing.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
		}
	}

	/** Answers the first page of the sample survey for the given clinic and goes on to the next page. */
	private static void answerFirstPage(View pager, String clinic) {
		type(pager, "Clinic name", clinic + " Clinic");
		type(pager, "Patients per day", "25");
		type(pager, "Consultation fee", "250.5");
		type(pager, "Clinic email", clinic.toLowerCase() + "@example.com");
		type(pager, "Clinic website", "http://" + clinic.toLowerCase() + ".example.com");
		// Next is tapped on the page holding Clinic name, which is the first page.
		next(pager, "Clinic name");
	}

	/** Answers every question of the sample survey, page by page, and saves. */
	private static void fillAndSave(MainSurveyPage page) throws Exception {
		View pager = page.findViewById(R.id.survey_view_pager);
		answerFirstPage(pager, "Rao");
		question(pager, "Next CME date").findViewById(R.id.answer_type_date).performClick();
		// Idling lets the date picker fragment show before its dialog is read by the
		// start_date_picker tag.
		ShadowLooper.idleMainLooper();
		DatePickerDialog date = (DatePickerDialog) ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("start_date_picker")).getDialog();
		// The month is zero-based: 2 is March, so the saved date is 5 March 2025.
		date.updateDate(2025, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		question(pager, "Best time to visit").findViewById(R.id.answer_type_time).performClick();
		// The time picker is a plain dialog, read as the latest one shown.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((SeekBar) question(pager, "Rate our service").findViewById(R.id.answer_type_range)).setProgress(6);
		next(pager, "Next CME date");
		tap(pager, "Aware of Cardiozen?", "Yes");
		tap(pager, "Brands prescribed", "Cardiozen");
		// Other is checked before typing, so that its text field under R.id.others gets "Local
		// brand".
		tap(pager, "Brands prescribed", "Other");
		type(pager, "Brands prescribed", "Local brand");
		((Spinner) question(pager, "Main practice area").findViewById(R.id.answer_type_dropdown)).setSelection(2);
		// Index 2 is Diabetology; idling lets the real spinner selection report the change.
		ShadowLooper.idleMainLooper();
		// Child 1 of each share row is its EditText; the two shares are typed as 70 and 30.
		ViewGroup shares = (ViewGroup) question(pager, "Prescription share").findViewById(R.id.answer_box_layout);
		typeInto((EditText) ((ViewGroup) shares.getChildAt(0)).getChildAt(1), "70");
		typeInto((EditText) ((ViewGroup) shares.getChildAt(1)).getChildAt(1), "30");
		// Next on the last page submits; the dialog it raises is agreed to, and the screen must
		// then finish.
		next(pager, "Aware of Cardiozen?");
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		waitFinished(page);
	}

	/** Taps the row's delete mark and confirms. */
	private static void confirmDelete(ActivityController<SelectSyurvey> list, String doctor) throws Exception {
		rowOf(list, doctor).findViewById(R.id.survey_answer_delete).performClick();
		// The confirmation's positive button is the tap, so reload waits for the list rebuilt
		// after the delete.
		reload(list, ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
	}

	/** Taps the given view (or returns to the list when null) and waits until the list is loaded again. */
	private static void reload(ActivityController<SelectSyurvey> list, View tap) throws Exception {
		final ExpandableListView view = (ExpandableListView) list.get().findViewById(R.id.expandable_listview);
		// The adapter is captured before the step; the wait ends only when a different adapter
		// object is set.
		final ExpandableListAdapter shown = view.getExpandableListAdapter();
		if (tap == null) {
			// resume runs the list's resume again, as coming back from the survey screen does.
			list.resume();
		} else {
			tap.performClick();
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getExpandableListAdapter() != shown;
			}
		});
	}

	private ActivityController<SelectSyurvey> openList(MainActivity main) throws Exception {
		final ModelService service = new ModelService(app);
		// The list is built from stored surveys, so the chat button is tapped only once at least
		// one survey is stored.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return service.count(Survey.class, new NorviroCriteria<Survey>(Survey.class)) > 0;
			}
		});
		main.findViewById(R.id.reporting_btn_chat).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectSyurvey.class.getName(), intent.getComponent().getClassName());
		// The list is built as a controller from the intent the main screen started, so the tests
		// can pause and resume it themselves.
		return Robolectric.buildActivity(SelectSyurvey.class, intent).setup();
	}

	/** Where the doctor's row sits in the list, once the list is loaded. */
	private static long place(ActivityController<SelectSyurvey> list, String doctor) throws Exception {
		final ExpandableListView view = (ExpandableListView) list.get().findViewById(R.id.expandable_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getExpandableListAdapter() != null;
			}
		});
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// A child's text must start with the doctor's name and a newline, so a name that
				// is only a prefix of another does not match.
				if (textOf(adapter.getChildView(g, c, false, null, view)).startsWith(doctor + "\n")) {
					// The packed position holds group and child in one long, read back with
					// getPackedPositionGroup and getPackedPositionChild.
					return ExpandableListView.getPackedPositionForChild(g, c);
				}
			}
		}
		throw new AssertionError("no row for " + doctor);
	}

	private static View rowOf(ActivityController<SelectSyurvey> list, String doctor) throws Exception {
		long place = place(list, doctor);
		ExpandableListView view = (ExpandableListView) list.get().findViewById(R.id.expandable_listview);
		// A fresh child view is built from the current adapter, not read from the screen, so its
		// marks match the adapter's data.
		return view.getExpandableListAdapter().getChildView(ExpandableListView.getPackedPositionGroup(place),
				ExpandableListView.getPackedPositionChild(place), false, null, view);
	}

	/** Expands the doctor's survey, taps the doctor's row and waits for the survey's pages. */
	private static MainSurveyPage openRow(ActivityController<SelectSyurvey> list, String doctor) throws Exception {
		long place = place(list, doctor);
		ExpandableListView view = (ExpandableListView) list.get().findViewById(R.id.expandable_listview);
		// The group is expanded first so getFlatListPosition can place the child row for the
		// click.
		view.expandGroup(ExpandableListView.getPackedPositionGroup(place));
		view.performItemClick(rowOf(list, doctor), view.getFlatListPosition(place), 0);
		// Paused as it would be with the survey screen in front, so that a later resume in reload
		// reloads it.
		list.pause();
		final MainSurveyPage page = next(list.get(), MainSurveyPage.class);
		final ViewGroup pager = (ViewGroup) page.findViewById(R.id.survey_view_pager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getChildCount() > 1;
			}
		});
		return page;
	}

	/** The view of the question with the given title, on whichever page of the pager holds it. */
	private static View question(View pager, String title) {
		View found = find(pager, title);
		if (found == null) {
			throw new AssertionError("no question " + title);
		}
		// Climbs from the title to the direct child of page_view, which is the view for one whole
		// question.
		while (((View) found.getParent()).getId() != R.id.page_view) {
			found = (View) found.getParent();
		}
		return found;
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given text exactly,
	 * returning null when none does; option buttons are TextViews too, so tap finds them here.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String textIn(View pager, String title, int id) {
		return ((TextView) question(pager, title).findViewById(id)).getText().toString();
	}

	/** Focuses a field and types into it, as a user does. */
	private static void typeInto(EditText field, String text) {
		// Focus comes before setText, in the order a user's typing gives.
		field.requestFocus();
		field.setText(text);
	}

	private static void type(View pager, String title, String text) {
		View q = question(pager, title);
		// A question with an Other option keeps its text field under R.id.others, so the search is
		// narrowed to it when it exists.
		View others = q.findViewById(R.id.others);
		typeInto((EditText) (others != null ? others : q).findViewById(R.id.answer_type_text), text);
	}

	private static void tap(View pager, String title, String option) {
		find(question(pager, title), option).performClick();
	}

	/** Taps Next (or SUBMIT) on the page holding the given question and lets it run. */
	private static void next(View pager, String title) {
		View page = question(pager, title);
		// Climbs to the pager's direct child, the page, so the tap hits that page's own
		// next_or_submit and not another page's.
		while (page.getParent() != pager) {
			page = (View) page.getParent();
		}
		page.findViewById(R.id.next_or_submit).performClick();
		// Idling runs the work the tap posted to the main looper, such as moving the page or
		// showing errors and toasts.
		ShadowLooper.idleMainLooper();
	}
}
