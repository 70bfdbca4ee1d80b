/*
 * Shows a member report for one chosen date as a list. Picking a date stores it, labels the date
 * button and calls loadData, which shows the spinner and asks the REST API for the session user's
 * report. Both callbacks end in updateUI, which shows either the list or the no-data view. When
 * the request fails, the list is filled with built-in sample rows instead. The REST client is
 * created on first use and reused.
 */
package com.norviro.android.apps.sfe;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norviro.android.apps.sfe.adapter.MemberAdapter;
import com.norviro.android.apps.sfe.model.MemberReport;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.widget.DatePickerWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberReportActivity extends AbstractFragmentAsyncActivity {

    private static final String TAG = LogUtils.makeLogTag(MemberReportActivity.class);

    @InjectView(R.id.member_report_date_chooser)
    Button            dateButton;
    @InjectView(R.id.member_report_loader)
    ProgressBar       progressBar;
    @InjectView(R.id.member_report_list)
    ListView          listView;
    @InjectView(R.id.member_report_no_data_found)
    View              emptyView;
    private RestClient restClient;
    /**
     * Stays null until a date is picked, and loadData does nothing while it is null.
     */
    private Date       reportDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_report);
        resetActionBar();
        // Must follow setContentView because the view lookups need the inflated layout; the view
        // fields are null until this runs.
        ButterKnife.inject(this);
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

    /**
     * The generated injector binds this to the date button. A null pick is ignored; any other pick
     * replaces reportDate and reloads, so picking a date again requests the report again.
     */
    @OnClick(R.id.member_report_date_chooser)
    public void onChooseDate() {
        DatePickerWidget picker = new DatePickerWidget(this, new DatePickerWidget.DatePickedListener() {
            @Override
            public void onDatePicked(final Date date) {
                MemberReportActivity.this.reportDate = date;
                if (MemberReportActivity.this.reportDate != null) {
                    MemberReportActivity.this.dateButton.setText(DateTimeUtil.getDateTime(MemberReportActivity.this.reportDate));
                    MemberReportActivity.this.loadData();
                }
            }
        }, false, false, false);
        picker.show();
    }

    /**
     * Only one of the spinner, the list and the empty view is visible at a time; this switches to
     * the spinner before the request, and updateUI switches away from it.
     */
    private void loadData() {
        if (this.reportDate != null) {
            this.emptyView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            // The user id comes from the stored session, and the date is sent as its epoch
            // milliseconds in decimal text, so a Date whose getTime() is 86400000 is sent as
            // "86400000".
            getRestClient().api().getMemberReport(NorviroSessionManager.getNorviroSession(getApplicationContext())
                    .getUser().getId(), String.valueOf(reportDate.getTime()), new Callback<List<MemberReport>>() {
                @Override
                public void success(List<MemberReport> memberReports, Response response) {
                    updateUI(memberReports);
                }

                @Override
                public void failure(RetrofitError error) {
                    // The toast carries the error message, and the sample list then fills the
                    // screen in place of the empty state.
                    toast(error.getMessage() + "\n" + "Displaying dummy data for now!");
                    updateUI(getDummyMemberReport());
                }
            });
        }
    }

    private void updateUI(List<MemberReport> data) {
        // A null list and an empty list both show the no-data view; otherwise a new MemberAdapter
        // over the rows is set on the list.
        if (data != null && !data.isEmpty()) {
            MemberAdapter adapter = new MemberAdapter(MemberReportActivity.this, data);
            this.listView.setAdapter(new MemberAdapter(MemberReportActivity.this, data));
            this.emptyView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            this.listView.setVisibility(View.GONE);
        }

    }

    // Sample rows shown when the report request fails.
    private List<MemberReport> getDummyMemberReport() {
        // Ten rows, matching the initial capacity; the rows differ only in name, number and place
        // and share the same last three values.
        List<MemberReport> dummyMemberReport = new ArrayList<MemberReport>(10);
        MemberReport r1 = new MemberReport("Ravi Sharma", "1", "Powai, Mumbai", "2/10", "5", "1");
        dummyMemberReport.add(r1);
        MemberReport r2 = new MemberReport("Neha Verma", "2", "Bhandup, Mumbai", "2/10", "5", "1");
        dummyMemberReport.add(r2);
        MemberReport r3 = new MemberReport("Captain America", "3", "Mulund, Mumbai", "2/10", "5", "1");
        dummyMemberReport.add(r3);
        MemberReport r4 = new MemberReport("Batman", "4", "Ghatkopar, Mumbai", "2/10", "5", "1");
        dummyMemberReport.add(r4);
        MemberReport r5 = new MemberReport("Berry Allen", "5", "Bandra, Mumbai", "2/10", "5", "1");
        dummyMemberReport.add(r5);
        MemberReport r6 = new MemberReport("Oliver Queen", "6", "Kanjurmarg, Mumbai", "2/10", "5", "1");
        dummyMemberReport.add(r6);
        MemberReport r7 = new MemberReport("Laurel Lance", "7", "Ghandhi Nagar, Mumbai", "2/10", "5", "1");
        dummyMemberReport.add(r7);
        MemberReport r8 = new MemberReport("falicity Smock", "8", "L&T, Mumbai", "2/10", "5", "1");
        dummyMemberReport.add(r8);
        MemberReport r9 = new MemberReport("John Diggle", "9", "Goregaon, Mumbai", "2/10", "5", "1");
        dummyMemberReport.add(r9);
        MemberReport r10 = new MemberReport("Catlin", "10", "No where, Mumbai", "2/10", "5", "1");
        dummyMemberReport.add(r10);
        return dummyMemberReport;
    }

    /**
     * Builds one RestClient from the application context on first call, so later loads reuse it.
     */
    private RestClient getRestClient() {
        if (this.restClient == null) {
            restClient = (new RestClient(getApplicationContext()));
            return restClient;
        }
        return restClient;
    }

}
