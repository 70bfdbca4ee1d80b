package com.norviro.android.apps.sfe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.norviro.android.apps.sfe.cache.CacheLoader;
import com.norviro.android.apps.sfe.core.MasterSyncExecutor;
import com.norviro.android.apps.sfe.session.NorviroSession;
import com.norviro.android.apps.sfe.util.SyncTester;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend's replacement (stubs/server) started
 * in-process, on a phone set up as the app expects: its permissions granted and automatic time on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected BackendServer server;
	protected Application app;

	@Before
	public void setUpPhoneAndServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
				Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
		// The app reads them through Settings.System (BaseService.isValidTimeZone); a phone answers
		// those keys from Settings.Global, Robolectric keeps the two apart.
		Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
		Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
		server = BackendServer.start(0, "stubs/server/sample-data.json");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected String host() {
		return "127.0.0.1:" + server.getPort();
	}

	/**
	 * Runs the main looper (and with it what the background threads post to it) until the
	 * condition holds, or fails after a minute.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting");
	}

	/**
	 * Launches the app's launcher screen as Android does.
	 */
	protected BootstrapActivity launch() {
		return Robolectric.buildActivity(BootstrapActivity.class).setup().get();
	}

	/**
	 * Types the host, user and password on the login screen and taps login.
	 */
	protected static void typeAndLogin(BootstrapActivity login, String host, String user, String password) {
		((EditText) login.findViewById(R.id.__ip_address)).setText(host);
		((EditText) login.findViewById(R.id.__user_name)).setText(user);
		((EditText) login.findViewById(R.id.__password)).setText(password);
		login.findViewById(R.id.btn_login2).performClick();
	}

	/**
	 * Logs in from the launcher with the given user, waits for the first data load and returns
	 * the main screen it opens.
	 */
	protected MainActivity login(String user, String password) throws Exception {
		final BootstrapActivity login = launch();
		typeAndLogin(login, host(), user, password);
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(login).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return (MainActivity) open(next[0]);
	}

	/**
	 * Starts the activity an intent names, as Android would on startActivity.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		assertNotNull("no activity started", intent);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The next activity the given one started, opened.
	 */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/**
	 * Taps the given tile (R.id.btn_monthly_plan_*) on the main screen's page of the given day
	 * (yyyy-MM-dd) and opens the home screen it starts.
	 */
	protected static <T extends Activity> T tapTile(final MainActivity main, final int tileId, final String planDate) throws Exception {
		final Intent[] started = new Intent[1];
		// The main screen loads its days in the background, so the pages come a little later.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewPager pager = (ViewPager) main.findViewById(R.id.reporting_pager);
				for (int i = 0; i < pager.getChildCount(); i++) {
					View tile = pager.getChildAt(i).findViewById(tileId);
					if (tile != null) {
						tile.performClick();
						Intent intent = shadowOf(main).getNextStartedActivity();
						if (intent != null && planDate.equals(intent.getStringExtra("plan_date"))) {
							started[0] = intent;
							return true;
						}
					}
				}
				return false;
			}
		});
		return open(started[0]);
	}

	/**
	 * Taps a form's picker, waits for the picker's rows, taps the first row showing the given
	 * text and hands the picker's result back to the form, as Android does.
	 */
	protected static void pick(Activity form, View trigger, String rowText) throws Exception {
		while (shadowOf(form).getNextStartedActivityForResult() != null) {
			// Only a start caused by this tap counts.
		}
		trigger.performClick();
		ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		assertNotNull("no picker started", request);
		final Activity picker = open(request.intent);
		final ListView list = (ListView) picker.findViewById(R.id.picker_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (textOf(row).contains(rowText)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
				shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
				return;
			}
		}
		throw new AssertionError("no row showing " + rowText);
	}

	/**
	 * All the text a view and its children show.
	 */
	protected static String textOf(View view) {
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(textOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/**
	 * Each test runs in a new application with its own database, but the app's process-wide
	 * singletons outlive it: the session would keep an earlier test's user and values, the cache
	 * loader would keep writing to an earlier test's database and a sync left running would block
	 * the next one. ButterKnife takes a click only once the looper has run after the last one (a
	 * static flag), which a test ending right after a click would leave off for the next test.
	 */
	@Before
	public void forgetSingletonsOfEarlierTests() throws Exception {
		for (Field instance : new Field[] {CacheLoader.class.getDeclaredField("instance"),
				SyncTester.class.getDeclaredField("instance"), NorviroSession.class.getDeclaredField("mSession")}) {
			instance.setAccessible(true);
			instance.set(null, null);
		}
		MasterSyncExecutor.isSyncRunning = false;
		Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
		clicks.setAccessible(true);
		clicks.set(null, true);
	}

	/** For each screen opened by forward(), the screen that started it and its request. */
	private final Map<Activity, Activity> starters = new HashMap<Activity, Activity>();
	private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

	/**
	 * Opens the screen the given one started for a result, from a parcelled copy of the intent
	 * (Android hands extras over serialized, so each screen gets its own copy), and remembers the
	 * request for {@link #back(Activity)}.
	 */
	protected <T extends Activity> T forward(Activity from, Class<T> expected) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no activity started for a result", request);
		assertEquals(expected.getName(), request.intent.getComponent().getClassName());
		T screen = open(parcelled(request.intent));
		starters.put(screen, from);
		requests.put(screen, request.intent);
		return screen;
	}

	/**
	 * Hands the result of a finished screen opened by forward(), parcelled, to the screen that
	 * started it, as Android does.
	 */
	protected void back(Activity screen) {
		assertTrue(screen.getClass().getSimpleName() + " has not finished", screen.isFinishing());
		Intent data = shadowOf(screen).getResultIntent();
		shadowOf(starters.get(screen)).receiveResult(requests.get(screen), shadowOf(screen).getResultCode(),
				data == null ? null : parcelled(data));
	}

	/**
	 * A copy of the intent made through a Parcel, as Android makes when it starts an activity.
	 */
	private static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Taps a button of the latest dialog, a MaterialDialog, and returns its text.
	 */
	protected static String answer(DialogAction action) {
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertTrue("no dialog showing", dialog.isShowing());
		String content = dialog.getContentView() == null ? "" : String.valueOf(dialog.getContentView().getText());
		dialog.getActionButton(action).performClick();
		return content;
	}

	/**
	 * The row the list shows at the given position, laid out inside the list and so attached to
	 * the window like a row the user taps. A row made by the adapter's getView alone is detached:
	 * a ButterKnife click on it posts its re-enabling to a queue that never runs, and every later
	 * ButterKnife click in the process (the login button's too) is then ignored.
	 */
	protected static View shownRow(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("no row " + position, row);
		return row;
	}

	/**
	 * Adds a doctor visit as a TM user (tm1, territory Andheri) from the day's doctor-visit home
	 * screen, through the whole wizard: "+"; the form with territory Andheri, beat Andheri East,
	 * the given doctor, visited, input provided, no non-call activity; brand detailing with
	 * Cardiozen (sequence 1, level High, message "Proven efficacy", 3 samples left); 5 inputs of
	 * "Prescription pad"; the RCPA prompt answered Yes and one RCPA entry at Wellness Pharmacy for
	 * Cardiozen (4 Rx of 20, competitors 2 Rx of 10). Each screen's result goes back down to the
	 * home screen, whose list is then reloaded.
	 */
	protected void addDoctorVisit(final Activity home, String doctor) throws Exception {
		shadowOf(home).clickMenuItem(R.id.action_doctor_visit_add_item);
		final AddDoctorVisitActivity form = forward(home, AddDoctorVisitActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.findViewById(R.id.add_doctor_visit_btn_save) != null;
			}
		});
		pick(form, form.findViewById(R.id.add_doc_visit_territory_picker), "Andheri");
		pick(form, form.findViewById(R.id.add_doc_visit_beat_picker), "Andheri East");
		pick(form, form.findViewById(R.id.add_doc_visit_doctor_picker), doctor);
		form.findViewById(R.id.add_doctor_visit_visited_btn).performClick();
		form.findViewById(R.id.input_yes).performClick();
		form.findViewById(R.id.non_call_activity_no).performClick();
		form.findViewById(R.id.add_doctor_visit_btn_save).performClick();
		answer(DialogAction.POSITIVE);

		DoctorVisitBrandActivity brands = forward(form, DoctorVisitBrandActivity.class);
		shadowOf(brands).clickMenuItem(R.id.action_doctor_visit_add_item);
		AddDoctorVisitBrandNewActivity brand = forward(brands, AddDoctorVisitBrandNewActivity.class);
		pick(brand, brand.findViewById(R.id.add_doc_visit_brand_brand_picker), "Cardiozen");
		pick(brand, brand.findViewById(R.id.add_doc_visit_brand_sequence_picker), "1");
		pick(brand, brand.findViewById(R.id.add_doc_visit_brand_level_of_pres_picker), "High");
		pick(brand, brand.findViewById(R.id.add_doc_visit_brand_message_picker), "Proven efficacy");
		((EditText) brand.findViewById(R.id.add_doc_visit_brand_samples_left)).setText("3");
		brand.findViewById(R.id.add_doctor_visit_brand_btn_save).performClick();
		back(brand);
		brands.findViewById(R.id.report_doctor_visit_brand_btn_save).performClick();

		DoctorVisitUtilityNewActivity inputs = forward(brands, DoctorVisitUtilityNewActivity.class);
		shadowOf(inputs).clickMenuItem(R.id.action_doctor_visit_add_item);
		AddDoctorVisitUtilityNewActivity input = forward(inputs, AddDoctorVisitUtilityNewActivity.class);
		pick(input, input.findViewById(R.id.add_doc_visit_utility_utility_picker), "Prescription pad");
		((EditText) input.findViewById(R.id.utility_quantity)).setText("5");
		input.findViewById(R.id.add_doctor_visit_utility_btn_save).performClick();
		back(input);
		inputs.findViewById(R.id.add_doctor_visit_utility_btn_save).performClick();
		answer(DialogAction.POSITIVE);

		final AddDoctorVisitRCPA rcpa = forward(inputs, AddDoctorVisitRCPA.class);
		pick(rcpa, rcpa.findViewById(R.id.add_doctor_rcpa_chemist_picker), "Wellness Pharmacy");
		pick(rcpa, rcpa.findViewById(R.id.add_doctor_rcpa_own_brand_picker), "Cardiozen");
		((EditText) rcpa.findViewById(R.id.add_doctor_rcpa_own_brand_no_of_pres)).setText("4");
		((EditText) rcpa.findViewById(R.id.add_doctor_pres_quantity_own_brand)).setText("20");
		((EditText) rcpa.findViewById(R.id.add_doctor_rcpa_comp_brand_sum_no_of_pres)).setText("2");
		((EditText) rcpa.findViewById(R.id.add_chemist_doctor_rx_pres_quantity)).setText("10");
		rcpa.findViewById(R.id.add_rcpa_btn).performClick();
		rcpa.findViewById(R.id.add_doctor_rcpa_btn_save).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rcpa.isFinishing();
			}
		});
		back(rcpa);
		back(inputs);
		back(brands);
		back(form);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.non_call_activity_loader).getVisibility() == View.GONE;
			}
		});
	}
}
