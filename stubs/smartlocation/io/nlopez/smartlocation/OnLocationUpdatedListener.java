package io.nlopez.smartlocation;

import android.location.Location;

/**
 * Small replacement for the io.nlopez smartlocation library (its Play-services dependency is not
 * served): receives each location fix.
 */
public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
