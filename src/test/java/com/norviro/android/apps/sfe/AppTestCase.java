package com.norviro.android.apps.sfe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.norviro.android.apps.sfe.cache.CacheLoader;
import com.norviro.android.apps.sfe.core.MasterSyncExecutor;
import com.norviro.android.apps.sfe.fragment.MonthFragment;
import com.norviro.android.apps.sfe.model.CacheLog;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.UtilityInventory;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.session.NorviroSession;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.util.SyncTester;
import com.norviro.android.apps.sfe.widget.MonthPickerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
		return open(next[0]);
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
	 * The page the pager shows: the one laid out where it is scrolled to.
	 */
	protected static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (!(child instanceof android.support.v4.view.PagerTabStrip) && child.getLeft() == pager.getScrollX()) {
				return child;
			}
		}
		throw new AssertionError("no page shown");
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
	protected void addDoctorVisit(Activity home, String doctor) throws Exception {
		AddDoctorVisitActivity form = openDoctorVisitForm(home);
		fillDoctorVisitForm(form, doctor, true);
		form.findViewById(R.id.add_doctor_visit_btn_save).performClick();
		answer(DialogAction.POSITIVE);

		DoctorVisitBrandActivity brands = forward(form, DoctorVisitBrandActivity.class);
		assertEquals(View.GONE, brands.findViewById(R.id.doctor_visits_brand_loader).getVisibility());
		addBrand(brands, "Cardiozen", "1", "High", "Proven efficacy", "3");
		brands.findViewById(R.id.report_doctor_visit_brand_btn_save).performClick();

		DoctorVisitUtilityNewActivity inputs = forward(brands, DoctorVisitUtilityNewActivity.class);
		assertEquals(View.GONE, inputs.findViewById(R.id.doctor_visits_utility_loader).getVisibility());
		shadowOf(inputs).clickMenuItem(R.id.action_doctor_visit_add_item);
		AddDoctorVisitUtilityNewActivity input = forward(inputs, AddDoctorVisitUtilityNewActivity.class);
		pick(input, input.findViewById(R.id.add_doc_visit_utility_utility_picker), "Prescription pad");
		((EditText) input.findViewById(R.id.utility_quantity)).setText("5");
		input.findViewById(R.id.add_doctor_visit_utility_btn_save).performClick();
		back(input);
		inputs.findViewById(R.id.add_doctor_visit_utility_btn_save).performClick();
		answer(DialogAction.POSITIVE);

		back(addRcpa(inputs));
		back(inputs);
		back(brands);
		back(form);
		waitLoaded(home);
	}

	/**
	 * On the RCPA screen the given one started, one RCPA entry at Wellness Pharmacy for Cardiozen
	 * (4 Rx of 20, competitors 2 Rx of 10), saved; returns the screen once finished.
	 */
	protected AddDoctorVisitRCPA addRcpa(Activity from) throws Exception {
		AddDoctorVisitRCPA rcpa = forward(from, AddDoctorVisitRCPA.class);
		pick(rcpa, rcpa.findViewById(R.id.add_doctor_rcpa_chemist_picker), "Wellness Pharmacy");
		pick(rcpa, rcpa.findViewById(R.id.add_doctor_rcpa_own_brand_picker), "Cardiozen");
		((EditText) rcpa.findViewById(R.id.add_doctor_rcpa_own_brand_no_of_pres)).setText("4");
		((EditText) rcpa.findViewById(R.id.add_doctor_pres_quantity_own_brand)).setText("20");
		((EditText) rcpa.findViewById(R.id.add_doctor_rcpa_comp_brand_sum_no_of_pres)).setText("2");
		((EditText) rcpa.findViewById(R.id.add_chemist_doctor_rx_pres_quantity)).setText("10");
		rcpa.findViewById(R.id.add_rcpa_btn).performClick();
		rcpa.findViewById(R.id.add_doctor_rcpa_btn_save).performClick();
		waitFinished(rcpa);
		return rcpa;
	}

	/**
	 * Adds a brand on the doctor visit's brand screen through its "+": the brand, its sequence,
	 * level of prescription, message and samples left; the result goes back to the brand screen.
	 */
	protected void addBrand(DoctorVisitBrandActivity brands, String brand, String sequence, String level, String message,
			String samplesLeft) throws Exception {
		shadowOf(brands).clickMenuItem(R.id.action_doctor_visit_add_item);
		AddDoctorVisitBrandNewActivity add = forward(brands, AddDoctorVisitBrandNewActivity.class);
		fillBrand(add, brand, sequence, level, message, samplesLeft);
		back(add);
	}

	/**
	 * On a brand form (a new visit's or a saved one's), picks the brand, its sequence, level of
	 * prescription and message, types the samples left and taps Save.
	 */
	protected static void fillBrand(Activity add, String brand, String sequence, String level, String message,
			String samplesLeft) throws Exception {
		pick(add, add.findViewById(R.id.add_doc_visit_brand_brand_picker), brand);
		pick(add, add.findViewById(R.id.add_doc_visit_brand_sequence_picker), sequence);
		pick(add, add.findViewById(R.id.add_doc_visit_brand_level_of_pres_picker), level);
		pick(add, add.findViewById(R.id.add_doc_visit_brand_message_picker), message);
		((EditText) add.findViewById(R.id.add_doc_visit_brand_samples_left)).setText(samplesLeft);
		add.findViewById(R.id.add_doctor_visit_brand_btn_save).performClick();
	}

	/**
	 * Taps "+" on the day's doctor-visit home screen and returns the form it opens, once shown.
	 */
	protected AddDoctorVisitActivity openDoctorVisitForm(Activity home) throws Exception {
		shadowOf(home).clickMenuItem(R.id.action_doctor_visit_add_item);
		final AddDoctorVisitActivity form = forward(home, AddDoctorVisitActivity.class);
		waitFor(() -> form.findViewById(R.id.add_doctor_visit_btn_save) != null);
		return form;
	}

	/**
	 * Fills the doctor-visit form: territory Andheri, beat Andheri East, the given doctor,
	 * visited, input provided or not, no non-call activity.
	 */
	protected static void fillDoctorVisitForm(AddDoctorVisitActivity form, String doctor, boolean input) throws Exception {
		pick(form, form.findViewById(R.id.add_doc_visit_territory_picker), "Andheri");
		pick(form, form.findViewById(R.id.add_doc_visit_beat_picker), "Andheri East");
		pick(form, form.findViewById(R.id.add_doc_visit_doctor_picker), doctor);
		form.findViewById(R.id.add_doctor_visit_visited_btn).performClick();
		form.findViewById(input ? R.id.input_yes : R.id.input_no).performClick();
		form.findViewById(R.id.non_call_activity_no).performClick();
	}

	/**
	 * Runs the main looper until the screen is finishing.
	 */
	protected static void waitFinished(final Activity screen) throws Exception {
		waitFor(() -> screen.isFinishing());
	}

	/**
	 * Runs the main looper until the screen's loader (its progress view) is gone.
	 */
	protected static void waitLoaded(final Activity screen, final int loaderId) throws Exception {
		waitFor(() -> screen.findViewById(loaderId) != null && screen.findViewById(loaderId).getVisibility() == View.GONE);
	}

	/**
	 * Runs the main looper until a day's home screen (doctor, chemist, stockist or non-call
	 * visits) has loaded its list.
	 */
	protected static void waitLoaded(Activity home) throws Exception {
		waitLoaded(home, R.id.non_call_activity_loader);
	}

	/**
	 * Taps the main screen's tile of today and returns the home screen it opens, its list loaded.
	 */
	protected static <T extends Activity> T openHome(MainActivity main, int tileId) throws Exception {
		T home = tapTile(main, tileId, DateTimeUtil.getStorableDate(new Date()));
		waitLoaded(home);
		return home;
	}

	/**
	 * Robolectric keeps one queue of started screens for the whole app: forgets the earlier
	 * ones, so that only a start caused by what follows is read.
	 */
	protected static void forgetStarts(Activity any) {
		while (shadowOf(any).getNextStartedActivity() != null || shadowOf(any).getNextStartedActivityForResult() != null) {
			// drop it
		}
	}

	/**
	 * Taps "+" (the given menu item) of a screen and returns the request it starts, if any.
	 */
	protected static ShadowActivity.IntentForResult tapAdd(Activity screen, int menuItemId) {
		forgetStarts(screen);
		shadowOf(screen).clickMenuItem(menuItemId);
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/**
	 * The card a list shows at the given position, once laid out (an attached row, so that its
	 * click debouncing is released again once the main looper runs).
	 */
	protected static View row(Activity screen, int listId, final int position) throws Exception {
		final ListView list = (ListView) screen.findViewById(listId);
		waitFor(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	/**
	 * The first card of a day's home screen, laid out.
	 */
	protected static View firstCard(Activity home) {
		return shownRow((ListView) home.findViewById(R.id.list_non_call_activity), 0);
	}

	/**
	 * Taps a card's actions button and the item of the list it offers.
	 */
	protected static void chooseAction(View card, int actionsId, String item) {
		card.findViewById(actionsId).performClick();
		ShadowLooper.idleMainLooper();
		ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View view = items.getAdapter().getView(i, null, items);
			if (textOf(view).trim().equals(item)) {
				items.performItemClick(view, i, i);
				return;
			}
		}
		throw new AssertionError("no action " + item);
	}

	/**
	 * Taps a card's actions button and agrees to the delete it asks about.
	 */
	protected static void confirm(View card, int actionsId) {
		card.findViewById(actionsId).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
	}

	/**
	 * Waits until the list has an adapter, and returns it.
	 */
	protected static ListView loaded(final ListView list) throws Exception {
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * The text the view of the given id shows.
	 */
	protected static String textIn(Activity screen, int id) {
		return String.valueOf(((TextView) screen.findViewById(id)).getText());
	}

	/**
	 * The rows of the given type stored on the phone.
	 */
	protected <T> List<T> stored(Class<T> type) throws Exception {
		return new ModelService(app).find(type, new NorviroCriteria<T>(type));
	}

	/**
	 * The one row of the given type stored on the phone.
	 */
	protected <T> T only(Class<T> type) throws Exception {
		List<T> rows = stored(type);
		assertEquals(type.getSimpleName() + " rows", 1, rows.size());
		return rows.get(0);
	}

	/**
	 * The stock of the given input (e.g. UTL-001, "Prescription pad", 50 in the sample data).
	 */
	protected UtilityInventory inventory(String input) throws Exception {
		return new ModelService(app).findOne(UtilityInventory.class,
				new NorviroCriteria<UtilityInventory>(UtilityInventory.class).where("inputId", input));
	}

	/**
	 * The balance of the given input's stock.
	 */
	protected int balance(String input) throws Exception {
		return inventory(input).getBalance();
	}

	/**
	 * Saves today's visit to tm1's chemist as the chemist add screen saves it.
	 */
	protected ChemistVisit recordChemistVisit() throws Exception {
		ModelService service = new ModelService(app);
		DailyActivity today = service.findOne(DailyActivity.class, new NorviroCriteria<DailyActivity>(DailyActivity.class)
				.where("planDate", DateTimeUtil.getStorableDate(new Date())));
		ChemistVisit visit = new ChemistVisit();
		visit.setVisited(1);
		visit.setChemistRefId("CHE-001");
		visit.setVisitDate(today.getPlanDate());
		visit.setVisitDateLong(today.getPlanDateLong());
		visit.setDailyActivityRefId(today.getReferenceId());
		visit.setSynced(0);
		service.save(visit);
		return visit;
	}

	/**
	 * Adds a statement through the stockist visit screen's "+" and hands the result back to it.
	 */
	protected static void addStatement(StockistVisitActivity visitScreen, String brand, String sku, String opening, String closing) throws Exception {
		ShadowActivity.IntentForResult request = tapAdd(visitScreen, R.id.action_add_stocksalestatement);
		final AddStockSalesStatementActivity add = open(request.intent);
		pick(add, add.findViewById(R.id.add_stockist_visit_stocks_brand_picker), brand);
		pick(add, add.findViewById(R.id.add_stockist_visit_stocks_brand_sku_picker), sku);
		((EditText) add.findViewById(R.id.add_stockist_visit_stocks_opening_stocks)).setText(opening);
		((EditText) add.findViewById(R.id.add_stockist_visit_stocks_closing_stocks)).setText(closing);
		add.findViewById(R.id.add_stockist_visit_stocks_btn_save).performClick();
		waitFinished(add);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		shadowOf(visitScreen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		waitLoaded(visitScreen, R.id.stockist_visit_stock_and_sales_loader);
	}

	/**
	 * Opens the more screen through the main screen's more button.
	 */
	protected static PreferencesActivity more(MainActivity main) throws Exception {
		forgetStarts(main);
		main.findViewById(R.id.reporting_btn_more).performClick();
		return next(main, PreferencesActivity.class);
	}

	/**
	 * Taps the more screen's Sync now, checks that its spinner shows and waits for it to go.
	 */
	protected static void syncNow(PreferencesActivity more) throws Exception {
		final View spinner = more.findViewById(R.id.getSyncProgress);
		more.findViewById(R.id.pref_syn_now).performClick();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor(() -> spinner.getVisibility() != View.VISIBLE);
	}

	/**
	 * Taps the more screen's Get data, confirms, and waits for the sync and for the reload that
	 * follows it.
	 */
	protected void getData(PreferencesActivity more) throws Exception {
		final View spinner = more.findViewById(R.id.getCacheProgress);
		final ModelService service = new ModelService(app);
		final long before = service.findOne(CacheLog.class, new NorviroCriteria<CacheLog>(CacheLog.class)).getLastCacheTime();
		more.findViewById(R.id.getCacheLabel).performClick();
		MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("Sync Records", confirm.getTitleView().getText().toString());
		confirm.getActionButton(DialogAction.POSITIVE).performClick();
		waitFor(() -> spinner.getVisibility() == View.GONE
				&& service.findOne(CacheLog.class, new NorviroCriteria<CacheLog>(CacheLog.class)).getLastCacheTime() > before);
	}

	/**
	 * Logs out from the more screen, confirming, and returns the start of the login screen it
	 * makes.
	 */
	protected static Intent logout(PreferencesActivity more) {
		more.findViewById(R.id.pref_logout).performClick();
		MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("Logout?", confirm.getTitleView().getText().toString());
		confirm.getActionButton(DialogAction.POSITIVE).performClick();
		Intent login = shadowOf(more).getNextStartedActivity();
		assertEquals(BootstrapActivity.class.getName(), login.getComponent().getClassName());
		return login;
	}

	/**
	 * Taps the trigger and, in the month dialog it shows, the month in the page of its year.
	 */
	protected static void pickMonth(FragmentActivity screen, View trigger, Calendar month) {
		trigger.performClick();
		ShadowLooper.idleMainLooper();
		Fragment picker = null;
		for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
			if (shown instanceof MonthPickerFragment) {
				picker = shown;
			}
		}
		assertNotNull("no month picker", picker);
		for (Fragment page : picker.getChildFragmentManager().getFragments()) {
			if (page != null && Integer.valueOf(month.get(Calendar.YEAR)).equals(((MonthFragment) page).getBundle().get("YEAR"))) {
				GridView grid = (GridView) page.getView();
				int m = month.get(Calendar.MONTH);
				grid.performItemClick(grid.getAdapter().getView(m, null, grid), m, m);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no page for " + month.get(Calendar.YEAR));
	}

	/**
	 * The rows of a type (e.g. CHEMIST_VISIT) the server holds for tm1, none when it holds none.
	 */
	protected JsonArray onServer(String type) {
		JsonArray rows = server.snapshot().getAsJsonObject("users").getAsJsonObject("USR-TM-001").getAsJsonArray(type);
		return rows == null ? new JsonArray() : rows;
	}

	/**
	 * A field of a JSON object as text, null when missing or null.
	 */
	protected static String str(JsonElement row, String key) {
		JsonObject o = row.getAsJsonObject();
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/**
	 * Restarts the server with the sample data but the given system value (e.g. GPS_TRACKING)
	 * set to text, as its admin would before the user logs in.
	 */
	protected void serveWith(String systemValue, String text) throws Exception {
		JsonObject data = sampleData();
		for (JsonElement value : data.getAsJsonArray("systemValues")) {
			if (systemValue.equals(value.getAsJsonObject().get("name").getAsString())) {
				value.getAsJsonObject().addProperty("text", text);
			}
		}
		serve(data);
	}

	/** False once the test serves the sample data without its plan. */
	private boolean withPlan = true;

	/**
	 * Restarts the server with the sample data but no plan (nor does serveWith bring it back), for
	 * a test that adds tm1's visit to one the plan holds for today (Dr. Arjun Rao, Wellness
	 * Pharmacy, a Team Meeting), which the app refuses to add twice on a day.
	 */
	protected void serveWithoutPlan() throws Exception {
		withPlan = false;
		serve(sampleData());
	}

	private JsonObject sampleData() throws Exception {
		JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/server/sample-data.json").toPath()), "UTF-8")).getAsJsonObject();
		if (!withPlan) {
			data.remove("plan");
		}
		return data;
	}

	private void serve(JsonObject data) throws Exception {
		File file = File.createTempFile("sample-data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		server.stop();
		server = BackendServer.start(0, file.getPath());
	}
}
