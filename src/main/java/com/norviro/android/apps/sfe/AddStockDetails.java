/*
 * Records stock for up to five brands against a chemist visit passed in the launching intent, one
 * row per brand with a brand picker, a quantity field, an availability checkbox and a delete
 * button. onCreate binds the rows and their listeners, onStart creates the data service, and
 * onPostCreate runs LoadDataTask to fill the rows from stored records when the intent carries an
 * editable extra. Picking a brand goes through PickerBrandActivity and onActivityResult, which
 * turns away a brand already used in an earlier row. save copies each row into a StockDetail, and
 * SaveDataTask inserts or updates them, after which finish reports RESULT_OK. Row state lives in
 * parallel fields ending in 0 to 4, and each delete button's tag holds its row's stored record, or
 * null for an unsaved row.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.StockDetail;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.List;

public class AddStockDetails extends AbstractAsyncActivity implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult, one per brand row, so onActivityResult can
	 * tell which row a picked brand belongs to; each must stay distinct.
	 */
	private static final int REQUEST_CODE_BRAND_PICKER0 = 0x01;
	private static final int REQUEST_CODE_BRAND_PICKER1 = 0x02;
	private static final int REQUEST_CODE_BRAND_PICKER2 = 0x03;
	private static final int REQUEST_CODE_BRAND_PICKER3 = 0x04;
	private static final int REQUEST_CODE_BRAND_PICKER4 = 0x05;

	/**
	 * Created anew in onStart. LoadDataTask, SaveDataTask and the delete dialog all use it, so it
	 * stays unset if the ModelService constructor throws on the first start.
	 */
	NorviroService service;


	private PickerView mPickerBrand0, mPickerBrand1, mPickerBrand2, mPickerBrand3, mPickerBrand4;

	/**
	 * Availability flag per row, mirrored from the checkboxes by their listeners. save stores it
	 * as 1 or 0, and LoadDataTask sets it to true only when a record's available value equals 1.
	 */
	private boolean ch0 = true, ch1 = true, ch2 = true, ch3 = true, ch4 = true;

	/**
	 * Stored or pending record per row. SaveDataTask skips a null slot, inserts a slot whose id is
	 * 0 and updates any other.
	 */
	private StockDetail mStockDetail0, mStockDetail1, mStockDetail2, mStockDetail3, mStockDetail4;

	private EditText et0, et1, et2, et3, et4;
	private ImageButton mIB0, mIB1, mIB2, mIB3, mIB4;
	private CheckBox mCHB0, mCHB1, mCHB2, mCHB3, mCHB4;

	/**
	 * Taken from the "doctor_visit" extra; when present, a successful save also opens
	 * DoctorVisitActivity with it.
	 */
	private DoctorVisit mDoctorVisit;
	/**
	 * Taken from the "chemist_visit" extra. Its id and reference id link each StockDetail to the
	 * visit and drive the lookup in LoadDataTask.
	 */
	private ChemistVisit mChemistVisit = null;

	/**
	 * Set only after SaveDataTask succeeds; finish reads it to decide whether to return RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;
	/**
	 * Cleared when the intent's editable extra is false, after which save refuses to run.
	 */
	private boolean isEditable = true;

	private Button mBtnCancel, mBtnSave;

	/**
	 * Brand chosen for each row. save builds a record only for rows where this is non-null, and a
	 * row's picker opens only once the row before it has a brand.
	 */
	private Brand mPickedBrand0, mPickedBrand1, mPickedBrand2, mPickedBrand3, mPickedBrand4;

	/**
	 * Binds the five rows' views by id and routes picker, delete, cancel and save clicks to
	 * onClick, so any new clickable view id also needs a case there.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_stock_details);
		mChemistVisit = (ChemistVisit) getIntent().getSerializableExtra(
				"chemist_visit");
		mDoctorVisit = (DoctorVisit) getIntent().getSerializableExtra(
				"doctor_visit");
		mPickerBrand0 = (PickerView) findViewById(R.id.add_brand0);
		mPickerBrand1 = (PickerView) findViewById(R.id.add_brand1);
		mPickerBrand2 = (PickerView) findViewById(R.id.add_brand2);
		mPickerBrand3 = (PickerView) findViewById(R.id.add_brand3);
		mPickerBrand4 = (PickerView) findViewById(R.id.add_brand4);


		et0 = (EditText) findViewById(R.id.add_stock_quantity0);
		et1 = (EditText) findViewById(R.id.add_stock_quantity1);
		et2 = (EditText) findViewById(R.id.add_stock_quantity2);
		et3 = (EditText) findViewById(R.id.add_stock_quantity3);
		et4 = (EditText) findViewById(R.id.add_stock_quantity4);

		mCHB0 = (CheckBox) findViewById(R.id.add_availability0);
		mCHB1 = (CheckBox) findViewById(R.id.add_availability1);
		mCHB2 = (CheckBox) findViewById(R.id.add_availability2);
		mCHB3 = (CheckBox) findViewById(R.id.add_availability3);
		mCHB4 = (CheckBox) findViewById(R.id.add_availability4);

		mIB0 = (ImageButton) findViewById(R.id.IB0);
		mIB1 = (ImageButton) findViewById(R.id.IB1);
		mIB2 = (ImageButton) findViewById(R.id.IB2);
		mIB3 = (ImageButton) findViewById(R.id.IB3);
		mIB4 = (ImageButton) findViewById(R.id.IB4);

		mPickerBrand0.setOnClickListener(this);
		mPickerBrand1.setOnClickListener(this);
		mPickerBrand2.setOnClickListener(this);
		mPickerBrand3.setOnClickListener(this);
		mPickerBrand4.setOnClickListener(this);

		mIB0.setOnClickListener(this);
		mIB1.setOnClickListener(this);
		mIB2.setOnClickListener(this);
		mIB3.setOnClickListener(this);
		mIB4.setOnClickListener(this);

		mBtnCancel = (Button) findViewById(R.id.add_chemist_visit_pob_btn_cancel);
		mBtnSave = (Button) findViewById(R.id.add_chemist_visit_pob_btn_save);
		mBtnCancel.setOnClickListener(this);

		mBtnSave.setOnClickListener(this);

		// Unchecking availability clears the row through delete(). A row with a loaded record gets
		// a confirmation dialog instead. For an unsaved row, clearUnsavedRow calls setChecked(false) and
		// re-enters this listener once. The second pass finds the box already unchecked, so it
		// fires no further event and stops.
		mCHB0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ch0 = isChecked;
				if (!isChecked) {
					delete(mIB0);
				}
			}
		});

		mCHB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ch1 = isChecked;
				if (!isChecked) {
					delete(mIB1);
				}
			}
		});

		mCHB2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ch2 = isChecked;
				if (!isChecked) {
					delete(mIB2);
				}
			}
		});

		mCHB3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ch3 = isChecked;
				if (!isChecked) {
					delete(mIB3);
				}
			}
		});

		mCHB4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ch4 = isChecked;
				if (!isChecked) {
					delete(mIB4);
				}
			}
		});

		resetActionBar();
	}

	/**
	 * Shows the home icon as Up, whose press reaches onNavigateUp.
	 */
	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	/**
	 * Runs after onStart in the activity lifecycle, so the service created there exists when
	 * LoadDataTask uses it. Without the editable extra, no stored records are loaded and every row
	 * starts empty.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (getIntent().hasExtra("editable")) {
			new LoadDataTask().execute();
		}
	}

	/**
	 * Returns the launching intent itself as result data with RESULT_OK, and does so only after a
	 * successful save; otherwise no result is set, which the caller receives as RESULT_CANCELED.
	 */
	@Override
	public void finish() {
		if (isSavedSuccessfully) {
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
		}
		super.finish();
	}

	/**
	 * A new ModelService is built on every start. A failure is only logged, leaving service at its
	 * earlier value, which is null on the first start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			service = new ModelService(getApplicationContext()) ;
		} catch (Exception e) {
			Log.e(TAG, "Error in starting Add Doctor Visit POB Activity", e);
		}
	}

	/**
	 * Goes through finish so that the save result set there also applies on Up.
	 */
	@Override
	public boolean onNavigateUp() {

		finish();

		return super.onNavigateUp();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Handles only RESULT_OK, so a cancelled picker leaves the row as it was. The chosen Brand
	 * arrives as the "picked_item" extra; when it is null, the row's brand is cleared but its
	 * title stays unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (android.app.Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_BRAND_PICKER0:
				mPickedBrand0 = (Brand) data
				.getSerializableExtra("picked_item");
				if(mPickedBrand0!=null)
					mPickerBrand0.setTitle(mPickedBrand0.getName());

				break;
			case REQUEST_CODE_BRAND_PICKER1:
				mPickedBrand1 = (Brand) data
				.getSerializableExtra("picked_item");
				if(mPickedBrand1!=null)
					if (mPickedBrand1.getId() == mPickedBrand0.getId()) {
						toast("Brand Already Selected");
						YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand1);
						mPickedBrand1 = null;
						mPickerBrand1.setTitle("SELECT BRAND");
					} else {
						mPickerBrand1.setTitle(mPickedBrand1.getName());
					}
				break;
			case REQUEST_CODE_BRAND_PICKER2:
				mPickedBrand2 = (Brand) data
				.getSerializableExtra("picked_item");
				// Compared with rows 0 and 1, which must have brands before this row's picker
				// opens at all.
				if(mPickedBrand2!=null)
					if (mPickedBrand2.getId() == mPickedBrand0.getId() || 
					mPickedBrand2.getId() == mPickedBrand1.getId()) {
						toast("Brand Already Selected");
						YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand2);
						mPickedBrand2 = null;
						mPickerBrand2.setTitle("SELECT BRAND");
					} else {
						mPickerBrand2.setTitle(mPickedBrand2.getName());
					}
				break;
			case REQUEST_CODE_BRAND_PICKER3:
				mPickedBrand3 = (Brand) data
				.getSerializableExtra("picked_item");
				// Same check as above, extended to rows 0 to 2.
				if(mPickedBrand3!=null)
					if (mPickedBrand3.getId() == mPickedBrand0.getId() || 
					mPickedBrand3.getId() == mPickedBrand1.getId() || mPickedBrand3.getId() == mPickedBrand2.getId()) {
						toast("Brand Already Selected");
						YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand3);
						mPickedBrand3 = null;
						mPickerBrand3.setTitle("SELECT BRAND");
					} else {
						mPickerBrand3.setTitle(mPickedBrand3.getName());
					}
				break;
			case REQUEST_CODE_BRAND_PICKER4:
				mPickedBrand4 = (Brand) data
				.getSerializableExtra("picked_item");
				// Same check as above, extended to rows 0 to 3.
				if(mPickedBrand4!=null)
					if (mPickedBrand4.getId() == mPickedBrand0.getId() || 
					mPickedBrand4.getId() == mPickedBrand1.getId() || mPickedBrand4.getId() == mPickedBrand2.getId() || 
					mPickedBrand4.getId() == mPickedBrand3.getId()) {
						toast("Brand Already Selected");
						YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand4);
						mPickedBrand4 = null;
						mPickerBrand4.setTitle("SELECT BRAND");
					} else {
						mPickerBrand4.setTitle(mPickedBrand4.getName());
					}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dispatches by view id. Brand pickers open in order: each row's picker starts
	 * PickerBrandActivity only when the previous row already has a brand, otherwise the previous
	 * row's picker shakes to show where to begin.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_chemist_visit_pob_btn_cancel:
			finish();
			break;
		case R.id.add_chemist_visit_pob_btn_save:
			save();
			break;
		// Delete buttons pass themselves to delete, which finds the row through the button's
		// parent layout and the stored record through the button's tag.
		case R.id.IB0:
			delete(v);
			break;
		case R.id.add_brand0:
			Intent pickIntent0 = new Intent(getApplicationContext(),
					PickerBrandActivity.class);
			startActivityForResult(pickIntent0, REQUEST_CODE_BRAND_PICKER0);
			break;
		case R.id.add_brand1:
			if (mPickedBrand0 != null) {
				Intent pickIntent1 = new Intent(getApplicationContext(),
						PickerBrandActivity.class);
				startActivityForResult(pickIntent1, REQUEST_CODE_BRAND_PICKER1);
			} else {
				// previous brand must be picked first
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand0);
			}
			break;
		case R.id.IB1:
			delete(v);
			break;
		case R.id.add_brand2:
			if (mPickedBrand1 != null) {
				Intent pickIntent2 = new Intent(getApplicationContext(),
						PickerBrandActivity.class);
				startActivityForResult(pickIntent2, REQUEST_CODE_BRAND_PICKER2);
			} else {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand1);
			}
			break;
		case R.id.IB2:
			delete(v);
			break;
		case R.id.add_brand3:
			if (mPickedBrand2 != null) {
				Intent pickIntent3 = new Intent(getApplicationContext(),
						PickerBrandActivity.class);
				startActivityForResult(pickIntent3, REQUEST_CODE_BRAND_PICKER3);
			} else {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand2);
			}
			break;
		case R.id.IB3:
			delete(v);
			break;
		case R.id.add_brand4:
			if (mPickedBrand3 != null) {
				Intent pickIntent4 = new Intent(getApplicationContext(),
						PickerBrandActivity.class);
				startActivityForResult(pickIntent4, REQUEST_CODE_BRAND_PICKER4);
			} else {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand3);
			}
			break;
		case R.id.IB4:
			delete(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the rows and fills the record slots on the UI thread, then hands persistence to
	 * SaveDataTask.
	 */
	private void save() {
		// isEditable turns false once LoadDataTask sees the editable extra set to false.
		if (!isEditable) {
			toast("Your reporting has been locked. Please contact Contoso helpdesk");
			return;
		}
		// Rejects a save when no row has a brand and shakes the first picker.
		if (mPickedBrand0 == null && mPickedBrand1 == null && mPickedBrand2 == null
				&& mPickedBrand3 == null && mPickedBrand4 == null) {
			toast("Please select at least one brand to save Stock Details");
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand0);
			return;
		}
		// Reuses the loaded record so that SaveDataTask updates it in place; a fresh StockDetail
		// is created only for a row without one.
		if(mPickedBrand0 != null) {
			if(mStockDetail0 == null) {
				mStockDetail0 = new StockDetail();
			}
			// The brand is stored by its reference id as text; LoadDataTask later finds the Brand
			// whose referenceId equals this value.
			mStockDetail0.setBrandId(String.valueOf(mPickedBrand0.getReferenceId()));
			// Availability comes from ch0 rather than from the checkbox itself: checked gives 1,
			// unchecked gives 0.
			mStockDetail0.setAvailable(ch0 ? 1 : 0);
			try {
				// An empty or non-numeric quantity throws NumberFormatException. "12" gives 12,
				// while "" or "1.5" stops the whole save with a toast before SaveDataTask runs;
				// slots already filled in this call keep their new values but are not written yet.
				mStockDetail0.setStockValue(Integer.parseInt(et0.getText().toString()));
			} catch (NumberFormatException e) {
				toast("Please enter a valid stock quantity");
				return;
			}
			// The activity reference id is set only when the visit has a non-empty one, while the
			// numeric activity id is always set; LoadDataTask searches by either.
			if (mChemistVisit.getReferenceId() != null && !mChemistVisit.getReferenceId().isEmpty()) {
				mStockDetail0.setActivityRefId(String.valueOf(mChemistVisit.getReferenceId()));
			}
			mStockDetail0.setActivityId(mChemistVisit.getId());
		}
		// Rows 1 to 4 repeat the steps of row 0 with their own fields, and a bad quantity in any
		// row aborts the save for every row.
		if(mPickedBrand1 != null) {
			if(mStockDetail1 == null) {
				mStockDetail1 = new StockDetail();
			}
			mStockDetail1.setBrandId(String.valueOf(mPickedBrand1.getReferenceId()));
			mStockDetail1.setAvailable(ch1 ? 1 : 0);
			try {
				mStockDetail1.setStockValue(Integer.parseInt(et1.getText().toString()));
			} catch (NumberFormatException e) {
				toast("Please enter a valid stock quantity");
				return;
			}
			if (mChemistVisit.getReferenceId() != null && !mChemistVisit.getReferenceId().isEmpty()) {
				mStockDetail1.setActivityRefId(String.valueOf(mChemistVisit.getReferenceId()));
			}
			mStockDetail1.setActivityId(mChemistVisit.getId());
		}
		if(mPickedBrand2 != null) {
			if(mStockDetail2 == null) {
				mStockDetail2 = new StockDetail();
			}
			mStockDetail2.setBrandId(String.valueOf(mPickedBrand2.getReferenceId()));
			mStockDetail2.setAvailable(ch2 ? 1 : 0);
			try {
				mStockDetail2.setStockValue(Integer.parseInt(et2.getText().toString()));
			} catch (NumberFormatException e) {
				toast("Please enter a valid stock quantity");
				return;
			}
			if (mChemistVisit.getReferenceId() != null && !mChemistVisit.getReferenceId().isEmpty()) {
				mStockDetail2.setActivityRefId(String.valueOf(mChemistVisit.getReferenceId()));
			}
			mStockDetail2.setActivityId(mChemistVisit.getId());
		}
		if(mPickedBrand3 != null) {
			if(mStockDetail3 == null) {
				mStockDetail3 = new StockDetail();
			}
			mStockDetail3.setBrandId(String.valueOf(mPickedBrand3.getReferenceId()));
			mStockDetail3.setAvailable(ch3 ? 1 : 0);
			try {
				mStockDetail3.setStockValue(Integer.parseInt(et3.getText().toString()));
			} catch (NumberFormatException e) {
				toast("Please enter a valid stock quantity");
				return;
			}
			if (mChemistVisit.getReferenceId() != null && !mChemistVisit.getReferenceId().isEmpty()) {
				mStockDetail3.setActivityRefId(String.valueOf(mChemistVisit.getReferenceId()));
			}
			mStockDetail3.setActivityId(mChemistVisit.getId());
		}
		if(mPickedBrand4 != null) {
			if(mStockDetail4 == null) {
				mStockDetail4 = new StockDetail();
			}
			mStockDetail4.setBrandId(String.valueOf(mPickedBrand4.getReferenceId()));
			mStockDetail4.setAvailable(ch4 ? 1 : 0);
			try {
				mStockDetail4.setStockValue(Integer.parseInt(et4.getText().toString()));
			} catch (NumberFormatException e) {
				toast("Please enter a valid stock quantity");
				return;
			}
			if (mChemistVisit.getReferenceId() != null && !mChemistVisit.getReferenceId().isEmpty()) {
				mStockDetail4.setActivityRefId(String.valueOf(mChemistVisit.getReferenceId()));
			}
			mStockDetail4.setActivityId(mChemistVisit.getId());
		}
		// Persistence runs off the UI thread; SaveDataTask writes every non-null slot filled
		// above.
		new SaveDataTask().execute() ;
	}

	/**
	 * A button tagged with no StockDetail belongs to an unsaved row, and clearUnsavedRow clears it at
	 * once. A tagged button leaves the row untouched until the user confirms the dialog.
	 */
	private void delete(final View v) {
		// The tag is read before clearUnsavedRow runs so the dialog callback keeps the record;
		// clearUnsavedRow leaves a tagged row untouched.
		final StockDetail stockDetail = (StockDetail) v.getTag();
		clearUnsavedRow(v);
		// Only a row holding a stored record reaches the confirmation dialog, because an unsaved
		// row was already cleared above.
		if (v.getTag() != null) {


			new MaterialDialog.Builder(this)
			.title(R.string.confirm_delete_title)
			.content("Are you sure you want to delete this Stock Detail?")
			.positiveText(R.string.button_agree)
			.negativeText(R.string.button_disagree)
			.callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					// The record is marked deleted rather than removed from its slot. LoadDataTask
					// filters on deleted = 0, so the row empties on the reload below.
					stockDetail.setDeleted(1);
					try {
						// The second argument to service.delete follows whether the record has a
						// reference id, and only such records also get synced reset to 0.
						if (StringUtils.hasLength(stockDetail.getReferenceId())) {
							stockDetail.setSynced(0) ;
							service.delete(stockDetail, true, true);
						} else {
							service.delete(stockDetail, false, true);
						}
						toast("Item deleted successfully") ;
						// Reloads every row from storage so the deleted record's row and tag are
						// cleared. On an exception, the error is only logged and the rows are not
						// reloaded.
						new LoadDataTask().execute() ;
					} catch (Exception e) {
						Log.e(TAG, "Error in deleting Stock", e);
					}
				}

				@Override
				public void onNegative(MaterialDialog dialog) {
					// Cancelling leaves the row and its record untouched.
					dialog.dismiss();
				}

				@Override
				public void onNeutral(MaterialDialog materialDialog) {
				}
			})
			.build()
			.show();

		}
	}

	// Clears the row of the given button when it holds no saved stock detail
	private void clearUnsavedRow(View v) {
		// Acts only on rows without a stored record. The id of the button's parent RelativeLayout
		// (rl0 to rl4) picks the row, so each delete button must sit directly in its row layout.
		StockDetail stockDetail = (StockDetail) v.getTag();
		if (stockDetail == null) {
			switch (((RelativeLayout) v.getParent()).getId()) {
			case R.id.rl0:
				et0.setText("");
				mPickerBrand0.setTitle("SELECT BRAND");
				mPickedBrand0 = null;
				// ch0 is set directly so the flag is false even when the box was already unchecked
				// and no listener fires.
				ch0 = false;
				mCHB0.setChecked(false);
				mIB0.setTag(null);
				// Dropping the slot keeps SaveDataTask from writing this row.
				mStockDetail0= null;
				break;
			case R.id.rl1:
				mPickerBrand1.setTitle("SELECT BRAND");
				mPickedBrand1 = null;
				et1.setText("");
				ch1 = false;
				mCHB1.setChecked(false);
				mIB1.setTag(null);
				mStockDetail1= null;
				break;
			case R.id.rl2:
				mPickerBrand2.setTitle("SELECT BRAND");
				mPickedBrand2 = null;
				et2.setText("");
				ch2 = false;
				mCHB2.setChecked(false);
				mIB2.setTag(null);
				mStockDetail2= null;
				break;
			case R.id.rl3:
				et3.setText("");
				mPickerBrand3.setTitle("SELECT BRAND");
				mPickedBrand3 = null;
				ch3 = false;
				mCHB3.setChecked(false);
				mIB3.setTag(null);
				mStockDetail3= null;
				break;
			case R.id.rl4:
				et4.setText("");
				mPickerBrand4.setTitle("SELECT BRAND");
				mPickedBrand4 = null;
				ch4 = false;
				mCHB4.setChecked(false);
				mIB4.setTag(null);
				mStockDetail4= null;
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Reads the visit's non-deleted records in the background and maps the first five, in the
	 * order returned, onto rows 0 to 4; onPostExecute then pushes those fields into the views.
	 */
	private class LoadDataTask extends AsyncTask<String, Void, List<StockDetail>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears every slot first so rows without a record show empty after a reload, such as
			// the one that follows a delete.
			mStockDetail0 = mStockDetail1 = mStockDetail2 = mStockDetail3 = mStockDetail4 = null;
		}

		@Override
		protected List<StockDetail> doInBackground(String... params) {
			List<StockDetail> stockDetails = null;
			// With no chemist visit, nothing is queried and every slot stays null, so
			// onPostExecute resets all rows.
			if(mChemistVisit != null) {
				try {
					// With a reference id, the lookup tries activityRefId first and falls back to
					// activityId when that finds nothing. Without one, only activityId is looked up.
					if (StringUtils.hasLength(mChemistVisit.getReferenceId())) {
						stockDetails = service.find(StockDetail.class,
								new NorviroCriteria<StockDetail>(StockDetail.class)
								.where("activityRefId", "" + mChemistVisit.getReferenceId())
								.where("deleted", "0"));
						try {
							if(stockDetails == null || stockDetails.isEmpty()) {
								stockDetails = service.find(StockDetail.class,
										new NorviroCriteria<StockDetail>(StockDetail.class)
										.where("activityId", "" + mChemistVisit.getId()).
										where("deleted", "0"));
							}
						}catch(Exception e1) {
							e1.printStackTrace();
						}
					} else {
						stockDetails = service.find(StockDetail.class,
								new NorviroCriteria<StockDetail>(StockDetail.class)
								.where("activityId", "" + mChemistVisit.getId()).
								where("deleted", "0"));
					}
					// i counts the records seen: the first goes to row 0, the second to row 1, and
					// so on.
					int i = 0;
					for (StockDetail stockDetail : stockDetails) {
						switch (i) {
						case 0:
							mStockDetail0 = stockDetail;
							// Resolves the Brand whose referenceId equals the stored brandId,
							// which is the value save wrote.
							mPickedBrand0 = service.findOne(
									Brand.class,
									new NorviroCriteria<Brand>(Brand.class)
									.where("referenceId", stockDetail.getBrandId()));
							ch0 = stockDetail.getAvailable() == 1;

							// Slots after this one are cleared, so once the loop ends only rows up
							// to the last record found hold records.
							mStockDetail1 = mStockDetail2 = mStockDetail3 = mStockDetail4 = null;
							break;
						case 1:
							mStockDetail1 = stockDetail;
							mPickedBrand1 = service.findOne(
									Brand.class,
									new NorviroCriteria<Brand>(Brand.class)
									.where("referenceId", stockDetail.getBrandId()));
							ch1 = stockDetail.getAvailable() == 1;

							mStockDetail2 = mStockDetail3 = mStockDetail4 = null;
							break;
						case 2:
							mStockDetail2 = stockDetail;
							mPickedBrand2 = service.findOne(
									Brand.class,
									new NorviroCriteria<Brand>(Brand.class)
									.where("referenceId",stockDetail.getBrandId()));
							ch2 = stockDetail.getAvailable() == 1;

							mStockDetail3 = mStockDetail4 = null;
							break;
						case 3:
							mStockDetail3 = stockDetail;
							mPickedBrand3 = service.findOne(
									Brand.class,
									new NorviroCriteria<Brand>(Brand.class)
									.where("referenceId", stockDetail.getBrandId()));
							ch3 = stockDetail.getAvailable() == 1;

							mStockDetail4 = null;
							break;
						case 4:
							mStockDetail4 = stockDetail;
							mPickedBrand4 = service.findOne(
									Brand.class,
									new NorviroCriteria<Brand>(Brand.class)
									.where("referenceId", stockDetail.getBrandId()));
							ch4 = stockDetail.getAvailable() == 1;
							break;
						// A sixth or later record is skipped and never shown.
						default:
							break;
						}
						i++;
					}
					// No records found, so every slot is left empty.
					if (i == 0) {
						mStockDetail0 = mStockDetail1 = mStockDetail2 = mStockDetail3 = mStockDetail4 = null;
					}
				} catch (Exception e) {
					// Any failure, including one in a brand lookup, is logged and leaves the slots
					// as filled up to that point.
					Log.e(TAG, "Error in fetching Chemist Visits", e);
				}
			}
			return stockDetails;
		}

		@Override
		protected void onPostExecute(List<StockDetail> result) {
			super.onPostExecute(result);
			if (mStockDetail0 != null) {
				et0.setText(""+mStockDetail0.getStockValue());
				mIB0.setTag(mStockDetail0);
				// Runs after the tag is set and fires the row's checkbox listener when the checked
				// state changes.
				mCHB0.setChecked(ch0);
				mPickerBrand0.setTitle(mPickedBrand0.getName());
			} else {
				et0.setText("");
				ch0 = false;
				mPickedBrand0 = null;
				mPickerBrand0.setTitle("SELECT BRAND");
				mIB0.setTag(null);
			}
			if (mStockDetail1 != null) {
				et1.setText(""+mStockDetail1.getStockValue());
				mIB1.setTag(mStockDetail1);
				mCHB1.setChecked(ch1);
				mPickerBrand1.setTitle(mPickedBrand1.getName());
			} else {
				et1.setText("");
				mPickerBrand1.setTitle("SELECT BRAND");
				ch1 = false;
				mPickedBrand1 = null;
				mIB1.setTag(null);
			}
			if (mStockDetail2 != null) {
				et2.setText(""+mStockDetail2.getStockValue());
				mIB2.setTag(mStockDetail2);
				mCHB2.setChecked(ch2);
				mPickerBrand2.setTitle(mPickedBrand2.getName());
			} else {
				et2.setText("");
				ch2 = false;
				mPickerBrand2.setTitle("SELECT BRAND");
				mPickedBrand2 = null;
				mIB2.setTag(null);
			}
			if (mStockDetail3 != null) {
				et3.setText(""+mStockDetail3.getStockValue());
				mIB3.setTag(mStockDetail3);
				mCHB3.setChecked(ch3);
				mPickerBrand3.setTitle(mPickedBrand3.getName());
			} else {
				et3.setText("");
				ch3 = false;
				mPickedBrand3 = null;
				mPickerBrand3.setTitle("SELECT BRAND");
				mIB3.setTag(null);
			}
			if (mStockDetail4 != null) {
				et4.setText(""+mStockDetail4.getStockValue());
				mIB4.setTag(mStockDetail4);
				mCHB4.setChecked(ch4);
				mPickerBrand4.setTitle(mPickedBrand4.getName());
			} else {
				et4.setText("");
				ch4 = false;
				mPickedBrand4 = null;
				mPickerBrand4.setTitle("SELECT BRAND");
				mIB4.setTag(null);
			}
			// The default is the current isEditable, so only an editable extra explicitly set to
			// false locks the screen; a missing extra leaves it editable.
			if (!getIntent().getBooleanExtra("editable", isEditable)) {
				// Locking disables every row input and makes save refuse with a toast.
				isEditable = false;
				et0.setEnabled(false);
				et1.setEnabled(false);
				et2.setEnabled(false);
				et3.setEnabled(false);
				et4.setEnabled(false);

				mCHB0.setEnabled(false);
				mCHB1.setEnabled(false);
				mCHB2.setEnabled(false);
				mCHB3.setEnabled(false);
				mCHB4.setEnabled(false);

				mPickerBrand0.setEnabled(false);
				mPickerBrand1.setEnabled(false);
				mPickerBrand2.setEnabled(false);
				mPickerBrand3.setEnabled(false);
				mPickerBrand4.setEnabled(false);

				mIB0.setEnabled(false);
				mIB1.setEnabled(false);
				mIB2.setEnabled(false);
				mIB3.setEnabled(false);
				mIB4.setEnabled(false);
			}
		}
	}

	/**
	 * Writes the five slots in row order on a background thread while a progress dialog is shown.
	 */
	private class SaveDataTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {
				if(mStockDetail0 != null) {
					// An id of 0 marks a record never stored, which is inserted; any other id is
					// updated, with synced reset to 0 first.
					if (mStockDetail0.getId() == 0) {
						service.save(mStockDetail0);
					} else {
						mStockDetail0.setSynced(0);
						service.update(mStockDetail0) ;
					}
				}
				// Rows 1 to 4 follow the same rule, and a null slot is skipped.
				if(mStockDetail1 != null) {
					if (mStockDetail1.getId() == 0) {
						service.save(mStockDetail1);
					} else {
						mStockDetail1.setSynced(0);
						service.update(mStockDetail1) ;
					}
				}
				if(mStockDetail2 != null) {
					if (mStockDetail2.getId() == 0) {
						service.save(mStockDetail2);
					} else {
						mStockDetail2.setSynced(0);
						service.update(mStockDetail2) ;
					}
				}
				if(mStockDetail3 != null) {
					if (mStockDetail3.getId() == 0) {
						service.save(mStockDetail3);
					} else {
						mStockDetail3.setSynced(0);
						service.update(mStockDetail3) ;
					}
				}
				if(mStockDetail4 != null) {
					if (mStockDetail4.getId() == 0) {
						service.save(mStockDetail4);
					} else {
						mStockDetail4.setSynced(0);
						service.update(mStockDetail4) ;
					}
				}
				// Reached only when every write succeeded.
				result = true ;
			} catch (Exception e) {
				// An exception stops the remaining rows; records written before it stay stored,
				// and result stays false.
				Log.e(TAG, "Error while saving Stock Detail", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog() ;
			if(result) {
				isSavedSuccessfully = true;
				toast("Stock Data saved successfully.");
				// With a doctor visit in the intent, DoctorVisitActivity is opened in a new task
				// carrying it, before this screen closes.
				if(mDoctorVisit != null) {
					Intent intent = new Intent(AddStockDetails.this, DoctorVisitActivity.class);
					intent.putExtra("doctor_visit", mDoctorVisit);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				// finish now returns RESULT_OK because the flag was set above.
				finish();
			} else {
				// On failure the screen stays open with its inputs intact, so the user can try
				// saving again.
				toast("Sorry, having some trouble in processing your request..\nPlease try later.");
			}
		}

	}

}
