package com.norviro.android.apps.sfe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norviro.android.apps.sfe.cache.CacheLoader;
import com.norviro.android.apps.sfe.core.MasterSyncExecutor;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
		// The session is a process-wide singleton, so a user of an earlier test must not leak in.
		NorviroSessionManager.getNorviroSession(app).setUser(null);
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
	 * singletons outlive it: the cache loader would keep writing to an earlier test's database and
	 * a sync left running would block the next one.
	 */
	@Before
	public void forgetSingletons() throws Exception {
		Field loader = CacheLoader.class.getDeclaredField("instance");
		loader.setAccessible(true);
		loader.set(null, null);
		MasterSyncExecutor.isSyncRunning = false;
	}
}
