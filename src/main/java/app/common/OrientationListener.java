/*
 * Registers itself for accelerometer updates when it is built and keeps only the y-axis reading in
 * gravity. With no sensor service or no accelerometer, nothing is registered and gravity stays 0.
 */
package app.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows how upright the phone is held: gravity along its long side, about 9.8 when upright.
 */
public class OrientationListener implements SensorEventListener {
    public final SensorManager sensorManager;
    public final Sensor sensor;
    /**
     * Written by the sensor callback and read from other threads; volatile makes each read see the
     * latest value.
     */
    public volatile float gravity;

    public OrientationListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[1] is the y axis, along the phone's long side in portrait.
        gravity = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
