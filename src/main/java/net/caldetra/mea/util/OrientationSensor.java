/*
 * Turns accelerometer readings into one of four orientations (0, 90, 180 or 270) and tells
 * registered OrientationListeners when the value changes. One shared instance owns a single
 * SensorEventListener. startSensor and stopSensor register and unregister it with the
 * SensorManager while adding or removing the caller's listener. setOrientation pushes each new
 * value to every listener in the list.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.interfaces.OrientationListener;

public class OrientationSensor {
    /**
     * Last detected orientation in degrees; it stays 0 until a reading falls into another band.
     */
    int mOrientation = 0;

    private static OrientationSensor sInstance;

    private SensorEventListener mSensorEventListener = new Listener();
    private List<OrientationListener> mOrientationListener = new ArrayList<>();
    private SensorManager mSensorManager;

    public static OrientationSensor getInstance() {
        if(sInstance == null) {
            sInstance = new OrientationSensor();
        }
        return sInstance;
    }

    /**
     * Takes the SensorManager from Controller's current activity, so that activity must exist at
     * the first getInstance call.
     */
    private OrientationSensor() {
        mSensorManager = (SensorManager) Controller.getInstance().getCurrentActivity().getSystemService(Context.SENSOR_SERVICE);
    }

    public void startSensor(OrientationListener listener) {
        addOrientationListener(listener);
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Unregisters the shared sensor listener even when other OrientationListeners remain, so none
     * of them gets updates until startSensor runs again.
     */
    public void stopSensor(OrientationListener listener) {
        mSensorManager.unregisterListener(mSensorEventListener);
        removeOrientationListener(listener);
    }

    public int getCurrentOrientation() {
        return mOrientation;
    }

    private class Listener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];

            // x and y include gravity, about 9.8 m/s² along an axis pointing straight down, so 5
            // marks a clear tilt. Example: x=0.5, y=9.6 gives 0, and x=-9.5, y=1 gives 90. Values
            // of exactly ±5, and diagonal tilts, match no branch and keep the old orientation.
            if ((x < 5 && x > -5) && y > 5) {
                // Listeners are notified only when the orientation changes, not on every reading.
                if (mOrientation != 0) {
                    setOrientation(0);
                }
            } else if (x < -5 && (y < 5 && y > -5)) {
                if (mOrientation != 90) {
                    setOrientation(90);
                }
            } else if ((x < 5 && x > -5) && y < -5) {
                if (mOrientation != 180) {
                    setOrientation(180);
                }
            } else if (x > 5 && (y < 5 && y > -5)) {
                if (mOrientation != 270) {
                    setOrientation(270);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

    public void addOrientationListener(OrientationListener listener){
        if(listener != null && !mOrientationListener.contains(listener)){
            mOrientationListener.add(listener);
        }
    }

    public void removeOrientationListener(OrientationListener listener){
        if(listener != null && mOrientationListener.contains(listener)){
            mOrientationListener.remove(listener);
        }
    }

    private void setOrientation(int orientation){
        mOrientation = orientation;

        // Update listener
        for (int i = 0; i < mOrientationListener.size(); ++i) {
            mOrientationListener.get(i).orientationChanged(mOrientation);
        }
    }
}
