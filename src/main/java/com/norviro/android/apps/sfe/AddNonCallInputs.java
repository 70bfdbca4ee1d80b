/*
 * Lets the user choose a utility on a separate picker screen and shows the chosen utility's name
 * on this screen. Tapping the picker row starts PickerUtilityActivity for a result, and
 * onActivityResult takes the utility out of the returned inventory row. The action bar gets up
 * navigation and a subtitle read from the launching intent.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.Utility;
import com.norviro.android.apps.sfe.model.UtilityInventory;
import com.norviro.android.apps.sfe.service.NorviroService;

public class AddNonCallInputs extends AbstractFragmentAsyncActivity implements View.OnClickListener {

	private RelativeLayout mPickerUtility;
	private TextView mTextUtility;

	private DoctorVisit mDoctorVisit;
	private DoctorVisitUtility mDoctorVisitUtility;
	private Utility mPickedUtility;
	private EditText mNotes;

	private Button btnCancel;
	private Button btnSave;

	/**
	 * Sent with the picker launch and matched in onActivityResult, so that the reply is recognised
	 * as coming from the utility picker.
	 */
	private static final int REQUEST_CODE_UTILITY_PICKER = 1;

	private NorviroService service;
	private boolean isSavedSuccessfully = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_non_call_inputs);
		mPickerUtility = (RelativeLayout) findViewById(R.id.add_non_call_input_picker);
		mTextUtility = (TextView) findViewById(R.id.add_non_call_input_picked_utility);

		mPickerUtility.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The choice does not come back here. It arrives later in onActivityResult under
				// REQUEST_CODE_UTILITY_PICKER.
				startActivityForResult(new Intent(getApplicationContext(), PickerUtilityActivity.class), REQUEST_CODE_UTILITY_PICKER);
			}
		});
		resetActionBar();
	}
	
	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		// The launching intent must carry a "SubTitle" extra, because toString() is called on it
		// directly.
		getActionBar().setSubtitle(getIntent().getSerializableExtra("SubTitle").toString());
	}

	/**
	 * A cancelled picker or any other request code leaves mPickedUtility and the label as they
	 * were.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker hands back an inventory row; its utility is the pick.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_UTILITY_PICKER) {
			mPickedUtility = ((UtilityInventory) data.getSerializableExtra("picked_item")).getUtility();
			// The whole Utility is kept in mPickedUtility, while only its name is shown.
			mTextUtility.setText(mPickedUtility.getName());
		}
	}

	@Override
	public void onClick(View view) {
	}

}
