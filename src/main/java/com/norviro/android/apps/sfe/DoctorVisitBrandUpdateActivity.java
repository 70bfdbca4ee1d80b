/*
 * Lets the user review, add and delete the brand entries of one doctor visit, which is held in a
 * TempDoctorVisit passed in through the intent, and then hand the visit on to be saved. Each
 * onResume starts a DataLoaderTask. The task asks the visit to load its brand detailing through a
 * lazily created ModelService, sorts the result and rebuilds the list adapter on the UI thread.
 * Adding and deleting are both refused for a visit date after now, for locked reporting, or for a
 * locked visit day, checked in that order. The isSavedSuccessfully flag, set from a fallback
 * result or by SaveNFinish, decides whether finish returns RESULT_OK with this activity's own
 * intent.
 */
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
import com.norviro.android.apps.sfe.adapter.DoctorVisitBrandListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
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

public class DoctorVisitBrandUpdateActivity extends AbstractAsyncActivity implements View.OnClickListener {

	protected static final String TAG = LogUtils.makeLogTag(DoctorVisitBrandUpdateActivity.class);

	/**
	 * Read from the "temp_doctor_visit" extra in onCreate; holds the visit whose brand list the
	 * adapter shows and the loader refills.
	 */
	private TempDoctorVisit tempDoctorVisit;

	private ListView mListView;
	private ProgressBar mProgressBar;
	private RelativeLayout mNoRecords;
	private DoctorVisitBrandListAdapter mAdapter;

	/**
	 * Created once by loadData and then reused for the loader task and for deletes.
	 */
	private NorviroService service;

