package net.caldetra.mea.interfaces;

import android.location.Location;

/**
 * Receives each location the location manager determines.
 */
public interface CurrentLocationListener {

    void currentLocationLocated(Location location);
}
