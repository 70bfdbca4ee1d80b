/*
 * Shows a read-only list of ChemistVisitDoctorRx entries for one doctor visit, both passed in as
 * intent extras under "visit" and "rcpaList". onCreate binds an adapter over the list, then
 * creates the ModelService that the adapter's getView uses to look up each row's own-brand name by
 * reference id. Rows are laid out after onCreate returns, so service is normally set by the time
 * getView runs. If its creation failed, service stays null, each row's brand lookup throws inside
 * getView's catch, and the brand and counts are left blank. Finishing the screen reports RESULT_OK
 * to the caller.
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
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;

import java.util.ArrayList;
import java.util.List;

public class AddDoctorVisitRcpaList extends AbstractAsyncActivity implements
		View.OnClickListener {

	private ListView mRcpaListView;
	private rcpaListAdapter mAdapter;
	NorviroService service;
	public List<ChemistVisitDoctorRx> mRcpaList;
	private DoctorVisit mDoctorVisit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_rcpa_list);
		mRcpaListView = (ListView) findViewById(R.id.rcpa_listView);
		// Must hold a doctor with a name, because resetActionBar dereferences getDoctor() for the
		// subtitle; a null visit or doctor makes onCreate throw.
		mDoctorVisit = (DoctorVisit) getIntent().getSerializableExtra("visit");
		// Must be non-null, because getCount and getItem read this field directly on every call.
		mRcpaList = (List<ChemistVisitDoctorRx>) getIntent().getSerializableExtra("rcpaList");
		mAdapter = new rcpaListAdapter();
		mRcpaListView.setAdapter(mAdapter);
		try {
			service = new ModelService(getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, "Error creating database service", e);
		}
		resetActionBar();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private void resetActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		getActionBar().setSubtitle("For " + mDoctorVisit.getDoctor().getName());
	}
	
	private class rcpaListAdapter extends ArrayAdapter<ChemistVisitDoctorRx> {

		public rcpaListAdapter() {
			super(AddDoctorVisitRcpaList.this, R.layout.rcpalist_view,
					mRcpaList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.rcpalist_view, parent,
						false);
			}
			ChemistVisitDoctorRx currentRcpa = mRcpaList.get(position);
			FontIconTextView rcpa_quantity = (FontIconTextView) convertView
					.findViewById(R.id.rcpa_quantity);	
			FontIconTextView rcpa_comp_quantity = (FontIconTextView) convertView
					.findViewById(R.id.rcpa_comp_quantity);
			FontIconTextView rcpa_pres_quantity = (FontIconTextView) convertView
					.findViewById(R.id.rcpa_pres_quantity);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.title);			
			// Hide the title when the chemist is missing
			try{
				tvTitle.setVisibility(View.VISIBLE);
				// Concatenation turns a null name into the text "null", so only a null chemist
				// throws here and hides the title.
				tvTitle.setText(""+currentRcpa.getChemist().getName());
			}catch(Exception e){
				tvTitle.setVisibility(View.GONE);
			}
			// The brand and all three counts are cleared first, so a failed step leaves it and the
			// fields after it blank rather than showing another entry's values.
			((FontIconTextView) convertView.findViewById(R.id.rcpa_Brand_name)).setText("");
			rcpa_quantity.setText("");
			rcpa_comp_quantity.setText("");
			rcpa_pres_quantity.setText("");
			try {
				FontIconTextView rcpa_Brand_name = (FontIconTextView) convertView.findViewById(R.id.rcpa_Brand_name);
			    // findOne matches the brand whose referenceId equals the entry's own-brand ref id;
			    // a null result throws at getName, and the catch leaves all three counts empty.
			    Brand currnetBrand = service.findOne(Brand.class,new NorviroCriteria<Brand>(Brand.class).where(
						"referenceId", currentRcpa.getOwnBrandRefId()));
				rcpa_Brand_name.setText(currnetBrand.getName());
				rcpa_quantity.setTextSize(18);
				rcpa_quantity.setText("" + currentRcpa.getOwnBrandNoOfPrescription());
				//Competition Brand
				rcpa_comp_quantity.setTextSize(18);
				rcpa_comp_quantity.setText(""+currentRcpa.getCompetitionBrandSumNoOfPrescription());
				//Competition prescription quantity
				rcpa_pres_quantity.setTextSize(18);
				// intValue drops any fraction, so a stored 12.7 shows as 12; a null quantity
				// throws and leaves this field blank.
				rcpa_pres_quantity.setText(""+currentRcpa.getCompPresQuantity().intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mRcpaList.size();
		}

		@Override
		public ChemistVisitDoctorRx getItem(int position) {
			return mRcpaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just list positions, so they do not follow an entry if the list changes
			// order.
			return position;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swapping in an empty list makes any later getCount return 0, since getCount reads this
		// field.
		mRcpaList = new ArrayList<ChemistVisitDoctorRx>();
	}
	
	@Override
	public void finish() {
		// Set here so that every finish path returns RESULT_OK to the caller, including back
		// navigation through onBackPressed.
		setResult(RESULT_OK);
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finish the activity
		finish();
	}
}
