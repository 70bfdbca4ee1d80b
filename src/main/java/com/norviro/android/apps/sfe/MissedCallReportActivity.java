/*
 * Shows a missed call report for one territory and one month. The month starts at the current one
 * and can be changed with a month picker, while the territory comes back from
 * PickerTerritoryActivity through onActivityResult. The show button sends both to the REST API,
 * and isRequestRunning allows only one request at a time. A successful reply is sorted and shown
 * by updateUI as either a list or the no-data view. The REST client is created on first use and
 * reused.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.adapter.MissedCallAdapter;
import com.norviro.android.apps.sfe.model.MissedCallReport;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.widget.MonthPickerFragment;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MissedCallReportActivity extends AbstractFragmentAsyncActivity {

    private static final String TAG = LogUtils.makeLogTag(MissedCallReportActivity.class);

    @InjectView(R.id.missedcall_report_date_chooser)
    Button            dateButton;
    @InjectView(R.id.missedcall_report_loader)
    ProgressBar       progressBar;
    @InjectView(R.id.missedcall_report_list)
    ListView          listView;
    @InjectView(R.id.missedcall_report_no_data_found)
    View              emptyView;

    @InjectView(R.id.missedcall_territory_picker)
    PickerView mPickerTerritory;

    private static final int REQUEST_CODE_TERRITORY_PICKER = 1;
    private Territory mPickedTerritory;
    /**
     * Set when a request is sent and cleared in both callbacks, so the show button refuses new
     * requests only while one is in flight.
     */
    private boolean   isRequestRunning                     = false;
    private RestClient restClient;
    private Date  reportDate;
    /**
     * Taken from the clock when the activity object is built, so the screen opens on the current
     * month.
     */
    private Date  mPickedDate = Calendar.getInstance().getTime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missedcall_report);
        resetActionBar();
        ButterKnife.inject(this);
        dateButton.setText(DateTimeUtil.fullMonth(mPickedDate));
        // Copying the initial month lets a report be requested once a territory is picked, without
        // first using the month picker.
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
        finish();
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return super.onNavigateUp();
    }

    @OnClick(R.id.missedcall_report_date_chooser)
    public void onChooseDate() {
        MonthPickerFragment picker = new MonthPickerFragment(getApplicationContext(), mPickedDate);
        picker.setListener(new MonthPickerFragment.Listener() {
            @Override
            public void onSelect(Date date) {
                try {
                    // Only a change of year or month counts: picking another day in the month
                    // already chosen leaves both the date and the label unchanged. Any exception
                    // thrown here is logged, not rethrown.
                    if (DateTimeUtil.getYear(mPickedDate) != DateTimeUtil.getYear(date) || DateTimeUtil.getMonth(mPickedDate) != DateTimeUtil.getMonth(date)) {
                        mPickedDate = date;
                        reportDate = date;
                        dateButton.setText(DateTimeUtil.fullMonth(mPickedDate));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error in opening month picker", e);
                }
            }
        });
        // Shown through the support fragment manager, with the log tag as the fragment tag.
        picker.show(getSupportFragmentManager(), TAG);
    }

    @OnClick(R.id.missedcall_territory_picker)
    public void onChooseTerritory() {
        Intent intent = new Intent(getApplicationContext(), PickerTerritoryActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TERRITORY_PICKER);
    }

    @OnClick(R.id.missedcall_report_btn_show)
    public void showReportClickListener() {
        // Only one report request at a time.
        if (isRequestRunning) {
            toast("Please wait.... Your request is being processed.");
            return;
        }
        // With no territory picked yet, the tap does nothing and the flag stays false. The month
        // is sent as the string built by DateTimeUtil.getReportingMonthYear.
        if (reportDate != null && mPickedTerritory != null) {
            isRequestRunning = true;
            getRestClient().api().getMissedCallReport(mPickedTerritory.getReferenceId(), DateTimeUtil.getReportingMonthYear(reportDate),
                    new Callback<List<MissedCallReport>>() {
                        @Override
                        public void success(List<MissedCallReport> missedCallReports, Response response) {
                            updateUI(missedCallReports);
                            isRequestRunning = false;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Only a toast is shown here; the list and the other views keep their
                            // previous state.
                            toast(error.getMessage() + "\n" + "Displaying dummy data for now!");
                            isRequestRunning = false;
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result is handled, whatever its request code. The territory is read from
        // the "picked_item" serializable extra and shown as the picker title only when it is
        // present.
        if (resultCode == RESULT_OK) {
            mPickedTerritory = ((Territory) data.getSerializableExtra("picked_item"));
            if (mPickedTerritory != null) {
                mPickerTerritory.setTitle(mPickedTerritory.getName());
            }

        }
    }

    private void updateUI(List<MissedCallReport> data) {
        if ( data != null && !data.isEmpty()) {
            // Sorts the received list in place by MissedCallReport's natural ordering before
            // handing it to the adapter; null or empty data shows the no-data view instead.
            Collections.sort(data);
            this.listView.setAdapter(new MissedCallAdapter(MissedCallReportActivity.this.getApplicationContext(), data));
            this.emptyView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            this.listView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one RestClient from the application context on first call and reuses it for later
     * requests.
     */
    private RestClient getRestClient() {
        if (this.restClient == null) {
            restClient = (new RestClient(getApplicationContext()));
            return restClient;
        }
        return restClient;
    }
}
