/*
 * Drives the sign-in screen against the test server under Robolectric, one scenario per test. A
 * successful login is checked through what it leaves behind: the stored user, the session token,
 * the shared preferences, the first downloaded data and the sync account's periodic sync. Failed
 * or incomplete attempts are checked for their feedback, a shaken field or a toast, and for
 * storing no user. A later launch after login must go straight to the main screen.
 */
package com.norviro.android.apps.sfe;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.content.SharedPreferences;
import android.view.View;

import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.User;
import com.norviro.android.apps.sfe.model.ZipBrandEntity;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.sync.SyncAdapter;

import custom.dynamic.survey.model.Survey;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootstrapActivityTest extends AppTestCase {

	@Test
	public void loginLoadsDataAndOpensMain() throws Exception {
		login("tm1", "tm1pass");
		final ModelService service = new ModelService(app);
		User user = service.findOne(User.class, new NorviroCriteria<User>(User.class));
		assertEquals("tm1", user.getUserName());
		assertEquals(1, user.getLoggedIn());
		assertEquals(host(), user.getIpAddress());
		// The certificate returned at login must be the session's auth token and also the one kept
		// in preferences, so all three places agree.
		assertEquals(user.getCertificate(), NorviroSessionManager.getNorviroSession(app).getAuthToken());
		SharedPreferences prefs = app.getSharedPreferences("infinity", Context.MODE_PRIVATE);
		assertEquals(user.getCertificate(), prefs.getString("certificate", null));
		assertEquals(host(), prefs.getString("BASE_URL", null));
		assertEquals("1.0", prefs.getString("app.version", null));
		// The first data load: the month's plan, the surveys, the video packages and the system values.
		assertTrue(service.count(DailyActivity.class, new NorviroCriteria<DailyActivity>(DailyActivity.class)) > 27);
		// Surveys are polled for rather than asserted at once, since the test expects them to
		// arrive after the login has returned; exactly three must land.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return service.count(Survey.class, new NorviroCriteria<Survey>(Survey.class)) == 3;
			}
		});
		assertEquals(2, service.count(ZipBrandEntity.class, new NorviroCriteria<ZipBrandEntity>(ZipBrandEntity.class)));
		assertEquals("172800000", BaseService.getSystemValue(app, "sync.warning", null));
		// The periodic sync every sync.interval seconds.
		Account account = SyncAdapter.getSyncAccount(app);
		String authority = app.getString(R.string.content_authority);
		assertTrue(ContentResolver.getSyncAutomatically(account, authority));
		List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, authority);
		assertEquals(1, syncs.size());
		assertEquals(300, syncs.get(0).period);
	}

	@Test
	public void anEmptyFieldIsShakenAndNothingIsSent() throws Exception {
		// Form i leaves only its field i empty (host, user name, password in that order), lined up
		// with the view ids in shaken.
		String[][] forms = {{"", "tm1", "tm1pass"}, {host(), "", "tm1pass"}, {host(), "tm1", ""}};
		int[] shaken = {R.id.__ip_address, R.id.__user_name, R.id.__password};
		for (int i = 0; i < forms.length; i++) {
			BootstrapActivity login = launch();
			typeAndLogin(login, forms[i][0], forms[i][1], forms[i][2]);
			// Tada scales and tilts the field for 700 ms.
			boolean[] moved = new boolean[shaken.length];
			// Seventy steps of 10 ms cover the whole animation; the or-assign keeps a field marked
			// once it has moved, even if it is back at rest by the last step.
			for (int ms = 0; ms < 700; ms += 10) {
				ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
				for (int f = 0; f < shaken.length; f++) {
					View field = login.findViewById(shaken[f]);
					moved[f] |= field.getScaleX() != 1f || field.getRotation() != 0f;
				}
			}
			for (int f = 0; f < shaken.length; f++) {
				// Only the empty field may shake: for form 1, with a blank user name, moved must
				// read false, true, false.
				assertEquals("form " + i + ", field " + f, f == i, moved[f]);
			}
			// No dialog means no sign-in was started.
			assertNull("signing in", ShadowDialog.getLatestDialog());
		}
		// Any login that had gone out in the background gets half a second and a drained main
		// looper to store a user before the count is checked.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(0, new ModelService(app).count(User.class, new NorviroCriteria<User>(User.class)));
	}

	@Test
	public void aRejectedLoginToastsAndStoresNoUser() throws Exception {
		BootstrapActivity login = launch();
		typeAndLogin(login, host(), "tm1", "wrong");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Please check your credentials!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// With the server down, valid credentials must fail with the connection message instead of
		// the credentials one.
		server.stop();
		typeAndLogin(login, host(), "tm1", "tm1pass");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Looks like connection to the server is broken");
			}
		});
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(0, new ModelService(app).count(User.class, new NorviroCriteria<User>(User.class)));
	}

	@Test
	public void aSecondLaunchGoesStraightToMain() throws Exception {
		login("tm1", "tm1pass");
		// The stored logged-in user lets a fresh launch start MainActivity directly.
		next(launch(), MainActivity.class);
	}
}
