/*
 * Robolectric tests of the main reporting screen: its pager of days with per-day count cards, the
 * alerts shown on start, month picking, the call flow from a notification card and the toolbar
 * buttons. Each test logs in through the shared AppTestCase steps, then reads views, dialogs and
 * started intents through Robolectric shadows. loginSavingFirst differs from login in that it
 * stores the given rows after the login has started the main screen but before that screen is
 * created, so the screen's first load already sees them. The rows are built with visit, deleted
 * and nonCall, which return the same object after setting its fields so calls can be nested.
 */
package com.norviro.android.apps.sfe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.SyncLog;
import com.norviro.android.apps.sfe.model.Visit;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.widget.MonthPickerFragment;

import custom.dynamic.survey.SelectSyurvey;
import custom.dynamic.survey.model.Survey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

	/**
	 * Computed once when the class loads, in the storable date format the rows and the app compare
	 * against.
	 */
	private static final String TODAY = DateTimeUtil.getStorableDate(new Date());

	@Test
	public void todaysPageIsSelectedAndCountsTheDaysVisits() throws Exception {
		// Row mix for the counts below: four doctor visits today, one of them deleted, two chemist
		// visits today and one dated 86400000 ms (one day) earlier, one stockist visit, two
		// non-call rows of different types, and a sync log one hour (3600000 ms) old.
		MainActivity main = loginSavingFirst("tm1", "tm1pass",
				visit(new DoctorVisit(), TODAY, 1, 1), visit(new DoctorVisit(), TODAY, 1, 0),
				visit(new DoctorVisit(), TODAY, 0, 1), deleted(visit(new DoctorVisit(), TODAY, 0, 1)),
				visit(new ChemistVisit(), TODAY, 0, 1), visit(new ChemistVisit(), TODAY, 0, 0),
				visit(new ChemistVisit(), DateTimeUtil.getStorableDate(new Date(System.currentTimeMillis() - 86400000L)), 0, 1),
				visit(new StockistVisit(), TODAY, 0, 1),
				nonCall("NCT-001"), nonCall("USRLVNCACTD00000000000000000000001109"),
				new SyncLog(System.currentTimeMillis() - 3600000L));
		ViewPager pager = (ViewPager) main.findViewById(R.id.reporting_pager);
		Calendar now = Calendar.getInstance();
		// One page per day of the current month, so for a 30-day month the adapter reports 30
		// pages.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), pager.getAdapter().getCount());
		// Page indexes start at zero, so on the 15th of the month the selected page is 14.
		assertEquals(now.get(Calendar.DAY_OF_MONTH) - 1, pager.getCurrentItem());
		assertEquals(DateTimeUtil.getReportingDay(now.getTime()), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		View page = currentPage(pager);
		int[] counts = {R.id.card_doctor_visit_planned_visited, R.id.card_doctor_visit_planned_total,
				R.id.card_doctor_visit_unplanned_total, R.id.card_chemist_visit_total, R.id.card_stockist_visit_total,
				R.id.card_non_call_activities_total};
		// Expected texts, in the same order as the card ids above; the yesterday chemist visit and
		// the deleted doctor visit are not expected to add to any of them.
		String[] expected = {"1", "3", "1", "1", "1", "1"};
		for (int i = 0; i < counts.length; i++) {
			assertEquals(expected[i], textOf(page.findViewById(counts[i])).trim());
		}
		// tm1 joined today, so reporting is open, and the last sync was an hour ago.
		assertEquals(0, alerts().size());
	}

	@Test
	public void aLockedReportingAndADueSyncAreShownOnStart() throws Exception {
		// tm2's only saved row is a sync log 3 days old, which is expected to trigger the sync
		// reminder.
		loginSavingFirst("tm2", "tm2pass", new SyncLog(System.currentTimeMillis() - 3 * 86400000L));
		List<String> messages = alerts();
		// The lock alert is expected before the sync reminder, so the order of the two checks
		// matters.
		assertEquals(2, messages.size());
		assertTrue(messages.get(0).startsWith("Your reporting has been Locked."));
		assertTrue(messages.get(1).startsWith("You haven't synced your application since:"));
	}

	@Test
	public void pickingAnotherMonthReloadsThePager() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		ViewPager pager = (ViewPager) main.findViewById(R.id.reporting_pager);
		PagerAdapter days = pager.getAdapter();
		Calendar month = Calendar.getInstance();
		// Picking the month already shown must keep the same adapter object, which assertSame
		// checks by identity.
		pickMonth(main, main.findViewById(R.id.btn_reporting_chooser), month);
		assertSame(days, pager.getAdapter());
		// The following month replaces the adapter: the page count follows that month's length and
		// the pager starts at its first page.
		month.add(Calendar.MONTH, 1);
		pickMonth(main, main.findViewById(R.id.btn_reporting_chooser), month);
		assertEquals(DateTimeUtil.fullMonth(month.getTime()), textOf(main.findViewById(R.id.reporting_month)).trim());
		assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());

		// Turned while the month dialog shows, the screen comes back with it.
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
		turned.get().findViewById(R.id.btn_reporting_chooser).performClick();
		// Runs the queued main-thread work so the picker fragment is committed before the activity
		// is recreated.
		ShadowLooper.idleMainLooper();
		turned.recreate();
		ShadowLooper.idleMainLooper();
		// After recreation the restored fragment list is expected to start with the month picker.
		assertTrue(turned.get().getSupportFragmentManager().getFragments().get(0) instanceof MonthPickerFragment);
	}

	@Test
	public void callingFromTodaysNotificationAsksFirst() throws Exception {
		final MainActivity main = login("tm1", "tm1pass");
		final ViewPager notifications = (ViewPager) main.findViewById(R.id.notifications_pager);
		// Notifications load in the background; the pager gets its adapter only once they arrive,
		// so the test polls for it.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notifications.getAdapter() != null;
			}
		});
		// Today's birthday and anniversary of tm1's doctors.
		assertEquals(View.VISIBLE, notifications.getVisibility());
		assertEquals(2, notifications.getAdapter().getCount());
		View card = null;
		for (int i = 0; i < notifications.getChildCount(); i++) {
			// The card is matched by the start of its whole text: name, kind and today's date,
			// separated by newlines.
			if (textOf(notifications.getChildAt(i)).startsWith("Dr. Arjun Rao\nBirthday\n" + TODAY)) {
				card = notifications.getChildAt(i);
			}
		}
		card.findViewById(R.id.card_notification_call).performClick();
		MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to call Dr. Arjun Rao?", confirm.getContentView().getText().toString());
		// Tapping call only opens the confirmation; no activity may start until the positive
		// button is pressed.
		assertNull(shadowOf(main).getNextStartedActivity());
		confirm.getActionButton(DialogAction.POSITIVE).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent carries the doctor's number as a tel: URI.
		assertEquals("tel:9820000001", call.getDataString());
	}

	@Test
	public void theToolbarButtonsOpenTheirScreens() throws Exception {
		final MainActivity main = login("tm1", "tm1pass");
		final ModelService service = new ModelService(app);
		// Waits until at least one Survey row is stored, so the background data load has reached
		// surveys before the buttons are tapped.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return service.count(Survey.class, new NorviroCriteria<Survey>(Survey.class)) > 0;
			}
		});
		int[] buttons = {R.id.reporting_btn_search, R.id.reporting_btn_chat, R.id.reporting_btn_mymetrics, R.id.reporting_btn_more};
		// Screens expected for each button, index by index with the buttons array; the chat button
		// leads to the survey selection screen.
		Class<?>[] screens = {SearchActivity2.class, SelectSyurvey.class, MyMetricsActivity.class, PreferencesActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// asSubclass narrows each class to an Activity type for next, and throws
			// ClassCastException for a class that is not one.
			next(main, screens[i].asSubclass(android.app.Activity.class));
		}
	}

	/**
	 * Logs in, saves the rows as the app's screens would once the first data load is done, and
	 * then opens the main screen the login started.
	 */
	private MainActivity loginSavingFirst(String user, String password, Object... rows) throws Exception {
		final BootstrapActivity login = launch();
		typeAndLogin(login, host(), user, password);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Peeks instead of taking the intent, so it stays queued for next to consume
				// below.
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		ModelService service = new ModelService(app);
		for (Object row : rows) {
			// Saved through the model service directly while the main screen is not yet created.
			service.save(row);
		}
		return next(login, MainActivity.class);
	}

	/**
	 * planned and visited are 0/1 flags; the visit is returned so calls can be nested inside the
	 * row list.
	 */
	private static <T extends Visit> T visit(T visit, String date, int planned, int visited) {
		visit.setVisitDate(date);
		visit.setPlanned(planned);
		visit.setVisited(visited);
		return visit;
	}

	private static <T extends Visit> T deleted(T visit) {
		// Marks the row deleted with the flag value 1 while leaving it in the table.
		visit.setDeleted(1);
		return visit;
	}

	private static NonCallActivity nonCall(String type) {
		// Non-call rows are stored as today's unplanned visited rows, distinguished only by their
		// type reference.
		NonCallActivity nonCall = visit(new NonCallActivity(), TODAY, 0, 1);
		nonCall.setNonCallActivityTypeRefId(type);
		return nonCall;
	}

	/**
	 * The messages of the alerts showing.
	 */
	private static List<String> alerts() {
		List<String> messages = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing count, so ones already dismissed are skipped; each is
			// cast to AlertDialog to read its message.
			if (dialog.isShowing()) {
				messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
			}
		}
		return messages;
	}
}
