/*
 * Shows a single location on a Google Map with a titled marker. The address, name and zoom come
 * from the constructor or from saved state. onStart sets the title and adds a TouchableMapFragment
 * child if none exists. It then requests the map asynchronously; when the map is ready, the
 * my-location layer is enabled if permission allows, and the marker and camera are placed.
 * Location tracking and the update handler follow onResume and onPause. Orientation is unlocked
 * while the view exists and forced back to portrait in onDestroyView. In landscape the title bar
 * is hidden.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.manager.MeaLocationManager;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaHandler;
import net.caldetra.mea.util.PermissionHelper;

public class MapFragment extends MeaFragment implements BackButtonListener {

	private static final String TAG = "MapFragment";

	private GoogleMap mGoogleMap;
	private MeaLocationManager mLocationManager;
	/**
	 * Null until set by the constructor or restored from saved state; onMapReady places the marker
	 * and camera at it.
	 */
	private LatLng mCurrentAddress = null;
	private MeaHandler updateHandler;
	private Runnable updateRunnable;
	private String mLocationName = "";
	private WebView mWebView;
	private static String mName;

	private LinearLayout mTitleBar;

	/**
	 * Zoom level used both for the initial camera jump and for the following zoom animation.
	 */
	private float mZoomFactor;
	private PermissionHelper mPermissionHelper = new PermissionHelper();

	public MapFragment() {
	}

    public MapFragment(LatLng mCurrentAddress, String locationName, float zoomFactor) {
        this.mCurrentAddress = mCurrentAddress;
        this.mLocationName = locationName;
        this.mZoomFactor = zoomFactor;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		View currentView = inflater.inflate(R.layout.map_fragment, container, false);

		// Restores only when no address came through a constructor, as after recreation through
		// the no-argument constructor. The keys match those written in onSaveInstanceState.
		if (savedInstanceState != null && mCurrentAddress == null) {
			mCurrentAddress = savedInstanceState.getParcelable("currentAddress");
			mLocationName = savedInstanceState.getString("locationName", "");
			mZoomFactor = savedInstanceState.getFloat("zoomFactor");
		}

		mTitleBar = currentView.findViewById(net.caldetra.mea.schaeffler.R.id.titlebarLayout);

		mLocationManager = MeaLocationManager.getInstance();

		return currentView;
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");

		setTitle(mLocationName);
		enableBackButton();

		// nativeMap creates updateHandler, so it must run here before onResume and onPause use the
		// handler.
		nativeMap();

		super.onStart();
        // Lets the screen rotate freely while the map is shown; onDestroyView sets portrait again.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("currentAddress", mCurrentAddress);
		outState.putString("locationName", mLocationName);
		outState.putFloat("zoomFactor", mZoomFactor);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android calls this only when the activity handles configuration changes itself;
		// landscape hides the title bar and any other orientation shows it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mTitleBar.setVisibility(View.GONE);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		updateHandler.resumeHandler();
		// Location tracking is not started or stopped when AppSettings.isBlackBerryOS is set.
		if (!AppSettings.isBlackBerryOS) {
			mLocationManager.enableLocationTracking();
		}
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");

		updateHandler.pauseHandler();
		if (!AppSettings.isBlackBerryOS) {
			mLocationManager.disableLocationTracking();
		}

		super.onPause();
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		updateHandler.removeCallbacks(updateRunnable);
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		enableMenuButton();
		super.onDestroyView();
	}

	@Override
	public void backButtonPressed() {
		mActivity.handleBackButton();
	}

	public GoogleMap getMap(){
		return mGoogleMap;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}

	private void nativeMap() {
        //initialize native maps

        TouchableMapFragment mapFragment = (TouchableMapFragment) getChildFragmentManager().findFragmentById(R.id.mapContainer);
        // After a restart the existing child map fragment is found in the container, so a second
        // one is not added.
        if (mapFragment == null) {
            mapFragment = new TouchableMapFragment();
            mapFragment.setListener(null);

            // The map fragment is added only when none is in the container yet.
            getChildFragmentManager().beginTransaction().add(R.id.mapContainer, mapFragment).commit();
        }

		// A new handler is created on every onStart.
		updateHandler = new MeaHandler();
		
		// Inside the anonymous callback below, this refers to the callback, so the outer fragment
		// is captured here for the permission helper.
		MapFragment mapFragmentRef = this;

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;

                // The permission helper's result is checked first. If neither fine nor coarse
                // location is granted, the early return also skips placing the marker and moving
                // the camera.
                if (mPermissionHelper.requestLocationPermission(mapFragmentRef) && mGoogleMap != null) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    mGoogleMap.setMyLocationEnabled(true);
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            // Returning false keeps the map's default behaviour of centring on the
                            // user's location.
                            return false;
                        }
                    });
                } else {
                    Log.e(TAG, "Location permission denied");
                }

                // Needs mCurrentAddress to be non-null; the marker's info window is opened right
                // away.
                MarkerOptions marker = new MarkerOptions().position(mCurrentAddress).title(mLocationName);
                mGoogleMap.addMarker(marker).showInfoWindow();
                // Jumps straight to the address at the given zoom, then animates a zoom to the
                // same level.
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentAddress, mZoomFactor));
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(mZoomFactor));
            }
        });

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    Log.d(TAG, "onRequestPermissionsResult triggered");

		// Only the first result entry is checked, the request code is not, and the map must
		// already be ready.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& mGoogleMap != null) {
			Log.d(TAG, "PERMISSION_GRANTED");
			Toast.makeText(mActivity, "Location permission is now granted" , Toast.LENGTH_SHORT).show();
			// The permission is checked again because setMyLocationEnabled requires a granted
			// location permission.
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}

			mGoogleMap.setMyLocationEnabled(true);
			mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
				@Override
				public boolean onMyLocationButtonClick() {
					return false;
				}
			});
		} else {
			Log.d(TAG, "PERMISSION_DENIED");
			// After a denial, a false rationale result usually means the user chose not to be
			// asked again, so a snackbar offers the app settings screen; otherwise a toast is
			// shown.
			if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
			{
				Snackbar snackbar = Snackbar.make(getView(), "To get position, you need to allow location permission.",
						Snackbar.LENGTH_LONG);
				snackbar.setAction("Settings", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens this app's details screen in system settings, using a package URI
						// built from the custom_schema string resource.
						mActivity.
								startActivityForResult(
										new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
												.addCategory(Intent.CATEGORY_DEFAULT)
												.setData(Uri.parse("package:" + getActivity().getString(R.string.custom_schema))),
										0);
					}
				});
				snackbar.show();
							}
			else
			{
				Toast.makeText(mActivity, "Location permission was not granted" , Toast.LENGTH_SHORT).show();
			}
		}
	}
}
