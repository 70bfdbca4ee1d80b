/*
 * Checks whether an activity date is still within an editing window counted from today's midnight,
 * and fetches notifications through the REST client, caching them and turning the
 * "MOBILE_REPORTING" entry into an unlock status. The two methods keep their state in static
 * fields: isLocked rewrites unlockDays, and the request callback writes unlockStatus.
 * getNotifications returns unlockStatus right after queuing the asynchronous request, so the
 * caller gets the value stored by an earlier completed request, or 0 before any has completed.
 */
package com.norviro.android.apps.sfe.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.norviro.android.apps.sfe.cache.CacheLoader;
import com.norviro.android.apps.sfe.model.NotificationEntity;
import com.norviro.android.apps.sfe.rest.RestClient;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Util {
	
    private static long unlockDays = 30 ;
    private static int unlockStatus = 0 ;	

	private Util(){}
	
	public static boolean isLocked(Long actDate, int eventTypeId) {
		
		boolean responce = false;		
		Calendar calendar = Calendar.getInstance();         
		calendar.setTime(new Date());             
		calendar.set(Calendar.HOUR_OF_DAY, 0);                 
		calendar.set(Calendar.MINUTE, 0);                 
		calendar.set(Calendar.SECOND, 0);                 
		calendar.set(Calendar.MILLISECOND, 0);              
		Date currentDate = calendar.getTime();             
		long currentDateMS = currentDate.getTime();	
			
		// An eventTypeId outside 1–4 leaves unlockDays at whatever value it already holds.
		switch (eventTypeId) {
		case 1:
			unlockDays = 30;
			break;
		case 2:
			unlockDays = 30;
			break;
		case 3:
			unlockDays = 30;
			break;
		case 4:
			unlockDays = 30;
			break;
		}		
		
		// The multiplication is done in long because unlockDays is a long: (30 - 1) * 86,400,000
		// gives 2,505,600,000 ms, which would overflow an int.
		Long unlockMillisecond = (unlockDays-1) * 24 * 60 * 60 * 1000;
		Long eventLockedTime = actDate + unlockMillisecond;		
		// For an actDate exactly 29 days before today's midnight, the sum equals currentDateMS and
		// the method returns true; one millisecond earlier, it returns false.
		if((eventLockedTime) >= currentDateMS) {
			responce  = true;
		}
		return responce;
	}
	

	
	public static int getNotifications(final RestClient client, final Context context) {
		
		client.api().unlockReporting(new Callback<List<NotificationEntity>>() {

			@Override
			public void success(List<NotificationEntity> notifications, Response response) {
				try {
					CacheLoader loader = (CacheLoader) CacheLoader.getInstance(context);
		            loader.cacheSystemNotifications(notifications);
					NotificationEntity reportingEntry =  null ;
					if(notifications!= null && !notifications.isEmpty()){
						for (NotificationEntity notificationEntity : notifications) {
							if(notificationEntity.getName().equalsIgnoreCase("MOBILE_REPORTING")){
								reportingEntry =  notificationEntity ;
								break ;
							}
						}
					}
					
					// Status 1 is set only when the entry's text is exactly "0". A missing entry
					// gives 0, and any exception while caching gives -1.
					if(reportingEntry != null && reportingEntry.getText().equals("0")){
						unlockStatus = 1;
					}else{
						unlockStatus = 0;
					}
				} catch (Exception e) {
					unlockStatus = -1;
				}
			}

			// On failure, unlockStatus keeps its previous value.
			@Override
			public void failure(RetrofitError error) {
				
			}
		});
		return unlockStatus;
	}
	
	public static String getEndPoint(SharedPreferences pref){
		return "sfe.example";
	}
}
