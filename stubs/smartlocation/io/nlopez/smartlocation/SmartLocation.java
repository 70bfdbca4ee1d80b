package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Small replacement for the io.nlopez smartlocation library, whose Play-services dependency isn't
 * served. It covers SmartLocation.with(context).location().oneFix().start(listener): one fresh fix
 * from the best enabled framework LocationManager provider, delivered on the main thread.
 */
public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context.getApplicationContext());
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    public static class LocationControl {

        private final Context context;

        LocationControl(Context context) {
            this.context = context;
        }

        /**
         * Stop after the first fix; this replacement gives only single fixes.
         */
        public LocationControl oneFix() {
            return this;
        }

        /**
         * Requests the next fix from the most accurate enabled provider.
         * Nothing is requested when no provider is enabled.
         */
        public void start(final OnLocationUpdatedListener listener) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            String provider = locationManager.getBestProvider(criteria, true);
            if (provider == null) {
                return;
            }
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationUpdated(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
        }
    }
}
