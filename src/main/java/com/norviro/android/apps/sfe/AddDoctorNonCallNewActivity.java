/*
 * Records one non-call activity for a doctor visit and adds it to the visit object passed in under
 * "temp_doctor_visit". Type, duration and brand are each chosen in a picker activity launched for
 * result, and onActivityResult stores each pick and shows its name. A type already in the visit's
 * list is rejected. save() checks the fields in a fixed order and shakes the first one that is
 * missing. It then appends the new entry to the visit's list and puts the visit back into the
 * launching intent. finish() returns that intent with RESULT_OK only after such a save, and
 * nothing is written to storage here.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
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
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NonCallActivityDuration;
import com.norviro.android.apps.sfe.model.NonCallActivityType;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;

import java.util.ArrayList;
import java.util.Iterator;

public class AddDoctorNonCallNewActivity extends AbstractAsyncActivity implements View.OnClickListener {

	
	private PickerView mPickerBrand;
	private PickerView mPickerType;
	private PickerView mPickerDuration;
	private EditText   mNumOfAttendees;
	private EditText   leads;
	private TextView mTextRemarks;
	private ToggleButton btnCompleted;
	private Button btnCancel;
	private Button btnSave;
	
	/**
	 * The caller's visit, read from the intent; a successful save appends to its non-call list and
	 * returns it as the result extra.
	 */
	private TempDoctorVisit tempDoctorVisit;

	
	/**
	 * Starts true to match the toggle, which onCreate turns on, so save() stores visited = 1
	 * unless the toggle reports a change.
	 */
	private boolean isCompleted = true;
	/**
	 * Set only at the end of a save() that passes every check; finish() reads it to decide whether
	 * to return RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;
	
	/**
	 * Null until the matching picker returns an item; save() will not build an entry while any of
	 * the three picks is null.
	 */
	private Brand mPickedBrand;
	private NonCallActivityType mPickedType;
	private NonCallActivityDuration mPickedDuration;
	private NonCallActivity mNonCallActivity;
	
	
	/**
	 * These codes tell onActivityResult which picker has returned; each must stay distinct.
	 */
	private static final int REQUEST_CODE_TYPE_PICKER  = 1;
	private static final int REQUEST_CODE_DURATION_PICKER = 2;
	private static final int REQUEST_CODE_BRAND_PICKER = 3;
	
	NorviroService service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_non_call_activity);
		
		
		// The caller must supply this extra, because save() and the duplicate-type check both read
		// it.
		tempDoctorVisit = (TempDoctorVisit) getIntent().getSerializableExtra("temp_doctor_visit");
		
		btnCompleted = (ToggleButton) findViewById(R.id.add_non_call_activity_completed_btn);
		btnCancel = (Button) findViewById(R.id.add_non_call_activity_btn_cancel);
		btnSave = (Button) findViewById(R.id.add_non_call_activity_btn_save);
		
		mTextRemarks = (EditText) findViewById(R.id.add_non_call_activity_remarks);
		
		mPickerType = (PickerView) findViewById(R.id.add_non_call_activity_type_picker);
		mPickerBrand = (PickerView) findViewById(R.id.add_non_call_activity_brand_picker);
		mPickerDuration = (PickerView) findViewById(R.id.add_non_call_activity_duration_picker);
		mNumOfAttendees = (EditText) findViewById(R.id.add_num_of_attendees_for_non_call_activity);
		leads            = (EditText) findViewById(R.id.leads);
		
		
		// Entries from this screen start as completed; the listener below keeps isCompleted in
		// step if the toggle ever reports a change.
		btnCompleted.setToggleOn();
		btnCompleted.setEnabled(false);
		
		mPickerType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerNonCallActivityTypeActivity.class).putExtra("display", 4), REQUEST_CODE_TYPE_PICKER);
			}
		});
		mPickerDuration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This session flag is set each time the duration picker opens and is cleared only
				// in onBackPressed.
				NorviroSessionManager.getNorviroSession(getApplicationContext()).setmSessionData("SHOW_NONE", true);
				startActivityForResult(new Intent(getApplicationContext(),
						PickerNonCallActivityDurationActivity.class), REQUEST_CODE_DURATION_PICKER);
			}
		});
		mPickerBrand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerBrandActivity.class), REQUEST_CODE_BRAND_PICKER);
			}
		});
		
		btnCompleted.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				isCompleted  = on;
			}
		});
		
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		
		// Only digits can be typed, so later parsing fails only when a value is beyond int range,
		// for example "3000000000", and save() catches that.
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
		// Cancel closes without saving, so isSavedSuccessfully stays false and finish() sets no
		// result.
		if(R.id.add_non_call_activity_btn_cancel == v.getId()){
			finish();
		}
		
		if(R.id.add_non_call_activity_btn_save == v.getId()){
			save();
		}
	}


	/**
	 * A new NonCallActivity is created on every call, but it is attached to the visit only after
	 * every check and both number parses pass, so a rejected save leaves tempDoctorVisit
	 * untouched.
	 */
	private void save() {
		mNonCallActivity = new NonCallActivity();
		
		if(mPickedType == null){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerType);
		}else if(mPickedDuration == null){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerDuration);
		}else if(mPickedBrand == null){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand);
		}else if(TextUtils.isEmpty(mNumOfAttendees.getText())){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mNumOfAttendees);
			toast("`Number of Attendees` is Compulsory.");
		}else if(TextUtils.isEmpty(leads.getText())){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(leads);
			toast("`leads` is Compulsory.");
		}else{
			
			mNonCallActivity.setVisited((isCompleted) ? 1 : 0);
			
			// Remarks are optional and stay unset when the field is blank.
			if(!TextUtils.isEmpty(mTextRemarks.getText()))
				mNonCallActivity.setRemarks(mTextRemarks.getText().toString());
			
			mNonCallActivity.setNonCallActivityTypeRefId(mPickedType.getReferenceId());
			mNonCallActivity.setNonCallActivityDurationRefId(mPickedDuration.getReferenceId());
			mNonCallActivity.setBrandRefId(mPickedBrand.getReferenceId());
			// The validation above already ensures both fields are non-empty, so only parsing can
			// fail here; returning early leaves the visit list unchanged.
			try{
			mNonCallActivity.setNumOfAttendees(TextUtils.isEmpty(mNumOfAttendees.getText()) ? 0 
								: Integer.parseInt(String.valueOf(mNumOfAttendees.getText())));
			}catch (NumberFormatException e) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mNumOfAttendees);
				toast("`Number of Attendees` is too large.");
				return;
			}
			try{
			mNonCallActivity.setLeads(TextUtils.isEmpty(leads.getText()) ? 0 
					: Integer.parseInt(String.valueOf(leads.getText())));
			}catch (NumberFormatException e) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(leads);
				toast("`leads` is too large.");
				return;
			}
			
			
			mNonCallActivity.setNonCallActivityDuration(mPickedDuration);
			mNonCallActivity.setNonCallActivityType(mPickedType);
			mNonCallActivity.setNonCallActivityBrand(mPickedBrand);
			// The entry takes the daily activity id of the wrapped DoctorVisit, so
			// getDoctorVisit() must be non-null.
			mNonCallActivity.setDailyActivityRefId(tempDoctorVisit.getDoctorVisit().getDailyActivityRefId());
			mNonCallActivity.setSynced(0);
			
			// The list is created on first use, so the first entry for a visit works even when the
			// caller sent no list.
			if(tempDoctorVisit.getNonCallActivities() == null)
					tempDoctorVisit.setNonCallActivities(new ArrayList<NonCallActivity>());
			
			tempDoctorVisit.getNonCallActivities().add(mNonCallActivity);
			
			isSavedSuccessfully = true;
			
			// The updated visit replaces the extra in this activity's own intent, and finish()
			// hands that same intent back as the result data.
			getIntent().putExtra("temp_doctor_visit", tempDoctorVisit);
			finish();
		}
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
		// This flag is cleared only on back; the cancel button and up navigation close the screen
		// without clearing it.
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
		try{
			service = new ModelService(getApplicationContext());
		}catch (Exception e) {
			Log.e(TAG, "Error in starting Add Non Call Activity", e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns no result, so any earlier pick stays in place.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_TYPE_PICKER:
				mPickedType = (NonCallActivityType) data.getSerializableExtra("picked_item");
				
				if(mPickedType != null){
					// Reject a type that has already been added to this visit
					try{
						// The match ignores case, so a stored type id "abc" rejects a picked
						// "ABC". Any exception in the loop is swallowed, and the pick is then
						// accepted.
						if(tempDoctorVisit.getNonCallActivities() != null)
						for(NonCallActivity ncActivity : tempDoctorVisit.getNonCallActivities())
							if(ncActivity.getNonCallActivityTypeRefId().equalsIgnoreCase(mPickedType.getReferenceId())){
								toast("Non call Activity already added for this Visit");
								// Clearing the pick makes save() shake the type picker; the picker
								// title still shows whatever it showed before.
								mPickedType = null;
								return;
							}
					}catch (Exception e) {
						
					}
					
					
					mPickerType.setTitle(mPickedType.getName());
				}
				break;
				
			case REQUEST_CODE_DURATION_PICKER:
				mPickedDuration = (NonCallActivityDuration) data.getSerializableExtra("picked_item");
				
				if(mPickedDuration != null){
					mPickerDuration.setTitle(mPickedDuration.getName());
				}
				break;
				
			case REQUEST_CODE_BRAND_PICKER:
				mPickedBrand = (Brand) data.getSerializableExtra("picked_item");
				
				if(mPickedBrand != null){
					mPickerBrand.setTitle(mPickedBrand.getName());
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
