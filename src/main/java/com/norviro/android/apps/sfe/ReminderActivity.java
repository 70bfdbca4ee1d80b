/*
 * Lets the user pick a reporting month and fetch that month's reminder reports from the REST API
 * into a list. The picked month is kept in mPickedDate and copied into reportDate, which the show
 * button sends as a reporting month-year value. A busy flag blocks a second request while one is
 * pending, and the Retrofit callback switches between the list and the empty view.
 */
package com.norviro.android.apps.sfe;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norviro.android.apps.sfe.adapter.ReminderAdapter;
import com.norviro.android.apps.sfe.model.ReminderReport;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.widget.MonthPickerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReminderActivity extends AbstractFragmentAsyncActivity {

	@InjectView(R.id.reminder_report_date_chooser)
	Button dateButton;
	@InjectView(R.id.reminder_report_loader)
	ProgressBar progressBar;
	@InjectView(R.id.reminder_report_list)
	ListView listView;
	@InjectView(R.id.reminder_report_no_data_found)
	View emptyView;

	private static final String TAG = LogUtils.makeLogTag(ReminderActivity.class);
	/**
	 * Raised before a request and cleared in both callback paths, so a click during a pending
	 * request only shows a toast.
	 */
	private boolean isRequestRunning = false;
	/**
	 * Defaults to the current moment, so the button shows the current month until the user picks
	 * another.
	 */
	private Date mPickedDate = Calendar.getInstance().getTime();
	private RestClient restClient;
	/**
	 * Value sent with the request; it is kept equal to mPickedDate in onCreate and on each month
	 * change.
	 */
	private Date reportDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);
		resetActionBar();
		// Must come after setContentView, because injection looks the views up in the inflated
		// layout; dateButton is null until then.
		ButterKnife.inject(this);
		dateButton.setText(DateTimeUtil.fullMonth(mPickedDate));
		reportDate = mPickedDate;
	}

	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public boolean onNavigateUp() {
		this.finish();
		return super.onNavigateUp();
	}

	@OnClick(R.id.reminder_report_date_chooser)
	public void onChooseDate() {
		MonthPickerFragment picker = new MonthPickerFragment(
				getApplicationContext(), mPickedDate);
		picker.setListener(new MonthPickerFragment.Listener() {
			@Override
			public void onSelect(Date date) {
				try {
					// State and label change only when the year or the month differs. Picking the
					// same month again does nothing, while the same month in another year passes
					// on the year test alone.
					if (DateTimeUtil.getYear(mPickedDate) != DateTimeUtil
							.getYear(date)
							|| DateTimeUtil.getMonth(mPickedDate) != DateTimeUtil
									.getMonth(date)) {
						mPickedDate = date;
						reportDate = mPickedDate;
						dateButton.setText(DateTimeUtil.fullMonth(mPickedDate));
					}
				} catch (Exception e) {
					// A failure while applying the picked month is logged, and the previous month
					// stays selected.
					Log.e(TAG, "Error in opening month picker", e);
				}

			}
		});
		picker.show(getSupportFragmentManager(), TAG);
	}

	@OnClick(R.id.reminder_report_btn_show)
	public void showReportClickListener() {
		if (isRequestRunning) {
			toast("Please wait.... Your request is being processed.");
			return;
		}
		// reportDate is set in onCreate, so this check passes in practice. The flag is raised only
		// when a request is actually sent.
		if (reportDate != null) {
			isRequestRunning = true;
			getRestClient().api().getReminders(
					DateTimeUtil.getReportingMonthYear(reportDate),
					new Callback<List<ReminderReport>>() {
						List<ReminderReport> reminderReports = new ArrayList<ReminderReport>();
						ReminderReport reminderReport = new ReminderReport();

						@Override
						public void success(List<ReminderReport> reports,
								Response response) {
							updateUI(reports);
							isRequestRunning = false;
						}

						@Override
						public void failure(RetrofitError error) {
							// On failure the old list and views are left as they were; only the
							// message is shown.
							toast(error.getMessage() + "\n");
							isRequestRunning = false;
						}

					});
		}
	}

	private void updateUI(List<ReminderReport> reminderReports) {
		// A null and an empty list are treated alike and show the empty view; in both branches the
		// progress bar is hidden.
		if (reminderReports != null && !reminderReports.isEmpty()) {
			listView.setAdapter(new ReminderAdapter(getApplicationContext(),
					reminderReports));
			emptyView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}

	private RestClient getRestClient() {
		// The client is created on first use and then reused for every later request.
		if (restClient == null) {
			restClient = new RestClient(getApplicationContext());
			return restClient;
		} else {
			return restClient;
		}
	}
}