	/**
	 * When true, finish and finishActivity report RESULT_OK to the caller; nothing in this class
	 * sets it back to false.
	 */
	private boolean isSavedSuccessfully;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_visit_brand_activity);
		tempDoctorVisit = (TempDoctorVisit) getIntent().getSerializableExtra("temp_doctor_visit");

		mListView = (ListView) findViewById(R.id.doctor_visit_brands_list);
		mProgressBar = (ProgressBar) findViewById(R.id.doctor_visits_brand_loader);
		mNoRecords = (RelativeLayout) findViewById(R.id.doctor_visits_brand_no_records_found);

		resetActionBar();

		findViewById(R.id.report_doctor_visit_brand_btn_cancel).setOnClickListener(this);
		findViewById(R.id.report_doctor_visit_brand_btn_save).setOnClickListener(this);
	}

	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.doctor_visit, menu);

		MenuItem addDoctorMenuItem = menu.findItem(R.id.action_doctor_visit_add_item);
		addDoctorMenuItem.setIcon(new FontIconDrawable(this, FontIconValue.flaticon_fontawesome_plus25, FontFaceCode.ICON_FONTAWESOME).colorRes(R.color.white).sizeDp(28));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {

		// The card listener's delete path repeats these same three checks, so a change to one rule
		// must be made in both places.
		case R.id.action_doctor_visit_add_item:

			// Compares the visit's stored millisecond time with the current moment, so a visit
			// later today also counts as a future date.
			if( new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()).after(new Date()))
            {
                toast("You can't report for future date.");
                return true;
            }
			if (!BaseService.isReportingLocked(getApplicationContext())) {
				if ( BaseService.isReportingDayLocked(getApplicationContext(), new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()))) {
		    		toast(R.string.reporting_day_locked);
		    		return true;
				}
				Intent intent = new Intent(DoctorVisitBrandUpdateActivity.this, AddDoctorVisitBrandActivity.class);
				intent.putExtra("doctor_visit", tempDoctorVisit.getDoctorVisit());
				intent.putExtra("softCreate", true);
				// Request code 1 has no case in onActivityResult; when this activity comes back to
				// the front, onResume reloads the brands instead.
				startActivityForResult(intent, 1);
			} else {
				toast("Your reporting has been locked. Please contact Infinity helpdesk");
			}
			break;

		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and again after returning from the add screen, so the list is rebuilt
		// from the visit's freshly loaded brands.
		loadData(true);
	}

	/**
	 * Makes sure the brand list is non-null before building the adapter, then shows either the
	 * list or the no-records view, depending on whether the list holds any rows.
	 */
	private void refreshView() {

		if (tempDoctorVisit.getDoctorVisitBrands() == null) {
			tempDoctorVisit.setDoctorVisitBrands(new ArrayList<DoctorVisitBrand>());
		}
		reInitializeAdapter();

		if (mAdapter != null && mAdapter.getCount() > 0) {
			mListView.setAdapter(mAdapter);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mNoRecords.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Passing false does nothing; with true, a new loader task starts even if an earlier one is
	 * still running.
	 */
	public void loadData(boolean refresh) {
		try {
			if (refresh) {
				service = service == null ? new ModelService(getApplicationContext()) : service;
				new DataLoaderTask().execute();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error loading brands for doctor visit", e);
		}
	}

	/**
	 * A fresh adapter is built on every refresh over the visit's brand list. Its card listener
	 * ignores null data and handles only the delete action code.
	 */
	private void reInitializeAdapter() {

		mAdapter = new DoctorVisitBrandListAdapter(this, new SpeedScrollListener(), tempDoctorVisit.getDoctorVisitBrands(), new CardViewListener() {

			@Override
			public void onAction(NorviroModel data, int actionCode) {
				if (data != null) {
					// action code 3 is the delete action of a card
					if (actionCode == DOCTOR_VISIT_DELETE_BRAND) {
						if( new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()).after(new Date()))
						{
							toast("You can't report for future date.");
							return;
						}
						if (!BaseService.isReportingLocked(getApplicationContext())) {
							if ( BaseService.isReportingDayLocked(getApplicationContext(), new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()))) {
					    		toast(R.string.reporting_day_locked);
					    		return;
							}
							try {
								tempDoctorVisit.deleteDoctorVisitBrand(service, data);
								toast("Record deleted successfully");
							} catch (Exception e) {
								Log.e(TAG, "Error while deleting Doctor Visit Brand", e);
							} finally {
								// Sits in finally so the list is reloaded whether the delete
								// succeeded or threw; a failed delete is only logged, with no
								// toast.
								loadData(true);
							}
						} else {
							toast("Your reporting has been locked. Please contact Infinity helpdesk");
						}
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_doctor_visit_brand_btn_cancel:
			finish();
			break;
		case R.id.report_doctor_visit_brand_btn_save:
			// Rebuilds the adapter from the in-memory list first, so the count below matches what
			// is on screen.
			refreshView();

			if( mAdapter.getCount() > 0)
			{
				// With at least one brand, the visit itself decides the next step; a fallback
				// screen's result comes back through onActivityResult.
				tempDoctorVisit.intentToOperation(this);
			}
			else
			{
				toast("Please Insert at least one entry for Brand Detailing.");
			}
			break;
		}

	}

	private class DataLoaderTask extends AsyncTask<String, Void, List<DoctorVisitBrand>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected List<DoctorVisitBrand> doInBackground(String... data) {
			// Stays null if loading throws, and onPostExecute treats null the same as an empty
			// list.
			List<DoctorVisitBrand> result = null;
			try {

				tempDoctorVisit.loadBrandDetailing(service);
				result = tempDoctorVisit.getDoctorVisitBrands();
			} catch (Exception e) {
				Log.e(TAG, "Error while fetching list of doctor visit brands", e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(List<DoctorVisitBrand> result) {
			if (result != null && result.size() > 0) {
				// Sorts in place by DoctorVisitBrand's natural order; the sort is skipped for null
				// or empty results.
				Collections.sort(result);
			}
			// An empty list shows the no-records view.
			refreshView();

			mProgressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Starts by resetting latitude and longitude to 0.0, GPS status to 0 and reported time to now.
	 * These are overwritten with the fix and status 1 only when the visit needs GPS, GPS is on and
	 * a location was obtained. With GPS off it shows a toast and keeps the zero values.
	 */
	public void setGPS() {

		tempDoctorVisit.getDoctorVisit().setLatitude(0.0);
		tempDoctorVisit.getDoctorVisit().setLongitude(0.0);
		tempDoctorVisit.getDoctorVisit().setReportedTime(new Date().getTime());
		tempDoctorVisit.getDoctorVisit().setGpsStatus(0L);

		if (tempDoctorVisit.isGpsEnabled()) {
			if (checkGpsStatus()) {
				getLocation();
				if (mlocation != null) {
					tempDoctorVisit.getDoctorVisit().setLatitude(mlocation.getLatitude());
					tempDoctorVisit.getDoctorVisit().setLongitude(mlocation.getLongitude());
					tempDoctorVisit.getDoctorVisit().setReportedTime(new Date().getTime());
					tempDoctorVisit.getDoctorVisit().setGpsStatus(1L);
				}

			} else {
				toast("Please turn on GPS to Save Report.");
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
        case TempDoctorVisit.REQUEST_CODE_FALL_BACK:
            if (resultCode == RESULT_OK) {
               isSavedSuccessfully = true;
               // Copies the result extras onto this activity's own intent, which finish then
               // returns to the caller with RESULT_OK.
               getIntent().putExtras(data);
               finish();
            }
            break;
        }
	}

  @Override
  public void onBackPressed() {
  	super.onBackPressed();
  	 finish();
  }

  @Override
  public void finish() {
     // Without a successful save the result is left unset, so the caller receives whatever default
     // result the activity has.
     if (isSavedSuccessfully) {
        Intent resultIntent = getIntent();
        setResult(RESULT_OK, resultIntent);
     }
     super.finish();
  }

	/**
	 * Lets callers outside the activity mark the visit as saved and close with RESULT_OK in one
	 * call.
	 */
	public void SaveNFinish() {
		this.isSavedSuccessfully = true;
		this.finish();
	}

	@Override
	public void finishActivity(int requestCode) {
		if (isSavedSuccessfully) {
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
		}
		super.finishActivity(requestCode);
	}

}
