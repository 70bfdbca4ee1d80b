package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.FontIconValue;
import com.norviro.andriod.lib.masterblatser.widget.FontIconDrawable;
import com.norviro.android.apps.sfe.adapter.DoctorVisitNonCallListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Lists the non-call activities of a stored doctor visit (id > 0) inside the visit flow. The user
 * can add or delete them before moving on to the RCPA step. The visit arrives as the
 * "temp_doctor_visit" extra.
 */
public class DoctorVisitNonCallActivity extends AbstractAsyncActivity implements View.OnClickListener {

	protected static final String TAG = LogUtils.makeLogTag(DoctorVisitNonCallActivity.class);

	private TempDoctorVisit tempDoctorVisit;

	private ListView mListView;
	private ProgressBar mProgressBar;
	private RelativeLayout mNoRecords;
	private DoctorVisitNonCallListAdapter mAdapter;

	private NorviroService service;

	private boolean isSavedSuccessfully;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_visit_non_call_activity);

		tempDoctorVisit = (TempDoctorVisit) getIntent().getSerializableExtra("temp_doctor_visit");

		mListView = (ListView) findViewById(R.id.list_non_call_activity);
		mProgressBar = (ProgressBar) findViewById(R.id.non_call_activity_loader);
		mNoRecords = (RelativeLayout) findViewById(R.id.non_call_activity_no_data_found);

		findViewById(R.id.doctor_visit_non_call_btn_cancel).setOnClickListener(this);
		findViewById(R.id.doctor_visit_non_call_btn_save).setOnClickListener(this);

		resetActionBar();
	}

	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.non_call_activity_home, menu);

		MenuItem addItem = menu.findItem(R.id.menu_non_call_activity_add);
		addItem.setIcon(new FontIconDrawable(this, FontIconValue.flaticon_fontawesome_plus25, FontFaceCode.ICON_FONTAWESOME).colorRes(R.color.white).sizeDp(28));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.menu_non_call_activity_add:
				// Same checks, in the same order, as the other visit screens: future date, then
				// the overall reporting lock, then the lock for the visit's day.
				if (new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()).after(new Date())) {
					toast("You can't report for future date.");
				} else if (!BaseService.isReportingLocked(getApplicationContext())) {
					if (BaseService.isReportingDayLocked(getApplicationContext(), new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()))) {
						toast(R.string.reporting_day_locked);
					} else {
						// The add screen stores the row itself; onResume reloads the list.
						Intent intent = new Intent(this, AddDoctorNonCallActivity.class);
						intent.putExtra("doctor_visit", tempDoctorVisit.getDoctorVisit());
						startActivityForResult(intent, 1);
					}
				} else {
					toast("Your reporting has been locked. Please contact Infinity helpdesk");
				}
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData(true);
	}

	/**
	 * The service is created once and reused; with refresh false nothing happens.
	 */
	public void loadData(boolean refresh) {
		try {
			if (refresh) {
				service = service == null ? new ModelService(getApplicationContext()) : service;
				new DataLoaderTask().execute();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error loading non call activities for doctor visit", e);
		}
	}

	private void refreshView() {
		if (tempDoctorVisit.getNonCallActivities() == null) {
			tempDoctorVisit.setNonCallActivities(new ArrayList<NonCallActivity>());
		}
		mAdapter = new DoctorVisitNonCallListAdapter(this, new SpeedScrollListener(), tempDoctorVisit.getNonCallActivities(), new CardViewListener() {

			@Override
			public void onAction(NorviroModel data, int actionCode) {
				// action code 14 is the delete action of a card
				if (data != null && actionCode == DOCTOR_VISIT_DELETE_NON_CALL) {
					if (new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()).after(new Date())) {
						toast("You can't report for future date.");
					} else if (!BaseService.isReportingLocked(getApplicationContext())) {
						if (BaseService.isReportingDayLocked(getApplicationContext(), new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()))) {
							toast(R.string.reporting_day_locked);
						} else {
							// A lone NONE row is refused with an exception whose message is shown.
							try {
								tempDoctorVisit.deleteDoctorVisitNonCall(service, data);
								toast("Record deleted successfully");
							} catch (Exception e) {
								Log.e(TAG, "Error while deleting Doctor Visit Non Call Activity", e);
								toast(e.getMessage());
							} finally {
								loadData(true);
							}
						}
					} else {
						toast("Your reporting has been locked. Please contact Infinity helpdesk");
					}
				}
			}
		});

		if (mAdapter.getCount() > 0) {
			mListView.setAdapter(mAdapter);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mNoRecords.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	private class DataLoaderTask extends AsyncTask<String, Void, List<NonCallActivity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected List<NonCallActivity> doInBackground(String... data) {
			List<NonCallActivity> result = null;
			try {
				// loadNonCallActivities seeds from the list in memory when the visit has no
				// reference id; clearing it first makes the list match storage after the add
				// screen removed the NONE placeholder.
				tempDoctorVisit.setNonCallActivities(null);
				tempDoctorVisit.loadNonCallActivities(service);
				result = tempDoctorVisit.getNonCallActivities();
			} catch (Exception e) {
				Log.e(TAG, "Error while fetching list of doctor visit non call activities", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<NonCallActivity> result) {
			if (result != null && result.size() > 0) {
				Collections.sort(result);
			}
			refreshView();
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.doctor_visit_non_call_btn_cancel:
				finish();
				break;
			case R.id.doctor_visit_non_call_btn_save:
				tempDoctorVisit.intentToOperation(this);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for request 12372 means a later screen saved the visit: its extras are
		// copied onto this intent, which finish() hands back to the caller.
		if (resultCode == RESULT_OK && requestCode == TempDoctorVisit.REQUEST_CODE_FALL_BACK) {
			isSavedSuccessfully = true;
			getIntent().putExtras(data);
			finish();
		}
	}

	/**
	 * Only a completed save sets RESULT_OK with the launching intent; any other exit leaves the
	 * default cancelled result.
	 */
	@Override
	public void finish() {
		if (isSavedSuccessfully) {
			setResult(RESULT_OK, getIntent());
		}
		super.finish();
	}

	/**
	 * Marks the visit as saved so finish() returns RESULT_OK.
	 */
	public void SaveNFinish() {
		isSavedSuccessfully = true;
		finish();
	}
}
