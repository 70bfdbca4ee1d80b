/*
 * Lets the signed-in user pick a team member and a date, loads a coaching form for that pair from
 * the REST API, shows each section with a rank spinner or a free-text box, and submits the filled
 * form. onStart fills the employee spinner from the team list. The show-form button then fetches
 * the form, and updateUI builds its views and keeps the form in mCoachingForm, which the answer
 * listeners write into. The submit menu item checks the selection, the date and the answers, then
 * posts mCoachingForm and closes the screen on success. Back and up navigation ask for
 * confirmation first.
 */
package com.norviro.android.apps.sfe;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.CoachingForm;
import com.norviro.android.apps.sfe.model.Employee;
import com.norviro.android.apps.sfe.model.Question;
import com.norviro.android.apps.sfe.model.Section;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.rest.RestResponse;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.widget.DatePickerWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedbackActivity extends AbstractFragmentAsyncActivity {

    @InjectView(R.id.feedback_scroll_view)
    ScrollView scrollView;

    @InjectView(R.id.feedback_outer_container)
    View outerContainer;

    @InjectView(R.id.feedback_container)
    LinearLayout feedbackContainerView;

    @InjectView(R.id.feedback_loader)
    View loaderView;

    @InjectView(R.id.feedback_employee_spinner)
    Spinner employeeSpinnerView;

    @InjectView(R.id.feedback_date)
    TextView dateView;

    @InjectView(R.id.btn_show_form)
    Button btnShowForm;

    @InjectView(R.id.feedback_submit_btn)
    Button submitButton;

    /**
     * Starts as the current time and is shown in dateView by onStart. The picker replaces it, and
     * so does a loaded form's own date. Its epoch-millisecond value is sent with the form request.
     */
    private Date feedbackDate = new Date();

    private LayoutInflater layoutInflater;

    private EmployeeAdapter mAdapter;
    /**
     * Stays null until a row other than the placeholder at position 0 is chosen, and
     * isEmployeeSelected treats null or empty as no selection.
     */
    private String mSelectedEmployeeRefId;

    /**
     * Null until a form has loaded. onSubmit checks for null first because the validation methods
     * dereference it.
     */
    private CoachingForm mCoachingForm;

    /**
     * Set to true by the positive button of the up-navigation dialog, after finish has been
     * called.
     */
    private boolean isReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView so the injector can find every required id in the inflated
        // layout.
        ButterKnife.inject(this);
        // The form area stays hidden until a form has loaded successfully.
        this.feedbackContainerView.setVisibility(View.GONE);
        layoutInflater = LayoutInflater.from(this);

        btnShowForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEmployeeSelected()) {
                    // Locking the employee and date controls keeps the pair used for the request
                    // fixed. They are unlocked only when the call fails or returns no form, so
                    // after a form appears they stay locked.
                    employeeSpinnerView.setClickable(false);
                    dateView.setClickable(false);
                    try {
                        loaderView.setVisibility(View.VISIBLE);
                        getRestClient().api().getCoachingForm(mSelectedEmployeeRefId, feedbackDate.getTime(), new Callback<CoachingForm>() {
                            @Override
                            public void success(CoachingForm coachingForm, Response response) {
                                if (coachingForm != null) {
                                    // Stamps the returned form with the employee and date that
                                    // were requested, so the submitted form carries the same pair.
                                    coachingForm.setSelectedEmployeeRefId(mSelectedEmployeeRefId);
                                    coachingForm.setFeedbackDate(feedbackDate.getTime());
                                    updateUI(coachingForm);
                                    loaderView.setVisibility(View.GONE);
                                    outerContainer.setVisibility(View.VISIBLE);
                                    feedbackContainerView.setVisibility(View.VISIBLE);
                                } else {
                                    loaderView.setVisibility(View.GONE);
                                    employeeSpinnerView.setClickable(true);
                                    dateView.setClickable(true);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                loaderView.setVisibility(View.GONE);
                                employeeSpinnerView.setClickable(true);
                                dateView.setClickable(true);
                                // Only network-level failures get the connection message; every
                                // other error kind gets the bug-report message.
                                if (RetrofitError.Kind.NETWORK == retrofitError.getKind()) {
                                    toast("Please check your internet connection!");
                                } else {
                                    toast("It looks like something is broken from our side!\nPlease report a bug");
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions thrown while starting the request are only logged, and the
                        // user sees no message.
                        Log.e(FeedbackActivity.TAG, "Error while starting FeedbackActivity", e);
                    }
                }
            }
        });

        resetActionBar();
    }

    /**
     * Turns on the up arrow, so tapping it runs onNavigateUp and its confirmation dialog.
     */
    private void resetActionBar() {
        // Back navigation support
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Kept so updateUI can reveal the submit action once a form is shown. It is null until the
     * options menu has been created.
     */
    private MenuItem itemSubmit;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feedback_menu, menu);
        itemSubmit = menu.findItem(R.id.action_feedback_submit).setCheckable(true);
        // Hidden until updateUI shows it, so submit cannot be chosen before a form exists.
        itemSubmit.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The event still falls through to the superclass after onSubmit starts the request.
        if (R.id.action_feedback_submit == item.getItemId()) {
            onSubmit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reached through the injector's debounced click listener on dateView. The picked date
     * replaces feedbackDate and is shown at once, but a form already loaded keeps its own date,
     * because dateView is locked once a form request starts.
     */
    @OnClick(R.id.feedback_date)
    public void pickFeedbackDate() {
        new DatePickerWidget(this, new DatePickerWidget.DatePickedListener() {
            @Override
            public void onDatePicked(Date date) {
                feedbackDate = date;
                dateView.setText(DateTimeUtil.getDateTime(feedbackDate));
            }
        }, false, false, false).show();
    }

    /**
     * The checks short-circuit in order, so only the first failing one shows its toast. If no form
     * is loaded, nothing happens and no message is shown.
     */
    public void onSubmit() {
        if (mCoachingForm != null && isEmployeeSelected() && isFeedbackDateSelected() && isAllQuestionsAnswered()) {
            toast("Submitting coaching form");
            getRestClient().api().submitCoachingForm(mCoachingForm, new Callback<RestResponse>() {
                @Override
                public void success(RestResponse restResponse, Response response) {
                    // A successful submit leaves through onSubmitBack, which skips the exit
                    // confirmation.
                    FeedbackActivity.this.onSubmitBack();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (RetrofitError.Kind.NETWORK == retrofitError.getKind()) {
                        toast(Consts.MESSAGE_NO_INTERNET_CONNECTION);
                    } else {
                        toast(Consts.MESSAGE_UNKNOWN_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Has a side effect: it shows a toast when it returns false.
     */
    private boolean isEmployeeSelected() {
        if (mSelectedEmployeeRefId == null || "".equals(mSelectedEmployeeRefId)) {
            toast("Please select an employee for feedback");
            return false;
        }
        return true;
    }

    /**
     * The show-form callback and updateUI both set the form's date from a long, so a form loaded
     * through them passes this check.
     */
    private boolean isFeedbackDateSelected() {
        if (mCoachingForm.getFeedbackDate() == null) {
            toast("Please select feedback date");
            return false;
        }
        return true;
    }

    /**
     * A section whose answer equals "Select" counts as unanswered, and the first one found is
     * named in the toast. A free-text answer that is empty still passes.
     */
    private boolean isAllQuestionsAnswered() {
        for (Section section : mCoachingForm.getSections()) {
            if ("Select".equals(section.getAnswer())) {
                toast("Please fill " + section.getTitle() + " before submitting");
                return false;
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Asks before leaving. Only the positive button leaves, through the default back handling
     * followed by finish, and any exception raised there is swallowed.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .title("Exit?")
                .content("Are you sure you want to go back without saving?")
                .positiveText(R.string.button_yes)
                .negativeText(R.string.button_no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        try {
                            FeedbackActivity.super.onBackPressed();
                            finish();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Calls the superclass back handling directly, bypassing this class's confirmation dialog, and
     * is used after a successful submit.
     */
    public void onSubmitBack() {
        super.onBackPressed();
        finish();
    }

    /**
     * The dialog does not block, so the method returns isReturn as it stands when the dialog
     * opens. The positive button finishes the activity and then sets the flag.
     */
    @Override
    public boolean onNavigateUp() {
        new MaterialDialog.Builder(this)
                .title("Exit?")
                .content("Are you sure you want to go back without saving?")
                .positiveText(R.string.button_yes)
                .negativeText(R.string.button_no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        try {
                            finish();
                            isReturn = true;
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
        return isReturn;
    }

    /**
     * Runs on every start, so the team list is fetched again and the spinner adapter is replaced
     * each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            getDummyCoachingForm();

            loaderView.setVisibility(View.VISIBLE);
            dateView.setText(DateTimeUtil.getDateTime(feedbackDate));
            // The user id comes from the stored session. Any exception while building this request
            // is caught below and logged.
            getRestClient().api().getTeamForCoaching(NorviroSessionManager.getNorviroSession(getApplicationContext()).getUser().getId(), new Callback<List<Employee>>() {

                @Override
                public void success(List<Employee> employees, Response response) {

                    // The placeholder goes to index 0 with no reference id, and the selection
                    // listener ignores position 0.
                    Employee dummy = new Employee();
                    dummy.setName("Select employee");

                    // A null list is replaced with an empty one so the placeholder can still be
                    // inserted. A non-empty list is sorted by Employee's natural ordering before
                    // the placeholder is added at the front.
                    if (employees == null) {
                        employees = new ArrayList<Employee>(1);
                    } else if (!employees.isEmpty()) {
                        // Sort employees
                        Collections.sort(employees);
                    }
                    // Add dummy employee
                    employees.add(0, dummy);

                    mAdapter = new EmployeeAdapter(getBaseContext(), employees);
                    employeeSpinnerView.setAdapter(mAdapter);

                    employeeSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            // Position 0 is ignored. For example, choosing employee 2 and then the
                            // placeholder keeps employee 2's reference id.
                            if (position > 0) {
                                mSelectedEmployeeRefId = mAdapter.getItem(position).getReferenceId();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                    loaderView.setVisibility(View.GONE);

                    // Shows the picker area only, while the form container stays hidden until a
                    // form loads.
                    outerContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    loaderView.setVisibility(View.GONE);
                    if (RetrofitError.Kind.NETWORK == retrofitError.getKind()) {
                        toast(Consts.MESSAGE_NO_INTERNET_CONNECTION);
                    } else {
                        toast(Consts.MESSAGE_UNKNOWN_ERROR);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(FeedbackActivity.TAG, "Error while starting FeedbackActivity", e);
        }
    }

    private CoachingForm getDummyCoachingForm() {

        return new CoachingForm();
    }

    /**
     * Builds five sections titled "Section - 1" to "Section - 5", with reference ids SECTION_50 to
     * SECTION_250 (i * 50). Each section gets its own fresh question list.
     */
    private List<Section> getSectionsList() {
        List<Section> sectionList = new ArrayList<Section>(5);
        for (int i = 1; i <= 5; i++) {
            Section section = new Section();
            section.setDisplayOrder(i);
            section.setTitle("Section - " + i);
            section.setReferenceId("SECTION_" + (i * 50));
            section.setQuestions(getQuestionsList());
            sectionList.add(section);
        }
        return sectionList;
    }

    /**
     * Builds three questions. Question 1 gets the first answer-type string and questions 2 and 3
     * get the second. Their reference ids are SECTION_50, SECTION_100 and SECTION_150.
     */
    private List<Question> getQuestionsList() {
        List<Question> questionList = new ArrayList<Question>(3);
        for (int i = 1; i <= 3; i++) {

            Question question = new Question();
            question.setDisplayOrder(i);
            question.setTitle("Question - " + i);
            question.setAnswerType(i == 1 ? "SYSLVCFAT0000000000000000000000000001" : "SYSLVCFAT0000000000000000000000000002");
            question.setReferenceId("SECTION_" + (i * 50));
            questionList.add(question);
        }
        return questionList;
    }

    /**
     * Rebuilds the form area for coachingForm. Because the form is stored in mCoachingForm, the
     * answer listeners write into the same object that onSubmit later sends.
     */
    private void updateUI(final CoachingForm coachingForm) {
        // Clears the views of any previously shown form before the new sections are added.
        feedbackContainerView.removeAllViewsInLayout();

        mCoachingForm = coachingForm;

        // A date already on the form wins and replaces feedbackDate. Otherwise the current
        // feedbackDate is written onto the form.
        if (coachingForm.getFeedbackDate() == null) {
            mCoachingForm.setFeedbackDate(feedbackDate.getTime());
        } else {
            feedbackDate = new Date(coachingForm.getFeedbackDate());
        }

        // sort sections
        Collections.sort(coachingForm.getSections());
        // The sort just above reorders the form's own list in place by Section's natural ordering,
        // so the submitted order matches the displayed order.
        for (final Section section : coachingForm.getSections()) {

            final View sectionView = layoutInflater.inflate(R.layout.feedback_section, null);

            TextView sectionNumberView = (TextView) sectionView.findViewById(R.id.pref_section_number);
            TextView sectionTitleView = (TextView) sectionView.findViewById(R.id.pref_section_title);
            // For example, display order 2 is shown as "2)".
            sectionNumberView.setText(section.getDisplayOrder() + ")");
            sectionTitleView.setText(section.getTitle());

            final Spinner answerSpinnerView = (Spinner) sectionView.findViewById(R.id.feedback_section_spinner);
            // Each section gets its own adapter over the same string-array resource, and rank
            // answers are stored as strings from that array.
            final AnswerAdapter answerAdapter = new AnswerAdapter(this, getResources().getStringArray(R.array.answer_dropdown_values));

            answerSpinnerView.setAdapter(answerAdapter);

            final EditText answerEditTextView = (EditText) sectionView.findViewById(R.id.feedback_section_answer_text);

            if (section.getAnswer() != null) {
                // Restores an existing answer: RANK hides the text box and selects a spinner
                // position, while FREETEXT hides the spinner and shows the stored text.
                if (section.getScoreType().equals("RANK")) {
                    answerEditTextView.setVisibility(View.GONE);
                    // The five recognised answer strings map to spinner positions 1 to 5. Any
                    // other non-null answer falls back to position 0.
                    switch (section.getAnswer()) {

                        case "USRLVCFS00000000000000000000000000003":
                            answerSpinnerView.setSelection(1);
                            break;
                        case "USRLVCFS00000000000000000000000000004":
                            answerSpinnerView.setSelection(2);
                            break;
                        case "USRLVCFS00000000000000000000000000005":
                            answerSpinnerView.setSelection(3);
                            break;
                        case "USRLVCFS00000000000000000000000000006":
                            answerSpinnerView.setSelection(4);
                            break;
                        case "USRLVCFS00000000000000000000000000007":
                            answerSpinnerView.setSelection(5);
                            break;

                        default:
                            answerSpinnerView.setSelection(0);

                    }
                } else if (section.getScoreType().equals("FREETEXT")) {
                    answerSpinnerView.setVisibility(View.GONE);
                    answerEditTextView.setText(section.getAnswer());
                }
            } else {
                // With no answer yet, RANK starts at spinner position 0 and FREETEXT starts with
                // empty text. Other score types leave both widgets visible.
                if (section.getScoreType().equals("RANK")) {
                    answerEditTextView.setVisibility(View.GONE);
                    answerSpinnerView.setSelection(0);
                } else if (section.getScoreType().equals("FREETEXT")) {
                    answerSpinnerView.setVisibility(View.GONE);
                    answerEditTextView.setText("");
                }
            }

            if (section.getScoreType().equals("RANK")) {
                // Spinner reports its current selection once it is laid out. That means the
                // section's answer is overwritten with the array entry at the restored position,
                // even if the user never touches it.
                answerSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Stores the displayed string from the array, not the position or an
                        // answer code.
                        section.setAnswer(answerAdapter.getItem(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else if (section.getScoreType().equals("FREETEXT")) {
                answerSpinnerView.setVisibility(View.GONE);
                // Added after the initial setText, so restoring the saved text does not fire it.
                // Each change stores the whole current text as the answer.
                answerEditTextView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        section.setAnswer(String.valueOf(charSequence));
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }

            TableLayout sectionQuestionTableView = (TableLayout) sectionView.findViewById(R.id.pref_section_question_table);

            // sort questions
            Collections.sort(section.getQuestions());

            // The questions are sorted in place and each one only adds its title as a table row;
            // no answer is collected per question.
            for (Question question : section.getQuestions()) {
                TableRow questionTableRowView = (TableRow) layoutInflater.inflate(R.layout.feedback_section_question, null);
                TextView questionTitleView = (TextView) questionTableRowView.findViewById(R.id.pref_section_question_title);
                questionTitleView.setText(question.getTitle());
                sectionQuestionTableView.addView(questionTableRowView);
            }

            // A divider follows every section, including the last one.
            feedbackContainerView.addView(sectionView);

            View dividerView = layoutInflater.inflate(R.layout.divider, null);
            dividerView.setBackgroundColor(getResources().getColor(R.color.activity_bg));
            feedbackContainerView.addView(dividerView);
        }
        loaderView.setVisibility(View.GONE);
        // Reveals the submit action that onCreateOptionsMenu hid. It relies on the options menu
        // having been created by now.
        itemSubmit.setVisible(true);
    }

    /**
     * Shows employee names in the spinner. The list passed in, including the placeholder at index
     * 0, is also kept in mItems, and getCount and getItem read from it.
     */
    private class EmployeeAdapter extends ArrayAdapter<Employee> {

        private List<Employee> mItems;

        public EmployeeAdapter(Context context, List<Employee> items) {
            super(context, R.layout.spinner_simple_item, items);
            mItems = items;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one. The root of spinner_simple_item is cast
            // to TextView and given the employee's name.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.spinner_simple_item, parent, false);
            }

            ((TextView) convertView).setText(mItems.get(position).getName());

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Employee getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it stays valid only while the list order does
            // not change.
            return position;
        }
    }

    /**
     * Shows the answer strings for a rank section. getItem returns the exact text that the section
     * stores as its answer.
     */
    private class AnswerAdapter extends ArrayAdapter<String> {

        private String[] mItems;

        public AnswerAdapter(Context context, String[] items) {
            super(context, R.layout.spinner_simple_item, items);
            mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.spinner_simple_item, parent, false);
            }

            ((TextView) convertView).setText(mItems[position]);

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public String getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private RestClient restClient;

    /**
     * Creates the client with the application context on first use and reuses that same instance
     * on every later call.
     */
    private RestClient getRestClient() {
        return (restClient == null) ? restClient = new RestClient(getApplicationContext()) : restClient;
    }
}
