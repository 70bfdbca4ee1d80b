/*
 * Records one doctor's prescription figures for the chemist visit passed in the launching intent.
 * The user picks territory, beat, doctor and own brand through picker activities started for
 * result, and each picker is gated on the one before it. After a doctor or brand pick,
 * onActivityResult loads the stored RCPA report and message rows for that doctor and brand and
 * shows them. save checks the picks and copies them, together with the numeric fields, into a
 * ChemistVisitDoctorRx. SaveDataTask then writes that model through the service off the main
 * thread, and on success finish hands RESULT_OK back to the caller.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.MobileRcpaMessage;
import com.norviro.android.apps.sfe.model.MobileRcpaReport;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.Date;
import java.util.List;

public class AddChemistVisitDoctorRxActivity extends AbstractAsyncActivity {

	protected static final String TAG = LogUtils
			.makeLogTag(AddChemistVisitDoctorRxActivity.class);
	/**
	 * onActivityResult tells picker results apart only by these request codes, so the values in
	 * use must stay distinct.
	 */
	private static final int REQUEST_CODE_TERRITORY_PICKER = 8;
	private static final int REQUEST_CODE_BEAT_PICKER = 1;
	private static final int REQUEST_CODE_DOCTOR_PICKER = 2;
	private static final int REQUEST_CODE_OWN_BRAND_PICKER = 3;
	private static final int REQUEST_CODE_COMP1_PICKER = 4;
	private static final int REQUEST_CODE_COMP2_PICKER = 5;
	private static final int REQUEST_CODE_COMP3_PICKER = 6;
	private static final int REQUEST_CODE_COMP4_PICKER = 7;
	private PickerView mTerritoryPicker;
	private PickerView mBeatPicker;
	private Beat mPickedBeat;
	private PickerView mDoctorPicker;
	private Doctor mPickedDoctor;
	
	private PickerView mOwnBrandPicker;
	private Brand mPickedOwnBrand;
	private EditText mOwnBrandNoOfPres;
	private EditText mCompBrandSumNoOfPres;
	private EditText etPresQuantity;
	private EditText etPresOwnQuantity;

	private ChemistVisitDoctorRx mChemistVisitDoctorRx;
	private ChemistVisit mVisit;
	private NorviroService service;
	/**
	 * Only SaveDataTask sets this, after a successful write; finish reads it to decide whether to
	 * report RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;

	/**
	 * Limits the count and quantity fields to digit keys, so save only has to parse digits. Input
	 * too long for int still makes Integer.valueOf throw NumberFormatException.
	 */
	private static final String DIGITS = "0123456789";
	private Territory mPickedTerritory;
	@InjectView(R.id.last_month)
	TextView titleLastMonth;
	@InjectView(R.id.second_last_month)
	TextView titleSecondLastMonth;
	@InjectView(R.id.last_own_brand)
	TextView lastOwnBrand;
	@InjectView(R.id.second_last_own_brand)
	TextView secondLastOwnBrand;
	@InjectView(R.id.last_comp_brand)
	TextView lastCompBrand;
	@InjectView(R.id.second_last_comp_brand)
	TextView secondLastCompBrand;
	@InjectView(R.id.show_rcpa_msg)
	LinearLayout showRcpaMSG;
	@InjectView(R.id.rcpa_msg)
	LinearLayout rcpaMSG;
	@InjectView(R.id.rcpa_report)
	LinearLayout rcpaReport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_chemist_doctor_rx);
		// Injection must follow setContentView, because the required lookups search the layout
		// that was just set.
		ButterKnife.inject(this);

		Intent i = getIntent();
		// The visit must be present. save and the duplicate check read its reference id and local
		// id, and the message filter reads its visit date.
		mVisit = (ChemistVisit) i.getSerializableExtra("chemist_visit");

		mTerritoryPicker = (PickerView) findViewById(R.id.add_chemist_doctor_rx_territory_picker);
		mBeatPicker = (PickerView) findViewById(R.id.add_chemist_doctor_rx_beat_picker);
		mTerritoryPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						PickerTerritoryActivity.class);
				startActivityForResult(i, REQUEST_CODE_TERRITORY_PICKER);

			}
		});
		mBeatPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Beat choices are limited by the territory's reference id. Without a territory
				// there is nothing to limit by, so the territory picker is shaken instead.
				if (mPickedTerritory == null) {
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
							.playOn(mTerritoryPicker);
				} else {
					Intent i1 = new Intent(getApplicationContext(),
							PickerBeatActivity.class);
					i1.putExtra("territory_ref_id",
							mPickedTerritory.getReferenceId());
					startActivityForResult(i1, REQUEST_CODE_BEAT_PICKER);
				}

			}
		});
		mDoctorPicker = (PickerView) findViewById(R.id.add_chemist_doctor_rx_doctor_picker);
		mDoctorPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPickedBeat == null) {
					toast("Please select Beat to pick a Doctor");
				} else {
					Intent i1 = new Intent(getApplicationContext(),
							PickerDoctorActivity.class);
					i1.putExtra("beat_ref_id",
							mPickedBeat.getReferenceId());
					startActivityForResult(i1, REQUEST_CODE_DOCTOR_PICKER);
				}

			}
		});
		mOwnBrandPicker = (PickerView) findViewById(R.id.add_chemist_doctor_rx_own_brand_picker);
		mOwnBrandPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A doctor is required before a brand because the duplicate check in
				// onActivityResult compares the new brand together with the picked doctor.
				if (mPickedDoctor == null) {
					toast("Please select Doctor to pick a Brand");
				} else {
					Intent i1 = new Intent(getApplicationContext(),
							PickerBrandActivity.class);
					startActivityForResult(i1, REQUEST_CODE_OWN_BRAND_PICKER);
				}
			}
		});
		((Button) findViewById(R.id.add_chemist_doctor_rx_btn_cancel))
				.setOnClickListener(new View.OnClickListener() {

					// View keeps only one click listener, so this listener and the one below
					// replace the ones ButterKnife.inject attached to the same buttons.
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((Button) findViewById(R.id.add_chemist_doctor_rx_btn_save))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						save();
					}
				});
		mOwnBrandNoOfPres = (EditText) findViewById(R.id.add_chemist_doctor_rx_own_brand_no_of_pres);
		mCompBrandSumNoOfPres = (EditText) findViewById(R.id.add_chemist_doctor_rx_comp_brand_sum_no_of_pres);
		etPresQuantity = (EditText) findViewById(R.id.add_chemist_doctor_rx_pres_quantity);
		etPresOwnQuantity=(EditText) findViewById(R.id.add_chemist_doctor_pres_quantity_own_brand);
		mOwnBrandNoOfPres.setKeyListener(DigitsKeyListener
				.getInstance(DIGITS));
		mCompBrandSumNoOfPres.setKeyListener(DigitsKeyListener
				.getInstance(DIGITS));
		etPresQuantity.setKeyListener(DigitsKeyListener
				.getInstance(DIGITS));
		etPresOwnQuantity.setKeyListener(DigitsKeyListener
				.getInstance(DIGITS));
		resetActionBar();
	}
	
	private void resetActionBar() {
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    getActionBar().setDisplayShowHomeEnabled(true);
	}
	
	@Override
	public void finish() {
		if (isSavedSuccessfully) {
			Intent i = getIntent();
			setResult(RESULT_OK, i);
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
		// A failure here is only logged. The later finds and the save then fail inside their own
		// try blocks.
		try {
			service = new ModelService(
					getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, "Error creating database service", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK skip every branch, but the RCPA refresh below still runs
		// whenever a doctor is already held.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_BEAT_PICKER:
				mPickedBeat = (Beat) data.getSerializableExtra("picked_item");
				if (mPickedBeat != null)
					mBeatPicker.setTitle(mPickedBeat.getName());
				break;
			case REQUEST_CODE_DOCTOR_PICKER:
				mPickedDoctor = (Doctor) data
						.getSerializableExtra("picked_item");
				if (mPickedDoctor != null)
					mDoctorPicker.setTitle(mPickedDoctor.getName());
				break;
			case REQUEST_CODE_OWN_BRAND_PICKER:
				mPickedOwnBrand = (Brand) data
						.getSerializableExtra("picked_item");
				if (mPickedOwnBrand != null){
					// add duplicate check
					try {
						NorviroService service = new ModelService(
								getApplicationContext());
						List<ChemistVisitDoctorRx> rcpaList;
						// A visit that has a server reference id is matched on that id, and only
						// rows not marked deleted count. Otherwise rows are matched on the visit's
						// local id, turned into a string.
						if (StringUtils.hasText(mVisit.getReferenceId()))
							rcpaList = service
									.find(ChemistVisitDoctorRx.class,
											new NorviroCriteria<ChemistVisitDoctorRx>(
													ChemistVisitDoctorRx.class)
													.where("chemistVisitRefId",
															mVisit.getReferenceId())
													.where("deleted",
															"0"));
						else
							rcpaList = service
									.find(ChemistVisitDoctorRx.class,
											new NorviroCriteria<ChemistVisitDoctorRx>(
													ChemistVisitDoctorRx.class)
													.where("chemistVisitLocalRefId",
															String.valueOf(mVisit
																	.getId())));
						// Example: if the visit already has a row with this brand's and this
						// doctor's reference ids, the pick is dropped with a toast. The method
						// then returns before the brand title, the RCPA refresh and the super
						// call.
						for (ChemistVisitDoctorRx rcpa : rcpaList) {
							if (mPickedOwnBrand.getReferenceId().equals(
									rcpa.getOwnBrandRefId()) && mPickedDoctor.getReferenceId().equals(
											rcpa.getDoctorRefId())) {
								toast("Rx already added for this doctor brand combination");
								mPickedOwnBrand=null;
								return;
							}
						}
					} catch (Exception e) {
						// ignore
					}
					mOwnBrandPicker.setTitle(mPickedOwnBrand.getName());
					}
				break;
			case REQUEST_CODE_TERRITORY_PICKER:
				mPickedTerritory = (Territory) data
						.getSerializableExtra("picked_item");
				// Beat and doctor depend on the territory, so a new territory resets both to their
				// prompt titles. The picked brand is kept.
				if (mPickedTerritory != null) {
					mTerritoryPicker.setTitle(mPickedTerritory.getName());
					mPickedBeat = null;
					mBeatPicker.setTitle(getString(R.string.chemist_label_select_beat));
					mPickedDoctor = null;
					mDoctorPicker.setTitle(getString(R.string.chemist_label_select_doctor));
				}
				break;
			}
		}
		// Both panels are hidden first, so figures from an earlier doctor or brand do not stay on
		// screen when the new query finds nothing.
		if (mPickedDoctor != null
				&& (requestCode == REQUEST_CODE_DOCTOR_PICKER || requestCode == REQUEST_CODE_OWN_BRAND_PICKER)) {
			rcpaReport.setVisibility(View.GONE);
			rcpaMSG.setVisibility(View.GONE);
			displayRCPADetails(mPickedDoctor,mPickedOwnBrand);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void save() {
		// A new model is built on each attempt, so nothing from an earlier failed save carries
		// over.
		mChemistVisitDoctorRx = new ChemistVisitDoctorRx();
		// Only the first missing picker is shaken, checked in the order beat, doctor, brand.
		// Territory is not checked here because a beat can only be picked after a territory.
		if (mPickedBeat == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mBeatPicker);
		} else if (mPickedDoctor == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mDoctorPicker);
		}else if (mPickedOwnBrand == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mOwnBrandPicker);
		}else {
			// copy data to model object
			mChemistVisitDoctorRx.setChemistVisitRefId(mVisit
					.getReferenceId());
			mChemistVisitDoctorRx.setChemistVisitLocalRefId(mVisit.getId());
			if (mPickedBeat != null)
				mChemistVisitDoctorRx
						.setBeatRefId(mPickedBeat.getReferenceId());
			if (mPickedDoctor != null)
				mChemistVisitDoctorRx.setDoctorRefId(mPickedDoctor
						.getReferenceId());
			if (mPickedOwnBrand != null)
				mChemistVisitDoctorRx.setOwnBrandRefId(mPickedOwnBrand
						.getReferenceId());
			// Empty fields leave their model value unset. A filled field is parsed as it stands,
			// so "12" becomes 12.
			if (!TextUtils.isEmpty(mOwnBrandNoOfPres.getText())) {
				mChemistVisitDoctorRx.setOwnBrandNoOfPrescription(Integer
						.valueOf(mOwnBrandNoOfPres.getText().toString()));
			}
			if (!TextUtils.isEmpty(mCompBrandSumNoOfPres.getText())) {
				mChemistVisitDoctorRx
						.setCompetitionBrandSumNoOfPrescription(Integer
								.valueOf(mCompBrandSumNoOfPres.getText()
										.toString()));
			}
			
			// The own-brand quantity field goes into presQuantity and the other quantity field
			// into compPresQuantity, both parsed as doubles.
			if (!TextUtils.isEmpty(etPresOwnQuantity.getText())) {
				mChemistVisitDoctorRx.setPresQuantity(Double
						.valueOf(etPresOwnQuantity.getText()
								.toString()));
			}
			
			
			if (!TextUtils.isEmpty(etPresQuantity.getText())) {
				mChemistVisitDoctorRx.setCompPresQuantity(Double
						.valueOf(etPresQuantity.getText()
								.toString()));
			}
			mChemistVisitDoctorRx.setDailyActivityRefId(mVisit
					.getDailyActivityRefId());

			// The task reads mChemistVisitDoctorRx, so the model has to be fully filled before
			// execute.
			new SaveDataTask().execute();
		}
	}

	/**
	 * Its String parameters are not read; the model to store comes from the activity's field.
	 */
	private class SaveDataTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}

		@Override
		protected Boolean doInBackground(String... data) {
			boolean result = true;
			try {
				service.save(mChemistVisitDoctorRx);
			} catch (Exception e) {
				Log.e(TAG, "Error while saving chemist visit doctor rx", e);
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();

			// The flag must be set before finish, because finish reads it to report RESULT_OK.
			if (result) {
				isSavedSuccessfully = true;
				finish();
				toast("Data saved, Add POB");
			} else {
				// On failure the activity stays open with the form filled, so the user can try
				// again.
				toast("Sorry, having some trouble in processing your request..\nPlease try later.");
			}

		}
	}
	/**
	 * These handlers for ButterKnife's bindings lead to the same finish and save that the onCreate
	 * listeners call.
	 */
	@OnClick(R.id.add_chemist_doctor_rx_btn_cancel)
	public void Cancel(Button v) {
		finish();
	}
	
	@OnClick(R.id.add_chemist_doctor_rx_btn_save)
	public void Save(Button v) {
		save();
	}
	/**
	 * Both queries are filtered on the doctor's reference id and on the brand's reference id. When
	 * no brand is picked, null is passed for brandId instead. The doctor argument is checked again
	 * here, so a null doctor runs no query.
	 */
	private void displayRCPADetails(Doctor mPickedDoctor, Brand mPickedOwnBrand) {
			NorviroCriteria<MobileRcpaReport> mobileRcpaReportNorviroCriteria = new NorviroCriteria<>(MobileRcpaReport.class);
			NorviroCriteria<MobileRcpaMessage> mobileRcpaMessageNorviroCriteria=new NorviroCriteria<>(MobileRcpaMessage.class);
			if (mPickedDoctor != null) {
				mobileRcpaReportNorviroCriteria.where("doctorId", mPickedDoctor.getReferenceId());
				mobileRcpaMessageNorviroCriteria.where("doctorId", mPickedDoctor.getReferenceId());
				if (mPickedOwnBrand != null) {
					mobileRcpaReportNorviroCriteria.where("brandId", mPickedOwnBrand.getReferenceId());
					mobileRcpaMessageNorviroCriteria.where("brandId", mPickedOwnBrand.getReferenceId());
				} else {
					mobileRcpaReportNorviroCriteria.where("brandId", null);
					mobileRcpaMessageNorviroCriteria.where("brandId", null);
				}
				try {
					List<MobileRcpaReport> rcpaReports = service.find(MobileRcpaReport.class, mobileRcpaReportNorviroCriteria);
					// Only the first matching report is shown. When nothing matches, the panel
					// stays as the caller left it, which is hidden.
					if (rcpaReports != null && rcpaReports.size() > 0) {
						rcpaReport.setVisibility(View.VISIBLE);
						MobileRcpaReport rcpaReport = rcpaReports.get(0);
						// Concatenating with text turns each monthly figure into a string, so a
						// figure of 5 is shown as "5".
						lastOwnBrand.setText(""
								+ rcpaReport.getM1OwnRx());
						lastCompBrand.setText(""
								+ rcpaReport.getM1CompRx());
						secondLastOwnBrand.setText(""
								+ rcpaReport.getM2OwnRx());
						secondLastCompBrand.setText(""
								+ rcpaReport.getM2CompRx());

					}
				} catch (Exception e) {
					e.printStackTrace();
					// On a query failure the report panel is hidden; any text views filled before
					// the failure keep their text.
					rcpaReport.setVisibility(View.GONE);
				}

				try {
                     // similarly populate RCPA msg
					List<MobileRcpaMessage> rcpamsgs=service.find(MobileRcpaMessage.class,mobileRcpaMessageNorviroCriteria);
					if(rcpamsgs!=null&& rcpamsgs.size()>0)
					{		
						// Earlier message rows are removed first, so repeated picks do not stack
						// copies of the same messages.
						showRcpaMSG.removeAllViews();
                      for(MobileRcpaMessage msg:rcpamsgs){
                    	    
                    	    // Both bounds are strict, so a message whose validFrom or validTo
                    	    // equals the visit time exactly is not shown. The message panel only
                    	    // becomes visible when at least one message falls inside its range.
                    	    if(new Date(mVisit.getVisitDateLong()).after(msg.getValidFrom()) && new Date(mVisit.getVisitDateLong()).before(msg.getValidTo()))
                    	    {
                    	    	rcpaMSG.setVisibility(View.VISIBLE);
                    	    	  // The row is inflated against the panel without being attached,
                    	    	  // so it takes the panel's layout parameters and is then added
                    	    	  // explicitly.
                    	    	  View view = getLayoutInflater().inflate(R.layout.simple_list_item1, showRcpaMSG, false);
                    	    	  TextView tv=(TextView) view.findViewById(R.id.text1);
                    		   	  tv.setText(msg.getMessage());
                    			  showRcpaMSG.addView(view);
                    	    }
                    	    
                    	   
                        }
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If a query or date comparison throws, the message panel is hidden even if
					// some rows were already added.
					rcpaMSG.setVisibility(View.GONE);
				}
			}
	}
}
