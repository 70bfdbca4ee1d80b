/*
 * Collects one non-call activity for the day plan passed in the "monthly_plan" extra. The user
 * picks a type and a duration on separate picker screens, may set the completed toggle, and may
 * enter remarks, an attendee count and a lead count. onActivityResult stores the picked type and
 * duration in fields, and save() checks them before building the record from those fields and the
 * plan. SaveDataTask writes the record through the service created in onStart. Only a successful
 * write sets the flag that makes finish() return RESULT_OK with the launching intent.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.andriod.lib.masterblatser.widget.ToggleButton;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NonCallActivityDuration;
import com.norviro.android.apps.sfe.model.NonCallActivityType;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;

import java.util.List;

public class AddNonCallActivity extends AbstractAsyncActivity implements View.OnClickListener {

    /**
     * Request codes let onActivityResult tell the type picker's result apart from the duration
     * picker's.
     */
    private static final int REQUEST_CODE_TYPE_PICKER = 1;
    private static final int REQUEST_CODE_DURATION_PICKER = 2;

    private Button btnCancel;
    private Button btnSave;
    private ToggleButton btnCompleted;
    private TextView mTextRemarks;
    private PickerView mPickerType;
    /**
     * Set only from the type picker's result. It goes back to null when that type is already
     * recorded for the plan date, and save() stops while it is null.
     */
    private NonCallActivityType mPickedType;
    private PickerView mPickerDuration;
    private EditText mNumOfAttendees;
    private EditText leads;
    private NonCallActivityDuration mPickedDuration;
    /**
     * The day plan supplies the visit date, the date as a long and the parent reference id for the
     * new record. It also supplies the date used in the duplicate-type check.
     */
    private DailyActivity mMonthlyPlan;
    /**
     * A new instance is built on every save attempt and then read by SaveDataTask on its
     * background thread.
     */
    private NonCallActivity mNonCallActivity;
    private RelativeLayout rlAttandeeCount;
    private RelativeLayout rlLeadsCount;
    private boolean isCompleted=false;
    /**
     * Built in onStart. If construction throws, the error is only logged and the field keeps its
     * previous value, which is null on the first start.
     */
    NorviroService service;
    /**
     * finish() reads this to decide whether to report RESULT_OK.
     */
    private boolean isSavedSuccessfully = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_non_call_activity);

        mMonthlyPlan = (DailyActivity) getIntent().getSerializableExtra("monthly_plan");
        btnCompleted = (ToggleButton) findViewById(R.id.add_non_call_activity_completed_btn);
        btnCancel = (Button) findViewById(R.id.add_non_call_activity_btn_cancel);
        btnSave = (Button) findViewById(R.id.add_non_call_activity_btn_save);
        mTextRemarks = (EditText) findViewById(R.id.add_non_call_activity_remarks);
        mPickerType = (PickerView) findViewById(R.id.add_non_call_activity_type_picker);
        mPickerDuration = (PickerView) findViewById(R.id.add_non_call_activity_duration_picker);
        // The shared layout contains a brand picker, and this screen hides it.
        findViewById(R.id.add_non_call_activity_brand_picker).setVisibility(View.GONE);
        mNumOfAttendees=(EditText)findViewById(R.id.add_num_of_attendees_for_non_call_activity);
        leads=(EditText)findViewById(R.id.leads);
        rlAttandeeCount=(RelativeLayout)findViewById(R.id.noofattendee_RL);
        rlLeadsCount=(RelativeLayout)findViewById(R.id.noofleads_RL);
        mPickerType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), PickerNonCallActivityTypeActivity.class), REQUEST_CODE_TYPE_PICKER);
            }
        });
        mPickerDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the session key "SHOW_NONE" to false before the duration picker opens.
                // onBackPressed later removes the key.
                NorviroSessionManager.getNorviroSession(getApplicationContext()).setmSessionData("SHOW_NONE", false);
                startActivityForResult(new Intent(getApplicationContext(),
                        PickerNonCallActivityDurationActivity.class), REQUEST_CODE_DURATION_PICKER);
            }
        });

        btnCompleted.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                isCompleted=on;
            }
        });

        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Only digits can be typed, so parsing in save() fails only on overflow. For example,
        // "3000000000" is larger than Integer.MAX_VALUE.
        mNumOfAttendees.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        leads.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        resetActionBar();
    }

    private void resetActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked separately, and at most one can match the clicked view.
        if (R.id.add_non_call_activity_btn_cancel == v.getId()) {
            finish();
        }

        if (R.id.add_non_call_activity_btn_save == v.getId()) {
            save();
        }
    }

    private void save() {
        mNonCallActivity = new NonCallActivity();
        // Validation runs in a fixed order, type first and then duration. Only the first missing
        // picker is shaken, and nothing is saved.
        if (mPickedType == null) {
            YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerType);
        } else if (mPickedDuration == null) {
            YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerDuration);
        } else {
            // The completed toggle's state is stored as 1 or 0.
            mNonCallActivity.setVisited(isCompleted?1:0);
            // Empty remarks leave the remarks field unset instead of storing an empty string.
            if (!TextUtils.isEmpty(mTextRemarks.getText())) {
                mNonCallActivity.setRemarks(mTextRemarks.getText().toString());
            }
            mNonCallActivity.setNonCallActivityTypeRefId(mPickedType.getReferenceId());
            mNonCallActivity.setNonCallActivityDurationRefId(mPickedDuration.getReferenceId());
            mNonCallActivity.setVisitDate(mMonthlyPlan.getPlanDate());
            mNonCallActivity.setVisitDateLong(mMonthlyPlan.getPlanDateLong());
            mNonCallActivity.setDailyActivityRefId(mMonthlyPlan.getReferenceId());
            // A new record always starts as not synced.
            mNonCallActivity.setSynced(0);//No
            try {
            // An empty field becomes 0. For example, "12" gives 12, "" gives 0, and "3000000000"
            // throws NumberFormatException, which shows the toast and returns before the task
            // starts.
            mNonCallActivity.setNumOfAttendees(TextUtils.isEmpty(mNumOfAttendees.getText())?0:Integer.parseInt(String.valueOf(mNumOfAttendees.getText())));
            mNonCallActivity.setLeads(TextUtils.isEmpty(leads.getText())?0:Integer.parseInt(String.valueOf(leads.getText())));
            } catch (NumberFormatException e) {
                toast("`Number of Attendees` and `leads` must be valid numbers.");
                return;
            }

            // The write runs off the UI thread. The result comes back in onPostExecute.
            new SaveDataTask().execute();
        }
    }

    @Override
    public void finish() {
        // Without a successful save, no result is set here, so the caller gets the default
        // RESULT_CANCELED.
        if (isSavedSuccessfully) {
            Intent resultIntent = getIntent();
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the "SHOW_NONE" key that the duration picker's click handler set.
        NorviroSessionManager.getNorviroSession(getApplicationContext()).clearMapValue("SHOW_NONE");
        finish();

    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return super.onNavigateUp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new service instance is created on each start, so it is ready before any save can
            // run.
            service = new ModelService(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "Error in starting Add Non Call Activity", e);
        }
    }

    /**
     * Shows a blocking progress dialog, saves mNonCallActivity in the background, and then reports
     * the outcome on the UI thread.
     */
    private class SaveDataTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("Saving data..\nPlease wait..",false);
        }

        @Override
        protected Boolean doInBackground(String... data) {
            Boolean result = false;
            try {
                service.save(mNonCallActivity);
                // The result becomes true as soon as the save returns. If a lookup below throws,
                // the catch keeps the result true.
                result = true;

                // After the save, the type and duration records are looked up by reference id and
                // attached to the in-memory object.
                mNonCallActivity.setNonCallActivityType(service.findOne(NonCallActivityType.class, new NorviroCriteria<>(NonCallActivityType.class).
                        where("referenceId", mNonCallActivity.getNonCallActivityTypeRefId())));
                mNonCallActivity.setNonCallActivityDuration(service.findOne(NonCallActivityDuration.class, new NorviroCriteria<>(NonCallActivityDuration.class).
                        where("referenceId", mNonCallActivity.getNonCallActivityDurationRefId())));
            } catch (Exception e) {
                Log.e(TAG, "Error while saving non call activity", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try{
                dismissProgressDialog();
                if (result) {
                    // The flag is set before finish() so that finish() returns RESULT_OK.
                    isSavedSuccessfully = true;
                    toast("Data saved successfully.");
                    finish();
                } else {
                    toast("Sorry, having some trouble in processing your request..\nPlease try later.");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from a cancelled picker are ignored, so earlier choices stay in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TYPE_PICKER:
				mPickedType = (NonCallActivityType) data.getSerializableExtra("picked_item");
                if(mPickedType != null) {
                    try {
                        NorviroService service = new ModelService(getApplicationContext());

                        // Loads the activities for the plan's date whose "deleted" value is "0",
                        // so the picked type can be compared with them.
                        List<NonCallActivity> activities = service.find(NonCallActivity.class, new NorviroCriteria<>(NonCallActivity.class).where("visitDate", mMonthlyPlan.getPlanDate()).where("deleted", "0"));
                        for (NonCallActivity activity : activities) {
                            // A type already used on that date is rejected. The return skips the
                            // title update and super.onActivityResult, so the picker keeps its
                            // earlier title.
                            if (mPickedType.getReferenceId().equals(activity.getNonCallActivityTypeRefId())) {
                                toast("Non call Activity already added for the date");
                                mPickedType = null;
                                return;
                            }
                        }
                        // A display value of 2 hides the attendee and lead rows, and any other
                        // value shows them. save() still reads both fields while they are hidden.
                        if(mPickedType.getDisplay()==2){
                            rlAttandeeCount.setVisibility(View.GONE);
                            rlLeadsCount.setVisibility(View.GONE);
                        }
                        else{
                            rlAttandeeCount.setVisibility(View.VISIBLE);
                            rlLeadsCount.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                    // This runs even when the duplicate check threw, because the catch above
                    // swallows the error.
                    mPickerType.setTitle(mPickedType.getName());
                }
				break;

            case REQUEST_CODE_DURATION_PICKER:
                // The duration gets no duplicate check, and a null result leaves the title
                // unchanged.
                mPickedDuration = (NonCallActivityDuration) data.getSerializableExtra("picked_item");
                if (mPickedDuration != null) {
                    mPickerDuration.setTitle(mPickedDuration.getName());
                }
                break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
