/*
 * Records a stockist visit on the date of the plan passed in the starting intent. The picker
 * result is checked in onActivityResult against non-deleted visits on that date, and a stockist
 * already visited then is rejected. Save builds a StockistVisit from the picked stockist, the
 * remarks, the plan and the opening and closing range, then stores it in a background task. On
 * success the task opens StockistVisitActivity and finishes with RESULT_OK. The service field is
 * created in onStart and used by that task.
 */
package com.norviro.android.apps.sfe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.FontIconButton;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.model.Stockist;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.widget.DatePickerWidget;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("DefaultLocale") public class AddStockistVisitActivity extends AbstractFragmentAsyncActivity {

	private static final String TAG = LogUtils.makeLogTag(AddStockistVisitActivity.class);

	/**
	 * Matched in onActivityResult to recognise the stockist picker's reply.
	 */
	private static final int REQUEST_CODE_STOCKIST_PICKER = 2;

	private NorviroService service;

	/**
	 * Set only after a successful save; finish reads it to choose between RESULT_OK and the
	 * default result.
	 */
	private boolean isSavedSuccessfully = false;

	@InjectView(R.id.add_stockist_visit_stockist_picker) PickerView mPickerStockist;
	@InjectView(R.id.add_stockist_visit_remarks) EditText mTextRemarks;

	private StockistVisit mVisit;
	private Stockist mPickedStockist;
	/**
	 * Starts at the current time but is replaced in onCreate by the start of the previous month.
	 */
	private Long openingDate = new Date().getTime();
	private Long closingDate = new Date().getTime();

	/**
	 * Read from the "monthly_plan" extra; save and the picker check dereference it, so it must be
	 * supplied.
	 */
	private DailyActivity mMonthlyPlan;

	@OnClick(R.id.add_stockist_visit_stockist_picker)
	public void pickStockist(PickerView view) {
		final Intent intent = new Intent(getApplicationContext(), PickerStockistActivity.class);
		startActivityForResult(intent, REQUEST_CODE_STOCKIST_PICKER);
	}

	/**
	 * The picked date replaces openingDate and is shown in upper case on the button; if formatting
	 * throws, the trace is printed and the earlier value stays.
	 */
	public void chooseOpeningDate(final FontIconButton btn) {
		DatePickerWidget dtPkrWdget = new DatePickerWidget(this, new DatePickerWidget.DatePickedListener() {

			@Override
			public void onDatePicked(Date dttaken) {
				try {
					Calendar newCal = Calendar.getInstance();
					newCal.setTime(dttaken);

					btn.setText(DateTimeUtil.getDateTime(dttaken).toUpperCase());
					openingDate = dttaken.getTime();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, false, false, false);
		dtPkrWdget.show();

	}

	/**
	 * Works like chooseOpeningDate but writes closingDate.
	 */
	public void chooseClosingDate(final FontIconButton btn) {
		DatePickerWidget dtPkrWdget = new DatePickerWidget(this, new DatePickerWidget.DatePickedListener() {

			@Override
			public void onDatePicked(Date dttaken) {
				try {
					Calendar newCal = Calendar.getInstance();
					newCal.setTime(dttaken);

					btn.setText(DateTimeUtil.getDateTime(dttaken).toUpperCase());
					closingDate = dttaken.getTime();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, false, false, false);
		dtPkrWdget.show();

	}

	@OnClick(R.id.add_stockist_visit_btn_cancel)
	public void close(FontIconButton btn) {
		finish();
	}

	@OnClick(R.id.add_stockist_visit_btn_save)
	public void save(FontIconButton btn) {

		// A new visit object replaces the old one on every tap, even when validation then fails.
		mVisit = new StockistVisit();

		// With no stockist picked, the picker shakes and nothing is saved.
		if (mPickedStockist == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerStockist);
		} else {
			mVisit.setVisited(1);
			// Blank remarks are not written, so the model keeps its own default.
			if (!TextUtils.isEmpty(mTextRemarks.getText())) {
				mVisit.setRemarks(mTextRemarks.getText().toString());
			}
			mVisit.setStockistRefId(mPickedStockist.getReferenceId());
			// Visit date, its long form and the activity reference all come from the plan, tying
			// the visit to that plan's day.
			mVisit.setVisitDate(mMonthlyPlan.getPlanDate());
			mVisit.setVisitDateLong(mMonthlyPlan.getPlanDateLong());
			mVisit.setOpeningDateLong(openingDate);
			mVisit.setClosingDateLong(closingDate);

			mVisit.setDailyActivityRefId(mMonthlyPlan.getReferenceId());
			mVisit.setSynced(0);
			new SaveDataTask().execute();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_stockist_visit);
		ButterKnife.inject(this);
		mMonthlyPlan = (DailyActivity) getIntent().getSerializableExtra("monthly_plan");

		DateTimeUtil.getDateTime(new Date()).toUpperCase();

		// default range: the whole of the previous month
		Calendar openDate = Calendar.getInstance();
		// Moving back one month before setting day 1 makes the range start on the 1st of last
		// month; a run in January rolls back to December of the prior year.
		openDate.add(Calendar.MONTH, -1);
		openDate.set(Calendar.DAY_OF_MONTH, 1);
		// Adding zero years leaves the date unchanged.
		openDate.add(Calendar.YEAR, 0);

		Calendar lastDate = Calendar.getInstance();
		lastDate.add(Calendar.MONTH, -1);
		// The maximum is read after the month shift, so it is last month's length: run in March,
		// closing lands on 28 or 29 February. Both ends keep the current time of day.
		lastDate.set(Calendar.DAY_OF_MONTH, lastDate.getActualMaximum(Calendar.DAY_OF_MONTH));

		openingDate = openDate.getTimeInMillis();
		closingDate = lastDate.getTimeInMillis();

		resetActionBar();
	}

	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public void finish() {
		// Only a completed save reports RESULT_OK, reusing the starting intent as the result data.
		if (isSavedSuccessfully) {
			Intent resultIntent = getIntent();
			setResult(Activity.RESULT_OK, resultIntent);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onNavigateUp() {
		// Calls finish before the superclass, so the result is set before navigation.
		finish();
		return super.onNavigateUp();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// If construction throws, the error is logged and service stays unset.
			service = new ModelService(getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, "Error in starting Add Doctor Visit Activity", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed picker replies are ignored, but the superclass is still called below.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_STOCKIST_PICKER:
				mPickedStockist = (Stockist) data.getSerializableExtra("picked_item");
				if (mPickedStockist != null) {
					try {
						// A separate local service is built here, so this check does not depend on
						// onStart.
						NorviroService service = new ModelService(getApplicationContext());
						// Loads the non-deleted visits on the plan's date so the picked stockist
						// can be compared by reference id.
						List<StockistVisit> stockistVisits = service.find(
								StockistVisit.class,
								new NorviroCriteria<StockistVisit>(StockistVisit.class).where("visitDate", mMonthlyPlan.getPlanDate()).where(
										"deleted", "0"));

						for (StockistVisit visit : stockistVisits) {
							if (mPickedStockist.getReferenceId().equals(visit.getStockistRefId())) {
								// already booked for the date
								toast("Stockist already added for the date");
								// Clearing the pick makes save reject the form until another
								// stockist is chosen.
								mPickedStockist = null;
								return;
							}
						}
					} catch (Exception e) {
						// lookup failures are ignored; the picked stockist is kept
					}
					// The picker title changes only when the pick survives the check or the lookup
					// throws.
					mPickerStockist.setTitle(mPickedStockist.getName());
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a non-cancelable dialog, saves the visit off the main thread, then reports the outcome
	 * on the main thread.
	 */
	private class SaveDataTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}

		@Override
		protected Boolean doInBackground(String... data) {
			Boolean result = false;
			try {
				service.save(mVisit);
				// Success is fixed as soon as the save returns, so a later failure loading the
				// stockist or manager is logged but still reported as saved.
				result = true;
				mVisit.setStockist(service.findOne(Stockist.class,
						new NorviroCriteria<Stockist>(Stockist.class).where("referenceId", mVisit.getStockistRefId())));
				// The manager is loaded only when the visit holds a manager reference id.
				if (mVisit.getVisitedWithManagerRefId() != null)
					mVisit.setVisitedWithManager(service.findOne(Manager.class,
							new NorviroCriteria<Manager>(Manager.class).where("referenceId", mVisit.getVisitedWithManagerRefId())));

			} catch (Exception e) {
				Log.e(TAG, "Error while saving stockist visit", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			if (result) {
				isSavedSuccessfully = true;
				toast("Data saved, add secondary sales");

				Intent intent = new Intent(AddStockistVisitActivity.this, StockistVisitActivity.class);
				// Passes the saved visit, with its stockist attached, to the secondary-sales
				// screen.
				intent.putExtra("stockist_visit", mVisit);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// isSavedSuccessfully is already true, so this finish returns RESULT_OK to the
				// caller.
				finish();
			} else {
				toast("Sorry, having some trouble in processing your request..\nPlease try later.");
			}

		}
	}
}
