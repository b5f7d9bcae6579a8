/*
 * Shows a YouTube embed inside a WebView and switches the screen orientation from accelerometer
 * readings. The arguments carry a pixel width, a pixel height and a video id; onStart builds an
 * HTML page with an iframe sized in dp and a JavaScript adjustMapSize function. The sensor
 * listener, registered only between onResume and onPause, requests landscape or portrait, hides or
 * shows the title bar, and calls adjustMapSize with a new size. mIsLandscape records the last
 * switch so the landscape branch runs once per turn.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class YoutubeWebFragment extends MeaFragment {

    private static final String TAG = "YoutubeWebFragment";
    private static final String ARG_WIDTH = "width";
    private static final String ARG_HEIGHT = "height";
    private static final String ARG_VIDEO_ID = "videoId";

	private View 			mVideoLayout;
	private WebView 		mVideoView;
	private int 			mWidth, mHeight;
	private SensorManager 	mSensorManager;
	private Sensor 			mAccelerometer;
	private boolean 		mIsLandscape = true;
	private String 			mVideoId;
	private SensorEventListener sensorEventListener;

    /**
     * Static, so one name is shared by all instances.
     */
    private static String mName;
	
	//=================================================
	// Constructor
	//=================================================
	public YoutubeWebFragment() {}

	/**
	 * Values go into the arguments bundle, which onCreateView reads back.
	 */
	public YoutubeWebFragment(int width, int height, String videoId) {
		Bundle args = new Bundle();
		args.putInt(ARG_WIDTH, width);
		args.putInt(ARG_HEIGHT, height);
		args.putString(ARG_VIDEO_ID, videoId);
		setArguments(args);
	}
	
	//=================================================
	// Lifecycle Methods
	//=================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mWidth = getArguments().getInt(ARG_WIDTH);
        mHeight = getArguments().getInt(ARG_HEIGHT);
        mVideoId = getArguments().getString(ARG_VIDEO_ID);
        mVideoLayout = inflater.inflate(R.layout.youtube_fragment, container, false);
        // Needs mVideoLayout inflated first, because the listener set up there resizes the WebView
        // it contains.
        initPositionSensor();
		return mVideoLayout;
	}

	private void initPositionSensor() {
		mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		mVideoView = (WebView) mVideoLayout.findViewById(R.id.meaWebView);

		sensorEventListener =  new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				// Landscape is chosen when |x| exceeds y and |z| and the view is not already
				// landscape, e.g. x = -9, y = 1, z = 2 gives reverse landscape, while x >= 0 gives
				// normal landscape.
				if (Math.abs(x) > y && Math.abs(x) > Math.abs(z) && !mIsLandscape) {
					mIsLandscape = true;
					mActivity.findViewById(R.id.titleBar).setVisibility(View.GONE);
					if (Math.abs(x) > y && Math.abs(x) > Math.abs(z) && x < 0) {
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}

					if (Math.abs(x) > y && Math.abs(x) > Math.abs(z) && x >= 0) {
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}

					DisplayMetrics metrics = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

					// In landscape, the frame fills the screen width and 90% of the screen height,
					// both converted to dp.
					mVideoView.loadUrl(String.format(Locale.ENGLISH, "javascript:adjustMapSize(%d, %d);",
							(int) Utils.convertPixelsToDp(metrics.widthPixels),
							(int) Utils.convertPixelsToDp(metrics.heightPixels * 0.90f)));
				}

				// Portrait is chosen when y dominates, or when the device lies flat (0.8·|z| beats
				// y and |x|) while landscape, e.g. x = 1, y = 1, z = 9.8 gives 7.84. The first
				// condition does not check mIsLandscape, so while upright it runs again on each
				// sensor event.
				if ((y > Math.abs(x) && y > Math.abs(z)) || ((Math.abs(z) * 0.8 > y && Math.abs(z) * 0.8 > Math.abs(x)) && mIsLandscape)) {
					mIsLandscape = false;
					mActivity.findViewById(R.id.titleBar).setVisibility(View.VISIBLE);
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					DisplayMetrics metrics = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

					// In portrait, the frame height is 0.588 of the width: 1080 px wide gives 635
					// px, both then converted to dp.
					mVideoView.loadUrl(
							String.format(Locale.ENGLISH, "javascript:adjustMapSize(%d, %d);",
									(int) Utils.convertPixelsToDp(metrics.widthPixels),
									(int) Utils.convertPixelsToDp(metrics.widthPixels * 0.588f)));
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");

		// The page defines adjustMapSize, which the sensor listener calls through javascript:
		// URLs, and sizes the iframe from the pixel arguments converted to dp.
		String html = String.format(
				"<!DOCTYPE html>" +
				"<html>" +
				"<script>" +
				"function adjustMapSize(width, height){" +
				"console.log('width: ' + width);" +
				"console.log('height: ' + height);" +
				"document.getElementById('videoFrame').style.width = width + 'px';" +
				"document.getElementById('videoFrame').style.height = height + 'px';" +
				"}" +
				"</script>" +
				"<body style='margin:0;background:#000;'>" +
				"<iframe frameBorder='0' id='videoFrame' width='%d' height='%d' src='https://www.youtube.com/embed/%s'></iframe>" +
				"</body>" +
				"</html>",
				(int)Utils.convertPixelsToDp(mWidth),
				(int)Utils.convertPixelsToDp(mHeight),
				mVideoId
		);

		// The WebView is looked up again from the current view before it is configured.
		mVideoView = (WebView) getView().findViewById(R.id.meaWebView);

		WebSettings webSettings = mVideoView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBuiltInZoomControls(true);
		// JavaScript must be on for the embed and for the adjustMapSize calls.
		webSettings.setJavaScriptEnabled(true);

		mVideoView.setWebChromeClient(new WebChromeClient() {});
		// Loads the page with an empty base URL.
		mVideoView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);

		enableBackButton();

		super.onStart();
	}

	@Override
	public void onResume() {
        Log.d(TAG, "onResume");
        // The sensor listener is registered only while the fragment is resumed, so orientation
        // switching stops in the background. The page, paused in onPause, runs again.
        mSensorManager.registerListener(sensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mVideoView.onResume();
		super.onResume();
	}
	
	@Override
	public void onPause() {
        Log.d(TAG, "onPause");
        // Pauses the page and stops sensor updates while the fragment is not in the foreground.
        mVideoView.onPause();
		mSensorManager.unregisterListener(sensorEventListener);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Stops any load, then destroys the WebView before the fragment goes away.
		mVideoView.stopLoading();
        mVideoView.destroy();
		
		super.onDestroy();
	}

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
