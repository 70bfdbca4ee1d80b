/*
 * Hosts a single SyncAdapter shared across all instances of this service and hands its binder to
 * the sync framework on bind. onBind relies on onCreate having already built the adapter, which
 * the Service lifecycle provides.
 */
package com.norviro.android.apps.sfe.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norviro.android.apps.sfe.util.LogUtils;

public class SyncService extends Service {
	
	private final static String TAG = LogUtils.makeLogTag(SyncService.class);
    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter = null;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate - SyncService: Called");
        // The static lock stops two concurrent service creations from each building an adapter;
        // the application context lets the adapter outlive this service instance.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
        Log.d(TAG, "onCreate - SyncService: Finished");
    }
    @Override
    public IBinder onBind(Intent intent) {
    	return sSyncAdapter.getSyncAdapterBinder();
    }
	

}
