/*
 * Records one stock-and-sales line, made of a brand, an SKU and opening and closing stock counts,
 * against a stockist visit handed in with the intent. onCreate copies the visit's dates and
 * stockist reference, and onStart creates the service. The user picks a brand, then an SKU of it.
 * An SKU that already has a statement for this visit is refused. save() checks both picks, builds
 * the statement and stores it on a background AsyncTask. After a successful store, finish()
 * reports RESULT_OK with the starting intent and the screen closes.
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.List;

public class AddStockSalesStatementActivity extends AbstractAsyncActivity implements View.OnClickListener {

	private static final String TAG = AddStockSalesStatementActivity.class.getSimpleName();

	private PickerView mPickerBrand;
	private PickerView mPickerSku;
	private EditText mOpeningStocks;
	private EditText mClosingStocks;

	private Brand mPickedBrand;
	private Sku mPickedSku;

	private Button btnCancel;
	private Button btnSave;

	private static final int REQUEST_CODE_BRAND_PICKER = 1;
	private static final int REQUEST_CODE_SKU_PICKER = 2;

	/**
	 * Created in onStart and used by SaveDataTask in the background. If ModelService construction
	 * throws, the error is only logged.
	 */
	NorviroService service;

	private StockistVisit mVisit;
	private StockistVisitStockAndSalesStatement mStocks;
	/**
	 * These four values are copied from the visit once in onCreate and stamped onto each statement
	 * that save() builds.
	 */
	private long mOpeningDateLong;
	private long mClosingDateLong;
	private long mReportDateLong;
	private String mStockistRefId;

	/**
	 * Set only by SaveDataTask after a successful store. finish() reads it to decide whether to
	 * return RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_stock_sales_statement);
		// The intent must carry a StockistVisit under "stockist_visit", because every later step
		// reads from mVisit.
		mVisit = (StockistVisit) getIntent().getSerializableExtra("stockist_visit");
		mOpeningDateLong = mVisit.getOpeningDateLong();
		mClosingDateLong = mVisit.getClosingDateLong();
		mStockistRefId = mVisit.getStockistRefId();
		mReportDateLong = mVisit.getVisitDateLong();
		
		mPickerBrand = (PickerView) findViewById(R.id.add_stockist_visit_stocks_brand_picker);
		mPickerSku = (PickerView) findViewById(R.id.add_stockist_visit_stocks_brand_sku_picker);
		mOpeningStocks = (EditText) findViewById(R.id.add_stockist_visit_stocks_opening_stocks);
		mClosingStocks = (EditText) findViewById(R.id.add_stockist_visit_stocks_closing_stocks);
		btnCancel = (Button) findViewById(R.id.add_stockist_visit_stocks_btn_cancel);
		btnSave = (Button) findViewById(R.id.add_stockist_visit_stocks_btn_save);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		// The SKU picker starts non-clickable. A returned brand makes it clickable in
		// onActivityResult.
		mPickerSku.setClickable(false);

		mPickerBrand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(getApplicationContext(), PickerBrandActivity.class), REQUEST_CODE_BRAND_PICKER);
			}
		});
		mPickerSku.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPickedBrand == null) {
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand);
				} else {
					Intent intent = new Intent(getApplicationContext(), PickerSkuActivity.class);
					intent.putExtra("brand_ref_id", mPickedBrand.getReferenceId());
					startActivityForResult(intent, REQUEST_CODE_SKU_PICKER);
				}
			}
		});

		// Only the digits 0 to 9 can be typed, so save() gets text without a sign or separator to
		// parse.
		mOpeningStocks.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		mClosingStocks.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		resetActionBar();
	}

	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}
	
    @Override
    public void finish() {
        // Passes back the same intent that started this screen. Without a successful save no
        // result is set here, and the caller sees Android's default RESULT_CANCELED.
        if(isSavedSuccessfully) {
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
        try {
            // The service is built on each start, before any save can run.
            service = new ModelService(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "Error in starting Add Stockist Visit Stocks Activity", e);
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (resultCode == RESULT_OK) {
	        switch (requestCode) {
	        case REQUEST_CODE_BRAND_PICKER:
	            mPickedBrand = (Brand) data.getSerializableExtra("picked_item");
	            // A returned brand drops any earlier SKU, enables the SKU picker and resets it to
	            // its prompt, because an SKU must belong to the current brand.
	            if (mPickedBrand != null) {
	                mPickedSku = null;
	                mPickerSku.setTitle(getResources().getString(R.string.label_picker_select_sku));
	                mPickerSku.setClickable(true);
	                mPickerBrand.setTitle(mPickedBrand.getName());
	            }
	            break;
	        case REQUEST_CODE_SKU_PICKER:
	            mPickedSku = (Sku) data.getSerializableExtra("picked_item");
	            if (mPickedSku != null) {
	                try {
	                    NorviroService service = new ModelService(getApplicationContext());
	                    List<StockistVisitStockAndSalesStatement> result = null;
		        	// With a server reference id, the lookup covers the visit's statements with
		        	// deleted "0". Otherwise it matches the local id: for example, a visit with
		        	// local id 7 is queried as stockistVisitLocalRefId "7", with no deleted
		        	// filter.
		        	if(StringUtils.hasText(mVisit.getReferenceId())){
		        		result = service.find(StockistVisitStockAndSalesStatement.class, 
		            			new NorviroCriteria<StockistVisitStockAndSalesStatement>(StockistVisitStockAndSalesStatement.class)
							.where("stockistVisitRefId", mVisit.getReferenceId())
							.where("deleted", "0"));
		        	}else{
		        		result = service.find(StockistVisitStockAndSalesStatement.class, 
		            			new NorviroCriteria<StockistVisitStockAndSalesStatement>(StockistVisitStockAndSalesStatement.class)
							.where("stockistVisitLocalRefId", String.valueOf(mVisit.getId())));
		        	}
	                // A match on the SKU reference id discards the pick and returns at once. The
	                // picker keeps its earlier title, and super.onActivityResult is skipped.
	                for(StockistVisitStockAndSalesStatement stock : result){
	                	if(mPickedSku.getReferenceId().equals(stock.getSkuRefId())){
	                		toast("SKU already added for the stockist");
	                		mPickedSku = null;
	                		return;
	                	}
	                }
	                
	            } catch (Exception e) {}
	            // Reached when no existing statement uses this SKU, or when the lookup threw. In
	            // both cases the SKU is accepted and shown.
	            mPickerSku.setTitle(String.valueOf(mPickedSku.getName()));
	        }
	            break;
	        }
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		if (R.id.add_stockist_visit_stocks_btn_cancel == view.getId()) {
			finish();
		}
		if (R.id.add_stockist_visit_stocks_btn_save == view.getId()) {
			save();
		}
	}
	
	private void save() {
		// The brand is checked before the SKU, so each tap shakes only the first missing choice.
		if(mPickedBrand == null){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand);
		}else if(mPickedSku == null){
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerSku);
		}else{
			mStocks = new StockistVisitStockAndSalesStatement();
			// Both the visit's reference id and its local id are stored, which are the two keys
			// the duplicate lookup in onActivityResult matches on.
			mStocks.setStockistVisitRefId(mVisit.getReferenceId());
			mStocks.setStockistVisitLocalRefId(mVisit.getId());
			mStocks.setBrandRefId(mPickedBrand.getReferenceId());
			mStocks.setSkuRefId(mPickedSku.getReferenceId());
			// An empty field counts as 0. For example, an opening of "120" with a blank closing
			// stores 120 and 0.
			mStocks.setOpeningStocks(TextUtils.isEmpty(mOpeningStocks.getText()) ? 0 : Integer.valueOf(String.valueOf(mOpeningStocks.getText())));
			mStocks.setClosingStocks(TextUtils.isEmpty(mClosingStocks.getText()) ? 0 : Integer.valueOf(String.valueOf(mClosingStocks.getText())));
			mStocks.setOpeningDateLong(mOpeningDateLong);
			mStocks.setClosingDateLong(mClosingDateLong);
			mStocks.setStockistRefId(mStockistRefId);
			mStocks.setReportDateLong(mReportDateLong);
			// The built mStocks is the only data the task needs, and it is read in doInBackground.
			new SaveDataTask().execute();
		}
	}

	/**
	 * Stores mStocks off the UI thread behind a progress dialog, then closes the screen on success
	 * or shows an error toast.
	 */
	private class SaveDataTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				// Uses the service created in onStart. Any exception is logged and turns the
				// result into false.
				service.save(mStocks);
				result = true;
			} catch (Exception e) {
				Log.e(TAG, "Error while saving stockist visit stocks", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			// The flag is set before finish() so that finish() returns RESULT_OK. On failure the
			// screen stays open with its entries, so the user can try again.
			if (result) {
				isSavedSuccessfully = true;
				finish();
				toast("Data saved successfully.");
			} else {
				toast("Sorry, having some trouble in processing your request..\nPlease try later.");
			}
		}
	}

}
