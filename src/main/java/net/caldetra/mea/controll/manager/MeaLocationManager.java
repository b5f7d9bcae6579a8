/*
 * Tracks the device's position from the GPS and network providers and answers distance and "is the
 * user here" questions. The constructor checks both location permissions once; only if both are
 * granted does init create the system LocationManager and a listener, and every other method is
 * gated on that same flag. enableLocationTracking resets a shared static Location that the
 * listener overwrites in place on each update before notifying the single registered
 * CurrentLocationListener. getDistanceTo and isAtLocation read that location only after a fix has
 * arrived, and otherwise report -1 and true.
 */
package net.caldetra.mea.controll.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.interfaces.CurrentLocationListener;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class MeaLocationManager {

    public static final String TAG = "LocationManager";

    // singleton
    private static MeaLocationManager sInstance;

    // references & containers
    private static Location mCurrentLocation;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    /**
     * Holds a single listener; setting a new one replaces the old one.
     */
    private CurrentLocationListener mCurrentLocationListener;

    // helpers
    private boolean mPermissionsGranted;
    /**
     * False from enableLocationTracking until the first update arrives; gates getDistanceTo.
     */
    private boolean mHasLocationFix;

    public static MeaLocationManager getInstance() {
        if (sInstance == null) sInstance = new MeaLocationManager();
        return sInstance;
    }

    private MeaLocationManager() {
        // Checked only here, so permissions granted later leave this false, mLocationManager null
        // and every gated method a no-op.
        mPermissionsGranted = (Utils.isPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)
                && Utils.isPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION));
        if (mPermissionsGranted) init();
    }

    public void setCurrentLocationListener(CurrentLocationListener currentLocationListener) {
        mCurrentLocationListener = currentLocationListener;
    }

    public void removeCurrentLocationLListener(CurrentLocationListener currentLocationListener) {
        // Clears the slot only when the same instance is passed (reference equality); any other
        // listener is kept.
        mCurrentLocationListener = mCurrentLocationListener == currentLocationListener ? null : mCurrentLocationListener;
    }

    public void enableLocationTracking() {
        if (mPermissionsGranted) {
            // A fresh, empty Location and a reset fix flag mean coordinates from an earlier
            // session are never used. Both providers feed one listener at 1000 ms and 0 m, so
            // whichever reports last sets the position.
            mCurrentLocation = new Location(LocationManager.GPS_PROVIDER);
            mHasLocationFix = false;
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListener);
        }
    }

    public void disableLocationTracking() {
        if (mPermissionsGranted) {
            // With the location nulled, onLocationChanged ignores any update that still arrives;
            // the fix flag is reset on the next enable.
            mLocationManager.removeUpdates(mLocationListener);
            mCurrentLocation = null;
        }
    }

    public boolean isGPSAvailable() {
        return mPermissionsGranted && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void openGPSSettings() {
        if (mPermissionsGranted) {
            Controller.getInstance().getCurrentActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Null while tracking is off; otherwise the same object the listener keeps updating in place.
     */
    public Location getUserLocation() {
        return mCurrentLocation;
    }

    public float getDistanceTo(LatLng locationAddress) {
        // Stays -1 when GPS is off, permission is missing or no location fix has arrived yet.
        float distance = -1; // -1 == no gps access
        if (isGPSAvailable()) {
            Location loacationLocation = new Location(LocationManager.GPS_PROVIDER);
            loacationLocation.setLatitude(locationAddress.latitude);
            loacationLocation.setLongitude(locationAddress.longitude);

            // still -1 if mCurrentLocaton not initialized yet
            if (mCurrentLocation != null && mHasLocationFix) distance = mCurrentLocation.distanceTo(loacationLocation);
        }
        return distance;
    }

    public boolean isAtLocation(LatLng locationAddress, float perimeter) {
        float distance = getDistanceTo(locationAddress);
        // For a perimeter of 50, a distance of 30 gives true, 80 gives false, exactly 50 gives
        // false, and -1 gives true.
        return distance == -1 || distance < perimeter;  // gives true for no gps access
    }

    public LatLng createLatLngFromString(String lat, String lng) {
        // Float.valueOf throws NumberFormatException for non-numeric text and NullPointerException
        // for null; the values pass through float before becoming LatLng doubles.
        float latitude = Float.valueOf(lat);
        float longitude = Float.valueOf(lng);
        return new LatLng(latitude, longitude);
    }

    private void init() {
        // Taken from the application context, so it does not depend on any activity staying alive.
        mLocationManager = (LocationManager) Controller.getInstance().getCurrentApplication().getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d(TAG, "StatusChanged" + provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d(TAG, "ProviderEnabled " + provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d(TAG, "ProviderDisabled " + provider);
            }

            @Override
            public void onLocationChanged(final Location location) {
                final double lat = location.getLatitude();
                final double lng = location.getLongitude();
                // Updates the shared object in place, so references handed out earlier see the new
                // position; updates are dropped while tracking is disabled.
                if (mCurrentLocation != null) {
                    mCurrentLocation.setLatitude(lat);
                    mCurrentLocation.setLongitude(lng);
                    // The fix flag is set before the listener is called, so getDistanceTo returns
                    // a real distance from inside the callback.
                    mHasLocationFix = true;
                    if (mCurrentLocationListener != null)
                        mCurrentLocationListener.currentLocationLocated(mCurrentLocation);
                }
            }
        };


    }
}
