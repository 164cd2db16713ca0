/*
 * Detects a shake from accelerometer readings and reports it through onShakeSuccess when the host
 * activity implements OnSensorCallBacks. The constructor registers the listener at once.
 * registerSensorManager and unregisterSensorManager let the host attach and detach it later.
 */
package com.valvilor.src.controllers;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {


    public interface OnSensorCallBacks {
        void onShakeSuccess();
    }

    /**
     * Null when the activity does not implement OnSensorCallBacks; shakes are then still measured
     * but never reported.
     */
    private OnSensorCallBacks onSensorCallBacks;
    private Activity activity;

    private SensorManager mSensorManager;
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity


    public ShakeDetector(Activity activity) {
        this.activity = activity;
        if (activity instanceof OnSensorCallBacks) {
            this.onSensorCallBacks = (OnSensorCallBacks) activity;
        }
        mSensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        // Both magnitudes start at standard gravity, so the first reading from a device at rest
        // gives a delta near zero.
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        float x = se.values[0];
        float y = se.values[1];
        float z = se.values[2];
        mAccelLast = mAccelCurrent;
        mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
        float delta = mAccelCurrent - mAccelLast;
        // Each reading's change in magnitude is added to 90% of the previous filtered value.
        // Example: from rest, a reading of magnitude 25 gives a delta of about 15.2, so mAccel is
        // 15.2, above 12, and the callback fires; a second reading of 25 gives a delta of 0,
        // leaving mAccel at about 13.7, so it fires again.
        mAccel = mAccel * 0.9f + delta; // perform low-cut filter
        if (mAccel > 12 && onSensorCallBacks != null) {
            onSensorCallBacks.onShakeSuccess();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void registerSensorManager() {
        mSensorManager.registerListener(this, mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterSensorManager() {
        mSensorManager.unregisterListener(this);
    }
}
