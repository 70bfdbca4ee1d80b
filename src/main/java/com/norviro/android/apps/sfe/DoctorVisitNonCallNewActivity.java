package com.norviro.android.apps.sfe;

import android.content.Intent;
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
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.util.Date;

/**
 * Same screen as DoctorVisitNonCallActivity, but for a visit not yet stored (id 0): the non-call
 * activities live only in the TempDoctorVisit list carried through intents. Nothing is read from
 * or written to the store here.
 */
public class DoctorVisitNonCallNewActivity extends AbstractAsyncActivity implements View.OnClickListener {

	protected static final String TAG = LogUtils.makeLogTag(DoctorVisitNonCallNewActivity.class);

	private TempDoctorVisit tempDoctorVisit;

	private ListView mListView;
	private ProgressBar mProgressBar;
	private RelativeLayout mNoRecords;
	private DoctorVisitNonCallListAdapter mAdapter;

	private boolean isSavedSuccessfully;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_visit_non_call_activity);

		tempDoctorVisit = (TempDoctorVisit) getIntent().getSerializableExtra("temp_doctor_visit");

		mListView = (ListView) findViewById(R.id.list_non_call_activity);
		mProgressBar = (ProgressBar) findViewById(R.id.non_call_activity_loader);
		mNoRecords = (RelativeLayout) findViewById(R.id.non_call_activity_no_data_found);
		// Nothing loads in the background here.
		mProgressBar.setVisibility(View.GONE);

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
				if (new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()).after(new Date())) {
					toast("You can't report for future date.");
				} else if (!BaseService.isReportingLocked(getApplicationContext())) {
					if (BaseService.isReportingDayLocked(getApplicationContext(), new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()))) {
						toast(R.string.reporting_day_locked);
					} else {
						// The whole visit goes to the add screen, and the visit with the new row
						// comes back under request code 2 in onActivityResult.
						Intent intent = new Intent(this, AddDoctorNonCallNewActivity.class);
						intent.putExtra("temp_doctor_visit", tempDoctorVisit);
						startActivityForResult(intent, 2);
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
	 * Rebuilds the list from the in-memory rows.
	 */
	public void loadData(boolean refresh) {
		try {
			if (refresh) {
				reInitialiseAdapter();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error loading non call activities for doctor visit", e);
		}
	}

	void reInitialiseAdapter() {
		// A null or empty list shows the no-records view instead of the list.
		if (tempDoctorVisit.getNonCallActivities() != null && !tempDoctorVisit.getNonCallActivities().isEmpty()) {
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
								// Removes from the in-memory list only.
								tempDoctorVisit.getNonCallActivities().remove(data);
								toast("Record removed successfully");
								loadData(true);
							}
						} else {
							toast("Your reporting has been locked. Please contact Infinity helpdesk");
						}
					}
				}
			});
			mListView.setAdapter(mAdapter);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mNoRecords.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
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
		if (resultCode == RESULT_OK && requestCode == TempDoctorVisit.REQUEST_CODE_FALL_BACK) {
			isSavedSuccessfully = true;
			getIntent().putExtras(data);
			finish();
		} else if (resultCode == RESULT_OK && requestCode == 2) {
			// The returned visit replaces the field, so later deletes and the save work on the
			// object the add screen sent back.
			tempDoctorVisit = (TempDoctorVisit) data.getSerializableExtra("temp_doctor_visit");
			reInitialiseAdapter();
		}
	}

	/**
	 * RESULT_OK is set only after a completed save; otherwise the caller sees the default
	 * cancelled result.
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
