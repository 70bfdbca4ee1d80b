package com.norviro.android.apps.sfe.rest;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.norviro.android.apps.sfe.AppTestCase;
import com.norviro.android.apps.sfe.cache.CacheLoader;
import com.norviro.android.apps.sfe.core.MasterSyncExecutor;
import com.norviro.android.apps.sfe.model.CacheLog;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.LoginRequest;
import com.norviro.android.apps.sfe.model.MasterCache;
import com.norviro.android.apps.sfe.model.User;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import custom.dynamic.survey.model.Survey;
import custom.dynamic.survey.sync.SyncSurvey;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's REST classes against the backend's replacement: login, the first data load, the
 * upload of a visit and the survey list.
 */
public class RestClientTest extends AppTestCase {

	/** What a Retrofit callback got: its value, or its failure. */
	private static class Answer<T> implements Callback<T> {
		volatile boolean done;
		volatile T value;
		volatile RetrofitError error;

		@Override
		public void success(T t, Response response) {
			value = t;
			done = true;
		}

		@Override
		public void failure(RetrofitError e) {
			error = e;
			done = true;
		}

		T await() throws Exception {
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return done;
				}
			});
			return value;
		}
	}

	/** Logs in through the login client and keeps the user as BootstrapActivity does. */
	private User signIn(String userName, String password) throws Exception {
		Answer<User> login = new Answer<User>();
		new RestClient(app, host()).api().requestLogin(new LoginRequest(userName, password), login);
		User user = login.await();
		user.setIpAddress(host());
		user.setLoggedIn(1);
		new ModelService(app).save(user);
		NorviroSessionManager.getNorviroSession(app).setUser(user);
		SharedPreferences.Editor prefs = app.getSharedPreferences("infinity", Context.MODE_PRIVATE).edit();
		prefs.putString("certificate", user.getCertificate());
		prefs.putString("BASE_URL", host());
		prefs.putString("tenant_id", user.getTenantId());
		prefs.commit();
		return user;
	}

	private MasterCache bootstrap() throws Exception {
		Answer<MasterCache> cache = new Answer<MasterCache>();
		new RestClient(app).api().bootstrapcache(0L, cache);
		assertNotNull(cache.await());
		return cache.value;
	}

	@Test
	public void loginAcceptsOnlyTheRightPassword() throws Exception {
		Answer<User> wrong = new Answer<User>();
		new RestClient(app, host()).api().requestLogin(new LoginRequest("tm1", "nope"), wrong);
		assertNull(wrong.await());
		assertNull(wrong.error);

		User user = signIn("tm1", "tm1pass");
		assertEquals("TM", user.getJobRole());
		assertTrue(user.getCertificate().length() > 10);
		// The certificate opens the calls that need it.
		assertNotNull(bootstrap().getDoctors());
	}

	@Test
	public void bootstrapFillsTheTables() throws Exception {
		signIn("tm1", "tm1pass");
		CacheLoader.getInstance(app).cacheAll(bootstrap());

		ModelService service = new ModelService(app);
		assertTrue(service.count(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class)) > 0);
		// A daily activity for every day of three months.
		int days = service.count(DailyActivity.class, new NorviroCriteria<DailyActivity>(DailyActivity.class));
		assertTrue(String.valueOf(days), days >= 89);
		assertEquals(1, service.count(CacheLog.class, new NorviroCriteria<CacheLog>(CacheLog.class)));
		assertTrue(BaseService.getSystemValue(app, "mobile_reporting", null) != null);
		assertTrue(service.findOne(User.class, new NorviroCriteria<User>(User.class)).getWeeked().length() > 0);
	}

	@Test
	public void uploadedVisitIsMarkedSyncedAndComesBackUnderItsDay() throws Exception {
		serveWithoutPlan();
		signIn("tm1", "tm1pass");
		CacheLoader.getInstance(app).cacheAll(bootstrap());
		final ModelService service = new ModelService(app);
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		DailyActivity today = service.findOne(DailyActivity.class, new NorviroCriteria<DailyActivity>(DailyActivity.class)
				.where("planDateLong", String.valueOf(midnight.getTimeInMillis())));
		Doctor doctor = service.findOne(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class));

		// A visit and its brand as the doctor visit form stores them: unsynced, the brand knowing
		// only its visit's local id.
		DoctorVisit visit = new DoctorVisit();
		visit.setDoctorRefId(doctor.getReferenceId());
		visit.setBeatRefId(doctor.getBeatRefId());
		visit.setDailyActivityRefId(today.getReferenceId());
		visit.setVisitDateLong(today.getPlanDateLong());
		visit.setVisited(1);
		visit.setSynced(0);
		service.save(visit);
		final long visitId = service.findOne(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class)).getId();
		DoctorVisitBrand brand = new DoctorVisitBrand();
		brand.setBrandRefId("BRD-1");
		brand.setDoctorVisitLocalRefId(visitId);
		brand.setSynced(0);
		service.save(brand);

		new MasterSyncExecutor(app).execute(false, null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return service.findOne(DoctorVisitBrand.class, new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class)).getSynced() == 1;
			}
		});
		DoctorVisit synced = service.findOne(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class));
		assertEquals(1, synced.getSynced());
		JsonElement stored = server.snapshot().getAsJsonObject("users").getAsJsonObject(NorviroSessionManager.getNorviroSession(app).getUser().getId())
				.get("DOCTOR_VISIT");
		assertTrue(stored.toString(), stored.toString().contains(synced.getReferenceId()));

		// The next bootstrap returns the visit, with its brand, under its day's activity.
		DoctorVisit back = null;
		for (DailyActivity day : bootstrap().getActivities()) {
			if (day.getReferenceId().equals(today.getReferenceId())) {
				List<DoctorVisit> visits = day.getDoctorVisits();
				assertEquals(1, visits.size());
				back = visits.get(0);
			}
		}
		assertEquals(synced.getReferenceId(), back.getReferenceId());
		assertEquals(1, back.getDoctorVisitBrands().size());
		assertEquals("BRD-1", back.getDoctorVisitBrands().get(0).getBrandRefId());
	}

	@Test
	public void surveyListStoresTheForms() throws Exception {
		signIn("tm1", "tm1pass");
		CacheLoader.getInstance(app).cacheAll(bootstrap());
		final ModelService service = new ModelService(app);

		new SyncSurvey(app).getSyncSurveyList();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return service.count(Survey.class, new NorviroCriteria<Survey>(Survey.class)) > 0;
			}
		});
		Survey survey = service.findOne(Survey.class, new NorviroCriteria<Survey>(Survey.class));
		assertEquals(survey.getSurveyRefId() + "|" + survey.getDocRefId(), survey.getReferenceId());
		assertTrue(survey.getSurveyJson().contains("pages"));
	}
}
