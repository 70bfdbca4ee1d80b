/*
 * Records one brand detail for a doctor visit: the brand, its sequence, the level of prescription,
 * the message and the samples left. Each choice comes from a picker activity launched for result.
 * For a brand or sequence pick, onActivityResult loads the visit's stored DoctorVisitBrand rows
 * that are not deleted and rejects a value already used. save() checks the fields in order, builds
 * the DoctorVisitBrand, and starts SaveDataTask. That task marks the visit visited if needed and
 * stores the row through ModelService off the main thread. After a successful save, finish()
 * returns the launching intent with RESULT_OK.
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
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.BrandMessage;
import com.norviro.android.apps.sfe.model.BrandSequence;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.LevelOfBrandPrescription;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.List;

public class AddDoctorVisitBrandActivity extends AbstractAsyncActivity implements View.OnClickListener{

	private RelativeLayout mPickerBrand;
	private RelativeLayout mPickerSequence;
	private RelativeLayout mPickerLevelOfPres;
	private RelativeLayout mPickerMessage;
	
	private TextView mTextBrand;
	private TextView mTextSequence;
	private TextView mTextLevelOfPres;
	private TextView mTextMessage;
	private EditText mSamplesLeft;
	private Button   btnCancel;
	private Button   btnSave;
	
	/**
	 * The visit passed in as "doctor_visit"; its reference id, or else its local id, selects which
	 * stored brand rows belong to it, and SaveDataTask may update it.
	 */
	private DoctorVisit mDoctorVisit;
	/**
	 * Built in save() only after every check passes, then saved by SaveDataTask.
	 */
	private DoctorVisitBrand mDoctorVisitBrand;
	
	private BrandMessage mPickedMessage;
	private Brand mPickedBrand;
	private BrandSequence mPickedSequence;
	private LevelOfBrandPrescription mPickedLevelOfPres;
	
	/**
	 * Set only in onPostExecute after a successful store; finish() and finishActivity read it to
	 * decide whether to return RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;
	
	private static final int REQUEST_CODE_BRAND_PICKER = 1;
	private static final int REQUEST_CODE_SEQUENCE_PICKER = 2;
	private static final int REQUEST_CODE_LEVEL_OF_PESC_PICKER = 3;
	private static final int REQUEST_CODE_MESSAGE_PICKER = 4;
	
	/**
	 * Created in onStart. If creation failed, the null service makes doInBackground throw, the
	 * exception is caught, and the user sees the trouble toast.
	 */
	NorviroService service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_visit_brand);
		
		mDoctorVisit = (DoctorVisit) getIntent().getSerializableExtra("doctor_visit");
		
		mPickerBrand = (RelativeLayout) findViewById(R.id.add_doc_visit_brand_brand_picker);
		mPickerSequence = (RelativeLayout) findViewById(R.id.add_doc_visit_brand_sequence_picker);
		mPickerLevelOfPres = (RelativeLayout) findViewById(R.id.add_doc_visit_brand_level_of_pres_picker);
		mPickerMessage = (RelativeLayout) findViewById(R.id.add_doc_visit_brand_message_picker);
		
		mSamplesLeft = (EditText) findViewById(R.id.add_doc_visit_brand_samples_left);
		mTextBrand = (TextView) findViewById(R.id.add_doc_visit_brand_picked_brand);
		mTextSequence = (TextView) findViewById(R.id.add_doc_visit_brand_picked_sequence);
		mTextLevelOfPres = (TextView) findViewById(R.id.add_doc_visit_brand_picked_level_of_pres);
		mTextMessage = (TextView) findViewById(R.id.add_doc_visit_brand_picked_message);
		
		btnCancel = (Button) findViewById(R.id.add_doctor_visit_brand_btn_cancel);
		btnSave = (Button) findViewById(R.id.add_doctor_visit_brand_btn_save);
		
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		
		mPickerBrand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerBrandActivity.class), REQUEST_CODE_BRAND_PICKER);
			}
		});
		
		mPickerSequence.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerBrandSequenceActivity.class), REQUEST_CODE_SEQUENCE_PICKER);
			}
		});
		mPickerLevelOfPres.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerLevelOfPrescriptionActivity.class), REQUEST_CODE_LEVEL_OF_PESC_PICKER);
			}
		});
		mPickerMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerBrandMessageActivity.class), REQUEST_CODE_MESSAGE_PICKER);
			}
		});
		
		// Only digits can be typed, so Integer.valueOf in save() fails only beyond int range.
		mSamplesLeft.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		resetActionBar();
	}
	
	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public void finish() {
		if(isSavedSuccessfully){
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

	@Override
	public boolean onNavigateUp() {
		finish();
		return super.onNavigateUp();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try{
			service = new ModelService(getApplicationContext());
		}catch (Exception e) {
			Log.e(TAG, "Error in starting Add Doctor Visit Brand Activity", e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_BRAND_PICKER:
				mPickedBrand = (Brand) data.getSerializableExtra("picked_item");
				
				if(mPickedBrand != null){
					// Reject a brand that is already recorded for this visit
					try{
						NorviroService service = new ModelService(getApplicationContext());
						List<DoctorVisitBrand> result = null;
						
						// Rows are matched by the visit's reference id when it has text, otherwise
						// by its local id as a string. Only rows with deleted = "0" count, so
						// removed brands can be picked again.
						if(StringUtils.hasText(mDoctorVisit.getReferenceId()))
							result = service.find(DoctorVisitBrand.class, 
									new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class)
										.where("doctorVisitRefId", mDoctorVisit.getReferenceId())
										.where("deleted", "0"));
						else{
							result = service.find(DoctorVisitBrand.class, 
									new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class)
					  					.where("doctorVisitLocalRefId", String.valueOf(mDoctorVisit.getId()))
					  					.where("deleted", "0"));
						}
	  					
	  					// The match is exact and case-sensitive. A duplicate clears the pick and
	  					// resets the label, so save() will shake the brand picker, and any
	  					// exception during the lookup is swallowed and the pick accepted.
	  					for(DoctorVisitBrand dvBrand : result)
	  						if(mPickedBrand.getReferenceId().equals(dvBrand.getBrandRefId())){
	  							toast("Brand already added for the doctor");
	  							mPickedBrand = null;
	  							mTextBrand.setText(R.string.label_picker_select_brand);
	  							return;
	  						}
					}catch (Exception e) {
						
					}
					mTextBrand.setText(mPickedBrand.getName());
				}
				break;

			case REQUEST_CODE_SEQUENCE_PICKER:
				mPickedSequence = (BrandSequence) data.getSerializableExtra("picked_item");
				
				if(mPickedSequence != null){
					
					// Reject a sequence that is already used for this visit
					try{
						NorviroService service = new ModelService(getApplicationContext());
	  					List<DoctorVisitBrand> result = null;
	  					
	  					// Uses the same visit lookup as the brand check, but compares sequence
	  					// reference ids, so each sequence can be used only once per visit.
	  					if(StringUtils.hasText(mDoctorVisit.getReferenceId()))
							result = service.find(DoctorVisitBrand.class, 
									new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class)
										.where("doctorVisitRefId", mDoctorVisit.getReferenceId())
										.where("deleted", "0"));
						else{
							result = service.find(DoctorVisitBrand.class, 
									new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class)
					  					.where("doctorVisitLocalRefId", String.valueOf(mDoctorVisit.getId()))
					  					.where("deleted", "0"));
						}
	  					
	  					for(DoctorVisitBrand dvBrand : result)
	  						if(mPickedSequence.getReferenceId().equals(dvBrand.getSequenceRefId())){
	  							toast("Selected Sequence already added for this doctor.");
	  							mPickedSequence = null;
	  							mTextSequence.setText(R.string.label_picker_select_brand_sequence);
	  							return;
	  						}
					}catch (Exception e) {
						
					}
					// The label shows the numeric sequence value instead of a name.
					mTextSequence.setText(String.valueOf(mPickedSequence.getSequence()));
				}
				break;

			// Level of prescription and message are not checked for duplicates; any pick is kept
			// as it is.
			case REQUEST_CODE_LEVEL_OF_PESC_PICKER:
				mPickedLevelOfPres = (LevelOfBrandPrescription) data.getSerializableExtra("picked_item");
				
				if(mPickedLevelOfPres != null){
					mTextLevelOfPres.setText(mPickedLevelOfPres.getName());
				}
				break;
				
			case REQUEST_CODE_MESSAGE_PICKER:
				mPickedMessage = (BrandMessage) data.getSerializableExtra("picked_item");

				if(mPickedMessage != null){
					mTextMessage.setText(mPickedMessage.getName());
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.add_doctor_visit_brand_btn_cancel == v.getId()){
			finish();
		}
		if(R.id.add_doctor_visit_brand_btn_save  == v.getId()){
			save();
		}
	}
	
	/**
	 * Fields are checked in the order brand, sequence, level, message, samples, and only the first
	 * missing one is shaken; nothing is saved until all five are present.
	 */
	private void save() {
		if(mPickedBrand == null){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand);
		}else if(mPickedSequence == null){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerSequence);
		}else if(mPickedLevelOfPres == null){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerLevelOfPres);
		}else if(mPickedMessage == null){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerMessage);
		}else if(TextUtils.isEmpty(mSamplesLeft.getText())){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mSamplesLeft);
			toast("Sample Value can't be Empty.");
		}else{
			mDoctorVisitBrand = new DoctorVisitBrand();
			// Both visit ids are set here and again in SaveDataTask just before saving.
			mDoctorVisitBrand.setDoctorVisitRefId(mDoctorVisit.getReferenceId());
			mDoctorVisitBrand.setDoctorVisitLocalRefId(mDoctorVisit.getId());
			mDoctorVisitBrand.setBrandRefId(mPickedBrand.getReferenceId());
			mDoctorVisitBrand.setSequenceRefId(mPickedSequence.getReferenceId());
			mDoctorVisitBrand.setLevelOfBrandPrescriptionRefId(mPickedLevelOfPres.getReferenceId());
			mDoctorVisitBrand.setMessageRefId(mPickedMessage.getReferenceId());
			try {
			// Only the int-range parse can fail here, and it returns before the task starts, so
			// nothing is written.
			mDoctorVisitBrand.setSamplesLeft((TextUtils.isEmpty(mSamplesLeft.getText())) ? 0 
					: Integer.valueOf(String.valueOf(mSamplesLeft.getText())));
			} catch (NumberFormatException e) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mSamplesLeft);
				toast("Sample Value is too large.");
				return;
			}
			
			mDoctorVisitBrand.setDailyActivityRefId(mDoctorVisit.getDailyActivityRefId());
			
			// doInBackground ignores its arguments, so an empty array is passed.
			new SaveDataTask().execute(new String[0]);
		}
	}
	
	private class SaveDataTask extends AsyncTask<String, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}
		
		@Override
		protected Boolean doInBackground(String... data) {
			Boolean result = false;
			
			try {
				// Only a visit not yet marked visited is updated; it becomes visited and is
				// flagged unsynced (0) before the brand row is saved.
				if(mDoctorVisit.getVisited() == 0){
					mDoctorVisit.setVisited(1);
					mDoctorVisit.setSynced(0);
					
					service.update(mDoctorVisit);
				}
				
				// The ids are read from the visit again right before the save, after the update
				// above.
				mDoctorVisitBrand.setDoctorVisitLocalRefId(mDoctorVisit.getId());
				mDoctorVisitBrand.setDoctorVisitRefId(mDoctorVisit.getReferenceId());
				
				service.save(mDoctorVisitBrand);
				
				// The result becomes true only if both the update and the save finish without
				// throwing; any exception is logged and false is returned.
				result = true;
				
			} catch (Exception e) {
				Log.e(TAG, "Error while saving doctor visit brand", e);
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			// On success the flag is set before finish(), so finish() returns RESULT_OK. On
			// failure the screen stays open with the picks intact, so the user can try again.
			if(result){
				isSavedSuccessfully = true;
				finish();
				toast("Brand Data Saved.");
			}else{
				toast("Sorry, having some trouble in processing your request..\nPlease try later.");
			}
		}
	}
	
	/**
	 * Sets the same RESULT_OK as finish() once a save has succeeded, then lets the base class
	 * finish the child activity started with requestCode.
	 */
	@Override
	public void finishActivity(int requestCode) {
		if(isSavedSuccessfully){
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
		}
		super.finishActivity(requestCode);
	}
}
