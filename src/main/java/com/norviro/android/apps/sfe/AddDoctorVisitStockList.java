/*
 * Lists StockDetail entries for a doctor, reading the doctor name and the list from
 * NorviroSessionManager's session data instead of intent extras. Each row shows the chemist name,
 * the brand name looked up by brand id through ModelService, and the stock value at text size 18.
 * The stock value is written on both the success and failure paths of the brand lookup, so only
 * the brand name depends on the database.
 */
package com.norviro.android.apps.sfe;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.StockDetail;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;

import java.util.ArrayList;
import java.util.List;

public class AddDoctorVisitStockList extends AbstractAsyncActivity {

	private ListView mStockListView;
	private stockListAdapter mAdapter;
	NorviroService service;
	public List<StockDetail> mStockList;
	private String mDoctorName;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_stock_list);
		mStockListView = (ListView) findViewById(R.id.stock_listView);
		// The "doctorName" entry must be present, because toString is called on it directly and a
		// null value makes onCreate throw.
		mDoctorName = NorviroSessionManager.getNorviroSession(getApplicationContext()).getmSessionData("doctorName").toString();
		// Unchecked cast of session data; the list must be non-null, because getCount calls size()
		// on it.
		mStockList = (List<StockDetail>) NorviroSessionManager.getNorviroSession(getApplicationContext()).getmSessionData("stockList");
		mAdapter = new stockListAdapter();
		mStockListView.setAdapter(mAdapter);
		try {
			service = new ModelService(getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, "Error creating database service", e);
		}
		resetActionBar();
	}

	private void resetActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		getActionBar().setSubtitle("For " + mDoctorName);
	}
	

	
	private class stockListAdapter extends ArrayAdapter<StockDetail> {

		public stockListAdapter() {
			super(AddDoctorVisitStockList.this, R.layout.stocklist_view,
					mStockList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.stocklist_view, parent,
						false);
			}
			// getItem reads mStockList by position, so rows follow the order of the session list.
			StockDetail currentStock = getItem(position);
			FontIconTextView stock_quantity = (FontIconTextView) convertView
					.findViewById(R.id.stock_quantity);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.title);			
			// Hide the title when the chemist is missing
			try{
				tvTitle.setVisibility(View.VISIBLE);
				// A null chemist throws and hides the title; a null name shows as "null" because
				// of the concatenation.
				tvTitle.setText(""+currentStock.getChemist().getName());
			}catch(Exception e){
				tvTitle.setVisibility(View.GONE);
			}
			// If the brand lookup fails, or service is null, the brand name is cleared and the
			// quantity is still shown on this row.
			try {
				FontIconTextView stock_Brand_name = (FontIconTextView) convertView.findViewById(R.id.stock_Brand_name);
			    // Matches the brand whose referenceId equals the entry's brand id; a null result
			    // throws at getName and falls through to the catch.
			    Brand currnetBrand = service.findOne(Brand.class,new NorviroCriteria<Brand>(Brand.class).where(
						"referenceId", currentStock.getBrandId()));
			    stock_Brand_name.setText(currnetBrand.getName());
				stock_quantity.setTextSize(18);
				stock_quantity.setText(""+currentStock.getStockValue());
			} catch (Exception e) {
				e.printStackTrace();
				((FontIconTextView) convertView.findViewById(R.id.stock_Brand_name)).setText("");
				stock_quantity.setTextSize(18);
				stock_quantity.setText(""+currentStock.getStockValue());
			}
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mStockList.size();
		}

		@Override
		public StockDetail getItem(int position) {
			return mStockList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, not entry identifiers.
			return position;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swapping in an empty list makes getCount return 0 afterwards, since getCount reads this
		// field on each call.
		mStockList = new ArrayList<StockDetail>();
	}
}
