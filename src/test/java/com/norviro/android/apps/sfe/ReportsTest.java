package com.norviro.android.apps.sfe;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.ReminderReport;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.Visit;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report screens of the more screen (member report, missed calls, reminders, coaching
 * feedback) and the main screen's metrics, against the backend replacement holding the visits
 * uploaded by sync.
 */
public class ReportsTest extends AppTestCase {

	private static final String TODAY = DateTimeUtil.getStorableDate(new Date());

	@Test
	public void memberReportShowsEachMembersVisitsOfThePickedDay() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		ModelService service = new ModelService(app);
		saveDoctorVisit(service, TODAY, "DOC-001", 1, 1);
		saveDoctorVisit(service, TODAY, "DOC-002", 1, 0);
		ChemistVisit chemist = new ChemistVisit();
		chemist.setChemistRefId("CHE-001");
		saveVisit(service, chemist, TODAY, 0, 1);
		StockistVisit stockist = new StockistVisit();
		stockist.setStockistRefId("STK-001");
		saveVisit(service, stockist, TODAY, 0, 1);
		PreferencesActivity more = more(main);
		syncNow(more);

		// Nobody reports to a territory manager: the report is empty.
		MemberReportActivity own = openMemberReport(more, Calendar.getInstance());
		assertEquals(View.VISIBLE, own.findViewById(R.id.member_report_no_data_found).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.member_report_list).getVisibility());
		// Turned while the date dialog shows, the screen comes back without it.
		ActivityController<MemberReportActivity> turned = Robolectric.buildActivity(MemberReportActivity.class, own.getIntent()).setup();
		turned.get().findViewById(R.id.member_report_date_chooser).performClick();
		ShadowLooper.idleMainLooper();
		turned.recreate();
		ShadowLooper.idleMainLooper();
		assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("start_date_picker"));
		logout(more);

		PreferencesActivity managersMore = more(login("mgr1", "mgr1pass"));
		ListView list = (ListView) openMemberReport(managersMore, Calendar.getInstance()).findViewById(R.id.member_report_list);
		// Name, area, doctors visited/planned, chemists, stockists.
		assertEquals("Ravi Sharma Andheri 1/3 1 1|Anita Desai Bandra 0/0 0 0|", rows(list));
	}

	@Test
	public void missedCallReportListsTheTerritorysDoctorsMostMissedFirst() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		// Dr. Priya Iyer (NON CORE) needs one call a month: this visit is it.
		saveDoctorVisit(new ModelService(app), TODAY, "DOC-002", 0, 1);
		PreferencesActivity more = more(main);
		syncNow(more);
		more.findViewById(R.id.pref_missed_call_report).performClick();
		MissedCallReportActivity report = next(more, MissedCallReportActivity.class);
		ListView list = (ListView) report.findViewById(R.id.missedcall_report_list);
		View show = report.findViewById(R.id.missedcall_report_btn_show);

		// Without a territory nothing is asked.
		show.performClick();
		ShadowLooper.idleMainLooper();
		assertNull(list.getAdapter());
		pick(report, report.findViewById(R.id.missedcall_territory_picker), "Andheri");
		show.performClick();
		waitForRows(list);
		// Calls asked by class (SUPER CORE 3, CORE 2, NON CORE 1) less the month's visits.
		assertEquals("Dr. Sameer Khan SUPER CORE - Andheri West - Diabetologist 3|"
				+ "Dr. Arjun Rao CORE - Andheri East - Cardiologist 2|"
				+ "Dr. Priya Iyer NON CORE - Andheri East - General Physician 0|", rows(list));
	}

	@Test
	public void remindersListTheMonthsEventsWithCallAndSmsButtons() throws Exception {
		PreferencesActivity more = more(login("tm1", "tm1pass"));
		more.findViewById(R.id.pref_reminder_reports).performClick();
		ReminderActivity reminders = next(more, ReminderActivity.class);
		ListView list = (ListView) reminders.findViewById(R.id.reminder_report_list);
		reminders.findViewById(R.id.reminder_report_btn_show).performClick();
		waitForRows(list);
		// The events of the doctors of the user's territory in this month, as the sample data
		// dates them: two today and one in five days.
		String today = LocalDate.now().toString();
		String expected = "Dr. Arjun Rao Birthday Mumbai - " + today + " CORE Call Call SMS SMS|"
				+ "Dr. Sameer Khan Anniversary Mumbai - " + today + " SUPER CORE Call Call SMS SMS|";
		LocalDate inFive = LocalDate.now().plusDays(5);
		if (inFive.getMonth() == LocalDate.now().getMonth()) {
			expected += "Dr. Priya Iyer Birthday Mumbai - " + inFive + " NON CORE Call Call SMS SMS|";
		}
		assertEquals(expected, rows(list));

		// A card shown: the buttons take a next tap only once their window has drawn a frame.
		final ListView shown = list;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.getChildCount() > 0;
			}
		});
		View card = list.getChildAt(0);
		card.findViewById(R.id.card_reminder_call).performClick();
		Intent dial = shadowOf(reminders).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9820000001", dial.getDataString());
		ShadowLooper.idleMainLooper();
		card.findViewById(R.id.card_reminder_msg).performClick();
		ShadowLooper.idleMainLooper();
		Intent sms = shadowOf(reminders).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:9820000001", sms.getDataString());
		// Without a contact the card shows the disabled twins instead.
		((ReminderReport) list.getAdapter().getItem(1)).setContact("");
		assertSame(card, list.getAdapter().getView(1, card, list));
		assertEquals(View.GONE, card.findViewById(R.id.card_reminder_call).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.card_reminder_call_disable).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.card_reminder_msg).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.card_reminder_msg_disable).getVisibility());
		assertEquals("Dr. Sameer Khan", textOf(card.findViewById(R.id.card_reminder_doctor_name)).trim());

		// This month last year has no events.
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		pickMonth(reminders, reminders.findViewById(R.id.reminder_report_date_chooser), lastYear);
		reminders.findViewById(R.id.reminder_report_btn_show).performClick();
		final View empty = reminders.findViewById(R.id.reminder_report_no_data_found);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void myMetricsShowsTheMonthsCountsOfTheLocalVisits() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		ModelService service = new ModelService(app);
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		saveDoctorVisit(service, TODAY, "DOC-001", 1, 1);
		saveDoctorVisit(service, TODAY, "DOC-002", 1, 0);
		saveDoctorVisit(service, TODAY, "DOC-003", 0, 1);
		saveDoctorVisit(service, DateTimeUtil.getStorableDate(lastMonth.getTime()), "DOC-003", 0, 1);
		DoctorVisit deleted = saveDoctorVisit(service, TODAY, "DOC-003", 0, 1);
		deleted.setDeleted(1);
		service.update(deleted);
		ChemistVisit chemist = new ChemistVisit();
		chemist.setChemistRefId("CHE-001");
		saveVisit(service, chemist, TODAY, 0, 1);
		StockistVisit stockist = new StockistVisit();
		stockist.setStockistRefId("STK-001");
		saveVisit(service, stockist, TODAY, 0, 1);
		NonCallActivity meeting = new NonCallActivity();
		meeting.setNonCallActivityTypeRefId("NCT-001");
		saveVisit(service, meeting, TODAY, 0, 1);
		// The "None" type a doctor visit's non-call activity records is no activity.
		NonCallActivity none = new NonCallActivity();
		none.setNonCallActivityTypeRefId("USRLVNCACTD00000000000000000000001109");
		saveVisit(service, none, TODAY, 0, 1);

		main.findViewById(R.id.reporting_btn_mymetrics).performClick();
		MyMetricsActivity metrics = next(main, MyMetricsActivity.class);
		ListView list = (ListView) metrics.findViewById(R.id.my_metrics_list);
		waitForRows(list);
		assertEquals("Planned doctor visits done 1|Planned doctor visits 3|Unplanned doctor visits 1|"
				+ "Chemist visits 1|Stockist visits 1|Non-call activities 1|", rows(list));
	}

	@Test
	public void feedbackFormIsAnsweredAndStoredOnlyWithoutSelectAnswers() throws Exception {
		PreferencesActivity more = more(login("mgr1", "mgr1pass"));
		FeedbackActivity feedback = openFeedback(more);
		// The rows the employee spinner drops down.
		SpinnerAdapter team = ((Spinner) feedback.findViewById(R.id.feedback_employee_spinner)).getAdapter();
		String names = "";
		for (int i = 0; i < team.getCount(); i++) {
			names += text(team.getDropDownView(i, null, null)) + "|";
		}
		assertEquals("Select employee|Anita Desai|Ravi Sharma|", names);

		// The form needs an employee.
		feedback.findViewById(R.id.btn_show_form).performClick();
		assertEquals("Please select an employee for feedback", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, feedback.findViewById(R.id.feedback_container).getVisibility());

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -2);
		LinearLayout form = showForm(feedback, 2, day);
		assertEquals("1) Product knowledge Select Explains the brand's key benefits Handles doctor queries "
				+ "2) Detailing skills Select Follows the brand sequence 3) Areas to improve What should be worked on next?",
				text(form));

		// Each rank must be chosen before the form goes.
		answer(form, 0, 5);
		shadowOf(feedback).clickMenuItem(R.id.action_feedback_submit);
		assertEquals("Please fill Detailing skills before submitting", ShadowToast.getTextOfLatestToast());
		answer(form, 1, 3);
		((EditText) form.getChildAt(4).findViewById(R.id.feedback_section_answer_text)).setText("Closing the call");
		shadowOf(feedback).clickMenuItem(R.id.action_feedback_submit);
		// Once stored, the screen closes.
		final FeedbackActivity submitted = feedback;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return submitted.isFinishing();
			}
		});
		assertEquals(1, server.snapshot().getAsJsonArray("feedbackForms").size());
		JsonObject stored = server.snapshot().getAsJsonArray("feedbackForms").get(0).getAsJsonObject();
		assertEquals("USR-TM-001", stored.get("selectedEmployeeRefId").getAsString());
		assertEquals("USR-MGR-001", stored.get("managerRefId").getAsString());
		assertEquals(LocalDate.now().minusDays(2), Instant.ofEpochMilli(stored.get("feedbackDate").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate());
		// Rank labels are kept as their codes.
		JsonArray sections = stored.getAsJsonArray("sections");
		assertEquals("USRLVCFS00000000000000000000000000007", sections.get(0).getAsJsonObject().get("answer").getAsString());
		assertEquals("USRLVCFS00000000000000000000000000005", sections.get(1).getAsJsonObject().get("answer").getAsString());
		assertEquals("Closing the call", sections.get(2).getAsJsonObject().get("answer").getAsString());

		// The same employee and day bring the stored answers back.
		form = showForm(openFeedback(more), 2, day);
		assertEquals(5, ((Spinner) form.getChildAt(0).findViewById(R.id.feedback_section_spinner)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) form.getChildAt(2).findViewById(R.id.feedback_section_spinner)).getSelectedItemPosition());
		assertEquals("Closing the call", textOf(form.getChildAt(4).findViewById(R.id.feedback_section_answer_text)).trim());
	}

	private DailyActivity day(ModelService service, String date) throws Exception {
		return service.findOne(DailyActivity.class, new NorviroCriteria<DailyActivity>(DailyActivity.class).where("planDate", date));
	}

	/**
	 * Stores a visit of the day's plan as the add screens do: unsynced, on the plan's date.
	 */
	private void saveVisit(ModelService service, Visit visit, String date, int planned, int visited) throws Exception {
		DailyActivity plan = day(service, date);
		visit.setDailyActivityRefId(plan.getReferenceId());
		visit.setVisitDate(plan.getPlanDate());
		visit.setVisitDateLong(plan.getPlanDateLong());
		visit.setPlanned(planned);
		visit.setVisited(visited);
		visit.setSynced(0);
		visit.setUpdateTime(System.currentTimeMillis());
		service.save(visit);
	}

	private DoctorVisit saveDoctorVisit(ModelService service, String date, String doctorRefId, int planned, int visited) throws Exception {
		Doctor doctor = service.findOne(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class).where("referenceId", doctorRefId));
		DoctorVisit visit = new DoctorVisit();
		visit.setDoctorRefId(doctorRefId);
		visit.setBeatRefId(doctor.getBeatRefId());
		saveVisit(service, visit, date, planned, visited);
		return visit;
	}

	/**
	 * Opens the member report from the more screen and picks the day; returns once its rows or
	 * its no-data view show.
	 */
	private static MemberReportActivity openMemberReport(PreferencesActivity more, Calendar day) throws Exception {
		more.findViewById(R.id.pref_live_report).performClick();
		MemberReportActivity report = next(more, MemberReportActivity.class);
		pickDate(report, report.findViewById(R.id.member_report_date_chooser), day);
		waitLoaded(report, R.id.member_report_loader);
		return report;
	}

	/**
	 * Opens the coaching feedback from the more screen and waits for the team.
	 */
	private static FeedbackActivity openFeedback(PreferencesActivity more) throws Exception {
		more.findViewById(R.id.pref_feedback).performClick();
		final FeedbackActivity feedback = next(more, FeedbackActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feedback.findViewById(R.id.feedback_outer_container).getVisibility() == View.VISIBLE;
			}
		});
		return feedback;
	}

	/**
	 * Picks the employee at that place of the spinner and the day, taps "Show form" and returns
	 * the sections once shown.
	 */
	private static LinearLayout showForm(FeedbackActivity feedback, int employee, Calendar day) throws Exception {
		((Spinner) feedback.findViewById(R.id.feedback_employee_spinner)).setSelection(employee);
		ShadowLooper.idleMainLooper();
		pickDate(feedback, feedback.findViewById(R.id.feedback_date), day);
		feedback.findViewById(R.id.btn_show_form).performClick();
		final LinearLayout form = (LinearLayout) feedback.findViewById(R.id.feedback_container);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.getVisibility() == View.VISIBLE;
			}
		});
		ShadowLooper.idleMainLooper();
		return form;
	}

	/**
	 * Chooses the rank at that place of the spinner of the form's section (each section is
	 * followed by a divider).
	 */
	private static void answer(LinearLayout form, int section, int rank) {
		((Spinner) form.getChildAt(section * 2).findViewById(R.id.feedback_section_spinner)).setSelection(rank);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Taps the trigger, sets the day on the date dialog it shows and taps its OK.
	 */
	private static void pickDate(FragmentActivity screen, View trigger, Calendar day) {
		trigger.performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("start_date_picker");
		DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
		dialog.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// The dialog hands the tap on through its handler.
		ShadowLooper.idleMainLooper();
	}

	private static void waitForRows(final ListView list) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
	}

	/**
	 * All the text a view and its children show, on one line.
	 */
	private static String text(View view) {
		return textOf(view).trim().replaceAll("\\s+", " ");
	}

	/**
	 * The text of each row, each followed by '|'.
	 */
	private static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			text.append(text(adapter.getView(i, null, list))).append('|');
		}
		return text.toString();
	}
}
