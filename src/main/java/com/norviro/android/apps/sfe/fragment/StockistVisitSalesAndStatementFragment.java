/*
 * Shows the stock-and-sales statement rows of one stockist visit in a list, with an options-menu
 * action to add a row and a delete action on each card. The visit is read from the shared bundle
 * map under "stockist_visit", so it must be put there before the view is created. loadData starts
 * DataLoaderTask, which merges rows found by the visit's reference id with rows found by its local
 * id and attaches a Brand and a Sku to each row on a background thread. Back on the UI thread, the
 * task sorts the rows into a new adapter or shows the no-records view. update() and every delete
 * run that same load again.
 */
package com.norviro.android.apps.sfe.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.FontIconValue;
import com.norviro.andriod.lib.masterblatser.widget.FontIconDrawable;
import com.norviro.android.apps.sfe.AddStockSalesStatementActivity;
import com.norviro.android.apps.sfe.AsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.adapter.StockSaleStatementListAdapter;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.service.Util;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockistVisitSalesAndStatementFragment extends AbstractFragment implements Updateable{

	protected static final String TAG = LogUtils.makeLogTag(StockistVisitSalesAndStatementFragment.class);
	
	/**
	 * Filled by whoever creates the fragment; mVisit is read from it only in onCreateView, so
	 * later changes to the map do not reach an existing view.
	 */
	private final Map<String, Object> bundle = new HashMap<String, Object>();

	private StockistVisit mVisit;
	
	private ListView mListView;
	private ProgressBar mProgressBar;
	private StockSaleStatementListAdapter mAdapter;
	private RelativeLayout mNoRecords;
	
	/**
	 * Created by the first loadData call with refresh set, then reused by every later load and by
	 * the delete handler.
	 */
	private NorviroService service;
	
	public StockistVisitSalesAndStatementFragment() {
		
	}

	@Override
	public Map<String, Object> getBundle() {
		return bundle;
	}
	
	@Override
	public void update() {
		super.update();
		
		// Call this only after onCreateView, because the task changes the visibility of the views
		// bound there.
		loadData(true);
	}
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
    	
    	// Without this call, onCreateOptionsMenu is never invoked and the add action does not
    	// appear.
    	setHasOptionsMenu(true);
    	
        View rootView = inflater.inflate(
    			R.layout.stockist_visit_stock_and_sales_fragment, container,
    			false);
        
        // A missing entry leaves mVisit null; the loader then logs an error, and the menu handler
        // throws.
        mVisit = (StockistVisit) getBundle().get("stockist_visit");
        
        mListView = (ListView) rootView.findViewById(R.id.stockist_visit_stock_and_sales_list);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.stockist_visit_stock_and_sales_loader);
        mNoRecords = (RelativeLayout) rootView.findViewById(R.id.stockist_visit_stock_and_sales_no_records_found);
        
        // The views must be bound first, because onPreExecute sets their visibility at once.
        loadData(true);

        return rootView;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.stockist_visit, menu);
        
        MenuItem item = menu.findItem(R.id.action_add_stocksalestatement);
        item.setIcon(new FontIconDrawable(getActivity(), FontIconValue.flaticon_fontawesome_plus25, FontFaceCode.ICON_FONTAWESOME).colorRes(R.color.white).sizeDp(
				28));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Only a true result from Util.isLocked for the visit date (with 3 as its second argument)
    	// opens the add screen; any other result shows the toast instead.
    	boolean lockedForEdit = Util.isLocked(mVisit.getVisitDateLong(), 3);
		
		if (lockedForEdit) {
			Intent intent = new Intent(getActivity(), AddStockSalesStatementActivity.class);
			
			intent.putExtra("stockist_visit", mVisit);
			
			startActivityForResult(intent, 1);
			
		} else {
			((AsyncActivity) getActivity()).toast("You are not allowed to report for this date");
		}
		
		return super.onOptionsItemSelected(item);
    }
    
    public void loadData(boolean refresh) {
		try {
			if (refresh) {
				service = service == null ? new ModelService(getActivity()) : service;
				// Each load needs a new task because an AsyncTask instance can be executed only
				// once.
				new DataLoaderTask().execute();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error loading stocks for stockist visit", e);
		}
	}
    
    /**
     * Database work runs in doInBackground, while the views are touched only in onPreExecute and
     * onPostExecute, which run on the UI thread.
     */
    private class DataLoaderTask extends AsyncTask<String, Void, List<StockistVisitStockAndSalesStatement>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the spinner is left visible while loading, so stale rows and the empty message
			// are hidden.
			mProgressBar.setVisibility(View.VISIBLE);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected List<StockistVisitStockAndSalesStatement> doInBackground(String... data) {
			List<StockistVisitStockAndSalesStatement> result = null;
			try {
				// The reference-id query runs only when the visit has a non-empty reference id;
				// otherwise result stays null until the local query below.
				if (StringUtils.hasText(mVisit.getReferenceId())) {
					result = service.find(StockistVisitStockAndSalesStatement.class, new NorviroCriteria<StockistVisitStockAndSalesStatement>(StockistVisitStockAndSalesStatement.class)
							.where("stockistVisitRefId", mVisit.getReferenceId())
							.where("deleted", "0"));
												
				}
				
				// Records linked by reference id win over local ones with the same SKU
				Map<String, StockistVisitStockAndSalesStatement> brandMap = new HashMap<String, StockistVisitStockAndSalesStatement>();
				
				if (result != null && !result.isEmpty()) {
					for (StockistVisitStockAndSalesStatement visitBrand : result) {
						// Keyed by SKU reference id, so if two rows share a SKU, the one that
						// comes later in the list is kept.
						brandMap.put(visitBrand.getSkuRefId(), visitBrand);
					}
				}
				
				result = service.find(StockistVisitStockAndSalesStatement.class, new NorviroCriteria<StockistVisitStockAndSalesStatement>(StockistVisitStockAndSalesStatement.class)
						.where("stockistVisitLocalRefId", String.valueOf(mVisit.getId())).where("deleted", "0"));
				if (result != null && !result.isEmpty()) {
					for (StockistVisitStockAndSalesStatement visitBrand : result) {
						// Example: reference-id rows for SKUs A and B plus local rows for B and C
						// give three rows, with A and B from the first query and C from the local
						// one.
						if (!brandMap.containsKey(visitBrand.getSkuRefId())) {
							brandMap.put(visitBrand.getSkuRefId(), visitBrand);
						}
					}
				}
				
                // The list order here follows HashMap iteration and has no meaning, which is why
                // onPostExecute sorts it.
                result = new ArrayList<StockistVisitStockAndSalesStatement>();
				for (Map.Entry<String, StockistVisitStockAndSalesStatement> entry : brandMap.entrySet() ) {
					result.add(entry.getValue());
				}
				
				if (result != null && result.size() > 0) {
					for (StockistVisitStockAndSalesStatement item : result) {
						// Each row costs two single-record lookups, so N rows mean 2N extra
						// queries.
						item.setBrand(service.findOne(Brand.class, new NorviroCriteria<Brand>(Brand.class).where("referenceId", item.getBrandRefId())));
						item.setSku(service.findOne(Sku.class, new NorviroCriteria<Sku>(Sku.class).where("referenceId", item.getSkuRefId())));
					}
				}
			} catch (Exception e) {
				// After an error, whatever list result held last is returned, which may be null or
				// rows without brand and SKU set.
				Log.e(TAG, "Error while fetching list of stockist visit stocks", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(final List<StockistVisitStockAndSalesStatement> result) {
			if (result != null && result.size() > 0) {
				// Sorted by the elements' natural ordering before they reach the adapter.
				Collections.sort(result);
				mAdapter = new StockSaleStatementListAdapter(getActivity(), new SpeedScrollListener(), result, new CardViewListener() {
					
					@Override
					public void onAction(NorviroModel data, int actionCode) {
						if (data != null) {
							// 11 is the delete action
							if (actionCode == 11) {
								try {
									// When the visit has no reference id, the row is deleted
									// directly; otherwise it is flagged as unsynced and deleted
									// before delete is called with true.
									if (!StringUtils.hasLength(mVisit.getReferenceId())) {
										service.delete(data);
									} else {
										data.setSynced(0);
										data.setDeleted(1);
										service.delete(data, true);
									}
									((AsyncActivity) getActivity()).toast("Record deleted successfully");
								} catch (Exception e) {
									Log.e(TAG, "Error while deleting Stockist Visit Stocks", e);
								} finally {
									// Reloads whether or not the delete succeeded, so the list
									// matches the store either way.
									loadData(true);
								}
							}
						}
					}
				});
				mListView.setAdapter(mAdapter);
				mNoRecords.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mNoRecords.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			// The spinner is hidden in both branches, including the empty and error cases.
			mProgressBar.setVisibility(View.GONE);
		}

    }
    
}
