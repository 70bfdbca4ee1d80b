/*
 * Lets the user edit one visit record, with toggles for visited, joint visit and video shown, plus
 * up to four joinee manager slots, and then store it through the service. Each manager picker
 * starts the same picker screen with its own request code, and onActivityResult fills that slot,
 * rejects duplicates and reveals the next picker. save() copies the toggles, slots and remarks
 * into mVisit and then either runs SaveDataTask directly or, for a visited doctor, first asks an
 * RCPA question that may send the visit to AddDoctorVisitRCPA instead. The service is created in
 * onStart, so it exists before any save. finish() returns RESULT_OK only after a successful
 * background save.
 */
package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.andriod.lib.masterblatser.widget.ToggleButton;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.model.Visit;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;

/**
 * Edits one Visit passed in the "visit" extra and saves it through NorviroService. A doctor visit
 * may be routed to the RCPA screen instead of being saved here. A chemist visit is saved and then
 * ChemistVisitActivity is opened.
 */
public class ReportVisitActivity extends AbstractAsyncActivity implements
        View.OnClickListener {

    /**
     * Each picker has its own request code (3, 5, 6 or 7), and onActivityResult uses it to decide
     * which of the four joinee slots a returned manager fills.
     */
    private static final int REQUEST_CODE_MANAGER_PICKER = 3;
    private static final int REQUEST_CODE_MANAGER_PICKER_1 = 5;
    private static final int REQUEST_CODE_MANAGER_PICKER_2 = 6;
    private static final int REQUEST_CODE_MANAGER_PICKER_3 = 7;
    private ToggleButton btnJoinVisit;
    private ToggleButton btnHasVisited;
    private ToggleButton btnVideoShown;
    private ToggleButton btnRCPA;

    private Button btnCancel;
    private Button btnSave;
    private TextView mTextRemarks;
    private PickerView mPickerManager;
    private PickerView mPickerManager1;
    private PickerView mPickerManager2;
    private PickerView mPickerManager3;

    /**
     * The four joinee slots. A null slot is empty, and save() writes each slot as a manager
     * reference id, or null when empty.
     */
    private Manager mPickedManager;
    private Manager mPickedManager1;
    private Manager mPickedManager2;
    private Manager mPickedManager3;

    private Visit mVisit;

    TextView mName, mBeat, mSpeciality;

    NorviroService service;

    private String title;

    /**
     * These flags mirror the toggle buttons. onCreate seeds them from the visit, the toggle
     * listeners update them, and save() writes them back as 1 or 0.
     */
    private boolean isVisited = false;
    private boolean isJoined = false;
    private boolean isVideoShown = false;
    private boolean rcpa = false;
    /**
     * Set only when SaveDataTask's update succeeds. finish() reads it to decide whether to report
     * RESULT_OK.
     */
    private boolean isSavedSuccessfully = false;
    /**
     * Filled from the "rcpa_not_required" system value, which defaults to "1". A value of "1"
     * means RCPA is optional. If the read throws, this stays empty, which makes RCPA mandatory for
     * TM users visiting core doctors.
     */
    private String rcpaRequired = "";
    /**
     * Both flags are true when their system value reads "1", which is also the default, and they
     * stay true if the read throws.
     */
    private boolean newRCPAScreen = true;
    private boolean gpsDisabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_visit);


            // The activity depends on this extra, because the code below calls methods on it
            // without a null check.
            mVisit = (Visit) getIntent().getSerializableExtra("visit");

            title = getIntent().getStringExtra("title");


            mName = (TextView) findViewById(R.id.report_visit_name);
            mSpeciality = (TextView) findViewById(R.id.report_visit_doctor_speciality);
            mBeat = (TextView) findViewById(R.id.report_visit_doctor_beat);
            // Each control below must exist in activity_report_visit, because the lookups are cast
            // and then used directly.
            btnHasVisited = (ToggleButton) findViewById(R.id.report_doctor_visit_visited_btn);
            btnHasVisited = (ToggleButton) findViewById(R.id.report_doctor_visit_visited_btn);
            btnJoinVisit = (ToggleButton) findViewById(R.id.report_doctor_visit_joined_visit_btn);
            btnVideoShown = (ToggleButton) findViewById(R.id.report_doctor_video_shown_btn);

            btnCancel = (Button) findViewById(R.id.report_doctor_visit_btn_cancel);
            btnSave = (Button) findViewById(R.id.report_doctor_visit_btn_save);
            mTextRemarks = (EditText) findViewById(R.id.report_doctor_visit_remarks);

            mPickerManager = (PickerView) findViewById(R.id.report_doctor_visit_manager_picker);
            mPickerManager1  = (PickerView) findViewById(R.id.report_doctor_visit_manager_picker1);
            mPickerManager2  = (PickerView) findViewById(R.id.report_doctor_visit_manager_picker2);
            mPickerManager3  = (PickerView) findViewById(R.id.report_doctor_visit_manager_picker3);

            //visited button
            if (mVisit.getVisited() == 1) {
                isVisited = true;
                btnHasVisited.setToggleOn();
            } else {
                btnHasVisited.setToggleOff();
            }

            // No control on this screen changes rcpa, so save() writes back the same 0 or 1 that
            // was read here.
            rcpa = mVisit.getRcpa() == 1;

            //joint button
            if (mVisit.getJoined() == 1) {
                isJoined = true;
                btnJoinVisit.setToggleOn();
                mPickedManager = mVisit.getVisitedWithManager();
                mPickedManager1 = mVisit.getVisitedWithManager1();
                mPickedManager2 = mVisit.getVisitedWithManager2();
                mPickedManager3 = mVisit.getVisitedWithManager3();


                if (mPickedManager != null) {
                	   mPickerManager.setVisibility(View.VISIBLE);
                       mPickerManager.setTitle(mPickedManager != null ? mPickedManager.getName() : "");
                }
                if (mPickedManager1 != null) {
                	  mPickerManager1.setVisibility(View.VISIBLE);
                      mPickerManager1.setTitle(mPickedManager1 != null ? mPickedManager1.getName() : "");
                }
                if (mPickedManager2 != null) {
                	  mPickerManager2.setVisibility(View.VISIBLE);
                      mPickerManager2.setTitle(mPickedManager2 != null ? mPickedManager2.getName() : "");
                }
                if (mPickedManager3 != null) {
                	  mPickerManager3.setVisibility(View.VISIBLE);
                      mPickerManager3.setTitle(mPickedManager3 != null ? mPickedManager3.getName() : "");
                }

            } else {
                btnJoinVisit.setToggleOff();
            }

            // The four pickers open the same PickerManagerActivity and differ only in request
            // code, which routes the returned manager to the matching slot.
            mPickerManager.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(getApplicationContext(),
                            PickerManagerActivity.class),
                            REQUEST_CODE_MANAGER_PICKER);
                }
            });

            mPickerManager1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(getApplicationContext(),
                            PickerManagerActivity.class),
                            REQUEST_CODE_MANAGER_PICKER_1);
                }
            });
            mPickerManager2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(getApplicationContext(),
                            PickerManagerActivity.class),
                            REQUEST_CODE_MANAGER_PICKER_2);
                }
            });
            mPickerManager3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(getApplicationContext(),
                            PickerManagerActivity.class),
                            REQUEST_CODE_MANAGER_PICKER_3);
                }
            });


            btnHasVisited.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

                @Override
                public void onToggle(boolean on) {
                    isVisited = on;
                }
            });

            // Turning the join toggle on shows only the first picker, and the later pickers appear
            // one by one as onActivityResult accepts picks. Turning it off hides all four pickers,
            // restores their default titles and empties every slot, so a later save clears all
            // four manager reference ids.
            btnJoinVisit.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

                @Override
                public void onToggle(boolean on) {
                    isJoined = on;
                    mPickerManager.setVisibility(on ? View.VISIBLE : View.GONE);

                    if (on) {
                    	  mPickerManager.setVisibility(View.VISIBLE);
                    } else {
                        mPickerManager.setVisibility(View.GONE);
                        mPickerManager.setTitle("Select Joinee");
                        mPickerManager1.setVisibility(View.GONE);
                        mPickerManager1.setTitle("Select Joinee 1");
                        mPickerManager2.setVisibility(View.GONE);
                        mPickerManager2.setTitle("Select Joinee 2");
                        mPickerManager3.setVisibility(View.GONE);
                        mPickerManager3.setTitle("Select Joinee 3");
                        mPickedManager = null;
                        mPickedManager1 = null; 
                        mPickedManager2 = null; 
                        mPickedManager3 = null; 
                    }
                }
            });

            btnVideoShown.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

                @Override
                public void onToggle(boolean on) {
                    isVideoShown = on;
                }
            });


            // Cancel and save share the activity's onClick, which tells them apart by view id.
            btnCancel.setOnClickListener(this);
            btnSave.setOnClickListener(this);


            // A doctor visit shows the doctor's name, speciality and beat, and its video toggle is
            // seeded from getVideoShown(): 0 turns it off and any other value turns it on.
            if (mVisit instanceof DoctorVisit) {
                mName.setText(((DoctorVisit) mVisit).getDoctor().getName());
                mSpeciality.setText(((DoctorVisit) mVisit).getDoctor().getSpeciality());
                mBeat.setText(((DoctorVisit) mVisit).getBeat().getName());

                DoctorVisit dv = (DoctorVisit) mVisit;

                findViewById(R.id.video_shown_layout).setVisibility(View.VISIBLE);

                if (dv.getVideoShown() == 0) {
                    isVideoShown = false;
                    btnVideoShown.setToggleOff();
                } else {
                    isVideoShown = true;
                    btnVideoShown.setToggleOn();
                }


                if (dv.getRemarks() != null)
                    mTextRemarks.setText(dv.getRemarks());

            } else {
                // The video row is hidden for every visit type other than a doctor visit, so
                // isVideoShown only matters for doctor visits.
                findViewById(R.id.video_shown_layout).setVisibility(View.GONE);
            }

            // A chemist visit shows only the chemist's name and hides the speciality and beat
            // rows.
            if (mVisit instanceof ChemistVisit) {
                mName.setText(((ChemistVisit) mVisit).getChemist().getName());
                mSpeciality.setVisibility(View.GONE);
                mBeat.setVisibility(View.GONE);
            }

            // Every visit type shows its stored remarks, so saving does not erase them.
            if (mVisit.getRemarks() != null)
                mTextRemarks.setText(mVisit.getRemarks());


            resetActionBar();

            try {
				// System values are read after the views are set up, and each read has its own try
				// block, so one failure leaves the other fields at their initial values.
				rcpaRequired = BaseService.getSystemValue(getApplicationContext(), "rcpa_not_required", "1");
			} catch (Exception e) {
				e.printStackTrace();
			}

            try {
				newRCPAScreen=BaseService.getSystemValue(getApplicationContext(), "SHOW_OLD_RCPA","1").equalsIgnoreCase("1");
			} catch (Exception e) {
				e.printStackTrace();
			}

            try {
				gpsDisabled=BaseService.getSystemValue(getApplicationContext(), "GPS_TRACKING","1").equalsIgnoreCase("1");
			} catch (Exception e) {
				e.printStackTrace();
			}

    }

    /**
     * Uses the "title" extra as the action bar title, and enables the up arrow that onNavigateUp
     * handles.
     */
    private void resetActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setTitle(title);

    }

    @Override
    public void onClick(View view) {
        if (R.id.report_doctor_visit_btn_cancel == view.getId()) {
            finish();
        }

        if (R.id.report_doctor_visit_btn_save == view.getId()) {
            save();

        }

    }

    /**
     * Checks the joinee slots, copies the screen state into mVisit, and then chooses a path. A
     * visited doctor gets an RCPA dialog, an unvisited doctor gets a confirmation dialog, and any
     * other visit type is saved at once.
     */
    private void save() {

        // A joint visit needs at least one joinee. With all four slots empty, the first picker
        // plays a shake animation and nothing is saved.
        if (isJoined && mPickedManager == null
                && mPickedManager1 == null 
                && mPickedManager2 == null
                && mPickedManager3 == null) {
            YoYo.with(Techniques.Tada)
                    .duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
                    .playOn(mPickerManager);
        } else {

            // Every slot is written, empty ones as null, so clearing a slot also clears its stored
            // reference id.
            if (mPickedManager != null) {
            	mVisit.setVisitedWithManagerRefId(mPickedManager.getReferenceId());
            } else {
            	mVisit.setVisitedWithManagerRefId(null);
            }
            if (mPickedManager1 != null) {
            	mVisit.setVisitedWithManagerRefId1(mPickedManager1.getReferenceId());
            } else {
            	mVisit.setVisitedWithManagerRefId1(null);
            }
            if (mPickedManager2 != null) {
            	mVisit.setVisitedWithManagerRefId2(mPickedManager2.getReferenceId());
            } else {
            	mVisit.setVisitedWithManagerRefId2(null);
            }
            if (mPickedManager3 != null) {
            	mVisit.setVisitedWithManagerRefId3(mPickedManager3.getReferenceId());
            } else {
            	mVisit.setVisitedWithManagerRefId3(null);
            }
            // Setting synced to 0 marks the visit as changed since the last sync. These changes
            // happen before any dialog, so they remain on the in-memory object even if the user
            // later backs out.
            mVisit.setUpdateTime(System.currentTimeMillis());
            mVisit.setSynced(0);
            mVisit.setRcpa(rcpa ? 1 : 0);
            mVisit.setJoined(isJoined ? 1 : 0);
            mVisit.setVisited(isVisited ? 1 : 0);
            // Remarks are cleared first and then set only when the text box is non-empty, so a
            // blank box stores null rather than an empty string.
            mVisit.setRemarks(null);

            if (!TextUtils.isEmpty(mTextRemarks.getText())) {
            	mVisit.setRemarks(mTextRemarks.getText().toString());
            }

            if (mVisit instanceof DoctorVisit) {

                DoctorVisit doctorVisit = ((DoctorVisit) mVisit);
                ((DoctorVisit) mVisit).setVideoShown(isVideoShown ? 1 : 0);

                if (isVisited) {
                    // For a visited doctor, the territory comes from the visit's beat.
                    doctorVisit.setTerritoryRefId(((DoctorVisit) mVisit).getBeat().getTerritoryRefId());
                    doctorVisit.setDailyActivityRefId(mVisit.getDailyActivityRefId());

                    // A TM visiting a core doctor must add RCPA unless the system marks it as not required
                    if(Doctor.Classification.NON_CORE!= doctorVisit.getDoctor().getClassification() &&
                    		NorviroSessionManager.getNorviroSession(getApplicationContext()).getUser().getJobRole().equals("TM")
                    		&& !rcpaRequired.equalsIgnoreCase("1")){

                    	   // Mandatory-RCPA dialog. "Yes" hands the visit to AddDoctorVisitRCPA
                    	   // and closes this screen. "No" closes the screen without running
                    	   // SaveDataTask, so the edits made above are not stored here.
                    	   new MaterialDialog.Builder(this).title("RCPA")
                    		.content("You have Selected CORE doctor. To save visit for this doctor you must add RCPA for the doctor")
                    		.positiveText(R.string.button_yes)
                    		.negativeText(R.string.button_no)
                    		.callback(new MaterialDialog.ButtonCallback() {
                    			@Override
	                                public void onPositive(MaterialDialog dialog) {
	                                   Intent intent = new Intent(ReportVisitActivity.this, AddDoctorVisitRCPA.class);
	                    				// The already-updated doctorVisit and the rcpaRequired
	                    				// flag travel inside a TempDoctorVisit. This screen does
	                    				// not save on this path.
	                    				intent.putExtra("temp_doctor_visit", new TempDoctorVisit(null, doctorVisit, rcpaRequired, false, false));
	                                    startActivity(intent);
	                                    finish();
	                                }
	
	                                @Override
	                                public void onNegative(MaterialDialog dialog) {
	                                	toast("Doctor visit will not be save.");
	                                	finish();
	                                }
	
	                                @Override
	                                public void onNeutral(MaterialDialog dialog) {
	
	                                }
	                            }).build().show();


                    }else if(!NorviroSessionManager.getNorviroSession(getApplicationContext()).getUser().getJobRole().equals("TM") 
                    			|| Doctor.Classification.NON_CORE == doctorVisit.getDoctor().getClassification()
                    			|| rcpaRequired.equalsIgnoreCase("1")){

                    		  // Optional-RCPA dialog. "Yes" goes to AddDoctorVisitRCPA the same
                    		  // way as the mandatory dialog, and "No" saves the visit here with a
                    		  // fresh update time.
                    		  new MaterialDialog.Builder(this).title("RCPA")
                    				.content("Do you want to add RCPA for doctor?")
                    				.positiveText(R.string.button_yes)
                    				.negativeText(R.string.button_no)
                    				.callback(new MaterialDialog.ButtonCallback() {
                    					@Override
	                                        public void onPositive(MaterialDialog dialog) {
	
	                                            Intent intent = new Intent(ReportVisitActivity.this, AddDoctorVisitRCPA.class);
	                                            intent.putExtra("temp_doctor_visit", new TempDoctorVisit(null, doctorVisit, rcpaRequired, false, false));
	                                            startActivity(intent);
	                                            finish();
	                                        }
	
	                                        @Override
	                                        public void onNegative(MaterialDialog dialog) {
	                                            toast("Saving Doctor Visit");
	                                            mVisit.setUpdateTime(System.currentTimeMillis());
	                                            new SaveDataTask().execute();
	                                        }
	
	                                        @Override
	                                        public void onNeutral(MaterialDialog dialog) {
	
	                                        }
	                                    }).build().show();

                    }

                } else {
                   // Unchecking visited on a doctor visit needs confirmation. "Yes" stores visited
                   // as 0 and saves. "No" leaves the screen open with nothing stored.
                   new MaterialDialog.Builder(this)
                            .title("Doctor Visit")
                            .content("Do you want mark doctor unvisited?")
                            .positiveText(R.string.button_yes)
                            .negativeText(R.string.button_no)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    mVisit.setVisited(0);
                                    mVisit.setSynced(0);
                                        toast("Saving Doctor Visit");
                                        mVisit.setUpdateTime(System.currentTimeMillis());
                                        new SaveDataTask().execute();

                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {


                                }

                                @Override
                                public void onNeutral(MaterialDialog dialog) {

                                }
                            }).build().show();

                }

            } else {

                // Chemist and other visit types skip every dialog: remarks are set again from the
                // text box and the visit is saved at once.
                mVisit.setRemarks(null);
                if (!TextUtils.isEmpty(mTextRemarks.getText())) {
                    mVisit.setRemarks(mTextRemarks.getText().toString());
                }

                mVisit.setUpdateTime(System.currentTimeMillis());

                new SaveDataTask().execute();

            }


        }
    }

    /**
     * Every exit path calls this method. The launching intent comes back as RESULT_OK only after a
     * successful save; otherwise the result stays at Android's default, RESULT_CANCELED.
     */
    @Override
    public void finish() {
        if (isSavedSuccessfully) {
            Intent resultIntent = getIntent();
            setResult(Activity.RESULT_OK, resultIntent);
        }
        super.finish();
    }

    /**
     * The back press closes the screen through finish(), so the saved flag is reported here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The up arrow closes the screen through finish() before the default up navigation runs.
     */
    @Override
    public boolean onNavigateUp() {
        finish();
        return super.onNavigateUp();
    }

    /**
     * A new ModelService is made on every start. If construction throws, service keeps its
     * previous value, which is null on the first start, and a later update fails inside
     * SaveDataTask's catch.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            service = new ModelService(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "Error in starting Report Visit Activity", e);
        }

    }

    /**
     * Handles the four picker results. Results other than RESULT_OK leave all slots unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MANAGER_PICKER:
                    // Slot 0 is compared with slots 1 to 3 by reference id. For example, if
                    // manager "M1" is already in slot 2, picking "M1" here shows a toast and
                    // empties slot 0.
                    mPickedManager = (Manager) data.getSerializableExtra("picked_item");
                    if (mPickedManager != null) {
                    	if ((mPickedManager1 != null && mPickedManager.getReferenceId().equals(mPickedManager1.getReferenceId()))||
                    			(mPickedManager2 != null && mPickedManager.getReferenceId().equals(mPickedManager2.getReferenceId()))||
                    			(mPickedManager3 != null && mPickedManager.getReferenceId().equals(mPickedManager3.getReferenceId()))) {
                    		toast("This Joinee already been added");
                    		mPickedManager = null;
                    		// A duplicate returns early, so super.onActivityResult is skipped and
                    		// the picker keeps whatever title it had before.
                    		return;
                    	}
                        mPickerManager.setTitle(mPickedManager.getName());
                        // Accepting a pick reveals the next picker. This chain is how joinees 2 to
                        // 4 become reachable.
                        mPickerManager1.setVisibility(View.VISIBLE);


                    }
                    break;
                case REQUEST_CODE_MANAGER_PICKER_1:
                    // Slot 1 is compared only against slot 0.
                    mPickedManager1 = (Manager) data.getSerializableExtra("picked_item");
                    if (mPickedManager1 != null) {
                    	if (mPickedManager != null && mPickedManager1.getReferenceId().equals(mPickedManager.getReferenceId())) {
                    		toast("This Joinee already been added");
                    		mPickedManager1 = null;
                    		return;
                    	}
                        mPickerManager1.setTitle(mPickedManager1.getName());

                        mPickerManager2.setVisibility(View.VISIBLE);
                    }
                    break;    
                case REQUEST_CODE_MANAGER_PICKER_2:
                    // Slot 2 is compared against slots 0 and 1, and accepting a pick reveals the
                    // last picker.
                    mPickedManager2 = (Manager) data.getSerializableExtra("picked_item");
                    if (mPickedManager2 != null) {
                    	if ((mPickedManager != null && mPickedManager2.getReferenceId().equals(mPickedManager.getReferenceId()))||
                    			(mPickedManager1 != null && mPickedManager2.getReferenceId().equals(mPickedManager1.getReferenceId()))) {
                    		 toast("This Joinee already been added");
                    		 mPickedManager2 = null;
                    		 return;
                    	}
                        mPickerManager2.setTitle(mPickedManager2.getName());

                        mPickerManager3.setVisibility(View.VISIBLE);
                    }
                    break;    
                case REQUEST_CODE_MANAGER_PICKER_3:
                    // Slot 3 is compared against slots 0 to 2. It is the last slot, so no further
                    // picker is revealed.
                    mPickedManager3 = (Manager) data.getSerializableExtra("picked_item");
                    if (mPickedManager3 != null) {
                    	if ((mPickedManager != null && mPickedManager3.getReferenceId().equals(mPickedManager.getReferenceId()))||
                    			(mPickedManager1 != null && mPickedManager3.getReferenceId().equals(mPickedManager1.getReferenceId()))||
                    			(mPickedManager2 != null && mPickedManager3.getReferenceId().equals(mPickedManager2.getReferenceId()))) {
                    		toast("This Joinee already been added");
                    		mPickedManager3 = null;
                    		return;
                    	}
                        mPickerManager3.setTitle(mPickedManager3.getName());

                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs service.update(mVisit) off the UI thread and shows a progress dialog while it runs.
     * Success closes the screen, and for chemist visits it first opens ChemistVisitActivity.
     */
    private class SaveDataTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog("Saving data..\nPlease wait..", false);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Any exception from update, including a missing service, is logged and turned into
            // false, so the UI thread never sees the exception.
            Boolean result = false;
            try {

                service.update(mVisit);

                result = true;
            } catch (Exception e) {
                Log.e(TAG, "Error while reporting visit", e);
            }
            return result;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissProgressDialog();

            if (result) {
                // Setting the flag before finish() is called is what makes finish() return
                // RESULT_OK.
                isSavedSuccessfully = true;

                if (mVisit instanceof DoctorVisit) {
                    finish();
                }

                // After a successful chemist save, ChemistVisitActivity is started with the saved
                // visit as its "chemist_visit" extra. FLAG_ACTIVITY_NEW_TASK is set on that
                // intent.
                if (mVisit instanceof ChemistVisit) {
                    toast("Data Saved, Please enter RCPA");
                    Intent intent = new Intent(ReportVisitActivity.this, ChemistVisitActivity.class);
                    intent.putExtra("chemist_visit", mVisit);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }

                finish();
                toast("Data saved successfully.");


            } else {
                // On failure, the screen stays open with its current state, so the user can press
                // save again.
                toast("Sorry, having some trouble in processing your request..\nPlease try later.");
            }

        }

    }


}
