/*
 * Collects one doctor prescription (Rx) record for the chemist visit passed in through the intent,
 * and saves it. Each picker opens a separate picker activity, and the picked item comes back
 * through onActivityResult into one of the mPicked fields. Those fields decide which pickers may
 * open next, so selections run in a fixed order: territory, beat, doctor, own brand, then
 * competition brands 1 to 4. save validates the fields, copies them into a ChemistVisitDoctorRx
 * and hands it to SaveDataTask. The task writes it through the service created in onStart, then
 * closes the screen with RESULT_OK when the write succeeds.
 */
package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.Competition1Brand;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.List;

/**
 * A form screen whose picker and button listeners are attached in onCreate; the class-level
 * onClick only reacts to two view ids.
 */
public class AddChemistVisitDoctorRxOldActivity extends 
	AbstractAsyncActivity implements View.OnClickListener {

	protected static final String TAG = //
			LogUtils.makeLogTag(AddChemistVisitDoctorRxActivity.class);
	
	/**
	 * Only these characters can be typed into the prescription count fields, so save parses either
	 * plain digits or skips an empty field.
	 */
	private static final String DIGITS = "0123456789";
	/**
	 * Each picker has its own request code so onActivityResult can tell which selection a returned
	 * item belongs to; the codes must stay distinct.
	 */
	private static final int REQUEST_CODE_TERRITORY_PICKER = 8;
	private static final int REQUEST_CODE_BEAT_PICKER = 1;
	private static final int REQUEST_CODE_DOCTOR_PICKER = 2;
	private static final int REQUEST_CODE_OWN_BRAND_PICKER = 3;
	private static final int REQUEST_CODE_COMP1_PICKER = 4;
	private static final int REQUEST_CODE_COMP2_PICKER = 5;
	private static final int REQUEST_CODE_COMP3_PICKER = 6;
	private static final int REQUEST_CODE_COMP4_PICKER = 7;
	
	/**
	 * The parent visit read from the "chemist_visit" extra; its reference id or local id links the
	 * Rx to it and scopes the duplicate check.
	 */
	private ChemistVisit mVisit;
	
	private PickerView mTerritoryPicker;
	private PickerView mBeatPicker;
	private PickerView mDoctorPicker;
	private PickerView mOwnBrandPicker;
	private PickerView mComp1BrandPicker;
	private PickerView mComp2BrandPicker;
	private PickerView mComp3BrandPicker;
	private PickerView mComp4BrandPicker;
	
	private EditText mOwnBrandNoOfPres;
	private EditText mComp1BrandNoOfPres;
	private EditText mComp2BrandNoOfPres;
	private EditText mComp3BrandNoOfPres;
	private EditText mComp4BrandNoOfPres;
	
	/**
	 * Current selections; a null field blocks the pickers that depend on it and makes save stop
	 * with an animation.
	 */
	private Territory mPickedTerritory;
	private Beat mPickedBeat;
	private Doctor mPickedDoctor;
	private Brand mPickedOwnBrand;
	private Competition1Brand mPickedComp1Brand;
	private Competition1Brand mPickedComp2Brand;
	private Competition1Brand mPickedComp3Brand;
	private Competition1Brand mPickedComp4Brand;
	
	/**
	 * Created anew in each onStart and used by SaveDataTask in the background.
	 */
	private NorviroService service;

	/**
	 * Set only after a successful background save; finish reads it to decide whether to report
	 * RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;

	/**
	 * Rebuilt from scratch on every save call, then read by SaveDataTask.doInBackground.
	 */
	private ChemistVisitDoctorRx mChemistVisitDoctorRx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_chemist_doctor_rx_old);
		
		mVisit = (ChemistVisit) getIntent().getSerializableExtra("chemist_visit");
		
		mTerritoryPicker = (PickerView)findViewById(R.id.add_chemist_doctor_rx_territory_picker);
		mBeatPicker = (PickerView)findViewById(R.id.add_chemist_doctor_rx_beat_picker);
		
		mTerritoryPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), PickerTerritoryActivity.class);
	    		startActivityForResult(intent, REQUEST_CODE_TERRITORY_PICKER);
			}
		});
		
		// Beats are listed per territory, so the territory's reference id is passed and a missing
		// territory only shakes the territory picker.
		mBeatPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mPickedTerritory == null) {
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mTerritoryPicker);
				} else {
					Intent intent = new Intent(getApplicationContext(), PickerBeatActivity.class);
		    		intent.putExtra("territory_ref_id", mPickedTerritory.getReferenceId());
		    		startActivityForResult(intent, REQUEST_CODE_BEAT_PICKER);
				}
				
			}
		});
		
		mDoctorPicker = (PickerView)findViewById(R.id.add_chemist_doctor_rx_doctor_picker);
		// Doctors are listed per beat, so no doctor picker opens until a beat is picked.
		mDoctorPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPickedBeat == null) {
					toast("Please select Beat to pick a Doctor");
				} else {
					Intent intent = new Intent(getApplicationContext(), PickerDoctorActivity.class);
		    		intent.putExtra("beat_ref_id", mPickedBeat.getReferenceId());
		    		startActivityForResult(intent, REQUEST_CODE_DOCTOR_PICKER);
				}
			}
		});
		
		mOwnBrandPicker = (PickerView)findViewById(R.id.add_chemist_doctor_rx_own_brand_picker);
		mOwnBrandPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The duplicate Rx check matches on the picked doctor, so the doctor must be
				// picked first.
				if (mPickedDoctor == null) {
					toast("Please select Doctor to pick a Brand");
				} else {
					Intent intent = new Intent(getApplicationContext(), PickerBrandActivity.class);
		    		startActivityForResult(intent, REQUEST_CODE_OWN_BRAND_PICKER);
				}
			}
		});
		
		mComp1BrandPicker = (PickerView)findViewById(R.id.add_chemist_doctor_rx_comp_brand1_picker);
		// Competition brands are listed against the picked own brand, passed as "brand_ref_id"
		// with brand_type 1.
		mComp1BrandPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPickedOwnBrand == null) {
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mOwnBrandPicker);
				} else {
					Intent intent = new Intent(getApplicationContext(), PickerCompetitionBrandActivity.class);
		    		intent.putExtra("brand_type", 1);
		    		intent.putExtra("brand_ref_id", mPickedOwnBrand.getReferenceId());
		    		startActivityForResult(intent, REQUEST_CODE_COMP1_PICKER);
				}
			}
		});
		
		mComp2BrandPicker = (PickerView)findViewById(R.id.add_chemist_doctor_rx_comp_brand2_picker);
		// Slot 2 opens only after slot 1 is filled, and slots 3 and 4 follow the same rule, so
		// competition brands fill in order.
		mComp2BrandPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPickedOwnBrand == null) {
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mOwnBrandPicker);
				} else if (mPickedComp1Brand == null) {
					toast("Please enter comp 1 brand before this");
				} else {
					Intent intent = new Intent(getApplicationContext(), PickerCompetitionBrandActivity.class);
		    		intent.putExtra("brand_type", 1);
		    		intent.putExtra("brand_ref_id", mPickedOwnBrand.getReferenceId());
		    		startActivityForResult(intent, REQUEST_CODE_COMP2_PICKER);
				}
			}
		});
		
		mComp3BrandPicker = (PickerView)findViewById(R.id.add_chemist_doctor_rx_comp_brand3_picker);
		mComp3BrandPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPickedOwnBrand == null) {
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mOwnBrandPicker);
				} else if (mPickedComp2Brand == null) {
					toast("Please enter comp 2 brand before this");
				} else {
					Intent intent = new Intent(getApplicationContext(), PickerCompetitionBrandActivity.class);
		    		intent.putExtra("brand_type", 1);
		    		intent.putExtra("brand_ref_id", mPickedOwnBrand.getReferenceId());
		    		startActivityForResult(intent, REQUEST_CODE_COMP3_PICKER);
				}
			}
		});
		
		mComp4BrandPicker = (PickerView)findViewById(R.id.add_chemist_doctor_rx_comp_brand4_picker);
		mComp4BrandPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPickedOwnBrand == null) {
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mOwnBrandPicker);
				} else if (mPickedComp3Brand == null) {
					toast("Please enter comp 3 brand before this");
				} else {
					Intent intent = new Intent(getApplicationContext(), PickerCompetitionBrandActivity.class);
		    		intent.putExtra("brand_type", 1);
		    		intent.putExtra("brand_ref_id", mPickedOwnBrand.getReferenceId());
		    		startActivityForResult(intent, REQUEST_CODE_COMP4_PICKER);
				}
			}
		});
		
		Button btnCancel = (Button)findViewById(R.id.add_chemist_doctor_rx_btn_cancel);
		// Leaving without a successful save reports no RESULT_OK to the caller.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnSave = (Button)findViewById(R.id.add_chemist_doctor_rx_btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
		
		mOwnBrandNoOfPres = (EditText)findViewById(R.id.add_chemist_doctor_rx_own_brand_no_of_pres);
		mComp1BrandNoOfPres = (EditText)findViewById(R.id.add_chemist_doctor_rx_comp1_brand_no_of_pres);
		mComp2BrandNoOfPres = (EditText)findViewById(R.id.add_chemist_doctor_rx_comp2_brand_no_of_pres);
		mComp3BrandNoOfPres = (EditText)findViewById(R.id.add_chemist_doctor_rx_comp3_brand_no_of_pres);
		mComp4BrandNoOfPres = (EditText)findViewById(R.id.add_chemist_doctor_rx_comp4_brand_no_of_pres);
		
		// Each field gets its own digits-only key listener, which stops signs, spaces and decimal
		// points from being entered.
		mOwnBrandNoOfPres.setKeyListener(DigitsKeyListener.getInstance(DIGITS));
		mComp1BrandNoOfPres.setKeyListener(DigitsKeyListener.getInstance(DIGITS));
		mComp2BrandNoOfPres.setKeyListener(DigitsKeyListener.getInstance(DIGITS));
		mComp3BrandNoOfPres.setKeyListener(DigitsKeyListener.getInstance(DIGITS));
		mComp4BrandNoOfPres.setKeyListener(DigitsKeyListener.getInstance(DIGITS));
		
		resetActionBar();

	}
	
	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	/**
	 * Matches the clicked view's id against cancel and save ids and runs finish or save for a
	 * match.
	 */
	@Override
	public void onClick(View v) {

		if (R.id.add_chemist_visit_btn_cancel == v.getId()) {
			finish();
		}
		
		if (R.id.add_chemist_visit_btn_save == v.getId()) {
			save();
		}
		
	}

	/**
	 * The caller's own intent is returned with RESULT_OK only when isSavedSuccessfully is true;
	 * otherwise no result is set here.
	 */
	@Override
	public void finish() {
		
		if (isSavedSuccessfully) {
			Intent intent = getIntent();
			setResult(Activity.RESULT_OK, intent);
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
		finish();
		return super.onNavigateUp();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		try {
			// A failure to create the service is only logged, leaving the field as it was.
			service = new ModelService(getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, "Error creating database service", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled pickers are ignored, so the earlier selection and title stay in place.
		if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
           		case REQUEST_CODE_TERRITORY_PICKER:
           			// A new territory clears the beat and doctor and restores their prompts, since
           			// those belonged to the old territory.
           			mPickedTerritory = (Territory) data.getSerializableExtra("picked_item");
           			if (mPickedTerritory != null) {
	           			mTerritoryPicker.setTitle(mPickedTerritory.getName());
	           			mPickedBeat = null;
	           			mBeatPicker.setTitle(getString(R.string.chemist_label_select_beat));
	           			mPickedDoctor = null;
	           			mDoctorPicker.setTitle(getString(R.string.chemist_label_select_doctor));
	           		}
           			break;
           		case REQUEST_CODE_BEAT_PICKER:
           			mPickedBeat = (Beat) data.getSerializableExtra("picked_item");
           			if (mPickedBeat != null) {
	           			mBeatPicker.setTitle(mPickedBeat.getName());
           			}
           			break;
           		case REQUEST_CODE_DOCTOR_PICKER:
           			mPickedDoctor = (Doctor)data.getSerializableExtra("picked_item");
           			if (mPickedDoctor != null) {
	           			mDoctorPicker.setTitle(mPickedDoctor.getName());
           			}
           			break;
           		case REQUEST_CODE_OWN_BRAND_PICKER:
           			// A brand is accepted only if this visit has no Rx for the same doctor and
           			// brand pair.
           			mPickedOwnBrand = (Brand)data.getSerializableExtra("picked_item");
           			if (mPickedOwnBrand != null) {
	           			//check if RX is already added for 
           				//this brand for this doctor
	           			try {
	           				NorviroService service = new ModelService(getApplicationContext());
	           				List<ChemistVisitDoctorRx> result = null;
	           				// Visits with a reference id are searched by it, skipping rows whose
	           				// deleted value is "0"-excluded; visits without one are searched by
	           				// their local id as a string.
	           				if (StringUtils.hasText(mVisit.getReferenceId())) {
	           					result = service.find(ChemistVisitDoctorRx.class, 
	    	        					new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class)
	    	        					.where("chemistVisitRefId", mVisit.getReferenceId())
	    	        					.where("deleted", "0"));
		           			} else {
	           					result = service.find(ChemistVisitDoctorRx.class, 
	    	        					new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class)
	    	        					.where("chemistVisitLocalRefId", String.valueOf(mVisit.getId())));
	           				}
		           			// Example: picking brand B for doctor D when the visit already has an
		           			// Rx with own brand B and doctor D shows a toast, clears the pick and
		           			// returns, so the picker title stays unchanged.
		           			for (ChemistVisitDoctorRx rcpa : result) {
		           				if (mPickedOwnBrand.getReferenceId().equals(rcpa.getOwnBrandRefId()) 
		           						&& mPickedDoctor.getReferenceId().equals(rcpa.getDoctorRefId())) {
		           					toast("Rx already added for this doctor brand combination");
		           					mPickedOwnBrand = null;
		           					return;
		           				}
		           			}
	           			} catch (Exception e) {}
	           			
           				mOwnBrandPicker.setTitle(mPickedOwnBrand.getName());
           			}
           			break;
           		case REQUEST_CODE_COMP1_PICKER:
           			// The old value is kept so a clashing re-pick can be undone without losing the
           			// earlier choice.
           			Competition1Brand previousComp1Brand = mPickedComp1Brand;
           			mPickedComp1Brand = (Competition1Brand)data.getSerializableExtra("picked_item");
           			if (mPickedComp1Brand != null) {
           				// A re-picked brand 1 must differ from any brand already picked below it.
           				if ((mPickedComp2Brand != null && mPickedComp1Brand.getReferenceId()
           						.equals(mPickedComp2Brand.getReferenceId()))
           						|| (mPickedComp3Brand != null && mPickedComp1Brand.getReferenceId()
           						.equals(mPickedComp3Brand.getReferenceId()))
           						|| (mPickedComp4Brand != null && mPickedComp1Brand.getReferenceId()
           						.equals(mPickedComp4Brand.getReferenceId()))) {
           					toast("This competition brand has already been selected below");
           					mPickedComp1Brand = previousComp1Brand;
           					return;
           				}
	           			mComp1BrandPicker.setTitle(mPickedComp1Brand.getName());
           			}
           			break;
           		case REQUEST_CODE_COMP2_PICKER:
           			// A new slot 2 brand must differ from slot 1; on a clash the slot is emptied
           			// rather than restored.
           			mPickedComp2Brand = (Competition1Brand)data.getSerializableExtra("picked_item");
           			if (mPickedComp2Brand != null) {
           				if (mPickedComp2Brand.getReferenceId()
           						.equals(mPickedComp1Brand.getReferenceId())) {
           					toast("This competition brand has already been selected above");
           					mPickedComp2Brand = null;
           					return;
           				}
	           			mComp2BrandPicker.setTitle(mPickedComp2Brand.getName());
           			}
           			break;
           		case REQUEST_CODE_COMP3_PICKER:
           			mPickedComp3Brand = (Competition1Brand)data.getSerializableExtra("picked_item");
           			if (mPickedComp3Brand != null) {
           				// Slot 3 is checked against slots 1 and 2, both of which the click guards
           				// require to be filled first.
           				if (mPickedComp3Brand.getReferenceId()
           						.equals(mPickedComp1Brand.getReferenceId())
           						|| mPickedComp3Brand.getReferenceId()
           						.equals(mPickedComp2Brand.getReferenceId())) {
           					toast("This competition brand has already been selected above");
           					mPickedComp3Brand = null;
           					return;
           				}
	           			mComp3BrandPicker.setTitle(mPickedComp3Brand.getName());
           			}
           			break;
           		case REQUEST_CODE_COMP4_PICKER:
           			mPickedComp4Brand = (Competition1Brand)data.getSerializableExtra("picked_item");
           			if (mPickedComp4Brand != null) {
	           			// Slot 4 is checked against all three slots above it; a clash empties slot
	           			// 4 and leaves its title unchanged.
	           			if (mPickedComp4Brand.getReferenceId()
	       						.equals(mPickedComp1Brand.getReferenceId())
	       						|| mPickedComp4Brand.getReferenceId()
	       						.equals(mPickedComp2Brand.getReferenceId())
	       						|| mPickedComp4Brand.getReferenceId()
	       						.equals(mPickedComp3Brand.getReferenceId())) {
	       					toast("This competition brand has already been selected above");
	       					mPickedComp4Brand = null;
	       					return;
	       				}
	           			mComp4BrandPicker.setTitle(mPickedComp4Brand.getName());
           			}
           			break;
            }
        }
		
		// Reached only when no branch returned early above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Validation stops at the first missing required field, in order beat, doctor, own brand, and
	 * shakes that picker. For example, with a beat but no doctor, only the doctor picker animates
	 * and nothing is saved.
	 */
	private void save() {
		
		mChemistVisitDoctorRx = new ChemistVisitDoctorRx();

		if (mPickedBeat == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mBeatPicker);
			return;
		} else if (mPickedDoctor == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mDoctorPicker);
			return;
		} else if (mPickedOwnBrand == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mOwnBrandPicker);
			return;
		}
		
		// Both visit keys are stored, matching the two keys the duplicate check queries, so an Rx
		// can be found whether or not the visit has a reference id.
		mChemistVisitDoctorRx.setChemistVisitRefId(mVisit.getReferenceId());
		mChemistVisitDoctorRx.setChemistVisitLocalRefId(mVisit.getId());
		
		if (mPickedBeat != null) {
			mChemistVisitDoctorRx.setBeatRefId(mPickedBeat.getReferenceId());
		}
		if (mPickedDoctor != null) {
			mChemistVisitDoctorRx.setDoctorRefId(mPickedDoctor.getReferenceId());
		}
		if (mPickedOwnBrand != null) {
			mChemistVisitDoctorRx.setOwnBrandRefId(mPickedOwnBrand.getReferenceId());
		}
		// Competition brands are optional; an empty slot leaves its reference id unset on the
		// record.
		if (mPickedComp1Brand != null) {
			mChemistVisitDoctorRx.setCompetitionBrand1RefId(mPickedComp1Brand.getReferenceId());
		}
		if (mPickedComp2Brand != null) {
			mChemistVisitDoctorRx.setCompetitionBrand2RefId(mPickedComp2Brand.getReferenceId());
		}
		if (mPickedComp3Brand != null) {
			mChemistVisitDoctorRx.setCompetitionBrand3RefId(mPickedComp3Brand.getReferenceId());
		}
		if (mPickedComp4Brand != null) {
			mChemistVisitDoctorRx.setCompetitionBrand4RefId(mPickedComp4Brand.getReferenceId());
		}

		// Counts are optional too; an empty field leaves the count unset instead of parsing an
		// empty string.
		if (!TextUtils.isEmpty(mOwnBrandNoOfPres.getText())) {
			mChemistVisitDoctorRx.setOwnBrandNoOfPrescription(Integer.valueOf(mOwnBrandNoOfPres.getText().toString()));
		}
		if (!TextUtils.isEmpty(mComp1BrandNoOfPres.getText())) {
			mChemistVisitDoctorRx.setCompetitionBrand1NoOfPrescription(Integer.valueOf(mComp1BrandNoOfPres.getText().toString()));
		}
		if (!TextUtils.isEmpty(mComp2BrandNoOfPres.getText())) {
			mChemistVisitDoctorRx.setCompetitionBrand2NoOfPrescription(Integer.valueOf(mComp2BrandNoOfPres.getText().toString()));
		}
		if (!TextUtils.isEmpty(mComp3BrandNoOfPres.getText())) {
			mChemistVisitDoctorRx.setCompetitionBrand3NoOfPrescription(Integer.valueOf(mComp3BrandNoOfPres.getText().toString()));
		}
		if (!TextUtils.isEmpty(mComp4BrandNoOfPres.getText())) {
			mChemistVisitDoctorRx.setCompetitionBrand4NoOfPrescription(Integer.valueOf(mComp4BrandNoOfPres.getText().toString()));
		}
		
		// The visit's daily activity reference is copied so the Rx can be grouped with the same
		// day's activity.
		mChemistVisitDoctorRx.setDailyActivityRefId(mVisit.getDailyActivityRefId());
		
		// Runs the save off the main thread; the record is complete at this point.
		new SaveDataTask().execute();
	}

	/**
	 * Saves the doctor Rx in the background
	 **/
	private class SaveDataTask extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}
		
		/**
		 * Reports true only when service.save returns without throwing; any exception is logged
		 * and yields false.
		 */
		protected Boolean doInBackground(String... data) {

			Boolean result = false;
			
			try {
				service.save(mChemistVisitDoctorRx);
				result = true;
			} catch (Exception e) {
				Log.e(TAG, "Error while saving chemist visit doctor rx", e);
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {

			// Runs on the main thread after the background save, so the dialog opened in
			// onPreExecute is always dismissed first.
			dismissProgressDialog();

			if (result) {
				// The flag must be set before finish, because finish reads it to return RESULT_OK.
				isSavedSuccessfully = true;
				finish();
				toast("Data saved, Add POB");
				
			} else {
				// On failure the screen stays open with its selections, so the user can press save
				// again, which builds a fresh record.
				toast("Sorry, having some trouble in processing your request..\nPlease try later.");
			}
		}
	}

}
