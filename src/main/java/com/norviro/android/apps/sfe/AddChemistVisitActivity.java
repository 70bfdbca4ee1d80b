/*
 * Records a chemist visit against a daily plan passed in the intent: it either creates a visit or
 * edits one passed as "chemist_visit". onCreate wires the pickers and toggles. Picker screens
 * return their choices through onActivityResult into the mPicked fields. save validates those
 * picks, copies them and the plan's date into the visit, stamps GPS data, then SaveDataTask writes
 * the visit off the UI thread and opens ChemistVisitActivity. The territory picker is shown only
 * when a stored chemist carries a territory reference, and then a territory must be picked before
 * the chemist picker opens.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.andriod.lib.masterblatser.widget.ToggleButton;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.util.Date;
import java.util.List;

public class AddChemistVisitActivity extends AbstractAsyncActivity implements
		View.OnClickListener {
	private static final String TAG = LogUtils
			.makeLogTag(AddChemistVisitActivity.class);
	/**
	 * Request codes let onActivityResult tell which picker returned.
	 */
	private static final int REQUEST_CODE_TERRITORY_PICKER = 1;
	private static final int REQUEST_CODE_CHEMIST_PICKER = 2;
	private static final int REQUEST_CODE_MANAGER_PICKER = 3;

	private ToggleButton btnHasVisited, btnJoinVisit;
    private TextView mTextRemarks;
	private Button btnCancel, btnSave;
	private PickerView mPickerTerritory, mPickerChemist, mPickerManager;
	private Territory mPickedTerritory;
	private Chemist mPickedChemist;
	private Manager mPickedManager;

    /**
     * Mirrors the join toggle; it drives the manager picker's visibility and whether save demands
     * a manager.
     */
    private boolean isJoined = false;

	/**
	 * Created in onCreate and created again in onStart if that failed; SaveDataTask uses this same
	 * instance.
	 */
	NorviroService service;
	private ChemistVisit mVisit;
	/**
	 * Supplies the visit date, the date as a long and the daily activity reference on save, and
	 * the date for the duplicate-chemist check.
	 */
	private DailyActivity mMonthlyPlan;
    private boolean isVisited = false;
    /**
     * True only when the GPS_TRACKING system value equals "1" ignoring case; it stays false if the
     * lookup throws.
     */
    private boolean gpsEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_chemist_visit);
		// A non-null visit puts the screen in edit mode; resetActionBar later fills the form from
		// it.
		this.mVisit = (ChemistVisit) getIntent().getSerializableExtra(
				"chemist_visit");
		this.mMonthlyPlan = (DailyActivity) getIntent().getSerializableExtra(
				"monthly_plan");
		btnHasVisited = (ToggleButton) findViewById(R.id.add_chemist_visit_visited_btn);
		btnJoinVisit = (ToggleButton) findViewById(R.id.add_chemist_visit_joined_visit_btn);
		btnCancel = (Button) findViewById(R.id.add_chemist_visit_btn_cancel);
		btnSave = (Button) findViewById(R.id.add_chemist_visit_btn_save);
		mTextRemarks = (EditText) findViewById(R.id.add_doc_visit_remarks);

        // Stays false when no chemist is stored or the chemist found has a null or empty territory
        // reference.
        boolean dataUpgraded = false;
		// If this fails, service stays null, so the findOne below throws and is rethrown as a
		// RuntimeException.
		try {
            service = new ModelService(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "Error creating database service", e);
        }

        // Chemists carrying a territory reference mean the territory picker is needed
        try {
        	Chemist chemist = service.findOne(Chemist.class, new NorviroCriteria<Chemist>(Chemist.class));

        	if(chemist != null ) {
        	
        		if(chemist.getTerritoryRefId() == null || "".equals(chemist.getTerritoryRefId())) {
        			dataUpgraded = false;
        		}else {
        			dataUpgraded = true;
        		}
        	}
    		
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }

		mPickerTerritory = (PickerView) findViewById(R.id.add_chemist_visit_territory_picker);
		if(!dataUpgraded) {
			mPickerTerritory.setVisibility(View.GONE);
		}else {
			mPickerTerritory.setVisibility(View.VISIBLE);
		}
		mPickerChemist = (PickerView) findViewById(R.id.add_chemist_visit_chemist_picker);
		mPickerManager = (PickerView) findViewById(R.id.add_chemist_visit_manager_picker);
		
		mPickerManager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerManagerActivity.class),
						REQUEST_CODE_MANAGER_PICKER);
			}
		});
		mPickerTerritory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerTerritoryActivity.class),
						REQUEST_CODE_TERRITORY_PICKER);

			}
		});
		// The listener keeps a snapshot of dataUpgraded to decide whether a territory must be
		// picked first.
		mPickerChemist.setOnClickListener(new ChemistPickerListener(dataUpgraded));
		btnHasVisited.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				isVisited = on;
			}
		});
		btnJoinVisit.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				isJoined = on;
				// Hiding the picker does not clear mPickedManager, and save stores any non-null
				// manager whatever the toggle says.
				mPickerManager.setVisibility(isJoined ? View.VISIBLE
						: View.GONE);
			}
		});
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
        // Must run after the toggles are wired, because in edit mode it calls displayData, which
        // sets them.
        resetActionBar();

        try {
            gpsEnabled = BaseService.getSystemValue(getApplicationContext(),
                    "GPS_TRACKING", "0").equalsIgnoreCase("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls getLocation on every resume when tracking is on and checkGpsStatus passes, so
		// setGps may already find mlocation filled.
		if(gpsEnabled && checkGpsStatus()){
			getLocation();
		}

	}

	/**
	 * Fills the form from mVisit and disables the chemist and territory pickers so neither can
	 * change while editing. Each title is set in its own try, so a missing territory or chemist
	 * blanks only that title. mPickedTerritory is not set, so save keeps the visit's existing
	 * territory reference.
	 */
	public void displayData() {
        try {
            if (this.mVisit.getVisited() == 1) {
                isVisited = true;
                btnHasVisited.setToggleOn();
            } else {
                btnHasVisited.setToggleOff();
            }
            // Lets save pass its chemist check without the user picking again.
            mPickedChemist = mVisit.getChemist();
            try {
                mPickerTerritory.setTitle(mVisit.getTerritory().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPickerChemist.setEnabled(false);
            try {
                mPickerChemist.setTitle(mVisit.getChemist().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPickerTerritory.setEnabled(false);

            if (this.mVisit.getJoined() == 1) {
                isJoined = true;
                btnJoinVisit.setToggleOn();
                mPickedManager = this.mVisit.getVisitedWithManager();
                // The manager picker is shown only when the stored visit has its manager loaded.
                if (mPickedManager != null) {
                    mPickerManager.setVisibility(View.VISIBLE);
                    mPickerManager
                            .setTitle(mPickedManager != null ? mPickedManager
                                    .getName() : "");
                }

            } else {
                btnJoinVisit.setToggleOff();
            }
        }catch (Exception e){

            e.printStackTrace();

        }
	}

	/**
	 * Only edit mode changes the title and loads data; a new visit keeps the default title.
	 */
	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		if (mVisit != null) {
			getActionBar().setTitle(
					getResources().getString(
							R.string.title_activity_report_chemist_visit));
			displayData();
			return;
		}

	}

	@Override
	public void onClick(View v) {
		// Two separate checks on the clicked view's id; at most one can match.
		if (R.id.add_chemist_visit_btn_cancel == v.getId()) {
			finish();
		}
		if (R.id.add_chemist_visit_btn_save == v.getId()) {
			this.save();
		}
	}

	/**
	 * Resets the visit to latitude 0, longitude 0, GPS status 0 and the current time. The values
	 * are overwritten only when tracking is on, GPS is on and mlocation is non-null. For example,
	 * with tracking off the visit saves as 0/0 with status 0. Status 1 marks coordinates taken
	 * from mlocation.
	 */
	private void setGps(){
	    mVisit.setLatitude(0);
	    mVisit.setLongitude(0);
        mVisit.setReportedTime(new Date().getTime());
        mVisit.setGpsStatus(0);
		if(gpsEnabled) {
			if(checkGpsStatus()){
				getLocation();
				if(mlocation !=null){
                    mVisit.setLatitude(mlocation.getLatitude());
                    mVisit.setLongitude(mlocation.getLongitude());
                    mVisit.setReportedTime(new Date().getTime());
                    mVisit.setGpsStatus(1);
				}
			}else{

				toast("Please Turn-On GPS For Better User Experience.");

			}

		}
    }

	/**
	 * Validation checks the chemist first, then the manager when joined. A failure plays a Tada
	 * animation on the picker concerned and nothing is saved.
	 */
	private void save() {
		if (mVisit == null) {
			mVisit = new ChemistVisit();
		}
        if (mPickedChemist == null) {
            YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerChemist);
        } else if (isJoined
				&& mPickedManager == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerManager);
		} else {

			// Toggle states are stored as 1 or 0.
			mVisit.setJoined(isJoined ? 1 : 0);
			mVisit.setVisited(isVisited ? 1 : 0);
			// Remarks are only overwritten when non-empty, so clearing the field keeps an edited
			// visit's earlier remarks.
			if (!TextUtils.isEmpty(mTextRemarks.getText())) {
                mVisit.setRemarks(mTextRemarks.getText().toString());
            }
			if (mPickedTerritory != null) {
                mVisit.setTerritoryRefId(mPickedTerritory.getReferenceId());
            }
			mVisit.setChemistRefId(mPickedChemist.getReferenceId());
			mVisit.setVisitDate(mMonthlyPlan.getPlanDate());
			mVisit.setVisitDateLong(mMonthlyPlan.getPlanDateLong());
			mVisit.setDailyActivityRefId(mMonthlyPlan.getReferenceId());
			if (mPickedManager != null) {
                mVisit.setVisitedWithManagerRefId(mPickedManager
                        .getReferenceId());
            }

			// Sets synced to 0 on every save, for new and edited visits alike.
			mVisit.setSynced(0);
            setGps();
			new SaveDataTask().execute();
		}
	}

    /**
     * Set only in SaveDataTask's success path. finish then returns RESULT_OK with the launching
     * intent; otherwise no result is set.
     */
    private boolean isSavedSuccessfully = false;
	@Override
	public void finish() {
        if (isSavedSuccessfully) {
            Intent resultIntent = getIntent();
            setResult(RESULT_OK, resultIntent);
        }
       	super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Goes through the overridden finish so any saved result is set before the default up
	 * navigation.
	 */
	@Override
	public boolean onNavigateUp() {
		finish();
		return super.onNavigateUp();
	}

	/**
	 * Retries creating the service if onCreate could not.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
            if (service == null) {
                service = new ModelService(getApplicationContext());
            }
		} catch (Exception e) {
			Log.e(TAG, "Error in starting Add Doctor Visit Activity", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the current picks unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_MANAGER_PICKER:
				mPickedManager = (Manager) data
						.getSerializableExtra("picked_item");
				if (mPickedManager != null) {
                    mPickerManager.setTitle(mPickedManager.getName());
                }
				break;
			case REQUEST_CODE_TERRITORY_PICKER:
				mPickedTerritory = (Territory) data
						.getSerializableExtra("picked_item");


				if (mPickedTerritory != null) {
                    mPickerTerritory.setTitle(mPickedTerritory.getName());
                }
				break;
			case REQUEST_CODE_CHEMIST_PICKER:
				mPickedChemist = (Chemist) data
						.getSerializableExtra("picked_item");

                if (mPickedChemist != null) {
                	
                	// Check for already added Chemist for the day. Only add one per day.
                	try {
                		// Looks up visits on the plan date whose deleted flag is "0". A chemist
                		// already among them is rejected, the pick is cleared, and the method
                		// returns before super.onActivityResult. Query errors are swallowed, so
                		// the pick is then accepted.
                		NorviroService service = new ModelService(getApplicationContext());

                		List<ChemistVisit> chemistVisits = service.find(ChemistVisit.class,
                				new NorviroCriteria<ChemistVisit>(ChemistVisit.class)
                				.where("visitDate",mMonthlyPlan.getPlanDate()).where("deleted", "0"));
                		for(ChemistVisit visit : chemistVisits) {
                			if(mPickedChemist.getReferenceId().equals(visit.getChemistRefId())){
                				toast("Chemist already added for the date");
                				mPickedChemist=null;
                				return;
                			}
                		}

                	}catch (Exception e) {
					}
                	
                	// Shows the name with the city in brackets when one exists, e.g. name Apex and
                	// city Pune give "Apex (Pune)".
                	mPickerChemist.setTitle(mPickedChemist.getName()
							+ (mPickedChemist.getCity() != null ? " ("
									+ mPickedChemist.getCity() + ")" : ""));
				}
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads and writes the activity's mVisit and service fields; the string parameters are unused.
	 */
	private class SaveDataTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(
					"Saving data.." + "\n" + "Please wait..", false);
		}

		@Override
		protected Boolean doInBackground(String... data) {
			Boolean result = false;
			try {
				// An id of 0 marks a visit not yet stored, so it is inserted; any other id updates
				// the existing row.
				if (mVisit.getId() == 0) {
                    service.save(mVisit);
                } else {
                    service.update(mVisit);
                }
				// Success is fixed once the write returns, so a failure in the lookups below is
				// logged but the save still counts as successful.
				result = true;
				if (mVisit.getTerritoryRefId() != null) {
                    mVisit.setTerritory(service.findOne(Territory.class,
                            new NorviroCriteria<Territory>(Territory.class)
                                    .where("referenceId",
                                            mVisit.getTerritoryRefId())));
                }
				// Reloads the related objects so the visit handed to ChemistVisitActivity carries
				// them. The chemist is always looked up; territory and manager only when their
				// reference is non-null.
				mVisit.setChemist(service.findOne(Chemist.class,
						new NorviroCriteria<Chemist>(Chemist.class).where("referenceId",
                                mVisit.getChemistRefId())));
				if (mVisit.getVisitedWithManagerRefId() != null) {
                    mVisit.setVisitedWithManager(service
                            .findOne(Manager.class,
                                    new NorviroCriteria<Manager>(
                                            Manager.class)
                                            .where("referenceId",
                                                    mVisit.getVisitedWithManagerRefId())));
                }

			} catch (Exception e) {
				Log.e(TAG, "Error while saving chemist visit", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();

			// On success the next screen is opened with FLAG_ACTIVITY_NEW_TASK, and finish then
			// sets RESULT_OK because isSavedSuccessfully is already true.
			if (result) {
                isSavedSuccessfully = true;
                toast("Data saved, Add RCPA");
				Intent intent = new Intent(AddChemistVisitActivity.this,ChemistVisitActivity.class);
				intent.putExtra("chemist_visit", mVisit);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AddChemistVisitActivity.this.startActivity(intent);
                finish();
            } else {
                toast("Sorry, having some trouble in processing your request..\nPlease try later.");
            }
		}
	}

	/**
	 * state holds the dataUpgraded value from onCreate.
	 */
	private class ChemistPickerListener implements View.OnClickListener {
		private boolean state = false;

		public ChemistPickerListener(boolean state) {
			this.state = state;
		}

		@Override
		public void onClick(View v) {
			// With territories in use, the chemist picker stays closed until a territory is
			// picked, so getReferenceId below is only reached with a picked territory.
			if (state && mPickedTerritory == null) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerTerritory);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						PickerChemistActivity.class);
				if (state)
					intent.putExtra("territory_ref_id",
							mPickedTerritory.getReferenceId());
				// The flag is passed under the key "data Upgraded", spelled with the space.
				intent.putExtra("data Upgraded", state);

				startActivityForResult(intent,
						REQUEST_CODE_CHEMIST_PICKER);
			}

		}
	}

}
