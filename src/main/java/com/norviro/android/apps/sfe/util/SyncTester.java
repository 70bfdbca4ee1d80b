/*
 * Collects the local records of nine visit-related model types whose synced column is "0" and tags
 * each one with the REST operation it needs. It then packs them into a MasterSync and opens an
 * email chooser with the pretty-printed JSON as the body. sync() depends on isSyncRequired()
 * filling the nine list fields first, and because those lists live on a process-wide singleton,
 * each run overwrites them. The process methods pass each per-class list from a map to the
 * matching service.processSyncResultFor call. Any exception in sync() is logged rather than
 * rethrown.
 */
package com.norviro.android.apps.sfe.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.ChemistVisitPOB;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.DoctorVisitPOB;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.MasterSync;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.rest.RestOperation;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncTester {

	private final static String TAG = LogUtils.makeLogTag(SyncTester.class);
	private NorviroService service;
	private Context mContext;
	/**
	 * Built once per process; the Context given on that first call is the one used for every later
	 * sync().
	 */
	private static SyncTester instance;

	List<ChemistVisit> syncableChemistVisits;
	List<ChemistVisitDoctorRx> syncableChemistVisitDoctorRxs; 
	List<ChemistVisitPOB> syncableChemistVisitPOBs; 
	List<DoctorVisit> syncableDoctorVisits; 
	List<DoctorVisitBrand> syncableDoctorVisitBrands;
	List<DoctorVisitUtility> syncableDoctorVisitUtilities; 
	List<DoctorVisitPOB> syncableDoctorVisitPOBs;
	List<StockistVisit> syncableStockistVisits; 
	List<StockistVisitStockAndSalesStatement> syncableStockistVisitStockAndSalesStatements;
	
	/**
	 * If ModelService construction throws, service stays null, so the first query in a later
	 * sync() throws and ends in its catch block.
	 */
	private SyncTester(Context context) {
		mContext = context;
		try {
			service = new ModelService(context);
		} catch (Exception e) {
			Log.e(TAG, "Error while staring NorviroService in SyncAdapter", e);
		}
	}
	
	/**
	 * Later calls return the existing instance and ignore the context they pass.
	 */
	public static SyncTester getInstance(Context context) {
		if (instance == null) {
			instance = new SyncTester(context);
		}
		return instance;
	}

	private boolean isSyncRequired() throws Exception {
		// Each query selects the rows whose synced column equals "0" for one model class and
		// stores them in the matching field.
		syncableDoctorVisits = service.find(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("synced", "0"));
		syncableDoctorVisitBrands = service.find(DoctorVisitBrand.class, new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class).where("synced", "0"));
		syncableDoctorVisitUtilities = service.find(DoctorVisitUtility.class, new NorviroCriteria<DoctorVisitUtility>(DoctorVisitUtility.class).where("synced", "0"));
		syncableDoctorVisitPOBs = service.find(DoctorVisitPOB.class,new NorviroCriteria<DoctorVisitPOB>(DoctorVisitPOB.class).where("synced", "0"));
		syncableChemistVisits = service.find(ChemistVisit.class, new NorviroCriteria<ChemistVisit>(ChemistVisit.class).where("synced", "0"));
		syncableChemistVisitDoctorRxs = service.find(ChemistVisitDoctorRx.class, new NorviroCriteria<ChemistVisitDoctorRx>(ChemistVisitDoctorRx.class).where("synced", "0"));
		syncableChemistVisitPOBs = service.find(ChemistVisitPOB.class, new NorviroCriteria<ChemistVisitPOB>(ChemistVisitPOB.class).where("synced", "0"));
		syncableStockistVisits = service.find(StockistVisit.class, new NorviroCriteria<StockistVisit>(StockistVisit.class).where("synced", "0"));
		syncableStockistVisitStockAndSalesStatements = service.find(StockistVisitStockAndSalesStatement.class, new NorviroCriteria<StockistVisitStockAndSalesStatement>(StockistVisitStockAndSalesStatement.class).where("synced", "0"));
		// True when any of the nine results is non-null, so empty lists still count; sync() calls
		// this only to fill the fields and ignores the result.
		return ((syncableDoctorVisits != null) || (syncableDoctorVisitBrands != null) || (syncableDoctorVisitUtilities != null)
				|| (syncableDoctorVisitPOBs != null) || (syncableChemistVisits != null) || (syncableChemistVisitDoctorRxs != null)
				|| (syncableChemistVisitPOBs != null) || (syncableStockistVisits != null) || (syncableStockistVisitStockAndSalesStatements != null));
	}
	
	public void sync() {
		try {
			isSyncRequired();
			MasterSync data = new MasterSync();
			
			// setSyncFlags returns the same list it was given, typed as a wildcard list, so each
			// result is cast back to the concrete element type the setter expects.
			data.setDoctorVisits((List<DoctorVisit>) setSyncFlags(syncableDoctorVisits));
			data.setDoctorVisitBrands((List<DoctorVisitBrand>) setSyncFlags(syncableDoctorVisitBrands));
			data.setDoctorVisitPobs((List<DoctorVisitPOB>) setSyncFlags(syncableDoctorVisitPOBs));
			data.setDoctorVisitUtilities((List<DoctorVisitUtility>) setSyncFlags(syncableDoctorVisitUtilities));
			data.setChemistVisits((List<ChemistVisit>) setSyncFlags(syncableChemistVisits));
			data.setChemistVisitDoctorRxs((List<ChemistVisitDoctorRx>) setSyncFlags(syncableChemistVisitDoctorRxs));
			data.setChemistVisitPobs((List<ChemistVisitPOB>) setSyncFlags(syncableChemistVisitPOBs));
			data.setStockistVisits((List<StockistVisit>) setSyncFlags(syncableStockistVisits));
			data.setStockistVisitStocks((List<StockistVisitStockAndSalesStatement>) setSyncFlags(syncableStockistVisitStockAndSalesStatements));
			
		
			String masterJson = PrettyJsonPrinter.getInstance().toString(data, true);
			// The mailto scheme limits the chooser to apps that handle email, and the JSON travels
			// as the message body.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","sync.tester@mail.example", null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Master Sync Json");
			emailIntent.putExtra(Intent.EXTRA_TEXT, masterJson);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(Intent.createChooser(emailIntent, "Send email..."));
		} catch (Exception e) {
			Log.e(TAG, "Error while staring NorviroService in SyncAdapter", e);
		}
	}
	
	/**
	 * Sets each item's operation in place and returns the same list: deleted == 1 gives DELETE,
	 * even for an item with no referenceId; otherwise an empty or missing referenceId gives
	 * INSERT, and any other referenceId gives UPDATE. For example, deleted 0 with referenceId ""
	 * becomes INSERT. A null list throws when the loop starts.
	 */
	private <T extends NorviroModel> List<? extends NorviroModel> setSyncFlags(List<T> items) {
		for (T item : items) {
			if (item.getDeleted() == 1) {
				item.setOperation(RestOperation.DELETE);
			} else if (!StringUtils.hasLength(item.getReferenceId())) {
				item.setOperation(RestOperation.INSERT);
			} else {
				item.setOperation(RestOperation.UPDATE);
			}
		}
		return items;
	}
	
	/**
	 * Each entry pairs a model class with a list of row ids, and the two are passed on to the
	 * service as they are; a null map does nothing.
	 */
	protected void processDeletes(Map<Class<?>, List<Long>> deletes) throws Exception {
		if (deletes != null) {
			Set<Map.Entry<Class<?>, List<Long>>> set = deletes.entrySet();
			for (Map.Entry<Class<?>, List<Long>> entry : set) {
				Class key = entry.getKey();
				List<Long> value = entry.getValue();
				service.processSyncResultForDeletes(value, key);
			}
		}
	}
	
	
	/**
	 * Same walk as processDeletes, but each class and its id list go to the service's update
	 * handler.
	 */
	protected void processUpdates(Map<Class<?>, List<Long>> updates) throws Exception {
		if (updates != null) {
			Set<Map.Entry<Class<?>, List<Long>>> set = updates.entrySet();
			for (Map.Entry<Class<?>, List<Long>> entry : set) {
				Class key = entry.getKey();
				List<Long> value = entry.getValue();
				service.processSyncResultForUpdates(value, key);
			}
		}
	}
	
	/**
	 * Insert results carry a String array per record rather than a plain id, and the service alone
	 * interprets their contents.
	 */
	protected void processInserts(Map<Class<?>, List<String[]>> inserts) throws Exception {
		if (inserts != null) {
			Set<Map.Entry<Class<?>, List<String[]>>> set = inserts.entrySet();
			for (Map.Entry<Class<?>, List<String[]>> entry : set) {
				Class key = entry.getKey();
				List<String[]> value = entry.getValue();
				service.processSyncResultForInserts(value, key);
			}
		}
	}
}
