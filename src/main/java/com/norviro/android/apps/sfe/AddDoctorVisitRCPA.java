/*
 * Records RCPA and stock entries for one doctor visit, grouped per chemist, and then saves the
 * visit and its chemist visits. onCreate injects the views and reads system settings. onStart
 * builds the service and reloads the chemist visits already stored for the same daily activity
 * into dataList. Picker results set the chosen chemist and own brand, select or clear localData,
 * and prefill the form. addItems validates the form and merges one RCPA row, and optionally a
 * stock row, into localData. Save or cancel picks a user_type and runs SaveDataTask, which writes
 * the visit and then each chemist's visit, RCPA and stock rows.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.andriod.lib.masterblatser.widget.ToggleButton;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.MobileRcpaMessage;
import com.norviro.android.apps.sfe.model.MobileRcpaReport;
import com.norviro.android.apps.sfe.model.StockDetail;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddDoctorVisitRCPA extends AbstractAsyncActivity implements View.OnClickListener {
	/**
	 * These request codes go to startActivityForResult and are matched in onActivityResult. Only
	 * the brand, chemist and TO_STOCK_DETAILS codes have cases there.
	 */
	private final static int REQUEST_CODE_BRAND_PICKER = 1;
	private final static int REQUEST_CODE_TERRITORY_PICKER = 2;
	private final static int REQUEST_CODE_CHEMIST_PICKER = 3;
	private final static int REQUEST_CODE_COMP1_PICKER = 4;
	private final static int REQUEST_CODE_COMP2_PICKER = 5;
	private final static int REQUEST_CODE_COMP3_PICKER = 6;
	private final static int REQUEST_CODE_COMP4_PICKER = 7;
	private final static int TO_STOCK_DETAILS = 8;


	@InjectView(R.id.add_chemist_doctor_rx_pres_quantity) EditText etPresQuantity;
	@InjectView(R.id.add_doctor_rcpa_chemist_picker)PickerView mChemistPicker;	
	@InjectView(R.id.add_doctor_rcpa_own_brand_picker) PickerView mPickerBrand;
	@InjectView(R.id.add_doctor_rcpa_own_brand_no_of_pres) EditText mOwnBrandNoOfPres;
	@InjectView(R.id.add_doctor_pres_quantity_own_brand) EditText etOwnBrandPresQuantity;
	@InjectView(R.id.add_doctor_rcpa_comp_brand_sum_no_of_pres) EditText mCompBrandSumNoOfPres;
	@InjectView(R.id.no_of_rcpa) Button mTotalRcpa;
	@InjectView(R.id.no_of_stock_details) Button mTotalStock;
	/**
	 * Read from the "temp_doctor_visit" extra in onCreate. Almost every method dereferences it, so
	 * the activity depends on that extra being present.
	 */
	private TempDoctorVisit tempDoctorVisit;
	@InjectView(R.id.stock_quantity)EditText etStockQuentity;

	/**
	 * Built in onStart rather than onCreate. If ModelService construction throws, the error is
	 * only logged, and the restore and save paths then run without a service.
	 */
	NorviroService service;
	private HashMap<String, ENtry> Entries = new HashMap<String, ENtry>();
	private boolean isSavedSuccessfully = false;
	private Chemist mPickedChemist;

	/**
	 * Pairs one ChemistVisitDoctorRx with one StockDetail. Both start out null.
	 */
	class ENtry {
		ChemistVisitDoctorRx rx = null;
		public ChemistVisitDoctorRx getRx() {
			return rx;
		}
		public void setRx(ChemistVisitDoctorRx rx) {
			this.rx = rx;
		}
		public StockDetail getStock() {
			return stock;
		}
		public void setStock(StockDetail stock) {
			this.stock = stock;
		}
		StockDetail stock=null;
	}

	/**
	 * onStart runs after onCreate, so the views and tempDoctorVisit already exist when
	 * restoreAllEntries updates the counters. It also runs on every return to this screen, which
	 * re-creates the service and queries again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try{
			service = new ModelService(getApplicationContext());
		}
		catch(Exception e) {
			Log.e(TAG, "Error in starting Add Doctor Visit Activity", e);
		}
		try {
			// On a repeat run, chemists already in dataList are skipped by Data.equals, so
			// in-memory entries win over the reloaded ones.
			restoreAllEntries();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@InjectView(R.id.add_doctor_visit_rcpa_stock_availability_btn)ToggleButton btnStockAvalability;
	@InjectView(R.id.rl_stock_quentity)RelativeLayout rlStockQuentity;

	/**
	 * Mirrors the toggle. addItems uses it to choose between storing a stock row and zeroing an
	 * existing one.
	 */
	private boolean stockAvailable = false;
	/**
	 * Holds the system value "rcpa_not_required", defaulting to "1". When it equals "1" (ignoring
	 * case), cancel always saves the visit without RCPA.
	 */
	private String rcpaRequired = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_rcpa1);
		ButterKnife.inject(this);
		tempDoctorVisit = (TempDoctorVisit)getIntent().getSerializableExtra("temp_doctor_visit");
		Log.e("etStockQuentity : ", etStockQuentity.toString());

		mPickerBrand.setOnClickListener(this);
		mChemistPicker.setOnClickListener(this);

		// Turning the toggle off hides the quantity row and empties it, so a typed quantity is not
		// kept while stock is marked unavailable.
		btnStockAvalability.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				stockAvailable = on;
				if(on){
					rlStockQuentity.setVisibility(View.VISIBLE);
				}else{
					rlStockQuentity.setVisibility(View.GONE);
					etStockQuentity.setText("");
				}
			}
		});
		

		try{
			// Only a value of "1" (any case) turns on location capture in setGps. Any other value,
			// or an exception here, leaves gpsEnabled false.
			gpsEnabled = BaseService.getSystemValue(getApplicationContext(), "GPS_TRACKING", "0").equalsIgnoreCase("1"); 
		}catch(Exception e){
			e.printStackTrace();
		}

		resetActionBar();

		// Drops the doctor name kept in the session for the stock list screen. The stock count
		// button stores it again before opening that screen.
		NorviroSessionManager.getNorviroSession(getApplicationContext()).clearMapValue("doctorName");

		findViewById(R.id.add_rcpa_btn).setOnClickListener(this);
		mTotalRcpa.setOnClickListener(this);
		mTotalStock.setOnClickListener(this);
		findViewById(R.id.add_doctor_rcpa_btn_cancel).setOnClickListener(this);
		findViewById(R.id.add_doctor_rcpa_btn_save).setOnClickListener(this);
		try {
			rcpaRequired = BaseService.getSystemValue(getApplicationContext(), "rcpa_not_required", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a picked chemist and a picked own brand; otherwise it shakes the matching picker and
	 * returns. It then validates the four count fields and merges one RCPA row into localData,
	 * which is the Data for the picked chemist. A row with the same own brand reference
	 * (case-insensitive) is updated in place; otherwise a new row is appended. Example: adding
	 * brand B twice for chemist C leaves one row for B holding the second set of values. Both
	 * counters are then recomputed across all chemists, and the brand fields are cleared.
	 */
	private void addItems() {
		if(mPickedChemist == null){

			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mChemistPicker);
			return;
		}

		if(mPickedOwnBrand == null){

			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand);
			return;
		}
		// A fresh Data is only joined to dataList further down, after every count has passed.
		if(localData==null){
			localData = new Data(mPickedChemist);
		}

		ChemistVisitDoctorRx rcpa = new ChemistVisitDoctorRx();
		rcpa.setChemist(mPickedChemist);
		rcpa.setOwnBrandRefId(mPickedOwnBrand.getReferenceId());
		boolean isAdded = false;

		// Matching only looks inside this chemist's list, so the same brand under another chemist
		// stays a separate entry.
		for(ChemistVisitDoctorRx trcpa: localData.getRcpaList()){
			if(rcpa.getOwnBrandRefId().equalsIgnoreCase(trcpa.getOwnBrandRefId()))
			{
				isAdded = true;
				rcpa = trcpa;
				break;
			}
		}
		// The first empty field is shaken and the add stops before any setter runs, so a
		// half-filled form never changes an existing row.
		EditText[] counts = {mOwnBrandNoOfPres, etOwnBrandPresQuantity, mCompBrandSumNoOfPres, etPresQuantity};
		for(EditText count : counts){
			if(TextUtils.isEmpty(count.getText())){
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(count);
				toast("Value Can't Be Empty.");
				return;
			}
		}
		rcpa.setDoctorRefId(tempDoctorVisit.getDoctorVisit().getDoctorRefId());

		// Each value is written into rcpa as soon as it passes. Empty fields are rejected above,
		// before any value changes rcpa.
		if(TextUtils.isEmpty(mOwnBrandNoOfPres.getText())){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mOwnBrandNoOfPres);
			toast("Value Can't Be Empty.");
			return;
		}else{
			// The value is stored only when the text is all digits. A digit string beyond int
			// range makes parseInt throw a NumberFormatException.
			if(TextUtils.isDigitsOnly(mOwnBrandNoOfPres.getText())&&Integer.parseInt(String.valueOf(mOwnBrandNoOfPres.getText().toString()))>=0)
			{
				rcpa.setOwnBrandNoOfPrescription(Integer.valueOf(mOwnBrandNoOfPres.getText().toString()));
			}else{
				if(TextUtils.isDigitsOnly(mOwnBrandNoOfPres.getText())&&Integer.parseInt(String.valueOf(mOwnBrandNoOfPres.getText().toString()))<0){
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mOwnBrandNoOfPres);
					toast("Value must be +ve Integer.");
					return;
				}
			}
		}


		if(TextUtils.isEmpty(etOwnBrandPresQuantity.getText())){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(etOwnBrandPresQuantity);
			toast("Value Can't Be Empty.");
			return;
		}else{
			if(TextUtils.isDigitsOnly(etOwnBrandPresQuantity.getText())&&Integer.parseInt(etOwnBrandPresQuantity.getText().toString())>=0){
				// The quantity is parsed as an int for the check but stored as a Double, so "12"
				// becomes 12.0. The same applies to the competitor quantity below.
				rcpa.setPresQuantity(Double.valueOf(etOwnBrandPresQuantity.getText().toString()));
			}else{
				if(TextUtils.isDigitsOnly(etOwnBrandPresQuantity.getText())&&Integer.parseInt(etOwnBrandPresQuantity.getText().toString())<0){
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(etOwnBrandPresQuantity);
					toast("Value must be +ve Integer.");
					return;
				}
			}
		}

		if(TextUtils.isEmpty(mCompBrandSumNoOfPres.getText())){

			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mCompBrandSumNoOfPres);
			toast("Value Can't Be Empty.");
			return;
		}else{
			if(TextUtils.isDigitsOnly(mCompBrandSumNoOfPres.getText())&&Integer.parseInt(mCompBrandSumNoOfPres.getText().toString())>=0){
				rcpa.setCompetitionBrandSumNoOfPrescription(Integer.valueOf(mCompBrandSumNoOfPres.getText().toString()));
			}else{
				if(TextUtils.isDigitsOnly(mCompBrandSumNoOfPres.getText())&&Integer.parseInt(mCompBrandSumNoOfPres.getText().toString())<0){
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mCompBrandSumNoOfPres);
					toast("Value must be +ve Integer.");
					return;
				}
			}
		}



		if(TextUtils.isEmpty(etPresQuantity.getText())){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(etPresQuantity);
			toast("Value Can't Be Empty.");
			return;
		}else{
			if(TextUtils.isDigitsOnly(etPresQuantity.getText())&&Integer.parseInt(etPresQuantity.getText().toString())>=0){
				rcpa.setCompPresQuantity(Double.valueOf(etPresQuantity.getText().toString()));
			}else{
				if(TextUtils.isDigitsOnly(etPresQuantity.getText())&&Integer.parseInt(etPresQuantity.getText().toString())<0){
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(etPresQuantity);
					toast("Value must be +ve Integer.");
					return;
				}
			}
		}


		// localData joins dataList only after all four values have passed. A rejected first add
		// for a chemist therefore leaves no empty entry behind.
		if(!dataList.contains(localData))
			dataList.add(localData);
		rcpa.setDailyActivityRefId(tempDoctorVisit.getDoctorVisit().getDailyActivityRefId());
		if(!isAdded){
			localData.getRcpaList().add(rcpa);

		}
		// The total covers every chemist's list, not just the current one. For example, chemists
		// holding 2 and 3 rows show 5.
		int rcpasize = 0;
		for(Data data: dataList){
			rcpasize+=data.getRcpaList().size();
		}
		this.totalrcpa=rcpasize;
		mTotalRcpa.setText("Total RCPA Added - "+rcpasize);

		// A stock row is written only when the toggle is on and a quantity was typed. With the
		// toggle on but the quantity empty, this block is skipped and no stock row is stored.
		if(!TextUtils.isEmpty(etStockQuentity.getText())&&stockAvailable){

			StockDetail stock = new StockDetail();
			stock.setChemist(mPickedChemist);
			stock.setBrandId(mPickedOwnBrand.getReferenceId());
			isAdded = false;

			// As with RCPA rows, a stock row for the same brand at this chemist is reused instead
			// of duplicated.
			for(StockDetail Dstock: localData.getStockList()){
				if(stock.getBrandId().equalsIgnoreCase(Dstock.getBrandId()))
				{
					isAdded = true;
					stock = Dstock;
					break;
				}
			}

			stock.setAvailable(stockAvailable?1:0);
			if(!TextUtils.isEmpty(etStockQuentity.getText()) && TextUtils.isDigitsOnly(etStockQuentity.getText()) && Integer.parseInt(String.valueOf(etStockQuentity.getText().toString()))>=0){
				stock.setStockValue(Integer.parseInt(etStockQuentity.getText().toString()));
			}else if(TextUtils.isEmpty(etStockQuentity.getText())){
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(etStockQuentity);
				toast("Value Can't Be Empty.");
				return;
			}else if(TextUtils.isDigitsOnly(etStockQuentity.getText())&&Integer.parseInt(String.valueOf(etStockQuentity.getText().toString()))<0)
			{
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(etStockQuentity);
				toast("Value must be +ve Ineger.");
				return;
			}

			if(!dataList.contains(localData))
				dataList.add(localData);
			if(!isAdded){
				localData.getStockList().add(stock);

			}
			int stocksize = 0;
			for(Data data: dataList){
				stocksize+=data.getStockList().size();
			}
			this.totalstock=stocksize;
			mTotalStock.setText("Total Stock Added - "+stocksize);
		}else if(!stockAvailable){
			for(StockDetail Dstock: localData.getStockList()){
				if(mPickedOwnBrand.getReferenceId().equalsIgnoreCase(Dstock.getBrandId())){
					Dstock.setAvailable(0);
					Dstock.setStockValue(0);
				}
			}
		}


		// Clears the brand and its fields but keeps the chemist and localData, so the next add
		// goes to the same chemist.
		resetValues();
	}

	private void resetActionBar()
	{
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		// The subtitle reads the doctor's name from the visit, so this must run after
		// tempDoctorVisit is read in onCreate.
		getActionBar().setSubtitle("For "+tempDoctorVisit.getDoctorVisit().getDoctor().getName());

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Cancel saves the visit without RCPA in three cases: the doctor is non-core with no
		// entries, the user's job role is not "TM", or rcpaRequired is "1". Otherwise, a core
		// doctor with no successful save gets a dialog. Its Ok button keeps the screen open, and
		// its Cancel button closes it without saving. Every remaining case simply closes the
		// screen.
		case R.id.add_doctor_rcpa_btn_cancel:
			if((tempDoctorVisit.isNONCoreDoctor()&&totalrcpa==0)
					||(!NorviroSessionManager.getNorviroSession(getApplicationContext()).getUser().getJobRole().equals("TM"))
					||rcpaRequired.equalsIgnoreCase("1")){
				try{
					setGps();
					new SaveDataTask(user_type.SAVE_ON_CANCEL,"Doctor visit saved without RCPA").execute();
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				if(!tempDoctorVisit.isNONCoreDoctor() && !isSavedSuccessfully){
					new MaterialDialog.Builder(this)
					.title("RCPA")
					.content("Please enter at least one RCPA entry for the doctor. Otherwise the visit will not be recorded. Click Ok to add RCPA ")
					.positiveText(R.string.button_ok).negativeText(R.string.button_cancel)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {

						}

						@Override
						public void onNeutral(MaterialDialog dialog) {

						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							finish();
						}
					})
					.build()
					.show();
				}else{
					finish();
				}
			}
			break;
		case R.id.add_doctor_rcpa_btn_save:
			Save();
			break;
		case R.id.add_rcpa_btn:
			addItems();
			break;
		case R.id.no_of_rcpa:
			// The list screen gets the visit plus a flattened list of every chemist's RCPA rows.
			// It is started without a request code, so nothing it returns is handled here.
			Intent adDr_rcpa_list = new Intent(this,AddDoctorVisitRcpaList.class);
			adDr_rcpa_list.putExtra("visit", tempDoctorVisit.getDoctorVisit());
			ArrayList<ChemistVisitDoctorRx> mRcpaList = new ArrayList<ChemistVisitDoctorRx>();
			for(Data data: dataList){
				mRcpaList.addAll(data.getRcpaList());
			}
			adDr_rcpa_list.putExtra("rcpaList", mRcpaList);
			startActivity(adDr_rcpa_list);
			break;

		case R.id.add_doctor_rcpa_chemist_picker:
			Intent in = new Intent(getApplicationContext(), PickerChemistActivity.class);
			// Restricts the chemist picker to the territory of the visit.
			in.putExtra("territory_ref_id", tempDoctorVisit.getDoctorVisit().getTerritoryRefId());
			in.putExtra("data Upgraded",true);
			startActivityForResult(in, REQUEST_CODE_CHEMIST_PICKER);
			break;
		case R.id.add_doctor_rcpa_own_brand_picker:
			Intent intent = new Intent(getApplicationContext(), PickerBrandActivity.class);
			startActivityForResult(intent, REQUEST_CODE_BRAND_PICKER);
			break;
		case R.id.no_of_stock_details:
			// The stock list screen gets its data through the session rather than intent extras:
			// the doctor name and a flattened list of every chemist's stock rows.
			Intent adDr_stock_list = new Intent(this,AddDoctorVisitStockList.class);
			NorviroSessionManager.getNorviroSession(getApplicationContext()).setmSessionData("doctorName",tempDoctorVisit.getDoctorVisit().getDoctor().getName());
			ArrayList<StockDetail> mstockList = new ArrayList<StockDetail>();
			for(Data data: dataList){
				mstockList.addAll(data.getStockList());	
			}
			NorviroSessionManager.getNorviroSession(getApplicationContext()).setmSessionData("stockList", mstockList);
			startActivity(adDr_stock_list);
			break;
		}

	}
	/**
	 * totalrcpa is the count last computed by addItems, a chemist pick, or restoreAllEntries. With
	 * no entries, a non-core doctor is saved with the rcpa flag set to 0, while a core doctor only
	 * gets a toast. With at least one entry, the visit is saved with the flag set to 1, whatever
	 * the doctor type.
	 */
	private void Save()
	{
		if(totalrcpa==0&&tempDoctorVisit.isNONCoreDoctor())
		{
			//Non-core doctor: the visit is saved without any RCPA entry
			try{
				setGps();
				new SaveDataTask(user_type.SAVE_WITH_RCPA_FOR_COMPOLSURY_USER,"Doctor visit saved without RCPA").execute();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(totalrcpa==0&&!tempDoctorVisit.isNONCoreDoctor())
		{
			toast("Please add RCPA to save doctor visit");
		}
		else
		{
			try{
				setGps();
				new SaveDataTask(user_type.SAVE_WITH_RCPA_FOR_ALL_USER,"Data saved successfully.").execute();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Selects how SaveDataTask writes the visit. SAVE_WITH_RCPA_FOR_ALL_USER sets its rcpa flag to
	 * 1, and the other two modes set it to 0. SAVE_ON_CANCEL also skips writing chemist visits,
	 * RCPA rows and stock rows.
	 */
	public enum user_type{
		SAVE_WITH_RCPA_FOR_COMPOLSURY_USER,SAVE_WITH_RCPA_FOR_ALL_USER,SAVE_ON_CANCEL;
	}

	/**
	 * First sets the visit's defaults: latitude and longitude 0, the current time, and gps status
	 * 0. It overwrites them with the real location and status 1 only when tracking is on, GPS is
	 * on, and getLocation leaves mlocation non-null. Every save path calls this first, because
	 * SaveDataTask copies these values onto each chemist visit.
	 */
	private void setGps()
	{
		tempDoctorVisit.getDoctorVisit().setLatitude(0d);
		tempDoctorVisit.getDoctorVisit().setLongitude(0d);
		tempDoctorVisit.getDoctorVisit().setReportedTime(new Date().getTime());
		tempDoctorVisit.getDoctorVisit().setGpsStatus(0L);
		if(gpsEnabled) {
			if(checkGpsStatus()){
				getLocation();
				if(mlocation!=null){
					tempDoctorVisit.getDoctorVisit().setLatitude(mlocation.getLatitude());
					tempDoctorVisit.getDoctorVisit().setLongitude(mlocation.getLongitude());
					tempDoctorVisit.getDoctorVisit().setReportedTime(new Date().getTime());
					tempDoctorVisit.getDoctorVisit().setGpsStatus(1L);
				}
			}else{
				toast("Please Turn-On GPS For Better User Experience.");
			}
		}
	}
	
	/**
	 * doInBackground returns 1 when every write completes and 0 if any step throws. onPostExecute
	 * uses that value to decide between closing and showing an error toast. Rows written before an
	 * exception are not undone here.
	 */
	private class SaveDataTask extends AsyncTask<String, Void, Integer>{
		String message = "";
		user_type type;
		public SaveDataTask(user_type saveType,String msg){
			type = saveType;
			message = msg;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}

		@Override
		protected Integer doInBackground(String... data) {
			int result = 0;
			try{
				
				switch(type){
				case SAVE_ON_CANCEL:
						tempDoctorVisit.getDoctorVisit().setRcpa(0);
						tempDoctorVisit.getDoctorVisit().setSynced(0);
					break;
				case SAVE_WITH_RCPA_FOR_ALL_USER:
					tempDoctorVisit.getDoctorVisit().setRcpa(1);
					tempDoctorVisit.getDoctorVisit().setSynced(0);
					break;
				case SAVE_WITH_RCPA_FOR_COMPOLSURY_USER:
					tempDoctorVisit.getDoctorVisit().setRcpa(0);
					tempDoctorVisit.getDoctorVisit().setSynced(0);
					break;
				}
				// Every case above already sets synced to 0. visited is set to 1 in every mode,
				// cancel included.
				tempDoctorVisit.getDoctorVisit().setSynced(0);
				tempDoctorVisit.getDoctorVisit().setVisited(1);
				// An id of 0 means the row has not been stored yet, so it is inserted; otherwise
				// it is updated. Chemist visits, RCPA rows and stock rows below follow the same
				// rule.
				if(tempDoctorVisit.getDoctorVisit().getId()==0){
					service.save(tempDoctorVisit.getDoctorVisit());
				}else{
					service.update(tempDoctorVisit.getDoctorVisit());
				}
				tempDoctorVisit.StoreToDB(service);

				if(type != user_type.SAVE_ON_CANCEL){

					for(Data data1 : dataList){
						// A chemist added during this session has no ChemistVisit yet. One is
						// created with the doctor visit's date and daily activity, and joined set
						// to 0.
						if(data1.getChemistVisit()==null){
							data1.setChemistVisit(new ChemistVisit());
							data1.getChemistVisit().setJoined(0);
							data1.getChemistVisit().setChemistRefId(data1.getChemistRfId());
							data1.getChemistVisit().setVisitDate(tempDoctorVisit.getDoctorVisit().getVisitDate());
							data1.getChemistVisit().setVisitDateLong(tempDoctorVisit.getDoctorVisit().getVisitDateLong());
							data1.getChemistVisit().setDailyActivityRefId(tempDoctorVisit.getDoctorVisit().getDailyActivityRefId());
						}

						data1.getChemistVisit().setVisited(1);
						data1.getChemistVisit().setSynced(0);
						// Territory, location, reported time and gps status are copied from the
						// doctor visit, so setGps must have run before this task.
						data1.getChemistVisit().setTerritoryRefId(tempDoctorVisit.getDoctorVisit().getTerritoryRefId());
						data1.getChemistVisit().setLatitude(tempDoctorVisit.getDoctorVisit().getLatitude());
						data1.getChemistVisit().setLongitude(tempDoctorVisit.getDoctorVisit().getLongitude());
						data1.getChemistVisit().setReportedTime(tempDoctorVisit.getDoctorVisit().getReportedTime());
						data1.getChemistVisit().setGpsStatus(tempDoctorVisit.getDoctorVisit().getGpsStatus());
						if(data1.getChemistVisit().getId() == 0){
							service.save(data1.getChemistVisit());
						}else{
							service.update(data1.getChemistVisit());
						}
						
						
						for(ChemistVisitDoctorRx rx : data1.getRcpaList()){
							// The chemist visit is saved before its rows, so each row can take
							// both its reference id and its local id. getRCPAForDocNChemist and
							// getStockDetails read rows back by either link.
							rx.setChemistVisitRefId(data1.getChemistVisit().getReferenceId());
							rx.setChemistVisitLocalRefId(data1.getChemistVisit().getId());
							rx.setBeatRefId(tempDoctorVisit.getDoctorVisit().getBeatRefId());
							if(rx.getId()==0){
								service.save(rx);
							}else{
								service.update(rx);
							}
						}
						
						for(StockDetail stock : data1.getStockList()){
							stock.setActivityRefId(data1.getChemistVisit().getReferenceId());
							stock.setActivityId(data1.getChemistVisit().getId());
							if(stock.getId()==0){
								service.save(stock);
							}else{
								service.update(stock);
							}
						}
						
					}
				}
				result =  1;
			}
			catch(Exception e){
				Log.e(TAG, "Error while saving doctor visit", e);

			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			switch(result){
			case 1:
				// The flag is set before finish runs, so finish returns RESULT_OK. The intent it
				// returns carries the saved visit under "doctor_visit".
				isSavedSuccessfully = true;
				toast(message);
				getIntent().putExtra("doctor_visit",tempDoctorVisit.getDoctorVisit());
				finish();
				break;
			default:
				toast("Sorry, having some trouble in processing your request..\nPlease try later.");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Cancelled pickers are ignored. A brand pick clears the fields and then, only when a
		// chemist is picked and localData exists, prefills them from that brand's RCPA and stock
		// rows. A chemist pick selects that chemist's Data or clears it.
		if(resultCode == RESULT_OK){

			switch(requestCode){
			
			case REQUEST_CODE_BRAND_PICKER:
				mPickedOwnBrand =  (Brand)resultData.getSerializableExtra("picked_item");
				if(mPickedOwnBrand != null){
					mPickerBrand.setTitle(mPickedOwnBrand.getName());
					// Without a chosen chemist, only the brand title changes. The fields are
					// neither reset nor prefilled.
					if(this.mPickedChemist!=null){
						onbrandreset();
						int index=0;
						ChemistVisitDoctorRx mrcpa = null;
						StockDetail mstock = null;
						if(localData!=null)
		    			{
							
							for(ChemistVisitDoctorRx rcpa : localData.getRcpaList()){
								if(mPickedOwnBrand.getReferenceId().equalsIgnoreCase(rcpa.getOwnBrandRefId())){
									mrcpa = rcpa;
									break;
								}
								index++;
							}
							
							localRCPA = mrcpa;
							if(localRCPA!=null){
	    						mOwnBrandNoOfPres.setText(""+mrcpa.getOwnBrandNoOfPrescription());
	    						etOwnBrandPresQuantity.setText(""+mrcpa.getPresQuantity());
	    						
	    						mCompBrandSumNoOfPres.setText(""+mrcpa.getCompetitionBrandSumNoOfPrescription());
	    						etPresQuantity.setText(""+mrcpa.getCompPresQuantity());
	    					}
							
							

							index = 0;
							for(StockDetail Stock : localData.getStockList()){
								if(mPickedOwnBrand.getReferenceId().equalsIgnoreCase(Stock.getBrandId())){
									mstock = Stock;
	    							break;
	    						}
								index++;
	    					}
							
							localStock = mstock;
							// Only a stock row marked available turns the toggle back on. A row
							// zeroed by addItems leaves it off, as onbrandreset already set it.
							if(localStock!=null && localStock.getAvailable()==1){
								stockAvailable = true;
								btnStockAvalability.setToggleOn();
    							rlStockQuentity.setVisibility(View.VISIBLE);
		    					etStockQuentity.setText(localStock.getStockValue()+"");
	    					}else{
	    						stockAvailable = false;
	    					}
	    					
	    				}
						int stockSize = 0;
						for(Data data: dataList){
							stockSize+=data.getStockList().size();
						}
						this.totalstock=stockSize;
						mTotalStock.setText("Total Stock Added - "+stockSize);
					}
				}
				break;
		
			case REQUEST_CODE_CHEMIST_PICKER:
				mPickedChemist = (Chemist)resultData.getSerializableExtra("picked_item");
				
				
				if(mPickedChemist != null){
					mChemistPicker.setTitle(mPickedChemist.getName());
					// A probe Data built from the picked chemist finds the existing entry through
					// Data.equals, which compares reference ids ignoring case.
					int index = dataList.indexOf(new Data(mPickedChemist));
					if(index>-1){
						localData = dataList.get(index);
					}else localData=null;
					int rcpaSize = 0;
					for(Data data: dataList){
						rcpaSize+=data.getRcpaList().size();
					}
					this.totalrcpa=rcpaSize;
					mTotalRcpa.setText("Total RCPA Added - "+rcpaSize);
					resetValues();
				}

				break;
			case TO_STOCK_DETAILS:
				
				isSavedSuccessfully = true;
				finish();
				break;
			}
			// After any brand pick, including one that returned no brand, the history panels are
			// hidden and reloaded. With no brand, the queries filter on a null brandId.
			if(requestCode==REQUEST_CODE_BRAND_PICKER){
				rcpaReport.setVisibility(View.GONE);
				rcpaMSG.setVisibility(View.GONE);
				displayRCPADetails(mPickedOwnBrand);
			}
		}
	}
	private ArrayList<Data> dataList = new ArrayList<Data>();
	/**
	 * Holds one chemist's entries: its chemist visit (null until it is restored or saved), its
	 * RCPA rows and its stock rows. dataList.contains and indexOf depend on equals, which compares
	 * only chemistRfId, ignoring case; for example "ab12" matches "AB12".
	 */
	class Data implements Serializable{
		private ChemistVisit chemistVisit;

		private ArrayList<ChemistVisitDoctorRx> rcpaList = new ArrayList<ChemistVisitDoctorRx>();
		private ArrayList<StockDetail> stockList = new ArrayList<StockDetail>();
		public Data(Chemist chem) {
			chemist = chem;
			chemistRfId = chem.getReferenceId();
		}
		/**
		 * Leaves chemist null and sets only the reference id.
		 */
		public Data(String chemRef){
			chemistRfId = chemRef;
		}
		private Chemist chemist;
		private String chemistRfId;

		public String getChemistRfId() {
			return chemistRfId;
		}
		public Chemist getChemist() {
			return chemist;
		}
		public void setChemist(Chemist chemist) {
			this.chemist = chemist;
		}
		public void setChemistRfId(String chemistRfId) {
			this.chemistRfId = chemistRfId;
		}
		public ChemistVisit getChemistVisit() {
			return chemistVisit;
		}
		public void setChemistVisit(ChemistVisit chemistVisit) {
			this.chemistVisit = chemistVisit;
		}
		public ArrayList<ChemistVisitDoctorRx> getRcpaList() {
			return rcpaList;
		}
		public void setRcpaList(ArrayList<ChemistVisitDoctorRx> rcpaList) {
			this.rcpaList = rcpaList;
		}
		public ArrayList<StockDetail> getStockList() {
			return stockList;
		}
		public void setStockList(ArrayList<StockDetail> stockList) {
			this.stockList = stockList;
		}
		@Override
		public boolean equals(Object o) {
			if(o instanceof Data){
				return chemistRfId.equalsIgnoreCase(((Data) o).getChemistRfId());
			}
			return super.equals(o);
		}

	}

	/**
	 * Loads the non-deleted chemist visits of this daily activity and looks up each visit's
	 * chemist. It adds one Data per chemist not already in dataList, filled with that visit's RCPA
	 * and stock rows. A later visit to a chemist already listed is skipped. Both counters are then
	 * recomputed over the whole list.
	 */
	private void restoreAllEntries() throws Exception {
		ArrayList<ChemistVisit> chemVisits= (ArrayList<ChemistVisit>)service.find(ChemistVisit.class, 
				new NorviroCriteria<ChemistVisit>(ChemistVisit.class).where("dailyActivityRefId", tempDoctorVisit.getDoctorVisit().getDailyActivityRefId()).where("deleted", "0"));
		for (ChemistVisit visit : chemVisits) {
			Chemist chemist = service.findOne(Chemist.class, new NorviroCriteria<Chemist>(Chemist.class).where("referenceId", visit.getChemistRefId()));
			visit.setChemist(chemist);
			Data data = new Data(visit.getChemist());
			if (!dataList.contains(data)) {
				data.setChemistVisit(visit);
				data.setRcpaList(getRCPAForDocNChemist(visit));
				data.setStockList(getStockDetails(visit));
				dataList.add(data);
			}
		}
		int rcpaSize = 0;
		for(Data data: dataList){
			rcpaSize+=data.getRcpaList().size();
		}
		this.totalrcpa=rcpaSize;
		mTotalRcpa.setText("Total RCPA Added - "+rcpaSize);
		int stockSize = 0;
		for(Data data: dataList){
			stockSize+=data.getStockList().size();
		}
		this.totalstock=stockSize;
		mTotalStock.setText("Total Stock Added - "+stockSize);
	}

	/**
	 * Merges stock rows linked by the visit's reference id (when it has one) with rows linked by
	 * its local id. Keying by row id means a row found both ways appears once. The returned order
	 * follows HashMap iteration, not query order, and each row gets the visit's chemist attached.
	 */
	private ArrayList<StockDetail> getStockDetails(ChemistVisit visit) throws Exception {
		HashMap<Long, StockDetail> stockDetailMap = new HashMap<Long, StockDetail>();
		if (StringUtils.hasLength(visit.getReferenceId())) {
			ArrayList<StockDetail> stockDetailsList = (ArrayList<StockDetail>)service.find(StockDetail.class,new NorviroCriteria<StockDetail>(StockDetail.class).where("activityRefId", visit.getReferenceId()).where("deleted", "0"));
			for(StockDetail stockDetail : stockDetailsList){
				stockDetailMap.put(stockDetail.getId(), stockDetail);
			}
		}
		ArrayList<StockDetail> stockDetailsList = (ArrayList<StockDetail>)service.find(StockDetail.class,new NorviroCriteria<StockDetail>(StockDetail.class).where("activityId", visit.getId()+"").where("deleted", "0"));
		for(StockDetail stockDetail : stockDetailsList){
			if(!stockDetailMap.containsKey(stockDetail.getId())){
				stockDetailMap.put(stockDetail.getId(), stockDetail);
			}
		}
		
		ArrayList<StockDetail> stockDetailList = new ArrayList<StockDetail>();
		for(Map.Entry<Long, StockDetail> detailHashMap : stockDetailMap.entrySet()){
			detailHashMap.getValue().setChemist(visit.getChemist());
			stockDetailList.add(detailHashMap.getValue());
		}
		return stockDetailList;
	}

	/**
	 * Same merge as getStockDetails, also filtered to this doctor and the visit's daily activity.
	 * Example: rows 5 and 7 found by reference id plus rows 7 and 9 found by local id give three
	 * rows (5, 7, 9), with row 7 taken from the reference query.
	 */
	private ArrayList<ChemistVisitDoctorRx> getRCPAForDocNChemist(ChemistVisit visit) throws Exception {
		HashMap<Long, ChemistVisitDoctorRx> rxMap = new HashMap<Long, ChemistVisitDoctorRx>();
		if (StringUtils.hasLength(visit.getReferenceId())) {
			NorviroCriteria<ChemistVisitDoctorRx> cr = new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class);
			cr.where("chemistVisitRefId", visit.getReferenceId());
			cr.where("doctorRefId", tempDoctorVisit.getDoctorVisit().getDoctorRefId());
			cr.where("dailyActivityRefId", visit.getDailyActivityRefId());
			cr.where("deleted", "0");
			ArrayList<ChemistVisitDoctorRx> chemistVisitDoctorRxes = (ArrayList<ChemistVisitDoctorRx>)service.find(ChemistVisitDoctorRx.class, cr);
			for(ChemistVisitDoctorRx rx : chemistVisitDoctorRxes){
				rxMap.put(rx.getId(), rx);
			}
		}
		NorviroCriteria<ChemistVisitDoctorRx> cr = new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class);
		cr.where("chemistVisitLocalRefId", String.valueOf(visit.getId()));
		cr.where("doctorRefId", tempDoctorVisit.getDoctorVisit().getDoctorRefId());
		cr.where("dailyActivityRefId", visit.getDailyActivityRefId());
		cr.where("deleted", "0");
		ArrayList<ChemistVisitDoctorRx> chemistVisitDoctorRxes = (ArrayList<ChemistVisitDoctorRx>)service.find(ChemistVisitDoctorRx.class, cr);
		for(ChemistVisitDoctorRx rx : chemistVisitDoctorRxes){
			if(!rxMap.containsKey(rx.getId())){
				rxMap.put(rx.getId(), rx);
			}
		}
		ArrayList<ChemistVisitDoctorRx> resultList = new ArrayList<ChemistVisitDoctorRx>();
		for (Map.Entry<Long, ChemistVisitDoctorRx> entry: rxMap.entrySet()) {
			entry.getValue().setChemist(visit.getChemist());
			resultList.add(entry.getValue());
		}
		return resultList;
	}

	@InjectView(R.id.last_month) TextView titleLastMonth;
	@InjectView(R.id.second_last_month) TextView titleSecondLastMonth;
	@InjectView(R.id.last_own_brand) TextView lastOwnBrand;
	@InjectView(R.id.second_last_own_brand) TextView secondLastOwnBrand;
	@InjectView(R.id.last_comp_brand) TextView lastCompBrand;
	@InjectView(R.id.second_last_comp_brand) TextView secondLastCompBrand;
	@InjectView(R.id.show_rcpa_msg) LinearLayout showRcpaMSG; 
	@InjectView(R.id.rcpa_msg) LinearLayout rcpaMSG;
	@InjectView(R.id.rcpa_report) LinearLayout rcpaReport;
	private boolean gpsEnabled = false;
	/**
	 * Fills the report panel from the first matching report row: last and second-last month
	 * own-brand and competitor counts. It also lists every message whose validity range contains
	 * the visit date. Both queries filter by this doctor and the brand, or by a null brand. This
	 * method only makes panels visible; a failed query hides its panel.
	 */
	private void displayRCPADetails(Brand mPickedOwnBrand) {

		NorviroCriteria<MobileRcpaReport> mobileRcpaReportNorviroCriteria = new NorviroCriteria<MobileRcpaReport>(
				MobileRcpaReport.class);

		NorviroCriteria<MobileRcpaMessage> mobileRcpaMessageNorviroCriteria = new NorviroCriteria<MobileRcpaMessage>(
				MobileRcpaMessage.class);

		ArrayList<MobileRcpaReport> rcpaReports;
		ArrayList<MobileRcpaMessage> rcpamsgs;

		mobileRcpaReportNorviroCriteria
		.where("doctorId", tempDoctorVisit.getDoctorVisit().getDoctorRefId());

		mobileRcpaMessageNorviroCriteria
		.where("doctorId", tempDoctorVisit.getDoctorVisit().getDoctorRefId());

		if (mPickedOwnBrand != null) {
			mobileRcpaReportNorviroCriteria.where("brandId",
					mPickedOwnBrand.getReferenceId());
			mobileRcpaMessageNorviroCriteria.where("brandId",
					mPickedOwnBrand.getReferenceId());
		} else {
			mobileRcpaReportNorviroCriteria.where("brandId", null);
			mobileRcpaMessageNorviroCriteria.where("brandId", null);
		}

		try {
			rcpaReports = (ArrayList<MobileRcpaReport>) service.find(
					MobileRcpaReport.class, mobileRcpaReportNorviroCriteria);

			if (rcpaReports != null && rcpaReports.size() > 0) {
				rcpaReport.setVisibility(View.VISIBLE);
				MobileRcpaReport rcpaReport = rcpaReports.get(0);
				lastOwnBrand.setText("" + rcpaReport.getM1OwnRx());
				lastCompBrand.setText("" + rcpaReport.getM1CompRx());

				secondLastOwnBrand.setText("" + rcpaReport.getM2OwnRx());
				secondLastCompBrand.setText("" + rcpaReport.getM2CompRx());
			}

		} catch (Exception e) {
			e.printStackTrace();
			rcpaReport.setVisibility(View.GONE);
		}

		try {

			rcpamsgs = (ArrayList<MobileRcpaMessage>) service.find(
					MobileRcpaMessage.class, mobileRcpaMessageNorviroCriteria);

			if (rcpamsgs != null && rcpamsgs.size() > 0) {
				// Removes messages left from the previous brand before adding the current ones.
				showRcpaMSG.removeAllViews();
				for (MobileRcpaMessage msg : rcpamsgs) {

					// Both comparisons are strict, so a visit date exactly equal to validFrom or
					// validTo is not shown.
					if (new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong())
							.after(msg.getValidFrom())
							&& new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong())
									.before(msg.getValidTo())) {
						rcpaMSG.setVisibility(View.VISIBLE);
						View view = getLayoutInflater().inflate(
								R.layout.simple_list_item1, showRcpaMSG, false);
						TextView tv = (TextView) view.findViewById(R.id.text1);
						tv.setText(msg.getMessage());
						showRcpaMSG.addView(view);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			rcpaMSG.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		// Sets RESULT_OK only after a successful save. The result intent is the launching intent,
		// to which SaveDataTask added "doctor_visit". Otherwise the default result reaches the
		// caller.
		if (isSavedSuccessfully) {
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
		}
		super.finish();
	}

	@Override
	public void finishActivity(int requestCode) {
		if (isSavedSuccessfully) {
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
		}
		super.finishActivity(requestCode);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public boolean onNavigateUp() {
		// finish sets the result before the default up navigation runs.
		finish();
		return super.onNavigateUp();
	}

	/**
	 * Counts shown on the two count buttons, recomputed over all of dataList whenever entries
	 * change. Save and cancel read totalrcpa.
	 */
	private int totalrcpa,totalstock = 0;
	private Brand mPickedOwnBrand;

	/**
	 * Set by a brand pick to that brand's existing RCPA and stock rows for the chosen chemist, or
	 * to null when none exist.
	 */
	private ChemistVisitDoctorRx localRCPA;
	private StockDetail localStock;

	/**
	 * Entry of the picked chemist: it is found on a chemist pick, or created by the first accepted
	 * add for a new chemist.
	 */
	private Data localData;

	/**
	 * Unlike onbrandreset, this also drops the picked brand and restores the picker title, so
	 * addItems refuses another add until a brand is picked again.
	 */
	private void resetValues()
	{

		mPickerBrand.setTitle("Own Brand");

		this.mPickedOwnBrand = null;
		onbrandreset();
	}




	/**
	 * Empties the four count fields and the stock quantity, turns the toggle off, and hides the
	 * quantity row and both history panels. The chemist and its stored entries are left as they
	 * are.
	 */
	public void onbrandreset(){
		this.mOwnBrandNoOfPres.setText("");
		this.etOwnBrandPresQuantity.setText("");
		this.mCompBrandSumNoOfPres.setText("");
		this.etPresQuantity.setText("");
		this.etStockQuentity.setText("");
		this.btnStockAvalability.setToggleOff();
		this.stockAvailable = false;
		this.rlStockQuentity.setVisibility(View.GONE);
		this.rcpaReport.setVisibility(View.GONE);
		this.rcpaMSG.setVisibility(View.GONE);
	}
}
