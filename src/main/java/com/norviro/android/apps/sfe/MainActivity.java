/*
 * Home screen of the app. On creation it compares a stored app version with the installed one and
 * logs the user out on a mismatch. Otherwise it inflates the layout, binds views and loads two
 * pagers: today's notifications on a background task and the month's daily activities on the main
 * thread. mPickedDate is the shared state that decides which month is shown. The month picker,
 * onRestart and loadActivities all read or change it. Lifecycle hooks add a permission prompt, a
 * reporting-lock dialog, a stale-sync warning and a press-twice back exit.
 */
package com.norviro.android.apps.sfe;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norviro.andriod.lib.jazzyviewpager.JazzyViewPager;
import com.norviro.andriod.lib.jazzyviewpager.JazzyViewPager.TransitionEffect;
import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.TypefaceLoader;
import com.norviro.android.apps.sfe.adapter.JazzyNotificationPagerAdapter;
import com.norviro.android.apps.sfe.adapter.ReportingViewPagerAdapter;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.Notification;
import com.norviro.android.apps.sfe.model.SyncLog;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.service.Util;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.widget.MonthPickerFragment;

import custom.dynamic.survey.SelectSyurvey;
import custom.dynamic.survey.model.Survey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MainActivity extends AbstractFragmentAsyncActivity {

	/**
	 * Used both as the log tag and as the fragment tag for the month picker.
	 */
	public static final String TAG = LogUtils.makeLogTag(MainActivity.class);

	/**
	 * These fields stay package-visible so the generated injector can assign them. They are null
	 * until ButterKnife.inject runs in onCreate.
	 */
	@InjectView(R.id.reporting_pager)
	ViewPager mPagerReporting;
	@InjectView(R.id.reporting_pager_tab_strip)
	PagerTabStrip mPagerReportingTabStrip;
	@InjectView(R.id.reporting_month)
	TextView mTextReportingMonth;
	@InjectView(R.id.notifications_pager)
	JazzyViewPager mJazzyNotifPager;
	@InjectView(R.id.reporting_progress_bar)
	ProgressBar mReportingProgressBar;
	@InjectView(R.id.reporting_container)
	RelativeLayout mReportingContainer;
	@InjectView(R.id.reporting_monthing_here)
	LinearLayout mReportingNothingHere;
	
	/**
	 * Created in onCreate and used by chat, onStart and loadActivities for local queries.
	 */
	private NorviroService service;

	/**
	 * Armed by the first back press and cleared three seconds later. A second press while it is
	 * true closes the activity.
	 */
	private Boolean exit = false;

	@OnClick(R.id.reporting_btn_search)
	public void search() {
		startActivity(new Intent(getApplicationContext(), SearchActivity2.class));
	}

	@OnClick(R.id.reporting_btn_chat)
	public void chat() {
		try {
			// The criteria has no where clause, so the count covers every stored Survey. The
			// survey chooser opens only when at least one exists. Any query failure is printed and
			// nothing opens.
			NorviroCriteria<Survey> criteria = new NorviroCriteria<Survey>(
					Survey.class);

			if (service.count(Survey.class, criteria) > 0) {
				startActivity(new Intent(getApplicationContext(),
						SelectSyurvey.class));
			} else {
				toast("There is No Survey For You!"
						+ "\n" + 
						"If Survey is already configured for you."
						+ "\n " +
						"Please try again after doing GET DATA FROM SERVER."
						);
		
			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnClick(R.id.reporting_btn_mymetrics)
	public void mymetrics() {
		startActivity(new Intent(getApplicationContext(),
				MyMetricsActivity.class));
	}

	@OnClick(R.id.reporting_btn_more)
	public void more() {
		startActivity(new Intent(getApplicationContext(),
				PreferencesActivity.class));
	}

	/**
	 * Starts at the current time. Only its year and month choose the data loaded, while onRestart
	 * also rewrites its day.
	 */
	private Date mPickedDate = Calendar.getInstance().getTime();

	@OnClick(R.id.btn_reporting_chooser)
	public void swicthReportingMonth() {
		// The picker opens preset to the month already shown.
		MonthPickerFragment picker = new MonthPickerFragment(
				getApplicationContext(), mPickedDate);
		picker.setListener(new MonthPickerFragment.Listener() {

			@Override
			public void onSelect(Date selectedDate) {
				try {
					// A reload happens only when the year or month changes. Picking the month
					// already shown leaves the date, label and pager untouched.
					if (!(DateTimeUtil.getYear(mPickedDate) == DateTimeUtil
							.getYear(selectedDate) && DateTimeUtil
							.getMonth(mPickedDate) == DateTimeUtil
							.getMonth(selectedDate))) {
						mPickedDate = selectedDate;
						mTextReportingMonth.setText(DateTimeUtil
								.fullMonth(mPickedDate));
						loadActivities();
					}
				} catch (Exception e) {
					Log.e(TAG, "Error in opening month picker", e);
				}
			}
		});
		picker.show(getSupportFragmentManager(), TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored version defaults to "1.0" and is compared with the installed package's
		// versionName. This file never writes the stored value.
		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences("infinity", Context.MODE_PRIVATE);
		String version = prefs.getString("app.version", "1.0");
		try {
			service = new ModelService(getApplicationContext());
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// On a mismatch the stored user is deleted and the session cleared. BootstrapActivity
			// is then started in a fresh task, and the method returns before setContentView, so no
			// view here is ever bound.
			if (!pInfo.versionName.equals(version)) {
				if (NorviroSessionManager.getNorviroSession(getApplicationContext())
						.getUser() != null) {
					service.delete(NorviroSessionManager
							.getNorviroSession(getApplicationContext()).getUser());
					NorviroSessionManager.getNorviroSession(getApplicationContext())
							.setUser(null);
				}
				toast("you have been logged out");
				NorviroSessionManager.getNorviroSession(getApplicationContext())
						.setUser(null);
				Intent i = new Intent(getApplicationContext(),
						BootstrapActivity.class);
				// NEW_TASK together with CLEAR_TASK empties the existing task, so Back cannot
				// return to this screen.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				finish();
				return;
			}
		} catch (Exception e) {
			// A failure here, such as the ModelService constructor or package lookup throwing, is
			// only printed, and startup continues to the main layout.
			e.printStackTrace();
		}

		setContentView(R.layout.activity_main2);
		// Must follow setContentView, because binding looks the views up in the inflated layout.
		ButterKnife.inject(this);
		
		resetActionBar();

		// Init pagers
		initNotifcationsPager(TransitionEffect.Standard);

		// Init reporting ViewPager
		mPagerReporting.setPageMargin(20);

		// Change style of tab strip
		mPagerReportingTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		((ViewPager.LayoutParams) mPagerReportingTabStrip.getLayoutParams()).isDecor = true;
		// Gives every TextView child of the tab strip the regular font. Non-text children are
		// skipped.
		for (int i = 0; i < mPagerReportingTabStrip.getChildCount(); i++) {
			final View nextChild = mPagerReportingTabStrip.getChildAt(i);
			if (nextChild instanceof TextView) {
				final TextView textViewToConvert = (TextView) nextChild;
				textViewToConvert.setTypeface(TypefaceLoader
						.getTypeface(FontFaceCode.FONT_REGULAR.fontFaceCode()));
			}
		}

		// The label is set before loading so it matches the month that loadActivities queries.
		mTextReportingMonth.setText(DateTimeUtil.fullMonth(mPickedDate));
		try {
			loadActivities();
		} catch (Exception e) {
			Log.e(TAG, "Error while starting main activity", e);
		}
	}

	/**
	 * Returns false when checkPermisson fails. In that case it also shows a dialog whose yes
	 * button calls checkAndRequestPermission. Otherwise it returns whatever
	 * checkAndRequestPermission gives. A false result makes onResume show its toast as well.
	 */
	private boolean CheckGpsRequest() {

		boolean msg = true;

		if (!checkPermisson()) {

			msg = false;

			AlertDialog.Builder Builder = new AlertDialog.Builder(this);
			Builder.setCancelable(true);
			Builder.setTitle("Need Permission");
			Builder.setMessage("Infinity2.0 would like access your settings to send more contextual data related to your customers, reminders and notifications with respect to the same to help you perform better.");
			Builder.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							checkAndRequestPermission();

						}
					});

			AlertDialog alert = Builder.create();
			alert.show();

		} else {

			msg = checkAndRequestPermission();

		}

		return msg;

	}

	/**
	 * Sets the effect and margin before the loader starts. The adapter is attached or the pager
	 * hidden later, in the task's onPostExecute.
	 */
	private void initNotifcationsPager(TransitionEffect effect) {
		mJazzyNotifPager.setTransitionEffect(effect);
		mJazzyNotifPager.setPageMargin(30);
		new NotifDataLoaderTask().execute();
	}

	private void resetActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.hide();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The pager's current index is treated as a zero-based day. For example, item 4 sets
		// DAY_OF_MONTH to 5 in the picked month, and the month is then reloaded. Calendar is
		// lenient by default, so a day past the month's end rolls into the next month.
		int day = mPagerReporting.getCurrentItem();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mPickedDate);
		calendar.set(Calendar.DAY_OF_MONTH, day + 1);
		mPickedDate = calendar.getTime();
		loadActivities();
	}

	@Override
	protected void onResume() {
		// The permission check runs on every resume, before the superclass call.
		if (!CheckGpsRequest()) {
			toast("Please Turn On All Permission from App Settings,"
					+ "\nFor Better Reporting Experience.");
		}
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {

		if (exit) {
			finish(); // finish activity
		} else {
			toast("Press Back again to Exit");

			exit = true;
			// The Handler is created on the main thread, so the reset runs there after 3 * 1000 =
			// 3000 ms and needs no synchronisation with the flag.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					exit = false;
				}
			}, 3 * 1000);

		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// The lock check runs first, then the sync check. findOne with unfiltered criteria
			// takes a single SyncLog row.
			isReportingLocked();
			SyncLog syncLog = service.findOne(SyncLog.class,new NorviroCriteria<SyncLog>(SyncLog.class));
			if (syncLog != null) {
				long time = syncLog.getLastSyncTime();
				// The "sync.warning" system value is read as a millisecond string. Its default,
				// 172800000, is 48 hours. A non-numeric value makes Long.valueOf throw, and the
				// catch below turns that into a toast.
				String interval = BaseService.getSystemValue(
						getApplicationContext(), "sync.warning", String
								.valueOf(172800000));
                // Warns once now is later than the last sync time plus the interval. For example,
                // with the default and a last sync at T, the dialog appears from T + 172800001 ms
                // onward.
                if (System.currentTimeMillis()> Long.valueOf(interval) + time) {
					// The positive button's handler is empty. The platform dialog dismisses itself
					// when a button is pressed.
					new AlertDialog.Builder(this)
							.setTitle("Alert")
							.setMessage(
									"You haven't synced your application since:"
											+ DateTimeUtil
													.getFullDate(new Date(
															syncLog.getLastSyncTime()))
											+ ". Please sync immediately by pressing Sync Now.\n "
											+ "In case of any issues in syncing, please get in touch with the helpdesk.")
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).setIcon(android.R.drawable.ic_dialog_alert)
							.show();
				}
			}

		} catch (Exception e) {
			toast(e.getMessage());
		}

	}

	private AlertDialog tzDialog = null;

	/**
	 * Kept so that repeated onStart calls do not stack a second lock dialog while one is still
	 * showing.
	 */
	private AlertDialog reportingLockDialog = null;

	private boolean invalidTx = false;


	private void isReportingLocked() {
		// Nothing is shown when BaseService reports the reporting as unlocked.
		if (BaseService.isReportingLocked(getApplicationContext())) {
			if (reportingLockDialog == null || !reportingLockDialog.isShowing()) {
				reportingLockDialog = new AlertDialog.Builder(this)
						.setTitle("Alert")
						.setMessage(
								"Your reporting has been Locked. Please get in"
										+ " touch with your manager to get it unlocked."
										+ "\nOnce unlocked by manager,"
										+ "\ndo A web Reporting for last working day & then click on 'Get Data From Server'.")
						.setPositiveButton(R.string.unlockReporting,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// Util.getNotifications is called through the shared
										// RestClient. Any result other than 1 dismisses the dialog
										// and re-runs this check, which shows the dialog again if
										// the lock still holds. A result of 1 dismisses it and
										// reports success.
										if (Util.getNotifications(getRestClient(), getApplicationContext()) != 1) {
											dialogInterface.dismiss();
											isReportingLocked();
										} else {
											dialogInterface.dismiss();
											toast("Your unlocking request has been processed "
													+ "successfully."
													+ "\n If you still find your reports "
													+ "locked please contact Infinity helpdesk");
										}
									}
								}).show();
			}
		}
	}

	/**
	 * Runs synchronously on the calling thread. It queries DailyActivity rows whose planMonth
	 * equals mPickedDate formatted as a year-month key, sorts them by their natural order and
	 * builds a new adapter. When the picked month is the current month, the pager jumps to today,
	 * so the 15th selects index 14. Any failure ends in a toast instead of propagating.
	 */
	public void loadActivities() {
		try {
			List<DailyActivity> result = service.find(
					DailyActivity.class,
					new NorviroCriteria<DailyActivity>(DailyActivity.class)
					.where("planMonth",
							DateTimeUtil.getPlanMonthYYYY_MM(mPickedDate)));
			
			
			// Everything is hidden and the progress bar shown first. Each branch below then sets
			// its own final visibility.
			mReportingContainer.setVisibility(View.GONE);
			mPagerReporting.setVisibility(View.GONE);
			mReportingNothingHere.setVisibility(View.GONE);
			mReportingProgressBar.setVisibility(View.VISIBLE);
			// A null or empty result shows the nothing-here view instead of the pager.
			if (result != null && result.size() > 0) {
				Collections.sort(result);
				mPagerReporting
						.setAdapter(new ReportingViewPagerAdapter(
								getApplicationContext(), result));
				if (DateTimeUtil.getYear(mPickedDate) == DateTimeUtil
						.currentYear()
						&& DateTimeUtil.getMonth(mPickedDate) == DateTimeUtil
								.currentMonth()) {
					mPagerReporting.setCurrentItem(DateTimeUtil.currentDay() - 1);
				}
				mPagerReporting.setVisibility(View.VISIBLE);
				mReportingNothingHere.setVisibility(View.GONE);
				mReportingProgressBar.setVisibility(View.GONE);
			} else {
				mReportingNothingHere.setVisibility(View.VISIBLE);
				mReportingProgressBar.setVisibility(View.GONE);
				mPagerReporting.setVisibility(View.GONE);
			}
			// The container is made visible in both branches, so either the pager or the empty
			// view appears.
			mReportingContainer.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			toast("An exception occured while loading the page. "
					+ "Please contact helpdesk");
		}

	}

	/**
	 * Loads the notifications whose notifDate equals today's date in storable form. A failure is
	 * logged and the empty list is returned, so onPostExecute hides the pager.
	 */
	private class NotifDataLoaderTask extends
			AsyncTask<String, Void, List<Notification>> {

		@Override
		protected List<Notification> doInBackground(String... args) {
			List<Notification> response = new ArrayList<Notification>();
			try {
				// Its own service: the shared one closes its database after each query, which
				// would break loadActivities querying it at the same time on the main thread.
				response = new ModelService(getApplicationContext())
						.find(Notification.class,
								new NorviroCriteria<Notification>(
										Notification.class)
								.where("notifDate",
										DateTimeUtil
												.getStorableDate(Calendar.getInstance()
														.getTime())));
			} catch (Exception e) {
				Log.e(TAG, "Error while loading notifications", e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(List<Notification> result) {
			// Runs on the main thread. An empty or missing result hides the notification pager
			// completely.
			if (result != null && result.size() > 0) {
				mJazzyNotifPager
						.setAdapter(new JazzyNotificationPagerAdapter(
								mJazzyNotifPager, MainActivity.this, result));
				mJazzyNotifPager.setVisibility(View.VISIBLE);
			} else {
				mJazzyNotifPager.setVisibility(View.GONE);
			}
		}
	}	

	/**
	 * Splits the same display logic as loadActivities across threads. onPreExecute shows the
	 * progress bar, the query runs in the background, and onPostExecute picks between the pager
	 * and the empty view.
	 */
	private class DailyActivityDataLoaderTask extends
			AsyncTask<String, Void, List<DailyActivity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mReportingContainer.setVisibility(View.GONE);
			mPagerReporting.setVisibility(View.GONE);
			mReportingNothingHere.setVisibility(View.GONE);
			mReportingProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<DailyActivity> doInBackground(String... args) {
			// Starts as an empty list so that a failed query still yields a non-null result, which
			// leads to the empty view.
			List<DailyActivity> response = new ArrayList<DailyActivity>();
			try {
				response = service.find(
						DailyActivity.class,
						new NorviroCriteria<DailyActivity>(DailyActivity.class)
								.where("planMonth",
										DateTimeUtil
												.getPlanMonthYYYY_MM(mPickedDate)));
			} catch (Exception e) {
				Log.e(TAG, "Error in loading activities", e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(List<DailyActivity> result) {
			// Same choice as in loadActivities, including the jump to today's zero-based page in
			// the current month.
			if (result != null && result.size() > 0) {
				Collections.sort(result);
				mPagerReporting
						.setAdapter(new ReportingViewPagerAdapter(
								getApplicationContext(), result));
				if (DateTimeUtil.getYear(mPickedDate) == DateTimeUtil
						.currentYear()
						&& DateTimeUtil.getMonth(mPickedDate) == DateTimeUtil
								.currentMonth()) {
					mPagerReporting.setCurrentItem(DateTimeUtil.currentDay() - 1);
				}
				mPagerReporting.setVisibility(View.VISIBLE);
				mReportingNothingHere.setVisibility(View.GONE);
				mReportingProgressBar.setVisibility(View.GONE);
			} else {
				mReportingNothingHere.setVisibility(View.VISIBLE);
				mReportingProgressBar.setVisibility(View.GONE);
				mPagerReporting.setVisibility(View.GONE);
			}
			mReportingContainer.setVisibility(View.VISIBLE);
		}
	}

	private RestClient restClient = null;

	/**
	 * Created on first use and then reused for every later call, so all unlock requests share one
	 * RestClient.
	 */
	private RestClient getRestClient() {
		if (restClient == null) {
			restClient = new RestClient(getApplicationContext());
			return restClient;
		} else {
			return restClient;
		}
	}

}
